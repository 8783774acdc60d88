package com.obritix.ejb.bbm.config.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.config.model.ConfigDAO;
import com.obritix.ejb.bbm.config.model.DBConfiguration;
import com.obritix.ejb.core.base.SessionEJBBase;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Session bean of the system configuration, the rows NAME, VALUE of BPCONFIG.
 *
 * When the value CACHE_KEY is "true" the values are read from the database once and kept in
 * memory, shared by all beans of the server; setValue writes through to the database and the
 * memory. Otherwise every call reads the database.
 */
public class DBConfigManagerEJB extends SessionEJBBase {

    private static final long serialVersionUID = 1L;

    private static Category m_cat = Log.initCategory(DBConfigManagerEJB.class.getName());

    /**
     * The value that switches the keeping of the values in memory.
     */
    public static final String CACHE_KEY = "obritix/bbm/cache/DBConfigCacheUsage";

    /**
     * The value getIntValue gives for a missing value or one that is not a number.
     */
    public static final int UNSET_INT_VALUE = -999;

    public static final String PERIOD_OVERLAP_KEY = "obritix/am/timerecords/PeriodOverlap";
    public static final String STOP_REPORT_DUMP_KEY = "obritix/reportdump/TemporarilyStop";
    public static final String SUITE_VERSION_KEY = "system/SuiteVersion";
    public static final String WS_USERNAME_KEY = "system/ws/username";
    public static final String WS_PASSWORD_KEY = "system/ws/password";
    public static final String SEATS_IN_USE_KEY = "system/NumOfSeatInUse";

    /**
     * The values kept in memory; null until they are read.
     */
    private static Map<String, String> s_values = null;

    /**
     * Whether this bean keeps the values in memory; read from CACHE_KEY when it is created.
     */
    private boolean m_bCacheUsed = false;

    public DBConfigManagerEJB() {
        super.init(DBConfigManagerEJB.class.getName());
    }

    @Override
    protected Category getCategory() {
        return m_cat;
    }

    public String getValue(String strName) throws RemoteException {
        try {
            if (cacheUsed()) {
                // The map is shared by all beans and setValue writes to it, so reads take the
                // class lock too; getCachedValues holds the same lock.
                synchronized (DBConfigManagerEJB.class) {
                    // A name not in BPCONFIG gives null, as when reading the database.
                    return getCachedValues().get(strName);
                }
            }
            ConfigDAO dao = new ConfigDAO();
            try {
                // Cache off: every call reads the database through a DAO of its own, cleaned up
                // after.
                return dao.GetValue(strName);
            } finally {
                dao.cleanUp();
            }
        } catch (JdmoException e) {
            handleException("getValue", e, false);
            throw new RemoteException("Reading the configuration value " + strName + " failed", e);
        }
    }

    public int getIntValue(String strName) throws RemoteException {
        String strValue = getValue(strName);
        if (strValue == null) {
            return UNSET_INT_VALUE;
        }
        try {
            // Blanks around the number are allowed: " 15 " gives 15; "15m" gives UNSET_INT_VALUE
            // with a warning.
            return Integer.parseInt(strValue.trim());
        } catch (NumberFormatException e) {
            m_cat.warn("The configuration value " + strName + "=" + strValue + " is not a number");
            return UNSET_INT_VALUE;
        }
    }

    public boolean getBooleanValue(String strName) throws RemoteException {
        String strValue = getValue(strName);
        return strValue != null && strValue.trim().equalsIgnoreCase("true");
    }

    public void setValue(String strName, String strValue) throws RemoteException {
        ConfigDAO dao = new ConfigDAO();
        try {
            // The database is written first; when that fails the values in memory are left as they
            // were.
            dao.SetValue(strName, strValue);
            synchronized (DBConfigManagerEJB.class) {
                // Values not read yet need no update: the first read loads them from the database,
                // which already holds the new value.
                if (s_values != null) {
                    s_values.put(strName, strValue);
                }
            }
        } catch (JdmoException e) {
            handleException("setValue", e, true);
            throw new RemoteException("Writing the configuration value " + strName + " failed", e);
        } finally {
            dao.cleanUp();
        }
    }

    /**
     * Reads the switch CACHE_KEY from the database; when it is off, the values kept are dropped.
     */
    @Override
    protected void onEjbCreate() {
        ConfigDAO dao = new ConfigDAO();
        try {
            String strValue = dao.GetValue(CACHE_KEY);
            m_bCacheUsed = strValue != null && strValue.trim().equalsIgnoreCase("true");
        } catch (JdmoException e) {
            handleException("onEjbCreate", e, false);
            // A failed read leaves this bean reading the database on every call.
            m_bCacheUsed = false;
        } finally {
            dao.cleanUp();
        }
        if (!m_bCacheUsed) {
            synchronized (DBConfigManagerEJB.class) {
                // Dropping the shared values means a later bean with the switch on reloads them,
                // taking in changes made while caching was off.
                s_values = null;
            }
        }
    }

    /**
     * Whether the values are kept in memory: the value CACHE_KEY was "true" when this bean was
     * created.
     */
    public boolean cacheUsed() throws RemoteException {
        return m_bCacheUsed;
    }

    private static synchronized Map<String, String> getCachedValues() throws JdmoException {
        if (s_values == null) {
            ConfigDAO dao = new ConfigDAO();
            try {
                // Copied into a HashMap of its own, the map that setValue puts into.
                s_values = new HashMap<String, String>(dao.GetAllValues());
            } finally {
                dao.cleanUp();
            }
        }
        return s_values;
    }

    /**
     * The value PERIOD_OVERLAP_KEY in minutes; 0 when it is not set.
     */
    public int getPeriodOverlap() throws RemoteException {
        int iOverlap = getIntValue(PERIOD_OVERLAP_KEY);
        // A stored -999 also gives 0, since it cannot be told from a missing value.
        return iOverlap == UNSET_INT_VALUE ? 0 : iOverlap;
    }

    public boolean isTemporarilyStopReportDump() throws RemoteException {
        return getBooleanValue(STOP_REPORT_DUMP_KEY);
    }

    public String getSuiteVersion() throws RemoteException {
        return getValue(SUITE_VERSION_KEY);
    }

    public String getWsUsername() throws RemoteException {
        return getValue(WS_USERNAME_KEY);
    }

    public String getWsPassword() throws RemoteException {
        return getValue(WS_PASSWORD_KEY);
    }

    /**
     * Counts the users (BPUSER rows: the seats in use) and stores the count as SEATS_IN_USE_KEY.
     */
    public void calculateNumOfSeatInUse() throws RemoteException {
        Jdmo dmo = new Jdmo();
        int iSeats;
        try {
            JdmoRowset rs = dmo.createRowset("SELECT COUNT(*) FROM BPUSER");
            // No row counts as 0 seats.
            iSeats = rs.next() ? rs.getInt(1) : 0;
        } catch (JdmoException e) {
            handleException("calculateNumOfSeatInUse", e, false);
            throw new RemoteException("Counting the seats in use failed", e);
        } finally {
            dmo.cleanUp();
        }
        // Written after the connection is cleaned up; goes through setValue so the values kept in
        // memory match the database.
        setValue(SEATS_IN_USE_KEY, String.valueOf(iSeats));
    }

    /**
     * The catalog of the connection to the main database and the host its URL names.
     */
    public DBConfiguration getDbConfiguration() throws RemoteException {
        Jdmo dmo = new Jdmo();
        try {
            Connection connection = dmo.getConnection().getConnection();
            return new DBConfiguration(connection.getCatalog(), DBConfiguration.getHostFromURL(connection.getMetaData().getURL()));
        } catch (JdmoException e) {
            handleException("getDbConfiguration", e, false);
            throw new RemoteException("Reading the database configuration failed", e);
        } catch (SQLException e) {
            handleException("getDbConfiguration", e, false);
            throw new RemoteException("Reading the database configuration failed", e);
        } finally {
            dmo.cleanUp();
        }
    }
}
