/*
 * Downloads a rendered CSV report and turns it into one header-aware CSVParser per tablix. The
 * body is read whole into a string, cut at blank lines, and each piece is parsed on its own.
 */
package com.calbeno.systemtest.suite.reporting.render.csv;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.LaxRedirectStrategy;
import org.apache.http.util.EntityUtils;

public class CsvRendererUtil {
    private CsvRendererUtil() {}

    public static List<CSVParser> getCsvParsers(String reportUrl) throws Exception {
        HttpClient client = HttpClientBuilder
                .create()
                .setRedirectStrategy(LaxRedirectStrategy.INSTANCE)
                .build();
        // Spaces become '+' because HttpGet rejects a URI containing a raw space.
        reportUrl = reportUrl.replace(' ', '+');
        System.out.println("CsvRendererUTil.getCsvParsers() -" +" Retrieving CSV Data for Report URL: "+ reportUrl);
        HttpGet request = new HttpGet(reportUrl);
        HttpResponse response = client.execute(request);
        // Redirects were already followed by the lax strategy, so only the final status is
        // checked; 400 and above prints the body and throws.
        if (response.getStatusLine().getStatusCode() >= 400) {
            System.out.println("Error: SSRS service returned code " + response.getStatusLine().getStatusCode() + " for URL " + reportUrl);
            System.out.println(EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8));
            throw new Exception("Status Code " + response.getStatusLine().getStatusCode() + " returned from SSRS service");
        }
        String fullResponseStr = EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
        System.out.println("CsvRendererUTil.getCsvParsers() -" +" " + fullResponseStr);
        // Only CRLF blank lines split: "A,B\r\n1,2\r\n\r\nC\r\n3" gives "A,B\r\n1,2" and "C\r\n3".
        // split drops trailing empty pieces, so a final blank line adds no parser.
        String[] separatedTablixRawData= fullResponseStr.split("\\r\\n\\r\\n");

        List<CSVParser> parsers = new ArrayList<>();
        for(String tablixData: separatedTablixRawData) {
            byte[] tablixBytes = tablixData.getBytes(StandardCharsets.UTF_8);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(tablixBytes);
            // The reader decodes the bytes as UTF-8, matching how they were encoded.
            InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);

            // withHeader() with no names takes each piece's first record as its header, so rows
            // are read by those column names.
            CSVParser parser = CSVFormat.DEFAULT.withHeader().parse(reader);
            parsers.add(parser);
        }

        return parsers;
    }
}
