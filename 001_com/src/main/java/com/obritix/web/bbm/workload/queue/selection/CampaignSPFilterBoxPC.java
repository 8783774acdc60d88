package com.obritix.web.bbm.workload.queue.selection;

import com.obritix.common.datatypes.DayOfWeek;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.campaign.selection.CampaignSchedulingPeriodSelectionUtil;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.core.cache.SelectionCacheUtil;
import com.obritix.web.core.pagecomponent.time.WeekSelectorPC;
import com.obritix.web.core.setup.general.GeneralSetupModelHandler;
import com.fenlevo.web.uif.jsp.HtmlTable;
import com.fenlevo.web.uif.jsp.HtmlTableCell;
import com.fenlevo.web.uif.jsp.HtmlTableRow;
import com.fenlevo.web.uif.pagecomponent.filterbox.FilterBoxPC;
import com.fenlevo.web.uif.pagecomponent.list.ListBoxPC;
import com.fenlevo.web.uif.pagecomponent.list.OptionData;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * Filter box that picks a campaign and then either a scheduling period list or, in "no campaign"
 * mode, a week picker; selections live in the session selection cache.
 */
public class CampaignSPFilterBoxPC extends FilterBoxPC
{
	private static final long serialVersionUID = -8941258178158426893L;

	private static final Category m_log = Log.initCategory( CampaignSPFilterBoxPC.class.getName() );

	protected ResourceBundle m_bbmBundle;

	protected boolean m_isNoCampaignModeOptionAvailable = false;

	private Organization m_currentUserOrg;
	protected WeekSelectorPC m_weekSelectorPC;
	private static final String SCHEDULING_PERIOD_ID_FN = "schedulingPeriodID";
	private Collection<OptionData> m_schedulingPeriodList = Collections.emptyList();
	protected ListBoxPC m_schedulingPeriodListBox;
	private ID m_schedulingPeriodID; // this is the selected sp id (previous)
	
	protected boolean m_hasMultipleBottomRows = false;
	
	protected static final ID BLANK_ID = new ID(0);
	
	private static final String START_OF_WEEK_CALENDAR_CONSTANT_FN = "START_OF_WEEK_CALENDAR_CONSTANT_FN";
	public static final int MAX_SP_SHOW_LIMIT;
	
	/**
	 * Defaults to 102 periods; a missing, empty or non-numeric setting keeps the default, and the
	 * finally block makes sure the final field is always assigned.
	 */
	static
	{
		int showLimit = 102;
		try
		{
			String dbVal = GeneralSetupModelHandler.getGenericDbValue( "system/calendar/spshow/limit");
			if( !StringUtil.isEmpty( dbVal))
				showLimit = Integer.parseInt( dbVal);
		}	
		catch( Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			MAX_SP_SHOW_LIMIT = showLimit;
		}
	}
	
	public CampaignSPFilterBoxPC( RequestContext context, String name)
	{
		super( context);
		setName( name);
		m_filterWidth = getListBoxDisplayMaxWidth();
		m_bbmBundle = m_localizer.getBundle( "com.obritix.web.bbm.l10n.BbmWebBundle");
		
		// Previously selected period, read before the list is built so initSPFilter can reselect
		// the matching entry.
		m_schedulingPeriodID = QueueFilterUtil.retrieveSchedulingPeriodID( m_context);
		
		m_schedulingPeriodListBox = new ListBoxPC( context);
		m_schedulingPeriodListBox.setName( getName() + "_schedulingPeriodListbox");
		m_schedulingPeriodListBox.setHtmlName( SCHEDULING_PERIOD_ID_FN);
		addSiblingComponent( m_schedulingPeriodListBox);
		
		setIsActionOptionsEnabled( false);
	}
	
	protected short getListBoxDisplayMaxWidth()
	{
		return 170;
	}
	
	@Override
	public void initForDisplay()
	{
		// Guard so repeated calls do not add the week selector twice as a sibling.
		if( m_isInitializedForDisplay)
			return;
		
		super.initForDisplay();
		
		try
		{
			String header = m_context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString( m_context.getLocalizer(), m_bbmBundle, "FILTERBOX_CAMPAIGN");
			setHeader( header);
			m_listbox.setMaxDisplayWidth( getListBoxDisplayMaxWidth());
			// Which branch runs depends on the campaign chosen in initSPFilter, so initSPFilter
			// must run first; m_currentUserOrg is also only set there.
			if( !showGenericWeekSelector())
			{
				m_schedulingPeriodListBox.setMaxDisplayWidth( getListBoxDisplayMaxWidth());
				m_schedulingPeriodListBox.setOptions( m_schedulingPeriodList);
				
			}
			else
			{
				Date startDate = SelectionCacheUtil.getStartDate( m_context);
				boolean haveSelectedDatesBeenCached = true;
				// With no cached start date the picker opens on today's week, and the cache is
				// filled with a seven day range from that week's start.
				if( startDate == null)
				{
					startDate = new Date();
					haveSelectedDatesBeenCached = false;
				}
				//Sets current week start day
				m_weekSelectorPC = new WeekSelectorPC( getRequestContext(), getName() + "_weekSelectorPC", m_currentUserOrg.getWeekStartDay(), new LocalDate( startDate, m_currentUserOrg.getTimeZone())); // for "no campaign" mode
				if( haveSelectedDatesBeenCached == false) // then create start and end date now
				{
					LocalDate weekSelectorDate = m_weekSelectorPC.getSelectedWeekStart();
					SelectionCacheUtil.setStartDate( m_context, weekSelectorDate.getTime( TimeZoneUtil.GMT_TIMEZONE));
					
					// End date is exclusive: a week starting Monday 00:00 ends the following
					// Monday 00:00.
					weekSelectorDate.add( Calendar.DAY_OF_YEAR, 7);
					SelectionCacheUtil.setEndDate( m_context, weekSelectorDate.getTime( TimeZoneUtil.GMT_TIMEZONE));
				}
				addSiblingComponent( m_weekSelectorPC);
				m_weekSelectorPC.setInputWidth( getListBoxDisplayMaxWidth() + 14);
				// Only the organisation's week start day stays clickable, so any picked date is a
				// week start.
				m_weekSelectorPC.setDisabledDays( getDisabledDays( m_currentUserOrg.getWeekStartDay().get0SundayCount()));
				m_weekSelectorPC.setOnChangeJS( getOnDateChangeJS());
					
			}
		}
		catch( Exception ex)
		{
			handleUnableToLoadDataError( m_log, ex);
		}
	}

	/**
	 * Builds the campaign options, settles the selected campaign, loads the user's organisation
	 * and builds the period options; stores results in the selection cache.
	 */
	public void initSPFilter( boolean isDistributedCampaignEnabled, boolean isDistributedCampaignOnly) throws Exception
	{
		final Collection<Campaign> campList;
		ArrayList<OptionData> filters = new ArrayList<OptionData>();
		
		// ****** Campaign ID ********** //
		Collection<Campaign> campaigns = CampaignModelHandler.getCampaignsForUser( m_context, m_context.getUser());
		
		// if distributed campaign mode is disabled, filter it out
		if( !isDistributedCampaignEnabled)
		{
			// get the distributed campaigns
			ArrayList<ID> removedIDs = new ArrayList<ID>(); // holds the distributed campaign IDs in the campaigns list, used to filter out their child campaigns
			ArrayList<Campaign> filteredCampaignList = new ArrayList<Campaign>();
			for( Campaign c : campaigns)
			{
				if( !c.getIsDistributed())
				{
					filteredCampaignList.add( c);
				}
				else
				{
					removedIDs.add( c.getID());
				}
			}
			
			// Second pass drops children of removed distributed campaigns; it needs the full set
			// of removed IDs, so it cannot merge into the first loop.
			campaigns = filteredCampaignList;
			filteredCampaignList = new ArrayList<Campaign>();
			
			for( Campaign c : campaigns)
			{
				if( !removedIDs.contains( c.getParentID()))
				{
					filteredCampaignList.add( c);
				}
			}
			campaigns = filteredCampaignList;
		}
		// if user is in distributed campaign only mode, filter out non-distributed campaigns
		if( isDistributedCampaignOnly)
		{
			ArrayList<Campaign> distributedCampaigns = new ArrayList<Campaign>();
			for( Object o : campaigns)
			{
				Campaign c = (Campaign) o;
				if( c.getIsDistributed())
				{										
					distributedCampaigns.add( c);
				}
			}
			campaigns = distributedCampaigns;
			
		}
		campList = campaigns;
		ID campaignID = getCampaignID();
		boolean campaignExistsInList = false;
		
		if( campaignID != null)
		{
			for( Campaign c : campList)
			{
				if( campaignID.compareTo( c.getID()) == 0)
				{
					campaignExistsInList = true;
				}
			}
		}
		
		// A cached campaign not in the visible list is cleared, except when no-campaign mode is
		// offered and already active, where the null stands for that mode.
		if( !campaignExistsInList && 
			((m_isNoCampaignModeOptionAvailable && !SelectionCacheUtil.isNoCampaignMode( m_context)) ||
			!m_isNoCampaignModeOptionAvailable))
		{
			// if the campaign ID is not in the user's list of campaigns, set it to null
			// in this SP Filter, No Campaign mode will always be selected if there are no available campaigns, OR if no campaign is selected
			campaignID = null;
			SelectionCacheUtil.setCampaignID( m_context, campaignID);
		}
		
		ID selectedID = campaignID;
		List<OptionData> options = new ArrayList<OptionData>();
		
		if( m_isNoCampaignModeOptionAvailable)
		{
			String noCampaignOptionText = m_context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString( m_context.getLocalizer(), "com.obritix.web.bbm.l10n.BbmWebBundle", "CAMPAIGN_SP_SELECTOR_NO_CAMPAIGN_OPTION");
			//Add a generic option to list.
			OptionData noCampaignOption =
				new OptionData( HtmlUtil.escapeAttributeValue( noCampaignOptionText), String.valueOf( SelectionCacheUtil.NO_CAMPAIGN_ID));
			// A null selection also counts as no-campaign, so that option wins when nothing else
			// is chosen.
			noCampaignOption.setSelected( selectedID == null || selectedID.equals(SelectionCacheUtil.NO_CAMPAIGN_ID));
			options.add( noCampaignOption);
		}		
		
		@SuppressWarnings("rawtypes")
		Collection optionList = CampaignModelHandler.createDropDownValueList( campList, (selectedID == null) ? null : selectedID.toString(), m_localizer, false);
			
		for( Object o : optionList)
		{
			options.add( (OptionData)o);
		}
				
		filters.addAll( options);
		initFilterWithOptions( filters);
		
		// only apply this if no campaign was prev specified
		if( campaignID == null)
		{
			// select the first campaign option
			if( filters.size() > 0)
			{
				// The first option is the no-campaign entry when that mode is offered, otherwise
				// the first campaign.
				OptionData option = filters.get( 0);
				option.setSelected( true);
				campaignID = new ID( option.getKey());
				QueueFilterUtil.storeCampaignID( m_context, campaignID);
				if(SelectionCacheUtil.NO_CAMPAIGN_ID.equals(campaignID))
				{
					SelectionCacheUtil.setIsNoCampaignMode( m_context,  true);
				}
				else
				{
					SelectionCacheUtil.setIsNoCampaignMode( m_context,  false);
				}
			}
			else
			{
				// if filters is empty, then clear out current SP selection so it doesn't carry over to other pages
				SelectionCacheUtil.setSchedulingPeriodID( m_context, null);
				QueueFilterUtil.storeMediaID( m_context, null);
			}
		}
		
		if( getRequestContext().getUser().isSuperUser())
			m_currentUserOrg = OrganizationModelHandler.getOrganization( getRequestContext(), OrganizationModelHandler.ROOT_ORG_ID);
		else
			m_currentUserOrg = OrganizationModelHandler.getEmployeeOrg( getRequestContext(), getRequestContext().getUser().getEmployeeID());

		
		if( !showGenericWeekSelector())
		{
			ArrayList<OptionData> schedulingPeriodOptions = new ArrayList<OptionData>();
			OptionData data = null;
			// get the current and future sp for this campaign
			Collection<SchedulingPeriod> schedulingPeriods = new ArrayList<SchedulingPeriod>();

			if( campaignID != null)
			{
				// Periods are fetched from today onward, at most MAX_SP_SHOW_LIMIT of them.
				schedulingPeriods = CampaignModelHandler.getSchedulingPeriods( m_context, campaignID, new Date(), MAX_SP_SHOW_LIMIT, 0);
			}

			String previousPeriodDisplay = null;
			// The previous period is matched by its displayed date range rather than ID, so an
			// equal range in the new campaign stays selected after switching.
			if( m_schedulingPeriodID != null)
			{
				SchedulingPeriod previousPeriod = CampaignModelHandler.getSchedPeriod( m_context, m_schedulingPeriodID);
				if( previousPeriod != null)
					previousPeriodDisplay = formatSchedulingPeriodDisplay( previousPeriod);
			}
			
			// to guarantee order, iterate through old list and put in descending order based on starttime
			List<SchedulingPeriod> sortedSPs = new ArrayList<SchedulingPeriod>();
			for( SchedulingPeriod sp : schedulingPeriods)
				sortedSPs.add( sp);
			Collections.sort( sortedSPs, new Comparator<SchedulingPeriod>()
			{
				@Override
				public int compare( SchedulingPeriod sp1, SchedulingPeriod sp2)
				{
					// Negated compare gives newest start first.
					return -sp1.getStartTimeLocal().compareTo( sp2.getStartTimeLocal());
				}
			}
			);
			
			for( Iterator<SchedulingPeriod> it = sortedSPs.iterator(); it.hasNext();)
			{
				SchedulingPeriod sp = it.next();
				String spDisplay = formatSchedulingPeriodDisplay( sp);
				data = new OptionData( spDisplay, sp.getID().toString(), spDisplay.equals( previousPeriodDisplay));
				
				if( spDisplay.equals( previousPeriodDisplay))
				{
					// now do global session cache items
					SelectionCacheUtil.setSchedulingPeriodID( m_context, sp.getID());
				}
				schedulingPeriodOptions.add( data);
			}
			
			boolean isOptionSelected = false;

			for( Iterator<OptionData> it = schedulingPeriodOptions.iterator(); it.hasNext();)
			{
				OptionData option = it.next();
				if( option.getSelected())
				{
					isOptionSelected = true;
					setSchedulingPeriodID( option.getKey());
					break;
				}
			}

			// Without a match the newest period (head of the sorted list) becomes the selection.
			if( !isOptionSelected)
			{
				// manually set first SP to be selected
				if( schedulingPeriodOptions.size() > 0)
				{
					OptionData option = schedulingPeriodOptions.get( 0);
					option.setSelected( true);
					setSchedulingPeriodID( option.getKey());
				}
				else
				{
					// if filters is empty, then clear out current SP selection so it doesn't carry over to other pages
					SelectionCacheUtil.setSchedulingPeriodID( m_context, null);
					QueueFilterUtil.storeMediaID( m_context, null);
				}
			}
			
			m_schedulingPeriodList = schedulingPeriodOptions;	
		}
	}
	
	private String formatSchedulingPeriodDisplay( SchedulingPeriod sp)
	{
		LocalDate startTime = sp.getStartTimeLocal();
		LocalDate endTime = new LocalDate( sp.getEndTimeLocal());
		// Stored end is midnight of the next day, so 1st 00:00 to 8th 00:00 shows as "1st - 7th".
		endTime.add( Calendar.DAY_OF_MONTH, -1);  // move up time one day so interval is shown correctly (end time is 00:00 hours of the next day)		
		return m_localizer.formatDate( startTime, "DATE_FORMAT") + " - " + m_localizer.formatDate( endTime, "DATE_FORMAT");
	}
	
	public void setSchedulingPeriodID( String id)
	{
		if( !StringUtil.isEmpty( id))
		{
			// Throws NumberFormatException on a non-numeric key; the cached campaign/period table
			// is updated with the same ID.
			m_schedulingPeriodID = ID.fromInt( Integer.parseInt( id));
			SelectionCacheUtil.setSchedulingPeriodID( m_context, ID.fromInt( Integer.parseInt( id)));
			
			// update the campaign periods cached table
			CampaignSchedulingPeriodSelectionUtil.setSelectedAutoCachedCampaignSPID( m_context, getCampaignID(), getSchedulingPeriodID());
		}
	}
	
	public ID getSchedulingPeriodID()
	{
		return SelectionCacheUtil.getSchedulingPeriodID( m_context);
	}
	
	public ID getCampaignID()
	{
		return SelectionCacheUtil.getCampaignID( m_context);
	}
	
	public HtmlTableRow createSpacerRow()
	{
		//Create a new row for display after the "Campaign" selection filterbox.
		List rowcells = new ArrayList();

		if( showGenericWeekSelector())
		{
			if( m_isFullDisplayMode && m_displayLabels)
			{
				//create a new label for week selection
				String label = m_context.getLocalizer().i18n( "com.obritix.web.bbm.l10n.BbmWebBundle", "CAMPAIGN_SP_SELECTOR_WEEK_PROMPT"); //$NON-NLS-1$ $NON-NLS-2$
				HtmlTableCell cell = new HtmlTableCell( label + "&nbsp;");
				cell.setHeight( "18");
				cell.setStyleClass( "headerText"); //$NON-NLS-1$
				cell.setStyle( "white-space:nowrap;"); //$NON-NLS-1$
				rowcells.add( cell);
			}
			//Add the week picker.
			HtmlTableCell weekPickerCell = new HtmlTableCell( m_weekSelectorPC);
			weekPickerCell.setStyle( "white-space:nowrap;"); //$NON-NLS-1$
			// Week picker spans as many columns as the bottom row, or 2 when that row is empty, to
			// keep the table aligned.
			String colSpan = ( createBottomRow().getRowCells().size() == 0 ) ? "2" : createBottomRow().getRowCells().size()+""; //$NON-NLS-1$
			weekPickerCell.setColspan( colSpan);
			rowcells.add( weekPickerCell);
		}
		else
		{
			if( m_isFullDisplayMode && m_displayLabels)
			{
				//create a new label for Scheduling Period selection
				String label = i18n( m_bbmBundle, "FILTERBOX_SCHEDULING_PERIOD"); //$NON-NLS-1$
				HtmlTableCell cell = new HtmlTableCell( label + "&nbsp;");
				cell.setHeight( "18");
				cell.setStyleClass( "headerText"); //$NON-NLS-1$
				cell.setStyle( "white-space:nowrap;"); //$NON-NLS-1$
				rowcells.add( cell);
			}
			//Add the Scheduling period picker.
			rowcells.add( m_schedulingPeriodListBox);
		}
				
		return new HtmlTableRow( rowcells);
	}
	
	/**
	 * Creates a list of simple rows to be displayed at the bottom of the filter box panel, 
	 * below the spacer row.  If multiple rows are needed, copy the structure of the 
	 * applicable createBottomRow method, create multiple rows, and return them in a list.
	 * @return a list of simple rows, one item with plain text and/or form component
	 */
	protected ArrayList<HtmlTableRow> createBottomRows()
	{
		return new ArrayList<HtmlTableRow>();
	}
	
	/** {@inheritDoc} */
	@Override
	public String getHtmlDisplay()
	{
		m_listbox.setOptions( getFilters());

		HtmlTable outer_table = new HtmlTable( "0", "0", "0");
		outer_table.setWidth( getOuterTableWidth());
		outer_table.add( createTopRow());
        outer_table.add( createSpacerRow());
        
        
		if( m_isFullDisplayMode)
		{			
			if( m_isBottomRowEnabled)
			{			
				if( m_hasMultipleBottomRows )
				{
					for( HtmlTableRow row : createBottomRows())
					{
						outer_table.add( row);
					}
				}
				else
				{
					outer_table.add( createBottomRow());
				}
			}
			else
			{
				outer_table.add( createEmptyBottomRow());
			}
		}
		
		String height = "2";
				
		StringBuffer buff = new StringBuffer( 1024);

		if( useWrapper())
		{
			buff.append( "\n<div style=\"margin-top:");
			buff.append( height);
			buff.append( "px; margin-bottom:7px;\">");
		}
				
		buff.append( outer_table);

		// create an empty hidden input that we can use later to dirty the page
		buff.append( HtmlUtil.makeHiddenInput( getName(), ""));
		if( m_currentUserOrg != null)
			buff.append( HtmlUtil.makeHiddenInput( START_OF_WEEK_CALENDAR_CONSTANT_FN, m_currentUserOrg.getWeekStartDay().getCalendarConstant()));
		
		if( useWrapper())
		{
			buff.append( "\n</div>");
		}
			
		return buff.toString();
	}
	
	@Override
	public boolean extractParameters( HttpServletRequest request)
	{
		boolean success = super.extractParameters( request);
		String sTmpID = getSelectedFilterName();
		
		if( !StringUtil.isEmpty( sTmpID))
		{
			// The zero ID clears the campaign.
			if(  BLANK_ID.toString().equals(sTmpID))
			{
				SelectionCacheUtil.setCampaignID(m_context, null);
			}
			else
			{
				ID campaignID = ID.fromInt( Integer.parseInt( sTmpID));
				
				ID previousCampaignID = SelectionCacheUtil.getCampaignID(m_context);
				
				// we need to NULL-out the following cache objects if we are switching campaigns
				if( previousCampaignID == null || !previousCampaignID.equals(campaignID))
				{
					//Clear cached sp, if we are switching to a different campaign
					SelectionCacheUtil.setSchedulingPeriodID(m_context, null);
					// clear cached employees
					SelectionCacheUtil.setEmployeeIDs( m_context, null);
				}
				SelectionCacheUtil.setCampaignID(m_context, campaignID);
				
				if(SelectionCacheUtil.NO_CAMPAIGN_ID.equals(campaignID))
				{
					SelectionCacheUtil.setIsNoCampaignMode( m_context, true);
					SelectionCacheUtil.setSchedulingPeriodID( m_context, null);
					String startOfWeekCalendarConstantStr = getParameter( request, START_OF_WEEK_CALENDAR_CONSTANT_FN);
					if( !StringUtil.isEmpty( startOfWeekCalendarConstantStr))
					{
						// The week picker is rebuilt around today in GMT from the posted week
						// start, and the cache gets a seven day range.
						m_weekSelectorPC = new WeekSelectorPC( getRequestContext(), getName() + "_weekSelectorPC", 
								DayOfWeek.fromCalendarConstant( Integer.parseInt( startOfWeekCalendarConstantStr)), new LocalDate( new Date(), TimeZoneUtil.GMT_TIMEZONE));
						LocalDate startOfWeek = m_weekSelectorPC.getSelectedWeekStart();
						SelectionCacheUtil.setStartDate( m_context, startOfWeek.getTime( TimeZoneUtil.GMT_TIMEZONE));
						//Set end date
						LocalDate endOfWeek = m_weekSelectorPC.getSelectedWeekStart();
						endOfWeek.add( Calendar.DAY_OF_YEAR, 7);
						SelectionCacheUtil.setEndDate( m_context, endOfWeek.getTime( TimeZoneUtil.GMT_TIMEZONE));						
					}
				}
				else
				{
					//reset start/end date, so we don't pick up previous set of dates from cache,when we move out of no-campaign mode
					SelectionCacheUtil.setStartDate( m_context, null);
					SelectionCacheUtil.setEndDate( m_context, null);				
					SelectionCacheUtil.setIsNoCampaignMode( m_context, false);
				}
			}
		}
		
		return success;
	}
	
	public ListBoxPC getSPListBox()
	{
		return m_schedulingPeriodListBox;
	}
	
	protected boolean showGenericWeekSelector()
	{
		// The week picker shows only when no-campaign mode is offered and either no campaign is
		// chosen or that mode is active.
		return m_isNoCampaignModeOptionAvailable && (getCampaignID() == null || SelectionCacheUtil.isNoCampaignMode( m_context));
	}

    /**
     * Takes a 0 = Sunday day index and returns the six other days as 1 = Sunday .. 7 = Saturday;
     * e.g. input 1 (Monday) gives {3,4,5,6,7,1}.
     */
    private int[] getDisabledDays( int theOnlyEnabledDay)
    {
    	//enable dates which fall on the user's start of week day
        int[] disabledDays = new int[6]; // one less than the days of the week
        int index = 0;
        // e.g. if theOnlyEnabledDay = 1 (MONDAY), every day except Monday is disabled
        if( theOnlyEnabledDay != 1) disabledDays[index++] = 2;
        if( theOnlyEnabledDay != 2) disabledDays[index++] = 3;
        if( theOnlyEnabledDay != 3) disabledDays[index++] = 4;
        if( theOnlyEnabledDay != 4) disabledDays[index++] = 5;
        if( theOnlyEnabledDay != 5) disabledDays[index++] = 6;
        if( theOnlyEnabledDay != 6) disabledDays[index++] = 7;
        if( theOnlyEnabledDay != 0) disabledDays[index++] = 1;
        
        return disabledDays;
    }

    protected String getOnDateChangeJS()
	{
		// Resubmits the form on date change only if the user confirms losing unsaved edits.
		return "if (" + getName() + ".confirmLoseChanges()) {" + getName() + ".setPageDirty(false); " + getName() + ".submitForm(); }";
	}
    
    public boolean hasNoCampaignMode()
    {
    	return m_isNoCampaignModeOptionAvailable;
    }
    
    public void setHasNoCampaignMode( boolean hasNoCampaignMode)
    {
    	m_isNoCampaignModeOptionAvailable = hasNoCampaignMode;
    }
    
}
