package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * This interface is the Home interface for the ShiftBidRequestManager EJB
 * for performing shift bid request specific operations. 
 */
public interface ShiftBidRequestManagerEJBHome extends EJBHome
{
    /**
     * Creates the remote shift bid request manager.
     */
    public ShiftBidRequestManager create()
        throws RemoteException, CreateException;
}
