package com.obritix.web.fs.swing.pulse.dialogs;

import com.obritix.web.core.swing.commands.CommandDialogReturn;

/**
 * This is the return for the ExportDialog.  An ExportDialog object
 * is sent along with it, in order to access user choices.
 */
public class ExportDialogReturn implements CommandDialogReturn {

    /**
     * This is set only by the constructors and never changes afterwards.
     */
    private boolean m_wasCanceled;

    /** Contains user chosen input. */
    private ExportDialog m_exportDialog;

    /**
     * Standard constructor for a canceled dialog.
     */
    public ExportDialogReturn() {
        m_wasCanceled = true;
    }

    /**
     * Constructor for a successful dialog.
     *
     * @param exportDialog
     *        The ExportDialog that was just answered.
     */
    public ExportDialogReturn( final ExportDialog exportDialog ) {
        m_wasCanceled = false;
        // The dialog is kept whole so its getters can still be read after it is closed.
        m_exportDialog = exportDialog;
    }

    /*
     * @see com.obritix.web.core.swing.commands.CommandDialogReturn#wasCanceled()
     */
    public boolean wasCanceled() {
        return m_wasCanceled;
    }

    public ExportDialog getExportDialog() {
        return m_exportDialog;
    }
}
