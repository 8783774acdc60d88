/*
 * Undoable command that, once the queue assignment dialog is confirmed, writes the full set of
 * assigned queues into one row of the notes dialog's table. It carries the notes dialog, the
 * dialog result and the target row given when it was built, and it reports success whether or not
 * anything was written.
 */
package com.obritix.web.fs.swing.pulse.commands;

import com.obritix.web.core.swing.undo.AppletUndoableEdit;
import com.obritix.web.fs.swing.pulse.PulseMainController;
import com.obritix.web.fs.swing.pulse.dialogs.ViewNotesDialog;
import com.obritix.web.fs.swing.pulse.dialogs.ViewNotesQueueAssignmentDialogReturn;

public class ViewNotesQueueAssignmentCommand extends AppletUndoableEdit {

    private PulseMainController                      m_controller;
    private ViewNotesDialog                          m_viewNotesDialog;
    private ViewNotesQueueAssignmentDialogReturn     m_dialogReturn;
    /**
     * Target table row; any negative value suppresses the write, so a row of -1 makes the command
     * a no-op.
     */
    private int                                      m_row;

    public ViewNotesQueueAssignmentCommand( PulseMainController controller, ViewNotesDialog dialog, ViewNotesQueueAssignmentDialogReturn dialogReturn, int row ) {
        m_controller    = controller;
        m_viewNotesDialog    = dialog;
        m_dialogReturn  = dialogReturn;
        m_row           = -1;
        m_row           = row;
    }

    public String getPresentationName( ) {
        return m_controller.getLocalizer( ).i18n( "com.obritix.web.fs.l10n.PulseBundle", "NOTES_VIEW_EDIT_NOTES_TITLE" );
    }

    public boolean execute( ) {
        // command 0 means the dialog was confirmed; column 4 holds the assigned queues
        if( m_dialogReturn.getCommand( ) == 0 ) {
           if( m_row >= 0 )  m_viewNotesDialog.getTableModel( ).setValueAt( m_dialogReturn.getAllAssginedQueues( ), m_row, 4 );
        }
        return true;
    }//END of execute

    public void finishUp() {
        //by default does nothing.
    }
}
