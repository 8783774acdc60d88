/*
 * Builds a sortable master-detail table of shift patterns. The constructor builds a header whose
 * first column holds a toggle-all control, followed by localized column titles. setData caches the
 * lookup maps and time-zone settings, then builds one master row per pattern. Patterns with
 * shifts, VTO events or OT extensions get a toggle whose target IDs match hidden detail rows, and
 * those rows hold nested list components. Sort state is read from user properties chosen by the
 * usage type, and header column indexes are mapped to ShiftPatternSortField values, with a custom
 * comparator only for organization.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.vo.DBSortField;
import com.obritix.ejb.bbm.workresource.model.EmployeeType;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.bbm.workrules.model.ShiftPatternSortField;
import com.calbeno.web.fs.widgets.MasterDetailRow;
import com.calbeno.web.fs.widgets.MultiColMasterDetailListPC;
import com.calbeno.web.fs.widgets.ToggleVisiblePC;
import com.fenlevo.web.uif.jsp.HtmlTableRow;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.js.JSUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Master detail list component for Work Pattern.
 */
public class WorkPatternMasterDetailListPC extends MultiColMasterDetailListPC {

	private static final long serialVersionUID = 1L;	
	
	// Cached sorted column name property for the page
	public static final String WORKPATTERN_LIST_SORTCOLUMN= "WORKPATTERN_LIST_SORTCOLUMN";
	// Cached sorted order property for the page
	public static final String WORKPATTERN_LIST_SORTORDER = "WORKPATTERN_LIST_SORTORDER";
	
	// Cached sort properties for the list pop up
	public static final String WORKPATTERN_LISTPOPUP_SORTCOLUMN = "WORKPATTERN_LISTPOPUP_SORTCOLUMN";
	public static final String WORKPATTERN_LISTPOPUP_SORTORDER = "WORKPATTERN_LISTPOPUP_SORTORDER";
	
	/**
	 * Sort column and sort order keys for the selection popup, read when the usage type is
	 * USED_IN_SELECTIONPOPUP.
	 */
	public static final String WORKPATTERN_SELECTIONPOPUP_SORTCOLUMN = "WORKPATTERN_SELECTIONPOPUP_SORTCOLUMN";
	public static final String WORKPATTERN_SELECTIONPOPUP_SORTORDER = "WORKPATTERN_SELECTIONPOPUP_SORTORDER";
	
	// Used in Work Pattern List
	public static final int USED_IN_LIST = 0;
	// Used in a popup
	public static final int USED_IN_LISTPOPUP = 1;
	/**
	 * Used in the selection popup; any usage type other than USED_IN_LISTPOPUP or this one falls
	 * back to the list sort keys.
	 */
	public static final int USED_IN_SELECTIONPOPUP = 2;
	
	/**
	 * Usage type given to the constructor; it decides which persisted sort keys are read, both at
	 * header setup and each time sort fields are computed.
	 */
	private int m_usedType;

	/**
	 * Toggle shown in the first header column; each per-row toggle built in initRows is added as
	 * its child.
	 */
	ToggleVisiblePC toggleAll;
	/**
	 * Lookup data and time-zone settings stored by setData and passed on to the nested detail
	 * lists built in initRows; they stay null until setData runs.
	 */
	private boolean isByOrg;
	private TimeZone optimizationTargetTimeZone;
	private Date timeZoneEffectiveDate;
	private Map<ID, Organization> orgMap = null;
	private Map<ID, Campaign> campaignMap = null;
	private Map<ID, Activity> activityMap = null;
	private Map<ID, EmployeeType> empTypeMap = null;

	/**
	 * Constructor which always calls initHeader
	 * @param context
	 * @param usedType
	 */
	public WorkPatternMasterDetailListPC(RequestContext context, int usedType) {
		super(context);

		// Created before initHeader, which puts this toggle's HTML into the first header column.
		toggleAll = new ToggleVisiblePC(m_context, "toggleAll");
		addChildComponent(toggleAll);

		// Must be set before initHeader, because setPersitedSortHeader reads it to choose the sort
		// keys.
		m_usedType= usedType;
		initHeader();
	}
	
	/**
	 * Constructor for WorkPatternMasterDetailListPC - also calls setData
	 * 
	 * External clients of this class can use this constructor as a convenience
	 * 
	 * @param context - context for this PC
	 * @param shiftPatterns - list of shift pattern objects to display in the list
	 * @param optimizationTargetTimeZone
	 * @param timeZoneEffectiveDate
	 * @param isByOrg
	 * @param orgMap
	 * @param campaignMap
	 * @param activityMap
	 * @param empTypeMap
	 * @param usedType
	 */
	public WorkPatternMasterDetailListPC(RequestContext context, Collection<ShiftPattern> shiftPatterns, TimeZone optimizationTargetTimeZone, Date timeZoneEffectiveDate, boolean isByOrg, Map<ID, Organization> orgMap,
	                                     Map<ID, Campaign> campaignMap, Map<ID, Activity> activityMap, Map<ID, EmployeeType> empTypeMap, int usedType) {
		this(context, usedType);
		// The first column holds only the toggle, so it is kept narrow.
		setFirstColumnWidth("2.5%");
		setData(shiftPatterns, optimizationTargetTimeZone, timeZoneEffectiveDate, isByOrg, orgMap, campaignMap, activityMap, empTypeMap);
	}

	/**
	 * This method accepts a collection of shift pattern objects and initializes 
	 * the rows and detail rows (if required) of this component
	 * @param shiftPatterns
	 * @param optimizationTargetTimeZone
	 * @param timeZoneEffectiveDate
	 * @param isByOrg
	 * @param orgMap
	 * @param campaignMap
	 * @param activityMap
	 * @param empTypeMap
	 */
	public void setData(Collection<ShiftPattern> shiftPatterns, TimeZone optimizationTargetTimeZone, Date timeZoneEffectiveDate, boolean isByOrg, Map<ID, Organization> orgMap, Map<ID, Campaign> campaignMap,
	                    Map<ID, Activity> activityMap, Map<ID, EmployeeType> empTypeMap) {
		// Fields are stored before initRows because it reads them to fill cells and to build the
		// nested detail lists.
		this.isByOrg = isByOrg;
		this.orgMap = orgMap;
		this.campaignMap = campaignMap;
		this.activityMap = activityMap;
		this.empTypeMap = empTypeMap;
		this.optimizationTargetTimeZone = optimizationTargetTimeZone;
		this.timeZoneEffectiveDate = timeZoneEffectiveDate;
		initRows(shiftPatterns);
	}	

	private void initHeader() {
		TableHeaderPC header = getHeader();
		Localizer localizer = m_context.getLocalizer();
		header.setPartialSortable(true);		
		// The order of these columns fixes the indexes used by getDBSortFieldIndices (0 toggle, 1
		// name, 2 tolerance, 3 employee type, 4 organization, 5 description, 6 period) and must
		// match the cell order in initRows.
		header.addColumnHeaderData("toggleAll", toggleAll.getHtmlDisplay(), false);
		header.addColumnHeaderData("LIST_HEADER_NAME", localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "LIST_HEADER_NAME"), true);
		header.addColumnHeaderData("FS_CONSISTENCY_TOLERANCE", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_CONSISTENCY_TOLERANCE"), true);
		header.addColumnHeaderData("FS_EMPLOYEE_TYPE", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_EMPLOYEE_TYPE"), true);
		header.addColumnHeaderData("FS_SHIFT_ORG_SELECTOR", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_SHIFT_ORG_SELECTOR"), true);	
		header.addColumnHeaderData("LIST_HEADER_DESCRIPTION", localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "LIST_HEADER_DESCRIPTION"), true);		
		
		// The period column exists only when monthly work rules are licensed; initRows checks the
		// same condition, so the cell count matches the header.
		if (WorkRulesUtil.areMonthlyWorkRulesLicensed())
		{
			// Column header for monthly work pattern period
			header.addColumnHeaderData("FS_WORK_PATTERN_TYPE_HEADER", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_WORK_PATTERN_TYPE_HEADER"));
		}
		
		// Applies any saved sort column and sort order for this usage type.
		setPersitedSortHeader(m_usedType, header);
	}

	/**
	 * Set data into this list
	 * @param shiftPatterns
	 */
	private void initRows(Collection<ShiftPattern> shiftPatterns) {
		// setup rows from model data
		Collection<MultiColumnNodeData> rows = (Collection<MultiColumnNodeData>)super.getListModel();

		// A null collection adds no rows; rows are appended to the collection from getListModel,
		// which is not cleared here.
		if (shiftPatterns != null) {
			for (ShiftPattern shiftPattern : shiftPatterns) {
				// Each of these three flags decides whether a detail row, and with it a toggle, is
				// built for the pattern.
				boolean hasOTExtensions = shiftPattern.getOTExtensionStartTimes().size() > 0;
				boolean hasVTOEvents = shiftPattern.getVTOEventStartTimes().size() > 0;
				boolean hasShifts = shiftPattern.getShiftPatternShiftAttributes().size() > 0;

				DefaultMultiColumnNodeData rowData = new DefaultMultiColumnNodeData(shiftPattern.getID());

				// get the list of rows this is toggling
				ArrayList<String> detailRowIDs = new ArrayList<String>();
				// These IDs must equal the id attribute set on the matching detail rows below; for
				// example, with component name wpList and a pattern ID printing as 42, the shift
				// row is wpList__shiftDetail42.
				if (hasShifts)
					detailRowIDs.add(this.getName() + "__shiftDetail" + shiftPattern.getID());
				if (hasVTOEvents)
					detailRowIDs.add(this.getName() + "__vtoEventDetail" + shiftPattern.getID());
				if (hasOTExtensions)
					detailRowIDs.add(this.getName() + "__otExtensionDetail" + shiftPattern.getID());

				// toggle
				if (!hasShifts && !hasVTOEvents && !hasOTExtensions) {
					// An empty cell keeps the columns aligned when there is nothing to expand.
					rowData.add("");
				} else {
					// Toggle named after the pattern ID that shows or hides only the detail rows
					// listed above.
					ToggleVisiblePC toggle = new ToggleVisiblePC(m_context, "toggle" + shiftPattern.getID(), detailRowIDs);
					toggleAll.addChildComponent(toggle); // add child to Toggle All
					rowData.add(toggle.getHtmlDisplay());
				}
				// set other values from data object
				rowData.add(shiftPattern.getName());
				// The consistent starts tolerance is shown as a duration in minutes.
				rowData.add(m_localizer.formatDurationInMins(shiftPattern.getConsistentStartsTolerance()));
				EmployeeType et = empTypeMap.get(shiftPattern.getEmployeeTypeID());
				// A missing employee type gives an empty cell.
				rowData.add(et == null ? "" : et.getDescription());
				ID orgID = shiftPattern.getOrganizationID();
				Organization org = null;
				// Patterns without an organization ID show the localized LOCAL label instead of an
				// organization name.
				if (orgID != null) {
					org = orgMap.get(shiftPattern.getOrganizationID());
					rowData.add(org.getName());
				} else {
					rowData.add(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "LOCAL"));
				}

				rowData.add(shiftPattern.getDescription());

				if (WorkRulesUtil.areMonthlyWorkRulesLicensed()) {
					// only populate workPatternType column when monthly work rules are licensed
					switch (shiftPattern.getPeriod())
                    {
					// Each listed period adds one localized label; a period not listed here adds
					// no cell for this column.
					case Week:
					    rowData.add(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_WORK_PATTERN_PERIOD_WEEK"));
                        break;
					case TwentyEightDayMonth:
					    rowData.add(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_WORK_PATTERN_PERIOD_28_DAY_MONTH"));
					    break;
					case TwentyNineDayMonth:
					    rowData.add(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_WORK_PATTERN_PERIOD_29_DAY_MONTH"));
					    break;
					case ThirtyDayMonth:
					    rowData.add(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_WORK_PATTERN_PERIOD_30_DAY_MONTH"));
					    break;
					case ThirtyOneDayMonth:
					    rowData.add(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_WORK_PATTERN_PERIOD_31_DAY_MONTH"));
					    break;
					}
				}
				// The hook runs after all cells are added, so an override sees the complete row.
				setRowAttributes(rowData, shiftPattern);
				
				// Patterns with no details become plain rows; the others become a MasterDetailRow
				// pairing the master row with one to three detail rows, in the order shifts, VTO
				// events, OT extensions.
				if (!hasOTExtensions && !hasVTOEvents && !hasShifts) {
					rows.add(rowData);
				} else {
					ArrayList<MultiColumnNodeData> rowDetails = new ArrayList<MultiColumnNodeData>();
					//Shifts Detail Row
					if (hasShifts) {
						// Detail nodes reuse the pattern ID; the id attribute set below is what
						// tells them apart.
						DefaultMultiColumnNodeData mcndDetail = new DefaultMultiColumnNodeData(shiftPattern.getID());
						String detailRowID = this.getName() + "__shiftDetail" + shiftPattern.getID();

						// These attributes flag the node as a detail row in its own multi-select
						// group.
						mcndDetail.setNodeAttribute("isDetail", "true");
						mcndDetail.setNodeAttribute("multiSelectGroup", "detail");

						// The nested list is named with a JS-safe suffix of the pattern ID and is
						// registered as a child component of this list.
						WorkDaysListPC wdlpc = new WorkDaysListPC(m_context, "shiftPattern" + JSUtil.getJSSuffix(shiftPattern.getID().toString()) + "_shift", shiftPattern, optimizationTargetTimeZone, timeZoneEffectiveDate, isByOrg,
						        orgMap, campaignMap);
						wdlpc.setIsBorderEnabled(true);
						wdlpc.setRowSelectable(false);
						addChildComponent(wdlpc);

						HtmlTableRow row = new HtmlTableRow();
						// The nested component is written into the row through string
						// concatenation, as one cell spanning 11 columns.
						row.add("<td colspan='11'>" + wdlpc + "</td>");

						// The row starts hidden; the toggle finds it by this id, and masterID
						// links it to its pattern.
						mcndDetail.setNodeAttribute("id", detailRowID);
						mcndDetail.setNodeAttribute("masterID", shiftPattern.getID().toString());
						mcndDetail.setNodeAttribute("style", "display: none;");
						mcndDetail.add(row);
						rowDetails.add(mcndDetail);
					}
					//VTO Event Detail Row
					if (hasVTOEvents) {
						DefaultMultiColumnNodeData mcndDetail = new DefaultMultiColumnNodeData(shiftPattern.getID());
						String detailRowID = this.getName() + "__vtoEventDetail" + shiftPattern.getID();

						mcndDetail.setNodeAttribute("isDetail", "true");
						mcndDetail.setNodeAttribute("multiSelectGroup", "detail");

						// Same layout as the shift row, but with a VTO event list in a 7-column
						// cell; user sorting is turned off for the nested list.
						VTOEventListPC vtolpc = new VTOEventListPC(m_context, "shiftPattern" + JSUtil.getJSSuffix(shiftPattern.getID().toString()) + "_vtoEvents", shiftPattern,
						        timeZoneEffectiveDate, orgMap, campaignMap, activityMap, true);
						vtolpc.setIsBorderEnabled(true);
						vtolpc.setRowSelectable(false);
						vtolpc.setIsUserSortable(false);
						this.addChildComponent(vtolpc);

						HtmlTableRow row = new HtmlTableRow();
						row.add("<td colspan='7'>" + vtolpc + "</td>");

						mcndDetail.setNodeAttribute("id", detailRowID);
						mcndDetail.setNodeAttribute("masterID", shiftPattern.getID().toString());
						mcndDetail.setNodeAttribute("style", "display: none;");
						mcndDetail.add(row);
						rowDetails.add(mcndDetail);
					}
					//OT Extensions Detail Row
					if (hasOTExtensions) {
						DefaultMultiColumnNodeData mcndDetail = new DefaultMultiColumnNodeData(shiftPattern.getID());
						String detailRowID = this.getName() + "__otExtensionDetail" + shiftPattern.getID();

						mcndDetail.setNodeAttribute("isDetail", "true");
						mcndDetail.setNodeAttribute("multiSelectGroup", "detail");

						// OT extension list placed in an 8-column cell; it is also not user
						// sortable.
						OTExtensionListPC otelpc = new OTExtensionListPC(m_context, "shiftPattern" + JSUtil.getJSSuffix(shiftPattern.getID().toString()) + "_otExtensions", shiftPattern, optimizationTargetTimeZone,
						        timeZoneEffectiveDate, orgMap, campaignMap, activityMap, isByOrg, true);
						otelpc.setIsUserSortable(false);
						otelpc.setIsBorderEnabled(true);
						otelpc.setRowSelectable(false);
						this.addChildComponent(otelpc);

						HtmlTableRow row = new HtmlTableRow();
						row.add("<td colspan='8'>" + otelpc + "</td>");

						mcndDetail.setNodeAttribute("id", detailRowID);
						mcndDetail.setNodeAttribute("masterID", shiftPattern.getID().toString());
						mcndDetail.setNodeAttribute("style", "display: none;");
						mcndDetail.add(row);
						rowDetails.add(mcndDetail);
					}

					// Keeps the master row and its detail rows together as one entry in the model.
					MasterDetailRow mdr = new MasterDetailRow(rowData, rowDetails);
					rows.add(mdr);
				}
			}
		}
	}

	/**
	 * Derived classes can override this method to set additional row attributes on master rows
	 * @param rowData
	 * @param shiftPattern
	 */
	protected void setRowAttributes(DefaultMultiColumnNodeData rowData, ShiftPattern shiftPattern) {
	}

	/**
	 * Builds one entry per requested sort field, in the same order, through the LinkedHashMap. A
	 * null value means no in-memory comparator for that field, and only ORGANIZATION gets one,
	 * built with the localizer.
	 */
	@Override
	public LinkedHashMap<DBSortField, Comparator> getSortComparators() {
		LinkedHashMap<DBSortField, Comparator> comparators = new LinkedHashMap<DBSortField, Comparator>();
		
		for (ShiftPatternSortField sortField : getDBSortFieldIndices()) {
			switch (sortField) {
			case ID:
				comparators.put(ShiftPatternSortField.ID, null);
				break;
			case NAME:
				comparators.put(ShiftPatternSortField.NAME, null);
				break;
			case EMPLOYEE_TYPE:
				comparators.put(ShiftPatternSortField.EMPLOYEE_TYPE, null);
				break;
			case CONSISTENCY_TOLERANCE:
				comparators.put(ShiftPatternSortField.CONSISTENCY_TOLERANCE, null);
				break;
			case ORGANIZATION:
				comparators.put(ShiftPatternSortField.ORGANIZATION, new OrganizationCampaignNameComparator(getLocalizer()));
				break;
			case DESCRIPTION:
				comparators.put(ShiftPatternSortField.DESCRIPTION, null);
				break;
			}
		}

		return comparators;
	}
	
	/**
	 * Maps the header's sort column indexes to sort fields. It re-reads the persisted sort
	 * properties first, so the user's latest stored choice is applied.
	 */
	public ArrayList<ShiftPatternSortField> getDBSortFieldIndices() {
		ArrayList<ShiftPatternSortField> retVal = new ArrayList<ShiftPatternSortField>();
		TableHeaderPC header = getHeader();
		
		setPersitedSortHeader(m_usedType, header);
		
		if(header.getSortColumnIndexes() == null){
			retVal.add(ShiftPatternSortField.ID);		// Default sort to id
		}else{
			// column indexes follow the header order built in initHeader
			for (int sortField : header.getSortColumnIndexes()) {
				// Index 0 (toggle) and index 6 (period) add nothing; for example, indexes [4, 1]
				// give ORGANIZATION then NAME.
				switch (sortField) {
				case 1:
					retVal.add(ShiftPatternSortField.NAME);
					break;
				case 2:
					retVal.add(ShiftPatternSortField.CONSISTENCY_TOLERANCE);
					break;
				case 3:
					retVal.add(ShiftPatternSortField.EMPLOYEE_TYPE);
					break;
				case 4:
					retVal.add(ShiftPatternSortField.ORGANIZATION);
					break;
				case 5:
					retVal.add(ShiftPatternSortField.DESCRIPTION);
					break;
				}
			}
		}

		return retVal;
	}
	
	/**
	 * Picks the pair of user-property keys by usage type; a property that is unset leaves the
	 * header's current column or order unchanged.
	 */
	private void setPersitedSortHeader(int usedType, TableHeaderPC header){
		String sortColumn= null;
		String sortOrder= null;
		
		if(usedType == USED_IN_LISTPOPUP){
			sortColumn= m_context.getUserProperty(WORKPATTERN_LISTPOPUP_SORTCOLUMN);
			sortOrder= m_context.getUserProperty(WORKPATTERN_LISTPOPUP_SORTORDER);
		}else if(usedType == USED_IN_SELECTIONPOPUP){
			sortColumn= m_context.getUserProperty(WORKPATTERN_SELECTIONPOPUP_SORTCOLUMN);
			sortOrder= m_context.getUserProperty(WORKPATTERN_SELECTIONPOPUP_SORTORDER);
		}else{
			sortColumn= m_context.getUserProperty(WORKPATTERN_LIST_SORTCOLUMN);
			sortOrder= m_context.getUserProperty(WORKPATTERN_LIST_SORTORDER);
		}
		
		// Restore sort column and sort order if they have been previously set by the user
		if (sortColumn != null)
			header.setSortColumn(sortColumn);
		if (sortOrder != null)
			header.setSortOrder(sortOrder);
	}	
}
