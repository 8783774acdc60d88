package com.calbeno.systemtest.utils.context.campaign;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.systemtest.constants.db.Media;
import com.calbeno.systemtest.utils.campaign.CampaignFactory;
import com.calbeno.systemtest.utils.context.organization.OrganizationContext;
import com.calbeno.systemtest.utils.sp.SchedulingPeriodFactory;
import com.calbeno.systemtest.utils.spqueue.SPQueueFactory;
import com.calbeno.systemtest.utils.workadministration.queue.QueuesFactory;
import com.calbeno.test.utils.DateUtils;
import com.calbeno.test.utils.GuidUtils;
import com.calbeno.test.utils.organization.OrganizationFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * This class generates new CampaignContext objects, including organization, campaign and scheduling period data.
 */
public class CampaignContextFactory{

    /**
     * GregorianCalendar months start at 0, so 6 means July.
     */
    public static final Date DEFAULT_SP_START_DATE = new GregorianCalendar(2018, 6, 9).getTime();
	/**
	 * Builds a simple campaign with a new minimal organization.
	 * The campaign and organization will be named according to the given test name.
	 * If a media ID is given, a queue and an SP queue for that media are added.
	 * 
	 * @param testName a user-written name representing the created campaign.
	 * @param mediaId the media id, or null for no queue
	 * @param spStartDate the scheduling period start date
	 * @param spWeeks the number of weeks the SP should be
	 * @param timezone the timezone of the campaign
	 * @param skillBased whether the scheduling period is skill based
	 * 
	 * @return a new object of {@link CampaignContext} that contains 1 campaign.
	 */
	public static CampaignContext createMinimalCampaign(String testName, ID mediaId, Date spStartDate, int spWeeks, TimeZone timezone, boolean skillBased) {
	    // Fixed parent organization id used for every new minimal organization.
	    final ID parentOrgId = new ID(-3002);
	    CampaignContext cContext = new CampaignContext();
		Campaign campaign = CampaignFactory.createMinimalCampaign(timezone, 0, testName);
		cContext.setCampaign(campaign);
		// An OrganizationContext is built around this unsaved organization; the builder saves it
		// later because it has no id.
		Organization org = OrganizationFactory.createMinimalOrganization(timezone, parentOrgId, (short) 1, testName);
		cContext.setOrganizationContext(new OrganizationContext(org));
		
		SchedulingPeriod sp = SchedulingPeriodFactory
		        .createMinimalSchedulingPeriod(campaign, new LocalDate(spStartDate, timezone), spWeeks, new ArrayList<ID>());
		sp.setDescription("SP for" + testName);
		sp.setSkillBased(skillBased);
		cContext.setSchedulingPeriod(sp);
		
		if (mediaId!=null) {
		    Queue queue = QueuesFactory.createQueue(testName, mediaId, null);
		    cContext.setQueue(queue);
		    
		    // Queue and SP queue are only set as a pair, which the builder relies on.
		    SPQueue spQueue = SPQueueFactory.createMinimalSPQueue(mediaId, null, null);
		    cContext.setSpQueue(spQueue);
		}
		
		return cContext;
	}
	
	public static CampaignContext createMinimalCampaignForOrganization(Organization org, String testName, ID mediaId, 
	        Date spStartDate, int spWeeks, TimeZone timezone, Boolean skillBased) {
	    
	    // A null time zone falls back to the organization's.
	    if (null==timezone) timezone = org.getTimeZone();
	    
	    CampaignContext cContext = createMinimalCampaign(testName, mediaId, spStartDate, spWeeks, timezone, skillBased);
	    // Replaces the minimal organization made inside createMinimalCampaign with the given one,
	    // so that one is never saved.
	    cContext.setOrganizationContext(new OrganizationContext(org));
        return cContext;
	}
	
	/**
	 * Builds and return campaign data with campaign hoo object attached to it.
	 * 
	 * @param org The organization object
	 * @param testName
	 * @param oohStartTime
	 * @param oohEndTime
	 * @param mediaId
	 * @param spStartDate
	 * @param spWeeks
	 * @param timezone
	 * 
	 * @return A Campaign context that includes campaign hoo
	 */
	public static CampaignContext createCampaignForOrganizationWithOOH(Organization org, String testName, int oohStartTime, int oohEndTime, ID mediaId, 
	        Date spStartDate, int spWeeks, TimeZone timezone) {
	    CampaignContext cContext = createMinimalCampaignForOrganization(org, testName, mediaId, spStartDate, spWeeks, timezone, false);
	    CampaignHOO hoo = CampaignFactory.createCampaignHOO(null, oohStartTime, oohEndTime);
	    // HOO covers exactly the scheduling period's local start and end.
	    hoo.setStartTimeLocal(cContext.getSchedulingPeriod().getStartTimeLocal());
	    hoo.setEndTimeLocal(cContext.getSchedulingPeriod().getEndTimeLocal());
	    cContext.setCampaignHOO(hoo);
	    return cContext;
	}
	
	public static CampaignContext createCampaignForOrganizationWithOOH(Organization org, String testName, int oohStartTime, int oohEndTime, ID mediaId, 
            String spStartDate, int spWeeks, TimeZone timezone) {
	    Date startDate = DateUtils.stringToDate(spStartDate, timezone);
	    return createCampaignForOrganizationWithOOH(org, testName, oohStartTime, oohEndTime, mediaId, startDate, spWeeks, timezone);
    }

	public static CampaignContext createCampaignForOrganizationWithOOH(Organization org, String testName, int oohStartTime, int oohEndTime, ID mediaId, 
	        int spWeeks, TimeZone timezone) {
	    // Starts the SP at the beginning of the current week, so results depend on the day the
	    // test runs.
	    final Date date = DateUtils.getWeekStartDate(new Date(), org.getWeekStartDay(), timezone);
	    final Date spStartDate = DateUtils.createDateWithoutTime(date, timezone);
	    return createCampaignForOrganizationWithOOH(org, testName, oohStartTime, oohEndTime, mediaId, spStartDate, spWeeks, timezone);
	}
	
    /**
     * Create minimal campaign:
        •    Campaign 
        •    Scheduling Period 
        •    Queue (if media is given)
        •    Queue on Scheduling Period (if media is given)
     * @param campaignName campaign name to be created
     * @param orgContext organization context
     * @param media media type, or null for no queue
     * @param spWeeks number of weeks in scheduling period
     * @return campaign context
     */
    public static CampaignContext createCampaign(String campaignName, OrganizationContext orgContext, Media media, int spWeeks) {
        TimeZone timezone = orgContext.getOrganizationTimeZone();
        // Uses the fixed default date instead of today, so the SP dates are the same on every run
        // for a given organization.
        final Date date = DateUtils.getWeekStartDate(DEFAULT_SP_START_DATE, orgContext.getOrganizationWeekStartDay(), timezone);
        final Date spStartDate = DateUtils.createDateWithoutTime(date, timezone);
        // Adds a GUID to the name so repeated runs do not collide on campaign names.
        campaignName = GuidUtils.createGuidName(campaignName);
        
        ID mediaId = (media != null) ? media.getID() : null;
        
        CampaignContext cContext = createMinimalCampaign(campaignName, mediaId, spStartDate, spWeeks, timezone, false);
        cContext.setOrganizationContext(orgContext);
        cContext.getSchedulingPeriod().setUsingAllEmployees(true);
        // Overrides the skillBased false passed just above; campaigns from this method are always
        // skill based.
        cContext.getSchedulingPeriod().setSkillBased(true);
        // Campaign HOO is copied from the organization only when the organization has one;
        // otherwise the context has no HOO and the HOO-based times use their defaults.
        if(null != orgContext.getOrganizationHOO()) {
	    	CampaignHOO hoo = CampaignFactory.createCampaignHOO(null, orgContext.getOrganizationHOO());
            cContext.setCampaignHOO(hoo);
        }
        return cContext;
    }

    /**
     * Create minimal campaign without queues:
    •    Campaign 
    •    Scheduling Period 
     * @param campaignName campaign name to be created
     * @param orgContext organization context
     * @param spWeeks number of weeks in Scheduling Period
     * @return campaign context
     */
    public static CampaignContext createCampaign(String campaignName, OrganizationContext orgContext, int spWeeks) {
        return createCampaign(campaignName, orgContext, null, spWeeks);
    }
    
    public static CampaignContext createChildCampaign(String campaignName, OrganizationContext orgContext, int weeks, ID parentId) {
    	CampaignContext campaign = createCampaign(campaignName, orgContext, null, weeks);
    	campaign.getCampaign().setParentCampaignID(parentId);
    	return campaign;
    }
}
