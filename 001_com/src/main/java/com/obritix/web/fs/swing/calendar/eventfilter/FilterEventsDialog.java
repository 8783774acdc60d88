/*
 * Shows a calendar filter dialog and writes the user's choice back into a CalendarViewCache. The
 * static filterEvents builds the dialog under a page lock and shows it. Unless the dialog was
 * canceled, it turns the chosen lists into ID collections and passes them to
 * cache.setCurrentFilter. setupSelectionArrays copies the cache's shifts, event attributes,
 * activities and current filter into combo item lists and flags. The inner FieldModel reads and
 * writes those lists and flags as the form changes. Event mode shows shift and calendar event
 * lists with all/selected radios; activity mode shows an activity list and a top-layer checkbox,
 * and switching modes rebuilds the lower form group.
 */
package com.obritix.web.fs.swing.calendar.eventfilter;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.web.core.swing.form.CheckBox;
import com.obritix.web.core.swing.form.DateRangeValuePair;
import com.obritix.web.core.swing.form.FormGroup;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.core.swing.util.DateRangeValidator;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.dialog.BaseDialog;
import com.obritix.web.fs.swing.calendar.ui.combomodel.IDComboItem;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>This dialog is used to filter which events to view in the Calendar.
 *
 */
public class FilterEventsDialog extends BaseDialog {
	/**
	 * Source of the available shifts, events and activities and of the current filter; it is also
	 * where filterEvents and doResetButton store the new filter.
	 */
	CalendarViewCache m_cache;

	//
	// models
	//

	protected static final String FIELD_RADIOALLSHIFTASSIGNMENTS                = "radio all shift assignments";
	/**
	 * Each all/selected radio pair is backed by a single boolean: getObject returns the flag for
	 * the "all" field and its negation for the "selected" field, so exactly one radio of the pair
	 * reads as on.
	 */
	protected static final String FIELD_RADIOSELECTEDSHIFTASSIGNMENTS           = "radio selected shift assignments";
	protected static final String FIELD_SELECTEDSHIFTASSIGNMENTS                = "list selected shift assignments";
	protected static final String FIELD_RADIOALLCALENDAREVENTS                  = "radio all calendar events";
	protected static final String FIELD_RADIOSELECTEDCALENDAREVENTS             = "radio selected calendar events";
	protected static final String FIELD_SELECTEDCALENDAREVENTS                  = "list selected calendar events";
	/**
	 * The list field for activity mode; only createUIConditionally's activity branch adds it to
	 * the form.
	 */
	protected static final String FIELD_SELECTEDACTIVITYEVENTS               	= "selected activity";

	protected static final String FIELD_DATE_RANGE                              = "date range";
	/**
	 * Built only in activity mode; its value feeds m_isTopLayerEventsOnly, which filterEvents
	 * passes on only when activities are selected.
	 */
	protected static final String FIELD_TOP_LAYER_ONLY                          = "top layer events only";
	
	/**
	 * The two option checkboxes live in the options group and act as a mode switch, because
	 * getObject answers them with m_bActivityFilter and its negation.
	 */
	protected static final String FIELD_OPTION_EVENTFILTER                      = "event filter";
	protected static final String FIELD_OPTION_ACTIVITYFILTER                   = "activity filter";

	/**
	 * m_formGroup holds the mode-dependent controls plus the date range and is emptied and
	 * refilled by adjustUI. m_formGroupOptions is built once per page.
	 */
	private FormGroup m_formGroup;
	private FormGroup m_formGroupOptions;
	
	
	/**
	 * Each pair holds the available items and the selected items as IDComboItem lists. The
	 * available lists are ArrayLists, which the casts in createUIConditionally rely on when
	 * sorting.
	 */
	private Collection m_shiftTypes;
	private Collection m_selectedShiftTypes;
	private Collection m_eventTypes;
	private Collection m_selectedEventTypes;
	private Collection m_activityTypes;
	private Collection m_selectedActivityTypes;
	

	/**
	 * The range starts from the cache's current filter. When the user picks a range in the form,
	 * setObject moves the end date to the end of that day.
	 */
	private Date m_startDate;
	private Date m_endDate;

	/**
	 * Top-layer flag, loaded from the cache and changed only through the FIELD_TOP_LAYER_ONLY
	 * checkbox.
	 */
	private boolean m_isTopLayerEventsOnly = false;

	/**
	 * True means no shift or calendar event restriction; getSelectedShiftIDs then returns null,
	 * and so does getSelectedActivityIDs in event mode.
	 */
	protected boolean m_bAllShifts = true;
	protected boolean m_bAllCalendarEvents = true;
	/**
	 * Set to true when activity mode has at least one selected activity; the radio handlers and
	 * the event mode switch clear it.
	 */
	protected boolean m_bSelectedActivityEvents = false;

	private CheckBox m_topLayerCheckBox = null;

	// =====================================
	// public methods
	// =====================================

	/**
	 * Constructor
	 */
	private FilterEventsDialog(FormManager mgr, CalendarViewCache cache) {
		// The constructor is private, so instances are created only through filterEvents, which
		// calls initializeDialog on the new instance.
		super(mgr);

		// Stored before initializeDialog runs, since the cache-reading overrides below need it.
		m_cache = cache;
	}
	
	/**
	 * Reused by setObject for every date range change to compute the end-of-day time.
	 */
	private Calendar calendar = Calendar.getInstance();

	/**
	 * The instance behind the current filterEvents call; each call replaces it.
	 */
	private static FilterEventsDialog filterEventsDialog = null;
	
	/**
	 * Mode flag: false shows the event filter, true shows the activity filter. Its starting value
	 * is taken from the cache.
	 */
	private boolean m_bActivityFilter = false;
	
	

	/**
	 * Returns false on cancel and leaves the cache untouched. Otherwise it writes the new filter
	 * and returns true. Because m_wasCanceled is read right after setVisible, this relies on
	 * setVisible returning only after the dialog closes.
	 */
	public static boolean filterEvents(FormManager mgr, CalendarViewCache cache) {
		filterEventsDialog = null;
		
		try {
			// Locking wraps only construction and setup; the finally block unlocks the page even
			// if initialization throws, so the dialog is shown unlocked.
			mgr.lockPage(true);		
			
			filterEventsDialog = new FilterEventsDialog(mgr, cache);
			filterEventsDialog.initializeDialog();
		}
		finally {
			mgr.lockPage(false);
		}

		filterEventsDialog.setVisible(true);
		
		if (filterEventsDialog.m_wasCanceled) {
			return false;
		}
		
		try {
			mgr.lockPage(true);	
			Collection shiftIDs = filterEventsDialog.getSelectedShiftIDs();
			Collection activityIDs = filterEventsDialog.getSelectedActivityIDs();
			
			// Three outcomes. In activity mode with nothing selected, both ID filters are cleared
			// and both flags are false. In activity mode with selections, shifts are null and the
			// activity flag is on: choosing A and B with top layer checked gives
			// setCurrentFilter(null, [A,B], true, range, true). In event mode, the shift and event
			// IDs are passed and null means all.
			if(filterEventsDialog.m_bActivityFilter){
				if(activityIDs.isEmpty()){
					cache.setCurrentFilter(null, null, false, new Pair<Date, Date>(filterEventsDialog.m_startDate, filterEventsDialog.m_endDate), false);
				}
				else{
					cache.setCurrentFilter(null, activityIDs, true, new Pair<Date, Date>(filterEventsDialog.m_startDate, filterEventsDialog.m_endDate), filterEventsDialog.m_isTopLayerEventsOnly);
				}
			}
			else{
				cache.setCurrentFilter(shiftIDs, activityIDs, false, new Pair<Date, Date>(filterEventsDialog.m_startDate, filterEventsDialog.m_endDate), false);
			}
		}
		finally {
			mgr.lockPage(false);
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see com.obritix.web.fs.swing.calendar.dialog.BaseDialog#initMemberVariables()
	 */
	protected void initMemberVariables() {
		// The mode must be known before createUIConditionally runs, since that method builds one
		// of two control sets.
		m_bActivityFilter = m_cache.isActivityFilterOn();
		setupSelectionArrays();
	}

	/**
	 * Sets up the needed arrays for the editable shift search & selection lists.
	 */
	protected void setupSelectionArrays() {
		
		// Load shift arrays & maps
		Collection availableShiftIDs = m_cache.getAvailableShiftList();
		// The map is limited to the available shift IDs and filled with the cache's Shift objects;
		// with no available IDs it stays empty, so the shift list is empty.
		Map<ID, Shift> shifts = null;
		if (availableShiftIDs != null && !availableShiftIDs.isEmpty()) {
			Map<ID, Shift> allShifts = m_cache.getShifts();
			shifts = new HashMap<ID, Shift> (availableShiftIDs.size());
			ID id = null;
			Shift shift = null;
			Iterator i = availableShiftIDs.iterator();
			while (i.hasNext()) {
				id = (ID) i.next();
				shift = allShifts.get(id);
				shifts.put(id, shift);
			}
		}
		else {
			shifts = new HashMap<ID, Shift>();
		}

		// get name of current selections
		Collection currentFilterShiftIDs = m_cache.getCurrentFilterShiftIDs();
		// A null filter means all shifts. Otherwise each filtered ID is kept only if it is among
		// the available shifts, so a stale ID is dropped silently.
		if (currentFilterShiftIDs == null)  {
			m_bAllShifts = true;
			m_selectedShiftTypes = new ArrayList<IDComboItem>(0);
		}
		else {
			m_bAllShifts = false;
			m_selectedShiftTypes = new ArrayList<IDComboItem>(currentFilterShiftIDs.size());
			Iterator itFilterShiftIDs = currentFilterShiftIDs.iterator();
			while (itFilterShiftIDs.hasNext()) {
				ID nextID = (ID)itFilterShiftIDs.next();
				Shift nextShift = shifts.get(nextID);
				if (nextShift != null) {
					m_selectedShiftTypes.add(new IDComboItem(nextID, nextShift.getName()));
				}
			}
		}

		// Items come from HashMap values in no set order; createUIConditionally sorts them before
		// showing them.
		Iterator itShifts = shifts.values().iterator();
		m_shiftTypes = new ArrayList<IDComboItem>(shifts.size());
		while (itShifts.hasNext()) {
			Shift nextShift = (Shift)itShifts.next();
			m_shiftTypes.add(new IDComboItem(nextShift.getID(), nextShift.getName()));
		}

		// Load event attribute arrays & maps

		// Determine which deleted attributes are currently in use by events.  If nothing is using
		// a deleted attribute, it will not be allowed to be selected by the user since there is
		// no meaning in selecting an attribute by events if there are currently no deleted events using
		// the attribute.
		Collection deletedInUse = new HashSet();
		// The event scan runs only after background loading is done. Before that, deletedInUse
		// stays empty and every deleted attribute is left out of both lists below.
		if (m_cache.getEventModel().isBackgroundLoadingDone()) {
			Map eventsMap = m_cache.getEventModel().getEvents(m_cache.getAllUnsortedEmployeeIDs(), m_cache.getViewingStartDate(), m_cache.getViewingEndDate());
			Collection deletedActivities = new HashSet();
			Iterator itEvents = eventsMap.values().iterator();
			while (itEvents.hasNext()) {
				Collection nextEvents = (Collection)itEvents.next();
				Event event = null;
				Iterator i = nextEvents.iterator();
				while (i.hasNext()) {
					event = (Event) i.next();
					// For example, if one loaded event in the viewing range points to a deleted
					// activity X, X's ID is collected, so X can still be chosen even though it is
					// deleted.
					if (m_cache.getActivity(event.getActivityID()).isDeleted()) {
						deletedInUse.add(event.getActivityID());
					}
				}
			}
		}

		// Find the current event filter which is the filtered set of non deleted event types
		// plus any deleted event attribute types that are in use.
		Map eventAttributes = m_cache.getAllCalendarEventAttributes();
		// Keeps each attribute that is not deleted, or that is deleted but used by a loaded event.
		// The same test is applied to the activity list below.
		Iterator itEventAttributes = eventAttributes.values().iterator();
		m_eventTypes = new ArrayList<IDComboItem>(eventAttributes.size());
		while (itEventAttributes.hasNext()) {
			Activity nextActivity = (Activity)itEventAttributes.next();
			// Include the attribute in the list of filterable event attributes if any of the
			// following are true:
			// - attribute not deleted
			// - attribute is deleted, but there are events using it
			if (!nextActivity.isDeleted() || (nextActivity.isDeleted() && deletedInUse.contains(nextActivity.getID()))) {
				m_eventTypes.add(new IDComboItem(nextActivity.getID(), nextActivity.getName()));
			}
		}
		
		
		// The activity list draws on getEventAttributes rather than getAllCalendarEventAttributes,
		// using the same deleted-in-use rule.
		Map activityAttributes = m_cache.getEventAttributes();
		itEventAttributes = activityAttributes.values().iterator();
		m_activityTypes = new ArrayList<IDComboItem>(activityAttributes.size());
		while (itEventAttributes.hasNext()) {
			Activity nextActivity = (Activity)itEventAttributes.next();	
			if (!nextActivity.isDeleted() || (nextActivity.isDeleted() && deletedInUse.contains(nextActivity.getID()))) {
				m_activityTypes.add(new IDComboItem(nextActivity.getID(), nextActivity.getName()));
			}
		}
		

		// The cache keeps one collection of filtered IDs. The cache's activity filter flag decides
		// whether those IDs fill the event list or the activity list. A null collection selects
		// nothing in either list.
		Collection currentFilterActivityIDs = m_cache.getCurrentFilterActivityIDs();
		if (currentFilterActivityIDs == null) {
			m_bAllCalendarEvents = true;
			m_selectedEventTypes = new ArrayList<IDComboItem>(0);
			m_bSelectedActivityEvents = false;
			m_selectedActivityTypes =  new ArrayList<IDComboItem>(0);
		}
		else {
			// Event mode: the IDs are looked up among the calendar event attributes, unknown IDs
			// are skipped, and the activity selection is cleared.
			if(!m_cache.isActivityFilterOn()){		
				eventAttributes = m_cache.getAllCalendarEventAttributes();
				m_bAllCalendarEvents = false;
				m_selectedEventTypes = new ArrayList<IDComboItem>(currentFilterActivityIDs.size());
				Iterator itFilterActivityIDs = currentFilterActivityIDs.iterator();
				while (itFilterActivityIDs.hasNext()) {
					ID nextID = (ID)itFilterActivityIDs.next();
					Activity nextActivity = (Activity)eventAttributes.get(nextID);
					if (nextActivity != null) {
						m_selectedEventTypes.add(new IDComboItem(nextID, nextActivity.getName()));
					}
				}
				
				
				m_bSelectedActivityEvents = false;
				m_selectedActivityTypes = new ArrayList<IDComboItem>(0);
			}
			else{
				// Activity mode: an empty collection leaves m_bSelectedActivityEvents unchanged.
				// IDs are looked up among activityAttributes, and the event radios are set back to
				// "all".
				if(currentFilterActivityIDs.size() > 0){
					m_bSelectedActivityEvents = true;
				}
				
				m_selectedActivityTypes = new ArrayList<IDComboItem>(currentFilterActivityIDs.size());
				Iterator itFilterActivityIDs = currentFilterActivityIDs.iterator();
				while (itFilterActivityIDs.hasNext()) {
					ID nextID = (ID)itFilterActivityIDs.next();
					Activity nextActivity = (Activity)activityAttributes.get(nextID);
					if (nextActivity != null) {
						m_selectedActivityTypes.add(new IDComboItem(nextID, nextActivity.getName()));
					}
				}
				m_bAllCalendarEvents = true;
				m_selectedEventTypes = new ArrayList<IDComboItem>(0);
			}
		}
		
		

		// get the date range
		m_startDate = m_cache.getCurrentFilterStartEnd().getFirst();
		// The dates are taken from the cache as they are; only a range picked in the form gets the
		// end-of-day extension in setObject.
		m_endDate = m_cache.getCurrentFilterStartEnd().getSecond();

		// get filter state
		m_isTopLayerEventsOnly = m_cache.getCurrentFilterIsTopLayerOnly();
	}

	/**
	 * Reset any modified values on the form.
	 */
	protected void resetValues() {
		// Both groups are reset, because adjustUI and doResetButton change the member values
		// behind the controls of both groups.
		m_formGroup.resetValues();
		m_formGroupOptions.resetValues();
	}

	/**
	 * Set the page component with a title.
	 */
	protected void setTitle(PageComponent page) {
		// Title text comes from the m_fsBundle resource bundle through the form manager's
		// localizer.
		page.setTitle(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_FILTER_DIALOGTITLE"));
	}

	protected void initComponentsForPage(FormGroupModel fieldModel) {
		// Both groups share the same fieldModel, so a single FieldModel handles every field. The
		// options group is filled here once; m_formGroup starts empty and is filled by
		// createUIConditionally.
		m_formGroupOptions = new FormGroup(m_formManager, fieldModel, 0, 2, false);
		m_formGroupOptions.setTitle(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_FILTER_OPTIONS"), false);
		m_formGroupOptions.addButtonCheckBox(FIELD_OPTION_EVENTFILTER, "", m_formManager.getLocalizer().i18n(m_fsBundle, "FS_FILTER_EVENT_FILTER"), null, null);
		m_formGroupOptions.addButtonCheckBox(FIELD_OPTION_ACTIVITYFILTER, "", m_formManager.getLocalizer().i18n(m_fsBundle, "FS_FILTER_ACTIVITY_FILTER"), null, null);
		
		m_formGroup = new FormGroup(m_formManager, fieldModel, 0, 2, false);
		createUIConditionally();	
	}

	/**
	 * Creates the ui controls for both Activity filter & event filter. Check for activity filter field and 
	 * create UI accordingly
	 */
	private void createUIConditionally() {
		// Chooses the control set from m_bActivityFilter. adjustUI calls this again after emptying
		// m_formGroup, so the controls must be added in this one place only.
		if (!m_bActivityFilter) {
			// create UI for event filter
			m_formGroup.setTitle(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_FILTER_EVENT_FILTER"), false);
			m_formGroup.addButtonCheckBox(FIELD_RADIOALLSHIFTASSIGNMENTS
					, m_formManager.getLocalizer().i18n(m_fsBundle, "FS_FILTER_SHIFTS")
					, m_formManager.getLocalizer().i18n(m_fsBundle, "FS_FILTER_ALL_SHIFTS")
					, null
					, null);

			m_formGroup.addButtonCheckBox(FIELD_RADIOSELECTEDSHIFTASSIGNMENTS
					, ""
					, m_formManager.getLocalizer().i18n(m_fsBundle, "FS_FILTER_SELECTED_SHIFTS")
					, null
					, null);
			if(m_shiftTypes != null && !m_shiftTypes.isEmpty()){
				// Collections.sort needs IDComboItem to be Comparable; the cast works because
				// setupSelectionArrays always creates the lists as ArrayLists.
				Collections.sort((ArrayList)m_shiftTypes);
			}
			m_formGroup.addSelectionList(FIELD_SELECTEDSHIFTASSIGNMENTS
					, ""
					, m_shiftTypes
					, m_selectedShiftTypes
					, null);

			m_formGroup.addButtonCheckBox(FIELD_RADIOALLCALENDAREVENTS
					, m_formManager.getLocalizer().i18n(m_fsBundle, "FS_FILTER_CALENDAREVENTS")
					, m_formManager.getLocalizer().i18n(m_fsBundle, "FS_FILTER_ALL_CALENDAREVENTS")
					, null
					, null);

			m_formGroup.addButtonCheckBox(FIELD_RADIOSELECTEDCALENDAREVENTS
					, ""
					, m_formManager.getLocalizer().i18n(m_fsBundle, "FS_FILTER_SELECTED_CALENDAREVENTS")
					, null
					, null);
			if(m_eventTypes != null && !m_eventTypes.isEmpty()){
				Collections.sort((ArrayList)m_eventTypes);
			}
			m_formGroup.addSelectionList(FIELD_SELECTEDCALENDAREVENTS
					, ""
					, m_eventTypes
					, m_selectedEventTypes
					, null);
		}
		else{			
			// create UI for activity filter
			m_formGroup.setTitle(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_FILTER_ACTIVITY_FILTER"), false);
			// Only activity mode keeps a reference to its checkbox; the cast assumes addCheckBox
			// returns a CheckBox.
			m_topLayerCheckBox = (CheckBox)m_formGroup.addCheckBox(
					FIELD_TOP_LAYER_ONLY
					, ""
					, m_formManager.getLocalizer().i18n(m_fsBundle, "FS_FILTER_TOP_LAYER_EVENTS_ONLY")
					, null, null);
			if(m_activityTypes != null && !m_activityTypes.isEmpty()){
				Collections.sort((ArrayList)m_activityTypes);
			}
			m_formGroup.addSelectionList(FIELD_SELECTEDACTIVITYEVENTS
					, ""
					, m_activityTypes
					, m_selectedActivityTypes
					, null);
		}
	
		// The date range picker is added in both modes, after the mode-specific controls. Its
		// validator is built from the cache's viewing start and end dates.
		DateRangeValidator dateRangeValidator = new DateRangeValidator(m_formManager, m_cache.getViewingStartDate(), m_cache.getViewingEndDate(), m_cache.getViewingStartDate(), m_cache.getViewingEndDate(), true);
		m_formGroup.addDateRangePicker(FIELD_DATE_RANGE
				, m_formManager.getLocalizer().i18n(m_fsBundle, "FS_CAL_EXPORTDLG_DATESTOEXPORT_LABEL")
				, dateRangeValidator
				, null);	
	}

	protected Component[] getComponentsForPage() {
		// The options group comes first, so the mode switch appears above the filter controls.
		return new Component[] { m_formGroupOptions,m_formGroup };
	}

	protected FormGroupModel createFormGroupModel() {
		// A new FieldModel is returned on each call; it is an inner class, so it works directly on
		// this dialog's fields.
		return new FieldModel();
	}

	/**
	 * Gets a list of all currently selected shift IDs.
	 */
	protected Collection getSelectedShiftIDs() {
		// Null means "no shift restriction"; otherwise the result lists the IDs in selection order
		// and may be empty.
		if (m_bAllShifts) {
			return null;
		}
		ArrayList selectedShiftIDs = new ArrayList();
		Iterator itSelectedShiftTypes = m_selectedShiftTypes.iterator();
		while (itSelectedShiftTypes.hasNext()) {
			IDComboItem nextIDComboItem = (IDComboItem)itSelectedShiftTypes.next();
			selectedShiftIDs.add(nextIDComboItem.getID());
		}

		return selectedShiftIDs;
	}

	/**
	 * Gets a list of all currently selected activity IDs.
	 */
	protected Collection getSelectedActivityIDs() {
		// Null is returned only in event mode with all events chosen. Activity mode always returns
		// a list, and filterEvents reads an empty list as "clear the filter".
		if (m_bAllCalendarEvents && !m_bActivityFilter)  {
			return null;
		}

		Collection activityTypes = m_selectedEventTypes;
		// Which list is read depends on the mode flag, so activity mode always reads the
		// activity list.
		if(m_bActivityFilter) {
			// The list is chosen by the mode flag, so selections kept in the other mode's list are
			// ignored.
			activityTypes = m_selectedActivityTypes;
		}
		ArrayList selectedActivityIDs = new ArrayList();
		Iterator itSelectedEventTypes = activityTypes.iterator();
		while (itSelectedEventTypes.hasNext()) {
			IDComboItem nextIDComboItem = (IDComboItem)itSelectedEventTypes.next();
			selectedActivityIDs.add(nextIDComboItem.getID());
		}

		return selectedActivityIDs;
	}

	/**
	 * Model for the form.
	 */
	protected class FieldModel extends FormGroupModel {
		public boolean setObject(String name, Object value) {
			// Each branch updates the members and fires changes for every field whose getObject
			// value depends on them, so the paired radios and lists redraw.
			if (name.equals(FIELD_RADIOALLSHIFTASSIGNMENTS)) {
				m_bAllShifts = true;
				// An immutable empty list; a later selection from the list field replaces it
				// instead of adding to it.
				m_selectedShiftTypes = Collections.emptyList();
				fireModelChanged(FIELD_RADIOALLSHIFTASSIGNMENTS);
				fireModelChanged(FIELD_RADIOSELECTEDSHIFTASSIGNMENTS);
				fireModelChanged(FIELD_SELECTEDSHIFTASSIGNMENTS);
				// This clears only m_bSelectedActivityEvents; the mode flag and the activity
				// selection stay as they were.
				disableAcitivtyFilter();
			}
			else if (name.equals(FIELD_RADIOSELECTEDSHIFTASSIGNMENTS)) {
				m_bAllShifts = false;
				fireModelChanged(FIELD_RADIOALLSHIFTASSIGNMENTS);
				fireModelChanged(FIELD_RADIOSELECTEDSHIFTASSIGNMENTS);
				disableAcitivtyFilter();
			}
			else if (name.equals(FIELD_SELECTEDSHIFTASSIGNMENTS)) {
				// A non-empty selection switches the radio to "selected". An empty or null
				// selection leaves the radio as it is.
				m_selectedShiftTypes = (Collection)value;
				if (m_selectedShiftTypes != null && !m_selectedShiftTypes.isEmpty()) {
					m_bAllShifts = false;
					fireModelChanged(FIELD_RADIOALLSHIFTASSIGNMENTS);
					fireModelChanged(FIELD_RADIOSELECTEDSHIFTASSIGNMENTS);
				}
			}
			else if (name.equals(FIELD_RADIOALLCALENDAREVENTS)) {
				m_bAllCalendarEvents = true;
				m_selectedEventTypes = Collections.emptyList();
				fireModelChanged(FIELD_RADIOALLCALENDAREVENTS);
				fireModelChanged(FIELD_RADIOSELECTEDCALENDAREVENTS);
				fireModelChanged(FIELD_SELECTEDCALENDAREVENTS);
				disableAcitivtyFilter();
			}
			else if (name.equals(FIELD_RADIOSELECTEDCALENDAREVENTS)) {
				m_bAllCalendarEvents = false;
				fireModelChanged(FIELD_RADIOALLCALENDAREVENTS);
				fireModelChanged(FIELD_RADIOSELECTEDCALENDAREVENTS);
				disableAcitivtyFilter();
			}
			else if (name.equals(FIELD_SELECTEDCALENDAREVENTS)) {
				m_selectedEventTypes = (Collection)value;
				if (m_selectedEventTypes != null && !m_selectedEventTypes.isEmpty()) {
					m_bAllCalendarEvents = false;
					fireModelChanged(FIELD_RADIOALLCALENDAREVENTS);
					fireModelChanged(FIELD_RADIOSELECTEDCALENDAREVENTS);
				}
			}
			else if (name.equals(FIELD_SELECTEDACTIVITYEVENTS)) {
				m_selectedActivityTypes = (Collection)value;
				// Unlike the shift and event branches, this one calls size() on the value without
				// a null check, so the value must not be null here.
				if(m_selectedActivityTypes.size() > 0) {
					m_bSelectedActivityEvents = true;					
				}
				else{
					m_bSelectedActivityEvents = false;
				}
			}
			else if (name.equals(FIELD_DATE_RANGE)) {
				DateRangeValuePair rangeValuePair = (DateRangeValuePair) value;
				m_startDate = rangeValuePair.getStartDate();
				m_endDate   = rangeValuePair.getEndDate();
				// The picked end date is extended by 23 hours and 59 minutes. If the picker gives
				// midnight of the last day, the stored end is 23:59 on that same day, so events on
				// that day fall inside the range.
				calendar.setTime(m_endDate);
				calendar.add(Calendar.HOUR, 23);
				calendar.add(Calendar.MINUTE, 59);
				m_endDate = calendar.getTime();
			}
			else if (name.equals(FIELD_TOP_LAYER_ONLY)) {
				// Expects a Boolean; the checkbox exists only in activity mode, so only that mode
				// changes the flag.
				m_isTopLayerEventsOnly = ((Boolean)value).booleanValue();
			}
			else if (name.equals(FIELD_OPTION_EVENTFILTER)) {
				// Switching mode keeps the other mode's selections, so switching back shows them
				// again.
				m_bActivityFilter = false;
				m_bSelectedActivityEvents = false;
				adjustUI();
			}
			else if (name.equals(FIELD_OPTION_ACTIVITYFILTER)) {
				m_bActivityFilter = true;
				if(m_selectedActivityTypes.size() > 0) {
					m_bSelectedActivityEvents = true;					
				}
				else{
					m_bSelectedActivityEvents = false;
				}
				adjustUI();
			}
			return true;
		}

		private void adjustUI() {
			// Order matters: fire the option changes, empty the group, rebuild it from the new
			// flag, reset values into the new controls, then pack so the window resizes to the new
			// control set.
			fireModelChanged(FIELD_OPTION_EVENTFILTER);
			fireModelChanged(FIELD_OPTION_ACTIVITYFILTER);
			m_formGroup.removeAll();
			createUIConditionally();
			resetValues();
			pack();
			repaint();

		}

		/**
		 * Radio and checkbox fields are returned as Boolean objects; FIELD_TOP_LAYER_ONLY is
		 * autoboxed.
		 */
		public Object getObject(String name) {
			if (name.equals(FIELD_RADIOALLSHIFTASSIGNMENTS)) {
				return new Boolean(m_bAllShifts);
			}
			else if (name.equals(FIELD_RADIOSELECTEDSHIFTASSIGNMENTS)) {
				return new Boolean(!m_bAllShifts);
			}
			else if (name.equals(FIELD_SELECTEDSHIFTASSIGNMENTS)) {
				return m_selectedShiftTypes;
			}
			else if (name.equals(FIELD_RADIOALLCALENDAREVENTS)) {
				return new Boolean(m_bAllCalendarEvents);
			}
			else if (name.equals(FIELD_RADIOSELECTEDCALENDAREVENTS)) {
				return new Boolean(!m_bAllCalendarEvents);
			}
			else if (name.equals(FIELD_SELECTEDCALENDAREVENTS)) {
				return m_selectedEventTypes;
			}
			else if (name.equals(FIELD_SELECTEDACTIVITYEVENTS)) {
				return m_selectedActivityTypes;
			}
			else if (name.equals(FIELD_DATE_RANGE)) {
				return new DateRangeValuePair(m_formManager, m_startDate, m_endDate);
			}
			else if (name.equals(FIELD_TOP_LAYER_ONLY)) {
				return m_isTopLayerEventsOnly;
			}
			else if (name.equals(FIELD_OPTION_EVENTFILTER)) {
				return new Boolean(!m_bActivityFilter);
			}
			else if (name.equals(FIELD_OPTION_ACTIVITYFILTER)) {
				return new Boolean(m_bActivityFilter);
			}
			// Unknown field names give null here, and setObject ignores them but still returns
			// true.
			return null;
		}
		
		private void disableAcitivtyFilter() {
			m_bSelectedActivityEvents = false;
		}
	}

	/**
	 * Action command string shared by the toolbar button and actionPerformed.
	 */
	private String RESET = "RESET";

	/**
	 * The Reset command is added before the base class adds its own toolbar entries.
	 */
	protected void initToolbar(PageComponent page) {
		// initialize the toolbar
		page.addToolbarCommand(RESET, m_formManager.getLocalizer().i18n(m_coreBundle, "TOOLBAR_RESET"), 1, true);
		super.initToolbar(page);
	}


	/**
	 * Only RESET is handled here; every other command is passed to BaseDialog.
	 */
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (command.equals(RESET)) {
			doResetButton();
		}
		else {
			super.actionPerformed(e);
		}
	}

	/**
	 * Writes a cleared filter into the cache right away, before the dialog is confirmed or
	 * canceled, with all shifts, all events, the whole viewing range and top layer off. The lists
	 * are then reloaded from that filter and the form values reset. m_bActivityFilter is not
	 * reread, so the mode and the controls on screen stay as they are.
	 */
	public void doResetButton() {
		m_cache.setCurrentFilter(null, null, false, new Pair<Date, Date>(m_cache.getViewingStartDate(), m_cache.getViewingEndDate()), false);
		setupSelectionArrays();
		resetValues();
	}
}
