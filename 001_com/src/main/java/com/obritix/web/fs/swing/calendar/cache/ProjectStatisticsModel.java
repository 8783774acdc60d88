/*
 * Turns raw project statistic rows into per-day and per-week hour totals for each queue, then
 * renders them as HTML row headers, tooltips and a Swing ribbon panel with page buttons. Calling
 * setProjectStats rebuilds everything through setupProjectQueueData. That method clears the
 * derived members, creates one bucket per campaign week, and walks the cache's campaign days in
 * order. For each day it clips every overlapping stat to the day, prorates its hours, and adds
 * them to the day list, the week list, the day's combined totals and the period total. The lookup
 * and rendering methods pick the day list or the week list depending on cache.isFishEyeView().
 * When a row index is relative to a page, they slice that list by the shared projectPageNum, ten
 * queues to a page.
 */
package com.obritix.web.fs.swing.calendar.cache;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.web.core.swing.plaf.UIFColors;
import com.obritix.web.core.swing.util.ColorUtil;
import com.obritix.web.core.swing.util.ImageFactory;
import com.obritix.web.fs.swing.calendar.CalendarUIConf;
import com.obritix.web.fs.swing.calendar.TempUtils;
import com.obritix.web.fs.swing.calendar.graphicalcalendar.GroupGraphicalEventTableScrollPane;
import com.obritix.web.fs.swing.calendar.toolbar.ToolbarButton;
import com.calbeno.web.fs.swing.calendar.statistics.StatisticsType;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ProjectStatisticsModel 
{
	/**
	 * Hex color without a leading marker, used when an activity has no color of its own;
	 * getActivityColor returns it, and callers add "#" or "0x" before decoding it.
	 */
	public static final String PROJECT_QUEUE_DEFAULT_COLOR = "FFFF99"; //$NON-NLS-1$
	public static final String HTML_INDENT = " &nbsp;&nbsp; "; //$NON-NLS-1$
	public static final String HTML_SPACE = " &nbsp; "; //$NON-NLS-1$
	public static final String HTML_BR = "<br>"; //$NON-NLS-1$
	public static final String HTML_START = "<html>"; //$NON-NLS-1$
	public static final String HTML_END = "</html>"; //$NON-NLS-1$
	public static final String HTML_FONT_START = "<font>"; //$NON-NLS-1$
	public static final String HTML_FONT_END = "</font>"; //$NON-NLS-1$
	/**
	 * Used with the day index modulo seven, so weeks are taken to start at day index 0, 7, 14 and
	 * so on.
	 */
	public static final int NUM_DAYS_IN_WEEK = 7; 
	public static final int LABEL_SPACER_WIDTH = 3; 
	/**
	 * Scale factor for round: the value is multiplied by it, rounded to a long through TraceUtil,
	 * and divided by it again.
	 */
	public static final Double HUNDRED = 100.0;
	/**
	 * Serves both as the page size for queue pagination and as the queue count above which the
	 * combined ribbon collapses to a single totals label.
	 */
	public static final int MAX_NUM_QUEUES_IN_COLLAPSED_RIBBON = 10;
	
	/**
	 * Source of the campaign day and week pairs, the current day and week indexes, queue lookup,
	 * activities, localization and the fish-eye view flag.
	 */
	final protected CalendarViewCache cache;
	protected StatisticsModel statisticsModel;
	
	/**
	 * Each row is read by position: 0 queue name, 1 start Date, 2 end Date, 4 required Double, 5
	 * scheduled Double, 8 activity ID. Null or empty means there are no project stats.
	 */
	protected List<List<?>> projectStats = null;
	
   /**
    * Names of every queue that had at least one stat overlapping some campaign day; the set
    * ignores duplicates.
    */
   protected Set<String> projectQueueNames;
	
	/**
	 * One list per campaign day, in the order of cache.getDatePairsForCampaign(). Each list holds
	 * at most one ProjectQueuePeriod per queue name.
	 */
	protected List<List<ProjectQueuePeriod>> projectQueueDays;
	
	/**
	 * Per-day sum of the prorated hours of all queues, at the same index as projectQueueDays.
	 */
	protected List<ProjectQueueHours> projectQueueCombinedHoursPerDay;
	
	/**
	 * One list per campaign week from getWeekPairsForCampaign. Each day adds to the week chosen by
	 * cache.getWeekIndex(dayIndex).
	 */
	protected List<List<ProjectQueuePeriod>> projectQueueWeeks;
	
	/**
	 * Sum of prorated required and scheduled hours over every day and queue of the campaign.
	 */
	protected ProjectQueueHours totalCombinedHoursForPeriod;

	public boolean isProjectRibbonExpanded = false;
	
	/**
	 * Built lazily by getCurrentDayCombinedRibbon. Setting it to null forces the next call to
	 * build a fresh panel.
	 */
	protected JPanel currentDayCombinedRibbonPanel = null;
	private ToolbarButton projectPageUp;
	private ToolbarButton projectPageDown;
	/**
	 * Zero-based index of the page of queues shown. The button listeners and getIndexesForCurPage
	 * read it, and setup and dayChanged reset it.
	 */
	private int projectPageNum = 0;
	
	/**
	 * constructor
	 */
	public ProjectStatisticsModel(CalendarViewCache theCache, StatisticsModel statsModel) 
	{
		cache = theCache;
		statisticsModel = statsModel;
	}
	
	
	public void setIsProjectRibbonExpanded(boolean b)
	{
		isProjectRibbonExpanded = b;
	}
	
	
	public boolean isProjectRibbonExpanded()
	{
		return isProjectRibbonExpanded;
	}
	
	
	public ProjectQueueHours getTotalCombinedHoursForPeriod()
	{
		return totalCombinedHoursForPeriod;
	}
	
	
	/**
	 * Assigning the stats rebuilds every derived list right away. With null or empty stats, the
	 * day and week lists are still sized to the campaign but stay empty.
	 */
	public void setProjectStats(List<List<?>> list)
	{
		projectStats = list;
		setupProjectQueueData();
	}
	
	
	public List<List<?>> getProjectStats()
	{
		return projectStats;
	}
	

	public Set<String> getProjectQueueNames()
	{
		return projectQueueNames;
	}
	
	
	public List<List<ProjectQueuePeriod>> getProjectQueueDays()
	{
		return projectQueueDays;
	}
	
	
	public List<List<ProjectQueuePeriod>> getProjectQueuWeeks()
	{
		return projectQueueWeeks;
	}
	
	
	public List<ProjectQueueHours> getProjectQueueCombinedHours()
	{
		return projectQueueCombinedHoursPerDay;
	}
	
	
	public boolean hasProjectStats()
	{
		// False for null as well as for an empty list, so callers never iterate a null
		// projectStats.
		return ((projectStats == null || projectStats.isEmpty()) ? false : true);
	}
	
	
	/**
	 * builds the daily, weekly and combined project queue data from the project stats
	 */
	public void setupProjectQueueData()
	{	
		// initialize member data
		resetMembers();
		// Week buckets must exist before the day loop, because each day fetches its week list by
		// index.
		initProjectQueueWeeks();
		
		int curDayIndex = 0;

		// The position of a pair in this list is the day index used by every other lookup in this
		// class.
		List<Pair<Date,Date>> spDays = cache.getDatePairsForCampaign();
		for ( Pair<Date,Date> curDay : spDays )
		{
			Date curDayStart = curDay.getFirst();
			Date curDayEnd = curDay.getSecond();
			
			// add one minute to last day
			if (curDayIndex == spDays.size() - 1)
			{
				// The widened end is used both in the overlap test and when clipping, so the last
				// day takes in stats up to one minute past its nominal end.
				curDayEnd = TempUtils.addOneMinute(curDayEnd);
			}
			int curWeekIndex = cache.getWeekIndex(curDayIndex);
			
		   // add empty combined hours
			ProjectQueueHours combinedQueueHours = new ProjectQueueHours();
			// Combined hours and the day list are added even when no stat overlaps the day, which
			// keeps list positions equal to day indexes.
			projectQueueCombinedHoursPerDay.add(combinedQueueHours);
			
			// add empty pqd list						
			List<ProjectQueuePeriod> pqdList = new ArrayList<ProjectQueuePeriod>();
			projectQueueDays.add(pqdList);
			List<ProjectQueuePeriod> pqwList = projectQueueWeeks.get(curWeekIndex);
			

			addIntersectingProjectStatsForPeriod(curDayIndex, curDayStart, curDayEnd, combinedQueueHours, pqdList, pqwList);
			
			// The day list is sorted once it is complete. The week list is sorted again after each
			// of its days, so it is in order once the week's last day is done.
			sortPeriods(pqdList, pqwList);

			
			curDayIndex++;
		}
		
		// Registers a scroll listener so the combined ribbon follows horizontal scrolling. It does
		// nothing when no applet panel or scroll pane exists yet.
		setHorizontalScrollBarListener();
		
		// Buttons are rebuilt and the page is reset to 0 after the data changes, because the
		// number of pages depends on the new lists.
		initializeProjectPaginationButtons();
	}
	
	
	void initializeProjectPaginationButtons()
	{		
		projectPageNum = 0;
		
		 // setup up paging buttons
      projectPageUp = new ToolbarButton(ImageFactory.getIcon("uif/images/buttons/upButton.gif"), cache.getLocalizer().i18n(cache.getFSBundle(), "PREVIOUS")); //$NON-NLS-1$ //$NON-NLS-2$
      projectPageUp.setToolTipText(cache.getLocalizer().i18n(cache.getFSBundle(), "PREVIOUS")); //$NON-NLS-1$
      projectPageUp.setDisabledIcon(ImageFactory.getIcon("uif/images/buttons/upButton_Disabled.gif")); //$NON-NLS-1$
      // Moves back one page, never below 0, then refreshes the button states and the statistics
      // table.
      projectPageUp.addActionListener(new ActionListener()
      {
          public void actionPerformed(ActionEvent e)
          {
         	 if (projectPageNum > 0)
         	 {
         		 projectPageNum--;
         		 System.out.println("PageUp Clicked. New page number = " + projectPageNum);
         	 }
         	 updateProjectPagination(true);
          }
      });
      
      projectPageDown = new ToolbarButton(ImageFactory.getIcon("uif/images/buttons/downButton.gif"), cache.getLocalizer().i18n(cache.getFSBundle(), "NEXT")); //$NON-NLS-1$ //$NON-NLS-2$
      projectPageDown.setToolTipText(cache.getLocalizer().i18n(cache.getFSBundle(), "NEXT")); //$NON-NLS-1$
      projectPageDown.setDisabledIcon(ImageFactory.getIcon("uif/images/buttons/downButton_Disabled.gif")); //$NON-NLS-1$
      // Moves forward one page, never past the last page. The page count is computed from the
      // current view when the button is clicked.
      projectPageDown.addActionListener(new ActionListener()
      {
          public void actionPerformed(ActionEvent e)
          {
         	 if (projectPageNum < getNumProjectQueuePages() - 1)
         	 {
         		 projectPageNum++;
         		 System.out.println("PageDown Clicked. New page number = " + projectPageNum);
         	 }
         	updateProjectPagination(true);
          }
      });
      
      // set the enabled state of the new buttons
      updateProjectPagination(true);
	}

	
	private void updateProjectPagination(boolean refreshTables)
	{
		// Called from dayChanged as well, which may happen before the buttons have been created.
		if (projectPageUp == null || projectPageDown == null)
		{
			return;
		}
		
		// enable or disable paging as necessary
		if (projectPageNum == 0)
		{
			projectPageUp.setEnabled(false);
		}
		else
		{
			projectPageUp.setEnabled(true);
		}
		
		// For example, with 25 queues there are 3 pages, and on page 2 the down button is
		// disabled.
		if (projectPageNum == getNumProjectQueuePages() - 1)
		{
			projectPageDown.setEnabled(false);
		}
		else
		{
			projectPageDown.setEnabled(true);
		}
		
		if (refreshTables)
		{
			// dayChanged passes false, so changing the day only updates the button states and does
			// not refresh the table.
			cache.refreshGraphicalServiceLevelsTable();
		}
	}

	
	public void addIntersectingProjectStatsForPeriod(int curDayIndex, Date curDayStart, Date curDayEnd, ProjectQueueHours combinedQueueHours, List<ProjectQueuePeriod> pqdList, List<ProjectQueuePeriod> pqwList)
	{
		// Without stats, the day's lists and combined hours stay empty.
		if (!(hasProjectStats()))
		{
			return;
		}
		
		Iterator<List<?>> i = projectStats.iterator();
		while (i.hasNext())
		{
			List<?> projectStat = i.next();
			
			// Clones are needed because trimStartAndEndDatesForDay moves the prorate dates in
			// place with setTime. Cloning keeps the Dates stored in projectStats unchanged.
			Date origStart = (Date)(((Date)projectStat.get(1)).clone());
			Date proRateStart = (Date)origStart.clone();
			Date origEnd = (Date)(((Date)projectStat.get(2)).clone());
			Date proRateEnd = (Date)origEnd.clone();
			
			// skip this entry if the start and end dates do not intersect the interval
			if (origStart.before(curDayEnd) && origEnd.after(curDayStart))
			{
				// Full length of the stat in milliseconds, the denominator of the proration.
				long origDuration = origEnd.getTime() - origStart.getTime();
				String queueName = projectStat.get(0).toString();	
				ID queueID = getQueueID(queueName);

				
				// create an entry for this queueName if it does not exist
		    	projectQueueNames.add(queueName);  // Set will take care of uniqueness
		    	
		    	// keep track of activityID
		    	ID psActivityID = (ID)projectStat.get(8);
		    	
		    	// get the original values
		    	Double origScheduled = (Double)projectStat.get(5);
		    	Double proRateScheduled = origScheduled;
		    	
		    	Double origRequired = (Double)projectStat.get(4);
		    	Double proRateRequired = origRequired;
		    	
		    	// check for prorating of start and end dates
		    	boolean isWeekProRated = isWeekProRated(curDayIndex, curDayStart, curDayEnd, origStart, origEnd);
		    	// Returns the milliseconds cut away outside the day and clips proRateStart and
		    	// proRateEnd to the day.
		    	long trimmedDuration = trimStartAndEndDatesForDay(curDayStart, curDayEnd, proRateStart, proRateEnd);

		    	// if the duration needs trimming, prorate the scheduled and required values
		    	if (trimmedDuration > 0)
		    	{
		    		// Example: a stat from 20:00 to 08:00 the next day lasts 12h. For the day
		    		// ending at 24:00, 8h are trimmed, so the percentage is 1 - 8/12 = 0.333, and
		    		// scheduled 6.0 becomes 2.0. The stat overlaps the day, so the trimmed time is
		    		// always less than origDuration and the percentage stays between 0 and 1.
		    		Double proRatePercent = getProRatePercentage(origDuration,
			    														 trimmedDuration);	
		    		
		    		proRateScheduled = proRate(origScheduled, proRatePercent);
		    		proRateRequired = proRate(origRequired, proRatePercent);
		    	}
		    	
		    	// add the daily values
		  	   // Daily Combined Panel
		    	totalCombinedHoursForPeriod.incrementValues(proRateRequired, proRateScheduled, false);
		    	
		    	// Daily Queue Panel
			   	ProjectQueueHours proRatedHours = new ProjectQueueHours(queueID, proRateRequired, proRateScheduled, (trimmedDuration > 0));
			   	
			   	// requirements are held at the day level
			   	ProjectQueueRequirement proRatedPqr = new ProjectQueueRequirement(queueID, new TimeRange(proRateStart, proRateEnd), proRatedHours);
			   	
			   	// create a request for attaching the non-prorated value
			   	ProjectQueueHours origHours = new ProjectQueueHours(queueID, origRequired, origScheduled, false);
			   	ProjectQueueRequirement origPqr = new ProjectQueueRequirement(queueID, new TimeRange(origStart, origEnd), origHours);

			   	// Keeps the unclipped range and hours attached to the prorated requirement.
			   	proRatedPqr.setNonProRatedReq(origPqr);
		    	
		    	addRequirementToDayList(pqdList, queueID, queueName, psActivityID, proRatedPqr);
			    		    	
		    	// Weekly Panel
		    	addHoursToWeekList(pqwList, queueID, queueName, psActivityID, proRatedHours, isWeekProRated);

		    	
		   	combinedQueueHours.incrementValues(proRatedHours);	// hours are already prorated
		   	// The combined entries take the queue ID of the last stat processed for the day.
		   	combinedQueueHours.setQueueID(queueID);
			   	
			   	totalCombinedHoursForPeriod.setQueueID(queueID);
			}
		}
				
	}
	
	
	/**
	 * Fraction of the stat's duration that remains inside the day. psDuration must be nonzero; the
	 * caller only calls this when something was trimmed.
	 */
	public Double getProRatePercentage(long psDuration, long trimmedDuration)
	{
		// this is the percentage of this requirement that falls within the range
		return (1 - (new Double(trimmedDuration) / new Double(psDuration)));
	}
	
	
	public Double proRate(Double psScheduled, Double proRatePercent)
	{
		return (psScheduled * proRatePercent);
	}
	
	
	/**
	 * returns true if the requirement falls on the boundary of the calendar Week and the interval is only a partial of the requirements total range
	 */
	public boolean isWeekProRated(int curDayIndex, Date curDayStart, Date curDayEnd, Date psStart, Date psEnd)
	{
		// Only the first and last day of a seven-day block are checked. Example: on day index 7 a
		// stat starting before that day makes this true; on day 13 a stat ending after it does.
		// Middle days always give false.
		boolean isWeekProRated = false; 
		if (curDayIndex % NUM_DAYS_IN_WEEK == 0)
		{
			if (psStart.before(curDayStart))
			{
				isWeekProRated = true;
			}
		}
		else if (curDayIndex % NUM_DAYS_IN_WEEK == NUM_DAYS_IN_WEEK - 1)
		{
			if (psEnd.after(curDayEnd))
			{
				isWeekProRated = true;
			}
		}
		
		return isWeekProRated;
	}
		
	
	/**
	 * Nulling the ribbon panel makes the next getCurrentDayCombinedRibbon call rebuild its labels
	 * from the new data.
	 */
	public void resetMembers()
	{
		// initialize member data
		projectQueueNames  = new HashSet<String>();

		projectQueueDays = new ArrayList<List<ProjectQueuePeriod>>();
		projectQueueWeeks = new ArrayList<List<ProjectQueuePeriod>>();
		projectQueueCombinedHoursPerDay = new ArrayList<ProjectQueueHours>();
		
		totalCombinedHoursForPeriod = new ProjectQueueHours(); 
		
		currentDayCombinedRibbonPanel = null;
	}
	
	
	/**
	 * Appends one empty list per campaign week; resetMembers must run first or old buckets would
	 * remain.
	 */
	public void initProjectQueueWeeks()
	{
		List<Pair<Date,Date>> spWeeks = cache.getWeekPairsForCampaign();

		for (int i = 0; i < spWeeks.size(); i++)
		{
			projectQueueWeeks.add(new ArrayList<ProjectQueuePeriod>());
		}
		
	}
	
	
	/**
	 * Relies on the natural ordering of ProjectQueuePeriod and ProjectQueueRequirement. The
	 * requirement ranges must be sorted for the early exit in getProjectQueueRequirement.
	 */
	public void sortPeriods(List<ProjectQueuePeriod> pqdList, List<ProjectQueuePeriod> pqwList)
	{
		// sort the queue periods of the day
		Collections.sort(pqdList);
		
		// must iterate through the required ranges of each queue period to sort
		for (ProjectQueuePeriod curPqd : pqdList)
		{
			Collections.sort(curPqd.getRequiredRanges());
		}
		
	   // sort the queue periods of the week
		Collections.sort(pqwList);
	}
	
	
	/**
	 * Linear search by queue name; a stat for a queue already present that day is added to the
	 * existing period as another range.
	 */
	public void addRequirementToDayList(List<ProjectQueuePeriod> pqdList, ID queueID, String psQueueName, ID psActivityID, ProjectQueueRequirement pqr)
	{
    	boolean foundQueue = false;
    	
    	// check to see if we have already created a ProjectQueuePeriod for this day and queue; if so add the ProjectQueueRequired to it
    	for (ProjectQueuePeriod curPqd : pqdList)
    	{
    		if (curPqd.getQueueName().equals(psQueueName))
    		{
    			curPqd.addRange(pqr);
    			foundQueue = true;
    			break;
    		}
    	}
    	
    	// add new ProjectQueuePeriod if one does not already exist
   	if (!foundQueue)
		{
   		// create ProjectQueueRequired List and add new ProjectQueueRequired to it;
   		List<ProjectQueueRequirement> requiredRanges = new ArrayList<ProjectQueueRequirement>();
   		requiredRanges.add(pqr);
   		
   		// A new period is seeded with the requirement's hours and a one-element range list.
   		ProjectQueuePeriod newPqd = new ProjectQueuePeriod(queueID, psQueueName, psActivityID, pqr.hours, requiredRanges); 
   		
   		pqdList.add(newPqd);
		}
	}
	
	
	public void addHoursToWeekList(List<ProjectQueuePeriod> pqwList, ID queueID, String psQueueName, ID psActivityID, ProjectQueueHours dayHours, boolean isWeekProRated)
	{
		boolean foundQueue = false;

   	// copy the day hours, marking whether the week is prorated
		ProjectQueueHours weekHours = new ProjectQueueHours(queueID, dayHours.requiredHours, dayHours.scheduledHours, isWeekProRated);

		for (ProjectQueuePeriod curPqw : pqwList)
		{
			if (curPqw.getQueueName().equals(psQueueName))
			{
				// The first matching period for the queue receives the hours; names are kept
				// unique by this search.
				curPqw.incrementValues(weekHours);
				foundQueue = true;
				break;
			}
		}

		// add new ProjectQueuePeriod if one does not already exist
		if (!foundQueue)
		{
			ProjectQueuePeriod newPqw = new ProjectQueuePeriod(queueID, psQueueName, psActivityID, weekHours);
			pqwList.add(newPqw);
		}
	}
	
	
	/**
	 * returns trimmed duration if the range needs trimming
	 * returns zero if the range does not need trimming
	 */
	public long trimStartAndEndDatesForDay(Date curDayStart, Date curDayEnd, Date psStart, Date psEnd)
	{
		// Example: a day from 00:00 to 24:00 and a stat from 22:00 the day before to 02:00 the day
		// after give 2h trimmed at the start plus 2h at the end, so 4h in total. The result is 0
		// when the stat lies fully inside the day.
		long trimmedDuration = 0;
		
		if (psStart.before(curDayStart))
    	{
    		trimmedDuration = curDayStart.getTime() - psStart.getTime();
    		psStart.setTime(curDayStart.getTime());
    	}
		
		if (psEnd.after(curDayEnd))
    	{
			trimmedDuration += psEnd.getTime() - curDayEnd.getTime();
			psEnd.setTime(curDayEnd.getTime());	
    	}

		return trimmedDuration;
	}
	
	
	/**
	 * rounds double to 2 decimal places and returns Double
	 */
	public static Double round(Double num)
	{
		// TraceUtil rounds the value scaled by one hundred to a long, and dividing by one hundred
		// brings it back to two decimals.
		long numLong = TraceUtil.roundDouble(num * HUNDRED);
		num = numLong / HUNDRED;
		return num;
	}
	

	/**
	 * With false, counts every queue in the current day or week list. With true, counts only those
	 * on the current page.
	 */
	public int getNumProjectQueues(boolean isRelativeToCurPage)
	{
		List<ProjectQueuePeriod> pqpList = getProjectQueuePeriodsForCurrentView(isRelativeToCurPage);
		
		return pqpList.size();
	}
	
	
	public boolean isProjectPaginationNeeded()
	{
		// Paging applies only in the expanded ribbon, and only when the whole list for the view
		// has more than ten queues.
		return (isProjectRibbonExpanded() && getNumProjectQueues(false) > MAX_NUM_QUEUES_IN_COLLAPSED_RIBBON);
	}
	
	
	public int getNumProjectQueuePages()
	{
		int numProjectQueues = getNumProjectQueues(false);
		// Rounds up: 25 queues give 2 full pages plus 5 left over, so 3 pages; 20 queues give
		// exactly 2; 0 queues give 0.
		int numPages = numProjectQueues / MAX_NUM_QUEUES_IN_COLLAPSED_RIBBON;
		// must round up if any queues are not on the page
		if (numProjectQueues % MAX_NUM_QUEUES_IN_COLLAPSED_RIBBON > 0)
		{
			numPages++;
		}
		
		return numPages;
	}
	
	
	// *************** below are methods to aid in generating tooltips *************  //
	
	/**
	 * row index -1 returns the combined hours of the day
	 */
	public ProjectQueueHours getProjectQueueHours(int rowIndex, int dayIndex)
	{
		ProjectQueueHours pqh = null;
		
		// Row -1 returns the day's combined totals. Any other row returns the totals of the day's
		// period at that row of the current view's page, or null if there is none.
		if (rowIndex == -1)
		{
			if (projectQueueCombinedHoursPerDay == null)
			{
				return pqh;
			}
			
			pqh = projectQueueCombinedHoursPerDay.get(dayIndex);
		}
		else
		{
			ProjectQueuePeriod pqp = getDailyProjectQueuePeriodByRowIndex(rowIndex, dayIndex);
			if (pqp != null)
			{
				pqh = pqp.getHourTotals();
			}
		}
		
		return pqh;
	}
	
			
	public ProjectQueueRequirement getProjectQueueRequirement(int rowIndex, int dayIndex, Date columnDateGMT)
	{
		ProjectQueuePeriod pqp = getDailyProjectQueuePeriodByRowIndex(rowIndex, dayIndex);
		
		return getProjectQueueRequirement(pqp, columnDateGMT);
	}
	 
	/**
	 * Returns the first range whose start is at or before the date and whose end is after it, so
	 * the end is exclusive. Because the ranges are sorted ascending, the loop stops at the first
	 * range that starts after the date.
	 */
	public ProjectQueueRequirement getProjectQueueRequirement(ProjectQueuePeriod pqp, Date columnDateGMT)
	{		
		// return value should stay null if no matching project queue requirement is found
		if (pqp == null || pqp.getRequiredRanges() == null)
		{
			return null;
		}
		
		List<ProjectQueueRequirement> pqrList = pqp.getRequiredRanges();
		
		// attempt to find ProjectQueueRequirement that starts before columnDateGMT and ends after columnDateGMT. list is assumed to be sorted ascending by ranges
		for (ProjectQueueRequirement curPqr : pqrList)
		{
			if (!columnDateGMT.before(curPqr.timeRange.getStartDate()) && columnDateGMT.before(curPqr.timeRange.getEndDate()))
			{
				return curPqr;
			}
			else if (columnDateGMT.before(curPqr.timeRange.getStartDate()))
			{
				break;
			}
		}
		
		return null;
	}
	
	
	public ProjectQueuePeriod getDailyProjectQueuePeriodByRowIndex(int rowIndex, int dayIndex)
	{
		ProjectQueuePeriod pqpReturn = null;
		
		// Negative row indexes other than -1 return null.
		if (rowIndex >= 0)
		{
			List<ProjectQueuePeriod> pqpList = projectQueueDays.get(dayIndex);
			
			Pair<Integer,Integer> indexes = getIndexesForCurPage();
			pqpList = getSubList(pqpList, indexes);
			
			// Outside fish eye, the row index is a position within the current page of that day's
			// list.
			if (!(cache.isFishEyeView()))
			{
				if (pqpList != null && pqpList.size() > rowIndex)
				{
					return pqpList.get(rowIndex);
				}
			}
		   else
		   {
		   	// in fish eye, the row index will map to a week, rather than a day
		   	String queueName = getProjectQueueName(rowIndex);
		   	pqpReturn = findPeriodWithMatchingQueueName(projectQueueDays.get(dayIndex), queueName);
		   }
		}
		
		return pqpReturn;
	}
	
	
	/**
	 * Clamps the end to the list size and returns an empty list when the start is past the end of
	 * the list. The result is a subList view backed by pqpList.
	 */
	public List<ProjectQueuePeriod> getSubList(List<ProjectQueuePeriod> pqpList, Pair<Integer,Integer> indexes)
	{
		int start = indexes.getFirst();
		int end = indexes.getSecond();
		
		// boundary protection
		if (start >= pqpList.size())
		{
			return new ArrayList<ProjectQueuePeriod>();
		}
		else if (end >= pqpList.size())
		{
			end = pqpList.size();
		}
		
		return pqpList.subList(start, end);
	}
	
	
	/**
	 * Returns the first period with an equal queue name, or null for a null or empty list or when
	 * no name matches.
	 */
	public ProjectQueuePeriod findPeriodWithMatchingQueueName(List<ProjectQueuePeriod> pqpList, String queueName)
	{
		ProjectQueuePeriod pqpReturn = null;
		
		if (pqpList != null && (!(pqpList.isEmpty())))
		{
		
			// TODO - need a faster way to search; this is way sloppy
		   for (ProjectQueuePeriod pqp : pqpList)
		   {
		   	if (pqp.getQueueName().equals(queueName))
		   	{
		   		pqpReturn = pqp;
		   		break;
		   	}
		   }
		}
		
		return pqpReturn;
	}
	
	


	/**
	 * The row index is relative to the current page of the current view; out-of-range rows give
	 * null.
	 */
	public ProjectQueuePeriod getProjectQueuePeriod(int rowIndex)
	{
		List<ProjectQueuePeriod> pqpList = getProjectQueuePeriodsForCurrentView(true);
		
		if (pqpList != null && !(pqpList.isEmpty()) && pqpList.size() > rowIndex  && rowIndex >= 0)
		{
			return pqpList.get(rowIndex);
		}
		
		return null;
	}
	
	
	public String getProjectQueueName(int rowIndex)
	{
		ProjectQueuePeriod pqp = getProjectQueuePeriod(rowIndex);
		if (pqp != null)
		{
			return pqp.getQueueName();
		}

		return "";
	}
	
	
	/**
	 * Produces, for example, "<html> &nbsp;&nbsp; <FONT style=...> Queue</font> &nbsp; 5.0 / 8.0
	 * *</html>", or an empty string when there is no row.
	 */
	public String getProjectQueueRowHeader(int rowIndex)
	{
		StringBuilder sb = new StringBuilder();
		
		ProjectQueuePeriod pqp = getProjectQueuePeriod(rowIndex);
		if (pqp != null)
		{
			sb.append(HTML_START);
			// indent
			sb.append(HTML_INDENT);
			// append queue name
			appendFontForActivity(sb, getActivity(pqp.getActivityID()));
			sb.append(pqp.getQueueName());
			sb.append(HTML_FONT_END);
			
			// add scheduled / required hours
			sb.append(HTML_SPACE).append(getClassicShortDeltaString(pqp.getHourTotals()));
			
			sb.append(HTML_END);
		}
		
		return sb.toString();
	}
	
	
	public String getProjectQueueRowHeaderTooltip(int rowIndex)
	{
		ProjectQueuePeriod pqp = getProjectQueuePeriod(rowIndex);
		if (pqp != null)
		{
			// In fish eye the tooltip shows only the weekly total. In day view it lists each
			// range, plus a daily total when there is more than one range.
			return getAggregateTooltip(pqp, (cache.isFishEyeView() ? getWeeklyTotalLabel() : getDailyTotalLabel()), !(cache.isFishEyeView()));
		}
		
		return "";
	}
	
	
	/**
	 * returns String if pagination is not necessary, JPanel otherwise
	 */
	public Object getProjectRowHeader(String projectLabel)
	{
		// Returns the plain label while paging is not needed. Otherwise it returns a panel holding
		// the label and the two page buttons, and each call adds the same two button instances to
		// a new panel.
		if (!(isProjectPaginationNeeded()))
		{
			return projectLabel;
		}
				
	   JLabel label = new JLabel(" " + projectLabel);
	   label.setBackground(UIFColors.TableHeaderBackground);
	   label.setForeground(Color.BLACK);
	   label.setOpaque(true);
	   label.setFont(CalendarUIConf.HEADER_CELL_FONT); // use the same font as the header
	   
	   // this is what we will actually render
	   JPanel panel = new JPanel();
	   BoxLayout experimentLayout = new BoxLayout(panel, BoxLayout.LINE_AXIS);
	   panel.setLayout(experimentLayout);
	   panel.setBackground(UIFColors.TableHeaderBackground);
		panel.add(label);
		panel.add(Box.createRigidArea(new Dimension(10, 5)));
		panel.add(projectPageUp);
		panel.add(Box.createRigidArea(new Dimension(5, 5)));
		panel.add(projectPageDown);
		
		return panel;
	}
	
	
	/**
	 * Two HTML lines, forecasted then required, each as "label: value unit".
	 */
	static public String getClassicDeltaTooltip(String forecastedLabel, String requiredLabel, String forecastedValueString, String forcastedUnit, String requiredValueString, String requiredUnit)
	{		
		StringBuilder formatedTip = new StringBuilder();
		formatedTip.append(HTML_START);
		formatedTip.append(forecastedLabel).append(": ").append(forecastedValueString).append(forcastedUnit).append(HTML_BR); //$NON-NLS-1
		formatedTip.append(requiredLabel).append(": ").append(requiredValueString).append(requiredUnit).append(HTML_BR); //$NON-NLS-1
		formatedTip.append(HTML_END);

		return formatedTip.toString();
	}
	
	
	/**
	 * The required line is left out when requiredLabel is null. The third line appears only when
	 * both its label and its value are non-null.
	 */
	static public String getClassicDeltaTooltip(String forecastedLabel, String requiredLabel, String noPhantomLabel, String forecastedValueString, String forcastedUnit, String requiredValueString, String requiredUnit, String noPhantomValueString, String noPhantomUnit)
	{		
		StringBuilder formatedTip = new StringBuilder();
		formatedTip.append(HTML_START);
		formatedTip.append(forecastedLabel).append(": ").append(forecastedValueString).append(forcastedUnit).append(HTML_BR); //$NON-NLS-1
		if (requiredLabel != null)
		{
			formatedTip.append(requiredLabel).append(": ").append(requiredValueString).append(requiredUnit).append(HTML_BR); //$NON-NLS-1
		}
		if (noPhantomLabel != null && noPhantomValueString != null)
		{
			formatedTip.append(noPhantomLabel).append(": ").append(noPhantomValueString).append(noPhantomUnit).append(HTML_BR);
		}
		formatedTip.append(HTML_END);

		return formatedTip.toString();
	}
	
	
	/**
	 * appends the delta calculation to the passed-in StringBuilder
	 */
	public void appendDeltaCalculation(StringBuilder sb, ProjectQueueHours pqh)
	{
		// The unit depends on the delta value. The text reads like "5.0 Forecasted - 8.0 Required
		// = -3.0 unit", and "+" is added only for a positive delta.
		String unit = cache.getStatisticsModel().getStatisticUnit(StatisticsType.STAT_PROJECT, pqh.getDelta(), false);

		sb.append("" + round(pqh.getScheduledHours())).append(" ").append(getForecastLabel()).append(" - "); //$NON-NLS-1
		sb.append("" + round(pqh.getRequiredHours())).append(" ").append(getRequiredLabel()); //$NON-NLS-1
		sb.append(" = ").append(pqh.getDelta() > 0 ? "+" : "").append(round(pqh.getDelta())).append(" ").append(unit); //$NON-NLS-1
		
		// add asterisk if rate has been prorated.
		if (pqh.isProRated())
		{
			addLongProRatedString(sb);
		}
	}
	
	
	static public String getWeeklyTotalLabel(ResourceBundle bundle, Localizer localizer)
	{
		return localizer.i18n(bundle, "WEEKLY_TOTAL"); //$NON-NLS-1
	}
	
	
	public String getWeeklyTotalLabel()
	{
		// The instance label versions add a trailing space so a value can follow directly.
		return getWeeklyTotalLabel(cache.getFSBundle(), cache.getLocalizer()) + " "; //$NON-NLS-1
	}
	

	static public String getDailyTotalLabel(ResourceBundle bundle, Localizer localizer)
	{
		return localizer.i18n(bundle, "DAILY_TOTAL"); //$NON-NLS-1
	}
	
	
	public String getDailyTotalLabel()
	{
		return getDailyTotalLabel(cache.getFSBundle(), cache.getLocalizer()) + " "; //$NON-NLS-1
	}
	
	
	
	public String getCombinedtDailyTotalLabel(ResourceBundle bundle, Localizer localizer)
	{
		return localizer.i18n(bundle, "COMBINED_DAILY_TOTAL"); //$NON-NLS-1
	}
	
	
	public String getCombinedtDailyTotalLabel()
	{
		return getCombinedtDailyTotalLabel(cache.getFSBundle(), cache.getLocalizer()) + " "; //$NON-NLS-1
	}
	
	
	/**
	 * A null ID returns null without asking the cache, and getActivityColor then falls back to the
	 * default color.
	 */
	public Activity getActivity(ID activityID)
	{
		Activity activity = null;
		if (activityID != null)
		{
		   activity = cache.getActivity(activityID);
		}
		
		return activity;
	}
	
	
	/**
	 * opens a font tag with the activity color as background and a contrasting text color
	 */
	public void appendFontForActivity(StringBuilder sb, Activity activity)
	{
		String activityColor = getActivityColor(activity);
		
		// The hex color gets "#" for Color.decode, and the text color contrasts with the
		// background. The font tag is left open, so the caller must append HTML_FONT_END.
		sb.append("<FONT style=\"BACKGROUND-COLOR: ").append(activityColor).append("; color: " + ColorUtil.getColorToHex(ColorUtil.getContrastingColor(Color.decode("#" + activityColor))) + "\"> ");
	}
	
	
	public String getActivityColor(Activity activity)
	{
		if (activity != null && activity.getColor() != null)
		{
			return activity.getColor();
		}
		else
		{
			return PROJECT_QUEUE_DEFAULT_COLOR;
		}
	}
	
	
	public Color getActivitySwingColor(Activity activity)
	{
		// Same color as the HTML form; Color.decode also accepts the "0x" prefix.
		return Color.decode("0x" + getActivityColor(activity)); //$NON-NLS-1$
	}
	
	
	public List<ProjectQueuePeriod> getProjectQueuePeriodsForCurrentView(boolean isRelativeToCurPage)
	{
		List<ProjectQueuePeriod> pqpList;
		
		// Fish eye lists periods per week; any other view lists periods for the current day.
		if (cache.isFishEyeView())
		{
			pqpList = getProjectQueuePeriodsForCurWeek(isRelativeToCurPage);
		}
		else
		{
			pqpList = getProjectQueuePeriodsForCurDay(isRelativeToCurPage);
		}
		
		return pqpList;
	}
	
	
	public List<ProjectQueuePeriod> getProjectQueuePeriodsForCurDay(boolean isRelativeToCurPage)
	{
		// Indexed by the cache's current day index, which must be within the campaign's day list.
		List<ProjectQueuePeriod> allList = projectQueueDays.get(cache.getCurrentDayIndex());
		
		if (!(isRelativeToCurPage))
		{
			return allList;
		}
		
		// get the current page
		Pair<Integer,Integer> indexes = getIndexesForCurPage();

				
		return getSubList(allList, indexes);
	}
	
	
	public List<ProjectQueuePeriod> getProjectQueuePeriodsForCurWeek(boolean isRelativeToCurPage)
	{
		// Uses the cache's current week index into the week buckets.
		List<ProjectQueuePeriod> allList = projectQueueWeeks.get(cache.getWeekIndex());
		
		if (!(isRelativeToCurPage))
		{
			return allList;
		}
		
		Pair<Integer,Integer> indexes = getIndexesForCurPage();
				
		return getSubList(allList, indexes);
	}
	
	
	/**
	 * returns start and end range for current page of project stats
	 */
	public Pair<Integer,Integer> getIndexesForCurPage()
	{
		// get the current page of project queues
	   int numQueuesPrevPages = projectPageNum * MAX_NUM_QUEUES_IN_COLLAPSED_RIBBON;
	   
	   // take care of special case for last page
	   int numQueuesCurPage = 0;
	   if (projectPageNum == getNumProjectQueuePages() - 1)
	   {
	   	numQueuesCurPage = getNumProjectQueues(false) - numQueuesPrevPages;
	   }
	   else
	   {
	   	numQueuesCurPage = MAX_NUM_QUEUES_IN_COLLAPSED_RIBBON;
	   }
	   
	   
	   int start = numQueuesPrevPages;
	   int end = start + numQueuesCurPage;

		return new Pair<Integer, Integer>(start, end);
	}
	
	
	public String getCurrentDayCombinedRibbonTooltipIfNecessary()
	{
		// Returns null when the day has ten or fewer queues, so callers can skip the tooltip.
		if (isCurrentDayCombinedRibbonNecessary())
		{
			StringBuilder sb = new StringBuilder();
			addClassicRibbonOrTooltipString(cache.getCurrentDayIndex(), true, sb);
			return sb.toString();
		}

		return null;
	}
	
	
	
	public boolean isCurrentDayCombinedRibbonNecessary()
	{
		String tip = null;

		// Always counts the full current-day list, whatever the view mode.
		List<ProjectQueuePeriod> pqpList = getProjectQueuePeriodsForCurDay(false);

		if (pqpList != null && !(pqpList.isEmpty()))
		{
			int numQueues = pqpList.size();

			if (numQueues > MAX_NUM_QUEUES_IN_COLLAPSED_RIBBON)
			{
				return true;
			}
		}

		return false;
	}
	
	
	/**
	 * drops the combined ribbon panel and, outside fish eye view, resets pagination
	 */
	public void dayChanged(int dayIndex)
	{
		currentDayCombinedRibbonPanel = null;
		
		// reset pagination to beginning
		if (!(cache.isFishEyeView()))
		{
			projectPageNum = 0;
			updateProjectPagination(false);
		}
	}
	
	
	public Object getCurrentDayCombinedRibbon()
	{
       List<ProjectQueuePeriod> pqpList = getProjectQueuePeriodsForCurDay(false);

	    if (currentDayCombinedRibbonPanel == null)
	    {
	    	currentDayCombinedRibbonPanel = new JPanel();
	    }
	    
	    // For a day with no periods the panel is returned empty.
	    if (pqpList != null && !(pqpList.isEmpty()))
	    {
			int numQueues = pqpList.size();

			// Labels are added only to an empty panel, so later calls reuse it until the field is
			// nulled by dayChanged or resetMembers.
			if (currentDayCombinedRibbonPanel.getComponentCount() == 0)
			{
				BoxLayout experimentLayout = new BoxLayout(currentDayCombinedRibbonPanel, BoxLayout.LINE_AXIS);
				currentDayCombinedRibbonPanel.setLayout(experimentLayout);
				
				// too many queues: show only the combined totals on one line
				if (numQueues > MAX_NUM_QUEUES_IN_COLLAPSED_RIBBON)
				{		
					ProjectQueueHours pqh = getProjectQueueHours(-1, cache.getCurrentDayIndex());
					JLabel label = new JLabel(getClassicShortDeltaString(pqh));
			      label.setOpaque(true);
			      label.setFont(CalendarUIConf.HEADER_CELL_FONT); // use the same font as the header

			      String tip = cache.getProjectStatisticsModel().getCombinedDailyTooltip(pqh);
			      label.setToolTipText(tip);
			      	
			      currentDayCombinedRibbonPanel.setToolTipText(tip);
			      
			      label.setBackground(Color.WHITE);
			      label.setForeground(Color.BLACK);
		
			      currentDayCombinedRibbonPanel.add(Box.createRigidArea(new Dimension(3, 0)));
			      currentDayCombinedRibbonPanel.add(label);
				}
				else
				{
					// Otherwise there is one label per queue, colored with its activity color and
					// contrasting text, each with its daily tooltip.
					for (ProjectQueuePeriod pqp : pqpList)
					{
						JLabel label = new JLabel(getClassicShortDeltaString(pqp.getHourTotals()));
						label.setOpaque(true);
						
						// add daily tooltip
						StringBuilder sbTooltip = new StringBuilder();
						sbTooltip.append(getDailyTooltip(pqp));
						
						label.setToolTipText(sbTooltip.toString());
			      	
						Activity activity = getActivity(pqp.getActivityID());
						Color activityColor = getActivitySwingColor(activity); 
						label.setBackground(activityColor);
						label.setForeground(ColorUtil.getContrastingColor(activityColor));
						label.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 1));
			      
			      
			      currentDayCombinedRibbonPanel.add(Box.createRigidArea(new Dimension(3, 0)));
			      currentDayCombinedRibbonPanel.add(label);
					}
				}
			}
	    }
		
	    // Applies the current scroll offset so a newly built or reused panel appears in the
	    // visible area.
	    floatCurrentDayCombinedRibbonPanel();
	    
	    return currentDayCombinedRibbonPanel;
	}
	
	
	public ID getQueueID(String queueName)
	{
		// The queue must be known to the cache by this name for its ID to be read.
		Queue queue = cache.getQueueByName(queueName);
		
		return queue.getID();
	}
	

	
	/**
	 * shifts the combined ribbon panel by the horizontal scroll offset so it stays visible
	 */
	public void floatCurrentDayCombinedRibbonPanel()
	{
		if (cache.getApplet().getCalendarAppletPanel() == null ||
				currentDayCombinedRibbonPanel == null)
		{
			return;
		}
				
		GroupGraphicalEventTableScrollPane sPane = cache.getApplet().getCalendarAppletPanel().getGroupGraphicalEventTableScrollPane();
		
		// Skipped while the scroll bar is being dragged; the listener calls again when the
		// adjustment ends.
		if (sPane == null || sPane.getHorizontalScrollBar().getValueIsAdjusting())
		{
			return;
		}
		
		int scrollX = sPane.getHorizontalScrollBar().getValue();

		// add border
		int borderX = (currentDayCombinedRibbonPanel.getBorder() == null ? 0 : currentDayCombinedRibbonPanel.getBorder().getBorderInsets(currentDayCombinedRibbonPanel).left);
		if (borderX != scrollX) 
		{
			// An empty left border as wide as the scroll offset shifts the ribbon to match the
			// scrolled view.
			currentDayCombinedRibbonPanel.setBorder(BorderFactory.createEmptyBorder(0, scrollX, 0, 0));
			sPane.getStatisticsController().getStatisticsTable().repaint();
		}
	}
	
	
	public void setHorizontalScrollBarListener()
	{
		if (cache.getApplet().getCalendarAppletPanel() == null)
		{
			return;
		}
		
		GroupGraphicalEventTableScrollPane sPane = cache.getApplet().getCalendarAppletPanel().getGroupGraphicalEventTableScrollPane();
		
		if (sPane == null)
		{
			return;
		}
		
		sPane.getHorizontalScrollBar().addAdjustmentListener(new AdjustmentListener()
		{ 
		   public void adjustmentValueChanged(AdjustmentEvent ae)
	      {
		    	// Reacts only to the final value of a scroll, not to each step of a drag.
		    	if (!(ae.getValueIsAdjusting()))
		    	{
		     		floatCurrentDayCombinedRibbonPanel();
		    	}
	      }
		}); 
	}
	
	
	public String getAggregateTooltip(ProjectQueuePeriod pqp, String totalLabel, boolean appendDailyRanges)
	{
		StringBuilder sb = new StringBuilder();
		if (pqp != null)
		{
			sb.append(HTML_START);
			
			appendFontForActivity(sb, getActivity(pqp.getActivityID()));
			// queue name
			sb.append(pqp.getQueueName());
			
			sb.append(HTML_FONT_END);
			

			// Stays 0 when ranges are not listed, which leads to the totals line being shown.
			int numRanges = 0;
			if (appendDailyRanges && pqp.getRequiredRanges() != null)
			{
				numRanges = pqp.getRequiredRanges().size();

				// get all the ranges and the hours per range
				for (ProjectQueueRequirement pqr : pqp.getRequiredRanges())
			   {
					appendDateRange(pqr, sb);
					appendDeltaCalculation(sb, pqr.getHours());
			   }
			}
			
			// if the daily list contains more than one range, we need to display totals
			if (!appendDailyRanges || (appendDailyRanges && numRanges > 1))
			{
				sb.append(HTML_BR);
								
				// get the totals and display
				sb.append(HTML_INDENT);
				sb.append(totalLabel);
				appendDeltaCalculation(sb, pqp.getHourTotals());
			}

			sb.append(HTML_END);
		}
		
		return sb.toString();
	}
	
	
	public String getCombinedDailyTooltip(ProjectQueueHours pqh)
	{
		StringBuilder sb = new StringBuilder();
		if (pqh != null)
		{
			sb.append(HTML_START);

			// get the totals
			sb.append(getCombinedtDailyTotalLabel());
			appendDeltaCalculation(sb, pqh);

			sb.append(HTML_END);
		}
		
		return sb.toString();
	}
	
	
	public String getDailyTooltip(ProjectQueuePeriod pqp)
	{
		return getAggregateTooltip(pqp, getDailyTotalLabel(), true);
	}
	
	
	/**
	 * Tooltip for one requirement range, giving its queue, clipped dates and hours; empty when
	 * either argument is null.
	 */
	public String get15MinuteCellIndividualTooltip(ProjectQueueRequirement pqr, ProjectQueuePeriod pqp)
	{
		StringBuilder sb = new StringBuilder();
		if (pqp != null && pqr != null)
		{
			sb.append(HTML_START);
			
			// setup font
			appendFontForActivity(sb, getActivity(pqp.getActivityID()));
			
			// queue name
			sb.append(pqp.getQueueName());
			
			sb.append(HTML_FONT_END);
			
			appendDateRange(pqr, sb);
			
		   appendDeltaCalculation(sb, pqr.getHours());
			
			sb.append(HTML_END);				
		}
		
		return sb.toString();
	}
	
	
	public void addClassicRibbonOrTooltipString(int dayIndex, boolean toolTip, StringBuilder sb)
	{
		// Reads the combined hours of the given day, which must lie within the campaign's day
		// list.
		ProjectQueueHours pqh = projectQueueCombinedHoursPerDay.get(dayIndex);
		
		if (!(toolTip))
		{
			sb.append(getClassicShortDeltaString(pqh));
		}
		else 
		{
			addClassicDeltaTooltip(sb, pqh);
		}
	}
	
	
	public void addClassicDeltaTooltip(StringBuilder sb, ProjectQueueHours pqh)
	{
	   // The hours go through the double overload, so negatives show as "--" and other values are
	   // rounded to two decimals.
	   String forecastedValue = numToTooltipString(pqh.getScheduledHours());
	   String requiredValue = numToTooltipString(pqh.getRequiredHours());
		String forcastedUnit = cache.getStatisticsModel().getStatisticUnit(StatisticsType.STAT_PROJECT, forecastedValue, false);
		String requiredUnit = cache.getStatisticsModel().getStatisticUnit(StatisticsType.STAT_PROJECT, requiredValue, false);
		sb.append(getClassicDeltaTooltip(getForecastLabel(), getRequiredLabel(), forecastedValue, forcastedUnit, requiredValue, requiredUnit));
	}
	
	
	public static String numToTooltipString(int value)
	{
		// Negative values show as "--".
		return (value < 0 ? "--" : "" + value); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	
	/**
	 * rounds double to 2 decimal places and returns it as String
	 */
	public static String numToTooltipString(double value)
	{
		// if value < 0, convert it to "--"
		return (value < 0 ? "--" : "" + round(value));
	}
	
	
	public static String getForecastLabel(ResourceBundle bundle, Localizer localizer)
	{
		return localizer.i18n(bundle, "FS_FORECASTED_TITLE"); //$NON-NLS-1$
	}
	
	
	public String getForecastLabel()
	{
		return getForecastLabel(cache.getFSBundle(), cache.getLocalizer());
	}
	
	
	public static String getRequiredLabel(ResourceBundle bundle, Localizer localizer)
	{
		return localizer.i18n(bundle, "FS_REQUIRED_TITLE"); //$NON-NLS-1$
	}
	
	
	public String getRequiredLabel()
	{
		return getRequiredLabel(cache.getFSBundle(), cache.getLocalizer());
	}
	
	
	public String localize (String key)
	{
		return cache.getLocalizer().i18n(cache.getFSBundle(), key);
	}
	
	
	public void addLongProRatedString(StringBuilder sb)
	{
		// Long form of the prorated marker used in tooltips; short strings use only " *".
		sb.append(" *").append(localize("PRORATED")); //$NON-NLS-1$
	}
	
	
	public void appendDateRange(ProjectQueueRequirement pqr, StringBuilder sb)
	{
		// Starts a new indented line with the range's start and end formatted in the cache's
		// current time zone.
		sb.append(HTML_BR);
		
		// indent
		sb.append(HTML_INDENT);
		
		sb.append(formatDate(pqr.getTimeRange().getStartDate()));
		sb.append(" - ");
		sb.append(formatDate(pqr.getTimeRange().getEndDate()));
		sb.append(" ");
	}
	
	
	public String getClassicShortDeltaString(ProjectQueueHours pqh)
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append(getClassicMinimalDeltaString(pqh));
		
		// A prorated value gets a trailing asterisk, for example "2.0 / 3.0 *".
		if (pqh.isProRated())
		{
			sb.append(" *");
		}
		
		return sb.toString();
	}
	
	
	public String getClassicMinimalDeltaString(ProjectQueueHours pqh)
	{
		StringBuilder sb = new StringBuilder();
		
		// Prints the rounded Double, so whole numbers appear with one decimal, for example "5.0 /
		// 8.0".
		sb.append(round(pqh.getScheduledHours())).append(" / ").append(round(pqh.getRequiredHours())); //$NON-NLS-1$
		
		return sb.toString();
	}
	
	
	public String formatDate(Date date)
	{
		// Formats the date in the cache's current time zone through its localizer.
		return cache.getLocalizer().formatDateTime(date, cache.getCurrentTimeZone());
	}
}
