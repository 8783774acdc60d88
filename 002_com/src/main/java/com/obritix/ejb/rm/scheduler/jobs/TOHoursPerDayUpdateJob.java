package com.obritix.ejb.rm.scheduler.jobs;

import com.obritix.common.base.Log;
import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.Lock;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TOHoursPerDayManager;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.model.TOHoursPerDay;
import com.obritix.ejb.rm.util.DAOUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

/**
 * Gets all dirty TOHoursPerDay records and refreshes them in chunks
 * to keep memory consumption low.
 */
public class TOHoursPerDayUpdateJob implements StatefulJob {
	private static Category m_cat = Log.initCategory (TOHoursPerDayUpdateJob.class.getName());
	
	static Lock m_jobExecLock = new Lock();

	public void execute(JobExecutionContext execCtxt) throws JobExecutionException {
		final String methodName = "execute";
		long startTime = new Date().getTime();
		int CHUNK_SIZE = 10000;
		long countOfDirtyRows = 0;
		
		try {
			
			// The static lock is shared by every instance in this class loader, so a run that
			// overlaps a still-running earlier one skips instead of waiting.
			if(!m_jobExecLock.lock()){
				m_cat.debug("Quartz job not executed as an earlier job is still executing");
				return;
			}
			
			try{
				WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();
				TOHoursPerDayManager toHoursMgr = RmManagerFactory.getInstance().getTOHoursPerDayManager();
				
				if(RequestUtil.isRMDebugEnabled()){
					m_cat.debug("TOHoursPerDay checkHealth="+toHoursMgr.checkHealth());	
				}
				m_cat.info("TOHoursPerDay checkHealth="+toHoursMgr.checkHealth());
				
				List<ID>orgIDs = new ArrayList<ID>();
				long maxCountAllowed = 10000;
				// The dirty-row count is taken before any refresh, so the finally log reports the
				// backlog as it stood at the start of the run.
				countOfDirtyRows = toHoursMgr.getCountOfAllDirtyTOHoursPerDay();
				m_cat.info("Total number of dirty records in DB="+countOfDirtyRows+": Max Count Allowed="+maxCountAllowed+" Running Cleanup Job="+(countOfDirtyRows > maxCountAllowed));
				//Only run the cleanup if dirty records are more than maxCountAllowed
				if(countOfDirtyRows > maxCountAllowed){ 
					orgIDs.add(Organization.YOUR_COMPANY_ID_OBJ);						
					Collection<ID> orgList = wrm.getOrganizationsChildrenByIDs(orgIDs);
					// The root organization is added to the returned children so its own employees
					// are processed as well.
					orgList.add(Organization.YOUR_COMPANY_ID_OBJ);
					int dirtyNum = 0;
					
					for (ID orgId : orgList) {
						//TODO we are keeping it a high number here, if the number of employee also increases beyond 
						//10000 then we need to implement the chunking at employee level also
						Collection<ID> empIds = wrm.getEmployeeIds(Collections.singleton(orgId),new Date(),new Date(),1L);
						
						if(empIds.isEmpty()){
							continue;
						}

						//Get all the dirty records for the ids and update it.
						Collection<TOHoursPerDay> dirtyHourePerDayCol = toHoursMgr.getAllDirtyTOHoursPerDay(empIds);
						Map<ID,List<TOHoursPerDay>>  sortedMap = DAOUtil.groupByField(1, dirtyHourePerDayCol);
						if (sortedMap == null 
								|| sortedMap.isEmpty()) {
							continue;
						}
						//Calculate in chunks so that total memory taken remains small
						Collection<TOHoursPerDay> eventsCol = new ArrayList<TOHoursPerDay>();				
						for (Iterator<List<TOHoursPerDay>> itMap = sortedMap.values().iterator(); itMap.hasNext();) {			
							eventsCol.addAll(itMap.next());
							// A chunk is flushed only after it passes CHUNK_SIZE, and whole
							// employee groups are added at once, so one batch can hold well over
							// 10000 rows.
							if(eventsCol.size() > CHUNK_SIZE){
								toHoursMgr.refreshAndUpdateTOHoursPerDay(eventsCol,true);
								eventsCol.clear();
							}						
						}
						//process the remaining events
						toHoursMgr.refreshAndUpdateTOHoursPerDay(eventsCol,true);
					
					} //end of org loop
				} //end of threshold check
				
			}catch (Exception e) {
				// Failures inside the work block are logged and swallowed, so the lock below is
				// still released and Quartz sees a normal completion.
				m_cat.error("**** Exception caught and ignored ****: "+e);
				//not rethrown to the quartz engine
			}							
			m_jobExecLock.releaseLock();

		}catch (Exception e) {
			// Reached only if an exception escapes before or after the inner block; the lock is
			// released here so later runs are not blocked for good.
			if(m_jobExecLock.isLocked()){
				m_jobExecLock.releaseLock();
			}
			m_cat.error(methodName, e);
			throw new JobExecutionException (e, false);
		}finally{
			// Integer division truncates to whole minutes, so a run of 119 seconds logs 1.
			m_cat.info("Total number of dirty records="+countOfDirtyRows+": CHUNK_SIZE="+CHUNK_SIZE+": total time for update in mins="+(new Date().getTime() - startTime)/(1000*60));
		}
	}

}
