package com.obritix.ejb.bbm.rm;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;

import java.io.Serializable;
import java.util.Date;
import java.util.TimeZone;

/**
 * Calendar entry for an approved shift swap: the swapped item and the original item it came from,
 * with a display text built on demand.
 */
public class ShiftSwapCalendarInfo implements Serializable, Cloneable{

	private static final long serialVersionUID = 3854933994874116316L;

    private ID employeeID;
    private Date startOfSwapItem;
    private Date endOfSwapItem;
    private String displayMessage;
    private String shiftSwapType;
    private String shiftType;
    private ID originalEmployeeID;
    private Date startOriginalItem;
    private Date endOriginalSwapItem;
    private String originalShiftType;

    public ShiftSwapCalendarInfo() {
    	super();
    	// New entries default to "shift"; the original item's kind is kept apart in
    	// originalShiftType.
    	this.shiftType = "shift";
    }

    /**
     * @return ID return the employeeID
     */
    public ID getEmployeeID() {
        return employeeID;
    }

    /**
     * @param ID set the employeeID
     */
    public void setEmployeeID(ID employeeID) {
        this.employeeID = employeeID;
    }

    /**
     * @return Date return the startOfSwapItem
     */
    public Date getStartOfSwapItem() {
        return startOfSwapItem;
    }

    /**
     * @param Date set the startOfSwapItem
     */
    public void setStartOfSwapItem(Date startOfSwapItem) {
        this.startOfSwapItem = startOfSwapItem;
    }

    /**
     * @return Date return the endOfSwapItem
     */
    public Date getEndOfSwapItem() {
        return endOfSwapItem;
    }

    /**
     * @param Date set the endOfSwapItem
     */
    public void setEndOfSwapItem(Date endOfSwapItem) {
        this.endOfSwapItem = endOfSwapItem;
    }

    /**
     * @return String return the displayMessage
     */
    public String getDisplayMessage(Localizer localizer, TimeZone tz) {
    	// Builds the message only when none is set, then caches it, so later calls ignore a
    	// different localizer or time zone.
    	if (displayMessage == null || displayMessage.isEmpty()) {
    		Object[] params = new Object[2];
    		// Both dates come from the original item, not the swapped one.
    		params[0] = localizer.formatDate(getStartOriginalItem(),tz,"MEDIUM_DATE_FORMAT","TIME_FORMAT");
    		params[1]= localizer.formatDate(getEndOriginalSwapItem(),tz,"MEDIUM_DATE_FORMAT","TIME_FORMAT");
        	String key = "SHIFT_SWAP_CALENDAR_INFO";
        	// Needs originalShiftType set; a null value throws here. Only the exact text
        	// "time-off" picks the time-off wording.
        	if (getOriginalShiftType().compareTo("time-off")==0) {
        	    key = "SHIFT_SWAP_CALENDAR_INFO_TIMEOFF";
        	}
        	displayMessage = localizer.i18n("com.calbeno.ejb.wfm.l10n.WfmCommonBundle", key, params);
    	}
        return displayMessage;
    }

    /**
     * @param String set the displayMessage
     */
    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    /**
     * @return String return the shiftSwapType
     */
    public String getShiftSwapType() {
        return shiftSwapType;
    }

    /**
     * @param String set the shiftSwapType
     */
    public void setShiftSwapType(String shiftSwapType) {
        this.shiftSwapType = shiftSwapType;
    }

    /**
     * @return ID return the originalEmployeeID
     */
    public ID getOriginalEmployeeID() {
        return originalEmployeeID;
    }

    /**
     * @param ID set the originalEmployeeID
     */
    public void setOriginalEmployeeID(ID originalEmployeeID) {
        this.originalEmployeeID = originalEmployeeID;
    }

    /**
     * @return Date return the startOriginalItem
     */
    public Date getStartOriginalItem() {
        return startOriginalItem;
    }

    /**
     * @param Date set the startOriginalItem
     */
    public void setStartOriginalItem(Date startOriginalItem) {
        this.startOriginalItem = startOriginalItem;
    }

    /**
     * @return Date return the endOriginalSwapItem
     */
    public Date getEndOriginalSwapItem() {
        return endOriginalSwapItem;
    }

    /**
     * @param Date set the endOriginalSwapItem
     */
    public void setEndOriginalSwapItem(Date endOriginalSwapItem) {
        this.endOriginalSwapItem = endOriginalSwapItem;
    }

    /**
     * @return String return the originalShiftType
     */
    public String getOriginalShiftType() {
        return originalShiftType;
    }

    /**
     * @param String set the originalShiftType
     */
    public void setOriginalShiftType(String originalShiftType) {
        this.originalShiftType = originalShiftType;
    }

    /**
     * @return String return the shiftType
     */
    public String getShiftType() {
        return shiftType;
    }

    /**
     * @param String set the shiftType
     */
    public void setShiftType(String shifttype) {
    	this.shiftType = shifttype;
    }

   /**
    * @see java.lang.Object#toString()
    */
   public String toString(){
       StringBuilder strRet = new StringBuilder("ShiftSwapCalendarInfo: \n");
       strRet.append(" EmployeeID: "); //$NON-NLS-1$
       strRet.append(getEmployeeID()).append('\n');
       strRet.append(" Start:  ");
       strRet.append(getStartOfSwapItem()).append('\n');
       strRet.append(" End: ");
       strRet.append(getEndOfSwapItem()).append('\n');
       strRet.append(" ShiftSwapType: ");
       strRet.append(getShiftSwapType()).append('\n');
       strRet.append(" ShiftType: ");
       strRet.append(getShiftType()).append('\n');
       strRet.append(" OriginalEmployeeID: ");
       strRet.append(getOriginalEmployeeID()).append('\n');
       strRet.append(" OriginalStart:  ");
       strRet.append(getStartOriginalItem()).append('\n');
       strRet.append(" OriginalEnd: ");
       strRet.append(getEndOriginalSwapItem()).append('\n');
       strRet.append(" OriginalShiftType: ");
       strRet.append(getOriginalShiftType()).append('\n');
       return strRet.toString();
 }
}
