/*
 * Base for work units whose type parameter is the concrete subclass, so that events carry the
 * exact job type. Subclasses call reportProgress from run, and each registered listener gets an
 * event; while a JobRunner runs the job, that runner is one of the listeners.
 */
package com.calbeno.web.fs.swing.optimization.jobrunner;

import java.util.HashSet;
import java.util.Set;

public abstract class Job<T extends Job<T>>  {
	private final Set<IListenToJobProgressEvent> m_listeners = new HashSet<IListenToJobProgressEvent>();
		
	public abstract void run();
	
	protected void reportProgress(double percentComplete) {
		synchronized (m_listeners) {
			for (IListenToJobProgressEvent listener : m_listeners) {
				@SuppressWarnings("unchecked")
				JobProgressEvent<T> event = new JobProgressEvent<T>((T)this, percentComplete);
				listener.jobProgressed(event);
			}
		}
	}
	
	public void addProgressListener(IListenToJobProgressEvent listener) {
		synchronized (m_listeners) {
			m_listeners.add(listener);
		}
	}
	
	public void removeProgressListener(IListenToJobProgressEvent listener) {
		synchronized (m_listeners) {
			m_listeners.remove(listener);
		}
	}

}
