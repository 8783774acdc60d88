/*
 * Event sent just before a job's run is called, with the job, and the runner as source.
 */
package com.calbeno.web.fs.swing.optimization.jobrunner;

import java.util.EventObject;

public class JobStartedEvent<T extends Job<T>> extends EventObject {
	private T m_job;
	
	public JobStartedEvent(T job, Object source) {
		super(source);
		m_job = job;
	}
	
	public T getJob() { return m_job; }
}
