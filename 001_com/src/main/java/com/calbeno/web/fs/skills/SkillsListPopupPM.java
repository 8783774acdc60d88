/*
 * Backs the popup that lists skills which can be added to the selected employees' rows. loadData
 * reads the employee IDs from the session cache, loads those employees and their skills for the
 * view window, and drops skills already shown in the rows. initToolbar then builds the add
 * button's JavaScript, which inserts a new skill row into the opener's skill table with a query
 * string carrying the employee IDs and dates. The setters supply the view dates, the scheduling
 * period and the already-assigned IDs, and they must run before loadData.
 */
package com.calbeno.web.fs.skills;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.web.bbm.employee.EmployeeModelHandler;
import com.calbeno.web.fs.workrules.WorkRulesSelectionPopupPM;
import com.calbeno.web.fs.workrules.assignment.EmployeeAssignmentInlineEditComponentRH;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.CacheUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

/**
 * The PageModel for the skill list popup for the skill assignment type
 * on the Employee Assignment page
 */
public class SkillsListPopupPM extends WorkRulesSelectionPopupPM {

	private static final long serialVersionUID = 1L;
	public static final String FORM_ACTION = "skill_selection_list_popup";
	public static final String POPUP_ID = "POPUP_SKILL";
	/**
	 * These names line up with setSchedulingPeriodID, setViewStartDate, setViewEndDate and
	 * setSelectedIDs.
	 */
	public static final String POPUP_ARGS = "schedulingPeriodID,viewStartDate,viewEndDate,selectedIDs";
	public static final String POPUP_ARG_SKILL_ID = "skillID";

	private Collection<Skill> skills = new ArrayList<Skill>();
	/**
	 * Holds the IDs of skills already in the rows. setSelectedIDs replaces the whole set, and
	 * loadData removes these skills from the list.
	 */
	private HashSet<ID> assignedSkillIDs = new HashSet<ID>();
	private Date viewStartDate;
	private Date viewEndDate;
	private ID schedulingPeriodID;
	// to decide if it is multiple selection or single selection
	private Collection<Employee> selectedEmployees;
	/**
	 * Parsed from the session cache in loadData; it stays null when the cached value is empty.
	 */
	private Collection<ID> employeeIDs;

	public SkillsListPopupPM(RequestContext context) {
		super(context);
	}

	public static SkillsListPopupPM getInstance(RequestContext context) {
		return getInstance(context, SkillsListPopupPM.class);
	}

	@Override
	protected void initToolbar() {
		ToolbarTextButton addButton = m_toolbar.createCloseWindowButton(
			"addSkills", m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_ADD_SKILLS"), true);

		// The script disables the button and then calls RowInsertionUtil.addNewDynamicRow on the
		// opener's skillTable. The query string is opened inside a single-quoted literal here and
		// closed at the end of the method.
		StringBuffer addButtonJS = new StringBuffer();
		addButtonJS.append(m_toolbar.getName()).append(".disableButton('addSkills'); ")
			   .append("RowInsertionUtil.addNewDynamicRow('skill', eval('window.opener.skillTable'), ")
			   .append("'" + EmployeeAssignmentInlineEditComponentRH.URL + "', ")
			   .append("'" + EmployeeAssignmentInlineEditComponentRH.PARAM_TYPE+"="+EmployeeAssignmentInlineEditComponentRH.SKILL_TYPE + "&")
			   .append(EmployeeAssignmentInlineEditComponentRH.PARAM_EMPLOYEE_IDS + "=" + StringUtil.join(employeeIDs, ",")+"&");

		// This needs loadData to have filled employeeIDs and selectedEmployees. With a scheduling
		// period, the exact view range and the period ID are sent; otherwise the start date is
		// taken from the employees.
		if (schedulingPeriodID != null) {
			addButtonJS.append(EmployeeAssignmentInlineEditComponentRH.PARAM_START_DATE+"=" + viewStartDate.getTime()+"&")
					   .append(EmployeeAssignmentInlineEditComponentRH.PARAM_END_DATE+"=" + viewEndDate.getTime())
					   .append("&"+EmployeeAssignmentInlineEditComponentRH.PARAM_SP_ID+"=" + schedulingPeriodID.toString());
		}
		else if (selectedEmployees.size() != 1) {
			Date startDate = selectedEmployees.iterator().next().getStartTime();
			// If both employees start on the same date, that date is sent in milliseconds; if any
			// start date differs, '*' is sent instead.
			boolean areStartDatesCommon = true;
			for (Employee employee : selectedEmployees) {
				if (!employee.getStartTime().equals(startDate)) {
					areStartDatesCommon = false;
					break;
				}
			}
			if (areStartDatesCommon) {
				addButtonJS.append(EmployeeAssignmentInlineEditComponentRH.PARAM_START_DATE+"=" + startDate.getTime());
			}
			else {
				addButtonJS.append(EmployeeAssignmentInlineEditComponentRH.PARAM_START_DATE+"=" + "*");
			}
		}
		else {
			// With exactly one employee, that employee's own start time is sent.
			addButtonJS.append(EmployeeAssignmentInlineEditComponentRH.PARAM_START_DATE+"=" + selectedEmployees.iterator().next().getStartTime().getTime());
		}

		// The view dates are appended in every branch, so both must be set before the toolbar is
		// built.
		addButtonJS.append("&"+EmployeeAssignmentInlineEditComponentRH.PARAM_VIEW_START_DATE+"=" + viewStartDate.getTime());
		addButtonJS.append("&"+EmployeeAssignmentInlineEditComponentRH.PARAM_VIEW_END_DATE+"=" + viewEndDate.getTime());
		addButtonJS.append("');");
		addButton.setCustomJS(addButtonJS.toString());
		m_toolbar.addToolbarElement(addButton);

		m_toolbar.addCloseWindowTextButton(
			"cancel", m_localizer.i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_CANCEL"), true);
	}

	@Override
	protected void initUtilityPane() {
		getUtilityPane().setIsHelpEnabled(false);
	}

	@Override
	protected void initContentTitle() {
		m_contentTitlePC.setPageTitle(getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "PEOPLE_SKILL"));
	}

	@Override
	protected void loadData() throws Exception {
		// The employee IDs come from the session cache under com.calbeno.web.fs.skills.employeeIDs,
		// not from the popup arguments.
		String employeeIDStr = CacheUtil.getCachedValue(m_context, "session", "com.calbeno.web.fs.skills.employeeIDs");
		// An empty cached value leaves employeeIDs null, which leads to the exception below.
		if (!StringUtil.isEmpty(employeeIDStr)) {
			employeeIDs = StringUtil.parseIDStringToCollection(employeeIDStr);
		}

		if (employeeIDs != null && employeeIDs.size() > 0) {
			selectedEmployees = EmployeeModelHandler.getEmployeesByIDs(getRequestContext(), employeeIDs);
			skills = SkillsAssignmentMH.getEmployeeSkills(m_context, employeeIDs, viewStartDate, viewEndDate);

			// Remove the skills which have been already assigned to the rows previously.
			if (skills != null && assignedSkillIDs != null) {
				Iterator<Skill> iter = skills.iterator();

				while (iter.hasNext()) {
					// For example, skills A, B and C with A already in the rows leave B and C.
					if (assignedSkillIDs.contains(iter.next().getID())) {
						iter.remove();
					}
				}
			}
		}
		else {
			throw new Exception(
				getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_ASSIGNMENT_RULE_POPUP_NO_EMPLOYEES_ERROR"));
		}
	}

	@Override
	protected SkillListPC initList() {
		return new SkillListPC(m_context, skills);
	}

	@Override
	public String getHtmlDisplay() {
		// Nothing is rendered until the list component exists.
		if (m_list != null) {
			m_list.setFirstColumnWidth("30%");
			return m_list.getHtmlDisplay();
		}
		else {
			return "";
		}
	}

	public void setSelectedIDs(String selectedIDs) {
		// A string longer than 1900 characters is cut at its last comma, so the ID after that
		// comma is dropped: 'a,…,y,z' parses without z.
		if(selectedIDs != null && selectedIDs.length()>1900)
			selectedIDs = selectedIDs.substring(0,selectedIDs.lastIndexOf(","));
		assignedSkillIDs = new HashSet<ID>(StringUtil.parseIDStringToCollection(selectedIDs));
	}

	public void setViewStartDate(String startDate) {
		// Expects milliseconds since the epoch as a decimal string; a non-numeric value makes
		// Long.parseLong throw NumberFormatException.
		viewStartDate = new Date(Long.parseLong(startDate));
	}

	public void setViewEndDate(String endDate) {
		viewEndDate = new Date(Long.parseLong(endDate));
	}

	public void setSchedulingPeriodID(ID schedulingPeriodID) {
		this.schedulingPeriodID = schedulingPeriodID;
	}
}
