/*
 * Loads either the work patterns of one organization or the campaign patterns of one scheduling
 * period, sorts them by name and writes them into five localized tables. Each pattern gives one
 * row of its own, and further rows for each shift, each VTO event and each OT extension. Employee
 * type descriptions are looked up by ID, from the organization itself or from every org linked to
 * the period. The child tables refer to their pattern only by name, so every one of their rows
 * repeats the pattern name.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workresource.model.EmployeeType;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftFieldInfo;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.bbm.workrules.model.ShiftPatternShiftAttributes;
import com.obritix.ejb.bbm.workrules.model.VTOEvent;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.organization.setup.employeetype.EmployeeTypeModelHandler;
import com.obritix.web.fs.shift.ShiftUtil;
import com.fenlevo.web.uif.data.DataSet;
import com.fenlevo.web.uif.data.DataTable;
import com.fenlevo.web.uif.data.DataTableColumn;
import com.fenlevo.web.uif.data.DataTableRow;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Exports work patterns as the five tables the work pattern import reads back: the patterns, their
 * work days, consistency, VTO events and OT extensions. Table names, columns and value formats
 * follow WorkPatternImportPopupPM.
 */
public class WorkPatternExportPopupPM extends WorkRulesExportPopupPM {

	private static final long serialVersionUID = 1L;
	public static final String VIEW_ACTION = "work_pattern_export";
	public static final String FORM_ACTION = "work_pattern_export_download";

	public WorkPatternExportPopupPM(RequestContext context) {
		super(context);
		// The import reads tab delimited files only.
		setIsCommaDelimiterEnabled(false);
	}

	public static WorkPatternExportPopupPM getInstance(RequestContext context) {
		return getInstance(context, WorkPatternExportPopupPM.class);
	}

	public String getFormAction() {
		return FORM_ACTION;
	}

	public String getDefaultFileName() {
		return m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_WORK_PATTERN_FILE_NAME");
	}

	public DataSet getDataSet() throws Exception {
		List<ShiftPattern> workPatterns = new ArrayList<ShiftPattern>();
		// This map is filled only in org mode, so in period mode every lookup below misses.
		Map<ID, Organization> orgMap = new HashMap<ID, Organization>();
		Collection<EmployeeType> employeeTypes;
		if (m_isByOrganization) {
			ID orgID = new ID(m_organizationId);
			workPatterns.addAll(WorkRulesModelHandler.getShiftPatternsByOrg(m_context, orgID));
			orgMap = WorkRulesModelHandler.getOrgs(m_context, Collections.singletonList(orgID));
			employeeTypes = EmployeeTypeModelHandler.getEmployeeTypes(m_context, orgID);
		} else {
			ID spID = new ID(m_schedulingPeriodId);
			SchedulingPeriod sp = CampaignModelHandler.getSchedPeriod(m_context, spID);
			workPatterns.addAll(WorkRulesModelHandler.getShiftPatternsBySchedulingPeriodCampaignOnly(m_context, sp));
			// Types from all orgs linked to the period are pooled, so a pattern's type resolves
			// whichever linked org defines it.
			employeeTypes = EmployeeTypeModelHandler.getEmployeeTypes(m_context, WorkRulesModelHandler.getOrgIDsLinkedToSP(m_context, spID));
		}
		Map<ID, String> employeeTypeNames = new HashMap<ID, String>();
		for (EmployeeType type : employeeTypes) {
			// When two types share an ID, the last description read wins.
			employeeTypeNames.put(type.getID(), type.getDescription());
		}
		Collections.sort(workPatterns, new Comparator<ShiftPattern>() {
			public int compare(ShiftPattern a, ShiftPattern b) {
				// String.valueOf turns a null name into the text "null", so such a pattern sorts
				// among names starting with n instead of throwing.
				return String.valueOf(a.getName()).compareToIgnoreCase(String.valueOf(b.getName()));
			}
		});

		DataSet ds = new DataSet();
		// Only the first column's header changes between modes, naming either the organization or
		// the campaign.
		DataTable patternTable = addTable(ds, "WORK_PATTERNS", m_isByOrganization ? "FS_ORGANIZATION" : "FS_CAMPAIGN", "FS_WORK_PATTERN",
				"FS_DESCRIPTION", "FS_CONSISTENCY_TOLERANCE", "FS_EMPLOYEE_TYPE", "FS_WORK_PATTERN_TYPE");
		DataTable workDaysTable = addTable(ds, "FS_WORK_DAYS", "FS_WORK_PATTERN_NAME", "FS_SHIFT_NAME", "FS_WORK_DAYS",
				"FS_CONSISTENT_SHIFT_ACTIVITIES_HEADER", "FS_MIN_CONSECUTIVE_DAYS_HEADER", "FS_MAX_CONSECUTIVE_DAYS_HEADER");
		DataTable consistencyTable = addTable(ds, "FS_CONSISTENCY", "FS_WORK_PATTERN_NAME", "FS_SHIFT_NAME", "FS_CONSISTENCY");
		DataTable vtoTable = addTable(ds, "FS_VTO_EVENTS", "FS_WORK_PATTERN_NAME", "FS_VTO_EVENT", "FS_START_TIMES");
		DataTable otTable = addTable(ds, "FS_OT_EXTS", "FS_WORK_PATTERN_NAME", "FS_OT_EXTENSION", "FS_START_TIMES");

		for (ShiftPattern wp : workPatterns) {
			// Campaign patterns are written as LOCAL, as the import reads them.
			Organization org = (wp.getOrganizationID() == null) ? null : orgMap.get(wp.getOrganizationID());
			DataTableRow row = new DataTableRow(patternTable, false);
			row.add(org == null ? i18n(m_fsResourceBundle, "LOCAL") : org.getName());
			row.add(wp.getName());
			row.add(wp.getDescription() == null ? "" : wp.getDescription());
			int tolerance = wp.getConsistentStartsTolerance();
			// Minutes are shown as hours and two-digit minutes, so 95 gives 1:35, 65 gives 1:05
			// and 600 gives 10:00.
			row.add((tolerance / 60) + ":" + ((tolerance % 60 < 10) ? "0" : "") + (tolerance % 60));
			String employeeType = employeeTypeNames.get(wp.getEmployeeTypeID());
			// A type that is not among the loaded ones gives an empty cell.
			row.add(employeeType == null ? "" : employeeType);
			row.add(wp.getPeriod() == null ? "" : ShiftUtil.getWorkPatternPeriodLocalizedValue(m_localizer, wp.getPeriod()));
			patternTable.addRow(row);

			Map<Shift, ShiftPatternShiftAttributes> attributes = wp.getShiftPatternShiftAttributes();
			if (attributes != null) {
				// The number of days in the period sets the length of each consistency string.
				// Without a period, no consistency rows are written.
				int daysInPeriod = (wp.getPeriod() == null) ? 0 : wp.getPeriod().getDaysInPeriod().length;
				for (Map.Entry<Shift, ShiftPatternShiftAttributes> entry : attributes.entrySet()) {
					Shift shift = entry.getKey();
					ShiftPatternShiftAttributes spsa = entry.getValue();
					row = new DataTableRow(workDaysTable, false);
					row.add(wp.getName());
					row.add(shift.getName());
					row.add(ShiftUtil.workDaysArrayToString(spsa.getOccurrenceDays().toArray(new Integer[0])));
					// Written as a localized yes or no.
					row.add(m_localizer.formatYesNo(spsa.isConsistentShiftActivities()));
					row.add(String.valueOf(spsa.getMinConsecutiveDay()));
					row.add(String.valueOf(spsa.getMaxConsecutiveDay()));
					workDaysTable.addRow(row);

					// One consistency value per day of the period, 0 for days without one; the
					// possible days off shift carries none.
					Map<Integer, Integer> consistency = spsa.getConsistentShiftGroupMap();
					if (consistency != null && !consistency.isEmpty() && daysInPeriod > 0
							&& shift.getID().toInt() != ShiftFieldInfo.POSSIBLE_DAYS_OFF_SHIFT_ID) {
						// Days are keyed from 1. For example, a 4-day period with values {1:2,
						// 3:1} gives 2,0,1,0.
						StringBuilder sb = new StringBuilder();
						for (int day = 1; day <= daysInPeriod; day++) {
							Integer value = consistency.get(day);
							sb.append(day > 1 ? "," : "").append(value == null ? 0 : value.intValue());
						}
						row = new DataTableRow(consistencyTable, false);
						row.add(wp.getName());
						row.add(shift.getName());
						row.add(sb.toString());
						consistencyTable.addRow(row);
					}
				}
			}

			// Each VTO event gives one row with its start time text. A null map writes no rows.
			if (wp.getVTOEventStartTimes() != null) {
				for (Map.Entry<VTOEvent, ShiftPattern.StartTime> entry : wp.getVTOEventStartTimes().entrySet()) {
					row = new DataTableRow(vtoTable, false);
					row.add(wp.getName());
					row.add(entry.getKey().getName());
					row.add(WorkRulesUtil.getVTOEventStartTimeText(m_localizer, entry.getValue()));
					vtoTable.addRow(row);
				}
			}
			// OT extensions are written the same way, one row per extension with its start time
			// text.
			if (wp.getOTExtensionStartTimes() != null) {
				for (Map.Entry<ShiftOTExtension, ShiftPattern.StartTime> entry : wp.getOTExtensionStartTimes().entrySet()) {
					row = new DataTableRow(otTable, false);
					row.add(wp.getName());
					row.add(entry.getKey().getName());
					row.add(WorkRulesUtil.getOTExtensionStartTimeText(m_localizer, entry.getValue()));
					otTable.addRow(row);
				}
			}
		}
		return ds;
	}

	/**
	 * Adds a table named by the localized text of the key, with the localized column names.
	 */
	private DataTable addTable(DataSet ds, String nameKey, String... columnKeys) {
		// Table and column names go through i18n, so the exported headers are in the user's
		// language.
		DataTable table = new DataTable(i18n(m_fsResourceBundle, nameKey));
		for (String key : columnKeys) {
			table.addColumn(new DataTableColumn(i18n(m_fsResourceBundle, key)));
		}
		ds.add(table);
		return table;
	}
}
