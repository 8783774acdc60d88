package com.obritix.web.fs.swing.pulse.data;

import com.obritix.common.datatypes.ID;

/**
 * Interface to be implemented by components wanting to listen to engine events.
 */
public interface EngineListener {
    final int TYPE_SCHEDULEENGINE = 0;
    final int TYPE_RECALC = 1;
    
    /**
     * Called with one of the TYPE_ constants above to say which engine finished, together with the
     * session it ran for.
     */
    void engineFinished(int engine, ID sessionId);
}
