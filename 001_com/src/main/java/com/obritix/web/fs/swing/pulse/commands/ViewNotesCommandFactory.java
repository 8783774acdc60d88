/*
 * Command factory that opens the view/edit notes dialog over the form manager, turns a completed
 * result into a ViewNotesCommand, and is enabled only when the controller permits viewing or
 * editing pulse notes. The controller and data cache given at construction are handed to the
 * dialog, and the controller also goes to each generated command.
 */
package com.obritix.web.fs.swing.pulse.commands;

import com.obritix.web.core.swing.commands.AbstractDialogCommandFactory;
import com.obritix.web.core.swing.commands.CommandDialogReturn;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.undo.AppletUndoableEdit;
import com.obritix.web.fs.swing.pulse.PulseMainController;
import com.obritix.web.fs.swing.pulse.data.PulseDataCache;
import com.obritix.web.fs.swing.pulse.dialogs.ViewNotesDialog;
import com.obritix.web.fs.swing.pulse.dialogs.ViewNotesDialogReturn;

public class ViewNotesCommandFactory extends AbstractDialogCommandFactory {

    protected PulseMainController m_controller;
    protected PulseDataCache      m_cache;
    protected boolean             m_historyView;

    public ViewNotesCommandFactory( FormManager formManager, PulseMainController controller, PulseDataCache cache ) {
        super( formManager );
        m_controller  = controller;
        m_cache       = cache;
    }

    public AppletUndoableEdit generateUndoableEdit( CommandDialogReturn dialogReturn )  {
        return new ViewNotesCommand( m_controller, ( ViewNotesDialogReturn )dialogReturn );
    }

    protected CommandDialogReturn showDialog( )  {
        return ViewNotesDialog.getViewNotesDialog( m_formManager, m_controller, m_cache, true );
    }

    /**
     * Shows the dialog first; a null or canceled result yields null, so callers must expect null,
     * and only a completed result becomes a command.
     */
    public AppletUndoableEdit generateCommand( ) {
        CommandDialogReturn dialogReturn    = showDialog( );
        if( dialogReturn != null && !dialogReturn.wasCanceled( ) ) {
            return this.generateUndoableEdit( dialogReturn );
        }
        return null;
    }

    public boolean isCommandEnabled( ) {
        return m_controller.canViewEditPulseNotes( );
    }
}
