/*
 * Walks a form element's getFormElementParent chain to reach its RootFormElement and model, copies
 * values between elements and that model, and applies a FormElementStyle to a component.
 */
package com.obritix.web.core.swing.form;

import javax.swing.JComponent;

public class FormElementUtil {
	/**
	 * Climbs to the topmost ancestor and returns null if that one isn't a RootFormElement, even
	 * when one sits lower in the chain.
	 */
	static RootFormElement getRoot(FormElement element) {
		FormElement current = element;
		while (current.getFormElementParent() != null)
			current = current.getFormElementParent();
		if (current instanceof RootFormElement)
			return (RootFormElement) current;
		else
			return null;
	}

	/**
	 * Stops at the first RootFormElement it meets, starting with element itself. A null element,
	 * or a chain with no root, gives null.
	 */
	public static FormGroupModel getModel(FormElement element) {
		FormElement current = element;
		while (current != null && !(current instanceof RootFormElement))
			current = current.getFormElementParent();
		if (current == null)
			return null;
		return ((RootFormElement) current).getModel();
	}

	static void updateModelValue(FormElement element) {
		FormGroupModel model = getModel(element);
		if (model != null) {
			FormElement modelKeyElement = element.getModelKeyElement();
			// The value is written under the key element's name, and that element may differ from
			// the one passed in.
			model.setObject(modelKeyElement.getName(), modelKeyElement.getValue());
		}
	}

	static void resetToModelValue(FormElement element) {
		FormGroupModel model = getModel(element);
		if (model != null) {
			// Reads under element's own name; a missing or null entry leaves the current value
			// untouched.
			Object value = model.getObject(element.getName());
			if (value != null)
				element.setValue(value);
		}
	}

	static void setStyle(FormElement element, FormElementStyle style) {
		// The element must also be a JComponent, or this cast throws.
		JComponent comp = (JComponent) element;
		comp.setForeground(style.getForeground());
		comp.setBackground(style.getBackground());
		comp.setBorder(style.getBorder());
		comp.setFont(style.getFont());
	}

}
