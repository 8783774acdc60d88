/*
 * Presents several table printables as one paged document for a printer job. A subclass supplies
 * the setup dialog and fills m_tablePrintables from the user's choices. displayPrintOptionsDialog
 * moves between the setup dialog and the preview until the user prints or cancels, then keeps the
 * chosen page format. Page counting and page lookup walk the tables in array order, summing each
 * table's page count for the shared m_pageFormat, so both must be set before paging is asked for.
 */
package com.obritix.web.core.swing.printing;

import com.obritix.web.core.swing.form.FormManager;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

public abstract class AbstractEventTablePrintable
	implements BPPrintable {
	
	/**
	 * Empty by default, so page counting gives zero before any setup has run.
	 */
	protected TablePrintable[] m_tablePrintables = new TablePrintable[0];
	protected PageFormat m_pageFormat = null;
	
	protected abstract PrintSetupDialog createSetupDialog(FormManager parentFormManager, PrinterJob printJob);
	protected abstract void setupPrintableTables(PrintSetupReturn psr);
	
	public boolean displayPrintOptionsDialog(FormManager parentFormManager, PrinterJob printJob) {
		PrintSetupDialog setupDialog = createSetupDialog(parentFormManager, printJob);
		
		PrintSetupReturn printSetupReturn = null;
		// A preview that ends with neither close nor print, such as the page format button,
		// reopens the setup dialog; the loop ends on OK from setup or on print from the preview.
		do {
			printSetupReturn = setupDialog.showDialog();
			if(printSetupReturn == null) {
				//cancelled
				return false;
			}
			else if(printSetupReturn.getCommand() == PrintSetupReturn.COMMAND_PREVIEW) {
				prepareForPrintPreview(printSetupReturn);
				int retCode = PrintPreviewDialog.showPrintPreview(parentFormManager, this, printSetupReturn.getPageFormat());
				if(retCode == PrintPreviewDialog.RETURN_CLOSE) {
					//cancelled
					return false;
				}
				else if(retCode == PrintPreviewDialog.RETURN_PRINT) {
					break;
				}
			}
		}
		while(printSetupReturn.getCommand() != PrintSetupReturn.COMMAND_OK);
		
		// Runs again after a preview so the tables and format reflect the final setup return.
		setupPrintableTables(printSetupReturn);
		m_pageFormat = printSetupReturn.getPageFormat();
		
		return true;
	}
	
	public void prepareForPrintPreview(PrintSetupReturn printSetupReturn) {
		m_pageFormat = printSetupReturn.getPageFormat();
		setupPrintableTables(printSetupReturn);
	}
	
	public int getNumberOfPages() {
		int totalPages = 0;
		for(int i = 0; i < m_tablePrintables.length; i++) {
			totalPages = totalPages + m_tablePrintables[i].getNumPages(m_pageFormat);
		}
		return totalPages;
	}
	
	public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException {
		return m_pageFormat;
	}
	
	/**
	 * Example: with tables of 3 and 2 pages, page index 4 passes the first table (running total 3)
	 * and falls in the second (total 5), so it prints as that table's page 1.
	 */
	public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
		int totalPages = 0;
		for(int i = 0; i < m_tablePrintables.length; i++) {
			int startTablePageIndex = totalPages;
			totalPages = totalPages + m_tablePrintables[i].getNumPages(m_pageFormat);
			if(pageIndex < totalPages) {
				return new TablePagePrintable(m_tablePrintables[i], startTablePageIndex);
			}
		}
		// Reached when pageIndex is at or past the summed page count.
		throw new IndexOutOfBoundsException();
	}
	
	private class TablePagePrintable
		implements Printable {
		
		Printable m_actualPrintable;
		int m_startPageIndex;
		
		TablePagePrintable(Printable actualPrintable, int startPageIndex) {
			m_actualPrintable = actualPrintable;
			m_startPageIndex = startPageIndex;
		}
		
		public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
			// Shifts the document-wide page index to the table's own zero-based index.
			return m_actualPrintable.print(graphics, pageFormat, pageIndex - m_startPageIndex);
		}

	}

}
