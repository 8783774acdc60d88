package com.obritix.ejb.bbm.config.model;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads and writes the system configuration: the rows NAME, VALUE of the table BPCONFIG.
 */
public class ConfigDAO {

    static final String TABLE = "BPCONFIG";

    private Jdmo m_dmo;

    /**
     * True when this DAO made its Jdmo itself, so cleanUp releases it.
     */
    private boolean m_bDmoCreated;

    public ConfigDAO() {
        this(new Jdmo(), true);
    }

    public ConfigDAO(Jdmo dmo) {
        this(dmo, false);
    }

    private ConfigDAO(Jdmo dmo, boolean bDmoCreated) {
        m_dmo = dmo;
        m_bDmoCreated = bDmoCreated;
    }

    /**
     * Returns the value stored under the name; null when there is no such row.
     */
    public String GetValue(String strName) throws JdmoException {
        // The name is bound as a parameter; only the fixed table name is put into the SQL text.
        JdmoQuery query = m_dmo.createQuery("SELECT VALUE FROM " + TABLE + " WHERE NAME = ?", JdmoQuery.TYPE_PREPARED);
        query.setParString(1, strName);
        JdmoRowset rs = m_dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        try {
            // Only the first matching row is read; no row gives null.
            return rs.next() ? rs.getString(1) : null;
        } finally {
            rs.close();
        }
    }

    /**
     * Returns every value by its name.
     */
    public Map<String, String> GetAllValues() throws JdmoException {
        Map<String, String> values = new HashMap<String, String>();
        JdmoRowset rs = m_dmo.createRowset("SELECT NAME, VALUE FROM " + TABLE);
        try {
            while (rs.next()) {
                // When a name appears on more than one row, the value of the last row read is
                // kept.
                values.put(rs.getString(1), rs.getString(2));
            }
        } finally {
            rs.close();
        }
        return values;
    }

    /**
     * Stores the value under the name: the row is updated, or inserted when there is none.
     */
    public void SetValue(String strName, String strValue) throws JdmoException {
        // The update comes first, and its row count decides the rest: 0 means the name is new, so
        // a row is inserted.
        int iRows = m_dmo.executePCommand("UPDATE " + TABLE + " SET VALUE = ? WHERE NAME = ?", new Object[] { strValue, strName });
        if (iRows == 0) {
            m_dmo.executePCommand("INSERT INTO " + TABLE + " (NAME, VALUE) VALUES (?, ?)", new Object[] { strName, strValue });
        }
    }

    /**
     * Releases the Jdmo if this DAO made it.
     */
    public void cleanUp() {
        // Clearing m_dmo makes a second cleanUp do nothing.
        if (m_bDmoCreated && m_dmo != null) {
            m_dmo.cleanUp();
            m_dmo = null;
        }
    }
}
