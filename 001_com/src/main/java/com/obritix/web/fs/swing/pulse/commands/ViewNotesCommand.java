/*
 * Undoable command that carries the result of the notes dialog. When executed, it passes the
 * edited notes to the pulse controller for saving, but only if the dialog was confirmed. Its
 * display name reuses the notes dialog title from the pulse bundle.
 */
package com.obritix.web.fs.swing.pulse.commands;

import com.obritix.web.core.swing.undo.AppletUndoableEdit;
import com.obritix.web.fs.swing.pulse.PulseMainController;
import com.obritix.web.fs.swing.pulse.dialogs.ViewNotesDialogReturn;

public class ViewNotesCommand extends AppletUndoableEdit {

    private ViewNotesDialogReturn   m_dialogReturn;
    private PulseMainController     m_controller;

    public ViewNotesCommand( PulseMainController controller, ViewNotesDialogReturn dialogReturn ) {
        m_controller    = controller;
        m_dialogReturn  = dialogReturn;
    }

    public String getPresentationName( ) {
        return m_controller.getLocalizer( ).i18n( "com.obritix.web.fs.l10n.PulseBundle", "NOTES_VIEW_EDIT_NOTES_TITLE" );
    }

    public boolean execute( ) {
        // command 0 means the dialog was confirmed
        if( m_dialogReturn.getCommand( ) == 0 ) {
            m_controller.savePulseNotes( m_dialogReturn.getNotes( ) );
        }
        // Reports success even when nothing was saved.
        return true;
    }//END of execute

    public void finishUp() {
        //by default does nothing.
    }
}
