package com.obritix.web.fs.schedule.preferences;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.schedulepref.model.EmployeeOTVTOPref;
import com.obritix.ejb.bbm.schedulepref.model.SimpleSchedulePreference;
import com.obritix.web.bbm.people.PeoplePM;
import com.fenlevo.web.uif.pagecomponent.DefaultNodeData;
import com.fenlevo.web.uif.pagecomponent.assignmentbox.AssignmentBoxPC;
import com.fenlevo.web.uif.pagecomponent.container.CollapsibleContainerPC;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Handles page model for Simple Schedule Preferences.
 */
public class SimpleSchedulePreferencePM extends SchedulePreferencePM implements PeoplePM {

	public static final String DAYOFF_OR_START_FN = "dayOffOrStartTime";
	public static final String DAYOFF_PREFS_FN = "dayOffPrefs";

	public static final String OTBEFORE_PREFS_FN = "overTimeBefore";
	public static final String OTAFTER_PREFS_FN = "overTimeAfter";
	public static final String VTOATBEGINNING_PREFS_FN = "voluntaryTimeOffBegin";
	public static final String VTOATEND_PREFS_FN = "voluntaryTimeOffEnd";
	
	public static final String OTVTOID_PREFS_FN = "overTimeVTimeOffId";
	
	public static final String OTVTO_OPTION_NO_PREFERENCE = "0";
	public static final String OTVTO_OPTION_PREFER = "1";
	public static final String OTVTO_OPTION_DO_NOT_PREFER = "2";
	public static final short OTVTO_OPTION_DEFAULT = 0;

	private StartTimePrefPC m_startTimePrefPC;
	private CollapsibleContainerPC m_dayOffContainer;
	private CollapsibleContainerPC m_overTimeVTimeOffPrefPC;
	
	private AssignmentBoxPC m_assignmentBoxPC;
	
	private short m_dayOffOrStartTime;

	private short m_overTimeBefore;
	private short m_overTimeAfter;
	private short m_voluntaryTimeOffBegin;
	private short m_voluntaryTimeOffEnd;
	private ID m_overTimeVTimeOffId;
	
	private EmployeeOTVTOPref m_overTimeVTimeOffPref;
	private boolean m_overTimeVTimeOffEnabled;
	private boolean m_isMultiEdit;
	private Collection<ID> m_colEmpIDs;
	
	/**
	 * SimpleSchedulePrefPM
	 * @param context RequestContext
	 */
	public SimpleSchedulePreferencePM(RequestContext context) {
		super(context, "VIEW_TYPE_SIMPLE");

		// create start time preference container
		m_startTimePrefPC = new StartTimePrefPC(context);
		m_containerList.add(m_startTimePrefPC);

		// create day off preference container, includes prefer day off or preference time
		m_dayOffContainer = new CollapsibleContainerPC(context);
		m_dayOffContainer.setName("dayOffContainer");
		m_containerList.add(m_dayOffContainer);

		// create assignmentBoxPC to use its "two listbox" gui and behavior
		m_assignmentBoxPC = new AssignmentBoxPC(context);
		m_assignmentBoxPC.setName("dayOffPrefs");
		// The box is embedded inside m_dayOffContainer, which supplies the outer wrapper.
		m_assignmentBoxPC.setWrapperRegion(false); // prevents double wrapper 
		this.addChildComponent(m_assignmentBoxPC);
		
		// Checked once at construction. Without the permission no OTVTO container exists, and
		// every method that uses it checks for null first.
		m_overTimeVTimeOffEnabled = isAuthorizedToViewOTVTO();

		if (m_overTimeVTimeOffEnabled) {
			m_overTimeVTimeOffPrefPC = new CollapsibleContainerPC(context);
			m_overTimeVTimeOffPrefPC.setName("otVtoCollapsiblePC");
			m_containerList.add(m_overTimeVTimeOffPrefPC);
		} else {
			m_overTimeVTimeOffPref = null;
		}

    	// Specify the role names for the region and the list.
    	m_containerList.add(HtmlUtil.makeHiddenSpanWithId(i18n(m_bundle, "ROLE_REGION"),"roleRegion"));
    	m_containerList.add(HtmlUtil.makeHiddenSpanWithId(i18n(m_bundle, "ROLE_TABLE"),"roleTable"));
		
		// For validation error message on overlapping start time entries
		addJSVariable("INVALID_OR_OVERLAP", m_bundle, "MSG_SP_START_PREF_OVERLAP");		
		
		m_colEmpIDs = new ArrayList<ID>();
	}

	//---------------------------------------------------
	// METHODS
	//---------------------------------------------------

	/**
	 * Create an instance of this page model.
	 * @param context RequestContext
	 * @return PageModel
	 */
	public static PageModel getInstance(RequestContext context) {
		SimpleSchedulePreferencePM model = null;

		// A page model of this type already in the context is reused, keeping the values it holds;
		// request parameters are extracted only when a new model is created.
		if (context.getPageModel() instanceof SimpleSchedulePreferencePM) {
			// reuse existing page model if possible
			model = (SimpleSchedulePreferencePM) context.getPageModel();
		} else {
			// need to create a page model
			model = new SimpleSchedulePreferencePM(context);
			model.extractParameters(context.getRequest());
			context.setPageModel(model);
		}
		
		// cache selected ids if necessary
		model.initSelectedIDCaching();

		// init page model based on context
		model.populateModel(context);

		return model;
	}

	/**
	 * Remembers the selected ID for the screen, so the other pages of the work pane show the same
	 * employee; when none is selected, the remembered one is taken.
	 */
	private void initSelectedIDCaching() {
		if (getSelectedID() != null) {
			m_context.setAttribute(RequestContext.SCREEN_SCOPE, CACHED_SELECTED_ID_KEY, getSelectedID());
		} else {
			setSelectedID((String) m_context.getAttribute(RequestContext.SCREEN_SCOPE, CACHED_SELECTED_ID_KEY));
		}
	}

	/**
	 * Clear sub containers.
	 */
	@Override
	protected void clearInnerContainers() {
		// The assignment box is a direct child, not in m_containerList, so it is removed here on
		// its own before the base class clears the containers.
		this.removeChildComponent(m_assignmentBoxPC);
		super.clearInnerContainers();
	}

	@Override
	protected void loadAndInitData() {
		try {
			// read preferences for employee from the server
			// Start Time Preferences and Day Off Preferences are
			// read at the same time, and populated via one call

			if (m_isMultiEdit) {
				HashMap theData = SchedulePreferenceMH.getSimplePrefs(m_context, m_employeeId);
				m_startTimePrefPC.init(theData);
				m_startTimePrefPC.setCollapsed(true);
				m_startTimePrefPC.setEnabled(false);
				populateDayOffPrefContainer(theData); 
				
				if (m_overTimeVTimeOffPrefPC != null) {
					populateOtVtoPrefContainer(theData);
				}
			} else {
				HashMap theData = SchedulePreferenceMH.getSimplePrefs(m_context, m_employeeId);
				m_startTimePrefPC.init(theData);
				
				populateDayOffPrefContainer(theData);
				
				if (m_overTimeVTimeOffPrefPC != null) {
					populateOtVtoPrefContainer(theData);
				}
			}
		} catch (Exception ex) {
			handleUnableToLoadDataError(log, ex);
		}
	}

	//---------------------------------------------------
	// DAY OFF PREFERENCES
	//---------------------------------------------------

	/**
	 * Generate a string that contains a radio button with label.
	 * @param fieldName String
	 * @param selectedValue short
	 * @param entryValue short
	 * @param label String
	 */
	private static String makeRadioEntry(String fieldName, short selectedValue, short entryValue, String label) {
		// At most one radio in a group is checked; if selectedValue matches no entry, none are.
		boolean isChecked = selectedValue == entryValue; // pre-select row that is matches intended selectedValue
		return HtmlChoiceInput.makeRadioInput(fieldName, String.valueOf(entryValue), label, isChecked, ""); // radio using specified name/value pairs;
	}

	/**
	 * Create a container for Day Off Prefs
	 */
	protected void populateDayOffPrefContainer(HashMap theData) {
		m_dayOffContainer.setIsBorderEnabled(true);
		m_dayOffContainer.setTitle(i18n(m_bundle, "SP_DAY_OFF_PREFS"));

		SimpleSchedulePreference simpleSchedPref = (SimpleSchedulePreference) theData.get("SIMPLE_PREFS_KEY"); 

		// place the list box and the radio group side by side
		m_dayOffContainer.setTemplate("<table cellpadding=\"10\" cellspacing=\"0\" width=\"100%\"><tr><td class=\"schedPrefLeft25\">{0}</td><td class=\"schedPrefText\">{1}</td></tr></table>");

		// add list of available day off preferences (a two-list box)
		Collection dayOffPrefs = null; 
		if (simpleSchedPref != null) {
			dayOffPrefs = simpleSchedPref.getDayOffPreference();
		}
		
		if (m_isMultiEdit) {
			new SchedulePreferenceMH();
			try {
			
				boolean bIsSame = false;
				// With several employees selected, the shared day-off list is shown only when all
				// of them hold the same day-off preferences. Otherwise it is cleared so no single
				// employee's choices are shown as common; on a lookup error it stays as loaded.
				bIsSame = SchedulePreferenceMH.isDayOffSame(m_context,m_colEmpIDs);
				
				if (bIsSame == false) {
					dayOffPrefs = null;
				} 
				
			} catch (BbmEJBCreateException e) {
				handleUnableToLoadDataError(log, e);
			} catch (RemoteException e) {
				handleUnableToLoadDataError(log, e);
			} catch (BbmException e) {
				handleUnableToLoadDataError(log, e);
			}
			int i = 0;

		}
		
		
		m_dayOffContainer.addComponent(makePreferredDayOffListBox(dayOffPrefs));

		// day off or start time
		short preferDayOff = (simpleSchedPref != null) ? simpleSchedPref.getPreferDayOff() : 0;

		m_dayOffContainer.addComponent(makeStartTimeOrTimeOffString(preferDayOff));
	}

	protected void populateOtVtoPrefContainer(HashMap theData) {
		m_overTimeVTimeOffPref = new EmployeeOTVTOPref();
		// The value from the data map replaces the new instance, so this field is null whenever
		// the map holds no OTVTO entry.
		m_overTimeVTimeOffPref = (EmployeeOTVTOPref) theData.get("OTVTO_PREFS_KEY");

		FormTwoColumnPC form2ColPC = new FormTwoColumnPC(m_context);
        m_overTimeVTimeOffPrefPC.setIsBorderEnabled(true);
        m_overTimeVTimeOffPrefPC.setTitle(i18n(m_bundle, "SP_OVERTIME_VOLUNTARYTIMEOFF_TITLE"));
        form2ColPC.setShowTitle(false);
        form2ColPC.setUseWrapper(false);

        m_overTimeVTimeOffPrefPC.setTemplate("{0}");
        
        boolean b_OTVOSame = false;
        if (m_isMultiEdit) {
			new SchedulePreferenceMH();
			try {
				b_OTVOSame = SchedulePreferenceMH.isOTVTOOffSame(m_context, m_colEmpIDs);
			} catch (BbmEJBCreateException e) {
				handleUnableToLoadDataError(log, e);
			} catch (RemoteException e) {
				handleUnableToLoadDataError(log, e);
			} catch (BbmException e) {
				handleUnableToLoadDataError(log, e);
			}
        }
		
        Collection<StringsPair> sp = new ArrayList<StringsPair>(3);
		sp.add(new StringsPair(OTVTO_OPTION_NO_PREFERENCE,i18n(m_bundle, "SP_OTVTO_OPTION_NO_PREFERENCE")));
		sp.add(new StringsPair(OTVTO_OPTION_PREFER,i18n(m_bundle, "SP_OTVTO_OPTION_PREFER")));
		sp.add(new StringsPair(OTVTO_OPTION_DO_NOT_PREFER,i18n(m_bundle, "SP_OTVTO_OPTION_DO_NOT_PREFER")));
		
		// These getters read the loaded preference object, not the m_overTime* fields set from the
		// request, so the form shows stored values and falls back to 0 (no preference) when
		// nothing was loaded.
		int selectedValue = this.getoverTimeBefore();
		String pref = new Integer(selectedValue).toString();
		
		// In multi-edit, an empty selection stands for "values differ between employees", so the
		// dropdown does not pre-select one employee's setting. The same rule is applied to each of
		// the four dropdowns below.
		if (b_OTVOSame==false && m_isMultiEdit==true) {
			pref = "";
		}
		String labelDesc = i18n(m_bundle, "SP_OVERTIME_BEFORE");
		form2ColPC.addRow(labelDesc,HtmlUtil.makeSelectInput(OTBEFORE_PREFS_FN, pref, sp, labelDesc, ""));
		
		selectedValue = this.getoverTimeAfter();  	  		
		pref = new Integer(selectedValue).toString();
		
		if (b_OTVOSame==false && m_isMultiEdit==true) {
			pref = "";
		}

		labelDesc = i18n(m_bundle, "SP_OVERTIME_AFTER");
		form2ColPC.addRow(labelDesc,HtmlUtil.makeSelectInput(OTAFTER_PREFS_FN, pref, sp, labelDesc, ""));
		
		selectedValue = this.getvoluntaryTimeOffBegin(); 	 		
		pref = new Integer(selectedValue).toString();

		if (b_OTVOSame==false && m_isMultiEdit==true) {
			pref = "";
		}

		labelDesc = i18n(m_bundle, "SP_VOLUNTARYTIMEOFF_AT_BEGINNING");
		form2ColPC.addRow(labelDesc,HtmlUtil.makeSelectInput(VTOATBEGINNING_PREFS_FN, pref, sp, labelDesc, ""));
		
		selectedValue = this.getvoluntaryTimeOffEnd(); 
		pref = new Integer(selectedValue).toString();

		if (b_OTVOSame==false && m_isMultiEdit==true) {
			pref = "";
		}
    	
		labelDesc = i18n(m_bundle, "SP_VOLUNTARYTIMEOFF_AT_END");
		form2ColPC.addRow(labelDesc,HtmlUtil.makeSelectInput(VTOATEND_PREFS_FN, pref, sp, labelDesc, ""));

        m_overTimeVTimeOffPrefPC.addComponent(form2ColPC);
        
        // The preference's ID travels in a hidden input so save() can pass it back through
        // setoverTimeVTimeOffId; it is null when nothing was loaded.
        m_context.addGenericHTML(HtmlUtil.makeHiddenInput(OTVTOID_PREFS_FN, getoverTimeVTimeOffId()));
	}

	protected boolean isAuthorizedToViewOTVTO() {
		// Task level Authorization
		return m_context.getUser().isAuthorized("FS.VIEWOTVTOSCHEDULEPREF");
	}		

	public void setoverTimeBefore(short sVal) {
		m_overTimeBefore = sVal;
	}
	
	public void setoverTimeAfter(short sVal) {
		m_overTimeAfter = sVal;
	}
	
	public void setvoluntaryTimeOffBegin(short sVal) {
		m_voluntaryTimeOffBegin = sVal;
	}
	
	public void setvoluntaryTimeOffEnd(short sVal) {
		m_voluntaryTimeOffEnd = sVal;
	}
	
	public void setoverTimeVTimeOffId(String sVal) {
		// An empty or null value means no stored preference. Any other value must parse as an int,
		// or NumberFormatException is thrown.
		ID id = (sVal == null || sVal.equals("")) ? null : new ID(Integer.parseInt(sVal));
		m_overTimeVTimeOffId = id;
	}

	public int getoverTimeBefore() {
		return this.m_overTimeVTimeOffPref != null ? this.m_overTimeVTimeOffPref.getOtBefore() : OTVTO_OPTION_DEFAULT;
	}
	
	public int getoverTimeAfter() {
		return this.m_overTimeVTimeOffPref != null ? this.m_overTimeVTimeOffPref.getOtAfter() : OTVTO_OPTION_DEFAULT;
	}
	
	public int getvoluntaryTimeOffBegin() {
		return this.m_overTimeVTimeOffPref != null ? this.m_overTimeVTimeOffPref.getVtoAtBeginning() : OTVTO_OPTION_DEFAULT;
	}
	
	public int getvoluntaryTimeOffEnd() {
		return this.m_overTimeVTimeOffPref != null ? this.m_overTimeVTimeOffPref.getVtoAtEnd() : OTVTO_OPTION_DEFAULT;
	}

	public ID getoverTimeVTimeOffId() {
		return this.m_overTimeVTimeOffPref != null ? this.m_overTimeVTimeOffPref.getID() : null;
	}
	
	private void setOTVTOSchedulePref() {
		if (this.m_overTimeVTimeOffPref != null) {
			this.m_overTimeVTimeOffPref.setEmployeeId(this.m_employeeId);
			
			this.m_overTimeVTimeOffPref.setOtBefore(this.m_overTimeBefore);
			this.m_overTimeVTimeOffPref.setOtAfter(this.m_overTimeAfter);
			
			this.m_overTimeVTimeOffPref.setVtoAtBeginning(this.m_voluntaryTimeOffBegin);
			this.m_overTimeVTimeOffPref.setVtoAtEnd(this.m_voluntaryTimeOffEnd);
			this.m_overTimeVTimeOffPref.setID(this.m_overTimeVTimeOffId);
		}
	}
	
	/**
	 * Create the AssignmentBox version of preferred day off listbox table.
	 * @param dayOffPrefs Collection
	 */
	protected String makePreferredDayOffListBox(Collection dayOffPrefs) {
		m_assignmentBoxPC.setHeaderTitle(i18n(m_bundle, "SP_DAY_OFF_PREFS_DESC"));
		m_assignmentBoxPC.setLeftTitle(i18n(m_bundle, "SP_DAY_OFF_PREFS_WEEK_DAY") + " %s " + HtmlUtil.makeHiddenReadableText(i18n(m_bundle, "SP_DAY_OFF_PREFS_DESC")));
		m_assignmentBoxPC.setRightTitle(i18n(m_bundle, "SP_PREFERENCE"));
		// Eight visible rows fit all seven weekdays without scrolling.
		m_assignmentBoxPC.setItemCount(8);
		m_assignmentBoxPC.setMultiRowSelectable(true);
		m_assignmentBoxPC.setShowMoveButtons(true);

		// supply data to the listboxes
		List lData = createLeftList(dayOffPrefs);
		m_assignmentBoxPC.getLeftListPC().setData(lData);

		List rData = createRightList(dayOffPrefs);
		m_assignmentBoxPC.getRightListPC().setData(rData);

		return m_assignmentBoxPC.getHtmlDisplay();
	}

	protected List createLeftList(Collection dayOffPrefs) {
		ArrayList leftList = new ArrayList();

		// if there is space in the right list,
		// add entries to the left list for days not yet selected
		if (dayOffPrefs == null || dayOffPrefs.size() < 7) {
			// init to false which means unselected
			// retrieve day off preferences that have already been selected,
			// set corresponding position in boolean array to true
			boolean[] isDaySelected = {false,false,false,false,false,false,false,false};
			if (dayOffPrefs != null) {
				Iterator it = dayOffPrefs.iterator();
				while (it.hasNext()) {
					Integer intVal = (Integer) it.next();
					int position = intVal.intValue();
					isDaySelected[position] = true;
				}
			}

			// get day names
			String[] weekdayNames = m_localizer.getWeekdayNames(true);
			int[] weekdayValues = m_localizer.getWeekdayValues();

			// for all days that aren't selected yet,
			// add day name to the left listbox
			for (int i = 0; i < weekdayValues.length; i++) {
				int iDay = weekdayValues[i];
				// A weekday value returned by the localizer must lie within 0..7 to index both
				// this array and weekdayNames.
				if (isDaySelected[iDay] == false) {
					String name = Integer.toString(iDay);
					String display = weekdayNames[iDay];
					DefaultNodeData data = new DefaultNodeData(name, display, display);
					leftList.add(data);
				}
			}
		}

		return leftList;
	}

	protected List createRightList(Collection dayOffPrefs) {
		ArrayList rightList = new ArrayList();

		// for all days that are selected,
		// add day name to the right listbox
		if (dayOffPrefs != null && dayOffPrefs.size() > 0) {
			String[] weekdayNames = m_localizer.getWeekdayNames(true);
			Iterator it = dayOffPrefs.iterator();
			while (it.hasNext()) {
				Integer intVal = (Integer) it.next();
				String name = intVal.toString();
				// A stored day value indexes the localized name array directly, so it has to be a
				// valid index into what getWeekdayNames(true) returns.
				String display = weekdayNames[intVal.intValue()];
				DefaultNodeData data = new DefaultNodeData(name, display, display);
				rightList.add(data);
			}
		}

		return rightList;
	}

	protected String makeStartTimeOrTimeOffString(short preferDayOff) {
		StringBuffer sb = new StringBuffer(1000);
		
		sb.append("<div id=\"StartTimeOrTimeOff\" aria-labelledby=\"StartTimeOrTimeOffDesc\" class=\"tabbable subregion\" tabindex=\"0\">");

		sb.append("<table cellpadding=\"0\" cellspacing=\"5\" class=\"schedPrefText\" style=\"margin:7px;\"><tr>");
		sb.append("<td colspan=\"2\" style=\"padding:8px;\">");
		sb.append("<span id=\"StartTimeOrTimeOffDesc\">");
		sb.append(i18n(m_bundle, "SP_START_TIME_OR_DAY_OFF_Q"));
		sb.append(HtmlUtil.makeHiddenReadableText(i18n(m_common_bundle, "RADIO_GROUP")));
		sb.append("</span>");
		sb.append("<br></td></tr><tr><td style=\"padding-left:8px;\">");
		sb.append(makeRadioEntry(DAYOFF_OR_START_FN, preferDayOff, SimpleSchedulePreference.PREFER_DAYOFF_OVER_STARTTIME, i18n(m_bundle, "SP_START_TIME_OR_DAY_OFF_DO"))); // day off over start time;
		sb.append("</td></tr><tr><td style=\"padding-left:8px;\">");
		sb.append(makeRadioEntry(DAYOFF_OR_START_FN, preferDayOff, SimpleSchedulePreference.PREFER_STARTTIME_OVER_DAYOFF, i18n(m_bundle, "SP_START_TIME_OR_DAY_OFF_ST"))); // start time over day off;
		sb.append("</td></tr><tr><td style=\"padding-left:8px;\">");
		sb.append(makeRadioEntry(DAYOFF_OR_START_FN, preferDayOff, SimpleSchedulePreference.PREFER_DAYOFF_EQUAL_STARTTIME, i18n(m_bundle, "SP_START_TIME_OR_DAY_OFF_EQ")));// not one over the other;
		sb.append("</td></tr></table>");
		
		sb.append("</div>");

		return sb.toString();
	}
	
	public void setDayOffOrStartTime(short sVal) {
		m_dayOffOrStartTime = sVal;
	}

	//---------------------------------------------------
	// SAVE METHOD
	//---------------------------------------------------

	public void save() {
		SimpleSchedulePreference simpleSchedPref = new SimpleSchedulePreference();
		
		// The employee ID is re-read before building the object, so the save targets the currently
		// selected employee.
		m_employeeId = getEmployeeID();
		
		simpleSchedPref.setEmployeeID(m_employeeId);
		
		// A user with the OTVTO permission but no stored preference gets a fresh object here, so
		// the submitted dropdown values are still saved. Without the permission it stays null and
		// setOTVTOSchedulePref does nothing.
		if (this.m_overTimeVTimeOffPref == null && m_overTimeVTimeOffEnabled) {
			this.m_overTimeVTimeOffPref = new EmployeeOTVTOPref();
		}

		// transfer start time preferences to simple schedule preference
		simpleSchedPref.setPreferDayOff(m_dayOffOrStartTime);
		m_startTimePrefPC.transferStartTimePrefs(simpleSchedPref);
		// Day-off preferences are taken from the right listbox's submitted IDs, not from the data
		// loaded for display.
		setDayOffPrefs(simpleSchedPref);
		
		setOTVTOSchedulePref();
		
		if (log.isDebugEnabled())
			logSimpleSchedPrefs(simpleSchedPref);

		// send changes back to server
		// using one method that sends both start time prefs 
		// and day off prefs at the same time
		try {
			// In multi-edit, one preference object is written to every selected employee,
			// overwriting each one's separate settings.
			if (m_isMultiEdit) {
				SchedulePreferenceMH.saveSimplePrefsForMultipleEmps(m_context, m_colEmpIDs, simpleSchedPref, this.m_overTimeVTimeOffPref);
			} else {
				SchedulePreferenceMH.saveSimplePrefs(m_context, simpleSchedPref, this.m_overTimeVTimeOffPref);
			}
		} catch (Exception ex) {
			handleUnableToUpdateInfo(log, ex);
		}
	}

	public void logSimpleSchedPrefs(SimpleSchedulePreference pref) {
		StringBuffer sb = new StringBuffer(1000);

		sb.append("\r\n ======== start Simple Schedule Preference dump ====== \r\n");

		if (pref == null) {
			sb.append("NULL simple preference obj \r\n");
		} else {
			sb.append("Employee ID: " + pref.getEmployeeID() + " \r\n");
			sb.append("early/late: " + pref.getPreferredStart() + " \r\n");
			sb.append("day off/start time: " + pref.getPreferDayOff() + " \r\n");

			// day off preferences
			Collection dayOffPrefs = pref.getDayOffPreference();
			if (dayOffPrefs != null) {
				sb.append("day off prefs size: " + dayOffPrefs.size() + " \r\n");
			} else {
				sb.append("day off prefs is NULL \r\n");
			}

			// start time preferences
			sb.append("start time prefs: ");

			// Days run 1..7 with three start-time slots per day in this dump, which differs from
			// the 0-based day values used in the listboxes.
			for (int iDay = 1; iDay < 8; iDay++) {
				sb.append(" \r\n");
				for (int iPref = 0; iPref < 3; iPref++) {
					sb.append(" ");
					sb.append(pref.getStartTimePreferenceStart(iDay, iPref));
					sb.append("-");
					sb.append(pref.getStartTimePreferenceEnd(iDay, iPref));
					sb.append(", ");
				}
			}
			
			// The logged OTVTO values come from the object just filled by setOTVTOSchedulePref, so
			// they match what is being saved.
			if (this.m_overTimeVTimeOffPref != null) {
				sb.append(" \r\nOT Before: " + this.m_overTimeVTimeOffPref.getOtBefore() + " Ot After: " + this.m_overTimeVTimeOffPref.getOtAfter() + " VTO Beginning " + this.m_overTimeVTimeOffPref.getVtoAtBeginning() + " VTO End: " + this.m_overTimeVTimeOffPref.getVtoAtEnd());
			}
			
		}

		sb.append("\r\n ======== end Simple Schedule Preference dump ====== \r\n");

		log.debug(sb.toString());
	}
	
	public void setDayOffPrefs (SimpleSchedulePreference simpleSchedPref){
		
		String[] IDs = m_assignmentBoxPC.getRightListPC().getExtractedListIDsAsStringArray();
		ArrayList dayOffPrefs = new ArrayList();
		
		for (int i = 0 ; i < IDs.length; i++){
		Integer dayOffPref;
			try{
				// Entries that do not parse as an integer are dropped rather than failing the
				// save, so the saved list holds only the numeric IDs from the right list.
				dayOffPref = Integer.valueOf(IDs[i]);
				dayOffPrefs.add(dayOffPref);
			}catch (NumberFormatException e){	
				// The array might contain some null values
			}
		}	 	
		simpleSchedPref.setDayOffPreference(dayOffPrefs);
	} 


    public boolean isCommonMsgEnabled() {       
        return true;        
    }
    
    //-----------------------------------------------------
	// PeoplePM Interface
	//-----------------------------------------------------

	public boolean isCreateMode() {
		return false; // don't show create button
	}

	/**
	 * Returns false even when m_isMultiEdit is true; this answers the PeoplePM interface only, and
	 * the internal flag controls the multi-edit behaviour.
	 */
	public boolean isMultiEdit() {
		return false; // single edit page
	}

	public boolean isPeopleSelectable() {
		return false; // doesn't include people list box
	}
	
	@Override
	public String getFormAction() {
		// own preferences vs. preferences edited for other people
		if (m_isMy){
			return "scheduleprefsimple";
		}
		else
		{
			return "people_schedpredorgmode";
		}
	}	

	@Override
	public void setSelectedID(String ids) {
		super.setSelectedID(ids);
		int idSize = getSelectedIDSize();
		
		// With no selected IDs, the employee ID keeps whatever value it had before.
		if (idSize > 0) {
			// set the employee ids for this page
			setEmployeeID(getSelectedIDs()[0]);
		}

		// Selecting more than one ID switches to multi-edit. The first ID still serves as
		// m_employeeId, and its preferences fill the form.
		if (idSize > 1) {
			m_isMultiEdit = true; // there are multiple ids in a list
			setIsMultiObjEditEnabled(true);
			ID[] selectedIDs = getSelectedIDs();
			
			// create a collection of employees
			m_colEmpIDs = new ArrayList<ID>();
			for (int i=0; i<selectedIDs.length; i++) {
				m_colEmpIDs.add(selectedIDs[i]);
			}
		}		
	}

	protected void setEmployeeID(ID value) {
		m_employeeId = value;
	}
	
	@Override
	public String getCustomJavaScript() {
		StringBuilder js = new StringBuilder(super.getCustomJavaScript());
		js.append(this.getJSChangeWorkspaceAriaLabel(
					m_localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "WORK_PANE_DESCRIPTION", this.m_contentTitlePC.getPageTitle(), "")));

		return js.toString();
	}
}
