package com.obritix.ejb.am.timecollection.gtcc.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * This is a home class for the GTCCAdherenceImportManager Enterprise Java Bean.
 *
 * EJB name: GTCCAdherenceImportManager
 * BeanName: GTCCAdherenceImportManagerEJB
 */

public interface GTCCAdherenceImportManagerHome extends EJBHome {

    /**
     * Each create() gives a fresh session bean built with the no-argument constructor, so its DAOs
     * supply their own Jdmo.
     */
    public GTCCAdherenceImportManager create()
        throws RemoteException, CreateException;
}
