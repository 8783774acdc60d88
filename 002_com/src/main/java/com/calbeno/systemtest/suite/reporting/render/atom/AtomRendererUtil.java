/*
 * Fetches a report's Atom service document over HTTP, maps each tablix name to its feed URL, and
 * downloads every feed into memory. It can then turn one feed into per-field value lists.
 * getXmlReaders uses parseAtomService for the first step. parseAtomFeedContent is then called once
 * per returned reader, with the metadata for that tablix. It builds the feed with Rome and passes
 * each entry's content through a SAX handler that fills a ReportTablixData. Both SAX readers
 * switch off external general and parameter entities.
 */
package com.calbeno.systemtest.suite.reporting.render.atom;

import com.rometools.rome.feed.synd.SyndContent;
import com.rometools.rome.feed.synd.SyndEntry;
import com.rometools.rome.feed.synd.SyndFeed;
import com.rometools.rome.io.SyndFeedInput;
import com.rometools.rome.io.XmlReader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.LaxRedirectStrategy;
import org.apache.http.util.EntityUtils;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class AtomRendererUtil {
    /**
     * Holds only static helpers, so the private constructor blocks instantiation.
     */
    private AtomRendererUtil() {}

    /**
     * Returns one reader per tablix, keyed by the name found in the service document; all requests
     * share one client, and each response body is read into memory so its connection is released.
     */
    public static Map<String, XmlReader> getXmlReaders(String reportUrl) throws Exception {
        HttpClient client = HttpClientBuilder
                .create()
                .setRedirectStrategy(LaxRedirectStrategy.INSTANCE)
                .build();
        // HttpGet builds its URI with URI.create, which rejects a raw space, so a name such as
        // "Sales Report" in the query is sent as "Sales+Report".
        reportUrl = reportUrl.replace(' ', '+');
        HttpGet request = new HttpGet(reportUrl);
        HttpResponse response = client.execute(request);
        InputStream atomServiceStream = response.getEntity().getContent();

        Map<String, String> tablixServiceFeeds = parseAtomService(atomServiceStream);
        // Consuming the entity after parsing releases the connection, so the feed requests in the
        // loop can reuse the same client.
        EntityUtils.consume(response.getEntity());

        Map<String, XmlReader> retVal = new HashMap<>();

        for (String tablixName : tablixServiceFeeds.keySet()) {
            request = new HttpGet(tablixServiceFeeds.get(tablixName));
            response = client.execute(request);
            byte[] body = EntityUtils.toByteArray(response.getEntity());
            // Rome's XmlReader works out the character encoding from these bytes. Because the body
            // is already in memory, the reader stays usable after its connection is gone.
            XmlReader reader = new XmlReader(new ByteArrayInputStream(body));
            retVal.put(tablixName, reader);
        }

        return retVal;
    }

    public static Map<String, String> parseAtomService(InputStream atomServiceStream) throws Exception {
        XMLReader reader = XMLReaderFactory.createXMLReader();
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        AtomServiceContentHandler contentHandler = new AtomServiceContentHandler();
        reader.setContentHandler(contentHandler);
        InputSource is = new InputSource(atomServiceStream);
        reader.parse(is);

        return contentHandler.getTablixServiceFeeds();
    }

    public static ReportTablixData parseAtomFeedContent(XmlReader feedReader, ReportTablixMetadata metadata) throws Exception {
        SyndFeedInput input = new SyndFeedInput();
        SyndFeed feed = input.build(feedReader);

        XMLReader reader = XMLReaderFactory.createXMLReader();
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

        ReportTablixData tablixData = new ReportTablixData(metadata);
        AtomFeedContentHandler contentHandler = new AtomFeedContentHandler(tablixData);
        reader.setContentHandler(contentHandler);

        // Every content of every entry is parsed with the same handler, so all rows pile into one
        // ReportTablixData; a feed with no entries returns lists that are all empty.
        for (SyndEntry entry : feed.getEntries()) {
            for (SyndContent content : entry.getContents()) {
                InputStream stream = new ByteArrayInputStream(content.getValue().getBytes(StandardCharsets.UTF_8));
                InputSource is = new InputSource(stream);
                reader.parse(is);
            }
        }

        return tablixData;
    }
}
