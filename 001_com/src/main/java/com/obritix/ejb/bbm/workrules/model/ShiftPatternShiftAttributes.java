/*
 * Holds shift pattern and shift settings that sit next to the value objects: minimum and maximum
 * consecutive days, a consistent-activities flag, a set of occurrence days and a map from day to
 * consistent shift group. Every setting has a matching MultiEdit flag. The scalar settings keep
 * theirs in a boolean field, while the per-day settings keep theirs in maps keyed by the same
 * Integer day. The per-day flag lookups return false for any day that was never set. The getters
 * return the live collections, and clone builds fresh copies of them so that edits to a clone stay
 * separate from the source.
 */
package com.obritix.ejb.bbm.workrules.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Helper object representing attributes and relations of a shift pattern and
 * shift that are not covered by the value objects.
 */
public class ShiftPatternShiftAttributes implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Both day limits and all flags start at 0 or false. A new instance therefore reports no
	 * limits and no multi-edit state until the setters are called.
	 */
	private int m_minConsecutiveDay = 0;
	private boolean m_minConsecutiveDayMultiEdit = false;
	private int m_maxConsecutiveDay = 0;
	private boolean m_maxConsecutiveDayMultiEdit = false;
	private boolean m_isConsistentShiftActivities = false;
	private boolean m_consistentShiftActivityMultiEdit = false;
	/**
	 * There is no public setter, so callers change this set in place through getOccurrenceDays.
	 */
	private HashSet<Integer> m_occurrenceDays = new HashSet<Integer>();
	/**
	 * A day that is absent from this map counts as false.
	 */
	private HashMap<Integer, Boolean> m_occurrenceDaysMultiEdit = new HashMap<Integer, Boolean>();
	private HashMap<Integer, Integer> m_consistentShiftGroupMap = new HashMap<Integer, Integer>();
	private HashMap<Integer, Boolean> m_consistentShiftGroupMultiEdit = new HashMap<Integer, Boolean>();
	
	public ShiftPatternShiftAttributes() {
	}
	
	/**
	 * Gets the minimum consecutive days.
	 * 
	 * @return minimum consecutive days
	 */
	public int getMinConsecutiveDay() {
		return m_minConsecutiveDay;
	}
	
	/**
	 * Gets the maximum consecutive days.
	 * 
	 * @return maximum consecutive days
	 */
	public int getMaxConsecutiveDay() {
		return m_maxConsecutiveDay;
	}
	
	/**
	 * Gets the isConsistentShiftActivities attribute.
	 * 
	 * @return isConsistentShiftActivities
	 */
	public boolean isConsistentShiftActivities() {
		return m_isConsistentShiftActivities;
	}
	
	/**
	 * Sets the minimum consecutive days.
	 * 
	 * @param minConsecutiveDay  the new minimum consecutive days value
	 */
	public void setMinConsecutiveDay(int minConsecutiveDay) {
		m_minConsecutiveDay = minConsecutiveDay;
	}
	
	/**
	 * Sets the maximum consecutive days.
	 * 
	 * @param maxConsecutiveDay  the new maximum consecutive days value
	 */
	public void setMaxConsecutiveDay(int maxConsecutiveDay) {
		m_maxConsecutiveDay = maxConsecutiveDay;
	}
	
	/**
	 * Sets the isConsistentShiftActivities attribute.
	 * 
	 * @param isConsistentShiftActivities
	 */
	public void setisConsistentShiftActivities(boolean isConsistentShiftActivities) {
		m_isConsistentShiftActivities = isConsistentShiftActivities;
	}
	
	/**
	 * Gets the occurrence days of the shift pattern.
	 * 
	 * @return occurrence days
	 */
	public Set<Integer> getOccurrenceDays() {
		// The caller receives the internal set itself, so adding or removing a day changes this
		// object directly.
		return m_occurrenceDays;
	}
	
	public HashMap<Integer, Integer> getConsistentShiftGroupMap() {
		return m_consistentShiftGroupMap;
	}
	
	public void setConsistentShiftGroupMap(HashMap<Integer, Integer> shiftGroupMap) {
		// The map that is passed in is stored without a copy, so the caller and this object share
		// it afterwards.
		m_consistentShiftGroupMap = shiftGroupMap;
	}
	
	public void setIsConsistentShiftActivitesMultiEdit(boolean isMultiEdit) {
		m_consistentShiftActivityMultiEdit = isMultiEdit;
	}
	
	public boolean isConsistentShiftActivitiesMultiEdit() {
		return m_consistentShiftActivityMultiEdit;
	}
	
	public void setIsMinConsecutiveDaysMultiEdit(boolean isMultiEdit) {
		m_minConsecutiveDayMultiEdit = isMultiEdit;
	}
	
	public boolean isMinConsecutiveDaysMultiEdit() {
		return m_minConsecutiveDayMultiEdit;
	}
	
	public void setIsMaxConsecutiveDaysMultiEdit(boolean isMultiEdit) {
		m_maxConsecutiveDayMultiEdit = isMultiEdit;
	}
	
	public boolean isMaxConsecutiveDaysMultiEdit() {
		return m_maxConsecutiveDayMultiEdit;
	}
	
	public boolean isOccurrenceDayMultiEdit(Integer day) {
		// The null check is needed because a missing day would return a null Boolean, and unboxing
		// null throws NullPointerException. For example, asking about day 3 when it was never set
		// returns false.
		if (m_occurrenceDaysMultiEdit.get(day) != null) {
			return m_occurrenceDaysMultiEdit.get(day);
		}
		return false;
	}
	
	public void setOccurrenceDayMultiEdit(Integer day, boolean value) {
		// A second call for the same day overwrites the earlier value.
		m_occurrenceDaysMultiEdit.put(day, value);
	}
	
	public boolean isConsistentShiftGroupMultiEdit(Integer day) {
		if (m_consistentShiftGroupMultiEdit.get(day) != null) {
			return m_consistentShiftGroupMultiEdit.get(day);
		}
		return false;
	}
	
	public void setConsistentShiftGroupMultiEdit(Integer day, boolean value) {
		m_consistentShiftGroupMultiEdit.put(day, value);
	}
	
	@Override
	public ShiftPatternShiftAttributes clone() {
		ShiftPatternShiftAttributes attributes = new ShiftPatternShiftAttributes();
		attributes.setConsistentShiftGroupMap(new HashMap<Integer, Integer>(m_consistentShiftGroupMap));
		// The private map and set setters are used here because no public setter exists for these
		// collections.
		attributes.setConsistentShiftGroupMultiEditMap(new HashMap<Integer, Boolean>(m_consistentShiftGroupMultiEdit));
		attributes.setIsConsistentShiftActivitesMultiEdit(m_consistentShiftActivityMultiEdit);
		attributes.setisConsistentShiftActivities(m_isConsistentShiftActivities);
		attributes.setIsMaxConsecutiveDaysMultiEdit(m_maxConsecutiveDayMultiEdit);
		attributes.setIsMinConsecutiveDaysMultiEdit(m_minConsecutiveDayMultiEdit);
		attributes.setMaxConsecutiveDay(m_maxConsecutiveDay);
		attributes.setMinConsecutiveDay(m_minConsecutiveDay);
		attributes.setOccurrenceDayMultiEditMap(new HashMap<Integer, Boolean>(m_occurrenceDaysMultiEdit));
		attributes.setOccurrenceDays(new HashSet<Integer>(m_occurrenceDays));
		return attributes;
	}

	/**
	 * Only clone calls this, to install a freshly copied map.
	 */
	private void setOccurrenceDayMultiEditMap(HashMap<Integer, Boolean> occurrenceDaysMultiEdit) {
		m_occurrenceDaysMultiEdit = occurrenceDaysMultiEdit;
	}

	private void setConsistentShiftGroupMultiEditMap(HashMap<Integer, Boolean> consistentShiftGroupMultiEdit) {
		m_consistentShiftGroupMultiEdit = consistentShiftGroupMultiEdit;
	}

	private void setOccurrenceDays(HashSet<Integer> hashSet) {
		m_occurrenceDays = hashSet;
	}
}
