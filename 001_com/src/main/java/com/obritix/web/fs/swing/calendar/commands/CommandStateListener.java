package com.obritix.web.fs.swing.calendar.commands;

import java.util.EventListener;

/**
 * An interface for notifying listeners when the
 * state of a command changes.  Does not specify the
 * command or commands that this state applies to.
 */
public interface CommandStateListener
	extends EventListener
{
	/**
	 * True when the command can now be run, false when it cannot.
	 */
	void commandEnabled(boolean enabled);
}
