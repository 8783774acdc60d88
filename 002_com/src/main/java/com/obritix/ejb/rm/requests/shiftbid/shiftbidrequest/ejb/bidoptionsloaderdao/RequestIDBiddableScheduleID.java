package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.bidoptionsloaderdao;

import com.obritix.common.datatypes.ID;

/**
 * Maps requestID to BiddableSchedule ID
 *
 */
public class RequestIDBiddableScheduleID {
	/**
	 * Pairs one shift bid request with one biddable schedule; a request linked to several
	 * schedules needs one instance per pair.
	 */
	private ID shiftBidRequestID;
	private ID biddableScheduleID;
	
	/**
	 * @return the shiftBidRequestID
	 */
	public ID getShiftBidRequestID() {
		return shiftBidRequestID;
	}

	/**
	 * @param shiftBidRequestID the shiftBidRequestID to set
	 */
	public void setShiftBidRequestID(ID shiftBidRequestID) {
		this.shiftBidRequestID = shiftBidRequestID;
	}

	/**
	 * @return the biddableScheduleID
	 */
	public ID getBiddableScheduleID() {
		return biddableScheduleID;
	}

	/**
	 * @param biddableScheduleID the biddableScheduleID to set
	 */
	public void setBiddableScheduleID(ID biddableScheduleID) {
		this.biddableScheduleID = biddableScheduleID;
	}
}
