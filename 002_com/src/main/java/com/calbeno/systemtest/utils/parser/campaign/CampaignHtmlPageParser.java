/*
 * Reads a single campaign form page into a CampaignPageResult. If the form table exists and has at
 * least two rows, parseCampaign builds a CampaignTestExt: getValueFromCampaignHtmlTable finds each
 * field's row by its label in column 0 and reads the named input, and parseValue turns numeric
 * text into numbers. Separately, the result records whether the create-sub-campaign toolbar label
 * is present, and the campaign id taken from the "selectedID" input.
 */
package com.calbeno.systemtest.utils.parser.campaign;

import com.obritix.common.datatypes.ID;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlTable;
import com.gargoylesoftware.htmlunit.html.HtmlTableRow;
import com.calbeno.systemtest.utils.parser.model.campaign.CampaignTestExt;
import com.calbeno.test.utils.DateUtils;
import com.calbeno.test.utils.parser.AbstractHtmlPageParser;
import com.calbeno.test.utils.parser.helpers.ParserHelpers;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.List;
import java.util.TimeZone;

public class CampaignHtmlPageParser extends AbstractHtmlPageParser
{

	public static final String PARSER_FACTORY_KEY = "com.calbeno.systemtest.utils.parser.campaign.CampaignHtmlPageParser";
	private static final String CAMPAIGN_TABLE_IDENTIFIER = "formTwoColumn_wrapper_tbl_id";

	private static final String CAMPAIGN_NAME_IDENTIFIER = "campaignName";
	private static final String CAMPAIGN_DESCRIPTION_IDENTIFIER = "description";
	private static final String CAMPAIGN_TIME_ZONE_IDENTIFIER = "timezoneID";
	private static final String CAMPAIGN_WEEK_START_DAY_IDENTIFIER = "weekStartDay";
	private static final String CAMPAIGN_PERIODICITY_IDENTIFIER = "periodicityID";
	private static final String CAMPAIGN_MONTH_START_DAY_IDENTIFIER = "monthStartDay";
	private static final String CAMPAIGN_DAY_BOUNDARY_DAY_IDENTIFIER = "dayBoundaryOffset";
	private static final String CAMPAIGN_DISTRIBUTED_CAMPAIGN_IDENTIFIER = "bChk_distributed";

	private static final String CREATE_SUB_CAMP_BUTTON_ID = "toolbar_SP_CREATE_SUB_CAMP_ACTIONLabel";

	@Override
	public CampaignPageResult parsePage(HtmlPage page) throws Exception
	{
		PageMessageInfo messages = new PageMessageInfo(page);
		CampaignTestExt campaign = null;
		HtmlTable campaignTable = (HtmlTable) page.getElementById(CAMPAIGN_TABLE_IDENTIFIER);
		if (null != campaignTable)
		{
			List<HtmlTableRow> rows = campaignTable.getRows();
			// Fewer than two rows leaves the campaign null in the result, while the button flag
			// and id are still filled in.
			if (!rows.isEmpty() && rows.size() >= 2)
			{
				campaign = parseCampaign(rows);
				// Both the campaign and the result get their id from the same getCampaignId call
				// on the same page.
				campaign.setID(getCampaignId(page));
			}
		}

		CampaignPageResult result = new CampaignPageResult(page, messages, campaign);
		result.setCreateSubCampaignButtonAvailable(page.getElementById(CREATE_SUB_CAMP_BUTTON_ID) != null);
		result.setCampaignId(getCampaignId(page));

		return result;
	}

	private ID getCampaignId(HtmlPage page)
	{
		String s = page.getElementById("selectedID").getAttribute("value");
		// An empty "selectedID" value means no campaign is selected, so the id is null.
		if ("".equals(s))
		{
			return null;
		}

		// Keeps the text after the first ':' and parses it, so "x:42" gives 42; with no colon,
		// indexOf returns -1, so the whole string is parsed, and non-numeric text throws
		// NumberFormatException.
		String sID = s.substring(s.indexOf(':') + 1);
		Integer intID = Integer.valueOf(sID);
		return new ID(intID);
	}

	private CampaignTestExt parseCampaign(List<HtmlTableRow> rows)
	{
		CampaignTestExt campaign = new CampaignTestExt();

		campaign.setName(getValueFromCampaignHtmlTable(rows, CampaignIdentifier.NAME));
		campaign.setDescription(getValueFromCampaignHtmlTable(rows, CampaignIdentifier.DESCRIPTION));
		campaign.setTimeZoneStr(getValueFromCampaignHtmlTable(rows, CampaignIdentifier.TIME_ZONE));
		// TimeZone.getTimeZone returns GMT for an id it does not recognise, including the empty
		// string returned for a missing row.
		campaign.setTimeZone(TimeZone.getTimeZone(campaign.getTimeZoneStr()));
		campaign.setWeekStartDayStr(getValueFromCampaignHtmlTable(rows, CampaignIdentifier.WEEK_START_DAY));
		// A missing or empty periodicity becomes 0 through parseValue instead of failing to parse.
		campaign.setPeriodicityID(parseValue(Integer.class, getValueFromCampaignHtmlTable(rows, CampaignIdentifier.PERIODICITY)));
		campaign.setMonthStartDay(parseValue(Short.class, getValueFromCampaignHtmlTable(rows, CampaignIdentifier.MONTH_START_DAY)));
		campaign.setWeekStart(DateUtils.timeToMinutes12HoursStr(getValueFromCampaignHtmlTable(rows, CampaignIdentifier.DAY_BOUNDARY)));
		// Only "true" in any letter case gives true; empty or other text gives false.
		campaign.setIsDistributed(Boolean.parseBoolean(getValueFromCampaignHtmlTable(rows, CampaignIdentifier.DISTRIBUTION)));

		return campaign;
	}

	private String getValueFromCampaignHtmlTable(List<HtmlTableRow> rows, CampaignIdentifier ci)
	{
		// The label is matched in column 0 and the input is read from the first matching row; when
		// no row matches, "" is returned, which callers read as 0, false or GMT.
		List<HtmlTableRow> row = ParserHelpers.findTableRowsByColumnValue(rows, 0, ci.columnName);
		if (!row.isEmpty())
		{
			return ParserHelpers.getHtmlInputValueByName(row.get(0), ci.inputName);
		}

		return "";
	}

	/**
	 * Supports Integer and Short only, with empty text giving 0; any other class throws
	 * RuntimeException, and non-numeric text throws NumberFormatException.
	 */
	private <T> T parseValue(Class<T> clazz, String val)
	{
		if (clazz.getCanonicalName().equals(Integer.class.getCanonicalName()))
		{
			if (val.isEmpty())
			{
				return clazz.cast(0);
			}

			return clazz.cast(Integer.parseInt(val));
		}
		else if (clazz.getCanonicalName().equals(Short.class.getCanonicalName()))
		{
			if (val.isEmpty())
			{
				return clazz.cast((short) 0);
			}

			return clazz.cast(Short.parseShort(val));
		}
		else
		{
			throw new RuntimeException("Not supported format to parse");
		}
	}

	/**
	 * Pairs each field's row label in column 0 with the name of the input that holds its value.
	 */
	private enum CampaignIdentifier
	{
		NAME("Name", CAMPAIGN_NAME_IDENTIFIER),
		DESCRIPTION("Description", CAMPAIGN_DESCRIPTION_IDENTIFIER),
		TIME_ZONE("Time Zone", CAMPAIGN_TIME_ZONE_IDENTIFIER),
		WEEK_START_DAY("Week Start Day", CAMPAIGN_WEEK_START_DAY_IDENTIFIER),
		PERIODICITY("Periodicity", CAMPAIGN_PERIODICITY_IDENTIFIER),
		MONTH_START_DAY("Month Start Day", CAMPAIGN_MONTH_START_DAY_IDENTIFIER),
		DAY_BOUNDARY("Day Boundary", CAMPAIGN_DAY_BOUNDARY_DAY_IDENTIFIER),
		DISTRIBUTION("Distributed Campaign", CAMPAIGN_DISTRIBUTED_CAMPAIGN_IDENTIFIER);

		String columnName;
		String inputName;

		CampaignIdentifier(String columnName, String inputName)
		{
			this.columnName = columnName;
			this.inputName = inputName;
		}
	}

}
