/*
 * Callbacks a JobRunner listener gets for one job class: start, progress, completion or error.
 */
package com.calbeno.web.fs.swing.optimization.jobrunner;

public interface IListenToJobEvents<T extends Job<T>> {
	void jobStarted(JobStartedEvent<T> evt);
	void jobProgressed(JobProgressEvent<T> evt);
	void jobCompleted(JobCompleteEvent<T> evt);
	void jobErrored(JobErrorEvent<T> evt);
}
