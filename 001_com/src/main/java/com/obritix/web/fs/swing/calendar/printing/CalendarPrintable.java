/*
 * Describes a pageable calendar view that shows print options for a printer job, prepares for
 * print preview from a PrintSetupReturn, and reports its work resource IDs.
 */
package com.obritix.web.fs.swing.calendar.printing;

import com.obritix.common.datatypes.ID;
import com.obritix.web.core.swing.form.FormManager;

import java.awt.print.Pageable;
import java.awt.print.PrinterJob;
import java.util.Collection;

public interface CalendarPrintable extends Pageable {

	public PrintSetupReturn displayPrintOptionsDialog(
			FormManager formManager, PrinterJob job);

	public void prepareForPrintPreview(PrintSetupReturn psr);

	public Collection getWorkResourceIDs();

	public ID getSelectedWorkResourceID();

}
