/*
 * Test helpers that create, read and delete campaigns and their hours of operation through the
 * remote campaign manager, and that build a whole campaign fixture. initializeCampaignForQueues
 * runs its steps in a fixed order: organization, campaign, queues, scheduling period, one SP queue
 * per queue, hours of operation, and last forecast data for every SP queue plus the combined one.
 * The scheduling period is read back after it is saved, so later steps get its stored ID and local
 * times. The returned CampaignAndRelatedObjectIds is what cleanUpResources takes to remove the
 * campaign, queues and organization.
 */
package com.calbeno.systemtest.utils.campaign;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceTestUtils;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.google.common.collect.ImmutableMap;
import com.calbeno.ejb.bbm.forecast.ejb.ForecastTimeSeriesManager;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;
import com.calbeno.systemtest.utils.queue.QueueFactory;
import com.calbeno.systemtest.utils.queue.QueuePersistenceUtils;
import com.calbeno.systemtest.utils.sp.SchedulingPeriodFactory;
import com.calbeno.systemtest.utils.sp.SchedulingPeriodPersistenceUtil;
import com.calbeno.systemtest.utils.spqueue.SPQueueFactory;
import com.calbeno.systemtest.utils.spqueue.SPQueuePersistenceUtil;
import com.calbeno.test.utils.organization.OrganizationFactory;
import com.calbeno.test.utils.organization.OrganizationPersistenceUtils;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class CampaignPersistenceUtils {
    private static final Logger LOG = Logger.getLogger("global");
    
    /**
     * Returns the ID that the campaign manager assigns to the saved campaign.
     */
    public static ID createCampaign(Campaign campaign) throws Exception {
        return WfmRemoteEjbFactory.getCampaignManager().createCampaign(campaign);
    }

    /**
     * Wraps the single ID in a one-element set so that both overloads use the same bulk delete
     * call.
     */
    public static void deleteCampaign(ID campaignID) throws Exception {
        WfmRemoteEjbFactory.getCampaignManager().deleteCampaigns(Collections.singleton(campaignID));
    }

    public static void deleteCampaign(Collection<ID> campaignIDs) throws Exception {
        WfmRemoteEjbFactory.getCampaignManager().deleteCampaigns(campaignIDs);
    }

    public static void deleteAllCampaigns() throws Exception {
        WfmRemoteEjbFactory.getCampaignManager().deleteAllCampaigns();
    }

    public static void createCampaignHOO(CampaignHOO campaignHOO) throws Exception {
        WfmRemoteEjbFactory.getCampaignManager().createCampaignHOOAssignment(campaignHOO);
    }
    
    public static List<CampaignHOO> getCampaignHOOAssignmentsBySP(ID schedulingPeriodID) throws Exception {
        return WfmRemoteEjbFactory.getCampaignManager().getCampaignHOOAssignmentsBySP(schedulingPeriodID);
    }

    public static Campaign getCampaignById(ID campaignID) throws Exception{
        return WfmRemoteEjbFactory.getCampaignManager().getCampaignByID(campaignID);
    }

    public static ID getCampaignIdByName(String name) throws Exception{
        return WfmRemoteEjbFactory.getCampaignManager().getCampaignIDByName(name);
    }


    /**
     * Creates exactly one queue, named testName followed by 1, for example "MyTest1".
     */
    public static CampaignAndRelatedObjectIds initializeMinimalCampaign(String              testName, 
                                                                        ID                  mediaId, 
                                                                        Date                spStartDate, 
                                                                        Date                spEndDate,
                                                                        ZoneId              zoneId) throws Exception {
        
        return initializeCampaignForQueues(testName,
                                           mediaId,
                                           spStartDate,
                                           spEndDate,
                                           zoneId,
                                           1);  //NUMBER OF QUEUES
    }

    /**
     * If any step throws, the objects created before it stay in place and no result is returned,
     * so the caller cannot pass them to cleanUpResources. mediaId is used for the queues, the SP
     * queues and the forecast media type.
     */
    public static CampaignAndRelatedObjectIds initializeCampaignForQueues(String              baseName, 
                                                                          ID                  mediaId, 
                                                                          Date                spStartDate, 
                                                                          Date                spEndDate,
                                                                          ZoneId              zoneId,
                                                                          int queueCount) throws Exception {
        // Organization and campaign come first because the queues need orgId and the scheduling
        // period needs both IDs.
        ID orgId = createOrganization(baseName, zoneId);
        ID campaignId = createCampaign(baseName, zoneId);

        List<ID> queueIds = createQueues(baseName, orgId, mediaId, queueCount);

        // The period returned here is the stored copy, so sp.getID() is the saved ID used by the
        // SP queues and the hours of operation.
        SchedulingPeriod sp = createSchedulingPeriod(orgId, campaignId, spStartDate, spEndDate, zoneId);
        List<ID> spQueueIds = createSPQueues(sp, queueIds, mediaId);

        // Must follow creation of the scheduling period, since it takes the period's ID and its
        // local start and end.
        createHoursOfOperation(campaignId, sp, sp.getID());

        // Runs last because it loads the SP queues from the server, so they must already exist.
        initializeForecastData(sp, mediaId, zoneId);

        return new CampaignAndRelatedObjectIds(orgId, campaignId, queueIds, sp.getID(), spQueueIds);

    }

    /**
     * Counts whole weeks between the instants, each in its own calendar's zone, and truncates:
     * 13 days gives 1 week, and a reversed order gives a negative count.
     */
    public static int getFullWeeks(Calendar d1, Calendar d2) {
    	// Convert to java 8 time-date classes
    	Instant d1i = Instant.ofEpochMilli(d1.getTimeInMillis());
        Instant d2i = Instant.ofEpochMilli(d2.getTimeInMillis());
        // Each instant becomes a wall-clock time in its own calendar's zone, so weeks are counted
        // on local dates. Midnight Monday to midnight the next Monday counts as one week, even
        // when a daylight-saving change shortens that span by an hour.
        LocalDateTime startDate = LocalDateTime.ofInstant(d1i, d1.getTimeZone().toZoneId());
        LocalDateTime endDate = LocalDateTime.ofInstant(d2i, d2.getTimeZone().toZoneId());
        return (int) ChronoUnit.WEEKS.between(startDate, endDate);
    }

    private static ID createOrganization(String testName, ZoneId zoneId) throws Exception {
        // Every organization made here goes under the same fixed parent ID.
        ID parentOrgId = new ID(-3002);
        
        Organization org = OrganizationFactory.createMinimalOrganization(TimeZone.getTimeZone(zoneId), parentOrgId, (short) 1, testName);

        return OrganizationPersistenceUtils.createOrganization(org);
    }

    private static ID createCampaign(String testName, ZoneId zoneId) throws Exception {
        // Passes a week start of 0 and then saves through the public createCampaign, which returns
        // the ID assigned by the manager.
        Campaign campaign = CampaignFactory.createMinimalCampaign(TimeZone.getTimeZone(zoneId), 0, testName);

        return createCampaign(campaign);
    }

    private static List<ID> createQueues(String baseName, ID orgId, ID mediaId, int count) {
        // Queues are named baseName plus 1 to count, so "T" with count 3 gives T1, T2 and T3. A
        // count of 0 or less gives an empty list.
        return IntStream.rangeClosed(1, count)
                        .mapToObj(i -> createQueue(baseName + i, mediaId, orgId))
                        .collect(Collectors.toList());
    }

    private static ID createQueue(String testName, ID mediaId, ID orgId) {
        Queue queue = QueueFactory.createMinimalQueue(testName, mediaId, orgId);

        // The checked exception is wrapped in a RuntimeException because this runs inside a stream
        // lambda, which cannot throw it; the original is kept as the cause.
        try {
            return QueuePersistenceUtils.createQueue(queue);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static SchedulingPeriod createSchedulingPeriod(ID orgId, ID campaignId,  Date spStartDate, 
                                                                                     Date spEndDate,
                                                                                     ZoneId zoneId) throws Exception {
    	
        // The campaign is reloaded by ID so that the scheduling period factory gets its saved
        // state.
        Campaign campaign = WfmRemoteEjbFactory.getCampaignManager().getCampaignByID(campaignId);
        
        final Calendar startCal = Calendar.getInstance(TimeZone.getTimeZone(zoneId));
        startCal.setTime(spStartDate);
        final Calendar endCal   = Calendar.getInstance(TimeZone.getTimeZone(zoneId));
        endCal.setTime(spEndDate);
        // Whole weeks between the two dates in zoneId, truncated: a 20-day span gives 2 and a span
        // under 7 days gives 0. The end date is used only for this count; the period starts on
        // spStartDate's local date.
        int numberOfWeeks = getFullWeeks(startCal, endCal);
        SchedulingPeriod sp = SchedulingPeriodFactory.createMinimalSchedulingPeriod(campaign,
                new LocalDate(spStartDate, TimeZone.getTimeZone(zoneId)),
                numberOfWeeks,
                Collections.singleton(orgId));

        ID spId = SchedulingPeriodPersistenceUtil.createSchedulingPeriod(sp);
        // Read back so the returned object has the stored state, including the ID and the local
        // start and end times read later.
        sp = SchedulingPeriodPersistenceUtil.getSchedulingPeriodById(spId);

        return sp;
    }

    private static List<ID> createSPQueues(SchedulingPeriod sp, List<ID> queueIds, ID mediaId) throws Exception {

        // Makes one SP queue per queue ID in the same order, so the result lines up with queueIds.
        return queueIds.stream()
                .map(queueId -> createSPQueue(sp.getID(), queueId, mediaId))
                .collect(Collectors.toList());

    }

    private static ID createSPQueue(ID spId, ID queueId, ID mediaId) {
        SPQueue spQueue = SPQueueFactory.createMinimalSPQueue(mediaId, queueId, spId);

        try {
            return SPQueuePersistenceUtil.createSPQueue(spQueue);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void createHoursOfOperation(ID campaignId, SchedulingPeriod sp, ID spId) throws Exception {
        // Only the campaign, the period and the period's local date range are set; no day open or
        // close values are written here.
        CampaignHOO hoursOfOperation = new CampaignHOO();
        hoursOfOperation.setCampaignID(campaignId);
        hoursOfOperation.setSPID(spId);
        hoursOfOperation.setStartTimeLocal(sp.getStartTimeLocal());
        hoursOfOperation.setEndTimeLocal(sp.getEndTimeLocal());

        createCampaignHOO(hoursOfOperation);
    }

    private static void initializeForecastData(SchedulingPeriod schedulingPeriod, ID mediaId, ZoneId zoneId) throws Exception {
        // The SP queues are loaded from the server and the combined SP queue for the media is
        // appended, so it also gets a forecast. The collection returned by getSPQueues has to
        // accept add for this to work.
        final Collection<SPQueue> spQueues = SPQueuePersistenceUtil.getSPQueues(schedulingPeriod);
        // add the combined spqueue
        spQueues.add(SPQueuePersistenceUtil.getCombinedSPQueue(schedulingPeriod, mediaId));

        spQueues.forEach(spQueue -> saveInitialForecastDataForSPQueue(spQueue, mediaId, schedulingPeriod, zoneId));

    }

    private static void saveInitialForecastDataForSPQueue(SPQueue spQueue, ID mediaId, SchedulingPeriod schedulingPeriod, ZoneId zoneId) {
        final Date spStart = schedulingPeriod.getStartTime();
        final Date spEnd   = schedulingPeriod.getEndTime();
        try {
            // Builds a test trace cube for this SP queue's queue, covering the scheduling period
            // from start to end in zoneId.
            ForecastTraceCube forecastTraceCube = TraceTestUtils.getForecastTraceCube(MediaType.get(mediaId), 1,
                    spQueue.getQueueID(),Instant.ofEpochMilli(spStart.getTime()), Instant.ofEpochMilli(spEnd.getTime()), TimeZone.getTimeZone(zoneId));
            saveForecastForSPQueue(spQueue.getID(), forecastTraceCube);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void saveForecastForSPQueue(ID spQueueId, ForecastTraceCube forecast) throws Exception {
        // Each SP queue is saved in its own call with a one-entry map, so n SP queues mean n
        // remote saves.
        final Map<ID, ForecastTraceCube> forecastMap = ImmutableMap.of(spQueueId, forecast);
        ForecastTimeSeriesManager forecastTimeSeriesManager = WfmRemoteEjbFactory.getForecastTimeSeriesManager();
        forecastTimeSeriesManager.saveImmediateMediaForecastAsActive(Collections.emptyList(), forecastMap);
    }
    /**
     * method deletes created initialize configuration
     *
     */
    public static void cleanUpResources(CampaignAndRelatedObjectIds initData) {

        // A null argument does nothing. Deletion goes campaign, then queues, then organization; if
        // one step throws, the later steps are skipped and the exception is only logged, so
        // nothing reaches the caller.
        try {
            if (initData != null) {
                deleteCampaign(Collections.singleton(initData.getCampaignId()));
                QueuePersistenceUtils.deleteQueue(initData.getQueueIds());
                OrganizationPersistenceUtils.deleteOrganization(initData.getOrganizationId());
            }
        } catch(Exception ex) {
            LOG.severe("An exception occurred in CampaignPersistenceUtil.cleanUpResources: " + ex.toString());
            ex.printStackTrace();
        }
    }

}
