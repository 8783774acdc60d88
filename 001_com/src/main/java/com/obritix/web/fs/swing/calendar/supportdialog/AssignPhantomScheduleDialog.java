package com.obritix.web.fs.swing.calendar.supportdialog;

import com.obritix.common.datatypes.ID;
import com.obritix.web.core.swing.form.FormGroup;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.OptionList;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.dialog.BaseDialog;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Modal dialog that asks which employee shown in the grid receives a phantom's schedule. The
 * employees (phantoms left out) can be narrowed by a name filter and listed in ascending or
 * descending name order; the schedule handed over is the phantom's over the viewed range.
 */
public class AssignPhantomScheduleDialog extends BaseDialog
{
	//
	// Constants for field names
	protected static final String FIELD_FILTER = "filter";
	/**
	 * The two check boxes act as a radio pair: MyFormGroupModel derives both from the single
	 * m_isAscending flag, so exactly one is on.
	 */
	protected static final String FIELD_RADIO_ASC = "ascending";
	protected static final String FIELD_RADIO_DSC = "descending";
	protected static final String FIELD_EMPLOYEE = "employee";

	//
	// Variables
	//
	protected CalendarViewCache m_cache; // The cache
	protected ID m_phantomID; // The phantom whose schedule is assigned
	protected List<EmployeeItem> m_employees; // All candidate employees
	protected String m_filter = ""; // Name filter
	protected boolean m_isAscending = true; // Sort direction
	/**
	 * Compared by reference in refreshEmployeeList, so it must be one of the items in m_employees.
	 */
	protected EmployeeItem m_selectedEmployee; // The chosen employee, null while none

	protected FormGroup m_groupFilter; // Filter group
	protected FormGroup m_groupSortDirection; // Sort direction group
	protected FormGroup m_groupEmployees; // Employee list group
	protected OptionList m_employeeList; // The employee list

	//
	// Business Methods
	//
	// Protected constructor
	protected AssignPhantomScheduleDialog(FormManager formManager, CalendarViewCache cache, ID phantomID)
	{
		super(formManager); // Let parent do it's thing
		m_cache = cache;
		m_phantomID = phantomID;
		m_employees = new ArrayList<EmployeeItem>();
		// Only employees on the current view page are candidates. A null list leaves none, and
		// phantoms are skipped, so no phantom can receive the schedule.
		List<ID> shownIDs = cache.getCurrentViewPageEmployeeIDs();
		if (shownIDs != null)
		{
			for (ID id : shownIDs)
			{
				if (!cache.isPhantom(id))
				{
					m_employees.add(new EmployeeItem(id, cache.getEmployeeName(id)));
				}
			}
		}
	}

	// Shows the dialog and returns the employee chosen to receive the phantom's schedule
	public static AssignPhantomScheduleDialogReturn assignSchedule(FormManager formManager, CalendarViewCache cache, ID phantomID)
	{
		AssignPhantomScheduleDialog dialog = new AssignPhantomScheduleDialog(formManager, cache, phantomID);
		dialog.setVisible(true); // Display the dialog; blocks until it is closed
		// Closing with no employee chosen counts as a cancel, the same as the Cancel button.
		if (dialog.m_wasCanceled || dialog.m_selectedEmployee == null)
		{
			return new AssignPhantomScheduleDialogReturn(); // return a canceled result
		}
		// A one-element list with the chosen employee. The date range is the range the cache is
		// viewing when the dialog closes.
		List<ID> employeeIDs = new ArrayList<ID>(1);
		employeeIDs.add(dialog.m_selectedEmployee.m_id);
		return new AssignPhantomScheduleDialogReturn(cache.getViewingStartDate(), cache.getViewingEndDate(), employeeIDs);
	}

	/** The candidates whose name contains the filter (any case), in the chosen name order. */
	protected Object[] getShownEmployees()
	{
		List<EmployeeItem> shown = new ArrayList<EmployeeItem>();
		// The filter is trimmed and lower-cased once, and a blank filter shows everyone. For
		// example, " ann " matches both "Joanna" and "ANNE".
		String filter = m_filter.trim().toLowerCase();
		for (EmployeeItem item : m_employees)
		{
			if (filter.length() == 0 || item.m_name.toLowerCase().indexOf(filter) >= 0)
			{
				shown.add(item);
			}
		}
		Comparator<EmployeeItem> byName = new Comparator<EmployeeItem>()
		{
			public int compare(EmployeeItem first, EmployeeItem second)
			{
				return first.m_name.compareToIgnoreCase(second.m_name);
			}
		};
		// Descending is the reversed comparator. Collections.sort is stable, so names equal
		// ignoring case keep their order in m_employees.
		Collections.sort(shown, m_isAscending ? byName : Collections.reverseOrder(byName));
		return shown.toArray();
	}

	// Refills the employee list after the filter or the order changed; a choice no longer shown is
	// dropped.
	protected void refreshEmployeeList()
	{
		Object[] shown = getShownEmployees();
		m_employeeList.setListValues(shown);
		// Matched by identity, not name, so two employees with the same name stay distinct. If the
		// chosen one is filtered out, index stays -1, which clears the list's selection and the
		// choice.
		int index = -1;
		for (int i = 0; i < shown.length; i++)
		{
			if (shown[i] == m_selectedEmployee)
			{
				index = i;
			}
		}
		m_employeeList.setSelectedIndex(index);
		m_selectedEmployee = index < 0 ? null : (EmployeeItem) shown[index];
	}

	// Set the title
	protected void setTitle(PageComponent page)
	{
		page.setTitle(m_formManager.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle",
				"FS_ASSIGNPHANTOMSCHED_DIALOGTITLE"));
	}

	// Initialize the utility pane
	protected void initUtilityPane()
	{
		getUtilityPane().setIsPrintEnabled(false); // No printing for this dialog.
		getUtilityPane().setIsHelpEnabled(false); // No help for this dialog.
	}

	// Reset the values of the fields
	protected void resetValues()
	{
		m_groupFilter.resetValues();
		m_groupSortDirection.resetValues();
		m_groupEmployees.resetValues();
	}

	// OK only with an employee chosen
	protected void doOKButton()
	{
		// Reached with an empty list or when the choice was filtered away; the dialog stays open
		// after the error.
		if (m_selectedEmployee == null)
		{
			m_formManager.showError(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_ASSIGNPHANTOMSCHED_EMPLIST_VALIDATION"));
			return;
		}
		super.doOKButton();
	}

	//
	// FormManager support methods
	//
	protected void initComponentsForPage(FormGroupModel fieldModel)
	{
		m_groupFilter = new FormGroup(m_formManager, fieldModel, 0, 1, null);
		m_groupFilter.setTitle(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_ASSIGNPHANTOMSCHED_FILTER_TITLE"), false);
		m_groupFilter.addTextField(FIELD_FILTER, m_formManager.getLocalizer().i18n(m_fsBundle, "FS_ASSIGNPHANTOMSCHED_FILTER"),
				20, 64, null);

		m_groupSortDirection = new FormGroup(m_formManager, fieldModel, 0, 1, null);
		m_groupSortDirection.setTitle(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_ASSIGNPHANTOMSCHED_SORTDIRECTION_TITLE"),
				false);
		m_groupSortDirection.addButtonCheckBox(FIELD_RADIO_ASC, null, " "
				+ m_formManager.getLocalizer().i18n(m_fsBundle, "FS_ASSIGNPHANTOMSCHED_SORTDIRECTION_ASC"), null, null);
		m_groupSortDirection.addButtonCheckBox(FIELD_RADIO_DSC, null, " "
				+ m_formManager.getLocalizer().i18n(m_fsBundle, "FS_ASSIGNPHANTOMSCHED_SORTDIRECTION_DSC"), null, null);

		m_groupEmployees = new FormGroup(m_formManager, fieldModel, 0, 1, null);
		m_groupEmployees.setMultiLineTitle(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_ASSIGNPHANTOMSCHED_WARNING",
				new Object[] { m_cache.getEmployeeName(m_phantomID) }));
		// The first shown employee starts out as the choice, so OK works without a click whenever
		// any candidate exists.
		Object[] shown = getShownEmployees();
		m_employeeList = (OptionList) m_groupEmployees.addOptionList(FIELD_EMPLOYEE,
				m_formManager.getLocalizer().i18n(m_fsBundle, "FS_ASSIGNPHANTOMSCHED_EMPLIST_TITLE"), null, shown, null);
		m_selectedEmployee = shown.length > 0 ? (EmployeeItem) shown[0] : null;
	}

	protected Component[] getComponentsForPage()
	{
		return new Component[]
		{
				m_groupFilter, m_groupSortDirection, m_groupEmployees
		};
	}

	protected FormGroupModel createFormGroupModel()
	{
		return new MyFormGroupModel();
	}

	//
	// Inner classes
	//
	/** An employee in the list, shown by name. */
	protected static class EmployeeItem
	{
		protected ID m_id;
		protected String m_name;

		protected EmployeeItem(ID id, String name)
		{
			m_id = id;
			// A null name becomes "", so filtering and sorting never meet null.
			m_name = name == null ? "" : name;
		}

		public String toString()
		{
			return m_name;
		}
	}

	protected class MyFormGroupModel extends FormGroupModel
	{
		// Set the sort direction; the two buttons act as one radio pair
		protected void setAscending(boolean isAscending)
		{
			m_isAscending = isAscending;
			// Both fields are fired so both check boxes redraw, the one switched on and the one
			// switched off.
			fireModelChanged(FIELD_RADIO_ASC);
			fireModelChanged(FIELD_RADIO_DSC);
			refreshEmployeeList();
		}

		public boolean setObject(String name, Object value)
		{
			if (name.equals(FIELD_FILTER))
			{
				// A null filter is treated as empty text, which shows everyone.
				m_filter = value == null ? "" : value.toString();
				refreshEmployeeList();
			}
			else if (name.equals(FIELD_RADIO_ASC))
			{
				// Only a select acts, so one of the pair always stays on
				if (((Boolean) value).booleanValue())
				{
					setAscending(true);
				}
			}
			else if (name.equals(FIELD_RADIO_DSC))
			{
				// As with ascending, deselecting is ignored, so the pair cannot end up both off.
				if (((Boolean) value).booleanValue())
				{
					setAscending(false);
				}
			}
			else if (name.equals(FIELD_EMPLOYEE))
			{
				// The option list is filled from getShownEmployees, so its values are
				// EmployeeItems.
				m_selectedEmployee = (EmployeeItem) value;
			}
			else
			{
				// Unknown names are reported as not handled; every handled field returns true.
				return false;
			}
			return true;
		}

		public Object getObject(String name)
		{
			if (name.equals(FIELD_FILTER))
			{
				return m_filter;
			}
			else if (name.equals(FIELD_RADIO_ASC))
			{
				// Both boxes derive from one flag, so they can never be on together.
				return new Boolean(m_isAscending);
			}
			else if (name.equals(FIELD_RADIO_DSC))
			{
				return new Boolean(!m_isAscending);
			}
			else if (name.equals(FIELD_EMPLOYEE))
			{
				return m_selectedEmployee;
			}
			return null;
		}
	}
}
