package com.obritix.ejb.bbm.rtaamanager.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Statistics are kept per thread: one instance gives each thread its own map, so counts added on
 * one thread are not seen by get on another.
 */
public class ReportDumpStatistic implements Serializable {
	private static final long serialVersionUID = 1L;

	private static class ThreadLocalMap extends ThreadLocal implements Serializable {
		// We want each thread to get its own copy of the hash map,
		// so the statistics method does not have any conflicts.
		// the get() in the super class would initialize the map if the thread does not have one
		// so this class aggregates a thread local map
		public Object initialValue() {
			return new HashMap();
		}

		public HashMap getMap() {
			return (HashMap)super.get();
		}
	}

	private ThreadLocalMap map;

	public ReportDumpStatistic() {
		map = new ThreadLocalMap();
		// Only the constructing thread's map is seeded here; other threads start with an empty map
		// and get 0 for unknown keys.
		clear();
	}

	public void clear() {
		// One shared Long holds zero for all keys; this works because add replaces values instead
		// of changing them.
		Long zero = new Long(0);
		HashMap stat = map.getMap();
		stat.clear();

		// initialize some stat categories
		stat.put("m_lTimeSpentPerCatInitialize", zero);
		stat.put("m_lTimeSpentPerCatChangedIntervals", zero);
		stat.put("m_lTimeSpentPerCatGetRTAAData", zero);
		stat.put("m_lTimeSpentPerCatTimeoffCalculation", zero);
		stat.put("m_lTimeSpentPerCatUpdateRTAAData", zero);
		stat.put("m_lTimeSpentPerCatUpdateRTAADataStitching", zero);
		stat.put("m_lTimeSpentPerCatUpdateEmployeeFilters", zero);
		stat.put("m_lTimeSpentPerCatUpdateOrganizationDays", zero);
		stat.put("m_lTotalPublishedPlannedEventsDumped", zero);
		stat.put("m_lTotalUnpublishedPlannedEventsDumped", zero);
		stat.put("m_lTotalActualEventsDumped", zero);
		stat.put("m_lTotalAdherenceExceptionsDumped", zero);
	}

	public void add(String key, long value) {
		HashMap stat = map.getMap();
		// Never true while initialValue returns a new map; if it were, the new map would be thrown
		// away after the put.
		if (stat == null)
			stat = new HashMap();

		long cur = 0;
		if (stat.get(key) != null)
			cur = ((Long)stat.get(key)).longValue();

		// Missing keys count from 0, so add("x", 5) on an empty map stores 5 and a second add("x",
		// 3) stores 8.
		stat.put(key, new Long(cur + value));
	}

	public long get(String key) {
		HashMap stat = map.getMap();
		if (stat.get(key) == null)
			return (new Long(0)).longValue();
		else
			return ((Long)stat.get(key)).longValue();
	}
}
