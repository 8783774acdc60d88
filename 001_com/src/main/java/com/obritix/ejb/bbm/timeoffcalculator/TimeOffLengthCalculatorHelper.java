/*
 * Builds a TimeOffLengthCalculator for one employee by collecting everything it needs. It resolves
 * the organization, termination date, time-off allotments and last shift. It widens the requested
 * range to the organization's week boundaries, then loads schedule events, hours-of-operation
 * assignments and holidays over that widened range. Allotment maps are keyed by activity ID, and
 * the second getCalculator overload skips every lookup for callers that already hold the data.
 */
package com.obritix.ejb.bbm.timeoffcalculator;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.cache.CacheUtilBBM;
import com.obritix.ejb.bbm.holiday.ejb.HolidayManager;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffDefault;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TimeOffLengthCalculatorHelper {

	private static Category m_cat = Log.initCategory(TimeOffLengthCalculatorHelper.class.getName());
    
    /**
     * Asks the work resource manager for a single employee's allotment list and turns it into a
     * map with ValueObjectUtil.getFieldObjectMap, using field selector 2 as given.
     */
    public static Map getTOAllotmentMap(ID empID) throws Exception {
    	WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();
    	return ValueObjectUtil.getFieldObjectMap(2, 
    			(ArrayList)wrm.getTOAllotmentMapForEmpIDs(Collections.singleton(empID)).get(empID));
    }

    /**
     * Keys each EmployeeTimeOffDefault by its activity ID; if two defaults share an activity, the
     * one iterated later replaces the earlier.
     */
    public static Map getTOAllotmentMap(Employee emp) {
        Map actIDToDefAllocMap = new HashMap();
        Iterator it = emp.getTimeOffDefaults().iterator();
        while (it.hasNext()) {
            EmployeeTimeOffDefault toallot = (EmployeeTimeOffDefault)it.next();
            actIDToDefAllocMap.put(toallot.getActivityID(), toallot);
        }
        return actIDToDefAllocMap;
    }
    

	/**
	 * Any exception along the way is logged and rethrown as BbmFinderException, so callers never
	 * receive a half-built calculator. The range parameters are reassigned after expansion, so
	 * every later load and the calculator itself see the widened range.
	 */
	public static  TimeOffLengthCalculator getCalculator(ID empId, 
			ID orgId,
			Date calcRangeStart,
			Date calcRangeEnd,
			Map allotments) throws BbmFinderException {
		TimeOffLengthCalculator toCalc = null;
		try {

			WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();
			ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();
			// Without an organization, the first valid assignment overlapping the range supplies
			// it; if the employee has none, the root organization is used.
			if(orgId == null) {
				Map wrOrgMap = wrm.getValidWorkResourceAssignments(Collections.singleton(empId), new LocalDate(calcRangeStart), new LocalDate(calcRangeEnd), false);
				Collection wrOrg = (Collection)wrOrgMap.get(empId);
			 	if (wrOrg != null && !wrOrg.isEmpty()) {
		        	WorkResourceAssignment wra = (WorkResourceAssignment)wrOrg.iterator().next();
		        	orgId = wra.getOrganizationID();
			 	}
			 	if(orgId == null)
				    orgId = Organization.ROOT_ORG_ID_OBJ;
			}
			Date terminationDate = getEmployeeTerminationDate(empId);
			// Callers may pass preloaded allotments to skip this lookup.
			if(allotments == null)
				allotments = TimeOffLengthCalculatorHelper.getTOAllotmentMap(empId);
			Organization org = CacheUtilBBM.getOrganizationByID(orgId);
			
			ShiftAssignment lastShift = TOCalcUtil.getLastShiftAssignment(empId, true);
	    	// With no recorded last shift, a default one is used so lastShiftStart below always
	    	// has a value to compare against.
	    	if(lastShift == null) {
	    		m_cat.info(
	    				TOCalcUtil.formatEjbBundleMsg("TOCALC_USING_DEFAULT_LAST_SHIFT_FOR_EMP", empId)
	    	    	);
	    		lastShift = TOCalcUtil.getDefaultLastShift();
	    	}
	    	Date lastShiftStart = lastShift.getStartTime();
			// Expansion must come before the HOO, event and holiday loads so that they cover the
			// same widened interval the calculator is given.
			calcRangeStart = TimeOffLengthCalculatorHelper.expandTOCalcRangeStart(calcRangeStart, lastShiftStart, org);
			calcRangeEnd = TimeOffLengthCalculatorHelper.expandTOCalcRangeEnd(calcRangeEnd, lastShiftStart, org);
			Collection hooAssignments  = getHOOAssnsDuringInt(orgId, calcRangeStart, calcRangeEnd, wrm);		

			
			Collection<ShiftAssignment> shiftAssignments = new ArrayList<ShiftAssignment>();
			Collection unavailabilities = new ArrayList();
			Collection timeOffDuringPeriod = new ArrayList();
	
			//get all the events into a single collection
		    Collection pubShiftAssnEvts = sam.getPublishedEventsForWorkResourceByType(896, 
		    		empId, calcRangeStart, calcRangeEnd);
		    Collection unavailEvtsForEmps = sam.getEventsForWorkResourceByType(1024, empId, calcRangeStart, calcRangeEnd);
		    
		    
		    //segregate the collection into shiftassn, timeoff and unavails
		    
		    TOCalcUtil.segregateBulkLoadedEvts(pubShiftAssnEvts, shiftAssignments, timeOffDuringPeriod);
		    TOCalcUtil.createUnavailsColl(unavailEvtsForEmps, unavailabilities);
		    
		    
			Collection allHolidays = TimeOffLengthCalculatorHelper.getHolidaysForSelf(org, calcRangeStart, calcRangeEnd, sam);
		    // Both session beans are removed after their last use here and before the calculator
		    // is constructed.
		    sam.remove();
			sam = null;
			wrm.remove();
		    wrm = null;
			
	        toCalc = new TimeOffLengthCalculator(
	        		empId,
	        		org,
					new TimeRange(calcRangeStart, calcRangeEnd),
					shiftAssignments,
					unavailabilities,
					timeOffDuringPeriod,
					hooAssignments,
					allHolidays,
					lastShift,
					allotments,
					terminationDate);
	        
		} catch (Exception e) {
            m_cat.error("Exception getting TimeOffLengthCalculator", e);
            throw new BbmFinderException(e);
		}
		return toCalc;
	}

	/**
	 * When destColl is null the source collection itself is returned rather than a copy; otherwise
	 * destColl is modified in place.
	 */
	private static Collection addToCollection(Collection destColl, Collection srcColl) {
		if(destColl == null)
			destColl = srcColl;
		else
			destColl.addAll(srcColl);
		return destColl;
	}

	/**
	 * The class holds only static helpers and cannot be instantiated.
	 */
	private TimeOffLengthCalculatorHelper() {
	}
	
	/**
	 * The start moves only when there is no last shift or the start is not before it. For example,
	 * with a last shift starting on day 10, a range starting on day 12 becomes
	 * TOCalcUtil.getDateForOrgWeekStart's result for day 12, while a start on day 5 is kept.
	 */
	public static Date expandTOCalcRangeStart(Date calcRangeStart, Date lastShiftStart, Organization org) {
		if(lastShiftStart == null || !(calcRangeStart).before(lastShiftStart))
			calcRangeStart = TOCalcUtil.getDateForOrgWeekStart(org, calcRangeStart);
		return calcRangeStart;
	}
	
	/**
	 * Mirrors the start rule: an end not before the last shift start, or any end when there is no
	 * last shift, becomes TOCalcUtil.getDateForOrgWeekEnd's result.
	 */
	public static Date expandTOCalcRangeEnd(Date calcRangeEnd, Date lastShiftStart, Organization org) {
		if(lastShiftStart == null ||!(calcRangeEnd).before(lastShiftStart))
			calcRangeEnd = TOCalcUtil.getDateForOrgWeekEnd(org, calcRangeEnd);
		return calcRangeEnd;
	}
	
	
    /**
     * Queries the same unpublished event type (1024) that getCalculator loads for
     * unavailabilities.
     */
    private static  Collection getUnavailsDuringInt(ID empId, Date calcRangeStart, Date calcRangeEnd, ScheduleAccessManager sam) throws BbmFinderException, RemoteException {
    	Collection unPublishedUnavailabilities = null;
    	unPublishedUnavailabilities = sam.getEventsForWorkResourceByType(1024, empId, calcRangeStart, calcRangeEnd);
    	return unPublishedUnavailabilities;
    }
    
    
    public static  Collection getTimeOffPubDuringInt(ID empId, Date calcRangeStart, Date calcRangeEnd, ScheduleAccessManager sam) throws BbmFinderException, RemoteException {
    	Collection timeOffEvents = null;
    	// Creates a schedule access manager when the caller supplies none.
    	if (sam == null)
			try {
				sam = WfmManagerFactory.getScheduleAccessManager();
			} catch (BbmEJBCreateException e) {
				e.printStackTrace();
			}
    	timeOffEvents = sam.getPublishedEventsForWorkResourceByType(512, empId, calcRangeStart, calcRangeEnd);
        return timeOffEvents;
    }
    
    private static  Collection getShiftAssnsPubForInterval(ID empId, Date calcRangeStart, Date calcRangeEnd, ScheduleAccessManager sam) throws BbmFinderException, RemoteException {
    	return sam.getPublishedEventsForWorkResourceByType(384, empId, calcRangeStart, calcRangeEnd);
    }
    
	/**
	 * Converts the range to local dates in the organization's time zone before asking the holiday
	 * manager about this one organization.
	 */
	public static  Collection getHolidaysForSelf(Organization org, Date calcRangeStart, Date calcRangeEnd,ScheduleAccessManager sam) 
	throws Exception {
		Jdmo dmo = null;
			
		ID orgID = org.getID();
		List orgIds = new ArrayList();
		orgIds.add(orgID);
		LocalDate lclStart = new LocalDate(calcRangeStart, org.getTimeZone());
		LocalDate lclEnd = new LocalDate(calcRangeEnd, org.getTimeZone());
		HolidayManager hm = BbmManagerFactory.getHolidayManager();
		Map holidayMap = hm.getHolidays(orgIds, lclStart, lclEnd);
				
		// The per-organization holiday collections are merged into a HashSet, so entries that are
		// equal collapse into one.
		Collection allHolidays = new HashSet();
		Iterator it = holidayMap.values().iterator();
		while(it.hasNext()) {
			allHolidays.addAll((Collection)it.next());
	
		}
		return allHolidays;
	}
    
	
	/**
	 * Reads the organization's hours-of-operation assignments for the interval from the cache.
	 */
	private static Collection getHOOAssnsDuringInt(ID orgId, Date calcRangeStart, Date calcRangeEnd, WorkResourceManager wrm) throws BbmEJBCreateException, BbmFinderException, RemoteException, IllegalArgumentException, SecurityException, InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
    	return CacheUtilBBM.getOrganizationHOO(orgId, calcRangeStart, calcRangeEnd);
    }

	/**
     * Gets the termination Date of an Employee.
     * Returns null if no termination date is found.
     * @throws BbmFinderException
     */
	public static Date getEmployeeTerminationDate(ID empID)
																 throws BbmFinderException {
    	// Queries for a single employee; an employee missing from the returned map yields null.
    	// Any failure is wrapped in BbmFinderException.
    	try {
		    WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();
			Map empIdTerminationDateMap = wrm.getTerminatedEmployees(Collections.singleton(empID));
			return (Date)empIdTerminationDateMap.get(empID);    	    	    	
    	} catch (Exception e) {
    		throw new BbmFinderException(e);
    	}
	}
	
	/**
	 * Builds the calculator directly from data the caller has already loaded, with no range
	 * expansion or manager lookups.
	 */
	public static  TimeOffLengthCalculator getCalculator(ID empId, Organization org, TimeRange range, Collection<ShiftAssignment> shiftAssignments, Collection unavailabilities,
            Collection timeOffs, Collection orgHOOAssignments, Collection holidays, ShiftAssignment lastShift, Map allotmentMap, Date terminationDate) {
		return new TimeOffLengthCalculator(empId, org, range, shiftAssignments, unavailabilities,
	            timeOffs, orgHOOAssignments, holidays, lastShift, allotmentMap, terminationDate);		
	}
}
