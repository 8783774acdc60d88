/*
 * Renders one editable row for a single shift of a work pattern, with one work-group dropdown per
 * day of the period and a "consistent shift activities" checkbox. The constructor triggers a
 * one-time extractParameters, which reads the request, builds the row (initRows) and then the
 * header columns (initHeader). While the controls are built, any value the user changed is written
 * straight back into the shared ShiftPatternShiftAttributes, and isEdited is set. The JavaScript
 * gathered along the way is exposed through getJSInitCode, including a sync function that enables
 * the checkbox only when two days share a nonzero group.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftFieldInfo;
import com.obritix.ejb.bbm.workrules.model.ShiftPatternPeriod;
import com.obritix.ejb.bbm.workrules.model.ShiftPatternShiftAttributes;
import com.obritix.web.core.pagecomponent.CheckBoxPC;
import com.calbeno.web.fs.widgets.WorkGroupDropDownSelectionPC;
import com.fenlevo.web.uif.jsp.HtmlDiv;
import com.fenlevo.web.uif.jsp.HtmlTag;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

public class WorkDaysInlineEditDetailListPC extends MultiColListPC
{
	private static final long serialVersionUID = 1L;

	private ShiftPatternShiftAttributes shiftAttributes;
	private Shift shift;

	/**
	 * Names of every day dropdown created in initRows, in column order.
	 */
	private ArrayList<String> ddNames = new ArrayList<String>();
	/**
	 * Set to true once any dropdown or the checkbox reports a user edit during extraction; the
	 * shown code never sets it back to false.
	 */
	private boolean isEdited = false;

	private ShiftPatternPeriod shiftPatternPeriod;
	private int dayOfWeekStart = 1;

	public WorkDaysInlineEditDetailListPC( RequestContext context, Shift shift,
		ShiftPatternShiftAttributes shiftAttributes, 
		Organization organization, Campaign campaign,
		TimeZone optimizationTargetTimeZone, ShiftPatternPeriod period )
	{
		super( context );
		// Child control names and the generated JavaScript object are all prefixed with this name,
		// e.g. shift 12 gives shift_12_detail.
		setName( "shift_"+shift.getID().toString()+"_detail" );
		setIsBorderEnabled( true );
		setRowSelectable( false );

		this.shift = shift;
		this.shiftAttributes = shiftAttributes;
		shiftPatternPeriod = period;
		dayOfWeekStart = WorkRulesUtil.getWeekStartDate( organization, campaign );
		// Must come last, because extraction builds the rows and header from shift,
		// shiftAttributes, shiftPatternPeriod and dayOfWeekStart, so these have to be assigned
		// first.
		extractParameters( getRequestContext().getRequest() );
	}

	private void initHeader()
	{
		TableHeaderPC header = getHeader();
		switch( shiftPatternPeriod )
		{
			case Week:
				String[] dow = m_localizer.getWeekdayNames( false );
				// Week columns use the localized weekday names, rotated so the first column is
				// dayOfWeekStart; each name serves as both the column key and the label.
				int[] dowOrder = m_localizer.getWeekdayValues( dayOfWeekStart );
				for( int i=0; i<dowOrder.length; i++ )
				{
					header.addColumnHeaderData( dow[ dowOrder[ i ] ], dow[ dowOrder[ i ] ] );
				}
				break;
			case TwentyEightDayMonth:
			case TwentyNineDayMonth:
			case ThirtyDayMonth:
			case ThirtyOneDayMonth:
				// Monthly periods get one column per day number, keyed by the plain number and
				// labelled through the localized day header.
				for( int i=0; i<shiftPatternPeriod.getDaysInPeriod().length; i++ )
				{
					header.addColumnHeaderData( Integer.toString(shiftPatternPeriod.getDaysInPeriod()[i] ),
						m_localizer.i18n( "com.obritix.web.fs.l10n.FsWebBundle",
						"FS_MONTHLY_WORK_PATTERN_DAY_HEADER", m_localizer.formatNumber( shiftPatternPeriod.getDaysInPeriod()[i] )) ) ;
				}
				break;
			default:
				break;
		}
		header.addColumnHeaderData( "FS_CONSISTENT_SHIFT_ACTIVITIES_HEADER", getLocalizer().i18n(
			"com.obritix.web.fs.l10n.FsWebBundle", "FS_CONSISTENT_SHIFT_ACTIVITIES_HEADER" ) );
	}



	@Override
	public HtmlTag getWrapper()
	{
		if( m_wrapper == null )
			m_wrapper = new HtmlDiv();

			// The margin style is applied on every call, not only when the div is first created.
			m_wrapper.setStyle( "margin:20px" );

		return m_wrapper;
	}



	@Override
	public String getJavaScriptInitCode()
	{
		StringBuffer retVal = new StringBuffer( super.getJavaScriptInitCode() );

		// For every other shift, a script is added that scans day dropdowns 1 through the period
		// length and enables the checkbox only if some nonzero group appears on two days: groups 3
		// and 3 enable it, while 3 and 5, or 0 and 0, disable it. The script also runs once at
		// load.
		if( shift.getID().toInt() != ShiftFieldInfo.POSSIBLE_DAYS_OFF_SHIFT_ID )
		{
			// This function will be called whenever any of the dropdowns in the row change value
			retVal.append( getName() ).append( ".syncCheckBoxEnabled = function () { var groupNums = []; for (var i = 1; i <= " ).append(
				shiftPatternPeriod.getDaysInPeriod().length ).append( "; i++) { " ).append(
					"var selections = eval('" ).append( getName() ).append( "_' + i + '_workGroupSelectionPC.getSelections()');" ).append(
				"for (var j in selections) { if ( selections[j] != 0 && typeof(groupNums[selections[j]]) != 'undefined' ) {" ).append(
				getConsistentShiftActivitiesCheckboxName() ).append( ".setEnabled(true);" ).append( "return;}" ).append(
				"groupNums[selections[j]] = true;}}" ).append( getConsistentShiftActivitiesCheckboxName() ).append( ".setEnabled(false);" ).append(
				"};\n" ).append( getName() ).append( ".syncCheckBoxEnabled();\n\n" );
		}
		return retVal.toString();
	}



	/*
	 * Initializes this page component with the list of days for the ShiftPatternPeriod, then adds rows.
	 */
	private StringBuffer jsInitCode = new StringBuffer();

	private void initRows()
	{
		// Rows go straight into the inherited list model; this list holds exactly one row, keyed
		// by the shift ID.
		Collection<MultiColumnNodeData> rows = super.getListModel();

		DefaultMultiColumnNodeData nodeData = new DefaultMultiColumnNodeData( shift.getID() );

		// Week days follow the same order as the header columns.
		int[] days = shiftPatternPeriod == ShiftPatternPeriod.Week ? m_localizer.getWeekdayValues( dayOfWeekStart ) : shiftPatternPeriod.getDaysInPeriod();
		for ( int i = 0; i < days.length; i++)
		{
			int shiftGroup = 0;
			// A day with no entry in the group map, or a shift with no attributes at all, starts
			// at group 0, the 'None' choice.
			if ( shiftAttributes != null && shiftAttributes.getConsistentShiftGroupMap().get( days[i] ) != null )
				shiftGroup = shiftAttributes.getConsistentShiftGroupMap().get( days[i] );

			WorkGroupDropDownSelectionPC workGroupSelectionPC = getConsistentWorkGroupDDPC( shift, days[i], shiftGroup );
			addChildComponent( workGroupSelectionPC );
			// Each dropdown's init script is collected here so that all of them can be emitted
			// through getJSInitCode.
			jsInitCode.append( workGroupSelectionPC.getJavaScriptInitCode() );
			nodeData.add( workGroupSelectionPC.getHtmlDisplay() );
		}

		CheckBoxPC consistentCheckBoxPC = getConsistentCheckBoxPC();
		addChildComponent( consistentCheckBoxPC );
		nodeData.add( consistentCheckBoxPC );
		// Appends this list's own init script, which holds the sync function, after the dropdowns
		// it refers to.
		jsInitCode.append( getJavaScriptInitCode() );

		rows.add( nodeData );
	}

	/*
	 * Returns a CheckBoxPC representing the "consistent shift activities" checkbox for the row.
	 */
	private CheckBoxPC getConsistentCheckBoxPC()
	{
		boolean consistentShiftActivities = false;
		if( shiftAttributes != null )
			consistentShiftActivities = shiftAttributes.isConsistentShiftActivities();

		CheckBoxPC ccPC = new CheckBoxPC( getRequestContext(), getName()+"_"+shift.getID().toString()+"_consistentCheckBoxPC",
			consistentShiftActivities );

		if( shiftAttributes != null && shiftAttributes.isConsistentShiftActivitiesMultiEdit() )
			ccPC.setMultiEdit( true );

		// Request values are read only after the saved state and the multi-edit flag have been
		// applied to the control.
		ccPC.extractParameters( m_context.getRequest() );

		if( shift != null && shiftAttributes != null )
		{
			// A user change is copied into shiftAttributes and ends multi-edit on both the control
			// and the attributes.
			if( ccPC.isEdited() )
			{
				isEdited = true;
				ccPC.setMultiEdit( false );
				shiftAttributes.setisConsistentShiftActivities( ccPC.isChecked() );
				shiftAttributes.setIsConsistentShiftActivitesMultiEdit( false );
			}
		}
		return ccPC;
	}

	/*
	 * Returns a WorkGroupDropDownSelectionPC representing the dropdown for the specified day-of-week in the row.
	 */
	private WorkGroupDropDownSelectionPC getConsistentWorkGroupDDPC( Shift shift, int dow, int shiftGroup )
	{
		// Named by day value; e.g. list shift_12_detail and day 3 give
		// shift_12_detail_3_workGroupSelectionPC, the same pattern the sync script rebuilds with
		// eval.
		WorkGroupDropDownSelectionPC ddpc = new WorkGroupDropDownSelectionPC( getRequestContext(), getName()+"_"+Integer.toString( dow )+"_workGroupSelectionPC" );
		ddpc.setOnChangeJS( getName()+".syncCheckBoxEnabled();" );
		ddNames.add( ddpc.getName() );

		ddpc.setSelectedIDs( Collections.singleton( Integer.toString( shiftGroup ) ) );

		if( shiftAttributes != null && shiftAttributes.isConsistentShiftGroupMultiEdit( dow ) )
			ddpc.setMultiEdit( true );

		ddpc.extractParameters( m_context.getRequest() );

		if( shift != null && shiftAttributes != null )
		{
			if( ddpc.isEdited() )
			{
				isEdited = true;
				ddpc.setMultiEdit( false );
				// Only the first selection is used: "0" removes the day from the group map, while
				// e.g. "4" on day 3 stores 3 -> 4; a non-numeric value would make Integer.parseInt
				// throw.
				if( "0".equals( ddpc.getSelections().iterator().next() ) )
				{
					// If the dropdown is 'None', we remove the shift group ID from the map
					shiftAttributes.getConsistentShiftGroupMap().remove( dow );
				}
				else
				{
					// Otherwise, set it to the selected shift group
					shiftAttributes.getConsistentShiftGroupMap().put( dow, Integer.parseInt( ddpc.getSelections().iterator().next() ) );
				}
				shiftAttributes.setConsistentShiftGroupMultiEdit( dow, false );
			}
		}
		return ddpc;
	}

	/*
	 *  Invoke extractParameters only once   
	 */
	private boolean isExtracted = false;

	/*
	 * Calls the super class's extractParameters and calls initRows() to populate the JS for the rows.
	 */
	@Override
	public boolean extractParameters( HttpServletRequest request )
	{
		// Later calls return true without reading the request or adding rows again, whatever the
		// first call returned.
		if( isExtracted )
			return true;
		else
			isExtracted = true;


		boolean retVal = super.extractParameters( request );
		initRows();
		initHeader();
		return retVal;
	}

	public String getJSInitCode()
	{
		return jsInitCode.toString();
	}

	public ArrayList<String> getDropDownNamesInList()
	{
		return ddNames;
	}

	private String getConsistentShiftActivitiesCheckboxName()
	{
		// Must stay identical to the name given in getConsistentCheckBoxPC, because the sync
		// script addresses the checkbox by this name.
		return getName()+"_"+shift.getID().toString()+"_consistentCheckBoxPC";
	}

	/**
	 * @return the isEdited
	 */
	public boolean isEdited()
	{
		return isEdited;
	}



}
