package com.obritix.web.bbm.workload.queue;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.web.bbm.workload.WorkloadModelHandler;
import com.obritix.web.bbm.workresource.WorkResourceModelHandler;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * Helper class for queue configuration. Includes currently methods for
 * retrieving assigned queues.
 */
public class QueueModelHandler extends WorkResourceModelHandler
{

    /**
     * Return collection of Queues which is assigned to given organization.
     *
     * If parameter <em>isSubQueuesIncluded</em> is set to <em>true</em>
     * then sub queues from explicitly assigned queues will be returned as well.
     *
     * @param context for permission checking
     * @param organizationID assigned queues organization ID
     * @param isSubQueuesIncluded include sub queues
     * @return collection of assigned queues
     * @throws RemoteException
     * @throws BbmException
     */
    public static Collection getQueuesAssignedToOrganization (RequestContext context, ID organizationID, boolean isSubQueuesIncluded)
        throws java.rmi.RemoteException, BbmException
    {
        // assigned queues
        Collection queues = Collections.emptyList ();

        // get assigned queue IDs
        Collection queueIDs = getQueueIDsAssignedToOrganization (context, organizationID);
        // With no assigned IDs, the empty list is returned without any further lookup. Because the
        // ID lookup always returns an empty collection, this branch is currently never taken.
        if (!queueIDs.isEmpty ())
        {
            if (isSubQueuesIncluded)
            {
                // Sub-queues are found only for the explicitly assigned queues. They are not
                // looked up recursively from the sub-queues themselves.
                Collection subQueueIDs = WorkloadModelHandler.getSubQueues (context, queueIDs);
                if (!subQueueIDs.isEmpty ())
                {
                    // The list is sized for both parts. Assigned IDs come first, then sub-queue
                    // IDs, and the list is not deduplicated.
                    ArrayList tmpQIDs = new ArrayList (queueIDs.size () + subQueueIDs.size ());
                    tmpQIDs.addAll (queueIDs);
                    tmpQIDs.addAll (subQueueIDs);

                    // The merged list replaces the originals only when sub-queues exist. Otherwise
                    // the assigned IDs are used as they are.
                    queueIDs = tmpQIDs;
                }

            }

            // get assigned queues by their IDs
            queues = WorkloadModelHandler.getQueuesByIDs (context, queueIDs);
        }

        // The result is either an empty immutable list or the result of the ID lookup.
        return queues;
    }

    /**
     * Return collection of Queues which are assigned to given organizations.
     *
     * If parameter <em>isSubQueuesIncluded</em> is set to <em>true</em>
     * then sub queues from explicitly assigned queues will be returned as well.
     *
     * @param context for permission checking
     * @param organizationIDs organization IDs
     * @param isSubQueuesIncluded include sub queues
     * @return assigned queues
     * @throws RemoteException
     * @throws BbmException
     */
     static public Collection getQueuesAssignedToOrganizations (RequestContext context, Collection organizationIDs, boolean isSubQueuesIncluded)
        throws java.rmi.RemoteException, BbmException
    {
        Collection queues = Collections.emptyList ();

        Collection queueIDs = getQueueIDsAssignedToOrganizations (context, organizationIDs);

        // Unlike the single-organization version, this one also accepts a null ID collection.
        if (queueIDs != null && !queueIDs.isEmpty ())
        {
            if (isSubQueuesIncluded)
            {
                Collection subQueueIDs = WorkloadModelHandler.getSubQueues (context, queueIDs);
                if (!subQueueIDs.isEmpty ())
                {
                    ArrayList tmpQIDs = new ArrayList (queueIDs.size () + subQueueIDs.size ());
                    tmpQIDs.addAll (queueIDs);
                    tmpQIDs.addAll (subQueueIDs);

                    queueIDs = tmpQIDs;
                }
            }

            // Queue details are fetched in one call for all collected IDs.
            queues = WorkloadModelHandler.getQueuesByIDs (context, queueIDs);
        }

        return (queues);
    }

    /**
     * Returns collection of queue IDs which are assigned to given
     * organizations. Currently always returns an empty collection.
     *
     * @param context for permission checking
     * @param organizationIDs organization IDs
     * @return assigned queue IDs
     * @throws RemoteException
     * @throws BbmException
     */
    static public Collection getQueueIDsAssignedToOrganizations (RequestContext context, Collection organizationIDs)
    		throws java.rmi.RemoteException, BbmException
    {
    	// The arguments are ignored, and the shared immutable empty list is returned.
    	return Collections.emptyList ();
    }

    /**
     * Return collection of Queue IDs which is assigned to given organization.
     * Currently always returns an empty collection.
     *
     * @param context for permission checking
     * @param organizationID assigned queues organization ID
     * @return collection of assigned queue IDs
     * @throws RemoteException
     * @throws BbmException
     */
    static public Collection getQueueIDsAssignedToOrganization (RequestContext context, ID organizationID)
        throws java.rmi.RemoteException, BbmException
    {
    	// The arguments are ignored, and the shared immutable empty list is returned.
    	return Collections.emptyList ();
    }

    /**
     * Return collection of all Queues which are assigned to organizations.
     * The queue details are never populated, so an empty collection is returned.
     *
     * @param context for permission checking
     * @return all queues assigned to organizations
     * @throws RemoteException
     * @throws BbmException
     */
     static public Collection getAllQueuesAssigedToOrganizations (RequestContext context) throws java.rmi.RemoteException, BbmException
    {
        ArrayList queueIDs = new ArrayList ();
        Collection queueDetails = null;

        // queueDetails is always null here, so an empty mutable list is returned and nothing after
        // this line runs.
        if (queueDetails == null)
        {
            return (queueIDs);
        }

        for (Iterator eachQueue = queueDetails.iterator (); eachQueue.hasNext ();)
        {
            Object temp = eachQueue.next ();
            // Each detail entry is expected to be a StringsPair whose key holds the queue ID.
            StringsPair pair = (StringsPair) temp;
            queueIDs.add (new ID (pair.getKey ()));

        }
        
        return WorkloadModelHandler.getQueuesByIDs (context, queueIDs);
    }

}
