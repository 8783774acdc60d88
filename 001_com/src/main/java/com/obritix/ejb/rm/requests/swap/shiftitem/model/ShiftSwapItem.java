/*
 * Holds one side of a shift swap request as a field-indexed value object: each getter and setter
 * reads or writes a slot in ValueObjectBase by an index constant from ShiftSwapItemFieldInfo. That
 * metadata is one instance shared by all items, handed to the base through getFieldInfo. The start
 * time is stored as given but read back rounded down to the quarter hour by getStartDate, while
 * getDisplayStartDate returns it unrounded. getDuration, equalsShift and equalsSwapItemUsingESES
 * all go through getStartDate, so they measure and compare with the rounded start.
 */
package com.obritix.ejb.rm.requests.swap.shiftitem.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Represents an item that is requested to be swapped
 */
public class ShiftSwapItem extends ValueObjectBase {

  /**
   * Values for the shift type field; isSwapTypeShift tests for this one.
   */
  public final static String SWAPITEMTYPE_SHIFT = "shift";
  public final static String SWAPITEMTYPE_TIMEOFF = "time-off";

  /**
   * Static, so every item shares one metadata instance describing its eleven field slots.
   */
  private final static FieldInfo m_fieldInfo = new ShiftSwapItemFieldInfo();


  @Override
  public FieldInfo getFieldInfo() {
    return m_fieldInfo;
  }

  /**
   * @return employee id
   */
  public ID getEmployeeID() {
    return getFieldValueID( ShiftSwapItemFieldInfo.SHIFTSWAPITEM_I_EMPLOYEEID );
  }

  /**
   * @return start date
   */
  public Date getStartDate() {
    final Date startDate = getFieldValueDate( ShiftSwapItemFieldInfo.SHIFTSWAPITEM_D_STARTTIME );

    //Round down to the quarter hour
    final Calendar cal = Calendar.getInstance( TimeZone.getTimeZone( "GMT" ) );
    cal.setTime( startDate );
    // Only the minute is moved, so seconds and milliseconds stay: 09:07:30 gives 7 % 15 = 7 and
    // becomes 09:00:30, while 09:45 is left as it is.
    final int modVal = cal.get( Calendar.MINUTE ) % 15;
    if( modVal != 0 ) {
      cal.add( Calendar.MINUTE, -modVal );
    }

    return cal.getTime();
  }

  /**
   * @return start date, without rounding
   */
  public Date getDisplayStartDate() {
    return getFieldValueDate( ShiftSwapItemFieldInfo.SHIFTSWAPITEM_D_STARTTIME );
  }

  /**
   * @return end date
   */
  public Date getEndDate() {
    return getFieldValueDate( ShiftSwapItemFieldInfo.SHIFTSWAPITEM_D_ENDTIME );
  }
  /**
   * Whole minutes from the rounded start to the end, truncated by integer division; a stored start
   * of 09:07 with an end of 17:00 gives 480, not 473.
   */
  public long getDuration() {
    return ( (getEndDate().getTime()) - (getStartDate().getTime()) )/(60*1000);
  }

  public Date getExpirationDate() {
    return getFieldValueDate( ShiftSwapItemFieldInfo.SHIFTSWAPITEM_D_EXPIRATIONDATE );
  }

  public boolean getIsPartial() {
    return getFieldValueBoolean( ShiftSwapItemFieldInfo.SHIFTSWAPITEM_B_ISPARTIAL );
  }

  public boolean getAllowPartial() {
    return getFieldValueBoolean( ShiftSwapItemFieldInfo.SHIFTSWAPITEM_B_ISPARTIALSWAPALLOWED );
  }

  public String getShiftType() {
    return getFormattedFieldValue( ShiftSwapItemFieldInfo.SHIFTSWAPITEM_S_SHIFTTYPE );
  }

  public boolean getNegotiation() {
    return getFieldValueBoolean( ShiftSwapItemFieldInfo.SHIFTSWAPITEM_B_ISNEGOTIATIONREQUIRED );
  }

  /**
   * Reads an int kept in the item's own fields, separate from Object.hashCode.
   */
  public int getHashCode() {
    return getFieldValueInt( ShiftSwapItemFieldInfo.SHIFTSWAPITEM_N_HASHCODE );
  }
  
  /**
   * @return shift ID
   */
  public ID getShiftID() {
      return getFieldValueID( ShiftSwapItemFieldInfo.SHIFTSWAPITEM_I_SHIFTID );
  }

  /**
   * Sets the employee ID
   *
   * @param id employee ID
   */
  public void setEmployeeID( ID id ) {
    setFieldValue( ShiftSwapItemFieldInfo.SHIFTSWAPITEM_I_EMPLOYEEID, id );
  }

  /**
   * Sets the start date
   *
   * @param date start-date
   */
  public void setStartDate( final Date date ) {
    setFieldValue( ShiftSwapItemFieldInfo.SHIFTSWAPITEM_D_STARTTIME, date );
  }

  public void setEndDate( final Date date ) {
    setFieldValue( ShiftSwapItemFieldInfo.SHIFTSWAPITEM_D_ENDTIME, date );
  }
  
  public void setExpirationDate( final Date date ) {
    setFieldValue( ShiftSwapItemFieldInfo.SHIFTSWAPITEM_D_EXPIRATIONDATE, date );
  }



  public void setIsPartial( final boolean boo ) {
    setFieldValue( ShiftSwapItemFieldInfo.SHIFTSWAPITEM_B_ISPARTIAL, boo );
  }

  public void setAllowPartial( final boolean boo ) {
    setFieldValue( ShiftSwapItemFieldInfo.SHIFTSWAPITEM_B_ISPARTIALSWAPALLOWED, boo );
  }

  public void setShiftType( final String type ) {
    setFieldValue( ShiftSwapItemFieldInfo.SHIFTSWAPITEM_S_SHIFTTYPE,type );
  }

  public void setNegotiation( final boolean boo ) {
    setFieldValue( ShiftSwapItemFieldInfo.SHIFTSWAPITEM_B_ISNEGOTIATIONREQUIRED, boo );
  }

  public void setHashCode( final int hashCode ) {
    setFieldValue( ShiftSwapItemFieldInfo.SHIFTSWAPITEM_N_HASHCODE, hashCode );
  }
  
  
  /**
   * @param shiftID shift ID
   */
  public void setShiftID( ID shiftID ) {
      setFieldValue( ShiftSwapItemFieldInfo.SHIFTSWAPITEM_I_SHIFTID, shiftID );
  }

  /**
   * True only when the stored type text is exactly "shift", case included.
   */
  public boolean isSwapTypeShift() {
    return getShiftType().equals(SWAPITEMTYPE_SHIFT);
  }

  /**
   * Matches a ShiftAssignment by times alone, using the rounded start: an item stored at 09:07
   * matches a shift from 09:00 with the same end.
   */
  public boolean equalsShift(ShiftAssignment shift) {
    boolean equals = false;
    if ( shift.getStartTime().equals(this.getStartDate()) &&
         shift.getEndTime().equals(this.getEndDate())) {
        equals = true;
    }
    return equals;
  }


  /**
   * Equal when employee ID, rounded start, end and shift type all match; items starting at 10:02
   * and 10:14 with the rest equal count as the same.
   */
  public boolean equalsSwapItemUsingESES(ShiftSwapItem ssi) {
   return (getEmployeeID().equals(ssi.getEmployeeID()) &&
            getStartDate().equals(ssi.getStartDate()) &&
                getEndDate().equals(ssi.getEndDate()) &&
                    getShiftType().equals(ssi.getShiftType()));
  }

}
