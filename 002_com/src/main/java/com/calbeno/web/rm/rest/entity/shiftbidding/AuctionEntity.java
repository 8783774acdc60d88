/*
 * Turns a ShiftBidAuction into a response entity by copying its settings once, in the constructor,
 * into final fields, with the three auction dates converted to ISO-8601 strings at second
 * precision through FormatUtils. Four mutable fields sit apart from that snapshot. setShiftBidder
 * fills deadline and shiftBidderID from a ShiftBidder, and only their own setters change
 * employeeRequestCount and maxPreference. A caller therefore builds the entity from the auction
 * first and then adds the per-bidder values.
 */
package com.calbeno.web.rm.rest.entity.shiftbidding;

import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidder;
import com.calbeno.web.rest.entity.AbstractWFOEntity;
import com.calbeno.web.rest.util.FormatUtils;

public class AuctionEntity extends AbstractWFOEntity {

	/**
	 * These four start as null or 0 and stay so until a setter runs. deadline is the bidder's own
	 * deadline and is kept apart from auctionDeadline, which comes from the auction.
	 */
	private String deadline;
	private int shiftBidderID;
	private int employeeRequestCount;
	private int maxPreference;
	
	/**
	 * Final fields are assigned only in the constructor, so they cannot change once the auction is
	 * copied, and they have getters but no setters.
	 */
	private final String auctionDeadline;
	private final boolean bidsOnlyWithinOrg;
	private final int bonusForNoBidsAccepted;
	private final String endTime;
	private final int employeeTypeSid;
	private final boolean fullPeriodSchedule;
	private final boolean isIncPrevSchedEmp;
	private final boolean isMultiShift;
	private final boolean isRequiredBids;
	private final int maxShiftBlocksPerBid;
	private final int maxHoursPerDay;
	private final int maxConsecDaysPerBid;
	private final int minHoursPerDay;
	private final String name;
	private final int numOfBidSubmissions;
	private final int organizationId;
	private final String startTime;
	private final boolean usesScoring;
	private final int status;
	
	public AuctionEntity(ShiftBidAuction auction) {
		// The auction ID is stored through the inherited setId in its string form, so getID() must
		// return a non-null value here.
		this.setId(auction.getID().toString());

		auctionDeadline = FormatUtils.dateToISO8601SecPrecisionString(auction.getAuctionDeadLine());
		bidsOnlyWithinOrg = auction.getBidsOnlyWithinOrg();
		bonusForNoBidsAccepted = auction.getBonusForNoBidsAccepted();
		endTime = FormatUtils.dateToISO8601SecPrecisionString(auction.getEndTime());
		employeeTypeSid = auction.getEmployeeTypeSid();
		// Getter names on ShiftBidAuction differ from the field names here, so each assignment
		// pairs them by hand, and a field added to the snapshot needs its own line.
		fullPeriodSchedule = auction.getIsFullPeriodSchedule();
		isIncPrevSchedEmp = auction.getIncPrevSchedEmp();
		isMultiShift = auction.getIsMultiShift();
		isRequiredBids = auction.getIsRequiredBids();
		maxConsecDaysPerBid = auction.getMaxConsecDaysPerBid();
		maxHoursPerDay = auction.getMaxHoursPerDay();
		maxShiftBlocksPerBid = auction.getMaxShiftBlocksPerBid();
		minHoursPerDay = auction.getMinHoursPerDay();
		name = auction.getName();
		numOfBidSubmissions = auction.getNumOfBidSubmissions();
		organizationId = auction.getOrganizationId();
		startTime = FormatUtils.dateToISO8601SecPrecisionString(auction.getStartTime());
		usesScoring = auction.getUsesScoring();
		status = auction.getStatus();
		
	}
	
	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public int getShiftBidderID() {
		return shiftBidderID;
	}

	public void setShiftBidderID(int shiftBidderID) {
		this.shiftBidderID = shiftBidderID;
	}

	public int getEmployeeRequestCount() {
		return employeeRequestCount;
	}

	public void setEmployeeRequestCount(int employeeRequestCount) {
		this.employeeRequestCount = employeeRequestCount;
	}

	
	
	public int getMaxPreference() {
		return maxPreference;
	}

	public void setMaxPreference(int maxPreference) {
		this.maxPreference = maxPreference;
	}

	public String getAuctionDeadline() {
		return auctionDeadline;
	}

	public boolean isBidsOnlyWithinOrg() {
		return bidsOnlyWithinOrg;
	}

	public int getBonusForNoBidsAccepted() {
		return bonusForNoBidsAccepted;
	}

	public int getEmployeeTypeSid() {
		return employeeTypeSid;
	}

	public String getEndTime() {
		return endTime;
	}

	public boolean isFullPeriodSchedule() {
		return fullPeriodSchedule;
	}

	public boolean isIncPrevSchedEmp() {
		return isIncPrevSchedEmp;
	}

	public boolean isMultiShift() {
		return isMultiShift;
	}

	public boolean isRequiredBids() {
		return isRequiredBids;
	}

	public int getMaxShiftBlocksPerBid() {
		return maxShiftBlocksPerBid;
	}

	public int getMaxHoursPerDay() {
		return maxHoursPerDay;
	}

	public int getMaxConsecDaysPerBid() {
		return maxConsecDaysPerBid;
	}

	public int getMinHoursPerDay() {
		return minHoursPerDay;
	}

	public String getName() {
		return name;
	}

	public int getNumOfBidSubmissions() {
		return numOfBidSubmissions;
	}

	public int getOrganizationId() {
		return organizationId;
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
	 * Overwrites both per-bidder fields together: the bidder's ID becomes an int and its deadline
	 * date takes the same ISO-8601 form as the auction dates. The bidder's ID must be non-null.
	 */
	public void setShiftBidder(ShiftBidder bidder) {
		shiftBidderID = bidder.getID().toInt();
		deadline = FormatUtils.dateToISO8601SecPrecisionString(bidder.getDeadlineDate());		
	}

	
}
