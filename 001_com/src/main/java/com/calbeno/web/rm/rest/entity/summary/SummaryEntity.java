/*
 * Top-level "summary" response that groups four feature summaries: flex time, shift bidding, shift
 * swap and time off. Each is a separate object with its own getter and setter, and none is created
 * here.
 */
package com.calbeno.web.rm.rest.entity.summary;

import com.calbeno.web.rest.entity.AbstractWFOEntity;
import com.calbeno.web.rm.rest.entity.timeoff.TimeOffSummaryEntity;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "summary")
public class SummaryEntity extends AbstractWFOEntity {

    /**
     * Unlike the one-way summary inside ShiftSwapSummaryEntity, this and the other three sections
     * start as null. A caller that sets only some of them leaves the rest null.
     */
    private FlexTimeSummaryEntity flex;

    public FlexTimeSummaryEntity getFlex() {
        return this.flex;
    }

    public void setFlex(final FlexTimeSummaryEntity flex) {
        this.flex = flex;
    }

    private ShiftBiddingSummaryEntity shiftBidding;

    public ShiftBiddingSummaryEntity getShiftBidding() {
        return this.shiftBidding;
    }

    public void setShiftBidding(final ShiftBiddingSummaryEntity shiftBidding) {
        this.shiftBidding = shiftBidding;
    }

    private ShiftSwapSummaryEntity shiftSwap;

    public ShiftSwapSummaryEntity getShiftSwap() {
        return this.shiftSwap;
    }

    public void setShiftSwap(final ShiftSwapSummaryEntity shiftSwap) {
        this.shiftSwap = shiftSwap;
    }

    /**
     * The time-off summary type comes from the timeoff package, not from this summary package.
     */
    private TimeOffSummaryEntity timeOff;

    public TimeOffSummaryEntity getTimeOff() {
        return this.timeOff;
    }

    public void setTimeOff(final TimeOffSummaryEntity timeOff) {
        this.timeOff = timeOff;
    }
}
