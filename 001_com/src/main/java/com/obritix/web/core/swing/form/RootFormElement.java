package com.obritix.web.core.swing.form;

import java.awt.event.ActionListener;
import java.awt.event.FocusListener;

import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataListener;

/**
 * Interface class defining methods implemented by the root element of a form.
 * These methods link the form elements with the data model and the
 * FormManager.
 */
public interface RootFormElement extends FormElement, ActionListener,
		FocusListener, FormGroupModelListener, ListDataListener,
		SelectionListListener, ChangeListener {
	/**
	 * Sets the data model associated with this component.
	 * 
	 * @param model
	 *            the FormGroupModel object representing the data model.
	 */
	public void setModel(FormGroupModel model);

	/**
	 * Gets the data model associated with this component.
	 * 
	 * @return the FormGroupModel object representing the data model.
	 */
	public FormGroupModel getModel();

	/**
	 * Sets the FormManager.
	 * 
	 * @param value
	 *            the FormManager.
	 */
	public void setFormManager(FormManager value);

	/**
	 * Gets the FormManager.
	 */
	public FormManager getFormManager();
}
