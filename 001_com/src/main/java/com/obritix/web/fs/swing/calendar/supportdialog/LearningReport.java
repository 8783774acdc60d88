/*
 * Holds one learning assignment for one work resource, as shown in a calendar support dialog, and
 * works out how much of its length is already scheduled and whether it needs attention. Callers
 * fill the plain fields through setters and register the master IDs of its floating events with
 * AddEventMasterID. They then call Initialize with the calendar event lists. Initialize reads the
 * scheduling period from the shared CalendarViewCache and fills the scheduled totals, the
 * remaining time and the attention code that the getters and display getters return.
 * getLearningAssignment writes the edited weekly time and session length back into the wrapped
 * assignment before returning it.
 */
package com.obritix.web.fs.swing.calendar.supportdialog;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.elearning.model.LearningAssignmentInt;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class LearningReport
{
	// Status values
    public static final int LBAS_ASSIGNED          =  0;
	public static final int LBAS_INPROGRESS 	   = 30;
	public static final int	LBAS_BOOKMARKED		   = 32;
	public static final int LBAS_COMPLETED         = 64;
	public static final int	LBAS_DONE			   = 128;
    public static final int LBAS_PASSED            = 96;
    public static final int LBAS_FAILED            = 112;
	public static final int LBAS_DELETED 		   = -2;
    public static final int LBAS_UNDERADJUSTMENT   = 84;
	public static final int LBAS_DISALLOWED 	   = -1;

    // Attention values
    public static final int LBNA_NONE   = 0;
    public static final int LBNA_CREATE = 1;
    public static final int LBNA_DELETE = 2;

	private ID m_id;
	private ID m_workResourceID;
	private ID m_lessonID;
	private ID m_CoachingWorkResourceID;
	private String m_lessonName;
	private int m_status;
	private Date m_statusDate;
	private Date m_available;
	private Date m_due;
	private int m_priority;
	private int m_length;
	private int m_maximumSessionLength;
	private int m_timeToScheduleThisWeek;
	/**
	 * Wrapped assignment that getLearningAssignment refreshes from m_timeToScheduleThisWeek and
	 * m_maximumSessionLength before handing it out.
	 */
	private LearningAssignmentInt m_learningAssignment;
    
    /**
     * Master IDs of this assignment's floating events; Initialize matches them against each
     * calendar event's parent ID.
     */
    private ArrayList<ID> m_floatingIDs;
    private CalendarViewCache m_cache;
    
    /**
     * Running totals filled by Initialize; they start at zero and Initialize adds to them without
     * resetting, so a second call adds onto the first.
     */
    private int m_nAlreadyScheduledTotal = 0;
    private int m_nScheduledThisWeek   = 0;
    private int m_nTotalTimeRemaining  = 0; 
    
    /**
     * Attention code set by the switch at the end of Initialize; it stays 0 until Initialize runs.
     */
    private int m_Attention;

    /**
     * The cache must be non-null before Initialize, which reads the event model and the scheduling
     * period from it.
     */
    protected LearningReport( CalendarViewCache cache )
    {
        m_cache = cache;
        m_floatingIDs = new ArrayList<>();
    }

    private boolean isCoaching = false;
    public boolean isCoaching()
    {
        return isCoaching;
    }

    public void setCoaching( boolean bValue )
    {
        isCoaching = bValue;
    }
    
    public ArrayList<ID> getFloatingEventIDs()
    {
        return m_floatingIDs;
    }
    
    public void AddEventMasterID(ID id)
    {
        m_floatingIDs.add( id );
    }
	
    public void removeEventMasterID(ID id)
    {
        m_floatingIDs.remove(id);
    }
	
	public ID getWorkResourceID()
	{
		return m_workResourceID;
	}
	
	public ID getCoachingWorkResourceID()
	{
		return m_CoachingWorkResourceID;
	}
    
    public int getNeedsAttention()
    {
        return m_Attention;
    }
	
	public ID getLessonID()
	{
		return m_lessonID;
	}
	
	public String getLessonName()
	{
		return m_lessonName;
	}
	
	public int getStatus()
	{
		return m_status;
	}
	
	public Date getStatusDate()
	{
		return m_statusDate;
	}
	
	public Date getAvailableDate()
	{
		return m_available;
	}

	public Date getDueDate()
	{
		return m_due;
	}
	
	public int getPriority()
	{
		return m_priority;
	}
	
	public int getLength()
	{
		return m_length;
	}

    /**
     * Falls back to the remaining time when no positive session limit is set; for example, a
     * maximum of 0 with 90 remaining shows 90.
     */
    public int getMaximumSessionLengthForDisplay()
    {
        int ret = m_maximumSessionLength;
        if( ret <= 0 )
            ret = m_nTotalTimeRemaining;
        
        return ret;
    }   
	
	public int getMaximumSessionLength()
	{
		return m_maximumSessionLength;
	}
	
    /**
     * Caps the weekly time at the remaining time, then falls back to the remaining time when the
     * result is zero or less; for example, weekly 45 with 30 remaining shows 30, and weekly 0 also
     * shows 30.
     */
    public int getTimeToScheduleThisWeekForDisplay()
    {
        int ret = m_timeToScheduleThisWeek > m_nTotalTimeRemaining ? m_nTotalTimeRemaining : m_timeToScheduleThisWeek;
        if( ret <= 0 )
            ret = m_nTotalTimeRemaining;
        
        return ret;
    }   
    
	public int getTimeToScheduleThisWeek()
	{
		return m_timeToScheduleThisWeek;
	}
    
    public int getScheduledTotal()
    {
        return m_nAlreadyScheduledTotal;
    }
    
    public int getScheduledThisWeek()
    {
        return m_nScheduledThisWeek;
    }
    
    public int getTotalTimeRemaining()
    {
        return m_nTotalTimeRemaining;
    }
    
    public void setTimeToScheduleThisWeek(int val)
    {
        m_timeToScheduleThisWeek = val;
    }
    
    /**
     * Writes the same field as setMaximumSessionLength.
     */
    public void setMaxBreakLength(int val)
    {
        m_maximumSessionLength = val;
    }
    
    /**
     * Expects the work resource, length and status to be set and the floating IDs to be registered
     * first; each element of CalEventsForLessons must be an ArrayList of Event.
     */
    public void Initialize( Collection CalEventsForLessons )
    {
        Collection empCol = new ArrayList();
        empCol.add( m_workResourceID );
        Map eventMap = m_cache.getEventModel().getEvents( empCol );
        Collection events = (Collection)eventMap.get( m_workResourceID );
        
        // The period bounds decide what counts as this period, and the current time splits matched
        // events into past and future.
        SchedulingPeriod sp = m_cache.getSchedulingPeriod();
        Date dtNow          = new Date(); 
        Date startDate      = sp.getStartTime(); 
        Date endDate        = sp.getEndTime();  
        
        int nFutureTimeScheduled = 0;
        int nPastTimeScheduled   = 0;
        
         if ( m_floatingIDs != null && !m_floatingIDs.isEmpty() )
		{
			Event event = null;
			for ( Iterator<ID> i = m_floatingIDs.iterator(); i.hasNext();)
			{
                ID floatID = i.next();
                
                // Every list is scanned for each floating ID, and the break statements stop a list
                // at its first event with that parent ID, so at most one event per list and ID is
                // counted.
                for ( Iterator It = CalEventsForLessons.iterator(); It.hasNext(); )
                {                    
                    ArrayList events2 = (ArrayList)It.next();
                    int size = events2.size();
                    for ( int j = 0; j < size; j++ )
                    {
                        event = (Event)events2.get( j );  
                        ID id = event.getParentID();
                        if ( id  != null && id.equals( floatID ) )
                        {
                            m_nAlreadyScheduledTotal += event.getDuration();
                            
                            // The start is inclusive and the end exclusive: an event starting
                            // exactly at the period start counts, and one starting exactly at the
                            // end does not.
                            if ( (event.getStartTime().before( endDate )) &&  
                                    (event.getStartTime().after( startDate ) || 
                                    event.getStartTime().equals( startDate ) ) )
                            {
                                m_nScheduledThisWeek += event.getDuration();
                            }
                            
                            // Each matched event is counted as either past or future by its start
                            // time, never both.
                            if ( event.getStartTime().before( dtNow ) ) // past
                            {
                                nPastTimeScheduled += event.getDuration();
                                break;
                                
                            }
                            nFutureTimeScheduled += event.getDuration();
                            break;
                        }
                    }
                }
            }
         }
            
    
        // Remaining time goes negative when more is scheduled than the length; for example, length
        // 60 with 90 scheduled gives -30.
        m_nTotalTimeRemaining = m_length - m_nAlreadyScheduledTotal;      
        
        boolean bAllTimeAlreadyScheduled = m_nTotalTimeRemaining == 0;
        
        // True only when past events cover exactly the whole length; with length 0 and no past
        // time this is also true.
        boolean bAlreadyScheduledInPast = nPastTimeScheduled == m_length;
        boolean bNoTimeAlreadyScheduled = m_nTotalTimeRemaining == m_length;  
        
        // Calculate Needs Attention
        switch (m_status)
        {
            // Finished assignments get 2 only if some matched time starts at or after now.
            case LBAS_COMPLETED:
            case LBAS_DONE:
                
                // {Red if any events are after now}
                m_Attention = 0;
                if (nFutureTimeScheduled != 0) m_Attention = 2 ;               
                                
            break;
            
            // For example, length 60 with 30 in the past and 30 in the future gives 2. With all 60
            // in the past, or nothing matched at all, the result is 0.
            case LBAS_PASSED:
		    case LBAS_DELETED:
		    case LBAS_DISALLOWED:
                
                // flag if any time is scheduled, unless all of it lies in the past
                m_Attention = 2;
                if (bNoTimeAlreadyScheduled) m_Attention = 0;
                
                if( bAlreadyScheduledInPast )
                {
                    m_Attention = 0;
                }
                
            break;
            
        
            // Open assignments get 1 until the scheduled time equals the length exactly; length 60
            // with 30 scheduled gives 1, with 60 gives 0, and with 90 (remaining -30) gives 1
            // again.
            case LBAS_INPROGRESS:
		    case LBAS_BOOKMARKED:
		    case LBAS_ASSIGNED:
            case LBAS_UNDERADJUSTMENT:
            case LBAS_FAILED:
                
                // {green if scheduled time is equal to length } 
                m_Attention = 1;
                if (bAllTimeAlreadyScheduled) m_Attention = 0;
                
            break;
                        
            default:        
                m_Attention = 0;
        }          
    }
    
    /**
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // Lists the assignment fields on one bracketed line; the scheduled totals, attention code
        // and floating IDs are left out.
        StringBuffer buf = new StringBuffer();
        buf.append( "[ " );

        buf.append( " available=" );
        buf.append( m_available );

        buf.append( " due=" );
        buf.append( m_due );

        buf.append( " length=" );
        buf.append( m_length );

        buf.append( " lessonID=" );
        buf.append( m_lessonID );

        buf.append( " lessonName=" );
        buf.append( m_lessonName );

        buf.append( " maximumSessionLength=" );
        buf.append( m_maximumSessionLength );

        buf.append( " priority=" );
        buf.append( m_priority );

        buf.append( " status=" );
        buf.append( m_status );

        buf.append( " statusDate=" );
        buf.append( m_statusDate );

        buf.append( " timeToScheduleThisWeek=" );
        buf.append( m_timeToScheduleThisWeek );

        buf.append( " workResourceID=" );
        buf.append( m_workResourceID );

        buf.append( " ]" );

        return buf.toString();
    }

	public LearningAssignmentInt getLearningAssignment()
	{
		// Returns null when no assignment was set. Otherwise it first copies the current weekly
		// time and session length into the assignment, so edits made through this report's setters
		// reach it.
		if ( null != m_learningAssignment )
		{
			m_learningAssignment.setTimeToScheduleThisWeek( m_timeToScheduleThisWeek );
			m_learningAssignment.setMaximumSessionLength( m_maximumSessionLength );
			return m_learningAssignment;
		}

		return null;
	}

	/**
	 * @param learningAssignment the learningAssignment to set
	 */
	public void setLearningAssignment( LearningAssignmentInt learningAssignment )
	{
		m_learningAssignment = learningAssignment;
	}

	/**
	 * @param lessonName the lessonName to set
	 */
	public void setLessonName( String lessonName )
	{
		m_lessonName = lessonName;
	}
	
    /**
     * @return the m_id.
     */
    public ID getID()
    {
        return m_id;
    }

    /**
     * @param id The m_id to set.
     */
    public void setID( ID id )
    {
        m_id = id;
    }

	/**
	 * @param workResourceID the workResourceID to set
	 */
	public void setWorkResourceID( ID workResourceID )
	{
		m_workResourceID = workResourceID;
	}

	/**
	 * @param lessonID the lessonID to set
	 */
	public void setLessonID( ID lessonID )
	{
		m_lessonID = lessonID;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus( int status )
	{
		m_status = status;
	}

	/**
	 * @param statusDate the statusDate to set
	 */
	public void setStatusDate( Date statusDate )
	{
		m_statusDate = statusDate;
	}

	/**
	 * @param available the available to set
	 */
	public void setAvailableDate( Date available )
	{
		m_available = available;
	}

	/**
	 * @param dueDate the due date to set
	 */
	public void setDueDate( Date dueDate )
	{
		m_due = dueDate;
	}

	/**
	 * @param priority the priority to set
	 */
	public void setPriority( int priority )
	{
		m_priority = priority;
	}

	/**
	 * @param length the length to set
	 */
	public void setLength( int length )
	{
		m_length = length;
	}

	/**
	 * @param maximumSessionLength the maximumSessionLength to set
	 */
	public void setMaximumSessionLength( int maximumSessionLength )
	{
		m_maximumSessionLength = maximumSessionLength;
	}


	/**
	 *
	 * @param coachingWorkResourceID the coachingWorkResourceID to set
	 */
	public void setCoachingWorkResourceID( ID coachingWorkResourceID )
	{
		m_CoachingWorkResourceID = coachingWorkResourceID;
	}

}
