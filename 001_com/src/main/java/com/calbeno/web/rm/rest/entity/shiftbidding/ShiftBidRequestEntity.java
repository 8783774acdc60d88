/*
 * Represents one shift-bid request. It extends RequestEntity with an auction ID, a bonus flag, a
 * name, a preference and a list of chosen biddable schedules.
 */
package com.calbeno.web.rm.rest.entity.shiftbidding;

import com.calbeno.web.rm.rest.entity.RequestEntity;

import java.util.ArrayList;
import java.util.List;

public class ShiftBidRequestEntity extends RequestEntity {

	/**
	 * This value is passed to the RequestEntity constructor and returned by the static getType, so
	 * every instance is built with the type string shift-bid.
	 */
	public static final String TYPE = "shift-bid";
	private int auctionID;
	private boolean isBonusUsed;
	private String name;
	private int preference;
	/**
	 * Created empty in the constructor, so callers add schedules through getSchedules instead of
	 * replacing the list.
	 */
	private final List<BiddableScheduleEntity> schedules;

	public ShiftBidRequestEntity() {
		super(TYPE);
		this.schedules = new ArrayList<BiddableScheduleEntity>();
	}

	public int getAuctionID() {
		return auctionID;
	}

	public void setAuctionID(int auctionID) {
		this.auctionID = auctionID;
	}

	public boolean isBonusUsed() {
		return isBonusUsed;
	}

	public void setBonusUsed(boolean isBonusUsed) {
		this.isBonusUsed = isBonusUsed;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPreference() {
		return preference;
	}

	public void setPreference(int preference) {
		this.preference = preference;
	}

	public List<BiddableScheduleEntity> getSchedules() {
		return schedules;
	}
	
	public static String getType() {
		return TYPE;
	}
}
