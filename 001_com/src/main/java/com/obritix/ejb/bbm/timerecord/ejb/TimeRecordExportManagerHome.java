/*
 * Remote home interface whose create returns a TimeRecordExportManager bean reference.
 */
package com.obritix.ejb.bbm.timerecord.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface TimeRecordExportManagerHome extends EJBHome
{
    TimeRecordExportManager create() throws RemoteException, CreateException;
}
