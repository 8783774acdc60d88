package com.obritix.ejb.bbm.rm;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.shifts.model.ShiftsUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.TimeZone;

/**
 * Serializable pairing of a swap item with the original item it swaps against, plus request status
 * and a cached display message.
 */
public class ShiftSwapCalendarInfo implements Serializable, Cloneable {

    private static final long serialVersionUID = -4095269540831722935L;
    private ID employeeID;
    private Date startOfSwapItem;
    private Date endOfSwapItem;
    private String shiftSwapType;
    private String shiftType;
    private Integer shiftHash;
    private ID originalEmployeeID;
    private Date startOriginalItem;
    private Date endOriginalSwapItem;
    private String originalShiftType;
    private Integer originalShiftHash;
    private String requestStatus;
    private boolean isPartial;
    private String displayMessage;
    private boolean originalIsPartial;


    /**
     * Get the value of employeeID.
     *
     * @return Returns the employeeID.
     */
    public ID getEmployeeID() {
        return this.employeeID;
    }

    /**
     * Set the value of employeeID.
     *
     * @param employeeID The employeeID to set.
     */
    public void setEmployeeID(ID employeeID) {
        this.employeeID = employeeID;
    }

    /**
     * Get the value of startOfSwapItem.
     *
     * @return Returns the startOfSwapItem.
     */
    public Date getStartOfSwapItem() {
        return this.startOfSwapItem;
    }

    /**
     * Set the value of startOfSwapItem.
     *
     * @param startOfSwapItem The startOfSwapItem to set.
     */
    public void setStartOfSwapItem(Date startOfSwapItem) {
        this.startOfSwapItem = startOfSwapItem;
    }

    /**
     * Get the value of endOfSwapItem.
     *
     * @return Returns the endOfSwapItem.
     */
    public Date getEndOfSwapItem() {
        return this.endOfSwapItem;
    }

    /**
     * Set the value of endOfSwapItem.
     *
     * @param endOfSwapItem The endOfSwapItem to set.
     */
    public void setEndOfSwapItem(Date endOfSwapItem) {
        this.endOfSwapItem = endOfSwapItem;
    }

    /**
     * Get the value of shiftSwapType.
     *
     * @return Returns the shiftSwapType.
     */
    public String getShiftSwapType() {
        return this.shiftSwapType;
    }

    /**
     * Set the value of shiftSwapType.
     *
     * @param shiftSwapType The shiftSwapType to set.
     */
    public void setShiftSwapType(String shiftSwapType) {
        this.shiftSwapType = shiftSwapType;
    }

    /**
     * Get the value of originalEmployeeID.
     *
     * @return Returns the originalEmployeeID.
     */
    public ID getOriginalEmployeeID() {
        return this.originalEmployeeID;
    }

    /**
     * Set the value of originalEmployeeID.
     *
     * @param originalEmployeeID The originalEmployeeID to set.
     */
    public void setOriginalEmployeeID(ID originalEmployeeID) {
        this.originalEmployeeID = originalEmployeeID;
    }

    /**
     * Get the value of startOriginalItem.
     *
     * @return Returns the startOriginalItem.
     */
    public Date getStartOriginalItem() {
        return this.startOriginalItem;
    }

    /**
     * Set the value of startOriginalItem.
     *
     * @param startOriginalItem The startOriginalItem to set.
     */
    public void setStartOriginalItem(Date startOriginalItem) {
        this.startOriginalItem = startOriginalItem;
    }

    /**
     * Get the value of endOriginalSwapItem.
     *
     * @return Returns the endOriginalSwapItem.
     */
    public Date getEndOriginalSwapItem() {
        return this.endOriginalSwapItem;
    }

    /**
     * Set the value of endOriginalSwapItem.
     *
     * @param endOriginalSwapItem The endOriginalSwapItem to set.
     */
    public void setEndOriginalSwapItem(Date endOriginalSwapItem) {
        this.endOriginalSwapItem = endOriginalSwapItem;
    }

    /**
     * Get the value of originalShiftType.
     *
     * @return Returns the originalShiftType.
     */
    public String getOriginalShiftType() {
        return this.originalShiftType;
    }

    /**
     * Set the value of originalShiftType.
     *
     * @param originalShiftType The originalShiftType to set.
     */
    public void setOriginalShiftType(String originalShiftType) {
        this.originalShiftType = originalShiftType;
    }

    /**
     * Get the value of shiftType.
     *
     */
    public String getShiftType() {
        return shiftType;
    }

    /**
     * Set the value of shiftType.
     *
     */
    public void setShiftType(String shifttype) {
        shiftType = shifttype;
    }


    /**
     * Get the value of originalShiftHash.
     *
     * @return Returns the originalShiftHash.
     */
    public Integer getOriginalShiftHash() {
        return this.originalShiftHash;
    }

    /**
     * Set the value of originalShiftHash.
     *
     * @param originalShiftHash The originalShiftHash to set.
     */
    public void setOriginalShiftHash(Integer originalShiftHash) {
        this.originalShiftHash = originalShiftHash;
    }

    /**
     * Get the value of shiftHash.
     *
     * @return Returns the shiftHash.
     */
    public Integer getShiftHash() {
        return this.shiftHash;
    }

    /**
     * Set the value of shiftHash.
     *
     * @param shiftHash The shiftHash to set.
     */
    public void setShiftHash(Integer shiftHash) {
        this.shiftHash = shiftHash;
    }

    /**
     * Returns the value of requestStatus field.
     */
    public String getRequestStatus() {
        return requestStatus;
    }

    /**
     * Sets the value of requestStatus field.
     */
    public void setRequestStatus(String string) {
        requestStatus = string;
    }

    /**
     * Returns true if status equals to approved
     */
    public boolean isApproved() {
        // Comparison is case-sensitive and returns false when the status is null.
        return "approved".equals(requestStatus);
    }

    /**
     * Returns true if status equals to tentative
     */
    public boolean isTentative() {
        return "tentative".equals(requestStatus);
    }

    /**
     * Returns the value of isPartial field.
     */
    public boolean getIsPartial() {
        return isPartial;
    }

    /**
     * Sets the value of isPartial field.
     */
    public void setIsPartial(boolean partial) {
        isPartial = partial;
    }

    /**
     * Returns the value of isPartial field.
     */
    public boolean isPartial() {
        return isPartial;
    }

    /**
     * Sets the value of displayMessage field.
     */
    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    /**
     * Sets the value of originalIsPartial field.
     */
    public void setOriginalIsPartial(boolean partial) {
        originalIsPartial = partial;
    }

    /**
     * Returns the value of originalIsPartial field.
     */
    public boolean getOriginalIsPartial() {
        return originalIsPartial;
    }

    /**
     * Returns true if the shift's hash within the swap item's range differs from the stored shift hash.
     */
    public boolean isShiftModified(ShiftAssignment shiftAssignment) {
        // Recomputes the hash of the assignment restricted to this swap item's start and end, for
        // comparison with the hash stored when the item was recorded.
        final int hash = ShiftsUtil.getShiftAssignmentHashCodeExtendedInRange(shiftAssignment, getStartOfSwapItem(),
                getEndOfSwapItem());
        // Throws NullPointerException when no shift hash has been set.
        return hash != getShiftHash().intValue();
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuilder b = new StringBuilder();

        b.append("ShiftSwapCalendarInfo: \n");
        b.append(" EmployeeID: ").append(getEmployeeID()).append('\n');
        b.append(" Start: ").append(getStartOfSwapItem()).append('\n');
        b.append(" End: ").append(getEndOfSwapItem()).append('\n');
        b.append(" ShiftSwapType: ").append(getShiftSwapType()).append('\n');
        b.append(" ShiftType: ").append(getShiftType()).append('\n');
        b.append(" IsPartial: ").append(getIsPartial()).append('\n');
        b.append(" ShiftHash: ").append(getShiftHash()).append('\n');

        b.append(" OriginalEmployeeID: ").append(getOriginalEmployeeID()).append('\n');
        b.append(" OriginalStart: ").append(getStartOriginalItem()).append('\n');
        b.append(" OriginalEnd: ").append(getEndOriginalSwapItem()).append('\n');
        b.append(" OriginalShiftType: ").append(getOriginalShiftType()).append('\n');
        b.append(" OriginalShiftHash: ").append(getOriginalShiftHash()).append('\n');

        b.append(" RequestStatus: ").append(getRequestStatus()).append('\n');
        b.append(" OriginalIsPartial: ").append(getOriginalIsPartial()).append('\n');

        return b.toString();
    }

    /**
     * Get the display message that is shown in the shift swap calendar.
     *
     * @return shift display message
     */
    public String getDisplayMessage(Localizer localizer, TimeZone tz) {
        // A previously set or computed message is returned as is, so later changes to other fields
        // or a different localizer or time zone do not alter it.
        if (displayMessage != null && !displayMessage.isEmpty()) {
            return displayMessage;
        }

        String strEntireOrPartial = localizer.i18n("com.calbeno.ejb.wfm.l10n.WfmCommonBundle",
                "ENTIRE_SHIFT");
        // Partial wording is used when this item is partial, or when the original was partial and
        // this item is time-off; shiftType must be non-null whenever isPartial is false, or
        // compareTo throws.
        if (isPartial() || (getOriginalIsPartial()
                && getShiftType().compareTo("time-off") == 0)) {
            strEntireOrPartial = localizer.i18n("com.calbeno.ejb.wfm.l10n.WfmCommonBundle",
                    "PARTIAL_SHIFT");
        }
        // Message arguments in order: entire-or-partial label, original start, original end, each
        // formatted in the given time zone.
        Object dateStringFormatObject[] = {strEntireOrPartial,
                localizer.formatDate(getStartOriginalItem(), tz, "MEDIUM_DATE_FORMAT",
                        "TIME_FORMAT"),
                localizer.formatDate(getEndOriginalSwapItem(), tz, "MEDIUM_DATE_FORMAT",
                        "TIME_FORMAT")};
        String MsgKey = "SHIFT_SWAP_CALENDAR_INFO";
        // originalShiftType must be non-null here, or compareTo throws.
        if (getOriginalShiftType().compareTo("time-off") == 0) { // only if original swap item is time-off
            MsgKey = "SHIFT_SWAP_CALENDAR_INFO_TIMEOFF";
        }
        // The result is stored so the next call returns it through the early exit above.
        displayMessage = localizer.i18n("com.calbeno.ejb.wfm.l10n.WfmCommonBundle", MsgKey,
                dateStringFormatObject);
        return displayMessage;
    }

}
