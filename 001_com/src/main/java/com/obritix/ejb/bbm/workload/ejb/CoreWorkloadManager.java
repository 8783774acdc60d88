package com.obritix.ejb.bbm.workload.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDefintion;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.EJBObject;

/**
 * Core remote view of the workload (queues) manager, as handed out by IWfmManagerFactory; the full remote
 * interface extends it.
 */
public interface CoreWorkloadManager extends EJBObject
{
    /**
     * Gets the attribute definitions of the given module for the organizations.
     */
    public Collection<QueueAttributeDefintion> getQueueAttributeDefintionsByOrgID(Collection<ID> orgIDs, ID moduleID) throws BbmFinderException, RemoteException;
}
