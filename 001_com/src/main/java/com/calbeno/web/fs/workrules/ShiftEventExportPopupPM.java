/*
 * Builds the data behind a shift event export download: one table with twelve localized column
 * headers and one row per shift event. getDataSet takes its events by organization or by
 * scheduling period, depending on the inherited m_isByOrganization flag. It then looks up the
 * organizations and campaigns those events reference in two batched calls. Those maps serve both
 * the start-window time math and the organization column. The inherited context, ids, localizer
 * and time zone fields are read here but never set. getFormAction and getDefaultFileName give the
 * download's action name and localized file name.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeOfDay;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.time.TimeContextFactory;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.fenlevo.web.uif.data.DataSet;
import com.fenlevo.web.uif.data.DataTable;
import com.fenlevo.web.uif.data.DataTableColumn;
import com.fenlevo.web.uif.data.DataTableRow;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.TimeZoneOverrideUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class ShiftEventExportPopupPM extends WorkRulesExportPopupPM {

	private static final long serialVersionUID = 1L;
	public static final String VIEW_ACTION = "shift_event_export";
	public static final String FORM_ACTION = "shift_event_export_download";

	public static ShiftEventExportPopupPM getInstance(RequestContext context) {
		return getInstance(context, ShiftEventExportPopupPM.class);
	}

	public ShiftEventExportPopupPM(RequestContext context) {
		super(context);
		// Comma delimiting is switched off for every instance, while the additional-activities
		// column below joins names with ", ".
		setIsCommaDelimiterEnabled(false);
	}

	public DataSet getDataSet() throws Exception {
		DataSet ds = new DataSet();
		DataTable table = new DataTable("Shift Events");
		ds.add(table);
		table.addColumn(new DataTableColumn(i18n(m_fsResourceBundle, "FS_SHIFT_EVENT")));
		table.addColumn(new DataTableColumn(i18n(m_fsResourceBundle, "FS_ACTIVITY")));
		table.addColumn(new DataTableColumn(i18n(m_fsResourceBundle, "FS_LENGTH")));
		table.addColumn(new DataTableColumn(i18n(m_fsResourceBundle, "FS_START_TIME_TYPE")));
		table.addColumn(new DataTableColumn(i18n(m_fsResourceBundle, "FS_START_WINDOW")));
		table.addColumn(new DataTableColumn(i18n(m_fsResourceBundle, "FS_EVENT_PAID")));
		table.addColumn(new DataTableColumn(i18n(m_fsResourceBundle, "FS_FLEXIBLE")));
		table.addColumn(new DataTableColumn(i18n(m_fsResourceBundle, "FS_MIN_COUNT")));
		table.addColumn(new DataTableColumn(i18n(m_fsResourceBundle, "FS_MAX_COUNT")));
		table.addColumn(new DataTableColumn(i18n(m_fsResourceBundle, "FS_ADDITIONAL_ACTIVITIES")));
		table.addColumn(new DataTableColumn(i18n(m_fsResourceBundle, "FS_ORGANIZATION")));
		table.addColumn(new DataTableColumn(i18n(m_fsResourceBundle, "FS_DESCRIPTION")));

		Collection<ShiftEvent> shiftEvents = null;
		// The organization lookup returns events keyed by name, so only its values are kept, and
		// row order follows that map's iteration order.
		if (m_isByOrganization) {
			Map<String, ShiftEvent> shiftEventsByName = WorkRulesModelHandler.getShiftEventsByOrg(m_context,
					new ID(m_organizationId));
			shiftEvents = new ArrayList<ShiftEvent>();
			for (ShiftEvent se : shiftEventsByName.values()) {
				shiftEvents.add(se);
			}
		} else {
			ID spID = new ID(m_schedulingPeriodId);
			shiftEvents = WorkRulesModelHandler.getShiftEventsBySchedulingPeriodCampaignOnly(m_context, spID);
		}

		// Sets drop duplicate ids, so each organization or campaign is fetched once however many
		// events share it.
		Collection<ID> orgIDs = new HashSet<ID>();
		Collection<ID> campaignIDs = new HashSet<ID>();
		Map<ID, Organization> orgMap = new HashMap<ID, Organization>();
		Map<ID, Campaign> campaignMap = new HashMap<ID, Campaign>();
		// On a null event collection the empty maps stay in place and the table holds only its
		// header columns.
		if (shiftEvents != null) {
			// first collect all ids we need to look up
			for (ShiftEvent se : shiftEvents) {
				// Events without an organization or campaign id add nothing to the lookups, and
				// later show the LOCAL label in the organization column.
				if (se.getOrganizationID() != null) {
					orgIDs.add(se.getOrganizationID());
				}
				if (se.getCampaignID() != null) {
					campaignIDs.add(se.getCampaignID());
				}
			}

			// lookups
			orgMap = WorkRulesModelHandler.getOrgs(m_context, orgIDs);
			campaignMap = WorkRulesModelHandler.getCampaigns(m_context, campaignIDs);

			// here is where we fill in the grid with data
			for (ShiftEvent se : shiftEvents) {
				DataTableRow row = new DataTableRow(table, false);
				row.add(se.getName());
				row.add(se.getActivity() != null ? se.getActivity().getName() : "");
				row.add(m_localizer.formatDurationInMins(se.getDuration().getDurationInMinutes()));

				// Start type is chosen in order: any-time first, then cafeteria events as
				// absolute, and all others as relative to shift start.
				if (se.isAnyTime()) {
					row.add(i18n(m_fsResourceBundle, "FS_ANY_TIME"));
				} else {
					if (se.isCafeteria()) {
						row.add(i18n(m_fsResourceBundle, "FS_ABSOLUTE"));
					} else {
						row.add(i18n(m_fsResourceBundle, "FS_RELATIVE_TO_SHIFT_START"));
					}
				}

				// Any-time events have no start window, so an empty cell keeps the row's columns
				// aligned with the headers.
				if (se.isAnyTime()) {
					row.add("");
				} else {
					// time zone offset
					int timeZoneOffsetInMins = TimeZoneOverrideUtil.getTimeZoneOffset(m_context,
							m_optimizationTargetTimezone, m_timeZoneEffectiveDate);
					// Cafeteria start and end are offsets from the event's day boundary, which is
					// resolved from the organization and campaign maps. Adding the boundary and
					// the time zone offset gives clock minutes: for example, start 60, boundary
					// 360 and offset -120 give 300 minutes since midnight.
					if (se.isCafeteria()) {
						int dayBoundary = TimeContextFactory.getTimeContext(se, orgMap, campaignMap).getDayBoundary();
						row.add(m_localizer
								.formatTimeInMins(new TimeOfDay((se.getStart() + dayBoundary)).addMinutes(
										timeZoneOffsetInMins).getMinutesSinceMindnight())
								+ "-"
								+ m_localizer.formatTimeInMins(new TimeOfDay((se.getEnd() + dayBoundary))
										.addMinutes(timeZoneOffsetInMins).getMinutesSinceMindnight()));
					} else {
						// Relative events show their start and end unchanged, formatted as
						// durations from shift start rather than as clock times.
						row.add(m_localizer.formatDurationInMins(se.getStart()) + "-"
								+ m_localizer.formatDurationInMins(se.getEnd()));
					}
				}

				row.add(se.isPaid() ? i18n(m_fsResourceBundle, "FS_YES") : i18n(m_fsResourceBundle, "FS_NO"));
				row.add(se.isFlexible() ? i18n(m_fsResourceBundle, "FS_YES") : i18n(m_fsResourceBundle, "FS_NO"));
				row.add(String.valueOf(se.getMinCount()));
				row.add(String.valueOf(se.getMaxCount()));

				Collection<Activity> additionalActivities = se.getAdditionalActivities();
				StringBuilder sb = new StringBuilder();
				// Names are comma-joined with no leading separator, and the cell is empty when
				// there are no additional activities.
				for (Activity activity : additionalActivities) {
					if (sb.length() > 0) {
						sb.append(", ");
					}
					sb.append(activity.getName());
				}
				row.add(sb.toString());

				// A null organization id or an organization the lookup did not return both fall
				// back to the localized LOCAL label.
				Organization o = orgMap.get(se.getOrganizationID());
				row.add(o == null ? m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "LOCAL") : String
						.valueOf(o.getName()));

				row.add(se.getDescription());

				table.addRow(row);
			}
		}
		return ds;
	}

	public String getFormAction() {
		return FORM_ACTION;
	}

	/**
	 * The file name is read from the web bundle on each call, so it follows the current localizer.
	 */
	public String getDefaultFileName() {
		return m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_SHIFT_EVENT_FILE_NAME");
	}
}
