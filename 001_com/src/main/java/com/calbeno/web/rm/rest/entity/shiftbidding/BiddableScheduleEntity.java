/*
 * Carries one biddable schedule to the client. Each constructor copies only the ID from its
 * source, and every other value is filled in afterward through the setters or by adding to the
 * shift list.
 */
package com.calbeno.web.rm.rest.entity.shiftbidding;

import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BidOptionRow;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableSchedule;
import com.calbeno.web.rest.entity.AbstractWFOEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A schedule employees can bid on: its name and description, the bidder's preference and rank
 * for it, its length in minutes and its shifts.
 */
public class BiddableScheduleEntity extends AbstractWFOEntity {

	/**
	 * Final and created empty, so it is never null and callers add shifts through getShifts
	 * instead of a setter.
	 */
	private final List<ShiftEntity> shifts = new ArrayList<ShiftEntity>();
	private String name;
	private String description;
	private int preference;
	/**
	 * An Integer, so the rank stays null until set, while preference and minutes read 0.
	 */
	private Integer rank;
	private String rankDisplay;
	private int minutes;

	public BiddableScheduleEntity(BiddableSchedule schedule) {
		// Throws NullPointerException when the source has no ID.
		setId(schedule.getID().toString());
	}

	public BiddableScheduleEntity(BidOptionRow schedule) {
		setId(schedule.getID().toString());
	}

	public List<ShiftEntity> getShifts() {
		return shifts;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getPreference() {
		return preference;
	}

	public void setPreference(int preference) {
		this.preference = preference;
	}

	public Integer getRank() {
		return rank;
	}

	public void setRank(Integer rank) {
		this.rank = rank;
	}

	public String getRankDisplay() {
		return rankDisplay;
	}

	public void setRankDisplay(String rankDisplay) {
		this.rankDisplay = rankDisplay;
	}

	public int getMinutes() {
		return minutes;
	}

	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}
}
