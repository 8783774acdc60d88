package com.obritix.web.rm.requests.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.rm.requests.timeoff.model.TOCalendarDayData;
import com.obritix.ejb.rm.requests.timeoff.model.TOIntervalCalendarIncrement;
import com.obritix.ejb.rm.requests.timeoff.model.TOIntervalCalendarInterval;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.web.rm.util.UrlBuilder;
import com.fenlevo.web.uif.util.html.HtmlLinkUtil;

import java.text.NumberFormat;
import java.util.ResourceBundle;

/**
 * Individual cell builder for the time off calendar.
 */
public class TimeOffIntervalCalendarCellDetailBuilder {

	static final String CSS_NO_HOURS = "no-hours";
	static final String CSS_HOURS_AVAILABLE = "hour-available";
	static final String CSS_UNPAID_HOLIDAY = "unpaid-holiday";
	static final String CSS_NON_OPERATION = "non-operation";
	static final String CSS_PAID_HOLIDAY = "paid-holiday";
	static final String CSS_BLACKOUT = "blackout";
	static final String CSS_PENDING = "pending";
	static final String CSS_SCHEDULED = "scheduled";


	private boolean isAgentView;
	private boolean isAgentTOPoolView;
	private ID selectedPoolID;
	private ID selectedOrgID;

	private String availableOrAllocatedHoursText;
	private String pendingHoursText;
	private String approvedHoursText;
	private String pendingHoursLink;
	private String approvedHoursLink;

	private final NumberFormat numberFormat;
	private final ResourceBundle rmWebBundle;
	protected Localizer localizer;
	private final String name;
	private boolean isShowPendingApproveHourLink = false;

	/**
	 * Initialization.
	 *
	 * @param nf - number format.
	 * @param lz - localizer
	 * @param componentName - timeoff calendar component name.
	 */
	TimeOffIntervalCalendarCellDetailBuilder(NumberFormat nf, Localizer lz,
			String componentName, boolean isShowPendingApproveHourLink) {
		numberFormat = nf;
		rmWebBundle =  lz.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
		localizer = lz;
		name = componentName;
		this.isShowPendingApproveHourLink = isShowPendingApproveHourLink;
	}

	/**
	 * Sets mode.
	 * @param isAgentView - shows own time off calendar.
	 * @param isAgentTOPoolView - shows TO agent calendar with other agent hours.
	 */
	public void setMode(boolean isAgentView, boolean isAgentTOPoolView) {
		this.isAgentView = isAgentView;
		this.isAgentTOPoolView = isAgentTOPoolView;
	}

	/**
	 * Sets selected organization.
	 * @param orgID - Organization ID
	 */
	public void setSelectedOrganization(ID orgID) {
		selectedOrgID = orgID;
	}

	/**
	 * Sets selected TO Pool.
	 *
	 * @param topID - TO Pool ID.
	 */
	public void setSelectedPool(ID topID) {
		selectedPoolID = topID;
	}

	/**
	 * Initializes the data models.
	 *
	 * @param interval - Time off calendar interval.
	 */
	public void initialize(TOIntervalCalendarInterval interval) {
		// Own figures are used only for the agent view that is not the pool view.
		boolean forEmployee = showEmployeeData();
		Float pendingHours = interval.getPendingHours(forEmployee);
		Float approvedHours = interval.getApprovedHours(forEmployee);
		// Agents see available hours and managers see allocated hours; the label from
		// getAvailableOrAllocatedLabelText follows the same rule.
		Float hours = isAgentView ? interval.getAvailableHours(forEmployee) : interval.getAllocatedHours();

		availableOrAllocatedHoursText = formatAvailableOrAllocatedHours(interval, hours);
		pendingHoursText =  formatHours(pendingHours);
		approvedHoursText = formatHours(approvedHours);

		pendingHoursLink = pendingHoursText;
		approvedHoursLink = approvedHoursText;
		
		// Managers always get links; agents get them only when the constructor flag allows it.
		boolean isShowLinkForAgent = isAgentView ? isShowPendingApproveHourLink : true;

		// Zero or null hours stay plain text, because there are no requests to list.
		if (pendingHours != null && pendingHours > 0 && isShowLinkForAgent) {
			pendingHoursLink = getHourPendingLink(pendingHoursText, interval);
		}

		if (approvedHours != null && approvedHours > 0 && isShowLinkForAgent) {
			approvedHoursLink = getHourScheduledLink(approvedHoursText, interval);
		}
	}

	/**
	 * Flag if displays employee data.
	 *
	 * @return true if displays own data.
	 */
	private boolean showEmployeeData() {
		return isAgentView && !isAgentTOPoolView;
	}

	/**
	 * Gets text for available or allocated hours.
	 *
	 * @return labels for available or allocated.
	 */
	private String formatAvailableOrAllocatedHours(TOIntervalCalendarInterval interval, Float hours) {
		// Without a pool the figure is shown as not applicable even when hours is set.
		return hours == null || interval.getTOPoolID() == null ?
				localizer.i18n(rmWebBundle, "ORG_RM_SETTINGS_NOT_APPLICABLE") : numberFormat.format(hours);
	}

	/**
	 * Gets formatted hour value.
	 * @return not applicable if value is null.
	 */
	private String formatHours(Float hours) {
		return hours != null ? numberFormat.format(hours) :
				localizer.i18n(rmWebBundle, "ORG_RM_SETTINGS_NOT_APPLICABLE");
	}

	/**
	 *
	 * Creates a link to the pending time off requests of the interval.
	 *
	 * @param pendingText - Text to display in the calendar
	 * @param interval - Time off calendar interval.
	 * @return URL link.
	 */
	private String getHourPendingLink(String pendingText, TOIntervalCalendarInterval interval) {
		// Agents and managers go to different form actions, with the same parameters.
		final UrlBuilder builder = new UrlBuilder(isAgentView ? "agents_timeoff_requests_link" : "agents_timeoff_requests");
		builder.add("pageAction", "AGENTS_TIMEOFF_PENDING_ACTION");
		builder.add("TOPOOLID", interval.getTOPoolID());
		builder.add("orgID", selectedOrgID);
		builder.add("date", interval.getStartTime().getTime());
		builder.add("isParentView", isInOrgView());
		builder.add("isAgentCal", isAgentView);
		builder.add("isPendingTOView", "true");
		return HtmlLinkUtil.createURLLink(pendingText, builder.get(), 0, true);
	}

	/**
	 * Determines if organization view is shown.
	 *
	 * @return true if organization calendar is displayed.
	 */
	private boolean isInOrgView() {
		// The org view means a manager with no pool selected.
		return !isAgentView && selectedPoolID == null;
	}

	/**
	 *
	 * Display popup listing agent who has booked requests
	 *
	 * @param scheduledText - Text to display in the calendar
	 * @param interval - Time off calendar interval.
	 * @return active link.
	 */
	private String getHourScheduledLink(String scheduledText, TOIntervalCalendarInterval interval) {
		// The order of the arguments must match the handleAgentsPopup signature in the script;
		// "ST_TYPE" opens the popup on scheduled hours.
		final String popupJS = String.format("%s.handleAgentsPopup(%s,%s,%d,%s,%s,%s);",
				name, toJsStringArgument(selectedOrgID), toJsStringArgument(interval.getTOPoolID()),
				interval.getStartTime().getTime(), toJsStringArgument("ST_TYPE"),
				toJsStringArgument(isInOrgView()), toJsStringArgument(isAgentView));
		return HtmlLinkUtil.createActiveLink(scheduledText, null, null, popupJS);
	}

	/**
	 * Formats JS argument value.
	 *
	 * @param value - representing argument.
	 * @return formatted argument.
	 */
	private static String toJsStringArgument(Object value) {
		// Values are put inside single quotes without escaping, so a value that holds a quote
		// breaks the script.
		return value == null ? "null" : String.format("'%s'", value);
	}

	/**
	 * Gets formatted cell text.
	 *
	 * @return available or allocated, pending and approved hours.
	 */
	public String getCellText() {
		// Pending and approved values may be links, so this text is HTML; the tooltip uses the
		// plain text.
		return String.format("%s, %s, %s", availableOrAllocatedHoursText, pendingHoursLink, approvedHoursLink);
	}

	/**
	 * Gets formatted cell tooltip.
	 *
	 * @param dateRangeText - interval formatted date.
	 * @return available or allocated, pending and approved hours with start date localized.
	 */
	public String getCellTooltip(String dateRangeText) {
		return String.format("%s%n%s, %s, %s", dateRangeText, availableOrAllocatedHoursText,
				pendingHoursText, approvedHoursText);
	}

	/**
	 * Appends organization color styles.
	 *
	 * @param sb - StringBuilder object to which the styles to be appended.
	 * @param orgSetting - Organization Setting.
	 * @param classPrefix - css root class (for calendar it is td).
	 */
	public void appendOrganziationColorStyles(StringBuilder sb, OrganizationSetting orgSetting, String classPrefix) {
		// Index i of the keys array must match the type code that getCssClass maps to the same
		// class, with 0 for no hours.
		final String[] keys = TOCalendarDayData.DAY_TYPE_TO_SETTINGS_KEY;
		appendOrganziationColorStyle(sb, orgSetting, classPrefix, CSS_NO_HOURS, keys[0]);
		appendOrganziationColorStyle(sb, orgSetting, classPrefix, CSS_HOURS_AVAILABLE, keys[1]);
		appendOrganziationColorStyle(sb, orgSetting, classPrefix, CSS_UNPAID_HOLIDAY, keys[2]);
		appendOrganziationColorStyle(sb, orgSetting, classPrefix, CSS_NON_OPERATION, keys[3]);
		appendOrganziationColorStyle(sb, orgSetting, classPrefix, CSS_PAID_HOLIDAY, keys[4]);
		appendOrganziationColorStyle(sb, orgSetting, classPrefix, CSS_BLACKOUT, keys[5]);
		appendOrganziationColorStyle(sb, orgSetting, classPrefix, CSS_PENDING, keys[6]);
		appendOrganziationColorStyle(sb, orgSetting, classPrefix, CSS_SCHEDULED, keys[7]);
	}

	/**
	 * Appends specific style based on the cssClass and organization setting for the DAY_TYPE_TO_SETTINGS_KEY.
	 *
	 * @param sb - StringBuilder object to which the style to be appended.
	 * @param orgSetting - Organization Setting.
	 * @param classPrefix - css root class (for calendar it is td).
	 * @param cssClass - css class.
	 * @param key - organization setting key.
	 */
	private void appendOrganziationColorStyle(StringBuilder sb, OrganizationSetting orgSetting, String classPrefix,
			String cssClass, String key) {
		// orgSetting must not be null here, unlike in the legend component.
		String color = orgSetting.getValue(key);
		if (!StringUtil.isEmptyOrWhiteSpace(color)) {
			sb.append(classPrefix).append(".").append(cssClass).append(" { background-color:");
			// "FF0000" and "#FF0000" both produce "#FF0000".
			if (!color.startsWith("#")) {
				sb.append("#");
			}
			sb.append(color).append(";}");
		}
	}

	/**
	 * Gets CSS class based on cell type.
	 *
	 * @param increment - TOIntervalCalendarIncrement.
	 * @return CSS class.
	 */
	public String getCssClass(TOIntervalCalendarIncrement increment) {
		// Codes 1 to 7 match keys 1 to 7 above; any other code is shown as no hours.
		switch (increment.getType()) {
		case 1:
			return CSS_HOURS_AVAILABLE;

		case 2:
			return CSS_UNPAID_HOLIDAY;

		case 3:
			return CSS_NON_OPERATION;

		case 4:
			return CSS_PAID_HOLIDAY;

		case 5:
			return CSS_BLACKOUT;

		case 6:
			return CSS_PENDING;

		case 7:
			return CSS_SCHEDULED;

		default:
			return CSS_NO_HOURS;
		}
	}

	/**
	 * Gets available or allocated hours.
	 *
	 * @return formatted available or allocated hours.
	 */
	public String getAvailableOrAllocatedHoursText() {
		return availableOrAllocatedHoursText;
	}

	/**
	 * Gets pending hours.
	 *
	 * @return formatted pending hours.
	 */
	public String getPendingHoursText() {
		return pendingHoursText;
	}

	/**
	 * Gets approved or scheduled hours.
	 *
	 * @return formatted approved or scheduled hours.
	 */
	public String getScheduledHoursText() {
		return approvedHoursText;
	}

	/**
	 * Gets the text for localized available or allocated text.
	 *
	 * @return the text for localized available or allocated text.
	 */
	public String getAvailableOrAllocatedLabelText() {
		return localizer.i18n(rmWebBundle, isAgentView ? "TIMEOFF_HOURS_AVAILABLE" : "TIMEOFF_HOURS_ALLOCATED");
	}
}
