/*
 * Holds one organization's hours of operation for an effective date range, kept in the field slots
 * laid out by OrganizationHOOFieldInfo. Those slots hold the organization ID, start and end dates
 * and, for each Calendar weekday, an opening and a closing offset in minutes after midnight.
 * Weekday accessors map a Calendar DAY_OF_WEEK value (Sunday 1 to Saturday 7) onto a pair of
 * adjacent slots, and -1 in both marks a day as inactive. Date-based accessors turn a day's
 * offsets into clock times in a given time zone. An inherit-from organization ID is kept outside
 * the field slots.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.HOOAssignment;
import com.obritix.ejb.bbm.vo.ValueObjectEffectivity;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class OrganizationHOO extends ValueObjectEffectivity implements HOOAssignment {

    private static final long serialVersionUID = 1L;
    
    /**
     * One field description shared by every instance.
     */
    private static FieldInfo m_fieldInfo = new OrganizationHOOFieldInfo();

    @Override
    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }
    
    /**
     * Plain instance field, not one of the stored field slots; cloneTimePeriod does not copy it.
     */
    private ID inInheritFromOrgID = null;
    
    // every day defaults to open 24 hours
    public OrganizationHOO () {
        // Sunday (1) through Saturday (7) each get 0 to 1440 minutes, the same pattern
        // isOpen24Hours checks for.
        for (short i=1; i<=7; i++) {
            setDayOpen(i, (short)0);
            setDayClose(i, (short)1440);
        }
    }

    @Override
    public ID getParentID() {
        // The effectivity base sees the organization ID as the parent ID.
        return getOrganizationID();
    }

    @Override
    public void setParentID(ID newID) {
        setOrganizationID(newID);
    }

    public ID getOrganizationID() {
        return getFieldValueID(OrganizationHOOFieldInfo.ORGANIZATIONHOO_ORGANIZATIONID);
    }

    @Override
    public Date getStartTime() {
        return getFieldValueDate(OrganizationHOOFieldInfo.ORGANIZATIONHOO_STARTTIME);
    }

    @Override
    public Date getEndTime() {
        return getFieldValueDate(OrganizationHOOFieldInfo.ORGANIZATIONHOO_ENDTIME);
    }

    public void setOrganizationID(ID newID) {
        setFieldValue(OrganizationHOOFieldInfo.ORGANIZATIONHOO_ORGANIZATIONID, newID);
    }

	/**
	 * Set the start time for a time period. 
	 */
    @Override
    public void setStartTime(Date newTime) {
        setFieldValue(OrganizationHOOFieldInfo.ORGANIZATIONHOO_STARTTIME, newTime);
    }

    /**
     * Set the end time for a time period. 
     * @param newTime
     */
    @Override
    public void setEndTime(Date newTime) {
        setFieldValue(OrganizationHOOFieldInfo.ORGANIZATIONHOO_ENDTIME, newTime);
    }

    /**
     * @return opening time in minutes after midnight, or -1 if the day is inactive
     * @see java.util.Calendar
     */
	@Override
	public short getDayOpen(short iDay) {
	    // Out-of-range days are clamped rather than rejected: 0 reads Sunday and 9 reads Saturday.
	    if (iDay < 1) iDay = 1;
	    if (iDay > 7) iDay = 7;
	    // Start offsets sit in every other slot from SUNSTARTOFFSET, so Monday (2) reads slot 4 +
	    // (2-1)*2 = 6, MONSTARTOFFSET.
	    return getFieldValueShort(OrganizationHOOFieldInfo.ORGANIZATIONHOO_SUNSTARTOFFSET + ((iDay-1)*2));
	}
	
	private Date getOffSetDay(Date dayBoundary, TimeZone tz, boolean bOpenTime) {
	    Calendar cal = Calendar.getInstance(tz);
	    cal.setTime(dayBoundary);
	    // The weekday comes from the date as seen in tz, so the same instant can fall on different
	    // weekdays in different zones.
	    short iDay = (short)cal.get(Calendar.DAY_OF_WEEK);
	    if (!this.isActive(iDay)) {
	        return null;
	    }
	    
	    int iOffset = bOpenTime ? this.getDayOpen(iDay) : this.getDayClose(iDay);
	    // An offset of 540 gives 09:00:00.000. A close offset of 1440 sets HOUR_OF_DAY to 24,
	    // which the default lenient Calendar rolls to midnight of the next day.
	    cal.set(Calendar.HOUR_OF_DAY, iOffset / 60);
	    cal.set(Calendar.MINUTE, iOffset % 60);
	    cal.set(Calendar.SECOND, 0);
	    cal.set(Calendar.MILLISECOND, 0);
	    return cal.getTime();
	}
	
	@Override
	public Date getDayOpen(Date dayBoundary, TimeZone tz) {
	    return getOffSetDay(dayBoundary, tz, true);
	}

	@Override
	public Date getDayClose(Date dayBoundary, TimeZone tz) {
	    return getOffSetDay(dayBoundary, tz, false);
	}
	
    /**
     * @return closing time in minutes after midnight, or -1 if the day is inactive
     * @see java.util.Calendar
     */
	@Override
	public short getDayClose(short iDay) {
	    if (iDay < 1) iDay = 1;
	    if (iDay > 7) iDay = 7;
	    // Close offsets sit one slot after their start offsets, so Monday reads slot 5 + 2 = 7,
	    // MONENDOFFSET.
	    return getFieldValueShort(OrganizationHOOFieldInfo.ORGANIZATIONHOO_SUNENDOFFSET + ((iDay-1)*2));
	}
	
    /**
     * Sets the opening time in minutes after midnight for a Calendar day of week.
     * @see java.util.Calendar
     */
	@Override
	public void setDayOpen(short iDay, short iOffset) {
        if (iDay < 1) iDay = 1;
        if (iDay > 7) iDay = 7;
        setFieldValue(OrganizationHOOFieldInfo.ORGANIZATIONHOO_SUNSTARTOFFSET + ((iDay-1)*2), iOffset);
	}
	
    /**
     * Sets the closing time in minutes after midnight for a Calendar day of week.
     * @see java.util.Calendar
     */
	@Override
	public void setDayClose(short iDay, short iOffset) {
        if (iDay < 1) iDay = 1;
        if (iDay > 7) iDay = 7;
        setFieldValue(OrganizationHOOFieldInfo.ORGANIZATIONHOO_SUNENDOFFSET + ((iDay-1)*2), iOffset);
	}
	
	@Override
	public boolean isOpen24Hours() {
	    for (short i=1; i<=7; i++) {
	        // Only exactly 0 to 1440 on all seven days counts; any inactive day (-1) or shorter
	        // day makes this false.
	        if (getDayOpen(i) != 0 || getDayClose(i) != 1440) {
	            return false;
	        }
	    }
	    return true;
	}
	
	@Override
	public void setOpen24Hours() {
	    for (short i=1; i<=7; i++) {
	        setDayOpen(i, (short)0);
	        setDayClose(i, (short)1440);
	    }
	}
	
    /**
     * Clone this item's times and organization ID (without ID).
     */
    @Override
    public TimePeriod cloneTimePeriod() {
        // The new instance starts with 24-hour defaults, which the loop below overwrites for all
        // seven days; its ID slot and inherit org ID are left unset.
        OrganizationHOO item = new OrganizationHOO();
        item.setOrganizationID(this.getOrganizationID());
        item.setStartTime(this.getStartTime());
        item.setEndTime(this.getEndTime());
        for (short i=1; i<=7; i++) {
            item.setDayOpen(i, this.getDayOpen(i));
            item.setDayClose(i, this.getDayClose(i));
        }
        return item;
    }
    
    @Override
	public boolean isActive(short iDay)  {
        // A day counts as active if either offset differs from -1, so only a day with both set to
        // -1 is inactive.
        return getDayOpen(iDay) != -1 || getDayClose(iDay) != -1;
    }
    @Override
	public void setActive(short iDay, boolean bActive) {
        if (bActive) {
            // Activating a day resets it to the full 0 to 1440 span, discarding any earlier hours
            // for that day.
            setDayOpen(iDay, (short)0);
            setDayClose(iDay, (short)(24*60));
        } else {
            setDayOpen(iDay, (short)(-1));
            setDayClose(iDay, (short)(-1));
        }
    }
	
    public boolean isInherit()  {
        // Inheritance is signalled only by a non-null inherit org ID.
        return inInheritFromOrgID != null;
    }
    
    public ID getInheritOrgID()  {
        return inInheritFromOrgID;
    }
    
    public void setInheritOrgID(ID id) {
        inInheritFromOrgID = id;
    }
    
}
