/*
 * Keeps the set of activity IDs used by the events visible in a calendar view, and tells listeners
 * when that set changes. A single background task starts on a cached thread pool when the model is
 * built. It waits on a gate until checkLegendAttributes, resetLegend or a read of a legend not yet
 * computed opens it, then rescans the cache's events. Readers get an ID-to-Activity map built from
 * the last computed set, or an empty map while none exists. One lock guards the set for reads,
 * resets and refreshes, and listeners are called on the background thread after that lock is
 * released.
 */
package com.obritix.web.fs.swing.calendar.cache;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.web.fs.swing.calendar.NamedThreadFactory;
import com.obritix.web.fs.swing.calendar.ThreadGate;
import com.calbeno.common.concurrent.GuardedBy;
import com.calbeno.web.core.swing.applet.IDisposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.event.EventListenerList;

public class LegendModel implements IDisposable
{
	private final CalendarViewCache		m_cache;
	private final LegendCheckerTask		m_legendCheckerTask;
	/**
	 * Cancelled with interruption by dispose, which is what ends the checker loop.
	 */
	private final Future<?>				m_legendCheckerFuture;
	private final EventListenerList 	listenerList 		= new EventListenerList();
	private final ExecutorService		m_threadPool		= Executors.newCachedThreadPool(new NamedThreadFactory("LegendModel"));
	
	public LegendModel(CalendarViewCache cache)
	{
		m_cache = cache;
		m_legendCheckerTask = new LegendCheckerTask();
		// The task lives as long as the model but does no work until the gate is first opened.
		m_legendCheckerFuture = m_threadPool.submit(m_legendCheckerTask);
	}

	public void dispose()
	{
		// cancel(true) interrupts the checker thread, and the InterruptedException it then gets in
		// run breaks its loop.
		m_legendCheckerFuture.cancel(true);
	}
	
	public void addLegendListener(LegendListener listener)
	{
		listenerList.add(LegendListener.class, listener);
	}

	public void removeLegendListener(LegendListener listener)
	{
		listenerList.remove(LegendListener.class, listener);
	}
	
    /**
     * Reached only from the checker thread after a changed set has been stored, so listeners run
     * on the background pool thread.
     */
    private void fireLegendChanged()
    {
        EventListener[] listeners = listenerList.getListeners(LegendListener.class);
        for (int i = 0; i < listeners.length; i++)
            ((LegendListener) listeners[i]).legendChanged();
    }
    
    public void checkLegendAttributes()
    {
    	m_legendCheckerTask.requestLegendRecalculation();
    }

    public Map<ID,Activity> getEventAttributesForLegend()
    {
    	return m_legendCheckerTask.getEventAttributesForLegend();
    }

    public void resetLegend()
    {
    	m_legendCheckerTask.resetLegend();
    }
    
	private class LegendCheckerTask implements Runnable
	{
		private final ThreadGate 									m_legendCheckThreadGate = new ThreadGate();
		private final Object										m_legendAttributeIDsLock = new Object();
		/**
		 * Null until the first refresh and again after resetLegend, and readers take null to mean
		 * the set is not computed yet. Each refresh replaces the reference with a new set instead
		 * of editing the old one.
		 */
		@GuardedBy("m_legendAttributeIDsLock")
		private Set<ID>												m_legendAttributeIDs = null; 	
		
		public void requestLegendRecalculation()
		{
			m_legendCheckThreadGate.open();
		}
		
		public void run()
		{
			while (true)
			{
				try
				{
					m_legendCheckThreadGate.await();
					// The gate is closed right after waking and before the scan, so an open() made
					// during the scan is not undone by this pass.
					m_legendCheckThreadGate.close();
					refreshLegendAttributes();
				}
				catch (InterruptedException e)
				{
					break; 
				}
			}
		}

	    public void resetLegend()
	    {
	    	synchronized(m_legendAttributeIDsLock)
	    	{
	    		m_legendAttributeIDs = null;
	    	}
	    	// The set is now null, and a null set never counts as up to date, so the refresh this
	    	// requests always stores a new set and notifies listeners.
	    	requestLegendRecalculation();
	    }
	    
	    public Map<ID,Activity> getEventAttributesForLegend()
	    {
	    	Set<ID> attributeIDsCopy; 
	    	synchronized(m_legendAttributeIDsLock)
	    	{
	    		// With no set yet, this asks for a scan and answers empty for now. The refresh
	    		// that follows always fires legendChanged, so callers can read again then.
	    		if(m_legendAttributeIDs == null)
	    		{
	    			requestLegendRecalculation(); 
	    			return Collections.emptyMap(); 
	    		}
	    		
	    		// The set is copied under the lock so the activity lookups below run without
	    		// holding it.
	    		attributeIDsCopy = new HashSet<ID>(m_legendAttributeIDs);
	    	}
	    	
	        Map<ID,Activity> allLegendEventAttributes = new HashMap<ID,Activity>();
	        for (ID nextActivityID : attributeIDsCopy)
	        {
	        	allLegendEventAttributes.put(nextActivityID, m_cache.getActivity(nextActivityID));
	        }
	        return allLegendEventAttributes;
	    }
	    
		private void refreshLegendAttributes()
		{
			Set<ID> newEventAttributeIDs = getAllEventAttributeIDsUsed();
			boolean legendAttributeIDsUpToDate = false;
			synchronized(m_legendAttributeIDsLock)
			{
				// Equal size plus containsAll means the sets are equal. For example, old {A,B} and
				// new {A,C} have the same size but fail containsAll, so the new set is stored and
				// listeners fire. Old {A,B} and new {B,A} keep the old set and fire nothing.
				if(m_legendAttributeIDs != null && m_legendAttributeIDs.size() == newEventAttributeIDs.size())
				{
					legendAttributeIDsUpToDate = m_legendAttributeIDs.containsAll(newEventAttributeIDs); 
				}
			
				if(!legendAttributeIDsUpToDate)
				{
					m_legendAttributeIDs = newEventAttributeIDs; 
				}
			}
			
			// Listeners are notified outside the lock, using the flag computed inside it.
			if(!legendAttributeIDsUpToDate)
			{
				fireLegendChanged();
			}
		}
		
	    private Set<ID> getAllEventAttributeIDsUsed()
	    {
	        Set<ID> setAttributeIDs = new HashSet<ID>();
	        Collection<Collection<Event>> events = m_cache.getEventModel().getAllUnfilteredEvents();
	        Iterator<Collection<Event>> itEventCollections = events.iterator();
	        
	        Collection<ShiftEventAssignment> shiftEventAssignments;
	        ArrayList<ID> attendees = null;
	        
	        while(itEventCollections.hasNext())
	        {
	            Collection<Event> nextCollection = itEventCollections.next();
	            if(nextCollection != null)
	            {
		            Iterator<Event> itEvents = nextCollection.iterator();
		            while(itEvents.hasNext())
		            {
		                Event nextEvent = itEvents.next();
	
		                attendees = new ArrayList<ID>(nextEvent.getWorkResourceIDs());
		                attendees.retainAll(m_cache.getAllUnsortedEmployeeIDs());
		
		                // An event counts only if at least one of its work resources is an
		                // employee the cache knows, and it overlaps the viewing window with both
		                // ends inclusive. An event ending exactly at the view start, or starting
		                // exactly at the view end, is kept.
		                if(!attendees.isEmpty() && !nextEvent.getStartTime().after(m_cache.getViewingEndDate()) 
		                	&& !nextEvent.getEndTime().before(m_cache.getViewingStartDate()))
		                {
		                    setAttributeIDs.add(nextEvent.getActivityID());
		                    
		                    // A shift also adds the activity IDs of its child assignments, besides
		                    // its own activity ID.
		                    if(nextEvent instanceof ShiftAssignment)
		                    {
		                    	shiftEventAssignments = nextEvent.getChildren();
		                    	Iterator<ShiftEventAssignment> itSEAs = shiftEventAssignments.iterator();
		                    	while(itSEAs.hasNext())
		                    	{
		                    		ShiftEventAssignment nextSEA = itSEAs.next();
		                    		setAttributeIDs.add(nextSEA.getActivityID());
		                    	}
		                    }
		                }
		            }
	            }
	        }
	        return setAttributeIDs;
	    }		
	}
}
