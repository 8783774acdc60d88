package com.obritix.web.core.swing.commands;

import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.undo.AppletUndoableEdit;

/**
 * Convenience super class for creating commands that show a dialog when invoked.
 */
public abstract class AbstractDialogCommandFactory
    extends BaseCommandFactory
{
    /**
     * @param formManager the target FormManager
     */
    public AbstractDialogCommandFactory(FormManager formManager) {
        super(formManager);
    }

    /**
     * @see CommandFactory#generateCommand()
     */
    public AppletUndoableEdit generateCommand()
    {
        // A null return from showDialog is handled the same as a cancel.
        CommandDialogReturn dialogReturn = showDialog();
        if (dialogReturn == null || dialogReturn.wasCanceled()) {
            // Null tells the caller that no edit should be pushed onto the undo stack.
            return null;
        }
        return generateUndoableEdit(dialogReturn);
    }
    
    

    /**
     * Shows the dialog for this command.
     * @return the object that facilitates retrieving user selections and retrieving
     * the canceled status of the dialog.
     */
    protected abstract  CommandDialogReturn showDialog();
    
    /**
     * Generates the AppletUndoableEdit for creating the proper Command object.
     * @param dialogReturn the object that facilitates retrieving user selections and retrieving
     * the canceled status of the dialog.
     * @return the generated AppletUndoableEdit
     */
    protected abstract AppletUndoableEdit generateUndoableEdit(
        CommandDialogReturn dialogReturn);

}
