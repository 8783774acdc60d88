/*
 * Returns a list of biddable schedules together with a list of activities, under the JAXB root
 * element schedules.
 */
package com.calbeno.web.rm.rest.entity.shiftbidding;

import com.calbeno.web.rest.entity.AbstractWFOEntity;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "schedules")
public class BiddableScheduleListEntity extends AbstractWFOEntity {

	/**
	 * Both lists are created once in the constructor and returned live, so callers fill them
	 * through the getters.
	 */
	private final List<ActivityEntity> activies;
	private final List<BiddableScheduleEntity> schedules;

	public BiddableScheduleListEntity() {
		activies = new ArrayList<ActivityEntity>();
		schedules = new ArrayList<BiddableScheduleEntity>();
	}

	public List<ActivityEntity> getActivies() {
		return activies;
	}

	public List<BiddableScheduleEntity> getSchedules() {
		return schedules;
	}
}
