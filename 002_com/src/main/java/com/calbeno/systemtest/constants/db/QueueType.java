/*
 * Pairs each queue type with an int ID from 0 to 3 and a display name; the QUEUE_TYPE_ prefix
 * appears only in the constant names.
 */
package com.calbeno.systemtest.constants.db;

import com.obritix.common.datatypes.ID;

public enum QueueType implements DBConstants {
	QUEUE_TYPE_NORMAL(0, "Normal"), QUEUE_TYPE_DISTRIBUTED(1, "Distributed"), 
	QUEUE_TYPE_VIRTUAL(2, "Virtual"), QUEUE_TYPE_PROCESS(3, "Process");
	
	private ID id;
	private String name;
	
	QueueType(int id, String name) {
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
