/*
 * Stand-in for org.controlsfx.control.action.AbstractAction (ControlsFX 8.0.2-8.0.5).
 * Why: only ControlsFX 8.0.2-8.0.5 have this class with an abstract execute(ActionEvent), and the Dialog of those
 * versions fails on JavaFX 21 (it needs JavaFX 8 internals), so the whole ControlsFX part used here is replaced.
 */
package org.controlsfx.control.action;

import javafx.event.ActionEvent;

/**
 * 带文字的动作，子类实现execute
 */
public abstract class AbstractAction implements Action {

    /**
     * Fixed text here; ControlsFX's AbstractAction also has setText.
     */
    private final String text;

    public AbstractAction(String text) {
        this.text = text;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public abstract void execute(ActionEvent ae);
}
