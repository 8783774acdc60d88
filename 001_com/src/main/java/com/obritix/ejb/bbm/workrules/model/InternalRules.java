/*
 * Checks work-rule parameter sets and scans employee events for violations of those rules. The
 * is*Valid methods read a rule's parameters in a fixed order, check their ranges against the
 * length of the rule period, and either return true or append one localized message to the
 * caller's StringBuffer and return false; a wrong parameter count throws WorkRuleException. The
 * get*Conflicts methods read the same ordered parameters, walk the event collection and return a
 * new collection of conflicts. Must-work, must-have-off and consecutive rules first pick a branch
 * by clause and work unit type, then hand bounds to counting helpers. Several scans keep running
 * totals or remember the previous event, so their results depend on the iteration order of
 * pEvents.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeOfDay;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.empworkrule.model.TimePeriodOfDay;
import com.obritix.ejb.bbm.empworkrule.model.WorkUnit;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.workresource.model.Organization;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Every member is static and no instance state is kept, so each result comes only from the
 * arguments of the call.
 */
public class InternalRules {
	/**
	 * Used to turn a day count into whole weeks by integer division and to wrap weekday
	 * differences back into 0..6.
	 */
	public static final int DAYS_IN_WEEK = 7;
	
	/**
	 * Multiplied together these give 24 * 60 * 60 * 1000 = 86,400,000 milliseconds per day, which
	 * fits in an int, and 60,000 milliseconds per minute for turning minute counts into Date
	 * offsets.
	 */
	static final int HOURS_IN_DAY = 24;
	static final int MINUTES_IN_HOUR = 60;
	static final int SECONDS_IN_MINUTE = 60;
	static final int MILLISECONDS_IN_SECOND = 1000;
	
	/**
	 * Expects exactly two parameters: the maximum hours and then an upper bound. The checks run in
	 * a fixed order and only the first failure is reported, so a negative upper bound below the
	 * maximum gets the "must be greater" message rather than the sign message.
	 */
	static boolean isMaxHoursValid(Collection pWorkRuleParameters, int ePeriodType, int nPeriodLength, Locale locale, StringBuffer sMessage) throws WorkRuleException
	{
		// The size is checked before the two next() calls so a short collection becomes a
		// WorkRuleException rather than an iterator error.
		if (pWorkRuleParameters.size() != 2)
			throw new WorkRuleException("Incorrect number of parameters");
		ResourceBundle rs = ResourceBundle.getBundle("com.obritix.ejb.bbm.l10n.BbmEjbBundle", locale);

		Iterator w = pWorkRuleParameters.iterator();
		double dMax = ((WorkRuleParameter)w.next()).getDoubleValue();
		double dUpperBound = ((WorkRuleParameter)w.next()).getDoubleValue();
		
		// The period length in days caps the maximum: for example a 7-day period allows at most 7
		// * 24 = 168 hours, so a maximum of 170 fails here before any other check.
		int nPeriodDays = WorkRuleUtil.getPeriodInDays(ePeriodType, nPeriodLength);
		if (dMax > nPeriodDays * HOURS_IN_DAY)
		{
			Object [] aArgs = {new Double(dMax), new Integer(nPeriodDays)};
			sMessage.append(MessageFormat.format(rs.getString("WORKRULE_MT_X_DAYS_DAY"), aArgs));
			return false;
		}
		else if (dUpperBound <= dMax)
		{
			sMessage.append(rs.getString("WORKRULE_MT_MUST_BE_GREATER"));
            return false;
		}
		else if ((dUpperBound < 0) || (dMax < 0))
		{
			sMessage.append(rs.getString("WORKRULE_GREATER_THAN_0"));
			return false;
		}
		else
			return true;
	}

	/**
	 * Parameters are clause, minimum, maximum, then a clause-dependent tail. The count is checked
	 * only inside each clause branch, after the first three values have been read and compared, so
	 * a min/max ordering or sign error is reported before a wrong count.
	 */
	static boolean isWorkValid(Collection pWorkRuleParameters, int ePeriodType, int nPeriodLength,  Locale locale, StringBuffer sMessage) throws WorkRuleException
	{

        int nPeriodDays = WorkRuleUtil.getPeriodInDays(ePeriodType, nPeriodLength);
        ResourceBundle rs = ResourceBundle.getBundle("com.obritix.ejb.bbm.l10n.BbmEjbBundle", locale);

		Iterator w = pWorkRuleParameters.iterator();
		int nClause = ((WorkRuleParameter)w.next()).getClauseValue();
		int nMin = ((WorkRuleParameter)w.next()).getIntValue();
		int nMax = ((WorkRuleParameter)w.next()).getIntValue();
		
        if (nMax < nMin)
        {
        	sMessage.append(rs.getString("WORKRULE_MT_MUST_BE_GREATER"));
            return false;
        }
        
		if ((nMin < 0) || (nMax < 0))
		{
			sMessage.append(rs.getString("WORKRULE_GREATER_THAN_0"));
			return false;
		}

        // Clause 1 needs five parameters; its fourth value picks the unit the minimum is counted
        // in: 1 compares against hours in the period, 2 against days, and anything else against
        // whole weeks.
        if (nClause == 1)
        {
    		if (pWorkRuleParameters.size() != 5)
    			throw new WorkRuleException("Incorrect number of parameters");

            int nElement = ((WorkRuleParameter)w.next()).getIntValue();
            if (nElement == 1)
            {
                if (nMin > nPeriodDays * HOURS_IN_DAY)
                {
                	Object [] aArgs = {new Integer(nMin), new Integer(nPeriodDays)};
                	sMessage.append(MessageFormat.format(rs.getString("WORKRULE_MT_X_HOURS_DAY"), aArgs));
                    return false;
                }
            }
            else if (nElement == 2)
            {
                if (nMin > nPeriodDays)
                {
                	Object [] aArgs = {new Integer(nMin), new Integer(nPeriodDays)};
                    sMessage.append(MessageFormat.format(rs.getString("WORKRULE_MT_X_DAYS_DAY"), aArgs));
                    return false;
                }
            }
            else
            {
                // Integer division drops a partial week: a 30-day period gives 30 / 7 = 4, so a
                // minimum of 5 fails.
                if (nMin > nPeriodDays / DAYS_IN_WEEK)
                {
                	Object [] aArgs = {new Integer(nMin), new Integer(nPeriodDays)};
                    sMessage.append(MessageFormat.format(rs.getString("WORKRULE_MT_X_WEEKENDS_DAY"), aArgs));
                    return false;
                }
            }
        }
        else if (nClause == 2)
        {
    		if (pWorkRuleParameters.size() != 5)
    			throw new WorkRuleException("Incorrect number of parameters");

            if (nMin > nPeriodDays / DAYS_IN_WEEK)
            {
            	Object [] aArgs = {new Integer(nMin), new Integer(nPeriodDays)};
                sMessage.append(MessageFormat.format(rs.getString("WORKRULE_MT_X_WEEKDAYS_DAY"), aArgs));
                return false;
            }
        }
        else
        {
    		// Any other clause takes four parameters and bounds the minimum by the day count.
    		if (pWorkRuleParameters.size() != 4)
    			throw new WorkRuleException("Incorrect number of parameters");
        	if (nMin > nPeriodDays)
            {
            	Object [] aArgs = {new Integer(nMin), new Integer(nPeriodDays)};
                sMessage.append(MessageFormat.format(rs.getString("WORKRULE_MT_X_SHIFTS_DAY"), aArgs));
                return false;
            }
         }
        
        return true;
	}


	/**
	 * Same layout as isWorkValid, but all clauses need five parameters and the count is checked
	 * before anything is read.
	 */
	static boolean isHaveOffValid(Collection pWorkRuleParameters, int ePeriodType, int nPeriodLength, Locale locale, StringBuffer sMessage) throws WorkRuleException
	{
		if (pWorkRuleParameters.size() != 5)
			throw new WorkRuleException("Incorrect number of parameters");

		ResourceBundle rs = ResourceBundle.getBundle("com.obritix.ejb.bbm.l10n.BbmEjbBundle", locale);
		int nPeriodDays = WorkRuleUtil.getPeriodInDays(ePeriodType, nPeriodLength);

		Iterator w = pWorkRuleParameters.iterator();
        int nClause = ((WorkRuleParameter)w.next()).getClauseValue();
		int nMin = ((WorkRuleParameter)w.next()).getIntValue();
		int nMax = ((WorkRuleParameter)w.next()).getIntValue();

        if (nMax < nMin)
        {
        	sMessage.append(rs.getString("WORKRULE_MT_MUST_BE_GREATER"));
            return false;
        }                

		if ((nMin < 0) || (nMax < 0))
		{
			sMessage.append(rs.getString("WORKRULE_GREATER_THAN_0"));
			return false;
		}

        // Clause 1 element 1 bounds the minimum by days in the period; any other element bounds it
        // by whole weeks. Other clauses use the whole-week bound with the weekday message.
        if (nClause == 1)
        {
            int nElement = ((WorkRuleParameter)w.next()).getIntValue();
            if (nElement == 1)
            {
                if (nMin > nPeriodDays)
                {
                	Object [] aArgs = {new Integer(nMin), new Integer(nPeriodDays)};
                    sMessage.append(MessageFormat.format(rs.getString("WORKRULE_HO_MT_X_DAYS_DAY"), aArgs));
                    return false;
                }
            }
            else
            {
            	if (nMin > nPeriodDays / DAYS_IN_WEEK)
            	{
            		Object [] aArgs = {new Integer(nMin), new Integer(nPeriodDays)};
                    sMessage.append(MessageFormat.format(rs.getString("WORKRULE_HO_MT_X_WEEKENDS_DAY"), aArgs));
                    return false;
            	}
            }
        }
        else
        {
            if (nMin > nPeriodDays / DAYS_IN_WEEK)
            {
            	Object [] aArgs = {new Integer(nMin), new Integer(nPeriodDays)};
                sMessage.append(MessageFormat.format(rs.getString("WORKRULE_HO_MT_X_WEEKDAYS_DAY"), aArgs));
                return false;
            }
        }
        
        return true;
	}

    
    /**
     * Only the ordering and sign of the minimum and maximum are checked; the clause value is read
     * to step the iterator past it, and the period arguments play no part.
     */
    static boolean isConsecutiveValid(Collection pWorkRuleParameters, int ePeriodType, int nPeriodLength, Locale locale, StringBuffer sMessage) throws WorkRuleException
    {
 		if (pWorkRuleParameters.size() != 4) 			
			throw new WorkRuleException("Incorrect number of parameters");

 		ResourceBundle rs = ResourceBundle.getBundle("com.obritix.ejb.bbm.l10n.BbmEjbBundle", locale);

		Iterator w = pWorkRuleParameters.iterator();
		int nClause = ((WorkRuleParameter)w.next()).getClauseValue();
        int nMin = ((WorkRuleParameter)w.next()).getIntValue();
		int nMax = ((WorkRuleParameter)w.next()).getIntValue();
        if (nMax < nMin)
        {
        	sMessage.append(rs.getString("WORKRULE_MT_MUST_BE_GREATER"));
            return false;
        }
		if ((nMin < 0) || (nMax < 0))
		{
			sMessage.append(rs.getString("WORKRULE_GREATER_THAN_0"));
			return false;
		}

        return true;
    }


	/**
	 * Expects a lower bound followed by a minimum, both in hours; the lower bound may not exceed
	 * 24, the minimum must be strictly above it, and neither may be negative, checked in that
	 * order.
	 */
	static boolean isMinPaidHoursValid(Collection pWorkRuleParameters, int ePeriodType, int nPeriodLength, Locale locale, StringBuffer sMessage) throws WorkRuleException
	{
		if (pWorkRuleParameters.size() != 2)
			throw new WorkRuleException("Incorrect number of parameters");
        ResourceBundle rs = ResourceBundle.getBundle("com.obritix.ejb.bbm.l10n.BbmEjbBundle", locale);

		Iterator w = pWorkRuleParameters.iterator();
		double dLowerBound = ((WorkRuleParameter)w.next()).getDoubleValue();
		double dMin = ((WorkRuleParameter)w.next()).getDoubleValue();
		
		if (dLowerBound > HOURS_IN_DAY)
			{
			        sMessage.append(rs.getString("WORKRULE_MT_24_HOURS_DAY"));
					return false;
			}
		else if (dMin <= dLowerBound)
		{
			sMessage.append(rs.getString("WORKRULE_AT_LEAST_MUST_BE_GREATER"));
            return false;
		}
		else if ((dLowerBound < 0) || (dMin < 0))
		{
			sMessage.append(rs.getString("WORKRULE_GREATER_THAN_0"));
			return false;
		}
		else
			return true;
	}


	/**
	 * Two times of day are required and must differ; an end earlier than the start is accepted
	 * because getTimeOfDayConflicts treats it as a window crossing midnight.
	 */
	static boolean isTimeOfDayValid(Collection pWorkRuleParameters, int ePeriodType, int nPeriodLength, Locale locale, StringBuffer sMessage) throws WorkRuleException
	{
		if (pWorkRuleParameters.size() != 2)
			throw new WorkRuleException("Incorrect number of parameters");
        
        ResourceBundle rs = ResourceBundle.getBundle("com.obritix.ejb.bbm.l10n.BbmEjbBundle", locale);

        Iterator w = pWorkRuleParameters.iterator();
		TimeOfDay tStart = ((WorkRuleParameter)w.next()).getTimeValue();
		TimeOfDay tEnd = ((WorkRuleParameter)w.next()).getTimeValue();
		
        if (tStart.equals(tEnd))
        {
        	sMessage.append(rs.getString("WORKRULE_TWO_DIFFERENT_TIMES"));
            return false;
        }
        else
            return true;
	}

	/**
	 * Parameters alternate weekday and time, start pair then end pair. Only a window whose start
	 * and end coincide in both weekday and time is rejected.
	 */
	static boolean isWeekDayValid(Collection pWorkRuleParameters, int ePeriodType, int nPeriodLength, Locale locale, StringBuffer sMessage) throws WorkRuleException
	{
		if (pWorkRuleParameters.size() != 4)
			throw new WorkRuleException("Incorrect number of parameters");

		ResourceBundle rs = ResourceBundle.getBundle("com.obritix.ejb.bbm.l10n.BbmEjbBundle", locale);
		
		Iterator w = pWorkRuleParameters.iterator();
		int nWeekDayStart = ((WorkRuleParameter)w.next()).getWeekDayValue();
		TimeOfDay tStart = ((WorkRuleParameter)w.next()).getTimeValue();
		int nWeekDayEnd = ((WorkRuleParameter)w.next()).getWeekDayValue();
		TimeOfDay tEnd = ((WorkRuleParameter)w.next()).getTimeValue();
		
    	if ((nWeekDayStart == nWeekDayEnd) && tStart.equals(tEnd))
   		{
            sMessage.append(rs.getString("WORKRULE_TWO_DIFFERENT_WEEKDAYS"));
            return false;
       	}
	
		return true;
	}

	/**
	 * Parameters are the maximum consecutive days, its upper bound, the maximum daily duration in
	 * hours and its upper bound. Duration is capped at 24 hours; the day count is bounded by the
	 * period only when ePeriodType is not -1.
	 */
	static boolean isConsecutiveDaysValid(Collection pWorkRuleParameters, int ePeriodType, int nPeriodLength, Locale locale, StringBuffer sMessage) throws WorkRuleException
	{
		if (pWorkRuleParameters.size() != 4)
			throw new WorkRuleException("Incorrect number of parameters");
		
        ResourceBundle rs = ResourceBundle.getBundle("com.obritix.ejb.bbm.l10n.BbmEjbBundle", locale);

		Iterator w = pWorkRuleParameters.iterator();
		int nMaxConsecutive = ((WorkRuleParameter)w.next()).getIntValue();
		int nUpperBoundConsecutive = ((WorkRuleParameter)w.next()).getIntValue();
		double dMaxDuration = ((WorkRuleParameter)w.next()).getDoubleValue();
		double dUpperBoundDuration = ((WorkRuleParameter)w.next()).getDoubleValue();
		
		int nPeriodDays = WorkRuleUtil.getPeriodInDays(ePeriodType, nPeriodLength);
		
		if (dMaxDuration > HOURS_IN_DAY)
		{
        	sMessage.append(rs.getString("WORKRULE_MT_24_HOURS_DAY"));
			return false;
		}
		else if (ePeriodType != -1 && nMaxConsecutive > nPeriodDays)
		{
			// The two ints are autoboxed into the argument array for MessageFormat.
			Object [] aArgs = {nMaxConsecutive, nPeriodDays};
			sMessage.append(MessageFormat.format(rs.getString("WORKRULE_MT_X_CONSEC"), aArgs));
			return false;
		}
		else if ((nMaxConsecutive < 0) || (nUpperBoundConsecutive < 0) || (dMaxDuration < 0) || (dUpperBoundDuration < 0))
		{
			sMessage.append(rs.getString("WORKRULE_GREATER_THAN_0"));
			return false;
		}
		else if (nMaxConsecutive >= nUpperBoundConsecutive)
		{
			sMessage.append(rs.getString("WORKRULE_MT_X_CONSEC_MUST"));
            return false;
		}
		else if (dMaxDuration >= dUpperBoundDuration)
		{
			sMessage.append(rs.getString("WORKRULE_MT_X_HOURS_MUST_BE_GREATER"));
            return false;
		}
		else
			return true;		
	}



	/**
	 * Flags the paid minutes that push the running total past the maximum, up to the upper bound.
	 * Both bounds arrive in hours and become minutes. For max 40 h (2400) and upper 50 h (3000):
	 * with 2300 already counted, a 300-minute event brings the total to 2600, and the last 200
	 * minutes of that event are the violation.
	 */
	static Collection getMaxHoursConflicts(Collection pWorkRuleParameters, int nPriority, 
					Organization pOrganization, int eOverlap, Date dtStartDate, Date dtEndDate, 
					Collection pEvents, Collection pConflicts) throws WorkRuleException
	{	
		List pNewConflicts = new LinkedList();
		
		Iterator w = pWorkRuleParameters.iterator();

		int nMax = (int)(MINUTES_IN_HOUR * ((WorkRuleParameter)w.next()).getDoubleValue());
		int nUpperBound = (int)(MINUTES_IN_HOUR * ((WorkRuleParameter)w.next()).getDoubleValue());

        int nOldCount = 0;
		int nTotalCount = 0;
        Iterator i = pEvents.iterator();
        while (i.hasNext())
        {
			Event pEvent = (Event)i.next();

            // Once the count before this event is already past the upper bound, nothing after it
            // can fall inside the flagged band, so the scan stops.
            if (nOldCount > nUpperBound)
                break;
            
 			if (WorkRuleUtil.isInPeriodAndApproved(pEvent, dtStartDate, dtEndDate, eOverlap))
			{
				// Paid duration is the event duration in minutes less the unpaid part
				// WorkRuleUtil.GetUnpaidDuration finds for these conflicts and priority.
				int nDuration = pEvent.getDuration() - WorkRuleUtil.GetUnpaidDuration(pEvent, pConflicts, nPriority);
				nTotalCount = nOldCount + nDuration; 
                if (nTotalCount > nMax)
				{
					// The violation starts where the total crossed the maximum, or at the previous
					// total if that was already above it.
					int nExceptionStart = nMax;
                    if (nOldCount > nMax)
                        nExceptionStart = nOldCount;
					int nExceptionEnd = nTotalCount;
					
					int nExceptionOffset = 0;
					// Minutes beyond the upper bound are cut from the end. Example: previous 2900,
					// event 200, total 3100: start 2900, offset 100, end 3000, so the violation
					// runs from 200 to 100 minutes before the event end.
					if (nTotalCount > nUpperBound)
					{
						nExceptionOffset = nExceptionEnd - nUpperBound;
						nExceptionEnd = nUpperBound;
					}

					int nExceptionDuration = nExceptionEnd - nExceptionStart;
                    
					// Minutes are placed back on the timeline by counting backwards from the event
					// end, so the flagged band is always the final part of the event.
					Date dtViolationStart = new Date(pEvent.getEndTime().getTime() - ((nExceptionDuration + nExceptionOffset) * SECONDS_IN_MINUTE * MILLISECONDS_IN_SECOND));
                    Date dtViolationEnd = new Date(pEvent.getEndTime().getTime() - (nExceptionOffset * SECONDS_IN_MINUTE * MILLISECONDS_IN_SECOND));
					
					Collection pSplitConflicts = WorkRuleUtil.SplitConflicts(pEvent, pConflicts, nPriority, dtViolationStart, dtViolationEnd, true); 
					pNewConflicts.addAll(pSplitConflicts); 
				}
			}
            // For events outside the period nTotalCount keeps its last value, so this leaves the
            // running total unchanged.
            nOldCount = nTotalCount;
		}

		return pNewConflicts; 
	}


	/**
	 * Flags each approved in-period event whose paid minutes lie above the lower bound and at or
	 * below the minimum. The conflict starts at the event end and lasts the shortfall: lower 4 h
	 * (240), minimum 6 h (360), paid 300 gives a 60-minute conflict after the event. Events at or
	 * below the lower bound are not flagged.
	 */
	static Collection getMinPaidHoursConflicts(Collection pWorkRuleParameters, int nPriority, 
					Organization pOrganization, int eOverlap, Date dtStartDate, Date dtEndDate, 
					Collection pEvents, Collection pConflicts) throws WorkRuleException
	{
		List<CommonConflict> pNewConflicts = new LinkedList<CommonConflict>();
		
		Iterator w = pWorkRuleParameters.iterator();
		
		int nLowerBound =  (int)(MINUTES_IN_HOUR * ((WorkRuleParameter)w.next()).getDoubleValue());
        int nMin =  (int)(MINUTES_IN_HOUR * ((WorkRuleParameter)w.next()).getDoubleValue());
		
		
		Iterator i = pEvents.iterator();
		while (i.hasNext())
		{
			Event pEvent = (Event)i.next();
			
			if (WorkRuleUtil.isInPeriodAndApproved(pEvent, dtStartDate, dtEndDate, eOverlap))
			{
				int nDuration = pEvent.getDuration() - WorkRuleUtil.GetUnpaidDuration(pEvent, pConflicts, nPriority);

				if ((nDuration <= nMin) && (nDuration > nLowerBound))
				{
					Date dtViolationEnd = new Date(pEvent.getEndTime().getTime() + ((nMin - nDuration) * MILLISECONDS_IN_SECOND * SECONDS_IN_MINUTE));
					CommonConflict pException = new CommonConflict(pEvent.getEndTime(), dtViolationEnd, pEvent.getID());
					pNewConflicts.add(pException);
				}
			}
		}
		
		return pNewConflicts; 
	}


	/**
	 * Builds two daily windows around each event's start day from the rule's start and end hours
	 * and splits out every part of the event that falls inside them.
	 */
	static Collection getTimeOfDayConflicts(Collection pWorkRuleParameters, int nPriority,
					Organization pOrganization, int eOverlap, Date dtStartDate, Date dtEndDate,
					Collection pEvents, Collection pConflicts) throws WorkRuleException
	{
		List pNewConflicts = new LinkedList();

		Iterator w = pWorkRuleParameters.iterator();
		TimeOfDay tStart = ((WorkRuleParameter)w.next()).getTimeValue();
		TimeOfDay tEnd = ((WorkRuleParameter)w.next()).getTimeValue();
		
		// Both calendars are reused across events in the organization's time zone; each event
		// resets them with setTime.
		Calendar cRuleStart1 = Calendar.getInstance();
		cRuleStart1.setTimeZone(pOrganization.getTimeZone());		
		Calendar cRuleEnd1 = Calendar.getInstance();
		cRuleEnd1.setTimeZone(pOrganization.getTimeZone());
		
		int nRuleStartHour = tStart.getHours();
		int nRuleEndHour = tEnd.getHours();
		
		Iterator i = pEvents.iterator();
		while (i.hasNext())
		{
			Event pEvent = (Event)i.next();
			
			if (WorkRuleUtil.isInPeriodAndApproved(pEvent, dtStartDate, dtEndDate, eOverlap))
			{
				TimeSpan pEventTimeSpan = new TimeSpan(pEvent.getStartTime(), pEvent.getEndTime());
				
				// Only HOUR_OF_DAY is replaced, so the window edges keep the minutes and seconds
				// of the event start.
				cRuleStart1.setTime(pEvent.getStartTime());
				cRuleStart1.set(Calendar.HOUR_OF_DAY, nRuleStartHour);

				// Calculate the same day time span
				// if end hour is earlier than start hour we must span over midnight
				cRuleEnd1.setTime(pEvent.getStartTime());
				cRuleEnd1.set(Calendar.HOUR_OF_DAY, nRuleEndHour);
				// When the end hour is before the start hour the window crosses midnight. The start
				// is moved back a day, so this first window runs from yesterday's start hour to
				// today's end hour, and the second window, shifted one day forward, covers the
				// following night.
				if (nRuleEndHour < nRuleStartHour)
					cRuleStart1.add(Calendar.DAY_OF_MONTH, -1);
				
				// For a 22 to 6 rule and an event starting Monday 23:00, the first window is
				// Sunday 22:00 to Monday 06:00 and the second Monday 22:00 to Tuesday 06:00, which
				// the event overlaps. For a 9 to 17 rule the second window is the next day's 9 to
				// 17.
				TimeSpan pRulePeriod1 = new TimeSpan(cRuleStart1.getTime(), cRuleEnd1.getTime());
				
				cRuleStart1.add(Calendar.DAY_OF_MONTH, 1);
				cRuleEnd1.add(Calendar.DAY_OF_MONTH, 1);
				
				TimeSpan pRulePeriod2 = new TimeSpan(cRuleStart1.getTime(), cRuleEnd1.getTime());
				
				LinkedList apRulePeriods = new LinkedList();
				apRulePeriods.add(pRulePeriod1);
				apRulePeriods.add(pRulePeriod2);
				
				// Each time span WorkRuleUtil.getOverlap returns for the event and the two windows
				// is split against the existing conflicts separately.
				Collection pViolatingTimeSpans = WorkRuleUtil.getOverlap(pEventTimeSpan, apRulePeriods);
			
				Iterator c = pViolatingTimeSpans.iterator();
				while (c.hasNext())
				{
					TimeSpan pTimeSpan = (TimeSpan)c.next();
					
					Collection pSplitConflicts = WorkRuleUtil.SplitConflicts(pEvent, pConflicts, nPriority, pTimeSpan.dtSpanStart, pTimeSpan.dtSpanEnd, false);
					pNewConflicts.addAll(pSplitConflicts);
				}
			}
		}
		
		return pNewConflicts; 
	}


	/**
	 * Flags the whole of each approved in-period event whose start falls inside a weekly window.
	 * The weekday parameters are compared directly with Calendar.DAY_OF_WEEK (Sunday = 1), and
	 * only the start hour of the event is tested.
	 */
	static Collection getWeekDayConflicts(Collection pWorkRuleParameters, int nPriority, 
					Organization pOrganization, int eOverlap, Date dtStartDate, Date dtEndDate,
					Collection pEvents, Collection pConflicts) throws WorkRuleException
	{
		LinkedList pNewConflicts = new LinkedList();

		Iterator w = pWorkRuleParameters.iterator();
		int eWeekDayStart = ((WorkRuleParameter)w.next()).getWeekDayValue();
		TimeOfDay tStart = ((WorkRuleParameter)w.next()).getTimeValue();
		int eWeekDayEnd = ((WorkRuleParameter)w.next()).getWeekDayValue();
		TimeOfDay tEnd = ((WorkRuleParameter)w.next()).getTimeValue();

		int nRuleStartHour = tStart.getHours();
		int nRuleEndHour = tEnd.getHours();
		
		Calendar cEvent = Calendar.getInstance();
		cEvent.setTimeZone(pOrganization.getTimeZone());
		
		Iterator i = pEvents.iterator();
		while (i.hasNext())
		{
			Event pEvent = (Event)i.next();
			
			if (WorkRuleUtil.isInPeriodAndApproved(pEvent, dtStartDate, dtEndDate, eOverlap))
			{
				boolean bViolation = false;
		
				cEvent.setTime(pEvent.getStartTime());

                // When both weekdays are the same, only starts on that day between the start hour
                // and the end hour count.
                if (eWeekDayStart == eWeekDayEnd)
                {
                    if ((cEvent.get(Calendar.DAY_OF_WEEK) == eWeekDayEnd) && 
                        (cEvent.get(Calendar.HOUR_OF_DAY) >= nRuleStartHour) &&
                        (cEvent.get(Calendar.HOUR_OF_DAY) < nRuleEndHour))
                    {
                        bViolation = true;
                    }
                }
				else if ((cEvent.get(Calendar.DAY_OF_WEEK) == eWeekDayStart) && 
					(cEvent.get(Calendar.HOUR_OF_DAY) >= nRuleStartHour))
				{
					bViolation = true;
				}
				else if ((cEvent.get(Calendar.DAY_OF_WEEK) == eWeekDayEnd) && 
					(cEvent.get(Calendar.HOUR_OF_DAY) < nRuleEndHour))
				{
					bViolation = true;
				}
				else
				{
					// Days strictly between the start and end weekdays are inside the window. For
					// Friday (6) to Monday (2): 2 - 6 = -4, wrapped to 3; a Sunday (1) start is 1
					// - 6 = -5, wrapped to 2 days ahead, and 0 < 2 < 3 marks it.
					int nWeekDaysInRule = eWeekDayEnd - eWeekDayStart;
					if (nWeekDaysInRule < 0)
						nWeekDaysInRule += DAYS_IN_WEEK;

					int nWeekDaysAhead = cEvent.get(Calendar.DAY_OF_WEEK) - eWeekDayStart;
					if (nWeekDaysAhead < 0)
						nWeekDaysAhead += DAYS_IN_WEEK;

					if ((nWeekDaysAhead > 0) && (nWeekDaysAhead < nWeekDaysInRule))
					{
						bViolation = true;
					}					
				}					
				
                if (bViolation)
                {
                    Collection pSplitConflicts = WorkRuleUtil.SplitConflicts(pEvent, pConflicts, nPriority, pEvent.getStartTime(), pEvent.getEndTime(), false);
                    pNewConflicts.addAll(pSplitConflicts);                        
                }
			}
		}
		
		return pNewConflicts; 
	}
	
	
	/**
	 * Walks the period in fixed 24-hour steps from dtStartDate, not calendar days in any time
	 * zone. For each step it takes the first approved event found in it, counts the run of steps
	 * that have one, and for run lengths from the maximum up to but not including the upper bound
	 * flags that event's paid minutes beyond the daily maximum duration.
	 */
	static Collection getConsecutiveDaysConflicts(Collection pWorkRuleParameters, int nPriority,
					Organization pOrganization, int eOverlap, Date dtStartDate, Date dtEndDate,
					Collection pEvents, Collection pConflicts) throws WorkRuleException
	{
		List pNewConflicts = new LinkedList();

		Iterator w = pWorkRuleParameters.iterator();

		int nMaxConsecutive = ((WorkRuleParameter)w.next()).getIntValue();
		int nUpperBoundConsecutive = ((WorkRuleParameter)w.next()).getIntValue();
		// Daily durations arrive in hours and become minutes to match event durations.
		int nMaxDuration = (int)(MINUTES_IN_HOUR * ((WorkRuleParameter)w.next()).getDoubleValue());
		int nUpperBoundDuration = (int)(MINUTES_IN_HOUR * ((WorkRuleParameter)w.next()).getDoubleValue());
		
		int nConsecutiveDays = 0;
		
 		Date dtCurrentDay = new Date(dtStartDate.getTime());
		while (dtCurrentDay.before(dtEndDate))
		{
			Date dtEndDay = new Date();
			dtEndDay.setTime(dtCurrentDay.getTime() + (HOURS_IN_DAY * MINUTES_IN_HOUR * SECONDS_IN_MINUTE * MILLISECONDS_IN_SECOND));
			
			Event pEvent = null;

			// Only the first matching event in iteration order represents the day; other events in
			// the same step are ignored.
			Iterator i = pEvents.iterator();
			while (i.hasNext())
			{
				Event pEvent1 = (Event)i.next();
				
				if (WorkRuleUtil.isInPeriodAndApproved(pEvent1, dtCurrentDay, dtEndDay, eOverlap))
				{
					pEvent = pEvent1;
					break;
				}
			}
				
			if (pEvent != null)
			{
				// The counter grows on every worked step, so once the run reaches the upper bound
				// later days in the same run produce no conflict.
				if (++nConsecutiveDays >= nMaxConsecutive && nConsecutiveDays < nUpperBoundConsecutive)
				{
					int nDuration = pEvent.getDuration() - WorkRuleUtil.GetUnpaidDuration(pEvent, pConflicts, nPriority);

					if (nDuration >= nMaxDuration)
					{
						int nExceptionStart = nMaxDuration;

						int nExceptionEnd = nDuration;

						int nExceptionOffset = 0;
						// Example: maximum 8 h (480), upper 10 h (600), paid 660: offset 60, end
						// 600, duration 120, so the violation runs from 180 to 60 minutes before
						// the event end.
						if (nDuration > nUpperBoundDuration)
						{
							nExceptionOffset = nExceptionEnd - nUpperBoundDuration;
							nExceptionEnd = nUpperBoundDuration;
						}
                    
						int nExceptionDuration = nExceptionEnd - nExceptionStart; 
					
						Date dtViolationStart = new Date(pEvent.getEndTime().getTime() - ((nExceptionDuration + nExceptionOffset)  * SECONDS_IN_MINUTE * MILLISECONDS_IN_SECOND));
						Date dtViolationEnd = new Date(pEvent.getEndTime().getTime() - (nExceptionOffset  * SECONDS_IN_MINUTE * MILLISECONDS_IN_SECOND));
					
						Collection pSplitConflicts = WorkRuleUtil.SplitConflicts(pEvent, pConflicts, nPriority, dtViolationStart, dtViolationEnd, true);
						pNewConflicts.addAll(pSplitConflicts); 
					}
				}
			}
			else
			{
				// A step without an approved event ends the run.
				nConsecutiveDays = 0;
			}
			
			dtCurrentDay.setTime(dtCurrentDay.getTime() + (HOURS_IN_DAY * MINUTES_IN_HOUR * SECONDS_IN_MINUTE * MILLISECONDS_IN_SECOND));
		}
		
		return pNewConflicts;
	}


	/**
	 * Reads clause, minimum and maximum, normalizes them, then dispatches to a counting helper. A
	 * negative minimum becomes 0, a negative maximum becomes Integer.MAX_VALUE, and a minimum
	 * above the maximum is lowered to it, so min 5 max 3 becomes 3 and 3.
	 */
	static Collection getMustWorkConflicts(Collection pWorkRuleParameters, int nPriority, 
		Organization pOrganization, int eOverlap, Date dtStartDate, Date dtEndDate,
		Collection pEvents, Collection pConflicts, WorkRule workRule) throws WorkRuleException
	{
		Iterator w = pWorkRuleParameters.iterator();

		int nClause = ((WorkRuleParameter)w.next()).getClauseValue();
		int nMin = ((WorkRuleParameter)w.next()).getIntValue();
		int nMax = ((WorkRuleParameter)w.next()).getIntValue();
		
		if (nMin < 0)
			nMin = 0;
		if (nMax < 0)
			nMax = Integer.MAX_VALUE;
		if (nMin > nMax)
			nMin = nMax;
		
		// The part of day limits which shifts count and is only available when a complex work rule
		// is attached; otherwise helpers receive null.
		TimePeriodOfDay tpOfDay = null;
		if (workRule.m_complexWorkRule != null) {
			tpOfDay = workRule.m_complexWorkRule.getWorkUnit().getTimePeriodOfDay();
		}

        if (nClause == 1)
        {
            // An ordinal of WorkUnit.WorkUnitType picks the helper; an ordinal matching none of
            // these yields an empty list.
            int nWorkUnitType = ((WorkRuleParameter)w.next()).getIntValue();
            if (nWorkUnitType == WorkUnit.WorkUnitType.AnyDay.ordinal()) {
            	return getDaysConflicts(nMin, nMax, tpOfDay, pOrganization, dtStartDate, dtEndDate, pEvents);
            } else if (nWorkUnitType == WorkUnit.WorkUnitType.Hours.ordinal()) {
            	return getHoursConflicts(nMin, nMax, tpOfDay, pOrganization, dtStartDate, dtEndDate, pEvents);
            } else if (nWorkUnitType == WorkUnit.WorkUnitType.FullWeekend.ordinal()) {
            	return getFullWeekendConflicts(nMin, nMax, tpOfDay, pOrganization, dtStartDate, dtEndDate, pEvents);
            } else if (nWorkUnitType == WorkUnit.WorkUnitType.PartialWeekend.ordinal()) {
            	return getPartialWeekendConflicts(nMin, nMax, tpOfDay, pOrganization, dtStartDate, dtEndDate, pEvents);
            } else if (nWorkUnitType == WorkUnit.WorkUnitType.MustStart.ordinal()) {
            	// Unlike the part-of-day lookup above, this reads the tolerance from
            	// m_complexWorkRule without a null check, so the MustStart type relies on it being
            	// set.
            	return getSameStartConflicts(nMin, nMax, tpOfDay, pOrganization, dtStartDate, dtEndDate, pEvents,workRule.m_complexWorkRule.getTolerance());
            } else if (nWorkUnitType == WorkUnit.WorkUnitType.ConsecutiveDay.ordinal()){
            	return getConsecutiveDayConflicts(nMin, nMax, tpOfDay, pOrganization, dtStartDate, dtEndDate, pEvents);
            } else if (nWorkUnitType == WorkUnit.WorkUnitType.Activity.ordinal()){
            	return getActivityConflicts(nMin, nMax, pOrganization, dtStartDate, dtEndDate, pEvents, workRule);
            }
            
            return new ArrayList();
        }
        else if (nClause == 2)
        {
            int nWeekDay = ((WorkRuleParameter)w.next()).getWeekDayValue();
            // Passing -1 as the allowed-day count turns that extra check off in the weekday
            // helper.
            return getWeekDayConflicts(nMin, nMax, nWeekDay, tpOfDay, -1, pOrganization, dtStartDate, dtEndDate, pEvents);
        }
        else
        {
            ID idShift = ((WorkRuleParameter)w.next()).getShiftIDValue();
            return getShiftConflicts(nMin, nMax, idShift, pOrganization, dtStartDate, dtEndDate, pEvents);
        }
	}
	
	/**
	 * Delegates the day count to TimeZoneUtil.numberOfDaysRound in the organization's time zone.
	 */
	static int CountDaysInPeriod(Date dtStart, Date dtEnd, Organization pOrg)
	{
		return TimeZoneUtil.numberOfDaysRound(dtStart, dtEnd, pOrg.getTimeZone());
	}
	
	/**
	 * Steps one calendar day at a time from dtStart while before dtEnd and counts days whose
	 * DAY_OF_WEEK equals eWeekDay in Calendar numbering. From one Monday to the next, counting
	 * Sundays (1) gives 1; a start not before the end gives 0.
	 */
	static int CountWeekDaysInPeriod(Date dtStart, Date dtEnd, int eWeekDay, Organization pOrg)
	{
		int nDays = 0;
		
		Calendar cCalendar = Calendar.getInstance(pOrg.getTimeZone());
		cCalendar.setTime(dtStart);
		
		while (cCalendar.getTime().before(dtEnd))
		{
			if (cCalendar.get(Calendar.DAY_OF_WEEK) == eWeekDay)
				nDays++;

			cCalendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		
		return nDays;
	}
   /**
    * Turns bounds on days off into bounds on days worked by subtracting from the number of
    * eligible days, then reuses the must-work helpers. With 30 eligible days, off minimum 8 and
    * off maximum 10, the allowed count is 22, the worked minimum 20 and the worked maximum 22.
    */
   static Collection getMustHaveOffConflicts(Collection pWorkRuleParameters, int nPriority, 
   		Organization pOrganization, int eOverlap, Date dtStartDate, Date dtEndDate,
		Collection pEvents, Collection pConflicts, WorkRule workRule) throws WorkRuleException
   {
		Iterator w = pWorkRuleParameters.iterator();

		int nClause = ((WorkRuleParameter)w.next()).getClauseValue();
		int nMin = ((WorkRuleParameter)w.next()).getIntValue();
		int nMax = ((WorkRuleParameter)w.next()).getIntValue();

        int nWorkUnitType = 0;
		// Overwritten in both branches; the weekday values read here are zero-based, which is why
		// one is added before counting.
		int nWeekDay = DAYS_IN_WEEK;
        if (nClause == 1)
        {
            nWorkUnitType = ((WorkRuleParameter)w.next()).getIntValue();
            nWeekDay = pOrganization.getWeekendStart();
        }
        else
            nWeekDay = ((WorkRuleParameter)w.next()).getWeekDayValue();
       
        TimePeriodOfDay tpOfDay = null;
        if (workRule.m_complexWorkRule != null) {
        	tpOfDay = workRule.m_complexWorkRule.getWorkUnit().getTimePeriodOfDay();
        }
         
		int nDaysInPeriod = 0;
        
		// AnyDay counts every day; other cases count occurrences of one weekday, which for weekend
		// types is the weekend start day, so the inversion works in weekends rather than days.
		if ((nClause == 1) && (nWorkUnitType == WorkUnit.WorkUnitType.AnyDay.ordinal()))
			nDaysInPeriod = CountDaysInPeriod(dtStartDate, dtEndDate, pOrganization);
		else
			nDaysInPeriod = CountWeekDaysInPeriod(dtStartDate, dtEndDate, nWeekDay + 1, pOrganization);
		
		if (nMin < 0)
			nMin = 0;
		if (nMin > nDaysInPeriod)
			nMin = nDaysInPeriod;
		
		// Taken after the minimum is clamped to the day count but before it may be lowered to the
		// maximum.
		int nDaysInPeriodAllowed = nDaysInPeriod - nMin;
			
		if ((nMax > nDaysInPeriod) || (nMax < 0))
			nMax = nDaysInPeriod;
		if (nMin > nMax)
		    nMin = nMax;
		   
		int tempMin=nMin;
		int tempMax=nMax;
		
		// The swap: the most days off gives the fewest days worked and the fewest days off the
		// most.
		nMin = nDaysInPeriod - nMax;
		nMax = nDaysInPeriod - tempMin;
        
        if (nClause == 1)
        {
			if (nWorkUnitType == WorkUnit.WorkUnitType.AnyDay.ordinal())
			{
	            return getDaysConflicts(nMin, nMax,tpOfDay, pOrganization, dtStartDate, dtEndDate, pEvents);
			}
			else if (nWorkUnitType == WorkUnit.WorkUnitType.Weekend.ordinal())
			{
				return getWeekendConflicts(nMin, nMax, tpOfDay, pOrganization, dtStartDate, dtEndDate, pEvents);
			}
			else if (nWorkUnitType == WorkUnit.WorkUnitType.FullWeekend.ordinal())
			{
				// Here the off-day bounds are passed as they are, without the inversion.
				return getPartialWeekendConflicts(tempMin, tempMax, tpOfDay, pOrganization, dtStartDate, dtEndDate, pEvents);
			}
			return new ArrayList();
        }
        else
        {
        	
            // The weekday helper checks the inverted bounds and also the allowed count computed
            // before the swap.
            return getWeekDayConflicts(nMin, nMax, nWeekDay,tpOfDay, nDaysInPeriodAllowed, pOrganization, dtStartDate, dtEndDate, pEvents);
        }
   }
   
   
   /**
    * Clause 1 reads minimum, maximum and an element, where 1 counts runs of worked days and
    * anything else runs of days off; other clauses read minimum, maximum and a shift ID. The
    * bounds are passed on without normalization.
    */
   static Collection getConsecutiveConflicts(Collection pWorkRuleParameters, int nPriority, 
   		Organization pOrganization, int eOverlap, Date dtStartDate, Date dtEndDate,
		Collection pEvents, Collection pConflicts) throws WorkRuleException
   {
		Iterator w = pWorkRuleParameters.iterator();

		int nClause = ((WorkRuleParameter)w.next()).getClauseValue();
		
		if (nClause == 1)
		{
			int nMin = ((WorkRuleParameter)w.next()).getIntValue();
			int nMax = ((WorkRuleParameter)w.next()).getIntValue();
            int nElement = ((WorkRuleParameter)w.next()).getIntValue();
            if (nElement == 1)
                return getConsecutiveDaysConflicts(nMin, nMax, pOrganization, dtStartDate, dtEndDate, pEvents);			   		
            else
            	return getConsecutiveDaysOffConflicts(nMin, nMax, pOrganization, dtStartDate, dtEndDate, pEvents);			   		
		
		}
        else
        {
	   		int nMin = ((WorkRuleParameter)w.next()).getIntValue();
			int nMax = ((WorkRuleParameter)w.next()).getIntValue();
        	ID idShift = ((WorkRuleParameter)w.next()).getShiftIDValue();
			return getConsecutiveShiftConflicts(nMin, nMax, idShift, pOrganization, dtStartDate, dtEndDate, pEvents);
        }
   }
   
	/**
	 * Sums the paid minutes of events accepted for the period and part of day, and records one
	 * conflict over the whole period with the deviation in hours. Minimum 20 h (1200) and a total
	 * of 1080 give (1080 - 1200) / 60 = -2.0; excess gives a positive value.
	 */
	static Collection getHoursConflicts(int nMin, int nMax, TimePeriodOfDay nPartOfDay, Organization pOrganization, Date dtStart, Date dtEnd, Collection pEvents)
	{
		nMin *= MINUTES_IN_HOUR;
		// A maximum of -1 or Integer.MAX_VALUE means no upper limit and is left unscaled so the
		// multiplication cannot wrap.
		if (nMax == -1)
			nMax = Integer.MAX_VALUE;
		
		if (nMax != Integer.MAX_VALUE)
			nMax *= MINUTES_IN_HOUR;
		
		int nTotalDuration = 0;
		List aNewConflicts = new ArrayList();
		
		Iterator i = pEvents.iterator();
		while (i.hasNext())
		{
			Event pEvent = (Event)i.next();
			
			if (WorkRuleUtil.isShiftInPeriod(pEvent, pOrganization, dtStart, dtEnd, nPartOfDay))
			{
				nTotalDuration += pEvent.getDuration() - WorkRuleUtil.GetUnpaidDuration(pEvent);
			}
		}
		
		if (nTotalDuration < nMin)
		{
			aNewConflicts.add(new CommonConflict(dtStart, dtEnd, (nTotalDuration - nMin) / 60D, 0));
		}
		else if (nTotalDuration > nMax)
		{
			aNewConflicts.add(new CommonConflict(dtStart, dtEnd, (nTotalDuration - nMax) / 60D, 0));  
		}
		
		return aNewConflicts;
	}
	

	/**
	 * Counts accepted events, one per event, so two events on the same day count twice. A
	 * shortfall gives a negative deviation, an excess a positive one, and a maximum of 0 or less
	 * disables the upper check.
	 */
	static Collection getDaysConflicts(int nMin, int nMax, TimePeriodOfDay nPartOfDay, 
				Organization pOrganization, Date dtStart, Date dtEnd, Collection pEvents)
	{
		int nTotalDays = 0;
		List aNewConflicts = new ArrayList();
		
		Iterator i = pEvents.iterator();
		while (i.hasNext())
		{
			Event pEvent = (Event)i.next();
			if (WorkRuleUtil.isShiftInPeriod(pEvent, pOrganization, dtStart, dtEnd, nPartOfDay))
			{
				nTotalDays++;
			}
		}
		
		if (nTotalDays < nMin)
		{
			aNewConflicts.add(new CommonConflict(dtStart, dtEnd, nTotalDays - nMin, 1));  
		}
		else if ((nMax > 0) && (nTotalDays > nMax))
		{
			aNewConflicts.add(new CommonConflict(dtStart, dtEnd, nTotalDays - nMax, 1));  
		}
		
		return aNewConflicts;
	}
	
	/**
	 * Counts weekends on which both days are worked. The weekend start is compared with
	 * DAY_OF_WEEK - 1, so it is zero-based with Sunday = 0; a start of 6 makes Saturday the first
	 * day and (6 + 1) % 7 = 0, Sunday, the second. There is no positive-maximum guard here, unlike
	 * the day count.
	 */
	static Collection getFullWeekendConflicts(int nMin, int nMax, TimePeriodOfDay nPartOfDay, 
				Organization pOrganization, Date dtStart, Date dtEnd, Collection pEvents)
	{
		int nTotalWeekends = 0;
		List aNewConflicts = new ArrayList();

		// Use these to test if days are consecutive (i.e. Saturday followed by Sunday)
		Event pPreviousEvent = null;
		Calendar cCalendar = Calendar.getInstance(pOrganization.getTimeZone());
        Event pPreviousSundayEvent = null;


		Iterator i = pEvents.iterator();
		while (i.hasNext())
		{
			Event pEvent = (Event)i.next();
            
			if (WorkRuleUtil.isShiftInPeriod(pEvent, pOrganization, dtStart, dtEnd, nPartOfDay))
			{
				cCalendar.setTime(pEvent.getStartTime());
                
				// Check if this is the first day of the rule weekend
                if (cCalendar.get(Calendar.DAY_OF_WEEK) - 1 == pOrganization.getWeekendStart() % DAYS_IN_WEEK)
                {
                    if (pPreviousSundayEvent != null && WorkRuleUtil.isPreviousWeekButOne(pPreviousSundayEvent.getStartTime(), pEvent.getStartTime(), pOrganization) )
                    {
                        nTotalWeekends++;
                        pPreviousSundayEvent = null;
                    }   
                }   
                
                // Same if it is the last day of the weekend
				if  (cCalendar.get(Calendar.DAY_OF_WEEK) - 1 == (pOrganization.getWeekendStart() + 1) % DAYS_IN_WEEK)
				{
					// The pair is complete when the previous accepted event in iteration order
					// falls on the day before; otherwise this second-day event is kept for the
					// check above.
					if ((pPreviousEvent != null) && WorkRuleUtil.isPreviousDay(pPreviousEvent.getStartTime(), pEvent.getStartTime(), pOrganization))
					{
						nTotalWeekends++;
					}
                    else
                        pPreviousSundayEvent = pEvent;
				}
                pPreviousEvent = pEvent;
			}
		}
		
		if (nTotalWeekends < nMin)
		{
			aNewConflicts.add(new CommonConflict(dtStart, dtEnd, nTotalWeekends - nMin, 2));  
		}
		else if (nTotalWeekends > nMax)
		{
			aNewConflicts.add(new CommonConflict(dtStart, dtEnd, nTotalWeekends - nMax, 2));  
		}
		
		return aNewConflicts;
	}

	/**
	 * Counts weekends with any work: each first-day event adds one, and a second-day event adds
	 * one only when the previous accepted event is not on the day before. So Saturday and Sunday
	 * together count 1, and either day alone also counts 1.
	 */
	static Collection getWeekendConflicts(int nMin, int nMax, TimePeriodOfDay nPartOfDay, 
				Organization pOrganization, Date dtStart, Date dtEnd, Collection pEvents)
	{
		int nTotalWeekends = 0;
		List aNewConflicts = new ArrayList();

		// Use these to test if days are consecutive (i.e. Saturday followed by Sunday)
		Event pPreviousEvent = null;
		Calendar cCalendar = Calendar.getInstance(pOrganization.getTimeZone());

		Iterator i = pEvents.iterator();
		while (i.hasNext())
		{
			Event pEvent = (Event)i.next();
            
			if (WorkRuleUtil.isShiftInPeriod(pEvent, pOrganization, dtStart, dtEnd, nPartOfDay))
			{
				cCalendar.setTime(pEvent.getStartTime());
                
    			// Check if this is the first day of the rule weekend
                if (cCalendar.get(Calendar.DAY_OF_WEEK) - 1 == pOrganization.getWeekendStart() % DAYS_IN_WEEK)
                {
                    nTotalWeekends++;                                
                }

                // Same if it is the last day of the weekend
    			if  (cCalendar.get(Calendar.DAY_OF_WEEK) - 1 == (pOrganization.getWeekendStart() + 1) % DAYS_IN_WEEK)
    			{
    				if (!((pPreviousEvent != null) && WorkRuleUtil.isPreviousDay(pPreviousEvent.getStartTime(), pEvent.getStartTime(), pOrganization)))
    				{
    					nTotalWeekends++;
    				}
    			}
    			pPreviousEvent = pEvent;
			}
		}
		
		if (nTotalWeekends < nMin)
		{
			aNewConflicts.add(new CommonConflict(dtStart, dtEnd, nTotalWeekends - nMin, 3));  
		}
		else if (nTotalWeekends > nMax)
		{
			aNewConflicts.add(new CommonConflict(dtStart, dtEnd, nTotalWeekends - nMax, 3));  
		}
		
		return aNewConflicts;
	}

	/**
	 * Counts weekends with exactly one day worked. A first-day event adds one and a second-day
	 * event adds one when alone but subtracts one when it directly follows the previous day, so a
	 * fully worked weekend nets 0.
	 */
	static Collection getPartialWeekendConflicts(int nMin, int nMax, TimePeriodOfDay nPartOfDay, 
				Organization pOrganization, Date dtStart, Date dtEnd, Collection pEvents)
	{
		int nTotalWeekends = 0;
		List aNewConflicts = new ArrayList();

		// Use these to test if days are consecutive (i.e. Saturday followed by Sunday)
		Event pPreviousEvent = null;
		Calendar cCalendar = Calendar.getInstance(pOrganization.getTimeZone());
        boolean isShiftInWeekend = false;

		Iterator i = pEvents.iterator();
		while (i.hasNext())
		{
			Event pEvent = (Event)i.next();
		
			if (WorkRuleUtil.isShiftInPeriod(pEvent, pOrganization, dtStart, dtEnd, nPartOfDay))
			{
				cCalendar.setTime(pEvent.getStartTime());
            
				// First day of the weekend
				if (cCalendar.get(Calendar.DAY_OF_WEEK) - 1 == pOrganization.getWeekendStart() % DAYS_IN_WEEK)
				{
                    isShiftInWeekend = true;
					nTotalWeekends++;                                
				}

				// Last day of the weekend - a fully worked weekend is not counted as partial
				if  (cCalendar.get(Calendar.DAY_OF_WEEK) - 1 == (pOrganization.getWeekendStart() + 1) % DAYS_IN_WEEK)
				{
                    isShiftInWeekend = true;
					if ((pPreviousEvent != null) && WorkRuleUtil.isPreviousDay(pPreviousEvent.getStartTime(), pEvent.getStartTime(), pOrganization))
					{
						nTotalWeekends--;
					}
                    else
                    {
    					nTotalWeekends++;
                    }
				}
				pPreviousEvent = pEvent;
			}
		}
        
		// The minimum is enforced only when some weekend-day event was seen, and the shortfall is
		// stored as the minimum minus the count, a positive number.
		if (isShiftInWeekend && (nTotalWeekends < nMin))
		{
			aNewConflicts.add(new CommonConflict(dtStart, dtEnd, nMin - nTotalWeekends, 3));  
		}
		else if (nTotalWeekends > nMax)
		{
			aNewConflicts.add(new CommonConflict(dtStart, dtEnd, nTotalWeekends - nMax, 3));  
		}
		
		return aNewConflicts;
	}
	
	/**
	 * Groups shift-assignment events by local start time and flags every event whose start differs
	 * from the most common start by more than the rounded tolerance. With starts at 480 three
	 * times and 540 once, a tolerance of 30 flags the 540 event and a tolerance of 60 flags
	 * nothing. Shift event assignments are checked only when nMin is 1.
	 */
	static Collection getSameStartConflicts(int nMin, int nMax, TimePeriodOfDay nPartOfDay, 
			Organization pOrganization, Date dtStart, Date dtEnd, Collection pEvents,
			float tolerance)
	{
		List aNewConflicts = new ArrayList();
		
		Calendar cCalendar = Calendar.getInstance(pOrganization.getTimeZone());
		int        nShiftAssignmentSameStart = -1;

		Date 	   dtViolationSEAStart = null;
		
		HashMap hm = new HashMap();
		HashMap<Integer, List<Event>> startTimeForEvents = new HashMap();
		int maxSize = 0;
		Iterator i = pEvents.iterator();
		while (i.hasNext())
		{
			Event pEvent = (Event)i.next();
	
			if (WorkRuleUtil.isShiftInPeriod(pEvent, pOrganization, dtStart, dtEnd, nPartOfDay))
			{
				cCalendar.setTime(pEvent.getStartTime());
				// Minutes since local midnight: 08:30 gives 8 * 60 + 30 = 510.
				int nStarttimeEvent = cCalendar.get(Calendar.HOUR_OF_DAY)*60 + cCalendar.get(Calendar.MINUTE);
				// 128: shift assignment
				if (pEvent.getEventType() == 128) {
					if (null == startTimeForEvents.get(nStarttimeEvent)) {
						List listEvents = new ArrayList();
						listEvents.add(pEvent);
						startTimeForEvents.put(nStarttimeEvent, listEvents);
						// The first group created becomes the reference; later groups replace it
						// only when strictly larger, so on a tie the group that first reached that
						// size wins.
						if (maxSize == 0) {
							maxSize = 1;
							nShiftAssignmentSameStart = nStarttimeEvent;
						}
					} else {
						startTimeForEvents.get(nStarttimeEvent).add(pEvent);
						int size =  startTimeForEvents.get(nStarttimeEvent).size();
						if (size > maxSize) {
							maxSize = size;
							nShiftAssignmentSameStart = nStarttimeEvent;
						}
					}
				}
				// 256: shift event assignment
				if (pEvent.getEventType() == 256)
				{
					// The first assignment seen for each shift event fixes its start; any later
					// one with a different start records its own start time, and only the last
					// such time is kept.
					if (nMin==1) {
					ShiftEventAssignment shiftEventAssignment = (ShiftEventAssignment)pEvent;
					ID idShiftEvent = shiftEventAssignment.getShiftEventID();
					
					// Remember the start time of the first assignment of each shift event
					if (!hm.containsKey(idShiftEvent))
						hm.put(idShiftEvent, new Integer(nStarttimeEvent));
					else
					{
						Integer iObj = (Integer)hm.get(idShiftEvent);
						int nShiftEventAssignmentSameStart = iObj;
						if (Math.abs(nStarttimeEvent - nShiftEventAssignmentSameStart) > 0)
							dtViolationSEAStart=pEvent.getStartTime();
					}
				}
		   	   }
				
			}
		}
		// The float tolerance is rounded to whole minutes, so 29.6 becomes 30.
		int tol = Math.round(tolerance);
		// Entries come out in HashMap order, so the flagged conflicts are in no set time order.
		for (Map.Entry<Integer, List<Event>> entry: startTimeForEvents.entrySet()) {
			int startTime = entry.getKey();
			if (nShiftAssignmentSameStart != startTime && 
				( (nShiftAssignmentSameStart+tol < startTime) || (nShiftAssignmentSameStart-tol > startTime) ) ) {
				for (Event event : entry.getValue()) {
					aNewConflicts.add(new CommonConflict(event.getStartTime(), event.getStartTime(), 0.0,6));
				}
			}
		}
		
		// At most one conflict is added for shift event assignments, however many differing starts
		// were seen.
		if (dtViolationSEAStart != null)
			aNewConflicts.add(new CommonConflict(dtViolationSEAStart, dtViolationSEAStart, 0.0,7));
		
		return aNewConflicts;
	}

	/**
	 * Looks at every shift-assignment event, not only those in the period, keyed by exact start
	 * time, so two events with the same start keep only the later part-of-day result. Sorted
	 * starts are walked as runs of matching dates; each conflict is kept only if its first or else
	 * its second date lies in [dtStart, dtEnd).
	 */
	static Collection getConsecutiveDayConflicts(int nMin, int nMax, TimePeriodOfDay nPartOfDay, 
			Organization pOrganization, Date dtStart, Date dtEnd, Collection pEvents)
	{
		List aNewConflicts = new ArrayList();
		
		HashMap<Date, Boolean> eventDateInPartOfDay = new HashMap<Date, Boolean>();
		
		Iterator i = pEvents.iterator();
		while (i.hasNext())
		{
			Event pEvent = (Event)i.next();
			// 128: shift assignment
			if (pEvent.getEventType() == 128) {
				eventDateInPartOfDay.put(pEvent.getStartTime(), WorkRuleUtil.isShiftInPartOfDay(pEvent,pOrganization,nPartOfDay));
			}
		}

		Set<Date> datesSet = eventDateInPartOfDay.keySet();
		List<Date> dates = new ArrayList<Date>(datesSet);
		Collections.sort(dates);
		int nConsecutive = 0;
		Date startDateConsecutive = null;
		Date nextDay = null;
		List<Pair<Date,Date>> violationsPairs = new ArrayList<Pair<Date,Date>>();
		for (Date d: dates) {
			if (eventDateInPartOfDay.get(d)) {
				// A date no later than 24 hours after the previous matching one extends the run,
				// so two shifts on the same day both count; a later date restarts the run without
				// the below-minimum check.
				if (nextDay == null || d.after(nextDay))
				{
					nConsecutive = 1;
					startDateConsecutive = d;
				} else {
					nConsecutive++;
				}
				
				// Once the run exceeds both bounds, each further matching date records a pair from
				// the current run start and moves the start to this date. With minimum 2 and
				// maximum 3, Monday to Thursday records (Monday, Thursday) and a matching Friday
				// then records (Thursday, Friday).
				if (nConsecutive > nMin && nConsecutive > nMax)
				{
					Pair<Date,Date> violatingpair = new Pair<Date,Date>(startDateConsecutive,d);
					violationsPairs.add(violatingpair);
					startDateConsecutive = d;
				}
				nextDay = new Date(d.getTime()+24*60*60*1000);
			}else {
				// Only a date outside the part of day closes a run with the below-minimum check,
				// pairing the run start with the closing date.
				if (nConsecutive > 0 && nConsecutive < nMin) {
					Pair<Date,Date> violatingpair = new Pair<Date,Date>(startDateConsecutive,d);
					violationsPairs.add(violatingpair);
				}
				nextDay = null;
				nConsecutive = 0;
				startDateConsecutive = null;
			}
		}
		
		// A run still open at the end is checked against the minimum and paired with the last date
		// in the sorted list.
		if (nConsecutive > 0 && startDateConsecutive != null && nConsecutive > 0 && nConsecutive < nMin ) {
			Pair<Date,Date> violatingpair = new Pair<Date,Date>(startDateConsecutive,dates.get(dates.size() - 1 ));
			violationsPairs.add(violatingpair);
		}
		
		for (Pair<Date,Date> pair : violationsPairs) {
			if (!pair.getFirst().before(dtStart) && pair.getFirst().before(dtEnd))
				aNewConflicts.add(new CommonConflict(pair.getFirst(), pair.getFirst(), 0.0, 6));
			else if (!pair.getSecond().before(dtStart) && pair.getSecond().before(dtEnd))
				aNewConflicts.add(new CommonConflict(pair.getSecond(), pair.getSecond(), 0.0, 6));
		}
		
			
		
		return aNewConflicts;
	}
	
	/**
	 * Counts accepted events whose local weekday equals nWeekday + 1, so the weekday is zero-based
	 * here. Minimum, positive maximum and allowed count are checked in that order and at most one
	 * conflict is recorded; an allowed count of -1 disables the last check.
	 */
	static Collection getWeekDayConflicts(int nMin, int nMax, int nWeekday, TimePeriodOfDay nPartOfDay, int nDaysAllowedInPeriod, Organization pOrganization, Date dtStart, Date dtEnd, Collection pEvents)
	{
		int nTotalDays = 0;
		List aNewConflicts = new ArrayList();
        Calendar cCal = Calendar.getInstance(pOrganization.getTimeZone());
		
		Iterator i = pEvents.iterator();
		while (i.hasNext())
		{
			Event pEvent = (Event)i.next();
			if (WorkRuleUtil.isShiftInPeriod(pEvent, pOrganization, dtStart, dtEnd, nPartOfDay))
			{
	        	cCal.setTime(pEvent.getStartTime());
				if (cCal.get(Calendar.DAY_OF_WEEK) == nWeekday + 1)
					nTotalDays++;
			}
		}
		
		if (nTotalDays < nMin)
		{
			aNewConflicts.add(new CommonConflict(dtStart, dtEnd, nTotalDays - nMin, 4));  
		}
		else if ((nMax > 0) && (nTotalDays > nMax))
		{
			aNewConflicts.add(new CommonConflict(dtStart, dtEnd, nTotalDays - nMax, 4));  
		}
		else if (nDaysAllowedInPeriod >= 0 && nTotalDays > nDaysAllowedInPeriod)
		{
			aNewConflicts.add(new CommonConflict(dtStart, dtEnd, nTotalDays - nDaysAllowedInPeriod, 4));  			
		}
		
		return aNewConflicts;
	} 
	
    /**
     * Counts accepted events whose shift ID equals idShift. Every accepted event is cast to
     * ShiftAssignment, so pEvents must hold only shift assignments; null shift IDs are skipped.
     */
    static Collection getShiftConflicts(int nMin, int nMax, ID idShift, Organization pOrganization, Date dtStart, Date dtEnd, Collection pEvents)
    {
        int nTotalDays = 0;
        List aNewConflicts = new ArrayList();
        
        Iterator i = pEvents.iterator();
        while (i.hasNext())
        {
            Event pEvent = (Event)i.next();
            if (WorkRuleUtil.isShiftInPeriod(pEvent, pOrganization, dtStart, dtEnd, null))
            {
            	ID shiftID = ((ShiftAssignment)pEvent).getShiftID();
                if ((shiftID != null) && shiftID.equals(idShift))
                {
                    nTotalDays++;
                }
            }
        }
        
        if (nTotalDays < nMin)
        {
            aNewConflicts.add(new CommonConflict(dtStart, dtEnd, nTotalDays - nMin, 5));  
        }
        else if ((nMax > 0) && (nTotalDays > nMax))
        {
            aNewConflicts.add(new CommonConflict(dtStart, dtEnd, nTotalDays - nMax, 5));  
        }
        
        return aNewConflicts;
    }
    
    /**
     * Returns an empty list unless the complex work rule's first "WORKUNIT|ID" related object is a
     * WorkUnit with activities. It then counts, over all accepted shift assignments, each child
     * event whose activity ID is in that list, and compares the total with the bounds once.
     */
    static Collection getActivityConflicts(int nMin, int nMax, Organization pOrganization, Date dtStart, Date dtEnd, Collection saEvents, WorkRule workRule)
    {
        int nTotalShiftEvents = 0;
        List aNewConflicts = new ArrayList();

        if (workRule != null) {
			ComplexWorkRule cwr = workRule.m_complexWorkRule;
			if (cwr != null) {
				Collection cwrRelatedObjs = cwr.getRelatedObjects("WORKUNIT|ID");
				if (cwrRelatedObjs != null && !cwrRelatedObjs.isEmpty()) {
					WorkUnit workUnit = (WorkUnit) cwrRelatedObjs.iterator().next();
					List<Activity> activities = workUnit.getActivities();
					if (activities != null && !activities.isEmpty()) {
						Iterator saIt = saEvents.iterator();
						while (saIt.hasNext()) {
							Event pEvent = (Event)saIt.next();
							if (WorkRuleUtil.isShiftInPeriod(pEvent, pOrganization, dtStart, dtEnd, null)) {
								ShiftAssignment sa = (ShiftAssignment) pEvent;
								Collection shiftEvents = sa.getChildren();
								if (shiftEvents != null && shiftEvents.size() > 0) {
									Iterator seIt = shiftEvents.iterator();
									while (seIt.hasNext()) {
										Event shiftEvent = (Event)seIt.next();
										if (isActivityInList(shiftEvent.getActivityID(), activities)) {
											nTotalShiftEvents++;
										}
									}
								}
							}
						}
						
						if (nTotalShiftEvents < nMin) {
				            aNewConflicts.add(new CommonConflict(dtStart, dtEnd, nTotalShiftEvents - nMin, 8));  
				        } else if ((nMax > 0) && (nTotalShiftEvents > nMax)) {
				            aNewConflicts.add(new CommonConflict(dtStart, dtEnd, nTotalShiftEvents - nMax, 8));
				        }
					}
				}
			}
        }
        
        return aNewConflicts;
    }
    
    
    /**
     * Linear search by ID equality; a null ID or an empty or null list gives false.
     */
    static boolean isActivityInList(ID activityID, List<Activity> activities) {
    	if (activityID == null || activities == null || activities.isEmpty())
    		return false;
    	else {
    		for (Activity act : activities) {
    			if (act.getID().equals(activityID))
    				return true;
    		}
    		
    		return false;
    	}
    }

    
    /**
     * Walks fixed 24-hour steps and treats a step as worked when an accepted event there has
     * idShift. Each worked day past the maximum flags that event, a short run ended by an unworked
     * day flags that day with a null end, and the final run is then compared once more over the
     * whole period.
     */
    static Collection getConsecutiveShiftConflicts(int nMin, int nMax, ID idShift, Organization pOrganization, Date dtStart, Date dtEnd, Collection pEvents)
    {
        List aNewConflicts = new ArrayList();
        
        int nConsecutiveDays = 0;
        
        Date dtCurrentDay = new Date(dtStart.getTime());
        while (dtCurrentDay.before(dtEnd))
        {
            Date dtEndDay = new Date();
            dtEndDay.setTime(dtCurrentDay.getTime() + (HOURS_IN_DAY * MINUTES_IN_HOUR * SECONDS_IN_MINUTE * MILLISECONDS_IN_SECOND));
            
            Event pEvent = null;

            Iterator i = pEvents.iterator();
            while (i.hasNext())
            {
                Event pEvent1 = (Event)i.next();

                if (WorkRuleUtil.isShiftInPeriod(pEvent1, pOrganization, dtCurrentDay, dtEndDay, null))
                if (((ShiftAssignment)pEvent1).getShiftID().equals(idShift))
                {
                    pEvent = pEvent1;
                    break;
                }
            }
                
            if (pEvent != null)
            {
                if (++nConsecutiveDays > nMax)
                {
                    aNewConflicts.add(new CommonConflict(pEvent.getStartTime(), pEvent.getEndTime()));  
                }
            }
            else
            {
                if ((nConsecutiveDays > 0) && (nConsecutiveDays < nMin))
				{
                    aNewConflicts.add(new CommonConflict(dtCurrentDay, null));
				}
                
                nConsecutiveDays = 0;
            }
            
            dtCurrentDay.setTime(dtCurrentDay.getTime() + (HOURS_IN_DAY * MINUTES_IN_HOUR * SECONDS_IN_MINUTE * MILLISECONDS_IN_SECOND));
        }

        // Unlike the check inside the loop this has no positive-run guard, so a period ending on a
        // day without the shift gives a below-minimum conflict whenever nMin is above zero.
        if (nConsecutiveDays < nMin)
        {
            aNewConflicts.add(new CommonConflict(dtStart, dtEnd, nConsecutiveDays - nMin, 5));  
        }
        else if (nConsecutiveDays > nMax)
        {
            aNewConflicts.add(new CommonConflict(dtStart, dtEnd, nConsecutiveDays - nMax, 5));  
        } 
        return aNewConflicts;
    }
	
	/**
	 * Walks fixed 24-hour steps and counts runs of steps with any accepted event. Every day beyond
	 * the maximum adds its own conflict: with maximum 5, seven worked days add deviations 1 and 2,
	 * and if the run is still open at the end the final check adds 2 again.
	 */
	static Collection getConsecutiveDaysConflicts(int nMin, int nMax, Organization pOrganization, 
									Date dtStart, Date dtEnd, Collection pEvents)
	{
		List aNewConflicts = new ArrayList();
		
		int nConsecutiveDays = 0;
		
 		Date dtCurrentDay = new Date(dtStart.getTime());
		while (dtCurrentDay.before(dtEnd))
		{
			Date dtEndDay = new Date();
			dtEndDay.setTime(dtCurrentDay.getTime() + (HOURS_IN_DAY * MINUTES_IN_HOUR * SECONDS_IN_MINUTE * MILLISECONDS_IN_SECOND));
			
			Event pEvent = null;

			Iterator i = pEvents.iterator();
			while (i.hasNext())
			{
				Event pEvent1 = (Event)i.next();
				
				if (WorkRuleUtil.isShiftInPeriod(pEvent1, pOrganization, dtCurrentDay, dtEndDay, null))
				{
					pEvent = pEvent1;
					break;
				}
			}
				
			if (pEvent != null)
			{
				if (++nConsecutiveDays > nMax)
				{
					aNewConflicts.add(new CommonConflict(dtStart, dtEnd, nConsecutiveDays - nMax, 1));  
				}
			}
			else
			{
				// A run shorter than the minimum is reported only when a day without work ends it.
				if ((nConsecutiveDays > 0) && (nConsecutiveDays < nMin))
				{
					aNewConflicts.add(new CommonConflict(dtStart, dtEnd, nConsecutiveDays - nMin, 1));
				}
				
				nConsecutiveDays = 0;
			}
			
			dtCurrentDay.setTime(dtCurrentDay.getTime() + (HOURS_IN_DAY * MINUTES_IN_HOUR * SECONDS_IN_MINUTE * MILLISECONDS_IN_SECOND));
		}

		if (nConsecutiveDays < nMin)
		{
			aNewConflicts.add(new CommonConflict(dtStart, dtEnd, nConsecutiveDays - nMin, 1));  
		}
		else if (nConsecutiveDays > nMax)
		{
			aNewConflicts.add(new CommonConflict(dtStart, dtEnd, nConsecutiveDays - nMax, 1));  
		} 
		return aNewConflicts;
	}

	/**
	 * Mirrors getConsecutiveDaysConflicts with the roles swapped: steps without an accepted event
	 * extend the run and a worked step ends it.
	 */
	static Collection getConsecutiveDaysOffConflicts(int nMin, int nMax, Organization pOrganization, 
									Date dtStart, Date dtEnd, Collection pEvents)
	{
		List aNewConflicts = new ArrayList();
		
		int nConsecutiveDays = 0;
		
 		Date dtCurrentDay = new Date(dtStart.getTime());
		while (dtCurrentDay.before(dtEnd))
		{
			Date dtEndDay = new Date();
			dtEndDay.setTime(dtCurrentDay.getTime() + (HOURS_IN_DAY * MINUTES_IN_HOUR * SECONDS_IN_MINUTE * MILLISECONDS_IN_SECOND));
			
			Event pEvent = null;

			Iterator i = pEvents.iterator();
			while (i.hasNext())
			{
				Event pEvent1 = (Event)i.next();
                
				if (WorkRuleUtil.isShiftInPeriod(pEvent1, pOrganization, dtCurrentDay, dtEndDay, null))
				{
					pEvent = pEvent1;
					break;
				}
			}
				
			if (pEvent == null)
			{
				if (++nConsecutiveDays > nMax)
				{
					aNewConflicts.add(new CommonConflict(dtStart, dtEnd, nConsecutiveDays - nMax, 1));  
				}
			}
			else
			{
				if ((nConsecutiveDays > 0) && (nConsecutiveDays < nMin))
				{
					aNewConflicts.add(new CommonConflict(dtStart, dtEnd, nConsecutiveDays - nMin, 1));
				}
				
				nConsecutiveDays = 0;
			}
			
			dtCurrentDay.setTime(dtCurrentDay.getTime() + (HOURS_IN_DAY * MINUTES_IN_HOUR * SECONDS_IN_MINUTE * MILLISECONDS_IN_SECOND));
		}

		if (nConsecutiveDays < nMin)
		{
			aNewConflicts.add(new CommonConflict(dtStart, dtEnd, nConsecutiveDays - nMin, 1));  
		}
		else if (nConsecutiveDays > nMax)
		{
			aNewConflicts.add(new CommonConflict(dtStart, dtEnd, nConsecutiveDays - nMax, 1));  
		} 
		return aNewConflicts;
	}

	
    
    
	/**
	 * Measures the gap from the end of each approved in-period event to the start of the next in
	 * iteration order. The minimum is given in hours: minimum 11 h (660), previous end 22:00 and
	 * next start 06:00 give 480 minutes and a conflict over the gap of 180 / 60 = 3.0 hours.
	 * Overlapping events give a negative gap and are flagged too.
	 */
	static Collection getSpacingConflicts(Collection pWorkRuleParameters, int eOverlap, Date dtStartDate, Date dtEndDate, Collection pEvents) throws WorkRuleException
	{
		Iterator w = pWorkRuleParameters.iterator();

		int nMinSpacing = (int)(((WorkRuleParameter)w.next()).getDoubleValue() * MINUTES_IN_HOUR);
		
		ArrayList aConflicts = new ArrayList();

		Date dtPreviousEnd = null;

		Iterator i = pEvents.iterator();
		while (i.hasNext())
		{
			Event pEvent = (Event)i.next();
			
			if (WorkRuleUtil.isInPeriodAndApproved(pEvent, dtStartDate, dtEndDate, eOverlap))
			{
				Date dtStart = pEvent.getStartTime();

				if (dtPreviousEnd != null)
				{
					// Integer division truncates, so partial minutes of a gap are dropped.
					int nSpacing = (int)((dtStart.getTime() - dtPreviousEnd.getTime()) / (MILLISECONDS_IN_SECOND * SECONDS_IN_MINUTE));
					if (nSpacing < nMinSpacing)
					{
						aConflicts.add(new CommonConflict(dtPreviousEnd, dtStart, (nMinSpacing - nSpacing) / 60D, 0));
					}				 
				}
			
				dtPreviousEnd = pEvent.getEndTime();
			}
		}
		
		return aConflicts;
	}


	/**
	 * Flags each approved in-period event that strictly spans a day boundary, taken as local
	 * midnight of its start day plus the organization's offset in minutes, or the same boundary
	 * one day later. With an offset of 240, an event from 22:00 to 06:00 spans the next day's
	 * 04:00, and one from 02:00 to 05:00 spans that day's 04:00.
	 */
	static Collection getCrossDayConflicts(Organization pOrganization, 
					int eOverlap, Date dtStartDate, Date dtEndDate, Collection pEvents) throws WorkRuleException
	{
		List<CommonConflict> aConflicts = new ArrayList<CommonConflict>();

		Iterator i = pEvents.iterator();
		while (i.hasNext())
		{
			Event pEvent = (Event)i.next();
			if (WorkRuleUtil.isInPeriodAndApproved(pEvent, dtStartDate, dtEndDate, eOverlap))
			{
				Calendar cBoundaryTime = Calendar.getInstance(pOrganization.getTimeZone());

				cBoundaryTime.setTime(pEvent.getStartTime());
				// Milliseconds are not cleared, so the boundary keeps the millisecond value of the
				// event start.
				cBoundaryTime.set(Calendar.HOUR_OF_DAY, 0);
				cBoundaryTime.set(Calendar.MINUTE, 0);
				cBoundaryTime.set(Calendar.SECOND, 0);
				
				cBoundaryTime.add(Calendar.MINUTE, pOrganization.getDayBoundaryOffset());
				
				if (pEvent.getStartTime().before(cBoundaryTime.getTime()) && pEvent.getEndTime().after(cBoundaryTime.getTime()))
				{
					aConflicts.add(new CommonConflict(pEvent.getStartTime(), pEvent.getEndTime(), 1.0, 1));
				}
				else
				{
					// Only the boundary on the start day and the next one are checked, which
					// covers events starting before or after the start day's boundary.
					cBoundaryTime.add(Calendar.DAY_OF_MONTH, 1);
				
					if (pEvent.getStartTime().before(cBoundaryTime.getTime()) && pEvent.getEndTime().after(cBoundaryTime.getTime()))
					{
						aConflicts.add(new CommonConflict(pEvent.getStartTime(), pEvent.getEndTime(), 1.0, 1));
					}
				}
			}
		}
		
        return aConflicts;
	}
}
