package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.form.picker.Popup;
import com.obritix.web.core.swing.util.Validator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JRootPane;
import javax.swing.SwingConstants;

/**
 * PickerFE displays a value in a text field. An icon button is provided to
 * launch a popup picker window that allows the user to select an alternate
 * value.
 */

public abstract class PickerFE extends RowPanelFE implements Pickerable {
	protected Icon m_icon;
	protected String m_popupKey;
	protected TextFieldFE m_text;
	protected ButtonFE m_button;
	protected String m_defaultValue;
	protected Pickerable m_valueChangedListener;

	PickerFE(String name, Icon icon, String popupName) {
		super(name);
		init(icon, popupName);
	}

	PickerFE(String name, Icon icon, String popupName, int vertAlignment) {
		super(name, vertAlignment);
		init(icon, popupName);
	}

	/**
	 * Utility to setup this formelement
	 */
	private void init(Icon icon, String popupName) {
		m_defaultStyle = FormElementStyle.PICKER_STYLE;
		setStyle(m_defaultStyle);

		setIcon(icon);
		setPopupKey(popupName);
	}

	/**
	 * Returns the Icon of this button.
	 */
	public Icon getIcon() {
		return m_icon;
	}

	/**
	 * Returns the button reference of this formelement, can be used for tab focus sequence
	 */
	public ButtonFE getButton() {
		return m_button;
	}

	/**
	 * Returns the fully qualified popup class name
	 */
	public String getPopupKey() {
		return m_popupKey;
	}

	/**
	 * Sets the button Icon.
	 */
	public void setIcon(Icon icon) {
		m_icon = icon;
	}

	/**
	 * Sets the default picker popup class
	 */
	public void setPopupKey(String key) {
		m_popupKey = key;
	}

	/**
	 * Utility method to setup the text field and buttons.
	 * 
	 * @param textLen
	 *            the number of characters to display.
	 */
	protected void setupComponents(int textLen, boolean textScrollable) {
		// Both setupComponents overloads build the same three cells: text field, icon button,
		// filler label. Any layout change must be made in both.
		Insets insets = new Insets(0, 0, 0, 0);

		// Three equal weights match the three components added below; RowPanelFE.addCommon refuses
		// any component beyond the length of this array.
		setColumnWeights(new int[] { 1, 1, 1 });

		// text field
		m_text = FormElementFactory.createTextField("text", textLen);
		m_text.setScrollable(textScrollable);
		// The text field reports this picker as its model key element, so the picker's model key
		// is the one the text value is stored under.
		m_text.setModelKeyElement(this);

		FormElementConstraints constraints = m_text
				.getDefaultCloneConstraints();
		// The text field hugs the east edge of its cell and the button the west edge, so the two
		// sit flush together. An alignment other than CENTER, TOP or BOTTOM leaves the anchor from
		// the default constraints.
		switch (getVerticalAlignment()) {
		case SwingConstants.CENTER:
			constraints.anchor = GridBagConstraints.EAST;
			break;
		case SwingConstants.TOP:
			constraints.anchor = GridBagConstraints.NORTHEAST;
			break;
		case SwingConstants.BOTTOM:
			constraints.anchor = GridBagConstraints.SOUTHEAST;
			break;
		}
		constraints.insets = insets;
		addElement(m_text, constraints);

		// button
		m_button = FormElementFactory.createButton("button", m_icon);

		constraints = m_button.getDefaultCloneConstraints();
		switch (getVerticalAlignment()) {
		case SwingConstants.CENTER:
			constraints.anchor = GridBagConstraints.WEST;
			break;
		case SwingConstants.TOP:
			constraints.anchor = GridBagConstraints.NORTHWEST;
			break;
		case SwingConstants.BOTTOM:
			constraints.anchor = GridBagConstraints.SOUTHWEST;
			break;
		}

		constraints.insets = insets;
		addElement(m_button, constraints);

		// adjust textField height to button icon height
		Dimension d = m_text.getPreferredSize();
		// m_icon must be set before this call; a null icon throws a NullPointerException here.
		d.height = m_icon.getIconHeight();
		m_text.setPreferredSize(d);

		// label for background space filling
		LabelFE space = FormElementFactory.createLabel("label", "");
		// The empty label in the third column only paints the panel background over the remaining
		// width.
		space.setBackground(getBackground());
		space.setBorder(null);
		constraints = space.getDefaultCloneConstraints();
		constraints.insets = insets;
		addElement(space, constraints);
	}

	/**
	 * Utility method to setup the text field and buttons.
	 * 
	 * @param textLen
	 *            the number of characters to display.
	 */
	protected void setupComponents(int textLen, boolean textScrollable,
			int colWidth) {
		Insets insets = new Insets(0, 0, 0, 0);

		// Same layout as the two-argument overload, except that colWidth is passed on to the text
		// field.
		setColumnWeights(new int[] { 1, 1, 1 });

		// text field
		m_text = FormElementFactory
				.createTextField("text", textLen, colWidth);
		m_text.setScrollable(textScrollable);
		m_text.setModelKeyElement(this);

		FormElementConstraints constraints = m_text
				.getDefaultCloneConstraints();
		switch (getVerticalAlignment()) {
		case SwingConstants.CENTER:
			constraints.anchor = GridBagConstraints.EAST;
			break;
		case SwingConstants.TOP:
			constraints.anchor = GridBagConstraints.NORTHEAST;
			break;
		case SwingConstants.BOTTOM:
			constraints.anchor = GridBagConstraints.SOUTHEAST;
			break;
		}
		constraints.insets = insets;
		addElement(m_text, constraints);

		// button
		m_button = FormElementFactory.createButton("button", m_icon);

		constraints = m_button.getDefaultCloneConstraints();
		switch (getVerticalAlignment()) {
		case SwingConstants.CENTER:
			constraints.anchor = GridBagConstraints.WEST;
			break;
		case SwingConstants.TOP:
			constraints.anchor = GridBagConstraints.NORTHWEST;
			break;
		case SwingConstants.BOTTOM:
			constraints.anchor = GridBagConstraints.SOUTHWEST;
			break;
		}
		constraints.insets = insets;
		addElement(m_button, constraints);

		// adjust textField height to button icon height
		Dimension d = m_text.getPreferredSize();
		// m_icon must be set before this call; a null icon throws a NullPointerException here.
		d.height = m_icon.getIconHeight();
		m_text.setPreferredSize(d);

		// label for background space filling
		LabelFE space = FormElementFactory.createLabel("label", "");
		space.setBackground(getBackground());
		space.setBorder(null);
		constraints = space.getDefaultCloneConstraints();
		constraints.insets = insets;
		addElement(space, constraints);
	}

	/**
	 * Sets the validator.
	 */
	public void setValidator(Validator validator) {
		// setupComponents must run first; before that m_text is null and every delegating method
		// throws.
		m_text.setValidator(validator);
	}

	/**
	 * Gets the validator
	 */
	public Validator getValidator() {
		return m_text.getValidator();
	}

	/**
	 * Returns the TextFieldFE object of this formelement.
	 */
	public TextFieldFE getTextField() {
		return m_text;
	}

	/**
	 * Gets the value of this formelement.
	 */
	@Override
	public Object getValue() {
		return m_text.getValue();
	}

	/**
	 * Sets the value of this formelement.
	 */
	@Override
	public Object setValue(Object value) {
		return m_text.setValue(value);
	}

	/** Returns the value contained in the m_defaultValue variable */
	public Object getDefaultValue() {
		// If conversion fails, the raw default string is returned instead of a converted object.
		Validator validator = getValidator();
		if (validator != null)
			try {
				return validator.convertToObject(m_defaultValue);
			} catch (Exception e) {
			}

		return m_defaultValue;
	}

	/** Sets the value contained in the m_defaultValue variable */
	public void setDefaultValue(Object value) {
		Validator validator = getValidator();
		if (validator != null) {
			// Non-string values are stored in the validator's string form, so getDefaultValue can
			// convert them back. A null value with no validator becomes "".
			if (!(value instanceof String))
				m_defaultValue = validator.convertToString(value);
			else
				m_defaultValue = value.toString();
		} else if (value == null)
			m_defaultValue = "";
		else
			m_defaultValue = value.toString();
	}

	/**
	 * Sets the enabled state of the text field and the button.
	 */
	@Override
	public void setEnabled(boolean b) {
		m_text.setEnabled(b);
		m_button.setEnabled(b);
	}

	/**
	 * Sets the enabled field.
	 */
	public void setTextEnabled(boolean b) {
		m_text.setEnabled(b);
	}

	/**
	 * Sets the Editable field.
	 */
	public void setTextEditable(boolean b) {
		m_text.setEditable(b);
	}

	/**
	 * Resets the value of this formelement to the value returned by the model
	 * key value.
	 */
	public void resetToModelValue() {
		FormElementUtil.resetToModelValue(this);
	}

	/**
	 * Sets the new value, updates the model key with it and notifies the
	 * value changed listener.
	 */
	public void valueChanged(Object newValue) {
		// setValue returns what the text field accepted. The listener is notified only when that
		// is the same instance as newValue, which is a reference comparison, not equals.
		Object value = setValue(newValue);
		updateModelValue();
		// if sucessful and listenerExists then propagate the change
		if (value == newValue && m_valueChangedListener != null)
			m_valueChangedListener.valueChanged(newValue);
	}

	/**
	 * Interface function for classes that wish to preprocess what their popups
	 * look like, or how they are displayed. Default method is an empty shell do
	 * do nothing.
	 */
	protected void preparePopup(Popup popup) {
	}

	/**
	 * Gets the FormManager for this formelement. Form manager may not be
	 * associated to this component. Therefore it is also necessary to check the
	 * validator as well.
	 */
	@Override
	public FormManager getFormManager() {
		// The validator's FormManager takes priority over the one found through the component
		// hierarchy.
		if (getValidator() != null) {
			return getValidator().getFormManager();
		}
		return super.getFormManager();
	}

	/**
	 * ActionListener method for button interactions.
	 */
	public void actionPerformed(ActionEvent ev) {
		Object source = ev.getSource();
		// Only the picker button opens the popup. The position passed on is the button's centre,
		// relative to this panel.
		if (source.equals(m_button)) {
			Rectangle r = m_button.getBounds();
			activatePicker(r.x + r.width / 2, r.y + r.height / 2);
		}
	}

	/**
	 * Activates the picker dialog. Overloaded by derived classes to customize
	 * which popup is visible.
	 */
	public void activatePicker(int x, int y) {
		// Get formManager
		FormManager manager = getFormManager();
		// Without a FormManager no popup can be looked up, so the click does nothing.
		if (manager == null) {
			return;
		}

		try {
			Popup popup = null;

			popup = manager.getPopup(m_popupKey);

			if (popup != null) {
				preparePopup(popup);
				popup.setManager(manager);
				popup.setPickerSource(this);
				// Manager and picker source are set before resetToModelValue, since the popup may
				// need them to read its model value.
				popup.resetToModelValue();

				// popup takes a screen location, but it is relative to the main
				// parent panel.

				x += getX();
				y += getY();

				Component parent = getParent();
				// The loop adds each ancestor's offset up to the JRootPane, turning the point into
				// root-pane coordinates. If no JRootPane is found, parent ends up null and the
				// size checks below throw, which the catch block reports.
				while (parent != null && !(parent instanceof JRootPane)) {
					x += parent.getX();
					y += parent.getY();
					parent = parent.getParent();
				}

				// ajust depending on parent size...
				Dimension dim = popup.getPreferredSize();
				int width = (int) dim.getWidth();
				int height = (int) dim.getHeight();

				// Shift the popup left or up so it stays inside the root pane. Example: width 300,
				// x 600 in a 800-wide pane gives x = 500. A popup larger than the pane goes
				// negative and is clamped to 0 when activated.
				if (width + x > parent.getWidth()) {
					x = parent.getWidth() - width;
				}
				if (height + y > parent.getHeight()) {
					y = parent.getHeight() - height;
				}

				popup.setParentPicker(this);

				// the export file chooser popup is activated to fill the
				// whole parent
				if ("com.obritix.web.core.swing.form.picker.ExportFileChooserPopup".equals(m_popupKey))
					popup.activate(0, 0, parent.getWidth(), parent.getHeight());
				else
					popup.activate(x < 0 ? 0 : x, y < 0 ? 0 : y);
			}
		} catch (Exception ex) {
			// Any failure while opening the popup is only printed; the picker stays usable.
			ex.printStackTrace();
		}
	}

	/**
	 * Called when a popup, ie. SelectorPopup closed. Will set the button's
	 * focus b/c the popup may not return focus to the button.
	 */
	public void popupClosed() {
		// The focus request goes to the button explicitly, because the popup may not hand focus
		// back.
		m_button.requestFocusInWindow();
	}

	/**
	 * Adds a MouseListener to this formelement. Also adds this MouseListener to
	 * the TextField and Button elements.
	 */
	public void addMouseListener(MouseListener listener) {
		super.addMouseListener(listener);
		m_button.addMouseListener(listener);
		m_text.addMouseListener(listener);
	}

	/**
	 * Adds a KeyListener to the TextField element only.
	 */
	public void addKeyListener(KeyListener listener) {
		// This replaces the panel's own key listener registration; the panel itself receives none.
		m_text.addKeyListener(listener);
	}

	/**
	 * Adds the FocusListener to the m_text element.
	 */
	public void addFocusListenerToTextField(FocusListener listener) {
		m_text.addFocusListener(listener);
	}

	/**
	 * Sets the listener for value changed action events.
	 */
	public void setValueChangedListener(Pickerable listener) {
		m_valueChangedListener = listener;
	}
}
