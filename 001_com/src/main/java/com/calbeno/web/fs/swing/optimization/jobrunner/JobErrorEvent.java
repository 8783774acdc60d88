/*
 * Event sent when a job's run or a start or complete listener throws, with the job, the exception,
 * and the runner as source.
 */
package com.calbeno.web.fs.swing.optimization.jobrunner;

import java.util.EventObject;

public class JobErrorEvent<T extends Job<T>> extends EventObject {
	private T m_job;
	private Exception m_exception;
	
	public JobErrorEvent(T job, Exception ex, Object source) {
		super(source);
		m_job = job;
		m_exception = ex;
	}
	
	public T getJob() { return m_job; }
	public Exception getException() { return m_exception; }
}
