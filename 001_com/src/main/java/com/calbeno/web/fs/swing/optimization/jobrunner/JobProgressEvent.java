/*
 * Progress report from a job; unlike the other job events it has no source, and the percent value
 * is not range-checked.
 */
package com.calbeno.web.fs.swing.optimization.jobrunner;

public class JobProgressEvent<T extends Job<T>> {
	private final T m_job;
	private final double m_percentComplete;
	
	public JobProgressEvent(T job, double percentComplete) {
		m_job = job;
		m_percentComplete = percentComplete;
	}
	
	public T getJob() {return m_job;}
	public double getPercentComplete() {return m_percentComplete;}
}
