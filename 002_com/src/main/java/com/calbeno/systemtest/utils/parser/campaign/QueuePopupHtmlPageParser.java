/*
 * Parses a queue popup page into a QueuePopupPageResult that carries only the page and its
 * messages. No page content beyond the messages is extracted.
 */
package com.calbeno.systemtest.utils.parser.campaign;

import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.test.utils.parser.AbstractHtmlPageParser;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

public class QueuePopupHtmlPageParser extends AbstractHtmlPageParser {
	public static final String PARSER_FACTORY_KEY = "com.calbeno.systemtest.utils.parser.campaign.QueuePopupHtmlPageParser";

	@Override
	public QueuePopupPageResult parsePage(HtmlPage page) throws Exception {
		PageMessageInfo messages = new PageMessageInfo(page);

		QueuePopupPageResult queuePopupPageResult = new QueuePopupPageResult(page, messages);

		return queuePopupPageResult;
	}
}
