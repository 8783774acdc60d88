/*
 * Callback through which a Job sends progress reports to the JobRunner running it.
 */
package com.calbeno.web.fs.swing.optimization.jobrunner;

interface IListenToJobProgressEvent {
	<T extends Job<T>> void jobProgressed(JobProgressEvent<T> evt);
}
