package com.obritix.ejb.rm.scheduler.jobs;

import com.obritix.common.logging.Category;
import com.obritix.common.util.Lock;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.ShiftBidAuctionManager;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

/**
 * Quartz job that polls serialized shift bid auctions through ShiftBidAuctionManager. A static
 * lock shared by every instance makes a run that starts while an earlier run still holds it return
 * at once.
 */
public class SerializedAuctionPollerJob implements StatefulJob
{

private static Category m_cat = Log.initCategory(SerializedAuctionPollerJob.class.getName());
static Lock m_jobExecLock = new Lock();

public SerializedAuctionPollerJob()
{
	super();
}


  /**
   * Polls serialized auctions, unless an earlier run of this job is still executing.
   *
   * @param execCtxt the Quartz job execution context.
   */
	public void execute(JobExecutionContext execCtxt) throws JobExecutionException
	{
		String methodName = "execute";
		
		try
		{	
			
			// When the lock is already held, this run skips its work instead of waiting for it.
			if (!m_jobExecLock.lock()) {
				m_cat.debug("Quartz job not executed as an earlier job is still executing");
				return;
			}
			
			ShiftBidAuctionManager aucMgr = RequestUtil.getShiftBidAuctionMgr(null, null);
			
			// Polling failures are logged and dropped so the lock is still released below; only
			// failures outside this block reach the outer catch, which releases the lock and
			// rethrows without asking Quartz to refire.
			try {
				aucMgr.pollSerializedAuctions();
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
	}
}
