package com.obritix.web.core.swing.form;

import java.awt.Component;

import javax.swing.SwingConstants;

/**
 * Row of elements panel class that contains form elements on a single row.
 */
public class RowPanelFE extends AbstractCompositeFormElement {
	private static final FormElementStyle DEFAULT_STYLE = FormElementStyle.PANEL_STYLE;
	private int m_vAlignment = SwingConstants.CENTER;

	public RowPanelFE() {
		this(RowPanelFE.class.getSimpleName());
	}

	protected RowPanelFE(String name) {
		super(name);
	}

	protected RowPanelFE(String name, int vAlignment) {
		super(name);
		m_vAlignment = vAlignment;
	}

	@Override
	protected Component addCommon(Component comp, Object constraints) {
		// A constraints object that is not a FormElementConstraints is replaced by this panel's
		// own constraints.
		FormElementConstraints c = getConstraints();
		if (constraints instanceof FormElementConstraints) {
			c = (FormElementConstraints) constraints;
		}
		// only as many components as there are columns
		if (getComponentCount() >= m_columnWeights.length) {
			return null;
		} else {
			return super.addCommon(comp, c);
		}
	}

	/**
	 * Sets the value of this object.
	 */
	@Override
	public Object setValue(Object value) {
		// A row panel holds no value of its own: it echoes the input back, and getValue always
		// returns null.
		return value;
	}

	/**
	 * Gets the value of this object.
	 */

	@Override
	public Object getValue() {
		return null;
	}

	/**
	 * Gets the default constraints used when adding this component.
	 */

	@Override
	public FormElementConstraints getDefaultConstraints() {
		return FormElementConstraints.ROW_PANEL_CONSTRAINTS;
	}

	/**
	 * Gets a cloned instance of the default constraints used when adding this
	 * component.
	 */
	@Override
	public FormElementConstraints getDefaultCloneConstraints() {
		// The shared constant is cloned, so a caller that edits the result leaves the default
		// untouched.
		return (FormElementConstraints) getDefaultConstraints().clone();
	}

	/**
	 * Returns the vertical alignment of this panel.
	 * 
	 * @return the vertical alignment.
	 */
	public int getVerticalAlignment() {
		return m_vAlignment;
	}
}
