/*
 * Shows the cached address book form's tabs in a modal window owned by the caller's window, then,
 * on confirm, fills two caller-supplied combo boxes with the chosen addresses. The constructor
 * closes any open address book menu item, takes the cached form and registers itself with it
 * through setScd. showConsigneeAddress and showShipperAddress select a tab and open the window
 * with only that tab present. Closing through the window button or doClose hands the tab pane back
 * through resetCenter and runs dialogClosed. dialogClosed queues the closed callback and, if
 * confirm was set, copies the selections into the combo boxes. The combo boxes and fallback values
 * should be set before the dialog is shown.
 */
package com.sf.module.system.addressBook;

import com.sf.common.domain.AddressInfoFx;
import com.sf.framework.core.content.SystemContent;
import com.sf.framework.core.model.MenuItemModel;
import com.sf.framework.uishell.fx.FXClientFrame;
import com.sf.framework.uishell.fx.extend.FXClientStage;
import com.sf.framework.util.lang.BeanUtil;
import com.sf.framework.util.system.SystemToolkit;
import com.sf.framework.util.ui.FXUtil;
import com.sf.framework.util.ui.combobox.ClientComboBox;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

public class ShowAddressCfgDialog {

	private AddressBookFormFX form;

	/**
	 * Receives a copy of the selected shipper address on confirm.
	 */
	private ClientComboBox<AddressInfoFx> jAddressTxt;

	/**
	 * Receives a copy of the selected consignee address on confirm.
	 */
	private ClientComboBox<AddressInfoFx> dAddressTxt;

	/**
	 * 如果用户未选中地址簿中寄收件人地址，则恢复成原来的值 
	 */
	private AddressInfoFx oldjAddressInfo;

	/**
	 * 如果用户未选中 地址簿中的收件人地址，则恢复成原来的值
	 */
	private AddressInfoFx olddAddressInfo;

	private Stage stage;

	/**
	 * Its window owns the dialog; when it is null, the main client frame is used instead.
	 */
	private Node nodeInParent;
	
	/**
	 * Becomes true only through setConfirm, for example from the form's closeShowAddressCfgDialog,
	 * and gates copying selections into the combo boxes.
	 */
	private boolean confirm = false;
	
	/**
	 * Queued on the FX thread when the dialog closes with callClose true.
	 */
	private Runnable closed;

	public ShowAddressCfgDialog(Node nodeInParent,Runnable closed) {
		this.nodeInParent = nodeInParent;
		this.closed = closed;
		// 关闭已打开的addressBook
		MenuItemModel itemModel = SystemContent.getInstance()
				.getMenuByCache(AddressBookFormFX.class.getName());
		FXClientFrame.getInstance().getController().closeSpecifyMenuItem(itemModel);
		initComponent();
	}

	private void initComponent() {
		// If the cache does not hold the form, form stays null and both show methods do nothing.
		Object cache = SystemContent.getInstance().getCache(AddressBookFormFX.class.getName());
		if (cache instanceof AddressBookFormFX) {
			form = (AddressBookFormFX) cache;
			// 设置弹出地址簿父窗口对象
			form.setScd(this);
		}
	}

	private void showWindow(boolean loadConsignee, boolean loadShipper) {
		// Hides any earlier stage and returns the tab pane to the form, without running the closed
		// callback.
		doClose(false);
		Window window = null;
		if (null != nodeInParent) {
			window = (Stage) nodeInParent.getScene().getWindow();
		}
		if (null == window) {
			window = FXClientFrame.getInstance();
		}
		Parent center = form.takeCenter();
		AnchorPane ap = new AnchorPane();
		ap.getChildren().add(center);
		FXUtil.layoutAnchorPane(center);
		Scene s = new Scene(ap);
		s.getStylesheets().addAll(FXUtil.getGobalCssURL(), SystemContent.getFXCSS());
		stage = new FXClientStage();
		stage.setScene(s);
		stage.setTitle(SystemToolkit.getPluginJarMessage("framework", "A0122"));
		stage.initOwner(window);
		stage.initModality(Modality.WINDOW_MODAL);
		// Closing from the window decoration passes true, so the closed callback runs.
		stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent event) {
				resetAddressBookForm(true);
			}
		});
		// window is reassigned above and so is not effectively final; the lambdas capture this
		// copy instead.
		Object parentWindow = window;
		stage.setOnHidden(e -> FXUtil.uninstallGrayLayer(parentWindow));
		stage.setOnShown(e -> FXUtil.installGrayLayer(parentWindow));
		stage.getIcons().addAll(((Stage) window).getIcons());
		stage.setWidth(820);
		stage.setHeight(700);
		// Runs after the form's tab pane has moved into the new scene, and removes the tab that
		// was not requested before the stage is shown.
		form.loadConAndShipAddress(loadConsignee, loadShipper);
		stage.show();
	}

	/**
	 * realClose true also runs the closed callback; hiding a showing stage triggers onHidden,
	 * which removes the gray layer.
	 */
	public void doClose(boolean realClose) {
		resetAddressBookForm(realClose);
		if (null != stage && stage.isShowing()) {
			stage.hide();
		}
	}
	
	private void resetAddressBookForm(boolean callClose) {
		if (null != form) {
			form.resetCenter();
		}
		dialogClosed(callClose);
	}

	/**
	 * 显示收件人地址页
	 */
	public void showConsigneeAddress() {
		if (form != null) {
			form.beforeUIinitData();
			form.setSelectConsigneeTab();
			showWindow(true, false);
		}
	}

	/**
	 * 显示寄件人地址页
	 */
	public void showShipperAddress() {
		if (form != null) {
			form.beforeUIinitData();
			form.setSelectShipperTab();
			showWindow(false, true);
		}
	}

	public AddressBookFormFX getForm() {
		return form;
	}

	protected void dialogClosed(boolean callClose) {
		if (null != closed && callClose) {
			// Runnables given to runLater run in posting order, so the callback runs before the
			// selection copy queued below.
			Platform.runLater(closed);
		}
		if (form != null) {
			if (isConfirm()) {
				// Selections are read now, before the form's state can change, and are captured by
				// the lambda.
				AddressInfoFx consignee = form.getSelectConsigneAddress();
				AddressInfoFx shipper = form.getSelectShipperAddress();
				Platform.runLater(() -> {
						// 设置界面值
						if (consignee != null && dAddressTxt != null) {
							// A copy of the selected item is selected, not the controller's own
							// object.
							AddressInfoFx copyItem = new AddressInfoFx();
							BeanUtil.copyProperties(consignee, copyItem);
							dAddressTxt.getSelectionModel().select(copyItem);
						} else if(olddAddressInfo != null) {
							dAddressTxt.getSelectionModel().select(olddAddressInfo);
						}
						if (shipper != null && jAddressTxt != null) {
							AddressInfoFx copyItem = new AddressInfoFx();
							BeanUtil.copyProperties(shipper, copyItem);
							jAddressTxt.getSelectionModel().select(copyItem);
						} else if(oldjAddressInfo != null) {
							jAddressTxt.getSelectionModel().select(oldjAddressInfo);
						}
				});
			}
		}
	}

	public ClientComboBox<AddressInfoFx> getjAddressTxt() {
		return jAddressTxt;
	}

	public void setjAddressTxt(ClientComboBox<AddressInfoFx> jAddressTxt) {
		this.jAddressTxt = jAddressTxt;
	}

	public ClientComboBox<AddressInfoFx> getdAddressTxt() {
		return dAddressTxt;
	}

	public void setdAddressTxt(ClientComboBox<AddressInfoFx> dAddressTxt) {
		this.dAddressTxt = dAddressTxt;
	}

	public void setOldjAddressInfo(AddressInfoFx oldjAddressInfo) {
		this.oldjAddressInfo = oldjAddressInfo;
	}

	public void setOlddAddressInfo(AddressInfoFx olddAddressInfo) {
		this.olddAddressInfo = olddAddressInfo;
	}

	public boolean isConfirm() {
		return confirm;
	}

	public void setConfirm(boolean confirm) {
		this.confirm = confirm;
	}
	
	
}
