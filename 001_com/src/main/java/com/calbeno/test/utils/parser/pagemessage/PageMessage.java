/*
 * Holds one page message as a type and its text, classifying a div by its CSS class or treating a
 * table header cell as an error.
 */
package com.calbeno.test.utils.parser.pagemessage;

import com.gargoylesoftware.htmlunit.html.HtmlDivision;
import com.gargoylesoftware.htmlunit.html.HtmlTableHeaderCell;

public class PageMessage {

    public final PageMessageType pageMessageType;

    public final String pageMessageText;

    public PageMessage(HtmlDivision messageHtmlElement) {
        final String messageClass = messageHtmlElement.getAttribute("class");
        // The class must equal one of the four names exactly; a div with class "stdError wide"
        // becomes UNKNOWN, as does a missing class.
        if (messageClass == null) {
            pageMessageType = PageMessageType.UNKNOWN;
        } else if ("stdError".equals(messageClass)) {
            pageMessageType = PageMessageType.ERROR;
        } else if ("stdInfo".equals(messageClass)) {
            pageMessageType = PageMessageType.INFO;
        } else if ("stdWarning".equals(messageClass)) {
            pageMessageType = PageMessageType.WARNING;
        } else if ("stdResponse".equals(messageClass)) {
            pageMessageType = PageMessageType.RESPONSE;
        } else {
            pageMessageType = PageMessageType.UNKNOWN;
        }
        pageMessageText = messageHtmlElement.getTextContent();
    }

    public PageMessage(HtmlTableHeaderCell htmlTableHeaderCellElement) {
        // Header cells have no class to classify, so they are always taken as errors.
        pageMessageType = PageMessageType.ERROR;
        pageMessageText = htmlTableHeaderCellElement.getTextContent();
    }
}
