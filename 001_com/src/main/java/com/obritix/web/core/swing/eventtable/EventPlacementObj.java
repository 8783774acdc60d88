/*
 * Pairs a fixed event object with a mutable start and end interval, and reads and writes both
 * interval fields only under a private lock. The constructor and clear widen an end at or before
 * the start to start plus one. setStartEndIntervals does the same unless it is asked to allow an
 * empty range.
 */
package com.obritix.web.core.swing.eventtable;

import com.calbeno.common.concurrent.GuardedBy;

/**
 * Holds an event object together with the interval range it occupies.
 */
public class EventPlacementObj {
    final private Object m_obj;
    
    final private Object m_intervalLock = new Object();
    
	@GuardedBy("m_intervalLock") private int m_startInterval;
	@GuardedBy("m_intervalLock") private int m_endInterval;

       
	public EventPlacementObj(Object obj, int startInterval, int endInterval) {
	    m_obj           = obj;
	    m_startInterval = startInterval;
		m_endInterval   = endInterval;
		if (m_endInterval <= m_startInterval) {
		    m_endInterval = m_startInterval + 1; // at least one interval long
		}
	}
    
    public void clear(int startInterval, int endInterval) {
        synchronized (m_intervalLock) {
            m_startInterval = startInterval;
            m_endInterval   = endInterval;
            if (m_endInterval <= m_startInterval) {
                m_endInterval = m_startInterval + 1; // at least one interval long
            }
        }
	}

	public void setStartEndIntervals(
	    int startInterval, 
	    int endInterval, 
	    boolean doNotAdjustEquals)
	{
	    synchronized (m_intervalLock) {
	        m_startInterval = startInterval;
	        m_endInterval = endInterval;
	        // An end before the start is first clamped to the start: 5 and 3 become 5 and 5, then
	        // 5 and 6 when empty ranges are not allowed.
	        if (m_endInterval < m_startInterval) {
	            m_endInterval = m_startInterval;
	        }
	        if (doNotAdjustEquals == false && m_endInterval == m_startInterval) {
	            m_endInterval = m_startInterval + 1; // empty range grows to one interval unless told not to
	        }
	    }
	}
  
	public Object getObject() {
		return this.m_obj;
	}

	public int getStartInterval() {
	 	synchronized (m_intervalLock) {
			return m_startInterval;
	 	}
	}
	
	public int getEndInterval() {
		synchronized (m_intervalLock) {
			return m_endInterval;
		}
	}

}
