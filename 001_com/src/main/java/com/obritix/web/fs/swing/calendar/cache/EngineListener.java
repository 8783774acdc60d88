package com.obritix.web.fs.swing.calendar.cache;

import com.obritix.common.datatypes.ID;

/**
 * Notified when an engine run has finished.
 */
public interface EngineListener {
    // Flag identifies engine type.
    public static final int TYPE_SCHEDULEENGINE = 0;
    /**
     * Passed back unchanged to engineFinished so the listener knows which engine finished.
     */
    public static final int TYPE_RECALC = 1;

    /**
     * Called when the engine has finished for the scheduling period.
     *
     * @param type engine type
     * @param schedulingPeriodID period ID that was run
     */
    void engineFinished(int type, ID schedulingPeriodID);
}
