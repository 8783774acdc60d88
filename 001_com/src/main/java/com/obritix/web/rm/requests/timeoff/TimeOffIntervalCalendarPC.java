/*
 * Renders a time-off interval calendar as HTML in the two panes of a dual container: the left pane
 * has one date row per day, and the right pane has a time header and one row of interval cells per
 * day. Callers set the calendar, the organization setting and the builder modes before
 * getHtmlDisplay runs. That method writes an inline style block and, only when a calendar is set,
 * rebuilds both pane strings before appending the container's own HTML. Text, CSS classes and
 * tooltips for each cell come from one shared cell detail builder, which is re-initialized for
 * each interval. Horizontal layout uses 15 pixels per increment, and each header span covers four
 * increments (60px).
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

import java.text.NumberFormat;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * Controls rendering of days(left container)/ intervals(right container)
 */
public class TimeOffIntervalCalendarPC extends CompositePC {
	/**
	 * Sets only the maximum number of fraction digits; the minimum is 0, so 1.5 prints with one
	 * decimal and 2 prints with none.
	 */
	private static final int NUMBER_OF_DECIMALS = 2;
	private static final long serialVersionUID = 5093278963757536344L;

	private final ResourceBundle rmWebBundle;

	/**
	 * Its left and right contents are replaced on each render that has a calendar; the constructor
	 * starts both as empty strings, so rendering without a calendar gives empty panes.
	 */
	private DualContainerPC dualContainerPC = null;
	private String legendHtml;
	private final NumberFormat numberFormat;
	private OrganizationSetting orgSetting;
	/**
	 * When null, getHtmlDisplay skips rebuilding, and the container keeps whatever pane strings it
	 * last held.
	 */
	private TOIntervalCalendar timeOffIntervalCalendar;

	/**
	 * One instance serves every interval cell; its per-cell getters depend on the most recent
	 * initialize(interval) call.
	 */
	private final TimeOffIntervalCalendarCellDetailBuilder cellBuilder;
	/**
	 * Read once at construction from the user's privilege and passed into the cell builder, so
	 * later changes to the field do not reach the builder.
	 */
	private boolean isLinkToRequestEnabledForInterval;

	public TimeOffIntervalCalendarPC(RequestContext context) {
		super(context);
		setName("timeOffIntervalCalendarPC");
		rmWebBundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
		dualContainerPC = new DualContainerPC(context);
		dualContainerPC.setName(getName() + "_DualContainer");
		addChildComponent(dualContainerPC);
		dualContainerPC.setLeftComponent("");
		dualContainerPC.setRightComponent("");
		// Must be assigned before the cell builder is created on the next lines, because the
		// builder receives this format.
		numberFormat = getNumberFormat();
		isLinkToRequestEnabledForInterval = context.getUser().isAuthorized(
				"TOM.VIEWINTERVALCALENDARLINKS");
		cellBuilder = new TimeOffIntervalCalendarCellDetailBuilder(
				numberFormat, m_localizer, getName(),
				isLinkToRequestEnabledForInterval);
		setJSMediator(RmJavaScriptFileID.TIMEOFF_CAL_CONTAINER);
		addRequiredJavaScriptFile(RmJavaScriptFileID.JQUERY_UI);
		addRequiredJavaScriptFile(RmJavaScriptFileID.TIME_OFF_INTERVAL_CALENDAR_EXPANDED_VIEW);
	}

	@Override
	public void initForDisplay() {
		// Makes the method idempotent: the superclass initialization runs at most once per
		// component.
		if (m_isInitializedForDisplay) {
			return;
		}
		super.initForDisplay();
	}

	@Override
	public String getCustomJavaScript() {
		String js = super.getCustomJavaScript();
		if (dualContainerPC != null) {
			// Defines a global customResize script function that calls onResize on the script
			// object named after the dual container.
			js = js + "\nfunction customResize() {" + dualContainerPC.getName()
					+ ".onResize(); } \n";
		}
		return js;
	}

	public void setLegendHtml(String legendHtml) {
		this.legendHtml = legendHtml;
	}

	public void setMode(boolean isAgentView, boolean isAgentTOPoolView) {
		cellBuilder.setMode(isAgentView, isAgentTOPoolView);
	}

	public void setOrganizationSetting(OrganizationSetting orgSetting) {
		this.orgSetting = orgSetting;
	}

	public void setSelectedOrganization(ID orgID) {
		cellBuilder.setSelectedOrganization(orgID);
	}

	public void setSelectedPool(ID topID) {
		cellBuilder.setSelectedPool(topID);
	}

	public void setTimeOffIntervalCalendar(
			TOIntervalCalendar timeOffIntervalCalendar) {
		this.timeOffIntervalCalendar = timeOffIntervalCalendar;
	}

	@Override
	public String getHtmlDisplay() {
		final StringBuilder sb = new StringBuilder();
		sb.append("<div id=\"timeOffIntervalCalendarPC\" class=\"timeOffIntervalCalendarPC\" ");
		sb.append("style=\"position:absolute;top:25px;left:0px;right:0px;bottom:0px;\">\n");

		appendStyle(sb);

		// Both builders overwrite the container's panes, so they must run before the container's
		// HTML is read below.
		if (timeOffIntervalCalendar != null) {
			buildDates();
			buildIntervalGrid();
		}
		sb.append(dualContainerPC.getHtmlDisplay());
		return sb.toString();
	}

	/**
	 * Each pane ends with a legend container that has the same CSS height; the left pane passes
	 * false, so its container stays empty.
	 */
	private void appendLegend(final StringBuilder sb,
			boolean isAppendingLegend) {
		sb.append("<br/>");
		sb.append("<div class=\"legendContainer\">");
		if (isAppendingLegend) {
			if (legendHtml != null) {
				sb.append(legendHtml);
			}
		}
		sb.append("</div>");
	}

	private void appendStyle(final StringBuilder sb) {
		sb.append("<style type=\"text/css\">");
		sb.append(".timeOffIntervalCalendarPC .legendContainer { display: inline-block; height: 200px; width: 100%; font-family:arial; }");

		sb.append(".toicIntervalGrid { box-sizing: border-box; margin: 0px 1em 0px 0px; padding: 0px; font-family:arial; }");
		sb.append(".toicIntervalGrid td, .toicIntervalGrid th { white-space: nowrap; }");
		sb.append(".toicIntervalGrid th span.hour { height: 23px; box-sizing: border-box; width: 60px;  }");
		sb.append(".toicIntervalGrid th { }");
		sb.append(".toicIntervalGrid td { }");
		sb.append(".toicIntervalGrid .scroll-spacer { width: 5px; }");
		sb.append(".toicIntervalGrid .intervalcell { padding-top: 2px; padding-bottom: 2px; display:inline-block; ");
		sb.append(" border: 1px solid #e3e3e3; overflow: hidden; text-overflow: ellipsis; text-align: center; box-sizing: border-box; ");
		sb.append(" position: relative; z-index: 0; height: 22px; vertical-align: middle; }");
		sb.append(".toicIntervalGrid .intervalcell label { vertical-align: middle; font-family:arial; } ");
		sb.append(".toicIntervalGrid td span span.increment { position: absolute; top: 0px; bottom: 0px; width: 15px; z-index: -1; }");

		// Organization color rules are scoped to the increment spans; they use whatever orgSetting
		// was set before rendering.
		cellBuilder
				.appendOrganziationColorStyles(sb, orgSetting,
						".toicIntervalGrid td span span.increment");

		sb.append(".toicIntervalGrid td span.spacer { display: inline-block; border: none; width:60px; max-width:60px; }");

		sb.append(".toicIntervalGrid tr { height: 22px; max-height: 22px; }");
		sb.append(".toicIntervalGrid_HeaderRow { height: 29px; font-family:arial; }");
		sb.append(".expandedView { position: absolute; display:inline-block;  padding: 6px; min-height: 66px; border: 1px solid #e3e3e3; font-family:arial;");
		sb.append(" background-color:#ffffca; z-index: 10;} ");

		sb.append(".toicDateGrid { box-sizing: border-box; margin: 0px 0px 0px 0px; padding: 0px; font-family:arial; }");
		sb.append(".toicDateGrid td, .toicDateGrid th { padding-left: 1px; padding-right: 1px; }");
		sb.append(".toicDateGrid th.date { vertical-align: middle; white-space: nowrap; text-align: right; }");
		sb.append(".toicDateGrid tbody tr { height: 22px; max-height: 22px; }");
		sb.append("</style>");
	}

	private void buildDates() {
		List<TOIntervalCalendarDay> days = timeOffIntervalCalendar.getDays();
		TimeZone tz = m_context.getViewingTimeZone();

		final StringBuilder sb = new StringBuilder();
		sb.append("<table class=\"toicDateGrid\" cellspacing=\"0\" cellpadding=\"0\">");

		sb.append("<thead><tr><th class=\"tableHeaderLightLeft\">");
		sb.append(i18n(m_common_bundle, "DATE"));
		sb.append("</th></tr></thead><tbody>");

		// Rows follow getDays order, the same list buildIntervals walks, so date rows line up with
		// interval rows.
		for (TOIntervalCalendarDay day : days) {
			sb.append("<tr><th class=\"date\">");
			sb.append(m_localizer.formatDate(day.getStartTime(), tz,
					"FULL_DATE_FORMAT"));
			sb.append("</th></tr>");
		}
		sb.append("</tbody></table>");

		appendLegend(sb, false);

		dualContainerPC.setLeftComponent(sb.toString());
	}

	/**
	 * Renders the hour header of the longest day followed by all interval
	 * cells and their increments. Increments are absolutely positioned inside
	 * their interval cell.
	 */
	private void buildIntervalGrid() {
		TOIntervalCalendarDay longestDay = timeOffIntervalCalendar
				.getLongestDay();
		// With no longest day the right pane is left unchanged, so no header or interval rows are
		// rendered.
		if (longestDay == null) {
			return;
		}

		final TimeZone tz = m_context.getViewingTimeZone();

		// getIndex maps a time to a position in the calendar's increment list; the header spans
		// the longest day's positions from start up to, but not including, end.
		int index = timeOffIntervalCalendar.getIndex(longestDay.getStartTime());
		int endIndexExclusive = timeOffIntervalCalendar.getIndex(longestDay
				.getEndTime());

		List<TOIntervalCalendarIncrement> increments = timeOffIntervalCalendar
				.getIncrements();

		StringBuilder sb = new StringBuilder();

		sb.append(getExpandedView());
		sb.append("<table class=\"toicIntervalGrid\" cellspacing=\"0\" cellpadding=\"0\" ");
		sb.append("style=\"\"><thead><tr class=\"toicIntervalGrid_HeaderRow\">");
		sb.append("<th class=\"\">");
		// Steps four increments per label, matching the 60px span width (4 × 15px); for example, a
		// day occupying indices 0 to 96 gets labels at 0, 4, …, 92, which is 24 spans.
		for (; index < endIndexExclusive; index += 4) {
			TOIntervalCalendarIncrement increment = increments.get(index);
			String time = m_localizer.formatDate(increment.getDate(), tz,
					"TIME_FORMAT");
			sb.append("<span class=\"hour\">").append(time).append("</span>");
		}
		sb.append("</th>");

		// Each body row ends with a matching scroll-spacer cell, which keeps the columns aligned.
		sb.append("<th class=\"scroll-spacer\">&nbsp;</th>");

		sb.append("</tr></thead><tbody>");

		buildIntervals(sb);

		sb.append("</tbody></table>");
		appendLegend(sb, true);

		dualContainerPC.setRightComponent(sb.toString());
	}

	/**
	 * Builds an absolutely positioned panel with empty labels keyed by id: a heading row, an
	 * available/allocated row labelled by the builder, then pending and scheduled rows.
	 */
	private String getExpandedView() {
		return "<div class='expandedView'>"
				+ "<table><tr><td colspan='2'><b><label id='expanded_view_heading'></label></b><td></tr> "
				+ "<tr><td>"
				+ cellBuilder.getAvailableOrAllocatedLabelText()
				+ "</td><td><label id='expanded_view_val_available'></label><td></tr>"
				+ getExpandedViewRow("pending",
						i18n(rmWebBundle, "TIMEOFF_HOURS_PENDING"))
				+ getExpandedViewRow("scheduled",
						i18n(rmWebBundle, "TIMEOFF_SCHEDULED_TO"))
				+ "</table>" + "</div>";
	}

	/**
	 * The id is used in four element ids (label_, anchor_, label_val_, anchor_val_), and the
	 * heading text appears in both the label and the anchor.
	 */
	private String getExpandedViewRow(String id, String heading) {
		return String
				.format("<tr><td> <label id='label_%s'>%s</label><a id='anchor_%s'>%s</a>  </td><td><label id='label_val_%s'></label><a id='anchor_val_%s'></a> <td></tr>",
						id, heading, id, heading, id, id);
	}

	/**
	 * renders inner increments of an interval
	 */
	private void buildIncrements(final StringBuilder sb,
			TOIntervalCalendarInterval interval) {
		int startIndex = timeOffIntervalCalendar.getIndex(interval
				.getStartTime());
		int endIndexExclusive = timeOffIntervalCalendar.getIndex(interval
				.getEndTime());

		List<TOIntervalCalendarIncrement> increments = timeOffIntervalCalendar
				.getIncrements();

		// Once set to 4, the offset stays 4 for every later increment of this interval and shifts
		// those increments 60px right. For example, with a start index of 10 and a gap before
		// index 12, increments 10 and 11 sit at 0px and 15px, and increment 12 sits at (2 + 4) ×
		// 15 = 90px.
		int dstOffset = 0;
		for (int index = startIndex; index < endIndexExclusive; index++) {
			TOIntervalCalendarIncrement increment = increments.get(index);

			// The first increment is excluded because a gap before the interval's start is drawn
			// as a spacer in buildIntervals rather than by shifting increments.
			boolean sameStartTime = interval.getStartTime().equals(
					increment.getDate());
			if (!sameStartTime
					&& timeOffIntervalCalendar
							.hasDstTransitionGapBefore(increment)) {
				dstOffset = 4;
			}

			// Depends on the builder already being initialized for this interval, which
			// buildIntervalCell does before calling here.
			String cssClass = cellBuilder.getCssClass(increment);
			sb.append("<span class=\"increment ").append(cssClass)
					.append("\" style=\"");
			sb.append("left:").append((index - startIndex + dstOffset) * 15)
					.append("px;");
			sb.append("\"></span>");
		}
	}

	/**
	 * Renders one row per day, each holding the day's interval cells. A DST
	 * gap before an interval is rendered as a spacer element; a DST gap
	 * within an interval widens that interval's cell instead.
	 */
	private void buildIntervals(final StringBuilder sb) {
		List<TOIntervalCalendarDay> days = timeOffIntervalCalendar.getDays();

		for (int dayIndex = 0; dayIndex < days.size(); dayIndex++) {
			TOIntervalCalendarDay day = days.get(dayIndex);

			sb.append("<tr><td>");

			List<TOIntervalCalendarInterval> intervals = day.getIntervals();
			for (TOIntervalCalendarInterval interval : intervals) {
				int index = timeOffIntervalCalendar.getIndex(interval
						.getStartTime());
				int endIndexExclusive = timeOffIntervalCalendar
						.getIndex(interval.getEndTime());

				// Counts the increments the interval covers; buildIntervalCell turns this into a
				// width of colspan × 15px.
				int colspan = endIndexExclusive - index;

				// A gap before the interval wins over a gap within it, because of the else-if. The
				// spacer is 60px wide; a gap within widens the cell instead, so 8 increments
				// become 12, or 180px.
				if (timeOffIntervalCalendar
						.hasDstTransitionGapBefore(interval, day)) {
					// add spacer element
					sb.append("<span class=\"spacer\" style=\"\"> </span>");
				} else if (timeOffIntervalCalendar
						.hasDstTransitionGapWithin(interval)) {
					colspan += 4;
				}
				buildIntervalCell(sb, interval, colspan);
			}

			sb.append("</td><td class=\"scroll-spacer\">&nbsp;</td></tr>");
		}
	}

	/**
	 * render a single interval cell
	 */
	private void buildIntervalCell(final StringBuilder sb,
			TOIntervalCalendarInterval interval, int colspan) {
		// Must come first: every builder getter below returns values for the interval passed here.
		cellBuilder.initialize(interval);

		String dateRangeText = getDateRangeText(interval);
		String cell = cellBuilder.getCellText();
		String tooltip = cellBuilder.getCellTooltip(dateRangeText);

		sb.append("<span class='intervalcell' data-columns=\"").append(colspan)
				.append("\" ");
		addDataElement(sb, "data-heading", dateRangeText);
		addDataElement(sb, "data-availableorallocated",
				cellBuilder.getAvailableOrAllocatedHoursText());
		addDataElement(sb, "data-pending", cellBuilder.getPendingHoursText());
		addDataElement(sb, "data-scheduled", cellBuilder.getScheduledHoursText());

		// Width, min-width and max-width are all fixed to colspan × 15px, so the inline-block cell
		// neither grows nor shrinks with its label.
		sb.append("style=\"width: ").append(colspan * 15).append("px;");
		sb.append("max-width: ").append(colspan * 15).append("px;");
		sb.append("min-width: ").append(colspan * 15).append("px;\" ");

		sb.append("title=\"").append(HtmlEncoder.encode(tooltip)).append("\" >");

		// The increments are written before the label; the CSS gives them absolute positioning and
		// z-index -1, so they sit behind the label inside the cell.
		buildIncrements(sb, interval);

		sb.append("<label style=\"width: 100%;\">");
		sb.append(cell);
		sb.append("</label>");

		sb.append("</span>");
	}

	private void addDataElement(final StringBuilder sb, String elementName,
			String value) {
		// The value is HTML-encoded and wrapped in single quotes.
		sb.append(elementName).append("='")
				.append(HtmlEncoder.encode(value)).append("'");
	}

	/**
	 * Uses the start and end of the underlying allocation rather than the calendar interval,
	 * formats both in the viewing time zone, and joins them with the RANGE_SEPARATOR message.
	 */
	private String getDateRangeText(TOIntervalCalendarInterval interval) {
		TimeZone timeZone = m_context.getViewingTimeZone();
		TOIntervalAllocation allocationInterval = interval.getInterval();
		return m_localizer.i18n("com.obritix.web.core.l10n.CoreWebBundle",
				"RANGE_SEPARATOR",
				m_localizer.formatDateTime(
						allocationInterval.getStartTime(), timeZone),
				m_localizer
				.formatDateTime(allocationInterval.getEndTime(),
						timeZone));
	}

	private NumberFormat getNumberFormat() {
		NumberFormat format = m_context.getLocalizer().getNumberFormatter(
				NUMBER_OF_DECIMALS);
		format.setMinimumFractionDigits(0);
		format.setMaximumFractionDigits(NUMBER_OF_DECIMALS);
		return format;
	}
}
