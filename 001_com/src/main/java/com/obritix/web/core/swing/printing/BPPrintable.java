/*
 * Pageable document that can run its own print options dialog, returning false on cancel, and set
 * itself up for a preview.
 */
package com.obritix.web.core.swing.printing;

import com.obritix.web.core.swing.form.FormManager;

import java.awt.print.Pageable;
import java.awt.print.PrinterJob;

public interface BPPrintable
	extends Pageable {
	
	boolean displayPrintOptionsDialog(FormManager parentFormManager, PrinterJob printJob);
	
	void prepareForPrintPreview(PrintSetupReturn printSetupReturn);

}
