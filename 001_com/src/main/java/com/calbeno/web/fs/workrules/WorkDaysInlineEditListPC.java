/*
 * Builds an inline-editable list of shifts for a shift pattern. Each row holds an expand toggle,
 * the shift name, one occurrence checkbox per day of the period (a week or a 28 to 31 day month),
 * and min/max consecutive-day drop-downs, and each row except the possible-days-off shift gets a
 * hidden detail row. The full constructor sets up the toolbar and popup, then calls
 * extractParameters. That call applies removed and added row IDs to the shared
 * shiftPatternShiftAttributes map, then builds the header and the rows, and while rows are built
 * the posted checkbox and drop-down values are written back into the attributes and the changed
 * shifts are recorded in modifiedShifts. The short constructor serves ajax row addition through
 * getRowHtml, which returns row HTML plus the collected script in jsInitCode.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftFieldInfo;
import com.obritix.ejb.bbm.workrules.model.ShiftPatternPeriod;
import com.obritix.ejb.bbm.workrules.model.ShiftPatternShiftAttributes;
import com.obritix.web.core.pagecomponent.CheckBoxPC;
import com.calbeno.web.fs.widgets.IntegerDropDownSelection;
import com.calbeno.web.fs.widgets.MasterDetailRow;
import com.calbeno.web.fs.widgets.MultiColMasterDetailListPC;
import com.calbeno.web.fs.widgets.ToggleVisiblePC;
import com.calbeno.web.fs.widgets.WorkGroupDropDownSelectionPC;
import com.fenlevo.web.uif.jsp.HtmlTableRow;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.list.InsertableMultiColListPC;
import com.fenlevo.web.uif.pagecomponent.table.DefaultHeaderData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.SortUtil;
import com.fenlevo.web.uif.util.js.JSUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

public class WorkDaysInlineEditListPC extends MultiColMasterDetailListPC
{
	private static final long serialVersionUID = 1L;
	/**
	 * Set only by the short constructor; it makes buildNodeData register each row's components and
	 * collect their script init code, because those rows are rendered outside the normal page
	 * init.
	 */
	private boolean isAjaxRequest = false;
	private ToolbarTextButton addButton;
	/**
	 * Header checkbox; in page mode every row toggle is added as its child, while in ajax mode a
	 * script call links new toggles to the page's existing toggleAll by name.
	 */
	ToggleVisiblePC toggleAll;
	/**
	 * Collects one script statement per detail row that rebinds its toggle's resize handler;
	 * getOnResetJS emits it.
	 */
	private StringBuffer onResetDetailJS = new StringBuffer();
	/**
	 * Shift to pattern attributes; the full constructor stores the caller's map itself, so
	 * removals, additions and edits made here are seen by the caller.
	 */
	private HashMap<Shift, ShiftPatternShiftAttributes> shiftPatternShiftAttributes = new HashMap<Shift, ShiftPatternShiftAttributes>();
	/**
	 * Shifts edited in this request; every value put here is the same object held in
	 * shiftPatternShiftAttributes, so edits through either map reach both.
	 */
	private HashMap<Shift, ShiftPatternShiftAttributes> modifiedShifts = new HashMap<Shift, ShiftPatternShiftAttributes>();
	private TimeZone optimizationTargetTimeZone;
	private Organization organization;
	private Campaign campaign;
	/**
	 * Overwritten in both constructors by WorkRulesUtil.getWeekStartDate; it sets the first
	 * weekday column for weekly patterns.
	 */
	private int dayOfWeekStart = Calendar.SUNDAY;
	private Date timeZoneEffectiveDate;
	private ShiftPatternPeriod shiftPatternPeriod;
	
	public WorkDaysInlineEditListPC(RequestContext context, String name, HashMap<Shift, ShiftPatternShiftAttributes> shiftPatternShiftAttributes, boolean isByOrg, ID ownerID, TimeZone optimizationTargetTimeZone, Date timeZoneEffectiveDate, Organization organization, Campaign campaign, ShiftPatternPeriod shiftPatternPeriod)
	{
		super(context);
		this.organization = organization;
		this.campaign = campaign;
		this.dayOfWeekStart = WorkRulesUtil.getWeekStartDate(organization, campaign);
		setName(name);
		this.optimizationTargetTimeZone = optimizationTargetTimeZone;
		this.shiftPatternShiftAttributes = shiftPatternShiftAttributes;
		this.timeZoneEffectiveDate = timeZoneEffectiveDate;
		this.shiftPatternPeriod = shiftPatternPeriod;
		
		
		// Registers the shift selection popup under "POPUP_SHIFT", which both the add button and
		// the header info button open.
		addPopupArgs("POPUP_SHIFT", "shift_list_popup", "", ShiftListPopupPM.POPUP_ARGS, "1000,600,ctr,ctr", true, 1);
		
		toggleAll = new ToggleVisiblePC( m_context, "toggleAll" );
		addChildComponent( toggleAll );
		
		ToolbarPC toolbar = new ToolbarPC( m_context );
		toolbar.setName( "workDaysToolbar" );
		
		addButton = toolbar.createPopupWindowButton("POPUP_SHIFT",
				m_localizer.i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_ADD"), 
				true );			
		// These attributes are passed to the popup; timeZoneEffectiveDate, ownerID and
		// shiftPatternPeriod must be non-null here or construction fails.
		addButton.setAttribute( "optimizationTargetTimeZoneID", this.optimizationTargetTimeZone.getID() );
		addButton.setAttribute( "timeZoneEffectiveDate", Long.toString(this.timeZoneEffectiveDate.getTime()) );
		addButton.setAttribute( "ownerID", ownerID.toString() );
		addButton.setAttribute( "isByOrg", String.valueOf(isByOrg) );
		addButton.setAttribute( "isSelectionPopup", String.valueOf(true) );
		addButton.setAttribute( "shiftPatternPeriod", shiftPatternPeriod.toString() );
		addButton.setAttribute( "onClick", InsertableMultiColListPC.getFilterJSForAddButton(getName(), toolbar.getName(), "POPUP_SHIFT") );
		
		toolbar.addToolbarElement( addButton );
		// Build the rest of the toolbar
		ToolbarTextButton removeButton = new ToolbarTextButton( toolbar,"removeShift",
				m_localizer.i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_REMOVE"), 
				"REMOVE_ROW_BUTTON_ACTION",
				3,
				false );
		
		toolbar.addToolbarElement( removeButton );
		
		setIsBorderEnabled(true);
		setToolbar( toolbar );

		// For ajax'ing the detail row in
		this.addRequiredJavaScriptFile( WorkRulesJSFileID.WORK_RULES_UTIL );
		// These instances are never added as children; only their script file lists are copied, so
		// rows added later by ajax find their scripts already on the page.
		CheckBoxPC dummyCheckBoxPC = new CheckBoxPC(getRequestContext(), getName()+"_dummyCheckBoxPC", true);
		for (String js : dummyCheckBoxPC.getRequireJavaScriptFiles())
			this.addRequiredJavaScriptFile(js);
		
		WorkGroupDropDownSelectionPC dummyWorkGroupSelectionPC = new WorkGroupDropDownSelectionPC(getRequestContext(), getName()+"_dummyWorkGroupSelectionPC");
		for (String js : dummyWorkGroupSelectionPC.getRequireJavaScriptFiles())
			this.addRequiredJavaScriptFile(js);
		
		FormInputPC dummyInputPC = new FormInputPC(getRequestContext());
		for (String js : dummyInputPC.getRequireJavaScriptFiles())
			this.addRequiredJavaScriptFile(js);
		
		// The keys of this ID map become the initial comma-delimited row IDs; initRows resets them
		// after removals and additions are applied.
		HashMap<ID, Shift> shiftIDs = ValueObjectUtil.getFieldObjectMap(1, shiftPatternShiftAttributes.keySet()); 
		this.setRowIDs(StringUtil.createDelimitedString(shiftIDs.keySet(), ","));
		// Builds the header and rows during construction; extractParameters guards itself, so any
		// later call returns early.
		extractParameters(m_context.getRequest());
	}
	
	/**
	 * Ajax-mode constructor; shiftPatternShiftAttributes stays the empty field map and
	 * extractParameters is not called, so rows built here show every day checked and record no
	 * edits.
	 */
	public WorkDaysInlineEditListPC(RequestContext context, String name, Organization organization, Campaign campaign, TimeZone optimizationTargetTimeZone, ShiftPatternPeriod shiftPatternPeriod)
	{
		super(context);
		setName(name);
		this.organization = organization;
		this.campaign = campaign;
		this.dayOfWeekStart = WorkRulesUtil.getWeekStartDate(organization, campaign);
		this.optimizationTargetTimeZone = optimizationTargetTimeZone;
		this.shiftPatternPeriod = shiftPatternPeriod;
		// Created but not added as a child; only its name is used, in the addChild script that
		// buildNodeData writes.
		toggleAll = new ToggleVisiblePC( m_context, "toggleAll" );
		this.isAjaxRequest = true;
	}
	
	/**
	 * Adds to the parent script the binding of the toolbar to the list and ties the removeShift
	 * button to the isDeleteable row attribute.
	 */
	@Override
	public String getJavaScriptInitCode() 
	{
		StringBuffer js = new StringBuffer(super.getJavaScriptInitCode());

		if( getToolbar() != null ) 
		{
			js.append( "\n" ).append(getName()).append(".setToolbar(").append(getToolbar().getName()).append(");");
			js.append( "\n" ).append(getName()).append(".addButtonEnableAttribute('")
				.append("isDeleteable").append( "', '" )
				.append("removeShift").append( "');\n" );
		}
		return js.toString();
	}
	
	/**
	 * Column order must match the cells built in buildNodeData: toggle, shift name, one column per
	 * day, then min and max consecutive days.
	 */
	private void initHeader()
	{
		TableHeaderPC header = getHeader();
		Localizer localizer = m_context.getLocalizer();
		header.addColumnHeaderData( "toggleAll", toggleAll.getHtmlDisplay(), false );		
		DefaultHeaderData dhd = new DefaultHeaderData( "FS_SHIFT", getLocalizer().i18n( "com.obritix.web.fs.l10n.FsWebBundle", "FS_SHIFT" ) );
		// The header info button runs the script from getShiftPopupJS, which opens the shift popup
		// for the selected rows.
		dhd.addImageButton( getShiftPopupImage(), getShiftPopupCaption(), getShiftPopupJS() );
		dhd.setSortable(true);
		header.addColumnHeaderData( dhd );
		

		switch(shiftPatternPeriod)
		{
			case Week:
				// getWeekdayValues gives weekday values starting at dayOfWeekStart, and each value
				// indexes the name array, so the columns begin on the configured first day.
				String dow[] = m_localizer.getWeekdayNames(false);
				int[] dowOrder = m_localizer.getWeekdayValues(dayOfWeekStart);
				for (int i = 0; i < dowOrder.length; i++)
					header.addColumnHeaderData( dow[dowOrder[i]], dow[dowOrder[i]] );
				break;
			case TwentyEightDayMonth:
			case TwentyNineDayMonth:
			case ThirtyDayMonth:
			case ThirtyOneDayMonth:
				// Month periods get one column per entry of getDaysInPeriod, keyed by the day
				// number and labelled through a localized day header.
				for (int i = 0; i < shiftPatternPeriod.getDaysInPeriod().length; i++)
				{
					header.addColumnHeaderData( Integer.toString(shiftPatternPeriod.getDaysInPeriod()[i]), m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_MONTHLY_WORK_PATTERN_DAY_HEADER", m_localizer.formatNumber(shiftPatternPeriod.getDaysInPeriod()[i])) );
				}
				break;
		}
		
		header.addColumnHeaderData( "FS_MIN_CONSECUTIVE_DAYS_HEADER", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_MIN_CONSECUTIVE_DAYS_HEADER") );
		header.addColumnHeaderData( "FS_MAX_CONSECUTIVE_DAYS_HEADER", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_MAX_CONSECUTIVE_DAYS_HEADER") );
	}
	
	private String getShiftPopupImage()
	{
		return ImageFileID.TOOLTIP_BUTTON;
	}

	private String getShiftPopupCaption()
	{
		return m_localizer.i18n( "com.obritix.web.fs.l10n.FsWebBundle", "FS_VIEW_OT_EXT_DETAILS" );
	}

	/**
	 * Produces a call such as WorkRulesUtil.handleInfoPopup(this, list,
	 * header,'POPUP_SHIFT','shiftID','shiftIDs','optimizationTargetTimeZoneID,timeZoneEffectiveDate','<zone
	 * id>,<millis>'); so the last two arguments are comma-joined attribute names and their
	 * matching values.
	 */
	private String getShiftPopupJS()
	{
		return new StringBuilder()
						.append("WorkRulesUtil.handleInfoPopup(this, ").append( getName() )
						.append( "," ).append( getHeader().getName() )
						.append( ",'" ).append( "POPUP_SHIFT" )
						.append( "','" ).append( "shiftID" )
						.append( "','" ).append( "shiftIDs" )
						.append( "','" ).append( "optimizationTargetTimeZoneID" )
						.append( "" ).append( "," ).append( "timeZoneEffectiveDate" )
						.append( "','" ).append( this.optimizationTargetTimeZone.getID() )
						.append( "" ).append( "," ).append((this.timeZoneEffectiveDate.getTime()))
						.append( "');" ).toString();
	}	

	private boolean isRowsInited = false;
	/**
	 * Runs once; it must follow initHeader because the sort looks up the FS_SHIFT column index in
	 * the header.
	 */
	private void initRows()
	{
		if (isRowsInited)
			return;
		isRowsInited = true;
		
		List<MultiColumnNodeData> rows = super.getListModel();
		
		ArrayList<ID> ids = new ArrayList<ID>();
		// The map's iteration order is arbitrary, so the rows are sorted by shift name afterwards.
		for (Shift shift : shiftPatternShiftAttributes.keySet())
		{
			MultiColumnNodeData nodeData = buildNodeData(shift);
			rows.add(nodeData);
			ids.add(shift.getID());
		}
		
		SortUtil.sort(getListModel(), getHeader().getColumnIndexByName("FS_SHIFT"), true, m_context.getLocalizer());
		
		// Row IDs are reset from the map as it stands after extractParameters applied removals and
		// additions.
		this.setRowIDs(StringUtil.createDelimitedString(ids.toArray(new ID[ids.size()])));		
	}
	
	protected void setRowAttributes( DefaultMultiColumnNodeData mcnd, Shift shift)
	{
		// Shifts not common to every item in a multi-edit are flagged; buildNodeData also prefixes
		// their name with "*".
		if (!shift.isMultiEditCommon())
			mcnd.setNodeAttribute("multiEditNotCommon", String.valueOf(true));
		
		// The possible-days-off shift cannot be removed, which keeps the remove button disabled
		// when that row is selected.
		if (shift.getID().toInt() == ShiftFieldInfo.POSSIBLE_DAYS_OFF_SHIFT_ID)
			mcnd.setNodeAttribute( "isDeleteable", String.valueOf(false));
		else
			mcnd.setNodeAttribute( "isDeleteable", String.valueOf(true));
		
		// The shiftID attribute is the name that getShiftPopupJS passes to the info popup handler.
		mcnd.setNodeAttribute("shiftID", shift.getID().toString());
	}
	
	/**
	 * Ajax entry point: the given shifts are appended to the list model and rendered, and the
	 * script collected while building them follows in one script tag.
	 */
	public String getRowHtml(Collection<Shift> shifts)
	{
		StringBuffer html = new StringBuffer();
		for (Shift shift : shifts)
		{
			MultiColumnNodeData nodeData = buildNodeData(shift);
			super.getListModel().add(nodeData);
		}
		super.appendRowData(html);

		html.append(HtmlUtil.jsTag(jsInitCode.toString(), false));
		// Cleared so a later call on the same instance does not emit the script for earlier rows
		// again.
		jsInitCode.setLength(0);
		return html.toString();
	}
	
	/**
	 * Script for components created outside page init; within this class only getRowHtml emits it,
	 * although detail list init code is appended in page mode too.
	 */
	private StringBuffer jsInitCode = new StringBuffer();
	private MultiColumnNodeData buildNodeData(Shift shift)
	{
		// The toggle controls this detail row ID, and its name follows the "toggle" plus suffix
		// scheme that getOnResetJS rebuilds to reinitialize it.
		String detailRowID = getName()+"__detail"+JSUtil.getJSSuffix(shift.getID().toString());
		DefaultMultiColumnNodeData nodeData = new DefaultMultiColumnNodeData(shift.getID().toString());
		ToggleVisiblePC toggle = new ToggleVisiblePC( m_context, "toggle"+JSUtil.getJSSuffix(shift.getID().toString()), Collections.singleton( detailRowID ) );
		
		// Do not show toggle for "Possible days off" shift
		if(shift.getID().toInt() != ShiftFieldInfo.POSSIBLE_DAYS_OFF_SHIFT_ID)
		{
			// ajax call for row addition
			if(isAjaxRequest)
			{
				addChildComponent( toggle );
				jsInitCode.append(toggle.getJavaScriptInitCode());
				jsInitCode.append( toggleAll.getName() + ".addChild(" + toggle.getName() + ");" );
			}
			else
				toggleAll.addChildComponent(toggle);
				
			nodeData.add(toggle.getHtmlDisplay());
		}
		else
			nodeData.add("");
			
		if (!shift.isMultiEditCommon()) {
			nodeData.add("*" + shift.getName());
		} else {
			nodeData.add(shift.getName());
		}
		// Week days follow the same order as the header columns.
		int[] days = shiftPatternPeriod == ShiftPatternPeriod.Week ? m_localizer.getWeekdayValues(dayOfWeekStart) : shiftPatternPeriod.getDaysInPeriod();
		for(int i = 0; i < days.length; i++)
		{
			// Defaults to checked when the shift has no attributes, as with every row built in
			// ajax mode.
			boolean isActive =  true;
			if(shiftPatternShiftAttributes.get(shift) != null)
				isActive = shiftPatternShiftAttributes.get(shift).getOccurrenceDays().contains(days[i]);
			
			CheckBoxPC dayBoundaryCheckBoxPC = getOccurrenceCheckBoxPC(shift, days[i], isActive);
			this.addChildComponent( dayBoundaryCheckBoxPC);
			if(isAjaxRequest)
				jsInitCode.append(dayBoundaryCheckBoxPC.getJavaScriptInitCode());

			nodeData.add(dayBoundaryCheckBoxPC.getHtmlDisplay());
		}
		initMinMaxConsecutiveDays(nodeData, shift);

		// row attributes
		setRowAttributes( nodeData, shift);

		// No detail row for "Possible days off" shift
		if(shift.getID().toInt() == ShiftFieldInfo.POSSIBLE_DAYS_OFF_SHIFT_ID)
			return nodeData;

		// The possible-days-off shift returned above has an empty toggle cell and no detail row;
		// every other shift is wrapped with its hidden detail row.
		return new MasterDetailRow(nodeData, getDetailRow(shift, toggle, detailRowID));
	}

	private DefaultMultiColumnNodeData getDetailRow(Shift shift, ToggleVisiblePC toggle, String detailRowID)
	{
		// build the detail row
		DefaultMultiColumnNodeData nodeDetail = new DefaultMultiColumnNodeData(shift.getID());
		// The detail list works on the same attributes object as this row.
		WorkDaysInlineEditDetailListPC detail_pc = new WorkDaysInlineEditDetailListPC( m_context,
																									shift, 
																									shiftPatternShiftAttributes.get(shift),
																									organization,
																									campaign,
																									optimizationTargetTimeZone,
																									shiftPatternPeriod);
		// Extraction lets isEdited report changes, so a shift edited only in its detail row is
		// still recorded in modifiedShifts.
		detail_pc.extractParameters(getRequestContext().getRequest()); // We need to extract parameters to check whether some value is touched or not.
		if (this.shiftPatternShiftAttributes != null && this.shiftPatternShiftAttributes.get(shift) != null && detail_pc.isEdited() && !modifiedShifts.containsKey(shift))
			modifiedShifts.put(shift, shiftPatternShiftAttributes.get(shift));
		this.addChildComponent( detail_pc );

		HtmlTableRow row = new HtmlTableRow();
		int colSpan = 0;
		// The span covers every main column: 7 weekday columns plus toggle, name, min and max
		// gives 11, and a 28-day month gives 28 + 4 = 32, up to 35 for 31 days.
		switch(shiftPatternPeriod)
		{
			case Week:
				colSpan = 11;
				break;
			case TwentyEightDayMonth:
				colSpan = 32;
				break;
			case TwentyNineDayMonth:
				colSpan = 33;
				break;
			case ThirtyDayMonth:
				colSpan = 34;
				break;
			case ThirtyOneDayMonth:
				colSpan = 35;
				break;
			default:
				colSpan = 11;
				break;
		}
		
		row.add( "<td colspan='"+Integer.toString(colSpan)+"'>" + detail_pc + "</td>" );
		nodeDetail.setNodeAttribute( "id", detailRowID );
		nodeDetail.setNodeAttribute( "masterID", shift.getID().toString() );
		// The detail row starts hidden, and its toggle shows it.
		nodeDetail.setNodeAttribute( "style",  "display: none; padding: 20px;");
		nodeDetail.add( row );

		jsInitCode.append( detail_pc.getJSInitCode() );
		
		// Whenever the toggle changes, every drop-down in the detail list is resized.
		StringBuffer onChangeJS = new StringBuffer();
		for(String dd : detail_pc.getDropDownNamesInList())
			onChangeJS.append( dd + ".resize();" );
		
		toggle.setOnChangeJS(onChangeJS.toString());

		// on reset, re-binds the resize handler to the toggle of this detail row
		onResetDetailJS.append( toggle.getName() ).append( ".change(function() { " ).append( onChangeJS ).append( " } );\n" );
		return nodeDetail;
	}
	
	/**
	 * The component name joins the list name, the day value and the shift suffix, so each
	 * shift/day pair reads back its own posted value.
	 */
	private CheckBoxPC getOccurrenceCheckBoxPC(Shift shift, int dow, boolean isActive)
	{
		CheckBoxPC ccPC = new CheckBoxPC(getRequestContext(), getName()+"_"+Integer.toString(dow)+"_occurrenceCheckBoxPC_"+JSUtil.getJSSuffix(shift.getID().toString()), isActive );
		if(shiftPatternShiftAttributes != null && shiftPatternShiftAttributes.get(shift) != null && shiftPatternShiftAttributes.get(shift).isOccurrenceDayMultiEdit(dow))
			ccPC.setMultiEdit(true);

		ccPC.extractParameters(getRequestContext().getRequest());
		// A day counts as changed when the checkbox reports an edit, or, outside multi-edit, when
		// its posted state differs from isActive. Example: day 3 active, posted unchecked, not
		// multi-edit: the occurrence days are updated for day 3 and the shift is recorded as
		// modified.
		if(shiftPatternShiftAttributes != null && shiftPatternShiftAttributes.get(shift) != null && 
				(ccPC.isEdited() || (!ccPC.isMultiEdit()) && (isActive != ccPC.isChecked())))
		{
			ccPC.setMultiEdit(false);
			if (modifiedShifts.containsKey(shift))
			{
				if (ccPC.isChecked())
					modifiedShifts.get(shift).getOccurrenceDays().add(dow);
				else
					modifiedShifts.get(shift).getOccurrenceDays().remove(dow);
			}
			else
			{
				if (ccPC.isChecked())
					shiftPatternShiftAttributes.get(shift).getOccurrenceDays().add(dow);
				else
					shiftPatternShiftAttributes.get(shift).getOccurrenceDays().remove(dow);

				modifiedShifts.put(shift, shiftPatternShiftAttributes.get(shift));
			}
				
			// Once a value is set explicitly, that day no longer shows the mixed multi-edit state.
			modifiedShifts.get(shift).setOccurrenceDayMultiEdit(dow, false);
		}

		return ccPC;
	}
	/**
	 * Names are built up front because each drop-down's change script refers to the other
	 * drop-down by name.
	 */
	private void initMinMaxConsecutiveDays(DefaultMultiColumnNodeData nodeData, Shift shift)
	{
		// min consecutive work days
		String componentNameMin = getName()+"_minDaysSelectionPC_"+JSUtil.getJSSuffix(shift.getID().toString());	
		String componentNameMax = getName()+"_maxDaysSelectionPC_"+JSUtil.getJSSuffix(shift.getID().toString());	

		// Both drop-downs are built with 0 and 7 as their range arguments; the initial selection
		// comes from the shift's attributes when present.
		IntegerDropDownSelection ddMinDays = new IntegerDropDownSelection(getRequestContext(), componentNameMin, 0, 7);
		if(shiftPatternShiftAttributes != null && shiftPatternShiftAttributes.get(shift) != null)
		{
			ddMinDays.setSelectedIDs(Collections.singleton(Integer.toString(shiftPatternShiftAttributes == null ? 0 : shiftPatternShiftAttributes.get(shift).getMinConsecutiveDay())));
			if(shiftPatternShiftAttributes.get(shift).isMinConsecutiveDaysMultiEdit())
				ddMinDays.setMultiEdit(true);
		}
		ddMinDays.extractParameters(m_context.getRequest());
		
		// An edited selection is written into the shared attributes object, the shift is recorded
		// in modifiedShifts, and the min multi-edit flag is cleared.
		if(shiftPatternShiftAttributes != null && shiftPatternShiftAttributes.get(shift) != null && ddMinDays.isEdited())
		{
			ddMinDays.setMultiEdit( false );
			if (modifiedShifts.containsKey(shift))
				modifiedShifts.get(shift).setMinConsecutiveDay(ddMinDays.getSelections().iterator().next());
			else
			{
				shiftPatternShiftAttributes.get(shift).setMinConsecutiveDay(ddMinDays.getSelections().iterator().next());
				modifiedShifts.put(shift, shiftPatternShiftAttributes.get(shift));
			}

			modifiedShifts.get(shift).setIsMinConsecutiveDaysMultiEdit(false);
		}		
			
		// Keeps min no greater than max on the client: choosing min 5 while max is 3 sets max to
		// 5.
		String minDayOnChangeJS = new StringBuilder()
		.append("\n var minCountSelections = ").append( componentNameMin ).append(".getSelections();")
		.append("\n var maxCountSelections = ").append( componentNameMax ).append(".getSelections();")
		.append("\n if (minCountSelections.length > 0) {")
		.append("\n if (maxCountSelections.length > 0 && parseInt(minCountSelections[0]) > parseInt(maxCountSelections[0])) { ")
		.append("\n ").append( componentNameMax ).append(".setSelections([minCountSelections[0]]);")
		.append("\n }")
		.append("\n }").toString();				
		ddMinDays.setUseDefaultOnChange(false);
		ddMinDays.setOnChangeJS(minDayOnChangeJS);
		
		this.addChildComponent( ddMinDays );
		nodeData.add(ddMinDays.getHtmlDisplay());
				
		// max consecutive work days
		IntegerDropDownSelection ddMaxDays = new IntegerDropDownSelection(getRequestContext(), componentNameMax, 0, 7);
		if(shiftPatternShiftAttributes != null && shiftPatternShiftAttributes.get(shift) != null)
		{
			ddMaxDays.setSelectedIDs(Collections.singleton(Integer.toString(shiftPatternShiftAttributes == null ? 0 : shiftPatternShiftAttributes.get(shift).getMaxConsecutiveDay())));
			if(shiftPatternShiftAttributes.get(shift).isMaxConsecutiveDaysMultiEdit())
				ddMaxDays.setMultiEdit(true);
		}
		ddMaxDays.extractParameters(m_context.getRequest());
		
		// Same write-back as for min, using the max setters and flag.
		if(shiftPatternShiftAttributes != null && shiftPatternShiftAttributes.keySet().contains(shift) && ddMaxDays.isEdited())
		{
			ddMaxDays.setMultiEdit( false );
			if (modifiedShifts.containsKey(shift))
				modifiedShifts.get(shift).setMaxConsecutiveDay(ddMaxDays.getSelections().iterator().next());
			else
			{
				shiftPatternShiftAttributes.get(shift).setMaxConsecutiveDay(ddMaxDays.getSelections().iterator().next());
				modifiedShifts.put(shift, shiftPatternShiftAttributes.get(shift));
			}

			modifiedShifts.get(shift).setIsMaxConsecutiveDaysMultiEdit(false);
		}		
			
		// Mirror rule: lowering max below min sets min down to the new max.
		String maxDayOnChangeJS = new StringBuilder()
		.append("\n var minCountSelections = ").append( componentNameMin ).append(".getSelections();")
		.append("\n var maxCountSelections = ").append( componentNameMax ).append(".getSelections();")
		.append("\n if (maxCountSelections.length > 0) {")
		.append("\n if (minCountSelections.length > 0 && parseInt(minCountSelections[0]) > parseInt(maxCountSelections[0])) { ")
		.append("\n ").append( componentNameMin ).append(".setSelections([maxCountSelections[0]]);")
		.append("\n }")
		.append("\n }").toString();		
		ddMaxDays.setUseDefaultOnChange(false);
		ddMaxDays.setOnChangeJS(maxDayOnChangeJS);

		this.addChildComponent( ddMaxDays );
		nodeData.add(ddMaxDays.getHtmlDisplay());

		// Ajax rows need their drop-down init code emitted with the row HTML.
		if(isAjaxRequest)
		{
			jsInitCode.append(ddMinDays.getJavaScriptInitCode());
			jsInitCode.append(ddMaxDays.getJavaScriptInitCode());
		}
	}

	public ToggleVisiblePC getToggleAllPC()
	{
		return toggleAll;
	}
	
	/**
	 * Reinitializes toggleAll and each row toggle by the name scheme from buildNodeData, skipping
	 * the possible-days-off shift, which has no toggle, then rebinds the detail resize handlers.
	 */
	public String getOnResetJS() 
	{
		StringBuffer js = new StringBuffer();
		js.append(getToggleAllPC().getName() + ".initialize();\n" );
		
		for (Shift shift : shiftPatternShiftAttributes.keySet())
			if(shift.getID().toInt() != ShiftFieldInfo.POSSIBLE_DAYS_OFF_SHIFT_ID)
				js.append("toggle"+JSUtil.getJSSuffix(shift.getID().toString())+".initialize();\n");

		js.append(onResetDetailJS.toString());
		return js.toString();
	}

	private boolean isExtracted = false;
	
	@Override
	public boolean extractParameters(HttpServletRequest request) 
	{
		// The constructor already calls this method, so any later call returns true without
		// applying changes again or rebuilding rows.
		if (this.isExtracted)
			return true;
		this.isExtracted = true;
		
		boolean retVal = super.extractParameters(request);
		
		// see if any shifts were removed
		for (ID removedID : this.getRemovedRowIDCollection())
		{
			for (Shift shift : shiftPatternShiftAttributes.keySet())
			{
				// The break ends iteration right after removing from the key set being iterated,
				// which avoids a ConcurrentModificationException.
				if (removedID.equals(shift.getID()))
				{
					shiftPatternShiftAttributes.remove(shift);
					break;
				}
			}
		}
				
		// see if shifts were added
		try
		{
			Collection<ID> addedShiftIDs = this.getAddedRowIDCollection();
			if (addedShiftIDs.size() > 0)
			{
				// Newly added shifts are marked common to all multi-edited items and start with
				// empty attributes.
				for (Shift shift : WorkRulesModelHandler.getShiftsByIDs(m_context, addedShiftIDs))
				{
					shift.setMultiEditCommon(true);
					shiftPatternShiftAttributes.put(shift, new ShiftPatternShiftAttributes());
				}
			}
		}
		catch (BbmFinderException e)
		{
			// On a load failure the result is false, but the header and rows are still built from
			// the map as it stands.
			retVal = false;
			this.handleUnableToLoadDataError( log, e );
		}
		
		// Runs after removals and additions so the built rows reflect them.
		initHeader();
		initRows();

		return retVal;
	}

	@Override
	public Collection<ID> getRemovedRowIDCollection()
	{
		// m_removedRowIDs and m_addedRowIDs are ID strings inherited from the list superclass.
		return StringUtil.parseIDStringToCollection( m_removedRowIDs );
	}
	
	@Override
	public Collection<ID> getAddedRowIDCollection()
	{
		return StringUtil.parseIDStringToCollection( m_addedRowIDs );
	}

	/**
	 * Valid after extraction has put the added shifts into the map; an added ID with no matching
	 * shift produces a null key with a null value.
	 */
	public HashMap<Shift, ShiftPatternShiftAttributes> getAddedShiftAssignments()
	{
		HashMap<Shift, ShiftPatternShiftAttributes> retVal = new HashMap<Shift, ShiftPatternShiftAttributes>();
		Map<ID, Shift> shiftMap = ValueObjectUtil.getIDObjectMap(shiftPatternShiftAttributes.keySet());
		
		for (ID id : this.getAddedRowIDCollection())
			retVal.put(shiftMap.get(id), shiftPatternShiftAttributes.get(shiftMap.get(id)));
		
		return retVal;
	}
	
	/**
	 * Returns the live map rather than a copy, so the caller sees, and can change, the same
	 * attribute objects.
	 */
	public HashMap<Shift, ShiftPatternShiftAttributes> getModifiedShiftAssignments()
	{
		return this.modifiedShifts;
	}
}
