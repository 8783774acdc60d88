/*
 * Copies an Activity's ID, color and name into an entity whose values are fixed once it is built.
 */
package com.calbeno.web.rm.rest.entity.shiftbidding;

import com.obritix.ejb.bbm.activity.model.Activity;
import com.calbeno.web.rest.entity.AbstractWFOEntity;

public class ActivityEntity extends AbstractWFOEntity {

	private final String color;
	private final String name;

	public ActivityEntity(Activity activity) {
		// The ID is stored in its toString form through the inherited setId. A null ID throws
		// here, before color and name are read.
		setId(activity.getID().toString());
		this.color = activity.getColor();
		this.name = activity.getName();
	}

	public String getColor() {
		return color;
	}

	public String getName() {
		return name;
	}
}
