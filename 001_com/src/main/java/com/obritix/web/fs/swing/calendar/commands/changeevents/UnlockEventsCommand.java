/*
 * Unlock variant of LockUnlockEventsCommand. It hands the given events to the base class, answers
 * false from shouldLock to select unlocking, and supplies the command's localized name.
 */
package com.obritix.web.fs.swing.calendar.commands.changeevents;

import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;

import java.util.List;

/**
 * This command unlocks the selected locked (single) events.
 * 
 */
public class UnlockEventsCommand extends LockUnlockEventsCommand
{
	private static final long serialVersionUID = 1L;
	/**
	 * The given list is passed unchanged to the base class as the events to act on.
	 */
	public UnlockEventsCommand(CommandFactorySupport commandFactorySupport,
			List<Event> eventsToBeDeleted)
	{
		super(commandFactorySupport, eventsToBeDeleted);
	}
	@Override
	protected boolean shouldLock()
	{
		return false;
	}
	@Override
	public String getPresentationName()
	{
		return m_commandFactorySupport.getFormManager().getLocalizer().i18n(
				"com.obritix.web.fs.l10n.FsWebBundle", "FS_CAL_CMD_UNLOCK_EVENTS");
	}
}
