/*
 * Printable table that reports how many pages it needs for a given page format.
 */
package com.obritix.web.core.swing.printing;

import java.awt.print.PageFormat;
import java.awt.print.Printable;

public interface TablePrintable
	extends Printable {
	
	public int getNumPages(PageFormat pf);

}
