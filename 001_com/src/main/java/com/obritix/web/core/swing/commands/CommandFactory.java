package com.obritix.web.core.swing.commands;

import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.undo.AppletUndoableEdit;

/**
 * Interface for creating AppletUndoableEdit's to be processed 
 * by the form's undo/redo stack. 
 */
public interface CommandFactory 
{
    /**
     * @return the target FormManager 
     */
    public FormManager getFormManager();
    
    /**
     * Generates the AppletUndoableEdit to be processed by the form's undo/redo stack.
     * @return the generated AppletUndoableEdit
     */
    public AppletUndoableEdit generateCommand();
    
    /**
     * Adds a listener for listening to the state of the command.
     * @param l listener
     */
    public void addCommandStateListener(CommandStateListener l);
    
    /**
     * Removes a listener for listening to the state of the command.
     * @param l listener
     */
    public void removeCommandStateListener(CommandStateListener l);
    
    /**
     * @return true if the command should be available for the current selection, false otherwise
     */
    public boolean isCommandEnabled();
}
