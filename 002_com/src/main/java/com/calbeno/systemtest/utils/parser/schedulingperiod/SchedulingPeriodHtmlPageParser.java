/*
 * Reads an HtmlUnit page that shows a scheduling period into a SchedulingPeriodPageResult for
 * system tests. parsePage finds the general-settings and hours-of-operation tables by element id
 * and passes their rows to parseGeneralSettings and parseHours. Both helpers read values from
 * fixed row positions. It then fills the period's own ID and campaign ID from the hidden
 * selectedID input through extractID. It also records whether the org selector, skill-based and
 * all-employees controls are present and enabled. The parser keeps no per-call state; it has only
 * constants.
 */
package com.calbeno.systemtest.utils.parser.schedulingperiod;

import com.obritix.common.datatypes.ID;
import com.obritix.web.bbm.hoo.Hoo;
import com.gargoylesoftware.htmlunit.html.DomElement;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.utils.parser.model.schedulingperiod.SchedulingPeriodTestExt;
import com.calbeno.test.utils.DateUtils;
import com.calbeno.test.utils.parser.AbstractHtmlPageParser;
import com.calbeno.test.utils.parser.helpers.ParserHelpers;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

public class SchedulingPeriodHtmlPageParser extends AbstractHtmlPageParser{

	/**
	 * Holds the class's fully qualified name and serves as the key for the parser factory.
	 */
	public static final String PARSER_FACTORY_KEY = "com.calbeno.systemtest.utils.parser.schedulingperiod.SchedulingPeriodHtmlPageParser";
	
	/**
	 * Element ids and input names used to locate the general-settings table and the inputs in its
	 * rows.
	 */
	private static final String GENERAL_TABLE_IDENTIFIER = "GeneralTwoColumnPC_wrapper_tbl_id";
	private static final String GENERAL_DESCRIPTION_IDENTIFIER = "description";
	private static final String GENERAL_TIME_ZONE_IDENTIFIER = "sptimezoneid";
	private static final String GENERAL_WEEK_START_DAY_IDENTIFIER = "spweekstartday";
	private static final String GENERAL_DAY_BOUNDARY_IDENTIFIER = "spdayboundary";
	private static final String GENERAL_SKILL_BASED_IDENTIFIER = "skillbased";
	private static final String GENERAL_ALL_EMP_IDENTIFIER = "usingAllEmployees";
	
	/**
	 * The start and end names are matched with the name-like lookup against each day row of the
	 * hours table.
	 */
	private static final String HOURS_OF_OPERATION_TABLE_IDENTIFIER = "HooTwoColumnPC_wrapper_tbl_id";
	private static final String HOURS_START_IDENTIFIER = "HooStart";
	private static final String HOURS_END_IDENTIFIER = "HooEnd";
	
	@Override
	public SchedulingPeriodPageResult parsePage(HtmlPage page) {
		PageMessageInfo messages = new PageMessageInfo(page);
		SchedulingPeriodTestExt sp = new SchedulingPeriodTestExt();
		// parse General Attributes
		DomElement table = page.getElementById(GENERAL_TABLE_IDENTIFIER);
		// If the general table is missing, sp stays an empty SchedulingPeriodTestExt and its IDs
		// are never read.
		if (null != table) {
						
			List<HtmlElement> rows = table.getElementsByTagName("tr");
			// The table variable is reused for the hours table. The general rows were captured in
			// the line above, before this reassignment.
			table = page.getElementById(HOURS_OF_OPERATION_TABLE_IDENTIFIER);
			if (null != table) {
				// General settings are parsed only when the hours table also exists. With the
				// general table alone, sp stays empty apart from the two IDs below.
				sp = parseGeneralSettings(rows);
				rows = table.getElementsByTagName("tr");
				if (!rows.isEmpty()) {
					// parse hours of operation
					sp.setHoursOfOperation(parseHours(rows));
				}
			}
			// Parse the hidden selected ids
			sp.setID(extractID(page, "s"));
			// Both IDs are read whenever the general table exists, whether or not the hours table
			// was found.
			sp.setCampaignID(extractID(page, "c"));
		}
		SchedulingPeriodPageResult result = new SchedulingPeriodPageResult(page, messages, sp);
		result.setOrgSelectorEnabled(page.getElementById("toolbar_spOrgSelectorPC_ID") != null);
		// A control counts as enabled only when its checkbox element exists and has no disabled
		// attribute, so a missing element gives false.
		result.setSkillBasedEnabled(page.getElementById("bChk_skillbased_true_0")!=null && !page.getElementById("bChk_skillbased_true_0").hasAttribute("disabled"));
		result.setUsingAllEmployeesEnabled(page.getElementById("bChk_usingAllEmployees_true_0")!=null && !page.getElementById("bChk_usingAllEmployees_true_0").hasAttribute("disabled"));
		return result;
	}
	
	/**
	 * Rows are read by fixed index from 1 to 7, and row 0 is never read. Each index must match the
	 * page layout, because a shifted row reads the wrong input.
	 */
	private SchedulingPeriodTestExt parseGeneralSettings(final List<HtmlElement> rows) {
		SchedulingPeriodTestExt schedulingPeriod = new SchedulingPeriodTestExt();
		schedulingPeriod.setDescription(ParserHelpers.getHtmlInputValueByName(rows.get(1), GENERAL_DESCRIPTION_IDENTIFIER));
		// TimeZone.getTimeZone falls back to GMT for an id it does not recognise, so a bad value
		// gives GMT instead of an error.
		TimeZone timeZone = TimeZone.getTimeZone(ParserHelpers.getHtmlInputValueByName(rows.get(2), GENERAL_TIME_ZONE_IDENTIFIER));
		schedulingPeriod.setTimeZone(timeZone);
		// Integer.parseInt throws NumberFormatException if the week-start input is not a whole
		// number.
		schedulingPeriod.setWeekStartDayInt(Integer.parseInt(ParserHelpers.getHtmlInputValueByName(rows.get(3), GENERAL_WEEK_START_DAY_IDENTIFIER)));
		schedulingPeriod.setDayBoundaryStr(ParserHelpers.getHtmlInputValueByName(rows.get(4), GENERAL_DAY_BOUNDARY_IDENTIFIER));
		HtmlElement textArea = rows.get(5).getElementsByTagName("textarea").get(0);
		// The org text is split on both \r\n and \n line breaks, so "A\r\nB" gives the list [A,
		// B].
		List<String> orgs = textArea != null ? Arrays.asList(textArea.getTextContent().split("\\r?\\n")) : null;
		schedulingPeriod.setOrgStr(orgs);
		// Boolean.parseBoolean yields true only for "true" in any case. Any other value, including
		// null, gives false.
		schedulingPeriod.setSkillBased(Boolean.parseBoolean(ParserHelpers.getHtmlInputValueByName(rows.get(6), GENERAL_SKILL_BASED_IDENTIFIER)));
		schedulingPeriod.setUsingAllEmployees(Boolean.parseBoolean(ParserHelpers.getHtmlInputValueByName(rows.get(7), GENERAL_ALL_EMP_IDENTIFIER)));
		return schedulingPeriod;
		
	}
	/**
	 * Extracts the {@link ID} from page's inputs.
	 * @param page	{@link HtmlPage} page to be extracted(must not be <code>null</code>).
	 * @param prefix String prefix to find actual {@link ID} value. For schedulingPeriod value set "s".<br/>
	 * 				 For campaign value put "c".
	 * @return	{@link ID} with the corresponding value.
	 */
	@SuppressWarnings("boxing")
	private ID extractID(final HtmlPage page, final String prefix) {
		// The hidden value is a comma-separated list of prefix:number entries, such as
		// "s:12,c:34". Only the first two entries are ever examined.
		String[] ids = ((HtmlInput)page.getElementById("selectedID")).getValueAttribute().split(",");
		final int idStartsAt = prefix.length();
		// For prefix "s" and entry "s:12", the substring starts after the prefix and its colon
		// (index 2), giving 12 and so ID(12).
		if (ids[0].startsWith(prefix + ":")) {
			return new ID(Integer.valueOf(ids[0].substring(idStartsAt + 1)));
		}
		else if (ids[1].startsWith(prefix + ":")) {
			return new ID(Integer.valueOf(ids[1].substring(idStartsAt + 1)));
		}
		// Null is returned when neither of the first two entries carries the requested prefix.
		return null;
	}
	
	private Hoo parseHours(final List<HtmlElement> rows) {
		Hoo  hoursOfOperation = new Hoo();
		// Indices 0 to 6 cover seven days read from rows 1 to 7, skipping row 0. The day index
		// passed to setDayHoo is the loop index.
		for (int i = 0; i <= 6 ; i++) {
			// A day counts as open unless its row's rendered text contains "unchecked".
			boolean checkBox = !rows.get(i + 1).asText().contains("unchecked"); 
			hoursOfOperation.setDayHoo(i, checkBox ,
					(short)DateUtils.timeToMinutes12HoursStr(ParserHelpers.getHtmlInputValueByNameLike(rows.get(i + 1), HOURS_START_IDENTIFIER)).intValue(),
					(short)DateUtils.timeToMinutes12HoursStr(ParserHelpers.getHtmlInputValueByNameLike(rows.get(i + 1), HOURS_END_IDENTIFIER)).intValue());
		}
		return hoursOfOperation;
	}

}
