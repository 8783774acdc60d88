/*
 * Lets the user pick a file path, either by typing it into a text field or by choosing it with a
 * Browse button. The button opens a StylizedFileChooser loaded with the given filters, copies the
 * approved path into the field and remembers the filter that was active. getSelectedFile reads the
 * field text, which the user may have edited, and checks it using the rules for the given
 * FileSelectionReason. It returns a File, or null with the cause left in getInvalidityReason. Each
 * check throws InvalidFileException, so validation stops at the first failing check.
 */
package com.calbeno.web.core.swing.ui.filepicker;

import com.obritix.web.core.swing.form.ButtonFE;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.TextFieldFE;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

public class FilePicker extends JPanel
{
	private static final long		serialVersionUID	= 1L;

	private File								m_selectedFile;
	private final FileSelectionReason			m_fileSelectionReason;
	/**
	 * Null means the last getSelectedFile call passed validation.
	 */
	private FileInvalidityReason				m_invalidityReason	= null;

	private final TextFieldFE					m_textFieldFileName;
	/**
	 * Filter used for the extension check. It starts as whatever filter the chooser reports as
	 * current after the filters are added, and changes only when the user approves the dialog.
	 */
	private FileFilter							m_selectedFileFilter;
	private StylizedFileChooser					m_fileChooser;

	public FilePicker(final FormManager formManager, final Component parent, List<FileFilterWithExtension> filters, FileSelectionReason fileSelectionReason, final String approveButtonText)
	{
		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

		m_fileSelectionReason = fileSelectionReason;

		m_textFieldFileName = FormElementFactory.createTextField("file");
		m_textFieldFileName.setMinimumSize(new Dimension(400, 16));
		m_textFieldFileName.setPreferredSize(new Dimension(400, 16));

		ButtonFE btnBrowse = FormElementFactory.createButton("browse", "");
		btnBrowse.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.decode("#7085A8")));

		// A null directory makes JFileChooser open in the user's default directory.
		m_fileChooser = new StylizedFileChooser(null, formManager);

		for (FileFilter fileFilter : filters)
		{
			m_fileChooser.addChoosableFileFilter(fileFilter);
		}
		m_selectedFileFilter = m_fileChooser.getFileFilter();

		add(m_textFieldFileName);

		btnBrowse.setAction(new AbstractAction()
		{
			private static final long	serialVersionUID	= 1L;

			@Override
			public void actionPerformed(ActionEvent event)
			{
				// Cancelling or closing the dialog leaves the field and the remembered filter as
				// they were.
				int returnVal = m_fileChooser.showDialog(parent, approveButtonText);
				if (returnVal == JFileChooser.APPROVE_OPTION)
				{
					File file = m_fileChooser.getSelectedFile();
					// Captured so the later extension check uses the filter the user had selected
					// in the dialog.
					m_selectedFileFilter = m_fileChooser.getFileFilter();
					m_textFieldFileName.setText(file.getPath());
					// getSelectedFile overwrites this value from the field text, so the field's
					// content is what counts.
					m_selectedFile = file;
				}
			}

		});
		
		btnBrowse.setText(formManager.getLocalizer().i18n("com.obritix.web.core.l10n.CoreAppletBundle","BROWSE"));
		btnBrowse.setToolTipText(formManager.getLocalizer().i18n("com.obritix.web.core.l10n.CoreAppletBundle","BROWSE_TOOLTIP_TEXT"));
		add(btnBrowse);
	}

	public File getSelectedFile()
	{
		// Cleared first so a failure from an earlier call does not carry over.
		m_invalidityReason = null;
		String filePath = m_textFieldFileName.getText().trim();
		validateSelection(filePath);
		if (m_invalidityReason != null)
		{
			m_selectedFile = null;
		}
		else
		{
			m_selectedFile = new File(filePath);
		}
		return m_selectedFile;
	}

	public FileInvalidityReason getInvalidityReason()
	{
		return m_invalidityReason;
	}

	private void validateSelection(String filePath)
	{
		try
		{
			// Any value other than Open or Save is checked as Open. A null reason makes the switch
			// throw NullPointerException.
			switch (m_fileSelectionReason)
			{
				case Open:
					performValidationForOpenFile(filePath);
					break;
				case Save:
					performValidationForSaveFile(filePath);
					break;
				default:
					performValidationForOpenFile(filePath);
					break;
			}
		}
		
		catch (InvalidFileException ifex)
		{
			m_invalidityReason = ifex.getInvalidityReason();
		}
	}

	/**
	 * Save checks only the name and the extension; the file does not have to exist yet.
	 */
	private void performValidationForSaveFile(String filePath)
	{
		try
		{
			guardAgainstInvalidFileName(filePath);
			guardAgainstWrongExtention(filePath);
		}
		catch (InvalidFileException ifex)
		{
			m_invalidityReason = ifex.getInvalidityReason();
		}
	}

	/**
	 * Checks run in order name, then existence, then extension. For example, a missing "a.doc"
	 * checked under a text filter reports FileDoesNotExist.
	 */
	private void performValidationForOpenFile(String filePath)
	{
		try
		{
			guardAgainstInvalidFileName(filePath);
			guardAgainstNonExistentSourceFile(filePath);
			guardAgainstWrongExtention(filePath);
		}
		catch (InvalidFileException ifex)
		{
			m_invalidityReason = ifex.getInvalidityReason();
		}
	}

	private void guardAgainstNonExistentSourceFile(String filePath)
	{
		File file = new File(filePath);
		if (!file.exists())
			throw new InvalidFileException(FileInvalidityReason.FileDoesNotExist);
	}

	private void guardAgainstWrongExtention(String filePath)
	{
		File file = new File(filePath);
		if (!m_selectedFileFilter.accept(file))
			throw new InvalidFileException(FileInvalidityReason.FileHasInvalidExtension);
	}

	private void guardAgainstInvalidFileName(String filePath)
	{
		// Only the name part returned by Utils.getFileNameFromPath is checked here.
		String fileName = Utils.getFileNameFromPath(filePath);
		verifyFileNameDoesNotContainSlash(fileName);
		verifyFileNameIncludesAtLeastOnCharacterBeforeExtension(fileName);
	}

	private void verifyFileNameDoesNotContainSlash(String fileName)
	{
		if (fileName.indexOf("/") >= 0)
		{
			throw new InvalidFileException(FileInvalidityReason.FileNameContainsSlash);
		}

	}

	private void verifyFileNameIncludesAtLeastOnCharacterBeforeExtension(String fileName)
	{
		// Rejects names that have no dot or that start with one, such as "report" or ".txt", while
		// "a.txt" passes. Only the first dot is looked at, so "a.b.c" also passes.
		if (fileName.indexOf(".") < 1)
		{
			throw new InvalidFileException(FileInvalidityReason.FileNameDoesNotContainAnyCharactersBeforeExtension);
		}

	}
}
