package com.obritix.web.fs.swing.pulse.dialogs;

import com.obritix.ejb.bbm.pulse.model.TrackingView;
import com.obritix.web.core.swing.commands.CommandDialogReturn;

/**
 * This class is used in the return of the edit dialog. It holds the returned view and the return code that specifies
 * which action did the user do. One can then know where to handle the data.
 *
 */
public class EditViewDialogReturn implements CommandDialogReturn
{
    /**
     * Tells the caller which action to run on the returned view.
     */
    public static final int COMMAND_SAVE = 0;
    public static final int COMMAND_DELETE = 1;

    private boolean m_wasCanceled;
    private int m_command;
    private TrackingView m_view;

    public EditViewDialogReturn(int command, TrackingView view)
    {
        m_command = command;
        m_view = view;
        m_wasCanceled = false;
    }

    /**
     * Creates a cancel result: the command stays 0, the same value as COMMAND_SAVE, and the view
     * is null.
     */
    public EditViewDialogReturn()
    {
        m_wasCanceled = true;
    }

    public TrackingView getView()
    {
        return m_view;
    }

    public int getCommand()
    {
        return m_command;
    }

    public boolean wasCanceled()
    {
        return m_wasCanceled;
    }

}
