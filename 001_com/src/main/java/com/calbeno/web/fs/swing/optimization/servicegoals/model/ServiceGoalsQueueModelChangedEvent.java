/*
 * An event carrying the notifying model as its source plus a change reason; listeners check
 * getReason, as the multi-queue model does to drop its cached cube.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.model;

import java.util.EventObject;

public class ServiceGoalsQueueModelChangedEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private ServiceGoalsQueueModelChangeReason m_reason;

    public ServiceGoalsQueueModelChangedEvent(Object source, ServiceGoalsQueueModelChangeReason reason) {
        super(source);
        m_reason = reason;
    }

    public ServiceGoalsQueueModelChangeReason getReason() {
        return m_reason;
    }
}
