/*
 * Builds a sortable master/detail HTML table of shifts, one row per shift showing name, activity,
 * duration, start times, minimum and maximum spacing, organization and description. Shifts that
 * have events also get a hidden detail row holding a nested ShiftEventListPC, which a per-row
 * toggle shows or hides. The constructor works in order: it resolves the display time zone and
 * stores the lookup maps, creates toggleAll, builds rows with initRows, then builds the header
 * with initHeader. Sorting turns header column indexes into ShiftSortField values, and when the
 * list is marked as used in a list, the user's stored sort column and order are applied to the
 * header.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.vo.DBSortField;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftSortField;
import com.obritix.web.fs.shift.ShiftUtil;
import com.calbeno.web.fs.widgets.MasterDetailRow;
import com.calbeno.web.fs.widgets.MultiColMasterDetailListPC;
import com.calbeno.web.fs.widgets.StartTimes;
import com.calbeno.web.fs.widgets.ToggleVisiblePC;
import com.fenlevo.web.uif.jsp.HtmlTableRow;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.table.DefaultHeaderData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

public class ShiftListPC extends MultiColMasterDetailListPC {

	private static final long serialVersionUID = 1L;

	/**
	 * User property keys that setPersitedSortHeader reads, only when m_isUsedInList is true.
	 */
	public static final String SHIFT_LIST_SORTCOLUMN = "SHIFT_LIST_SORTCOLUMN";
	public static final String SHIFT_LIST_SORTORDER = "SHIFT_LIST_SORTORDER";

	private static final String SHIFT_NAME_HEADER = "shiftName";
	private static final String SHIFT_LENGTH_HEADER = "shiftLength";
	private static final String SHIFT_STARTTIME = "shiftStartTimes";
	private static final String SHIFT_MIN_SPACING = "shiftMinSpacing";
	private static final String SHIFT_MAX_SPACING = "shiftMaxSpacing";
	private static final String SHIFT_ORGANIZATION = "shiftOrganization";
	private static final String SHIFT_DESCRIPTION = "shiftDescription";

	/**
	 * Decides whether the stored user sort is applied; it is assigned after initRows and before
	 * initHeader, the first code that reads it.
	 */
	private boolean m_isUsedInList = false;
	ToggleVisiblePC toggleAll;
	/**
	 * Zone in which start times are displayed; the constructor falls back to the request's viewing
	 * time zone when none is passed.
	 */
	private TimeZone optimizationTargetTimeZone;
	private Date timeZoneEffectiveDate;
	/**
	 * initRows reads orgMap and activityMap for every shift, so both must be non-null whenever
	 * shifts is non-empty; campaignMap is only passed on to TimeContextFactory and
	 * ShiftEventListPC.
	 */
	Map<ID, Organization> orgMap = null;
	Map<ID, Campaign> campaignMap = null;
	Map<ID, Activity> activityMap = null;

	public ShiftListPC(RequestContext context, String name, Collection<Shift> shifts, TimeZone optimizationTargetTimezone,
			Date timeZoneEffectiveDate, Map<ID, Organization> orgMap, Map<ID, Campaign> campaignMap,
			Map<ID, Activity> activityMap) {
		// Delegates with isUsedInList false, so no stored user sort is applied.
		this(context, name, shifts, optimizationTargetTimezone, timeZoneEffectiveDate, orgMap, campaignMap,
				activityMap, false);
	}

	public ShiftListPC(RequestContext context, String name, Collection<Shift> shifts, TimeZone optimizationTargetTimezone,
			Date timeZoneEffectiveDate, Map<ID, Organization> orgMap, Map<ID, Campaign> campaignMap,
			Map<ID, Activity> activityMap, boolean isUsedInList) {

		super(context);
		setName(name);
		setFirstColumnWidth("2.5%");

		if (optimizationTargetTimezone != null) {
			optimizationTargetTimeZone = optimizationTargetTimezone;
		} else {
			optimizationTargetTimeZone = getRequestContext().getViewingTimeZone();
		}
		this.timeZoneEffectiveDate = timeZoneEffectiveDate;
		this.orgMap = orgMap;
		this.campaignMap = campaignMap;
		this.activityMap = activityMap;

		// toggleAll must exist before initRows, because each shift that has events adds its own
		// toggle as a child of toggleAll.
		toggleAll = new ToggleVisiblePC(m_context, "toggleAll");
		addChildComponent(toggleAll);
		initRows(shifts);
		m_isUsedInList = isUsedInList;
		initHeader();
		addRequiredJavaScriptFile(WorkRulesJSFileID.WORK_RULES_UTIL);
		// Registers the POPUP_ACTIVITY popup that the Activity header's image button opens through
		// getActivityPopupJS.
		addPopupArgs("POPUP_ACTIVITY", "activity_list_popup", "", "activityIDs,showAddButton,ownerID,isByOrg,activitySelection,filteredActivityIDs", "1000,600,ctr,ctr", true, 1);
		
	}

	protected void initHeader() {
		TableHeaderPC header = getHeader();
		header.setPartialSortable(true);
		// The order of these columns sets the indexes that getDBSortFieldIndices maps: 0 toggle
		// (not sortable), 1 name, 2 activity, and so on up to 8 description. Reordering columns
		// means changing that switch too.
		header.addColumnHeaderData("toggleAll", toggleAll.getHtmlDisplay(), false);
		header.addColumnHeaderData(SHIFT_NAME_HEADER, m_localizer.i18n(
						"com.obritix.web.fs.l10n.FsWebBundle", "FS_SHIFT"), true);
		// The activity column is built as DefaultHeaderData so it can carry an image button as
		// well as being sortable.
		DefaultHeaderData dhd = new DefaultHeaderData("shiftActivity",
				getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_ACTIVITY"));
		dhd.addImageButton(getActivityPopupImage(), getActivityPopupCaption(), getActivityPopupJS());
		dhd.setSortable(true);
		header.addColumnHeaderData(dhd);
		
		header.addColumnHeaderData(SHIFT_LENGTH_HEADER, m_localizer.i18n(
						"com.obritix.web.fs.l10n.FsWebBundle", "FS_DURATION"), true);
		header.addColumnHeaderData(SHIFT_STARTTIME, m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle",
						"FS_START_TIMES"), true);
		header.addColumnHeaderData(SHIFT_MIN_SPACING, m_localizer.i18n(
						"com.obritix.web.fs.l10n.FsWebBundle", "FS_MIN_SPACING"), true);
		header.addColumnHeaderData(SHIFT_MAX_SPACING, m_localizer.i18n(
						"com.obritix.web.fs.l10n.FsWebBundle", "FS_MAX_SPACING"), true);
		header.addColumnHeaderData(SHIFT_ORGANIZATION, m_localizer.i18n(
						"com.obritix.web.fs.l10n.FsWebBundle", "FS_ORGANIZATION"), true);
		header.addColumnHeaderData(SHIFT_DESCRIPTION, m_localizer.i18n(
						"com.obritix.web.fs.l10n.FsWebBundle", "FS_DESCRIPTION"), true);
		// Applied after all columns are added so the stored sort column can match an existing
		// column.
		setPersitedSortHeader(m_isUsedInList, header);
	}

	private void initRows(Collection<Shift> shifts) {
		Collection<MultiColumnNodeData> rows = super.getListModel();
		if (shifts != null) {
			for (Shift shift : shifts) {
				// The same ID is given to the row's toggle and set on the detail row, which is how
				// the toggle finds the row to show or hide. For example, a list named "shifts" and
				// a shift ID "a-b" give "shifts__detailanb".
				String detailRowID = getName() + "__detail" + getJSSuffix(shift);
				DefaultMultiColumnNodeData mcnd = new DefaultMultiColumnNodeData(shift.getID());
				boolean hasShiftEvents = shift.getShiftEvents().size() > 0;
				// Shifts without events get a blank first cell instead of a toggle, so every row
				// still has nine cells.
				if (!hasShiftEvents) {
					mcnd.add(" ");
				} else {
					ToggleVisiblePC toggle = new ToggleVisiblePC(m_context, "toggle" + getJSSuffix(shift), Collections
							.singleton(detailRowID));
					toggleAll.addChildComponent(toggle);
					mcnd.add(toggle.getHtmlDisplay());
				}
				mcnd.add(WorkRulesUtil.getEscapedStringRepresentation(shift.getName()));
				// A missing activity shows as an empty cell; a missing organization below shows
				// the localized LOCAL label instead.
				Activity a = activityMap.get(shift.getActivityID());
				mcnd.add(a == null ? "" : WorkRulesUtil.getEscapedStringRepresentation(a.getName()));
				mcnd.add(m_localizer.formatDurationInMins(shift.getDuration()));
				// The shift's time context supplies its own zone. The offset between that zone and
				// optimizationTargetTimeZone at timeZoneEffectiveDate shifts the displayed start
				// times.
				TimeContext shiftTimeContext = com.obritix.ejb.bbm.time.TimeContextFactory.getTimeContext(shift,
						orgMap, campaignMap);
				mcnd.add(new StartTimes(m_context.getLocalizer(), WorkRulesUtil
						.getTotalTimeZoneOffsetForWorkRuleDisplay(m_context, optimizationTargetTimeZone, shiftTimeContext
								.getTimeZone(), timeZoneEffectiveDate), ShiftUtil.getStartTimesOfDay(shiftTimeContext, shift
						.getShiftStarts())));
				mcnd.add(m_localizer.formatDurationInMins(shift.getMinSpacing()));
				mcnd.add(m_localizer.formatDurationInMins(shift.getMaxSpacing()));
				Organization o = orgMap.get(shift.getOrganizationID());
				mcnd.add(o == null ? m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "LOCAL") : WorkRulesUtil
						.getEscapedStringRepresentation(o.getName()));
				mcnd.add(WorkRulesUtil.getEscapedStringRepresentation(shift.getDescription()));
				// Subclass hook, called before the row is added to the model so any added
				// attributes are rendered.
				setRowAttributes(mcnd, shift);
				if (!hasShiftEvents) {
					rows.add(mcnd);
				} else {
					// The detail row shares the shift's ID, starts hidden, and points back to its
					// master row through the masterID attribute.
					DefaultMultiColumnNodeData mcndDetail = new DefaultMultiColumnNodeData(shift.getID());
					setDetailRowAttributes(mcnd, mcndDetail, shift);
					ShiftEventListPC mclpc = new ShiftEventListPC(m_context, "shift" + getJSSuffix(shift)
							+ "_events", shift.getShiftEvents(), optimizationTargetTimeZone, timeZoneEffectiveDate,
							orgMap, campaignMap, activityMap, true);
					mclpc.setIsUserSortable(false);
					mclpc.setIsBorderEnabled(true);
					mclpc.setRowSelectable(false);
					addChildComponent(mclpc);
					HtmlTableRow row = new HtmlTableRow();
					// The colspan of 9 matches the nine header columns; the nested list is
					// rendered here through string concatenation.
					row.add("<td colspan='9'>" + mclpc + "</td>");
					mcndDetail.setNodeAttribute("id", detailRowID);
					mcndDetail.setNodeAttribute("masterID", shift.getID().toString());
					mcndDetail.setNodeAttribute("style", "display: none;");
					mcndDetail.setNodeAttribute("multiSelectGroup", "detail");
					mcndDetail.add(row);
					MasterDetailRow mdr = new MasterDetailRow(mcnd, mcndDetail);
					rows.add(mdr);
				}
			}
		}
	}

	/**
	 * Replaces hyphens with 'n' so the ID can be part of component names and JavaScript
	 * identifiers; for example "12-34" becomes "12n34".
	 */
	private String getJSSuffix(Shift shift) {
		return shift.getID().toString().replace('-', 'n');
	}

	/**
	 * Subclasses will override this method if they need to set any additional
	 * row attributes
	 * 
	 * @param mcnd
	 * @param shift
	 */
	protected void setRowAttributes(DefaultMultiColumnNodeData mcnd, Shift shift) {
		
		// Only shifts with an activity get this attribute. The same attribute name, "activityID",
		// is passed to WorkRulesUtil.handleInfoPopup by the activity header button.
		if (shift.getActivityID() != null) {
			mcnd.setNodeAttribute("activityID", shift.getActivityID().toString());
		}
		
	}

	/**
	 * Subclasses will override this method if they need to set any additional
	 * row attributes for detail row
	 * 
	 * @param mcnd
	 * @param mcndDetail
	 * @param shift
	 */
	protected void setDetailRowAttributes(DefaultMultiColumnNodeData mcnd, DefaultMultiColumnNodeData mcndDetail,
			Shift shift) {
	}
	
	private String getActivityPopupImage()
	{
		return ImageFileID.TOOLTIP_BUTTON;
	}
	
	private String getActivityPopupCaption()
	{
		return m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle",
				"ACTIVITY_VIEW_ACTION");

	}
	
	private String getActivityPopupJS()
	{
		// The list and header names are inserted without quotes, so the script gets them as bare
		// expressions; the popup key and the two attribute names are passed as quoted strings.
		return "WorkRulesUtil.handleInfoPopup(this, " +
				getName() + "," + getHeader().getName() + ",'" +
				"POPUP_ACTIVITY" + "','" +
				"activityID" + "','" +
				"activityIDs" + "');";
	}

	@Override
	public LinkedHashMap<DBSortField, Comparator> getSortComparators() {
		
		// A LinkedHashMap keeps the order from getDBSortFieldIndices, so earlier entries are the
		// higher sort keys. Every field except ORGANIZATION is stored with a null comparator;
		// ORGANIZATION gets an OrganizationCampaignNameComparator.
		LinkedHashMap<DBSortField, Comparator> comparators = new LinkedHashMap<DBSortField, Comparator>();

		for (ShiftSortField sortField : getDBSortFieldIndices()) {
			switch (sortField) {
			case ID:
				comparators.put(ShiftSortField.ID, null);
				break;
			case NAME:
				comparators.put(ShiftSortField.NAME, null);
				break;
			case ACTIVITY:
				comparators.put(ShiftSortField.ACTIVITY, null);
				break;
			case DURATION:
				comparators.put(ShiftSortField.DURATION, null);
				break;
			case START_TIME:
				comparators.put(ShiftSortField.START_TIME, null);
				break;
			case MIN_SPACING:
				comparators.put(ShiftSortField.MIN_SPACING, null);
				break;
			case MAX_SPACING:
				comparators.put(ShiftSortField.MAX_SPACING, null);
				break;
			case ORGANIZATION:
				comparators.put(ShiftSortField.ORGANIZATION, new OrganizationCampaignNameComparator(getLocalizer()));
				break;
			case DESCRIPTION:
				comparators.put(ShiftSortField.DESCRIPTION, null);
				break;
			default:
				break;
			}
		}

		return comparators;
	}
	
	/**
	 * Maps the header's sort column indexes to sort fields in the same order. With no sort indexes
	 * the result is just ID. Index 0 (the toggle column) and unknown indexes are skipped, so the
	 * result can be empty. For example, indexes [7, 1] give [ORGANIZATION, NAME].
	 */
	public ArrayList<ShiftSortField> getDBSortFieldIndices() {
		ArrayList<ShiftSortField> retVal = new ArrayList<ShiftSortField>();
		TableHeaderPC header = getHeader();
		// The stored sort is applied again on every call, so when m_isUsedInList is true the user
		// property wins over any sort set on the header since construction.
		setPersitedSortHeader(m_isUsedInList, header);
		if (header.getSortColumnIndexes() == null) {
			retVal.add(ShiftSortField.ID);
		} else {
			for (int sortField : header.getSortColumnIndexes()) {
				switch (sortField) {
				case 1:
					retVal.add(ShiftSortField.NAME);
					break;
				case 2:
					retVal.add(ShiftSortField.ACTIVITY);
					break;
				case 3:
					retVal.add(ShiftSortField.DURATION);
					break;
				case 4:
					retVal.add(ShiftSortField.START_TIME);
					break;
				case 5:
					retVal.add(ShiftSortField.MIN_SPACING);
					break;
				case 6:
					retVal.add(ShiftSortField.MAX_SPACING);
					break;
				case 7:
					retVal.add(ShiftSortField.ORGANIZATION);
					break;
				case 8:
					retVal.add(ShiftSortField.DESCRIPTION);
					break;
				default:
					break;
				}
			}
		}
		return retVal;
	}
	
	/**
	 * When isUsedInList is false, both values stay null and the header is left unchanged. When it
	 * is true, a column and an order are each applied only if that property is present.
	 */
	private void setPersitedSortHeader(boolean isUsedInList, TableHeaderPC header) {
		String sortColumn = null;
		String sortOrder = null;

		if (isUsedInList) {
			sortColumn = m_context.getUserProperty(SHIFT_LIST_SORTCOLUMN);
			sortOrder = m_context.getUserProperty(SHIFT_LIST_SORTORDER);
		}

		if (sortColumn != null) {
			header.setSortColumn(sortColumn);
		}

		if (sortOrder != null) {
			header.setSortOrder(sortOrder);
		}

	}

}
