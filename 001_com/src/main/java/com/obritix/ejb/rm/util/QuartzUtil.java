/*
 * Schedules, replaces and removes recurring background jobs in the group "RM". Every scheduler
 * call goes to one of two places, chosen by RmManagerFactory.m_useEJBRemoteRefs: when it is false,
 * a scheduler this class builds from a config file and keeps in a static field; when it is true,
 * the scheduler reached through com.obritix.ejb.bbm.quartz.QuartzUtil. The public add-or-update
 * methods look the job up, delete it if present, then schedule it again, so a second call swaps in
 * a fresh trigger and interval. In the first mode, startQuartz must have run, and
 * stopQuartzScheduler must not yet have run, before any job method is called, since they all use
 * the static scheduler field.
 */
package com.obritix.ejb.rm.util;

import com.obritix.common.base.Log;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.common.util.SystemProperties;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.scheduler.jobs.SerializedAuctionPollerJob;
import com.obritix.ejb.rm.scheduler.jobs.ShiftBidBackgroudTasksJob;
import com.obritix.ejb.rm.scheduler.jobs.TOHoursPerDayUpdateJob;
import com.obritix.ejb.rm.scheduler.jobs.TOWaitlistExipryPollerJob;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;

import javax.naming.NamingException;

import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.SimpleTrigger;
import org.quartz.impl.StdSchedulerFactory;

public class QuartzUtil {
	
	private static Category m_cat = Log.initCategory(QuartzUtil.class.getName());
	
	/**
	 * One group name serves both jobs and their triggers, so every lookup and delete below pairs a
	 * job name with "RM".
	 */
	private static String m_quartzRMGroupName = "RM";
	
	private static final String m_triggerPrefix 		= "triggerForJob";
	private static String m_quartzSerAucPollerJobName = "SerializedAuctionPoller";
	/**
	 * Trigger names are the prefix plus the job name, for example
	 * "triggerForJobSerializedAuctionPoller"; the other three jobs follow the same pattern.
	 */
	private static final String m_quartzSerAucPollerTriggerName = m_triggerPrefix + m_quartzSerAucPollerJobName;
	
	private static String m_quartzSBBackgroundTaskJobName = "SBBackgroundTask";
	private static final String m_quartzSBBackgroundTaskTriggerName = m_triggerPrefix + m_quartzSBBackgroundTaskJobName;
	
	private static String m_quartzTOWaitlistExpiryPollerJobName = "TOWaitlistExpiryPoller";
	private static final String m_quartzTOWaitlistExpiryPollerTriggerName = m_triggerPrefix + m_quartzTOWaitlistExpiryPollerJobName;
	
	private static String m_quartzTOHoursPerDayJobName = "TOHoursPerDay";
	private static final String m_quartzTOHoursPerDayTriggerName = m_triggerPrefix + m_quartzTOHoursPerDayJobName;
	
	/**
	 * Set only by startQuartz and reset to null by stopQuartzScheduler; it is used only while
	 * m_useEJBRemoteRefs is false.
	 */
	private static Scheduler m_quartzSchedOutsideContainer;
	
	public static void startQuartz() throws SchedulerException{
		// In container mode nothing is created here, because the other scheduler is used instead.
		if(!RmManagerFactory.m_useEJBRemoteRefs){
			String quartzConfigFile = SystemProperties.get("quartz.configuration");
			// The property names a file under ./config/quartzconfig/ relative to the working
			// directory; for example, a value of quartz.properties gives
			// ./config/quartzconfig/quartz.properties.
			quartzConfigFile = "./config/quartzconfig/" + quartzConfigFile;
			SchedulerFactory schedFactory = new StdSchedulerFactory(quartzConfigFile);
			
			m_quartzSchedOutsideContainer = schedFactory.getScheduler();
			m_quartzSchedOutsideContainer.start();
			m_cat.debug("Created quartz scheduler and started it outside container");			
		}
	}
	
	public static void stopQuartzScheduler() throws SchedulerException{
        if(!RmManagerFactory.m_useEJBRemoteRefs){
			// After shutdown the field is cleared, so in this mode the job methods cannot be used
			// until startQuartz runs again.
			m_quartzSchedOutsideContainer.shutdown();
			m_quartzSchedOutsideContainer=null;
		}
	}
	
	/**
	 * Adds the SerializedAuctionPollerJob and the shift bid background tasks job,
	 * replacing any previously scheduled instances of them.
	 * 
	 * @throws Exception
	 */
	public static void addOrUpdateShiftBidJobsIfNecess() throws Exception{
		// replace the auction poller job if it already exists
		addPollerJobIfNecess();
		// replace the background tasks job if it already exists
		addOrUpdateBackgroudTasksJobIfNecess();
	}
	
	/**
	 * Each job is deleted only if it exists, so calling this when neither is scheduled does
	 * nothing.
	 */
	public static void removeShiftBidJobs() throws Exception{
		// delete background tasks job if exists
		if(quartzJobExists(m_quartzSBBackgroundTaskJobName, m_quartzRMGroupName)){
			removeQuartzJob(m_quartzSBBackgroundTaskJobName, m_quartzRMGroupName);
		}
		// delete auction poller job if exists
		if(quartzJobExists(m_quartzSerAucPollerJobName, m_quartzRMGroupName)){
			removeQuartzJob(m_quartzSerAucPollerJobName, m_quartzRMGroupName);
		}
	}
	
	/**
	 * Removes only the waitlist expiry job; the hours-per-day job is left in place.
	 */
	public static void removeTimeOffJobs() throws Exception{
		if(quartzJobExists(m_quartzTOWaitlistExpiryPollerJobName, m_quartzRMGroupName)){
			removeQuartzJob(m_quartzTOWaitlistExpiryPollerJobName, m_quartzRMGroupName);
		}	
	}
	
	private static void addOrUpdateBackgroudTasksJobIfNecess() throws BbmEJBCreateException, RemoteException, NamingException, SchedulerException{
		
			// configured interval is in minutes, defaults to 600 seconds
			String intervalStr = BbmManagerFactory.getDBConfigManager().getValue("obritix/rm/ShiftBiddingBackgroundTaskInterval");
			// The setting is read in minutes and converted to seconds: "5" gives 300, an empty
			// value gives 600 (ten minutes), and a non-numeric value throws NumberFormatException
			// from Integer.parseInt.
			int cfgInterval = StringUtil.isEmpty(intervalStr)?600:Integer.parseInt(intervalStr)*60;
			
			// Deleting and then adding makes the newly read interval take effect even when the job
			// is already scheduled.
			boolean jobExists = quartzJobExists(m_quartzSBBackgroundTaskJobName, m_quartzRMGroupName);
			if(jobExists){
				removeQuartzJob(m_quartzSBBackgroundTaskJobName, m_quartzRMGroupName);
			}
			addQuartzJob(m_quartzSBBackgroundTaskJobName, m_quartzRMGroupName, ShiftBidBackgroudTasksJob.class,
								m_quartzSBBackgroundTaskTriggerName, m_quartzRMGroupName, SimpleTrigger.REPEAT_INDEFINITELY, cfgInterval);
	}
	
	public static void addOrUpdateTOwaitlistPollerBackgroudTasksJobIfNecess() throws BbmEJBCreateException, RemoteException, NamingException, SchedulerException{
		
		// configured interval is in minutes, defaults to 900 seconds
		String intervalStr = BbmManagerFactory.getDBConfigManager().getValue("obritix/rm/TimeOffWaitlistExpiryBackgroundTaskInterval");
		// Minutes are converted to seconds as above: "30" gives 1800, and an empty value gives 900
		// (fifteen minutes).
		int cfgInterval = StringUtil.isEmpty(intervalStr)?900:Integer.parseInt(intervalStr)*60;
		
		boolean jobExists = quartzJobExists(m_quartzTOWaitlistExpiryPollerJobName, m_quartzRMGroupName);
		if(jobExists){
			removeQuartzJob(m_quartzTOWaitlistExpiryPollerJobName, m_quartzRMGroupName);
		}
		addQuartzJob(m_quartzTOWaitlistExpiryPollerJobName, m_quartzRMGroupName, TOWaitlistExipryPollerJob.class,
							m_quartzTOWaitlistExpiryPollerTriggerName, m_quartzRMGroupName, SimpleTrigger.REPEAT_INDEFINITELY, cfgInterval);
	}
	
	
	/**
	 * Unlike the other recurring jobs, the poller interval is fixed at 60 seconds instead of being
	 * read from configuration.
	 */
	private static void addPollerJobIfNecess() throws NamingException, SchedulerException{
		boolean pollerJobExists = quartzJobExists(m_quartzSerAucPollerJobName, m_quartzRMGroupName);
		if(pollerJobExists){
			// delete old quartz job
			removeQuartzJob(m_quartzSerAucPollerJobName, m_quartzRMGroupName);
		}
		// schedule SerializedAuctionPollerJob to repeat every 60 seconds
		addQuartzJob(m_quartzSerAucPollerJobName, m_quartzRMGroupName, SerializedAuctionPollerJob.class,
							  m_quartzSerAucPollerTriggerName, m_quartzRMGroupName, SimpleTrigger.REPEAT_INDEFINITELY, 60);
		
	}
	
	/**
	 * Schedules one run at the current time instead of a repeating trigger. The existence check
	 * and the removal follow the mode flag, while the add always goes through
	 * com.obritix.ejb.bbm.quartz.QuartzUtil.addJob with a start Date.
	 */
	public static void addOrUpdateTOHoursPerDayUpdateJobIfNecess() throws NamingException, SchedulerException{
		boolean pollerJobExists = quartzJobExists(m_quartzTOHoursPerDayJobName, m_quartzRMGroupName);
		if(pollerJobExists){
			// delete old quartz job
			removeQuartzJob(m_quartzTOHoursPerDayJobName, m_quartzRMGroupName);
		}
		// schedule TOHoursPerDayUpdateJob to run now
		com.obritix.ejb.bbm.quartz.QuartzUtil.addJob(m_quartzTOHoursPerDayJobName, m_quartzRMGroupName, TOHoursPerDayUpdateJob.class, new Date());
		
	}
	
	private static Scheduler getScheduler() throws NamingException, SchedulerException {
		// Picks the scheduler for the current mode; the outside-container field stays null unless
		// startQuartz has run.
		return (!RmManagerFactory.m_useEJBRemoteRefs)? m_quartzSchedOutsideContainer : com.obritix.ejb.bbm.quartz.QuartzUtil.getScheduler();
	}
	
	/**
	 * Returns true when the chosen scheduler has a JobDetail for the name and group; a null lookup
	 * means the job is absent.
	 */
	private static boolean quartzJobExists(String jobName, String jobGroupName) throws NamingException, SchedulerException{
		
		if(!RmManagerFactory.m_useEJBRemoteRefs){
			JobDetail jobDetailFromQuartz = m_quartzSchedOutsideContainer.getJobDetail(jobName, jobGroupName);
			if(jobDetailFromQuartz==null){
				return false;
			}
		}else{
			// check if the job exists
			m_cat.debug("retrieving quartz job from JNDI jobName=" + jobName + " : jobGroupName=" + jobGroupName);
			Scheduler scheduler = com.obritix.ejb.bbm.quartz.QuartzUtil.getScheduler();
            JobDetail jobDetail = scheduler.getJobDetail(jobName, jobGroupName);
            if (jobDetail == null) {
           		return false;
           	}
        }
		return true;
	}
	
    
	/**
	 * repeatInterval is in seconds. Outside the container it becomes a SimpleTrigger interval in
	 * milliseconds (600 becomes 600000), with the given repeat count and trigger names. In
	 * container mode only the job name, group, class and the interval in seconds are passed on,
	 * with an empty map; the trigger name, trigger group and repeat count go unused.
	 */
	private static void addQuartzJob(String jobName, String jobGroupName,
									 Class jobClass, String triggerName, String triggerGroupName,
									 int repeatCount, int repeatInterval) throws NamingException, SchedulerException{
		if(!RmManagerFactory.m_useEJBRemoteRefs){
			JobDetail jobDetail = new JobDetail(jobName, jobGroupName, jobClass);
			SimpleTrigger st = new SimpleTrigger(triggerName, triggerGroupName, repeatCount, repeatInterval*1000);
			
            m_cat.debug("adding quartz job and trigger to scheduler outside container");
            m_quartzSchedOutsideContainer.scheduleJob(jobDetail, st);
        }else{
			com.obritix.ejb.bbm.quartz.QuartzUtil.addJob( jobName, jobGroupName,  jobClass, repeatInterval, new HashMap() );
		}
	}
	
	/**
	 * Deletes by job name and group from the scheduler of the current mode; the callers check that
	 * the job exists first.
	 */
	private static void removeQuartzJob(String jobName, String jobGroupName) throws NamingException, SchedulerException{
		if(!RmManagerFactory.m_useEJBRemoteRefs){
			m_quartzSchedOutsideContainer.deleteJob(jobName, jobGroupName);
		}else{
			com.obritix.ejb.bbm.quartz.QuartzUtil.removeJob(jobName, jobGroupName);
		}
	}

}
