/*
 * Picker field for choosing a file, built like ExportFilePickerFE but with the file-chooser popup
 * key and a borderless folder-icon button beside scrollable text of length 20.
 */
package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.util.ImageFactory;

import javax.swing.BorderFactory;
import javax.swing.Icon;

public class FilePickerFE extends PickerFE
{
	private static final Icon DEFAULT_ICON = ImageFactory.getIcon("uif/images/icons/folder.gif");
	private static final String POPUP_KEY = "com.obritix.web.core.swing.form.picker.FileChooserPopup";

	protected FilePickerFE(String name)
	{
		super(name, DEFAULT_ICON, POPUP_KEY);
		setupComponents(20, true);
	}

	protected void setupComponents(int textLen, boolean textScrollable)
	{
		super.setupComponents(textLen, textScrollable);
		m_button.setBackground(this.getBackground());
		m_button.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
	}
}
