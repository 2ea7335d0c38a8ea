/*
 * Builds a two-tab address book whose consignee and shipper panes each come from their own FXML
 * file and controller, both sharing one resource bundle. initUI creates the controllers, loads
 * both panes, places the TabPane in a BorderPane root, and resets and refilters each controller's
 * data. ShowAddressCfgDialog borrows the TabPane through takeCenter and hands it back through
 * resetCenter. resetCenter calls whenShow, which re-enables and re-adds any tab that
 * loadConAndShipAddress disabled or removed. Selected addresses are read from the controllers, and
 * closeShowAddressCfgDialog closes the attached dialog as confirmed.
 */
package com.sf.module.system.addressBook;

import com.sf.common.domain.AddressInfoFx;
import com.sf.framework.core.content.SystemContent;
import com.sf.framework.core.model.MenuItemModel;
import com.sf.framework.core.plugin.GlobeResourceProvider;
import com.sf.framework.uishell.fx.FXClientSubUI;
import com.sf.framework.util.system.SystemToolkit;
import com.sf.framework.util.ui.FXUtil;
import com.sf.module.system.addressBook.FXUI.ConsigneFXMLController;
import com.sf.module.system.addressBook.FXUI.ShipperFXMLController;

import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.BorderPane;

public class AddressBookFormFX extends FXClientSubUI {

	private Tab shipperTab;

	private Tab consigneeTab;

	private TabPane tabPane;

	private ConsigneFXMLController consigneCtrl;

	private ShipperFXMLController shipperCtrl;

	/**
	 * Set by loadConAndShipAddress and used there only to derive each tab's disabled state.
	 */
	private boolean isLoadConsigneeAddress = true;

	private boolean isLoadShipperAddress = true;

	/**
	 * Registered by the dialog through setScd; while it is null, closeShowAddressCfgDialog does
	 * nothing.
	 */
	private ShowAddressCfgDialog scd;

	/**
	 * Holds the TabPane in its center unless takeCenter has detached it for the dialog.
	 */
	private BorderPane root;

	public AddressBookFormFX(MenuItemModel itemModel) {
		super(itemModel);
	}

	@Override
	protected void afterInitUI() {

	}

	/**
	 * 切换到收件人tab,
	 */
	public void setSelectConsigneeTab() {
		// The selection is queued with Platform.runLater, so it is applied later on the FX
		// application thread rather than immediately.
		Platform.runLater(() -> tabPane.getSelectionModel().select(consigneeTab));
	}

	/**
	 * 切换到发件人
	 */
	public void setSelectShipperTab() {
		Platform.runLater(() -> tabPane.getSelectionModel().select(shipperTab));
	}

	@Override
	public boolean formClosing() {
		return true;
	}

	/**
	 * 获取选中的寄件人地址
	 */
	public AddressInfoFx getSelectShipperAddress() {
		// Returns null if initUI has not yet created the controller.
		if (shipperCtrl == null)
			return null;
		return shipperCtrl.getSelectAddressInfo();
	}

	/**
	 * 获取选中的收件人地址
	 */
	public AddressInfoFx getSelectConsigneAddress() {
		if (consigneCtrl == null)
			return null;
		return consigneCtrl.getSelectAddressInfo();
	}

	/**
	 * 加载地址簿数据
	 * 
	 * @param loadConsignee true:加载收件人tab false:移除收件人tab
	 * @param loadShipper true:加载发件人tab false:移除发件人tab
	 */
	public void loadConAndShipAddress(boolean loadConsignee, boolean loadShipper) {
		// Requires initUI to have run, because the tabs, tabPane and shipperCtrl are used without
		// null checks.
		isLoadConsigneeAddress = loadConsignee;
		isLoadShipperAddress = loadShipper;
		consigneeTab.disableProperty().set(!isLoadConsigneeAddress);
		shipperTab.disableProperty().set(!isLoadShipperAddress);
		shipperCtrl.clearSelected();
		ObservableList<Tab> tabs = tabPane.getTabs();
		// 移除收件人页面
		if (!loadConsignee) {
			tabs.remove(consigneeTab);
		}
		// 移除寄件人页面
		if (!loadShipper) {
			tabs.remove(shipperTab);
		}

	}

	public void setScd(ShowAddressCfgDialog scd) {
		this.scd = scd;
	}

	public void closeShowAddressCfgDialog() {
		if (scd == null) {
			return;
		}
		// Confirm is set before closing so that dialogClosed copies the selected addresses into
		// the dialog's combo boxes.
		scd.setConfirm(true);
		scd.doClose(true);
	}

	@Override
	protected Node initUI() throws Exception {

		// 先加载收件人页面
		FXMLLoader loader = new FXMLLoader();
		consigneCtrl = new ConsigneFXMLController(this);
		ResourceBundle resourceBundle=GlobeResourceProvider.getResourceBundle();
		loader.setResources(resourceBundle);
		loader.setController(consigneCtrl);
		consigneCtrl.setSubUI(this);
		loader.setLocation(SystemContent.getFXMLUrl("ConsigneeFXML"));
		Parent consigneePane = loader.load();

		// 再加载寄件人页面
		loader = new FXMLLoader();
		shipperCtrl = new ShipperFXMLController(this);
		loader.setController(shipperCtrl);
		loader.setResources(resourceBundle);
		loader.setLocation(SystemContent.getFXMLUrl("shipperFXML"));
		shipperCtrl.setSubUI(this);
		Parent shipperPane = loader.load();

		// 加载 tab切换页面
		root = new BorderPane();
		tabPane = new TabPane();
		FXUtil.layoutAnchorPane(tabPane);
		// 收件人
		consigneeTab = new Tab(SystemToolkit.getPluginJarMessage("framework", "B0074"));
		consigneeTab.setContent(consigneePane);
		tabPane.getTabs().add(consigneeTab);
		// Neither tab is closable, so tabs leave the pane only when loadConAndShipAddress removes
		// them.
		consigneeTab.closableProperty().set(false);

		// 寄件人
		shipperTab = new Tab(SystemToolkit.getPluginJarMessage("framework", "B0075"));
		shipperTab.setContent(shipperPane);
		tabPane.getTabs().add(shipperTab);
		shipperTab.closableProperty().set(false);
		root.setCenter(tabPane);
		// Data is refreshed and root is returned only when the consignee pane loaded; otherwise
		// null is returned and no data is refreshed.
		if (consigneePane != null) {
			reloadUIData();
			return root;
		}
		return null;
	}

	/**
	 * Puts the TabPane back into root after the dialog has used it, then restores any disabled or
	 * removed tabs.
	 */
	public void resetCenter() {
		root.setCenter(tabPane);
		whenShow();
	}

	public Parent takeCenter() {
		// A JavaFX node can have only one parent, so the TabPane is detached here before the
		// dialog places it in its own scene.
		root.setCenter(null);
		return tabPane;
	}

	private void reloadUIData() {
		// For each controller that exists, its filter is reset and the filtered list is rebuilt.
		reloadShipperData();
		reloadConsigneeData();
	}

	private void reloadConsigneeData() {
		if (null != consigneCtrl) {
			consigneCtrl.resetFilter();
			consigneCtrl.updateFilteredData();
		}
	}

	private void reloadShipperData() {
		if (null != shipperCtrl) {
			shipperCtrl.resetFilter();
			shipperCtrl.updateFilteredData();

		}
	}

	@Override
	public void whenShow() {
		// Both tabs are null until initUI runs, so nothing can be restored before then.
		if (null == consigneeTab || null == shipperTab) {
			return;
		}
		consigneeTab.setDisable(false);
		shipperTab.setDisable(false);
		ObservableList<Tab> tabs = tabPane.getTabs();
		if (!tabs.contains(consigneeTab)) {
			// Inserting at index 0 puts the consignee tab back first and the shipper tab last,
			// matching the order in initUI.
			tabs.add(0, consigneeTab);
		}
		if (!tabs.contains(shipperTab)) {
			tabs.add(shipperTab);
		}
	}

	@Override
	protected void beforeUIinitData() {

	}

	public ConsigneFXMLController getConsigneCtrl() {
		return consigneCtrl;
	}

}
