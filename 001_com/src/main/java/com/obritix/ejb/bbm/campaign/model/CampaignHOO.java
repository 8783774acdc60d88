/*
 * Value object for one effective period of a campaign's weekly open hours, holding a start and end
 * time and, for each weekday 1 to 7, an open and a close offset in minutes from midnight. Offsets
 * of -1 mark a day inactive, and 0 to 1440 means open all day, which is also what the constructor
 * sets. Day-indexed accessors clamp the day and map it onto field slots. The Date-based accessors
 * use Calendar to turn a day's offset into a moment in a given time zone.
 */
package com.obritix.ejb.bbm.campaign.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.HOOAssignment;
import com.obritix.ejb.bbm.vo.ValueObjectEffectivity;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CampaignHOO extends ValueObjectEffectivity implements HOOAssignment
{
  private static final long serialVersionUID = 7994398874790153561L;
  final static short MINUTES_IN_DAY = 1440;

  private static FieldInfo m_fieldInfo = new CampaignHOOFieldInfo();

  /**
   * Plain fields outside the field slots, set and read only through their own accessors.
   */
  private LocalDate m_dtStartLocal;
  private LocalDate m_dtEndLocal;

  protected FieldInfo getFieldInfo()
  {
    return m_fieldInfo;
  }

  public CampaignHOO()
  {
    for( short i = 1; i <= 7; i++ )
    {
      setDayOpen( i, (short)0 );
      setDayClose( i, MINUTES_IN_DAY );
    }
  }

  public ID getParentID()
  {
    return getCampaignID();
  }
  public void setParentID( ID id )
  {
    setCampaignID( id );
  }

  public ID getCampaignID()
  {
    return getFieldValueID ( 1 );
  }
  public ID getSPID()
  {
    return getFieldValueID ( 18 );
  }
  public java.util.Date getStartTime()
  {
    return getFieldValueDate( 2 );
  }
  public java.util.Date getEndTime()
  {
    return getFieldValueDate( 3 );
  }
  public void setCampaignID( ID id )
  {
    setFieldValue( 1, id);
  }
  public void setSPID( ID id )
  {
    setFieldValue( 18, id);
  }
  public void setStartTime(java.util.Date dt)
  {
    setFieldValue( 2, dt);
  }
  public void setEndTime(java.util.Date dt)
  {

    setFieldValue( 3, dt);
  }
  public LocalDate getStartTimeLocal() { return m_dtStartLocal; }
  public void setStartTimeLocal( LocalDate dt ) { m_dtStartLocal = dt; }
  public LocalDate getEndTimeLocal() { return m_dtEndLocal; }
  public void setEndTimeLocal( LocalDate dt ) { m_dtEndLocal = dt; }

  // open and close offsets are stored in pairs per weekday, starting at field 4 for Sunday
  public short getDayOpen(short iDay)
  {
    // Out-of-range days are clamped, e.g. 0 reads day 1 and 9 reads day 7; day 3 maps to slots 8
    // and 9.
    if( iDay < 1 )  iDay = 1;
    if( iDay > 7 )  iDay = 7;
    return getFieldValueShort( 4 + (iDay - 1)*2);
  }
  public short getDayClose(short iDay)
  {
    if( iDay < 1 )  iDay = 1;
    if( iDay > 7 )  iDay = 7;
    return getFieldValueShort( 5 + (iDay - 1)*2);
  }
  public void setDayOpen(short iDay, short iOffset)
  {
    if( iDay < 1 )  iDay = 1;
    if( iDay > 7 )  iDay = 7;
    setFieldValue( 4 + (iDay - 1)*2, iOffset);
  }
  public void setDayClose(short iDay, short iOffset)
  {
    if( iDay < 1 )  iDay = 1;
    if( iDay > 7 )  iDay = 7;
    setFieldValue( 5 + (iDay - 1)*2, iOffset);
  }
  public boolean isOpen24Hours()
  {
    for( short i = 1; i <= 7; i++ )
    {
      // Any day whose offsets differ from 0 and 1440, including an inactive day at -1, makes this
      // false.
      if( getDayOpen(i) != 0 || getDayClose(i) != MINUTES_IN_DAY)
        return false;
    }
    return true;
  }
  public void setOpen24Hours()
  {
    for( short i = 1; i <= 7; i++ )
    {
      setDayOpen(i, (short)0);
      setDayClose(i, MINUTES_IN_DAY);
    }
  }

  /**
   * A day counts as active if either offset is not -1, so setActive(day, false) must set both
   * offsets.
   */
  public boolean isActive(short iDay)
  {
    return getDayOpen(iDay) != -1 || getDayClose(iDay) != -1;
  }
  
  /*
   * Returns true if there are any open periods during the week.
   */
  public boolean isActiveDuringWeek()
  {
	  for( short i = 1; i <= 7; i++ )
	  {
		  if( isActive(i) )
			  return true;
	  }
	  return false;
  }

  public void setActive(short iDay, boolean bActive)
  {
    if( bActive )
    {
      setDayOpen(iDay, (short) 0);
      setDayClose(iDay,MINUTES_IN_DAY);
    }
    else
    {
      setDayOpen(iDay, (short) -1);
      setDayClose(iDay, (short) -1);
    }
  }
  
  /**
   * Copies the campaign ID, the start and end times and the day offsets; the SPID and the local
   * dates are not copied.
   */
  public TimePeriod cloneTimePeriod()
  {
	  CampaignHOO item = new CampaignHOO();
	  item.setCampaignID( this.getCampaignID() );
	  item.setStartTime( this.getStartTime() );
	  item.setEndTime( this.getEndTime() );
	  for ( short i = 1; i <= 7; ++i )
	  {
		  item.setDayOpen( i, this.getDayOpen( i ) );
		  item.setDayClose( i, this.getDayClose( i ) );
	  }
	  return item;
  }
  
 
  
  
  private Date getOffSetDay ( Date dayBoundary, TimeZone tz, boolean bOpenTime )
  {
 	 Calendar cal = Calendar.getInstance( tz);
	 cal.setTime( dayBoundary );
	 // Calendar numbers Sunday as 1 through Saturday as 7, matching the day indexes the slots use.
	 short iDay = (short)cal.get( Calendar.DAY_OF_WEEK );
	 if ( ! isActive( iDay ) )
	 {
		return null;
	 }

	 int iOffset = (int) ( bOpenTime ? getDayOpen( iDay ) : getDayClose( iDay ) );

	 // Splits the minute offset, e.g. 510 gives 08:30; a close of 1440 sets hour 24, which a
	 // lenient Calendar rolls to midnight of the next day.
	 cal.set( Calendar.HOUR_OF_DAY, iOffset / 60 );
	 cal.set( Calendar.MINUTE, iOffset % 60 );
	 cal.set( Calendar.SECOND, 0 );
	 cal.set( Calendar.MILLISECOND, 0 );
	 
	 return cal.getTime();
  }
	
  public Date getDayOpen( Date dayBoundary, TimeZone tz)
  {
	  return getOffSetDay( dayBoundary, tz, true );
  }

  public Date getDayClose( Date dayBoundary, TimeZone tz)
  {
	  return getOffSetDay( dayBoundary, tz, false);
  }

}
