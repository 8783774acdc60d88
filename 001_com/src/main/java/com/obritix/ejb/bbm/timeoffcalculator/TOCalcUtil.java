package com.obritix.ejb.bbm.timeoffcalculator;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.common.util.CollectionUtil;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.cache.CacheUtilBBM;
import com.obritix.ejb.bbm.effectivity.TimePeriodUtil;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.calbeno.ejb.wfm.ITimeOffCalcUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.ejb.wfm.cache.WfmCacheUtil;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

public class TOCalcUtil implements ITimeOffCalcUtil
{

    private static ResourceBundle m_ejbBundle = ResourceBundle.getBundle("com.obritix.ejb.bbm.l10n.BbmEjbBundle");
    private static Category m_cat = Log.initCategory(TOCalcUtil.class.getName());

    public static ID getCurrentOrgIDForEmployeeID(ID emplID) throws BbmFinderException
    {
        ID orgID = null;
        Collection wras = null;
        try {
            wras = CacheUtilBBM.getWorkResourceAssnWithTZForWRID(emplID);
            // A null collection throws here, and the catch wraps that as a BbmFinderException.
            if( !wras.isEmpty() )
            {
                //take the first one overlapping 'now'
                for( Iterator it = wras.iterator(); it.hasNext(); )
                {
                    WorkResourceAssignment wra = (WorkResourceAssignment)it.next();
                    // A null end is passed as the other range's end, which presumably stands for
                    // open-ended. The outcome depends on TimePeriodUtil.overlap.
                    if(
                        TimePeriodUtil.overlap(
                            wra.getStartTime(),
                            wra.getEndTime(),
                            new java.util.Date(),
                            null)
                    )
                    {
                        orgID = wra.getOrganizationID();
                        break;
                    }
                }
            }
        }
        catch (Exception e){
            // Every failure inside the lookup, including a null collection, is rethrown as
            // BbmFinderException.
            throw new BbmFinderException(e);
        }

        //if we did not find one overlapping with now, then return the first one we found
        if((wras != null) && (!wras.isEmpty()) && (orgID == null))
        {
            WorkResourceAssignment wra = (WorkResourceAssignment)wras.iterator().next();
            orgID = wra.getOrganizationID();
        }

        if( orgID == null )
            throw new BbmFinderException("TOCALC_CANNOT_FIND_ORG_FOR_EMPID", new Object[] {emplID});

        return orgID;
    }

    public static ID getOrgIDForEmployeeID(ID emplID, Date startDate) throws BbmFinderException
    {
        ID orgID = null;
        Collection wras = null;
        try {
            wras = CacheUtilBBM.getWorkResourceAssnWithTZForWRID(emplID);
            if( wras != null && !wras.isEmpty() )
            {
                //take the first one containing startDate
                for( Iterator it = wras.iterator(); it.hasNext(); )
                {
                    WorkResourceAssignment wra = (WorkResourceAssignment)it.next();
                    // The assignment's start is inclusive and its end exclusive. A null end means
                    // the assignment is open-ended. With a null startDate nothing matches, so the
                    // first assignment is used.
                    if (startDate != null &&
                        (wra.getEndTime() == null || startDate.before(wra.getEndTime())) &&
                        !startDate.before(wra.getStartTime()))
                    {
                        {
                            orgID = wra.getOrganizationID();
                            break;
                        }
                    }
                }
            }
        }
        catch (Exception e){
            throw new BbmFinderException(e);
        }

        //if we did not find one containing startDate, then return the first one we found
        if((wras != null) && (!wras.isEmpty()) && (orgID == null))
        {
            WorkResourceAssignment wra = (WorkResourceAssignment)wras.iterator().next();
            orgID = wra.getOrganizationID();
        }

        if( orgID == null )
            throw new BbmFinderException("TOCALC_CANNOT_FIND_ORG_FOR_EMPID", new Object[] {emplID});

        return orgID;
    }

    public static ShiftAssignment getLastShiftAssignment(ID empID, boolean fromPubSched)
    {
        ShiftAssignment sa = null;
        try
        {
            // Any failure is logged at info level and replaced by the default shift rather than
            // thrown.
            sa = WfmCacheUtil.getLastShiftAssn(empID, fromPubSched);
        }
        catch( Exception e )
        {
            m_cat.info(formatEjbBundleMsg("TOCALC_USING_DEFAULT_LAST_SHIFT_FOR_EMP", empID), e);
        }

        // Callers never receive null: a missing or failed lookup yields the default shift.
        return sa == null ? getDefaultLastShift() : sa;
    }

    public static Map getLastShiftAssignmentsForEmpIDs(Collection empIDs, boolean fromPubSched, ScheduleAccessManager sam)
    throws BbmEJBCreateException, BbmObjectNotFoundException, BbmFinderException, RemoteException
    {
        //Get the last shift assignment
        if(sam == null)
        {
            // When no manager is supplied, one is fetched from the factory on each call.
            sam = WfmManagerFactory.getScheduleAccessManager();
        }

        HashMap empIDToLastShiftMap = null;

        if (fromPubSched)
        {
            empIDToLastShiftMap = sam.getLastPublishedShiftAssignments(empIDs);
        }
        else
        {
            empIDToLastShiftMap = sam.getLastShiftAssignments(empIDs);
        }

        return empIDToLastShiftMap;
    }

    public static ShiftAssignment getDefaultLastShift()
    {
        ShiftAssignment sa = new ShiftAssignment();
        // The default start is 14 days after the epoch, in UTC milliseconds. The duration value is
        // 8*60, which would be 480 minutes if measured in minutes.
        sa.setStartTime(new Date(14L*24*3600000));
        sa.setDuration(8*60);
        sa.setDescription("Default last shift for timeoff length calculator");
        return sa;
    }

    public static String formatEjbBundleMsg(String msgKey, Object parm)
    {
        // MessageFormat receives a single argument, which fills placeholder {0}. A missing key
        // throws MissingResourceException.
        return MessageFormat.format(m_ejbBundle.getString(msgKey), parm);
    }


    /**
     * For use in dumping the contents of Collections in toString methods
     * @return a String listing the size and elements of the collection
     */
    public static String dumpCollection(Collection c)
    {
        if( c == null ) return "null\n";
        StringBuffer buf = new StringBuffer();
        buf.append("c.size() = " + c.size() + '\n');
        for (Iterator itr = c.iterator(); itr.hasNext(); ) buf.append(itr.next() + "\n");
        return buf.toString();
    }

    /**
     * For use in dumping the contents of int arrays in toString methods
     * @return a String listing the length and elements of the array
     */
    public static String dumpArray(int[] arr)
    {
        if( arr == null ) return "null\n";
        StringBuffer buf = new StringBuffer();
        buf.append("arr.length = " + arr.length + '\n');
        for (int i = 0; i < arr.length; i++) buf.append(arr[i] + ",");
        return buf.toString();
    }

    /**
     * For use in dumping the contents of Maps in toString methods
     * @return a String listing the size and entries of the map
     */
    public static String dumpMap(Map map)
    {
        if( map == null ) return "null\n";
        StringBuffer buf = new StringBuffer();
        buf.append("map.size() = " + map.size() + '\n');
        for (Iterator itr = map.keySet().iterator(); itr.hasNext(); ) {
            Object key = itr.next();
            // Entries are written without a separator between them.
            buf.append(key + " ==> " + map.get(key));
        }
        return buf.toString();
    }

    /**
     * For use in dumping an object in a toString method or elsewhere in the debug log
     * @return a String representing the object
     */
    public static String dumpObj(Object obj)
    {
        if (obj == null) return "null";
        // Collections are formatted by CollectionUtil, not by this class's dumpCollection.
        if (obj instanceof Collection) return CollectionUtil.dumpCollection((Collection)obj);
        if (obj instanceof Map) return dumpMap((Map)obj);
        return obj.toString(); // STRING OR OTHER OBJ...
    }

    /**
     * For use in debug logging.
     * @return a string that can be printed to debug log for method entry
     */
    public static String dumpEnterMethod(String methodName)
    {
        return dumpEnterMethod(methodName, (Object[])null);
    }

    /**
     * For use in debug logging.
     * @return a string that can be printed to debug log for method entry
     */
    public static String dumpEnterMethod(String methodName, Object obj1)
    {
        return dumpEnterMethod(methodName, new Object[] {obj1});
    }

    /**
     * For use in debug logging.
     * @return a string that can be printed to debug log for method entry
     */
    public static String dumpEnterMethod(String methodName, Object obj1, Object obj2)
    {
        return dumpEnterMethod(methodName, new Object[] {obj1, obj2});
    }

    /**
     * For use in debug logging.
     * @return a string that can be printed to debug log for method entry
     */
    public static String dumpEnterMethod(String methodName, Object obj1, Object obj2, Object obj3)
    {
        return dumpEnterMethod(methodName, new Object[] {obj1, obj2, obj3});
    }

    /**
     * For use in debug logging.
     * @return a string that can be printed to debug log for method entry
     */
    public static String dumpEnterMethod(String methodName, Object obj1, Object obj2, Object obj3, Object obj4)
    {
        return dumpEnterMethod(methodName, new Object[] {obj1, obj2, obj3, obj4});
    }

    /**
     * For use in debug logging.
     * @return a string that can be printed to debug log for method entry
     */
    public static String dumpEnterMethod(String methodName, Object[] objs)
    {
        StringBuffer buf = new StringBuffer("ENTER: ").append(methodName).append('(');
        // Each argument is followed by a comma, including the last, and null arguments print as
        // "null".
        for (int i = 0; objs != null && i < objs.length; i++) buf.append(dumpObj(objs[i])).append(',');
        buf.append(')');
        return buf.toString();
    }

    /**
     * For use in debug logging.
     * @return a string that can be printed to debug log for method exit
     */
    public static String dumpExitMethod(String methodName)
    {
        return dumpExitMethod(methodName, (Object[])null);
    }

    /**
     * For use in debug logging.
     * @return a string that can be printed to debug log for method exit
     */
    public static String dumpExitMethod(String methodName, Object obj1)
    {
        return dumpExitMethod(methodName, new Object[] {obj1});
    }

    /**
     * For use in debug logging.
     * @return a string that can be printed to debug log for method exit
     */
    public static String dumpExitMethod(String methodName, Object obj1, Object obj2)
    {
        return dumpExitMethod(methodName, new Object[] {obj1, obj2});
    }

    /**
     * For use in debug logging.
     * @return a string that can be printed to debug log for method exit
     */
    public static String dumpExitMethod(String methodName, Object obj1, Object obj2, Object obj3)
    {
        return dumpExitMethod(methodName, new Object[] {obj1, obj2, obj3});
    }

    /**
     * For use in debug logging.
     * @return a string that can be printed to debug log for method exit
     */
    public static String dumpExitMethod(String methodName, Object obj1, Object obj2, Object obj3, Object obj4)
    {
        return dumpExitMethod(methodName, new Object[] {obj1, obj2, obj3, obj4});
    }

    /**
     * For use in debug logging.
     * @return a string that can be printed to debug log for method exit
     */
    public static String dumpExitMethod(String methodName, Object[] objs)
    {
        StringBuffer buf = new StringBuffer("EXIT: ").append(methodName).append('(');
        for (int i = 0; objs != null && i < objs.length; i++) buf.append(dumpObj(objs[i])).append(',');
        buf.append(')');
        return buf.toString();
    }

    /**
     * Set subject calendar hours and minutes based on given offsetFromMidnight.
     * @param cal The calendar to adjust.
     * @param dayBoundaryOffset The offset in minutes from midnight.
     */
    public static void setCalMinsOffsetFromMidnight(Calendar cal, int dayBoundaryOffset)
    {
        // The offset is expected to be in minutes from midnight, 0 to 1439. 390 gives 06:30.
        // Larger values are spread by the lenient Calendar onto later days.
        cal.set(Calendar.HOUR_OF_DAY, dayBoundaryOffset / 60);
        cal.set(Calendar.MINUTE, dayBoundaryOffset % 60);
        cal.set(Calendar.SECOND, 0); // Hours/Min Fixed so Zero out Secs/Millis
        cal.set(Calendar.MILLISECOND, 0);
    }


    /**
     * Get a Date one day forward based on given date and time zone.
     * @return Date (put at the same exact time on the next day e.g. if given Apr 25, 08:12:45.546, then result is Apr 26, 08:12:45.546)
     */
    public static Date getDateForwardOneDay(Date date, TimeZone tz)
    {
        Calendar cal = Calendar.getInstance(tz);
        cal.setTime(date);
        addDaysToCalendar(cal, 1);
        return cal.getTime();
    }

    /**
     * Get a Date one day backward based on given date and time zone.
     * @return Date (put at the same exact time on the previous day e.g. if given Apr 25, 08:12:45.546, then result is Apr 24, 08:12:45.546)
     */
    public static Date getDateBackwardOneDay(Date date, TimeZone tz)
    {
        Calendar cal = Calendar.getInstance(tz);
        cal.setTime(date);
        addDaysToCalendar(cal, -1);
        return cal.getTime();
    }

    /**
     * This method takes in a time zone, a day boundary offset and a date. It
     * then returns the start of the organization day containing that date.
     * There is a corresponding method as well that does the same, but takes
     * the time zone and day boundary offset from an Organization.
     */
    public static Date getDateForOrgDayStart(TimeZone orgTZ, int orgDayBoundaryOffset, Date date)
    {
        return getCalendarForOrgDayStart(orgTZ, orgDayBoundaryOffset, date).getTime();
    }

    public static LocalDate getLocalDateForOrgDayStart(Organization org, Date date)
    {
        return new LocalDate(
            getCalendarForOrgDayStart(org.getTimeZone(), org.getDayBoundaryOffset(), date),
            true);
    }

    public static Calendar getCalendarForOrgDayStart(Organization org, Date date)
    {
        return getCalendarForOrgDayStart(org.getTimeZone(), org.getDayBoundaryOffset(), date);
    }


    public static Calendar getCalendarForOrgDayStart(TimeZone orgTZ, int orgDayBoundaryOffset, Date date)
    {
        Calendar cal = Calendar.getInstance(orgTZ);
        cal.setTime(date);
        // Only the time of day is replaced. The calendar date comes from the given date as seen in
        // orgTZ, so the same instant can give different days in different zones.
        setCalMinsOffsetFromMidnight(cal, orgDayBoundaryOffset);

        //check to see if the time is after the given date
        //and if so, subtract one day
        //This is necessary to handle dates that are in the
        //future relative to the org's given boundary offset.
        //This way, when adding the date, we don't get crazy
        //results.
        if (cal.getTime().after(date)) {
            // After the boundary is applied, the time can land later than the given date. That
            // happens when the date falls before the boundary on its calendar day, and it then
            // belongs to the previous org day. With a 360 offset, 03:00 on the 5th gives 06:00 on
            // the 5th, which is after the date, so the result becomes 06:00 on the 4th.
            addDaysToCalendar(cal, -1);
        }

        return cal;
    }

    /**
     * This method takes in an organization object and a date. It then returns
     * the start of that organization's day. It uses the local TZ field
     * inside the Organization object.  Note, use the userContext.getTimeZone()
     * if you want this to happen within the users timezone. There is a
     * corresponding methods as well, that does the same, but instead deals
     * with a given timezone and day boundary offset.
     */
    public static Date getDateForOrgDayStart(Organization org, Date date)
    {
        return getDateForOrgDayStart(org.getTimeZone(), org.getDayBoundaryOffset(), date);
    }

    /**
     * This instance method fulfils ITimeOffCalcUtil by delegating to the static version.
     */
    public Date getDateForOrganizationDayStart(Organization org, Date date)
    {
        return getDateForOrgDayStart(org, date);
    }


    public static Date getDateForOrgDayEnd(TimeZone orgTZ, int orgDayBoundaryOffset, Date date)
    {
        return getCalendarForOrgDayEnd(orgTZ, orgDayBoundaryOffset, date).getTime();
    }

    public static Calendar getCalendarForOrgDayEnd(Organization org, Date date)
    {
        return getCalendarForOrgDayEnd(org.getTimeZone(), org.getDayBoundaryOffset(), date);
    }

    public static LocalDate getLocalDateForOrgDayEnd(Organization org, Date date)
    {
        return new LocalDate(
            getCalendarForOrgDayEnd(org.getTimeZone(), org.getDayBoundaryOffset(), date),
            true);
    }


    public static Calendar getCalendarForOrgDayEnd(TimeZone orgTZ, int orgDayBoundaryOffset, Date date)
    {
        // The start is recomputed first so that a date before the boundary ends the previous org
        // day rather than the current one.
        Calendar cal = getCalendarForOrgDayStart(orgTZ, orgDayBoundaryOffset, date);
        addDaysToCalendar(cal, 1);
        // The boundary is applied again after the day is added, because a DST change between the
        // two days does not shift the time of day.
        setCalMinsOffsetFromMidnight(cal, orgDayBoundaryOffset);
        // The result is the last inclusive millisecond of the org day. With a 360 offset, a day
        // starting 06:00 on the 4th ends at 05:59:59.999 on the 5th.
        cal.add(Calendar.MILLISECOND, -1);
        return cal;
    }



    /***
     * This method is identical to getCalendarForOrgDayEnd, except that the end
     * date is adjusted up one millisecond, giving the exclusive end of the day.
     */
    public static Calendar getCalendarForOrgDayEndExclusive(
        TimeZone orgTZ,
        int orgDayBoundaryOffset,
        Date date)
    {

        Calendar cal = getCalendarForOrgDayEnd(orgTZ, orgDayBoundaryOffset, date);
        // Adding back the millisecond gives the next org day's start, used as an exclusive bound.
        cal.add(Calendar.MILLISECOND, 1);
        return cal;
    }




    /***
     * This method is identical to getCalendarForOrgDayEndExclusive, except
     * it returns the time value as a date instead of as a Calendar.
     */
    public static Date getDateForOrgDayEndExclusive(
        TimeZone orgTZ,
        int orgDayBoundaryOffset,
        Date date)
    {

        Calendar cal = getCalendarForOrgDayEndExclusive(orgTZ, orgDayBoundaryOffset, date);
        return cal.getTime();
    }





    /**
     * This method takes in an organization object and a date. It then returns
     * the end of that organization's day. It uses the local TZ field
     * inside the Organization object.  Note, use the userContext.getTimeZone()
     * if you want this to happen within the users timezone. There is a
     * corresponding methods as well, that does the same, but instead deals
     * with a given timezone and day boundary offset.
     */
    public static Date getDateForOrgDayEnd(Organization org, Date date)
    {
        return getDateForOrgDayEnd(org.getTimeZone(), org.getDayBoundaryOffset(), date);
    }

    public Date getDateForOrganizationDayEnd(Organization org, Date date)
    {
        return getDateForOrgDayEnd(org, date);
    }

    /**
     * Returns the start of the organization's week containing the given date,
     * using the org's time zone, week start day and day boundary offset.
     * @param org Organization whose week definition is used.
     * @param date Initial date to base week start calculation on.
     */
    public static Date getDateForOrgWeekStart(Organization org, Date date)
    {

        Calendar calInOrgTZ = Calendar.getInstance(org.getTimeZone());
        calInOrgTZ.setTime(date);
        // The week start day is set within the calendar week of the date. Which calendar week that
        // is depends on the Calendar's own first day of the week, so the result can come out later
        // than the date.
        calInOrgTZ.set(Calendar.DAY_OF_WEEK, org.getWeekStartDate());

        setCalMinsOffsetFromMidnight(calInOrgTZ, org.getDayBoundaryOffset());

        //check to see if the time is after the given date
        //and if so, subtract one week
        //This is necessary to handle dates that are in the
        //future relative to the org's given boundary offset.
        //This way, when adding the date, we don't get crazy
        //results.
        if (calInOrgTZ.getTime().after(date))
        {
            // Same rule as the day start: if the computed start is later than the date, the date
            // belongs to the previous org week.
            addDaysToCalendar(calInOrgTZ, -7);
        }

        return calInOrgTZ.getTime();
    }

    /**
     * Return the last millisecond of the organization's week containing the given date,
     * i.e. 7 days after the week start date minus one millisecond.
     * @param org Organization whose week definition is used.
     * @param date Initial date to base week end calculation on.
     */
    public static Date getDateForOrgWeekEnd(Organization org, Date date)
    {
        Calendar cal = Calendar.getInstance(org.getTimeZone());
        cal.setTime(getDateForOrgWeekStart(org, date));

        // Adding 7 calendar days instead of a fixed number of milliseconds keeps the boundary time
        // across DST changes.
        addDaysToCalendar(cal, 7);
        cal.add(Calendar.MILLISECOND, -1);
        return cal.getTime();
    }


    public static boolean dateBetween(
        Date givenDate,
        Date rangeStart,
        Date rangeEnd)
    {
        boolean isTimeBetween = false;
        long givenDateTime = givenDate.getTime();
        // Both ends are inclusive. A null for any argument throws NullPointerException.
        if((givenDateTime >= rangeStart.getTime()) &&
           (givenDateTime <= rangeEnd.getTime()))
        {
            isTimeBetween = true;
        }
        return isTimeBetween;
    }

    /**
     * If timeInMs is evenly divisible by the resolution, one millisecond is
     * subtracted so the time does not fall on the boundary; otherwise
     * timeInMs is returned unchanged.
     */
    public static long adjustTimeUsingResolution(
        long timeInMs,
        long resolution)
    {

        long returnTime;
        // With a resolution of 0, this line throws ArithmeticException. Negative times that divide
        // evenly are also moved back by 1 ms.
        if(((timeInMs % (resolution)) == 0))
        {
            // Stepping back 1 ms keeps an exact boundary, such as a whole hour with a resolution
            // of 3600000, inside the preceding interval.
            returnTime = timeInMs - 1;
        }
        else
        {
            returnTime = timeInMs;
        }
        return returnTime;
    }




    /**
     * See adjustTimeUsingResolution.
     */
    public static Date adjustDateUsingResolution(
        Date d,
        long resolution)
    {
        long origTimeInMs = d.getTime();
        long adjTimeInMs = adjustTimeUsingResolution(origTimeInMs, resolution);

        Date returnDate;
        // The same Date instance is returned when no adjustment is needed, so callers may receive
        // their own object back.
        if(origTimeInMs==adjTimeInMs)
        {
            returnDate = d;
        }
        else
        {
            returnDate = new Date(adjTimeInMs);
        }

        return returnDate;
    }



    public static void segregateBulkLoadedEvts(Collection empIDs, Collection pubShiftAssnEvtsForEmps, Map empIDToShiftAssnsPubMap, Map empIDTimeOffPubMap)
    {
        //loop thru empIDs and Collection of collections of EventValue's (The iterators are set up so that positions in the two collections correspond)
        //do a switch on EventType and put each Evt into the relevant Collection of EventValue's
        Iterator evtsCollIter  = pubShiftAssnEvtsForEmps.iterator();
        Iterator empIDIter = empIDs.iterator();

        while(empIDIter.hasNext())
        {
            ID empIDCurr = (ID)empIDIter.next();
            Collection eventsForEmp = (Collection)evtsCollIter.next();

            if(eventsForEmp == null)
            {
                //no events exist in the db, so put empty lists in the results Maps for this emp
                empIDToShiftAssnsPubMap.put(empIDCurr, Collections.EMPTY_LIST);
                empIDTimeOffPubMap.put(empIDCurr, Collections.EMPTY_LIST);
            }
            else
            {
                Collection saCollForCurrEmp = new ArrayList(16);
                Collection toCollForCurrEmp = new ArrayList(16);
                // This calls the three-argument overload, which sorts one employee's events into
                // the two lists.
                segregateBulkLoadedEvts(eventsForEmp, saCollForCurrEmp, toCollForCurrEmp);
                empIDToShiftAssnsPubMap.put(empIDCurr, saCollForCurrEmp);
                empIDTimeOffPubMap.put(empIDCurr, toCollForCurrEmp);
            }
        }
    }

    public static void segregateBulkLoadedEvts(Collection pubShiftAssnEvts, Collection saColl, Collection toColl)
    {
        Iterator evtsIter  = pubShiftAssnEvts.iterator();
        while(evtsIter.hasNext())
        {
            Event evtForCurrEmp = (Event)evtsIter.next();
            // Type 128 goes to the shift list and 512 to the time-off list. Any other type is
            // dropped silently unless assertions are enabled.
            if(evtForCurrEmp.getEventType() == 128)
                saColl.add(evtForCurrEmp);
            else if(evtForCurrEmp.getEventType() == 512)
                toColl.add(evtForCurrEmp);
            else
                assert false : "Unexpected event type: ID, type: "+evtForCurrEmp.getID()+','+evtForCurrEmp.getEventType(); //ignore substituting params in AssertionError - should never occur

        }
    }

    public static void createUnavailsMap(Collection empIDs, Collection unavailEvtsForEmps, Map empIDToUnavailsMap)
    {
        //loop thru empIDs and Collection of collections of Events (The iterators are set up so that positions in the two collections correspond)
        //do a switch on EventType and put each Evt into the relevant Collection of Events
        Iterator evtsCollIter  = unavailEvtsForEmps.iterator();
        Iterator empIDIter = empIDs.iterator();

        while(empIDIter.hasNext())
        {
            ID empIDCurr = (ID)empIDIter.next();
            Collection eventsForEmp = (Collection)evtsCollIter.next();

            if(eventsForEmp == null)
            {
                //no events exist in the db, so put empty Collection in the results Map for this emp
                empIDToUnavailsMap.put(empIDCurr, Collections.EMPTY_LIST);
            }
            else
            {
                Collection unavailsCollForCurrEmp = null;
                Iterator evtsIter = eventsForEmp.iterator();
                while(evtsIter.hasNext())
                {
                    Event evtForCurrEmp = (Event)evtsIter.next();
                    // Only type 1024 is kept. Other types are dropped when assertions are off.
                    if(evtForCurrEmp.getEventType() == 1024)
                    {
                        // The list is created lazily, so employees with no matching events share
                        // EMPTY_LIST.
                        unavailsCollForCurrEmp = unavailsCollForCurrEmp == null ? new ArrayList(16) : unavailsCollForCurrEmp;
                        unavailsCollForCurrEmp.add(evtForCurrEmp);
                    }
                    else
                        assert false : "Unexpected event type: ID, type: "+evtForCurrEmp.getID()+','+evtForCurrEmp.getEventType(); //ignore substituting params in AssertionError - should never occur
                }
                unavailsCollForCurrEmp = unavailsCollForCurrEmp == null ? Collections.EMPTY_LIST : unavailsCollForCurrEmp;
                empIDToUnavailsMap.put(empIDCurr, unavailsCollForCurrEmp);
            }
        }
    }

    public static void createUnavailsColl(Collection unavailEvts, Collection unavailsColl)
    {
        Iterator evtsIter  = unavailEvts.iterator();
        while(evtsIter.hasNext())
        {
            Event evtForCurrEmp = (Event)evtsIter.next();
            if(evtForCurrEmp.getEventType() == 1024)
                unavailsColl.add(evtForCurrEmp);
            else
                assert false : "Unexpected event type: ID, type: "+evtForCurrEmp.getID()+','+evtForCurrEmp.getEventType(); //ignore substituting params in AssertionError - should never occur

        }
    }

    /**
     * Returns true if the given start and end dates lie on different sides of a
     * Daylight Savings Time transition in the given time zone and differ by at most one hour.
     * @param tz TimeZone - if null, returns false
     * @param start Date - cannot be null
     * @param end Date - cannot be null
     * @return true if a DST transition is detected
     */
    public static boolean isTimeDifferenceDueToDSTTransition(TimeZone tz, Date start, Date end){
        boolean returnVal=false;
        // If both dates fall on the same side of DST, the result is false regardless of how far
        // apart they are.
        if(tz!=null && tz.inDaylightTime(start)!=tz.inDaylightTime(end)){
            // The result is start minus end, so its sign depends on the argument order. Only the
            // absolute value is compared.
            long timeDiff = start.getTime() - end.getTime();
            m_cat.debug("timeDiff="+timeDiff +" Milli Secs; start="+start+": end="+end);
            // An hour or less of difference across a DST change is taken to be the clock shift
            // itself.
            if(Math.abs(timeDiff) <=3600000){ // 1Hour = 60mins * 60sec * 1000mSec
                returnVal= true;
            }
        }
        return returnVal;
    }


    /**
     * Add a number of days to the given Calendar.  Use this method to ensure day
     * progression and avoid Time Zone dependent offsets caused by adding days in milliseconds or seconds, e.g.
     * instead of using calendar.add(Calendar.MILLISECOND, 24*60*60*1000)
     * use TOCalcUtil.addDaysToCalendar(calendar, 1)
     *
     * @param cal - the calendar that you want to add days to
     * @param days - the number of days to add
     */
    public static void addDaysToCalendar(Calendar cal, int days){
        // Setting DAY_OF_MONTH past the month's length works because a lenient Calendar rolls the
        // overflow into the next month. Day 31 of a 30-day month becomes the 1st of the next
        // month, and day 0 becomes the last day of the previous month. The wall-clock time is kept
        // across DST changes, unlike adding 86,400,000 ms.
        cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + days);
    }

 /**
     * Return the first organization object that the given employee
     * is associated with during the given time range.  For now,
     * this method just takes the first organization found.  If
     * no organization is found, then the root organization object
     * will be returned.
     *
     * @param empId - the employee ID.
     * @param rangeStart - start of the time range.
     * @param rangeEnd - end of the time range.
     *
     * @return Organization - the org for the employee
     * @throws BbmFinderException
     */
    public static Organization getOrganizationForEmployee(ID empId, Date rangeStart, Date rangeEnd)
    throws BbmFinderException
    {
        try{
            //get the employee transfer objects and extract the org id that way
            WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();
            // The root org is the fallback when the employee has no valid assignment in the range.
            ID orgId = Organization.ROOT_ORG_ID_OBJ;
            Map wrOrgMap = wrm.getValidWorkResourceAssignments(
                Collections.singleton(empId),
                new LocalDate(rangeStart),
                new LocalDate(rangeEnd),
                false);

            Collection wrOrg = (Collection)wrOrgMap.get(empId);

            if (wrOrg != null && !wrOrg.isEmpty())
            {
                // When there are several assignments, the first in iteration order is taken.
                WorkResourceAssignment wra = (WorkResourceAssignment)wrOrg.iterator().next();
                orgId = wra.getOrganizationID();
            }

            return CacheUtilBBM.getOrganizationByID(orgId);
        }
        catch (Exception e){
            throw new BbmFinderException(e);
        }
    }

    /**
     * For use in dumping the contents of Collections in toString methods
     * @return a String listing the size and elements of the collection, each followed by seperationStr
     */
    public static String dumpCollection(Collection c, String seperationStr)
    {
        if( c == null ) return "null\n";
        StringBuffer buf = new StringBuffer();
        buf.append("c.size() = " + c.size() + '\n');
        for (Iterator itr = c.iterator(); itr.hasNext(); ) buf.append(itr.next() + seperationStr);
       return buf.toString();
    }


    /***
     * Return the time range of the organization day starting on the given date's day.
     */
    public static TimeRange getTimeRangeForOrgDay(TimeZone orgTZ, int dayBoundaryOffset, Date date)
    {
        Calendar cal = Calendar.getInstance(orgTZ);
        cal.setTime(date);
        // Unlike getCalendarForOrgDayStart, this never steps back a day. A date before the
        // boundary therefore gets the range of the org day that starts later on that same calendar
        // day, and that range does not contain the date.
        setCalMinsOffsetFromMidnight(cal, dayBoundaryOffset);
        Date bStartDate = cal.getTime();

        addDaysToCalendar(cal, 1);
        cal.add(Calendar.MILLISECOND, -1);

        Date bEndDate = cal.getTime();

        return new TimeRange(bStartDate, bEndDate);
    }

    /***
     * Return the time range of the month containing the given date.
     */
    public static TimeRange getMonthTimeRange(
        Date date,
        TimeZone timeZone,
        int orgDayBoundaryOffset)
    {

        Calendar cal = Calendar.getInstance(timeZone);
        cal.setTime(date);

        //
        // month start date calc
        //
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // The month starts at the org day boundary on day 1, not at midnight. For an offset of 360
        // that is 06:00 on the 1st in the given time zone.
        setCalMinsOffsetFromMidnight(cal, orgDayBoundaryOffset);

        Date monthStart = cal.getTime();

        //
        // month end date calc
        //
        cal.add(Calendar.MONTH, 1);
        // monthEnd is read before the day boundary is applied to it again, so it is the first day
        // of the next month at the same boundary time as monthStart. The following reset changes
        // only the Calendar, not the returned Date.
        Date monthEnd = cal.getTime();
        setCalMinsOffsetFromMidnight(cal, orgDayBoundaryOffset);
        return new TimeRange(monthStart, monthEnd);
    }

}
