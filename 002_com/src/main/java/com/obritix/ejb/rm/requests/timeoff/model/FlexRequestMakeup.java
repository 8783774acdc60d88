package com.obritix.ejb.rm.requests.timeoff.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectNode;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationCache;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Handles makeup related information for time off requests.
 * Extends ValueObjectNode to hold its flex gap child nodes.
 */

public class FlexRequestMakeup extends ValueObjectNode implements Comparable<FlexRequestMakeup>, Validatable
{
  private static final long serialVersionUID = 1L;
  private static FieldInfo  m_fieldInfo  = new FlexRequestMakeupFieldInfo();

  @Override
protected FieldInfo getFieldInfo()
  {
    return m_fieldInfo;
  }

  @Override
public ID getID()
  {
    return getFieldValueID(FlexRequestMakeupFieldInfo.FLEXREQUESTMAKEUP_I_ID);
  }

  /** Set the ID for this object */
  @Override
public void setID(ID id)
  {
    setFieldValue(FlexRequestMakeupFieldInfo.FLEXREQUESTMAKEUP_I_ID, id);
  }

  /** Gets the Time Off Request that this Flex request relates to */
  public ID getTORequestID()
  {
    return getFieldValueID(FlexRequestMakeupFieldInfo.FLEXREQUESTMAKEUP_I_TIMEOFFREQUESTID);
  }

  /** Sets the Time Off Request that this Flex request relates to */
  public void setTORequestID(ID toRequestID)
  {
    setFieldValue(FlexRequestMakeupFieldInfo.FLEXREQUESTMAKEUP_I_TIMEOFFREQUESTID, toRequestID);
  }
  
  public ID getSPID()
  {
    return getFieldValueID(FlexRequestMakeupFieldInfo.FLEXREQUESTMAKEUP_I_SPID);
  }

  public void setSPID(ID val)
  {
    setFieldValue(FlexRequestMakeupFieldInfo.FLEXREQUESTMAKEUP_I_SPID, val);
  }

  /** Start Time of this flex request makeup */
  public Date getStartTime()
  {
    return getFieldValueDate(FlexRequestMakeupFieldInfo.FLEXREQUESTMAKEUP_D_STARTTIME);
  }

  public void setStartTime(Date val)
  {
    setFieldValue(FlexRequestMakeupFieldInfo.FLEXREQUESTMAKEUP_D_STARTTIME, val);
  }

  /** End Time of this flex request makeup */
  public Date getEndTime()
  {
    return getFieldValueDate(FlexRequestMakeupFieldInfo.FLEXREQUESTMAKEUP_D_ENDTIME);
  }

  public void setEndTime(Date val)
  {
    setFieldValue(FlexRequestMakeupFieldInfo.FLEXREQUESTMAKEUP_D_ENDTIME, val);
  }

  /** ActivityID for extra time before shift */
  public ID getExtBeforeActivityID()
  {
    return getFieldValueID(FlexRequestMakeupFieldInfo.FLEXREQUESTMAKEUP_I_EXTBEFOREACTIVITYID);
  }

  public void setExtBeforeActivityID(ID val) {
    setFieldValue(FlexRequestMakeupFieldInfo.FLEXREQUESTMAKEUP_I_EXTBEFOREACTIVITYID, val);
  }

  /** Gap for extra time before shift */
  public int getExtBeforeGap()
  {
    return getFieldValueInt(FlexRequestMakeupFieldInfo.FLEXREQUESTMAKEUP_N_EXTBEFOREGAP);
  }

  public void setExtBeforeGap(int val)
  {
    setFieldValue(FlexRequestMakeupFieldInfo.FLEXREQUESTMAKEUP_N_EXTBEFOREGAP, val);
  }

  /** Duration for extra time before shift */
  public int getExtBeforeDuration()
  {
    return getFieldValueInt(FlexRequestMakeupFieldInfo.FLEXREQUESTMAKEUP_N_EXTBEFOREDURATION);
  }

  public void setExtBeforeDuration(int val)
  {
    setFieldValue(FlexRequestMakeupFieldInfo.FLEXREQUESTMAKEUP_N_EXTBEFOREDURATION, val);
  }

  /** ActivityID for extra time after shift */
  public ID getExtAfterActivityID()
  {
    return getFieldValueID(FlexRequestMakeupFieldInfo.FLEXREQUESTMAKEUP_I_EXTAFTERACTIVITYID);
  }

  public void setExtAfterActivityID(ID val)
  {
    setFieldValue(FlexRequestMakeupFieldInfo.FLEXREQUESTMAKEUP_I_EXTAFTERACTIVITYID, val);
  }

  /** Gap for extra time After shift */
  public void setExtAfterGap(int val)
  {
    setFieldValue(FlexRequestMakeupFieldInfo.FLEXREQUESTMAKEUP_N_EXTAFTERGAP, val);
  }

  public int getExtAfterGap()
  {
    return getFieldValueInt(FlexRequestMakeupFieldInfo.FLEXREQUESTMAKEUP_N_EXTAFTERGAP);
  }

  /** Duration for extra time After shift */
  public void setExtAfterDuration(int val)
  {
    setFieldValue(FlexRequestMakeupFieldInfo.FLEXREQUESTMAKEUP_N_EXTAFTERDURATION, val);
  }

  public int getExtAfterDuration()
  {
    return getFieldValueInt(FlexRequestMakeupFieldInfo.FLEXREQUESTMAKEUP_N_EXTAFTERDURATION);
  }

  /** Start Time of the shift assignment that this flex makeup is created for */
  public Date getShiftStartTime()
  {
    return getFieldValueDate(FlexRequestMakeupFieldInfo.FLEXREQUESTMAKEUP_D_SHIFTSTARTTIME);
  }

  public void setShiftStartTime(Date val)
  {
    setFieldValue(FlexRequestMakeupFieldInfo.FLEXREQUESTMAKEUP_D_SHIFTSTARTTIME, val);
  }

  /** End Time of the shift assignment that this flex makeup is created for */
  public Date getShiftEndTime()
  {
    return getFieldValueDate(FlexRequestMakeupFieldInfo.FLEXREQUESTMAKEUP_D_SHIFTENDTIME);
  }

  public void setShiftEndTime(Date val)
  {
    setFieldValue(FlexRequestMakeupFieldInfo.FLEXREQUESTMAKEUP_D_SHIFTENDTIME, val);
  }

  /** The shift assignment ID that this flex makeup is created for */
  public ID getShiftAssignmentID()
  {
    return getFieldValueID(FlexRequestMakeupFieldInfo.FLEXREQUESTMAKEUP_I_SHIFTASSIGNMENTID);
  }

  public void setShiftAssignmentID(ID val)
  {
    setFieldValue(FlexRequestMakeupFieldInfo.FLEXREQUESTMAKEUP_I_SHIFTASSIGNMENTID, val);
  }

  /** Get the Collection of all the Flex Gap associated with this flex request */
  public Collection<FlexReqMakeupGap> getFlexReqMakeupGaps()
  {
    // The list is a sorted copy ordered by gap start time, so changing it does not change the
    // stored children.
    List<FlexReqMakeupGap> flexReqMakeupGaps = new ArrayList<FlexReqMakeupGap>(getChildObjects(FlexRequestMakeupFieldInfo.FLEX_GAP_CHILD_TYPE));
    Collections.sort(flexReqMakeupGaps);
    return flexReqMakeupGaps;
  }

  /** Set the Collection of Flex Gap Records */
  public void setFlexReqMakeupGaps(Collection<FlexReqMakeupGap> gaps)
  {
    // Existing gaps are removed before the new ones are added, so the collection replaces every
    // gap. The argument must not be null; an empty collection leaves no gaps.
    deleteAllChildren(FlexRequestMakeupFieldInfo.FLEX_GAP_CHILD_TYPE);

    for (FlexReqMakeupGap gap : gaps) {
      createChildObject(FlexRequestMakeupFieldInfo.FLEX_GAP_CHILD_TYPE, gap);
    }
  }

  /** Add a single Flex Gap */
  public void addFlexReqMakeupGap(FlexReqMakeupGap gap)
  {
    // Child type 0 is the same value as FLEX_GAP_CHILD_TYPE.
    createChildObject(0, gap);
  }

  public void updateFlexReqMakeupGap(FlexReqMakeupGap gap)
  {
    updateChildObject(FlexRequestMakeupFieldInfo.FLEX_GAP_CHILD_TYPE, gap);
  }

  public void deleteFlexReqMakeupGap(FlexReqMakeupGap gap)
  {
    deleteChildObject(FlexRequestMakeupFieldInfo.FLEX_GAP_CHILD_TYPE, gap);
  }

  /****************************************************
   ** Validation-related methods
   ***************************************************/

  private Collection<ValidationResult> m_validationResults = null;

  @Override
public Collection<ValidationResult> getValidationResults(boolean entireBranch)
  {
    // The list is created on first use and is not serialized separately. The entireBranch flag has
    // no effect, because this node keeps only its own results.
    if (m_validationResults == null)
      m_validationResults = new ArrayList<ValidationResult>();

    return m_validationResults;
  }

  @Override
public void addValidationResult(ValidationResult pValidationResult)
  {
    getValidationResults(true).add(pValidationResult);
  }

  @Override
public void clearValidationResults(boolean entireBranch)
  {
    if (m_validationResults != null)
      m_validationResults.clear();
  }

  /**
   * Callers must not rely on a validation cache from this class; every call throws.
   */
  @Override
public ValidationCache getValidationCache()
  {
    // NO caching for now
    throw new UnsupportedOperationException();
  }

  // The time range of this flex request makeup.
  @Override
public Collection<TimeRange> getValidationTimeRanges()
  {
    // The range is built from the makeup start and end times, not from the shift times.
    return Collections.singleton(new TimeRange(getStartTime(), getEndTime()));
  }

  /** @return the time range for the before extra, if any */
  public TimeRange getExtBeforeTimeRange()
  {
    // The before extra exists only when its activity ID is set. The gap and duration are counted
    // backward from the shift start in the default time zone. For example, shift start 08:00, gap
    // 10 and duration 30 give 07:20 to 07:50.
    if (getExtBeforeActivityID() != null) {
      Calendar cal = Calendar.getInstance();
      cal.setTime(getShiftStartTime());
      cal.add(Calendar.MINUTE, -getExtBeforeGap());
      Date extBeforeEnd = cal.getTime();
      cal.add(Calendar.MINUTE, -getExtBeforeDuration());
      Date extBeforeStart = cal.getTime();
      return new TimeRange(extBeforeStart, extBeforeEnd);
    }
    return null;
  }

  /** @return the time range for the After extra, if any */
  public TimeRange getExtAfterTimeRange()
  {
    // The after extra exists only when its activity ID is set. For example, shift end 17:00, gap
    // 10 and duration 30 give 17:10 to 17:40.
    if (getExtAfterActivityID() != null) {
      Calendar cal = Calendar.getInstance();
      cal.setTime(getShiftEndTime());
      cal.add(Calendar.MINUTE, getExtAfterGap());
      Date extAfterStart = cal.getTime();
      cal.add(Calendar.MINUTE, getExtAfterDuration());
      Date extAfterEnd = cal.getTime();
      return new TimeRange(extAfterStart, extAfterEnd);
    }
    return null;
  }

  /** Comparison for sorting */
  public int compareTo(FlexRequestMakeup obj)
  {
    FlexRequestMakeup flexRequestMakeup = obj;

    // A null argument or a null start time on the argument sorts before this makeup; two null
    // starts compare as equal.
    if (flexRequestMakeup == null || flexRequestMakeup.getStartTime() == null)
      if (getStartTime() == null)
        return 0;
      else
        return 1;
    else if (getStartTime() == null)
      if (flexRequestMakeup == null || flexRequestMakeup.getStartTime() != null)
        return -1;
      else
        return 0;
    else {
      // Only start times are compared, so makeups that begin at the same time compare as equal.
      long diff = getStartTime().getTime() - flexRequestMakeup.getStartTime().getTime();
      if (diff == 0)
        return 0;
      else if (diff < 0)
        return -1;
      else
        return 1;
    }
  }

}
