/*
 * Result of a command dialog, telling whether the user canceled it.
 */
package com.obritix.web.fs.swing.calendar.commandfactory;

public interface CommandDialogReturn {

	public boolean wasCanceled();
}
