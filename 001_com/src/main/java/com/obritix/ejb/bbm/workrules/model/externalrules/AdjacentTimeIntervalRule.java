/*
 * Flags each unpaid time interval that sits directly next to an absent one among consecutive
 * time-record events, and cancels its duration with a conflict. getWorkRuleConflicts walks the
 * events in the order given and keeps a two-event window of the previous and current qualifying
 * events. When the window holds an absent and an unpaid activity in either order,
 * createConflictFromTimeInterval builds a conflict for the unpaid event, unless that event already
 * has a conflict in the old or new list. initialize does nothing, so no state carries between
 * calls; look-back and look-forward both return 3 and isValid accepts any parameters.
 */
package com.obritix.ejb.bbm.workrules.model.externalrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.timerecord.model.TimeInterval;
import com.obritix.ejb.bbm.timerecord.model.TimeRecord;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.CommonConflict;
import com.obritix.ejb.bbm.workrules.model.ExternalWorkRule;
import com.obritix.ejb.bbm.workrules.model.WorkRuleException;
import com.obritix.ejb.bbm.workrules.model.WorkRuleParameter;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

public class AdjacentTimeIntervalRule implements ExternalWorkRule, Serializable
{
    private static final long serialVersionUID = 1L;
    public void initialize( LocalDate dtStartDate, LocalDate dtEndDate,
    		                                                 Collection pOrganizations,
    		                                                 Collection cWorkResourceIDs ) throws WorkRuleException
    {
    }
    
    public Collection getWorkRuleConflicts( Collection pWorkRuleParameters,
                                            int nPriority,
                                            Organization pOrganization,
                                            int eOverlap,
                                            Date dtStartDate,
                                            Date dtEndDate,
                                            Collection pEvents, 
                                            Collection pOldConflicts ) throws WorkRuleException
    {
    	LinkedList pNewConflicts = new LinkedList();
    	Iterator parameterIterator = pWorkRuleParameters.iterator();
    	// Parameters are read by position: the first gives the absent activity ID and the second
    	// the unpaid activity ID. A collection with fewer than two elements makes next() throw
    	// NoSuchElementException.
    	ID idAbsentActivity = ((WorkRuleParameter)parameterIterator.next()).getActivityIDValue();
    	ID idUnpaidActivity = ((WorkRuleParameter)parameterIterator.next()).getActivityIDValue();
    	
    	// These two references form a sliding window over consecutive qualifying events; both are
    	// null after a break in the sequence.
    	Event pPreviousEvent = null;
    	Event pCurrentEvent = null;
    	Iterator eventIterator = pEvents.iterator();
    	while ( eventIterator.hasNext() ) {
    	    Event pEvent = (Event)eventIterator.next();
    	    // only consecutive time record intervals are compared; anything else breaks the sequence
    	    if ( (pEvent.getEventType()) != 4 || (((TimeRecord)pEvent).getType()) != 16 ) {
    	        // Clearing both means an unpaid interval separated from an absent one by any other
    	        // event is never paired with it.
    	        pPreviousEvent = null;
    	        pCurrentEvent = null;
    	    }
    	    else {
                // Shifting the window: the old current event becomes the previous one, so each
                // adjacent pair of qualifying events is compared exactly once.
                pPreviousEvent = pCurrentEvent;
                pCurrentEvent = pEvent;
                ID idCurrentActivity = pEvent.getActivityID();
                ID idPreviousActivity = null;
                if (pPreviousEvent != null) {
                    idPreviousActivity = pPreviousEvent.getActivityID();                	
                }
                // The first qualifying event after a reset has no predecessor, so comparison
                // starts with the second one.
                if ( idCurrentActivity != null && idPreviousActivity != null ) {
                    // In both branches the unpaid event is the one flagged. For the sequence
                    // absent, unpaid, absent, this branch flags the unpaid event on the second
                    // step; the else branch flags it again on the third step, but the duplicate
                    // check returns null.
                    if ( idCurrentActivity.equals(idUnpaidActivity) && idPreviousActivity.equals(idAbsentActivity) ) {
                        CommonConflict pConflict = createConflictFromTimeInterval(pEvent, pOldConflicts, pNewConflicts);
                        if ( pConflict != null ) pNewConflicts.add(pConflict);
                    }   
                    else if ( idPreviousActivity.equals(idUnpaidActivity) && idCurrentActivity.equals(idAbsentActivity) ) {
                        CommonConflict pConflict = createConflictFromTimeInterval(pPreviousEvent, pOldConflicts, pNewConflicts);
                        if ( pConflict != null ) pNewConflicts.add(pConflict);
                    }
                }
    	    }
    	}
        return pNewConflicts;
    }
    
    /**
     * Returns null when the event already has a conflict in either list; otherwise it returns a
     * conflict spanning the event's start and end times.
     */
    private static CommonConflict createConflictFromTimeInterval(Event pEvent, Collection pOldConflicts, Collection pNewConflicts)
    {
        Iterator oldConflictIterator = pOldConflicts.iterator();
        while (oldConflictIterator.hasNext()) {
            CommonConflict pConflict = (CommonConflict)oldConflictIterator.next();
            if ( pEvent.getID().equals(pConflict.getEventID()) ) return null;
        }
        Iterator newConflictIterator = pNewConflicts.iterator();
        while (newConflictIterator.hasNext()) {
            CommonConflict pConflict = (CommonConflict)newConflictIterator.next();
            if ( pEvent.getID().equals(pConflict.getEventID()) ) return null;
        }
        TimeRecord pTimeRecord = (TimeRecord)pEvent;
        // Only the first child is used, and it is cast to TimeInterval, so the time record must
        // have at least one child of that type.
        TimeInterval pTimeInterval = (TimeInterval)pTimeRecord.getChildren().iterator().next();
        CommonConflict pConflict = new CommonConflict(pEvent.getStartTime(), pEvent.getEndTime(), pEvent.getID());
        // The adjustment is the negated interval duration, so an interval of 30 gives an
        // adjustment of -30 that cancels it.
        pConflict.setAdjustment(-pTimeInterval.getDuration());
        return pConflict;
    }
    
    public int getLookBack(Collection pWorkRuleParameters)
    {
    	return 3;
    }
    
    public int getLookForward(Collection pWorkRuleParameters)
    {
    	return 3;
    }

	public boolean isValid( Collection pWorkRuleParameters,
                            int ePeriodType,
                            int nPeriodLength,
                            Locale locale,
                            StringBuffer sMessage )
    {
		return true;
    }
	
}
