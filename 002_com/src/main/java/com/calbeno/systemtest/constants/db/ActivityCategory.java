/*
 * Pairs each activity category with a fixed negative ID and a display name. The IDs run from -5001
 * to -5007 in declaration order, one per constant, and lookups go through
 * DBConstantsUtils.getValueOf.
 */
package com.calbeno.systemtest.constants.db;

import com.obritix.common.datatypes.ID;

public enum ActivityCategory implements DBConstants {
	SYSTEM_DEFINED(-5001, "System Defined"), ASSIGNED_WORK_ACTIVITIES(-5002, "Assigned Work Activities"), 
	SHIFT_EVENTS(-5003, "Shift Events"), PLANNED_EVENTS(-5004, "Planned Events"), 
	ABSENCE_ACTIVITIES(-5005, "Absence Activities"), LEARNING_ACTIVITIES(-5006, "Learning Activities"), 
	DESKTOP_MONITORING(-5007, "Desktop Monitoring");
	
	private ID id;
	private String name;
	
	ActivityCategory(int id, String name) {
		this.id = new ID(id);
		this.name = name;
	}
	
	public ID getID() {
		return id;
	}
	
	public String getName() {
		return name;
	}
}
