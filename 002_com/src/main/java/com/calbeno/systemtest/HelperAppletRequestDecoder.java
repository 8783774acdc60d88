/*
 * Command-line helper that reads one Base64 line from standard input and echoes it. It then
 * decodes the line to bytes, passes them as a stream to the shared DefaultAppletIO instance, and
 * prints the map that read returns.
 */
package com.calbeno.systemtest;

import com.obritix.web.core.applet.DefaultAppletIO;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Base64;
import java.util.Map;

public class HelperAppletRequestDecoder {

    public static void main (String[] args) throws IOException, ClassNotFoundException {
        System.out.println("enter Base64 encoded string:");
        BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
        String encodedStringValue = br.readLine();

        System.out.println(encodedStringValue);

        System.out.println("\ndecoded value:");
        // Malformed Base64 makes decode throw IllegalArgumentException, and a null line at end of
        // input gives a NullPointerException.
        byte[] bytes = Base64.getDecoder().decode(encodedStringValue);
        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);

        DefaultAppletIO appletIO = DefaultAppletIO.getInstance();

        Map result = appletIO.read(bis);

        System.out.println(result);
    }
}
