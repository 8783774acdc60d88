/*
 * Reads a queue attribute table from an HtmlUnit page into a QueueAttributesPageResult. parsePage
 * finds the table by element id and takes the header cells from its first thead. It then hands
 * each accepted row, with those headers, to parseRow, which builds a QueueAttributeTestExt whose
 * attribute map is keyed by header text. Page messages are collected in every case, and a missing
 * table or one without rows yields a result with an empty queue list.
 */
package com.calbeno.systemtest.utils.parser.organization.workqueues;

import com.obritix.common.datatypes.ID;
import com.gargoylesoftware.htmlunit.html.DomElement;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlTableCell;
import com.gargoylesoftware.htmlunit.html.HtmlTableRow;
import com.calbeno.systemtest.utils.parser.model.workqueues.QueueAttributeTestExt;
import com.calbeno.test.utils.parser.AbstractHtmlPageParser;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class QueueAttributesHtmlPageParser extends AbstractHtmlPageParser{
	public static final String PARSER_FACTORY_KEY = "com.calbeno.systemtest.utils.parser.organization.workqueues.QueueAttributesHtmlPageParser";

	private static final String TABLE_IDENTIFIER = "workpaneListWrapper";
	private static final String ROW_IDENTIFIER = "workpaneListr";

	@Override
	public QueueAttributesPageResult parsePage(HtmlPage htmlPage) throws Exception {
		PageMessageInfo messages = new PageMessageInfo(htmlPage);
		DomElement table = htmlPage.getElementById(TABLE_IDENTIFIER);
		if (null == table) {
			return new QueueAttributesPageResult(htmlPage, messages, null);
		}
		// The table must contain a thead, since get(0) throws on an empty list. Header cells are
		// indexed in step with row cells in parseRow.
		List<HtmlElement> headersList = table.getElementsByTagName("thead").get(0).getElementsByTagName("th");
		List<HtmlElement> rowsList = table.getElementsByTagName("tr");
		if (rowsList.isEmpty()) {
			return new QueueAttributesPageResult(htmlPage, messages, null);
		}

		List<QueueAttributeTestExt> queuesList = new ArrayList<>();
		for (HtmlElement row : rowsList) {
			String queueRowId = row.getAttribute("id");
			// Rows whose id lacks the row prefix are skipped. A null id is not skipped, so such a
			// row is parsed and must be castable to HtmlTableRow.
			if (queueRowId != null && !queueRowId.startsWith(ROW_IDENTIFIER)) {
				continue;
			}

			QueueAttributeTestExt queueAttribute = parseRow((HtmlTableRow) row, headersList);
			if (queueAttribute != null) {
				queuesList.add(queueAttribute);
			}
		}

		return new QueueAttributesPageResult(htmlPage, messages, queuesList);
	}

	private QueueAttributeTestExt parseRow(HtmlTableRow row, List<HtmlElement> headers) {
		QueueAttributeTestExt queueAttributeTestExt = new QueueAttributeTestExt();
		String queueUid = row.getAttribute("uid");
		if (StringUtils.isNotBlank(queueUid)) {
			queueAttributeTestExt.setID(new ID(queueUid.trim()));
		}

		List<HtmlTableCell> cells = row.getCells();
		// The name is the trimmed text two element levels inside the first cell. The organization
		// text in the second cell is kept untrimmed.
		queueAttributeTestExt.setName(cells.get(0).getFirstElementChild().getFirstElementChild().getTextContent().trim());
		queueAttributeTestExt.setOrganizationName(row.getCells().get(1).getTextContent());

		// columns after name and organization hold attribute values, keyed by their header text
		Map<String, String> attributesMap = new HashMap<>();
		// Attributes are read only when every cell has a header and there are more than two cells.
		// Example: headers Name, Org, Priority, SLA and cells q1, Org, 5, - give the map
		// {Priority=5}, because a dash is left out.
		if (cells.size() == headers.size() && cells.size()>2){
			for (int i = 2; i<cells.size(); i++){
				String value = cells.get(i).getTextContent();
				if (!"-".equals(value)) {
					String attributeName = headers.get(i).getFirstElementChild().getTextContent().trim();
					attributesMap.put(attributeName, value);
				}
			}
		}
		queueAttributeTestExt.setAttributes(attributesMap);
		return queueAttributeTestExt;
	}
}
