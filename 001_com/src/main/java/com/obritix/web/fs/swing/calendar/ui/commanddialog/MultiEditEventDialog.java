/*
 * A dialog for editing several selected calendar events at once. setupEnvVariables compares the
 * selected events: where they all agree, it stores one shared start date, start time, end date,
 * end time or activity. Where they differ, the field shows the MULTI_VALUE marker, and the arrow
 * buttons add up relative day or minute offsets instead. The inner form model writes user changes
 * into the dialog's fields and redraws the labels through resetValues. On OK,
 * getMultiEditDialogReturn uses getNewStartTime and getNewEndTime to work out each event's new
 * times, checks them, and packs one return object per event into a MultiEditDialogReturn.
 */
package com.obritix.web.fs.swing.calendar.ui.commanddialog;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.activity.model.EventUtils;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.web.core.swing.form.CheckBox;
import com.obritix.web.core.swing.form.EditorField;
import com.obritix.web.core.swing.form.FormGroup;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormUtils;
import com.obritix.web.core.swing.form.OptionList;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.core.swing.form.combo.IntegerComboItem;
import com.obritix.web.core.swing.util.DateValidator;
import com.obritix.web.core.swing.util.ImageFactory;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandDialogReturn;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commandfactory.MultiEditDialogReturn;
import com.obritix.web.fs.swing.calendar.ui.combomodel.ActivityComboItem;

import java.awt.Component;
import java.awt.Dimension;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MultiEditEventDialog extends CommandDialog
{
 FormGroup m_formGroup;
 FormGroup m_formGroupActivity;
 MutlEditEventFormModel m_formModel;
 private IntegerComboItem m_timeOptionList_1min[] = null;

 CommandDialogReturn m_dialogReturn;
 private CommandFactorySupport m_context = null;
   /**
    * -1 until initComponentsForPage sets it; it stays -1 when the selection mixes event types, and
    * then no activity combo is shown.
    */
   private int m_eventType = -1 ;  
   private boolean m_sameStartDate = true ;
   private boolean m_sameStartTime = true ;
   private boolean m_sameEndDate = true ;
   private boolean m_sameEndTime = true;
   private boolean m_sameActivity = true ;
 EditorField m_fieldStartDate;
 EditorField m_fieldStartTime;
 EditorField m_fieldEndDate;
 EditorField m_fieldEndTime;
 EditorField m_fieldStartDateOffset;
 EditorField m_fieldStartTimeOffset;
 EditorField m_fieldEndDateOffset;
 EditorField m_fieldEndTimeOffset;
 /**
  * A null date or a start or end time of -1 means the selected events differ in that value. In
  * that case each event keeps its own value, moved by the matching m_offset* amount.
  */
 Date m_startDate;
 Date m_endDate;
 int m_startTime=-1;
 int m_endTime=-1;
 /**
  * Offsets count the arrow-button clicks: days for the date offsets, minutes for the time offsets
  * (15 per click when a shift is selected, otherwise 1).
  */
 int m_offsetStartDate=0;
 int m_offsetStartTime=0;
 int m_offsetEndDate=0;
 int m_offsetEndTime=0;
 /**
  * Null means each event keeps its own activity; otherwise every event is given this activity.
  */
 ID m_activityID=null;
 /**
  * Scratch calendars in the current time zone. They are shared by isSameDate, getNewStartTime,
  * getNewEndTime and addDay, and each of those calls sets the time again before reading it.
  */
 Calendar calendar1;
 Calendar calendar2;
 /**
  * True when any selected event is a shift assignment. This switches the time lists and the arrow
  * steps to 15-minute units.
  */
 boolean m_isShiftInSelection = false;
   



/**
 * @param support
 */
public MultiEditEventDialog(CommandFactorySupport support)
{
	  super(support.getFormManager(),support.getCalendarCache());

    // The calendars use the cache's time zone, so day and hour-of-day values match what the
    // calendar view shows.
    calendar1 = Calendar.getInstance(m_cache.getCurrentTimeZone());
    calendar2 = Calendar.getInstance(m_cache.getCurrentTimeZone());
    m_context=support;
	  initializeDialog();
	  setStartupSize(new Dimension(350, 275));
}


@Override
public CommandDialogReturn showDialog() {
  // The page is built lazily if it does not exist yet.
  if( !m_hasBeenInitialized )
    initializeDialog();
  
  boolean hasPrivilege = true;
  List<Event> events = m_context.getEventSelectionManager().getSelectedEvents();
  Iterator<Event> i = events.iterator();
  // The loop visits every event, so a single unauthorized activity anywhere in the selection makes
  // the whole dialog read-only.
  while(i.hasNext()) {
    if(!m_cache.isActivityAuthorized(i.next().getActivityID())) {
      hasPrivilege = false;
    }
  }  
  
  // If don't have previlege to edit, disable the "OK" button.
  if(!hasPrivilege) {
    // Toolbar component 1 is the OK button. Disabling it still lets the dialog open, so the values
    // can be viewed.
    m_page.getToolbar().getComponent(1).setEnabled(false);     
    m_page.setTitle(m_page.getTitleLabel().getText() + " (" + 
      m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_READONLY") + ")");
    setStartupSize(new Dimension(350, 240));
  }  
  
    
  setVisible (true);
  return m_dialogReturn;
}

@Override
protected void doOKButton()
{
  try {
    // When a check fails, getMultiEditDialogReturn shows a message and returns null without
    // throwing. The dialog then still closes and the caller receives null. Only an exception keeps
    // the dialog open for more editing.
    m_dialogReturn = getMultiEditDialogReturn();

  } catch( Exception e ) {
    return; // Just return without close dialog and let the user continue to work.
  }
	setVisible( false );
}

/**
 * Works out new times for every selected event and rejects the whole edit at the first event that
 * fails a check. Selected events that are neither CalendarEventAssignment instances nor shift or
 * shift-event assignments add no entry to the result.
 */
private MultiEditDialogReturn getMultiEditDialogReturn() throws ParseException {
  MultiEditDialogReturn dialogReturn = new MultiEditDialogReturn();
  List<Event> events = m_context.getEventSelectionManager().getSelectedEvents();
  List<CommandDialogReturn> returns = new ArrayList<CommandDialogReturn>(events.size());
  List<ShiftEventAssignment> pendingShiftEvents = new ArrayList<ShiftEventAssignment>();
  List<Integer> pendingDurations = new ArrayList<Integer>();
  Event event = null;
  Date start = null;
  Date end = null;

  Iterator<Event> i = events.iterator();
  while(i.hasNext()) {
    event = i.next();
    start = getNewStartTime(event);
    end = getNewEndTime(event);

    // moveAmount is the shift of the start in milliseconds. durationInMinutes truncates, so a span
    // of 90.5 minutes gives 90.
    long moveAmount = start.getTime() - event.getStartTime().getTime();
    int durationInMinutes = (int)((end.getTime() - start.getTime())/(60 * 1000));

    // Equal start and end times are rejected as well as a reversed order.
    if (start.before(end) == false) {
      m_formManager.showMessage(m_formManager.getLocalizer().i18n(m_fsBundle,"FS_VALIDATION_EVENT_START_END"),"",1,40,20);
      return null;
    }
    
    if(event instanceof CalendarEventAssignment) {
      
      // Hours come from integer division, so a 24h59m span gives 24 and passes, while 25h gives 25
      // and is refused. Only the plain calendar-event type has this limit; other
      // CalendarEventAssignment types skip it.
      if (event.getEventType() == Event.EVENT_TYPE_CALENDAR_EVENT_ASSIGNMENT && 
          (int) ((end.getTime() - start.getTime()) / 3600000L) > 24) {
        m_formManager.showMessage(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENT_MAX_LENGTH_24HOUR"), "", 1, 40, 20);
        return null;
      }
      
      // A CalendarEventDialog is set up for edit only to get its edit return for the event. The
      // start, duration and, if one was chosen, the activity are then overwritten with the
      // multi-edit values.
      CalendarEventDialog dialog = new CalendarEventDialog(m_formManager, m_cache, event.getEventType());
      dialog.setupForEdit(m_cache, (CalendarEventAssignment) event, m_cache.isClassInstance((CalendarEventAssignment) event));
      CalendarEventDialogReturn calendarDialogReturn = dialog.getEditCalendarEventReturn();
      calendarDialogReturn.setStartDate(start);
      calendarDialogReturn.setDurationInMinutes(durationInMinutes);
      if(m_activityID!=null)
    	  calendarDialogReturn.setActivityID(m_activityID);
      returns.add(calendarDialogReturn);

    } else if(event.getEventType() == Event.EVENT_TYPE_SHIFT_ASSIGNMENT) {
      // Shifts may last up to 36 whole hours, counted the same truncating way as the 24-hour limit
      // above.
      if ((int) ((end.getTime() - start.getTime()) / 3600000L) > 36) {
        m_formManager.showMessage(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENT_MAX_LENGTH_36HOUR"), "", 1, 40, 20);
        return null;
      }
      
      ShiftAssignment shift = (ShiftAssignment) event;
      ShiftOTEDialogReturn oteBefore = null;
      // An overtime extension is carried over only when it has a positive length and either an
      // extension ID or an activity ID. Its gap is the total length of the matching overtime-gap
      // children (type 1 before the shift, type 2 after it).
      if((shift.getOTExtensionBeforeID()!=null || shift.getOTExtensionBeforeActivityID()!=null) && shift.getExtensionBefore()>0) {
        oteBefore = new ShiftOTEDialogReturn(shift.getOTExtensionBeforeID(), shift.getOTExtensionBeforeActivityID(),
                  shift.getExtensionBefore(), getOTEGap(shift, 1));
      }
      
      ShiftOTEDialogReturn oteAfter = null;
      if((shift.getOTExtensionAfterID()!=null || shift.getOTExtensionAfterActivityID()!=null) && shift.getExtensionAfter()>0) {
        oteAfter = new ShiftOTEDialogReturn(shift.getOTExtensionAfterID(), shift.getOTExtensionAfterActivityID(),
                  shift.getExtensionAfter(), getOTEGap(shift, 2));
      }
      
      EditShiftDialogReturn shiftDialogReturn = new EditShiftDialogReturn(false,shift, moveAmount, durationInMinutes,
          shift.getShiftID(), m_activityID == null ? event.getActivityID() : m_activityID,
          shift.getDescription(), oteBefore, oteAfter, EventUtils.isOTShift(shift));
      returns.add(shiftDialogReturn);     
    } else if(event.getEventType() == Event.EVENT_TYPE_SHIFT_EVENT_ASSIGNMENT) {
      ShiftEventAssignment shiftEvent = (ShiftEventAssignment)event;
      ShiftAssignment shift = shiftEvent.getParent();
      // A shift event must stay inside its parent shift's current start and end, unless that
      // parent shift is also selected and may be moving with it.
      if (!isShiftInSelection(shift.getID()) && (start.before(shift.getStartTime()) || end.after(shift.getEndTime()))) {
        m_formManager.showMessage(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_SHIFT_EVENT_START_END"), "", 1, 40, 20);
        return null;
      }
      
      // The new durations are kept back and not written at once, so an early return for a later
      // event leaves every event's duration as it was.
      pendingShiftEvents.add((ShiftEventAssignment) event);
      pendingDurations.add(durationInMinutes);
      EditShiftEventDialogReturn m_dialogReturn = new EditShiftEventDialogReturn(false, 
          (ShiftEventAssignment) event, moveAmount, durationInMinutes, 
          m_activityID == null ? event.getActivityID() : m_activityID, ((ShiftEventAssignment)event).getPaid());
      returns.add(m_dialogReturn);
    }
  }
  
  // This point is reached only after every event has passed its checks, so the new durations are
  // now written into the shift event objects themselves.
  for (int ix = 0; ix < pendingShiftEvents.size(); ix++) {
    pendingShiftEvents.get(ix).setDuration(pendingDurations.get(ix));
  }
  dialogReturn.setEventDialogReturns(returns);
  
  return dialogReturn;
}

/**
 * Adds up the durations of the shift's overtime-gap children whose gap type equals type. Returns 0
 * when there are none.
 */
private int getOTEGap(final ShiftAssignment shift, final int type) {
  int gap = 0;
  Iterator<ShiftEventAssignment> itSEAs = shift.getChildren().iterator();
  while(itSEAs.hasNext()) {
    ShiftEventAssignment nextSEA = itSEAs.next();
    if (nextSEA.getActivityID().equals(Activity.ACTIVITY_SHIFT_OVERTIME_GAP) && 
        nextSEA.getOverTimeGapType() == type) {
      gap += nextSEA.getDuration();
    }
  }

  return gap;
}

/**
 * Compares the ID against every selected event, so the result is true only when the parent shift
 * itself is part of the selection.
 */
private boolean isShiftInSelection(final ID shiftID) {
  List<Event> events = m_context.getEventSelectionManager().getSelectedEvents();  
  Event event = null;
  
  Iterator<Event> i = events.iterator();
  while(i.hasNext()) {
    event = i.next();
    if (event.getID().equals(shiftID)) {
      return true;
    }
  }
  
  return false;
}

/**
 * Mixed times: the event's own minute of the day plus the offset. For example, 09:30 is 570, and
 * with offset +15 it becomes 585, which is 09:45. Mixed dates: the event's own date plus
 * m_offsetStartDate days. A shared date already includes the day clicks, because setObject moves
 * m_startDate with addDay.
 */
private Date getNewStartTime(Event event)
{
  int newEventStartTime = m_startTime;
  Date newEventStart = event.getStartTime();
  if(m_startTime == -1)
  {
    calendar1.setTime(event.getStartTime());
    newEventStartTime = calendar1.get(Calendar.HOUR_OF_DAY)*60 + calendar1.get(Calendar.MINUTE);
    newEventStartTime = newEventStartTime+m_offsetStartTime;
  }
  if (m_startDate == null)
  {
    newEventStart = com.obritix.web.fs.swing.calendar.event.EventUtils.getDateTime(event.getStartTime(), newEventStartTime, this, m_formManager, m_cache);
    if(m_offsetStartDate !=0)
    {
      calendar1.setTime(newEventStart);
      calendar1.add(calendar1.DAY_OF_MONTH, m_offsetStartDate);
      newEventStart = calendar1.getTime();
    }
  }
  else
  {
    newEventStart = com.obritix.web.fs.swing.calendar.event.EventUtils.getDateTime(m_startDate, newEventStartTime, this, m_formManager, m_cache);
  }
  return newEventStart;
}

/**
 * Mirrors getNewStartTime for the end, using the m_endDate, m_endTime and end-offset fields.
 */
private Date getNewEndTime(Event event)
{
  int newEventEndTime = m_endTime;
  Date newEventEnd = event.getEndTime();
  if(m_endTime == -1)
  {
    calendar1.setTime(event.getEndTime());
    newEventEndTime = calendar1.get(Calendar.HOUR_OF_DAY)*60 + calendar1.get(Calendar.MINUTE);
    newEventEndTime = newEventEndTime+m_offsetEndTime;
  }
  if (m_endDate == null)
  {
    newEventEnd = com.obritix.web.fs.swing.calendar.event.EventUtils.getDateTime(event.getEndTime(), newEventEndTime, this, m_formManager, m_cache);
    if(m_offsetEndDate !=0)
    {
      calendar1.setTime(newEventEnd);
      calendar1.add(calendar1.DAY_OF_MONTH, m_offsetEndDate);
      newEventEnd = calendar1.getTime();
    }
  }
  else
  {
    newEventEnd = com.obritix.web.fs.swing.calendar.event.EventUtils.getDateTime(m_endDate, newEventEndTime, this, m_formManager, m_cache);
  }
  return newEventEnd;
}

/**
 * Template method to create the base page component. This method can be
 * overridden to modify the dialog layout, for example not using tabs.
 * 
 * @param formGroupModel
 * @return the page component
 */
@Override
protected PageComponent createPageComponent (final FormGroupModel formGroupModel)
{
  return createPageComponent(formGroupModel, true, true);
}

/**
 * Template method to get components to add to a page.
 * 
 * @return array of components to add to the page.
 */
@Override
protected Component [] getComponentsForPage ()
{
  // The activity group is left out when the selection mixes event types, because no single list of
  // activities fits all of them.
  if(isShowActivityCombo()) {
    return new Component [] { m_formGroup, m_formGroupActivity }; 
  } else {
    return new Component [] { m_formGroup }; 
  }
}

protected void setupActivityComboBox()
  {
    HashMap<ID, Activity> hashActivities = new HashMap<ID, Activity>();

    // Picks the activity list that belongs to the selected event type. For any other type the map
    // stays empty, and the combo ends up with no entries, or with only the placeholder.
    switch (m_eventType)
    {
      case Event.EVENT_TYPE_CALENDAR_EVENT_ASSIGNMENT:
        hashActivities = m_cache.getCalendarEventAttributes();
        break;

      case Event.EVENT_TYPE_SHIFT_ASSIGNMENT:
        hashActivities = m_cache.getShiftAttributes();
        break;

      case Event.EVENT_TYPE_SHIFT_EVENT_ASSIGNMENT:
        hashActivities = m_cache.getShiftEventAttributes();
        break;
   
      case Event.EVENT_TYPE_TIME_OFF:
        hashActivities = m_cache.getTimeOffAttributes();
        break;
        
      case Event.EVENT_TYPE_UNAVAILABILITY:
        hashActivities = m_cache.getUnavailabilityAttributes();
        break;
    }

 
    int numAttributes = hashActivities.values().size();
    // When the events have different activities, one extra slot at the front holds the MULTI_VALUE
    // placeholder. For example, 5 activities give an array of 6 with the placeholder at index 0.
    m_arrayActivities = new ActivityComboItem[m_sameActivity ? numAttributes : numAttributes +1];
    int nextIndex = 0;
    if(!m_sameActivity)
    {
      multiValueActivity.setName(MULTI_VALUE);
      m_arrayActivities[nextIndex ++] = new ActivityComboItem(multiValueActivity);
    }
    List activities = new ArrayList(hashActivities.values());
    // Sorts the real activities by name, after any placeholder.
    Collections.sort(activities, new Comparator() {
      public int compare(Object arg1, Object arg2) {
        Activity activity1 = (Activity) arg1;
        Activity activity2 = (Activity) arg2;
        return activity1.getName().compareTo(activity2.getName());
      }
    });
    for(Iterator itActivities = activities.iterator(); itActivities.hasNext();) 
    {
      Activity nextActivity = (Activity) itActivities.next();
      m_arrayActivities[nextIndex ++] = new ActivityComboItem(nextActivity);
    }
    
    // The first entry is selected when nothing is selected yet or the current activity is not in
    // this type's list. With mixed activities, that first entry is the placeholder.
    if((m_currentActivityComboItem == null || !hashActivities.values().contains(m_currentActivityComboItem.getActivity())) 
    	 && m_arrayActivities.length > 0) 
    {
      m_currentActivityComboItem = m_arrayActivities[0];
    }

    if(m_formGroupActivity != null) {
      m_formGroupActivity.resetOptionList(FIELD_ACTIVITY, m_arrayActivities);  
    }
  }

	/**
	 * Requires a non-empty selection, because the first element is read without a check. Returns
	 * the shared event type, or -1 at the first mismatch.
	 */
	private int getMultiEditEventType() {
  List<Event> events = m_context.getEventSelectionManager().getSelectedEvents();
    Event firstEvent = events.iterator().next();
    int firstEventType = firstEvent.getEventType();

    Iterator<Event> i = events.iterator();
      // If any of event is different event type from other, return -1 indicate this.
      while(i.hasNext()) {
       if(firstEventType != i.next().getEventType())
        return -1;
      }

    return firstEventType;
  }

private boolean isShowActivityCombo() 
{
  // Only allow edit activity when the selected events are the same type  
  return m_eventType != -1;
}
/**
 * Requires a non-empty selection. Each "same" flag starts true and can only turn false, so after
 * the loop it is true only if every event matches the first one.
 */
private void setupEnvVariables(){
  	List<Event> events = m_context.getEventSelectionManager().getSelectedEvents();
  	Event firstEvent = events.iterator().next();
  	Event event = null;
  	ID activityID =  firstEvent.getActivityID();
  	Date firstEventStartTime = firstEvent.getStartTime();
  	Date firstEventEndTime = firstEvent.getEndTime();
  	Iterator<Event> i = events.iterator();
    while(i.hasNext()) {
      event = i.next();
      
      if (event.getEventType() == Event.EVENT_TYPE_SHIFT_ASSIGNMENT) {
        m_isShiftInSelection = true;
      }
      
      // Dates are compared by calendar day in the current time zone. Times below use exact Date
      // equality, so a shared start time also requires a shared start day.
      if (m_sameStartDate && !isSameDate(firstEventStartTime, event.getStartTime())) 
        m_sameStartDate = false; 
      
      if (m_sameEndDate && !isSameDate(firstEventEndTime, event.getEndTime())) 
        m_sameEndDate = false; 
      
      if (m_sameStartTime && !firstEventStartTime.equals(event.getStartTime())) 
    	m_sameStartTime = false; 
      
      if (m_sameEndTime && !firstEventEndTime.equals(event.getEndTime()))
        m_sameEndTime = false;
      
      if(!activityID.equals(event.getActivityID()))
    	  m_sameActivity = false;
    }
      
    Calendar tempCal = Calendar.getInstance(m_cache.getCurrentTimeZone());
    
    if(m_sameStartDate)
    	 m_startDate = firstEventStartTime;
    
    // The shared time is stored as minutes from midnight. For example, 14:45 becomes 885.
    if(m_sameStartTime) {
      tempCal.setTime(firstEventStartTime);
      m_startTime = tempCal.get(tempCal.HOUR_OF_DAY)*60 + tempCal.get(tempCal.MINUTE);
    }
    
    
    if(m_sameEndDate)
    	m_endDate = firstEventEndTime;
    
    if(m_sameEndTime) {
      tempCal.setTime(firstEventEndTime);
      m_endTime = tempCal.get(tempCal.HOUR_OF_DAY)*60 + tempCal.get(tempCal.MINUTE);
    }
    
    if(m_sameActivity)
    	m_activityID = firstEvent.getActivityID();
  }

/**
 * Compares only year, month and day in the current time zone, so 00:10 and 23:50 on the same day
 * count as equal.
 */
private boolean isSameDate(Date one, Date two) {
  calendar1.setTime(one);
  calendar2.setTime(two);

  return (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
      calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) &&
      calendar1.get(Calendar.DATE) == calendar2.get(Calendar.DATE));
}


@Override
protected void initComponentsForPage (final FormGroupModel fieldModel)
{
  m_page.setTitle(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_EDITMULTIEVENTS_TITLE"));
    // Must run before the time list is built, because m_isShiftInSelection picks 15-minute or
    // 1-minute steps.
    setupEnvVariables();
    IntegerComboItem tempList[] = FormUtils.getTimeOptions(0,1440,m_isShiftInSelection ? 15:1,m_formManager.getLocalizer()); 

    // Index 0 holds the -1 MULTI_VALUE entry, which moves every real time one slot later.
    // findTimeOptionComboItem depends on this layout.
    m_timeOptionList_1min = new IntegerComboItem[tempList.length+1];
    m_timeOptionList_1min[0] = new IntegerComboItem(-1,MULTI_VALUE);
    for(int ix=0; ix<tempList.length; ix++) {
      m_timeOptionList_1min[ix+1] = tempList[ix];
    }
    
    // The event type must be known before the activity combo is filled and before the code decides
    // whether the activity group is created.
    m_eventType = getMultiEditEventType();
    if(isShowActivityCombo()) {    
      setupActivityComboBox();
    }
    
    m_formGroup = new FormGroup(m_formManager,fieldModel,0,4,false);
    // A single validator is shared by the start and end date pickers.
    DateValidator startAndEndValidator = new DateValidator(m_formManager, m_cache.getViewingStartDate(),null,null,true);
    m_fieldStartDate = m_formGroup.addDatePicker(FIELD_STARTDATE_VARIABLE,m_formManager.getLocalizer().i18n(m_fsBundle,"FS_EVENT_STARTDATE"),startAndEndValidator,null);
    m_formGroup.addButton(FIELD_STARTDATE_DOWN,ImageFactory.getIcon("uif/images/buttons/leftButton.gif"),
                          null,0,0,0,0);
    m_formGroup.addButton(FIELD_STARTDATE_UP,ImageFactory.getIcon("uif/images/buttons/rightButton.gif"),
                          null,0,0,0,0);
    
    m_fieldStartTime = m_formGroup.addOptionList(FIELD_STARTTIME_VARIABLE,m_formManager.getLocalizer().i18n(m_fsBundle,"FS_EVENT_STARTTIME"),
                          null, m_timeOptionList_1min, null);
    m_formGroup.addButton(FIELD_STARTTIME_DOWN,ImageFactory.getIcon("uif/images/buttons/leftButton.gif"),
                          null,0,0,0,0);
    m_formGroup.addButton(FIELD_STARTTIME_UP,ImageFactory.getIcon("uif/images/buttons/rightButton.gif"),
                          null,0,0,0,0);
    
    
    m_fieldEndDate = m_formGroup.addDatePicker(FIELD_ENDDATE_VARIABLE,m_fsBundle.getString("FS_EVENT_ENDDATE"),startAndEndValidator,null);
    m_formGroup.addButton(FIELD_ENDDATE_DOWN,ImageFactory.getIcon("uif/images/buttons/leftButton.gif"),
                          null,0,0,0,0);
    m_formGroup.addButton(FIELD_ENDDATE_UP,ImageFactory.getIcon("uif/images/buttons/rightButton.gif"),
                          null,0,0,0,0);
    m_fieldEndTime = m_formGroup.addOptionList(FIELD_ENDTIME_VARIABLE,m_fsBundle.getString("FS_EVENT_ENDTIME"),
                          null, m_timeOptionList_1min, null);
    m_formGroup.addButton(FIELD_ENDTIME_DOWN,ImageFactory.getIcon("uif/images/buttons/leftButton.gif"),
                          null,0,0,0,0);
    m_formGroup.addButton(FIELD_ENDTIME_UP,ImageFactory.getIcon("uif/images/buttons/rightButton.gif"),
                          null,0,0,0,0);
    
      if(isShowActivityCombo()) {
      m_formGroupActivity = new FormGroup(m_formManager,fieldModel,0,2,false);
      m_formGroupActivity.addOptionList(FIELD_ACTIVITY,
        m_fsBundle.getString("FS_EVENT_ACTIVITY"), null, m_arrayActivities, null);
    }
    // Fills the placeholder labels with any current offsets once all the fields exist.
    resetValues();
}

/**
 * -1 maps to the placeholder in slot 0. Any other minute value maps to index minutes / step + 1.
 * For example, 570 with a 15-minute step gives 38 + 1 = 39. With integer division, 577 gives the
 * same index.
 */
protected IntegerComboItem findTimeOptionComboItem(IntegerComboItem[] items, int compareValue) {
  if(compareValue == -1) { // In case of MULTI_VALUE
    return items[0];
  }
  compareValue /= m_isShiftInSelection ? 15:1;
  
  if(compareValue == 0) { // When compareValue = 0, it actually means 0 : 00.
    return items[1]; // So it will return items[1].
  }
  return items[compareValue + 1];
}

protected Activity findActivityByID(ID activityID){
 	return m_cache.getActivity(activityID);
}

protected static final String FIELD_STARTDATE_VARIABLE = "start date variable";
protected static final String FIELD_STARTDATE_UP = "start date up";
protected static final String FIELD_STARTDATE_DOWN = "start date down";
protected static final String FIELD_STARTTIME_VARIABLE = "start time variable";
protected static final String FIELD_STARTTIME_UP = "start time up";
protected static final String FIELD_STARTTIME_DOWN = "start time down";
protected static final String FIELD_ENDDATE_VARIABLE = "end date variable";
protected static final String FIELD_ENDDATE_UP = "end date up";
protected static final String FIELD_ENDDATE_DOWN = "end date down";
protected static final String FIELD_ENDTIME_VARIABLE = "end time variable";
protected static final String FIELD_ENDTIME_UP = "end time up";
protected static final String FIELD_ENDTIME_DOWN = "end time down";
protected static final String FIELD_ACTIVITY = "activity";
protected ActivityComboItem[] m_arrayActivities = new ActivityComboItem[0];
protected ActivityComboItem m_currentActivityComboItem;
/**
 * Marker text shown in any field whose value differs among the selected events.
 */
private static final String MULTI_VALUE = "******";
  Activity multiValueActivity = new Activity();

@Override
protected void resetValues()
{
    m_formGroup.resetValues();
    if(m_formGroupActivity != null) {
      m_formGroupActivity.resetValues();
    }
    if(m_startDate == null)
    	((CheckBox)m_fieldStartDate).setText(MULTI_VALUE+(m_offsetStartDate == 0 ? "" :(((m_offsetStartDate>0) ? (" + ") : (" - ")))+Math.abs(m_offsetStartDate)+"d"));
    if(m_startTime == -1){
      // The same array object is passed to both the start and end time lists. Slot 0 is written
      // for the start first and then again for the end.
      m_timeOptionList_1min[0] = new IntegerComboItem(-1,MULTI_VALUE+(m_offsetStartTime == 0 ? "" : (((m_offsetStartTime>0) ? (" + ") : (" - ")))+Math.abs(m_offsetStartTime)+"m"));
      ((OptionList)m_fieldStartTime).setListValues(m_timeOptionList_1min);
    }
    if(m_endDate == null)
    	((CheckBox)m_fieldEndDate).setText(MULTI_VALUE+(m_offsetEndDate == 0 ? "" :(((m_offsetEndDate>0) ? (" + ") : (" - ")) +Math.abs(m_offsetEndDate)+"d")));
    if(m_endTime == -1){
      m_timeOptionList_1min[0] = new IntegerComboItem(-1,MULTI_VALUE+(m_offsetEndTime == 0 ? "" : (((m_offsetEndTime>0) ? (" + ") : (" - ")) +Math.abs(m_offsetEndTime)+"m")));
      ((OptionList)m_fieldEndTime).setListValues(m_timeOptionList_1min);
    }
  }
 
	/**
	 * Does nothing. The title is set in initComponentsForPage and extended in showDialog.
	 */
	@Override
	protected void setTitle(PageComponent page){
	}


  /**
   * Template method to create the form group model.
   * 
   * @return form group model to use with form group.
   */
  @Override
protected FormGroupModel createFormGroupModel()
  {
    m_formModel = new MutlEditEventFormModel();
    return m_formModel;
  }

  /**
   *  To handle user's click on  button.
   */
  class MutlEditEventFormModel extends FormGroupModel
  {
    public MutlEditEventFormModel()
    {          
    }
    public void resetField(String name) 
      {
        fireModelChanged(name);
      }

	/**
	 * Uses the shared calendar1, so the result follows the current time zone's day boundaries.
	 */
	private Date addDay(Date date, int numDay)
	{
	  calendar1.setTime(date);
	  calendar1.add(Calendar.DAY_OF_MONTH, numDay);

	  return calendar1.getTime();
	}
	/**
	 * An arrow click always changes the offset, and it also moves a shared absolute date or time
	 * when one is set. Time arrows step by 15 minutes when a shift is selected, otherwise by 1.
	 * Every call ends with resetValues and returns true.
	 */
	@Override
	public boolean setObject(String name, Object value)
	{
	  if (FIELD_STARTDATE_VARIABLE.equals(name))
      	m_startDate = (Date) value;
	  else if(FIELD_STARTDATE_UP.equals(name))
	  {
		m_offsetStartDate++;
        if(m_startDate != null)
			m_startDate = addDay(m_startDate, 1);
	  }
	  else if(FIELD_STARTDATE_DOWN.equals(name))
	  {
        m_offsetStartDate--;
        if(m_startDate != null)
			m_startDate = addDay(m_startDate, -1);
      }
      else if(FIELD_STARTTIME_VARIABLE.equals(name))
      	m_startTime = ((IntegerComboItem)value).getIntValue();
      else if(FIELD_STARTTIME_UP.equals(name))
      { 
        m_offsetStartTime = m_offsetStartTime + (m_isShiftInSelection ? 15:1);
        // A value of -1 marks mixed times, which are moved only through the offset. Only a
        // positive shared time is changed here.
        if(m_startTime > 0) {
          m_startTime += (m_isShiftInSelection ? 15:1);
        } 
      }
      else if(FIELD_STARTTIME_DOWN.equals(name))
      {
        m_offsetStartTime = m_offsetStartTime - (m_isShiftInSelection ? 15:1);
        if(m_startTime > 0) {
          m_startTime -= (m_isShiftInSelection ? 15:1);
        }
      }
      else if(FIELD_ACTIVITY.equals(name))
      {
         // An item with no activity leaves m_activityID null, so each event keeps its own
         // activity.
         if (((ActivityComboItem) value).getActivity() != null)
      		m_activityID = ((ActivityComboItem) value).getActivity().getID();
          else
              m_activityID = null;
      }
      else if (FIELD_ENDDATE_VARIABLE.equals(name))
      	m_endDate = (Date) value;
      else if(FIELD_ENDDATE_UP.equals(name))
      {
        m_offsetEndDate++;
        if(m_endDate != null)
          m_endDate = addDay(m_endDate, 1);
      }
      else if(FIELD_ENDDATE_DOWN.equals(name))
  	 {
        m_offsetEndDate--;
        if(m_endDate != null)
          m_endDate = addDay(m_endDate, -1);
      }
      else if(FIELD_ENDTIME_VARIABLE.equals(name))
      	m_endTime = ((IntegerComboItem)value).getIntValue();
      else if(FIELD_ENDTIME_UP.equals(name))
      { 
        m_offsetEndTime = m_offsetEndTime + (m_isShiftInSelection ? 15:1);
        if(m_endTime > 0) {
          m_endTime += (m_isShiftInSelection ? 15:1);
        }
      }
      else if(FIELD_ENDTIME_DOWN.equals(name))
      {
        m_offsetEndTime = m_offsetEndTime - (m_isShiftInSelection ? 15:1);
        if(m_endTime > 0) {
          m_endTime -= (m_isShiftInSelection ? 15:1);
        }
      }

	  // Redraws the placeholder labels so the new offsets show at once.
	  resetValues();
	  
      return true;
	}

    @Override
    public Object getObject(String name)
    {
      // The time fields return combo items and not raw minutes. A null activity ID is shown
      // through the placeholder activity.
      if (FIELD_STARTDATE_VARIABLE.equals(name))
      	return m_startDate;
      else if (FIELD_STARTTIME_VARIABLE.equals(name))
      	return findTimeOptionComboItem(m_timeOptionList_1min, m_startTime);
      else if (FIELD_ENDDATE_VARIABLE.equals(name))
      	return m_endDate;
      else if (FIELD_ENDTIME_VARIABLE.equals(name))
      	return findTimeOptionComboItem(m_timeOptionList_1min, m_endTime);
      else if (FIELD_ACTIVITY.equals(name))
      {
      	if(m_activityID == null)
      	  return new ActivityComboItem(multiValueActivity); 
    		else
    	  return new ActivityComboItem(findActivityByID(m_activityID));
      }
      else
      	return null;
    }
  }
  

}
