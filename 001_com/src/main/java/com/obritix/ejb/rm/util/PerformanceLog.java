/*
 * Logs at debug level the time since the instance was created, measured by a Stopwatch started in
 * the constructor.
 */
package com.obritix.ejb.rm.util;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;

public class PerformanceLog {

	private static final Category LOG = Log.initCategory(PerformanceLog.class.getName());
	private final Stopwatch stopwatch;

	public PerformanceLog() {
		stopwatch = Stopwatch.startNew();
	}

	public void logDuration(String message) {
		if (stopwatch.hasElapsedTime()) {
			LOG.debug(String.format("%s Elapsed: %s", message, stopwatch));
		}
	}

}
