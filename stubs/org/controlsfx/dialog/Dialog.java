/*
 * Stand-in for org.controlsfx.dialog.Dialog (ControlsFX 8.0.2-8.0.5).
 * Why: only ControlsFX 8.0.2-8.0.5 have the AbstractAction.execute(ActionEvent) that AddressImportUtil overrides,
 * and their Dialog fails on JavaFX 21 (NoClassDefFoundError com/sun/javafx/Utils, NoSuchMethodError in ButtonBar).
 * A plain JavaFX window: a text and one button per action; a button calls execute with an ActionEvent whose
 * source is this Dialog.
 */
package org.controlsfx.dialog;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.controlsfx.control.action.Action;

/**
 * 带自定义按钮的消息对话框
 */
public class Dialog {

    private final Stage stage = new Stage();

    private final Label content = new Label();

    private final ObservableList<Action> actions = FXCollections.observableArrayList();

    /**
     * @param owner 所属窗口，或窗口中的节点
     * @param title 标题
     */
    public Dialog(Object owner, String title) {
        Window window = owner instanceof Window ? (Window) owner : null;
        if (owner instanceof Node && ((Node) owner).getScene() != null) {
            window = ((Node) owner).getScene().getWindow();
        }
        if (window != null) {
            stage.initOwner(window);
            stage.initModality(Modality.WINDOW_MODAL);
        }
        stage.setTitle(title);
    }

    public void setContent(String text) {
        content.setText(text);
    }

    public ObservableList<Action> getActions() {
        return actions;
    }

    /**
     * 显示对话框，每个动作一个按钮
     */
    public void show() {
        HBox buttons = new HBox(8);
        buttons.setAlignment(Pos.CENTER_RIGHT);
        for (Action action : actions) {
            Button button = new Button(action.getText());
            button.setOnAction(e -> action.execute(new ActionEvent(this, null)));
            buttons.getChildren().add(button);
        }
        content.setWrapText(true);
        content.setMaxWidth(400);
        VBox root = new VBox(16, content, buttons);
        root.setPadding(new Insets(16));
        stage.setScene(new Scene(root));
        stage.show();
    }

    public void hide() {
        stage.hide();
    }
}
