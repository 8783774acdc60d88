/*
 * Flags every approved event in the rule period that overlaps one of its organization's holidays,
 * with conflicts covering the whole event. initialize fetches the holidays for each organization
 * from the holiday manager and stores them in m_hOrgHolidays as TimeSpans, with dates converted in
 * the organization's time zone. getWorkRuleConflicts looks up the list for the organization it is
 * given, so initialize must run first with that organization included. The rule reads no
 * parameters; look-back and look-forward return 0 and isValid always returns true.
 */
package com.obritix.ejb.bbm.workrules.model.externalrules;

import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.holiday.ejb.HolidayManager;
import com.obritix.ejb.bbm.holiday.model.Holiday;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.ExternalWorkRule;
import com.obritix.ejb.bbm.workrules.model.TimeSpan;
import com.obritix.ejb.bbm.workrules.model.WorkRuleException;
import com.obritix.ejb.bbm.workrules.model.WorkRuleUtil;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

public class HolidayRule implements ExternalWorkRule, Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * Maps an organization ID to a LinkedList of holiday TimeSpans, with one entry per
     * organization passed to initialize.
     */
    HashMap m_hOrgHolidays;
    public void initialize( LocalDate dtStartDate, LocalDate dtEndDate,
    		                                                 Collection pOrganizations,
    		                                                 Collection cWorkResourceIDs ) throws WorkRuleException
    {
        m_hOrgHolidays = new HashMap();
        HolidayManager pHolidayManager = null;
        try {
            pHolidayManager = BbmManagerFactory.getHolidayManager();
        } catch (BbmEJBCreateException e) {
            e.printStackTrace();
            throw new WorkRuleException("Failed to get Holiday Manager");
        }
        // Build a map of organization ids to holiday time spans
        Iterator organizationIterator = pOrganizations.iterator();
        while (organizationIterator.hasNext()) {
            Organization pOrganization = (Organization)organizationIterator.next();
            LinkedList llTimeSpans = new LinkedList();
            // The list is stored before the holidays are fetched, so an organization without
            // holidays still maps to an empty list rather than being missing.
            m_hOrgHolidays.put(pOrganization.getID(), llTimeSpans);
            if ( pHolidayManager != null ) {
                Collection cHolidays = null;
                try {
                    // The manager is called with a single-organization list and returns a map
                    // keyed by organization ID; only this organization's entry is taken. Any
                    // exception is printed and rethrown as WorkRuleException.
                    cHolidays = pHolidayManager.getHolidays(Collections.singletonList(pOrganization.getID()), dtStartDate, dtEndDate).get(pOrganization.getID());
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new WorkRuleException("Failed to get holidays");
                }
                Iterator holidayIterator = cHolidays.iterator();
                while (holidayIterator.hasNext()) {
                    Holiday pHoliday = (Holiday)holidayIterator.next();
                    // Holiday start and end dates are converted to Date values in the
                    // organization's time zone, so the spans match that zone's calendar days.
                    llTimeSpans.add(new TimeSpan(pHoliday.getStartDate().getTime(pOrganization.getTimeZone()), pHoliday.getEndDate().getTime(pOrganization.getTimeZone())));
                }
            }
        }
    }
    
    public Collection getWorkRuleConflicts( Collection pWorkRuleParameters,
                                            int nPriority,
                                            Organization pOrganization,
                                            int eOverlap,
                                            Date dtStartDate,
                                            Date dtEndDate,
                                            Collection pEvents, 
                                            Collection pOldConflicts )
    {
    	LinkedList pNewConflicts = new LinkedList();
    	Iterator eventIterator = pEvents.iterator();
    	while ( eventIterator.hasNext() )
    	{
    		Event pEvent = ( Event ) eventIterator.next();

            if ( WorkRuleUtil.isInPeriodAndApproved( pEvent,
            		dtStartDate,
            		dtEndDate,
            		eOverlap ) )
    		{
            	// An organization that was not passed to initialize yields null here.
            	Collection cHolidays = (Collection)m_hOrgHolidays.get(pOrganization.getID());
                Iterator holidayIterator = cHolidays.iterator();
                while (holidayIterator.hasNext()) {
                    TimeSpan pTimeSpan = (TimeSpan)holidayIterator.next();
                    // The same overlap mode is used both for the period test and for the holiday
                    // overlap test.
                    if ( WorkRuleUtil.isInPeriod( pEvent.getStartTime(),
                    		pEvent.getEndTime(), 
                    		pTimeSpan.dtSpanStart, 
                    		pTimeSpan.dtSpanEnd,
                    		eOverlap ) ) {
                        // The conflict window is the whole event, not just the part inside the
                        // holiday. An event that overlaps two holiday spans is split once for each
                        // span.
                        Collection pSplitConflicts = WorkRuleUtil.SplitConflicts( pEvent,
                                pOldConflicts,
                                nPriority,
                                pEvent.getStartTime(),
                                pEvent.getEndTime(),
                                false );
        			pNewConflicts.addAll( pSplitConflicts );
                    }
                }
    		}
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
                            StringBuffer sMessage )
    {
		return true;
    }
	
}
