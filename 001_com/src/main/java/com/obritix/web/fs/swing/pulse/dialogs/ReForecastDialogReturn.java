package com.obritix.web.fs.swing.pulse.dialogs;

import com.obritix.web.core.swing.commands.CommandDialogReturn;

import java.util.HashMap;

/**
 * FS RE-FORECAST DIALOG RETURN CLASS
 *
 * Implementation of CommandDialogReturn which returns the queue cube map
 * from the ReForecastDialog.
 *
 */
public class ReForecastDialogReturn implements CommandDialogReturn {
    /**
     * A cancelled instance keeps a null cube map and description, and launchDE is false.
     */
    private boolean     m_wasCanceled;
    private HashMap     m_cubeMap;
    private String      m_description;
    private boolean     m_launchDE;

    /**
     * Constructor for the case that the user cancels the dialog.
     */
    public ReForecastDialogReturn() {
        m_wasCanceled = true;
    }

    /**
     * Constructor 
     */
    public ReForecastDialogReturn(HashMap cubeMap, String description, boolean launchDE) {
        m_wasCanceled = false;
        // The dialog's map is handed on directly, keyed by queue ID, with the trended cube for
        // each queue.
        m_cubeMap     = cubeMap;
        m_description = description;
        m_launchDE    = launchDE;
    }

    /**
     * Returns whether the user cancelled.
     */
    @Override
    public boolean wasCanceled()
    {
        return m_wasCanceled;
    }

    /**
     * @return a cube map
     */
    public HashMap getCubeMap() {
        return m_cubeMap;
    }

    /**
     * @return description
     */
    public String getDescription() {
        return m_description;
    }

    /**
     * @return whether to launch DE or not
     */
    public boolean launchDE(){
        return m_launchDE;
    }
}
