/*
 * Shows the time bank assignments of the selected employees as an insertable list with two
 * columns: the time bank name and a read-only date range. It also has a toolbar for adding and
 * removing rows, and popups for picking a time bank and for viewing one employee's assignment
 * history. The constructor stores the state, builds the toolbar and popups, and then calls
 * extractParameters. That call applies the request's removed and added row IDs to assignments and
 * timeBankMap, then builds the header and rows once. Later, save reuses the same added and removed
 * row ID collections to delete and create assignments for each employee in the map it is given.
 * After that it clears them.
 */
package com.calbeno.web.fs.workrules.assignment;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.StringUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.empworkrule.model.EmpTimeBank;
import com.obritix.ejb.bbm.workrules.model.TimeBank;
import com.obritix.web.fs.keys.FsJavaScriptFileID;
import com.calbeno.web.fs.widgets.IntegerDropDownSelection;
import com.calbeno.web.fs.workrules.WorkRulesJSFileID;
import com.calbeno.web.fs.workrules.WorkRulesModelHandler;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.list.InsertableMultiColListPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DateRangePickerPC;
import com.fenlevo.web.uif.pagecomponent.table.DefaultHeaderData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.SortUtil;
import com.fenlevo.web.uif.util.js.JSUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class TimeBankAssignmentListPC extends InsertableMultiColListPC {
	/**
	 * The caller's collection itself, not a copy. extractParameters removes and adds entries in
	 * place, so the caller sees those edits too.
	 */
	private Collection<EmpTimeBank> assignments;
	/**
	 * Keyed by time bank ID. getNodeData reads the name from each entry, so every listed
	 * assignment needs an entry here. extractParameters keeps the two in step.
	 */
	private Map<ID, TimeBank> timeBankMap;
	private Calendar viewStartDate;
	private Calendar viewEndDate;
	/**
	 * When true, extractParameters skips the superclass's extraction of the posted list state.
	 */
	private boolean didTimePeriodChange = false;
	/**
	 * Exactly one ID here enables the assignment-history info button and supplies the employee ID
	 * that popup receives.
	 */
	private Collection<ID> selectedEmployeeIDs;

	public TimeBankAssignmentListPC (	RequestContext context,
										String name,
										Collection<EmpTimeBank> assignments,
										Map<ID, TimeBank> timeBankMap,
										Date viewStartDate,
										Date viewEndDate,
										boolean didTimePeriodChange,
										Collection<ID> employeeIDs) {
		super( context );

		setName(name);

		this.assignments = assignments;
		this.timeBankMap = timeBankMap;
		// The dates are held as Calendars. Their epoch milliseconds are passed to the add popup
		// and the start date formats the history popup's view date.
		this.viewStartDate = Calendar.getInstance();
		this.viewStartDate.setTime(viewStartDate);
		this.viewEndDate = Calendar.getInstance();
		this.viewEndDate.setTime(viewEndDate);
		this.didTimePeriodChange = didTimePeriodChange;
		this.selectedEmployeeIDs = employeeIDs;

		ToolbarPC toolbar = new ToolbarPC( m_context );
		toolbar.setName("timeBankToolbar");

		ToolbarTextButton addButton = toolbar.createPopupWindowButton(	"POPUP_TIMEBANK",
																		m_localizer.i18n( "com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_ADD" ),
																		true );
		// Sent as millisecond strings that match the viewStartDate and viewEndDate names in the
		// POPUP_TIMEBANK argument list below.
		addButton.setAttribute("viewStartDate", Long.toString(this.viewStartDate.getTimeInMillis()));
		addButton.setAttribute("viewEndDate", Long.toString(this.viewEndDate.getTimeInMillis()));
		addButton.setAttribute("onClick", getFilterJSForAddButton(getName(), toolbar.getName(), "POPUP_TIMEBANK"));
		
		ToolbarTextButton removeButton = new ToolbarTextButton(	toolbar,
																"removeTimeBank",
																m_localizer.i18n( "com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_REMOVE" ),
																"REMOVE_ROW_BUTTON_ACTION",
																3,
																false );
		// The client-side add and remove callbacks receive both button names so the script can
		// enable or disable them as rows change.
		setOnRowAddJS(getName() + ".itemAdded('" + addButton.getName() + "','" + removeButton.getName() + "');");
		setOnRowRemoveJS(getName() + ".itemRemoved('" + addButton.getName() + "','" + removeButton.getName() + "');");
		setIsBorderEnabled(true);
		setToolbar(toolbar);

		addPopupArgs(	"POPUP_TIMEBANK",
						"timebank_list_popup",
						"",
						"selectedIDs,viewStartDate,viewEndDate,isInfoPopup",
						"1000,600,ctr,ctr",
						true,
						1);

		addPopupArgs(	"POPUP_TIMEBANK_EFFECTIVITY",
						"timebank_effectivity_popup",
						"",
						"employeeID,viewDate",
						"600,400,ctr,ctr",
						true,
						1);

		// add the required javascript files from the dummy IntegerSelectionpc to download javascript files
		// required by IntegerSelectionPC, DateRangePickerPC etc.
		IntegerDropDownSelection dummyIntegerSelectionPC = new IntegerDropDownSelection(getRequestContext(), getName() + "_dummyIntegerSelectionPC", 0, 0);
		for(String js : dummyIntegerSelectionPC.getRequireJavaScriptFiles()) {
			addRequiredJavaScriptFile(js);
		}
		

		setJSMediator(FsJavaScriptFileID.SINGLETON_INSERTABLE_TABLE);

		// Runs before the check below so that the assignment count already reflects rows added or
		// removed in this request.
		extractParameters( m_context.getRequest() );

		// The add button is disabled while any assignment is listed, so a user must remove the
		// current one before adding another.
		if(assignments.size() > 0){
			addButton.setEnabled(false);
		}

		toolbar.addToolbarElement(addButton);
		toolbar.addToolbarElement(removeButton);

		addRequiredJavaScriptFile(WorkRulesJSFileID.WORK_RULES_UTIL);
	}

	/**
	 * Binds the toolbar to the list on the client. The remove button's enabled state follows each
	 * row's isDeleteable attribute, which setRowAttributes always sets to true.
	 */
	public String getJavaScriptInitCode() {
		StringBuffer js = new StringBuffer(super.getJavaScriptInitCode());
		if( getToolbar() != null ) {
			js.append("\n").append(getName()).append(".setToolbar(").append(getToolbar().getName()).append(");");
			js.append("\n").append(getName()).append(".addButtonEnableAttribute('isDeleteable', 'removeTimeBank');\n");
		}
		return js.toString();
	}

	private boolean isHeaderInited = false;
	/**
	 * The guard makes repeated calls harmless. The FS_TIME_BANK column name must exist before
	 * initRows, which sorts by that column's index. The date column gets a history info button
	 * only when exactly one employee is selected, because the popup script reads that single
	 * employee's ID.
	 */
	private void initHeader() {
		if (isHeaderInited) {
			return;
		}
		isHeaderInited = true;
		TableHeaderPC header = getHeader();
		Localizer localizer = m_context.getLocalizer();

		DefaultHeaderData dhd = new DefaultHeaderData( "FS_TIME_BANK", localizer.i18n ( "com.obritix.web.fs.l10n.FsWebBundle", "FS_TIME_BANK"));
		dhd.addImageButton(	getInfoButtonPopupImage(), getInfoButtonPopupCaption(), getInfoButtonPopupJS());
		dhd.setSortable(false);

		header.addColumnHeaderData(dhd);

		if (selectedEmployeeIDs != null && selectedEmployeeIDs.size() == 1) {
			dhd = new DefaultHeaderData("FS_START_DATE_END_DATE", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_START_DATE_END_DATE"));
			dhd.addImageButton(	getInfoButtonPopupImage(), getEffectivityInfoButtonPopupCaption(), getEffectivityInfoButtonPopupJS());
			dhd.setSortable(false);
			header.addColumnHeaderData(dhd);
		} else {
			header.addColumnHeaderData("FS_START_DATE_END_DATE", localizer.i18n ( "com.obritix.web.fs.l10n.FsWebBundle", "FS_START_DATE_END_DATE"));
		}
	}

	private String getInfoButtonPopupImage() {
		return ImageFileID.TOOLTIP_BUTTON;
	}

	private String getInfoButtonPopupCaption() {
		return m_localizer.i18n( "com.obritix.web.fs.l10n.FsWebBundle", "FS_VIEW_TIME_BANK_DETAILS" );
	}

	/**
	 * Produces WorkRulesUtil.handleInfoPopup(this,
	 * <list>,<header>,'POPUP_TIMEBANK','timeBankID','selectedIDs','isInfoPopup','true').
	 * 'timeBankID' matches the row attribute set in setRowAttributes.
	 */
	private String getInfoButtonPopupJS() {
		return new StringBuilder().append("WorkRulesUtil.handleInfoPopup(this, ").append(getName()).append(",")
										.append(getHeader().getName()).append(",'").append("POPUP_TIMEBANK")
										.append("','").append("timeBankID").append("','")
										.append("selectedIDs").append("','")
										.append("isInfoPopup")
										.append("','true');").toString();
	}
	
	private String getEffectivityInfoButtonPopupCaption() {
		return m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_VIEW_TIME_BANK_ASSIGNMENT_HISTORY");
	}
	
	/**
	 * Passes the argument names 'employeeID,viewDate' and the values '<employee ID>,<view start
	 * date>'. The date is formatted with the user's date input format and regional locale. This
	 * needs selectedEmployeeIDs to be non-empty, which initHeader ensures before wiring it.
	 */
	private String getEffectivityInfoButtonPopupJS() {
		SimpleDateFormat sdf = new SimpleDateFormat(m_context.getLocalizer().getDateInputFormat(),
													m_context.getLocalizer().getLocaleContext().getRegionalFormatLocale());
		return new StringBuilder().append("WorkRulesUtil.handleInfoPopup(this, ").append(getName()).append(",")
										.append(getHeader().getName()).append(",'").append(TimeBankEffectivityPopupPM.POPUP_ID)
										.append("',null,null,'")
										.append(TimeBankEffectivityPopupPM.POPUP_ARG_EMPLOYEE_ID).append(",")
										.append(TimeBankEffectivityPopupPM.POPUP_ARG_VIEW_DATE).append("','")
										.append(selectedEmployeeIDs.iterator().next().toString()).append(",")
										.append(sdf.format(viewStartDate.getTime())).append("');").toString();
	}

	private boolean isRowsInited = false;
	/**
	 * Adds one row per assignment, then sorts the rows ascending by time bank name. The row ID
	 * string keeps the assignment iteration order, not the sorted order.
	 */
	private void initRows() {
		if (isRowsInited) {
			return;
		}
		isRowsInited = true;
		List<MultiColumnNodeData> rows = super.getListModel();
		ArrayList<ID> ids = new ArrayList<ID>();

		for(EmpTimeBank etb : this.assignments) {
			rows.add( getNodeData(etb, timeBankMap.get(etb.getTimeBankID()), false) );
			ids.add(etb.getTimeBankID());
		}

		SortUtil.sort(	rows,
						getHeader().getColumnIndexByName("FS_TIME_BANK"),
						true,
						m_context.getLocalizer());
		// Row IDs are time bank IDs, the same IDs used for each node. This is why the added and
		// removed row ID collections are compared against getTimeBankID elsewhere in the class.
		setRowIDs(StringUtil.createDelimitedString(ids.toArray(new ID[ids.size()])));
	}
	
	/**
	 * Renders a single row's HTML on its own, for a row inserted on the client without redrawing
	 * the list.
	 */
	public String getRowHtml(EmpTimeBank etb, TimeBank timeBank) {
		StringBuffer html = new StringBuffer();
		super.appendHtmlRowData(html, getNodeData(etb, timeBank, true), 0, 0);
		return html.toString();
	}
	
	protected DefaultMultiColumnNodeData getNodeData(EmpTimeBank etb, TimeBank timeBank, boolean isAjaxRequest) {
		// create the time bank assignment in non-editable mode.
		DefaultMultiColumnNodeData nodeData = new DefaultMultiColumnNodeData( etb.getTimeBankID() );
		
		// When the assignment differs across the selected employees, the name gets a "*" prefix
		// and setRowAttributes flags the row as multiEditNotCommon.
		if( etb.isMultiEditCommon() ){
			nodeData.add(timeBank.getName());
		}
		else{
			nodeData.add("*" + timeBank.getName());
		}

		DateRangePickerPC dateRangePC = new DateRangePickerPC(	getRequestContext(),
																getDateRangePCName(getName(), etb.getTimeBankID()));
		// GMT matches the GMT calendar used below, so the one-day shift falls on the same day
		// boundaries the picker shows.
		dateRangePC.setTimeZone(TimeZoneUtil.GMT_TIMEZONE);
		dateRangePC.setIsMultiValueSupported(true);
		dateRangePC.setIsControlEnabled( false );
		// The end is inclusive, which pairs with the one-day shift below. For example, an
		// assignment stored as ending on the 10th shows the 9th as its last day.
		dateRangePC.getEndDatePickerPC().setIsDateValueInclusive(true);

		dateRangePC.getStartDatePickerPC().setDate(etb.getStartTime());

		// the end date of an assignment is represented internally as the 
		// assignment's start date of the next assignment.  However for the UI
		// display, it makes more sense for the end date to be the day prior to  
		// the next assignment's start date.
		Calendar endDateDisplay = Calendar.getInstance(TimeZoneUtil.GMT_TIMEZONE);
		endDateDisplay.setTime(etb.getEndTime());
		endDateDisplay.add(Calendar.DAY_OF_YEAR, -1);
		dateRangePC.getEndDatePickerPC().setDate(endDateDisplay.getTime());
		
		nodeData.add(dateRangePC.getHtmlDisplay());

		setRowAttributes(nodeData, etb);

		return nodeData;
	}

	protected void setRowAttributes(DefaultMultiColumnNodeData mcnd, EmpTimeBank etb) {
		if( !etb.isMultiEditCommon() ){
			mcnd.setNodeAttribute("multiEditNotCommon", String.valueOf(true) );
		}
		mcnd.setNodeAttribute("isDeleteable", String.valueOf(true) );
		mcnd.setNodeAttribute("timeBankID", etb.getTimeBankID().toString() );
	}

	private boolean isExtracted = false;
	/**
	 * Runs only once per instance, and any later call returns true without redoing the work.
	 * Removals are applied before additions, so a time bank removed and re-added in the same
	 * request ends up listed.
	 */
	public boolean extractParameters(HttpServletRequest request)  {
		if (isExtracted) {
			return true;
		}
		isExtracted = true;
		boolean retVal = true;
		
		if (!didTimePeriodChange) {
			retVal = super.extractParameters(request);
		}

		// remove rows first
		for(ID removedID : getRemovedRowIDCollection()){
			for(EmpTimeBank etb : assignments){
				if(removedID.equals(etb.getTimeBankID())){
					assignments.remove(etb);
					timeBankMap.remove(etb.getTimeBankID());
					break;
				}
			}
		}

		try {
			// then load the added rows
			Collection<ID> addedIDs = getAddedRowIDCollection();
			if (addedIDs.size() > 0) {
				// Each added time bank becomes a new assignment spanning that time bank's own
				// start and end dates. It is marked common to all selected employees.
				Collection<TimeBank> timeBanks = WorkRulesModelHandler.getTimeBanksByIDs(m_context, addedIDs);

				for (TimeBank timeBank : timeBanks) {
					EmpTimeBank etb = new EmpTimeBank();
					etb.setTimeBankID(timeBank.getID());
					etb.setMultiEditCommon(true);
					etb.setStartTime(timeBank.getStartDate());
					etb.setEndTime( timeBank.getEndDate());

					EmpTimeBank existingAssignment = null;
					for (EmpTimeBank existingEtb : assignments) {
						if(existingEtb.getTimeBankID().equals(timeBank.getID())) {
							existingAssignment = existingEtb;
							break;
						}
					}

					// Keeps at most one listed assignment per time bank ID by swapping in the
					// freshly loaded one.
					if( existingAssignment != null ) {
						// replace an existing assignment of the same time bank
						assignments.remove(existingAssignment);
					}
					assignments.add(etb);
					this.timeBankMap.put(timeBank.getID(), timeBank);
				}
			}
		} catch (BbmFinderException e) {
			retVal = false;
			this.handleUnableToLoadDataError(log, e);
		}
		
		// The header must exist before the rows, because initRows looks up the sort column by
		// name.
		initHeader();
		initRows();
		
		return retVal;
	}

	// save any new and removed time bank assignments
	public void save(HashMap<ID, Collection<EmpTimeBank>> timeBankAssignmentMap) throws BbmException {
		Collection<ID> removedTimeBankIDs = getRemovedTimeBankAssignmentIDs(timeBankAssignmentMap);
		if(removedTimeBankIDs != null && removedTimeBankIDs.size() > 0){
			WorkRulesModelHandler.deleteTimeBankAssignments(m_context, removedTimeBankIDs);
		}

		Collection<EmpTimeBank> addedTimeBankAssignments = getAddedTimeBankAssignments(timeBankAssignmentMap);
		if(addedTimeBankAssignments != null && addedTimeBankAssignments.size() > 0){
			WorkRulesModelHandler.createTimeBankAssignments(m_context, addedTimeBankAssignments);
		}

		setAddedRowIDs("");
		setRemovedRowIDs("");
	}

	/**
	 * Collects the assignment IDs, not the time bank IDs, of every assignment of any employee
	 * whose time bank is among the removed rows.
	 */
	private Collection<ID> getRemovedTimeBankAssignmentIDs(HashMap<ID, Collection<EmpTimeBank>> timeBankAssignmentMap) {
		Collection<ID> removedTimeBankIDs = getRemovedRowIDCollection();
		Collection<ID> removedAssignmentIDs = new ArrayList<ID>();

		for(ID employeeID : timeBankAssignmentMap.keySet()){
			for(EmpTimeBank etb : timeBankAssignmentMap.get(employeeID)){
				if(removedTimeBankIDs.contains(etb.getTimeBankID())){
					removedAssignmentIDs.add(etb.getID());
				}
			}
		}

		return removedAssignmentIDs;
	}

	/**
	 * Builds the cross product of employees and added time banks. For example, 3 employees and 1
	 * added time bank give 3 new assignments, each copying the dates and time bank ID.
	 */
	private Collection<EmpTimeBank> getAddedTimeBankAssignments(HashMap<ID, Collection<EmpTimeBank>> timeBankAssignmentMap) {
		Collection<EmpTimeBank> addedTimeBanks = getAddedTimeBanks();
		ArrayList<EmpTimeBank> newAddedTimeBanks = new ArrayList<EmpTimeBank>();

		for(ID employeeID : timeBankAssignmentMap.keySet()){
			for(EmpTimeBank addedTimeBank : addedTimeBanks){
				EmpTimeBank etb = new EmpTimeBank();
				etb.setStartTime(addedTimeBank.getStartTime());
				etb.setEndTime(addedTimeBank.getEndTime());
				etb.setTimeBankID(addedTimeBank.getTimeBankID());
				etb.setEmployeeID(employeeID);

				newAddedTimeBanks.add(etb);
			}
		}

		return newAddedTimeBanks;
	}

	// the assignments whose time bank is among the added row IDs
	private HashSet<EmpTimeBank> getAddedTimeBanks() {
		HashSet<EmpTimeBank> retVal = new HashSet<EmpTimeBank>();
		// This only finds rows that extractParameters has already put into assignments. Added IDs
		// with no matching assignment are skipped.
		for(ID id : getAddedRowIDCollection()){
			for(EmpTimeBank etb : assignments){
				if(id.equals(etb.getTimeBankID())){
					retVal.add(etb);
					break;
				}
			}
		}
		return retVal;
	}

	private static String getPCNamePrefix(String listName, ID workPatternID) {
		return listName + workPatternID.toString();
	}
	
	/**
	 * Built from the list name, the time bank ID and "_dateRangePC", then passed through
	 * JSUtil.getJSSuffix. The same row therefore gets the same picker name on every request.
	 */
	private static String getDateRangePCName(String listName, ID timeBankID){
		return JSUtil.getJSSuffix(getPCNamePrefix(listName, timeBankID) + "_" + "dateRangePC");
	}
}
