package com.calbeno.web.fs.widgets;

import com.obritix.common.datatypes.TimeOfDay;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A class to wrap a sorted set of TimeOfDay objects, shifted by a time zone
 * offset, offering the SortedSet interface.
 */
public class StartTimes implements SortedSet<TimeOfDay> {

	/**
	 * The amount of time between StartTimes considered to be adjacent to each
	 * other.
	 */
	public static final int ADJACENT_OFFSET = 15;
	
	/**
	 * The set which holds all the data for this class.
	 */
	private TreeSet<TimeOfDay> data = new TreeSet<TimeOfDay>();

	/**
	 * An instance of Localize subordinate to the class for use by interface
	 * implementations everywhere.
	 */
	private Localizer localizer = null;

	/**
	 * Minutes added to every time as it goes in; times that are read, searched for or removed are
	 * not shifted.
	 */
	private int offset;
	
	/**
	 * The delimitter to use to symbolize a range of times, suitable for use in
	 * output ONLY.
	 */
	public static final String RANGE_DELIMMITER = " - ";

	/**
	 * Constructs an empty collection to hold StartTimes
	 * 
	 * @param localizer
	 */
	public StartTimes(Localizer localizer, int timeZoneOffset) {
		this.localizer = localizer;
		offset = timeZoneOffset;
	}

	public StartTimes(Localizer localizer, int timeZoneOffset,
			Collection<TimeOfDay> times) {
		this(localizer, timeZoneOffset);
		this.addAll(times);
	}

	@Override
	public boolean add(TimeOfDay o) {
		// Shifted times that become equal are stored once, and then add returns false.
		return data.add(o.addMinutes(offset));
	}

	@Override
	public boolean addAll(Collection<? extends TimeOfDay> c) {
		// Keeps going after a duplicate so every time is added, and returns false if any was
		// already there.
		boolean success = true;
		for (TimeOfDay t : c) {
			success = add(t) && success;
		}
		return success;
	}

	@Override
	public void clear() {
		data.clear();
	}

	@Override
	public Object clone() {
		// Clones the inner TreeSet, so the result is not a StartTimes.
		return data.clone();
	}

	@Override
	public Comparator<? super TimeOfDay> comparator() {
		return data.comparator();
	}

	@Override
	public boolean contains(Object o) {
		return data.contains(o);
	}

	@Override
	public TimeOfDay first() {
		return data.first();
	}

	@Override
	public SortedSet<TimeOfDay> headSet(TimeOfDay toElement) {
		return data.headSet(toElement);
	}

	@Override
	public boolean isEmpty() {
		return data.isEmpty();
	}

	@Override
	public Iterator<TimeOfDay> iterator() {
		return data.iterator();
	}

	@Override
	public TimeOfDay last() {
		return data.last();
	}

	@Override
	public boolean remove(Object o) {
		return data.remove(o);
	}

	@Override
	public int size() {
		return data.size();
	}

	@Override
	public SortedSet<TimeOfDay> subSet(TimeOfDay fromElement,
			TimeOfDay toElement) {
		return data.subSet(fromElement, toElement);
	}

	@Override
	public SortedSet<TimeOfDay> tailSet(TimeOfDay fromElement) {
		return data.tailSet(fromElement);
	}

	@Override
	public boolean equals(Object o) {
		// Only another StartTimes can be equal, although hashCode is the inner set's.
		if (!(o instanceof StartTimes)) {
			return false;
		}
		
		StartTimes object = (StartTimes)o;
		return data.equals(object.data);
	}

	@Override
	public int hashCode() {
		return data.hashCode();
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		return data.removeAll(c);
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		return data.containsAll(c);
	}

	@Override
	public boolean retainAll(Collection<?> c) {
		return data.retainAll(c);
	}

	@Override
	public Object[] toArray() {
		return data.toArray();
	}

	@Override
	public <T> T[] toArray(T[] a) {
		return data.toArray(a);
	}
	
	
	/**
	 * Joins runs of times 15 minutes apart into ranges: 09:00, 09:15, 09:30 and 10:00 give "09:00
	 * - 09:30, 10:00" as formatted by the localizer. An empty set gives an empty join.
	 */
	@Override
	public String toString() {
		/* iterate over the times to produce a compacted list */
		ArrayList<String> times = new ArrayList<String>();
		TimeOfDay first = null;
		TimeOfDay last = null;
		
		for (TimeOfDay t: data) {
			/* save the first entry */
			if (first == null) {
				first = t;
				continue;
			}
			
			/* if we have got beyond the first entry see if we are compressing */
			if (last != null) {
				/* if we are compressing see if this entry is adjacent the last
				 * add the start and last value to string as a range.
				 */
				if ((t.getMinutesSinceMindnight() - last.getMinutesSinceMindnight()) == ADJACENT_OFFSET) {
					/* is adjacent so expand range */
					last = t;
					continue;
				} else {
					/* not adjacent record the range and start again */
					times.add(localizer.formatTimeInMins(first.getMinutesSinceMindnight()) + RANGE_DELIMMITER +
							localizer.formatTimeInMins(last.getMinutesSinceMindnight()));
					first = t;
					last = null;
					continue;
				}
			} else {
				/* if we are not compressing see if this entry is adjacent 
				 * add the start value to string as we may be reverting to a single entrt
				 * if not adjacent or this is the last STartTime. 
				 */
				if ((t.getMinutesSinceMindnight() - first.getMinutesSinceMindnight()) == ADJACENT_OFFSET) {
					/* new value is adjacent so start keeping track */
					last = t;
					continue;
				} else {
					/* new value is not adjacent so revert to single entry */
					times.add(localizer.formatTimeInMins(first.getMinutesSinceMindnight()));
					first = t;
					last = null;
					continue;
				}
			}

		}
		
		// The loop only records a run when a later time breaks it, so the last run is added here.
		if (first != null) {
			if (last == null) {
				times.add(localizer.formatTimeInMins(first.getMinutesSinceMindnight()));
			} else {
				times.add(localizer.formatTimeInMins(first.getMinutesSinceMindnight()) + RANGE_DELIMMITER +
						localizer.formatTimeInMins(last.getMinutesSinceMindnight()));
			}
		}
		
		return StringUtil.join(times,", ");
	}
}
