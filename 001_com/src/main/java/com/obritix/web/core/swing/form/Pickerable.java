package com.obritix.web.core.swing.form;

/**
 * Interface class to define methods supported by picker form elements.
 */
public interface Pickerable {
	/**
	 * Informs form element to activate its popup picker window.
	 * 
	 * @param x
	 *            x position where to location popup
	 * @param y
	 *            y position where to location popup
	 */
	public void activatePicker(int x, int y);

	/**
	 * Informs the form element to update its value because the selected value
	 * in the popup window has been changed.
	 * 
	 * @param newValue
	 *            the newly selected value
	 */
	public void valueChanged(Object newValue);
}
