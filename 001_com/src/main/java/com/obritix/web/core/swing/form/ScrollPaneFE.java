package com.obritix.web.core.swing.form;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * ScrollPaneFE implements a JScrollPane of FormElement.
 */
public class ScrollPaneFE extends JScrollPane implements FormElement {
	protected static final FormElementStyle DEFAULT_STYLE = FormElementStyle.PICKER_STYLE;
	private CompositeFormElement m_parent;
	private Object m_element;
	private FormElementStyle m_style;

	public ScrollPaneFE(String name, Component elem) {
		this(name, elem, null);
	}

	protected ScrollPaneFE(String name, Component elem, CompositeFormElement parent) {
		// elem becomes the viewport view; it is also kept as this element's value.
		super(elem);
		setName(name);
		setFormElementParent(parent);
		setOpaque(true);
		setStyle(DEFAULT_STYLE);
		
		this.m_element = elem;
	}

	/**
	 * Gets the value of this object.
	 */
	public Object getValue() {
		return this.m_element;
	}

	/**
	 * Sets the value of this object.
	 */
	public Object setValue(Object value) {
		// Only a Component replaces the stored element, and the viewport view itself is not
		// changed. The argument is returned as given, even when it was ignored.
		if (value instanceof Component) {
			this.m_element = (Component)value; 
		}
		return value;
	}

	/**
	 * Sets the parent of this element.
	 */
	@Override
	public void setFormElementParent(CompositeFormElement parent) {
		this.m_parent = parent;
	}

	/**
	 * Gets the parent of this element.
	 */
	@Override
	public CompositeFormElement getFormElementParent() {
		return this.m_parent;
	}

	/**
	 * Does nothing.
	 */
	public void addStateChangeListener(Object listener) {
	}

	/**
	 * Resets the value of this formelement to the value returned by the model
	 * key value.
	 */
	@Override
	public void resetToModelValue() {
		FormElementUtil.resetToModelValue(this);
	}

	/**
	 * Updates the value of the model key with the value of this formelement.
	 */
	@Override
	public void updateModelValue() {
		FormElementUtil.updateModelValue(this);
	}

	/**
	 * Does nothing; this element is its own model key element.
	 */
	@Override
	public void setModelKeyElement(FormElement modelKeyElement) {
	}

	/**
	 * Gets the key element associated with this formelement.
	 */
	@Override
	public FormElement getModelKeyElement() {
		return this;
	}

	/**
	 * Gets the root panel associated with this formelement.
	 */
	@Override
	public RootFormElement getRoot() {
		return FormElementUtil.getRoot(this);
	}

	/**
	 * Does nothing.
	 */
	public void setCellEditable(boolean editable) {
	}

	/**
	 * Sets the style for this element.
	 */
	@Override
	public void setStyle(FormElementStyle style) {
		// A null style falls back to PICKER_STYLE.
		if (style == null) {
			m_style = DEFAULT_STYLE;
		} else {
			m_style = style;
		}
		FormElementUtil.setStyle(this, m_style);
	}

	/**
	 * Gets the default constraints used when adding this component.
	 */
	@Override
	public FormElementConstraints getDefaultConstraints() {
		return FormElementConstraints.LABEL_CONSTRAINTS;
	}

	/**
	 * Gets a cloned instance of the default constraints used when adding this
	 * component.
	 */
	@Override
	public FormElementConstraints getDefaultCloneConstraints() {
		return (FormElementConstraints) getDefaultConstraints().clone();
	}
}
