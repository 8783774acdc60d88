package com.calbeno.systemtest.suite.reporting.render.atom;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the content body of an Atom feed entry: the text of every element whose name is one of
 * the tablix's text boxes is added to the tablix data under that name. Other elements are
 * skipped.
 */
public class AtomFeedContentHandler extends DefaultHandler {
    private final ReportTablixData tablixData;

    private String currentFieldName;
    private StringBuilder currentValue;

    public AtomFeedContentHandler(ReportTablixData tablixData) {
        this.tablixData = tablixData;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String name = AtomServiceContentHandler.elementName(localName, qName);
        // A field element starts a fresh value. A nested element that is also a field would
        // replace the one being read.
        if (tablixData.getMetadata().containsField(name)) {
            currentFieldName = name;
            currentValue = new StringBuilder();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // Text outside field elements is ignored. Text may arrive in several chunks, so it is
        // appended.
        if (currentValue != null) {
            currentValue.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = AtomServiceContentHandler.elementName(localName, qName);
        // Only the end of the field element itself stores the value, so the text of its child
        // elements stays part of it.
        if (currentFieldName != null && currentFieldName.equals(name)) {
            tablixData.addValueForField(currentFieldName, currentValue.toString());
            currentFieldName = null;
            currentValue = null;
        }
    }
}
