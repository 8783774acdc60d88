/*
 * A composite panel whose column weights are set to the single-element array {1} and cannot be
 * changed afterwards. It holds no value of its own.
 */
package com.obritix.web.core.swing.form;

@SuppressWarnings("serial")
public class ColumnPanelFE extends AbstractCompositeFormElement {

	private static final FormElementStyle DEFAULT_STYLE = FormElementStyle.PANEL_STYLE;

	// constructors ******************************************************** //

	protected ColumnPanelFE(String name) {
		super(name);
		m_defaultStyle = DEFAULT_STYLE;
		setStyle(m_defaultStyle); 
		// Calls the superclass directly because this class's override ignores every call.
		super.setColumnWeights(new int[]{1});
	}

	public void setColumnWeights(int[] columnWeights) {
		// do nothing.
	}

	/**
	 * The object passes through unchanged and nothing is stored, so getValue always gives null.
	 */
	public Object setValue(Object object) {
		return object;
	}

	public Object getValue() {
		return null;
	}

	public FormElementConstraints getDefaultConstraints() {
		return FormElementConstraints.COLUMN_PANEL_CONSTRAINTS;
	}

	public FormElementConstraints getDefaultCloneConstraints() {
		return (FormElementConstraints) this.getDefaultConstraints().clone();
	}

}
