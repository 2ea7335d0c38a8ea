/*
 * Collects JavaFX helpers for message boxes, confirmations, pop-up windows, a gray overlay,
 * anchoring and table columns. Each standard message box goes through alert, which sets the shared
 * title from FinalField, drops the header and blocks in showAndWait, so callers must be on the
 * JavaFX application thread. The overlay install and uninstall methods both find a Stage's root
 * Pane through rootPane and share one node id, so removal finds exactly the layers that were
 * added.
 */
package com.sf.framework.util.ui;

import com.sf.common.domain.AddressInfoFx;
import com.sf.framework.core.plugin.GlobeResourceProvider;
import com.sf.framework.uishell.fx.extend.StageCallback;
import com.sf.framework.util.system.FinalField;

import java.util.Optional;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.controlsfx.control.action.Action;
import org.controlsfx.dialog.Dialog;

/**
 * JavaFX界面工具：提示框、确认框、弹出窗口、布局和表格列
 */
public class FXUtil {

	/** 灰色遮罩层的id */
	private static final String GRAY_LAYER_ID = "fxutil-gray-layer";

	/**
	 * 提示信息
	 */
	public static void showAlert(String msg) {
		showAlert(null, msg);
	}

	/**
	 * 提示信息（属于指定窗口）
	 */
	public static void showAlert(Window window, String msg) {
		alert(AlertType.INFORMATION, window, msg);
	}

	/**
	 * 提示"操作成功"
	 */
	public static void showAlert4Success() {
		showAlert4Success(null);
	}

	/**
	 * 提示"操作成功"（属于指定窗口）
	 */
	public static void showAlert4Success(Window window) {
		alert(AlertType.INFORMATION, window, GlobeResourceProvider.getMessage("alert.success"));
	}

	/**
	 * 错误信息
	 */
	public static void showError(String msg) {
		alert(AlertType.ERROR, null, msg);
	}

	/**
	 * 提示"操作失败"（属于指定窗口）
	 */
	public static void showError4Failed(Window window) {
		alert(AlertType.ERROR, window, GlobeResourceProvider.getMessage("alert.failed"));
	}

	/**
	 * 删除确认，确定返回true
	 */
	public static boolean showConfirm4Delete() {
		return showConfirm4Delete(null);
	}

	/**
	 * 删除确认（属于指定窗口），确定返回true
	 */
	public static boolean showConfirm4Delete(Window window) {
		// Only the OK button yields true; Cancel or closing the box yields false.
		return alert(AlertType.CONFIRMATION, window, GlobeResourceProvider.getMessage("alert.confirm.delete"))
				.filter(b -> b == ButtonType.OK).isPresent();
	}

	/**
	 * 带自定义按钮的确认框，每个动作一个按钮
	 */
	public static void showConfirmFull(String msg, Node owner, Action[] actions) {
		// The Dialog resolves the owner node to its window and becomes window-modal; show returns
		// at once, so results arrive only through each action's execute, whose event source is the
		// Dialog.
		Dialog dialog = new Dialog(owner, FinalField.getWindowtitle());
		dialog.setContent(msg);
		dialog.getActions().addAll(actions);
		dialog.show();
	}

	/**
	 * 在新窗口中显示节点
	 * 
	 * @param modal 是否模态
	 * @param callback 显示之后调用shown，关闭之前调用beforeHide
	 */
	public static void showWindow(String title, Node content, boolean modal, StageCallback callback) {
		Stage stage = new Stage();
		stage.setTitle(title);
		// A Scene needs a Parent root, so any other node, such as a Shape, is wrapped in a
		// StackPane.
		Scene scene = new Scene(content instanceof Parent ? (Parent) content : new StackPane(content));
		scene.getStylesheets().add(getGobalCssURL());
		stage.setScene(scene);
		if (modal) {
			stage.initModality(Modality.APPLICATION_MODAL);
		}
		if (null != callback) {
			// Registered before show, so beforeHide runs on every hide, including one from the
			// window's close button.
			stage.setOnHiding(e -> callback.beforeHide(stage));
		}
		stage.show();
		if (null != callback) {
			callback.shown(stage);
		}
	}

	/**
	 * 节点所在窗口
	 */
	public static Window getWindow(Node node) {
		// A node outside any scene has no window, so null is returned instead of throwing.
		if (null == node || null == node.getScene()) {
			return null;
		}
		return node.getScene().getWindow();
	}

	/**
	 * 节点在AnchorPane中四边贴齐
	 */
	public static void layoutAnchorPane(Node node) {
		// Zero anchors on all four sides make the node fill its AnchorPane and follow its resizes.
		AnchorPane.setTopAnchor(node, 0.0);
		AnchorPane.setRightAnchor(node, 0.0);
		AnchorPane.setBottomAnchor(node, 0.0);
		AnchorPane.setLeftAnchor(node, 0.0);
	}

	/**
	 * 全局样式表
	 */
	public static String getGobalCssURL() {
		return FXUtil.class.getResource("/com/sf/framework/META-INF/css/client.css").toExternalForm();
	}

	/**
	 * 在窗口上加一层半透明灰色遮罩（窗口不是Stage或根节点不是Pane时不处理）
	 */
	public static void installGrayLayer(Object window) {
		Pane root = rootPane(window);
		if (null == root) {
			return;
		}
		Region layer = new Region();
		layer.setId(GRAY_LAYER_ID);
		layer.setStyle("-fx-background-color: rgba(0, 0, 0, 0.3);");
		// As an unmanaged node, the layer is skipped by the Pane's layout, so it neither moves
		// other children nor gets sized automatically.
		layer.setManaged(false);
		// Sized to the root's current size; later window resizes do not resize it.
		layer.resizeRelocate(0, 0, root.getWidth(), root.getHeight());
		root.getChildren().add(layer);
	}

	/**
	 * 移除灰色遮罩
	 */
	public static void uninstallGrayLayer(Object window) {
		Pane root = rootPane(window);
		if (null != root) {
			// Removes every child carrying the id, so several installs are cleared by one call.
			root.getChildren().removeIf(n -> GRAY_LAYER_ID.equals(n.getId()));
		}
	}

	private static Pane rootPane(Object window) {
		if (window instanceof Stage && null != ((Stage) window).getScene()
				&& ((Stage) window).getScene().getRoot() instanceof Pane) {
			return (Pane) ((Stage) window).getScene().getRoot();
		}
		return null;
	}

	/**
	 * 从父节点中移除
	 */
	public static void removeByParent(Node node) {
		// Only Pane exposes a public children list; a node with another kind of parent, or with no
		// parent, is left untouched.
		if (null != node && node.getParent() instanceof Pane) {
			((Pane) node.getParent()).getChildren().remove(node);
		}
	}

	/**
	 * 复选框列，绑定AddressInfoFx的isSelect（表格需可编辑）
	 */
	@SuppressWarnings("rawtypes")
	public static TableColumn tableColCheckBox() {
		TableColumn<AddressInfoFx, Boolean> col = new TableColumn<>();
		// Reads the row's own isSelect property, so ticking a box writes straight back to that
		// AddressInfoFx row.
		col.setCellValueFactory(p -> p.getValue().isSelectProperty());
		// The check box reacts only when both the table and the column are editable; the column
		// half is set here.
		col.setCellFactory(CheckBoxTableCell.forTableColumn(col));
		col.setEditable(true);
		col.setSortable(false);
		col.setMinWidth(30);
		col.setMaxWidth(30);
		return col;
	}

	/**
	 * 行号列
	 */
	@SuppressWarnings("rawtypes")
	public static TableColumn tableColRownum() {
		TableColumn<Object, Object> col = new TableColumn<>(GlobeResourceProvider.getMessage("table.rownum"));
		// The cell value is the row item itself and serves only to tell filled rows from empty
		// ones.
		col.setCellValueFactory(p -> new ReadOnlyObjectWrapper<>(p.getValue()));
		col.setCellFactory(c -> new TableCell<Object, Object>() {
			@Override
			protected void updateItem(Object item, boolean empty) {
				super.updateItem(item, empty);
				// getIndex is 0-based, so the first row shows 1; the numbers follow display
				// position, so after sorting by another column the top row still shows 1.
				setText(empty || null == item ? null : String.valueOf(getIndex() + 1));
			}
		});
		col.setSortable(false);
		col.setMinWidth(45);
		return col;
	}

	private static Optional<ButtonType> alert(AlertType type, Window window, String msg) {
		Alert alert = new Alert(type, msg);
		if (null != window) {
			alert.initOwner(window);
		}
		alert.setTitle(FinalField.getWindowtitle());
		alert.setHeaderText(null);
		return alert.showAndWait();
	}
}
