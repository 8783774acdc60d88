package com.calbeno.ejb.facade.scheduling.jobs;

import com.obritix.common.logging.Category;
import com.obritix.common.util.Lock;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.facade.FacadeManagerFactory;
import com.calbeno.ejb.facade.scheduling.ScheduleMessageScheduler;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

/**
 * Quartz StatefulJob that runs the three scheduler maintenance steps in order; a static lock also
 * keeps overlapping runs in the same class loader from doing the work twice.
 */
public class SchedulingJob implements StatefulJob
{
	private static Category m_cat = Log.initCategory( SchedulingJob.class.getName() );

	// ctor
	public SchedulingJob()
	{
	}
	
	/**
	 * Static, so it is shared by every job instance in this class loader.
	 */
	static Lock m_jobExecLock = new Lock();

	static long lastRunTime;
	static int lastKnownRunHour;

	/**
	 * Updates the status of ongoing schedule requests, schedules ready requests
	 * and clears orphan requests; skipped while an earlier run still holds the lock
	 */
	public void execute( JobExecutionContext execCtxt )
		throws JobExecutionException
	{
		String methodName = "execute";

		long startTime = System.currentTimeMillis();
		
		try
		{
			// get lock, if available
			if ( !m_jobExecLock.lock() )
			{			
				m_cat.debug( "Quartz job not executed as an earlier job is still executing" );
				// Returning early does not reach the release in the finally block, because that
				// block only releases if the lock is held.
				return;
			}
			m_cat.debug( "Total Time to lock in millis= " + ( System.currentTimeMillis() - startTime ) );

			ScheduleMessageScheduler scheduler = FacadeManagerFactory.getScheduleMessageScheduler();

			// Status is updated first, so requests that have completed are cleared before ready
			// requests are picked and orphans are removed.
			updateStatus( scheduler );
			scheduleRequests( scheduler );
			clearOrphanRecords( scheduler );
		}
		catch ( Exception e )
		{
			m_cat.error( methodName, e );
			// The false flag tells Quartz not to refire the job immediately.
			throw new JobExecutionException( e, false );
		}
		finally
		{
			// release lock
			if ( m_jobExecLock.isLocked() )
				m_jobExecLock.releaseLock();
			
			m_cat.debug( "Time for Execution = " + ( System.currentTimeMillis() - startTime ) / ( 1000 ) + " seconds" );
			
		}
				
		long endTime = System.currentTimeMillis();
		m_cat.debug( "Total Time = " +  ( endTime - startTime ) / ( 1000 ) ) ; // time in seconds
	}

	/**
	 * updates the status of all ongoing schedule requests. If schedule request is completed, clear them
	 */
	private void updateStatus( ScheduleMessageScheduler scheduler )
	{
		long startTime = System.currentTimeMillis();
		long endTime;
		try
		{
			// Errors are logged only, so scheduling and orphan cleanup still run.
			scheduler.updateStatusAndClearCompletedRequests();
		}
		catch ( Exception any )
		{
			// logged only, so the remaining steps still run
			m_cat.error( "Could not update/clear scheduling states.", any );
		}
	
		endTime = System.currentTimeMillis();
		// Integer division truncates, so a run of 1999 ms logs as 1 second.
		m_cat.debug( "Total Time in seconds to update status= " +  ( System.currentTimeMillis() - startTime ) / ( 1000 ) ) ; // time in seconds
	}

	/**
	 * schedules ready to schedule requests
	 */
	private void scheduleRequests( ScheduleMessageScheduler scheduler )
	{
		long startTime = System.currentTimeMillis();
		long endTime;
		try
		{
			scheduler.scheduleReadyRequests();

		}
		catch ( Exception any )
		{
			// logged only, so the remaining steps still run
			m_cat.error( "Could not schedule requests.", any );
		}
		endTime = System.currentTimeMillis();
		m_cat.debug( "Total Time in seconds to schedule requests= " +  ( System.currentTimeMillis() - startTime ) / ( 1000 ) ) ; // time in seconds
	}
	/**
	 * Clears new and in progress scheduling requests that aren't associated with any message to send
	 */
	private void clearOrphanRecords( ScheduleMessageScheduler scheduler )
	{
		long startTime = System.currentTimeMillis();
		long endTime;
		try
		{
			// Errors are logged only; the job itself then completes normally.
			scheduler.clearOrphanRequests();
		}
		catch ( Exception any )
		{
			m_cat.error( "Could not clear new / in-progress scheduling requests not mapped to message", any );
		}
		endTime = System.currentTimeMillis();
		
		m_cat.debug( "Total Time in seconds to clear orphan records= " +  ( System.currentTimeMillis() - startTime ) / ( 1000 ) ) ; // time in seconds
	}
}
