package com.obritix.web.fs.swing.pulse.dialogs;

import com.obritix.web.core.swing.commands.CommandDialogReturn;

import java.util.Collection;

/**
 * Dialog return information from the view of notes.
 */
public class ViewNotesDialogReturn implements CommandDialogReturn
{
    /** Indicate that the notes need to be saved */
    public static final int COMMAND_SAVE = 0;
    /** Indicate that the notes need to be deleted */
    public static final int COMMAND_DELETE = 1;
    
    /** Flag indicating if the dialog was canceled */
    private boolean m_wasCanceled;
    
    /** The command to execute */
    private int m_command;
    
    /** The notes collection */
    private Collection m_notes;
    
    /**
     * Constructor for a save or delete operation.
     * 
     * @param command the command to execute
     * @param notes the notes built by the dialog
     */
    public ViewNotesDialogReturn(int command, Collection notes)
    {
        // Notes are stored as given, with no copy or null check.
        m_command    = command;
        m_notes      = notes;
        m_wasCanceled = false;
    }

    /**
     * Constructor used when the dialog was canceled.
     */
    public ViewNotesDialogReturn()
    {
        m_wasCanceled = true;
    }
     
    /**
     * Get the command for these notes
     * 
     * @return The command for these notes
     */
    public int getCommand()
    {
        return m_command;
    }
    
    /** 
     * {@inheritDoc}
     */
    public boolean wasCanceled()
    {
        return m_wasCanceled;
    }

    /**
     * Get the notes built by the dialog
     * 
     * @return The notes built in the dialog
     */
    public Collection getNotes()
    {
        return m_notes;
    }
}
