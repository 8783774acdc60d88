/*
 * Maps, during a SAX parse of an Atom service document, the trimmed text of each title inside a
 * collection to that collection's href. The href is held from the collection's start to its end,
 * and title text is gathered only while an href is held.
 */
package com.calbeno.systemtest.suite.reporting.render.atom;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an Atom service document: every collection gives one feed, named by the title inside the
 * collection and found at the collection's href.
 */
public class AtomServiceContentHandler extends DefaultHandler {
    /**
     * A repeated title replaces the earlier href but keeps its first position.
     */
    private final Map<String, String> tablixServiceFeeds = new LinkedHashMap<>();

    private String currentHref;
    private StringBuilder currentTitle;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String name = elementName(localName, qName);
        if ("collection".equals(name)) {
            currentHref = attributes.getValue("href");
        } else if ("title".equals(name) && currentHref != null) {
            currentTitle = new StringBuilder();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (currentTitle != null) {
            currentTitle.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = elementName(localName, qName);
        if ("title".equals(name) && currentTitle != null) {
            tablixServiceFeeds.put(currentTitle.toString().trim(), currentHref);
            currentTitle = null;
        } else if ("collection".equals(name)) {
            currentHref = null;
        }
    }

    /**
     * Feed URL by tablix name, in document order.
     */
    public Map<String, String> getTablixServiceFeeds() {
        return tablixServiceFeeds;
    }

    static String elementName(String localName, String qName) {
        if (localName != null && !localName.isEmpty()) {
            return localName;
        }
        // Without a local name, the prefix is cut off, so "atom:title" gives "title"; with no
        // colon, indexOf gives -1 and the whole name is kept.
        return qName.substring(qName.indexOf(':') + 1);
    }
}
