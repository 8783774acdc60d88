/*
 * Builds the group schedule page that shows several days side by side. The left list holds one
 * name cell per employee. The right list starts with a hidden copy of the name and then has one
 * column per day. populateList pulls employee IDs, names, day summaries, swap postings and
 * campaign names from the data map, walks IDs and summaries in step, builds a left and a right row
 * for each employee, and hands both lists to setDualListModels. Each date header links through the
 * goToDay script back to the text schedule view for that day.
 */
package com.obritix.web.fs.schedule.group;

import com.obritix.common.datatypes.CalendarRange;
import com.obritix.common.datatypes.ID;
import com.obritix.common.util.DateTimeUtil;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.rm.requests.swap.posting.model.ShiftSwapPosting;
import com.obritix.web.fs.schedule.ScheduleViewShiftDisplayInfo;
import com.obritix.web.fs.schedule.ScheduleViewUtil;
import com.obritix.web.fs.schedule.summary.DailyScheduleSummary;
import com.obritix.web.fs.schedule.summary.ScheduleSummaryMH;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlLinkUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

public class GroupMultidaySchedulePM extends GroupSchedulePM
{
    public  static final String FORM_ACTION =   "schedule";
    /**
     * Used for name cells and every day cell; the blank-name style in addLeftRow keeps the same
     * 17px height, so left and right rows line up.
     */
    protected static final String ROW_STYLE = "white-space: nowrap; font-weight:normal; text-align:left;height:17px;";

    public GroupMultidaySchedulePM(RequestContext context)
    {
        super(context, FORM_ACTION, "VIEW_TYPE_GROUP_MULTI", true);
        // The right list's first column is the name as hidden readable text, in both its header
        // and every row.
        m_dualList.getRightListPC().setHasRowHeaders(true);
    }
    
    public static PageModel getInstance(RequestContext context) throws Exception
    {
        return (PageModel)getInstance(context, GroupMultidaySchedulePM.class);
    }

    @Override
    protected void populateList(HashMap theData) throws Exception
    {
        // Null or empty data returns before headers or list models are set.
        if ( theData == null || theData.isEmpty() )   return;

        messageIfNotPublished(theData);
        
        Collection<Collection<DailyScheduleSummary>> daySummaries = (Collection)theData.get("DAY_SUMMARIES_KEY");
        HashMap<ID, EmployeeName> employeeNames = (HashMap)theData.get("EMPLOYEE_NAMES_KEY");
        Collection<ID> employeeIDs = (Collection) theData.get("EMPLOYEE_IDS_KEY");
        Collection<ShiftSwapPosting> postings = (Collection)theData.get("SWAP_BOARD_KEY");
        Map<ID,String> campaignNamesBySPID = (Map<ID, String>) theData.get("CAMPAIGN_NAMES_BY_SP_ID_KEY");
        
        boolean bSwapEnabled = isSwapEnabled(theData);
        
        setListHeaders();

        ArrayList leftListModel = new ArrayList();
        ArrayList rightListModel = new ArrayList();

        // If either the ID list or the summaries are missing, no rows are built, but headers and
        // empty models are still set.
        if (employeeIDs != null  &&  daySummaries != null)
        {
            Iterator iEID       = employeeIDs.iterator();
            Iterator iSchedule = daySummaries.iterator();

            // IDs and summaries are matched only by position, so daySummaries must be in the same
            // employee order and at least as long as employeeIDs, or iSchedule.next() throws.
            // employeeNames must be non-null whenever rows are built.
            while ( iEID.hasNext() )
            {
                ID eID = (ID) iEID.next();
                boolean isMyRow = isMyID(eID);
                Collection<DailyScheduleSummary> personalSchedule = (Collection) iSchedule.next();
                // A missing name entry yields null here; both rows then show a blank name.
                EmployeeName employeeName = employeeNames.get(eID);
                
                DefaultMultiColumnNodeData leftRowData = makeLeftRow(employeeName, isMyRow);
                leftListModel.add(leftRowData);


                // showTimeoff(theData) is evaluated again for each employee row.
                DefaultMultiColumnNodeData rightRowData = makeRightRow(employeeName, personalSchedule, postings, bSwapEnabled, isMyRow, showTimeoff(theData), campaignNamesBySPID);
                rightListModel.add(rightRowData);
            }
        }
        setDualListModels(leftListModel, rightListModel);
    }   
    @Override
    protected void initRightListProperties() {}

    private void setListHeaders()
    {
        String name = i18n(m_common_bundle, "NAME");
        // Both lists get the same localized "NAME" label; on the right it is rendered hidden.
        makeLeftDualLIstHeader(name);
        makeRightDualListHeader(name);
    }

	private void makeRightDualListHeader(String sName)
    {
        TimeZone tz = m_context.getViewingTimeZone();

        TableHeaderPC header = m_dualList.getRightListPC().getHeader();
      
        header.addColumnHeaderData(null, HtmlUtil.makeHiddenReadableText(sName));
                     
        // Starts from the day range containing the range start in the viewing time zone. nextDay
        // advances aDay in place and returns the DST flag that is fed back into the next call. The
        // loop adds one date header per day until m_timeRange is before aDay.
        CalendarRange aDay = DateTimeUtil.makeDayRange(m_timeRange.getStartDate(), tz);
        
        boolean dstAdjustment = false;

        while (!m_timeRange.isBefore(aDay))
        {
          header.addColumnHeaderData(null, getDateLabelForRowHeader(aDay, tz));          
          dstAdjustment = ScheduleViewUtil.nextDay(aDay, dstAdjustment);
        }
    }

    /**
    *   Return a label that will be used in the header for one day.
    **/
    protected String getDateLabelForRowHeader(CalendarRange day,
                                              TimeZone tz)
    {
        String label = m_localizer.formatDate(day.getStartCalendar().getTime(),
                                              tz, "DATE_NOYEAR_DAYINWEEKFULL_FORMAT");
        // The link passes the day's start as epoch milliseconds. goToDay writes that value into
        // the viewDate field.
        String onClickJS = "goToDay('" + day.getStartDate().getTime() + "');";
        return HtmlLinkUtil.createActiveLink(label, null, null, onClickJS);
    }

    @Override
    protected void addLeftRow(DefaultMultiColumnNodeData rowData, String empName)
    {
        // An empty or null name gives a blank cell with only the row height set.
        if (!StringUtil.isEmpty(empName))
    	{
	    	rowData.add( empName, ROW_STYLE);
	    }
	    else
	    {
		    rowData.add( "", "height:17px;");
    	}
    }

    private DefaultMultiColumnNodeData makeRightRow(EmployeeName employeeName,
                                                    Collection<DailyScheduleSummary> daySchedules,
                                                    Collection<ShiftSwapPosting> postings,
                                                    boolean bSwapEnabled,
                                                    boolean isMyRow,
                                                    boolean bShowTimeoff,
                                                    Map<ID,String> campaignNamesBySPID)
    {
      //daySchedules are in order of dates.
      DefaultMultiColumnNodeData rowData    = new DefaultMultiColumnNodeData();
      TimeZone tz = m_context.getViewingTimeZone();
     
  
      // With null daySchedules the row has no cells at all, not even the hidden name.
      if (daySchedules != null )
      {
          // The ID is null and the name blank when no EmployeeName is found, as in the left row.
          ID eID = employeeName != null ? employeeName.getID() : null;
          String empName = employeeName != null ? m_localizer.formatFullName(employeeName) : "";
          rowData.add(HtmlUtil.makeHiddenReadableText(empName));
          Iterator<DailyScheduleSummary> it = daySchedules.iterator();

          while (it.hasNext())
          {
              DailyScheduleSummary oneDaySchedule = it.next();
              String tooltip= i18n(m_bundle, "FS_CAL_TITLEBAR_CAMPAIGN")+ ScheduleViewUtil.getCampaignName(campaignNamesBySPID,oneDaySchedule);
              CalendarRange aDay = oneDaySchedule.getDayRange();
              // Checks run in a fixed order: unpublished, closed, day off, then shift or no shift.
              // The first match fills the cell and moves on, so a day that is both unpublished and
              // closed shows as unpublished.
              if (!oneDaySchedule.isPublished())
              {
                  rowData.add(i18n(m_bundle, "SCHED_SUMMARY_UNPUBLISHED"),ROW_STYLE);
                  continue;
              }
              if (oneDaySchedule.isClosed())
              {
                  rowData.add(i18n(m_bundle, "SCHED_SUMMARY_CLOSED"), ROW_STYLE);
                  continue;
              }
              
              if (oneDaySchedule.isDayOff())
              {
                  String eventLabel = null;
                  // When time off may not be shown and the row is someone else's, a day off reads
                  // the same as a day with no shift.
                  if (!bShowTimeoff && ! isMyRow)
                  {
                      eventLabel = i18n(m_bundle, "SV_NO_SHIFT");
                  }
                  else
                  {
                      String defaultAbsentString = i18n(m_bundle, "SCHED_SUMMARY_DAY_OFF");
                      String absentStringOverride = ScheduleSummaryMH.getAbsentStringOverride();
                      // An override equal to the key FS_CUSTOM_TIME_OFF is looked up in the
                      // bundle. Any other non-null override is shown as is, and null falls back to
                      // the default day-off text.
                      if (absentStringOverride != null && absentStringOverride.equals("FS_CUSTOM_TIME_OFF"))
                      {
                          absentStringOverride = i18n(m_bundle, "FS_CUSTOM_TIME_OFF");
                      }
                      eventLabel = absentStringOverride == null? defaultAbsentString: absentStringOverride;
                  }
                  ScheduleViewShiftDisplayInfo eventLabels = new  ScheduleViewShiftDisplayInfo("", eventLabel, "");
                  // Day-off cells always pass true as the day-off flag to makeSwappableLink.
                  rowData.add(makeSwappableLink(bSwapEnabled, isMyRow, true, aDay, postings, eventLabels, eID), ROW_STYLE);
                  continue;
              }

              // Here the flag is true only when the day has no shift, since day-off days were
              // handled above.
              boolean isDayOff = !oneDaySchedule.hasShift();

              ScheduleViewShiftDisplayInfo eventLabels;
              if (oneDaySchedule.hasShift())
              {
                  eventLabels = getShiftDisplayInfo(oneDaySchedule, m_localizer, tz);
              }
              else
              {
                  eventLabels =  new ScheduleViewShiftDisplayInfo("", i18n(m_bundle, "SV_NO_SHIFT"), "");
              }

              // Each remaining day adds exactly one cell, so columns match the headers only if
              // daySchedules holds one summary per header day in date order.
              rowData.add(makeSwappableLink(bSwapEnabled, isMyRow, isDayOff, aDay, postings, eventLabels, eID), ROW_STYLE);
          }
      }
      rowData.setSelectable(false);
      return rowData;
  }
  
    @Override
    public String getCustomJavaScript()
    {
        // Extends the parent's script. goToDay sets the first element named viewDate, points the
        // form at the mode-adjusted "scheduletext" action, sets isSortRecord to true, and
        // refreshes the page while ignoring unsaved changes.
        StringBuffer sb = new StringBuffer(super.getCustomJavaScript());
        
        sb.append("\n function goToDay(dayValue){")
            .append("\n   var dayElement = DOM2.getElementsByName(\"").append("viewDate").append("\")[0];")
            .append("\n   dayElement.value = dayValue;")
            .append("\n   document.oFormMain.action = \"").append(adjustFormActionForMode("scheduletext")).append("\";")
            .append("\n   ").append("DOM2.getElementById('isSortRecord').value = true;pageMediator.refreshPageIgnoringChanges(true);")
            .append("\n } \n");
        
        return sb.toString();
    }
}
