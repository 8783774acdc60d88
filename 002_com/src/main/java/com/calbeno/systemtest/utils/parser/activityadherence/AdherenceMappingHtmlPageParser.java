/*
 * Turns a page into a result that holds the page's messages and one adherence mapping for each row
 * of the "workpaneListWrapper" table. parsePage reads the messages first, then has parseData walk
 * the table rows in document order. parseData hands each row to parseRowOfData, which builds one
 * AdherenceMappingTestExt from the row's uid attribute, its name and two of its cells.
 */
package com.calbeno.systemtest.utils.parser.activityadherence;

import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlTable;
import com.gargoylesoftware.htmlunit.html.HtmlTableBody;
import com.gargoylesoftware.htmlunit.html.HtmlTableRow;
import com.calbeno.systemtest.utils.parser.model.adherencemapping.AdherenceMappingTestExt;
import com.calbeno.test.utils.parser.AbstractHtmlPageParser;
import com.calbeno.test.utils.parser.helpers.ParserHelpers;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class AdherenceMappingHtmlPageParser extends AbstractHtmlPageParser
{

	public static final String PARSER_FACTORY_KEY = "com.calbeno.systemtest.utils.parser.activityadherence.AdherenceMappingHtmlPageParser";

	@Override
	public AdherenceMappingPageResult parsePage(HtmlPage page) throws Exception
	{
		PageMessageInfo messages = new PageMessageInfo(page);
		List<AdherenceMappingTestExt> adherenceMappings = parseData(page);
		return new AdherenceMappingPageResult(page, messages, adherenceMappings);
	}

	private List<AdherenceMappingTestExt> parseData(HtmlPage page)
	{
		List<AdherenceMappingTestExt> adherenceMappings = new LinkedList<>();
		HtmlTable table = (HtmlTable) page.getElementById("workpaneListWrapper");
		List<HtmlTableBody> tableBodies = table.getBodies();
		// Only the first table body is read, so rows in any later body are ignored, and a table
		// with no body makes get(0) throw IndexOutOfBoundsException.
		HtmlTableBody tableBody = tableBodies.get(0);

		List<HtmlTableRow> rows = tableBody.getRows();
		rows.forEach(row -> {
			adherenceMappings.add(parseRowOfData(row));
		});
		return adherenceMappings;
	}

	private AdherenceMappingTestExt parseRowOfData(HtmlTableRow row)
	{
		// The row's uid attribute must be integer text, or Integer.valueOf throws
		// NumberFormatException.
		Integer activityId = Integer.valueOf(row.getAttribute("uid"));
		String activityName = ParserHelpers.extractNameFromHtmlRow(row);
		// Cell 1 holds comma-separated names, which are trimmed one by one, and the "--"
		// placeholder is dropped: "A, B" gives ["A", "B"], while "--" gives an empty list.
		List<String> mappedActivitiesNames = Stream.of(row.getCell(1).getTextContent().split(","))
			.map(String::trim).filter(mActivityName -> !"--".equals(mActivityName)).collect(Collectors.toList());
		// The owner text is stored as it is, without trimming.
		String ownerOrgName = row.getCell(2).getTextContent();

		AdherenceMappingTestExt adherenceMapping = new AdherenceMappingTestExt();
		adherenceMapping.setActivityId(activityId);
		adherenceMapping.setActivityName(activityName);
		adherenceMapping.setMappedActivityNames(mappedActivitiesNames);
		adherenceMapping.setOwnerOrganizationName(ownerOrgName);

		return adherenceMapping;
	}
}
