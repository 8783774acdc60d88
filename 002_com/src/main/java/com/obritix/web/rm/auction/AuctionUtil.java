/*
 * Builds pieces of the auction web pages. It checks a user's view and modify privileges against an
 * auction's campaign scope and adds the approval order and deadline to a page's content title. It
 * adds the toolbar controls that open or close an auction, and applies the chosen status change
 * through AuctionMH. The day-based methods all build a CalendarRange over a scheduling period and
 * step a Calendar one day at a time while the end calendar is still after it. Callers that pair
 * header columns with row cells should therefore pass the same campaign zone to both. The
 * remaining helpers split a period into 7-day ranges, list sort options, decide whether a
 * description column shows, and wrap values in small HTML snippets.
 */
package com.obritix.web.rm.auction;

import com.obritix.common.datatypes.CalendarRange;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.common.util.DateTimeUtil;
import com.obritix.ejb.bbm.campaign.CampaignScopeManagerProxy;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableSchedule;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.web.fs.schedule.ScheduleViewUtil;
import com.obritix.web.fs.shift.ShiftUtil;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.auction.filter.BidOptionsFilterPC;
import com.obritix.web.rm.setup.settings.SettingsModelHandler;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.data.wrapper.BasicWrapper;
import com.fenlevo.web.uif.data.wrapper.NumberWrapper;
import com.fenlevo.web.uif.jsp.HtmlElement;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.contenttitle.ContentTitlePC;
import com.fenlevo.web.uif.pagecomponent.dialog.DialogToolbarMenuPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlLinkUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * Utility Class for Auction UI
 */
public class AuctionUtil
{
    /**
     * processAuctionStatus uses this to log failed status changes: validation failures at debug
     * level, any other exception at error level.
     */
    private static final Category LOG = Log.initCategory(AuctionUtil.class.getName());

    /**
     * Names the close dialog menu. addCloseAuctionMenu passes the same literal to the toolbar
     * popup button, so the two strings must stay equal.
     */
    private static final String CLOSE_AUCTION_MENU = "CLOSE_AUCTION_MENU";


    public static final int COLUMN_CELL_ALIGNMENT = 6;

    // Sort Display
    protected final static int SHOW_ALL = 0;
    /**
     * These are the values of showOption in getDisplayOptions. SHOW_ALL gives five options ending
     * with score, this one gives the same list without score, and SHOW_ONLY_RANK gives rank alone;
     * any other value behaves like this one.
     */
    protected final static int SHOW_ALL_EXCEPT_SCORE = 1;
    protected final static int SHOW_ONLY_RANK = 2;
    
    /**
     * Loads the auction and checks the view privilege within the scope of its campaign. It stores
     * the outcome as the page-enabled flag and adds a page message when the check fails. The
     * auction is returned whether or not the check passes, so callers must read the model's flag
     * before showing it. A missing auction passes a null campaign ID to the scope lookup.
     */
    public static final ShiftBidAuction getAuctionAndValidate(ID auctionID, RequestContext context, AuctionPM model) throws RmHardValidationException, Exception
    {
    	ShiftBidAuction auction = AuctionMH.getAuction(auctionID);

        // Check authorization to view auction
    	ID campID = auction == null ? null : auction.getOptMethods().getCampaignID();
        boolean isAuthToView = context.getUser().isAuthorized( PrivilegeKeys.SB_VIEWAUCTIONS_ID, CampaignScopeManagerProxy.getScopeID(campID) );
        model.setIsPageEnabled( isAuthToView );
        if (!isAuthToView)
        {
            model.addPageMessage( 2, "UNAUTHORIZED_TO_VIEW_AUCTION", "com.obritix.web.rm.l10n.RmWebBundle" );
        }
        return auction;
    }
    
    /**
     * Returns false at once for a null ID or context, without any lookup. Otherwise it checks the
     * modify privilege, given here as a string key, within the auction's campaign scope.
     */
    public static boolean canModifyAuction(RequestContext context, ID auctionID) 
    {
    	if (auctionID == null || context == null)
    		return false;
    	
        try 
        {
        	ShiftBidAuction auction = AuctionMH.getAuction(auctionID);
        	ID campID = auction == null ? null : auction.getOptMethods().getCampaignID();
			return context.getUser().isAuthorized( "SB.MODIFYAUCTIONS", CampaignScopeManagerProxy.getScopeID(campID) );
		} 
        catch (Exception e) 
		{
			// Any checked exception from the lookup or the authorization is rethrown unchecked, so
			// callers of this method declare no throws clause.
			throw RmRuntimeException.toRuntimeException( e );
		}      
    }

    /**
     * Initializes the content title for an auction page with the deadline and the optional filter
     * @param context
     * @param isPageEnabled
     */
    public final static void initContentTitle(RequestContext context, boolean isPageEnabled, String name, Date deadline, ContentTitlePC contentTitle, BidOptionsFilterPC filterPC)
    {
    	// Passes an empty approval order, which the full overload treats as absent, so only the
    	// filter and deadline can appear.
    	initContentTitle(context, isPageEnabled, name, deadline, contentTitle, filterPC, "");
    }

    /**
     * Adds up to three components to the title, in this order: the approval order label and value,
     * the filter, and the deadline label and value. A null or empty approval order skips the
     * first, and a null deadline skips both the filter and the deadline, even when a filter is
     * given.
     */
    public final static void initContentTitle(RequestContext context, boolean isPageEnabled, String name, Date deadline, ContentTitlePC contentTitle, BidOptionsFilterPC filterPC, String bidApprovalOrder)
    {
        Localizer localizer = context.getLocalizer();  
        String span = "</span>";

        // If BidApprovalOrder is null or empty do NOT show 
        if ( bidApprovalOrder != null && !bidApprovalOrder.isEmpty() )
        {
            String approvalOrderLabel = localizer.i18n( "com.obritix.web.rm.l10n.RmWebBundle", "RM_SA_BID_APPROVAL_ORDER"); 
            // The approval order text goes into the span as given. Eight non-breaking spaces after
            // it keep it apart from the next component.
            String approvalOrder = "<span class=\"headerText2\" style=\"vertical-align:middle;\">" + bidApprovalOrder + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + span;

            contentTitle.addActiveComponent( approvalOrderLabel, approvalOrder , true);
        }

        // The filter and the deadline are only shown when there is a deadline
        if ( deadline != null ) 
        {  
            // A null filter still lets the deadline show; only the filter component is skipped.
            if ( filterPC != null )
            {
                contentTitle.addActiveComponent( filterPC );  
            }

            TimeZone tz = context.getViewingTimeZone();
            String deadlineLbl = localizer.i18n( "com.fenlevo.web.uif.l10n.UIFWebBundle", "DEADLINE");
			// Accessibility mode is read from the filter, so with no filter the deadline is a
			// plain span without an id.
			boolean isAccessibility = filterPC != null && filterPC.isAccessibilityComplianceMode();
            String deadlineId = "DEADLINE_id";
            // The id is only needed in accessibility mode, where the wrapping label refers to it
            // by id.
            String idAttrValue = isAccessibility ? " id=\""+ deadlineId +"\"" : "";
            String sDeadline = "<span class=\"headerText2\" "+ idAttrValue +">" + localizer.formatDateTime(deadline, tz) + span;
            
            if (isAccessibility)
            {
                String deadlineLblId = "DEADLINElabel_id";
                deadlineLbl = HtmlUtil.makeSpanWithId(deadlineLbl,deadlineLblId);
                // The label gets the id "DEADLINE_idlabel" and an aria attribute listing the label
                // span's id and the deadline span's id, in that order, so the text is announced as
                // label then value.
                HtmlElement deadlineWrapper = HtmlUtil.createLabelWithAriaAttributes(deadlineId +"label", null, null, deadlineLblId +" "+ deadlineId);
                deadlineWrapper.setInnerHtml(sDeadline);
                // The plain span is replaced by the label markup, which now encloses it.
                sDeadline = deadlineWrapper.toString();
            }
            
            contentTitle.addActiveComponent( deadlineLbl, sDeadline , true);
        }

    }
    
    /**
     * Registers a dialog menu on the page model with two submit buttons, closing with bonus
     * assigned and closing without. It then adds a toolbar button that pops that dialog up by
     * name.
     */
    public static void addCloseAuctionMenu(PageModel model, RequestContext context, ToolbarPC toolbar, boolean isEditable, ResourceBundle bundle)
    {
        // Close Auction Menu
        String titleLbl = model.i18n(bundle, "CLOSE_AUCTION");

        DialogToolbarMenuPC dialogMenuPC =  new DialogToolbarMenuPC(context, toolbar);
        dialogMenuPC.setName( CLOSE_AUCTION_MENU );
        model.addChildComponent( dialogMenuPC );
        dialogMenuPC.setHeader( titleLbl );
        dialogMenuPC.addSubmitButton( "CLOSE_AUCTION_AND_ASSIGN_BONUS_ACTION", model.i18n(bundle, "CLOSE_AUCTION_WITH_BONUS_ASSIGNED"), true); 
        dialogMenuPC.addSubmitButton( "CLOSE_AUCTION_ACTION", model.i18n(bundle, "CLOSE_AUCTION_WITHOUT_BONUS_ASSIGNED"), true); 

        toolbar.addPopupDialogTextButton("CLOSE_AUCTION_MENU", titleLbl, isEditable);

    }
    
    /**
     * An open auction gets the close dialog menu and a closed one gets an open button. The divider
     * is added in both cases.
     */
    public static void addOpenOrCloseAuctionBtn(PageModel model, RequestContext context, ToolbarPC toolbar, boolean isEditable, boolean isAuctionOpen, ResourceBundle bundle)
    {
        // Open Auction
        if (isAuctionOpen)
        {
        	addCloseAuctionMenu(model, context, toolbar, isEditable, bundle);
        }
        else
        {
            String lbl = model.i18n( bundle, "OPEN_AUCTION" );
            toolbar.addSubmitTextButton( "OPEN_AUCTION_ACTION", lbl, isEditable );
        }
        toolbar.addDivider();
    }

    /**
     * Reads the selected auction ID from the request and opens or closes that auction; the flag is
     * passed on only when closing. With no selection nothing changes. Failures are not thrown:
     * they become a page message and a log entry.
     */
    public static void processAuctionStatus(RequestContext context, WorkpanePageModel model, boolean isOpenAuction, boolean isAddNoneApprBonus )
    {
        model.extractParameters( context.getRequest() );
        ID auctionID = model.getSelectedIDObject();
        if (auctionID != null)
        {
            try
            {
                if (isOpenAuction)
                {
                    AuctionMH.openAuction( auctionID );
                }
                else
                {
                	AuctionMH.closeAuction( auctionID, isAddNoneApprBonus );
                }
            }
            catch (RmHardValidationException ex)
            {
                // For validation failures, the message carries the exception's text localized for
                // the viewer's locale and time zone. Other exceptions get the same message key
                // without that detail.
                Message msg = new Message(3,"UNABLE_TO_CHANGE_AUCTION_STATUS", "com.obritix.web.rm.l10n.RmWebBundle");
                msg.setAssociatedMessage(ex.getLocalizedMessage(context.getLocalizer(), context.getViewingTimeZone()));
                context.addPageMessage(msg);
                LOG.l7dDebug( "UNABLE_TO_CHANGE_AUCTION_STATUS", ex );
            }
            catch (Exception ex)
            {
                Message msg = new Message(3,"UNABLE_TO_CHANGE_AUCTION_STATUS", "com.obritix.web.rm.l10n.RmWebBundle");
                context.addPageMessage(msg);
                LOG.l7dError( "UNABLE_TO_CHANGE_AUCTION_STATUS", ex );
            }
        }
        // The model is set on every path, including no selection and failure, so the page renders
        // with any messages added above.
        context.setPageModel( model );
    }
    
    /**
     * Returns a CalendarRange that is used by other methods to easily create columns for each day.
     * @param schedPeriod
     * @return
     */
    public final static CalendarRange getCalendarRange(SchedulingPeriod schedPeriod, TimeZone tz, Locale locale)
    {
        Date sDate = schedPeriod.getStartTime();
        Date eDate = schedPeriod.getEndTime();
        
        // The zone decides where each day starts when callers later step through the range one
        // calendar day at a time.
        CalendarRange calRange = new CalendarRange(sDate, eDate, tz, locale);
        
        return calRange;
        
    }
    
   /**
     * This method finds all the ShiftAssignments contained within a CalendarRange
     * @param dayRange
     * @param shifts a collection of ShiftAssignment objects
     * @return A List of ShiftAssignments
     */
    public static List<ShiftAssignment> findShifts(CalendarRange dayRange, Collection<ShiftAssignment> shifts)
    {
        // Temporary List of ShiftAssignment
        List<ShiftAssignment> results = new ArrayList<>(2);
        // Now we can filter the ShiftAssignment with these values
        // We only want ShiftAssignment that starts on this day
        for (ShiftAssignment sa : shifts)
        {
        	// Filtering uses the display start time rather than getStartTime. Matches keep their
        	// input order, and an empty input gives an empty list.
        	if ( dayRange.includes( ScheduleViewUtil.getDisplayStartTime( sa ) ) )
                results.add(sa);
        }

        return results;
        
    }
    
    /**
     * Adds the Dates that represent each Calendar Day within the CalenarRange onto the Header
     * @param schedPeriod
     * @param localizer
     * @param header
     */
    public final static void addShiftDatesToHeader(SchedulingPeriod schedPeriod, Localizer localizer, TimeZone campaignTz, TableHeaderPC header, boolean useMultiSortCols)
    {
        // With no period, no day columns are added.
        if (schedPeriod == null)
            return;
 
        // Get the Calendar Range
        Locale locale = localizer.getLocaleContext().getRegionalFormatLocale();
        CalendarRange cRange = AuctionUtil.getCalendarRange(schedPeriod, campaignTz, locale);
        Calendar startCal = cRange.getStartCalendar();
        Calendar endCal = cRange.getEndCalendar();

        // The variable i counts days from the start, and w = i / 7 is the zero-based week. For
        // example, the ninth day (i = 8) is in week 1.
        int i = 0;
        // There is one column per day while the end is still after the current day. If the end
        // calendar is exactly 7 days after the start, this gives 7 columns; an end one second
        // later adds an eighth.
        while ( endCal.after(startCal) )
        {
        	int w = i / 7;
            Date date = startCal.getTime();
            int curDayOfWeek = startCal.get(Calendar.DAY_OF_WEEK);
            String dayDisplay = localizer.formatDate(date, campaignTz, "DATE_NOYEAR_DAYINWEEKFULL_FORMAT");
            // With multi-column sort on, each day header opens the sort dialog; otherwise the
            // handler is empty.
            String onClickJS = useMultiSortCols ? "pageMediator.popupDialog(''SORT_DIALOG_PC'', true);" : ""; 

            // The column key comes from the week and the weekday, so headers for the same weekday
            // in different weeks get different keys.
            int curSortCol = BiddableSchedule.getDayColumnIndex(w, curDayOfWeek, 0);
            header.addColumnHeaderData( String.valueOf(curSortCol) , dayDisplay, true).setOnClickJS(onClickJS);

            // Adding a calendar day keeps the time of day in the range's zone across
            // daylight-saving changes, where adding 24 hours would not.
            startCal.add(Calendar.DAY_OF_MONTH, 1);
        	i++;
        }
            
    }
    
    public static String anchor(String innerHTML)
    {
    	// The inner HTML goes between the tags as given, and the link points to "#".
    	return "<a href=\"#\">" + innerHTML + "</a>";
    }


	/**
	 * This method will return the number of weeks in the SchedulingPeriod that was passed in (if none passed in, default to 1)
	 * @param schedPeriod
	 * @param localizer
	 * @return
	 */
	public static int getNumWeeks(SchedulingPeriod schedPeriod, Localizer localizer, TimeZone tz)
	{
		// Only a null period keeps this default of 1.
		int numWeeks = 1;
		
		if (schedPeriod != null)
		{
        	//Get the Calendar Range of this SchedulingPeriod
			Locale locale = localizer.getLocaleContext().getRegionalFormatLocale();
        	CalendarRange cRange = AuctionUtil.getCalendarRange(schedPeriod, tz, locale);
        	Calendar startCal = cRange.getStartCalendar();
        	Calendar endCal = cRange.getEndCalendar();
        	// Days are counted with the same loop as the header columns, so the two agree on the
        	// day count for the same zone.
        	int numDays = 0;
        	while (endCal.after(startCal))
        	{
        		startCal.add(Calendar.DAY_OF_MONTH, 1);
        		numDays++;
        	}

        	// Integer division drops partial weeks. For example, 13 days gives 1, 14 gives 2, and
        	// a period under 7 days gives 0.
        	numWeeks = numDays/7;
		}
        
        return numWeeks;
	}

    /**
     * Sorts out the list of shifts into days and puts the information into the headers
     * @param shifts
     * @param schedPeriod
     */
    public static void addShiftsData(SchedulingPeriod schedPeriod, Collection<ShiftAssignment> shifts, Localizer localizer, TimeZone tz, TimeZone campaignTz, DefaultMultiColumnNodeData node)
    {
        //Get the Calendar Range of this SchedulingPeriod
		Locale locale = localizer.getLocaleContext().getRegionalFormatLocale();
        CalendarRange cRange = AuctionUtil.getCalendarRange(schedPeriod, campaignTz, locale);
        Calendar startCal = cRange.getStartCalendar();
        
        Calendar endCal = cRange.getEndCalendar();
        
        // The localized text is used for each shift link's alt text.
        String alt = localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "VIEW_DETAILS");

        // Now go day by day
        while ( endCal.after(startCal) )
        {
            // Each day's bounds are taken in the campaign zone, while the shift times shown in the
            // cell are formatted in tz.
            CalendarRange dayRange = DateTimeUtil.makeDayRange( startCal.getTime(), campaignTz );
            Collection<ShiftAssignment> selectedShiftList = AuctionUtil.findShifts( dayRange, shifts );
            if (selectedShiftList.isEmpty())
            {
                // A day with no shifts still adds a cell, so the cell count stays equal to the
                // header column count.
                node.add("-");
            }
            else
            {
                // Holds the display start of the first shift in list order, which is input order,
                // not necessarily the earliest. It becomes the cell's comparable value.
                Date comparable = null;
                StringBuilder sb = new StringBuilder();
                for ( Iterator<ShiftAssignment> it = selectedShiftList.iterator(); it.hasNext(); )
                {
                    ShiftAssignment sa = it.next();

                    Date startDate = ScheduleViewUtil.getDisplayStartTime( sa );
                    Date endDate = sa.getEndTime();
                    if (comparable == null) 
                    {
                    	comparable = startDate;
                    }
                    
                    // Get the day
                    String dayDisplay = localizer.formatDate(startCal.getTime(), campaignTz, "DATE_NOYEAR_DAYINWEEKFULL_FORMAT");
                    String shiftDisp = ShiftUtil.makeShiftDatesString(dayRange, startDate, endDate, localizer, tz);
                    
                    // Clicking the link opens the detail popup for this one shift ID.
                    String onClickJS = "pageMediator.popupShiftDetails( new Array('" + sa.getID() + "') );";
                    // The last argument joins the day and the shift text, so the link's full text
                    // names the day as well as the times.
                    String display = HtmlLinkUtil.createActiveLink( "javascript:void(0);", shiftDisp, alt, "", "", onClickJS, false, dayDisplay + ' ' + shiftDisp);

                    sb.append( display );
                    
                    // Links are separated by line breaks, with none after the last.
                    if (it.hasNext())
                    {
                    	sb.append("<br>");
                    }

                }

                BasicWrapper data = new BasicWrapper( comparable, sb.toString() );
                // nowrap keeps each shift's time text on one line inside the cell.
                node.add( data, "white-space: nowrap;" );

            }
            // Add one day
        	startCal.add(Calendar.DAY_OF_MONTH, 1);
        	
        }

    }
    
    /**
     * This method will create the DefaultMultiColumnNodeData objects to be added to a Tree, one for each day in the SchedulingPeriod
     * @param schedPeriod
     * @param shifts
     * @return
     */
    public static List createShiftsNodeDataList(SchedulingPeriod schedPeriod, Collection shifts, Map actMap, Localizer localizer, TimeZone tz, TimeZone campaignTz)
    {
        //Get the Calendar Range of this SchedulingPeriod
		Locale locale = localizer.getLocaleContext().getRegionalFormatLocale();
        // This range is built in campaignTz, like the day ranges below. The number and
        // starts of the rows follow the campaign's zone.
        CalendarRange cRange = AuctionUtil.getCalendarRange(schedPeriod, campaignTz, locale);
        // The number of rows and the start of each row follow the campaign zone.
        Calendar startCal = cRange.getStartCalendar();
        Calendar endCal = cRange.getEndCalendar();
        // One node per day
        List result = new ArrayList(7);

        String dayPatterm = "DATE_NOYEAR_DAYINWEEKFULL_FORMAT";

        // Now go day by day
        while ( endCal.after(startCal) )
        {

            // Each node holds two values: the day label, and then either "-" or the shift text.
            DefaultMultiColumnNodeData node = new DefaultMultiColumnNodeData();

            Date currentDate = startCal.getTime();
            String currentDayDisp = localizer.formatDate( currentDate, campaignTz, dayPatterm );

            // Add the Day
            node.add(currentDayDisp);

            CalendarRange dayRange = DateTimeUtil.makeDayRange( currentDate, campaignTz );

            List<ShiftAssignment> selectedShiftList = new ArrayList( AuctionUtil.findShifts( dayRange, shifts ) );
            // The sort uses the raw start time, while the filtering in findShifts uses the display
            // start time.
            Collections.sort( selectedShiftList, new Comparator<ShiftAssignment>()
            {
                public int compare(ShiftAssignment o1, ShiftAssignment o2)
                {
                    return o1.getStartTime().compareTo( o2.getStartTime() );
                }
            } );

            // Now we check if there is a selectedShift
            if ( selectedShiftList.isEmpty() )
            {

                // Add "-" if no Shift for the day
                node.add("-");

            }
            else
            {
                StringBuffer sb = new StringBuffer(100);
                for ( ShiftAssignment sa : selectedShiftList )
                {
                    Date startDate = ScheduleViewUtil.getDisplayStartTime( sa );
                    Date endDate = sa.getEndTime();
                    // Get the day
                    String saDisp = ShiftUtil.makeShiftDatesString( dayRange, startDate, endDate, localizer, tz);

                    // Activities are gathered within the viewer-zone day of the shift's raw start,
                    // not within the campaign-zone day used for filtering.
                    CalendarRange shiftCR = DateTimeUtil.makeDayRange( sa.getStartTime(), tz);
                    List eventList = new ArrayList( sa.getChildren() );
                    String activities = ShiftUtil.makeActivitiesString( shiftCR, eventList, false, false, true, actMap, localizer, tz);

                    // For each shift, the time text, a line break and its activities text are
                    // appended in turn.
                    sb.append( saDisp ).append( "<br>" ).append( activities );

                }
                node.add(sb);

            }

            // The rows are display-only, so selection is turned off for each node.
            node.setSelectable( false );
            result.add( node );

            startCal.add(Calendar.DAY_OF_MONTH, 1);
        }
        return result;
    }
    
    
    public static String getScheduleHourDisplay(Collection shifts, Localizer localizer)
    {
    	// The total length is in minutes, as the formatting call expects.
    	int len = RequestUtil.computeScheduleLength(shifts);
        return localizer .formatDurationInMins( len );
    }
    
    public static NumberWrapper getScheduleHourWrapper(Collection<ShiftAssignment> shifts, Localizer localizer)
    {
    	int len = RequestUtil.computeScheduleLength(shifts);    	
        // Pairing the raw minutes with the display text lets the cell sort by number rather than
        // by text.
        return new NumberWrapper(len, localizer .formatDurationInMins( len ));
    }


	/**
	 * Returns true for a null period or when the end is not after the start plus 7 calendar days
	 * in the campaign zone. For example, Monday 00:00 to the next Monday 00:00 is a single week,
	 * and one second more is not.
	 */
	public static boolean isSingleWeekSP(SchedulingPeriod sp, TimeZone campTZ)
	{
		boolean isSingleWeek = true;
		
		if (sp != null)
		{
			Date startDate = sp.getStartTime();
			Date endDate = sp.getEndTime();
			
			Calendar cal = Calendar.getInstance(campTZ);
			cal.setTime(startDate);
			cal.add(Calendar.DAY_OF_MONTH, 7);
			
			if (endDate.after(cal.getTime()))
				isSingleWeek = false;
		}
		
		return isSingleWeek;
	}
	
	/**
	 * Returns null for a null period. A single-week period gives one range equal to the whole
	 * period.
	 */
	public static TimeRange[] getWeekRanges(SchedulingPeriod sp, TimeZone campTZ)
	{
		TimeRange[] weekRanges = null;
		
		if (sp != null)
		{
			Date SPStartDate = sp.getStartTime();
			Date SPEndDate = sp.getEndTime();

			ArrayList aWeekRanges = new ArrayList();
			
			if (isSingleWeekSP(sp, campTZ))
			{
				weekRanges = new TimeRange[] {new TimeRange(SPStartDate, SPEndDate)} ;
			}
			else
			{
				Calendar cal = Calendar.getInstance(campTZ);
				Date curStartDate = SPStartDate;
				Date nextStartDate = SPStartDate;
				// Each range starts 7 calendar days after the previous one and ends one second
				// before the next start. The loop stops once the next start is not before the
				// period end. For example, a 14-day period gives two ranges. A 10-day period also
				// gives two, and the second ends 4 days after the period end.
				do
				{
					curStartDate = nextStartDate ;
					cal.setTime(curStartDate);
					cal.add(Calendar.DATE, 7);
					nextStartDate = cal.getTime();
					cal.add(Calendar.SECOND, -1);
					Date curEndDate = cal.getTime();
					
					aWeekRanges.add(new TimeRange(curStartDate, curEndDate));
					
				}
				while (nextStartDate.before(SPEndDate));

				//now convert it back to a TimeRange array
				if (aWeekRanges != null)
				{
					// The array keeps the list order, so index 0 is the week that starts at the
					// period start.
					int numWeeks = aWeekRanges.size();
					weekRanges = new TimeRange[numWeeks];
					int w = 0;
					for (Iterator it = aWeekRanges.iterator(); it.hasNext();)
					{
						TimeRange curWeek = (TimeRange)it.next();
						weekRanges[w++] = curWeek;
					}
				}
			}
		}
		
		return weekRanges;
	}

    /**
     * Returns the options for Sort Display
     * @param showOption
     * @param context
     * @return
     */
    protected static Collection<StringsPair> getDisplayOptions(int showOption, RequestContext context)
    {
        // Add Sort Columns
        Collection<StringsPair> options = new ArrayList<>();

        Localizer localizer = context.getLocalizer();

        // Rank - Only Option
        if (showOption == AuctionUtil.SHOW_ONLY_RANK)
        {    
            // The first string of each pair is the option's code and the second its localized
            // label. Rank keeps code 2 in both branches.
            options.add( new StringsPair( Integer.toString( 2 ), 
                    localizer.i18n( localizer.getBundle( "com.fenlevo.web.uif.l10n.UIFWebBundle" ), "RANK") ) );
            
        }
        // There is other options
        else 
        {
            // Seniority 
            options.add( new StringsPair( Integer.toString( 1 ), 
                    localizer.i18n( localizer.getBundle( "com.fenlevo.web.uif.l10n.UIFWebBundle" ), "SENIORITY") ) );
            
            // Rank
            options.add( new StringsPair( Integer.toString( 2 ), 
                   localizer.i18n( localizer.getBundle( "com.fenlevo.web.uif.l10n.UIFWebBundle" ), "RANK") ) );
            
            // Points
            options.add( new StringsPair( Integer.toString( 3 ), 
                    localizer.i18n( localizer.getBundle( "com.fenlevo.web.uif.l10n.UIFWebBundle" ), "POINTS") ) );
            
            // Bonus
            options.add( new StringsPair( Integer.toString( 5 ), 
                    localizer.i18n( localizer.getBundle( "com.fenlevo.web.uif.l10n.UIFWebBundle" ), "BONUS") ) );
            
            // Score
            if (showOption == AuctionUtil.SHOW_ALL) 
            {        
                // Score is added last, after bonus, so it is the fifth option when shown.
                options.add( new StringsPair( Integer.toString( 4 ), 
                        localizer.i18n( localizer.getBundle( "com.fenlevo.web.uif.l10n.UIFWebBundle" ), "SCORE") ) );

            }

        }
        return options;
    }
    
    /**
     * Get the map of org BidTemplate description display settings
     * @param spOrgList
     * @return
     * @throws Exception
     */
    public static Map<ID, Boolean> setOrgDisplayDecription (Collection<ID> spOrgList) throws Exception
    {
    	// Maps each org ID to its description display flag. It makes one settings lookup per org,
    	// and a repeated ID overwrites its own entry. Exceptions from a lookup propagate and no
    	// map is returned.
    	HashMap<ID, Boolean> orgDescSettings = new HashMap<>();
    	  
        // Collect the description display setting of each org
        for ( ID orgID : spOrgList )
        {
            // Get the Display Description Flag
            OrganizationSetting orgSettings = SettingsModelHandler.getSettings( orgID );
            orgDescSettings.put(orgID, orgSettings.getDisplayBidTemplateDes());

        }
        
        return orgDescSettings;
    }
    
    /**
     * Check the show table description column
     * @param spOrgList
     * @param usersScopeOrgIDs
     * @param orgDescSettings
     * @return
     */
    public static boolean getDisplayDescriptionColumn(Collection<ID> spOrgList, Collection<ID> usersScopeOrgIDs, Map<ID, Boolean> orgDescSettings)
    {  
        // Returns true at the first org that has a true flag and is in the user's scope. A missing
        // or null flag counts as false, and an empty org list gives false.
        for ( ID orgID : spOrgList )
        {
            // Get the Display Description Flag
            Boolean displayDecription = orgDescSettings.get(orgID);
            
            if ( displayDecription!= null && displayDecription && usersScopeOrgIDs.contains(orgID) )
            {
                return true;
            }

        }
        
        return false;
    }

    public static String columnCellFormatForAlignment(int numberOfPixels, String value)
    {
        // Indents the value by left padding; for example, 6 gives "padding-left:6px;".
        return "<span style=\"padding-left:" + numberOfPixels + "px;\">" + value + "</span>";
    }

}
