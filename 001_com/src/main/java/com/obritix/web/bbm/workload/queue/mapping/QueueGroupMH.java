package com.obritix.web.bbm.workload.queue.mapping;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.web.core.base.ModelHandler;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;

/**
 * Static entry points for queue and data source group mapping; each call goes straight to a
 * manager from BbmManagerFactory and adds no checks of its own.
 */
public class QueueGroupMH extends ModelHandler {

    /**
     * Gets the data source groups mapping to a queue.
     * @param idQueue
     * @return {@link Collection}
     * @throws RemoteException
     * @throws BbmFinderException
     */
    public static Collection getLinkedGroupIDsForQueue(ID idQueue) throws RemoteException, BbmFinderException, BbmEJBCreateException {
        return BbmManagerFactory.getQueueGroupManager().getLinkedGroupIDsForQueue(idQueue);
    }
    
    /**
     * Gets all the linked group IDs
     * @param context request context
     * @return the linked group IDs collection
     * @throws RemoteException
     * @throws BbmException
     */
    public static Collection getLinkedGroupIDs(RequestContext context) throws RemoteException, BbmException {
        // The context argument is not used; the result covers every queue rather than the caller's
        // scope.
        return BbmManagerFactory.getQueueGroupManager().getAllLinkedGroupIDs();
    }

    /**
     * Maps DSGs to queue
     * @param idQueue
     * @param colgroupIDs
     * @throws RemoteException
     * @throws BbmCreateException
     */
    public static void linkGroupsToQueue(ID idQueue, Collection colgroupIDs) throws RemoteException, BbmCreateException, BbmEJBCreateException {
        // Only adds links; removal goes through unLinkGroupsFromQueue, so an edit that swaps
        // groups needs both calls.
        BbmManagerFactory.getQueueGroupManager().linkGroupsToQueue(idQueue, colgroupIDs);
    }
    /**
     * Gets all the DSGs
     * @return {@link Collection}
     * @throws RemoteException
     * @throws BbmFinderException 
     */
    public static Collection getAllGroups ()  throws RemoteException, BbmFinderException, BbmEJBCreateException {
        return BbmManagerFactory.getGroupManager().getGroups();
    }

    /**
     * Gets the data source groups against a queue collection
     * @return {@link HashMap}
     * @throws RemoteException
     * @throws BbmFinderException
     */
    public static HashMap getLinkedGroupIDsForQueues(Collection queueIDs) throws RemoteException, BbmFinderException, BbmEJBCreateException {
        return BbmManagerFactory.getQueueGroupManager().getLinkedGroupIDsForQueues(queueIDs);
    }

    /**
     * A missing setting shows mapped groups. Any value other than a case-insensitive "true" hides
     * them, so "yes" or "1" hides them too.
     */
    public static boolean isShowMappedGroups() throws Exception {
        String showGroups = BbmManagerFactory.getDBConfigManager().getValue("obritix/bpx/global/displayMappedGroups");
        if (showGroups != null) {
            return Boolean.valueOf(showGroups).booleanValue();
        }
        else {
            return true;
        }
    }

    public static void unLinkGroupsFromQueue(ID idQueue,  Collection colgroupIDs) throws RemoteException, BbmRemoveException, BbmEJBCreateException {
        BbmManagerFactory.getQueueGroupManager().unLinkGroupsFromQueue(idQueue, colgroupIDs);
        
    }



}
