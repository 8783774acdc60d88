/*
 * Schedules the repeating Quartz job that runs SchedulingJob under the fixed job name
 * SchedulerQueueJob in group WFM. addOrUpdateSchedulingJobIfNecessary reads the repeat interval
 * from the DB config, removes any job already registered under that name and group, and then calls
 * addQuartzJob. addQuartzJob builds the JobDetail and a SimpleTrigger that starts now and repeats
 * without end. The lookup, the removal and the new registration all use the names held in the
 * static fields, so those names must stay consistent for the replace step to find the old job.
 */
package com.calbeno.ejb.facade.scheduling.util;

import com.obritix.common.base.Log;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.quartz.QuartzUtil;
import com.calbeno.ejb.facade.scheduling.jobs.SchedulingJob;

import java.rmi.RemoteException;
import java.util.Date;

import javax.naming.NamingException;

import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;

public class SchedulingJobUtil {

    private static Category m_cat = Log.initCategory(SchedulingJobUtil.class.getName());
    private static String quartzWFMGroupName = "WFM";
    private static String quartzSchedulerJobName = "SchedulerQueueJob";
    /**
     * Evaluates to "triggerForJobSchedulerQueueJob" and shares the WFM group with the job.
     */
    private static String triggerName = "triggerForJob" + quartzSchedulerJobName;
    private static final int RETRYINTERVAL_IN_MILLIS = 90000;

    private SchedulingJobUtil() {
    }

    public static void addOrUpdateSchedulingJobIfNecessary() throws BbmEJBCreateException, RemoteException, NamingException, SchedulerException {
        String intervalStr = BbmManagerFactory.getDBConfigManager().getValue("com/calbeno/facade/scheduling/RetryInterval");
        
        // A missing or empty value falls back to 90000 ms (90 seconds), while a value such as
        // "60000" makes the trigger fire every 60 seconds. A non-numeric value makes
        // Integer.parseInt throw NumberFormatException before anything is removed, so the existing
        // job stays as it is.
        int cfgInterval = StringUtil.isEmpty(intervalStr) ? RETRYINTERVAL_IN_MILLIS : Integer.parseInt(intervalStr);

        boolean jobExists = quartzJobExists(quartzSchedulerJobName, quartzWFMGroupName);
        if(jobExists) {
            // The old job is removed first so that scheduleJob in addQuartzJob does not meet an
            // existing job of the same name. Each call therefore re-registers the job with the
            // interval currently configured.
            QuartzUtil.removeJob(quartzSchedulerJobName, quartzWFMGroupName);
        }
        addQuartzJob(cfgInterval);
    }

    private static boolean quartzJobExists(String jobName, String jobGroupName) throws NamingException, SchedulerException {
        m_cat.debug("retrieving quartz job from JNDI jobName=" + jobName + " : jobGroupName=" + jobGroupName);

        Scheduler scheduler = QuartzUtil.getScheduler();
        JobDetail jobDetail = scheduler.getJobDetail(jobName, jobGroupName);

        return (jobDetail != null) ? true : false;
    }

    private static void addQuartzJob(int repeatInterval)throws NamingException, SchedulerException {
        m_cat.debug("Adding quartz job from JNDI jobName=" + quartzSchedulerJobName + " : jobGroupName=" + quartzWFMGroupName);
        
        JobDetail job = new JobDetail(quartzSchedulerJobName, quartzWFMGroupName, SchedulingJob.class);
        // A null end time together with REPEAT_INDEFINITELY makes the trigger fire from now until
        // the job is removed, and repeatInterval is in milliseconds.
        SimpleTrigger st = new SimpleTrigger(triggerName, quartzWFMGroupName, new Date(), null, SimpleTrigger.REPEAT_INDEFINITELY, repeatInterval);
        st.setMisfireInstruction(4);
        QuartzUtil.getScheduler().scheduleJob(job, st);
        
        m_cat.debug("Added quartz job from JNDI jobName=" + quartzSchedulerJobName + " : jobGroupName=" + quartzWFMGroupName);
    }
}
