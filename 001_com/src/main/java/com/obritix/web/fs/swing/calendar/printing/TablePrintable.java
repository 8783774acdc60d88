package com.obritix.web.fs.swing.calendar.printing;

import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JTable;

/**
 * Printable backed by a table, with hooks used for print preview.
 */
public interface TablePrintable extends Printable {

    /**
     * Return the number of pages this printable would like
     * to print.
     * @param pageFormat the current PageFormat
     * @return the number of pages
    */
    int getNumPages(PageFormat pageFormat);

    /**
     * @return The table, so we can fix column widths, etc
     */
    JTable getTable();

    /** Makes sure the table in focus is sized for print
    */
    void sizeForPrinting();

    /**
     * @return whether the output is fit to the page
     */
    boolean isFitToPage();
    /**
     * Sets whether the output is scaled to fit the page, the value that isFitToPage reports.
     */
    void setIsFitToPage(boolean isFitToPage);
}
