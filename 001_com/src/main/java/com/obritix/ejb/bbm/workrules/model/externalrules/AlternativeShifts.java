/*
 * Raises conflicts for time worked beyond a maximum in a period, but only for an employee whose
 * paid scheduled time in that period lies within a configured range. initialize loads each work
 * resource's schedule events, over the requested range widened by a day on each side, into
 * m_hEmployeeImportedEvents. getWorkRuleConflicts reads that map, so initialize must run first.
 * The check accumulates approved event durations minus unpaid time and marks the stretch between
 * the maximum and the upper bound. isValid checks the four parameters; main builds a sample rule
 * and prints its validity and conflicts.
 */
package com.obritix.ejb.bbm.workrules.model.externalrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.CommonConflict;
import com.obritix.ejb.bbm.workrules.model.ExternalWorkRule;
import com.obritix.ejb.bbm.workrules.model.WorkRule;
import com.obritix.ejb.bbm.workrules.model.WorkRuleException;
import com.obritix.ejb.bbm.workrules.model.WorkRuleParameter;
import com.obritix.ejb.bbm.workrules.model.WorkRuleUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * Implements the requirement to not exceed # hours in # period, when the hours scheduled
 * by the employee fall into a range.
 */
public class AlternativeShifts implements ExternalWorkRule, Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * Maps a work resource ID to the collection of its imported schedule events. It is filled by
     * initialize and read by getWorkRuleConflicts, and stays null until initialize runs.
     */
    HashMap m_hEmployeeImportedEvents;
    
    public void initialize( LocalDate dtStartDate, LocalDate dtEndDate,
                                                 Collection pOrganizations,
                                                 Collection cWorkResourceIDs ) throws WorkRuleException
    {
        m_hEmployeeImportedEvents = new HashMap();
        ScheduleAccessManager pScheduleManager = null;
        try {
            // A failure to obtain the manager is printed and rethrown as WorkRuleException, which
            // leaves the map empty.
            pScheduleManager = WfmManagerFactory.getScheduleAccessManager();
        } catch (BbmEJBCreateException e) {
            e.printStackTrace();
            throw new WorkRuleException("Failed to get Schedule Manager");
        }
        // Get the schedule for the date range to calculate how many hours this person is working
        // in the specified range.
        
        // offset the dates by a day
        Date dtEarlyStart = new Date( dtStartDate.getTime().getTime() - 86400000L );
        // 86400000 ms is one day, so a range of the 11th to the 20th is fetched as the 10th to the
        // 21st.
        Date dtLateEnd = new Date( dtEndDate.getTime().getTime() + 86400000L );
        
        try {
            Collection cEvents = pScheduleManager.getEventsForWorkResources( cWorkResourceIDs, dtEarlyStart, dtLateEnd);
            if (cEvents != null) {
                Iterator eventIterator = cEvents.iterator();
                Iterator resourceIterator = cWorkResourceIDs.iterator();
                while ( resourceIterator.hasNext() ) {
                    // The i-th element of the returned collection becomes the i-th resource's
                    // entry, so both collections must iterate in matching order. If there are
                    // fewer elements than resource IDs, eventIterator.next() throws
                    // NoSuchElementException.
                    m_hEmployeeImportedEvents.put(resourceIterator.next(), eventIterator.next());
                }
            }
        } catch (BbmFinderException e1) {
            e1.printStackTrace();
            throw new WorkRuleException("Failed to get Schedules");
        } catch (RemoteException e1) {
            e1.printStackTrace();
            throw new WorkRuleException("Failed to get Schedules");
        }

    }
    
    public Collection getWorkRuleConflicts( Collection pWorkRuleParameters,
			                                int nPriority,
			                                Organization pOrganization,
			                                int eOverlap,
			                                Date dtStartDate,
			                                Date dtEndDate,
			                                Collection pEvents, 
			                                Collection pConflicts ) throws WorkRuleException
    {
    	LinkedList pNewConflicts = new LinkedList();
    	
    	//get the parameters
    	Iterator parameterIterator = pWorkRuleParameters.iterator();
    	
    	// The four parameters are read in order: maximum, upper bound, minimum scheduled and
    	// maximum scheduled. Each is given in hours, converted to minutes and truncated, so 7.5
    	// becomes 450.
    	int nMax = ( int ) ( ( ( WorkRuleParameter )
    	parameterIterator.next() ).getDoubleValue() * 60 );

        int nUpperBound = ( int ) ( ( ( WorkRuleParameter )
    	parameterIterator.next() ).getDoubleValue() * 60 );
    	
    	int nMinScheduled = ( int ) ( ( ( WorkRuleParameter )
    	parameterIterator.next() ).getDoubleValue() * 60 );

    	int nMaxScheduled = ( int ) ( ( ( WorkRuleParameter )
    	parameterIterator.next() ).getDoubleValue() * 60 );

    	//get the WorkResourc from an event
    	int nScheduledTime = 0;
    	Iterator eventIterator = pEvents.iterator();
    	ID idEmployee = null;
    	if ( eventIterator.hasNext() ) {
    		Event pEvent = (Event)eventIterator.next();
    		// The employee is taken from the first event's first work resource, and that one
    		// employee is used for the whole collection.
    		idEmployee = (pEvent.getWorkResourceIDs().iterator()).next();
    		
    		//based on the work resource and the set of events
    		//get the how many hr worker for the schedule range
    		Collection cImportedEvents = ((Collection)m_hEmployeeImportedEvents.get(idEmployee));

    		// An employee with no imported events produces no conflicts.
    		if (cImportedEvents == null) {
    			return pNewConflicts;
    		}
    		eventIterator = cImportedEvents.iterator();
    		while (eventIterator.hasNext()) {
			    Event pEvent1 = (Event)eventIterator.next();
			    // Only paid events whose overlay precedence is 1 count toward the scheduled total,
			    // and only when they fall in the rule period under the given overlap mode.
			    if ( pEvent1.getPaid() && (pEvent1.getOverlayPrecedence() == 1) ) {
                    if (WorkRuleUtil.isInPeriod(pEvent1.getStartTime(), pEvent1.getEndTime(), dtStartDate, dtEndDate, eOverlap)) {
                        nScheduledTime += pEvent1.getDuration();
                    }
			    }
    		}
    		// Both ends of the range are inclusive: with a minimum of 0 and a maximum of 480, a
    		// total of 480 continues to the check, while 481 returns no conflicts.
    		if ((nScheduledTime < nMinScheduled) || (nScheduledTime > nMaxScheduled)) {
    			return pNewConflicts;
    		}
		}
    	else {
    		// An empty event collection yields an empty result.
    		return pNewConflicts;
    	}
    	// nOldCount holds the running total before the current event and nTotalCount the total
    	// after it. For an event outside the period or not approved, nTotalCount keeps its
    	// previous value, so the running total is unchanged.
    	int nOldCount = 0;
    	int nTotalCount = 0;
    	eventIterator = pEvents.iterator();
    	while ( eventIterator.hasNext() )
    	{
    		Event pEvent1 = ( Event ) eventIterator.next();
    		// The loop stops once the running total has passed the upper bound.
    		if (nOldCount > nUpperBound) break;
    		
    		if ( WorkRuleUtil.isInPeriodAndApproved( pEvent1,
    		                                         dtStartDate,
    		                                         dtEndDate,
    		                                         eOverlap ) )
    		{
    		    //	adjust the duration by the amount of unpaid time in the event
                int nDuration = pEvent1.getDuration() -
                                WorkRuleUtil.GetUnpaidDuration( pEvent1,
                                                                pConflicts,
                                                                nPriority );
        		nTotalCount = nOldCount + nDuration;
        		if (nTotalCount > nMax) {	    	
        			// The excess starts at the maximum, or at the previous total if that is
        			// already past the maximum.
        			int nExceptionStart = nMax;
        			if (nOldCount > nMax) nExceptionStart = nOldCount;
        			int nExceptionEnd = nTotalCount;
        			int nExceptionOffset = 0;
        			// Time beyond the upper bound is excluded. The offset is the number of minutes
        			// at the end of the event that lie past the bound.
        			if (nTotalCount > nUpperBound) {
        				nExceptionOffset = nExceptionEnd - nUpperBound;
        				nExceptionEnd = nUpperBound;
        			}
        			int nExceptionDuration = nExceptionEnd - nExceptionStart;
        			// The window is measured back from the event's end. With a maximum of 480, an
        			// upper bound of 600, a previous total of 420 and a duration of 240, the total
        			// is 660 and the excess starts at 480. The end is capped at 600, leaving an
        			// offset of 60 and a duration of 120, so the window runs from 180 to 60
        			// minutes before the event ends.
        			Date dtViolationStart = new Date(
        					pEvent1.getEndTime().getTime() -
        							(nExceptionDuration + nExceptionOffset)
        					* 60 * 1000 );
        			Date dtViolationEnd = new Date(
        					pEvent1.getEndTime().getTime() -
        							nExceptionOffset *
        							60 * 1000 );
        			// The violation window is passed to WorkRuleUtil.SplitConflicts along with the
        			// existing conflicts and the priority, and everything it returns is added.
        			Collection pSplitConflicts = WorkRuleUtil.SplitConflicts( pEvent1,
                                pConflicts,
                                nPriority,
                                dtViolationStart,
                                dtViolationEnd,
                                true );
        			pNewConflicts.addAll( pSplitConflicts );
        		}
    		}
    		nOldCount = nTotalCount;
    	}
    	
    	return pNewConflicts;
    }
    
    public int getLookBack(Collection pWorkRuleParameters)
    {
    	return 0;
    }
    
    public int getLookForward(Collection pWorkRuleParameters)
    {
    	return 0;
    }

	public boolean isValid( Collection pWorkRuleParameters,
                            int ePeriodType,
                            int nPeriodLength,
                            Locale locale,
                            StringBuffer sMessage ) throws WorkRuleException
    {
	    // A wrong parameter count throws instead of returning false.
	    if ( pWorkRuleParameters.size() != 4 ) {
	        throw new WorkRuleException( "Incorrect number of parameters" );
	    }
	    Iterator parameterIterator = pWorkRuleParameters.iterator();
    	
    	double dMax = ( ( WorkRuleParameter )
    	parameterIterator.next() ).getDoubleValue();

    	double dUpperBound = ( ( WorkRuleParameter )
    	parameterIterator.next() ).getDoubleValue();
    	
    	double dMinScheduled = ( ( WorkRuleParameter )
    	parameterIterator.next() ).getDoubleValue();

    	double dMaxScheduled = ( ( WorkRuleParameter )
    	parameterIterator.next() ).getDoubleValue();
    	
		int nPeriodDays = WorkRuleUtil.getPeriodInDays(ePeriodType,
                                                      nPeriodLength);
	    
		// The maximum cannot exceed 24 hours per day of the period, so a 7-day period allows at
		// most 168.
		if (dMax > nPeriodDays * 24.0) {
	    	Object[] aArgs = {new Double(dMax),new Integer(nPeriodDays)};
            sMessage.append( MessageFormat.format(
                                        "It is not possible to work more than {0} hours in {1} day period.",
                                        aArgs) );
            return false;		
	    }
	    // The upper bound must be strictly above the maximum, and the maximum scheduled must be
	    // strictly above the minimum scheduled; equal values fail.
	    if ( (dUpperBound <= dMax) || (dMaxScheduled <= dMinScheduled) ) {
            sMessage.append( "The 'more than' value must be greater than the 'fewer than' value.");
            return false;		    	
	    }
	    // Only negative values fail this check; zero passes.
	    if ( (dUpperBound < 0.0) || (dMax < 0.0) ||
	    		(dMaxScheduled < 0.0) || (dMinScheduled < 0.0) ) {
            sMessage.append( "All values must be greater than 0.");
            return false;		    	
	    }
	    return true;
    }

    /**
     * Builds an organization, a work resource and the parameter set 8, 99, 0 and 8 hours. It then
     * validates the rule, initializes it and asks it for conflicts over an empty event list,
     * printing each conflict and any exception to standard output.
     */
    public static void main(String[] args)
    {
        try {
            com.obritix.common.datatypes.ID idOrganization = new com.obritix.common.datatypes.ID(
		-3002);
            com.obritix.common.datatypes.ID idEarningType = new com.obritix.common.datatypes.ID(
		1);
            LocalDate dtStartDate = new LocalDate( 1910, 1, 1, 0, 0 );
            LocalDate dtEndDate = new LocalDate( 1960, 1, 1, 0, 0 );

            StringBuffer sMessage = new StringBuffer();
            ID idWorkResource = new ID(100);

            Organization pOrganization = new Organization();
            pOrganization.setID( idOrganization );
            pOrganization.setTimeZone( 
                                 TimeZone.getTimeZone( "PST" ) );

            Collection cOrganizations = new ArrayList();
            cOrganizations.add( pOrganization );

            Collection cWorkResources = new ArrayList();
            cWorkResources.add( idWorkResource );

            LocalDate dtStart = new LocalDate( 1950, 7, 11, 0, 0 );

            LocalDate dtEnd = new LocalDate( 1950, 7, 20, 0, 0 );

            ArrayList pEvents = new ArrayList();

            ArrayList pConflicts = new ArrayList();

            TreeSet pWorkRuleParameters5 = new TreeSet();
            pWorkRuleParameters5.add( new WorkRuleParameter( 0,
                                                             1,
                                                             8.0 ) );
            pWorkRuleParameters5.add( new WorkRuleParameter( 1,
                                                             1,
                                                             99.0 ) );
            pWorkRuleParameters5.add( new WorkRuleParameter( 2,
                                                             1,
                                                             0.0 ) );
            pWorkRuleParameters5.add( new WorkRuleParameter( 3,
                                                             1,
                                                             8.0 ) );
            WorkRule pWorkRule5 = new WorkRule(
		null,
		null,
		"holiday adjacent to sick",
		idOrganization,
		dtStartDate,
		dtEndDate,
		0,
		1,
		idEarningType,
		0.0,
		pWorkRuleParameters5,
		0 );
            // The rule is pointed at this class by its fully qualified name.
            pWorkRule5.setExternalFunction("com.obritix.ejb.bbm.workrules.model.externalrules.AlternativeShifts");
            System.out.println( "******Validity " +
                                pWorkRule5.isValid( sMessage ) +
                                " " +
                                sMessage );
            pWorkRule5.initialize( dtStart,
                                   dtEnd,
                                   cOrganizations,
                                   cWorkResources,
                                   0 );
            Collection pNewConflicts = pWorkRule5.getConflicts(
                                                   idWorkResource,
                                                   pOrganization,
                                                   dtStart,
                                                   dtEnd,
                                                   pEvents,
                                                   pConflicts );
            System.out.println( "**********Got exceptions" );
            Iterator conflictIterator = pNewConflicts.iterator();
            while ( conflictIterator.hasNext() ) {
                CommonConflict pException = ( CommonConflict )
                                      conflictIterator.next();
                System.out.println( "************************" +
                                    pException );
            }
        }
        catch ( Exception e ) {
            e.printStackTrace( System.out );
        }
    }
    
}
