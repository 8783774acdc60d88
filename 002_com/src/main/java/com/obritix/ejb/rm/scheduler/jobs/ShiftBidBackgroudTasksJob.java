/*
 * Quartz stateful job whose execute method has an empty body, so each scheduled firing does
 * nothing.
 */
package com.obritix.ejb.rm.scheduler.jobs;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

public class ShiftBidBackgroudTasksJob implements StatefulJob {

	public void execute(JobExecutionContext context) throws JobExecutionException {
	}

}
