/*
 * Result type for the queue popup that adds nothing to the base page result beyond its own type.
 */
package com.calbeno.systemtest.utils.parser.campaign;

import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.test.utils.parser.PageResult;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

public class QueuePopupPageResult extends PageResult {

	public QueuePopupPageResult(HtmlPage htmlPage, PageMessageInfo pageMessages) {
		super(htmlPage, pageMessages);
	}
}
