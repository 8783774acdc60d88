/*
 * Accepts folders and files whose names end in .txt in any case, for a file chooser. The label
 * shown for the filter comes from the core applet bundle.
 */
package com.calbeno.web.core.swing.ui.filepicker;

import com.obritix.web.core.l10n.CoreAppletBundleKey;
import com.obritix.web.core.swing.form.FormManager;

import java.io.File;

/**
 * Accepts folders and text (.txt) files.
 */
public class TextFileFilter extends FileFilterWithExtension
{
	private static final String EXTENSION = ".txt";

	private final String m_description;

	public TextFileFilter(FormManager formManager)
	{
		m_description = formManager.getLocalizer().i18n(
			formManager.getLocalizer().getBundle("com.obritix.web.core.l10n.CoreAppletBundle"),
			CoreAppletBundleKey.TEXT_FILES_TEXT);
	}

	public boolean accept(File file)
	{
		// Lowercasing the name lets NOTES.TXT match. Accepting folders lets the user browse into
		// them.
		return file.isDirectory() || file.getName().toLowerCase().endsWith(EXTENSION);
	}

	public String getDescription()
	{
		return m_description;
	}

	protected String getExtension()
	{
		return EXTENSION;
	}
}
