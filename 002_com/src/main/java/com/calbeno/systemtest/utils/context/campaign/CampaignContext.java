package com.calbeno.systemtest.utils.context.campaign;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.systemtest.utils.context.organization.OrganizationContext;
import com.calbeno.test.utils.DateUtils;

import java.util.Date;
import java.util.TimeZone;

/**
 *  Class for campaign context. Used for sharing campaign and organization data between test and utils.
 *
 */
public class CampaignContext {

    private Campaign campaign;
    private CampaignHOO campaignHOO;
    private Queue queue;

    private SchedulingPeriod schedulingPeriod;
    private SPQueue spQueue;

    private OrganizationContext orgContext;

    public CampaignContext() {
    }

    public CampaignContext(ID campaignId, ID spId) {
        this.campaign = new Campaign();
        this.campaign.setID(campaignId);
        this.schedulingPeriod = new SchedulingPeriod();
        this.schedulingPeriod.setID(spId);
    }

    /**
     * Get organization context from campaign context,or null if organization context has not been set.
     * @return organization context or null
     */
    public OrganizationContext getOrganizationContext() {
        return this.orgContext;
    }

    /**
     * Set organization context to campaign context
     * @param orgContext
     */
    public void setOrganizationContext(OrganizationContext orgContext) {
        this.orgContext = orgContext;
    }

    /**
     * Get organization id from organization context
     * @return organization id, or null if organization context has not been set
     */
    public ID getOrganizationId() {
        // Organization context is optional, so the organization getters return null instead of
        // throwing.
        if (null == orgContext) {
            return null;
        }
        return orgContext.getOrganizationId();
    }

    /**
     * Get Organization object from organization context
     * @return Organization object, or null if organization has not been set
     */
    public Organization getOrganization() {
        if (null == orgContext) {
            return null;
        }
        return orgContext.getOrganization();
    }

    /**
     * Get campaign id from campaign context
     * @return Campaign id
     */
    public ID getCampaignId() {
        // Throws NullPointerException when no campaign has been set, unlike getCampaignTimeZone.
        return this.campaign.getID();
    }

    /**
     * Get campaign name from campaign context
     * @return Campaign name
     */
    public String getCampaignName() {
        return this.campaign.getName();
    }

    /**
     * Return timezone attached to the campaign. If campaign has not been set, null will be returned.
     * @return TimeZone object, or null if campaign has not been set
     */
    public TimeZone getCampaignTimeZone() {
        if (null == campaign) {
            return null;
        }
        return campaign.getTimeZone();
    }

    /**
     * Get earliest campaign start time in minutes, based on HOO.
     * Finds the earliest time of all open times in the week (days 1 to 7).
     * If campaign hoo has not been set, value 0 will be returned.
     * @return Number of minutes from 00:00am, or {@code 0} if HOO has not been set.
     */
    public short getCampaignEarliestStartTime() {
        if (null == campaignHOO) {
            return 0;
        }
        // Starts at 1440, a full day, so any day's opening time replaces it; days are numbered 1
        // to 7.
        short earliestST = 24 * 60;
        for (short i = 1; i <= 7; i++) {
            short tempTime = campaignHOO.getDayOpen(i);
            if (earliestST > tempTime) {
                earliestST = tempTime;
            }
        }
        return earliestST;
    }

    /**
     * Get latest campaign end time in minutes, based on HOO.
     * Finds the latest close time of all days in the week (days 1 to 7).
     * If campaign hoo has not been set, minutes in one day will be returned.
     * @return Number of minutes from 00:00am, or 24*60 (minutes in one day) if HOO has not been set.
     */
    public short getCampaignLatestEndTime() {
        if (null == campaignHOO) {
            return 24 * 60;
        }
        // Starts at 0 so any day's closing time replaces it; a value is returned even if every day
        // closes at 0.
        short latestET = 0;
        for (short i = 1; i <= 7; i++) {
            short tempTime = campaignHOO.getDayClose(i);
            if (latestET < tempTime) {
                latestET = tempTime;
            }
        }
        return latestET;
    }

    /**
     * Get queue id from campaign context
     * @return Queue id
     */
    public ID getQueueId() {
        // The queue is only set when a media id was given, so this throws NullPointerException for
        // campaigns without a queue.
        return this.queue.getID();
    }

    /**
     * Get SchedulingPeriod id from campaign context
     * @return SchedulingPeriod id
     */
    public ID getSchedulingPeriodId() {
        return this.schedulingPeriod.getID();
    }

    /**
     * Get SPQueue id from campaign context
     * @return SPQueue id
     */
    public ID getSpQueueId() {
        // Same as the queue: null unless a media id was given, giving NullPointerException.
        return this.spQueue.getID();
    }

    /**
     * Get Scheduling period start time
     * @return Start time
     */
    public Date getSpStartTime() {
        return this.schedulingPeriod.getStartTime();
    }

    /**
     * Get Scheduling period end time
     * @return End time
     */
    public Date getSpEndTime() {
        return this.schedulingPeriod.getEndTime();
    }

    /**
     * Get campaign object
     * @return Campaign object
     */
    public Campaign getCampaign() {
        return this.campaign;
    }

    /**
     * Set campaign object
     * @param campaign Campaign object
     */
    public void setCampaign(Campaign campaign) {
        this.campaign = campaign;
    }

    /**
     * Get scheduling period end time moved one day back, in the organization time zone if organization context is set
     * @return Adjusted end time
     */
    public Date getSpAdjustedEndTime() {
        // Moves the end back one day, e.g. an end of the 15th becomes the 14th; the organization's
        // time zone is used when known so the day shift follows its calendar.
        Date endTime = schedulingPeriod.getEndTime();
        if (null != orgContext) {
            return DateUtils.addDays(endTime, -1, orgContext.getOrganizationTimeZone());
        }
        return DateUtils.addDays(endTime, -1);
    }

    /**
     * Get queue object
     * @return Queue object
     */
    public Queue getQueue() {
        return this.queue;
    }

    /**
     * Set queue object
     * @param queue Queue object
     */
    public void setQueue(Queue queue) {
        this.queue = queue;
    }

    /**
     * Get scheduling period object
     * @return SchedulingPeriod object
     */
    public SchedulingPeriod getSchedulingPeriod() {
        return this.schedulingPeriod;
    }

    /**
     * Set scheduling period object
     * @param schedulingPeriod SchedulingPeriod object
     */
    public void setSchedulingPeriod(SchedulingPeriod schedulingPeriod) {
        this.schedulingPeriod = schedulingPeriod;
    }

    /**
     * Get SPQueue object
     * @return SPQueue object
     */
    public SPQueue getSpQueue() {
        return this.spQueue;
    }

    /**
     * Set SPQueue object
     * @param spQueue SPQueue object
     */
    public void setSpQueue(SPQueue spQueue) {
        this.spQueue = spQueue;
    }

    /**
     * Return hoo object
     * @return CampaignHOO object
     */
    public CampaignHOO getCampaignHOO() {
        return campaignHOO;
    }

    /**
     * Set hoo object
     * @param campaignHOO CampaignHOO object
     */
    public void setCampaignHOO(CampaignHOO campaignHOO) {
        this.campaignHOO = campaignHOO;
    }
}
