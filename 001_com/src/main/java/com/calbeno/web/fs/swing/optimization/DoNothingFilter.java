/*
 * Time interval filter that rejects every candidate, so no interval is ever accepted.
 */
package com.calbeno.web.fs.swing.optimization;

import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.calbeno.common.util.IFilter;

public class DoNothingFilter implements IFilter<TimeIntervalAtTime> {

	public boolean isAccepted( TimeIntervalAtTime candidate ) {
		return false;
	}
}
