/*
 * Shows a Swing dialog that either edits an existing shift assignment or creates a new one; which
 * constructor was called fixes the mode for the dialog's whole life. In initMemberVariables the
 * code reads shifts, activities, overtime extensions and employees from the calendar cache,
 * narrows them by the user's authorized activities, and builds the option arrays that
 * initComponentsForPage then places into three form groups. The inner EditShiftFormModel connects
 * those widgets to the m_current* fields: each edit updates the fields, recomputes the end date
 * and clears overtime values that no longer fit. On OK the current fields are packed into an edit
 * or create return object, which showDialog hands back once setVisible returns.
 */
package com.obritix.web.fs.swing.calendar.ui.commanddialog;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.EventUtils;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.web.core.swing.form.FormComponent;
import com.obritix.web.core.swing.form.FormGroup;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.FormUtils;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.core.swing.form.combo.IntegerComboItem;
import com.obritix.web.core.swing.util.DateTimeValidator;
import com.obritix.web.fs.swing.calendar.TempUtils;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandDialogReturn;
import com.obritix.web.fs.swing.calendar.ui.combomodel.ActivityComboItem;
import com.obritix.web.fs.swing.calendar.ui.combomodel.IDComboItem;
import com.obritix.web.fs.swing.calendar.ui.combomodel.ShiftComboItem;
import com.obritix.web.fs.swing.calendar.ui.combomodel.ShiftOTExtensionComboItem;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This dialog implements editing and creating of shifts.
 */
public class EditShiftDialog extends CommandDialog implements ActionListener
{
	//========================================================================================
	// Fields
	//========================================================================================
	ShiftAssignment m_theSA = null;
	/**
	 * Created in createFormGroupModel; updateEndDate passes it to modelChanged so the end date
	 * field re-reads its value through getObject.
	 */
	EditShiftFormModel m_formModel = null;
	
	protected FormComponent m_componentMain;
	/**
	 * Holds the main shift fields. This field and the two overtime groups stay null until
	 * initComponentsForPage runs, which is why the list setup methods and
	 * updateOTCheckboxEnabledState check them for null before resetting options or enabling
	 * fields.
	 */
	FormGroup m_formGroup;
	FormGroup m_formGroupOTBefore;
	FormGroup m_formGroupOTAfter;

	// possible modes
	private static final int MODE_EDIT = -1;
	/**
	 * The two modes are negative constants compared only against m_currentMode, which each
	 * constructor sets exactly once.
	 */
	private static final int MODE_CREATE = -2;
	
	/**
	 * Final, so the choice of setup path, title and return type cannot change after construction.
	 */
	private final int m_currentMode;

	// field names
	private static final String FIELD_EMPLOYEE = "employee";
	/**
	 * These names are the keys that connect a widget added in initComponentsForPage to its branch
	 * in setObject and getObject; a name used in one place but not the other makes setObject
	 * return false and getObject return null for that field.
	 */
	private static final String FIELD_STARTDATE = "start date";
	private static final String FIELD_ENDDATE = "end date";
	private static final String FIELD_DURATION = "duration";
	private static final String FIELD_ACTIVITY = "activity";
	private static final String FIELD_SHIFT = "shift";
	private static final String FIELD_COMMENT = "comment";
	private static final String FIELD_OVERTIME = "overtime";
	private static final String FIELD_SHIFTOTEXTENSION_BEFORE = "shift ot extension before";
	private static final String FIELD_SHIFTOTEXTENSION_ACTIVITY_BEFORE = "shift ot extension activity before";
	private static final String FIELD_SHIFTOTEXTENSION_LENGTH_BEFORE = "shift ot extension length before";
	private static final String FIELD_SHIFTOTEXTENSION_GAP_BEFORE = "shift ot extension gap before";
	private static final String FIELD_SHIFTOTEXTENSION_AFTER = "shift ot extension after";
	private static final String FIELD_SHIFTOTEXTENSION_ACTIVITY_AFTER = "shift ot extension activity after";
	private static final String FIELD_SHIFTOTEXTENSION_LENGTH_AFTER = "shift ot extension length after";
	private static final String FIELD_SHIFTOTEXTENSION_GAP_AFTER = "shift ot extension gap after";

	// data to return to dialog caller should user click ok
	private CommandDialogReturn m_dialogReturn;

	// shifts 
	private Map<ID, Shift> m_shiftMap;
	/**
	 * Despite its name this maps activity IDs to activities; in edit mode it is narrowed to the
	 * authorized activities unless the shift part is read-only.
	 */
	private Map<ID, Activity> m_shiftAttributeMap;
	/**
	 * Includes deleted extensions; getSortedShiftOTExtensionList skips them when it builds the
	 * option list.
	 */
	protected Map<ID, ShiftOTExtension> m_shiftOTExtensionMap;

	// current data
	private ID m_currentShiftID;
	/**
	 * Working values written by the form model and read when OK builds the return object.
	 */
	private ID m_currentActivityID;
	private String m_currentComment;
	private boolean m_isOverTimeShift;
	private ID m_currentShiftOTEID_before;
	private ID m_currentShiftOTEID_after;
	private ID m_currentShiftOTEActivityID_before;
	private ID m_currentShiftOTEActivityID_after;
	/**
	 * Overtime extension lengths and gaps are minute counts; a length of 0 means no extension on
	 * that side, and the OK handlers then leave that side out of the return.
	 */
	private int m_currentShiftOTELength_before;
	private int m_currentShiftOTELength_after;
	private int m_currentShiftOTEGap_before;
	private int m_currentShiftOTEGap_after;

	// original data
	private Date m_origStartDate;
	/**
	 * Start instant of the assignment as loaded, the baseline for the move amount computed on OK
	 * in edit mode.
	 */
	private Date m_origShiftStart;
	/**
	 * Set only in edit mode; for overtime shifts it holds the after-extension instead of the plain
	 * duration.
	 */
	private int m_origDuration;
	private ID m_origShiftID;
	/**
	 * Assigned only by the create-mode setup; both OK handlers fall back to it when no current
	 * activity is set.
	 */
	private ID m_origActivityID;
	private String m_origComment;

	// creation data
	private ID m_createWorkResourceID;

	// field data
	private ActivityComboItem[] m_arrayActivities = new ActivityComboItem[0];
	/**
	 * Each array starts empty so the fields can be built even before setup fills them; the setup
	 * methods replace the arrays and reset the matching option lists once the form groups exist.
	 */
	private ShiftComboItem[] m_arrayShifts = new ShiftComboItem[0];
	private IDComboItem[] m_arrayEmployees = new IDComboItem[0];
	private IDComboItem m_selectedEmployee;
	private ShiftOTExtensionComboItem[] m_arrayShiftOTExtensions = new ShiftOTExtensionComboItem[0];

	/**
	 * Stays empty unless edit setup finds both the shift and overtime parts read-only. The edit
	 * title appends it, and showDialog disables a toolbar button whenever it is non-empty.
	 */
	private String m_warningMessage = "";

	
	//========================================================================================
	// Constructor
	//========================================================================================
	/**
	 * Constructor intended for editing situations.  Passes along the shift assignment and handles edit specific
	 * super constructor calls.
	 * @param parentFormManager the parent FormManager
	 * @param cache the CalendarViewCache
	 * @param theSA the shift assignment to edit
	 */
	public EditShiftDialog(FormManager parentFormManager, CalendarViewCache cache, ShiftAssignment theSA)
	{
		super(parentFormManager, cache);

		this.m_theSA = theSA;
		// Taken from the cache here, then reloaded and possibly narrowed by setupDataForEdit.
		this.m_shiftMap = m_cache.getShifts();
		this.m_shiftAttributeMap = m_cache.getShiftAttributes();

		this.m_currentMode = MODE_EDIT;
		// A default return object ensures showDialog never returns null, even when neither button
		// handler runs.
		m_dialogReturn = new EditShiftDialogReturn();
	}

	/**
	 * Constructor intended for creation situations.  Handles create specific
	 * super constructor calls.
	 * @param parentFormManager the parent FormManager
	 * @param cache the CalendarViewCache
	 * @param employeeID the ID of the employee
	 * @param startDate Date object for the start time and date
	 * @param shift the shift for the shift assignment, may be null
	 * @param duration the length of the shift assignment in minutes
	 * @param activityID the ID of the activity for the shift assignment
	 */
	public EditShiftDialog(
		FormManager parentFormManager,
		CalendarViewCache cache,
		ID employeeID,
		Date startDate,
		Shift shift,
		int duration,
		ID activityID
		)
	{
		super(parentFormManager, cache);

		// A null shift leaves the assignment as a custom one, which the shift list shows as its
		// first entry.
		this.m_currentShiftID = (shift == null) ? null : shift.getID();
		this.m_createWorkResourceID = employeeID;
		// The start date and duration are not declared here; setupNewShiftAssignmentData needs
		// both to compute the start minute and the end date.
		this.m_currentDuration = duration;
		this.m_currentActivityID = activityID;
		this.m_currentStartDate = startDate;
		this.m_shiftMap = m_cache.getShifts();
		this.m_shiftAttributeMap = m_cache.getShiftAttributes();

		this.m_currentMode = MODE_CREATE;
		// A default create return stands until OK replaces it.
		m_dialogReturn = new CreateShiftDialogReturn();
	}

	//========================================================================================
	// Initialization
	//========================================================================================	
	/** {@inheritDoc} */
	protected void initMemberVariables()
	{
		// Base initialization runs first, then the mode-specific setup fills the maps, current
		// values and option arrays that the form fields use.
		super.initMemberVariables();

		if(m_currentMode == MODE_CREATE)
			this.setupDataForCreate();
		else
			this.setupDataForEdit();
	}

	/** {@inheritDoc} */
	protected void setTitle(PageComponent page)
	{
		// Only the edit title adds the employee name and read-only warning. It uses the first work
		// resource of the assignment, so an assignment with no work resources makes
		// iterator().next() throw NoSuchElementException.
		switch(m_currentMode)
		{
			case MODE_CREATE:
				this.m_page.setTitle(m_formManager.getLocalizer().i18n(m_fsBundle,"FS_EVENTDLG_CREATESHIFTASSIGNMENT_TITLE"));
				break;
			case MODE_EDIT:
				this.m_page.setTitle(m_formManager.getLocalizer().i18n(m_fsBundle,"FS_EVENTDLG_EDITSHIFTASSIGNMENT_TITLE") 
						+ m_cache.getEmployeeName(m_theSA.getWorkResourceIDs().iterator().next()) 
						+ m_warningMessage);
				break;
		}
	}

	/** {@inheritDoc} */
	protected void resetValues()
	{
	    // Needs all three form groups to exist, so it only works after initComponentsForPage has
	    // built them.
	    m_formGroup.resetValues();
	    m_formGroupOTBefore.resetValues();
	    m_formGroupOTAfter.resetValues();
	}

	/** {@inheritDoc} */
	protected void initComponentsForPage(FormGroupModel fieldModel)
	{
	    Component[] componentsLeft;
	    Component[] componentsRight;
	    Component[] componentsMain;

        //--------------FormGroup 1: Shift-------------------------------------------------------------------
		m_formGroup = new FormGroup(m_formManager, fieldModel, 0, 2, false);
		m_formGroup.setTitle(m_formManager.getLocalizer().i18n(m_fsBundle,"FS_EVENT_SHIFT"),false);

        //Shift Assignment Employee (create mode only)-------------------------------
        if(this.m_currentMode == MODE_CREATE)
        {
            // The employee choice appears only in create mode; an edited assignment keeps its work
            // resource, which the title shows instead.
            m_formGroup.addOptionList(FIELD_EMPLOYEE, m_formManager.getLocalizer().i18n(m_fsBundle,"FS_EVENT_EMPLOYEE"), 
                                         null, m_arrayEmployees, null);
		}

		//Shift Assignment Start Date----------------------------------------------------------------------
		DateTimeValidator startAndEndValidator = new DateTimeValidator(
		        m_formManager,
		        null,
		        m_cache.getViewingEndDate(),
		        true,
		        2);
		DateTimeValidator startAndEndValidator1 = new DateTimeValidator(
		        m_formManager, 
		        m_cache.getViewingStartDate(),
		        null,
		        true,
		        2);

         m_formGroup.addDateTimePickerFE_EF(FIELD_STARTDATE, m_formManager.getLocalizer().i18n(m_fsBundle,"FS_EVENT_STARTDATE"), startAndEndValidator, true);

        //Shift Assignment End Date-----------------------------------------------------------------------
         m_formGroup.addDateTimePickerFE_EF(FIELD_ENDDATE, m_formManager.getLocalizer().i18n(m_fsBundle,"FS_EVENT_ENDDATE"), startAndEndValidator1, false);

		//Shift----------------------------------------------------------------------
		m_formGroup.addOptionList(FIELD_SHIFT, m_formManager.getLocalizer().i18n(m_fsBundle,"FS_EVENT_SHIFT"), null, m_arrayShifts, null);
		
		//Shift Assignment Duration---------------------------------------------------
		m_formGroup.addDurationOptionList(FIELD_DURATION, m_formManager.getLocalizer().i18n(m_fsBundle,"FS_EVENT_DURATION"),
		        15, 2160, 1, null);

		//Shift Assignment Activity--------------------------------------------------
		m_formGroup.addOptionList(FIELD_ACTIVITY, m_formManager.getLocalizer().i18n(m_fsBundle,"FS_EVENT_ACTIVITY"), null, m_arrayActivities, null);

		//Shift Assignment Comment--------------------------------------------------
		m_formGroup.addTextField(FIELD_COMMENT, m_formManager.getLocalizer().i18n(m_fsBundle,"FS_EVENT_COMMENT"), null, 20, 255, null);
		
		//Overtime Checkbox--------------------------------------------------------
		m_formGroup.addCheckBox(FIELD_OVERTIME, m_formManager.getLocalizer().i18n(m_fsBundle,"SP_OVERTIME"), null, null);

		// When the user may not change the shift part, every top-level component of the shift
		// group is disabled, but the overtime groups stay editable unless their own flag is set.
		if (m_isShiftPartReadOnly)
			disableComponents(m_formGroup.getComponents());

		//--------------FormGroup 2: Shift OT Extension before-------------------------------------------------------------------
		m_formGroupOTBefore = new FormGroup(m_formManager, fieldModel, 0, 2, false);
		m_formGroupOTBefore.setTitle(m_formManager.getLocalizer().i18n(m_fsBundle,"FS_EVENT_OTBEFORE_GROUP"),false);

		//Shift OT Extension List before---------------------------------------------------------------
		m_formGroupOTBefore.addOptionList(FIELD_SHIFTOTEXTENSION_BEFORE, m_formManager.getLocalizer().i18n(m_fsBundle,"FS_EVENT_SHIFTOTEXTENSION"), null, m_arrayShiftOTExtensions, null);

		//Shift OT Activity before--------------------------------------------------------------------------
		m_formGroupOTBefore.addOptionList(FIELD_SHIFTOTEXTENSION_ACTIVITY_BEFORE, m_formManager.getLocalizer().i18n(m_fsBundle,"FS_EVENT_ACTIVITY"), null, m_arrayActivities, null);
		
		//Shift OT Length before----------------------------------------------------------------------------
		m_formGroupOTBefore.addDurationOptionList(FIELD_SHIFTOTEXTENSION_LENGTH_BEFORE, m_formManager.getLocalizer().i18n(m_fsBundle,"FS_EVENT_LENGTH"), 0, 1440, 15, null);
		
		//Shift OT Gap before----------------------------------------------------------------------------
		m_formGroupOTBefore.addDurationOptionList(FIELD_SHIFTOTEXTENSION_GAP_BEFORE, m_formManager.getLocalizer().i18n(m_fsBundle,"FS_EVENT_GAP"),0, 1440, 1, null);
		
		
		//Turn off OT Extension Fields in case of Overtime Planning
		if(m_isOverTimeShift){
			m_formGroupOTBefore.setVisible(false);
		}
		
		//--------------FormGroup 3: Shift OT Extension after-------------------------------------------------------------------
		m_formGroupOTAfter = new FormGroup(m_formManager, fieldModel, 0, 2, false);
		m_formGroupOTAfter.setTitle(m_formManager.getLocalizer().i18n(m_fsBundle,"FS_EVENT_OTAFTER_GROUP"),false);
		
		//Shift OT Extension List after---------------------------------------------------------------
		m_formGroupOTAfter.addOptionList(FIELD_SHIFTOTEXTENSION_AFTER, m_formManager.getLocalizer().i18n(m_fsBundle,"FS_EVENT_SHIFTOTEXTENSION"), null, m_arrayShiftOTExtensions, null);
		
		//Shift OT Activity after---------------------------------------------------------------
		m_formGroupOTAfter.addOptionList(FIELD_SHIFTOTEXTENSION_ACTIVITY_AFTER, m_formManager.getLocalizer().i18n(m_fsBundle,"FS_EVENT_ACTIVITY"), null, m_arrayActivities, null);
		
		//Shift OT Length after---------------------------------------------------------------
		m_formGroupOTAfter.addDurationOptionList(FIELD_SHIFTOTEXTENSION_LENGTH_AFTER, m_formManager.getLocalizer().i18n(m_fsBundle,"FS_EVENT_LENGTH"), 0, 1440, 15, null);
		
		//Shift OT Gap after---------------------------------------------------------------
		m_formGroupOTAfter.addDurationOptionList(FIELD_SHIFTOTEXTENSION_GAP_AFTER, m_formManager.getLocalizer().i18n(m_fsBundle,"FS_EVENT_GAP"),0, 1440, 1, null);
		
		//Turn off OT Extension Fields in case of Overtime Planning
		if(this.m_isOverTimeShift){
			m_formGroupOTAfter.setVisible(false);
		}
           
		// Both overtime groups are disabled together; edit setup sets this flag only when the user
		// has no authorized activities at all.
		if (m_isShiftOTPartReadOnly)
		{
			disableComponents(m_formGroupOTBefore.getComponents());
			disableComponents(m_formGroupOTAfter.getComponents());
		}

		//---------------------------------------------------------------
		FormComponent componentLeft = new FormComponent(m_formManager);
        // The shift group fills the left column and the two overtime groups are stacked in the
        // right column.
        componentsLeft = new Component[]{m_formGroup};
		componentLeft.setComponents(componentsLeft);
		
		//---------------------------------------------------------------
		FormComponent componentRight = new FormComponent(m_formManager);
        componentsRight = new Component[]{m_formGroupOTBefore, m_formGroupOTAfter};
        componentRight.setComponents(componentsRight);
		
        //---------------------------------------------------------------
		componentsMain = new Component[]{componentLeft, componentRight};
		m_componentMain = new FormComponent(m_formManager);
		m_componentMain.setComponents(componentsMain,1,-1);
	
		// This is the same toolbar component that showDialog disables when the read-only warning
		// is set; the two conditions coincide in edit mode.
		if (m_isShiftPartReadOnly && m_isShiftOTPartReadOnly)
			m_page.getToolbar().getComponent(1).setEnabled(false);
		
	}

	/**
	 * Disables only the components in the given array; it does not descend into their children.
	 */
	private void disableComponents(Component[] all)
	{
		for (int ix=0; ix<all.length; ix++)
			(all[ix]).setEnabled(false);
	}
	
	/**
	 * Initialize the swing components.
	 */
	protected void initComponents()
	{
		// Values are reset after the base class builds the components, so the widgets show the
		// values prepared during setup.
		super.initComponents();
		resetValues();
	}

	/**{@inheritDoc}*/
    protected Component[] getComponentsForPage()
    {
        // Returns the container built in initComponentsForPage; before that method runs the array
        // holds null.
        return new Component[] {m_componentMain};
    }

	/**
	 * Creates the form model for the dialog fields.
	 * @return the form model for the dialog fields.
	 */
	protected FormGroupModel createFormGroupModel()
	{
		// The model is kept so updateEndDate can pass it to modelChanged. Its constructor calls
		// updateOTCheckboxEnabledState, which does nothing while m_formGroup is still null.
		m_formModel = new EditShiftFormModel();

		return m_formModel;
	}

	/**
	 * Updates the end date field whenever the shift assignment's start date or duration changes.
	 */
	protected boolean updateEndDate()
	{
		// Both branches set ret to true, so this always returns true and always refreshes the end
		// date field.
		boolean ret = false;
		
        //update the end date field
        if (m_currentStartDate == null)
        {
            m_currentEndDate = "";
            ret = true;
        }
        else
        {
            // Duration is in minutes and is converted to milliseconds; for example a start of
            // 08:00 and a duration of 480 give an end of 16:00, which is then formatted in the
            // user's time zone.
            Date end = new Date(m_currentStartDate.getTime() + (m_currentDuration * 60 * 1000));
            m_currentEndDate = TempUtils.getUserDateStringFromGMTDate(end, m_formatDateTimeString, m_cache.getCurrentTimeZone());
            ret = true;
        }

        if(ret)
            m_formGroup.modelChanged(FIELD_ENDDATE, m_formModel);

        return ret;
    }

	/**
	 * Set only by edit setup; in create mode both stay false, so nothing is disabled for
	 * authorization reasons.
	 */
	private boolean m_isShiftPartReadOnly = false;
	private boolean m_isShiftOTPartReadOnly = false;

	/**
	 * Using the shift assignment it sets up data for editing mode.
	 */
	private void setupDataForEdit()
	{
		m_shiftMap = m_cache.getShifts();
		m_shiftAttributeMap = m_cache.getShiftAttributes();
		m_shiftOTExtensionMap = m_cache.getShiftOTExtensions();

		// Must be set before setupCurrentShiftAssignmentData, which reads it to decide how to
		// derive the duration, the end date and the overtime values.
		m_isOverTimeShift = EventUtils.isOTShift(m_theSA);


		// Narrows the activity map to the activities this user is authorized for.
		Map<ID, Activity> authActivityIDMap = m_cache.getUserAuthorizationUtil().getAuthorizedActivityIDMap(m_shiftAttributeMap);

		// The shift part becomes read-only when the user has no authorized activities or the
		// assignment's own activity is not among them; the full activity and shift maps are then
		// left in place.
		if (authActivityIDMap == null 
				|| authActivityIDMap.isEmpty()
				|| ! authActivityIDMap.keySet().contains(m_theSA.getActivityID()))
		{
			m_isShiftPartReadOnly = true;
		}
		else
		{
			// Shifts are kept only when their activity is authorized, so the shift list cannot
			// offer a shift the user could not assign.
			m_shiftAttributeMap = authActivityIDMap;

			//filter shifts accordingly!
			Map.Entry<ID, Shift> entry = null;
			HashMap<ID, Shift> filteredIDShift = new HashMap<ID,Shift>();
			Iterator<Map.Entry<ID, Shift>> i = m_shiftMap.entrySet().iterator();
			while(i.hasNext())
			{
				entry = i.next();
				
				if (m_cache.isActivityAuthorized(entry.getValue().getActivityID()))
					filteredIDShift.put(entry.getKey(), entry.getValue());
			}

			m_shiftMap = filteredIDShift;
		}


		// The order matters: current data comes first because setupActivitiesList reads
		// m_currentActivityID, and the extension map loaded above must be set before the current
		// data looks up extensions.
		setupCurrentShiftAssignmentData();
		setupShiftList();
		setupActivitiesList();
		setupShiftOTExtensionList();

		// The overtime part is locked only when no activity at all is authorized, so an assignment
		// whose own activity is unauthorized can still have its overtime extensions edited.
		if (authActivityIDMap == null 
				|| authActivityIDMap.isEmpty())
			m_isShiftOTPartReadOnly = true;

		// The warning, and through it the disabled toolbar button, appears only when both parts
		// are read-only.
		if (m_isShiftPartReadOnly && m_isShiftOTPartReadOnly)
			m_warningMessage = " (" + m_formManager.getLocalizer().i18n(m_fsBundle,"FS_EVENTDLG_READONLY") + ")";
	}

	/**
	 * Sets up data for creation mode.
	 */
	private void setupDataForCreate()
	{
		// Create mode does no up-front narrowing of the maps; setupShiftList and
		// setupActivitiesList still filter entries by activity authorization.
		m_shiftMap = m_cache.getShifts();
		m_shiftAttributeMap = m_cache.getShiftAttributes();
		m_shiftOTExtensionMap = m_cache.getShiftOTExtensions();

		// setupNewShiftAssignmentData needs the start date and duration from the constructor, and
		// setupActivitiesList must run after it because it reads m_currentActivityID.
		setupEmployeeList();
		setupNewShiftAssignmentData();
		setupShiftList();
		setupActivitiesList();
		setupShiftOTExtensionList();
	}

	/**
	  * Gets the list of employees previously set by view from the cache.
	  * Will set up any relevant employee list fields.
	  */
	private void setupEmployeeList()
	{
		// One combo item is made per employee on the current view page, in the order the cache
		// returns them.
		Collection<ID> employeesToList = m_cache.getCurrentViewPageEmployeeIDs();
		
		m_arrayEmployees = new IDComboItem[employeesToList.size()];
		
		Iterator<ID> itEmployeesToList = employeesToList.iterator();
		int nextIndex = 0;
		while (itEmployeesToList.hasNext())
		{
		    ID nextID = itEmployeesToList.next();
		    m_arrayEmployees[nextIndex++] = new IDComboItem(nextID, m_cache.getEmployeeName(nextID));
		}

		// Set the current employee.
		m_selectedEmployee = new IDComboItem(m_createWorkResourceID, m_cache.getEmployeeName(m_createWorkResourceID));
	}

	/**
	  * Gets the list of shifts in order from the cache.
	  */
	private void setupShiftList()
	{
		//get list of available shifts
		Collection<ID> availableShiftsInOrder = m_cache.getAvailableShiftList();


		// Index 0 always holds the custom entry, with a null shift. An ID from the cache that is
		// missing from m_shiftMap is skipped.
		if(availableShiftsInOrder != null)
		{		
			// filter shifts accordingly
			Collection<Shift> authShifts = new ArrayList<Shift>();

			// Each shift ID from the cache is looked up in m_shiftMap, which in edit mode may
			// already be narrowed to authorized shifts.
			Iterator<ID> i = availableShiftsInOrder.iterator();
			while(i.hasNext())
			{
				ID sid = i.next();
				Shift nextS = m_shiftMap.get(sid);

				if (nextS != null && m_cache.isActivityAuthorized(nextS.getActivityID()))
					authShifts.add(nextS);
			}

			ArrayList<Shift> shifts = new ArrayList<Shift>(authShifts);
			// Sorting by name discards the cache order; a shift with a null name would make
			// compareTo throw.
			Collections.sort(shifts, new Comparator<Shift>()
			{
				public int compare(Shift o1, Shift o2)
				{
					return o1.getName().compareTo(o2.getName());
				}
			});


			// creates an array of ShiftComboItems that wrap the Shift objects
			m_arrayShifts = new ShiftComboItem[shifts.size() + 1];

			int nextIndex = 0;

			// initialize the first entry to a custom shift 

			ShiftComboItem customShift = new ShiftComboItem(null);
			// The custom entry's label is the localized text wrapped in angle brackets, as is the
			// none entry in the overtime lists.
			customShift.setNameString("<" + m_formManager.getLocalizer().i18n(m_fsBundle,"CUSTOM_SHIFT") + ">");
			m_arrayShifts[nextIndex++] = customShift;

			Iterator<Shift> i1 = shifts.iterator();
			while (i1.hasNext())
				m_arrayShifts[nextIndex++] = new ShiftComboItem(i1.next());
		}
		else
		{
			// With no cached list, the only choice is an unlabelled custom entry.
			m_arrayShifts = new ShiftComboItem[1];
			m_arrayShifts[0] = new ShiftComboItem(null);
		}
			// if the list is already set up, then reset the option list with the new items
			if(m_formGroup != null)
				m_formGroup.resetOptionList(FIELD_SHIFT, m_arrayShifts);
	}

	/**
	  * Gets the list of shift overtime extensions in order from the cache.
	  */
	private void setupShiftOTExtensionList()
	{			
		// get the sorted shift OT extension list
		List<ShiftOTExtensionComboItem> list = getSortedShiftOTExtensionList();

		// add special "none" option to element 0 of list
		ShiftOTExtensionComboItem noneOT = new ShiftOTExtensionComboItem(null); // special case
		noneOT.setNoneString("<" + m_formManager.getLocalizer().i18n(m_fsBundle,"NONE") + ">");
		// The none entry is inserted after sorting, so it always stays first and is never compared
		// with real extensions.
		list.add(0, noneOT);

		// convert list to array
		m_arrayShiftOTExtensions = new ShiftOTExtensionComboItem[list.size()];
		// Both the before and after lists share this one array.
		m_arrayShiftOTExtensions = list.toArray(m_arrayShiftOTExtensions);

		// if the field is already set up, then reset the option list with the new items
		if(m_formGroupOTBefore != null)
		{
			m_formGroupOTBefore.resetOptionList(FIELD_SHIFTOTEXTENSION_BEFORE, m_arrayShiftOTExtensions);
		}
		if(m_formGroupOTAfter != null)
		{
			m_formGroupOTAfter.resetOptionList(FIELD_SHIFTOTEXTENSION_AFTER, m_arrayShiftOTExtensions);
		}
	}
	
	/**
	  * Gets the sorted list of shift overtime extensions from the shift OT extension map,
	  * skipping deleted ones.
	  * @return  the sorted list of ShiftOTExtensionComboItems.
	  */
   List<ShiftOTExtensionComboItem> getSortedShiftOTExtensionList()
	{			
		// set up an array to convert to ShiftOTExtensionComboItem, convert, and then output
		List<ShiftOTExtensionComboItem> list = new ArrayList<ShiftOTExtensionComboItem>(m_shiftOTExtensionMap.values().size()+1); 

		Iterator<ShiftOTExtension> itShiftOTExtensions = m_shiftOTExtensionMap.values().iterator();
		while (itShiftOTExtensions.hasNext()) {
			ShiftOTExtension nextShiftOTExtension = itShiftOTExtensions.next();
			// An extension counts as deleted when it has a delete-on date, regardless of which
			// date it is.
			if (nextShiftOTExtension.getDeleteOnDate() != null) // skip the deleted items
				continue;
			list.add(new ShiftOTExtensionComboItem(nextShiftOTExtension));
		}
		// The order comes from the combo item's own comparison.
		Collections.sort(list);
		return list;
	}


	
	/** 
     * Sets up the Activities field list. 
	 */
	private void setupActivitiesList()
	{
 		//make sure current activity is in list
		Activity chosenActivity = m_shiftAttributeMap.get(m_currentActivityID);
		// True when the assignment has an activity that is missing from the (possibly narrowed)
		// activity map, for example when the shift part is read-only and the activity is not among
		// the cached shift activities.
		boolean bCurrentActivityNotInList = m_currentActivityID != null && chosenActivity == null;
		
		ArrayList<Activity> filteredActivities = new ArrayList<Activity>();

		Iterator<Activity> itActivities = m_shiftAttributeMap.values().iterator();
		while (itActivities.hasNext())
		{
			Activity nextActivity = itActivities.next();
			
			// the current activity is kept even if it is deleted or not authorized
			if(nextActivity != null 
				&& ((!nextActivity.isDeleted() && m_cache.isActivityAuthorized(nextActivity.getID()))
					|| nextActivity.getID().equals(m_currentActivityID)))
			{
				filteredActivities.add(nextActivity);
			}

		}
	
		// The missing current activity is fetched from the cache, so the list can still display
		// the assignment's activity; for example with A authorized, B deleted and current C
		// deleted, the list holds A and C.
		if (bCurrentActivityNotInList) {
			chosenActivity = m_cache.getActivity(m_currentActivityID);
			filteredActivities.add(chosenActivity);
		}
		
		// Sorted by activity name so the list order does not depend on map iteration order.
		Collections.sort(filteredActivities, new ActivityNameComparer());
		
		//convert to ActivityComboItems
		m_arrayActivities = new ActivityComboItem[filteredActivities.size()];
		int nextIndex = 0;
		for(Activity activity: filteredActivities)
			m_arrayActivities[nextIndex++] = new ActivityComboItem(activity);
	

        //reset the list to the newly created list of ActivityComboItems
        if(m_formGroup != null)
            m_formGroup.resetOptionList(FIELD_ACTIVITY, m_arrayActivities);
	}

	/**
	 * Copies data from the shift assignment into member variables.
	 */
	private void setupCurrentShiftAssignmentData()
	{
		// The start field shows the assignment's start time as stored.
		m_origStartDate = m_theSA.getStartTime();
        m_currentStartDate = m_origStartDate;

		// Setting and reading back a Calendar keeps the same instant, so m_origShiftStart equals
		// the start time regardless of the time zone.
		Calendar tempCal = Calendar.getInstance(m_cache.getCurrentTimeZone());
		tempCal.setTime(m_currentStartDate);
		m_origShiftStart = tempCal.getTime();

		Date endDate = m_theSA.getEndTime();
		tempCal.setTime(endDate);

		// For regular shifts the after-extension is cut off the displayed end; for example an end
		// of 17:30 with a 30 minute extension shows 17:00. Overtime shifts keep their stored end.
		if(m_theSA.getExtensionAfter() > 0 && !m_isOverTimeShift)
		{
			tempCal.add(Calendar.MINUTE, -(m_theSA.getExtensionAfter()));
		}
		Date end = tempCal.getTime();

        m_currentEndDate = TempUtils.getUserDateStringFromGMTDate(end, m_formatDateTimeString, m_cache.getCurrentTimeZone());
				
		// Regular shifts drop both extensions from the duration, so 600 minutes with 60 before and
		// 30 after gives 510; for an overtime shift the after-extension is used as the duration.
		if (m_isOverTimeShift)
			m_origDuration = m_theSA.getExtensionAfter();
		else
			m_origDuration = m_theSA.getDuration() - m_theSA.getExtensionAfter() - m_theSA.getExtensionBefore();

		m_currentDuration = m_origDuration;

		ID origActivityID = m_theSA.getActivityID();
		m_currentActivityID = origActivityID; 

		m_origShiftID = m_theSA.getShiftID();
		m_currentShiftID = m_origShiftID;

		m_origComment = m_theSA.getDescription();
		m_currentComment = m_origComment;	

		// OT extension before
		m_currentShiftOTEID_before = m_theSA.getOTExtensionBeforeID();
		// Overtime shifts skip all extension data, leaving IDs null and lengths and gaps zero. For
		// regular shifts the extension definition supplies the defaults, and the assignment's own
		// values below override them.
		if(m_currentShiftOTEID_before != null && !m_isOverTimeShift)
		{
			ShiftOTExtension shiftOTE = findShiftOTExtensionByID(m_currentShiftOTEID_before);
			m_currentShiftOTEActivityID_before = shiftOTE.getActivityID();
			m_currentShiftOTELength_before =  shiftOTE.getDuration();
			m_currentShiftOTEGap_before = shiftOTE.getMinGap();
		}

		// An activity stored on the assignment takes precedence over the one from the extension
		// definition.
		if(m_theSA.getOTExtensionBeforeActivityID() != null && !m_isOverTimeShift)
		{
			m_currentShiftOTEActivityID_before = m_theSA.getOTExtensionBeforeActivityID();
		}

		// The stored extension includes its gap, so the gap is split off; for example 75 minutes
		// with a 15 minute gap gives a length of 60.
		if(m_theSA.getExtensionBefore() > 0 && !m_isOverTimeShift)
		{
			int duration = m_theSA.getExtensionBefore();
			int gap = TempUtils.getOTExtensionGapDuration(m_theSA, 1);
			m_currentShiftOTELength_before = duration - gap;
			m_currentShiftOTEGap_before = gap;
		}

		// OT extension after
		m_currentShiftOTEID_after = m_theSA.getOTExtensionAfterID();
		// The after side follows the same three steps as the before side: definition defaults,
		// then the stored activity, then the stored length split into length and gap.
		if(m_currentShiftOTEID_after != null && !m_isOverTimeShift)
		{
			ShiftOTExtension shiftOTE = findShiftOTExtensionByID(m_currentShiftOTEID_after);
			m_currentShiftOTEActivityID_after = shiftOTE.getActivityID();
			m_currentShiftOTELength_after =  shiftOTE.getDuration();
			m_currentShiftOTEGap_after = shiftOTE.getMinGap();
		}

		if(m_theSA.getOTExtensionAfterActivityID() != null && !m_isOverTimeShift)
		{
			m_currentShiftOTEActivityID_after = m_theSA.getOTExtensionAfterActivityID();
		}

		if(m_theSA.getExtensionAfter() > 0  && !m_isOverTimeShift)
		{
			int duration = m_theSA.getExtensionAfter();
			int gap = TempUtils.getOTExtensionGapDuration(m_theSA, 2);
			m_currentShiftOTELength_after = duration - gap;
			m_currentShiftOTEGap_after = gap;
		}
	}

	private void setupNewShiftAssignmentData()
	{
		// set up the start time
		Calendar tempCal = Calendar.getInstance(m_cache.getCurrentTimeZone());
		tempCal.setTime(m_currentStartDate);
		// Start time as minutes since midnight in the user's time zone; 09:30 gives 570.
		m_currentStartTime = (tempCal.get(Calendar.HOUR_OF_DAY) * 60) + tempCal.get(Calendar.MINUTE);

		// recalculate the end time
		Date endDate = new Date(m_currentStartDate.getTime() + (m_currentDuration * 60 * 1000));
        m_currentEndDate = TempUtils.getUserDateStringFromGMTDate(endDate, m_formatDateTimeString, m_cache.getCurrentTimeZone());

		// Records the initial activity so the OK handlers can fall back to it if the current one
		// becomes null.
		m_origActivityID = m_currentActivityID;

		m_origComment = "";
		m_currentComment = m_origComment;	
	}

	/**
	 * Returns null for a custom shift or for a shift filtered out of m_shiftMap; getObject then
	 * wraps the null in a combo item.
	 */
	private Shift findShiftByID(ID shiftID)
	{
		Shift shiftToFind = m_shiftMap.get(shiftID);

		return shiftToFind;
	}

	private ShiftOTExtension findShiftOTExtensionByID(ID shiftOTExtensionID)
	{
		// The cache lookup is a fallback for extensions that are missing from the local map.
		ShiftOTExtension shiftOTExtensionToFind = m_shiftOTExtensionMap.get(shiftOTExtensionID);

		if(shiftOTExtensionToFind == null)
			shiftOTExtensionToFind = m_cache.getShiftOTExtension(shiftOTExtensionID);
		
		return shiftOTExtensionToFind;
	}

	//========================================================================================
	// Display
	//========================================================================================
	/** 
	 * Shows the dialog, which is either editing or creating a shift assignment.
	 * @return a CommandDialogReturn containing the new shift assignment information if the user pressed "OK" 
	 * and the cancel information otherwise.
	 */
	public CommandDialogReturn showDialog()
	{
		// Disables the toolbar button in edit mode when both parts are read-only, then returns
		// whatever m_dialogReturn holds once setVisible returns; the button handlers replace it
		// before hiding the dialog.
		if (!m_warningMessage.isEmpty())
			m_page.getToolbar().getComponent(1).setEnabled(false);
		
		this.setVisible(true);
		return m_dialogReturn;
	}

	//========================================================================================
	// Interaction
	//========================================================================================
	/**
	 * Use the actionPerformed to find out which button was pressed and
	 * take appropriate action: OK or CANCEL only.
	 * @param e   the ActionEvent
	 * @see      FormGroup
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Only the ok and cancel commands are handled here; every other action goes to the base
		// class.
		if (e.getActionCommand() == "ok")
		{
			doOKButton();
		}
		else if (e.getActionCommand() == "cancel")
		{
			doCancelButton();
		}
		else
		{
			super.actionPerformed(e);
		}
	}

	/** {@inheritDoc} */
	protected void doOKButton()
	{
		// If building the return throws, the dialog stays open and the previous return object is
		// kept.
		if (m_currentMode == MODE_EDIT)
		{
			try
			{
				getEditShiftAssignmentReturn();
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
			m_formManager.showError(m_formManager.getLocalizer().i18n(m_fsBundle,"FS_EVENT_UNRECOGNIZEDDIALOGMODE"));
			return;
		}

		// Reached only after a return object has been built successfully.
		this.setVisible(false);
	}

	/**
	 * Called when the user pressed the OK button while in edit mode of the dialog.
	 * This makes sure the returned data reflects the current state of the dialog fields.
	 */
	private void getEditShiftAssignmentReturn() throws ParseException
	{
		// Move amount in milliseconds, negative when the start moves earlier; for example moving
		// 08:00 to 09:30 gives 5,400,000.
		long moveAmount = m_currentStartDate.getTime() - m_origShiftStart.getTime();

		// fall back to the original activity if none is set
		ID newActivityID = m_currentActivityID;
		if (newActivityID == null)
		{
			newActivityID = m_origActivityID;
		}
		
		// current OT extension before
		ShiftOTEDialogReturn oteBefore = null;
		// A side is returned only when it has an extension or an activity and a positive length; a
		// gap alone is dropped.
		if ( (m_currentShiftOTEID_before != null || m_currentShiftOTEActivityID_before != null) && m_currentShiftOTELength_before > 0)
		{
			oteBefore = new ShiftOTEDialogReturn(
				m_currentShiftOTEID_before,
				m_currentShiftOTEActivityID_before,
				m_currentShiftOTELength_before,
				m_currentShiftOTEGap_before
			);
		}
			
		// current OT extension after
		ShiftOTEDialogReturn oteAfter = null;
		if ( (m_currentShiftOTEID_after != null || m_currentShiftOTEActivityID_after != null) && m_currentShiftOTELength_after > 0)
		{
			oteAfter = new ShiftOTEDialogReturn(
				m_currentShiftOTEID_after,
				m_currentShiftOTEActivityID_after,
				m_currentShiftOTELength_after,
				m_currentShiftOTEGap_after
			);
		} 

		// Edit returns carry the original assignment and the move amount rather than an absolute
		// start date.
		m_dialogReturn = new EditShiftDialogReturn(
			false,
			m_theSA,
			moveAmount,
			m_currentDuration,
			m_currentShiftID,
			newActivityID,
			m_currentComment,
			oteBefore,
			oteAfter,
			m_isOverTimeShift
		);
	}
	
	/**
	 * Called when the user pressed the OK button while in CREATE mode of the dialog.
	 * This makes sure the returned data reflects the current state of the dialog fields.
	 */
	private void getCreateShiftAssignmentReturn() throws ParseException
	{
		// fall back to the original activity if none is set
		ID newActivityID = m_currentActivityID;
		if (newActivityID == null)
		{
			newActivityID = m_origActivityID;
		}
		
		// current OT extension before
		ShiftOTEDialogReturn oteBefore = null;
		if ( (m_currentShiftOTEID_before != null || m_currentShiftOTEActivityID_before != null) && m_currentShiftOTELength_before > 0)
		{
			oteBefore = new ShiftOTEDialogReturn(
				m_currentShiftOTEID_before,
				m_currentShiftOTEActivityID_before,
				m_currentShiftOTELength_before,
				m_currentShiftOTEGap_before
			);
		}
			
		// current OT extension after
		ShiftOTEDialogReturn oteAfter = null;
		if ( (m_currentShiftOTEID_after != null || m_currentShiftOTEActivityID_after != null) && m_currentShiftOTELength_after > 0)
		{
			oteAfter = new ShiftOTEDialogReturn(
				m_currentShiftOTEID_after,
				m_currentShiftOTEActivityID_after,
				m_currentShiftOTELength_after,
				m_currentShiftOTEGap_after
			);
		}
			
		// Create returns carry the chosen employee and the absolute start date, since there is no
		// original assignment to move.
		m_dialogReturn = new CreateShiftDialogReturn(
			false,
			m_createWorkResourceID,
	  		m_currentStartDate, 
	  		m_currentDuration, 
	  		m_currentShiftID, 
	  		newActivityID, 
	  		m_currentComment,
			oteBefore,
			oteAfter,
			m_isOverTimeShift);
	}

	/** {@inheritDoc} */
	protected void doCancelButton()
	{
		// A fresh default return discards any values built before, matching the mode's return
		// type.
		if (m_currentMode == MODE_EDIT)
		{
			m_dialogReturn = new EditShiftDialogReturn();
		} 
		else
		{
			m_dialogReturn = new CreateShiftDialogReturn();
		}

		this.setVisible(false);
	}
	
	private Activity findActivityByID(ID activityID)
	{
		// Looks the activity up in the cache rather than in the filtered map, so unauthorized or
		// deleted activities still display.
		Activity activityToFind = m_cache.getActivity(activityID);

		return activityToFind;
	}

	//========================================================================================
	// Inner Classes
	//========================================================================================
	/* package */ class EditShiftFormModel extends FormGroupModel
	{
		
		/**
		 * Keeps the overtime checkbox state in step with the extension fields; the call does
		 * nothing until m_formGroup exists.
		 */
		public EditShiftFormModel()
		{
			updateOTCheckboxEnabledState();
		}

		/**
		 * Returns true when the name belongs to this dialog and false otherwise; every handled
		 * branch updates the current fields and refreshes any fields that depend on them.
		 */
		public boolean setObject(String name, Object value)
		{
			if (FIELD_EMPLOYEE.equals(name))
			{
				m_selectedEmployee = (IDComboItem) value;
				m_createWorkResourceID = m_selectedEmployee.getID();
			}
			else if (FIELD_STARTDATE.equals(name))
			{
				Date newDate = (Date)value;
				// A start outside the viewing window shows a message and is not stored; firing a
				// change makes the field show the previous start again through getObject.
				if (newDate.before(m_cache.getViewingStartDate())
					|| newDate.after(m_cache.getViewingEndDate()))
				{
					m_formManager.showMessage(m_formManager.getLocalizer().i18n(m_fsBundle,"FS_EVENT_SHIFT_MUST_START_IN_WEEK")
							,""
							,1
							,40
							,20);			

					fireModelChanged(FIELD_STARTDATE);
					return true;
				}
				
				m_currentStartDate = newDate;
				updateEndDate();
			}
			else if (FIELD_DURATION.equals(name))
			{
				m_currentDuration = ((IntegerComboItem)value).getIntValue(); 
				updateEndDate();
			}
			else if (FIELD_ACTIVITY.equals(name))
			{
				m_currentActivityID = ((ActivityComboItem)value).getActivity().getID();
			}
			else if (FIELD_SHIFT.equals(name))
			{
				// if there is no value for the shift, then the shift should be custom
				if(value != null && ((ShiftComboItem)value).getShift() != null)
				{
					// Choosing a real shift replaces the duration and activity with the shift's
					// own, then refreshes those fields and the end date; for example a 480 minute
					// shift ends eight hours after the start. Choosing the custom entry keeps the
					// current duration and activity.
					Shift shift = ((ShiftComboItem)value).getShift();
					m_currentShiftID = shift.getID();
					m_currentDuration = shift.getDuration();
					m_currentActivityID = shift.getActivityID();
					
					fireModelChanged(FIELD_DURATION);
					fireModelChanged(FIELD_ACTIVITY);
					updateEndDate();
				}
				else
				{
					m_currentShiftID = null;
				}

				
				
			}
			else if (FIELD_COMMENT.equals(name))
			{
				m_currentComment = (String)value;
			}
			else if (FIELD_OVERTIME.equals(name))
			{
				// Only visibility changes here; stored extension values are kept. The checkbox can
				// be used only while no extension or extension activity is set, as
				// updateOTCheckboxEnabledState enforces.
				m_isOverTimeShift = (Boolean)value;
				
				if(m_isOverTimeShift)
				{
					m_formGroupOTBefore.setVisible(false);
					m_formGroupOTAfter.setVisible(false);
				}
				else
				{
					m_formGroupOTBefore.setVisible(true);
					m_formGroupOTAfter.setVisible(true);
				}
			}
			else if (FIELD_SHIFTOTEXTENSION_BEFORE.equals(name))
			{
				// Choosing an extension copies its activity, length and gap; choosing none clears
				// all four values, and the dependent fields are refreshed to show them.
				if(value != null && ((ShiftOTExtensionComboItem)value).getShiftOTExtension() != null)
				{
					ShiftOTExtension shiftOTExtension = ((ShiftOTExtensionComboItem)value).getShiftOTExtension();
					m_currentShiftOTEID_before = shiftOTExtension.getID();
					m_currentShiftOTEActivityID_before = shiftOTExtension.getActivityID();
					m_currentShiftOTELength_before = shiftOTExtension.getDuration();
					m_currentShiftOTEGap_before = shiftOTExtension.getMinGap();
				}
				else
				{
					m_currentShiftOTEID_before = null;
					m_currentShiftOTEActivityID_before = null;
					m_currentShiftOTELength_before = 0;
					m_currentShiftOTEGap_before = 0;
				}

				updateOTCheckboxEnabledState();

				fireModelChanged(FIELD_SHIFTOTEXTENSION_ACTIVITY_BEFORE);
				fireModelChanged(FIELD_SHIFTOTEXTENSION_LENGTH_BEFORE);
				fireModelChanged(FIELD_SHIFTOTEXTENSION_GAP_BEFORE);
			}
			else if (FIELD_SHIFTOTEXTENSION_AFTER.equals(name))
			{
				if(value != null && ((ShiftOTExtensionComboItem)value).getShiftOTExtension() != null)
				{
					ShiftOTExtension shiftOTExtension = ((ShiftOTExtensionComboItem)value).getShiftOTExtension();
					m_currentShiftOTEID_after = shiftOTExtension.getID();
					m_currentShiftOTEActivityID_after = shiftOTExtension.getActivityID();
					m_currentShiftOTELength_after = shiftOTExtension.getDuration();
					m_currentShiftOTEGap_after = shiftOTExtension.getMinGap();
				}
				else
				{
					m_currentShiftOTEID_after = null;
					m_currentShiftOTEActivityID_after = null;
					m_currentShiftOTELength_after = 0;
					m_currentShiftOTEGap_after = 0;
				}

				updateOTCheckboxEnabledState();

				fireModelChanged(FIELD_SHIFTOTEXTENSION_ACTIVITY_AFTER);
				fireModelChanged(FIELD_SHIFTOTEXTENSION_LENGTH_AFTER);
				fireModelChanged(FIELD_SHIFTOTEXTENSION_GAP_AFTER);
			}
			else if (FIELD_SHIFTOTEXTENSION_ACTIVITY_BEFORE.equals(name))
			{
				// Choosing the same activity again returns at once. A different activity no longer
				// matches the chosen extension definition, so the extension ID is cleared and its
				// list shows none while the custom activity, length and gap are kept.
				ID oldActivityID = m_currentShiftOTEActivityID_before;

				if (value == null)
				{
					m_currentShiftOTEActivityID_before = null;
				}
				else
				{
					m_currentShiftOTEActivityID_before = ((ActivityComboItem)value).getActivity().getID();
				}

				if ((oldActivityID == null && m_currentShiftOTEActivityID_before == null)||
					(oldActivityID != null && m_currentShiftOTEActivityID_before != null && oldActivityID.equals(m_currentShiftOTEActivityID_before)))
				{
					return true;
				}

				if (m_currentShiftOTEID_before != null)
				{
					m_currentShiftOTEID_before = null;
					fireModelChanged(FIELD_SHIFTOTEXTENSION_BEFORE);
				}

				updateOTCheckboxEnabledState();
			}
			else if (FIELD_SHIFTOTEXTENSION_ACTIVITY_AFTER.equals(name))
			{
				ID oldActivityID = m_currentShiftOTEActivityID_after;

				if (value == null)
				{
					m_currentShiftOTEActivityID_after = null;
				}
				else
				{
					m_currentShiftOTEActivityID_after = ((ActivityComboItem)value).getActivity().getID();
				}

				if ((oldActivityID == null && m_currentShiftOTEActivityID_after == null)||
					(oldActivityID != null && m_currentShiftOTEActivityID_after != null && oldActivityID.equals(m_currentShiftOTEActivityID_after)))
				{
					return true;
				}

				if (m_currentShiftOTEID_after != null)
				{
					m_currentShiftOTEID_after = null;
					fireModelChanged(FIELD_SHIFTOTEXTENSION_AFTER);
				}

				updateOTCheckboxEnabledState();
			}
			else if (FIELD_SHIFTOTEXTENSION_LENGTH_BEFORE.equals(name))
			{
				// A length of zero clears the whole before side. Any other changed length detaches
				// a chosen extension; for example picking 45 minutes for a 60 minute extension
				// clears its ID but keeps its activity and gap.
				int oldLength = m_currentShiftOTELength_before;

				if (value == null)
				{
					m_currentShiftOTELength_before = 0;
				}
				else
				{
					m_currentShiftOTELength_before = ((IntegerComboItem)value).getIntValue();
				}

				if (m_currentShiftOTELength_before == 0) {
					m_currentShiftOTEID_before = null;
					m_currentShiftOTEActivityID_before = null;
					m_currentShiftOTEGap_before = 0;
					fireModelChanged(FIELD_SHIFTOTEXTENSION_BEFORE);
					fireModelChanged(FIELD_SHIFTOTEXTENSION_ACTIVITY_BEFORE);
					fireModelChanged(FIELD_SHIFTOTEXTENSION_GAP_BEFORE);
					return true;
				}

				if (oldLength != m_currentShiftOTELength_before)
				{
					if (m_currentShiftOTEID_before != null)
					{
						m_currentShiftOTEID_before = null;
						fireModelChanged(FIELD_SHIFTOTEXTENSION_BEFORE);
					}
				}
			}
			else if (FIELD_SHIFTOTEXTENSION_LENGTH_AFTER.equals(name))
			{
				// The same rules apply to the after side as to the before side.
				int oldLength = m_currentShiftOTELength_after;

				if (value == null)
				{
					m_currentShiftOTELength_after = 0;
				}
				else
				{
					m_currentShiftOTELength_after = ((IntegerComboItem)value).getIntValue();
				}

				if (m_currentShiftOTELength_after == 0) {
					m_currentShiftOTEID_after = null;
					m_currentShiftOTEActivityID_after = null;
					m_currentShiftOTEGap_after = 0;
					fireModelChanged(FIELD_SHIFTOTEXTENSION_AFTER);
					fireModelChanged(FIELD_SHIFTOTEXTENSION_ACTIVITY_AFTER);
					fireModelChanged(FIELD_SHIFTOTEXTENSION_GAP_AFTER);
					return true;
				}

				if (oldLength != m_currentShiftOTELength_after)
				{
					if (m_currentShiftOTEID_after != null)
					{
						m_currentShiftOTEID_after = null;
						fireModelChanged(FIELD_SHIFTOTEXTENSION_AFTER);
					}
				}
			}
			else if (FIELD_SHIFTOTEXTENSION_GAP_BEFORE.equals(name))
			{
				// Changing the gap does not detach a chosen extension.
				if (value == null)
				{
					m_currentShiftOTEGap_before = 0;
				}
				else
				{ 	
					m_currentShiftOTEGap_before = ((IntegerComboItem)value).getIntValue();
				}
			}
			else if (FIELD_SHIFTOTEXTENSION_GAP_AFTER.equals(name))
			{
				if (value == null)
				{
					m_currentShiftOTEGap_after = 0;
				}
				else
				{ 	
					m_currentShiftOTEGap_after = ((IntegerComboItem)value).getIntValue();
				}
			}
			else
				return false;

			return true;
		}

		public Object getObject(String name)
		{
			// Refreshes the checkbox's enabled state on every read, so it also follows changes
			// made outside setObject.
			updateOTCheckboxEnabledState();

			if (FIELD_EMPLOYEE.equals(name))
			{
				return m_selectedEmployee;
			}
			else if (FIELD_STARTDATE.equals(name))
			{
				return m_currentStartDate;
			}
			else if (FIELD_ENDDATE.equals(name))
			{
				return m_currentEndDate;
			}
			else if (FIELD_DURATION.equals(name))
			{
				return new IntegerComboItem(m_currentDuration, FormUtils.getDurationFromMinutes(m_currentDuration, m_formManager.getLocalizer()));
			}
			else if (FIELD_ACTIVITY.equals(name))
			{
				return new ActivityComboItem(findActivityByID(m_currentActivityID));
			}
			else if (FIELD_SHIFT.equals(name))
			{
				return new ShiftComboItem(findShiftByID(m_currentShiftID));
			}
			else if (FIELD_COMMENT.equals(name))
			{
				return m_currentComment;
			}
			else if (FIELD_OVERTIME.equals(name))
			{
				 return m_isOverTimeShift;
			}
			else if (FIELD_SHIFTOTEXTENSION_BEFORE.equals(name))
			{
				return new ShiftOTExtensionComboItem(findShiftOTExtensionByID(m_currentShiftOTEID_before));
			}
			else if (FIELD_SHIFTOTEXTENSION_AFTER.equals(name))
			{
				return new ShiftOTExtensionComboItem(findShiftOTExtensionByID(m_currentShiftOTEID_after));
			}
			else if (FIELD_SHIFTOTEXTENSION_ACTIVITY_BEFORE.equals(name) && m_currentShiftOTEActivityID_before != null)
			{
				return new ActivityComboItem(findActivityByID(m_currentShiftOTEActivityID_before));
			}
			else if (FIELD_SHIFTOTEXTENSION_ACTIVITY_AFTER.equals(name) && m_currentShiftOTEActivityID_after != null)
			{
				return new ActivityComboItem(findActivityByID(m_currentShiftOTEActivityID_after));
			}
			else if (FIELD_SHIFTOTEXTENSION_LENGTH_BEFORE.equals(name) && m_currentShiftOTELength_before > 0)
			{
				return new IntegerComboItem(m_currentShiftOTELength_before, FormUtils.getDurationFromMinutes(m_currentShiftOTELength_before, m_formManager.getLocalizer()));			
			}
			else if (FIELD_SHIFTOTEXTENSION_LENGTH_AFTER.equals(name) && m_currentShiftOTELength_after > 0)
			{
				return new IntegerComboItem(m_currentShiftOTELength_after, FormUtils.getDurationFromMinutes(m_currentShiftOTELength_after, m_formManager.getLocalizer()));			
			}
			else if (FIELD_SHIFTOTEXTENSION_GAP_BEFORE.equals(name) && m_currentShiftOTEGap_before > 0)
			{
				return new IntegerComboItem(m_currentShiftOTEGap_before, FormUtils.getDurationFromMinutes(m_currentShiftOTEGap_before, m_formManager.getLocalizer()));			
			}			
			else if (FIELD_SHIFTOTEXTENSION_GAP_AFTER.equals(name) && m_currentShiftOTEGap_after > 0)
			{
				return new IntegerComboItem(m_currentShiftOTEGap_after, FormUtils.getDurationFromMinutes(m_currentShiftOTEGap_after, m_formManager.getLocalizer()));			
			}

			return null;
		}

		/**
		 * The overtime checkbox is enabled only when neither side has an extension ID or an
		 * extension activity; a length or gap alone does not disable it.
		 */
		private void updateOTCheckboxEnabledState() {
			if(m_formGroup == null)
			{
				return;
			}

			// enable the OT checkbox only if there is no OTExt selected.
			if(m_currentShiftOTEID_before == null
				&& m_currentShiftOTEActivityID_before == null
				&& m_currentShiftOTEID_after == null
				&& m_currentShiftOTEActivityID_after == null
			) {
				m_formGroup.enableField(FIELD_OVERTIME, true);
			} else {
				m_formGroup.enableField(FIELD_OVERTIME, false);
			}
			
		}
	}

	@Override
	protected void initUtilityPane() {
		// The utility pane's print and help actions are turned off for this dialog.
		getUtilityPane().setIsPrintEnabled(false);
		getUtilityPane().setIsHelpEnabled(false);
	}
}
