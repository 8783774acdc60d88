/*
 * Pairs each activity with a fixed negative ID and its display name. It offers no lookup of its
 * own; DBConstantsUtils.getValueOf finds a constant by ID or name and returns null when none
 * matches.
 */
package com.calbeno.systemtest.constants.db;

import com.obritix.common.datatypes.ID;

public enum Activity implements DBConstants {
    LATE(-4106, "Late"), LEARNING_BREAK(-4132, "Learning Break"), COACHING(-4165, "Coaching"),
    LUNCH(-4107, "Lunch"), TRAINING(-4109, "Training"), BREAK(-4104, "Break"), BLENDED(-4103, "Blended"),
    CKA(-4105, "CKA"), DEFERRED(-4102, "Deferred"), IMMEDIATE(-4101, "Immediate"), NONE(-4100, "None"),
    OUTBOUND(-4138, "Outbound"), VOLUNTARY_TIME_OFF(-4136, "Voluntary Time Off"), GENERIC_WORK_ACTIVITY(-4006, "Generic Work Activity");
	
	private ID id;
	private String name;
	
	Activity(int id, String name) {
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
