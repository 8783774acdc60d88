package com.obritix.ejb.bbm.config.model;

import java.io.Serializable;

/**
 * The database the server works on: its name and the host it runs on.
 */
public class DBConfiguration implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String m_strDbName;
    private final String m_strDbHost;

    public DBConfiguration(String strDbName, String strDbHost) {
        m_strDbName = strDbName;
        m_strDbHost = strDbHost;
    }

    public String getDbName() {
        return m_strDbName;
    }

    public String getDbHost() {
        return m_strDbHost;
    }

    /**
     * Returns the host named in a JDBC URL: the part after "//" up to the first ':', ';', '/' or
     * '\\'; null when the URL names none. For example "jdbc:jtds:sqlserver://dbhost:1433/wfm"
     * gives "dbhost".
     */
    public static String getHostFromURL(String strURL) {
        if (strURL == null) {
            return null;
        }
        int iStart = strURL.indexOf("//");
        if (iStart < 0) {
            return null;
        }
        // Moves past the "//" so the host starts at iStart.
        iStart += 2;
        int iEnd = iStart;
        // Scans to the first ':', ';', '/' or '\\', or to the end of the URL when none follows.
        while (iEnd < strURL.length() && ":;/\\".indexOf(strURL.charAt(iEnd)) < 0) {
            ++iEnd;
        }
        return iEnd > iStart ? strURL.substring(iStart, iEnd) : null;
    }
}
