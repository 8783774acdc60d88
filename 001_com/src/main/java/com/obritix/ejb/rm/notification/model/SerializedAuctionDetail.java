/*
 * Serializable holder describing one auction step: the auction ID and name, the current and the
 * next bidder each as both a work resource ID and an employee ID, and the next bidder's bid
 * deadline. It has no logic beyond plain getters, setters and a text dump of the fields.
 */
package com.obritix.ejb.rm.notification.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;
import java.util.Date;

public class SerializedAuctionDetail implements Serializable{

	private static final long serialVersionUID = 1L;
	
	//What is the current Employee's work resource Id
	private ID m_currentShiftBidderID;
	
	//What is the current employee's employee Id
	private ID m_currentEmployeeID;

	/**
	 * Reason codes by their names: a user request approved or denied is 1, and time expired is 2.
	 * No field in this class holds either code.
	 */
	public static final int SERIALIZATION_USER_REQ_APPROVEDORDENIED = 1;
	
	public static final int SERIALIZATION_USER_TIMEEXPIRED = 2;
	
	//What is the next eligible bidder's work resource ID
	private ID m_nextShiftBidderID;
	
	//What is the next eligible bidder's employee ID
	private ID m_nextEmployeeID;
	
	//Name of the auction
	private String m_auctionName;
	
	//What is the auction ID
	private ID m_auctionID;
	
	//When is the next bidder's deadline for placing his/her bid
	private Date m_nextEmployeeBidDeadline;
	
	public ID getAuctionID() {
		return m_auctionID;
	}

	public void setAuctionID(ID auctionID) {
		m_auctionID = auctionID;
	}

	public String getAuctionName() {
		return m_auctionName;
	}

	public void setAuctionName(String auctionName) {
		m_auctionName = auctionName;
	}
	
	public Date getNextEmployeeBidDeadline() {
		return m_nextEmployeeBidDeadline;
	}

	public void setNextEmployeeBidDeadline(Date nextEmployeeBidDeadline) {
		m_nextEmployeeBidDeadline = nextEmployeeBidDeadline;
	}
	
	public ID getCurrentEmployeeID() {
		return m_currentEmployeeID;
	}

	public void setCurrentEmployeeID(ID currentEmployeeID) {
		m_currentEmployeeID = currentEmployeeID;
	}

	/**
	 * Leaves every field null; callers fill them one by one through the setters, so any field not
	 * set stays null.
	 */
	public SerializedAuctionDetail() {
		super();
	}

	public ID getCurrentShiftBidderID() {
		return m_currentShiftBidderID;
	}
	
	public void setCurrentShiftBidderID(ID currentShiftBidderID) {
		m_currentShiftBidderID = currentShiftBidderID;
	}
	
	public ID getNextEmployeeID() {
		return m_nextEmployeeID;
	}
	
	public void setNextEmployeeID(ID nextEmployeeID) {
		m_nextEmployeeID = nextEmployeeID;
	}

	public ID getNextShiftBidderID() {
		return m_nextShiftBidderID;
	}

	public void setNextShiftBidderID(ID nextShiftBidderID) {
		m_nextShiftBidderID = nextShiftBidderID;
	}
	
	@Override
	public String toString() {
		// The capacity of 128 is only a starting size; the buffer grows as needed when names or
		// IDs run long.
		StringBuffer strBuf = new StringBuffer(128);
		// Each line is a field name, an equals sign and the value. A null field prints as the word
		// null, because StringBuffer.append of a null object writes that text.
		strBuf.append("m_auctionID = ").append(m_auctionID).append('\n');
		strBuf.append("m_auctionName = ").append(m_auctionName).append('\n');
		strBuf.append("m_currentShiftBidderID = ").append(m_currentShiftBidderID).append('\n');
		strBuf.append("m_currentEmployeeID = ").append(m_currentEmployeeID).append('\n');
		strBuf.append("m_nextShiftBidderID = ").append(m_nextShiftBidderID).append('\n');
		strBuf.append("m_nextEmployeeID = ").append(m_nextEmployeeID).append('\n');
		strBuf.append("m_nextEmployeeBidDeadline = ").append(m_nextEmployeeBidDeadline).append('\n');
		return strBuf.toString();
	}	
}
