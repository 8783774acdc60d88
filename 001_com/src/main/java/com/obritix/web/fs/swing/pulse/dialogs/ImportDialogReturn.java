/*
 * Carries the import dialog's result. The no-argument constructor marks it canceled with no
 * descriptor, and the other constructor holds the built descriptor.
 */
package com.obritix.web.fs.swing.pulse.dialogs;

import com.obritix.ejb.bbm.pulse.model.ImportTraceDescriptor;
import com.obritix.web.core.swing.commands.CommandDialogReturn;

/**
 * <b><p><i>Description:</p></b>
 * <p>
 * <i>used to return a value from the import dialog
 *     </i></p>
 * <p>
 */
public class ImportDialogReturn implements CommandDialogReturn
{
	private boolean m_wasCanceled;
	/**
	 * Null when the dialog was canceled.
	 */
	private ImportTraceDescriptor m_descriptor;

	public ImportDialogReturn()
	{
		m_wasCanceled = true;
	}

	public ImportDialogReturn(ImportTraceDescriptor descriptor)
	{
		m_wasCanceled = false;
		m_descriptor = descriptor;
	}

	public boolean wasCanceled()
	{
		return m_wasCanceled;
	}

	public ImportTraceDescriptor getDescriptor()
	{
		return m_descriptor;
	}

}
