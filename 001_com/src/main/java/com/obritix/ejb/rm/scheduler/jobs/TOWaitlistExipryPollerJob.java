package com.obritix.ejb.rm.scheduler.jobs;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.Lock;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.timeoffcalculator.TONotifyMessage;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.timeoff.waitlist.ejb.TOWaitlistManager;
import com.obritix.ejb.rm.setup.calendartimeoff.ejb.CalendarTimeOffDayFacade;
import com.obritix.ejb.rm.util.TORequestUtil;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

/**
 * Quartz job that, while the time off waitlist feature is on, updates expired waitlist requests.
 * Once a day, at a configured hour, it also asks each time off pool with waitlist scanning enabled
 * to scan for denials. It then syncs hours per day on every run that gets the lock. The static
 * lock serializes runs, and the static lastRunTime and lastKnownRunHour carry the daily schedule
 * across job instances.
 */
public class TOWaitlistExipryPollerJob implements StatefulJob
{

private static Category m_cat = Log.initCategory(TOWaitlistExipryPollerJob.class.getName());
static Lock m_jobExecLock = new Lock();
	static long lastRunTime = 0;
	static int lastKnownRunHour = 0;

public TOWaitlistExipryPollerJob()
{
	super();
}


  /**
   * Updates expired time off waitlist requests, runs the waitlist scan when due,
   * and syncs the time off hours per day, unless an earlier run of this job is
   * still executing.
   *
   * @param execCtxt the Quartz job execution context.
   */
	public void execute(JobExecutionContext execCtxt) throws JobExecutionException
	{
		String methodName = "execute";
		
		try
		{	
			
			if (!m_jobExecLock.lock()) {
				m_cat.debug("Quartz job not executed as an earlier job is still executing");
				return;
			}
			
			if(TORequestUtil.isTOWaitlistFeatureEnabled()){
				TOWaitlistManager toWaitlistManager = RequestUtil.getTOWaitlistManager();
				try {
					// Failures here are logged and ignored, so the scan and the hours-per-day sync
					// still run.
					toWaitlistManager.updateStatusForExpiredTOWaitlistRequests();
				}
				catch (Exception e) {
					m_cat.error("**** Exception caught and ignored ****: ", e);
				}
				
				scanAllTOWaitlistedRequests(toWaitlistManager);
			}
			
			// Runs whether or not the waitlist feature is on; a failure here or in the scan goes
			// to the outer catch, which releases the lock and rethrows.
			RequestUtil.getTOHoursPerDayManager(null, null).syncTOHoursPerDay();

			
			m_jobExecLock.releaseLock();
		}
		catch (Exception e)
		{	
			if (m_jobExecLock.isLocked()) m_jobExecLock.releaseLock();
			m_cat.error(methodName, e);
			throw new JobExecutionException(e, false);
		}
	}
	
	/**
	 * One hour in milliseconds, 3,600,000.
	 */
	public static int HOUR_IN_MSECS = 1000 * 60 * 60;
	public boolean isElgibileToRunTOWaitlistScanNow(long now) {
		int runInterval = 24;
		int runHour = 20;
		try {
			String runHourStr = BbmManagerFactory.getDBConfigManager().
				getValue("obritix/rm/FULL_TO_WL_SCAN_RUN_TIME");
			if (runHourStr != null) {
				// A value that fails to parse is swallowed by the empty catch, leaving the default
				// of 20.
				runHour = Integer.parseInt(runHourStr);
			}
		}
		catch (Exception e) {
		}

		// A changed run hour clears lastRunTime, so the next poll in the new hour runs at once;
		// the first call with the default 20 also takes this path, since lastKnownRunHour starts
		// at 0.
		if (runHour != lastKnownRunHour) { // trigger new run
			lastRunTime = 0;
			lastKnownRunHour = runHour;
		}

		int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		if (RequestUtil.isRMDebugEnabled())
			m_cat.info("runHour=" + runHour + ": currentHour=" + currentHour + " : LAST Run time in Hrs= " + ((now - lastRunTime)/HOUR_IN_MSECS));
		
		if (runHour == currentHour) {
			// Example: a scan at 20:05 sets lastRunTime, so a poll at 20:02 the next day sees
			// 23h57m, not over 24 hours, and returns false, while a poll at 20:06 returns true.
			return lastRunTime == 0 || ((now - lastRunTime) > (runInterval * HOUR_IN_MSECS)); 				
		}
		else {
			return false;
		}
   		
	}
	public void scanAllTOWaitlistedRequests(TOWaitlistManager toWaitlistManager) throws Exception {		
		final long now = (new Date()).getTime();
		if (isElgibileToRunTOWaitlistScanNow(now)) {			
   			
			m_cat.info("running waitlist scan now to check for denials:");
			CalendarTimeOffDayFacade toCalFacade = RmManagerFactory.getInstance().getTimeOffDayFacade();
			Collection tobeScannedTOPoolIDs = toCalFacade.getTOPoolIDsWithWaitListScanEnabled();
			for (Iterator iterator = tobeScannedTOPoolIDs.iterator(); iterator.hasNext();) {						
				ID pTOPoolID = (ID) iterator.next();
							
				try {
					TONotifyMessage msg =
						new TONotifyMessage(20);
					msg.setTOPoolId(pTOPoolID);
					msg.sendMessage();
				}
				catch (Exception e) {
					// Each pool's failure is logged on its own, so the other pools are still
					// messaged.
					m_cat.error("**** Exception caught and ignored ****: ", e);
				}
   			
			}
			
			// Set even when some pools failed, so those pools wait for the next day; if the pool
			// lookup throws, this line is skipped and a later poll in the same hour retries.
			lastRunTime = now;
   		
			m_cat.info("Waitlist scan to check for denials complete:" + ((new Date()).getTime() - now));
		}
		
		
	}
}
