package com.obritix.ejb.bbm.quartz;

import com.obritix.common.base.Log;
import com.obritix.common.logging.Category;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;

/**
 * Access to the Quartz scheduler the application server binds in JNDI, shared by the modules
 * that schedule background jobs. Each job gets a trigger named "triggerForJob" plus the job name,
 * in the job's group.
 */
public class QuartzUtil
{
	private static Category m_cat = Log.initCategory(QuartzUtil.class.getName());

	/**
	 * The JNDI name the scheduler is bound under.
	 */
	public static final String QUARTZ_JNDI_NAME = "Quartz";

	/**
	 * Each trigger is named this prefix plus the job name, in the job's group, so a group holds
	 * one trigger per job name. For example, job "dump" in group "rtaa" gets trigger
	 * "triggerForJob" + "dump".
	 */
	private static final String TRIGGER_PREFIX = "triggerForJob";

	private QuartzUtil()
	{
	}

	/**
	 * Returns the scheduler bound in JNDI.
	 */
	public static Scheduler getScheduler() throws NamingException, SchedulerException
	{
		InitialContext ctx = new InitialContext();
		try
		{
			// the scheduler bound in JNDI is started by its first user
			Scheduler scheduler = (Scheduler) ctx.lookup(QUARTZ_JNDI_NAME);
			if (!scheduler.isStarted()) {
				scheduler.start();
			}
			return scheduler;
		}
		finally
		{
			ctx.close();
		}
	}

	/**
	 * Schedules the job to run once at startTime.
	 */
	public static void addJob(String jobName, String jobGroupName, Class jobClass, Date startTime) throws NamingException, SchedulerException
	{
		JobDetail job = new JobDetail(jobName, jobGroupName, jobClass);
		SimpleTrigger trigger = new SimpleTrigger(TRIGGER_PREFIX + jobName, jobGroupName, startTime);
		m_cat.debug("adding quartz job " + jobName + " : " + jobGroupName + " to run at " + startTime);
		// Quartz refuses a job whose name and group are already scheduled, so call removeJob
		// before re-adding the same name.
		getScheduler().scheduleJob(job, trigger);
	}

	/**
	 * Schedules the job to run now and then every repeatInterval seconds without end, with the
	 * given job data.
	 */
	public static void addJob(String jobName, String jobGroupName, Class jobClass, int repeatInterval, Map jobData)
		throws NamingException, SchedulerException
	{
		JobDetail job = new JobDetail(jobName, jobGroupName, jobClass);
		if (jobData != null)
		{
			// The map is copied into a JobDataMap. With a null map the job keeps its default empty
			// data.
			job.setJobDataMap(new JobDataMap(jobData));
		}
		// The interval is converted to milliseconds in long arithmetic, so it cannot overflow int.
		// For example, 60 gives 60000 ms.
		SimpleTrigger trigger = new SimpleTrigger(TRIGGER_PREFIX + jobName, jobGroupName, SimpleTrigger.REPEAT_INDEFINITELY,
				repeatInterval * 1000L);
		m_cat.debug("adding quartz job " + jobName + " : " + jobGroupName + " every " + repeatInterval + " s");
		getScheduler().scheduleJob(job, trigger);
	}

	/**
	 * Deletes the job and its triggers.
	 */
	public static void removeJob(String jobName, String jobGroupName) throws NamingException, SchedulerException
	{
		m_cat.debug("removing quartz job " + jobName + " : " + jobGroupName);
		getScheduler().deleteJob(jobName, jobGroupName);
	}

	/**
	 * Returns how many of the jobs the scheduler is executing were fired by the trigger with the
	 * full name (group.name) given.
	 */
	public static int getCurrentExecCountForTrigger(Scheduler scheduler, String triggerFullName) throws SchedulerException
	{
		int count = 0;
		for (Iterator it = scheduler.getCurrentlyExecutingJobs().iterator(); it.hasNext();)
		{
			JobExecutionContext context = (JobExecutionContext) it.next();
			// The full name is group + "." + name. The trigger of job "dump" in group "rtaa" is
			// therefore "rtaa.triggerForJobdump".
			if (triggerFullName.equals(context.getTrigger().getFullName()))
			{
				count++;
			}
		}
		return count;
	}
}
