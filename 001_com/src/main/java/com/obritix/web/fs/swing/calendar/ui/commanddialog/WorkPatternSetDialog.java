/*
 * Runs a form dialog for creating a work pattern set, collecting a name, description, date range,
 * an all-or-selected employee choice with a checklist, and two keep-window check boxes. The
 * constructor seeds defaults from the cache, then calls initializeDialog and resetValues. The
 * inner WPSetFormModel links form and dialog: the form reads each field through getObject and
 * writes edits through setObject into the dialog's members. doOKButton packs those members into a
 * CreateWorkPatternSetDialogReturn; unless it runs, showDialog returns the canceled default.
 */
package com.obritix.web.fs.swing.calendar.ui.commanddialog;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.web.bbm.effectivity.EffectivityUtils;
import com.obritix.web.bbm.swing.people.EmployeeFormListPickData;
import com.obritix.web.bbm.swing.people.EmployeeFormSingleListPickModel;
import com.obritix.web.core.swing.form.FormGroup;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.core.swing.util.DateRangeValidator;
import com.obritix.web.core.swing.util.TextValidator;
import com.obritix.web.core.util.RangeValuePair;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandDialogReturn;
import com.fenlevo.web.uif.pagecomponent.SortableData;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class WorkPatternSetDialog extends CommandDialog
{
	protected static final int MODE_CREATE = -1;
	protected static final int MODE_UPDATE = -2;
	
	protected int m_mode = MODE_CREATE;
	
	/**
	 * Field keys shared by initComponentsForPage and WPSetFormModel; a key that differs between
	 * the two makes setObject return false and getObject return null for that field.
	 */
	protected static final String FIELD_NAME = "name";
	protected static final String FIELD_DESCRIPTION = "description";
	protected static final String FIELD_EMPLOYEES_ALL = "all employees";
	protected static final String FIELD_EMPLOYEES_SELECTED = "selected employees";
	protected static final String FIELD_EMPLOYEES_SELECTIONLIST = "employees checklist";
	protected static final String FIELD_DATERANGE = "date range";
	protected static final String FIELD_KEEPSHIFTWINDOWS = "keep shift windows";
	protected static final String FIELD_KEEPACTIVITYWINDOWS = "keep activity windows";
	
	/**
	 * Starts as a canceled result and is replaced only in doOKButton.
	 */
	CommandDialogReturn m_dialogReturn;
	protected FormGroup m_groupMain;
	CalendarViewCache m_cache;
	
	String m_name;
	String m_description;
	boolean m_useAllEmployees;
	/**
	 * Built by setupEmployeeChecklist, but setObject may replace it with whatever model the form
	 * passes back.
	 */
	protected EmployeeFormSingleListPickModel m_employeeListPickModel;
	Date m_startDate;
	/**
	 * End date in the UI's convention; doOKButton turns it into a LocalDate without converting
	 * back.
	 */
	Date m_uiEndDate;
	boolean m_keepShiftWindows;
	boolean m_keepShiftActivityWindows;

	
	public WorkPatternSetDialog(FormManager mgr, CalendarViewCache cache)
	{
		super(mgr, cache);
		m_mode = MODE_CREATE;
		
		m_cache = cache;
		
		m_name = "";
		m_description = "";
		m_useAllEmployees = true;
		// With no scheduling period, the cache's viewing range seeds the dates; otherwise the
		// period's local start and end are resolved to Dates in the cache's current time zone.
		SchedulingPeriod sp = m_cache.getSchedulingPeriod();
		Date origEndDate;
		if(sp == null)
		{
			m_startDate = m_cache.getViewingStartDate();
			origEndDate = m_cache.getViewingEndDate();
		}
		else
		{
			m_startDate = sp.getStartTimeLocal().getTime(m_cache.getCurrentTimeZone());
			origEndDate = sp.getEndTimeLocal().getTime(m_cache.getCurrentTimeZone());
		}
		// Only the end passes through the backend-to-UI conversion; the start date is used as is.
		m_uiEndDate = EffectivityUtils.convertPeriodEndFromBackendToUI(origEndDate, m_cache.getCurrentTimeZone());

		m_keepShiftWindows = true;
		m_keepShiftActivityWindows = true;
		
		// A canceled result up front means closing without OK reports a cancel.
		m_dialogReturn = new CreateWorkPatternSetDialogReturn();
		
		initializeDialog();
		
		// resetValues dereferences m_groupMain, which only initComponentsForPage assigns, so that
		// method must have run by now.
		resetValues();
	}

	@Override
	protected void initMemberVariables()
	{
		super.initMemberVariables();
		
		setupEmployeeChecklist();
	}

	/**
	 * Rebuilds the checklist with one row per employee ID in the cache, in the collection's
	 * iteration order, and resets the choice to all employees; for three IDs the array has length
	 * three and nextIndex ends at three.
	 */
	protected void setupEmployeeChecklist()
	{
		m_useAllEmployees = true;
		
		
		EmployeeFormListPickData[] dataForModel;

		// The array is sized from this collection, so it must not grow while the loop fills it.
		Collection workResourceIDs = m_cache.getAllEmployeeIDs();
		int numEmployees = workResourceIDs.size();
		dataForModel = new EmployeeFormListPickData[numEmployees];
		int nextIndex = 0;
		
		Iterator itWorkResourceIDs = workResourceIDs.iterator();
		while(itWorkResourceIDs.hasNext())
		{
			ID nextWRID = (ID) itWorkResourceIDs.next();
			EmployeeName employeeNameObject = m_cache.getEmployeeNameObject(nextWRID);
			String orgName = m_cache.getEmployeeOrgName(nextWRID);
			
			dataForModel[nextIndex++] = new EmployeeFormListPickData(nextWRID, employeeNameObject, orgName, false);
		}
		
		m_employeeListPickModel = new EmployeeFormSingleListPickModel(dataForModel,
				  m_formManager.getLocalizer(),
				  m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EMPSELECTIONLIST_COLUMNTITLE_SELECTION_INCLUDE"));

	}
	
	
	/**
	 * Returns m_dialogReturn as it stands once setVisible returns: the canceled default unless
	 * doOKButton has replaced it.
	 */
	public CommandDialogReturn showDialog()
	{
		setVisible(true);
		
		return m_dialogReturn;
	}
	
	
	protected void setTitle(PageComponent page)
	{
		page.setTitle(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_WORKPATTERNSETDLG_DIALOGTITLE"));
	}

	protected void resetValues()
	{
		m_groupMain.resetValues();
	}
	
	
	protected void initComponentsForPage(FormGroupModel fieldModel)
	{
		m_groupMain = new FormGroup(m_formManager, fieldModel, 0, 2, null);
		
		m_groupMain.addTextField(FIELD_NAME, 
				m_formManager.getLocalizer().i18n(m_fsBundle, "FS_WORKPATTERNSETDLG_NAME"), 
				new TextValidator(new Integer(1), null), 20, 50, null);
		m_groupMain.addTextField(FIELD_DESCRIPTION, 
				m_formManager.getLocalizer().i18n(m_fsBundle, "FS_WORKPATTERNSETDLG_DESCRIPTION"), 
				null, 20, 255, null);
		m_groupMain.addDateRangePicker(FIELD_DATERANGE, 
				m_formManager.getLocalizer().i18n(m_fsBundle, "FS_WORKPATTERNSETDLG_DATERANGE"), new DateRangeValidator(m_formManager, null, null, null, null, true), null);
		// The two button check boxes act as a pair: setObject on either key sets
		// m_useAllEmployees, and getObject reports them as complements, so exactly one reads true.
		m_groupMain.addButtonCheckBox(FIELD_EMPLOYEES_ALL, 
				"",
				m_formManager.getLocalizer().i18n(m_fsBundle, "FS_WORKPATTERNSETDLG_OPTION_EMPLOYEES_ALL")
				, null, null);
		m_groupMain.addButtonCheckBox(FIELD_EMPLOYEES_SELECTED, 
				"",
				m_formManager.getLocalizer().i18n(m_fsBundle, "FS_WORKPATTERNSETDLG_OPTION_EMPLOYEES_SELECTED")
				, null, null);
		
		// This hands over m_employeeListPickModel, so setupEmployeeChecklist has to run first or
		// the list pick gets null.
		m_groupMain.addSingleListPick(FIELD_EMPLOYEES_SELECTIONLIST, "", m_employeeListPickModel, null);
		
		m_groupMain.addCheckBox(FIELD_KEEPSHIFTWINDOWS, m_formManager.getLocalizer().i18n(m_fsBundle, "FS_WORKPATTERNSETDLG_KEEPSHIFTWINDOWS"), null, null);
		m_groupMain.addCheckBox(FIELD_KEEPACTIVITYWINDOWS, m_formManager.getLocalizer().i18n(m_fsBundle, "FS_WORKPATTERNSETDLG_KEEPACTIVITYWINDOWS"), null, null);

	}
	
	/**
	 * In all-employees mode, returns the cache's collection itself; otherwise collects the row IDs
	 * of rows flagged as in the selected list, in the model's order, so five rows with two flagged
	 * give two IDs and none flagged give an empty list.
	 */
	protected Collection<ID> getSelectedEmployees()
	{
		if (m_useAllEmployees)
			return m_cache.getAllEmployeeIDs();
		
		ArrayList<ID> selectedEmployeeIDs = new ArrayList<ID>();
		SortableData[] sortableData = m_employeeListPickModel.getSortableData();
		for (int i = 0; i < sortableData.length; i++)
		{
			if (((EmployeeFormListPickData)sortableData[i]).isInSelectedList())
			{
				selectedEmployeeIDs.add((ID)((EmployeeFormListPickData)sortableData[i]).getRowID());
			}
		}

		return selectedEmployeeIDs;
	}

	@Override
	protected void doOKButton()
	{
		Collection<ID> employees = getSelectedEmployees();
		// Dates become LocalDate in the form manager's time zone here, while the constructor
		// resolved them in the cache's current time zone.
		LocalDate startDateLocal = new LocalDate(m_startDate, m_formManager.getTimeZone());
		LocalDate endDateLocal = new LocalDate(m_uiEndDate, m_formManager.getTimeZone());
				
		// The result is built before delegating to super.doOKButton, so it is in place whatever
		// the superclass then does.
		m_dialogReturn = new CreateWorkPatternSetDialogReturn(
				m_name, m_description, employees, startDateLocal, 
				endDateLocal, m_keepShiftWindows, m_keepShiftActivityWindows, m_formManager.getUserLocale());

		super.doOKButton();
	}


	protected Component[] getComponentsForPage()
	{
		return new Component[] {m_groupMain};
	}

	protected FormGroupModel createFormGroupModel()
	{
		return new WPSetFormModel();
	}

	
	class WPSetFormModel extends FormGroupModel
	{
		/**
		 * Stores an edited value into the dialog's members and returns true for a known key, false
		 * otherwise; values are cast to each field's type, so a wrong type throws
		 * ClassCastException and a null for either keep check box throws on unboxing.
		 */
		public boolean setObject(String name, Object value)
		{
			if (FIELD_NAME.equals(name))
			{
				m_name = (String)value;
			}
			else if (FIELD_DESCRIPTION.equals(name))
			{
				m_description = (String)value;
			}
			else if (FIELD_EMPLOYEES_ALL.equals(name))
			{
				// The value is ignored: the key alone picks the mode, both options are signaled as
				// changed, and the checklist is disabled.
				m_useAllEmployees = true;
				fireModelChanged(FIELD_EMPLOYEES_ALL);
				fireModelChanged(FIELD_EMPLOYEES_SELECTED);
				m_groupMain.enableField(FIELD_EMPLOYEES_SELECTIONLIST, false);
			}
			else if (FIELD_EMPLOYEES_SELECTED.equals(name))
			{
				m_useAllEmployees = false;
				fireModelChanged(FIELD_EMPLOYEES_ALL);
				fireModelChanged(FIELD_EMPLOYEES_SELECTED);
				m_groupMain.enableField(FIELD_EMPLOYEES_SELECTIONLIST, true);
			}
			else if (FIELD_EMPLOYEES_SELECTIONLIST.equals(name))
			{
				m_employeeListPickModel = (EmployeeFormSingleListPickModel)value;
			}
			else if (FIELD_DATERANGE.equals(name))
			{
				// The low end becomes the start date and the high end the UI end date, the same
				// order getObject builds.
				RangeValuePair dateRange = (RangeValuePair)value;
				m_startDate = (Date)dateRange.getLowValue();
				m_uiEndDate = (Date)dateRange.getHighValue();
			}
			else if (FIELD_KEEPSHIFTWINDOWS.equals(name))
			{
				m_keepShiftWindows = (Boolean)value;
			}
			else if (FIELD_KEEPACTIVITYWINDOWS.equals(name))
			{
				m_keepShiftActivityWindows = (Boolean)value;
			}
			else
			{
				return false;
			}
			
			return true;
		}

		/**
		 * Mirrors setObject key for key, boxing booleans and building a fresh RangeValuePair on
		 * each call; unknown keys give null.
		 */
		public Object getObject(String name)
		{
			if (FIELD_NAME.equals(name))
			{
				return m_name;
			}
			else if (FIELD_DESCRIPTION.equals(name))   
			{
				return m_description;
			}
			else if (FIELD_EMPLOYEES_ALL.equals(name))   
			{
				return new Boolean(m_useAllEmployees);
			}
			else if (FIELD_EMPLOYEES_SELECTED.equals(name))   
			{
				return new Boolean(!m_useAllEmployees);
			}
			else if (FIELD_EMPLOYEES_SELECTIONLIST.equals(name))   
			{
				return m_employeeListPickModel;
			}
			else if (FIELD_DATERANGE.equals(name))   
			{
				return new RangeValuePair(m_startDate, m_uiEndDate);
			}
			else if (FIELD_KEEPSHIFTWINDOWS.equals(name))   
			{
				return new Boolean(m_keepShiftWindows);
			}
			else if (FIELD_KEEPACTIVITYWINDOWS.equals(name))   
			{
				return new Boolean(m_keepShiftActivityWindows);
			}
			else
			{
				return null;
			}
		}
	}


}
