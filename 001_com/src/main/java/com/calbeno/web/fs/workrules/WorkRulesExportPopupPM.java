/*
 * Base for work rules export popups. It holds the by-org flag, campaign, scheduling period,
 * organization, target time zone and effective date, each set from a string argument.
 * getHtmlDisplay writes them as hidden inputs after the base popup HTML, so the values go back
 * with the popup's form.
 */
package com.calbeno.web.fs.workrules;

import com.fenlevo.web.uif.pagemodel.ExportPopupPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimeZone;

public abstract class WorkRulesExportPopupPM extends ExportPopupPM {
	
	private static final long serialVersionUID = 1L;
	
	protected ResourceBundle m_fsResourceBundle;
	
	public static final String IS_BY_ORG_ARGUMENT = "isByOrg";
	public static final String CAMPAIGN_ID_ARGUMENT = "campaignId";
	public static final String SCHEDULING_PERIOD_ID_ARGUMENT = "schedulingPeriodId";
	public static final String ORGANIZATION_ID_ARGUMENT = "organizationId";
	public static final String OPTIMIZATION_TARGET_TIMEZONE = "optimizationTargetTimeZone";
	public static final String TIMEZONE_EFFECTIVE_DATE = "timezoneEffectiveDate";
	
	protected boolean m_isByOrganization = false;	
	/**
	 * -1 stays when a setter is never called, and it is written out as "-1".
	 */
	protected int m_campaignId = -1;
	protected int m_schedulingPeriodId = -1;
	protected int m_organizationId = -1;
	protected TimeZone m_optimizationTargetTimezone = null;
	protected Date m_timeZoneEffectiveDate = new Date();
	
	
	public WorkRulesExportPopupPM(RequestContext context) {
		super(context);
		m_fsResourceBundle = m_localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle");
	}
	
	public void setIsByOrg(boolean val) {
		m_isByOrganization = val;
	}
	
	public void setCampaignId(String val) {
		// A null or non-numeric value makes Integer.parseInt throw NumberFormatException. The same
		// holds for the next two setters.
		m_campaignId = Integer.parseInt(val);
	}
	
	public void setSchedulingPeriodId(String val) {
		m_schedulingPeriodId = Integer.parseInt(val);
	}
	
	public void setOrganizationId(String val) {
		m_organizationId = Integer.parseInt(val);
	}
	
	public void setOptimizationTargetTimeZone(String val) {
		// TimeZone.getTimeZone returns GMT for an ID it does not recognise, so an unknown value
		// silently becomes GMT.
		m_optimizationTargetTimezone = TimeZone.getTimeZone(val);
	}
	
	public void setTimezoneEffectiveDate(String val) {
		// Parsed through the Date(String) constructor, which throws IllegalArgumentException on
		// text it cannot parse.
		m_timeZoneEffectiveDate = new Date(val);
	}

	@Override
	public String getHtmlDisplay() {
		// The time zone field starts as null and getID is called on it, so
		// setOptimizationTargetTimeZone must run before this. The date is written in toGMTString
		// form.
		return super.getHtmlDisplay() + 
				HtmlUtil.makeHiddenInput(IS_BY_ORG_ARGUMENT, String.valueOf(m_isByOrganization)) +
				HtmlUtil.makeHiddenInput(CAMPAIGN_ID_ARGUMENT, String.valueOf(m_campaignId)) + 
				HtmlUtil.makeHiddenInput(SCHEDULING_PERIOD_ID_ARGUMENT, String.valueOf(m_schedulingPeriodId)) +
				HtmlUtil.makeHiddenInput(ORGANIZATION_ID_ARGUMENT, String.valueOf(m_organizationId)) +
				HtmlUtil.makeHiddenInput(OPTIMIZATION_TARGET_TIMEZONE, String.valueOf(m_optimizationTargetTimezone.getID())) +
				HtmlUtil.makeHiddenInput(TIMEZONE_EFFECTIVE_DATE, m_timeZoneEffectiveDate.toGMTString());
	}
}
