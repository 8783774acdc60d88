package com.obritix.web.core.swing.form.picker;

import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.util.BPBorderFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * File chooser shown inside the applet (popup key is this class's name). Approving a file hands
 * its absolute path to the picker; cancelling only closes the popup.
 */
public class FileChooserPopup extends Popup {

	protected JFileChooser m_chooser;

	public FileChooserPopup(FormManager mgr) {
		setManager(mgr);
		setLayout(new BorderLayout());
		setBorder(BPBorderFactory.DATERANGEPOPUP_BORDER);
		m_chooser = new JFileChooser();
		// getDialogType can be overridden and runs here, inside the constructor, so subclasses
		// pick open or save before the chooser is shown.
		m_chooser.setDialogType(getDialogType());
		m_chooser.addActionListener(this);
		add(m_chooser, BorderLayout.CENTER);
	}

	/**
	 * Open dialog; the export chooser saves.
	 */
	protected int getDialogType() {
		return JFileChooser.OPEN_DIALOG;
	}

	/**
	 * Selects the file the picker names, if any.
	 */
	public void resetToModelValue() {
		Object value = getModelValue();
		// An empty string counts as no value: the chooser then keeps its current selection.
		if (value != null && value.toString().length() > 0) {
			m_chooser.setSelectedFile(new File(value.toString()));
		}
	}

	public void actionPerformed(ActionEvent e) {
		// The chooser reports both approve and cancel here; only approve hands a value on, and
		// both close the popup.
		if (JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand())) {
			File file = m_chooser.getSelectedFile();
			if (file != null) {
				// The absolute path is passed, so resetToModelValue can turn it back into the same
				// File.
				setPickerValue(file.getAbsolutePath());
			}
		}
		deactivate();
	}
}
