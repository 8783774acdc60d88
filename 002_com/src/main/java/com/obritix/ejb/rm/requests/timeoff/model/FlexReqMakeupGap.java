/*
 * Represents one extra makeup gap that belongs to a flex request makeup, stored in
 * FlexReqMakeupGapFieldInfo slots with the parent makeup ID as its link. Besides plain accessors,
 * getMakeupTimeRange derives the makeup window from the logged start plus the gap and duration
 * minutes. compareTo sorts gaps by logged start time, which is the order
 * FlexRequestMakeup.getFlexReqMakeupGaps returns them in.
 */
package com.obritix.ejb.rm.requests.timeoff.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class FlexReqMakeupGap extends ValueObjectBase implements Comparable<FlexReqMakeupGap>
{
  private static final long serialVersionUID = 1L;
  private static FieldInfo m_fieldInfo = new FlexReqMakeupGapFieldInfo();

  protected FieldInfo getFieldInfo()
  {
    return m_fieldInfo;
  }

  public ID getID()
  {
    return getFieldValueID(FlexReqMakeupGapFieldInfo.FLEXREQMAKEUPGAP_I_ID);
  }

  /** Set the ID for this object */
  public void setID(ID id)
  {
    setFieldValue(FlexReqMakeupGapFieldInfo.FLEXREQMAKEUPGAP_I_ID, id);
  }

  /** Gets the Flex Request Makeup that this gap relates to */
  public ID getFlexRequestMakeupID()
  {
    return getFieldValueID(FlexReqMakeupGapFieldInfo.FLEXREQMAKEUPGAP_I_FLEXREQUESTMAKEUPID);
  }
  /** Sets the Flex Request Makeup that this gap relates to*/
  public void setFlexRequestMakeupID(ID val)
  {
    setFieldValue(FlexReqMakeupGapFieldInfo.FLEXREQMAKEUPGAP_I_FLEXREQUESTMAKEUPID, val);
  }

  public Date getExtGapStartTime()
  {
	  return getFieldValueDate(FlexReqMakeupGapFieldInfo.FLEXREQMAKEUPGAP_D_EXTGAPSTARTTIME);
  }

  public void setExtGapStartTime(Date val)
  {
	  setFieldValue(FlexReqMakeupGapFieldInfo.FLEXREQMAKEUPGAP_D_EXTGAPSTARTTIME, val);
  }

  public Date getExtGapEndTime()
  {
	  return getFieldValueDate(FlexReqMakeupGapFieldInfo.FLEXREQMAKEUPGAP_D_EXTGAPENDTIME);
  }

  public void setExtGapEndTime(Date val)
  {
	  setFieldValue(FlexReqMakeupGapFieldInfo.FLEXREQMAKEUPGAP_D_EXTGAPENDTIME, val);
  }

  public ID getExtGapActivityID()
  {
	  return getFieldValueID(FlexReqMakeupGapFieldInfo.FLEXREQMAKEUPGAP_I_EXTGAPACTIVITYID);
  }

  public void setExtGapActivityID(ID val) {
    setFieldValue(FlexReqMakeupGapFieldInfo.FLEXREQMAKEUPGAP_I_EXTGAPACTIVITYID, val);
  }

  public int getExtGapGap()
  {
	  return getFieldValueInt(FlexReqMakeupGapFieldInfo.FLEXREQMAKEUPGAP_N_EXTGAPGAP);
  }

  public void setExtGapGap(int val)
  {
	  setFieldValue(FlexReqMakeupGapFieldInfo.FLEXREQMAKEUPGAP_N_EXTGAPGAP, val);
  }

  public int getExtGapDuration()
  {
	  return getFieldValueInt(FlexReqMakeupGapFieldInfo.FLEXREQMAKEUPGAP_N_EXTGAPDURATION);
  }

  public void setExtGapDuration(int val)
  {
	  setFieldValue(FlexReqMakeupGapFieldInfo.FLEXREQMAKEUPGAP_N_EXTGAPDURATION, val);
  }
  
  public TimeRange getMakeupTimeRange()
  {
	    // A GMT calendar keeps the minute arithmetic free of daylight-saving shifts. Only the
	    // logged start, gap and duration are used, not the logged end time. For example, a start
	    // of 08:00 with a gap of 15 and a duration of 30 yields 08:15 to 08:45.
	    Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
	    cal.setTime(getExtGapStartTime());
	    cal.add(Calendar.MINUTE, getExtGapGap()); // add gap to beginning of time
	    Date makeupGapStart = cal.getTime();
	    cal.add(Calendar.MINUTE, getExtGapDuration()); // add duration to end of gap date
	    return new TimeRange(makeupGapStart, cal.getTime()); // construct
	    // date range
  }

  /** Comparison for sorting */
  public int compareTo(FlexReqMakeupGap obj)
  {
    FlexReqMakeupGap flexReqMakeupGap = obj;

    // When the argument is null or has a null start, this gap ranks equal if its own start is also
    // null and after it otherwise, so gaps without a start sort first.
    if (flexReqMakeupGap == null || flexReqMakeupGap.getExtGapStartTime() == null) {
      if (getExtGapStartTime() == null)
        return 0;
      else
        return 1;
    }
    else {
      // This branch is reached only when the other start is non-null, so a null own start returns
      // -1.
      if (getExtGapStartTime() == null) {
        if (flexReqMakeupGap == null || flexReqMakeupGap.getExtGapStartTime() != null)
          return -1;
        else
          return 0;
      }
      else {
        // Both starts are set here. The long millisecond difference is reduced to its sign, so a
        // 09:00 gap compared with a 10:00 one gives -1.
        long diff = getExtGapStartTime().getTime() - flexReqMakeupGap.getExtGapStartTime().getTime();

        if (diff == 0)
          return 0;
        else if (diff < 0)
          return -1;
        else
          return 1;
      }
    }
  }

}
