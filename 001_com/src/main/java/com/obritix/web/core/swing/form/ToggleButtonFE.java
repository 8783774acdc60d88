/*
 * A toggle button form element whose value is its selected state, given as a Boolean. Model reads
 * and writes go through FormElementUtil, using the model key element, which is this button unless
 * replaced. Enabling it shows a hand cursor and disabling it shows the default cursor. The style
 * setters deliberately do nothing and the disable style is always null.
 */
package com.obritix.web.core.swing.form;

import java.awt.Cursor;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JToggleButton;

public class ToggleButtonFE extends JToggleButton implements FormElement {

    /**
     * Static cursors are shared by every instance; init and setEnabled switch between them.
     */
    static Cursor m_defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

    static Cursor m_handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

    protected String m_name;

    protected CompositeFormElement m_parent;

    private FormElement m_modelKeyElement;

    private FormElementStyle m_style;

    protected ToggleButtonFE(String name, Icon icon, boolean state) {
        super(icon, state);
        init(name);
    }

    protected ToggleButtonFE(String name, Action action) {
        super(action);
        init(name);
    }

    /**
     * Shared by both constructors; a transparent background with an empty border leaves only the
     * icon or action content visible.
     */
    private void init(String name) {
        m_name = name;
        m_modelKeyElement = this;
        setCursor(m_handCursor);
        setRolloverEnabled(true);
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder());
        setFocusable(true);
    }

    public String getName() {
        return m_name;
    }

    /**
     * Reads the button model, so it returns Boolean.TRUE or Boolean.FALSE and never null.
     */
    public Object getValue() {
        return getModel().isSelected() ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * A null value clears the selection, while any value that is not a Boolean throws
     * ClassCastException. The argument is returned as given, so a null argument returns null
     * rather than Boolean.FALSE.
     */
    public Object setValue(Object value) {
        model.setSelected(value != null ? ((Boolean)value).booleanValue() : false);
        return value;
    }

    public void setFormElementParent(CompositeFormElement parent) {
        m_parent = parent;
    }

    public CompositeFormElement getFormElementParent() {
        return m_parent;
    }

    /**
     * Only ActionListeners are added; a FocusListener passed here is ignored.
     */
    public void addStateChangeListener(Object listener) {
        if (listener instanceof ActionListener) {
            addActionListener((ActionListener)listener);
        }
    }

    public void setEnabled(boolean enabled) {
        if (enabled) {
            setCursor(m_handCursor);
        } else {
            setCursor(m_defaultCursor);
        }

        super.setEnabled(enabled);
    }

    public void resetToModelValue() {
        FormElementUtil.resetToModelValue(this);
    }

    public void updateModelValue() {
        FormElementUtil.updateModelValue(this);
    }

    public void setModelKeyElement(FormElement element) {
        m_modelKeyElement = element;
    }

    public FormElementStyle getDisableStyle() {
        return null;
    }

    public FormElement getModelKeyElement() {
        return m_modelKeyElement;
    }

    public RootFormElement getRoot() {
        return FormElementUtil.getRoot(this);
    }

    public void setStyle(FormElementStyle style) {
        // Intentionally does nothing.
    }

    public void setDisableStyle(FormElementStyle style) {
        // Intentionally does nothing.
    }

    public FormElementConstraints getDefaultConstraints() {
        return FormElementConstraints.TOGGLEBUTTON_CONSTRAINTS;
    }

    /**
     * Returns a copy so callers can change it without altering the shared toggle button
     * constraints.
     */
    public FormElementConstraints getDefaultCloneConstraints() {
        return (FormElementConstraints)getDefaultConstraints().clone();
    }
}
