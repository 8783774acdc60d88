package com.obritix.ejb.rm.notification.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffAccrued;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TOHoursPerDayUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Groups changed time-off accruals by employee and then by the organization each employee belonged
 * to on the accrual date.
 */
public class EmpTOAccruedNotificationDetail implements Serializable{

	private static final long serialVersionUID = 1L;
	
	//Mapping between org ID and List of EmployeeTimeOffAccrued 
	private HashMap orgTOAccrdMap;
	
	//Mapping between Emp ID and List of EmployeeTimeOffAccrued
	private HashMap empTOAccrdMap;
	
	public HashMap getOrgTOAccrdMap()
	{
		return orgTOAccrdMap;
	}
	
	public HashMap getEmpTOAccrdMap()
	{
		return empTOAccrdMap;
	}
	
	public EmpTOAccruedNotificationDetail(Collection changedTOAccrued) throws Exception
	{		
		//Obtain BBM manager for Employee
		WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();
		
		// The employee map must be built first because the organization map is derived from its
		// keys and contents.
		setEmpTOAccrdMap(changedTOAccrued,wrm);
		//Populate the org TO accrued map using the emp TO accrued map
		setOrgTOAccruedMap(empTOAccrdMap,wrm);
	}
	
	private void setEmpTOAccrdMap(Collection accruedCol, WorkResourceManager wrm) throws Exception
	{
		if(wrm == null)
		{
			wrm = BbmManagerFactory.getWorkResourceManager();
		}
		
		//Classify the accrued collection by the employee ID as the key
		empTOAccrdMap = TOHoursPerDayUtil.groupByField(3,accruedCol  );
	}

	/**
	 * Employees with no assignments returned by the lookup are skipped entirely, so their accruals
	 * appear in no organization list.
	 */
	private void setOrgTOAccruedMap(HashMap empMap, WorkResourceManager wrm) throws Exception
	{	
		orgTOAccrdMap = new HashMap();
		//Retrieve the work assignment collection for the employee IDs in the EMP TO Accrued map
		Map workResIDToworkResAssnsMap = wrm.getWRAssignmentsWithTimeZone(empMap.keySet());
		Set empSet = workResIDToworkResAssnsMap.keySet();

		WorkResourceAssignment wra;
		for(Iterator iter = empSet.iterator(); iter.hasNext();)
		{
			//Iterate through employee Ids
			ID empID = (ID) iter.next();
			//Retrieve the emp TO Accrued Collection for this employee
			Collection empTOAccrCol = (Collection) empMap.get(empID);
			
			if(empTOAccrCol!= null && !empTOAccrCol.isEmpty())
			{
				wra = null;
				//Need a work resource assignment corresponding to the emp to obtain the org ID
				//In case we have multiple work resources for the same employee
				for(Iterator iterator = empTOAccrCol.iterator(); iterator.hasNext();)
				{
					EmployeeTimeOffAccrued accrd = (EmployeeTimeOffAccrued) iterator.next();
					
					// Reuses the previous assignment while consecutive accrual dates still fall
					// inside it, avoiding a rescan for every accrual.
					if(wra == null || !fallsIn(accrd.getAccruedAtDate(),wra.getStartTime(),wra.getEndTime()))
					{
						// Throws if no assignment covers the accrual date, which aborts building
						// the whole detail object.
						wra = getWRAForStartDate((Collection)workResIDToworkResAssnsMap.get(empID),empID,accrd.getAccruedAtDate());
					}
					ArrayList accruedList = (ArrayList)orgTOAccrdMap.get(wra.getOrganizationID());
					if(accruedList == null)
					{
						accruedList = new ArrayList();
						orgTOAccrdMap.put(wra.getOrganizationID(), accruedList);
					}
					accruedList.add(accrd);
				}
			}		
		}
	}
	
	/**
	 * Returns the first assignment whose range contains the date; with overlapping ranges,
	 * iteration order decides the winner.
	 */
	private static WorkResourceAssignment getWRAForStartDate(Collection wrAssns, ID empID, Date date)
	throws Exception
	{
		WorkResourceAssignment wra = null;
		Iterator iterator = wrAssns.iterator();
		while(iterator.hasNext()) 
		{ 
			wra = (WorkResourceAssignment)iterator.next();
			if(fallsIn(date, wra.getStartTime(), wra.getEndTime()))
			{
				break;
			}
			// Cleared so that exhausting the loop without a match leaves null and triggers the
			// exception below.
			wra = null;
		}
	
		if(wra == null)
		{
			throw new RuntimeException(empID + ": Employee is not assigned to any organization; date=" + date);
		}
	
		return wra;
	}
	
	/**
	 * Inclusive at both ends; a null start or end means that side is unbounded, so both null
	 * always matches.
	 */
	static private boolean fallsIn(Date point, Date start, Date end)
	{
		if(start == null)
		{
			if(end != null)
			{
				// Only an end bound: the point matches if it is on or before the end.
				return !point.after(end);
			}
		}
		else if(point.before(start))
		{
			return false;
		}
		else if(end != null)
		{
			return !point.after(end);
		}
		return true;
	}
	

}
