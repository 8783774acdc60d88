/*
 * Reads an activity types list page into a result that holds the page's messages and one
 * ActivityTypesTestExt per data row. parsePage finds the table and keeps only the tr elements
 * whose id starts with the row prefix. parseRow then reads the row's uid and name and fills the
 * other fields from td cells, which it tells apart by the suffix of their ids. When the table or
 * its rows are missing, the result is given a null list, which the result turns into an empty
 * list.
 */
package com.calbeno.systemtest.utils.parser.activitytypes;

import com.obritix.common.datatypes.ID;
import com.gargoylesoftware.htmlunit.html.DomElement;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.constants.db.AccrualPolicy;
import com.calbeno.systemtest.constants.db.AccrualSchedule;
import com.calbeno.systemtest.constants.db.Booleans;
import com.calbeno.systemtest.utils.parser.model.activitytypes.ActivityTypesTestExt;
import com.calbeno.test.utils.parser.AbstractHtmlPageParser;
import com.calbeno.test.utils.parser.helpers.ParserHelpers;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Parser for Activity Types page.
 */

public class ActivityTypesHtmlPageParser extends AbstractHtmlPageParser
{
	private static final String ACTIVITY_TYPES_TABLE_IDENTIFIER = "workpaneListWrapper";
	private static final String ROW_IDENTIFIER = "workpaneListr";
	/**
	 * Cell id suffixes: a cell whose id starts with ROW_IDENTIFIER gets its field from whichever
	 * of these its id ends with.
	 */
	private static final String DESCRIPTION_IDENTIFIER = "c1";
	private static final String VISIBLE_IN_MY_TIME_IDENTIFIER = "c2";
	private static final String OWNER_ORG_IDENTIFIER = "c3";
	private static final String TIME_OFF_WITH_ACCRUAL_IDENTIFIER = "c4";
	private static final String SCHEDULE_OF_ACCRUAL_IDENTIFIER = "c5";
	private static final String ACCRUAL_POLICY_IDENTIFIER = "c6";

	public static final String PARSER_FACTORY_KEY = "com.calbeno.systemtest.utils.parser.activitytypes.ActivityTypesHtmlPageParser";

	@Override
	public ActivityTypesPageResult parsePage(HtmlPage page) throws Exception
	{
		PageMessageInfo messages = new PageMessageInfo(page);
		DomElement activityTypesTable = page.getElementById(ACTIVITY_TYPES_TABLE_IDENTIFIER);
		// No table yields a result with no activity types, not an exception.
		if(activityTypesTable == null)
		{
			return new ActivityTypesPageResult(page, messages, null);
		}
		List<HtmlElement> rows = activityTypesTable.getElementsByTagName("tr");
		if(rows.isEmpty())
		{
			return new ActivityTypesPageResult(page, messages, null);
		}
		List<ActivityTypesTestExt> list = new ArrayList<>();
		for(HtmlElement typeRow : rows)
		{
			String typeRowId = typeRow.getAttribute("id");
			// Header and other rows whose id lacks the row prefix are skipped, so only data rows
			// reach parseRow.
			if(typeRowId != null && !typeRowId.startsWith(ROW_IDENTIFIER))
			{
				continue;
			}
			ActivityTypesTestExt types = parseRow(typeRow);
			// parseRow returns null for a row without td cells, and such rows are left out of the
			// list.
			if(null != types)
			{
				list.add(types);
			}
		}
		return new ActivityTypesPageResult(page, messages, list);
	}

	private ActivityTypesTestExt parseRow(HtmlElement typeRow)
	{
		List<HtmlElement> typeFieldList = typeRow.getElementsByTagName("td");
		if(typeFieldList.isEmpty())
		{
			return null;
		}
		ActivityTypesTestExt activityType = new ActivityTypesTestExt();
		String activityTypeUid = typeRow.getAttribute("uid");
		// The ID is set only when uid is non-blank; otherwise it stays unset on the object.
		if(StringUtils.isNoneBlank(activityTypeUid))
		{
			activityType.setID(new ID(activityTypeUid));
		}
		activityType.setName(ParserHelpers.extractNameFromHtmlRow(typeRow));
		for(HtmlElement activityTypeField : typeFieldList)
		{
			String activityTypeFieldId = activityTypeField.getAttribute("id");
			// The null-safe startsWith skips cells that have no id or a foreign one.
			if(!StringUtils.startsWith(activityTypeFieldId, ROW_IDENTIFIER))
			{
				continue;
			}
			// The suffix checks are separate ifs, not else-ifs, so every matching suffix applies
			// to the same cell.
			if(activityTypeFieldId.endsWith(DESCRIPTION_IDENTIFIER))
			{
				activityType.setDescription(activityTypeField.asText());
			}
			if(activityTypeFieldId.endsWith(VISIBLE_IN_MY_TIME_IDENTIFIER))
			{
				// Only text exactly equal to the YES name maps to the YES value; any other text,
				// blank included, maps to NO.
				activityType.setVisibleToTimeCollection(
					activityTypeField.asText().equals(Booleans.YES.getName()) ?
						Booleans.YES.getValue() :
						Booleans.NO.getValue());
			}
			if(activityTypeFieldId.endsWith(OWNER_ORG_IDENTIFIER))
			{
				activityType.setOwnerOrgName(activityTypeField.asText());
			}
			if(activityTypeFieldId.endsWith(TIME_OFF_WITH_ACCRUAL_IDENTIFIER))
			{
				activityType.setTOAllotment(
					activityTypeField.asText().equals(Booleans.YES.getName()) ?
						Booleans.YES.getValue() :
						Booleans.NO.getValue());
			}
			if(activityTypeFieldId.endsWith(SCHEDULE_OF_ACCRUAL_IDENTIFIER))
			{
				activityType.setAccrualScheduleStr(activityTypeField.asText());
				// The displayed schedule text is kept as is, and is also turned into its int id
				// through AccrualSchedule's lookup by name.
				activityType.setTOAccrualSchedule(AccrualSchedule.getAccrualScheduleByName(activityTypeField.asText()).getIntId());
			}
			if(activityTypeFieldId.endsWith(ACCRUAL_POLICY_IDENTIFIER))
			{
				activityType.setAccrualPolicyStr(activityTypeField.asText());
				// The policy is handled the same way: the raw text is stored, and its int id is
				// found by name through AccrualPolicy.
				activityType.setTOAccrualPolicy(AccrualPolicy.getAccrualPolicyByName(activityTypeField.asText()).getIntId());
			}
		}
		return activityType;
	}
}
