package com.calbeno.systemtest.utils.parser.model.campaign;

import com.obritix.ejb.bbm.campaign.model.Campaign;

/**
 * A campaign as read from the campaign settings page, with the raw texts of its time zone and
 * week start day.
 */
public class CampaignTestExt extends Campaign
{
	/**
	 * Raw page texts, kept next to the parsed inherited Campaign fields.
	 */
	private String timeZoneStr;
	private String weekStartDayStr;

	public String getTimeZoneStr()
	{
		return timeZoneStr;
	}

	public void setTimeZoneStr(String timeZoneStr)
	{
		this.timeZoneStr = timeZoneStr;
	}

	public void setWeekStartDayStr(String weekStartDayStr)
	{
		this.weekStartDayStr = weekStartDayStr;
	}
}
