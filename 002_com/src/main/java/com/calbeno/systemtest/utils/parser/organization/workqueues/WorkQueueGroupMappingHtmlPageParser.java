/*
 * Reads a queue table that includes group mappings from an HtmlUnit page into a
 * WorkQueueGroupMappingPageResult. parsePage finds the table by id, passes every tr to
 * parseQueueFromRow, and keeps the queues from rows whose id starts with the row prefix. Each cell
 * is mapped to a field by the ending of its id: c1 description, c2 organization, c3 media name and
 * media ID, c4 queue type, c5 group mapping list. Media and type names are resolved through
 * DBConstantsUtils lookups on the untrimmed cell text.
 */
package com.calbeno.systemtest.utils.parser.organization.workqueues;

import com.obritix.common.datatypes.ID;
import com.gargoylesoftware.htmlunit.html.DomElement;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.constants.db.DBConstantsUtils;
import com.calbeno.systemtest.constants.db.Media;
import com.calbeno.systemtest.constants.db.QueueType;
import com.calbeno.systemtest.utils.parser.model.workqueues.WorkQueueGroupMappingTestExt;
import com.calbeno.test.utils.parser.AbstractHtmlPageParser;
import com.calbeno.test.utils.parser.helpers.ParserHelpers;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class WorkQueueGroupMappingHtmlPageParser extends AbstractHtmlPageParser {

	private static final String QUEUE_TABLE_IDENTIFIER = "workpaneListWrapper";
	private static final String QUEUE_ROW_IDENTIFIER = "workpaneListr";
	public static final String PARSER_FACTORY_KEY = "com.calbeno.systemtest.utils.parser.organization.workqueues.WorkQueueGroupMappingHtmlPageParser";
	
	private static final String QUEUE_ROW_DESCRIPTION_IDENTIFIER = "c1";
	private static final String QUEUE_ROW_ORGANIZATION_IDENTIFIER = "c2";
	private static final String QUEUE_ROW_MEDIA_IDENTIFIER = "c3";
	private static final String QUEUE_ROW_TYPE_IDENTIFIER = "c4";
	private static final String QUEUE_ROW_QUEUE_GROUP_MAPPING_IDENTIFIER="c5";

	@Override
	public WorkQueueGroupMappingPageResult parsePage(HtmlPage htmlPage) throws Exception {
		PageMessageInfo messages = new PageMessageInfo(htmlPage);
		DomElement queueTable = htmlPage.getElementById(QUEUE_TABLE_IDENTIFIER);
		if (null == queueTable) {
			return new WorkQueueGroupMappingPageResult(htmlPage, messages, null);
		}
		
		List<HtmlElement> queueRowList = queueTable.getElementsByTagName("tr");
		if (queueRowList.isEmpty()) {
			return new WorkQueueGroupMappingPageResult(htmlPage, messages, null);
		}
		
		List<WorkQueueGroupMappingTestExt> queueList = new ArrayList<>();
		for (HtmlElement queueRow : queueRowList) {
			String queueRowId = queueRow.getAttribute("id");
			// Parsing comes before the id check, so every tr with td cells is parsed, and an
			// exception from any of them ends parsePage. Rows with a missing id or another prefix
			// are dropped afterwards.
			WorkQueueGroupMappingTestExt queue = parseQueueFromRow(queueRow);

			if (StringUtils.startsWith(queueRowId, QUEUE_ROW_IDENTIFIER)) {
				if (queue != null) {
					queueList.add(queue);
				}
			}
		}
		
		return new WorkQueueGroupMappingPageResult(htmlPage, messages, queueList);
	}

	private WorkQueueGroupMappingTestExt parseQueueFromRow(HtmlElement queueRow) throws Exception {
		List<HtmlElement> queueFieldList = queueRow.getElementsByTagName("td");
		// A row without td cells, such as a header row, yields null and is skipped by the caller.
		if (queueFieldList.isEmpty()) {
			return null;
		}
	
		WorkQueueGroupMappingTestExt queue = new WorkQueueGroupMappingTestExt();
		// A blank uid leaves the ID unset.
		String uid = queueRow.getAttribute("uid").trim();
		if (StringUtils.isNotBlank(uid)) {
			queue.setID(new ID(uid));
		}
		queue.setName(ParserHelpers.extractNameFromHtmlRow(queueRow));
		for (HtmlElement field : queueFieldList) {
			String fieldId = field.getAttribute("id");
			if (StringUtils.isBlank(fieldId)) {
				continue;
			}
			if (StringUtils.endsWith(fieldId, QUEUE_ROW_DESCRIPTION_IDENTIFIER)) {
				queue.setDescription(field.getTextContent());
			}
			if (StringUtils.endsWith(fieldId, QUEUE_ROW_ORGANIZATION_IDENTIFIER)) {
				queue.setOrganizationName(field.getTextContent());
			}
			if (StringUtils.endsWith(fieldId, QUEUE_ROW_MEDIA_IDENTIFIER)) {
				queue.setMediaName(field.getTextContent());
				queue.setMediaID(DBConstantsUtils.getValueOf(Media.class, field.getTextContent()).getID());
			}
			if (StringUtils.endsWith(fieldId, QUEUE_ROW_TYPE_IDENTIFIER)) {
				queue.setQueueType(DBConstantsUtils.getValueOf(QueueType.class, field.getTextContent()).getID().toInt());
			}
			if (StringUtils.endsWith(fieldId, QUEUE_ROW_QUEUE_GROUP_MAPPING_IDENTIFIER)) {
				// a cell without mappings holds only a non-breaking space
				if ("\u00A0".equals( field.getTextContent().trim())){
					queue.setGroupMapping(Collections.emptyList());
				}else {
					// Entries are split on a comma followed by a space: Sales, Support gives
					// [Sales, Support], while Sales,Support stays one entry. Arrays.asList gives a
					// fixed-size list and the empty case an immutable one, so callers cannot add
					// to either.
					queue.setGroupMapping(Arrays.asList(field.getTextContent().split(", ")));
				}
			}
		}
		
		return queue;
	}

}
