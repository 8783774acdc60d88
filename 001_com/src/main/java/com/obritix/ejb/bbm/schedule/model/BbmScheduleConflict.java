package com.obritix.ejb.bbm.schedule.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.NumberFactory;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.TimeZone;

/**
 * Represents a single scheduling conflict, be it an overlap between:
 * <li>2 shifts being assigned
 * <li>a shift being assigned and an event unavailability
 * <li>more than one shift assigned to an employee in a single day
 * <p>
 * A scheduling conflict also specifies the types of resolutions available,
 * i.e. what is ACL allowed to remove to fix the problem. And it can optionally
 * produce a message with the conflict description.
 */
public class BbmScheduleConflict implements Externalizable {

  private static final long serialVersionUID = -6701427384694969765L;


  // conflict types
  /** Two shifts overlap. */
  public static final int CONFLICT_OVERLAP_SHIFT = 1;
  /** Shift overlaps an event unavailability of any type. */
  public static final int CONFLICT_OVERLAP_SHIFT_EVENT = 2;
  /** Shift overlaps a calendar event. */
  public static final int CONFLICT_SHIFT_OVERLAP_EVENT = 4;
  /** More than one shift assigned within one day for an employee. */
  public static final int CONFLICT_MULTIPLE_SHIFTS_ON_SINGLE_DAY = 8;
  /** Two events overlap. */
  public static final int CONFLICT_OVERLAP_EVENT = 16;

  /**
   * The recurring types have no dedicated comment; they are built by the template constructors
   * below and, like the others, are powers of two.
   */
  public static final int CONFLICT_RECURRING_OVERLAP_SHIFT = 32;
  public static final int CONFLICT_RECURRING_OVERLAP_EVENT = 64;
  public static final int CONFLICT_OVERLAP_RECURRING = 128;

  /**
   * An existing template overrides an existing CalendarEvent in some day in a
   * period that exists only 'virtually', i.e. hasn't been published yet.
   */
  public static final int CONFLICT_DUPLICATE_TEMPLATE_EXCEPTION = 256;

  /**
   * A recurring event instance with floating start/end time overlaps a shift or event
   * given for a period. Each floating instance may have a different start time. A conflict
   * is being issued when any of the generated instances overlaps the shift or other calendar event
   * time slot.
   */
  public static final int CONFLICT_OVERLAP_RECURRING_FLOATING = 512;
  
  /**
   * Decides which of the fields below are set; every switch in this class reads only the fields
   * its type's constructor filled.
   */
  private int m_conflictType;
  private ShiftAssignment m_shiftAssignment; // first shift of the conflict
  private ShiftAssignment m_shiftAssignment2; // second shift of the conflict
  private CalendarEventAssignment m_calendarEvent; // first event of the conflict
  /**
   * Several constructors put the single event here rather than in m_calendarEvent, so
   * getCalendarEvent and the message code read this slot for them.
   */
  private CalendarEventAssignment m_calendarEvent2; // second event of the conflict, or the event a shift/template overlaps
  private RecurringEventTemplateBase m_recEventTemplate; // the 1st template in an overlap pair
  private RecurringEventTemplateBase m_recEventTemplate2; // the 2nd template in an overlap pair
  private Date m_orgDayStart; // the org day of the conflict that needs to be resolved
  /**
   * Only set for CONFLICT_DUPLICATE_TEMPLATE_EXCEPTION.
   */
  private Collection<ID> m_workResourceIDs; // work resources of a duplicate template exception
  /**
   * Null or empty leaves the employee parameter of every message null.
   */
  private Collection<EmployeeName> m_employeeNames;

  private Date periodStartDate; // the start date of the period we issue a conflict for

  /**
   * Default Constructor required for externalizable objects.
   */
  public BbmScheduleConflict() {
  }

  /**
   * Constructs a conflict of shift-with-event-overlap type.
   * @param shiftAssignment shift object that overlaps.
   * @param calendarEvent event object that overlaps the shift.
   */
  public BbmScheduleConflict(ShiftAssignment shiftAssignment, CalendarEventAssignment calendarEvent) {
    // The event goes into the second event slot, which is where getLocalizedMessage and
    // getWorkResourceIDs read it for this type.
    this.m_conflictType = CONFLICT_SHIFT_OVERLAP_EVENT;
    this.m_shiftAssignment = shiftAssignment;
    this.m_calendarEvent2 = calendarEvent;
  }

  /**
   * Constructs a conflict of shift-with-event-overlap type.
   * @param shiftAssignment shift object that overlaps.
   */
  public BbmScheduleConflict(ShiftAssignment shiftAssignment) {
    this.m_conflictType = CONFLICT_OVERLAP_SHIFT_EVENT;
    this.m_shiftAssignment = shiftAssignment;
  }

  /**
   * Constructs a conflict of shift-with-shift-overlap type.
   * @param shiftAssignment first shift on conflict.
   * @param shiftAssignment2 2nd shift on conflict overlapping the first one.
   */
  public BbmScheduleConflict(ShiftAssignment shiftAssignment, ShiftAssignment shiftAssignment2) {
    this.m_conflictType = CONFLICT_OVERLAP_SHIFT;
    this.m_shiftAssignment = shiftAssignment;
    this.m_shiftAssignment2 = shiftAssignment2;
  }

  /**
   * Constructs a conflict of multiple-shifts-on-a-single-day type.
   * @param shiftAssignment first shift on that day.
   * @param shiftAssignment2 another shift on the same day.
   * @param orgDayStart start of the day in question.
   */
  public BbmScheduleConflict(ShiftAssignment shiftAssignment, ShiftAssignment shiftAssignment2, Date orgDayStart) {
    this.m_conflictType = CONFLICT_MULTIPLE_SHIFTS_ON_SINGLE_DAY;
    this.m_shiftAssignment = shiftAssignment;
    this.m_shiftAssignment2 = shiftAssignment2;
    this.m_orgDayStart = orgDayStart;
  }

  /**
   * Constructs a conflict of two calendar events overlap.
   * @param eventAssignment1 first event.
   * @param eventAssignment2 second event.
   */
  public BbmScheduleConflict(CalendarEventAssignment eventAssignment1, CalendarEventAssignment eventAssignment2) {
    this.m_conflictType = CONFLICT_OVERLAP_EVENT;
    this.m_calendarEvent = eventAssignment1;
    this.m_calendarEvent2 = eventAssignment2;
  }

  /**
   * Constructs a conflict of two template occurrences overlap.
   * @param template
   * @param template2
   */
  public BbmScheduleConflict(RecurringEventTemplateBase template, RecurringEventTemplateBase template2) {
    this.m_conflictType = CONFLICT_OVERLAP_RECURRING;
    this.m_recEventTemplate = template;
    this.m_recEventTemplate2 = template2;
  }

  /**
   * Constructs a conflict of recurring event instance with calendar calendarEventAssignment overlap.
   * @param template
   * @param calendarEventAssignment
   */
  public BbmScheduleConflict(RecurringEventTemplateBase template, CalendarEventAssignment calendarEventAssignment) {
    this.m_conflictType = CONFLICT_RECURRING_OVERLAP_EVENT;
    this.m_recEventTemplate = template;
    this.m_calendarEvent2 = calendarEventAssignment;
  }

  /**
   * Constructs a conflict of recurring event instance with shift overlap.
   * @param template
   * @param shift
   */
  public BbmScheduleConflict(RecurringEventTemplateBase template, ShiftAssignment shift) {
    this.m_conflictType = CONFLICT_RECURRING_OVERLAP_SHIFT;
    this.m_recEventTemplate = template;
    // The shift goes into the second shift slot, so getShiftAssignment returns it and the message
    // code reads m_shiftAssignment2 for this type.
    this.m_shiftAssignment2 = shift;
  }

  /**
   * Constructs a conflict of calendar event overlapping with a day exception from a template.
   * @param calendarEventAssignment
   * @param resourceIDs
   */
  public BbmScheduleConflict(CalendarEventAssignment calendarEventAssignment, Collection<ID> resourceIDs) {
    this.m_conflictType = CONFLICT_DUPLICATE_TEMPLATE_EXCEPTION;
    this.m_calendarEvent = calendarEventAssignment;
    this.m_workResourceIDs = resourceIDs;
  }
  
  /**
   * Constructs a conflict object to be issued when a floating template
   * generates instances that overlap in the given period.
   * @param template
   * @param periodStart
   */
  public BbmScheduleConflict(RecurringEventTemplateBase template, Date periodStart) {
    // Only the template and period start are set; getWorkResourceIDs therefore returns the
    // template's own IDs for this type.
    m_conflictType = CONFLICT_OVERLAP_RECURRING_FLOATING;
    m_recEventTemplate = template;
    periodStartDate = periodStart;
  }
  
  /**
   * Returns the type of this conflict.
   * @return one of the conflict types listed above. 
   */
  public int getConflictType() {
    return m_conflictType;
  }

  /**
   * Returns the resolutions available to the client to fix this conflict,
   * e.g. delete one of the shifts, one of the events, etc.
   * @return an int array with the possible resolutions to the conflict, or null
   * if there are none. The return array will contain at most 2 types.
   */
  public int[] getResolutions() {
    // Types not listed here, such as shift-shift overlaps and multiple shifts on one day, offer no
    // resolution and yield null rather than an empty array.
    switch(this.m_conflictType) {
    case CONFLICT_SHIFT_OVERLAP_EVENT:
      return new int[]
      { BbmScheduleConflictResolutions.RESOLUTION_REMOVE_CALENDAREVENT, BbmScheduleConflictResolutions.RESOLUTION_REMOVE_SHIFT };
    case CONFLICT_OVERLAP_EVENT:
      return new int[]
      { BbmScheduleConflictResolutions.RESOLUTION_REMOVE_CALENDAREVENT };
    case CONFLICT_RECURRING_OVERLAP_SHIFT:
      return new int[]
      { BbmScheduleConflictResolutions.RESOLUTION_REMOVE_RECURRINGINSTANCE, BbmScheduleConflictResolutions.RESOLUTION_REMOVE_SHIFT };
    case CONFLICT_RECURRING_OVERLAP_EVENT:
      return new int[]
      { BbmScheduleConflictResolutions.RESOLUTION_REMOVE_RECURRINGINSTANCE, BbmScheduleConflictResolutions.RESOLUTION_REMOVE_CALENDAREVENT };

    default:
      return null;
    }
  }

  /**
   * Returns an alternative, final message describing this conflict.
   * @param localizer used for translations.
   * @param timezone used to format date fields of the conflict.
   * @return the localized conflict description.
   */
  public String getLocalizedMessage(final Localizer localizer, final TimeZone timezone) {
    String msgID = null;
    Object[] params = null;
    Object empDispNames = null;

    // Names are resolved once up front because every message type passes them as parameter 0.
    if (m_employeeNames != null && !m_employeeNames.isEmpty()) empDispNames = EmployeeName.getEmployeeDisplayNames(m_employeeNames, localizer);

    // Each parameter order must match the placeholders of the bundle message with the same ID;
    // start times carry date and time, end times only time.
    switch(m_conflictType) {
    case CONFLICT_DUPLICATE_TEMPLATE_EXCEPTION:
      msgID = "SCHEDULE_CONFLICT_DUPLICATE_TEMPLATE_EXCEPTION";
      params = new Object[]
      {   empDispNames, localizer.formatDate(m_calendarEvent.getStartTime(), timezone, "MEDIUM_DATE_FORMAT") };
      break;
    case CONFLICT_OVERLAP_SHIFT:
      msgID = "SCHEDULE_CONFLICT_SHIFT_OVERLAP";
      params = new Object[]
      {	empDispNames,
        localizer.formatDate(m_shiftAssignment.getStartTime(), timezone, "MEDIUM_DATE_FORMAT", "TIME_FORMAT"),
        localizer.formatDate(m_shiftAssignment.getEndTime(), timezone, "TIME_FORMAT"),
        localizer.formatDate(m_shiftAssignment2.getStartTime(), timezone, "MEDIUM_DATE_FORMAT", "TIME_FORMAT"),
        localizer.formatDate(m_shiftAssignment2.getEndTime(), timezone, "TIME_FORMAT")
      };
      break;
    case CONFLICT_MULTIPLE_SHIFTS_ON_SINGLE_DAY:
      msgID = "SCHEDULE_CONFLICT_MULTIPLE_SHIFTS_ON_SINGLE_DAY";
      params = new Object[]
      {	empDispNames, localizer.formatDate(m_orgDayStart, timezone, "MEDIUM_DATE_FORMAT") };
      break;
    case CONFLICT_OVERLAP_EVENT:
      msgID = "SCHEDULE_CONFLICT_EVENT_OVERLAP";
      params = new Object[]
      {	empDispNames,
        getEventTypeString(m_calendarEvent.getEventType(), localizer), // 1st event name 
        localizer.formatDate(m_calendarEvent.getStartTime(), timezone, "MEDIUM_DATE_FORMAT", "TIME_FORMAT"),
        localizer.formatDate(m_calendarEvent.getEndTime(), timezone, "TIME_FORMAT"),
        getEventTypeString(m_calendarEvent2.getEventType(), localizer), // 2nd event name
        localizer.formatDate(m_calendarEvent2.getStartTime(), timezone, "MEDIUM_DATE_FORMAT", "TIME_FORMAT"),
        localizer.formatDate(m_calendarEvent2.getEndTime(), timezone, "TIME_FORMAT")
      };
      break;
    case CONFLICT_SHIFT_OVERLAP_EVENT:
      msgID = "SCHEDULE_CONFLICT_SHIFT_OVERLAP_EVENT";
      params = new Object[]
      {	empDispNames, localizer.formatDate(m_shiftAssignment.getStartTime(), timezone, "MEDIUM_DATE_FORMAT", "TIME_FORMAT"), localizer.formatDate(m_shiftAssignment.getEndTime(), timezone, "TIME_FORMAT"), // shift times
        getEventTypeString(m_calendarEvent2.getEventType(), localizer), // event name
        localizer.formatDate(m_calendarEvent2.getStartTime(), timezone, "MEDIUM_DATE_FORMAT", "TIME_FORMAT"), localizer.formatDate(m_calendarEvent2.getEndTime(), timezone, "TIME_FORMAT") // event times
      };
      break;
    case CONFLICT_OVERLAP_SHIFT_EVENT:
      msgID = "SCHEDULE_CONFLICT_SHIFT_EVENT_OVERLAP";
      params = new Object[]
      {	empDispNames, localizer.formatDate(m_shiftAssignment.getStartTime(), timezone, "MEDIUM_DATE_FORMAT", "TIME_FORMAT"), // start time
        localizer.formatDate(m_shiftAssignment.getEndTime(), timezone, "TIME_FORMAT") // end time
      };
      break;

    case CONFLICT_OVERLAP_RECURRING:
      msgID = "SCHEDULE_CONFLICT_RECURRING_OVERLAP";
      params = new Object[]
      {	empDispNames 
      };
      break;

    case CONFLICT_RECURRING_OVERLAP_EVENT: 
      msgID = "SCHEDULE_CONFLICT_RECURRING_OVERLAP_EVENT";
      params = new Object[]
      {	empDispNames, localizer.formatDate(m_calendarEvent2.getStartTime(), timezone, "MEDIUM_DATE_FORMAT", "TIME_FORMAT"), // start time
        localizer.formatDate(m_calendarEvent2.getEndTime(), timezone, "TIME_FORMAT") // end time
      };
      break;

    case CONFLICT_RECURRING_OVERLAP_SHIFT:
      msgID = "SCHEDULE_CONFLICT_RECURRING_OVERLAP_SHIFT";
      params = new Object[]
      { empDispNames,
        localizer.formatDate(m_shiftAssignment2.getStartTime(), timezone, "MEDIUM_DATE_FORMAT", "TIME_FORMAT"),
        localizer.formatDate(m_shiftAssignment2.getEndTime(), timezone, "TIME_FORMAT")
      };
      break;

    case CONFLICT_OVERLAP_RECURRING_FLOATING:
      msgID = "SCHEDULE_CONFLICT_RECURRING_FLOATING_OVERLAP";
      params = new Object[] { empDispNames, localizer.formatDate(periodStartDate, timezone, "MEDIUM_DATE_FORMAT", "TIME_FORMAT") };
      break;
    }
    // An unknown conflict type leaves msgID null and params null when reaching this call.
    return localizer.i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", msgID, params);
  }

  /**
   * Returns a collection of work resource IDs of both conflicting objects,
   * such that the returned collection stores the common IDs that indicate the
   * role(s) that produce this conflict. For shift conflicts the work resource IDs
   * of the first shift are returned.
   * 
   * @return a Collection of IDs.
   */
  public Collection<ID> getWorkResourceIDs() {
    Collection<ID> listIDs = new ArrayList<ID>();
    Collection<ID> workResourceIDs = null, workResourceIDs2 = null;

    switch(m_conflictType) {
    // For these types the shift's own IDs are returned directly, not an intersection, and the
    // caller receives that collection itself rather than a new list.
    case CONFLICT_MULTIPLE_SHIFTS_ON_SINGLE_DAY:
    case CONFLICT_OVERLAP_SHIFT:
    case CONFLICT_OVERLAP_SHIFT_EVENT:
    case CONFLICT_SHIFT_OVERLAP_EVENT:
      return m_shiftAssignment.getWorkResourceIDs();
    case CONFLICT_OVERLAP_EVENT:
      workResourceIDs = m_calendarEvent.getWorkResourceIDs();
      workResourceIDs2 = m_calendarEvent2.getWorkResourceIDs();
      break;
    case CONFLICT_OVERLAP_RECURRING:
      workResourceIDs = m_recEventTemplate.getWorkResourceIDs();
      workResourceIDs2 = m_recEventTemplate2.getWorkResourceIDs();
      break;
    case CONFLICT_RECURRING_OVERLAP_EVENT:
      workResourceIDs = m_recEventTemplate.getWorkResourceIDs();
      workResourceIDs2 = m_calendarEvent2.getWorkResourceIDs();
      break;
    case CONFLICT_RECURRING_OVERLAP_SHIFT:
      workResourceIDs = m_recEventTemplate.getWorkResourceIDs();
      workResourceIDs2 = m_shiftAssignment2.getWorkResourceIDs();
      break;
    case CONFLICT_DUPLICATE_TEMPLATE_EXCEPTION:
      workResourceIDs = m_calendarEvent.getWorkResourceIDs();
      workResourceIDs2 = m_workResourceIDs;
      break;
    // The template alone produces this conflict, so its IDs are intersected with themselves and
    // returned as a new list.
    case CONFLICT_OVERLAP_RECURRING_FLOATING:
      workResourceIDs = m_recEventTemplate.getWorkResourceIDs();
      workResourceIDs2 = workResourceIDs;
      break;
    }
    // Keeps only IDs present in both lists, in the order of the first list; if either side is null
    // the result is an empty, never null, list.
    if (workResourceIDs != null && workResourceIDs2 != null) {
      for (Iterator<ID> it = workResourceIDs.iterator(); it.hasNext();) {
        ID workResourceID = it.next();
        if (workResourceIDs2.contains(workResourceID)) listIDs.add(workResourceID);
      }
    }
    return listIDs;
  }

  /**
   * Sets the employee names of which the shift assignment refers to. This just gets
   * remembered so that when a resolution message is requested, the employee name
   * is included.
   * @param names a collection of EmployeeName instances
   */
  public void setEmployeeNames(Collection<EmployeeName> names) {
    m_employeeNames = names;
  }

  private String getEventTypeString(int eventType, Localizer localizer) {
    String name = null;
    // An event type without its own key falls back to a generic text that shows the numeric type.
    try {
      name = localizer.i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", "SCHEDULE_EVENT_TYPE_" + eventType);
    }
    catch(MissingResourceException mre) {
      name = localizer.i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", "SCHEDULE_UNKNOWN_EVENT_TYPE", NumberFactory.newInteger(eventType));
    }
    return name;
  }

  /**
   * Returns the violating shift assignment for this conflict, preferring the second one if set.
   * @return this is null if this conflict involves no shift.
   */
  public ShiftAssignment getShiftAssignment() {
    // Returns the second shift when set, which for recurring-overlap-shift conflicts is the only
    // shift.
    if (m_shiftAssignment2 != null) return m_shiftAssignment2;
    return m_shiftAssignment;
  }

  /**
   * Returns the violating calendar event for this conflict, preferring the second one if set.
   * @return this is null if this conflict involves no calendar event.
   */
  public CalendarEventAssignment getCalendarEvent() {
    if (m_calendarEvent2 != null) return m_calendarEvent2;
    return m_calendarEvent;
  }

  /**
   * Returns the 2nd appearance of a violating calendar event for this conflict.
   * @return the second calendar event, or null if not set
   */
  public CalendarEventAssignment getCalendarEvent2() {
    return this.m_calendarEvent2;
  }

  /**
   * Returns the 1st appearance of a violating calendar event for this conflict.
   * @return the first calendar event, or null if not set
   */
  public CalendarEventAssignment getCalendarEvent1() {
    return m_calendarEvent;
  }


  /**
   * Returns the violating recurring template for this conflict, preferring the second one if set.
   * @return this is null if this conflict involves no recurring template.
   */
  public RecurringEventTemplateBase getRecurringTemplate() {
    if (m_recEventTemplate2 != null) return m_recEventTemplate2;
    return m_recEventTemplate;
  }

  /**
   * Returns the first appearance of a violating object for this conflict.
   * @return the first shift, calendar event or recurring template of this
   * conflict, checked in that order, or null if none is set.
   */
  public Object getFirstObject() {
    // Checks shift, then event, then template; the first non-null wins, so a conflict holding both
    // a shift and an event reports the shift.
    if (m_shiftAssignment != null) return m_shiftAssignment;
    if (m_calendarEvent != null) return m_calendarEvent;
    if (m_recEventTemplate != null) return m_recEventTemplate;

    return null;
  }

  /**
   * Returns the second appearance of a violating object for this conflict.
   * @return the second shift, calendar event or recurring template of this
   * conflict, checked in that order, or null if none is set.
   */
  public Object getSecondObject() {
    if (m_shiftAssignment2 != null) return m_shiftAssignment2;
    if (m_calendarEvent2 != null) return m_calendarEvent2;
    if (m_recEventTemplate2 != null) return m_recEventTemplate2;

    return null;
  }

  /**
   * Returns the day of the problematic object of this conflict.
   * @return null if this conflict doesn't involve 2 shifts assigned to a single workresource in
   * one day. Otherwise it returns the starting dateTime of the day in question.
   */
  public Date getOrgDayStart() {
    return m_orgDayStart;
  }

  @SuppressWarnings("unchecked")
  @Override
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    // Reads must match writeExternal field for field and in the same order; adding a field means
    // changing both methods.
    m_conflictType = in.readInt();
    m_shiftAssignment = (ShiftAssignment)in.readObject();
    m_shiftAssignment2 = (ShiftAssignment)in.readObject();
    m_calendarEvent = (CalendarEventAssignment)in.readObject();
    m_calendarEvent2 = (CalendarEventAssignment)in.readObject();
    m_recEventTemplate = (RecurringEventTemplateBase)in.readObject();
    m_recEventTemplate2 = (RecurringEventTemplateBase)in.readObject();
    m_orgDayStart = (Date)in.readObject();
    m_employeeNames = (Collection<EmployeeName>)in.readObject();
    periodStartDate = (Date)in.readObject();
    m_workResourceIDs = (Collection<ID>)in.readObject();
  }

  @Override
  public void writeExternal(ObjectOutput out) throws IOException {
    out.writeInt(m_conflictType);
    out.writeObject(m_shiftAssignment);
    out.writeObject(m_shiftAssignment2);
    out.writeObject(m_calendarEvent);
    out.writeObject(m_calendarEvent2);
    out.writeObject(m_recEventTemplate);
    out.writeObject(m_recEventTemplate2);
    out.writeObject(m_orgDayStart);
    out.writeObject(m_employeeNames);
    out.writeObject(periodStartDate);
    out.writeObject(m_workResourceIDs);
  }
}
