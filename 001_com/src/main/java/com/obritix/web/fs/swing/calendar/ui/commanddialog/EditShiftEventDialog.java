/*
 * Edits an existing shift event assignment or creates a new one inside a parent shift assignment,
 * then hands the result back as a CommandDialogReturn. Each setup overload picks a mode, loads the
 * working values, rebuilds the activity and shift-event option lists and resets the form. The
 * inner form model is the only path between widgets and the dialog's fields. Changing start time,
 * duration, activity, shift event or paid updates the dependent lists and the end time, and falls
 * back to the empty shift-event entry once values stop matching that event. Times are kept in
 * minutes: parent start and end as minute of day, and the event start as an offset from the parent
 * start.
 */
package com.obritix.web.fs.swing.calendar.ui.commanddialog;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.obritix.web.core.swing.form.FormGroup;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.FormUtils;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.core.swing.form.combo.IntegerComboItem;
import com.obritix.web.fs.swing.calendar.TempUtils;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandDialogReturn;
import com.obritix.web.fs.swing.calendar.ui.combomodel.ActivityComboItem;
import com.obritix.web.fs.swing.calendar.ui.combomodel.ShiftEventComboItem;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public final class EditShiftEventDialog extends CommandDialog
  implements ActionListener
{
  /**
   * Set only by the edit-mode setup; it is the assignment handed back in the edit return.
   */
  private ShiftEventAssignment m_theSEA;
  /**
   * The parent shift; its start time is the base to which every minute offset in this dialog is
   * added.
   */
  private ShiftAssignment m_parentSA;

  private EditShiftFormModel m_formModel;
  private FormGroup m_formGroup;

  /**
   * Step, in minutes, of the start time and duration options; getObject also divides the start
   * offset by it to find the selected start entry.
   */
  private static final int MINIMUM_EVENT_INTERVAL = 1;

  /**
   * Mode values tested by doOKButton and doCancelButton to choose which kind of return to build.
   */
  private static final int MODE_EDIT   = -1;
  private static final int MODE_CREATE = -2;

  private int m_currentMode = MODE_EDIT;

  /**
   * Field keys shared by the form group and EditShiftFormModel; resetShiftEventCombo fires the
   * literal "shiftevent", which must stay equal to FIELD_SHIFTEVENT.
   */
  private static final String FIELD_STARTDATE   = "start date";
  private static final String FIELD_STARTTIME   = "start time";
  private static final String FIELD_ENDDATE     = "end date";
  private static final String FIELD_ENDTIME     = "end time";
  private static final String FIELD_DURATION    = "duration";
  private static final String FIELD_ACTIVITY    = "activity";
  private static final String FIELD_SHIFTEVENT  = "shiftevent";
  private static final String FIELD_PAID        = "paid";


  /**
   * These start as empty arrays so the option lists can be created before setupActivitiesList
   * fills them.
   */
  private ActivityComboItem[]   m_arrayActivities
    = new ActivityComboItem[0];
  private ShiftEventComboItem[] m_arrayShiftEvents
    = new ShiftEventComboItem[0];

  private CommandDialogReturn m_dialogReturn;

  /**
   * Activities by ID from the cache; in create mode, entries whose IDs the toolbar filter rejects
   * are removed from this map.
   */
  private HashMap<ID, Activity> m_shiftEventAttributeMap;

  private ID m_currentActivityID;

  /**
   * The selected shift-event entry; index 0 of m_arrayShiftEvents wraps null and means no shift
   * event.
   */
  private ShiftEventComboItem m_currentShiftEventCombo;

  /**
   * m_parentStartTime is the parent's start as minute of day in the cache time zone;
   * m_parentEndTime adds the parent duration, so it can pass 1440: a 22:00 start (1320) with 480
   * minutes gives 1800.
   */
  private int m_parentStartTime;
  private int m_parentEndTime;

  /**
   * getObject indexes this array by the start offset, so entry i must stand for offset i times
   * MINIMUM_EVENT_INTERVAL.
   */
  private IntegerComboItem[] m_startTimeCombo;

  /**
   * Values from setup; the original start and activity are used for the move amount and as a
   * fallback activity.
   */
  private Date m_origStartDate;
  private int  m_origDuration;
  private ID   m_origActivityID;
  private ID   m_origShiftEventID;
  /**
   * True when the original shift event no longer matches the assignment's values, so the empty
   * entry is selected instead.
   */
  private boolean m_isShiftEventOverwritten = false;

  private boolean m_paid;

  /**
   * Set while populateStartTimeCombo rebuilds the list so the change it fires does not overwrite
   * m_currentStartTime.
   */
  private boolean m_initializingStartTime;

  /**
   * Suffix appended to the edit title; empty unless setupDataForEdit marks the assignment
   * read-only.
   */
  private String warningMessage = "";


  public EditShiftEventDialog(FormManager parentFormManager,
    CalendarViewCache cache)
  {

    super(parentFormManager, cache);
    // Loads the attribute map before initializeDialog, which builds the form from the dialog's
    // fields.
    m_shiftEventAttributeMap = m_cache.getShiftEventAttributes();
    initializeDialog();

  }

  @Override
  protected PageComponent createPageComponent(FormGroupModel formGroupModel)
  {
    return createPageComponent(formGroupModel, true, true);
  }

  @Override
  protected void setTitle(PageComponent page)
  {
    // do nothing
  }

  protected void resetValues()
  {
    // Re-reads every field from the form model.
    m_formGroup.resetValues();
  }

  protected void initComponentsForPage(FormGroupModel fieldModel)
  {

    m_formGroup = new FormGroup(m_formManager, fieldModel, 0, 2, false);

    m_formGroup.addTimeOptionList(FIELD_STARTTIME,
      m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENT_STARTTIME"),
        /* y */ 0, /* cols */ 1, /* wt */ 1, true, null);

    m_formGroup.addMutableLabel(FIELD_ENDTIME,
      m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENT_ENDTIME"),
      /* tooltip */ null, /* mori */ null);

    m_formGroup.addDurationOptionList(FIELD_DURATION,
      m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENT_DURATION"),
        /* y */ 0, /* cols */ 1, /* wt */ 1, null);

    m_formGroup.addOptionList(FIELD_ACTIVITY,
      m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENT_ACTIVITY"),
      /* tooltip */ null, m_arrayActivities, null);

    m_formGroup.addCheckBox(FIELD_PAID,
      m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENT_PAID"),
      /* labelCssClass */ "", /* tooltip */ null, null);

    if(m_arrayShiftEvents != null)
    {
      m_formGroup.addOptionList(FIELD_SHIFTEVENT,
        m_formManager.getLocalizer().i18n(m_fsBundle, "FS_CAL_TOOLBAR_EVENTCOMBO_SHIFTEVENT"),
        /* tooltip */ null, m_arrayShiftEvents, null);
    }

  }

  protected Component [] getComponentsForPage()
  {
    return new Component[] {m_formGroup};
  }

  protected FormGroupModel createFormGroupModel()
  {
    m_formModel = new EditShiftFormModel();
    return m_formModel;
  }

  /**
   * Order matters: setupDataForEdit computes warningMessage before the title is built, and
   * resetValues runs last so the widgets show the loaded values.
   */
  public void setup(ShiftEventAssignment theSEA, CalendarViewCache cache)
  {
    m_currentMode = MODE_EDIT;
    m_theSEA = theSEA;
    m_parentSA = theSEA.getParent();
    m_cache = cache;
    setupDataForEdit(theSEA);
    m_page.setTitle(m_formManager.getLocalizer().
      i18n(m_fsBundle, "FS_EVENTDLG_EDITSHIFTEVENTASSIGNMENT_TITLE") + warningMessage);
    resetValues();
    pack();

  }

  /**
   * Create mode: the caller supplies the activity, proposed start and duration in minutes.
   */
  public void setup(
    ShiftAssignment parentSA,
    ID              activityID,
    Date            startDate,
    int             duration,
    CalendarViewCache  cache)
  {
    m_page.setTitle(m_formManager.getLocalizer().
      i18n(m_fsBundle, "FS_EVENTDLG_CREATESHIFTEVENTASSIGNMENT_TITLE"));

    m_currentMode = MODE_CREATE;
    m_parentSA = parentSA;
    m_cache = cache;
    setupDataForCreate(parentSA, activityID, startDate, duration);
    resetValues();
    pack();

  }

  /**
   * Adds start offset plus duration to the parent start with Calendar, so the end reflects the
   * time zone's local clock; a 08:00 parent start, offset 90 and duration 30 give 10:00.
   */
  protected boolean updateEndDate()
  {

    Calendar calendar                    = Calendar.getInstance(
      m_cache.getCurrentTimeZone());
    calendar.setTime(m_parentSA.getStartTime());
    calendar.add(Calendar.MINUTE, m_currentStartTime + m_currentDuration);
    Date newEndDate = calendar.getTime();

    m_currentEndDate = TempUtils.getUserDateStringFromGMTDate(newEndDate,
        m_formatDateString, m_cache.getCurrentTimeZone());
    m_currentEndTime = TempUtils.getUserDateStringFromGMTDate(newEndDate,
        m_formatTimeString, m_cache.getCurrentTimeZone());
    m_formGroup.modelChanged(FIELD_ENDDATE, m_formModel);
    m_formGroup.modelChanged(FIELD_ENDTIME, m_formModel);

    return true;
  }

  private void setupDataForEdit(ShiftEventAssignment theSEA)
  {

    //if the shiftevent activity IDs is not found in the Shift the activiy will be set to Read Only.
    m_shiftEventAttributeMap = m_cache.getShiftEventAttributes();

    warningMessage = "";
    // Re-enabled first because the same dialog is reused across setups and a previous edit may
    // have disabled it.
    m_page.getToolbar().getComponent(1).setEnabled(true);

    // The assignment is read-only when there is no attribute map, its activity is missing from the
    // map or the user is not authorized for it; the second toolbar component is then disabled and
    // the title gets a suffix.
    if (m_shiftEventAttributeMap == null ||
      m_shiftEventAttributeMap.isEmpty() ||
      !m_shiftEventAttributeMap.keySet().contains(theSEA.getActivityID()) ||
      !m_cache.isActivityAuthorized(theSEA.getActivityID()))
    {
       warningMessage = " (" + m_formManager.getLocalizer().
         i18n(m_fsBundle, "FS_EVENTDLG_READONLY") + ")";
      m_page.getToolbar().getComponent(1).setEnabled(false);
    }

    setupEditShiftAssignmentData ( theSEA );
    // Must be set before setupActivitiesList, which uses it to locate the selected shift-event
    // entry.
    m_origShiftEventID = theSEA.getShiftEventID();

    setupActivitiesList();
  }

  private void setupDataForCreate(ShiftAssignment parentSA, ID activityID,
    Date startDate, int duration)
  {
    m_shiftEventAttributeMap = m_cache.getShiftEventAttributes();
    // Asks the toolbar which activity IDs pass its queue and scope filters.
    Collection<ID> filterdIDs = m_cache.getCalendarAppletPanel().getToolbar().filterActivityBasedOnQueueSelectionAndActivityScope(m_shiftEventAttributeMap);

    m_page.getToolbar().getComponent(1).setEnabled(true);

    //filter the activities list on Add Shift Event
    m_shiftEventAttributeMap.keySet().retainAll(filterdIDs);
    setupCreateShiftAssignmentData ( parentSA, activityID, startDate, duration );
    setupActivitiesList();
  }

  /**
   * Builds the activity option list and the shift-event option list and chooses the selected shift
   * event.
   */
  private void setupActivitiesList()
  {

    //if currentActivityID is inactive or deleted,then to show it in the activity
    //dropdown it should be added to list

    Activity chosenActivity = m_shiftEventAttributeMap.get(
        m_currentActivityID);
    // A current activity missing from the map is fetched from the cache and appended so the
    // dropdown can still show it.
    boolean bCurrentActivityNotInList = ( (m_currentActivityID != null) &&
                                         (chosenActivity == null));

    ArrayList<Activity> filteredActivities = new ArrayList<Activity> ();

    // Keeps non-deleted authorized activities plus the current activity even when it is deleted or
    // unauthorized; null map values are skipped.
    for (Iterator<Activity> itActivities = m_shiftEventAttributeMap.values().
      iterator();
      itActivities.hasNext(); )
    {
      Activity nextActivity = itActivities.next();
      if (nextActivity == null)
      {
        continue;
      }
      if (!nextActivity.isDeleted() &&
        m_cache.isActivityAuthorized(nextActivity.getID()))
      {
        // This person is authorized to work in this activity.
        filteredActivities.add(nextActivity);
        continue;
      }
      if (nextActivity.getID().equals(m_currentActivityID))
      {
        // This person is not currently authorized to work in this
        // activity but is already assigned to it.
        filteredActivities.add(nextActivity);
        continue;
      }
    }

    if (bCurrentActivityNotInList)
    {
      chosenActivity = m_cache.getActivity(m_currentActivityID);
      filteredActivities.add(chosenActivity);
    }

    Collections.sort(filteredActivities, new ActivityNameComparer());

    m_arrayActivities = new ActivityComboItem[filteredActivities.size()];

    int nextIndex = 0;

    for (Activity activity : filteredActivities)
    {
      m_arrayActivities[nextIndex++] = new ActivityComboItem(activity);
    }

    // The form group is null until the components exist; resetOptionList may push a selection back
    // through the model, so the current ID is saved and restored around it.
    if (m_formGroup != null)
    {
      ID currentActivityID = m_currentActivityID;
      m_formGroup.resetOptionList(FIELD_ACTIVITY, m_arrayActivities);
      m_currentActivityID = currentActivityID;
      m_formModel.resetField(FIELD_ACTIVITY);
    }

    Collection<ShiftEvent> shiftEvents = m_cache.getShiftEvents();
    nextIndex = 0;
    // Two passes over the same collection: the first counts authorized events so the array can
    // hold them plus the empty entry.
    int shiftEventIndex = 0, shiftEventAuthCount = 0;

    for (ShiftEvent shiftEvent : shiftEvents)
    {
      if (
        m_cache.getUserAuthorizationUtil().isActivityAuthorized(
        shiftEvent.getActivityID()))
      {
        shiftEventAuthCount++;
      }
    }

    m_arrayShiftEvents = new ShiftEventComboItem[shiftEventAuthCount+1];

    // Dummy entry for no shift event selected.
    m_arrayShiftEvents[nextIndex++] = new ShiftEventComboItem(null);

    for (ShiftEvent shiftEvent : shiftEvents)
    {
      if (
        m_cache.getUserAuthorizationUtil().isActivityAuthorized(
        shiftEvent.getActivityID()))
      {
        if (m_origShiftEventID != null &&
          m_origShiftEventID.equals(shiftEvent.getID()))
        {
          // If the original event is not among the authorized ones, shiftEventIndex stays 0 and
          // the empty entry is chosen.
          shiftEventIndex = nextIndex;

          //check whether the current shift event is customized
          m_isShiftEventOverwritten = isShiftEventCustomized(shiftEvent);
        }

        m_arrayShiftEvents[nextIndex++] = new ShiftEventComboItem(shiftEvent);
      }
    }

    // A customized assignment shows no shift event even when its original one was found.
    if (m_isShiftEventOverwritten)
    {
       m_currentShiftEventCombo = m_arrayShiftEvents[0];
    }
    else
    {
       m_currentShiftEventCombo = m_arrayShiftEvents[shiftEventIndex];
    }

    if (m_formGroup != null)
    {
      m_formGroup.resetOptionList(FIELD_SHIFTEVENT, m_arrayShiftEvents);
      m_formModel.resetField(FIELD_SHIFTEVENT);
    }
  }

  /**
   * Returns true when the event is null, its primary and additional activities exclude the current
   * activity, or its duration or paid flag differ from the current values; a null event therefore
   * always counts as customized.
   */
  boolean isShiftEventCustomized(ShiftEvent shiftEvent)
  {
     if( shiftEvent == null ) // no shift event matches this shift
     {
       return true;
     }

     if( ! m_currentActivityID.equals(shiftEvent.getActivityID()) && ! shiftEvent.isAdditionalActivity(m_currentActivityID))
     {
       return true;
     }

     if( m_currentDuration != shiftEvent.getDuration().getDurationInMinutes())
     {
       return true;
     }

     if (m_paid != shiftEvent.isPaid())
     {
      return true;
     }

    return false;
  }

  private void setupEditShiftAssignmentData(ShiftEventAssignment theSEA)
  {
    m_origStartDate = theSEA.getStartTime();
    m_currentStartDate = m_origStartDate;
    // Minutes between the event start and the parent start, not a minute of day.
    m_currentStartTime = getRelativeStartTime(m_currentStartDate,
      theSEA.getParent().getStartTime());

    m_currentEndDate = TempUtils.getUserDateStringFromGMTDate(
        theSEA.getEndTime(),
      m_formatDateString, m_cache.getCurrentTimeZone());
    m_currentEndTime = TempUtils.getUserDateStringFromGMTDate(
        theSEA.getEndTime(),
      m_formatTimeString, m_cache.getCurrentTimeZone());

      m_origDuration = theSEA.getDuration();
      m_currentDuration = m_origDuration;
      m_origActivityID = theSEA.getActivityID();
      m_currentActivityID = m_origActivityID;
      m_paid = theSEA.getPaid();
      // The parent times must be set before populateStartTimeCombo, which bounds the options with
      // them.
      updateParentStartTime(theSEA.getParent());
      updateParentEndTime(theSEA.getParent());
      populateStartTimeCombo();
  }


  private void setupCreateShiftAssignmentData(
    ShiftAssignment parentSA, ID activityID, Date startDate, int duration)
  {
    m_origStartDate = startDate;

    // A proposed start before the parent start is moved up to the parent start.
    if (m_origStartDate.getTime() < parentSA.getStartTime().getTime())
    {
      m_origStartDate = parentSA.getStartTime();
    }

    m_currentStartDate = m_origStartDate;

    m_currentStartTime = getRelativeStartTime(
      m_currentStartDate, parentSA.getStartTime() );

    // Duration minutes become milliseconds: 30 minutes is 1,800,000 ms.
    Date origEndDate = new Date (
      m_currentStartDate.getTime() + duration * 60 * 1000);
    m_currentEndDate = TempUtils.getUserDateStringFromGMTDate(
      origEndDate, m_formatDateString, m_cache.getCurrentTimeZone());
    m_currentEndTime = TempUtils.getUserDateStringFromGMTDate(
      origEndDate, m_formatTimeString, m_cache.getCurrentTimeZone());

      m_origDuration = duration;
      m_currentDuration = m_origDuration;
      m_origActivityID = activityID;
      m_currentActivityID = m_origActivityID;

      // Paid defaults to the activity's own paid flag.
      m_paid = findActivityByID(activityID).isPaid();
      updateParentStartTime(parentSA);
      updateParentEndTime(parentSA);
      populateStartTimeCombo();

  }

  private void updateParentStartTime(ShiftAssignment parentSA)
  {
     m_parentStartTime = getMinuteOfDay(parentSA.getStartTime());
  }

  private void updateParentEndTime(ShiftAssignment parentSA)
  {
     m_parentEndTime = m_parentStartTime +
                       parentSA.getDuration();
  }

  private int getMinuteOfDay(Date dateValue)
  {
    Calendar tempCal = Calendar.getInstance(m_cache.getCurrentTimeZone());
    tempCal.setTime(dateValue);
    // Hour and minute of the date in the cache time zone: 22:30 gives 1350.
    return tempCal.get(Calendar.HOUR_OF_DAY) * 60 + tempCal.get(Calendar.MINUTE);
  }

  private int getRelativeStartTime(Date shiftEventStartTime,
                                   Date shiftStartTime)
  {
    // The millisecond difference is cast to int and divided by 60000: a 5,400,000 ms gap gives 90
    // minutes.
    return (int)(shiftEventStartTime.getTime() -
                                  shiftStartTime.getTime()) / 60000;
  }

  private void populateStartTimeCombo()
  {
    m_initializingStartTime = true;
    try {
    ZonedDateTime shiftStartTime = ZonedDateTime.ofInstant(m_parentSA.getStartTime().toInstant(), m_cache.getCurrentTimeZone().toZoneId());
    // Options run from the parent start to the parent end minus the current duration, so every
    // choice leaves room for the whole event; the zoned shift start lets FormUtils account for DST
    // transitions.
    m_startTimeCombo = FormUtils.getTimeOptionsWithDstTransitions(shiftStartTime,
      m_parentStartTime, m_parentEndTime - m_currentDuration, MINIMUM_EVENT_INTERVAL,
      m_formManager.getLocalizer() );

    m_formGroup.resetOptionList(FIELD_STARTTIME, m_startTimeCombo);
    m_formGroup.modelChanged(FIELD_STARTTIME, m_formModel);
    }
    finally
    {
      // Cleared in finally so a failure while rebuilding cannot leave start time changes ignored.
      m_initializingStartTime = false;
    }
  }

  private void populateDurationCombo()
  {
    // Durations run from 1 minute to what remains after the current start: parent 1320 to 1800
    // with offset 60 allows at most 420.
    IntegerComboItem[] durationCombo = FormUtils.getDurationOptions(
      MINIMUM_EVENT_INTERVAL, m_parentEndTime -  m_parentStartTime -
      m_currentStartTime,
      1, m_formManager.getLocalizer() );

    m_formGroup.resetOptionList(FIELD_DURATION, durationCombo);
    m_formGroup.modelChanged(FIELD_DURATION, m_formModel);

  }

  public CommandDialogReturn showDialog()
  {
    // Builds the dialog on first use, then returns whatever m_dialogReturn holds once
    // setVisible(true) returns.
    if ( !m_hasBeenInitialized )
      initializeDialog();

    setVisible(true);

    return m_dialogReturn;
  }

  public void actionPerformed(ActionEvent e)
  {
    // Commands other than ok and cancel go to the base class.
    if ( e.getActionCommand() == "ok" )
      doOKButton();
    else if ( e.getActionCommand() == "cancel" )
      doCancelButton();
    else
      super.actionPerformed(e);
  }

  /**
   * If building the return throws, the dialog stays visible and m_dialogReturn keeps its previous
   * value.
   */
  protected void doOKButton()
  {
    if (m_currentMode == MODE_EDIT)
    {
      try
      {
        getEditShiftEventAssignmentReturn();
      }
      catch (Exception e)
      {
        return;
      }
    }
    else if (m_currentMode == MODE_CREATE)
    {
      try
      {
        getCreateShiftAssignmentReturn();
      }
      catch (Exception e)
      {
        return;
      }
    }
    else
    {
      m_formManager.showError(m_formManager.getLocalizer().i18n(m_fsBundle,
        "FS_EVENT_UNRECOGNIZEDDIALOGMODE"));
      return;
    }

    setVisible(false);
  }

  private void getEditShiftEventAssignmentReturn()
    throws ParseException
  {
    Date newStartTime = getShiftEventStartTime();

    // Signed shift in milliseconds from the original start: moving 15 minutes later gives 900,000.
    long moveAmount = newStartTime.getTime() - m_origStartDate.getTime();

    // A null activity falls back to the one the dialog was set up with.
    if (m_currentActivityID == null)
      m_currentActivityID = m_origActivityID;

    m_dialogReturn = new EditShiftEventDialogReturn(
      false /*shouldDelete */, m_theSEA, moveAmount, m_currentDuration,
      m_currentActivityID, m_paid);

    ( (EditShiftEventDialogReturn) m_dialogReturn).setShiftEventID(getShiftEventID());
  }

  private void getCreateShiftAssignmentReturn()
    throws ParseException
  {
    Date newStartTime = getShiftEventStartTime();

    if (m_currentActivityID == null)
      m_currentActivityID = m_origActivityID;

    // Create mode returns the absolute start rather than a move amount.
    m_dialogReturn = new CreateShiftEventDialogReturn(
      false /*shouldDelete */, m_parentSA, newStartTime,
      m_currentDuration,
      m_currentActivityID, m_paid);

    ( (CreateShiftEventDialogReturn) m_dialogReturn).setShiftEventID(getShiftEventID());
  }

  private Date getShiftEventStartTime()
  {
    // Same Calendar arithmetic as updateEndDate, without the duration.
    Calendar calendar = Calendar.getInstance(m_cache.getCurrentTimeZone());
    calendar.setTime(m_parentSA.getStartTime());
    calendar.add(Calendar.MINUTE, m_currentStartTime);
    return calendar.getTime();
  }

  private ID getShiftEventID()
  {
    // Null when the empty entry is selected.
    ID shiftEventID = null;
    if ( m_currentShiftEventCombo.getShiftEvent() != null)
     shiftEventID = m_currentShiftEventCombo.getShiftEvent().getID();
    return shiftEventID;
  }

  protected void doCancelButton()
  {
    // Cancel returns an empty return of the type that matches the mode.
    if (m_currentMode == MODE_EDIT)
      m_dialogReturn = new EditShiftEventDialogReturn();
    else
      m_dialogReturn = new CreateShiftEventDialogReturn();

    setVisible(false);
  }

  protected Activity findActivityByID(ID activityID)
  {
    return m_cache.getActivity(activityID);
  }

  /**
   * Reads and writes the dialog's fields for the form group; each write can update other fields
   * and fire their change events.
   */
  class EditShiftFormModel extends FormGroupModel
  {
    public EditShiftFormModel()
    {
      super();
    }

    public void resetField(String name)
    {
      fireModelChanged(name);
    }

    /**
     * Returns false for an unknown field name and true otherwise.
     */
    public boolean setObject(String name, Object value)
    {
      if ( FIELD_STARTDATE.equals(name) )
        m_currentStartDate = (Date)value;
      else if (FIELD_STARTTIME.equals(name))
      {
        if (!m_initializingStartTime)
        {
          // Dropdown values are minutes of day and are converted to an offset from the parent
          // start.
          m_currentStartTime =
             getShiftStartOffsetFromEventStartDropdownValue(
                    ((IntegerComboItem)value).getIntValue());
        }
        // The maximum duration depends on the start, so the duration list and end time are
        // refreshed even while the start list is being rebuilt.
        populateDurationCombo();
        updateEndDate();
      }
      else if (FIELD_DURATION.equals(name))
      {
        m_currentDuration = ( (IntegerComboItem) value).getIntValue();
        // The latest allowed start depends on the duration, so the start list is rebuilt before
        // the end time.
        populateStartTimeCombo();
        updateEndDate();
        resetShiftEventCombo();
      }
      else if (FIELD_ACTIVITY.equals(name))
      {
        ID old_activityID = m_currentActivityID;
        m_currentActivityID = ( (ActivityComboItem) value).getActivity().getID();
        // Paid is reset from the activity and the shift event re-checked only when the activity
        // really changes.
        if (!old_activityID.equals(m_currentActivityID))
        {
          m_paid = findActivityByID(m_currentActivityID).isPaid();
          fireModelChanged(FIELD_PAID);
          resetShiftEventCombo();
        }
      }
      else if (FIELD_SHIFTEVENT.equals(name))
      {
        m_currentShiftEventCombo = (ShiftEventComboItem) value;
        if (m_currentShiftEventCombo != null && m_currentShiftEventCombo.getShiftEvent() != null)
        {
          // An event whose primary and additional activities exclude the current activity switches
          // the activity to the event's own.
          if (!isValidShiftEventActivity(m_currentShiftEventCombo.getShiftEvent(), m_currentActivityID) )
               m_currentActivityID = m_currentShiftEventCombo.getShiftEvent().getActivityID();
          int minsRemainingInShift = m_parentEndTime - m_parentStartTime -
                                     m_currentStartTime;
          // The event's template duration is capped by the minutes left in the shift: 45 remaining
          // and 60 in the template give 45.
          m_currentDuration = Math.min(minsRemainingInShift, m_currentShiftEventCombo.getShiftEvent().getDuration().getDurationInMinutes());
          m_paid = m_currentShiftEventCombo.getShiftEvent().isPaid();
          fireModelChanged(FIELD_ACTIVITY);
          fireModelChanged(FIELD_DURATION);
          fireModelChanged(FIELD_PAID);
          updateEndDate();
        }
      }
      else if (FIELD_PAID.equals(name))
      {
        m_paid = ( (Boolean) value).booleanValue();
        // A changed paid flag can make the selected event no longer match.
        resetShiftEventCombo();
      }
      else 
      {
         return false;
      }    
      return true;
    }

    /**
     * Falls back to the empty entry when the current values no longer match the selected shift
     * event.
     */
    private void resetShiftEventCombo()
    {
      if ( isShiftEventCustomized(m_currentShiftEventCombo.getShiftEvent()) )
      {  
         m_currentShiftEventCombo = m_arrayShiftEvents[0];
         fireModelChanged("shiftevent");
      }
    }

    public Object getObject(String name)
    {
      if ( FIELD_STARTDATE.equals(name) )
        return m_currentStartDate;
      else if ( FIELD_STARTTIME.equals(name) )
      {
        // Start offset divided by the step indexes m_startTimeCombo: an offset of 60 selects entry
        // 60.
        return m_startTimeCombo[ m_currentStartTime /
          MINIMUM_EVENT_INTERVAL ];
      }
      else if (FIELD_ENDDATE.equals(name))
        return m_currentEndDate;
      else if ( FIELD_ENDTIME.equals(name) )
        return m_currentEndTime;
      else if (FIELD_DURATION.equals(name))
        return new IntegerComboItem(m_currentDuration,
                                    FormUtils.getDurationFromMinutes(m_currentDuration,
                                     m_formManager.getLocalizer()));
      else if (FIELD_ACTIVITY.equals(name))
      {
        return new ActivityComboItem(findActivityByID(m_currentActivityID));
      }      else if ( FIELD_SHIFTEVENT.equals(name) )
        return m_currentShiftEventCombo;
      else if ( FIELD_PAID.equals(name) )
        return new Boolean(m_paid);
      return null;
    }
  }

  private int getShiftStartOffsetFromEventStartDropdownValue(
                   int eventStartDropdownValue)
  {
    // Subtracts the parent start minute: dropdown value 1380 with a parent start of 1320 gives
    // offset 60.
    return eventStartDropdownValue - m_parentStartTime;
  }

  protected void initUtilityPane()
  {
    // Print and help actions are switched off for this dialog.
    getUtilityPane().setIsPrintEnabled(false);
    getUtilityPane().setIsHelpEnabled(false);
  }

  /**
   * True when the activity is the event's primary activity or one of its additional activities.
   */
  boolean isValidShiftEventActivity(ShiftEvent shiftEvent, ID activityID)
  {
    if (shiftEvent.getActivityID().equals(activityID))
    {
      return true;
    }
    if (shiftEvent.isAdditionalActivity(activityID))
    {
      return true;
    }
    return false;
  }
}
