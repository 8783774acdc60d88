/*
 * A form element holding named child elements added with constraints, with column weights, row
 * breaks, and per-child enablement and model reset.
 */
package com.obritix.web.core.swing.form;

public interface CompositeFormElement extends FormElement {
    public void setColumnWeights(int[] columnWeights);
    public void nextRow();
    public FormElement getElement(String name);
    public void setEnabled(String name, boolean enabled);
    public boolean isEnabled(String name);
    public void resetToModelValue(String name);
    public void addElement(FormElement element, Object constraints);
}
