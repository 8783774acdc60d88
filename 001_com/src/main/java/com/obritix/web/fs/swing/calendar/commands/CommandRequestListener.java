package com.obritix.web.fs.swing.calendar.commands;

import com.obritix.web.fs.swing.calendar.undo.FSUndoableEdit;

import java.util.EventListener;

/**
 * Interface for classes that want to be notified when
 * another object in the calendar requests that an action
 * be taken.
 *
 */
public interface CommandRequestListener
	extends EventListener
{
	/**
	 * Invoked when the object that created this interface
	 * says that an action should be taken.  The UndoableEdit
	 * passed in can either be executed right away or put on the
	 * stack of undoable edits.
	 */
	void actionRequested(FSUndoableEdit edit);
}
