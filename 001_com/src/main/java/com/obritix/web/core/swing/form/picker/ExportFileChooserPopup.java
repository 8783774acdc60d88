package com.obritix.web.core.swing.form.picker;

import com.obritix.web.core.swing.form.FormManager;

import javax.swing.JFileChooser;

/**
 * File chooser for the file an export writes to; it is shown over the whole applet.
 */
public class ExportFileChooserPopup extends FileChooserPopup {

	public ExportFileChooserPopup(FormManager mgr) {
		super(mgr);
	}

	/**
	 * Called from the FileChooserPopup constructor, before this subclass is set up, so it must
	 * return a constant and use no fields.
	 */
	protected int getDialogType() {
		return JFileChooser.SAVE_DIALOG;
	}
}
