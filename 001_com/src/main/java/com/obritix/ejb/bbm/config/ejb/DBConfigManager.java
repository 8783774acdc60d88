package com.obritix.ejb.bbm.config.ejb;

import com.obritix.ejb.bbm.config.model.DBConfiguration;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the DBConfigManager session bean: the system configuration stored in the
 * table BPCONFIG (NAME, VALUE).
 */
public interface DBConfigManager extends EJBObject
{
    /**
     * Returns the value stored under the name; null when there is none.
     */
    String getValue(String strName) throws RemoteException;

    /**
     * Returns the value as a number; -999 when there is none or it is not a number.
     */
    int getIntValue(String strName) throws RemoteException;

    /**
     * Whether the value is "true" (case ignored); false when there is none.
     */
    boolean getBooleanValue(String strName) throws RemoteException;

    /**
     * Stores the value under the name.
     */
    void setValue(String strName, String strValue) throws RemoteException;

    /**
     * Whether the values are kept in memory rather than read from the database on every call.
     */
    boolean cacheUsed() throws RemoteException;

    /**
     * Returns the tolerance, in minutes, by which a record may reach over the bounds of a period
     * and still count as in it.
     */
    int getPeriodOverlap() throws RemoteException;

    /**
     * Whether the report dumps are stopped for now.
     */
    boolean isTemporarilyStopReportDump() throws RemoteException;

    /**
     * Counts the seats in use and stores the count.
     */
    void calculateNumOfSeatInUse() throws RemoteException;

    /**
     * Returns the version of the suite installed.
     */
    String getSuiteVersion() throws RemoteException;

    /**
     * Returns the name and host of the database the server works on.
     */
    DBConfiguration getDbConfiguration() throws RemoteException;

    /**
     * Returns the user name sent with calls to the web services of the suite.
     */
    String getWsUsername() throws RemoteException;

    /**
     * Returns the password sent with calls to the web services of the suite.
     */
    String getWsPassword() throws RemoteException;
}
