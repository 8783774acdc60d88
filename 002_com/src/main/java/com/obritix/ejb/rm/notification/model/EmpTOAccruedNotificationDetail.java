/*
 * Builds two groupings of changed time-off accrual records for a notification: one by employee,
 * and one by the organization the employee was assigned to on each record's accrual date. The
 * constructor gets a work resource manager and groups the records by employee first. It then
 * passes that map to the organization step, which loads each employee's assignments and matches
 * each record's accrual date to an assignment's start and end. The organization step reads the
 * employee map, so the constructor's order of calls matters. A record whose date falls in no
 * assignment stops construction with a runtime exception.
 */
package com.obritix.ejb.rm.notification.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffAccrued;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.ejb.rm.util.DAOUtil;
import com.obritix.ejb.rm.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EmpTOAccruedNotificationDetail implements Serializable
{

	private static final long serialVersionUID = 1L;
	
	private Map<ID, List<EmployeeTimeOffAccrued>> empTOAccrdMap;
	/**
	 * Each record placed here lands in exactly one list, the one for the organization of the
	 * assignment covering its accrual date.
	 */
	private Map<ID, List<EmployeeTimeOffAccrued>> orgTOAccrdMap;
	
	public Map<ID, List<EmployeeTimeOffAccrued>> getOrgTOAccrdMap()
	{
		return orgTOAccrdMap;
	}

	public Map<ID, List<EmployeeTimeOffAccrued>> getEmpTOAccrdMap()
	{
		return empTOAccrdMap;
	}

	private void setEmpTOAccrdMap(Collection<EmployeeTimeOffAccrued> accruedCol, WorkResourceManager wrm) throws Exception
	{
		if (wrm == null)
			wrm = BbmManagerFactory.getWorkResourceManager();
		
		// group the accrued records by employee ID
		empTOAccrdMap = DAOUtil.groupByField(3,accruedCol);
	}

	private void setOrgTOAccruedMap(Map<ID, List<EmployeeTimeOffAccrued>> empMap, WorkResourceManager wrm) throws Exception
	{
		orgTOAccrdMap = new HashMap<ID, List<EmployeeTimeOffAccrued>>();
		
		// get workresource for the employees
		Map workResIDToworkResAssnsMap = wrm.getWRAssignmentsWithTimeZone(empMap.keySet());
		
		// Only employees present in the returned assignment map are visited, so an employee
		// without an entry there is skipped, not rejected.
		Set<ID> empSet = workResIDToworkResAssnsMap.keySet();
		
		for (ID empID : empSet)
		{
			List<EmployeeTimeOffAccrued> empTOAccrCol = empMap.get(empID);
			
			if(empTOAccrCol == null || empTOAccrCol.isEmpty())
				continue;
			
			// The assignment is kept across one employee's records and looked up again only when a
			// date falls outside it; for example, three records inside one assignment's range cost
			// a single search.
			WorkResourceAssignment wra = null;
			
			for (EmployeeTimeOffAccrued accrd : empTOAccrCol)
			{
				// retrieve wra relative to Accrual date
				if (wra == null || !DateUtil.fallsIn(accrd.getAccruedAtDate(), wra.getStartTime(), wra.getEndTime()))
				{
					wra = getWRAForStartDate((Collection)workResIDToworkResAssnsMap.get(empID), empID, accrd.getAccruedAtDate());
				}
				
				List<EmployeeTimeOffAccrued> accruedList = orgTOAccrdMap.get(wra.getOrganizationID()); 
				if(accruedList == null)
				{
					accruedList = new ArrayList<EmployeeTimeOffAccrued>();
					orgTOAccrdMap.put(wra.getOrganizationID(), accruedList);
				}
				accruedList.add(accrd);
			}
		}
	}
	
	/**
	 * Returns the first assignment in iteration order whose start and end enclose the date.
	 * Resetting wra to null after each miss means a loop that ends without a match leaves it null,
	 * which raises the exception.
	 */
	private static WorkResourceAssignment getWRAForStartDate(Collection wrAssns, ID empID, Date date) throws Exception
	{
		WorkResourceAssignment wra = null;
		for (Iterator iterator = wrAssns.iterator(); iterator.hasNext();)
		{
			wra = (WorkResourceAssignment) iterator.next();
			if (DateUtil.fallsIn(date, wra.getStartTime(), wra.getEndTime()))
				break;
			
			wra = null;
		}
		if (wra == null)
			throw new RmRuntimeException(empID + ": Employee is not assigned to any organization; date=" + date);
		return wra;
	}
	

	public EmpTOAccruedNotificationDetail(Collection<EmployeeTimeOffAccrued> changedTOAccrued) throws Exception 
	{
		WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();
		setEmpTOAccrdMap(changedTOAccrued, wrm);
		setOrgTOAccruedMap(empTOAccrdMap, wrm);
	}

}
