package com.obritix.web.fs.swing.calendar.commands.changeevents;

import com.obritix.common.datatypes.ID;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.undo.FSUndoableEdit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.undo.CannotUndoException;

/**
 * A command that groups several ChangeEventsCommands that change events at the same time.
 */
public class MultiEditCommand extends ChangeEventsCommand
{
    // holds all the change commands that are part of the multiple edit command
    Collection<FSUndoableEdit> m_commands = null;

    /**
	 * Constructor
	 * @param commandFactorySupport The CommandFactorySupport that handles all the formManager and DataCache stuff
     * @param commands A list of ChangeEventsCommands
	 */
	public MultiEditCommand(CommandFactorySupport commandFactorySupport, Collection<FSUndoableEdit> commands)
	{
		super(commandFactorySupport);
        m_commands = commands;
    }

	/** Performs the Do.
	 * @return true if success, else false.
	 */
	@Override
	public boolean execute()
	{
        ChangeEventsCommand command = null;
        boolean success = true;
        m_eventChanges = new ArrayList<EventChange>();
        // Each command's changes are appended in the loop update step, so they are collected only
        // after that command has executed.
        for(Iterator<FSUndoableEdit> i = m_commands.iterator(); i.hasNext(); m_eventChanges.addAll(command.m_eventChanges))
        // execute all the commands that have been added
        {
            command = (ChangeEventsCommand)i.next();
            if(!command.execute())
            {
                success = false;
            }
        }
        // Returns false if any of the grouped commands failed.
        return success;
    }

    /**
	* @return a compact description for this command.
	*/
	@Override
	public String getPresentationName()
	{
		return m_commandFactorySupport.getFormManager().getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "MULTI_UPDATE_EVENTS");
	}

    /**
	 * When a deleted ShiftAssignment gets restored (delete->delete->undo),
     * then we need to adjust the ShiftAssignment ID
	 * @param the ID of the ShiftAssignment to be removed
     * @param the ID of the new ShiftAssignment
	 */
    @Override
    public void OnDeletedShiftAssignmentRestored(ID oldID, ID newID)
    {
        ChangeEventsCommand command = null;
        for(Iterator<FSUndoableEdit> i = m_commands.iterator(); i.hasNext();)
        // pass the restored ID on to all the commands that have been added
        {
            command = (ChangeEventsCommand)i.next();
            command.OnDeletedShiftAssignmentRestored(oldID, newID);
        }
    }

  /**
   * Undoes the edit.
   * @exception CannotUndoException
   */
  @Override
  public void undo() throws CannotUndoException
  {
      // Undo each command and collect its event changes, then finish up once.
      ChangeEventsCommand command = null;
      // Changes are collected into a new list, so after undo it holds only the undo's changes.
      m_eventChanges = new ArrayList<EventChange>();
      for(Iterator<FSUndoableEdit> i = m_commands.iterator(); i.hasNext(); m_eventChanges.addAll(command.getEventChanges()))
      {
          command = (ChangeEventsCommand)i.next();
          command.undo();
      }

      // finishUp runs once for the whole group after every sub-command has been undone.
      finishUp();
  }
}
