/*
 * Runs the full print flow for a BPPrintable: its own options dialog, then the platform print
 * dialog, then printing on a new thread so the caller is not held up. Failures while printing are
 * only written as a stack trace.
 */
package com.obritix.web.core.swing.printing;

import com.obritix.web.core.swing.form.FormManager;

import java.awt.print.PrinterJob;

public class BPPrintJob
	extends Thread {
	
	private PrinterJob m_printJob;
	
	public static void requestPrint(BPPrintable printable, FormManager parentFormManager) {
		PrinterJob printJob;
		try {
			printJob = PrinterJob.getPrinterJob();
		}
		catch(SecurityException se) {
			// Printing is dropped without notice when printer access is denied.
			return;
		}
		
		if(!printable.displayPrintOptionsDialog(parentFormManager, printJob)) {
			//cancelled
			return;
		}

		printJob.setPageable(printable);
		if(printJob.printDialog()) {
			BPPrintJob thread = new BPPrintJob(printJob);
			thread.start();
		}
	}
	
	private BPPrintJob(PrinterJob printJob) {
		m_printJob = printJob;
	}
	
	public void run() {
		try{
			m_printJob.print();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

}
