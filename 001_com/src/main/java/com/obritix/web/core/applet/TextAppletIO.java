/*
 * Converts applet request and response maps to and from a plain-text form: the request body is
 * read whole and split into name=value pairs joined by "&", and the response map is written out in
 * the same form. The static helpers turn single comma-separated field values into collections,
 * maps, booleans, integers and dates, and turn them back into strings. Values read from a request
 * stay strings until a caller converts the fields it needs. One shared instance is handed out by
 * getInstance.
 */
package com.obritix.web.core.applet;

import com.obritix.common.datatypes.ID;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public class TextAppletIO implements AppletIO {
	
	public static TextAppletIO getInstance() {
		return m_instance;
	}
	
	/**
	 * StringTokenizer skips empty tokens, so "a,,b" yields two entries and "" yields an empty
	 * collection; null input throws.
	 */
	public static Collection convertToCollection(String str) {
		StringTokenizer st = new StringTokenizer(str, ",");
		Collection c = new ArrayList(st.countTokens());
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			c.add(token);
		}
		return c;
	}
	
	public static Collection convertToIDCollection(String str) {
		StringTokenizer st = new StringTokenizer(str, ",");
		Collection c = new ArrayList(st.countTokens());
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			c.add(new ID(token));
		}
		return c;
	}
	
	/**
	 * Each token is split at its first colon, so "k:v:w" gives key "k" and value "v:w"; a token
	 * with no colon makes indexOf return -1 and substring throw.
	 */
	public static HashMap convertToHashMap(String map) {
		StringTokenizer st = new StringTokenizer(map, ",");
		HashMap ret = new HashMap();
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			int idx = token.indexOf(":");
			String key = token.substring(0, idx);
			String property = token.substring(idx+1);
			ret.put(key, property);
		}
		return ret;		
	}
	
	public static Integer convertToInteger(String numString) {
		return new Integer(numString);
	}
	
	/**
	 * Any text other than "true", in any letter case and including null, gives FALSE.
	 */
	public static Boolean convertToBoolean(String booleanValue) {
		if ("true".equalsIgnoreCase(booleanValue))
			return Boolean.TRUE;
		else
			return Boolean.FALSE;
	}
	
	/**
	 * The literal "null" maps back to null, as written by unPackage(Date); any other text is
	 * parsed as epoch milliseconds.
	 */
	public static Date convertToDate(String timeInMillis) {
		if (timeInMillis.equals("null"))
			return null;
		else
			return new Date(new Long(timeInMillis).longValue());
	}
	
	public static String unPackage(Date date) {
		if (date == null)
			return "null";
		else
			return String.valueOf(date.getTime());
	}
	
	public static String unPackage(Boolean b) {
		if (b.booleanValue())
			return "true";
		else
			return "false";
	}
	
	public static String unPackage(Integer i) {
		return String.valueOf(i);
	}
	
	/**
	 * Joins String elements with commas, the inverse of convertToCollection; an empty collection
	 * gives "".
	 */
	public static String unPackage(Collection c) {
		boolean first=true;
		StringBuffer sb = new StringBuffer(128);
		Iterator iter = c.iterator();
		while (iter.hasNext()) {
			String s = (String) iter.next();
			if (first) {
				first = false;
			} else {
				sb.append(",");
			}			
			sb.append(s);
		}				
		
		return sb.toString();
	}
	
	public static String unPackageIDs(Collection c) {
		boolean first=true;
		StringBuffer sb = new StringBuffer(128);
		Iterator iter = c.iterator();
		while (iter.hasNext()) {
			String s =((ID)iter.next()).toString();
			if (first) {
				first = false;
			} else {
				sb.append(",");
			}			
			sb.append(s);
		}				
		
		return sb.toString();		
	}
	
	/**
	 * Writes key:value pairs joined by commas, which convertToHashMap reads back only when keys
	 * contain no colon and neither keys nor values contain commas.
	 */
	public static String unPackage(Map map) {
		boolean first=true;
		StringBuffer sb = new StringBuffer(128);
		Iterator iter = map.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			String value = (String) map.get(key);
			if (first) {
				first = false;
			} else {
				sb.append(",");
			}			
			sb.append(key).append(":").append(value);
		}				
		
		return sb.toString();
	}
	
	private static TextAppletIO m_instance = new TextAppletIO();
	
	private TextAppletIO () {
		// prevent instantiation
	}

	public void write (OutputStream out, Map data) throws IOException {
		writeObject(out, data);
	}
	
	public Map read (InputStream in) throws IOException, ClassNotFoundException {
		return readObject(in);
	}
	
	private void writeObject(OutputStream out, Map map) throws IOException {
		PrintWriter writer = null;
		StringBuffer sb = new StringBuffer(512);
		// Counting entries against the map size puts "&" between pairs but not after the last,
		// e.g. three entries give "a=1&b=2&c=3"; every value must be a String.
		int mapSize = map.size();
		int cnt = 0;
		Iterator iter = map.keySet().iterator();
		while (iter.hasNext()) {
			String prop = (String) iter.next();
			String key = (String)map.get(prop);
			sb.append(prop).append("=").append(key);
			cnt++;
			if (cnt!=mapSize)
				sb.append("&");
		}
		
        try		{
        	// Closing this writer also closes the output stream passed in.
        	writer = new PrintWriter(out);
        	writer.print(sb.toString());
        	writer.flush();
        } finally {
        	if (writer != null)
        		try{writer.close();}catch(Exception e){}
        }
	}
	
    private Map readObject(InputStream in) throws IOException, ClassNotFoundException {
        BufferedReader reader = null;
        StringBuffer contents = null;
        try {
                reader = new BufferedReader(new InputStreamReader(in), 4096);
                contents = new StringBuffer(4096);
                char[] buffer = new char[4096];
                int nb = 0;
                // The whole body is read in 4096-char chunks, decoded with the platform default
                // charset.
                while ((nb = reader.read(buffer, 0, 4096)) != -1) {
                        contents.append(buffer, 0, nb);
                }
        } finally {
                if (reader != null) try{reader.close();}catch(Exception e){}
        }
        
        // Now, parse the request string
        Map data = new HashMap(8);
        if (contents != null) {
	        // Each pair is split at its first "=", so later "=" signs stay in the value; empty
	        // tokens are skipped, a token without "=" throws, and no URL decoding is done.
	        StringTokenizer st = new StringTokenizer(contents.toString(), "&");
	        while (st.hasMoreTokens()) {
	        	String token = st.nextToken();
	        	int idx = token.indexOf("=");
	        	String param = token.substring(0, idx);
	        	String value = token.substring(idx+1);
	        	data.put(param, value);
	        }
        }
        return data;        
    }

}
