/*
 * Renders the time-off interval calendar as HTML inside a two-pane container. The left pane lists
 * one formatted date per calendar day, and the right pane holds a grid where each day's intervals
 * become buttons filled with 15-pixel increment spans. Callers set the calendar, organization
 * setting, legend, mode and selected organization or pool before getHtmlDisplay runs. That method
 * writes inline CSS and, when a calendar is set, rebuilds both panes before appending the
 * container markup. A shared cell builder supplies classes, text, hours and tooltips per interval.
 * Hour headers step four increments at a time, and DST transition gaps take up four increment
 * widths.
 */
package com.obritix.web.rm.requests.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.HtmlEncoder;
import com.obritix.ejb.rm.requests.timeoff.model.TOIntervalCalendar;
import com.obritix.ejb.rm.requests.timeoff.model.TOIntervalCalendarDay;
import com.obritix.ejb.rm.requests.timeoff.model.TOIntervalCalendarIncrement;
import com.obritix.ejb.rm.requests.timeoff.model.TOIntervalCalendarInterval;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOIntervalAllocation;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.web.rm.keys.RmJavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.pagecomponent.container.DualContainerPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * Creates the markup for the time off interval calendar
 *
 */
public class TimeOffIntervalCalendarPC extends CompositePC
{
    /**
     * Upper bound of fraction digits for hour values shown in cells; getNumberFormat pairs it with
     * a minimum of zero, so a whole value such as 2 prints without decimals while longer fractions
     * are cut to two digits.
     */
    private static final int NUMBER_OF_DECIMALS = 2;
    /**
     * These three ids name hidden instruction spans; each interval button lists all of them in its
     * aria-describedby, so the span ids and that reference must stay identical.
     */
    private static final String ALLOCATION_ARROWS_NAV_INSTRUCTION_ID = "allocation_days_nav_instruction_id";
    private static final String ALLOCATION_TAB_NAV_INSTRUCTION_ID = "allocation_select_next_instruction_id";
    private static final String ALLOCATION_VIEW_INSTRUCTION_HIDDEN_SPAN_ID = "allocation_view_instruction_id";

    private static final long serialVersionUID = 5093278963757536344L;
    private final ResourceBundle rmWebBundle;
    /**
     * Left pane gets the date table and right pane the interval grid; it is registered as a child
     * in the constructor, and getCustomJavaScript still checks it for null before naming it in
     * script.
     */
    private DualContainerPC dualContainerPC = null;

    // Calendar
    private String legendHtml;
    /**
     * Built once in the constructor and shared with the cell builder, so cell hours and this class
     * format numbers the same way.
     */
    private final NumberFormat numberFormat;
    /**
     * Stays null until setOrganizationSetting is called; it is handed to the color style builder
     * and the accessibility tooltip as is.
     */
    private OrganizationSetting orgSetting;
    /**
     * When null, getHtmlDisplay skips both panes and the container renders the empty strings set
     * in the constructor.
     */
    private TOIntervalCalendar timeOffIntervalCalendar;
    private final TimeOffIntervalCalendarCellDetailBuilder cellBuilder;
    /**
     * Fixed per request from the user's authorization and passed to the cell builder, which
     * decides what a cell links to.
     */
    private final boolean isLinkToRequestEnabledForInterval;

    /**
     * Constructor
     *
     * @param context - RequestContext
     */
    public TimeOffIntervalCalendarPC(RequestContext context)
    {
        super(context);
        setName("timeOffIntervalCalendarPC");
        rmWebBundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
        dualContainerPC = new DualContainerPC(context);
        dualContainerPC.setName(getName() + "_DualContainer");
        // In accessibility mode the right pane is marked as a region whose aria-label joins the
        // agents label, the organization time zone and the graph description, so screen readers
        // announce what the grid shows.
        if (isAccessibilityComplianceMode())
        {
            HashMap rightWrapperAttr = dualContainerPC.getRightWrapperAttr();
            rightWrapperAttr.put("role", "region");
            String ariaTitle = i18n(rmWebBundle, "AGENTS_TO_CALENDAR") + ' '
                    + i18n(m_common_bundle, "TIMEZONE_ORGANIZATION") + ':'
                    + m_localizer.formatTimeZone(m_context.getViewingTimeZone()
                    .getID()) + ' '
                    + i18n(rmWebBundle, "TIME_OFF_INTERVAL_CALENDAR_INFORMATION_GRAPH");
            rightWrapperAttr.put("aria-label", ariaTitle);
        }
        addChildComponent(dualContainerPC);
        // Both panes start as empty strings so the container can render even if no calendar is
        // ever set.
        dualContainerPC.setLeftComponent("");
        dualContainerPC.setRightComponent("");
        // Building Calendar
        numberFormat = getNumberFormat();
        isLinkToRequestEnabledForInterval = context.getUser().isAuthorized("TOM.VIEWINTERVALCALENDARLINKS");
        cellBuilder = new TimeOffIntervalCalendarCellDetailBuilder(numberFormat, m_localizer, getName(), isLinkToRequestEnabledForInterval);
        setWrapperRegion(false);
        setUseWrapper(false);
        setJSMediator(RmJavaScriptFileID.TIMEOFF_CAL_CONTAINER);
        addRequiredJavaScriptFile(RmJavaScriptFileID.JQUERY_UI);
        addRequiredJavaScriptFile(RmJavaScriptFileID.TIME_OFF_INTERVAL_CALENDAR_EXPANDED_VIEW);
    }

    @Override
    public void initForDisplay()
    {
        // Guards against repeated initialization when the framework calls this more than once for
        // the same page.
        if (m_isInitializedForDisplay)
        {
            return;
        }
        super.initForDisplay();
    }

    @Override
    public String getCustomJavaScript()
    {
        String js = super.getCustomJavaScript();
        if (dualContainerPC != null)
        {
            // The script function calls onResize on the object named after the container, so the
            // container name set in the constructor must match the script object it creates.
            js += "\nfunction customResize() {" + dualContainerPC.getName() + ".onResize(); } \n";
        }
        return js;
    }

    /**
     * Set the legend to be rendered
     * 
     * @param legendHtml
     */
    public void setLegendHtml(String legendHtml)
    {
        this.legendHtml = legendHtml;
    }

    /**
     * Set the view mode for this interval calendar
     * @param isAgentView
     * @param isAgentTOPoolView
     */
    public void setMode(boolean isAgentView, boolean isAgentTOPoolView)
    {
        // The mode lives in the cell builder, so it changes the classes and text of every cell
        // built after this call.
        this.cellBuilder.setMode(isAgentView, isAgentTOPoolView);
    }

    /**
     * Sets the OrgSetting
     *
     * @param orgSetting
     *            OrganizationSetting
     */
    public void setOrganizationSetting(OrganizationSetting orgSetting)
    {
        this.orgSetting = orgSetting;
    }

    /**
     * Select the organization for this interval calendar
     * @param orgID
     */
    public void setSelectedOrganization(ID orgID)
    {
        cellBuilder.setSelectedOrganization(orgID);
    }

    /**
     * Select the pool for this interval calendar
     * @param topID
     */
    public void setSelectedPool(ID topID)
    {
        cellBuilder.setSelectedPool(topID);
    }

    /**
     * Sets the interval calendar to be rendered.
     * 
     * @param timeOffIntervalCalendar
     */
    public void setTimeOffIntervalCalendar(TOIntervalCalendar timeOffIntervalCalendar)
    {
        this.timeOffIntervalCalendar = timeOffIntervalCalendar;
    }

    @Override
    public String getHtmlDisplay()
    {
        StringBuilder sb = new StringBuilder();
        // The wrapper is absolutely positioned 25 pixels below its parent and stretched to the
        // other three edges.
        sb.append("<div id=\"timeOffIntervalCalendarPC\" class=\"timeOffIntervalCalendarPC\" ");
        sb.append("style=\"position:absolute;top:25px;left:0px;right:0px;bottom:0px;\">\n");
        
        // Styles are written even when no calendar is set, so the legend and grid classes exist
        // whenever the container renders.
        appendStyle(sb);
        if (null != timeOffIntervalCalendar)
        {
            // Each render rebuilds both panes from the current calendar, replacing whatever the
            // container held from a previous call.
            buildDates();
            buildIntervalGrid();
            appendIntervalGraphNavigationInstructions(sb);
        }
        sb.append(dualContainerPC.getHtmlDisplay());
        sb.append("</div>\n");
        return sb.toString();
    }

    /**
     * Appending hidden instruction text element used in keyboard accessibility
     * @param sb
     */
    private void appendIntervalGraphNavigationInstructions(StringBuilder sb)
    {
        String arrowsNavigationInstruction = i18n(rmWebBundle, "TIME_OFF_INTERVAL_CALENDAR_MOVE_TO_NEXT_PREV_DAY_TIME_OFF_ALLOCATION_INSTRUCTION");
        sb.append(HtmlUtil.makeHiddenSpanWithId(arrowsNavigationInstruction, ALLOCATION_ARROWS_NAV_INSTRUCTION_ID));

        String tabNavigationInstruction = i18n(rmWebBundle, "TIME_OFF_INTERVAL_CALENDAR_MOVE_TO_NEXT_TIME_OFF_ALLOCATION_INSTRUCTION");
        sb.append(HtmlUtil.makeHiddenSpanWithId(tabNavigationInstruction, ALLOCATION_TAB_NAV_INSTRUCTION_ID));

        String viewInstruction = i18n(rmWebBundle, "TIME_OFF_INTERVAL_CALENDAR_VIEW_ALLOCATION_INSTRUCTION");
        sb.append(HtmlUtil.makeHiddenSpanWithId(viewInstruction, ALLOCATION_VIEW_INSTRUCTION_HIDDEN_SPAN_ID));
    }

    /**
     * Append the legend to the specified stringbuilder
     * 
     * @param sb
     */
    private void appendLegend(StringBuilder sb, boolean isAppendingLegend)
    {
        // With isAppendingLegend false the block is still emitted empty, so both panes end with a
        // legend container of the same 200-pixel height.
        sb.append("<br/>");
        sb.append("<div class=\"legendContainer\">");
        if (isAppendingLegend && legendHtml != null)
        {
            sb.append(legendHtml);
        }
        sb.append("</div>");
    }

    /**
     * Appends the style for the interval calendar
     * @param sb
     */
    private void appendStyle(StringBuilder sb)
    {
        sb.append("<style type=\"text/css\">");

        // Legend Styles
        sb.append(".timeOffIntervalCalendarPC .legendContainer { display: inline-block; height: 200px; width: 100%; font-family:arial; }");

        // Interval Styles
        sb.append(".toicIntervalGrid { box-sizing: border-box; margin: 0px 1em 0px 0px; padding: 0px; font-family:arial; }");
        sb.append(".toicIntervalGrid td, .toicIntervalGrid th { white-space: nowrap; }");
        sb.append(".toicIntervalGrid th span.hour { height: 23px; box-sizing: border-box; width: 60px;  }");
        sb.append(".toicIntervalGrid th { }");
        sb.append(".toicIntervalGrid td { }");
        sb.append(".toicIntervalGrid .scroll-spacer { width: 5px; }");
        sb.append(".toicIntervalGrid .intervalcell { padding-top: 2px; padding-bottom: 2px; display:inline-block; ");
        sb.append(" border-right: 1px solid #e3e3e3; overflow: hidden; text-overflow: ellipsis; text-align: center; box-sizing: border-box; ");
        sb.append(" position: relative; z-index: 0; height: 22px; vertical-align: middle; }");
        sb.append(".toicIntervalGrid .intervalcell label { vertical-align: middle; font-family:arial; } ");
        sb.append(".toicIntervalGrid td button span.increment { position: absolute; top: 2px; bottom: 2px; width: 15px; z-index: -1; }");

        // Styles for organization colors
        cellBuilder.appendOrganziationColorStyles(sb, orgSetting, ".toicIntervalGrid td button span.increment");

        // Styles for Interval Cell button
        sb.append("button.intervalcell {");
        sb.append("background: none; border: 0; color: inherit; font: inherit; line-height: normal; ");
        sb.append("overflow: visible; padding: 0;}");

        sb.append(".toicIntervalGrid td span.spacer { display: inline-block; border: none; width:60px; max-width:60px; }");
        sb.append(".toicIntervalGrid tr { height: 22px; max-height: 22px; }");
        sb.append(".toicIntervalGrid_HeaderRow { height: 29px; font-family:arial; }");
        sb.append(".expandedView { position: absolute; display:inline-block;  ");
        sb.append("padding: 6px; min-height: 66px; border: 1px solid #e3e3e3; ");
        sb.append("font-family:arial;");
        sb.append(" background-color:#ffffca; z-index: 10;} ");

        // Date Styles
        sb.append(".toicDateGrid { box-sizing: border-box; margin: 0px 0px 0px 0px; padding: 0px; font-family:arial; }");
        sb.append(".toicDateGrid td, .toicDateGrid th { padding-left: 1px; padding-right: 1px; }");
        sb.append(".toicDateGrid th.date { vertical-align: middle; white-space: nowrap; text-align: right; }");
        sb.append(".toicDateGrid tbody tr { height: 22px; max-height: 22px; }");

        sb.append("</style>");
    }

    /**
     * Build the Dates
     */
    private void buildDates()
    {
        // Rows follow the order of getDays and use the same 22-pixel row height as the grid, so
        // date row i lines up with interval row i in the right pane.
        List<TOIntervalCalendarDay> days = timeOffIntervalCalendar.getDays();
        TimeZone tz = m_context.getViewingTimeZone();
        StringBuilder sb = new StringBuilder();
        sb.append("<table class=\"toicDateGrid\" cellspacing=\"0\" cellpadding=\"0\">");

        sb.append("<thead><tr><th class=\"tableHeaderLightLeft\">");
        sb.append(i18n(m_common_bundle, "DATE"));
        sb.append("</th></tr></thead><tbody>");

        // Dates
        for (TOIntervalCalendarDay day : days)
        {
            sb.append("<tr><th class=\"date\">");
            sb.append(m_localizer.formatDate(day.getStartTime(), tz, "FULL_DATE_FORMAT"));
            sb.append("</th></tr>");
        }
        sb.append("</tbody></table>");

        appendLegend(sb, false);
        dualContainerPC.setLeftComponent(sb.toString());
    }

    /**
     * Build the Interval Grid
     */
    private void buildIntervalGrid()
    {
        // The longest day defines the header span, so shorter days fit beneath hour labels taken
        // from it.
        TOIntervalCalendarDay longestDay = timeOffIntervalCalendar.getLongestDay();

        // No days in the calendar
        if (longestDay == null)
            return;

        TimeZone tz = m_context.getViewingTimeZone();
        // Indexes refer to positions in the calendar's shared increment list; the end index is
        // exclusive.
        int index = timeOffIntervalCalendar.getIndex(longestDay.getStartTime());
        int endIndexExclusive = timeOffIntervalCalendar.getIndex(longestDay.getEndTime());
        List<TOIntervalCalendarIncrement> increments = timeOffIntervalCalendar.getIncrements();

        StringBuilder sb = new StringBuilder();
        // The popup is placed ahead of the table; its empty labels are filled from the data
        // attributes each interval button carries.
        sb.append(getExpandedView());
        sb.append("<table class=\"toicIntervalGrid\" cellspacing=\"0\" cellpadding=\"0\" ");
        sb.append("style=\"\">" + "<thead><tr class=\"toicIntervalGrid_HeaderRow\">");
        sb.append("<th class=\"\">");

        // Increments
        for (; index < endIndexExclusive; index += 4)
        {
            TOIntervalCalendarIncrement increment = increments.get(index);
            String time = m_localizer.formatDate(increment.getDate(), tz, "TIME_FORMAT");
            sb.append("<span class=\"hour\">").append(time).append("</span>");
        }

        // The extra header column matches the scroll-spacer cell at the end of every body row,
        // keeping both tables the same width.
        sb.append("</th><th class=\"scroll-spacer\">&nbsp;</th></tr></thead><tbody>");

        // Intervals
        buildIntervals(sb);

        sb.append("</tbody></table>");

        appendLegend(sb, true);
        
        // Appending instruction for screen reader to know how to navigate the alloction graph
        appendIntervalGraphNavigationInstructions(sb);
        
        dualContainerPC.setRightComponent(sb.toString());
    }

    private String getExpandedView()
    {
        // Exposes fixed label ids for the heading and the available or allocated value, then adds
        // pending and scheduled rows built by getExpandedViewRow.
        return "<div id=\"expandedViewPopup\" tabindex=\"0\" role=\"region\" class=\"expandedView tabbable\"><table>"
                + "<tr><td colspan='2'><b><label id='expanded_view_heading'></label></b><td></tr>"
                + " <tr><td>" + cellBuilder.getAvailableOrAllocatedLabelText()
                + "</td><td><label id='expanded_view_val_available'></label><td></tr>" + getExpandedViewRow("pending", i18n(rmWebBundle, "TIMEOFF_HOURS_PENDING"))
                + getExpandedViewRow("scheduled", i18n(rmWebBundle, "TIMEOFF_SCHEDULED_TO")) + "</table></div>";
    }

    private String getExpandedViewRow(String id, String heading)
    {
        // Every placeholder is filled from the two arguments: for id pending this yields
        // label_pending, anchor_pending, label_val_pending and anchor_val_pending, with the
        // heading shown in both the label and the anchor.
        return String.format(
                "<tr><td> <label id='label_%s'>%s</label><a id='anchor_%s'>%s</a>  </td><td>"
                        + "<label id='label_val_%s'></label><a id='anchor_val_%s'></a> <td></tr>", id, heading, id, heading, id, id);
    }

    /**
     * Build the increments
     * 
     * @param sb
     * @param interval
     */
    private void buildIncrements(StringBuilder sb, TOIntervalCalendarInterval interval)
    {
        int startIndex = timeOffIntervalCalendar.getIndex(interval.getStartTime());
        int endIndexExclusive = timeOffIntervalCalendar.getIndex(interval.getEndTime());
        List<TOIntervalCalendarIncrement> increments = timeOffIntervalCalendar.getIncrements();

        // Once a gap has been passed, the offset stays at four for the rest of the interval,
        // shifting every later span by 60 pixels.
        int dstOffset = 0;
        for (int index = startIndex; index < endIndexExclusive; index++)
        {
            TOIntervalCalendarIncrement increment = increments.get(index);
            // The interval's first increment is excluded from the gap shift because buildIntervals
            // already puts a spacer in front of intervals that start after a gap.
            boolean sameStartTime = interval.getStartTime().equals(increment.getDate());

            // If the increment immediately follows a gap and is not the start
            // of the interval, add 4 to the left offset
            if (!sameStartTime && timeOffIntervalCalendar.hasDstTransitionGapBefore(increment))
                dstOffset = 4;

            String cssClass = cellBuilder.getCssClass(increment);
            sb.append("<span class=\"increment ").append(cssClass).append("\" style=\"");
            // Position is relative to the button: with startIndex 40, index 43 gives 45px, and
            // after a gap gives (3 + 4) * 15 = 105px.
            sb.append("left:").append((index - startIndex + dstOffset) * 15).append("px;");
            sb.append("\"></span>");
        }
    }

    /**
     * Build the intervals
     * 
     * @param sb
     */
    private void buildIntervals(StringBuilder sb)
    {
        List<TOIntervalCalendarDay> days = timeOffIntervalCalendar.getDays();

        // Intervals
        for (int dayIndex = 0; dayIndex < days.size(); dayIndex++)
        {
            // One table row per day, with all of that day's intervals as consecutive buttons
            // inside a single cell.
            TOIntervalCalendarDay day = days.get(dayIndex);
            sb.append("<tr><td>");
            List<TOIntervalCalendarInterval> intervals = day.getIntervals();
            for (int i = 0; i < intervals.size(); i++)
            {
                TOIntervalCalendarInterval interval = intervals.get(i);
                int index = timeOffIntervalCalendar.getIndex(interval.getStartTime());
                int endIndexExclusive = timeOffIntervalCalendar.getIndex(interval.getEndTime());
                // Width in increments; an interval spanning index 40 to 56 gives a colspan of 16,
                // rendered as a 240-pixel button.
                int colspan = endIndexExclusive - index;
                // Only one adjustment applies: an interval that starts after a gap gets the spacer
                // and no extra width, even if it also contains a gap.
                if (timeOffIntervalCalendar.hasDstTransitionGapBefore(interval, day))
                {
                    // If the interval follows a gap in the dst transition add a spacer as the first span
                    sb.append("<span class=\"spacer\" style=\"\"> </span>");
                }
                else if (timeOffIntervalCalendar.hasDstTransitionGapWithin(interval))
                {
                    // Widening by four keeps room for the increments that buildIncrements shifts
                    // right by four positions after the gap.
                    colspan += 4; // The interval contains a dst transition gap
                }
                buildIntervalCell(sb, interval, colspan, day, i);
            }
            sb.append("</td><td class=\"scroll-spacer\">&nbsp;</td></tr>");
        }
    }

    /**
     * Build a single interval cell button with its increments and label.
     * 
     * @param sb
     * @param interval
     * @param colspan
     * @param day
     * @param intervalNumber
     */
    private void buildIntervalCell(StringBuilder sb, TOIntervalCalendarInterval interval, int colspan, TOIntervalCalendarDay day, int intervalNumber)
    {
        // Must come first, because the builder's text, hours and tooltip getters below read the
        // interval loaded here.
        cellBuilder.initialize(interval);

        String dateRangeText = getDateRangeText(interval);
        String cell = cellBuilder.getCellText();

        // Getting the increment and accessibility tooltip
        int startIndex = timeOffIntervalCalendar.getIndex(interval.getStartTime());

        List<TOIntervalCalendarIncrement> increments = timeOffIntervalCalendar.getIncrements();
        // The tooltip is based on the interval's first increment, taken from the shared increment
        // list.
        TOIntervalCalendarIncrement toIntervalCalendarIncrement = increments.get(startIndex);
        String tooltip = isAccessibilityComplianceMode() ? cellBuilder.getCell508AriaTooltip(dateRangeText,
                toIntervalCalendarIncrement, orgSetting) : cellBuilder.getCellTooltip(dateRangeText);

        // data-columns carries the width in increments, the same value used for the pixel width
        // below.
        sb.append("<button role=\"link\" tabindex=\"0\" class='intervalcell intervalCellWrapper tabbable subregion' data-columns=\"").append(colspan)
                .append("\" ");

        addDataElement(sb, "data-heading", dateRangeText);
        addDataElement(sb, "data-availableorallocated", cellBuilder.getAvailableOrAllocatedHoursText());
        addDataElement(sb, "data-pending", cellBuilder.getPendingHoursText());
        addDataElement(sb, "data-scheduled", cellBuilder.getScheduledHoursText());

        sb.append("aria-label=\"");
        // Only the first interval of each day gets the full date prefix, so screen readers hear
        // the date once per row rather than on every cell.
        if (isAccessibilityComplianceMode() && intervalNumber == 0)
        {
            // For508: Appending full day text once per day
            appendFullDayInfo(sb, day);
        }

        // This text can be a long
        sb.append(HtmlEncoder.encode(tooltip)). append("\"");

        // appending keyboard accessibility information
        appendKeyboardAccessibilityInstructions(sb);

        // Tooltip is controlled by js and not directly set
        sb.append("aria-label-tooltip=\"true\"");
        sb.append("onmouseenter=\"showAriaTooltip(window.event,this)\"");
        sb.append("onmouseleave=\"hideAriaTooltip()\"");
        sb.append("onfocus=\"showAriaTooltip(window.event,this)\"");
        sb.append("onblur=\"hideAriaTooltip()\" ");

        // Width, max-width and min-width are all set to colspan * 15 so the button can neither
        // stretch nor shrink away from the increment positions.
        sb.append("style=\"width: ").append(colspan * 15).append("px;");
        sb.append("max-width: ").append(colspan * 15).append("px;");
        sb.append("min-width: ").append(colspan * 15).append("px;\" ");

        // In accessibility mode the tooltip is already in aria-label and shown by script, so a
        // title attribute would repeat it.
        if (!isAccessibilityComplianceMode())// Only in Normal Mode
            sb.append("title=\"").append(HtmlEncoder.encode(tooltip)).append("\"");
        sb.append(" >");

        // Increment spans go inside the button, which is relatively positioned, so their left
        // offsets count from the button's edge, and their z-index places them behind the label.
        buildIncrements(sb, interval);

        sb.append("<label style=\"width: 100%;\">");
        sb.append(cell);
        sb.append("</label>");
        sb.append("</button>");
    }

    /**
     * If this is the first interval for a day, appending full day information
     * @param sb
     * @param day
     */
    private void appendFullDayInfo( StringBuilder sb, TOIntervalCalendarDay day)
    {
        TimeZone tz = m_context.getViewingTimeZone();
        String fullDayDescription = m_localizer.formatDate(day.getStartTime(), tz, "FULL_DATE_FORMAT");
        // The trailing space separates the date from the tooltip text that follows in the same
        // aria-label.
        sb.append(fullDayDescription).append(' ');
    }
    
    /**
     * Appending keyboard accessibility information
     * @param sb
     */
    private void appendKeyboardAccessibilityInstructions(StringBuilder sb)
    {
        // The order decides the reading order of the instructions: view first, then tab
        // navigation, then arrow-key navigation.
        sb.append("aria-describedby=\"").append(ALLOCATION_VIEW_INSTRUCTION_HIDDEN_SPAN_ID).append(" ").append(ALLOCATION_TAB_NAV_INSTRUCTION_ID)
                .append(" ").append(ALLOCATION_ARROWS_NAV_INSTRUCTION_ID).append('"');       
    }

    /**
     * Adds a safely encoded data element to the string builder.
     * 
     * @param sb
     * @param elementName
     * @param value
     */
    private void addDataElement(StringBuilder sb, String elementName, String value)
    {
        // Values are HTML-encoded and wrapped in single quotes.
        sb.append(elementName).append("='").append(HtmlEncoder.encode(value)).append("'");
    }

    /**
     * Builds the date range text for the interval: Ex. January 1, 2018 to January 2, 2018
     * 
     * @param interval
     */
    private String getDateRangeText(TOIntervalCalendarInterval interval)
    {
        TimeZone timeZone = m_context.getViewingTimeZone();
        // The text uses the allocation's own start and end rather than the interval's, formatted
        // in the viewing time zone and joined by the shared RANGE_SEPARATOR pattern.
        TOIntervalAllocation allocationInterval = interval.getInterval();
        return m_localizer
                .i18n("com.obritix.web.core.l10n.CoreWebBundle", "RANGE_SEPARATOR", m_localizer.formatDateTime(allocationInterval.getStartTime(),
                        timeZone), m_localizer.formatDateTime(allocationInterval.getEndTime(), timeZone));
    }

    /**
     * @return number format with up to two fraction digits
     */
    private NumberFormat getNumberFormat()
    {
        NumberFormat numberFormat = m_context.getLocalizer().getNumberFormatter(NUMBER_OF_DECIMALS);
        // Setting the minimum to zero and the maximum to NUMBER_OF_DECIMALS overrides whatever
        // fraction settings the localizer's formatter came with.
        numberFormat.setMinimumFractionDigits(0);
        numberFormat.setMaximumFractionDigits(NUMBER_OF_DECIMALS);
        return numberFormat;
    }
}
