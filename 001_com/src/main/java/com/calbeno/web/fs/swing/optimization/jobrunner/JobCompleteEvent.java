/*
 * Event sent after a job's run returns normally, with the job, and the runner as source.
 */
package com.calbeno.web.fs.swing.optimization.jobrunner;

import java.util.EventObject;

public class JobCompleteEvent<T extends Job<T>> extends EventObject {
	private T m_job;
	
	public JobCompleteEvent(T job, Object source) {
		super(source);
		m_job = job;
	}
	
	public T getJob() { return m_job; }
}
