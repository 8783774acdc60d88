/*
 * Backs an editable table of skill assignments shared by a group of selected employees, one row
 * per skill, where each employee's assignments are merged into one row and fields that differ are
 * flagged as multi-value. The constructor merges the per-employee map into displayedAssignments
 * and then calls extractParameters. That call applies rows removed and added in the request, then
 * builds the header and rows. Building a row creates input components that read their edited
 * values back from the request and record changed assignments in modifiedAssignments. save() then
 * turns removed rows, modified rows and added rows into per-employee assignments to subtract and
 * to add, and writes them in one call.
 */
package com.calbeno.web.fs.skills;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.StringUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.web.bbm.skill.SkillModelHandler;
import com.obritix.web.fs.keys.FsJavaScriptFileID;
import com.calbeno.web.fs.workrules.assignment.EffectivityMultiColListPC;
import com.fenlevo.web.uif.data.popup.PopupArgument;
import com.fenlevo.web.uif.data.popup.PopupUtil;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DateRangePickerPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.SortUtil;
import com.fenlevo.web.uif.util.js.JSUtil;
import com.fenlevo.web.uif.util.js.JSValidatorUtil;
import com.fenlevo.web.uif.validator.InRangeFieldValidator;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/**
 * List component with an add and a remove toolbar. Rows are keyed by skill ID, and every column
 * control's field name is derived from the list name plus that skill ID, so the static name
 * helpers below must stay in step with what the client side and the popups expect.
 */
public class SkillsInlineEditListPC extends EffectivityMultiColListPC{

	private static final long serialVersionUID = 1L;

	// Map of skill assignments (IDs are employee ids)
	private Map<ID, Collection<SkillAssignment>> assignmentMap = new HashMap<ID, Collection<SkillAssignment>>();
	/**
	 * One merged assignment per skill, built by getSkillAssignmentsToDisplay. These are clones, so
	 * edits to them do not touch assignmentMap until save copies them across per employee.
	 */
	private Collection<SkillAssignment> displayedAssignments;
	
	/**
	 * Rows whose proficiency, priority or classification was changed in this request, keyed by the
	 * assignment's own ID rather than the skill ID. Assignments without an ID, such as freshly
	 * added rows, are never put here; they reach save through the added-row path instead.
	 */
	private HashMap<ID,SkillAssignment> modifiedAssignments = new HashMap<ID,SkillAssignment>();

	/**
	 * The view period bounds; viewEndDate is used as an exclusive end, which is why several places
	 * step it back one day before showing it.
	 */
	private Date viewStartDate;
	private Date viewEndDate;
	/**
	 * When non-null, start and end dates of new, modified and removed assignments are snapped to
	 * the view period, and field changes trigger the client-side snap script.
	 */
	private SchedulingPeriod schedulingPeriod;
	private Campaign campaign;
	
	/**
	 * When true, the view period changed with this request, so values posted for the old period
	 * are ignored and every control is filled from the model instead.
	 */
	private boolean didTimePeriodChange;

	// Init code for the validators and popups created while building rows; flushed in getRowHtml()
	private StringBuffer jsInitCode = new StringBuffer();

	/**
	 * The employees being edited together; a skill row counts as common only when every one of
	 * them holds that skill.
	 */
	private Collection<ID> selectedEmployeeIDs;
	/**
	 * Receives the server-side registration of client validators when rows are built in a full
	 * page render; may be null, in which case no validator is registered there.
	 */
	private PageModel parentPageModel;
	
	/**
	 * Visibility controls whether the proficiency column and validator exist at all; editability
	 * only makes the input read-only and stops proficiency differences from being flagged as
	 * multi-value.
	 */
	private boolean isProficiencyVisible = true;
	private boolean isProficiencyEditable = true;

	/**
	 * The order of steps matters: displayedAssignments must be built from assignmentMap before
	 * extractParameters runs, because that call removes and adds rows in it and then builds the
	 * table rows from it.
	 */
	public SkillsInlineEditListPC(RequestContext context, String name, Map<ID, Collection<SkillAssignment>> assignmentMap, Date viewStartDate, Date viewEndDate, SchedulingPeriod schedulingPeriod, Campaign campaign, boolean didTimePeriodChange, Collection<ID> selectedEmployeeIDs, PageModel parentPageModel, String onPostRemoveRowBatchJS, boolean isProficiencyEditable, boolean isProficiencyVisible) {
		super(context);

		setName(name);
		this.assignmentMap = assignmentMap;
		this.viewStartDate = viewStartDate;
		this.viewEndDate = viewEndDate;
		this.schedulingPeriod = schedulingPeriod;
		this.campaign = campaign;
		this.didTimePeriodChange = didTimePeriodChange;
		this.selectedEmployeeIDs = selectedEmployeeIDs;
		this.parentPageModel = parentPageModel;
		this.isProficiencyVisible = isProficiencyVisible;
		this.isProficiencyEditable = isProficiencyEditable;
		
		// Toolbar with the add and remove buttons
		ToolbarPC toolbar = new ToolbarPC(m_context);
		// The toolbar name is used in the generated JavaScript for row binding and in the onClick
		// of each row's effectivity edit icon, so renaming it affects both.
		toolbar.setName("skillsToolbar");	
		ToolbarTextButton tb = toolbar.createPopupWindowButton("POPUP_SKILL", m_localizer.i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_ADD"), true);
		// The view bounds travel to the add popup as epoch milliseconds in element attributes,
		// matching the attribute list given to the POPUP_SKILL popup below.
		tb.setAttribute("viewStartDate", Long.toString(viewStartDate.getTime()));
		tb.setAttribute("viewEndDate", Long.toString(viewEndDate.getTime()));
		if (schedulingPeriod != null){
			tb.setAttribute("schedulingPeriodID",schedulingPeriod.getID().toString());
		}
		
		// The add button's click handler is produced by the inherited filter helper, tied to this
		// list, this toolbar and the POPUP_SKILL popup ID.
		tb.setAttribute("onClick", getFilterJSForAddButton(getName(), toolbar.getName(), "POPUP_SKILL"));
		toolbar.addToolbarElement(tb);
		
		// The remove button starts disabled; getJavaScriptInitCode enables it only for rows
		// carrying the isDeleteable attribute.
		ToolbarTextButton btn = new ToolbarTextButton(toolbar, "removeSkill", m_localizer.i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_REMOVE"), "REMOVE_ROW_BUTTON_ACTION", 3, false);
		toolbar.addToolbarElement(btn);
		setOnPostRowRemoveBatchJS(onPostRemoveRowBatchJS);
		setIsBorderEnabled(true);
		setToolbar(toolbar);

		// Popup for selecting the skills to add
		addPopupArgs("POPUP_SKILL", "skill_selection_list_popup", "", "schedulingPeriodID,viewStartDate,viewEndDate,selectedIDs", "1000,600,ctr,ctr", true, 1);
		
		// This drop-down is never displayed; it is created only so its required script files are
		// added to this list, which keeps the drop-downs in every row working, including rows
		// rendered later through getRowHtml.
		ClassificationDropDownSelection dummyClassificationSelectionPC = new ClassificationDropDownSelection(getRequestContext(), this.getName()+"_dummyClassificationSelectionPC");
		
		for (String js : dummyClassificationSelectionPC.getRequireJavaScriptFiles()) {
			addRequiredJavaScriptFile(js);
		}
		
		// Built here, before extractParameters, which edits this collection in place.
		displayedAssignments = getSkillAssignmentsToDisplay();
		
		// extractParameters also builds the header and rows, so after the constructor the table is
		// complete; its isExtracted guard keeps a later framework call from repeating the work.
		extractParameters(m_context.getRequest());
		
		addRequiredJavaScriptFile(JavaScriptFileID.UTIL_DATETIMEFORMAT);
		addRequiredJavaScriptFile(FsJavaScriptFileID.EFFECTIVITY_UTIL);
		JSValidatorUtil.addVDJSVars(this);	

	}
	
	/**
	 * Adds two calls after the inherited init script: one binds the list to its toolbar, and one
	 * makes the removeSkill button follow each selected row's isDeleteable attribute, which
	 * setRowAttributes sets on every row.
	 */
	@Override
	public String getJavaScriptInitCode() {
		StringBuffer js = new StringBuffer(super.getJavaScriptInitCode());
		if(getToolbar() != null)
		{
			js.append("\n").append(getName()).append(".setToolbar(").append(getToolbar().getName()).append(");");
			js.append("\n").append(getName()).append(".addButtonEnableAttribute('isDeleteable', 'removeSkill');\n");	
		}

		return js.toString();
	}
	
	/**
	 * Guard so columns are added only once, even if initHeader is reached again.
	 */
	private boolean isHeaderInitialized = false;
	
	/**
	 * Column order here must match the order getNodeData adds cells: name, date range, proficiency
	 * when visible, priority, classification.
	 */
	private void initHeader()
	{
		if(isHeaderInitialized)
		{
			return;
		}
		isHeaderInitialized = true;
		
		TableHeaderPC header = getHeader();
		Localizer localizer = m_context.getLocalizer();
		
		
		header.addColumnHeaderData("SKILLNAME", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle","SKILLNAME"));
		header.addColumnHeaderData("FS_START_DATE_END_DATE", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle","FS_START_DATE_END_DATE"));
		if(isProficiencyVisible)
		{
			header.addColumnHeaderData("EMPLOYEE_SKILL_PROFICIENCY", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle","EMPLOYEE_SKILL_PROFICIENCY"));	
		}
		header.addColumnHeaderData("EMPLOYEE_SKILL_PRIORITY", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle","EMPLOYEE_SKILL_PRIORITY"));
		header.addColumnHeaderData("EMPLOYEE_SKILL_CLASSIFICATION", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle","EMPLOYEE_SKILL_CLASSIFICATION"));
	}
	
	/**
	 * Guard so rows are built once unless a rebuild is requested explicitly.
	 */
	private boolean isRowsInited = false;
	
	/**
	 * With rebuildDisplayedAssignmentList true, the existing rows are cleared and the merged list
	 * is recomputed from assignmentMap; with false, the current displayedAssignments is used as
	 * is, and only on the first call.
	 */
	private void initRows(boolean rebuildDisplayedAssignmentList)
	{
		if(isRowsInited && !rebuildDisplayedAssignmentList)
		{
			return;
		}
		isRowsInited = true;
	
		if (rebuildDisplayedAssignmentList) {
			// Clearing first keeps old rows from staying next to the rebuilt ones, since rows are
			// appended below.
			super.getListModel().clear();
			displayedAssignments = getSkillAssignmentsToDisplay();
		}
		
		List<MultiColumnNodeData> rows = super.getListModel();
		ArrayList<ID> ids = new ArrayList<ID>();

		for(SkillAssignment as : displayedAssignments) {
			rows.add(getNodeData(as, false));
			ids.add(as.getSkillID());
		}

		// Rows come out of a HashMap in no set order, so they are sorted by the skill name column
		// to give a stable display.
		SortUtil.sort(rows, getHeader().getColumnIndexByName("SKILLNAME"), true, m_context.getLocalizer());

		// The row ID list holds the skill IDs in the unsorted displayedAssignments order; only the
		// row data is sorted.
		setRowIDs(StringUtil.createDelimitedString(ids.toArray(new ID[ids.size()])));
	}

	/**
	 * Renders a single row for an asynchronous request. It adds the same three hidden inputs that
	 * getHtmlDisplay adds per row, then emits and clears the validator, drop-down and popup
	 * scripts that getNodeData collected for this row.
	 */
	public String getRowHtml(SkillAssignment assignment){
		StringBuffer html = new StringBuffer();	
		super.appendHtmlRowData(html, getNodeData(assignment, true), 0,0);
		html.append(HtmlUtil.makeHiddenInput(getPopupRadioOptionFN(getName(), assignment.getSkillID()), ""));
		html.append(HtmlUtil.makeHiddenInput(getEditedStartDateFN(getName(), assignment.getSkillID()), ""));
		html.append(HtmlUtil.makeHiddenInput(getEditedEndDateFN(getName(), assignment.getSkillID()), ""));
		// Clearing the buffer right after writing it means each call carries only the scripts of
		// its own row.
		html.append(HtmlUtil.jsTag(jsInitCode.toString(), false));
		jsInitCode.setLength(0);
		return html.toString();
	}
	
	/**
	 * Builds one row's cells and child components. Proficiency, priority and classification are
	 * built before the date cell because getEffectiveDateControl reads their modified flags to
	 * decide whether to re-read dates from the request. isAjaxRequest routes validator scripts to
	 * jsInitCode instead of the parent page model.
	 */
	protected DefaultMultiColumnNodeData getNodeData(SkillAssignment assignment, boolean isAjaxRequest) {
		DefaultMultiColumnNodeData nodeData = new DefaultMultiColumnNodeData(assignment.getSkillID().toString());
		// A row not held by every selected employee is marked with a leading asterisk on its name.
		if(assignment.isMultiEditCommon()) {
			nodeData.add(assignment.getSkill().getName());
		}
		else {
			nodeData.add("*"+assignment.getSkill().getName());
		}

		// Built even when hidden, because the effectivity popup button reads its field name,
		// visibility and read-only state.
		FormInputPC proficiencyPC = getProficiencyPC(assignment);
		if(isProficiencyVisible) {
			// Client-side range check of 0.0 to 9.9, matching the one-decimal format used to show
			// and parse proficiency.
			InRangeFieldValidator proficiencyValidator = new InRangeFieldValidator(this, getProficiencyPCName(getName(), assignment.getSkillID()), "EMPLOYEE_SKILL_PROFICIENCY", "com.obritix.web.fs.l10n.FsWebBundle", 0.0, 9.9);
			proficiencyValidator.setValidateClientSideOnly(true);
			// An asynchronous row is not part of the page model, so its validator is registered by
			// script instead.
			if(isAjaxRequest) {
				this.jsInitCode.append(JSValidatorUtil.getAddFieldValidatorJS(proficiencyValidator, m_localizer));
			}
			else if(parentPageModel != null){
				parentPageModel.addValidator(proficiencyValidator);
			}
			this.addChildComponent(proficiencyPC);	
		}
		
		// The input is still created for a hidden column, but it is marked invisible so the popup
		// attributes report proficiency as not visible.
		proficiencyPC.setVisible(isProficiencyVisible);
		
		FormInputPC priorityPC = getPriorityPC(assignment);
		// Priority must be a whole number from 1 to 99 on the client; new rows default to 1,
		// inside this range.
		InRangeFieldValidator priorityValidator = new InRangeFieldValidator(this, getPriorityPCName(getName(), assignment.getSkillID()), "EMPLOYEE_SKILL_PRIORITY", "com.obritix.web.fs.l10n.FsWebBundle", 1L, 99L);
		priorityValidator.setValidateClientSideOnly(true);
		if(isAjaxRequest) {
			this.jsInitCode.append(JSValidatorUtil.getAddFieldValidatorJS(priorityValidator, m_localizer));
		}
		else if(parentPageModel != null){
			parentPageModel.addValidator(priorityValidator);
		}
		this.addChildComponent(priorityPC);

		ClassificationDropDownSelection classificationDDPC = getClassificationDDPC(assignment);
		if(isAjaxRequest) {
			this.jsInitCode.append(classificationDDPC.getJavaScriptInitCode());
		}
		this.addChildComponent(classificationDDPC);

		// The date cell is added second so cells line up with the header order set in initHeader.
		nodeData.add(getEffectiveDateControl(assignment, proficiencyPC, priorityPC, classificationDDPC));
		
		if(isProficiencyVisible) {
			nodeData.add(proficiencyPC);
		}
		
		nodeData.add(priorityPC);
		nodeData.add(classificationDDPC);
		
		setRowAttributes(nodeData, assignment);

		return nodeData;
	}

	/**
	 * Sets the row attributes read on the client: deletability for the remove button, the skill
	 * ID, and the names of the priority and proficiency inputs.
	 */
	protected void setRowAttributes(DefaultMultiColumnNodeData mcnd, SkillAssignment assignment) {
		if(!assignment.isMultiEditCommon()) {
			mcnd.setNodeAttribute("multiEditNotCommon", String.valueOf(true));
		}

		// Lets the remove button act on this row
		mcnd.setNodeAttribute("isDeleteable", String.valueOf(true));
		mcnd.setNodeAttribute("skillID", assignment.getSkillID().toString());

		// Only a chat-media skill that every selected employee holds gets the isCommonChatSkill
		// marker.
		if(assignment.getSkill().getMediaID().equals(Media.MEDIA_ID_CHAT) && assignment.isMultiEditCommon()) {
			mcnd.setNodeAttribute("isCommonChatSkill", String.valueOf(true));
		}
		
		mcnd.setNodeAttribute("priorityFN", getPriorityPCName(this.getName(), assignment.getSkillID()));
		mcnd.setNodeAttribute("proficiencyFN", getProficiencyPCName(this.getName(), assignment.getSkillID()));
	}

	/**
	 * Creates the proficiency input and, when the view period did not change, applies its posted
	 * value to the assignment.
	 */
	private FormInputPC getProficiencyPC(SkillAssignment assignment) {
		FormInputPC prof_InputPC = new FormInputPC(m_context);
		prof_InputPC.setAutoExtractParamEnabled(true);
		prof_InputPC.setInputFN(getProficiencyPCName(getName(), assignment.getSkillID()));
		// Read-only when proficiency editing is off; the value is still shown and still posted.
		prof_InputPC.setIsReadOnly(!isProficiencyEditable);
		prof_InputPC.setIsRequired(true);
		prof_InputPC.setInputFieldDesc("EMPLOYEE_SKILL_PROFICIENCY", "com.obritix.web.fs.l10n.FsWebBundle");
		prof_InputPC.setSize(5);
		// With a scheduling period, any change to proficiency runs the snap script with the
		// displayed view bounds and this row's date field names.
		if(schedulingPeriod != null){
			prof_InputPC.setOnChangeJS("EffectivityUtil.snapAssignmentEffectiveDatesToViewPeriod('"+getStartDateDisplay()+"','"+getEndDateDisplay()+"','"+getStartDatePCName(getName(), assignment.getSkillID())+"','"+getEndDatePCName(getName(), assignment.getSkillID())+"');");
		}
		prof_InputPC.initForDisplay();
		
		// When the view period did not change, the posted value wins over the model. Otherwise the
		// model value is shown and anything posted is ignored.
		if(!didTimePeriodChange){
			prof_InputPC.extractParameters(m_context.getRequest());
			// An asterisk is the placeholder shown for a multi-value field, so posting it back
			// means this field was left untouched and the model stays as is.
			if(!"*".equals(prof_InputPC.getInputValue())){
				if(prof_InputPC.getInputValue() != null) {
					String proficiency = "";
					try{
						NumberFormat numberFormat = m_localizer.getNumberFormatter(1);
						proficiency = prof_InputPC.getInputValue();
						// Parsed with the user's locale and one fraction digit; for example "2,5"
						// in a comma-decimal locale becomes 2.5, and if the model held 1.0 the row
						// is flagged modified.
						double extractedProficiency = numberFormat.parse(proficiency).doubleValue();
						if(extractedProficiency != assignment.getProficiency()) {
							assignment.setProficiency(extractedProficiency);
							assignment.setIsProficiencyModified(true);
							// Only assignments with an ID are tracked as modified; a new row has
							// none and is saved through the added-row path.
							if(assignment.getID() != null) {
								modifiedAssignments.put(assignment.getID(), assignment);
							}
						}
					}
					catch(ParseException ex) {
						handleExtractParamException("SkillsInlineEditListPC.getProficiencyPC()", "extractedProficiency", proficiency, ex);
					}
				}
				else {
					// No posted value means the first render, so the control shows either the
					// multi-value asterisk or the model value formatted with one decimal.
					if(isProficiencyMultiEdit(assignment)) {
						prof_InputPC.setInputValue("*");
					}
					else {
						prof_InputPC.setInputValue(m_localizer.formatNumber(assignment.getProficiency(), 1));
					}
				}
			}
		} else{
			// After a period change the control is always refilled from the model, so edits made
			// for the previous period are dropped.
			if(isProficiencyMultiEdit(assignment)) {
				prof_InputPC.setInputValue("*");
			}
			else {
				prof_InputPC.setInputValue(m_localizer.formatNumber(assignment.getProficiency(), 1));
			}
		}
		return prof_InputPC;
	}

	/**
	 * Same flow as getProficiencyPC, for priority. Priority is always editable and is parsed as a
	 * plain integer, so no locale formatting is involved.
	 */
	private FormInputPC getPriorityPC(SkillAssignment assignment) {
		FormInputPC priority_InputPC = new FormInputPC(m_context);
		priority_InputPC.setAutoExtractParamEnabled(true);
		priority_InputPC.setInputFN(getPriorityPCName(getName(), assignment.getSkillID()));
		priority_InputPC.setIsReadOnly(false);
		priority_InputPC.setIsRequired(true);
		priority_InputPC.setInputFieldDesc("EMPLOYEE_SKILL_PRIORITY", "com.obritix.web.fs.l10n.FsWebBundle");
		priority_InputPC.setSize(5);
		if(schedulingPeriod != null){
			priority_InputPC.setOnChangeJS("EffectivityUtil.snapAssignmentEffectiveDatesToViewPeriod('"+getStartDateDisplay()+"','"+getEndDateDisplay()+"','"+getStartDatePCName(getName(), assignment.getSkillID())+"','"+getEndDatePCName(getName(), assignment.getSkillID())+"');");
		}
		priority_InputPC.initForDisplay();
		
		if(!didTimePeriodChange){
			priority_InputPC.extractParameters(m_context.getRequest());
			if(!"*".equals(priority_InputPC.getInputValue())){
				if(priority_InputPC.getInputValue() != null) {
					// The posted text must be a plain integer such as "3". If it differs from the
					// model, the priority is replaced and the row is recorded as modified.
					int extractedPriority = Integer.parseInt(priority_InputPC.getInputValue());
					if(extractedPriority != assignment.getPriority()) {
						assignment.setPriority(extractedPriority);
						assignment.setIsPriorityModified(true);
						if(assignment.getID() != null) {
							modifiedAssignments.put(assignment.getID(), assignment);
						}
					}
				}
				else {
					if(isPriorityMultiEdit(assignment)) {
						priority_InputPC.setInputValue("*");
					}
					else {
						priority_InputPC.setInputValue(m_localizer.formatNumber(assignment.getPriority()));
					}
				}
			}
		}
		else{
			if(isPriorityMultiEdit(assignment)) {
				priority_InputPC.setInputValue("*");
			}
			else {
				priority_InputPC.setInputValue(m_localizer.formatNumber(assignment.getPriority()));
			}
		}
		
		return priority_InputPC;
	}
	
	/**
	 * Creates the classification drop-down and applies an edited selection to the assignment;
	 * otherwise it shows the assignment's current classification.
	 */
	private ClassificationDropDownSelection getClassificationDDPC(SkillAssignment assignment) {
		ClassificationDropDownSelection classificationDDPC = new ClassificationDropDownSelection(this.getRequestContext(), getClassificationDDPCName(getName(), assignment.getSkillID()));
		// Shows the multi-value state when employees differ in classification; an applied edit
		// clears it again below.
		if(isClassificationMultiEdit(assignment)) {
			classificationDDPC.setMultiEdit(true);
		}

		classificationDDPC.extractParameters(this.getRequestContext().getRequest());
		// Update model if selection has been edited
		if(classificationDDPC.isEdited() && classificationDDPC.getSelections() != null && !classificationDDPC.getSelections().isEmpty()) {
			assignment.setIsClassificationModified(true);
			classificationDDPC.setMultiEdit(false);
			// When the row is already tracked as modified, the value is set on the tracked object
			// so one entry keeps every change; otherwise it is set on the row and the row is
			// tracked if it has an ID.
			if(modifiedAssignments.containsKey(assignment.getID())) {
				modifiedAssignments.get(assignment.getID()).setClassification(classificationDDPC.getSelections().iterator().next().intValue());
			}
			else {
				assignment.setClassification(classificationDDPC.getSelections().iterator().next().intValue());
				if(assignment.getID() != null) {
					modifiedAssignments.put(assignment.getID(), assignment);
				}
			}

		}
		else {
			// With no edit, the drop-down is preset to the single current classification, turned
			// into its string form.
			classificationDDPC.setSelectedIDs(Collections.singleton(Integer.toString(assignment.getClassification())));
		}
		
		if(schedulingPeriod != null){
			classificationDDPC.setOnChangeJS("EffectivityUtil.snapAssignmentEffectiveDatesToViewPeriod('"+getStartDateDisplay()+"','"+getEndDateDisplay()+"','"+getStartDatePCName(getName(), assignment.getSkillID())+"','"+getEndDatePCName(getName(), assignment.getSkillID())+"');");
		}

		return classificationDDPC;
	}

	/**
	 * Renders the edit icon and a display-only date range for a row. It re-reads dates from the
	 * request only when another field of this row was changed or the row has no start yet.
	 */
	private String getEffectiveDateControl(SkillAssignment assignment, FormInputPC proficiencyPC, FormInputPC priorityPC, ClassificationDropDownSelection classificationDDPC) {
		StringBuffer sb = new StringBuffer();
		DateRangePickerPC dateRangePC = new DateRangePickerPC(getRequestContext(), getDateRangePCName(getName(), assignment.getSkillID()));
		
		// Dates are handled as GMT local dates, so the shown day does not move with the server's
		// time zone.
		dateRangePC.setTimeZone(TimeZoneUtil.GMT_TIMEZONE);
		dateRangePC.setIsMultiValueSupported(true);
		dateRangePC.setIsControlEnabled(false);
		// The end picker treats its value as exclusive, in line with assignments storing the day
		// after the last working day.
		dateRangePC.getEndDatePickerPC().setIsDateValueInclusive(false);
		
		if(isStartDateMultiEdit(assignment)) {
			dateRangePC.getStartDatePickerPC().setIsMultiValue(true);
		}
		else {
			dateRangePC.getStartDatePickerPC().setDate(assignment.getLocalStartTime());
		}

		if(isEndDateMultiEdit(assignment)) {
			dateRangePC.getEndDatePickerPC().setIsMultiValue(true);
		}
		else if(assignment.getLocalEndTime() != null) {
			// The stored end is exclusive, so one day is taken off for display; for example an end
			// at midnight starting day D shows as day D−1.
			LocalDate endDateDisplay = new LocalDate(assignment.getLocalEndTime());
			adjustEndDateForDisplay(endDateDisplay);
			dateRangePC.getEndDatePickerPC().setDate(endDateDisplay);
		}

		dateRangePC.getEndDatePickerPC().setIsDateValueOptional(true);

		// Dates are read back only when some other field of the row changed or the row has no
		// start yet, since a change there can shift the effective dates through the snap script.
		if(classificationDDPC.isEdited() || assignment.isPriorityModified() || assignment.isProficiencyModified() || (assignment.getLocalStartTime() == null)) {
			dateRangePC.extractParameters(this.getRequestContext().getRequest());
			if(dateRangePC.getStartDatePickerPC().getLocalDate() != null) {
				assignment.setLocalStartTime(dateRangePC.getStartDatePickerPC().getLocalDate());
				dateRangePC.getStartDatePickerPC().setIsMultiValue(false);
			}
			
			if(dateRangePC.getEndDatePickerPC().getLocalDate() != null) {
				assignment.setLocalEndTime(dateRangePC.getEndDatePickerPC().getLocalDate());
				dateRangePC.getEndDatePickerPC().setIsMultiValue(false);
			}
			else {
				assignment.setLocalEndTime(null);
			}
			// If the end picker still holds a multi-value marker after extraction, flag 4 is set
			// so later code, such as setDatesForSkillAssignment, treats the end as differing per
			// employee.
			if(dateRangePC.getEndDatePickerPC().isMultiValue()) {
				assignment.setFieldMultiValue(4);
			}
			// Resetting the edited flag keeps the same drop-down edit from forcing another date
			// re-read.
			classificationDDPC.setIsEdited(false);
		}
				
		sb.append(makePopupEffDateBtn(assignment, proficiencyPC, priorityPC, classificationDDPC));
		sb.append(dateRangePC.getHtmlDisplay());
		
		return sb.toString();
	}

	/**
	 * After the inherited table, adds three hidden inputs per displayed skill, whose names are
	 * also passed to that skill's effectivity popup as its field list.
	 */
	@Override
	public String getHtmlDisplay()
	{
		StringBuffer html = new StringBuffer();
		html.append(super.getHtmlDisplay());
		
		for(SkillAssignment assignment : displayedAssignments) {
			html.append(HtmlUtil.makeHiddenInput(getPopupRadioOptionFN(getName(), assignment.getSkillID()), ""));
			html.append(HtmlUtil.makeHiddenInput(getEditedStartDateFN(getName(), assignment.getSkillID()), ""));
			html.append(HtmlUtil.makeHiddenInput(getEditedEndDateFN(getName(), assignment.getSkillID()), ""));
		}
		
		return html.toString();
	}
	/**
	 * Makes extraction run once per instance; the constructor already calls it, so any later call
	 * returns true without doing anything.
	 */
	private boolean isExtracted = false;
	@Override
	public boolean extractParameters(HttpServletRequest request) {
		if(isExtracted) {
			return true;
		}
		isExtracted = true;
		boolean retVal = true;

		// Only extract the request values if the view period has not changed
		if(!didTimePeriodChange){
			// Only when the period is unchanged does the inherited extraction run and supply the
			// return value; otherwise the result is true.
			retVal = super.extractParameters(request);
		}

		// Removed row IDs are skill IDs; each removes at most one matching merged row.
		for(ID removedID : getRemovedRowIDCollection()) {
			for(SkillAssignment assignment : displayedAssignments) {
				if(removedID.equals(assignment.getSkillID())) {
					// The break right after removing keeps the enhanced for loop from stepping on
					// after the collection changed.
					displayedAssignments.remove(assignment);
					break;
				}
			}
		}

		try {
			// Add selected rows
			Collection<ID> addedIDs = getAddedRowIDCollection();
			// Added rows arrive as skill IDs; the skills are loaded and each becomes a fresh
			// merged row.
			if(addedIDs != null && addedIDs.size() > 0) {

				Collection<Skill> addedSkills = SkillModelHandler.getSkillsByIDs(addedIDs);
				for(Skill skill : addedSkills) {
					// An earlier row for the same skill is dropped first, so adding a skill twice
					// leaves a single row.
					removeAssignmentFromList(skill.getID());
					SkillAssignment assignment = new SkillAssignment();
					assignment.setMultiEditIDs(selectedEmployeeIDs);
					assignment.setMultiEditCommon(true);
					assignment.setSkillDEID(ID.fromString(skill.getIDStr()));
					assignment.setSkillID(skill.getID());
					assignment.setSkill(skill);
					// New rows start at proficiency 1, priority 1 and reserve 0, and count as
					// common to all selected employees.
					assignment.setProficiency(1);
					assignment.setPriority(1);
					assignment.setReserve(0);
					displayedAssignments.add(assignment);	
				}
			}
		} catch (Exception ex) {
			handleUnableToLoadDataError(log, ex);
		}
		// Header and rows are built even when loading the added skills failed, so the list still
		// renders its other rows.
		initHeader();
		initRows(false);
		
		return retVal;
	}
	
	/**
	 * Removes the first displayed row with the given skill ID, if any; the iterator's own remove
	 * is used so the loop stays valid.
	 */
	private void removeAssignmentFromList(ID skillID) {
		Iterator<SkillAssignment> iter = displayedAssignments.iterator();
		while(iter.hasNext()) {
			if(iter.next().getSkillID().equals(skillID)) {
				iter.remove();
				break;
			}
		}
	}

	/**
	 * Builds the clickable edit image whose attributes carry everything the effectivity popup
	 * needs, and registers that popup with the names of the fields it fills back in.
	 */
	private String makePopupEffDateBtn(SkillAssignment assignment, FormInputPC proficiencyPC, FormInputPC priorityPC, ClassificationDropDownSelection classificationDDPC) {
		StringBuilder sb = new StringBuilder();
		sb.append(HtmlUtil.imageTag(ImageFileID.EDIT,"17","14",
				getLocalizer().i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "EDIT"),false))
				.append(" onClick=\"")
				.append(getToolbar().getName())
				.append(".onSelect('")
				.append(getEffectivityPopupID(getName(), assignment.getSkillID())).append("',this)")
				.append("\" ")
				.append("actionType=\"POPUP_WINDOW_TYPE\"");

		// The employee IDs sharing this row, as one string, so the popup works on all of them.
		sb.append("employeeIDs").append("=\"");
		sb.append(assignment.getMultiEditIDsInString());
		sb.append("\" ");
		
		sb.append("proficiencyFN").append("=\"");
		sb.append(proficiencyPC.getInputFN());
		sb.append("\" ");
		
		sb.append("proficiencyVisible").append("=\"");
		sb.append(proficiencyPC.isVisible());
		sb.append("\" ");
		
		sb.append("proficiencyEditable").append("=\"");
		sb.append(!proficiencyPC.isReadOnly());
		sb.append("\" ");
		
		sb.append("priorityFN").append("=\"");
		sb.append(priorityPC.getInputFN());
		sb.append("\" ");
		
		sb.append("classificationDDFN").append("=\"");
		sb.append(classificationDDPC.getInputName());
		sb.append("\" ");
		
		sb.append("skillID").append("=\"");
		sb.append(assignment.getSkillID());
		sb.append("\" ");

		if(schedulingPeriod != null) {
			sb.append("schedulingPeriodID").append("=\"");
			sb.append(schedulingPeriod.getID());
			sb.append("\" ");
		}
		
		// The view end is exclusive, so one day is taken off to pass the last day of the view, in
		// GMT epoch milliseconds.
		LocalDate viewEndLocalDate = new LocalDate(viewEndDate, TimeZoneUtil.GMT_TIMEZONE);
		viewEndLocalDate.add(Calendar.DAY_OF_YEAR, -1);
		sb.append("viewEndDate").append("=\"");
		sb.append(viewEndLocalDate.getTime(TimeZoneUtil.GMT_TIMEZONE).getTime());
		sb.append("\" ");
		
		if(assignment.getLocalStartTime() != null) {
			sb.append("currentPeriodStartDate").append("=\"");
			sb.append(assignment.getLocalStartTime().getTime(TimeZoneUtil.GMT_TIMEZONE).getTime());
			sb.append("\" ");
		}
		else {
			// With no start yet, the view start stands in, so the popup always receives a start
			// value.
			sb.append("currentPeriodStartDate").append("=\"");
			sb.append(viewStartDate.getTime());
			sb.append("\" ");	
		}
		
		if(assignment.getLocalEndTime() != null) {
	   	 	// The stored end is exclusive; one day is taken off so the popup sees the last day
	   	 	// that is covered.
	   	 	LocalDate curPeriodEndLocalDate = new LocalDate(assignment.getLocalEndTime());
	   	 	curPeriodEndLocalDate.add(Calendar.DAY_OF_YEAR, -1);
			sb.append("currentPeriodEndDate").append("=\"");
			sb.append(curPeriodEndLocalDate.getTime(TimeZoneUtil.GMT_TIMEZONE).getTime());
			sb.append("\" ");	
		}
		   	 
	   	// The view start is formatted with the user's date input format and regional locale, for
	   	// display in the popup.
	   	SimpleDateFormat sdf = new SimpleDateFormat(m_context.getLocalizer().getDateInputFormat(), m_context.getLocalizer().getLocaleContext().getRegionalFormatLocale());
		sb.append("showAsDate").append("=\"");
		sb.append(sdf.format(viewStartDate));
		sb.append("\" ");

		if(assignment.getLocalStartTime()!=null) {
			sb.append("effSDateFN").append("=\"");
			sb.append(assignment.getLocalStartTime().getTime(TimeZoneUtil.GMT_TIMEZONE).getTime());
			sb.append("\" ");
		}
		else {
			sb.append("effSDateFN").append("=\"");
			sb.append(viewStartDate.getTime());
			sb.append("\" ");
		}
		
		sb.append("parentTableName").append("=\"");
		sb.append(getName());
		sb.append("\" ");
		
		sb.append("border=\"0\" align=\"absmiddle\" style=\"");
		sb.append("cursor:pointer;");
		sb.append("\">");

		// Each row gets its own popup ID, built from the list name and skill ID, so every row's
		// popup is registered separately.
		PopupArgument popupArg = addPopupArgs(getEffectivityPopupID(getName(), assignment.getSkillID()), "skill_effectivity_popup",
				getPopupRadioOptionFN(getName(), assignment.getSkillID())
				+ ","
				+ getEditedStartDateFN(getName(), assignment.getSkillID())
				+ ","
				+ getEditedEndDateFN(getName(), assignment.getSkillID())
				+ ","
				+ proficiencyPC.getInputFN()
				+ ","
				+ String.valueOf(proficiencyPC.isVisible())
				+ ","
				+ String.valueOf(!proficiencyPC.isReadOnly())
				+ ","
				+ priorityPC.getInputFN()
				+ ","
				+ classificationDDPC.getInputName(),
				"currentPeriodStartDate,currentPeriodEndDate,viewEndDate,schedulingPeriodID,employeeIDs,skillID,proficiencyFN,proficiencyVisible,proficiencyEditable,priorityFN,classificationDDFN,parentTableName,showAsDate,effSDateFN,effEDateFN", "650,500,ctr,ctr", true, 1);

		// The popup's registration script is queued in jsInitCode, to go out with the row's other
		// scripts.
		jsInitCode.append(PopupUtil.getJSForPopupArg(popupArg));
		
		return sb.toString();
	}
	
	/**
	 * Shared prefix for per-row control names; for a list named "skills" and a skill ID printing
	 * as 42 it is "skills42".
	 */
	private static String getPCNamePrefix(String listName, ID skillID) {
		return listName + skillID.toString();
	}

	private static String getDateRangePCName(String listName, ID skillID) {
		// The picker name feeds getStartDatePCName and getEndDatePCName, so the snap script and
		// the picker agree on the field names.
		return JSUtil.getJSSuffix(getPCNamePrefix(listName, skillID) + "_dateRangePC");
	}

	public static String getClassificationDDPCName(String listName, ID skillID) {
		return JSUtil.getJSSuffix(getPCNamePrefix(listName, skillID) + "_classificationDDPC");
	}

	public static String getProficiencyPCName(String listName, ID skillID) {
		return JSUtil.getJSSuffix(getPCNamePrefix(listName, skillID) + "_proficiencyPC");
	}
	
	public static String getPriorityPCName(String listName, ID skillID) {
		return JSUtil.getJSSuffix(getPCNamePrefix(listName, skillID) + "_priorityPC");
	}
	
	public static String getStartDatePCName(String listName, ID skillID) {
		return DateRangePickerPC.createStartDateFN(getDateRangePCName(listName, skillID));
	}

	public static String getEndDatePCName(String listName, ID skillID) {
		return DateRangePickerPC.createEndDateFN(getDateRangePCName(listName, skillID));
	}
	
	/**
	 * Not passed through JSUtil.getJSSuffix; for list "skills" and skill 42 the result is
	 * "skills42_radioOption".
	 */
	public static String getPopupRadioOptionFN(String listName, ID skillID) {
		return listName + skillID.toString() + "_radioOption";
	}
	
	public static String getEditedStartDateFN(String listName, ID skillID) {
		return listName + skillID.toString() + "_editedStartDateFN";
	}
	
	public static String getEditedEndDateFN(String listName, ID skillID) {
		return listName + skillID.toString() + "_editedEndDateFN";
	}
	
	/**
	 * For list "skills" and skill 42 this gives "POPUP_SKILLS_EFFECTIVITY_skills_42", used both in
	 * the image's onClick and in the popup registration.
	 */
	private String getEffectivityPopupID(String listName, ID skillID) {
		return "POPUP_SKILLS_EFFECTIVITY_" + listName +"_"+ skillID.toString();
	}
	
	/**
	 * Multi-value flags used in this class: 3 start, 4 end, 5 proficiency, 6 priority, 7
	 * classification. getSkillAssignmentsToDisplay sets them and these helpers read them.
	 */
	private boolean isStartDateMultiEdit(SkillAssignment assignment) {
		return assignment.isFieldMultiValue(3);
	}
	
	private boolean isEndDateMultiEdit(SkillAssignment assignment) {
		return assignment.isFieldMultiValue(4);
	}
	
	private boolean isProficiencyMultiEdit(SkillAssignment assignment) {
		return assignment.isFieldMultiValue(5);
	}
	
	private boolean isPriorityMultiEdit(SkillAssignment assignment) {
		return assignment.isFieldMultiValue(6);
	}
	
	private boolean isClassificationMultiEdit(SkillAssignment assignment) {
		return assignment.isFieldMultiValue(7);
	}

	/**
	 * Gathers the assignments to remove and to add for every employee and saves them in one call.
	 * Any failure is rethrown as BbmException, and the added and removed row IDs are reset only
	 * after a successful save.
	 */
	public boolean save(Map<ID, Employee> employeeMap) throws BbmException {
		try {
			//added assignments are handled separately
			Map<ID,Pair<LocalDate,LocalDate>> removedAssignmentDates = getRemovedRowMetadata();
			Collection<SkillAssignment> assignmentsToRemove = new ArrayList<SkillAssignment>();
			Collection<SkillAssignment> assignmentsToAdd = new ArrayList<SkillAssignment>();
			
			// Build the assignments to subtract for every removed skill of every employee
			for (ID employeeID : assignmentMap.keySet()){
				for (SkillAssignment assignment : assignmentMap.get(employeeID)){
					// The removed-row metadata is keyed by skill ID and may hold the gap dates to
					// take out for that skill.
					if (removedAssignmentDates.keySet().contains(assignment.getSkillID())){
						Pair<LocalDate,LocalDate> assignmentGapDates = removedAssignmentDates.get(assignment.getSkillID());
						// No gap dates: remove the whole assignment, or only the view period when there is a scheduling period
						if (assignmentGapDates == null){
							// Without a scheduling period, the whole assignment is removed; with
							// one, only the view period is cut out.
							if(schedulingPeriod == null){
								assignmentsToRemove.add(assignment);
							}
							else{
								// This is just removing the skill with reference to a scheduling period
								Employee emp = employeeMap.get(assignment.getWorkResourceID());
								// Both view bounds are moved back by the campaign's day-boundary
								// offset in minutes; an offset of 120 moves them two hours earlier
								// before they are turned into times in the employee's zone.
								LocalDate endDate = new LocalDate(viewEndDate, TimeZoneUtil.GMT_TIMEZONE);
								endDate.add(Calendar.MINUTE, -campaign.getDayBoundaryOffset());
								LocalDate startDate = new LocalDate(viewStartDate, TimeZoneUtil.GMT_TIMEZONE);
								startDate.add(Calendar.MINUTE, -campaign.getDayBoundaryOffset());
								// A clone is changed so the employee's own assignment in
								// assignmentMap keeps its dates.
								SkillAssignment assignmentToSubtract = (SkillAssignment)assignment.clone();
								assignmentToSubtract.setStartTime(startDate.getTime(emp.getTimeZone(viewStartDate)));
								assignmentToSubtract.setEndTime(endDate.getTime(emp.getTimeZone(viewEndDate)));
								adjustStartDateOfAssignmentToCoverStartOfViewPeriod(assignmentToSubtract, viewStartDate, campaign);
								adjustEndDateOfAssignmentToLieInsideViewPeriod(assignmentToSubtract, viewEndDate, campaign);
								assignmentsToRemove.add(assignmentToSubtract);
							}
						}
						//IF there is a start date not null and end date null, then fill only the start date info for deletion
						else if (assignmentGapDates.getSecond() == null){
							// A gap with only a start removes everything from that day on, so the
							// subtracted copy has no end.
							SkillAssignment assignmentToSubtract = (SkillAssignment)assignment.clone();
							assignmentToSubtract.setStartTime(assignmentGapDates.getFirst().getTime(
									employeeMap.get(assignment.getWorkResourceID()).getTimeZone(assignmentGapDates.getFirst())));
							assignmentToSubtract.setEndTime(null);
							assignmentsToRemove.add(assignmentToSubtract);
						}
						//if there is a real start date and end date, then adjust both for removal
						else {
							Employee emp = employeeMap.get(assignment.getWorkResourceID());
							// The gap end is the last day removed, so one day is added to make an
							// exclusive end; a gap ending on day D is subtracted up to the start
							// of D+1.
							LocalDate subtractEndLocalDate = new LocalDate(assignmentGapDates.getSecond());
							subtractEndLocalDate.add(Calendar.DAY_OF_MONTH, 1);
							Date subtractEndDate = subtractEndLocalDate.getTime(emp.getTimeZone(assignmentGapDates.getSecond()));

							SkillAssignment assignmentToSubtract = (SkillAssignment)assignment.clone();
							assignmentToSubtract.setStartTime(assignmentGapDates.getFirst().getTime(
									employeeMap.get(assignment.getWorkResourceID()).getTimeZone(assignmentGapDates.getFirst())));
							assignmentToSubtract.setEndTime(subtractEndDate);
							adjustStartDateOfAssignmentToCoverStartOfViewPeriod(assignmentToSubtract, viewStartDate, campaign);
							adjustEndDateOfAssignmentToLieInsideViewPeriod(assignmentToSubtract, viewEndDate, campaign);
							assignmentsToRemove.add(assignmentToSubtract);
						}
					}
				}
			}
			
			// Modified rows are fanned out over the employees holding the skill, and added rows
			// over every employee in assignmentMap.
			assignmentsToAdd.addAll(getModifiedSkillAssignments(assignmentMap, employeeMap));
			assignmentsToAdd.addAll(getAddedSkillAssignments(assignmentMap, employeeMap));


			// Removals and additions are saved together in one call.
			SkillsAssignmentMH.saveSkillAssignments(m_context,assignmentsToRemove,assignmentsToAdd);

		}
		catch(Exception ex) {
			throw new BbmException(ex);
		}

		// Reset field
		setAddedRowIDs("");
		// Clearing these stops the same removals and additions from being applied again on a later
		// save.
		setRemovedRowIDs("");

		return true;
	}
	
	// This method will add one assignment for every employee every time a skill is added. if there are 5 employees, 5 new assignments will be added for the 1 skill
	private Collection<SkillAssignment> getAddedSkillAssignments(Map<ID, Collection<SkillAssignment>> skillAssignmentMap, Map<ID, Employee> employeeMap) throws BbmException {
		// Turns each added row into one assignment per employee; with 3 employees and 2 added
		// skills this yields 6 new assignments.
		Collection<SkillAssignment> addedAssignments = this.getAddedSkillAssignments();
		ArrayList<SkillAssignment> newAddedAssignments = new ArrayList<SkillAssignment>();
		
		// Existing skill assignments of these employees up to the view end
		HashMap<ID,Collection<SkillAssignment>> pastSkillAssignments = 
			SkillsAssignmentMH.getSkillAssignmentsForEmployees(m_context,new ArrayList<ID>(employeeMap.keySet()),null,viewEndDate);
		
		// Each employee gets the row's priority, proficiency and classification;
		// setDatesForSkillAssignment then sets dates against that employee's own past assignments,
		// which may be null when the lookup has no entry for the employee.
		for (ID employeeID : skillAssignmentMap.keySet()){
			for (SkillAssignment addedAssignment : addedAssignments) {
				SkillAssignment assignment = new SkillAssignment();
				assignment.setSkillID(addedAssignment.getSkillID());
				assignment.setWorkResourceID(employeeID);
				assignment.setPriority(addedAssignment.getPriority());
				assignment.setProficiency(addedAssignment.getProficiency());
				assignment.setClassification(addedAssignment.getClassification());
				// Sets start and end dates, snapped to the view period when there is a scheduling period
				setDatesForSkillAssignment(assignment,addedAssignment,pastSkillAssignments.get(employeeID),employeeMap.get(employeeID), viewStartDate);
				newAddedAssignments.add(assignment);
			}
		}
		
		return newAddedAssignments;
	}

	/**
	 * For each added skill ID, returns the first displayed row with that skill; IDs with no
	 * displayed row are skipped.
	 */
	public ArrayList<SkillAssignment> getAddedSkillAssignments()
	{
		ArrayList<SkillAssignment> retVal = new ArrayList<SkillAssignment>();

		for(ID id : getAddedRowIDCollection()) {
			for(SkillAssignment assignment: displayedAssignments){
				if(id.equals(assignment.getSkillID())){
					retVal.add(assignment);
					break;
				}
			}
		}

		return retVal;
	}
	
	/**
	 * For each modified row, updates the first assignment with that skill in each employee's list
	 * in place and collects it. Only changed fields are copied, and dates are recomputed only when
	 * at least one field changed.
	 */
	private Collection<SkillAssignment> getModifiedSkillAssignments(Map<ID, Collection<SkillAssignment>> skillAssignmentMap, Map<ID, Employee> employeeMap) {
		Collection<SkillAssignment> modifiedAssignments = this.getModifiedSkillAssignments();
		ArrayList<SkillAssignment> employeeModifiedAssignments = new ArrayList<SkillAssignment>();

		for(SkillAssignment modifiedAssignment : modifiedAssignments) {
			// Employees without the skill are passed over; the break below limits each employee to
			// one match per skill.
			for(ID employeeID : skillAssignmentMap.keySet()) {
				for(SkillAssignment existingAssignment : skillAssignmentMap.get(employeeID)) {				
					if(modifiedAssignment.getSkillID().equals(existingAssignment.getSkillID())) {
						if(modifiedAssignment.isPriorityModified()) {
							existingAssignment.setPriority(modifiedAssignment.getPriority());
						}
						if(modifiedAssignment.isProficiencyModified()) {
							existingAssignment.setProficiency(modifiedAssignment.getProficiency());
						}
						if(modifiedAssignment.isClassificationModified()) {
							existingAssignment.setClassification(modifiedAssignment.getClassification());
						}
						if(modifiedAssignment.isPriorityModified() || modifiedAssignment.isProficiencyModified() || modifiedAssignment.isClassificationModified()) {
							Employee emp = employeeMap.get(employeeID);
							//Adjust Start Date
							if(emp.getStartTimeLocal().after(modifiedAssignment.getLocalStartTime())) {
								// The start is the later of the employee's start and the edited
								// start, so an assignment never starts before the employee does.
								TimeZone empTimeZone = emp.getTimeZone(emp.getStartTime());
								existingAssignment.setStartTime(emp.getStartTimeLocal().getTime(empTimeZone));
							}
							else {
								TimeZone empTimeZone = emp.getTimeZone(modifiedAssignment.getLocalStartTime());
								existingAssignment.setStartTime(modifiedAssignment.getLocalStartTime().getTime(empTimeZone));
							}

							//Adjust End Date 
							if(modifiedAssignment.getLocalEndTime() != null) {
								// The edited end is the last day worked, so one day is added to
								// give the exclusive stored end.
								LocalDate adjustedEndDate = new LocalDate(modifiedAssignment.getLocalEndTime());
								adjustedEndDate.add(Calendar.DAY_OF_YEAR, 1);

								TimeZone empTimeZone;
								// If the employee's end falls on or before the edited end, the
								// time zone at the employee's end is used; otherwise the zone at
								// the edited end.
								if(emp.getEndTimeLocal() != null && !emp.getEndTimeLocal().after(modifiedAssignment.getLocalEndTime())) {
									empTimeZone = emp.getTimeZone(emp.getEndTime());
								}
								else {
									empTimeZone = emp.getTimeZone(modifiedAssignment.getLocalEndTime());
								}
								existingAssignment.setEndTime(adjustedEndDate.getTime(empTimeZone));
							}
							else {
								existingAssignment.setEndTime(null);
							}

							// The start is snapped to the view period only when the employee
							// started on or before the scheduling period start.
							if(schedulingPeriod != null) {
								if(!emp.getStartTime().after(schedulingPeriod.getStartTime())) {
									adjustStartDateOfAssignmentToCoverStartOfViewPeriod(existingAssignment, viewStartDate, campaign);
								}
							}
							
							adjustEndDateOfAssignmentToLieInsideViewPeriod(existingAssignment, viewEndDate, campaign);
						}
						// Collected even when no field flag is set; in that case the assignment
						// keeps its old dates.
						employeeModifiedAssignments.add(existingAssignment);
						break;
					}
				}
			}
		}
		
		return employeeModifiedAssignments;
	}
	
	/**
	 * A fresh list, so callers do not iterate the live map values.
	 */
	private Collection<SkillAssignment> getModifiedSkillAssignments(){
		return new ArrayList<SkillAssignment>(modifiedAssignments.values());
	}
	
	/**
	 * Returns the assignments of all employees whose skill has been removed from the list.
	 */
	public Collection<SkillAssignment> getRemovedSkillAssignments(Map<ID, Collection<SkillAssignment>> skillAssignmentMap) {
		// Returns the employees' own assignment objects, not clones, for every skill in the
		// removed row IDs.
		Collection<ID> removedSkillIDs = getRemovedRowIDCollection();
		Collection<SkillAssignment> removedAssignments = new ArrayList<SkillAssignment>();
		
		for (ID employeeID : skillAssignmentMap.keySet()){
			for (SkillAssignment  assignment : skillAssignmentMap.get(employeeID)){
				if (removedSkillIDs.contains(assignment.getSkillID()))
					removedAssignments.add(assignment);
			}
		}
		
		return removedAssignments;
	}
			
	/**
	 * Sets start and end for one employee's copy of an added row. The edited dates are used first,
	 * then that employee's past assignments of the same skill, then the employee's own bounds;
	 * with a scheduling period the result is snapped to the view period.
	 */
	private void setDatesForSkillAssignment(SkillAssignment newEmployeeAssignment, SkillAssignment addedAssignment, Collection<SkillAssignment> pastAssignments, Employee employee, Date viewStartDate) {
		boolean assignmentStartExplicitlySetAfterViewStart = false;

		// Start from the edited start date, but not before the employee's start
		if(addedAssignment.getLocalStartTime() != null) {
			// When the employee starts later than the edited start, the employee's start is used
			// and the later snap to the view start is skipped.
			if(employee.getStartTimeLocal().after(addedAssignment.getLocalStartTime())) {
				TimeZone empTimeZone = employee.getTimeZone(employee.getStartTime());
				newEmployeeAssignment.setStartTime(employee.getStartTimeLocal().getTime(empTimeZone));
				assignmentStartExplicitlySetAfterViewStart = true;
			}
			else {
				TimeZone empTimeZone = employee.getTimeZone(addedAssignment.getLocalStartTime());
				newEmployeeAssignment.setStartTime(addedAssignment.getLocalStartTime().getTime(empTimeZone));
			}
		}
		else if(pastAssignments != null && pastAssignments.size() > 0) {
			// pastAssignments are this employee's existing assignments
			for(SkillAssignment pastAssignment : pastAssignments) {
				//if current skill assignment being added is particular skill
				if(pastAssignment.getSkillID().equals(newEmployeeAssignment.getSkillID())) {
					// Open-ended past assignment: start where it starts
					if(pastAssignment.getEndTime() == null) {
						// An open-ended past assignment of this skill hands its start to the new
						// one.
						newEmployeeAssignment.setStartTime(pastAssignment.getStartTime());
						newEmployeeAssignment.setLocalStartTime(
								new LocalDate(pastAssignment.getStartTime(), employee.getTimeZone(pastAssignment.getStartTime())));
					}
					//IF THERE IS AN END DATE, THEN THE START DATE OF THE CURRENT BEING ADDED IS THE END DATE OF OLD
					else {
						// A past assignment with an end makes the new one start where that one
						// ends.
						newEmployeeAssignment.setStartTime(pastAssignment.getEndTime());
						newEmployeeAssignment.setLocalStartTime(new LocalDate(pastAssignment.getEndTime(), employee.getTimeZone(pastAssignment.getStartTime())));
					}

				}
				// Fall back to the employee's start time
				if(newEmployeeAssignment.getStartTime() == null) {
					// Checked after each past assignment, so the employee's start is used only
					// while no same-skill assignment has been seen; a later same-skill match still
					// overwrites it.
					newEmployeeAssignment.setStartTime(employee.getStartTime());
				}
			}			
		}
		else{ // This is for new skill being added to all the employees
			// With no edited start and no past assignments, the employee's start is used.
			newEmployeeAssignment.setStartTime(employee.getStartTime());
		}

		// The view start as a GMT local date, used below to compare against past assignments in
		// the employee's zone.
		LocalDate viewStartDateLocal = new LocalDate(viewStartDate, TimeZoneUtil.GMT_TIMEZONE);
		if(addedAssignment.getLocalEndTime() != null) {
			// We need to add 1 day here as what we were getting from the editor actually represented the last work day we were capturing 
			LocalDate adjustedEndDate = new LocalDate(addedAssignment.getLocalEndTime());
			adjustedEndDate.add(Calendar.DAY_OF_YEAR, 1);
			
			// Do not end after the employee's end time
			if(employee.getEndTimeLocal() != null && employee.getEndTimeLocal().before(adjustedEndDate)) {
					// An employee ending before the exclusive edited end caps the assignment at
					// the employee's end.
					newEmployeeAssignment.setEndTime(employee.getEndTime());
			}
			else {
				TimeZone empTimeZone = employee.getTimeZone(addedAssignment.getLocalEndTime());
				newEmployeeAssignment.setEndTime(adjustedEndDate.getTime(empTimeZone));	
			}
		}
		// Multi-value end date: end where a later past assignment of the same skill starts
		else if(pastAssignments != null && !pastAssignments.isEmpty() && (this.isEndDateMultiEdit(addedAssignment))) {
			// With a multi-value end, the end becomes the earliest start of any same-skill past
			// assignment that starts after the view start, so the new assignment stops where that
			// one begins.
			for(SkillAssignment pastAssignment: pastAssignments) {
				// Make sure that it is the correct skill assignment and that it has started after view period start date
				if(pastAssignment.getSkillID().equals(newEmployeeAssignment.getSkillID())&&
						(pastAssignment.getStartTime() != null &&
								pastAssignment.getStartTime().after(viewStartDateLocal.getTime(employee.getTimeZone(viewStartDate))))) {


					//Set current skill end date to past start date IF end date is null(all time) or 
					//Current end time is after future skill's start time
					if(newEmployeeAssignment.getEndTime() == null || newEmployeeAssignment.getEndTime().after(pastAssignment.getStartTime())) {
						// Only moves the end earlier, or sets it when there is none, so the
						// earliest later start wins.
						newEmployeeAssignment.setEndTime(pastAssignment.getStartTime());
					}
				}
			}
		}		
		else if(employee.getEndTime() != null) {
			// Without an edited or multi-value end, the assignment ends with the employee, or
			// stays open-ended when the employee has no end.
			newEmployeeAssignment.setEndTime(employee.getEndTime());
		}

		// Skipped when the start was taken from a later employee start, so that start is not
		// pulled back to the view start.
		if(schedulingPeriod != null) {		
			if(!assignmentStartExplicitlySetAfterViewStart) {
				adjustStartDateOfAssignmentToCoverStartOfViewPeriod(newEmployeeAssignment, viewStartDate, campaign);
			}
		}

		if(schedulingPeriod != null) {
			adjustEndDateOfAssignmentToLieInsideViewPeriod(newEmployeeAssignment, viewEndDate, campaign);
		}
	}
	
	/**
	 * The view start in GMT, formatted for the snap script; empty when there is no view start.
	 */
	private String getStartDateDisplay() {
		return viewStartDate == null ? "" : m_localizer.formatDate(viewStartDate, TimeZoneUtil.GMT_TIMEZONE, "DATE_FORMAT");	
	}

	/**
	 * The exclusive view end shown as its last included day, in the same format as the start.
	 */
	private String getEndDateDisplay() {
		String endDateDisplay = "";
		if(viewEndDate != null){
			LocalDate viewPeriodEndDisplay = new LocalDate(viewEndDate, TimeZoneUtil.GMT_TIMEZONE);
			adjustEndDateForDisplay(viewPeriodEndDisplay);		
			endDateDisplay = m_localizer.formatDate(viewPeriodEndDisplay, "DATE_FORMAT");
		}
	
		return endDateDisplay;
	}
	
	/**
	 * Turns an exclusive end into the last included day. An end at 23:59 first rolls to the next
	 * midnight, so an end at 23:59 on day D shows as D, while an end at midnight on day D shows as
	 * D−1.
	 */
	private static void adjustEndDateForDisplay(LocalDate endDate) {
		if(endDate != null) {
			if(endDate.get(Calendar.MINUTE) == 59) {
				endDate.add(Calendar.MINUTE, 1);
			}
			
			endDate.add(Calendar.DAY_OF_MONTH, -1);
		}
	}
	
	// Merges the assignments of all employees into one row per skill, flagging fields that differ between employees
	private Collection<SkillAssignment> getSkillAssignmentsToDisplay() {
		// skillAssignments keeps one clone per skill, taken from the first employee seen with it;
		// skillEmployeeMap collects every employee holding that skill.
		HashMap<ID, SkillAssignment> skillAssignments = new HashMap<ID, SkillAssignment>();
		HashMap<ID, HashSet<ID>> skillEmployeeMap = new HashMap<ID, HashSet<ID>>();
		
		for(ID employeeID : assignmentMap.keySet()) {
			for(SkillAssignment assignment : assignmentMap.get(employeeID)) {
				if(skillAssignments.keySet().contains(assignment.getSkillID())) {
					// Pick out the differences and update the copied assignment
					SkillAssignment existingAssignment = skillAssignments.get(assignment.getSkillID());
					// A second assignment of the same skill for the employee the clone came from
					// is not compared.
					if(!existingAssignment.getWorkResourceID().equals(employeeID)) {
						if(existingAssignment.getProficiency() != assignment.getProficiency()) {
							// Proficiency differences are flagged only when proficiency is
							// editable; otherwise the clone's value is shown.
							if (isProficiencyEditable) {
								existingAssignment.setFieldMultiValue(5);
							}
						}
						if(existingAssignment.getPriority() != assignment.getPriority()) {
							existingAssignment.setFieldMultiValue(6);
						}
						if(existingAssignment.getClassification() != assignment.getClassification()) {
							existingAssignment.setFieldMultiValue(7);
						}
						if(!existingAssignment.getLocalStartTime().equals(assignment.getLocalStartTime())) {
							existingAssignment.setFieldMultiValue(3);
						}
						// Flag 4 is set when the end dates differ, an open-ended end counting as
						// different from any set end.
						if(existingAssignment.getLocalEndTime() == null ? assignment.getLocalEndTime() != null : !(existingAssignment.getLocalEndTime().equals(assignment.getLocalEndTime()))) {
							existingAssignment.setFieldMultiValue(4);
						}
					}
				}
				else {
					try {
						// Cloned so that flags and edits on the shown row do not reach the
						// employee's own assignment.
						skillAssignments.put(assignment.getSkillID(), (SkillAssignment) assignment.clone());
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
					}
				}
				// Runs for every assignment, including the first, so each employee holding a skill
				// is recorded once.
				HashSet<ID> associatedEmployeeIDs = skillEmployeeMap.get(assignment.getSkillID());
				if(associatedEmployeeIDs == null) {
					associatedEmployeeIDs = new HashSet<ID>();
					skillEmployeeMap.put(assignment.getSkillID(), associatedEmployeeIDs);
				}
				associatedEmployeeIDs.add(employeeID);	
			}//end assignment for loop
		}//end employee loop
		// Each row learns which employees hold it; for example, with A, B and C selected and the
		// skill held only by A and B, the row is not common and shows an asterisk.
		for(SkillAssignment assignment : skillAssignments.values()) {
			assignment.setMultiEditIDs(skillEmployeeMap.get(assignment.getSkillID()));
			// containsAll is true for an empty selection, so with no selected employees every row
			// counts as common.
			assignment.setMultiEditCommon(skillEmployeeMap.get(assignment.getSkillID()).containsAll(selectedEmployeeIDs));
		}
		return new ArrayList<SkillAssignment>(skillAssignments.values());
	}

	/**
	 * Replaces the employee map and rebuilds rows from it, bypassing the once-only guard in
	 * initRows.
	 */
	public void refreshSkillAssignmentMap(Map<ID, Collection<SkillAssignment>> skillAssignmentMap) {
		this.assignmentMap = skillAssignmentMap;
		initRows(true);
	}

}
