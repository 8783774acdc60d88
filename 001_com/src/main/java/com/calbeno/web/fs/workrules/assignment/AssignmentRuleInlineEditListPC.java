/*
 * Renders and edits an employee's assignment rules as a list: one row per rule, with cycle-length,
 * enabled-week pattern and current-week dropdowns for week-based rules. On a full request the
 * first constructor builds the toolbar and calls extractParameters, which applies posted removals
 * and additions to the assignments collection and then builds the header and rows. Building each
 * row reads back the posted dropdown values and records changed assignments in
 * modifiedAssignments. save then deletes, updates and creates the assignment records for every
 * employee key of the map it is given. The second constructor serves single-row requests through
 * getRowHtml, where row scripts are gathered into jsInitCode instead of page variables.
 */
package com.calbeno.web.fs.workrules.assignment;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.StringUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceComplexWorkRule;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.CalendarPeriod;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.calbeno.web.fs.widgets.CheckBoxDropDownSelectionPC;
import com.calbeno.web.fs.widgets.IntegerDropDownSelection;
import com.calbeno.web.fs.workrules.WorkRulesJSFileID;
import com.calbeno.web.fs.workrules.WorkRulesModelHandler;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.list.InsertableMultiColListPC;
import com.fenlevo.web.uif.pagecomponent.table.DefaultHeaderData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.SortUtil;
import com.fenlevo.web.uif.util.TimeUtil;
import com.fenlevo.web.uif.util.js.JSUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

public class AssignmentRuleInlineEditListPC extends InsertableMultiColListPC {

	private static final long serialVersionUID = 1L;
	/**
	 * Working set of assignments shown as rows; extractParameters removes and adds entries here,
	 * and added-row lookups in save search it by rule ID.
	 */
	private Collection<WorkResourceComplexWorkRule> assignments = new ArrayList<WorkResourceComplexWorkRule>();
	
	/**
	 * Assignments whose cycle, offset or pattern changed this request, keyed by assignment ID;
	 * only assignments that already have an ID are ever put here.
	 */
	private HashMap<ID, WorkResourceComplexWorkRule> modifiedAssignments = new HashMap<ID, WorkResourceComplexWorkRule>();

	/**
	 * Start of the viewed period; each week-number display and offset conversion counts weeks from
	 * a rule's alignment date up to this date.
	 */
	private Calendar viewStartDate;
	private Calendar viewEndDate;

	private ResourceBundle fsWebBundle;
	private boolean isAjaxRequest = false;
	private boolean didTimePeriodChange = false;
	private boolean isReadOnly = false;
	private Map<ID, Organization> orgMap = new HashMap<ID, Organization>();
	
	private static final String ACTIVE_DD_TEXT_JS_VAR = "ACTIVE_DD_TEXT_JS_VAR";
	private static final String INACTIVE_DD_TEXT_JS_VAR = "INACTIVE_DD_TEXT_JS_VAR";

	/**
	 * Full-page constructor: stores the inputs, builds the add/remove toolbar, registers scripts
	 * and then extracts request parameters, which also builds header and rows.
	 */
	public AssignmentRuleInlineEditListPC(RequestContext context, String name, Collection<WorkResourceComplexWorkRule> assignmentRuleAssignments,
			Date viewStartDate, Date viewEndDate, Collection<ID> employeeIDs, boolean isReadOnly, boolean didTimePeriodChange, Map<ID, Organization> orgMap) {
		super(context);
		setName(name);
		assignments = assignmentRuleAssignments;
		this.viewStartDate = Calendar.getInstance();
		this.viewStartDate.setTime(viewStartDate);
		this.viewEndDate = Calendar.getInstance();
		this.viewEndDate.setTime(viewEndDate);
		this.didTimePeriodChange = didTimePeriodChange;
		this.isReadOnly = isReadOnly;
		this.orgMap = orgMap;

		fsWebBundle = m_localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle");

		ToolbarPC toolbar = new ToolbarPC(m_context);
		toolbar.setName("assignmentRuleToolbar");

		ToolbarTextButton addButton = toolbar.createPopupWindowButton("POPUP_ASSIGNMENT_RULE", m_localizer.i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_ADD"), true);

		// The view bounds travel as epoch milliseconds so the popup opened by this button receives
		// them, matching the parameter names passed to addPopupArgs below.
		addButton.setAttribute("viewStartDate", Long.toString(this.viewStartDate.getTimeInMillis()));
		addButton.setAttribute("viewEndDate", Long.toString(this.viewEndDate.getTimeInMillis()));

		addButton.setAttribute("onClick", getFilterJSForAddButton(getName(), toolbar.getName(), "POPUP_ASSIGNMENT_RULE"));
		ToolbarTextButton removeButton = new ToolbarTextButton(toolbar, "removeAssignmentRule", m_localizer.i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_REMOVE"),
				"REMOVE_ROW_BUTTON_ACTION", 3, false);
		
		// In read-only mode both buttons are still added but disabled, and rows cannot be
		// selected.
		if (isReadOnly) {
			addButton.setEnabled(false);
			removeButton.setEnabled(false);
			setRowSelectable(false);
		}

		toolbar.addToolbarElement(addButton);
		toolbar.addToolbarElement(removeButton);
		
		setIsBorderEnabled(true);
		setToolbar(toolbar);

		addPopupArgs("POPUP_ASSIGNMENT_RULE", "assignmentrule_list_popup", "", "selectedIDs,viewStartDate,viewEndDate,isInfoPopup", "1000,600,ctr,ctr", true, 1);
		
		// These dropdowns are built only to collect their required script files, so the page
		// includes those scripts even when no row creates such a control.
		IntegerDropDownSelection dummyIntegerSelectionPC = new IntegerDropDownSelection(getRequestContext(), getName() + "_dummyIntegerSelectionPC", 0, 0);
		for (String js: dummyIntegerSelectionPC.getRequireJavaScriptFiles()) {
			this.addRequiredJavaScriptFile(js);
		}
		CheckBoxDropDownSelectionPC<Integer> dummyCheckBoxSelectionPC  = new CheckBoxDropDownSelectionPC<Integer>(getRequestContext(), getName() + "_dummyCheckBoxSelectionPC");
		for (String js: dummyCheckBoxSelectionPC.getRequireJavaScriptFiles()) {
			this.addRequiredJavaScriptFile(js);
		}
		
		// Must run after the toolbar and popup setup, since extraction builds the header and rows
		// that rely on this component being configured.
		extractParameters(m_context.getRequest());
		this.addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
		this.setJSMediator(WorkRulesJSFileID.ASSIGNMENT_RULE_INLINE_EDIT_PC);
		this.addJSVariable(ACTIVE_DD_TEXT_JS_VAR, fsWebBundle, "FS_ASSIGNMENT_RULE_ACTIVE");
		this.addJSVariable(INACTIVE_DD_TEXT_JS_VAR, fsWebBundle, "FS_ASSIGNMENT_RULE_INACTIVE");
	}

	/**
	 * Single-row constructor: sets isAjaxRequest so getNodeData writes row scripts into jsInitCode
	 * for getRowHtml; it builds no toolbar and does not extract parameters.
	 */
	public AssignmentRuleInlineEditListPC(RequestContext context, String name, 
			Collection<WorkResourceComplexWorkRule> assignmentRuleAssignments, 
			Date viewStartDate, Date viewEndDate, Map<ID, Organization> orgMap) {
		super(context);

		setName(name);
		fsWebBundle = m_localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle");
		assignments = assignmentRuleAssignments;

		this.viewStartDate = Calendar.getInstance();
		this.viewStartDate.setTime(viewStartDate);

		this.viewEndDate = Calendar.getInstance();
		this.viewEndDate.setTime(viewEndDate);

		isAjaxRequest = true;
		
		this.orgMap = orgMap;
}

	@Override
	public String getJavaScriptInitCode() {
		StringBuffer js = new StringBuffer(super.getJavaScriptInitCode());
		// Binds the client list object to its toolbar and enables the remove button only for rows
		// whose isDeleteable attribute is set, which setRowAttributes sets on every row.
		if (getToolbar() != null) {
			js.append("\n").append(getName()).append(".setToolbar(").append(getToolbar().getName()).append(");");
			js.append("\n").append(getName()).append(".addButtonEnableAttribute('isDeleteable', 'removeAssignmentRule');\n");
		}

		return js.toString();
	}

	private boolean isHeaderInited = false;

	/**
	 * Adds the four column headers once; the order rule, cycle, pattern, week must match the cell
	 * order added in getNodeData.
	 */
	private void initHeader() {
		if (isHeaderInited) {
			return;
		}

		isHeaderInited = true;
		TableHeaderPC header = getHeader();
		Localizer localizer = m_context.getLocalizer();

		DefaultHeaderData dhd = new DefaultHeaderData("FS_ASSIGNMENT_RULE", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_ASSIGNMENT_RULE"));
		dhd.addImageButton(getInfoButtonPopupImage(), getInfoButtonPopupCaption(), getInfoButtonPopupJS());
		dhd.setSortable(false);
		header.addColumnHeaderData(dhd);
		header.addColumnHeaderData("FS_ASSIGNMENT_RULE_CYCLE", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_ASSIGNMENT_RULE_CYCLE"));
		header.addColumnHeaderData("FS_ASSIGNMENT_RULE_PATTERN", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_ASSIGNMENT_RULE_PATTERN"));
		header.addColumnHeaderData("FS_ASSIGNMENT_RULE_WEEK", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_ASSIGNMENT_RULE_WEEK"));
	}
	
	private String getInfoButtonPopupImage(){
		return ImageFileID.TOOLTIP_BUTTON;
	}
	
	private String getInfoButtonPopupCaption(){
		return m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_VIEW_ASSIGNMENT_RULE_DETAILS");
	}
	
	/**
	 * Builds the header info button's script, passing this list, the header, the popup key and the
	 * attribute and parameter names the handler uses to open the rule details popup.
	 */
	private String getInfoButtonPopupJS(){
		StringBuilder cancelStringBuilder=new StringBuilder();
		cancelStringBuilder.append("WorkRulesUtil.handleInfoPopup(this, ")
			.append(getName()).append(",").append(getHeader().getName()).append(",'")
			.append("POPUP_ASSIGNMENT_RULE").append("','") 
			.append("assignmentRuleID").append("','")
			.append("selectedIDs").append("','")
			.append("isInfoPopup").append("','") 
			.append("true").append("');");
		return  cancelStringBuilder.toString();
	}
	
	private boolean isRowsInited = false;
	
	/**
	 * Fills the list model from assignments once, sorts it ascending by the rule-name column and
	 * records row IDs; header must be built first because the sort looks up that column's index.
	 */
	private void initRows() throws Exception {
		if (isRowsInited) {
			return;
		}

		isRowsInited = true;
		List<MultiColumnNodeData> rows = (super.getListModel());
		ArrayList<ID> ids = new ArrayList<ID>();
		
		for (WorkResourceComplexWorkRule wrcwr : assignments) {
			rows.add(getNodeData(wrcwr));
			ids.add(wrcwr.getComplexWorkRule().getID());
		}

		// The IDs were gathered before sorting, so the row-ID string follows the assignments order
		// rather than the sorted display order.
		SortUtil.sort(rows, getHeader().getColumnIndexByName("FS_ASSIGNMENT_RULE"), true, m_context.getLocalizer());
		setRowIDs(StringUtil.createDelimitedString(ids.toArray(new ID[ids.size()])));
	}
	
	/**
	 * Renders one row and appends the row scripts collected in jsInitCode, then clears that buffer
	 * so the next row does not repeat them.
	 */
	public String getRowHtml(WorkResourceComplexWorkRule wrcwr) {
		StringBuffer html = new StringBuffer();
		super.appendHtmlRowData(html, getNodeData(wrcwr), 0, 0);
		html.append(HtmlUtil.jsTag(jsInitCode.toString(), false));
		jsInitCode.setLength(0);
		return html.toString();
	}
	
	private StringBuffer jsInitCode = new StringBuffer();
	
	/**
	 * The row ID is the rule ID; a name prefixed with an asterisk marks a rule whose settings
	 * differ among the multi-edited employees.
	 */
	protected DefaultMultiColumnNodeData getNodeData(WorkResourceComplexWorkRule wrcwr){
		DefaultMultiColumnNodeData nodeData = null;
		nodeData = new DefaultMultiColumnNodeData(wrcwr.getComplexWorkRule().getID());
		
		if (wrcwr.isMultiEditCommon()) {
			nodeData.add(wrcwr.getComplexWorkRule().getName());
		} else {
			nodeData.add("*" + wrcwr.getComplexWorkRule().getName());
		}
		
		// Only week-based rules get dropdowns; the cycle control is built before the week control
		// because it may change the rotation length the week control's range uses.
		if (wrcwr.getComplexWorkRule().getCalendarPeriod() != null && wrcwr.getComplexWorkRule().getCalendarPeriod().getCalendarUnit() == CalendarPeriod.CalendarUnit.Week) {
			IntegerDropDownSelection cycleDDPC = getCycleDDPC(wrcwr);
			this.addChildComponent(cycleDDPC);
			nodeData.add(cycleDDPC);
	
			// The week control is created before the pattern control because the pattern's initial
			// text is taken from the selected week.
			IntegerDropDownSelection weekDDPC = getWeekDDPC(wrcwr);
			CheckBoxDropDownSelectionPC<Integer> patternDDPC = getPatternDDPC(wrcwr, weekDDPC);
			
			this.addChildComponent(patternDDPC);
			nodeData.add(patternDDPC);
			this.addChildComponent(weekDDPC);
			nodeData.add(weekDDPC);
			
			// On single-row requests the scripts and variables go into jsInitCode for getRowHtml;
			// otherwise they are registered as page variables.
			if (isAjaxRequest) {
				jsInitCode.append(cycleDDPC.getJavaScriptInitCode());
				jsInitCode.append(weekDDPC.getJavaScriptInitCode());
				jsInitCode.append(patternDDPC.getJavaScriptInitCode());
				jsInitCode.append("var " + getWeekOffsetJSVarName(wrcwr) + " = " + wrcwr.getStartWeekOffSet() + ";");
				// The weeks count from the rule's alignment date to the view start is given to the
				// client, presumably for recomputing the displayed week when cycle or week
				// changes.
				jsInitCode.append("var " + getWeeksBetweenJSVarName(wrcwr) + " = " + TimeUtil.getWeeksCountBetweenDates(getWorkRuleCreateDate(wrcwr), viewStartDate) + ";");
			}
			else{
				this.addJSVariable(getWeekOffsetJSVarName(wrcwr), wrcwr.getStartWeekOffSet());
				this.addJSVariable(getWeeksBetweenJSVarName(wrcwr), TimeUtil.getWeeksCountBetweenDates(getWorkRuleCreateDate(wrcwr), viewStartDate));
			}
		}
		else{
			// Blank cells keep the column count at four for rules that are not week-based or have
			// no calendar period.
			nodeData.add("");
			nodeData.add("");
			nodeData.add("");
		}
	
		setRowAttributes(nodeData, wrcwr);
		return nodeData;
	}
	
	protected void setRowAttributes(DefaultMultiColumnNodeData mcnd, WorkResourceComplexWorkRule wrcwr) {
		if (!wrcwr.isMultiEditCommon()) {
			mcnd.setNodeAttribute("multiEditNotCommon", String.valueOf(true));
		}
		
		mcnd.setNodeAttribute("isDeleteable", String.valueOf(true));
		mcnd.setNodeAttribute("assignmentRuleID", wrcwr.getComplexWorkRule().getID().toString());
	}

	private boolean isExtracted = false;
	/**
	 * Runs once per instance; the constructor calls it, so later calls return true without
	 * reprocessing.
	 */
	@Override
	public boolean extractParameters(HttpServletRequest request) {
		if (isExtracted) {
			return true;
		}

		isExtracted = true;
		boolean retVal = true;
		
		// After a period change the base class does not read the request, so posted list values
		// from the previous period are not taken.
		if (!didTimePeriodChange) {
			retVal = super.extractParameters(request);
		}

		// handle removes
		for (ID removedID : getRemovedRowIDCollection()) {
			for (WorkResourceComplexWorkRule wrcwr :  assignments) {
				if (removedID.equals(wrcwr.getComplexWorkRule().getID())) {
					// The loop stops right after removing so it does not keep iterating the
					// changed collection.
					assignments.remove(wrcwr);
					break;
				}
			}
		}

		try {
			// handle additions
			Collection<ID> addedIDs = getAddedRowIDCollection();
			if (addedIDs.size() > 0) {
				// New assignments start with only the first week (index 0) enabled; this one set
				// is given to every rule added in this request.
				HashSet<Integer> defaultEnabledWeeks = new HashSet<Integer>();
				defaultEnabledWeeks.add(0);
				HashSet<ID> newOrgIDs = new HashSet<ID>();
				
				// Each added rule replaces any existing entry for the same rule ID, so re-adding a
				// rule resets its settings to the defaults set here.
				for (ComplexWorkRule cwr : WorkRulesModelHandler.getComplexWorkRulesByIDs(m_context, addedIDs)) {
					newOrgIDs.add(cwr.getOrganizationID());
					
					WorkResourceComplexWorkRule wrcwr = new WorkResourceComplexWorkRule();
					wrcwr.setComplexWorkRule(cwr);
					wrcwr.setMultiEditCommon(true);
					wrcwr.setWeeksEnabled(defaultEnabledWeeks);
					
					// remove the existing assignment and add the new one
					WorkResourceComplexWorkRule existingAssignment = null;
					for (WorkResourceComplexWorkRule existingWrcwr : assignments) {
						if (existingWrcwr.getComplexWorkRule().getID().equals(cwr.getID())) {
							existingAssignment = existingWrcwr;
							break;
						}
					}
					
					if (existingAssignment != null) {
						assignments.remove(existingAssignment);
					}

					assignments.add(wrcwr);
				}
				
				// Organizations of the newly added rules are loaded and merged into orgMap,
				// replacing entries with the same ID.
				Collection<Organization> newOrgs = OrganizationModelHandler.getOrganizationsByIDs(m_context, newOrgIDs);
				for (Organization org : newOrgs) {
					orgMap.put(org.getID(), org);
				}
			}

			// Any failure loading rules, organizations or rows makes the method return false after
			// the shared load-error handling.
			initHeader();
			initRows();
		} catch (Exception e) {
			retVal = false;
			handleUnableToLoadDataError(log, e);
		}

		return retVal;
	}
	
	/**
	 * Control and script-variable names embed the rule ID, so each row's controls and variables
	 * are unique and the client handlers can find them by the suffix.
	 */
	private String getCycleDDPCName(WorkResourceComplexWorkRule wrcwr) {
		return getName() + "_cycleDDPC_" + JSUtil.getJSSuffix(wrcwr.getComplexWorkRule().getID().toString());
	}

	private String getPatternDDPCName(WorkResourceComplexWorkRule wrcwr) {
		return getName() + "_patternDDPC_" + JSUtil.getJSSuffix(wrcwr.getComplexWorkRule().getID().toString());
	}

	private String getWeekDDPCName(WorkResourceComplexWorkRule wrcwr) {
		return getName() + "_weekDDPC_" + JSUtil.getJSSuffix(wrcwr.getComplexWorkRule().getID().toString());
	}

	private String getWeekOffsetJSVarName(WorkResourceComplexWorkRule wrcwr) {
		return getName() + "_weekOffset_" + JSUtil.getJSSuffix(wrcwr.getComplexWorkRule().getID().toString());
	}

	private String getWeeksBetweenJSVarName(WorkResourceComplexWorkRule wrcwr) {
		return getName() + "_weeksBetween_" + JSUtil.getJSSuffix(wrcwr.getComplexWorkRule().getID().toString());
	}
	
	/**
	 * Offers rotations of 1 to 26 weeks; multi-edit rows show no preset value, others preselect
	 * the current rotation, and the posted value is then read from the request.
	 */
	private IntegerDropDownSelection getCycleDDPC(WorkResourceComplexWorkRule wrcwr) {
		IntegerDropDownSelection cycleDDPC = new IntegerDropDownSelection(getRequestContext(), getCycleDDPCName(wrcwr), 1, 26);

		if (isCycleMultiEdit(wrcwr) == true) {
			cycleDDPC.setMultiEdit(true);
		} else {
			cycleDDPC.setSelectedIDs(Collections.singleton(Integer.toString(wrcwr.getNumWeeksInRotation())));
		}

		cycleDDPC.setOnChangeJS(getName() + ".cycleDDPCChanged('" + JSUtil.getJSSuffix(wrcwr.getComplexWorkRule().getID().toString()) + "');");
		cycleDDPC.extractParameters(m_context.getRequest());

		// Edits are applied only for rows still in assignments; the new rotation goes to the
		// already tracked object when one exists, otherwise onto this assignment, which is tracked
		// if it has an ID.
		if (assignments != null && assignments.contains(wrcwr)) {
			if (cycleDDPC.isEdited()) {
				cycleDDPC.setMultiEdit(false);
				
				if (modifiedAssignments.containsKey(wrcwr.getID())) {
					modifiedAssignments.get(wrcwr.getID()).setNumWeeksInRotation(cycleDDPC.getSelections().iterator().next());
					modifiedAssignments.get(wrcwr.getID()).setNumWeeksInRotationModified(true);
				} else {
					wrcwr.setNumWeeksInRotation(cycleDDPC.getSelections().iterator().next());
					wrcwr.setNumWeeksInRotationModified(true);
					
					if (wrcwr.getID() != null) {
						modifiedAssignments.put(wrcwr.getID(), wrcwr);
					}
				}
			}

			// For common or edited rows the assignment always takes the control's first selection,
			// so the rotation used by the week and pattern controls matches what is shown.
			if (wrcwr.isMultiEditCommon() || cycleDDPC.isEdited()) {
				if (cycleDDPC.getSelections().size() > 0) {
					wrcwr.setNumWeeksInRotation(cycleDDPC.getSelections().iterator().next());
				}
			}
		} 
		
		if (isReadOnly) {
			cycleDDPC.setEnabled(false);
		}

		return cycleDDPC;
	}

	private CheckBoxDropDownSelectionPC<Integer> getPatternDDPC(WorkResourceComplexWorkRule wrcwr, IntegerDropDownSelection weekDDPC) {
		CheckBoxDropDownSelectionPC<Integer> ddpc = new CheckBoxDropDownSelectionPC<Integer>(getRequestContext(), getPatternDDPCName(wrcwr));
		ddpc.setDisableAutoUpdateOfInputText(true);
		ddpc.setOnChangeJS(getName() + ".patternDDPCChanged('" + JSUtil.getJSSuffix(wrcwr.getComplexWorkRule().getID().toString()) + "');");

		// Width estimate of about 7 pixels per character of the inactive label plus 25; a
		// 10-character label gives 95.
		int maxWidth =  (i18n(fsWebBundle, "FS_ASSIGNMENT_RULE_INACTIVE").length() * 7) + 25;

		if (isReadOnly) {
			ddpc.setEnabled(false);
		}

        // Options are filled only when neither cycle nor week is multi-edit; otherwise the control
        // is shown in multi-edit and disabled.
        if (!this.isCycleMultiEdit(wrcwr) && !this.isWeekMultiEdit(wrcwr) && !this.isWeekMultiEdit(wrcwr)) {
		    this.populatePatternDDOptions(ddpc, weekDDPC, wrcwr);
	    }
	    else {
		    ddpc.setMultiEdit(true);
		    ddpc.setEnabled(false);
	    }

		StringBuffer initJS = new StringBuffer();
		initJS.append(getPatternDDPCName(wrcwr) + ".setWidth(" + Integer.toString(maxWidth) + ");");
		ddpc.setInitJS(initJS.toString());

		ddpc.extractParameters(m_context.getRequest());

		// A posted pattern is stored as 0-based week indexes, then the options are rebuilt so
		// checkmarks and the initial text reflect the new set.
		if (ddpc.isEdited()) {
			if (modifiedAssignments.containsKey(wrcwr.getID())) {
				modifiedAssignments.get(wrcwr.getID()).setWeeksEnabled(getPatternDDSelections(ddpc));
				modifiedAssignments.get(wrcwr.getID()).setWeeksEnabledModified(true);
			} else {
				wrcwr.setWeeksEnabled(getPatternDDSelections(ddpc));
				wrcwr.setWeeksEnabledModified(true);
				
				if (wrcwr.getID() != null) {
					modifiedAssignments.put(wrcwr.getID(), wrcwr);
				}
			}
			
			ddpc.clearOptions();
			populatePatternDDOptions(ddpc, weekDDPC, wrcwr);
		}
		
		return ddpc;
	}

	/**
	 * Builds the week-in-cycle control; with a multi-edit cycle there is no rotation to choose
	 * from, so it offers just 1 and is disabled client-side.
	 */
	private IntegerDropDownSelection getWeekDDPC(WorkResourceComplexWorkRule wrcwr) {
		Calendar wrStartDate = getWorkRuleCreateDate(wrcwr);
		IntegerDropDownSelection weekDDPC;

		if (isCycleMultiEdit(wrcwr)) {
			weekDDPC = new IntegerDropDownSelection(getRequestContext(), getWeekDDPCName(wrcwr), 1, 1);
			weekDDPC.setMultiEdit(true);
		} else {
			weekDDPC = new IntegerDropDownSelection(getRequestContext(), getWeekDDPCName(wrcwr), 1, wrcwr.getNumWeeksInRotation());
			// Preselects the week of the cycle the view start falls in, computed from the
			// alignment date, stored offset and rotation length.
			weekDDPC.setSelectedIDs(Collections.singleton(Integer.toString(getWeekOffsetDisplayValue(wrStartDate, this.viewStartDate, 
					wrcwr.getStartWeekOffSet(), wrcwr.getNumWeeksInRotation()))));
		}

		if (isWeekMultiEdit(wrcwr)) {
			weekDDPC.setMultiEdit(true);
		}
		
		if (isCycleMultiEdit(wrcwr)) {
			weekDDPC.setInitJS(getWeekDDPCName(wrcwr)+".setEnabled(false);");
		}
		
		weekDDPC.setOnChangeJS(getName() + ".weekDDPCChanged('" + JSUtil.getJSSuffix(wrcwr.getComplexWorkRule().getID().toString()) + "');");

		// After a period change the posted week is ignored so the value recomputed for the new
		// view start stands.
		if (!didTimePeriodChange) {
			weekDDPC.extractParameters(m_context.getRequest());
		}

		if (weekDDPC.isEdited()) {
			weekDDPC.setMultiEdit(false);
			// The control is rebuilt with range 1 to the current rotation, which may have just
			// been changed by the cycle control, and the posted week read again before converting
			// it to an offset.
			weekDDPC = new IntegerDropDownSelection(getRequestContext(), getWeekDDPCName(wrcwr), 1, wrcwr.getNumWeeksInRotation());
			weekDDPC.extractParameters(m_context.getRequest());

			if (modifiedAssignments.containsKey(wrcwr.getID())) {
				modifiedAssignments.get(wrcwr.getID()).setStartWeekOffSet(getWeekOffsetFromDisplayValue(wrStartDate,
										this.viewStartDate, weekDDPC.getSelections().iterator().next(), 
										wrcwr.getNumWeeksInRotation()));
				modifiedAssignments.get(wrcwr.getID()).setStartWeekOffsetModified(true);
			} else {
				wrcwr.setStartWeekOffSet(getWeekOffsetFromDisplayValue(wrStartDate, this.viewStartDate, weekDDPC.getSelections().iterator().next(), 
						wrcwr.getNumWeeksInRotation()));
				wrcwr.setStartWeekOffsetModified(true);
				
				if (wrcwr.getID() != null) {
					modifiedAssignments.put(wrcwr.getID(), wrcwr);
				}
			}
		}

		if (isReadOnly) {
			weekDDPC.setEnabled(false);
		}

		return weekDDPC;
	}

	/**
	 * Maps a stored offset to the 1-based week shown for the view start; example: 10 weeks
	 * elapsed, rotation 4, offset 1 gives ((10 % 4 + 1) % 4) + 1 = 4. A rotation of 0 shows week
	 * 1.
	 */
	private int getWeekOffsetDisplayValue(Calendar ruleCreateDate, Calendar viewWeekDate, int startWeekOffset, int numWeeksInRotation) {
		if (numWeeksInRotation == 0) {
			return 1;
		}
		
		int weeksBetween = TimeUtil.getWeeksCountBetweenDates(ruleCreateDate, viewWeekDate);
		return ((weeksBetween % numWeeksInRotation + startWeekOffset) % numWeeksInRotation) + 1;
	}

	/**
	 * Inverse of getWeekOffsetDisplayValue; example: 10 weeks elapsed, rotation 4, shown week 1
	 * gives 2 - 0 = 2, which is positive, so 4 - 2 = 2, and shown week 4 gives 2 - 3 = -1, so
	 * offset 1.
	 */
	private int getWeekOffsetFromDisplayValue(Calendar ruleCreateDate, Calendar viewWeekDate, int weekOffsetDisplayValue, int numWeeksInRotation) {
		int weeksBetween = TimeUtil.getWeeksCountBetweenDates(ruleCreateDate, viewWeekDate);
		int retVal = (weeksBetween % numWeeksInRotation) - (weekOffsetDisplayValue - 1);
		
		if (retVal > 0) {
			return numWeeksInRotation - retVal; 
		}
		
		return -retVal;
	}

	/**
	 * Converts the 1-based checked weeks to the 0-based indexes stored on the assignment; checked
	 * {1, 3} becomes {0, 2}.
	 */
	private HashSet<Integer> getPatternDDSelections(CheckBoxDropDownSelectionPC<Integer> ddpc) {
		HashSet<Integer> retVal = new HashSet<Integer>();

		for (Integer week : ddpc.getSelections()) {
			retVal.add(week - 1);
		}

		return retVal;
	}

	/**
	 * Adds one option per week of the rotation, checked and labelled active if that 0-based week
	 * is enabled; the first "%" in the label becomes the 1-based week number, so rotation 3 with
	 * {0} enabled yields week 1 active and weeks 2 and 3 inactive.
	 */
	private void populatePatternDDOptions(CheckBoxDropDownSelectionPC<Integer> patternDDPC, IntegerDropDownSelection weekDDPC, WorkResourceComplexWorkRule wrcwr) {
		for (int i = 0; i < wrcwr.getNumWeeksInRotation(); i++) {
			if (wrcwr.getWeeksEnabled().contains(i))
				patternDDPC.addOption(Integer.toString(i + 1),
						i18n(fsWebBundle, "FS_ASSIGNMENT_RULE_ACTIVE").replaceFirst("%", Integer.toString(i + 1)),
						i + 1, true);
			else
				patternDDPC.addOption(Integer.toString(i + 1),
						i18n(fsWebBundle, "FS_ASSIGNMENT_RULE_INACTIVE").replaceFirst("%", Integer.toString(i + 1)),
						i+1, false);
		}

		// The closed control's text reports whether the week selected in the week control is
		// active, shifting its 1-based value to the 0-based set.
		if (weekDDPC.getSelections().size() > 0) {
			if (wrcwr.getWeeksEnabled().contains(weekDDPC.getSelections().iterator().next() - 1)) {
				patternDDPC.setInitialText(i18n(fsWebBundle, "FS_ASSIGNMENT_RULE_ACTIVE")
						.replaceFirst("%", Integer.toString(weekDDPC.getSelections().iterator().next())));
			} else {
				patternDDPC.setInitialText(i18n(fsWebBundle, "FS_ASSIGNMENT_RULE_INACTIVE")
						.replaceFirst("%", Integer.toString(weekDDPC.getSelections().iterator().next())));
			}
		}
	}

	private boolean isCycleMultiEdit(WorkResourceComplexWorkRule wrcwr) {
		return wrcwr.isFieldMultiValue(5);
	}
	
	private boolean isWeekMultiEdit(WorkResourceComplexWorkRule wrcwr) {
		return wrcwr.isFieldMultiValue(4);
	}

	private boolean isPatternMultiEdit(WorkResourceComplexWorkRule wrcwr) {
		return wrcwr.isFieldMultiValue(6);
	}
	
	/**
	 * Returns the rule's calendar-period alignment date in GMT, the anchor for all week counting;
	 * it needs a calendar period, which getNodeData checks before calling the week helpers.
	 */
	private Calendar getWorkRuleCreateDate(WorkResourceComplexWorkRule wrcwr) {
		Calendar wrStartDate = Calendar.getInstance(TimeZoneUtil.GMT_TIMEZONE);
		wrStartDate.setTime(wrcwr.getComplexWorkRule().getCalendarPeriod().getAlignmentDate().getTime(TimeZoneUtil.GMT_TIMEZONE));
		
		return wrStartDate;
	}
	
	/**
	 * Persists in a fixed order: deletions first, so assignments of re-added rules are gone before
	 * they are created again, then updates, then creations; the added and removed row IDs are
	 * cleared afterwards.
	 */
	public void save(HashMap<ID, Collection<WorkResourceComplexWorkRule>> assignmentRuleAssignmentMap) throws BbmException {
		Collection<ID> removedWorkRuleIDs = getRemovedWorkRuleAssignmentIDs(assignmentRuleAssignmentMap);
		
		if (removedWorkRuleIDs != null && removedWorkRuleIDs.size() > 0) {
			WorkRulesModelHandler.deleteComplexWorkRuleAssignments(m_context, removedWorkRuleIDs);
		}
		
		Collection<WorkResourceComplexWorkRule> modifiedWorkRuleAssignments = getModifiedWorkRuleAssignments(assignmentRuleAssignmentMap);
		
		if (modifiedWorkRuleAssignments != null && modifiedWorkRuleAssignments.size() > 0) {
			WorkRulesModelHandler.updateComplexWorkRuleAssignments(m_context, modifiedWorkRuleAssignments);
		}
		
		Collection<WorkResourceComplexWorkRule> addedWorkRuleAssignments = getAddedWorkRuleAssignments(assignmentRuleAssignmentMap);
		
		if (addedWorkRuleAssignments != null && addedWorkRuleAssignments.size() > 0) {
			WorkRulesModelHandler.createComplexWorkRuleAssignments(m_context, addedWorkRuleAssignments);
		}
		
		this.setAddedRowIDs("");
		this.setRemovedRowIDs("");
	}
	
	/**
	 * Creates one new record per employee and added rule, taking rule, offset, rotation and
	 * enabled weeks from the list row; 3 employees and 2 added rules give 6 records.
	 */
	private Collection<WorkResourceComplexWorkRule> getAddedWorkRuleAssignments(HashMap<ID, Collection<WorkResourceComplexWorkRule>> assignmentRuleAssignmentMap) {
		Collection<WorkResourceComplexWorkRule> addedAssignments = getAddedAssignmentRuleAssignments();
		ArrayList<WorkResourceComplexWorkRule> newAddedAssignments = new ArrayList<WorkResourceComplexWorkRule>(); 
		
		for (ID employeeID : assignmentRuleAssignmentMap.keySet()) {
			for (WorkResourceComplexWorkRule addedAssignment : addedAssignments) {
				WorkResourceComplexWorkRule wrcwr = new WorkResourceComplexWorkRule();
				wrcwr.setStartWeekOffSet(addedAssignment.getStartWeekOffSet());
				wrcwr.setNumWeeksInRotation(addedAssignment.getNumWeeksInRotation());
				wrcwr.setComplexWorkRule(addedAssignment.getComplexWorkRule());
				wrcwr.setWeeksEnabled(addedAssignment.getWeeksEnabled());
				wrcwr.setWorkResourceID(employeeID);
				
				newAddedAssignments.add(wrcwr);
			}
		}
		
		return newAddedAssignments;
	}
	
	/**
	 * Resolves each added row ID to its assignment in the working set; IDs with no matching
	 * assignment are skipped.
	 */
	private ArrayList<WorkResourceComplexWorkRule> getAddedAssignmentRuleAssignments() {
		ArrayList<WorkResourceComplexWorkRule> retVal = new ArrayList<WorkResourceComplexWorkRule>();

		for (ID id : this.getAddedRowIDCollection()) {
			for (WorkResourceComplexWorkRule wrcwr : this.assignments) {
				if (id.equals(wrcwr.getComplexWorkRule().getID())) {
					retVal.add(wrcwr);
					break;
				}
			}
		}

		return retVal;
	}
	
	/**
	 * Starts from the directly edited assignments and, for each one with a work resource, copies
	 * only the fields flagged as modified onto every other employee's assignment of the same rule,
	 * adding those to the result.
	 */
	private Collection<WorkResourceComplexWorkRule> getModifiedWorkRuleAssignments(HashMap<ID, Collection<WorkResourceComplexWorkRule>> assignmentRuleAssignmentMap) {
		Collection<WorkResourceComplexWorkRule> modifiedAssignments = getModifiedAssignmentRuleAssignments();
		ArrayList<WorkResourceComplexWorkRule> newModifiedAssignments = new ArrayList<WorkResourceComplexWorkRule>();
		
		for (WorkResourceComplexWorkRule wrcwr : modifiedAssignments) {
			for (ID employeeID : assignmentRuleAssignmentMap.keySet()) {
				// An edited assignment without a work resource ID is saved alone and not spread to
				// other employees.
				if (wrcwr.getWorkResourceID() != null && !employeeID.equals(wrcwr.getWorkResourceID())) {
					for (WorkResourceComplexWorkRule existingAssignment : assignmentRuleAssignmentMap.get(employeeID)) {
						if (wrcwr.getComplexWorkRule().getID().equals(existingAssignment.getComplexWorkRule().getID())) {
							if (wrcwr.isStartWeekOffsetModified()) {
								existingAssignment.setStartWeekOffSet(wrcwr.getStartWeekOffSet());
							}
							
							if (wrcwr.isNumWeeksInRotationModified()) {
								existingAssignment.setNumWeeksInRotation(wrcwr.getNumWeeksInRotation());
							}
							
							if (wrcwr.isWeeksEnabledModified()) {
								existingAssignment.setWeeksEnabled(wrcwr.getWeeksEnabled());
							}
 	 	
							newModifiedAssignments.add(existingAssignment);
							break;
						}
					}
				} 
			}
		}
		
		modifiedAssignments.addAll(newModifiedAssignments);
		
		return modifiedAssignments;
	}
	
	private Collection<WorkResourceComplexWorkRule> getModifiedAssignmentRuleAssignments() {
		return new ArrayList<WorkResourceComplexWorkRule>(modifiedAssignments.values());
	}
	
	/**
	 * Collects the assignment IDs of every employee whose rule was removed from the list, matching
	 * by rule ID.
	 */
	private Collection<ID> getRemovedWorkRuleAssignmentIDs(HashMap<ID, Collection<WorkResourceComplexWorkRule>> assignmentRuleAssignmentMap) {
		Collection<ID> removedAssignmentRuleIDs = this.getRemovedRowIDCollection();
		Collection<ID> removedAssignmentIDs = new ArrayList<ID>();
		
		for (ID employeeID : assignmentRuleAssignmentMap.keySet()) {
			for (WorkResourceComplexWorkRule wrcwr : assignmentRuleAssignmentMap.get(employeeID)) {
				if (removedAssignmentRuleIDs.contains(wrcwr.getComplexWorkRule().getID())) {
					removedAssignmentIDs.add(wrcwr.getID());
				}
			}
		}
		// existing assignments of re-added rules are deleted so that they get created again
		Collection<WorkResourceComplexWorkRule> addedAssignments = getAddedWorkRuleAssignments(assignmentRuleAssignmentMap);
		if(!addedAssignments.isEmpty()) {
			for (ID empID : assignmentRuleAssignmentMap.keySet()) {
				for (WorkResourceComplexWorkRule existingAssignment : assignmentRuleAssignmentMap.get(empID)) {
					for (WorkResourceComplexWorkRule addedAssignment : addedAssignments) {
						if (existingAssignment.getComplexWorkRuleID().equals(addedAssignment.getComplexWorkRuleID())) {
							removedAssignmentIDs.add(existingAssignment.getID());
						}
					}
				}
			}
		}
		return removedAssignmentIDs;
	}
}
