/*
 * Shows one employee's time bank assignment history as a read-only list of start date, end date
 * and time bank name. The caller sets employeeID and viewDate before loadData runs. loadData
 * fetches the employee for the title and the assignments over a ±100-year window. It then loads
 * their time banks by ID and appends one row per assignment. The popup ID and argument names match
 * those the assignment list registers when it opens this popup.
 */
package com.calbeno.web.fs.workrules.assignment;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.empworkrule.model.EmpTimeBank;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workrules.model.TimeBank;
import com.obritix.web.bbm.people.profile.ProfileModelHandler;
import com.calbeno.web.fs.workrules.WorkRulesModelHandler;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.PopupWindowListPM;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TimeBankEffectivityPopupPM extends PopupWindowListPM {
	/**
	 * Matches the form action registered for POPUP_TIMEBANK_EFFECTIVITY in the assignment list.
	 */
	public static final String FORM_ACTION = "timebank_effectivity_popup";
	public static final String POPUP_ID = "POPUP_TIMEBANK_EFFECTIVITY";
	public static final String POPUP_ARGS = "employeeID,viewDate";
	public static final String POPUP_ARG_EMPLOYEE_ID = "employeeID";
	public static final String POPUP_ARG_VIEW_DATE = "viewDate";
	
	private ID employeeID;
	private Date viewDate;
	/**
	 * Stays null until loadData runs with a non-null employeeID. In that case the title shows no
	 * item name.
	 */
	private Employee employee;
	private Collection<EmpTimeBank> timeBankAssignments;
	private HashMap<ID, TimeBank> timeBanks;
	
	public TimeBankEffectivityPopupPM(RequestContext context) {
		super( context );
		// The list is created here and registered as a child, so loadData and initHeader can fill
		// it.
		m_list = new MultiColListPC(context);
		addChildComponent(m_list);
	}
	
	public static TimeBankEffectivityPopupPM getInstance(RequestContext context){
        return getInstance(context, TimeBankEffectivityPopupPM.class);
    }
	
	public void initContentTitle() {
		m_contentTitlePC.setPageTitle(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_TIME_BANK_TITLE"));
		if (employee != null) {
			m_contentTitlePC.setItemName(m_localizer.formatName(employee));
		}
	}
	
	/**
	 * When no employeeID has been set, nothing is loaded and the list stays empty.
	 */
	protected void loadData() throws Exception {
		if (employeeID != null) {
			ProfileModelHandler profileHandler = new ProfileModelHandler();
			employee = profileHandler.getEmpWithHistoryData(employeeID, viewDate, this.m_context.isInWhatIfMode());
			
			// load the history over -/+ 100 years (of 365 days) from the current date
			Date historyStart = new Date((new Date().getTime() - 3153600000000L));
			Date historyEnd = new Date((new Date().getTime() + 3153600000000L));
			HashMap<ID, Collection<EmpTimeBank>> timeBankAssignmentMap = WorkRulesModelHandler.getTimeBankAssignments(m_context, Arrays.asList(employeeID), historyStart, historyEnd);
			timeBankAssignments = timeBankAssignmentMap.get(employeeID);
			// Null means the employee has no entry in the result map, so the list stays empty.
			if (timeBankAssignments != null) {
				ArrayList<ID> timeBankIDs = new ArrayList<ID>();
				for (EmpTimeBank etb : timeBankAssignments) {
					timeBankIDs.add(etb.getTimeBankID());
				}
				Collection<TimeBank> timeBankCol = WorkRulesModelHandler.getTimeBanksByIDs(m_context, timeBankIDs);
				// Maps time bank IDs to time banks so each row can look up its name.
				timeBanks = ValueObjectUtil.getIDObjectMap(timeBankCol);
				List<MultiColumnNodeData> historyList = m_list.getListModel();
				for (EmpTimeBank etb : timeBankAssignments) {
					DefaultMultiColumnNodeData mcnd = new DefaultMultiColumnNodeData();
					mcnd.add(m_localizer.formatDate(etb.getStartTime(), TimeZoneUtil.GMT_TIMEZONE, "DATE_FORMAT"));
					Calendar endDateDisplay = Calendar.getInstance(TimeZoneUtil.GMT_TIMEZONE);
					endDateDisplay.setTime(etb.getEndTime());
					// Uses the same one-day shift as the assignment list: an end stored as the
					// 10th is shown as the 9th.
					endDateDisplay.add(Calendar.DAY_OF_YEAR, -1);
					mcnd.add(m_localizer.formatDate(endDateDisplay.getTime(), TimeZoneUtil.GMT_TIMEZONE, "DATE_FORMAT"));
					TimeBank tb = timeBanks.get(etb.getTimeBankID());
					// If the lookup finds no time bank, the name cell is blank instead of failing.
					if (tb != null) {
						mcnd.add(tb.getName());
					} else {
						mcnd.add("");
					}
					historyList.add(mcnd);
				}
			}
		}
	}
	
	public void setEmployeeID(ID employeeID) {
		this.employeeID = employeeID;
	}
	
	public void setViewDate(Date viewDate) {
		this.viewDate = viewDate;
	}
	
	/**
	 * The column order must match the order in which loadData adds cells: start, end, name.
	 */
	protected void initHeader() {
		TableHeaderPC header = m_list.getHeader();
		header.addColumnHeaderData("startDate", m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_START_DATE"));
		header.addColumnHeaderData("endDate", m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_END_DATE"));
		header.addColumnHeaderData("timeBankName", m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_TIME_BANK"));
	}
	
	protected void initSelectableItems() {
		// do nothing
	}
	
	/**
	 * The popup renders only the list.
	 */
	public String getHtmlDisplay() {
		return m_list.getHtmlDisplay();
	}
}
