/*
 * Command factory for assigning queues to a single pulse note. It opens the queue assignment
 * dialog for that note and row, and on a completed result it builds a command that updates that
 * row in the notes dialog's table. Note, row, notes dialog and cache are fixed at construction, so
 * each factory serves one row. It is enabled by the same notes permission check as the notes
 * factory.
 */
package com.obritix.web.fs.swing.pulse.commands;

import com.obritix.ejb.bbm.pulse.model.PulseNoteBO;
import com.obritix.web.core.swing.commands.AbstractDialogCommandFactory;
import com.obritix.web.core.swing.commands.CommandDialogReturn;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.undo.AppletUndoableEdit;
import com.obritix.web.fs.swing.pulse.PulseMainController;
import com.obritix.web.fs.swing.pulse.data.PulseDataCache;
import com.obritix.web.fs.swing.pulse.dialogs.ViewNotesDialog;
import com.obritix.web.fs.swing.pulse.dialogs.ViewNotesQueueAssignmentDialog;
import com.obritix.web.fs.swing.pulse.dialogs.ViewNotesQueueAssignmentDialogReturn;

public class ViewNotesQueueAssignmentCommandFactory extends AbstractDialogCommandFactory {

    protected PulseMainController                           m_controller;
    protected PulseDataCache                                m_cache;
    protected ViewNotesDialog                               m_viewNotesDialog;
    protected PulseNoteBO                                   m_note;
    /**
     * Row index passed both to the dialog and to the generated command; the command ignores
     * negative values.
     */
    protected int                                           m_row;

    public ViewNotesQueueAssignmentCommandFactory( FormManager formManager, PulseMainController controller, PulseDataCache cache, ViewNotesDialog dialog, PulseNoteBO note, int row ) {
        super( formManager );
        m_controller  = controller;
        m_cache       = cache;
        m_viewNotesDialog = dialog;
        m_note        = note;
        m_row         = row;
    }

    public AppletUndoableEdit generateUndoableEdit( CommandDialogReturn dialogReturn )  {
        return new ViewNotesQueueAssignmentCommand( m_controller, m_viewNotesDialog, ( ViewNotesQueueAssignmentDialogReturn )dialogReturn, m_row );
    }

    /**
     * A null or canceled dialog result yields null instead of a command.
     */
    public AppletUndoableEdit generateCommand( ) {
        CommandDialogReturn dialogReturn    = showDialog( );
        if( dialogReturn != null && !dialogReturn.wasCanceled( ) ) {
            return generateUndoableEdit( dialogReturn );
        }
        return null;
    }

    protected CommandDialogReturn showDialog( )  {
        return ViewNotesQueueAssignmentDialog.getViewNotesQueueAssignmentDialog( m_formManager, m_cache, m_note, m_row );
    }

    public boolean isCommandEnabled( ) {
        return m_controller.canViewEditPulseNotes( );
    }
}
