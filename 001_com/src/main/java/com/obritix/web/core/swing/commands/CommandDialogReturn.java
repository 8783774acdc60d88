package com.obritix.web.core.swing.commands;

/**
 * Interface for adding all return information from a command-related dialog.
 * Should include interface methods for retrieving user selections from the
 * dialog (i.e., selected file name, etc).
 */
public interface CommandDialogReturn
{
    /**
     * @return true if the dialog was canceled.
     */
    public boolean wasCanceled();
  
}
