/*
 * Static helper that the web layer uses for queue attribute filter operations. Most calls go to a
 * WorkloadManager, which is obtained lazily and cached in a static field; organization data comes
 * through OrganizationModelHandler. getQueueAttributes widens the requested organizations with
 * their parents before it fetches definitions. getQueuesAssociatedToFilter resolves the filter's
 * queue IDs, can append sub-queues, and loads the queues. It then narrows them to the campaign's
 * queues only when a campaign and both dates are given and spID is null. RemoteExceptions from
 * organization lookups are rethrown wrapped in BbmException.
 */
package com.obritix.web.bbm.workload.queue.selection.queueattribute.filter;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManager;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFilter;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.workload.WorkloadModelHandler;
import com.obritix.web.core.base.ModelHandler;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;

public class QueueAttributeFilterModelHandler extends ModelHandler
{
    private static Category log = Log.initCategory(QueueAttributeFilterModelHandler.class.getName());
    /**
     * Shared by every caller of this class; it stays null until getWorkloadManager first runs.
     */
    private static WorkloadManager workLoadManager = null;

    private static WorkloadManager getWorkloadManager() throws Exception
    {
        // The factory is called only when no manager is cached yet, so later calls reuse the same
        // instance.
        if (workLoadManager == null)
            workLoadManager = WfmManagerFactory.getWorkloadManager();
        return workLoadManager;
    }
    
    public static Collection getOrganizations(RequestContext context) throws BbmException
    {
        try
        {
            return OrganizationModelHandler.getOrganizations(context);
        }
        catch (RemoteException e)
        {
            // Callers see only BbmException here; the remote failure travels as its cause.
            throw new BbmException(e);
        }
    }
    
    public static Collection getQueueAttributes(RequestContext context, Collection<ID> orgIDs) throws Exception
    {
    	// The caller's IDs go into a new HashSet, so adding parents leaves the argument untouched
    	// and repeated IDs collapse. For example, orgs {A, B} that share parent P become {A, B,
    	// P}.
    	HashSet orgsToFetch = new HashSet(orgIDs);
        try
        {
        	// The parent lookup is given the original orgIDs, not the widened set.
        	orgsToFetch.addAll(OrganizationModelHandler.getWorkResourceManager(context).getOrganizationsParentsByIDs(orgIDs));
        }
        catch (RemoteException e)
        {
            throw new BbmException(e);
        }

    	// Definitions are requested for the selected organizations and their parents together.
    	return getWorkloadManager().getQueueAttributeDefintionsByOrgID(orgsToFetch);
    }
    
    /**
     * Create/Update Queue Attribute Filter
     * @param context RequestContext
     * @param qaFilter QueueAttributeFilter
     * @return ID
     */
    public static ID createOrUpdateQueueAttributeFilter(RequestContext context, QueueAttributeFilter qaFilter) throws Exception
    {
        return getWorkloadManager().createOrUpdateQueueAttributeFilter(qaFilter);
    }

    /**
     * Get Queue Attribute Filters for User
     * @param userID ID
     * @return Collection
     */
    public static Collection<QueueAttributeFilter> getQueueAttributeFilterForUser(ID userID)throws Exception
    {
        return  getWorkloadManager().getQueueAttributeFilters(userID);
    }

    /**
     * Get Public QueueAttribute Filter for User
     * @param userID ID
     * @param orgIDs Collection
     * @return Collection
     */
    public static Collection<QueueAttributeFilter> getPublicQueueAttributeFilterForUser(ID userID, Collection<ID> orgIDs)throws Exception
    {
        return  getWorkloadManager().getPublicQueueAttributeFilters(userID, orgIDs);
    }

    /**
     * get Queue Attribute Filter
     * @param queueAttributeFilterID ID
     * @return QueueAttributeFilter
     */
    public static QueueAttributeFilter getQueueAttributeFilter(ID queueAttributeFilterID)throws Exception
    {
        return  getWorkloadManager().getQueueAttributeFilterByID(queueAttributeFilterID);
    }

    /**
     * delete Queue Attribute Filter
     * @param queueAtributeFilterID ID
     */
    public static void deleteQueueAttributeFilter(ID queueAtributeFilterID)throws Exception
    {
        getWorkloadManager().deleteQueueAttributeFilter(queueAtributeFilterID);
    }

    /**
     * Get queues associated with a queue attribute filter, optionally including sub queues
     * and restricted to the queues assigned to the campaign in the given date range.
     */
    public static Collection<Queue> getQueuesAssociatedToFilter(RequestContext context, ID queueAttributeFilterID, ID campaignID, ID spID, boolean showSubQueues,Date startDate,Date endDate)throws Exception
    {
        // These are the directly associated queue IDs, scoped by campaignID and spID.
        Collection<ID> queueIDs = getWorkloadManager().getQueuesAssociatedToQueueAttributeFilter(queueAttributeFilterID, campaignID, spID);
        if(showSubQueues)
        {
            Collection subQueueIDs = WorkloadModelHandler.getSubQueues(context,queueIDs);
            // The list is rebuilt only when sub-queues exist. Direct IDs come first, then
            // sub-queue IDs; the list does not drop duplicates. For example, 3 direct and 2
            // sub-queue IDs give a list sized for 5.
            if(!subQueueIDs.isEmpty())
            {
                ArrayList tmpQIDs = new ArrayList(queueIDs.size()+subQueueIDs.size());
                tmpQIDs.addAll(queueIDs);
                tmpQIDs.addAll(subQueueIDs);
                queueIDs = tmpQIDs;
            }
        }
        Collection<Queue> retrievedQueues = getWorkloadManager().getQueuesByIDs(queueIDs);
        ArrayList filteredQueues = new ArrayList();
        // The campaign narrowing needs all four conditions together. If spID is set or either date
        // is null, every retrieved queue is returned unfiltered.
        if(campaignID!=null && spID==null && startDate!=null && endDate!=null)
        {
        	Collection campQueues=CampaignModelHandler.getQueuesAssignedToCampaign(context, campaignID, startDate, endDate, showSubQueues);
            for(Object q : retrievedQueues)
            {
                // Membership depends on how the campaign collection's contains compares Queue
                // objects.
                if(campQueues.contains((Queue)q))
                {
                	filteredQueues.add(q);
                }
            }
            // Kept queues stay in the order getQueuesByIDs returned them.
            return filteredQueues;
        }
        
        return retrievedQueues;
    }

    /**
     * Get Existing Queue Attribute Filter Names for user without knowing the ID
     * @return Collection
     */
    public static Collection<String> getExistingQueueAttributeFilterNames()throws Exception
    {
        return getWorkloadManager().getExistingQueueAttributeFilterNames();
    }

    
    
}
