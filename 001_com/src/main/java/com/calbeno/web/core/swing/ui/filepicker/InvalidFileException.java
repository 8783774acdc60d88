/*
 * Unchecked exception that FilePicker's checks throw to stop validation early, carrying the
 * FileInvalidityReason that FilePicker then reports.
 */
package com.calbeno.web.core.swing.ui.filepicker;

class InvalidFileException extends RuntimeException
{

	private static final long		serialVersionUID	= 1L;

	private FileInvalidityReason	m_reason;

	public InvalidFileException(FileInvalidityReason reason)
	{
		m_reason = reason;
	}

	public FileInvalidityReason getInvalidityReason()
	{
		return m_reason;
	}
}
