/*
 * Runs a list of jobs one after another, either on the calling thread or on one new thread, and
 * passes start, progress, completion and error on to the listeners registered for each job class.
 * Lookup uses the job's exact runtime class, so a listener registered for a superclass gets
 * nothing for a subclass's jobs. An exception in one job does not stop the later jobs.
 */
package com.calbeno.web.fs.swing.optimization.jobrunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JobRunner implements IListenToJobProgressEvent {
	/**
	 * Keyed by job class; each value holds IListenToJobEvents of that class's type, as
	 * registerListener's signature enforces.
	 */
	private Map<Class, List<?>> m_listenersByTopic = new HashMap<Class, List<?>>();
		
	/**
	 * The first registration for a class creates its list; registering the same listener twice
	 * appends it twice, so it is called twice.
	 */
	public <T extends Job<T>> void registerListener(Class<T> topic, IListenToJobEvents<T> listener) {
		if (m_listenersByTopic.containsKey(topic)) {
			@SuppressWarnings("rawtypes")
			List list = m_listenersByTopic.get(topic);
			@SuppressWarnings("unchecked")
			List<IListenToJobEvents<T>> v = list;
			v.add(listener);
		} else {
			List<IListenToJobEvents<T>> listeners = new ArrayList<IListenToJobEvents<T>>();
			listeners.add(listener);
			
			m_listenersByTopic.put(topic, listeners);
		}
	}
	
	/**
	 * Removes one occurrence; a class with no listeners is ignored.
	 */
	public <T extends Job<T>> void unregisterListener(Class<T> topic, IListenToJobEvents<T> listener) {
		if (m_listenersByTopic.containsKey(topic)) {
			m_listenersByTopic.get(topic).remove(listener);
		}
	}
	
	/**
	 * With runAsync true the method returns at once, all callbacks run on the new thread, and no
	 * handle to that thread is returned.
	 */
	public <T extends Job<T>> void run(final List<T> jobs, boolean runAsync) {
		if (!runAsync) {
			doRun(jobs);
		} else {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					doRun(jobs);
				}
			});
			
			thread.start();
		}
	}
	
	@Override
	public <T extends Job<T>> void jobProgressed(JobProgressEvent<T> evt) {
		notifyForProgress(evt);
	}
	
	/***
	 * Notifies of the start of a new job
	 * @param job
	 */
	private <T extends Job<T>> void notifyForStart(T job) {
		Class klass = job.getClass();
		if (m_listenersByTopic.containsKey(klass)) {
			@SuppressWarnings("rawtypes")
			List list = m_listenersByTopic.get(job.getClass());
			@SuppressWarnings("unchecked")
			List<IListenToJobEvents<T>> listeners = list;
			
			for (IListenToJobEvents<T> listener : listeners) {
				JobStartedEvent<T> evt = new JobStartedEvent<T>(job, this);
				listener.jobStarted(evt);
			}
		}
	}
	
	private <T extends Job<T>> void doRun(List<T> jobs) {
		for (T job : jobs) {
			try {
				// Subscribes before start so that progress reported during run reaches listeners;
				// the finally unsubscribes even when run throws.
				job.addProgressListener(this);
				notifyForStart(job);
				job.run();
				notifyForComplete(job);
			} catch (Exception ex) {
				// This also catches exceptions thrown by start or complete listeners, so a failing
				// complete listener leads to an error event for a job whose run succeeded.
				notifyForError(job, ex);
			} finally {
				job.removeProgressListener(this);
			}
		}
	}
	
	private <T extends Job<T>> void notifyForProgress(JobProgressEvent<T> evt) {
		T job = evt.getJob();
		
		Class klass = job.getClass();
		if (m_listenersByTopic.containsKey(klass)) {
			@SuppressWarnings("rawtypes")
			List list = m_listenersByTopic.get(job.getClass());
			@SuppressWarnings("unchecked")
			List<IListenToJobEvents<T>> listeners = list;
			
			for (IListenToJobEvents<T> listener : listeners) {
				listener.jobProgressed(evt);
			}
		}
	}
	
	private <T extends Job<T>> void notifyForComplete(T job) {
		Class klass = job.getClass();
		if (m_listenersByTopic.containsKey(klass)) {
			@SuppressWarnings("rawtypes")
			List list = m_listenersByTopic.get(job.getClass());
			@SuppressWarnings("unchecked")
			List<IListenToJobEvents<T>> listeners = list;
			
			for (IListenToJobEvents<T> listener : listeners) {
				JobCompleteEvent<T> evt = new JobCompleteEvent<T>(job, this);
				listener.jobCompleted(evt);
			}
		}
	}
	
	private <T extends Job<T>> void notifyForError(T job, Exception ex) {
		Class klass = job.getClass();
		if (m_listenersByTopic.containsKey(klass)) {
			@SuppressWarnings("rawtypes")
			List list = m_listenersByTopic.get(job.getClass());
			@SuppressWarnings("unchecked")
			List<IListenToJobEvents<T>> listeners = list;
			
			for (IListenToJobEvents<T> listener : listeners) {
				JobErrorEvent<T> evt = new JobErrorEvent<T>(job, ex, this);
				listener.jobErrored(evt);
			}
		}
	}
}
