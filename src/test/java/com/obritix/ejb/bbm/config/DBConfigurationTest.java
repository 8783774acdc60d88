/*
 * Checks that DBConfiguration.getHostFromURL takes the host after "//", ending at a port colon or
 * a property semicolon, and gives null when the URL has no "//".
 */
package com.obritix.ejb.bbm.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obritix.ejb.bbm.config.model.DBConfiguration;

import org.junit.Test;

public class DBConfigurationTest {

    @Test
    public void hostIsReadFromTheJdbcURL() {
        assertEquals("dbhost", DBConfiguration.getHostFromURL("jdbc:jtds:sqlserver://dbhost:1433/wfm"));
        assertEquals("db2", DBConfiguration.getHostFromURL("jdbc:sqlserver://db2;databaseName=wfm"));
        assertNull(DBConfiguration.getHostFromURL("jdbc:odbc:wfm"));
    }
}
