package com.obritix.web.fs.schedule.export;

import com.obritix.ejb.bbm.activity.model.Event;

import java.util.Comparator;

/** Compare two Events using their start times. */
class EventStartTimeComparator implements Comparator {
	/**
	 * Compare two simple events using their start time and
	 * return an integral result, from this method
	 */
	public int compare(Object o1, Object o2) {
		// A non-Event argument throws IllegalArgumentException rather than ClassCastException, so
		// sorting a mixed collection fails with a clear error.
		if (!(o1 instanceof Event))
			throw new IllegalArgumentException();
		if (!(o2 instanceof Event))
			throw new IllegalArgumentException();
		// compare the events.
		return ((Event) o1).getStartTime().compareTo(((Event) o2).getStartTime());
	}
}
