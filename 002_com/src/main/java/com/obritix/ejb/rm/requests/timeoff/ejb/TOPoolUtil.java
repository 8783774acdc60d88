package com.obritix.ejb.rm.requests.timeoff.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.cache.CacheUtilBBM;
import com.obritix.ejb.bbm.effectivity.TimePeriodUtil;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.calendartimeoff.ejb.CalendarTimeOffDayFacade;
import com.obritix.ejb.rm.setup.calendartimeoff.ejb.TOPoolDAO;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmpTOPoolAssignment;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.ejb.rm.util.DateUtil;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.ejb.rm.util.RmUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TOPoolUtil {
    private static Category log = Log.initCategory(TOPoolUtil.class.getName());

    // suppress default constructor
    private TOPoolUtil() {
    }

    /**
     * Removes all the empTopoolAssignments that are not default
     * assignments and whose activityID is not equal to the passed in
     * activityID.
     */
    public static List<EmpTOPoolAssignment> filterEmpTOPoolAssignmentsForActivityAndDefault(List<EmpTOPoolAssignment> list, ID activityID) {
        if (list == null) {
            return Collections.<EmpTOPoolAssignment>emptyList();
        }
        List<EmpTOPoolAssignment> newList = new ArrayList<EmpTOPoolAssignment>();

        // Assignments with no activity are defaults and are always kept. Those for another
        // activity are dropped. activityID must be non-null whenever some assignment has an
        // activity.
        for (EmpTOPoolAssignment assignment : list) {
            if (assignment.getActivityID() != null) {
                if (assignment.getActivityID().toInt() != activityID.toInt()) {
                     continue;
                 }
            }
            newList.add(assignment);
        }
        return newList;
    }

    public static List<EmpTOPoolAssignment> getEmpTOPoolAssignmentsByActivity(ID empID, Date dtStart, Date dtEnd, ID activityID) {
        try {
            CalendarTimeOffDayFacade facade = RmManagerFactory.getInstance().getTimeOffDayFacade();
            return facade.getEmpTOPoolAssignmentsByActivity(empID, dtStart, dtEnd, activityID);
        }
        catch (Exception e) {
            log.error(e.getMessage(), e);
            return Collections.<EmpTOPoolAssignment>emptyList();
        }
    }
        

    // pass in lists sorted bytime
    public static List<EmpTOPoolAssignment> filterEmpTOPoolAssignmentsForActivity(List<EmpTOPoolAssignment> list, 
            													ID activityID) {
        if (list == null) {
            return Collections.<EmpTOPoolAssignment>emptyList();
        }
        // Assignments for the given activity take priority. If none match, or activityID is null,
        // the result falls back to default assignments only, so it is never a mix of the two.
        if (activityID != null) {
            List<EmpTOPoolAssignment> newList =  new ArrayList<EmpTOPoolAssignment>();
            for (EmpTOPoolAssignment assignment : list) {
                if (assignment.getActivityID() != null) {
                    if (assignment.getActivityID().toInt() == activityID.toInt()) {
                        newList.add(assignment);
                    }
                }
            }
            if (!newList.isEmpty()) {
                return newList;
            }
        }
        // The fallback can also be empty when the list holds only assignments for other
        // activities.
        return filterDefaultEmpTOPoolAssignments(list);
    }

    public static List<EmpTOPoolAssignment> filterDefaultEmpTOPoolAssignments(List<EmpTOPoolAssignment> list) {
        if (list == null) {
            return Collections.<EmpTOPoolAssignment>emptyList();
        }
        List<EmpTOPoolAssignment> newList =  new ArrayList<EmpTOPoolAssignment>(); ;
        for (EmpTOPoolAssignment assignment : list) {
            // A null activity ID marks a default assignment.
            if (assignment.getActivityID() == null) {
                newList.add(assignment);
            }
        }
        return newList;
    }

    /** Return list of pool id, pool name for an employee from 1900 to 2100 in order of pool name */
    public static List<StringsPair> getOneEmpTOPoolsSorted(ID empID) {
        // The 1900-2100 window covers the employee's whole assignment history, so every pool ever
        // assigned is listed.
        Date start = DateUtil.getDateGMT(1900, 1, 1);
        Date end = DateUtil.getDateGMT(2100, 1, 1);
        try {
            CalendarTimeOffDayFacade facade = RmManagerFactory.getInstance().getTimeOffDayFacade();
            Map<ID,List<EmpTOPoolAssignment>> map = facade.getTOPoolsForWorkResources(Collections.singleton(empID), start, end);
            // A missing map entry gives a null list, and the loop then throws. That exception is
            // caught below and an empty list is returned.
            List<EmpTOPoolAssignment> list = map.get(empID);
            List<StringsPair> listTOPools = new ArrayList<StringsPair>();
            for (EmpTOPoolAssignment assignment : list) {
                StringsPair pair = new StringsPair(assignment.getTOPoolID().toString(), assignment.getTOPoolName());
                // One pool can appear in several assignments over time, so duplicate id/name pairs
                // are skipped before sorting.
                if (!listTOPools.contains(pair)) {
                    listTOPools.add(pair);
                }
            }
            Collections.sort(listTOPools);
            return listTOPools;
        }
        catch (Exception e) {
            log.error(e.getMessage(), e);
            return Collections.<StringsPair>emptyList();
        }

    }

    /**
     * Return an Employee ID to EmpTOPoolAssignmentList mapping for all the passed in
     * Employees. This method prepares the Map by 
     * getting the timeoff pool assignments for a particular date. Also note that an employee's timeoff pool assignment may change past the given 
     * date.
     * @param empIDs
     * @param dt
     */
    public static Map<ID,List<EmpTOPoolAssignment>> getAllEmpTOPoolAssignmentsOnDate(Collection<ID> empIDs, Date dt) {
        try {
	        CalendarTimeOffDayFacade facade = RmManagerFactory.getInstance().getTimeOffDayFacade();
	        // Start and end are the same date, so only assignments in effect on that single date
	        // are returned.
	        return facade.getTOPoolsForWorkResources(empIDs, dt, dt);
        }
        catch (Exception e) {
            log.error(e.getMessage(), e);
            return Collections.emptyMap();
        }
    }
    
    /**
     * Return an Employee ID to EmpTOPoolAssignmentList mapping for all the passed in
     * Employees. This method prepares the Map by 
     * getting the timeoff pool assignments. If an employee has multiple timeoff pool assignment then all of them are returned in the list.
     * @param empIDs
     * @param dtStart
     * @param dtEnd
     */
    public static Map<ID,List<EmpTOPoolAssignment>> getAllEmpTOPoolAssignments(Collection<ID> empIDs, Date dtStart, Date dtEnd) {
        try {
		    CalendarTimeOffDayFacade facade = RmManagerFactory.getInstance().getTimeOffDayFacade();
		    return facade.getTOPoolsForWorkResources(empIDs, dtStart, dtEnd);
        }
        catch (Exception e) {
            log.error(e.getMessage(), e);
            return Collections.emptyMap();
        }
    }

    
    /**
     * Method to return a single TO Pool for the passed in ID
     * 
     * @param poolID - id of the TO Pool to retrieve
     * @return TOPool
     * @throws Exception
     */	
	public static TOPool getTOPool(ID poolID) throws Exception{
        CalendarTimeOffDayFacade ctodf = RmManagerFactory.getInstance().getTimeOffDayFacade();
		return ctodf.getTOPool(poolID);
	}
	
    /**
     * Method to return the passed in collection of TO Pools
     *
     * @param ids
     * @return Collection of TO Pools requested
     * @throws BbmCreateException
     * @throws BbmFinderException
     * @throws RemoteException
     */
	public static Collection<TOPool> getTOPoolsByIDs(Collection<ID> ids) throws BbmCreateException, BbmFinderException, RemoteException {
        CalendarTimeOffDayFacade ctodf = RmManagerFactory.getInstance().getTimeOffDayFacade();
		return ctodf.getTOPoolsByIDs(ids);
	}
	
	/** Returns all the timeoff pools in the system */
	public static List<TOPool> getAllTimeoffPools(){
		CalendarTimeOffDayFacade toCalFacade;
		try {
			toCalFacade = RmManagerFactory.getInstance().getTimeOffDayFacade();
			// The cast assumes the facade returns an ArrayList. Any other type throws
			// ClassCastException, which is caught and gives an empty list.
			return (ArrayList<TOPool>)toCalFacade.getAllTOPools();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return Collections.<TOPool>emptyList();
	}

	/** 
	 * Returns the name of the TO pool from the given list. If the poolID is not found in the list returns an empty string.
	 * @param listPools - list of TO Pools
     * @param toPoolID The ID of the pool name to return.
	 * @return - TO Pool name from the list
	 */
	public static String getTOPoolName(List<TOPool> listPools, ID toPoolID){
		if(toPoolID != null){
			for(TOPool pool: listPools){
				if(pool.getID().toInt() == toPoolID.toInt()){
					return pool.getName();
				}
			}
		}
		// An empty string is returned both for a null ID and for an ID not in the list. listPools
		// must not be null when toPoolID is set.
		return "";
	}

	/**
     * 
     * @param poolID
     * @return - TO Pool name from db
     */
	public static String getTOPoolName(ID poolID){
		if(poolID != null){
			try {
				CalendarTimeOffDayFacade ctodf = RmManagerFactory.getInstance().getTimeOffDayFacade();
				// A lookup failure, including a null pool from the facade, is logged and gives an
				// empty name.
				return ctodf.getTOPool(poolID).getName();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				return "";
			}
		}else{
			return "";
		}
	}

	/**
     * 
     * @param request The request with the time off type.
     * @return - Activity ID from Request details
     */
	public static ID getRequestActivityForTOPool(TORequest request){
		// Activity-specific pools apply only under the advanced license. Otherwise null is
		// returned, which callers treat as "use the default pool".
		if(isAdvancedRMLicense() && request != null)
			return request.getTimeOffType();
		else
			return null;
	}

    /** Whether the advanced RM license is in use */
    static boolean isAdvancedRMLicense()
    {
        return LicenseUtil.isAdvancedRMLicense();
    }	
	
	/** Get the pool id for a given date and list */
	public static ID getTOPoolIDforDate(Date startDate, List<EmpTOPoolAssignment> list, ID activityID) throws Exception
    {
        // An activity match valid on the date wins. Failing that, the first default assignment
        // valid on the date is used, and null is returned if neither exists.
        if (list == null || list.isEmpty()) {
			return null;
		}
		// look for match for activity-specific assignments
        if (activityID != null) {
            for (EmpTOPoolAssignment assign : list) {
                if (assign.getActivityID() != null && assign.getActivityID().toInt() == activityID.toInt() 
                		&& isEmpTOPoolAssignmentValidForDate(assign, startDate)) {
                	return assign.getTOPoolID();    
                }
            }
        }
        // look for match for default assignments
        for (EmpTOPoolAssignment assign : list) {
            // The first valid default in list order wins, so list order decides between
            // overlapping defaults.
            if (assign.getActivityID() == null && isEmpTOPoolAssignmentValidForDate(assign, startDate)) {
            	return assign.getTOPoolID(); 
            }
        }
			
		return null;
	}

    /** True if the date lies within the assignment's start (inclusive) and end (exclusive, open if null) */
    static boolean isEmpTOPoolAssignmentValidForDate(EmpTOPoolAssignment assign, Date dt)
    {
        // Half-open interval: an assignment ending on date D does not cover D, while one starting
        // on D does.
        return !dt.before(assign.getStartTime()) && 
                (assign.getEndTime() == null || dt.before(assign.getEndTime()));
    }
	
	/** Returns the pool in effect at the date specified, falling back to the first pool in the list */
	public static ID getPoolWithOverlapCurrentTime(List<EmpTOPoolAssignment> list, Date now, ID activityID) throws Exception {
        if (list == null || list.isEmpty() ) {
            return null;
        }
		ID poolID = null;
        if( activityID != null ) {
            poolID = getPoolWithOverLapCurrentTimeActivity(list, now, activityID);
        }
        if (poolID == null) {
            poolID = getPoolWithOverLapCurrentTimeNoActivity(list, now);
        }
		// If no assignment overlaps now, the first entry in the list is used. So a non-empty list
		// always yields a pool ID, even one that is not in effect.
		if( poolID == null ) {
			EmpTOPoolAssignment poolAss = list.get(0);
			poolID = poolAss.getTOPoolID();
		}
		return poolID;
	}
	
	public static ID getPoolWithOverLapCurrentTimeNoActivity(List<EmpTOPoolAssignment> poolHistoryList, Date now) {
		for(EmpTOPoolAssignment assignment : poolHistoryList){
			if(assignment.getActivityID() == null && 
					TimePeriodUtil.overlap(assignment.getStartTime(), assignment.getEndTime(), now, null)){
				return assignment.getTOPoolID();
			}
		}
		return null;
	}
	
	public static ID getPoolWithOverLapCurrentTimeActivity(List<EmpTOPoolAssignment> poolHistoryList, Date now, ID activityID) {
        if( poolHistoryList != null && activityID != null){
    		for(EmpTOPoolAssignment assignment : poolHistoryList){
    			if(assignment.getActivityID() == null){
    				continue;
    			}
    			if( assignment.getActivityID().toInt() == activityID.toInt() &&
    					TimePeriodUtil.overlap(assignment.getStartTime(), assignment.getEndTime(), now, null)){
    				return assignment.getTOPoolID();
    			}
    		}
        }
		return null;
	}
	
	/** Returns pools with activity type priority if activity is passed in and if more than one activity override the default*/
	public static List<EmpTOPoolAssignment> prioritizeActivityTypes(List<EmpTOPoolAssignment> list, ID activityID) 
    {
        return prioritizeActivityTypes(list, activityID, isAdvancedRMLicense());
    }
	
	/** Returns pools with activity type priority if activity is passed in and if more than one activity override the default */
    public static List<EmpTOPoolAssignment> prioritizeActivityTypes(List<EmpTOPoolAssignment> list, ID activityID, boolean isAdvancedLicense ) {
        // activity id can be null.
        if (!isAdvancedLicense || activityID == null) {
            return list;
        }

        List<TOPoolByActivity> defaultPools = new ArrayList<TOPoolByActivity>();
        List<TOPoolByActivity> activityPools = new ArrayList<TOPoolByActivity>();

        for (EmpTOPoolAssignment assign : list) {
            TOPoolByActivity poolByActivity = 
                    new TOPoolByActivity(assign.getTOPoolID(), assign.getStartTime(), assign.getEndTime(), assign.getActivityID());
            if (assign.getActivityID() != null && assign.getActivityID().toInt() == activityID.toInt()) {
                activityPools.add(poolByActivity);
            }
            else if (assign.getActivityID() == null) {
                defaultPools.add(poolByActivity);
            }
        }

        //If there is no default or no overridden pool, we can return
        if (defaultPools.isEmpty() || activityPools.isEmpty()) {
            return list;
        }

        List<EmpTOPoolAssignment> returnList = new ArrayList<EmpTOPoolAssignment>();
        List<TOPoolByActivity> results = TOPoolByActivity.mergePools(defaultPools, activityPools);
        // Each merged period is matched back to an assignment by pool ID alone. If several input
        // assignments share a pool, the first one supplies the non-date fields of every period for
        // that pool.
        for (TOPoolByActivity pool : results) {
            EmpTOPoolAssignment assignment = getAssignment(list, pool.poolID);
            if (assignment != null) {
                assignment.setStartTime(pool.startDate);
                assignment.setEndTime(pool.endDate);
                returnList.add(assignment);
            }
        }

        return returnList;
    }
    
    public static EmpTOPoolAssignment getAssignment(List<EmpTOPoolAssignment> list, ID poolID) {
        for (EmpTOPoolAssignment assign : list) {
            if (assign.getTOPoolID().toInt() == poolID.toInt()) {
                // A shallow copy is returned so that setting start and end times in
                // prioritizeActivityTypes leaves the caller's list entries as they were.
                return EmpTOPoolAssignment.shallowCopy(assign);
            }
        }
        return null;
    }
	   
    /**
     * Returns the timeoff pools common to the employees in the list for a given date.
     * @param employeeIDs A list of IDs of the employees whose TO Pools needs to be computed.
     * @param asOfDate Date used to pick the employee's organization when multiple assignments are found for an employee.
     * @return List of id, name pairs of the common timeoff pools
     */
    public static List<StringsPair> getCommonPoolsAsStringPairs(Iterable<ID> employeeIDs, Date asOfDate) {
		Collection<TOPool> pools = getCommonPools(employeeIDs, asOfDate);
		List<StringsPair> result = new ArrayList<StringsPair>(pools.size());
		
		for (TOPool pool : pools) {
			result.add(new StringsPair(pool.getID().toString(), pool.getName()));
		}
		
		return result;
	}

    public static Collection<TOPool> getCommonPools(Iterable<ID> employeeIDs, Date asOfDate) {
        Collection<TOPool> commonPools = null;
        try
        {
            for (ID empID : employeeIDs)
            {
                //get the ID of the employee's org
                ID asOfOrgID = getEmployeeOrgID(empID, asOfDate);
                //use this to get the time offs that are available to this org
                Collection<TOPool> curPools = getTOPoolsForOrg(asOfOrgID, true);
                if (commonPools == null)
                {
                    commonPools = curPools;
                }
                else
                {
                    //only retain those that both employees share in common
                    commonPools.retainAll(curPools);
                }
            }
        }
        catch (Exception e)
        {
            log.error(e.getMessage(), e);
            throw RmRuntimeException.toRuntimeException(e);
        }
        // No employees gives an empty list rather than null. Any failure in the loop is logged and
        // rethrown as a runtime exception, not swallowed.
        return commonPools != null ? commonPools : Collections.<TOPool>emptyList();
    }

    private static ID getEmployeeOrgID(ID empID, java.util.Date asOfDate) throws Exception {
        // use the assignment containing asOfDate, otherwise the first one
        Collection<WorkResourceAssignment> wrList = CacheUtilBBM.getWorkResourceAssnWithTZForWRID(empID);
        for (WorkResourceAssignment wra : wrList) {
            if (TimePeriodUtil.contains(wra.getStartTime(), wra.getEndTime(),asOfDate)) {
                return wra.getOrganizationID();
            }
        }
        // When no assignment contains asOfDate, the first assignment in iteration order is used.
        // An empty assignment collection makes next() throw, which getCommonPools rethrows.
        WorkResourceAssignment wra = wrList.iterator().next();
        return wra.getOrganizationID();        
    }
    
    
	/**
	 * Gets the Map of TOPoolAssignmentByActivity for each Employee ID in the asOfDate effective date range,
	 * if there is an activity TO Pool assigned or a default TO Pool assigned. The Actities passed in are 
	 * expected to be from the TOActivity table. 
	 * This single DAO call should be used whenever possible to improve performance.
	 * 
	 * @param empIDs The employee IDs to find the Map of TOPoolAssignmentByActivity for.
	 * @param asOfDate The effective date for getting the TOPoolAssignmentByActivity for the employees.
	 * @param activityIDs The IDs of the TO Activities to find the TOPoolAssignmentByActivity for.
	 * 
	 * @return The Map of TOPoolAssignmentByActivity for each Employee ID in the asOfDate effective date range,
	 * if there are an activities assigned.
	 */
	public static Map<ID, TOPoolAssignmentByActivity> getTOPoolAssignmentForDisplay(Collection<ID> empIDs, Date asOfDate, List<ID> activityIDs){
		Map<ID,TOPoolAssignmentByActivity> assignments = new HashMap<ID,TOPoolAssignmentByActivity>();
		// With no activities or no employees the DAO is skipped and an empty mutable map is
		// returned.
		if(RmUtil.isCollectionNullOrEmpty(activityIDs) || RmUtil.isCollectionNullOrEmpty(empIDs)){
			return assignments;
		}		
		TOPoolDAO dao = new TOPoolDAO();
		try {
			return dao.getTOPoolAssignmentForDisplay(empIDs, asOfDate, activityIDs);
		}finally{
			dao.cleanUp();
		}		
	}	
	
    public static Collection<TOPool> getTOPoolsForOrg(ID orgID, boolean inclParentOrgs)
    {
        try {
            CalendarTimeOffDayFacade ctodf = RmManagerFactory.getInstance().getTimeOffDayFacade();
            return ctodf.getTOPoolsForOrg(orgID, inclParentOrgs);
        }
        catch (Exception e) {
            log.error(e.getMessage(), e);
            // A failure gives an empty collection. In getCommonPools that empties the intersection
            // instead of aborting it.
            return Collections.<TOPool>emptyList();
        }
	}
    
    /**
     * From the passed in list, return the one with the given activity id.
     * If the list is empty, or has no matching activity id,
     * then return null.
     * @param list A list of objects to choose from
     * @param activityID The Activity ID
     * @return The TOPoolAssignmentByActivity with the given activity for
     * the given list.
     */
    public static TOPoolAssignmentByActivity getTOPoolAssignmentByActivity(List<TOPoolAssignmentByActivity> list, ID activityID) {
    	if(RmUtil.isCollectionNullOrEmpty(list)){
    		return null;
    	}
    	for(TOPoolAssignmentByActivity assignment: list ) {
            // activityID must be non-null here. Entries without an activity never match.
            if (assignment.getActivityID() != null && assignment.getActivityID().toInt() == activityID.toInt()) {
                return assignment;
            }
        }    	
        return null;
    }
    
	/**
	 * From the passed in list, return the one for the passed in pool and activity id.
	 * If the list is empty, or no assignment matches the poolID, we return null.
	 * @param poolID for looking up the assignment in the list
	 * @param listEmpTOPoolAssignment a list of objects to choose from.
     * @param activityID the id of the timeoff activity.  If the activity is null,
     * use the default assigment.
	 * @return the EmpTOPoolAssignment for the passed in poolID.
	 */
	public static EmpTOPoolAssignment getTOPoolAssignmentForOneEmployee(ID poolID, 
			List<EmpTOPoolAssignment> listEmpTOPoolAssignment, ID activityID) {
		//If the list of pools is empty, we can't find the selected pool
		if(RmUtil.isCollectionNullOrEmpty(listEmpTOPoolAssignment)){
			return null;
		}
		// Only the activity's assignments are searched if there are any, otherwise only the
		// defaults. A poolID that exists only in the other group gives null.
		final List<EmpTOPoolAssignment> filteredList = TOPoolUtil.filterEmpTOPoolAssignmentsForActivity(listEmpTOPoolAssignment, activityID);
		for(EmpTOPoolAssignment assign: filteredList){
			// equals is used here, unlike the toInt comparisons elsewhere in this class, so
			// matching depends on ID.equals.
			if(assign.getTOPoolID().equals(poolID)){
				return assign;
			}
		}
		return null;
	}

}
