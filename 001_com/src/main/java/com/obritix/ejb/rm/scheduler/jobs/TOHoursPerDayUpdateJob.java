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
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TOHoursPerDayUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

/**
 * Quartz job that refreshes dirty time off hours-per-day records through TOHoursPerDayManager, but
 * only when their total exceeds a fixed limit. When it does, the job walks the top organization
 * and its children one at a time. For each organization it loads the dirty records of that
 * organization's employees, groups them, and passes them to refreshAndUpdateTOHoursPerDay in
 * batches. A static lock stops overlapping runs, and the finally block logs the dirty count and
 * the elapsed minutes.
 */
public class TOHoursPerDayUpdateJob implements StatefulJob {

	private static Category m_cat = Log.initCategory(TOHoursPerDayUpdateJob.class
			.getName());
	static Lock m_jobExecLock = new Lock();

	/**
	 * Refreshes dirty time off hours-per-day records organization by
	 * organization when their count exceeds the allowed maximum, unless an
	 * earlier run of this job is still executing.
	 * 
	 * @param execCtxt
	 *            the Quartz job execution context.
	 */
	public void execute(JobExecutionContext execCtxt)
			throws JobExecutionException {
		String methodName = "execute";
		long startTime = new Date().getTime();
		// Soft batch limit: a batch is flushed once it grows past this size.
		final int CHUNK_SIZE = 10000;
		long countOfDirtyRows = 0;
		try {

			if (!m_jobExecLock.lock()) {
				m_cat
						.debug("Quartz job not executed as an earlier job is still executing");
				return;
			}

			try {
				WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();

				TOHoursPerDayManager toHoursMgr = RmManagerFactory.getInstance()
						.getTOHoursPerDayManager();

				if (RequestUtil.isRMDebugEnabled()) {

					m_cat.debug("TOHoursPerDay checkHealth="
							+ toHoursMgr.checkHealth());
				}
				m_cat.info("TOHoursPerDay checkHealth="
						+ toHoursMgr.checkHealth());
				
				ArrayList orgIDs = new ArrayList();
				// The cleanup runs only when the count is strictly greater, so 10000 dirty rows do
				// nothing and 10001 start a full run.
				long maxCountAllowed = 10000;

				// Check if there are elligible records to be refreshed no point
				// wasting resources
				// and connection to db
				countOfDirtyRows = toHoursMgr.getCountOfAllDirtyTOHoursPerDay();
				m_cat.info("Total number of dirty records in DB="
						+ countOfDirtyRows + ": Max Count Allowed="
						+ maxCountAllowed + " Running Cleanup Job="
						+ (countOfDirtyRows > maxCountAllowed));

				if (countOfDirtyRows > maxCountAllowed) {
					// break this down very finely by going organization by
					// organization
					orgIDs.add(Organization.YOUR_COMPANY_ID_OBJ);
					Collection orgList = wrm
							.getOrganizationsChildrenByIDs(orgIDs);
					// The top organization is added after its children are fetched, so its own
					// employees are processed as well.
					orgList.add(Organization.YOUR_COMPANY_ID_OBJ);

					int dirtyNum = 0;
					Collection dirtyHourePerDayCol = new ArrayList();
					for (Iterator it = orgList.iterator(); it.hasNext();) {
						orgIDs = new ArrayList();
						orgIDs.add((ID)it.next());
						Collection empIds = wrm.getEmployeeIds(orgIDs,
								new Date(), new Date(), 1);
						// Organizations without employees are skipped, which avoids a query for
						// dirty records with an empty ID list.
						if(empIds.isEmpty()){
							continue;
						}
						dirtyHourePerDayCol = toHoursMgr
								.getAllDirtyTOHoursPerDay(empIds);
						// group the dirty toHoursPerDay objects by field index 1
						HashMap sortedMap = TOHoursPerDayUtil.groupByField(
								1,
								dirtyHourePerDayCol);

						if (null != sortedMap && !sortedMap.isEmpty()) {
							Collection eventsCol = new ArrayList();
							// Whole groups are appended before the size check, so a group is never
							// split and a batch can exceed CHUNK_SIZE: groups of 6000 and 5000
							// make 11000, which are flushed together.
							for (Iterator itMap = sortedMap.values().iterator(); itMap
									.hasNext();) {
								eventsCol.addAll((ArrayList) itMap.next());
								if (eventsCol.size() > CHUNK_SIZE) {
									toHoursMgr.refreshAndUpdateTOHoursPerDay(
											eventsCol, true);
									eventsCol.clear();
								}

							}
							// Flushes whatever remains for this organization; this may be empty if
							// the last group triggered a flush.
							toHoursMgr.refreshAndUpdateTOHoursPerDay(eventsCol,
									true);
						}
					}
				}
			} catch (Exception e) {
				// Any failure ends the loop for the remaining organizations in this run and logs
				// only the exception's text, while the lock is still released below.
				m_cat.error("**** Exception caught and ignored ****: " + e);
			}
			m_jobExecLock.releaseLock();
		} catch (Exception e) {
			if (m_jobExecLock.isLocked())
				m_jobExecLock.releaseLock();
			m_cat.error(methodName, e);
			throw new JobExecutionException(e, false);
		} finally {
			// Minutes use integer division, so 150000 ms logs as 2 and any run under a minute logs
			// 0.
			m_cat.info("Total number of dirty records="
					+ countOfDirtyRows + ": CHUNK_SIZE=" + CHUNK_SIZE
					+ ": total time for update in mins="
					+ ((new Date().getTime() - startTime) / 60000));

		}
	}
}
