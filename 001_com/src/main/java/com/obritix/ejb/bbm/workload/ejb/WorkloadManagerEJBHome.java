/*
 * Remote home interface whose create() hands clients a WorkloadManager stub.
 */
package com.obritix.ejb.bbm.workload.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface WorkloadManagerEJBHome extends EJBHome {

/**
 * Creates a WorkloadManager instance.
 */

    public WorkloadManager create() throws RemoteException, CreateException;

}
