package com.fenlevo.web.uif.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;

public class IOBasicUtil {
    public final static String CHARSET_FN = "_charset_";
    /**
     * The fallback charset for retrieveURLContent when the caller passes null.
     */
    private static Charset DEFAULT_CHARSET = Charset.forName("utf-8");
    
    IOBasicUtil() {}
    
    /**
     * Reads a String from an InputStream.
     *
     * @param inputStream notNull inputStream
     * @return String notNull 
     * @throws IOException on error
     */
    public static String readString(InputStream inputStream, int defaultBufferLen, Charset charset)
        throws IOException
    {
        // readString joins the lines with "\n" and adds no trailing newline, so line endings from
        // CRLF input are normalized and a final line break is dropped.
        StringBuilder content = new StringBuilder(defaultBufferLen);
        // A null charset falls back to the platform default charset.
        InputStreamReader reader  = (charset == null) ? new InputStreamReader(inputStream)
            : new InputStreamReader(inputStream, charset);
        BufferedReader in = new BufferedReader(reader);
        try
        {
          String inputLine = in.readLine();
          while (inputLine != null)
          {
            content.append(inputLine);
            inputLine = in.readLine();
            if (inputLine != null)
            {
              content.append("\n");
            }
          }
        }
        finally
        {
          if (in != null)
          {
            in.close();
          }
        }
        String fileString = content.toString();
        // Sometimes there is a 'ZERO WIDTH NO-BREAK SPACE' on the beginning of the file.
        // Remove it as it is invalid.
        if (!fileString.isEmpty() && fileString.charAt(0) == '\uFEFF')
        {
          fileString = fileString.substring(1);
        }
    
        return fileString;
    }

    /**
     * Reads a String from an InputStream.
     *
     * @param inputStream notNull inputStream
     * @return String notNull 
     * @throws IOException on error
     */
    public static String readString(InputStream inputStream, int defaultBufferLen)
        throws IOException
    {
        return readString(inputStream, defaultBufferLen, null);
    }
        
    /**
     * Retrieves the content of a URL and returns it as a String.
     *
     * @param url notNull String
     * @return String notNull
     * @throws IOException on error
     */
    public static String retrieveURLContent(String url, Map paramMap)
        throws IOException
    {
        return retrieveURLContent(url, paramMap, null);
    }
    /**
     * Write the www input parameter, and retrieves the content of a URL and returns it as a String.
     *
     * @param url notNull String
     * @return String notNull
     * @throws IOException on error
     */
    public static String retrieveURLContent(String url, Map paramMap, Charset charset)
        throws IOException
    {
        if (charset == null) {
            charset = DEFAULT_CHARSET;
        }
        URL urlObj = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) urlObj.openConnection();
        PrintWriter out = null;
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            // The body is written only when there are parameters; the request is still a POST
            // either way, with an empty body.
            if (paramMap != null && !paramMap.isEmpty()) {
                StringBuilder paramSB = new StringBuilder(512);
                String charsetStr = charset.name();
                // The charset name goes first as the _charset_ field so the receiver can decode
                // the values; keys are written unencoded, and a null value throws
                // NullPointerException.
                paramSB.append(CHARSET_FN).append("=").append(charsetStr);
                Iterator it = paramMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    String paramValue = entry.getValue().toString();
                    paramSB.append("&");
                    paramSB.append(entry.getKey()).append("=").
                        append(URLEncoder.encode(paramValue, charsetStr));
                }
                out = new PrintWriter(connection.getOutputStream());
                out.print(paramSB);
                out.flush();
            }
            
            // The reply is decoded with the same charset that was used to encode the parameters.
            return readString(connection.getInputStream(), 1025, charset);
        } finally {
            if (out != null)
            {
                out.close();
            }
            if (connection != null)
            {
                connection.disconnect();
            }
        }

    }

}
