/*
 * Groups organization-wide request settings under the JAXB root element orgSettings. It holds one
 * escalation flag plus four nested settings entities, for custom shifts, shift bidding, shift
 * swaps and time off.
 */
package com.calbeno.web.rm.rest.entity.settings;

import com.calbeno.web.rest.entity.AbstractWFOEntity;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "orgSettings")
public class OrganizationSettingsEntity extends AbstractWFOEntity {

	/**
	 * Reads false until it is set.
	 */
	private boolean allowEscalation;
	private CustShiftSettingsEntity custShift;
	private ShiftBiddingSettingsEntity shiftBidding;
	private ShiftSwapSettingsEntity shiftSwap;
	private TimeOffSettingsEntity timeOff;

	/**
	 * Fills each nested section with a fresh default entity, so a new instance returns non-null
	 * sections and callers can set values on them directly. A setter given null puts null back.
	 */
	public OrganizationSettingsEntity() {
		custShift = new CustShiftSettingsEntity();
		shiftBidding = new ShiftBiddingSettingsEntity();
		shiftSwap = new ShiftSwapSettingsEntity();
		timeOff = new TimeOffSettingsEntity();
	}

	public boolean isAllowEscalation() {
		return allowEscalation;
	}

	public void setAllowEscalation(boolean allowEscalation) {
		this.allowEscalation = allowEscalation;
	}

	public CustShiftSettingsEntity getCustShift() {
		return custShift;
	}

	public void setCustShift(CustShiftSettingsEntity custShift) {
		this.custShift = custShift;
	}

	public ShiftBiddingSettingsEntity getShiftBidding() {
		return shiftBidding;
	}

	public void setShiftBidding(ShiftBiddingSettingsEntity shiftBidding) {
		this.shiftBidding = shiftBidding;
	}

	public ShiftSwapSettingsEntity getShiftSwap() {
		return shiftSwap;
	}

	public void setShiftSwap(ShiftSwapSettingsEntity shiftSwap) {
		this.shiftSwap = shiftSwap;
	}

	public TimeOffSettingsEntity getTimeOff() {
		return timeOff;
	}

	public void setTimeOff(TimeOffSettingsEntity timeOff) {
		this.timeOff = timeOff;
	}
}
