/*
 * Static wrappers that reach the calendar time-off facade through RmManagerFactory, covering
 * time-off pools, daily time-off records, blackout ranges and interval allocations. Most methods
 * pass their arguments straight through. getPoolIDForName, getCalendarTimeOffDays,
 * saveCalendarTimeOffDays and saveBlackoutDaysForRange reshape data on the way. Daily records
 * travel as a 31-slot array indexed by day of month: getCalendarTimeOffDays builds it and
 * saveCalendarTimeOffDays compacts it back into a list. No state is kept between calls, and each
 * call gets the facade from RmManagerFactory.
 */
package com.obritix.web.rm.setup.allocations;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.setup.calendartimeoff.ejb.CalendarTimeOffDayFacade;
import com.obritix.ejb.rm.setup.calendartimeoff.ejb.MonthRange;
import com.obritix.ejb.rm.setup.calendartimeoff.model.BlackoutDay;
import com.obritix.ejb.rm.setup.calendartimeoff.model.CalendarTimeOffDay;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOIntervalAllocation;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.web.core.base.ModelHandler;
import com.obritix.web.rm.Log;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class AvailableTimeOffModelHandler extends ModelHandler
{
  private static Category category = Log.initCategory(AvailableTimeOffModelHandler.class.getName());

  /**
   * Looks up a single name by wrapping it in a one-element set. It returns the first ID value of
   * the map the facade returns, or null when that map is null or empty.
   */
  public static ID getPoolIDForName(String poolName) throws BbmFinderException, BbmCreateException, RemoteException
  {
    HashSet poolNames = new HashSet(1);
    poolNames.add(poolName);

    HashMap poolIDNameMap = RmManagerFactory.getInstance().getTimeOffDayFacade().getTOPoolIDsByNames(poolNames);

    if (poolIDNameMap != null && !poolIDNameMap.isEmpty())
    {
      return (ID)poolIDNameMap.values().iterator().next();
    }
    else
    {
      return null;
    }
  }

  public static Collection<TOPool> getToPoolsForOrg(ID orgID, boolean bIncludeParentOrg) throws BbmFinderException, BbmCreateException, RemoteException
  {
    return RmManagerFactory.getInstance().getTimeOffDayFacade().getTOPoolsForOrg(orgID, bIncludeParentOrg);
  }

  public static ID createTOPool(TOPool pool) throws BbmFinderException, BbmCreateException, RemoteException
  {
    return RmManagerFactory.getInstance().getTimeOffDayFacade().createTOPool(pool);
  }

  public static void updateTOPool(TOPool pool) throws BbmFinderException, BbmCreateException, RemoteException
  {
    RmManagerFactory.getInstance().getTimeOffDayFacade().updateTOPool(pool);
  }

  /**
   * Places the month's records into a 31-slot array by day of month, read in GMT: day 1 lands at
   * index 0 and day 31 at index 30. Days without a record stay null, and a second record for the
   * same day overwrites the first. A record with a null date throws IllegalArgumentException
   * giving its position i in the facade's collection.
   */
  public static CalendarTimeOffDay[] getCalendarTimeOffDays(ID poolId, int month, int year) throws BbmFinderException, BbmCreateException, RemoteException
  {
    //  get CalendarTimeOff records for the specified month
    Collection pTimeOffDays = RmManagerFactory.getInstance().getTimeOffDayFacade().getCalendarTimeOffDays(poolId, month, year);
    Calendar pCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    CalendarTimeOffDay[] timeOffDays = new CalendarTimeOffDay[31];
    Iterator itr = pTimeOffDays.iterator();
    int i = 0;

    while (itr.hasNext())
    {
      CalendarTimeOffDay timeOffDay = (CalendarTimeOffDay) itr.next();
      Date timeOffDate = timeOffDay.getTimeOffDate();

      if(timeOffDate != null)
      {
        //  determine day of month for this CalendarTimeOff record
        pCalendar.setTime(timeOffDate);
        // getMinimum(DAY_OF_MONTH) is 1, which turns the 1-based day into a 0-based index; for
        // example, the 15th goes to slot 14.
        int dayOfMonth = pCalendar.get(Calendar.DAY_OF_MONTH) - pCalendar.getMinimum(Calendar.DAY_OF_MONTH);

        timeOffDays[dayOfMonth] = timeOffDay;
      }
      else
      {
        throw new IllegalArgumentException("A 'null' time off date is not allowed: \n" + "entryIdx=" + i + ";\n" + "record=" + timeOffDay);
      }
      i++;
    }
    //  return results
    return timeOffDays;
  }

  /**
   * Reverses getCalendarTimeOffDays: null slots are skipped and the remaining records keep their
   * array order. An array of any length is accepted, because the list grows past its initial 31.
   */
  public static void saveCalendarTimeOffDays(CalendarTimeOffDay[] calendarTimeOffDays, ID pPoolId)
     throws BbmCreateException, BbmUpdateException, BbmFinderException, BbmRemoveException, MultiUserException, RemoteException
  {
    //  populate a ArrayList with the CalendarTimeOffDay records
    Collection pTimeOffDays = new ArrayList(31);
    int l = calendarTimeOffDays.length;

    for (int i = 0; i < l; i++)
    {
      if (calendarTimeOffDays[i] != null)
      {
        pTimeOffDays.add(calendarTimeOffDays[i]);
      }
    }


    RmManagerFactory.getInstance().getTimeOffDayFacade().saveCalendarTimeOffDays(pTimeOffDays, pPoolId);
  }

  public static void saveBlackoutDaysForRange(Date StartDate, Date endDate, ID pPoolId, boolean isCreateRange) throws BbmCreateException, BbmUpdateException, BbmFinderException, BbmRemoveException, MultiUserException, RemoteException
  {
    // The flag is inverted on the way to the facade, so isCreateRange true is passed as false.
    // Both dates are wrapped in LocalDate first.
    RmManagerFactory.getInstance().getTimeOffDayFacade().saveBlackoutDaysForRange(new LocalDate(StartDate), new LocalDate(endDate), pPoolId, !isCreateRange);
  }

  public static TOPool getTOPool(ID toPoolID) throws BbmFinderException, BbmCreateException, RemoteException
  {
    return RmManagerFactory.getInstance().getTimeOffDayFacade().getTOPool(toPoolID);
  }

  /**
   * Returns the facade's int array unchanged; AvailableTimeOffImportRequestHandler reads it as
   * new, updated and deleted record counts.
   */
  public static int[] saveCalendarTimeOffIntervals(Map<LocalDate, List<TOIntervalAllocation>> hTimeOffIntervals, ID pTOPoolID, TimeZone tz) throws BbmRemoveException, BbmUpdateException, BbmCreateException, RemoteException
  {
  	return RmManagerFactory.getInstance().getTimeOffDayFacade().saveCalendarTimeOffIntervals(hTimeOffIntervals, pTOPoolID, tz);
  }

  /**
   * Hands the date-keyed interval map, the user time zone, the month range and the blackout days
   * to the facade in one call, with no changes.
   */
  public static void saveTimeOffIntervalCalendar(Map<LocalDate, List<TOIntervalAllocation>> pCalendar, ID pTOPoolID, TimeZone pUserTimeZone, MonthRange pMonthRange, BlackoutDay[] pBlackoutDays) throws BbmUpdateException, BbmCreateException, RemoteException {

	    CalendarTimeOffDayFacade ctod = RmManagerFactory.getInstance().getTimeOffDayFacade();
	    ctod.saveTimeOffIntervalCalendar(pCalendar, pTOPoolID, pUserTimeZone, pMonthRange, pBlackoutDays);
	}
}
