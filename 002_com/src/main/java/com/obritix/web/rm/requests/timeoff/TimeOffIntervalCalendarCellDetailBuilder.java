/*
 * Builds the pieces of one time-off calendar cell: its visible text, plain tooltips, an
 * accessibility label, a CSS class and organization color rules. Callers set the mode,
 * organization and pool through the setters, then call initialize with an interval, which turns
 * its hours into text and, where allowed, into links. Those stored strings then feed getCellText
 * and the tooltip methods. Pending hours link to a requests page URL, while scheduled hours link
 * to a client-side popup call on the component whose name was given at construction.
 */
package com.obritix.web.rm.requests.timeoff;

import static java.lang.String.format;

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
 * 
 * Builds HTML content for a sheet cell showing details about a time-offs pool's available/allocated hours, pending hours, and scheduled hours.
 *
 */

public class TimeOffIntervalCalendarCellDetailBuilder {

	/**
	 * Class names shared by getCssClass, which maps increment types 1 to 7 onto them and anything
	 * else onto CSS_NO_HOURS, and by the color styles, which pair them with settings-key indexes 0
	 * to 7.
	 */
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
	

	/**
	 * Filled only by initialize; read before it, the getters return null and getCellText prints
	 * "null".
	 */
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
	 * The link flag only matters in agent view; outside it, initialize always allows links.
	 */
	TimeOffIntervalCalendarCellDetailBuilder(NumberFormat nf, Localizer lz, String componentName, boolean isShowLink) {
		this.numberFormat = nf;
		this.rmWebBundle = lz.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
		this.localizer = lz;
		this.name = componentName;
		this.isShowPendingApproveHourLink = isShowLink;
	}




	public void setMode(boolean isAgentView, boolean isAgentTOPoolView) {
		this.isAgentView = isAgentView;
		this.isAgentTOPoolView = isAgentTOPoolView;
	}
	
	
	
	public void setSelectedOrganization(ID orgID) {
		this.selectedOrgID = orgID;
	}
	

	
	public void setSelectedPool(ID topID) {
		this.selectedPoolID = topID;
	}
	
	
	
	

	/**
	 * Initializes this builder with details about a time-offs pool's available/allocated hours, pending hours, and scheduled hours.
	 */
	public void initialize(TOIntervalCalendarInterval interval) {
		
		// Employee-level figures are used only in agent view outside the pool view, e.g.
		// isAgentView true and isAgentTOPoolView false gives true.
		boolean forEmployee = showEmployeeData();
		
		Float pendingHours = interval.getPendingHours(forEmployee);
		Float approvedHours = interval.getApprovedHours(forEmployee);
		// Agent view shows available hours; other views show allocated hours, which take no
		// employee flag.
		Float hours = (this.isAgentView) ? interval.getAvailableHours(forEmployee) : interval.getAllocatedHours();
		
		
		// Set text
		this.availableOrAllocatedHoursText = formatAvailableOrAllocatedHours(interval, hours);
		// Null hours become the localized not-applicable text instead of a number.
		this.pendingHoursText = formatHours(pendingHours);
		this.approvedHoursText = formatHours(approvedHours);
		
		// Set links
		this.pendingHoursLink = this.pendingHoursText;
		// Links start as plain text, so null, zero or hidden-link cases still show the value
		// without a link.
		this.approvedHoursLink = this.approvedHoursText;
		
		// Outside agent view links are always allowed; in agent view the constructor flag decides.
		boolean isShowLinkForAgent = (this.isAgentView)? this.isShowPendingApproveHourLink: true;
				
		// Only positive values get a link, so 0 pending hours stays plain text.
		if (pendingHours != null && pendingHours > 0 && isShowLinkForAgent)
			this.pendingHoursLink = getHourPendingLink(this.pendingHoursText, interval);
			
		if (approvedHours != null && approvedHours > 0 && isShowLinkForAgent)
			this.approvedHoursLink = getHourScheduledLink(this.approvedHoursText, interval);
			
	}
	
	
	private boolean showEmployeeData() {
		return this.isAgentView && !this.isAgentTOPoolView;
	}
	
	
	
	/**
	 * A missing pool ID also yields not-applicable, even when hours are present.
	 */
	private String formatAvailableOrAllocatedHours(TOIntervalCalendarInterval interval, Float hours) {
		return (hours != null && interval.getTOPoolID() != null) ?
				this.numberFormat.format(hours)
				: this.localizer.i18n(this.rmWebBundle, "ORG_RM_SETTINGS_NOT_APPLICABLE");
		
	}
	
	
	

	private String formatHours(Float hours) {
		return (hours != null) ?
				this.numberFormat.format(hours)
				: this.localizer.i18n(this.rmWebBundle, "ORG_RM_SETTINGS_NOT_APPLICABLE");
		
	}
	
	
	
	
	
	private String getHourPendingLink(String pendingText,
			TOIntervalCalendarInterval interval) {
		

		
		// Agent view targets a different page name, but both receive the same parameters.
		UrlBuilder builder = new UrlBuilder((isAgentView)? "agents_timeoff_requests_link" : "agents_timeoff_requests");
		builder.add("pageAction", "AGENTS_TIMEOFF_PENDING_ACTION");
		builder.add("TOPOOLID", interval.getTOPoolID());
		builder.add("orgID",  this.selectedOrgID);
		builder.add("date", interval.getStartTime().getTime());
		// isInOrgView reads selectedPoolID, so setSelectedPool must run before initialize for the
		// link to be correct.
		builder.add("isParentView", isInOrgView());
		builder.add("isAgentCal", this.isAgentView);
		builder.add("isPendingTOView", "true");
		builder.add("viewMode", "DEFAULT_ALL");

		
		return HtmlLinkUtil.createURLLink(pendingText, builder.get(), 0, true);
		
	}
	
	
	
	
	private boolean isInOrgView() {
		// Org view means a non-agent view with no pool selected.
		return !this.isAgentView && this.selectedPoolID == null;
	}
	
	
	

	private String getHourScheduledLink(String scheduledText,
			TOIntervalCalendarInterval interval) {
		
		
		
    	// Produces a JavaScript call on the named component. For example, with name "cal", org 5,
    	// no pool, start time 1000, non-agent view and no selected pool, it gives
    	// cal.handleAgentsPopup('5',null,1000,'ST_TYPE','true','false').
    	String popupJS = format(
    			"%s.handleAgentsPopup(%s,%s,%d,%s,%s,%s);",
    			this.name,
    			toJsStringArgument(this.selectedOrgID),
    			toJsStringArgument(interval.getTOPoolID()),
    			interval.getStartTime().getTime(),
    			toJsStringArgument("ST_TYPE"),
    			toJsStringArgument(isInOrgView()),
    			toJsStringArgument(this.isAgentView)
    	);
    	
		return HtmlLinkUtil.createActiveLink(scheduledText, null, null, popupJS);
		
	}
	
	
	

	/**
	 * Null becomes the bare JavaScript null; any other value becomes its string form in single
	 * quotes, so booleans arrive as strings.
	 */
	private static String toJsStringArgument(Object value) {
		return (value == null) ? "null" : format("'%s'", value);
	}
	
	
	
	
	
	/**
	 * Gets the cell's text.
	 */
	public String getCellText() {
		// Uses the link versions, so the result may contain HTML, unlike the plain-text tooltips
		// below.
		return format("%s, %s, %s", this.availableOrAllocatedHoursText, this.pendingHoursLink, this.approvedHoursLink);
	}
	
	
	
	/**
	 * Gets the cell's tooltip.
	 */
	public String getCellTooltip(String dateRangeText) {
		// %n puts the platform line separator between the date range and the hours.
		return format("%s%n%s, %s, %s", dateRangeText, this.availableOrAllocatedHoursText, this.pendingHoursText, this.approvedHoursText);
	}
	
	
	
	/**
	 * Gets the cell's tooltip for 508's aria-label.
	 */
	public String getCell508AriaTooltip(String dateRangeText, TOIntervalCalendarIncrement increment, OrganizationSetting organizationSetting) {
		
		
		int intervalType = increment.getType();
		String labelDelimiter = "_label";
		// The type indexes the array directly, so a type outside its bounds throws, unlike
		// getCssClass, which falls back to no-hours.
		String colorKey = TOCalendarDayData.DAY_TYPE_TO_SETTINGS_KEY[intervalType];
		// Appending "_label" to the color setting key gives the setting that holds the label's
		// localization key.
		String labelKey = organizationSetting.getValue(colorKey + labelDelimiter);
		String colorLabel = this.localizer.i18n(this.rmWebBundle, labelKey);
		
		return format("%s%n%s, %s, %s, %s", dateRangeText, colorLabel, this.availableOrAllocatedHoursText, this.pendingHoursText, this.approvedHoursText);
	}
	
	
	
	/**
	 * Appends background-color styles to the string builder for the organization's setting colors.
	 */
	public void appendOrganziationColorStyles(StringBuilder sb, OrganizationSetting orgSetting, String prefix) {
		
		String[] keys = TOCalendarDayData.DAY_TYPE_TO_SETTINGS_KEY;
		
		// The array index must match the increment type that getCssClass maps to the same class,
		// or colors land on the wrong cells.
		appendOrganziationColorStyle(sb, orgSetting, prefix, CSS_NO_HOURS, keys[0]);
		appendOrganziationColorStyle(sb, orgSetting, prefix, CSS_HOURS_AVAILABLE, keys[1]);
		appendOrganziationColorStyle(sb, orgSetting, prefix, CSS_UNPAID_HOLIDAY, keys[2]);
		appendOrganziationColorStyle(sb, orgSetting, prefix, CSS_NON_OPERATION, keys[3]);
		appendOrganziationColorStyle(sb, orgSetting, prefix, CSS_PAID_HOLIDAY, keys[4]);
		appendOrganziationColorStyle(sb, orgSetting, prefix, CSS_BLACKOUT, keys[5]);
		appendOrganziationColorStyle(sb, orgSetting, prefix, CSS_PENDING, keys[6]);
		appendOrganziationColorStyle(sb, orgSetting, prefix, CSS_SCHEDULED, keys[7]);
		
	}


	
	private void appendOrganziationColorStyle(StringBuilder sb, OrganizationSetting orgSetting, String prefix, String cssClass, String key) {
		
	    String color = orgSetting.getValue(key);
	    // Blank or missing colors emit no rule. A missing '#' is added, so "ff0000" with prefix
	    // ".cal" gives ".cal.no-hours { background-color:#ff0000;}".
	    if (!StringUtil.isEmptyOrWhiteSpace(color)) {
		    sb.append(prefix).append(".").append(cssClass).append(" { background-color:");
		    if (!color.startsWith("#")) {
		   	 sb.append("#");	
		    }
		    sb.append(color).append(";}");
	    }
	}
	
	public String getCssClass(TOIntervalCalendarIncrement increment) {
		
		// Type 0 and any unlisted type fall to the default no-hours class.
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



	
	public String getAvailableOrAllocatedHoursText() {
		return this.availableOrAllocatedHoursText;
	}

	
	public String getPendingHoursText() {
		return this.pendingHoursText;
	}
	
	
	public String getScheduledHoursText() {
		return this.approvedHoursText;
	}
	
	
	public String getAvailableOrAllocatedLabelText() {
		// Follows the same agent-view switch that initialize uses to choose between available and
		// allocated hours.
		return this.localizer.i18n(this.rmWebBundle, (this.isAgentView) ? "TIMEOFF_HOURS_AVAILABLE" : "TIMEOFF_HOURS_ALLOCATED");
	}
	
	

	
}
