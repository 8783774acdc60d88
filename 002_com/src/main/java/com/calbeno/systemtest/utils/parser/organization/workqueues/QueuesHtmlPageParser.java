/*
 * Reads a queue list table from an HtmlUnit page into a QueuesPageResult. parsePage finds the
 * table by id, passes every tr to parseQueueFromRow, and keeps the queues from rows whose id
 * starts with the row prefix. parseQueueFromRow fills a QueueTestExt from the row's uid attribute,
 * a shared name helper and its td cells. It chooses the field for each cell by the ending of the
 * cell id.
 */
package com.calbeno.systemtest.utils.parser.organization.workqueues;

import com.obritix.common.datatypes.ID;
import com.gargoylesoftware.htmlunit.html.DomElement;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.constants.db.DBConstantsUtils;
import com.calbeno.systemtest.constants.db.Media;
import com.calbeno.systemtest.constants.db.QueueType;
import com.calbeno.systemtest.utils.parser.model.workqueues.QueueTestExt;
import com.calbeno.test.utils.parser.AbstractHtmlPageParser;
import com.calbeno.test.utils.parser.helpers.ParserHelpers;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class QueuesHtmlPageParser extends AbstractHtmlPageParser {

	private static final String QUEUE_TABLE_IDENTIFIER = "workpaneListWrapper";
	private static final String QUEUE_ROW_IDENTIFIER = "workpaneListr";
	public static final String PARSER_FACTORY_KEY = "com.calbeno.systemtest.utils.parser.organization.workqueues.QueuesHtmlPageParser";
	private static final String QUEUE_ROW_DESCRIPTION_IDENTIFIER = "c1";
	private static final String QUEUE_ROW_ORGANIZATION_IDENTIFIER = "c2";
	private static final String QUEUE_ROW_MEDIA_IDENTIFIER = "c3";
	private static final String QUEUE_ROW_TYPE_IDENTIFIER = "c4";
	private static final String QUEUE_ROW_DATA_SRC_GROUP_MAPPING_IDENTIFIER="c5";

	@Override
	public QueuesPageResult parsePage(HtmlPage htmlPage) throws Exception {
		PageMessageInfo messages = new PageMessageInfo(htmlPage);
		DomElement queueTable = htmlPage.getElementById(QUEUE_TABLE_IDENTIFIER);
		if (null == queueTable) {
			return new QueuesPageResult(htmlPage, messages, null);
		}
		List<HtmlElement> queueRowList = queueTable.getElementsByTagName("tr");
		if (queueRowList.isEmpty()) {
			return new QueuesPageResult(htmlPage, messages, null);
		}
		
		List<QueueTestExt> queueList = new ArrayList<>();
		for (HtmlElement queueRow : queueRowList) {
			String queueRowId = queueRow.getAttribute("id");
			// The row is parsed before its id is checked. Every tr is therefore parsed, and an
			// exception from any of them ends parsePage, even for a row that would be dropped.
			QueueTestExt queue = parseQueueFromRow(queueRow);

			// StringUtils.startsWith is null-safe, so a row without an id is dropped here.
			if (StringUtils.startsWith(queueRowId, QUEUE_ROW_IDENTIFIER)) {
				if (queue != null) {
					queueList.add(queue);
				}
			}
		}
		
		return new QueuesPageResult(htmlPage, messages, queueList);
	}

	public QueueTestExt parseQueueFromRow(HtmlElement queueRow) throws Exception {
		List<HtmlElement> queueFieldList = queueRow.getElementsByTagName("td");

		// Rows with no td cells, such as a header row of th cells, give null and are not added.
		if (queueFieldList.isEmpty()) {
			return null;
		}
		QueueTestExt queue = new QueueTestExt();
		String uid = queueRow.getAttribute("uid").trim();
		// The ID is set only for a non-blank uid; otherwise it is left untouched.
		if (StringUtils.isNotBlank(uid)) {
			queue.setID(new ID(uid));
		}
		queue.setName(ParserHelpers.extractNameFromHtmlRow(queueRow));
		for (HtmlElement field : queueFieldList) {
			String fieldId = field.getAttribute("id");
			if (StringUtils.isBlank(fieldId)) {
				continue;
			}
			
			// Each cell id is matched on its ending: an id ending in c3, for example, fills the
			// media name and ID. Cells whose ids end in none of c1 to c5 are ignored, and cell
			// text is used untrimmed.
			if (StringUtils.endsWith(fieldId, QUEUE_ROW_DESCRIPTION_IDENTIFIER)) {
				queue.setDescription(field.getTextContent());
			}
			if (StringUtils.endsWith(fieldId, QUEUE_ROW_ORGANIZATION_IDENTIFIER)) {
				queue.setOrganizationName(field.getTextContent());
			}
			if (StringUtils.endsWith(fieldId, QUEUE_ROW_MEDIA_IDENTIFIER)) {
				queue.setMediaName(field.getTextContent());
				// The media ID comes from looking up the cell text among the Media constants. The
				// queue type below is the integer ID of the matching QueueType constant.
				queue.setMediaID(DBConstantsUtils.getValueOf(Media.class, field.getTextContent()).getID());
			}
			if (StringUtils.endsWith(fieldId, QUEUE_ROW_TYPE_IDENTIFIER)) {
				queue.setQueueType(DBConstantsUtils.getValueOf(QueueType.class, field.getTextContent()).getID().toInt());
			}
			if (StringUtils.endsWith(fieldId, QUEUE_ROW_DATA_SRC_GROUP_MAPPING_IDENTIFIER)) {
				queue.setSrcGroup(field.getTextContent());
			}
		}
		
		return queue;
	}

}
