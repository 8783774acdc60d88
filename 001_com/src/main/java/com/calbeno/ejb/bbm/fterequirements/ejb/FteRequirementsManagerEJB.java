/*
 * Computes staffing (FTE) requirements for scheduling-period queues, stores them as one 96-value
 * record per queue per day, and reads them back as trace cubes. The private
 * calculateFteRequirementsForSPQueues loads the queues and groups them by scheduling period and
 * media. It gathers forecasts (supplied or fetched) and service goals, then hands each group to
 * the immediate, deferred, outbound or project calculator. Each calculator produces one integer
 * per 15-minute interval over the period, converts it from DST-aware to ideal time and slices it
 * into daily RequiredTimeSeries. createAndUpdateRequiredTimeSeries replaces the stored rows for
 * the affected queues, and the getFte... methods read stored requirements back, combining cubes
 * for combined queues. Every manager field is set only in ejbCreate, so it must run before any
 * other method.
 */
package com.calbeno.ejb.bbm.fterequirements.ejb;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignDAO;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.ejb.SPQueueDAO;
import com.obritix.ejb.bbm.campaign.ejb.SPShrinkageDAO;
import com.obritix.ejb.bbm.campaign.ejb.SchedulingPeriodDAO;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SPShrinkage;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.config.ejb.DBConfigManager;
import com.obritix.ejb.bbm.time.TimeContextFactory;
import com.obritix.ejb.bbm.timeseries.ejb.TimeSeriesManager;
import com.obritix.ejb.bbm.timeseries.model.ClientServiceGoalTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.RequireTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ServiceGoalTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.AverageSecondsToAnswerWithAbandonment;
import com.obritix.ejb.bbm.timeseries.util.AverageSecondsToAnswerWithPatience;
import com.obritix.ejb.bbm.timeseries.util.DSTConversionUtil;
import com.obritix.ejb.bbm.timeseries.util.FteUtil;
import com.obritix.ejb.bbm.timeseries.util.IServiceGoal;
import com.obritix.ejb.bbm.timeseries.util.PercentCallsAnswered;
import com.obritix.ejb.bbm.timeseries.util.ServiceGoalsTraceUtil;
import com.obritix.ejb.bbm.timeseries.util.TraceOperator;
import com.obritix.ejb.bbm.timeseries.util.TraceOperatorAdapter;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.ejb.bbm.workload.model.ServiceGoalsType;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.calbeno.ejb.bbm.forecast.ejb.ForecastProfileDAO;
import com.calbeno.ejb.bbm.forecast.ejb.ForecastProfileListDAO;
import com.calbeno.ejb.bbm.forecast.ejb.ForecastTimeSeriesManager;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfile;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfileList;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfileProject;
import com.calbeno.ejb.bbm.fterequirements.model.RequiredTimeSeries;
import com.calbeno.ejb.bbm.fterequirements.model.RequiredTimeSeriesFieldInfo;
import com.calbeno.ejb.bbm.fterequirements.util.FteRequirementsTimeSeriesUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;

/**
 * Session bean whose four manager fields and what-if flag are filled once in ejbCreate and then
 * shared by every calculation and read method of the instance.
 */
public class FteRequirementsManagerEJB extends SessionEJBBase {

    public FteRequirementsManagerEJB() {
        // Hands the class name to the base session bean's init before any other method runs.
        super.init(FteRequirementsManagerEJB.class.getName());
    }
  
    /**
     * One logging category shared by all instances; getCategory returns it to the base class.
     */
    private static Category cat = Log.initCategory(FteRequirementsManagerEJB.class.getName()); 
    /**
     * Supplies configuration integers such as the minimum occupancy and the backlog flag; null
     * until ejbCreate succeeds.
     */
    private DBConfigManager dbConfigManager;
    /**
     * Source of raw forecast, service-goal and stored requirement time series for single, multiple
     * and combined queues.
     */
    private TimeSeriesManager timeSeriesManager;
    /**
     * Used only by the project calculator to load active projects for scheduling-period queues.
     */
    private ForecastTimeSeriesManager forecastTimeSeriesManager;
    /**
     * Used by the read methods to load a scheduling period and its queues by ID.
     */
    private CampaignManager campaignManager;
    /**
     * Stays false unless the optional environment entry supplies a value; the same flag selects
     * the managers and is passed to forecast combining and service-goal loading.
     */
    private boolean whatIfMode = false;

    @Override
    protected Category getCategory() {
        return cat;
    }
    
    @Override
    public void ejbCreate() {
        try {
            Context initialContext = new InitialContext();
            // A missing WIF entry is caught separately, so the bean falls back to normal mode
            // instead of failing creation.
            Boolean WIF = null;
            try {
                WIF = (Boolean) initialContext.lookup("java:comp/env/WIF");
            }
            catch (NameNotFoundException e) {
                WIF = null;
            }
            // The unboxed value replaces the default only when the entry exists.
            if (WIF != null) {
                whatIfMode = WIF;
            }
            // The managers are created in this order; if one factory call throws, the rest stay
            // null and the exception goes to handleException below.
            dbConfigManager = BbmManagerFactory.getDBConfigManager(whatIfMode);
            timeSeriesManager = WfmManagerFactory.getTimeSeriesManager(whatIfMode);
            forecastTimeSeriesManager = WfmManagerFactory.getForecastTimeSeriesManager(whatIfMode);
            campaignManager = WfmManagerFactory.getCampaignManager(whatIfMode);
        }
        catch (Exception e) {
            // Any failure here, including a naming or cast error on the lookup, is passed to the
            // base class handler under the name ejbCreate.
            handleException("ejbCreate", e);
        }
    }
    
    /**
     * Uses the caller's forecasts where they exist for a queue's ID and fetches the rest; manually
     * edited immediate queues are still skipped, and minimum occupancy and shrinkage are both
     * applied.
     */
    public Collection<RequiredTimeSeries> calculateFteRequirementsForSPQueues(
            Collection<ID> spQueueIDs, 
            Map<? extends ID, ? extends TraceCube> forecastsBySPQueueID) throws BbmFinderException {
        return calculateFteRequirementsForSPQueues(spQueueIDs, forecastsBySPQueueID, false, true, true);
    }

    /**
     * Passes no forecast map, so every forecast is fetched from the time series manager; the
     * caller chooses whether occupancy and shrinkage are applied.
     */
    public Collection<RequiredTimeSeries> calculateFteRequirementsForSPQueues(
            Collection<ID> spQueueIDs,
            boolean useMinimumOccupancy,
            boolean useShrinkage
            ) throws BbmFinderException {
        return calculateFteRequirementsForSPQueues(spQueueIDs, null, false, useMinimumOccupancy, useShrinkage);
    }

    /**
     * Returns unsaved daily requirement records for the given queues; storing them is left to
     * createAndUpdateRequiredTimeSeries. forceRecalculationForManuallyEditedQueues is true only
     * when called from calculateUnmodifiedFteRequirementsForSPQueue.
     */
    private Collection<RequiredTimeSeries> calculateFteRequirementsForSPQueues(
            Collection<ID> spQueueIDs, 
            Map<? extends ID, ? extends TraceCube> forecastsBySPQueueID, 
            boolean forceRecalculationForManuallyEditedQueues,
            boolean useMinimumOccupancy,
            boolean useShrinkage
    ) throws BbmFinderException {
        
        // All four DAOs are released in the finally block, whatever the outcome.
        SchedulingPeriodDAO spDAO = new SchedulingPeriodDAO();
        SPQueueDAO spqDAO = new SPQueueDAO();
        SPShrinkageDAO spsDAO = new SPShrinkageDAO();
        CampaignDAO cDAO = new CampaignDAO();
        try {
     
            Collection<SPQueue> spQueues = spqDAO.getObjectsByIDs(spQueueIDs);     
            // A null or empty lookup result ends the call with an empty set and no further
            // queries.
            if (spQueues != null && (spQueues.size() > 0)) {
                // Keys are the scheduling periods that own the loaded queues, each mapped to just
                // those of its queues that were requested.
                Map<SchedulingPeriod, Collection<SPQueue>> spsBySPQueue = spDAO.getSchedulingPeriodsForSPQueues(spQueues); 
                Map<ID, Campaign> campaignsBySPID = cDAO.getCampaignsLinkedToSchedulingPeriods(spsBySPQueue.keySet()); 
                // The caller's name is recorded on any shrinkage rows that the next call has to
                // create.
                String loginUserName = m_sessionContext.getCallerPrincipal().getName();
                // Shrinkage is fetched, or created, for the periods that have a linked campaign,
                // because the keys come from the campaign map.
                Map<ID, Collection<SPShrinkage>> spShrinkageBySPID = spsDAO.getOrCreateShrinkageBySPIDs(campaignsBySPID.keySet(), loginUserName);
                Collection<RequiredTimeSeries> retVal = new ArrayList<>();
                
                // Each scheduling period is processed on its own and its records are appended to
                // one result list.
                for (SchedulingPeriod sp : spsBySPQueue.keySet()) {

                    // Both values come from per-period maps; the calculators below read the
                    // campaign's time zone and iterate the shrinkage collection.
                    Campaign campaign = campaignsBySPID.get(sp.getID());
                    Collection<SPShrinkage> spShrinkage = spShrinkageBySPID.get(sp.getID());

                    // End one minute early so the range does not overlap the start of the next period.
                    Date adjustedSPEndDate = new Date(sp.getEndTime().getTime() - 60000L);
                    // Groups the period's eligible queues by media ID, so that forecasts and
                    // calculators are handled once per media.
                    HashMap<ID, Collection<SPQueue>> mediaSPQueueMap = new HashMap<>(); // Media ID : SPQueue List
                    for (SPQueue spQueue : spsBySPQueue.get(sp)) {
 
                        // A queue is kept only if it has a media ID and is either non-immediate,
                        // in a period not in manual mode, or forced. For example, an immediate
                        // queue in a manual-mode period with force false is left out, and its
                        // stored requirements are not recalculated by this call.
                        if (spQueue.getMediaID() != null && (!Media.isMediaImmediate(spQueue.getMediaID()) || !sp.isManualFteRequirementsMode() || forceRecalculationForManuallyEditedQueues)) {
                            
                            if (!mediaSPQueueMap.containsKey(spQueue.getMediaID())) {
                                ArrayList<SPQueue> spQueueList = new ArrayList<>();
                                spQueueList.add(spQueue);
                                mediaSPQueueMap.put(spQueue.getMediaID(), spQueueList);
                            }
                            else {
                                mediaSPQueueMap.get(spQueue.getMediaID()).add(spQueue);
                            }
                        }
                    }
                    // The media type of the group decides how forecasts are loaded and which
                    // calculator runs.
                    for (ID mediaID : mediaSPQueueMap.keySet()) {  
                        Collection<SPQueue> mediaSPQueues = mediaSPQueueMap.get(mediaID);  
                        Map<SPQueue, TraceCube> forecastData = new HashMap<>(); 
                        // For periods that are not skill based, the group is replaced by the
                        // combined queues the DAO returns for it, and forecasts are loaded per
                        // combined queue.
                        if (!sp.getSkillBased()) {
                            mediaSPQueues = spqDAO.getCombinedSPQueues(mediaSPQueues);
                            // Project media has no forecast; both checks keep
                            // getForecastMetaTraceCubeForMediaType, which throws for PROJECT, from
                            // being called.
                            if (MediaType.get(mediaID) != MediaType.PROJECT) {
                                for (SPQueue spQueue : mediaSPQueues) {
                                    if (MediaType.get(spQueue.getMediaID()) != MediaType.PROJECT) {
                                        // A forecast supplied by the caller for this queue ID
                                        // takes precedence over fetching one.
                                        if (forecastsBySPQueueID != null && forecastsBySPQueueID.get(spQueue.getID()) != null) {
                                            forecastData.put(spQueue, forecastsBySPQueueID.get(spQueue.getID()));
                                        }
                                        else {
                                            // Fetches the forecasts of the combined queue's
                                            // constituents for the period start up to the adjusted
                                            // end, a minute before the period ends.
                                            Collection<TraceCube> combinedQueueConstituentForecasts = timeSeriesManager.getRawCombinedQueuesTimeSeries(
                                                    getForecastMetaTraceCubeForMediaType(MediaType.get(mediaID)), 
                                                    sp.getCampaignID(), 
                                                    spQueue.getMediaID(), 
                                                    sp.getStartTime(), 
                                                    adjustedSPEndDate);
                                            if (combinedQueueConstituentForecasts != null && combinedQueueConstituentForecasts.size() > 0) {
                                                // Several constituent cubes are merged into one, and
                                                // a single cube is used as is. With none, the queue
                                                // gets no forecast entry and produces no
                                                // requirements, because the calculators iterate the
                                                // forecast map's keys.
                                                if (combinedQueueConstituentForecasts.size() > 1) {
                                                    TraceCube aggregatedForecastData = TraceOperatorAdapter.combineQueue(combinedQueueConstituentForecasts, true, whatIfMode);
                                                    forecastData.put(spQueue, aggregatedForecastData);
                                                }
                                                else {
                                                    forecastData.put(spQueue, combinedQueueConstituentForecasts.iterator().next());
                                                }
                                            }
                                        }
                                    } // end if (MediaType.get(spQueue.getMediaID()) != MediaType.PROJECT)
                                }
                            } // end if (MediaType.get(mediaID) != MediaType.PROJECT)
                        } // end !sp.getSkillBased()
                        else {
                            // Removing SPQueues without a queue ID
                            Iterator<SPQueue> iter = mediaSPQueues.iterator();
                            while (iter.hasNext()) {
                                if (iter.next().getQueueID() == null) {
                                    iter.remove();
                                }
                            }
                            if (MediaType.get(mediaID) != MediaType.PROJECT) {
                                // Collects the queues whose forecasts must still be fetched, so
                                // that all of them are loaded in one multi-queue call.
                                Set<ID> queueIDsWithoutForecastData = new HashSet<>();
                                if (forecastsBySPQueueID != null) {
                                    for (SPQueue spQueue : mediaSPQueues) {
                                        if (forecastsBySPQueueID.get(spQueue.getID()) == null) {
                                            queueIDsWithoutForecastData.add(spQueue.getQueueID());
                                        }
                                        else {
                                            forecastData.put(spQueue, forecastsBySPQueueID.get(spQueue.getID()));
                                        }
                                    }
                                }
                                else {
                                    // With no supplied map, a value from every queue in the group
                                    // is put into the fetch set through ValueObjectUtil.
                                    queueIDsWithoutForecastData.addAll(ValueObjectUtil.getFieldObjectCol(2, mediaSPQueues));
                                }
                                if (!queueIDsWithoutForecastData.isEmpty()) {
                                    // One fetch covers every listed queue over the same window
                                    // used for combined queues.
                                    Collection<TraceCube> nonCombinedQueueTraceCubes = timeSeriesManager.getRawMultipleQueuesTimeSeries(
                                            getForecastMetaTraceCubeForMediaType(MediaType.get(mediaID)), 
                                            sp.getCampaignID(), 
                                            queueIDsWithoutForecastData, 
                                            sp.getStartTime(), 
                                            adjustedSPEndDate);
                                    // Each queue takes the first returned cube with an equal queue
                                    // ID. A queue with no match keeps its supplied forecast, if it
                                    // has one, or stays absent.
                                    for (SPQueue spQueue : mediaSPQueues) {
                                        for (TraceCube tc : nonCombinedQueueTraceCubes) {
                                            if (tc.getQueueID().equals(spQueue.getQueueID())) {
                                                forecastData.put(spQueue, tc);
                                                break;
                                            }
                                        }
                                    }
                                }
                            } // end if (MediaType.get(mediaID) != MediaType.PROJECT)
                        } // end else for if(!sp.getSkillBased()
                        // Only immediate media needs service goals, so they are loaded inside this
                        // branch. An unknown media type aborts the whole call.
                        switch (MediaType.get(mediaID)) {
                            case IMMEDIATE:
                                Map<SPQueue, TraceCube> serviceGoalsData = new HashMap<>();
                                for (SPQueue spQueue : mediaSPQueues) {
                                    // The goal type chooses which service-goal trace is requested.
                                    // Other types leave this null, and
                                    // calculateImmediateMediaFteRequirements then rejects them.
                                    short[] traceType = null;
                                    switch (ServiceGoalsType.get(MediaType.IMMEDIATE, spQueue)) {
                                        case SERVICE_LEVEL:
                                            traceType = new short[]{2};
                                            break;
                                        case ASA:
                                            traceType = new short[]{3};
                                            break;
                                        default:
                                            break;
                                    }
                                    // A queue without a queue ID (a combined queue) reads its
                                    // goals from a client cube built for the media, restricted to
                                    // the requested trace over the period window.
                                    if (spQueue.getQueueID() == null) {
                                        ClientServiceGoalTraceCube clientServiceGoalsTraceCube = ServiceGoalsTraceUtil.getServiceGoalsTraceCube(
                                                sp.getCampaignID(), null, spQueue.getMediaID(), sp.getStartTime(), adjustedSPEndDate, whatIfMode);
                                        serviceGoalsData.put(spQueue, clientServiceGoalsTraceCube.getServiceGoals(new ServiceGoalTraceCube(null, sp.getStartTime(), adjustedSPEndDate, traceType)));
                                    }
                                    else {
                                        // A queue with a queue ID fetches its own goal series. The
                                        // first returned cube is used; if none is returned, the
                                        // queue has no goal entry and null reaches its goal
                                        // object.
                                        Collection<TraceCube> serviceGoals = timeSeriesManager.getRawMultipleQueuesTimeSeries(
                                                new ServiceGoalTraceCube(traceType), 
                                                sp.getCampaignID(), 
                                                Collections.singleton(spQueue.getQueueID()), 
                                                sp.getStartTime(), 
                                                adjustedSPEndDate);
                                        if (serviceGoals != null && serviceGoals.size() > 0) {
                                            serviceGoalsData.put(spQueue, serviceGoals.iterator().next());
                                        }
                                    }
                                }
                                // Only queues that ended up with forecasts produce immediate
                                // requirements, even if some of them have goals.
                                retVal.addAll(calculateImmediateMediaFteRequirements(forecastData, serviceGoalsData, sp, spShrinkage, campaign, useMinimumOccupancy, useShrinkage));
                                break;
                            case DEFERRED:
                                retVal.addAll(calculateDeferredMediaFteRequirements(forecastData, sp, spShrinkage, campaign));
                                break;
                            case PROJECT:
                                // Project requirements come from active projects, not forecasts,
                                // so the filtered queue list is passed instead of the forecast
                                // map.
                                retVal.addAll(calculateProjectMediaFteRequirements(mediaSPQueues, sp, campaign));
                                break;
                            case OUTBOUND:
                                retVal.addAll(calculateOutboundMediaFteRequirements(forecastData, sp, spShrinkage, campaign));
                                break;
                            case UNKNOWN: default: throw new UnsupportedOperationException("calculateFteRequirementsForSPQueues - Could not determine media type from the given SPQueues.");
                        }
                    }
                }
                return retVal;
            } 
            else {
                return Collections.emptySet();
            }    
        }
        catch (BbmCreateException e) {
            throw new BbmFinderException(e); 
        }           
        catch (RemoteException e) {
            throw new BbmFinderException(e);
        }   
        catch (BbmTimeSeriesException e) {
            throw new BbmFinderException(e);
        }
        catch (BbmEJBCreateException e) {
            throw new BbmFinderException(e);
        }
        catch (JdmoException e) {
            throw new BbmFinderException(e);
        }
        finally {
            spDAO.cleanUp();    
            spqDAO.cleanUp();
            spsDAO.cleanUp();
            cDAO.cleanUp();
            // Runs after cleanup on success and on failure alike.
            methodFinish();
        }
    }

    /**
     * Builds a service-goal object for each queue that has a forecast, computes interval
     * requirements with FteUtil, converts them to ideal time and slices them into daily records.
     * Any queue with an unsupported goal type throws and discards the records already built.
     */
    public Collection<RequiredTimeSeries> calculateImmediateMediaFteRequirements(
            Map<SPQueue, ? extends TraceCube> forecastData, 
            Map<SPQueue, ? extends TraceCube> serviceGoalsData,
            SchedulingPeriod sp, 
            Collection<SPShrinkage> spShrinkage, 
            Campaign campaign,
            boolean useMinimumOccupancy,
            boolean useShrinkage
    ) throws BbmCreateException, RemoteException {
        
        // The campaign's time context is used both to align shrinkage with the period and to
        // convert DST-aware intervals.
        TimeContext tc = TimeContextFactory.getTimeContext(campaign);

        Collection<RequiredTimeSeries> retVal = new ArrayList<>();
        // Read once per call and applied to every queue; the useMinimumOccupancy flag decides
        // whether FteUtil uses it.
        int minimumOccupancy = dbConfigManager.getIntValue("MinOccupancy");
        for (SPQueue spQueue : forecastData.keySet()) {
            IServiceGoal serviceGoal = null;

            switch (ServiceGoalsType.get(MediaType.IMMEDIATE, spQueue)) {
                case SERVICE_LEVEL:
                    serviceGoal = new PercentCallsAnswered(serviceGoalsData.get(spQueue), (short) 2, spQueue.getSlAnswerWaitingTime()); 
                    break;
                case ASA:
                    // Only unskilled queues not flagged to use patience take the abandonment
                    // model, with the maximum abandon percentage rounded, for example 4.6 becoming
                    // 5.
                    if (!sp.getSkillBased() && !spQueue.isPatienceUsedInUnskilledASACalcs()) { // Unskilled SPQ uses abandonment
                        serviceGoal = new AverageSecondsToAnswerWithAbandonment(serviceGoalsData.get(spQueue), (short) 3, Math.round(spQueue.getMaxAbandonsPercent()));
                    }
                    else { // Skilled SPQ only use patience, or unskilled SPQ that uses patience in ASA calculations
                        // Skill-based periods mark the queue's patience as set explicitly;
                        // unskilled queues that opted in mark it as derived from ASA.
                        serviceGoal = new AverageSecondsToAnswerWithPatience(serviceGoalsData.get(spQueue), (short) 3, spQueue.getPatience(), 
                                sp.getSkillBased() ? AverageSecondsToAnswerWithPatience.PatienceSource.SetExplicitly : AverageSecondsToAnswerWithPatience.PatienceSource.DerivedFromASA);
                    }
                    break;
                default:
                    throw new UnsupportedOperationException("Service level type not supported.");
            }
            
            // The forecast cube is passed through TraceUtil with the same two trace indexes that
            // FteUtil reads next, so FteUtil sees the adjusted values.
            TraceUtil.adjustDependentTraceValues(forecastData.get(spQueue), (short) 0, (short) 1);

            // Both arrays depend only on the period's shrinkage and time context, so every queue
            // of the period gets the same values.
            float[] shrinkageValues = FteRequirementsTimeSeriesUtil.getShrinkageValuesFromSPShrinkage(spShrinkage, sp, tc);
            float[] modelingFactors = FteRequirementsTimeSeriesUtil.getModelingFactorsFromSPShrinkage(spShrinkage, sp, tc);

            // Unlike the data fetch, which stops a minute early, the calculation is given the
            // period's real end time.
            int[] periodRequirements = FteUtil.getFteRequirementsImmediate(
                forecastData.get(spQueue), 
                (short) 0,
                (short) 1, 
                serviceGoal, 
                shrinkageValues,
                modelingFactors, 
                minimumOccupancy, 
                useMinimumOccupancy, 
                useShrinkage,
                sp.getStartTime(),
                sp.getEndTime());
            // Re-indexes the 15-minute values from index 0 at the period start so that DST days
            // line up with the ideal-time layout used for storage.
            periodRequirements = DSTConversionUtil.convertFromDSTAwareTimeToIdealTime(periodRequirements, 0, sp.getStartTime(), Duration.fromMinutes(15), tc); 
            // The record count follows the number of shrinkage entries, not the array length.
            retVal.addAll(createRequiredTimeSeries(spShrinkage, sp, campaign.getTimeZone(), spQueue, periodRequirements));
        } // end immediate media queues for loop
        return retVal;
    }

    /**
     * Same flow as the immediate calculator, but without service goals or minimum occupancy, and
     * with each queue's starting backlog instead.
     */
    private Collection<RequiredTimeSeries> calculateDeferredMediaFteRequirements(
            Map<SPQueue, ? extends TraceCube> forecastData, 
            SchedulingPeriod sp, 
            Collection<SPShrinkage> spShrinkage,
            Campaign campaign
    ) throws BbmCreateException, RemoteException {

        Collection<RequiredTimeSeries> retVal = new ArrayList<>();
        // The configuration value must be exactly 1 for backlog to count; any other value,
        // including 0 or 2, turns it off.
        boolean fteRequirementsIncludeBacklog = (1 == dbConfigManager.getIntValue("AgentRequirementsIncludeBacklog"));
        TimeContext tc = TimeContextFactory.getTimeContext(campaign);
        
        for (SPQueue spQueue : forecastData.keySet()) {
            float[] shrinkageValues = FteRequirementsTimeSeriesUtil.getShrinkageValuesFromSPShrinkage(spShrinkage, sp, tc);
            float[] modelingFactors = FteRequirementsTimeSeriesUtil.getModelingFactorsFromSPShrinkage(spShrinkage, sp, tc);
            int[] periodRequirements = FteUtil.getFteRequirementsDeferred(
                    forecastData.get(spQueue), 
                    (short) 0, 
                    (short) 1, 
                    shrinkageValues,
                    modelingFactors,
                    Math.round(spQueue.getStartingBacklog()), 
                    fteRequirementsIncludeBacklog,
                    sp.getStartTime(),
                    sp.getEndTime());
            periodRequirements = DSTConversionUtil.convertFromDSTAwareTimeToIdealTime(periodRequirements, 0, sp.getStartTime(), Duration.fromMinutes(15), tc); 
            retVal.addAll(createRequiredTimeSeries(spShrinkage, sp, campaign.getTimeZone(), spQueue, periodRequirements));
        } // end deferred media queues for loop
        return retVal;
    }        
    
    /**
     * Groups each queue's forecast profile lists from its active profiles, then computes outbound
     * requirements with the forecast cube, answer wait time, goal type, shrinkage and those lists.
     */
    private Collection<RequiredTimeSeries> calculateOutboundMediaFteRequirements(
            Map<SPQueue, ? extends TraceCube> forecastData, 
            SchedulingPeriod sp, 
            Collection<SPShrinkage> spShrinkage,
            Campaign campaign) 
            throws BbmCreateException, BbmFinderException {
        
        TimeContext tc = TimeContextFactory.getTimeContext(campaign);
                
        Collection<RequiredTimeSeries> retVal = new ArrayList<>();
        
        ForecastProfileDAO fpDAO = new ForecastProfileDAO();
        ForecastProfileListDAO fplDAO = new ForecastProfileListDAO();

        try {
            // Queues are keyed by ID so that active profiles can be looked up for exactly the
            // queues that have forecasts.
            HashMap<ID, SPQueue> spQueueIDMap = ValueObjectUtil.getIDObjectMap(forecastData.keySet());
            Collection<ForecastProfile> activeForecastProfiles = fpDAO.getActive(spQueueIDMap.keySet());
            // Profile lists are loaded in one call for all active profiles and keyed by profile
            // ID, as the loop below reads them.
            Map<ID, Collection<ForecastProfileList>> forecastProfileListsByForecastProfileID = fplDAO.getForecastProfileListsByForecastProfileIDs(ValueObjectUtil.getFieldObjectCol(0, activeForecastProfiles));
            Map<ID, Collection<ForecastProfileList>> forecastProfileListsBySPQueueID = new HashMap<>();
            // Every queue gets an empty set first, so one without profiles or lists still passes a
            // non-null collection to FteUtil.
            for (SPQueue spQueue : forecastData.keySet()) {
                forecastProfileListsBySPQueueID.put(spQueue.getID(), new HashSet<ForecastProfileList>());
            }
            for (ForecastProfile profile : activeForecastProfiles) {
                Collection<ForecastProfileList> listsForProfile = forecastProfileListsByForecastProfileID.get(profile.getID());
                if (listsForProfile != null && !listsForProfile.isEmpty()) {
                    // The lists of every active profile of a queue are merged into that queue's
                    // set; profiles with no lists add nothing.
                    forecastProfileListsBySPQueueID.get(profile.getSPQueueID()).addAll(listsForProfile);
                }
            }
            for (SPQueue spQueue : forecastData.keySet()) {
                float[] shrinkageValues = FteRequirementsTimeSeriesUtil.getShrinkageValuesFromSPShrinkage(spShrinkage, sp, tc);
                float[] modelingFactors = FteRequirementsTimeSeriesUtil.getModelingFactorsFromSPShrinkage(spShrinkage, sp, tc);
                // The scheduling period's start and end are passed twice, once for each pair of
                // time parameters FteUtil takes.
                int[] periodRequirements = FteUtil.getFteRequirementsOutbound(
                        forecastData.get(spQueue), 
                        (short) 11, 
                        (short) 13, 
                        (short) 1, 
                        spQueue.getSlAnswerWaitingTime(), 
                        ServiceGoalsType.get(MediaType.OUTBOUND, spQueue),
                        shrinkageValues, 
                        modelingFactors, 
                        forecastProfileListsBySPQueueID.get(spQueue.getID()), 
                        sp.getStartTime(),
                        sp.getEndTime(),
                        sp.getStartTime(),
                        sp.getEndTime());
                periodRequirements = DSTConversionUtil.convertFromDSTAwareTimeToIdealTime(periodRequirements, 0, sp.getStartTime(), Duration.fromMinutes(15), tc); 
                retVal.addAll(createRequiredTimeSeries(spShrinkage, sp, campaign.getTimeZone(), spQueue, periodRequirements));
            } // end outbound media queues for loop
        }
        finally {
            // Both DAOs are released even when a lookup or calculation throws.
            fpDAO.cleanUp();
            fplDAO.cleanUp();
        }
        return retVal;
    }     

    /**
     * Sums the requirements of each queue's active projects over the period and emits one 96-value
     * record per calendar day. This includes queues that have no forecast.
     */
    private Collection<RequiredTimeSeries> calculateProjectMediaFteRequirements(
            Collection<SPQueue> spQueues, 
            SchedulingPeriod sp, 
            Campaign campaign) throws BbmCreateException, RemoteException, BbmFinderException, JdmoException {

        TimeContext tc = TimeContextFactory.getTimeContext(campaign);
        
        Collection<RequiredTimeSeries> retVal = new ArrayList<>();
        SPQueueDAO dao = new SPQueueDAO();
        try {
            for (SPQueue spQueue : spQueues) {
                int[] spqRequirements = null;
                Collection<ForecastProfileProject> projectsForSpQueue = new ArrayList<>();
                // A combined queue (no queue ID) collects the active projects of every
                // non-combined queue of the same period and media; if there are none, it keeps an
                // empty list.
                if (spQueue.getQueueID() == null) {
                    Collection<SPQueue> constituentSPQueues = dao.getNonCombinedSPQueuesByMediaAndSP(spQueue.getSpID(), spQueue.getMediaID());
                    if (constituentSPQueues != null && constituentSPQueues.size() > 0) {
                        projectsForSpQueue.addAll(forecastTimeSeriesManager.getActiveProjects(ValueObjectUtil.getIDFromObjects(constituentSPQueues)));
                    }
                }
                else {
                    projectsForSpQueue = forecastTimeSeriesManager.getActiveProjects(Collections.singleton(spQueue.getID()));
                }
                for (ForecastProfileProject profileProject : projectsForSpQueue) {
                    // The project's total duration is divided by 100, so a stored 250 becomes 2.5
                    // for FteUtil.
                    FteUtil.Project fteProject = new FteUtil.Project(profileProject.getStartTime(), profileProject.getEndTime(), profileProject.getTotalDuration() / 100.0F);
                    int[] projectRequirements = FteUtil.getFteRequirementsProject(fteProject, sp.getStartTime(), sp.getEndTime());
                    if (spqRequirements == null) {
                        // The first project's array is copied, so adding later projects never
                        // changes an array returned by FteUtil.
                        spqRequirements = Arrays.copyOf(projectRequirements, projectRequirements.length);
                    }
                    else {
                        // Element-wise sum; every project array is built for the same period range
                        // as the first one.
                        for (int index = 0; index < spqRequirements.length; index++) {
                            spqRequirements[index] += projectRequirements[index];
                        }
                    }   
                }
                // With no projects, a new zero array sized for the period is used and the DST
                // conversion is skipped.
                if (spqRequirements == null) {
                    spqRequirements = new int[FteUtil.getSizeOfFteArray(sp.getStartTime(), sp.getEndTime())];
                    Arrays.fill(spqRequirements, 0, spqRequirements.length - 1, 0);
                }
                else {
                    // Requirements are prepared based on project start and end time, convert them to ideal time
                    spqRequirements = DSTConversionUtil.convertFromDSTAwareTimeToIdealTime(spqRequirements, 0, sp.getStartTime(), Duration.fromMinutes(15), tc); 
                }

                Calendar currentDate = Calendar.getInstance(campaign.getTimeZone());
                currentDate.setTime(sp.getStartTime());
                // One time series record of 96 quarter hours per day of the scheduling period
                int dayIndex = 0;
                // The days are counted by calendar day in the campaign's time zone until the
                // period end is reached. A 7-day period gives 7 records holding slices 0–95,
                // 96–191 and so on. A slice past the array end is padded with zeros by
                // copyOfRange.
                while (currentDate.getTime().before(sp.getEndTime())) {
                    int[] dayRequirements = Arrays.copyOfRange(spqRequirements, dayIndex * 96, (dayIndex + 1) * 96);
                    retVal.add(new RequiredTimeSeries(spQueue, currentDate.getTime(), dayRequirements));
                    currentDate.add(Calendar.DAY_OF_YEAR, 1);
                    dayIndex++;
                }
            }
            return retVal;
        }
        finally {
            // The DAO is released whether the loop completes or throws.
            dao.cleanUp();
        }
    }

    /**
     * Replaces all stored requirement rows of every queue in the input with the given records, and
     * returns the IDs of the created rows. A null or empty input returns an empty list without
     * touching storage.
     */
    public Collection<ID> createAndUpdateRequiredTimeSeries(Collection<RequiredTimeSeries> requiredTimeSeries) throws BbmCreateException {
        methodStart("createAndUpdateRequiredTimeSeries", requiredTimeSeries);

        if (requiredTimeSeries != null && !requiredTimeSeries.isEmpty()) {            
            RequiredTimeSeriesDAO dao = new RequiredTimeSeriesDAO();
            try {
                // Duplicate queue IDs collapse in the set, so each queue appears once in the IN
                // clause.
                HashSet<ID> spQueueIDs = new HashSet<>(ValueObjectUtil.getFieldObjectCol(RequiredTimeSeriesFieldInfo.RequiredTimeSeriesColumn.SPQueueID.getIndex(), requiredTimeSeries));
                StringBuffer query = new StringBuffer(spQueueIDs.size() * 25); // initial capacity of 25 characters per ID
                // Deletes every existing row of these queues, for all dates, not only the days
                // being written. Only IDs that still exist in SPQUEUE are matched.
                query.append("DELETE REQUIREDTIMESERIES WHERE SPQUEUEID IN (SELECT ID FROM SPQUEUE WHERE ID IN ").append(dao.getDMO().createInClause(spQueueIDs)).append(")");
                // The delete runs before the inserts, so the new rows are the only ones left for
                // these queues.
                dao.getDMO().executeCommand(query.toString());
                for (RequiredTimeSeries rts : requiredTimeSeries) {
                    // Each record is stamped with a fresh time and the caller's name just before
                    // it is inserted.
                    rts.setCreated(new Date(System.currentTimeMillis()));
                    rts.setCreatedBy(m_sessionContext.getCallerPrincipal().getName());
                }
                return dao.createObjects(requiredTimeSeries);
            } 
            catch (JdmoException e) {
                // The persistence error is passed to the base handler and then rethrown as
                // BbmCreateException.
                handleException(e);
                throw new BbmCreateException(e);
            }
            finally {
                dao.cleanUp();
                methodFinish();   
            }
        }     
        else {
            return Collections.emptyList();
        }
    }    
    
    /**
     * Saves the given FTE Requirements to the REQUIREDTIMESERIES table. Assumes the FTE requirements have already been modified
     * to respect shrinkage, modeling factors, and minimum occupancy.
     * @throws BbmException 
     */
    public void saveRequireTraceCube(RequireTraceCube fteRequirements, SchedulingPeriod sp, SPQueue spQueue) throws BbmException {
        // Loads the period's campaign for its time context, turns the cube into daily records,
        // then replaces the queue's stored rows with them.
        methodStart("saveRequireTraceCube", fteRequirements, sp, spQueue);
        CampaignDAO cDAO = new CampaignDAO();
        try {
            // Takes the first campaign returned for the period's campaign ID.
            Campaign c = cDAO.getCampaign(Collections.singleton(sp.getCampaignID()), false).iterator().next();
            Collection<RequiredTimeSeries> timeSeriesCol = FteRequirementsTimeSeriesUtil.getFteRequirementsTimeSeriesCol(fteRequirements, spQueue, TimeContextFactory.getTimeContext(c));
            createAndUpdateRequiredTimeSeries(timeSeriesCol);
        }
        catch (BbmException e) {
            handleException(e);
            throw e;
        }
        finally {
            cDAO.cleanUp();
            methodFinish();
        }
    }
        
    /**
     * Saves the given FTE Requirements to the RequiredTimeSeries table. Assumes the FTE requirements have already been modified
     * to respect shrinkage, modeling factors, and minimum occupancy. Also updates the scheduling period.
     * @throws BbmException 
     */
    public void saveFteRequirementsForSpQueue(RequireTraceCube fteRequirements, SchedulingPeriod sp, SPQueue spQueue) throws BbmException {
        // Saves the cube through saveRequireTraceCube, then updates the period with campaign SIDs;
        // an exception in the save skips the update.
        methodStart("saveRequireTraceCube", fteRequirements, sp, spQueue);
        SchedulingPeriodDAO spDAO = new SchedulingPeriodDAO();
        try {
            saveRequireTraceCube(fteRequirements, sp, spQueue);
            spDAO.updateSchedulingPeriodsWithCampaignSIDs(Collections.singleton(sp));
        }
        catch (BbmException e) {
            handleException(e);
            throw e;
        }
        finally {
            spDAO.cleanUp();
            methodFinish();
        }
    }

    public RequireTraceCube calculateUnmodifiedFteRequirementsForSPQueue(SchedulingPeriod sp, SPQueue spQueue) throws BbmException {
        methodStart("calculateUnmodifiedFteRequirementsForSPQueue", sp, spQueue);
        try {
            // Runs a forced full calculation for this one queue, with no supplied forecasts and
            // with occupancy and shrinkage applied, and turns the records into one cube over the
            // period. Nothing is stored.
            return FteRequirementsTimeSeriesUtil.convertRequiredTimeSeriesToTraceCube(calculateFteRequirementsForSPQueues(Collections.singleton(spQueue.getID()), null, true, true, true), spQueue.getQueueID(), sp.getStartTime(), sp.getEndTime());
        }
        catch (BbmException e) {
            handleException(e);
            throw e;
        }
        finally {
            methodFinish();
        }
    }

    /** Returns the Fte Requirements Trace Cube for a specific queue.
       If no queue ID is given, returns the TC for the combined queue of the given media ID.
       Receives campaign ID, queue ID, media ID to look in fte requirements time series (RequiredTimeSeries table) for data
       Returns RequireTraceCube Object.
     */
    public RequireTraceCube getFteRequirementsTraceCube(
            ID campaignId, 
            ID queueId, 
            ID mediaId, 
            Date start, 
            Date end)
            throws BbmFinderException, RemoteException, BbmTimeSeriesException {
        // An empty requirement cube passed only as the template for which series to fetch.
        RequireTraceCube metaFteRequirements = new RequireTraceCube();
        RequireTraceCube result = null;
        Collection<TraceCube> fteRequirementsTimeSeries;
        // A queue ID selects that queue's stored series; without one, all series for the media are
        // fetched as a combined queue.
        if (queueId != null) {
            fteRequirementsTimeSeries = timeSeriesManager.getRawMultipleQueuesTimeSeries(metaFteRequirements, campaignId, Collections.singletonList(queueId), start, end);
        }
        else {
            fteRequirementsTimeSeries = timeSeriesManager.getRawCombinedQueuesTimeSeries(metaFteRequirements, campaignId, mediaId, start, end);
        }
        // In case there is no answer we create Cube with zero values
        if (fteRequirementsTimeSeries.size() == 0) {
            return createZeroFteRequirementsTraceCube(queueId, start, end);   
        }
        // Several cubes are returned for combined queue data.
        else if (fteRequirementsTimeSeries.size() > 1) {
            RequireTraceCube[] fteReqArray = new RequireTraceCube[fteRequirementsTimeSeries.size()];
            fteRequirementsTimeSeries.toArray(fteReqArray);
            // Several cubes are merged with the queue-to-media map built from the same fetched
            // collection.
            result = (RequireTraceCube)TraceOperator.combineQueue(fteReqArray, true, TraceOperatorAdapter.getQueueMediaMap(fteRequirementsTimeSeries));
        }
        else {
            RequireTraceCube[] results = new RequireTraceCube[1];
            fteRequirementsTimeSeries.toArray(results);
            result = results[0];
        }
        // Undefined entries become zero, so a caller reads 0 rather than an undefined marker.
        TraceUtil.setUndefinedValuesToZero(result);
        return result;
    }

    /**
     * Helper method creates a "state of no data" FTE Requirements trace cube, all values are zeroed out, but type is maintained
     */
    private static RequireTraceCube createZeroFteRequirementsTraceCube(ID queueId, Date start, Date end) throws BbmTimeSeriesException {
        // Creates a cube for all requirement trace types over the range and sets each value to
        // zero, so the caller still gets a cube of the normal shape.
        RequireTraceCube cube = new RequireTraceCube(queueId, start, end, RequireTraceCube.TYPES);
        TraceUtil.zeroOutTraceCubeValues(cube, RequireTraceCube.TYPES);
        return cube;
    }

    /**
     * Emits one daily record per shrinkage entry, taking 96 values per day in order. For 3 entries
     * the slices are 0–95, 96–191 and 192–287, and a slice past the array end is padded with
     * zeros.
     */
    private Collection<RequiredTimeSeries> createRequiredTimeSeries(
            Collection<SPShrinkage> spShrinkage, 
            SchedulingPeriod sp, TimeZone timeZone, 
            SPQueue spQueue, 
            int[] periodRequirements
        ) throws BbmCreateException {
        Collection<RequiredTimeSeries> retVal = new ArrayList<>();
        Calendar shrinkageStartDate = Calendar.getInstance(timeZone);
        shrinkageStartDate.setTime(sp.getStartTime());
        int dayIndex = 0;
        for (SPShrinkage sps : spShrinkage) {
            Calendar shrinkageEndDate = Calendar.getInstance(timeZone);
            shrinkageEndDate.setTime(shrinkageStartDate.getTime());
            // Adding a calendar day in the campaign's time zone keeps each record at the same
            // local time of day across DST changes.
            shrinkageEndDate.add(Calendar.DAY_OF_YEAR, 1);
            
            int[] dayRequirements = Arrays.copyOfRange(periodRequirements, dayIndex * 96, (dayIndex + 1) * 96);                
            retVal.add(new RequiredTimeSeries(spQueue, shrinkageStartDate.getTime(), dayRequirements));
            // The next day starts where this one ends.
            shrinkageStartDate = shrinkageEndDate;
            dayIndex++;
        }
        return retVal;
    }
    
    /**
     * Picks which forecast traces to fetch for a media type; immediate and deferred request the
     * same set. Project and unknown media throw, so callers must filter those out first.
     */
    private ForecastTraceCube getForecastMetaTraceCubeForMediaType(MediaType mediaType) {
        switch (mediaType) {
            case UNKNOWN: 
                throw new UnsupportedOperationException("FteRequirementsManagerEJB.getForecastMetaTraceCubeForMediaType - Could not determine media type.");
            case IMMEDIATE: 
                return new ForecastTraceCube(new short[]{0, 1, 17});
            case DEFERRED: 
                return new ForecastTraceCube(new short[]{0, 1, 17});           
            case PROJECT: 
                throw new UnsupportedOperationException("FteRequirementsManagerEJB.getForecastMetaTraceCubeForMediaType - Forecast data does not apply for FTE Requirements of Project media.");
            case OUTBOUND: 
                return new ForecastTraceCube(new short[]{11, 13, 1});
            default:
                throw new UnsupportedOperationException("FteRequirementsManagerEJB.getForecastMetaTraceCubeForMediaType - Could not determine media type.");
        }
    }  

    /**
     * method to return collection of fte requirements trace cubes for a scheduling period.
     * for every queueID in prov col of queue ids - if col is null or empty - all queues from scheduling period  (SP) included in .
     * @param spID          - sp id must be provided - throws UnsupportedOperationException if null or unknown.
     * @param queueIDs      - queue ids must be valid (will ignore invalid queue- returning what ever valid ones requested)
     * @param startDate     - start date can be null - then use start date of sp
     * @param endDate       - end date can be null - then use end date of sp
     * @return collection of RequireTraceCube object. size matches number of valid queue ids request.
     * @throws BbmFinderException
     * @throws RemoteException
     * @throws BbmTimeSeriesException 
     */
    public Collection<RequireTraceCube> getFteRequirementsTraceCubesForSP(ID spID, Collection<ID> queueIDs, Date startDate, Date endDate)
                                                    throws BbmFinderException, RemoteException, BbmTimeSeriesException {
        // Throws UnsupportedOperationException for a null ID or an unknown period.
        SchedulingPeriod sp = getSchedulingPeriod(spID);
        ID campaignID = sp.getCampaignID();
        Date startDt = startDate;
        Date endDt = endDate;
        if (startDate == null) startDt = sp.getStartTime();
        if (endDate == null) endDt = sp.getEndTime();
        // Only queues belonging to the period are considered, so requested IDs outside it yield
        // nothing.
        return getPerQueueRequireTraceCubes(sp, queueIDs, startDt, endDt, campaignID);
    }

    /**
     * method to return fte requirements trace cubes - for combined queues/media
     * This will for every media id - in collection - return set of media trace cubes for that sp.
     * @param spID              - sp id must be provided - throws UnsupportedOperationException if null or unknown.
     * @param mediaIDs          - for every media in collection one trace cube .
     * @param startDate         - start date used if not null,  other wise will use sp start date.
     * @param endDate           - end date used if not null, other wise will use sp end date
     * @return                  - collection of trace cubes
     * @throws BbmFinderException
     * @throws RemoteException
     * @throws BbmTimeSeriesException 
     */
    public Collection<RequireTraceCube> getCombinedFteRequirementsTraceCubesForSP(ID spID, Collection<ID> mediaIDs, Date startDate, Date endDate)
                                                    throws BbmFinderException, RemoteException, BbmTimeSeriesException {
        // Defaults null dates to the period's bounds and returns one combined cube per media ID,
        // read under the period's campaign.
        SchedulingPeriod sp = getSchedulingPeriod(spID);
        ID campaignID = sp.getCampaignID();
        Date startDt = startDate;
        Date endDt = endDate;
        if (startDate == null) startDt = sp.getStartTime();
        if (endDate == null) endDt = sp.getEndTime();
        return getCombinedSPRequireTraceCubes(campaignID, mediaIDs, startDt, endDt);
    }

    /**
     * Shared by both period-based readers. The exception message names the per-queue method even
     * when the combined method is the caller.
     */
    private SchedulingPeriod getSchedulingPeriod(ID spID) throws BbmFinderException, RemoteException {
        if (spID == null) throw new UnsupportedOperationException("getFteRequirementsTraceCubesForSP - Must provide a valid SP ID");
        SchedulingPeriod sp = campaignManager.getSchedulingPeriodByID(spID);
        if (sp == null) throw new UnsupportedOperationException("getFteRequirementsTraceCubesForSP - Must provide a valid SP ID");
        return sp;
    }

    private Collection<RequireTraceCube> getPerQueueRequireTraceCubes(SchedulingPeriod sp, Collection<ID> queueIDs, Date startDate, Date endDate, ID campaignID)
            throws BbmFinderException, RemoteException, BbmTimeSeriesException {
        List<RequireTraceCube> retVal = new ArrayList<>();
        
        // A null or empty filter includes every queue of the period. A queue without a queue ID
        // then falls into the combined path of getFteRequirementsTraceCube for its media.
        for (SPQueue spqueue : campaignManager.getSPQueuesBySPID(sp.getID())) {
            if (queueIDs == null || queueIDs.isEmpty() || queueIDs.contains(spqueue.getQueueID())) {
                // Each queue is fetched separately and gets a zero cube when nothing is stored.
                RequireTraceCube cube = getFteRequirementsTraceCube(campaignID, spqueue.getQueueID(), spqueue.getMediaID(), startDate, endDate);
                retVal.add(cube);
            }
        }
        return retVal;
    }

    private Collection<RequireTraceCube> getCombinedSPRequireTraceCubes(ID campaignID, Collection<ID> mediaIDs, Date startDate, Date endDate)
            throws BbmFinderException, RemoteException, BbmTimeSeriesException {
        List<RequireTraceCube> retVal = new ArrayList<>();
     
        // A null or empty media collection yields an empty list without querying.
        if (mediaIDs != null && !mediaIDs.isEmpty()) {
            for (ID mediaID : mediaIDs) {
                // The null queue ID makes getFteRequirementsTraceCube combine every stored series
                // of the media.
                RequireTraceCube cube = getFteRequirementsTraceCube(campaignID, null, mediaID, startDate, endDate);
                retVal.add(cube);
            }
        }
        return retVal;
    }


}
