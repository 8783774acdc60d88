/*
 * Carries the parameters of a shift-bid request under the JAXB root element ParamBean. These are
 * the auction and bidder IDs, the bonus flag, a name, a preference, a comment, and the IDs of the
 * chosen schedules. It holds schedule IDs only, where ShiftBidRequestEntity holds full schedule
 * entities.
 */
package com.calbeno.web.rm.rest.entity.shiftbidding;

import com.calbeno.web.rest.entity.AbstractWFOEntity;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "ParamBean")
public class ShiftBidRequestParamEntity extends AbstractWFOEntity {

	/**
	 * auctionID, preference and shiftBidderID are primitive ints, so a missing value reads back as
	 * 0.
	 */
	private int auctionID;
	private String comment;
	private boolean isBonusUsed;
	private String name;
	private int preference;
	/**
	 * Holds schedule IDs as boxed Integers. The list is made once in the constructor and filled
	 * through getScheduleIDs.
	 */
	private final List<Integer> scheduleIDs;
	private int shiftBidderID;

	public ShiftBidRequestParamEntity() {
		scheduleIDs = new ArrayList<Integer>();
	}

	public int getAuctionID() {
		return auctionID;
	}

	public void setAuctionID(int auctionID) {
		this.auctionID = auctionID;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public boolean isBonusUsed() {
		return isBonusUsed;
	}

	public void setIsBonusUsed(boolean isBonusUsed) {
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

	public List<Integer> getScheduleIDs() {
		return scheduleIDs;
	}

	public int getShiftBidderID() {
		return shiftBidderID;
	}

	public void setShiftBidderID(int shiftBidderID) {
		this.shiftBidderID = shiftBidderID;
	}
}
