/*
 * Writes a Map to a caller's stream as a gzip-compressed Java object stream and reads one back,
 * refusing any class outside the pattern filter while reading. getInstance hands out one shared
 * instance whose write and read wrap the stream, move a single object and close the wrapper.
 */
package com.obritix.web.core.applet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class DefaultAppletIO implements AppletIO {
	
	public static DefaultAppletIO getInstance() {
		return m_instance;
	}
	
	/**
	 * Created when the class initializes, so getInstance never returns null.
	 */
	private static DefaultAppletIO m_instance = new DefaultAppletIO();
	
	// the classes the applets and the server exchange; any other class in a stream is refused
	private static final ObjectInputFilter CLASS_FILTER = ObjectInputFilter.Config.createFilter(
			"com.obritix.**;com.calbeno.**;com.fenlevo.**;java.lang.*;java.util.*;java.math.*;java.sql.*;java.text.*;java.io.*;java.net.*;"
			+ "sun.util.calendar.ZoneInfo;javax.swing.UnsupportedLookAndFeelException;!*");
	
	private DefaultAppletIO () {
		// prevent instantiation
	}

	public void write (OutputStream out, Map data) throws IOException {
		writeObject(out, data);
	}
	
	public Map read (InputStream in) throws IOException, ClassNotFoundException {
		// Throws ClassCastException if the stream holds a non-Map object; a serialized null comes
		// back as null.
		return (Map) readObject(in);
	}
	
	private void writeObject(OutputStream out, Object obj) throws java.io.IOException {
        ObjectOutputStream objOut = null;  
        try { 
                objOut = new ObjectOutputStream(new GZIPOutputStream(out));
                objOut.writeObject(obj);
                // Flush moves the object bytes into the gzip layer; the close below then writes
                // the gzip trailer.
                objOut.flush();
        } finally {
                if (objOut != null) {
                        // Closing the wrapper also closes the caller's stream; close failures are
                        // ignored.
                        try{ objOut.close(); } catch(Exception e) {}
                }
        }
	}
	
    private Object readObject(InputStream in) throws java.io.IOException, ClassNotFoundException {
        Object data = null;
        ObjectInputStream objIn = null;
        try {
                objIn = new ObjectInputStream(new GZIPInputStream(in));
                // The filter has to be set before readObject.
                objIn.setObjectInputFilter(CLASS_FILTER);
                data = objIn.readObject();
        } finally {
                if (objIn != null) {
                        try{ objIn.close(); } catch(Exception e) {}
                }
        }
        return data;        
    }

}
