/*
 * Takes a snapshot of a ShiftBidAuction, turning its three dates into strings through FormatUtils.
 * The fields copied from the auction are final and set only in the constructor. The bidder ID and
 * deadline arrive later through setShiftBidder, and the request count and maximum preference
 * through their own setters, so these stay 0 or null until a caller supplies them.
 */
package com.calbeno.web.rm.rest.entity.shiftbidding;

import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidder;
import com.calbeno.web.rest.entity.AbstractWFOEntity;
import com.calbeno.web.rest.util.FormatUtils;

public class AuctionEntity extends AbstractWFOEntity {

	private final String auctionDeadline;
	private final int bonusForNoBidsAccepted;
	/**
	 * This field is not final and only setShiftBidder fills it, so it is null when no bidder has
	 * been attached.
	 */
	private String deadline;
	private final String endTime;
	private final boolean fullPeriodSchedule;
	private final String name;
	/**
	 * Both setShiftBidderID and setShiftBidder write this field, so whichever runs last decides
	 * its value.
	 */
	private int shiftBidderID;
	private final String startTime;
	private final boolean usesScoring;

	/**
	 * Copied as the auction's raw int status, with no mapping.
	 */
	private final int status;
	private int employeeRequestCount;

	private int maxPreference;

	public AuctionEntity(ShiftBidAuction shiftBidAuction) {
		setId(shiftBidAuction.getID().toString());
		auctionDeadline = FormatUtils.dateToISO8601SecPrecisionString(shiftBidAuction.getAuctionDeadLine());
		bonusForNoBidsAccepted = shiftBidAuction.getBonusForNoBidsAccepted();
		endTime = FormatUtils.dateToISO8601SecPrecisionString(shiftBidAuction.getEndTime());
		fullPeriodSchedule = shiftBidAuction.getIsFullPeriodSchedule();
		name = shiftBidAuction.getName();
		startTime = FormatUtils.dateToISO8601SecPrecisionString(shiftBidAuction.getStartTime());
		usesScoring = shiftBidAuction.getUsesScoring();
		status = shiftBidAuction.getStatus();
	}

	public String getAuctionDeadline() {
		return auctionDeadline;
	}

	public int getBonusForNoBidsAccepted() {
		return bonusForNoBidsAccepted;
	}

	public String getDeadline() {
		return deadline;
	}

	public int getEmployeeRequestCount() {
		return employeeRequestCount;
	}

	public void setEmployeeRequestCount(int employeeRequestCount) {
		this.employeeRequestCount = employeeRequestCount;
	}

	public String getEndTime() {
		return endTime;
	}

	public boolean isFullPeriodSchedule() {
		return fullPeriodSchedule;
	}

	public int getMaxPreference() {
		return maxPreference;
	}

	public void setMaxPreference(int maxPreference) {
		this.maxPreference = maxPreference;
	}

	public String getName() {
		return name;
	}

	public int getShiftBidderID() {
		return shiftBidderID;
	}

	public void setShiftBidderID(int shiftBidderID) {
		this.shiftBidderID = shiftBidderID;
	}

	public String getStartTime() {
		return startTime;
	}

	public boolean isUsesScoring() {
		return usesScoring;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Reads the bidder's ID as an int and formats its deadline date the same way as the auction
	 * dates. A null bidder throws here.
	 */
	public void setShiftBidder(ShiftBidder shiftBidder) {
		this.shiftBidderID = shiftBidder.getID().toInt();
		this.deadline = FormatUtils.dateToISO8601SecPrecisionString(shiftBidder.getDeadlineDate());
	}
}
