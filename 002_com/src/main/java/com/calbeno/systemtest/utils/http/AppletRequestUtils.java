/*
 * Posts a parameter map to an applet endpoint over a plain HttpURLConnection, encoding the body
 * and decoding the reply with the shared DefaultAppletIO. The session cookies of an HtmlUnit
 * WebClient are copied onto the request, so the call runs in that client's session.
 */
package com.calbeno.systemtest.utils.http;

import com.obritix.web.core.applet.DefaultAppletIO;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.Cookie;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

public class AppletRequestUtils {
    private static DefaultAppletIO appletIO =  DefaultAppletIO.getInstance();

    public static Map makeAppletCall(WebClient webClient, String urlString, Map params) throws Exception {
        // Notice the cookie, too -- it's essential to use the session from the current client
        URL url = new URL( urlString);

        HttpURLConnection conn =(HttpURLConnection) url.openConnection();
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setUseCaches(false);

        conn.addRequestProperty( "Content-Type","application/octet-stream");
        conn.addRequestProperty( "Accept", "*/html");
        conn.addRequestProperty( "IO-Req-Cls", "com.obritix.web.core.applet.DefaultAppletIO");
        conn.addRequestProperty( "IO-Resp-Cls", "com.obritix.web.core.applet.DefaultAppletIO");

        Set<Cookie> cookie = webClient.getCookieManager().getCookies();
        Object obj[] = cookie.toArray();
        StringBuilder cookieBuilder = new StringBuilder();
        // Cookies are joined as name=value pairs separated by "; ", with no separator after the
        // last: cookies a=1 and b=2 give "a=1; b=2", and no cookies give an empty header.
        for(int i=0; i<obj.length; i++){
            Cookie cook = (Cookie)obj[i];
            cookieBuilder.append(cook.getName()).append("=").append(cook.getValue());
            if ( i < obj.length-1 ){
                cookieBuilder.append("; ");
            }
        }

        // The method and Cookie header must be set before getOutputStream opens the connection,
        // because HttpURLConnection refuses request changes after that.
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Cookie", cookieBuilder.toString());
        appletIO.write(conn.getOutputStream(), params);

        int responseCode = conn.getResponseCode();

        InputStream is = null;
        // Codes of 400 and above are read from the error stream, so an error body is still decoded
        // and returned as a map instead of getInputStream throwing.
        if ( responseCode < 400 ){
            is = conn.getInputStream();
        }
        else{
            is = conn.getErrorStream();
        }

        return appletIO.read( is );
    }
}
