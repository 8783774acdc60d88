package com.obritix.web.core.swing.table;

import java.awt.print.Printable;

/**
 * Something that prints itself; prepareForPrinting is called before the print job starts.
 */
public interface BPSIPrintable extends Printable {

	/**
	 * Called before the print job starts, ahead of any print call.
	 */
	void prepareForPrinting();
}
