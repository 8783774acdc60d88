package com.obritix.web.fs.swing.calendar.supportdialog;

import com.obritix.web.fs.swing.calendar.commandfactory.CommandDialogReturn;

/**
 * What the class viewer returns when it is closed; the changes made in it were already applied
 * by its own commands, so only whether it was cancelled is kept.
 */
public class ClassViewerDialogReturn implements CommandDialogReturn
{
    private final boolean m_wasCanceled;

    /**
     * The viewer's entry points always pass false.
     */
    public ClassViewerDialogReturn(boolean wasCanceled)
    {
        m_wasCanceled = wasCanceled;
    }

    public boolean wasCanceled()
    {
        return m_wasCanceled;
    }
}
