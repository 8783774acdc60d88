/*
 * Turns the queue list page into a ParentQueueMappingPageResult, with one
 * ParentQueueMappingTestExt per data row. Each row's uid and name, plus the cells whose ids end in
 * c1 to c5, fill the description, organization, media, queue type and list of parent queue names.
 * Page messages are read first. A missing table or an empty row set produces a null list, which
 * the result class replaces with an empty one.
 */
package com.calbeno.systemtest.utils.parser.organization.workqueues;

import com.obritix.common.datatypes.ID;
import com.gargoylesoftware.htmlunit.html.DomElement;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.constants.db.DBConstantsUtils;
import com.calbeno.systemtest.constants.db.Media;
import com.calbeno.systemtest.constants.db.QueueType;
import com.calbeno.systemtest.utils.parser.model.workqueues.ParentQueueMappingTestExt;
import com.calbeno.test.utils.parser.AbstractHtmlPageParser;
import com.calbeno.test.utils.parser.helpers.ParserHelpers;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ParentQueueMappingHtmlPageParser extends AbstractHtmlPageParser {

	private static final String QUEUE_TABLE_IDENTIFIER = "workpaneListWrapper";
	private static final String QUEUE_ROW_IDENTIFIER = "workpaneListr";
	public static final String PARSER_FACTORY_KEY = "com.calbeno.systemtest.utils.parser.organization.workqueues.ParentQueueMappingHtmlPageParser";
	/**
	 * Cell ids are matched by suffix with endsWith, so only the ending of each td id matters.
	 */
	private static final String QUEUE_ROW_DESCRIPTION_IDENTIFIER = "c1";
	private static final String QUEUE_ROW_ORGANIZATION_IDENTIFIER = "c2";
	private static final String QUEUE_ROW_MEDIA_IDENTIFIER = "c3";
	private static final String QUEUE_ROW_TYPE_IDENTIFIER = "c4";
	private static final String QUEUE_ROW_DATA_PARENT_QUEUE_MAPPING_IDENTIFIER = "c5";

	@Override
	public ParentQueueMappingPageResult parsePage(HtmlPage htmlPage) throws Exception {
		PageMessageInfo messages = new PageMessageInfo(htmlPage);
		DomElement queueTable = htmlPage.getElementById(QUEUE_TABLE_IDENTIFIER);

		if (null == queueTable)
			return new ParentQueueMappingPageResult(htmlPage, messages, null);

		List<HtmlElement> queueRowList = queueTable.getElementsByTagName("tr");

		if (queueRowList.isEmpty()) {
			return new ParentQueueMappingPageResult(htmlPage, messages, null);
		} else {
			List<ParentQueueMappingTestExt> queueList = new ArrayList<ParentQueueMappingTestExt>();

			for (HtmlElement queueRow : queueRowList) {
				
				String queueRowId = queueRow.getAttribute("id");
				// Every row is parsed, but a queue is added only when its row id starts with the
				// data-row prefix and the row has td cells.
				ParentQueueMappingTestExt queue = parseQueueFromRow(queueRow);
				
				if (StringUtils.startsWith(queueRowId, QUEUE_ROW_IDENTIFIER) && queue != null) {
					queueList.add(queue);
				}
			}

			return new ParentQueueMappingPageResult(htmlPage, messages, queueList);
		}
	}

	@SuppressWarnings("unchecked")
	private ParentQueueMappingTestExt parseQueueFromRow(HtmlElement queueRow) throws Exception {
		List<HtmlElement> queueFieldList = queueRow.getElementsByTagName("td");

		if (queueFieldList.isEmpty()) {
			return null;
		}

		ParentQueueMappingTestExt queue = new ParentQueueMappingTestExt();
		
		// A whitespace-only uid trims to blank and leaves the ID unset.
		String uid = queueRow.getAttribute("uid").trim();
		
		if (StringUtils.isNotBlank(uid)) {
			queue.setID(new ID(uid));
		}
		
		queue.setName(ParserHelpers.extractNameFromHtmlRow(queueRow));
		
		for (HtmlElement field : queueFieldList) {
			String fieldId = field.getAttribute("id");
			String type;
			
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
				// The media text is kept as the name and also resolved to a Media constant, whose
				// ID is stored.
				queue.setMediaID(DBConstantsUtils.getValueOf(Media.class,field.getTextContent()).getID());
			}
			
			if (StringUtils.endsWith(fieldId, QUEUE_ROW_TYPE_IDENTIFIER)) {
				type = field.getTextContent().trim();

				// The trimmed type text is compared with the QueueType names: distributed maps to
				// 1 and virtual to 2. Any other text leaves the queue type unset.
				if (QueueType.QUEUE_TYPE_DISTRIBUTED.getName().equals(type)) {
					queue.setQueueType(1);

				} else if (QueueType.QUEUE_TYPE_VIRTUAL.getName().equals(type)) {
					queue.setQueueType(2);
				}
			}

			if (StringUtils.endsWith(fieldId, QUEUE_ROW_DATA_PARENT_QUEUE_MAPPING_IDENTIFIER)) {
				// a cell holding only a non-breaking space means no parent queues
				if ("\u00a0".equals(field.getTextContent().trim())) {
					// The non-breaking space survives trim, which removes only characters up to
					// U+0020, so this comparison still sees it.
					queue.setParentQueueMapping(Collections.emptyList());

					continue;
				}

				// Otherwise the text is split on comma plus space, so "Q1, Q2" gives the list [Q1,
				// Q2]. A single name gives a one-element list.
				queue.setParentQueueMapping(Arrays.asList(field.getTextContent().split(", ")));
			}
		}

		return queue;
	}
}
