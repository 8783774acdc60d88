package com.obritix.ejb.rm.scheduler.jobs;

import com.obritix.common.base.Log;
import com.obritix.common.logging.Category;
import com.obritix.common.util.Lock;
import com.obritix.ejb.bbm.quartz.QuartzUtil;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.ShiftBidAuctionManager;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

/**
 * Quartz job that has ShiftBidAuctionManager check for added or deleted shift bidders. A static
 * lock keeps runs of this class from overlapping. A count from QuartzUtil of the current
 * executions of the same trigger stops the run when another execution is already active in the
 * cluster.
 */
public class ShiftBidBackgroudTasksJob implements StatefulJob
{

private static Category m_cat = Log.initCategory(ShiftBidBackgroudTasksJob.class.getName());
static Lock m_jobExecLock = new Lock();

public ShiftBidBackgroudTasksJob()
{
	super();
}


  /**
   * Checks for added or deleted shift bidders, unless an earlier run of this job
   * is still executing on this node or another node of the cluster.
   *
   * @param context the Quartz job execution context.
   */
	public void execute(JobExecutionContext context) throws JobExecutionException
	{
		String methodName = "execute";
		
		m_cat.info("Start execution");
		try
		{	
			
			if (!m_jobExecLock.lock()) {
				m_cat.debug("Quartz job not executed as an earlier job is still executing");
				return;
			}
			
			// The assertion requires at least one execution of this trigger, so a value above one
			// means another execution is active at the same time.
			int currExecCount = QuartzUtil.
				getCurrentExecCountForTrigger(context.getScheduler(),
					context.getTrigger().getFullName());
				assert currExecCount >= 1 : "currExecCount >= 1: " + currExecCount;
			if (currExecCount > 1) {
				m_cat.debug("Quartz job not executed as an earlier job is still executing " +
					"in another node of the cluster");
				// The local lock is released before this early return, just as the normal path
				// releases it at the end.
				m_jobExecLock.releaseLock();
				return;
			}
			
			ShiftBidAuctionManager aucMgr = RequestUtil.getShiftBidAuctionMgr(null, null);
	
			try {
				aucMgr.checkForAddedOrDeletedShiftBidders(null);
			}
			catch (Exception e) {
				m_cat.error("**** Exception caught and ignored ****: ", e);
			}
			m_jobExecLock.releaseLock();
		}
		catch (Exception e)
		{	
			if (m_jobExecLock.isLocked()) m_jobExecLock.releaseLock();
			m_cat.error(methodName, e);
			throw new JobExecutionException(e, false);
		}
		finally {
			// Logged on every path, including the early returns and the rethrow.
			m_cat.info("End execution");
		}	
	}
}
