/*
 * Contract for disposable factories that report whether their command can run, build it as an
 * FSUndoableEdit, and notify CommandStateListeners when that availability changes.
 */
package com.obritix.web.fs.swing.calendar.commandfactory;

import com.obritix.web.fs.swing.calendar.commands.CommandStateListener;
import com.obritix.web.fs.swing.calendar.undo.FSUndoableEdit;
import com.calbeno.web.core.swing.applet.IDisposable;

public interface CommandFactory extends IDisposable {

	public CommandFactorySupport getCommandFactorySupport();

	public boolean isCommandEnabled();

	public FSUndoableEdit generateCommand();

	public void addCommandStateListener(CommandStateListener listener);
	
	public void removeCommandStateListener(CommandStateListener listener);

}
