/*
 * Collects the messages shown on an HtmlPage into one list and lets callers filter it by type. The
 * constructor reads each div directly under the element with id "pageMessages". When a div's text
 * contains "Please see messages for problems.", that div is dropped and the header cells of the
 * element with id "tabler0" are read as error messages instead. All parsing happens once at
 * construction; the getters only filter the stored list.
 */
package com.calbeno.test.utils.parser.pagemessage;

import com.gargoylesoftware.htmlunit.html.DomElement;
import com.gargoylesoftware.htmlunit.html.HtmlDivision;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlTableHeaderCell;

import java.util.ArrayList;
import java.util.Collection;
import java.util.stream.Collectors;

public class PageMessageInfo {

    private Collection<PageMessage> pageMessages = new ArrayList<PageMessage>();

    public PageMessageInfo(HtmlPage page) {
        // A page without this element, or with an empty one, yields no messages.
        DomElement element = page.getElementById("pageMessages");
        if(element != null && element.hasChildNodes()) {
            // getChildElements gives direct children only, so divs nested deeper are not read.
            for(DomElement childElement : element.getChildElements()) {
                if(childElement instanceof HtmlDivision) {
                	PageMessage m = new PageMessage((HtmlDivision) childElement);
                	if(m.pageMessageText.contains("Please see messages for problems.")){
                		parseMessagesInTable(page);
                	}else pageMessages.add(m);
                    
                }
            }
        }
    }

    private void parseMessagesInTable(HtmlPage page) {
        DomElement element = page.getElementById("tabler0");
        if(element != null && element.hasChildNodes()) {
            // Only th cells that are direct children of the "tabler0" element are read.
            for(DomElement childElement : element.getChildElements()) {
                if(childElement instanceof HtmlTableHeaderCell) {
                	PageMessage m = new PageMessage((HtmlTableHeaderCell) childElement);
                	if(m.pageMessageText.contains("Please see messages for problems.")){
                		parseMessagesInTable(page);
                	}else pageMessages.add(m);
                }
            }
        }
    }

    public Collection<PageMessage> getErrorMessages() {
        // Each getter builds a new list in stored order; UNKNOWN messages are returned by none of
        // them.
        return pageMessages.stream().filter(e -> e.pageMessageType == PageMessageType.ERROR).collect(Collectors.toList());
    }

    public Collection<PageMessage> getResponseMessages() {
        return pageMessages.stream().filter(e -> e.pageMessageType == PageMessageType.RESPONSE).collect(Collectors.toList());
    }

    public Collection<PageMessage> getInfoMessages () {
        return pageMessages.stream().filter(e -> e.pageMessageType == PageMessageType.INFO).collect(Collectors.toList());
    }

    public Collection<PageMessage> getWarningMessage () {
        return pageMessages.stream().filter(e -> e.pageMessageType == PageMessageType.WARNING).collect(Collectors.toList());
    }

}
