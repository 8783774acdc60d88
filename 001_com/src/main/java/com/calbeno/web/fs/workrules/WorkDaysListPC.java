package com.calbeno.web.fs.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.bbm.workrules.model.ShiftPatternShiftAttributes;
import com.fenlevo.web.uif.jsp.HtmlDiv;
import com.fenlevo.web.uif.jsp.HtmlTag;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.list.InsertableMultiColListPC;
import com.fenlevo.web.uif.pagecomponent.table.DefaultHeaderData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.SortUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Read-only list of every shift in a pattern: name, per-day yes/no with any consistent group,
 * consistent activities flag, and min/max consecutive days, with a popup for shift details.
 */
public class WorkDaysListPC extends InsertableMultiColListPC
{

	private static final long serialVersionUID = 1L;
	private static final String POPUP_SHIFT = "POPUP_SHIFT";
	private static final String[] POPUP_SHIFT_ARGS = new String[] { "shiftIDs", "optimizationTargetTimeZoneID", "timeZoneEffectiveDate" };

    private ShiftPattern shiftPattern;
    private TimeZone optimizationTargetTimeZone;
    private Date timeZoneEffectiveDate;
	private int dayOfWeekStart = 1;

	/*
	 * Public constructor.
	 *  
	 */
	public WorkDaysListPC( RequestContext context, String name, ShiftPattern shiftPattern,
		TimeZone optimizationTargetTimeZone, Date timeZoneEffectiveDate, boolean isByOrg, Map<ID, Organization> orgMap,
		Map<ID, Campaign> campaignMap )
	{
		super( context );
		setName( name );

        this.shiftPattern = shiftPattern;
        // Falls back to the viewer's time zone so the popup script always has a zone ID to pass.
        if( optimizationTargetTimeZone != null )
        	this.optimizationTargetTimeZone = optimizationTargetTimeZone;
        else
        	this.optimizationTargetTimeZone = getRequestContext().getViewingTimeZone();
        this.timeZoneEffectiveDate = timeZoneEffectiveDate;

		dayOfWeekStart = WorkRulesUtil.getStartDayOfWeekOfWorkPatternOwner( shiftPattern, orgMap, campaignMap );

        // The header must exist before rows are built, since initRows sorts by looking up the
        // FS_SHIFT column index.
        initHeader();
		initRows( shiftPattern );

		addPopupArgs( POPUP_SHIFT, "shift_list_popup", "", StringUtil.createDelimitedString( POPUP_SHIFT_ARGS, "," ), "1000,600,ctr,ctr", true, 1 );

	}



	/*
	 * Initializes the header.
	 */
	private void initHeader()
	{
		TableHeaderPC header = getHeader();
		Localizer localizer = m_context.getLocalizer();
		DefaultHeaderData dhd = new DefaultHeaderData("FS_SHIFT", getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle",
			"FS_SHIFT" ) );
		dhd.addImageButton( getShiftPopupImage(), getShiftPopupCaption(), getShiftPopupJS() );
		dhd.setSortable( true );
		header.addColumnHeaderData( dhd );
		switch( shiftPattern.getPeriod() )
		{
			case Week:
				String[] dow = m_localizer.getWeekdayNames( false );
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
				for( int i=0; i<shiftPattern.getPeriod().getDaysInPeriod().length; i++ )
				{
					header.addColumnHeaderData( Integer.toString(shiftPattern.getPeriod().getDaysInPeriod()[i] ),
						m_localizer.i18n( "com.obritix.web.fs.l10n.FsWebBundle",
						"FS_MONTHLY_WORK_PATTERN_DAY_HEADER", m_localizer.formatNumber( shiftPattern.getPeriod().getDaysInPeriod()[i] )) ) ;
				}
				break;
			default:
				break;
		}
		header.addColumnHeaderData( "FS_CONSISTENT_SHIFT_ACTIVITIES_HEADER", localizer.i18n(
			"com.obritix.web.fs.l10n.FsWebBundle", "FS_CONSISTENT_SHIFT_ACTIVITIES_HEADER" ) );

		header.addColumnHeaderData( "FS_MIN_CONSECUTIVE_DAYS_HEADER", localizer.i18n(
			"com.obritix.web.fs.l10n.FsWebBundle", "FS_MIN_CONSECUTIVE_DAYS_HEADER" ) );

		header.addColumnHeaderData( "FS_MAX_CONSECUTIVE_DAYS_HEADER", localizer.i18n(
			"com.obritix.web.fs.l10n.FsWebBundle", "FS_MAX_CONSECUTIVE_DAYS_HEADER" ) );
	}

	@Override
	public HtmlTag getWrapper()
	{
		if( m_wrapper == null )
			m_wrapper = new HtmlDiv();

			// Only the null check is conditional; the margin style is reapplied on every call.
			m_wrapper.setStyle( "margin:20px" );

		return m_wrapper;
	}

	/*
	 * Adds rows to the model. Each row represents a shift which has the shiftID as its id in the model.
	 * Make sure to use the shiftID one whenever you need to know which shift a row represents.
	 * The rows are sorted by shift name.
	 */
	private void initRows( ShiftPattern shiftPattern )
	{
		List<MultiColumnNodeData> rows = super.getListModel();

		HashMap<Shift,ShiftPatternShiftAttributes> shiftInfo = shiftPattern.getShiftPatternShiftAttributes();

		for ( Shift shift : shiftInfo.keySet() )
		{
			DefaultMultiColumnNodeData nodeData = new DefaultMultiColumnNodeData( shift.getID() );

			nodeData.add( shift.getName() );

			int[] days = shiftPattern.getPeriod().getDaysInPeriod();
			switch( shiftPattern.getPeriod() )
			{
				case Week:
					days = m_localizer.getWeekdayValues( dayOfWeekStart );
					break;
				default:
					break;
			}
			for ( int i = 0; i < days.length; i++)
			{
				// Cells are added in the same day order as the columns of initHeader for each
				// period type.
				nodeData.add( getDOWCellText( shiftInfo.get( shift ), days[i] ) );
			}

			nodeData.add( getLocalizer().formatYesNo( shiftInfo.get( shift ).isConsistentShiftActivities() ) );

			nodeData.add( Integer.toString( shiftInfo.get( shift ).getMinConsecutiveDay() ) );
			nodeData.add( Integer.toString( shiftInfo.get( shift ).getMaxConsecutiveDay() ) );

			setRowAttributes( nodeData, shift );
			rows.add( nodeData );
		}
		SortUtil.sort( getListModel(), getHeader().getColumnIndexByName( "FS_SHIFT" ), true, m_context.getLocalizer() );
	}


	/**
	 * Returns the text string for a cell in the row that corresponds to day-of-week dow.
	 * The text is a localized yes/no telling whether the shift occurs on that day;
	 * if a consistent shift group is set for the day, its ID is formatted in as well.
	 */
	private String getDOWCellText( ShiftPatternShiftAttributes shiftInfo, int dow )
	{
		// When a day has a consistent group, the cell shows both the yes/no and the group number
		// via a format string.
		if( shiftInfo.getConsistentShiftGroupMap().get( dow ) == null )
		{
			return getLocalizer().formatYesNo( shiftInfo.getOccurrenceDays().contains( dow ) );
		}
		return getLocalizer().i18n(
			"com.obritix.web.fs.l10n.FsWebBundle", "FS_CONSISTENT_START_TIMES_FORMAT",
			getLocalizer().formatYesNo( shiftInfo.getOccurrenceDays().contains( dow ) ),
			Integer.toString( shiftInfo.getConsistentShiftGroupMap().get( dow ) ) );
	}



	private String getShiftPopupImage()
	{
		return ImageFileID.TOOLTIP_BUTTON;
	}

	private String getShiftPopupCaption()
	{
		return m_localizer.i18n( "com.obritix.web.fs.l10n.FsWebBundle", "FS_VIEW_SHIFT_DETAILS" );
	}

	/*
	 * Returns JavaScript code to display the shift details popup dialog, passing the shift IDs,
	 * the optimization target time zone and the time zone effective date.
	 */
	private String getShiftPopupJS()
	{
		// The second and third argument names share one quoted string joined by a comma, and so do
		// their values, time zone ID then effective date in milliseconds.
		return
			"WorkRulesUtil.handleInfoPopup(this, "+getName()+","+
				getHeader().getName()+",'"+
				POPUP_SHIFT+"','"+
				"shiftID"+"','"+
				POPUP_SHIFT_ARGS[ 0 ]+"','"+
				POPUP_SHIFT_ARGS[ 1 ]+","+
				POPUP_SHIFT_ARGS[ 2 ]+"','"+
				optimizationTargetTimeZone.getID()+","+
				timeZoneEffectiveDate.getTime()+"');";
	}

	protected void setRowAttributes(DefaultMultiColumnNodeData rowData, Shift shift)
	{
		// prepare the node data to populate the page model
		rowData.setNodeAttribute( "shiftID", shift.getID().toString() );
	}




}//End of Class
