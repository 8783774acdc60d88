package com.calbeno.systemtest.utils.context.campaign;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.systemtest.utils.campaign.CampaignPersistenceUtils;
import com.calbeno.systemtest.utils.sp.SchedulingPeriodPersistenceUtil;
import com.calbeno.systemtest.utils.spqueue.SPQueuePersistenceUtil;
import com.calbeno.systemtest.utils.workadministration.queue.QueuesPersistenceUtils;
import com.calbeno.test.utils.organization.OrganizationPersistenceUtils;

import java.util.Collections;

/**
 * This class can build and save in database the campaign context.
 * When used, CampaignContext must have not null values of Campaign, Organization and SchedulingPeriod fields.
 * The organization is created if it has no id yet; HOO, Queue and SPQueue are created when set.
 *
 */
public class CampaignContextBuilder {

    /**
     * Order matters: the campaign id is needed by the scheduling period and HOO, the organization
     * id by the scheduling period and queue, and the scheduling period id by the HOO and SP queue.
     */
    public static CampaignContext buildCampaign(CampaignContext cContext) throws Exception {
        //create campaign
        Campaign campaign = cContext.getCampaign();
        ID campaignId = CampaignPersistenceUtils.createCampaign(campaign);
        campaign.setID(campaignId);

        //create organization
        Organization org = cContext.getOrganization();
        // An organization that already has an id is reused as is and not saved again.
        ID orgId = org.getID();
        if (null == orgId) {
            orgId = OrganizationPersistenceUtils.createOrganization(org);
            org.setID(orgId);
        }

        //create sp   
        SchedulingPeriod sp = cContext.getSchedulingPeriod();
        sp.setCampaignID(campaignId);
        // The scheduling period is tied to exactly this one organization; any orgs set earlier are
        // replaced.
        sp.setOrgs(Collections.singleton(orgId));
        // The saved copy replaces the context's object so later steps use the server-assigned id.
        sp = SchedulingPeriodPersistenceUtil.saveSchedulingPeriod(sp);
        cContext.setSchedulingPeriod(sp);

        //create hoo
        CampaignHOO campaignHOO = cContext.getCampaignHOO();
        if (null != campaignHOO) {
            campaignHOO.setCampaignID(campaignId);
            campaignHOO.setSPID(sp.getID());
            CampaignPersistenceUtils.createCampaignHOO(campaignHOO);
        }

        //build queue and spqueue
        Queue queue = cContext.getQueue();
        if (queue != null) {
            queue.setOrganizationID(orgId);
            ID queueId = QueuesPersistenceUtils.createQueue(queue);
            queue.setID(queueId);

            // A queue without an SP queue in the context throws NullPointerException here; the
            // factory always sets both together.
            SPQueue spQueue = cContext.getSpQueue();
            spQueue.setQueueID(queueId);
            spQueue.setSpID(sp.getID());
            ID spQueueId = SPQueuePersistenceUtil.createSPQueue(spQueue);
            spQueue.setID(spQueueId);
        }
        return cContext;
    }
}
