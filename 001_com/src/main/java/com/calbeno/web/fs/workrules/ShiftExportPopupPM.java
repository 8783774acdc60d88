/*
 * Builds a one-table data set of shifts for download, taken from an organization or from a
 * scheduling period's campaign. In one pass it collects the organization, campaign and activity
 * IDs used by the shifts and their events, and bulk-loads each kind into a map. It then writes one
 * row per shift: name, activity, localized durations, start times in the target time zone,
 * organization or a local label, description and the event names.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.time.TimeContextFactory;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.obritix.ejb.bbm.workrules.model.ShiftStart;
import com.obritix.web.fs.shift.ShiftUtil;
import com.calbeno.web.fs.widgets.StartTimes;
import com.fenlevo.web.uif.data.DataSet;
import com.fenlevo.web.uif.data.DataTable;
import com.fenlevo.web.uif.data.DataTableColumn;
import com.fenlevo.web.uif.data.DataTableRow;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.TimeZoneOverrideUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class ShiftExportPopupPM extends WorkRulesExportPopupPM {

	private static final long serialVersionUID = 1L;

	public final static String VIEW_ACTION = "shift_export";
	public final static String FORM_ACTION = "shift_export_download";

	/**
	 * getDataSet replaces these maps; campaignMap stays as it was when exporting by organization.
	 */
	private Map<ID, Organization> orgMap = new HashMap<ID, Organization>();
	private Map<ID, Campaign> campaignMap = new HashMap<ID, Campaign>();
	private Map<ID, Activity> activityMap = new HashMap<ID, Activity>();

	public ShiftExportPopupPM(RequestContext context) {
		super(context);
		// Turns off the superclass comma-delimiter option for this export.
		setIsCommaDelimiterEnabled(false);
	}

	public static ShiftExportPopupPM getInstance(RequestContext context) {
		return getInstance(context,ShiftExportPopupPM.class);
	}

	public String getFormAction() {
		// Returns the download action rather than VIEW_ACTION.
		return FORM_ACTION;
	}

	public String getDefaultFileName() {
		return m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_SHIFT_FILE_NAME");
	}

	/**
	 * @return 	Creates a dataset to be exported.
	 * @throws	Exception
	 */

	public DataSet getDataSet() throws Exception {
		DataSet ds = new DataSet();		
		// This is the only table in the set; the nine columns below must stay in the same order as
		// the row.add calls further down.
		DataTable table = new DataTable("Shifts");
		ds.add(table);

		// Define columns
		table.addColumn(new DataTableColumn(i18n(m_fsResourceBundle, "FS_SHIFT")));
		table.addColumn(new DataTableColumn(i18n(m_fsResourceBundle, "FS_ACTIVITY")));
		table.addColumn(new DataTableColumn(i18n(m_fsResourceBundle, "FS_DURATION")));
		table.addColumn(new DataTableColumn(i18n(m_fsResourceBundle, "FS_START_TIMES")));
		table.addColumn(new DataTableColumn(i18n(m_fsResourceBundle, "FS_MIN_SPACING")));
		table.addColumn(new DataTableColumn(i18n(m_fsResourceBundle, "FS_MAX_SPACING")));
		table.addColumn(new DataTableColumn(i18n(m_fsResourceBundle, "FS_ORGANIZATION")));
		table.addColumn(new DataTableColumn(i18n(m_fsResourceBundle, "FS_DESCRIPTION")));
		table.addColumn(new DataTableColumn(i18n(m_fsResourceBundle, "FS_SHIFT_EVENTS")));

		Collection<ID> orgIDs = new HashSet<ID>();
		Collection<ID> campaignIDs = new HashSet<ID>();
		Collection<ID> activityIDs = new HashSet<ID>();
		Collection<Shift> shifts = null;

		if(m_isByOrganization){
			// The ID is built from m_organizationId or m_schedulingPeriodId, depending on
			// m_isByOrganization.
			shifts = WorkRulesModelHandler.getCurrentShiftsByOrg(m_context, new ID(m_organizationId));
		} else {
			ID spID = new ID(m_schedulingPeriodId);
			shifts = WorkRulesModelHandler.getCurrentShiftsBySchedulingPeriodCampaignOnly(m_context, spID);
		}

		for(Shift shift : shifts) {
			if(shift.getOrganizationID() != null) orgIDs.add(shift.getOrganizationID());
			if(shift.getCampaignID() != null) campaignIDs.add(shift.getCampaignID());
			if(shift.getActivityID() != null) activityIDs.add(shift.getActivityID());
			// Each shift event's references are collected too, so the maps hold entities
			// referenced by the shifts and by their events.
			for(ShiftEvent se : shift.getShiftEvents()) {
				if(se.getOrganizationID() != null) orgIDs.add(se.getOrganizationID());
				if(se.getCampaignID() != null) campaignIDs.add(se.getCampaignID());
				if(se.getActivityID() != null) activityIDs.add(se.getActivityID());
			}
		}

		orgMap = WorkRulesModelHandler.getOrgs(m_context, orgIDs);
		if(!m_isByOrganization)
			campaignMap = WorkRulesModelHandler.getCampaigns(m_context, campaignIDs);			
		activityMap = WorkRulesModelHandler.getActivities(m_context, activityIDs);

		if(shifts!=null) {
			for (Shift shift : shifts) {
				DataTableRow row = new DataTableRow(table,false);

				row.add(shift.getName());
				// An activity that is null or missing from the map produces an empty cell.
				String activityName = activityMap.get(shift.getActivityID()) != null ? activityMap.get(shift.getActivityID()).getName() : "";
				row.add(activityName);
				row.add(m_localizer.formatDurationInMins( shift.getDuration()));

				Collection<ShiftStart> startTimes = shift.getShiftStarts();

				// A time context for the shift, built from the organization and campaign maps,
				// turns its starts into times of day. These are formatted using the offset of
				// m_optimizationTargetTimezone at m_timeZoneEffectiveDate.
				row.add(new StartTimes(m_context.getLocalizer(),TimeZoneOverrideUtil.getTimeZoneOffset(m_context, m_optimizationTargetTimezone, m_timeZoneEffectiveDate), ShiftUtil.getStartTimesOfDay(TimeContextFactory.getTimeContext(shift, orgMap, campaignMap), startTimes)).toString());

				row.add(m_localizer.formatDurationInMins(shift.getMinSpacing()));
				row.add(m_localizer.formatDurationInMins( shift.getMaxSpacing()));

				Organization o = orgMap.get(shift.getOrganizationID());
				// A shift whose organization is not in the map is shown with the localized LOCAL
				// label.
				row.add(o == null ? m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle","LOCAL") : String.valueOf(o.getName()));
				// The description is trimmed, and a null description becomes an empty cell.
				row.add(shift.getDescription() != null ? shift.getDescription().trim() : "");

				Collection<ShiftEvent> shiftEvents = shift.getShiftEvents();
				StringBuilder sb = new StringBuilder();
				// Event names are joined with ", ", so events A, B and C give "A, B, C", and a
				// shift with no events gives an empty string.
				for(ShiftEvent se : shiftEvents) {
					if(sb.length() > 0)
						sb.append(", ");					
					sb.append(se.getName());
				}

				row.add(sb.toString());

				// Add row to table
				table.addRow(row);
			}
		}
		return ds;
	}
}
