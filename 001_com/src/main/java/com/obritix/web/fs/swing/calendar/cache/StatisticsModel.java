/*
 * Holds the statistic ribbons for every queue/media pair of the selected period and computes the
 * values the ribbons show. A single background thread runs StatisticsCalculationTask. The task
 * fetches the forecasted, required and no-phantom trace cubes from the server when they are
 * missing, and spreads long AHTs over later intervals on copies of the forecast cubes. It then
 * walks each campaign day, summing employees' event overlap into staffing and FTE arrays, and
 * turns those into real-time service levels. Accessors read the cubes or the real-time arrays to
 * give per-interval, per-day and per-period values, an HTML summary and tolerance colours.
 * Separate locks guard the loaded cubes, the viewing period and pending count, the support maps
 * and the single-queue flags, while the calculated arrays rely on this object's monitor.
 */
package com.obritix.web.fs.swing.calendar.cache;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.NullablePair;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.activity.model.EventUtils;
import com.obritix.ejb.bbm.activity.model.SimpleEvent;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.FTECalculator;
import com.obritix.ejb.bbm.campaign.model.SP;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.obritix.ejb.bbm.timeseries.model.AggrForecastedTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.PredictTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.ErlangC;
import com.obritix.ejb.bbm.timeseries.util.TraceOperator;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workload.model.ServiceGoalsType;
import com.obritix.web.core.swing.ServerRequest;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.util.ColorUtil;
import com.obritix.web.fs.swing.calendar.LogUtil;
import com.obritix.web.fs.swing.calendar.NamedThreadFactory;
import com.obritix.web.fs.swing.calendar.TempUtils;
import com.obritix.web.fs.swing.calendar.graphicalcalendar.ServiceParametersTableModel;
import com.obritix.web.fs.swing.calendar.math.Util;
import com.obritix.web.fs.swing.calendar.supportdialog.FTECalculationDialog;
import com.calbeno.common.concurrent.GuardedBy;
import com.calbeno.common.concurrent.NotThreadSafe;
import com.calbeno.web.fs.swing.calendar.statistics.StatisticsType;

import java.awt.Color;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The model for the Service Ribbons.
 *
 */
@NotThreadSafe
public class StatisticsModel {

    /**
     * Length of one interval in seconds (15 × 60 = 900). It is the interval length passed to the
     * service level formula, and also the cap to which spreadOutAHT cuts each interval's AHT.
     */
    public static final int secPer15Min = 15 * 60;

    /**
     * Shared cache that supplies queues, media, employees, events, dates and the current
     * selection. This model also writes into it: the has-queue flags, the goals map, chat sessions
     * and status messages.
     */
    private final CalendarViewCache m_cache;
    // Erlang computer
    private final ErlangC m_erlangc = ErlangC.getInstance();

    @GuardedBy("this")
    private HashMap<ID, Integer> m_employeeIDsToRowGroupIndex = null;

    /**
     * Package-private, so only code in this package creates the model. The project statistics
     * model gets both the cache and this instance so it can call back into it.
     */
    StatisticsModel(CalendarViewCache cache) {
        m_cache = cache;
        projectStatisticsModel = new ProjectStatisticsModel(cache, this);
    }
    
	/**
	 * shutdownNow interrupts a task that is running, which ends its sleeps with
	 * InterruptedException. Any later execute call on the stopped executor is rejected, so no
	 * calculation can be requested after dispose.
	 */
	public void dispose() {
	    m_statisticsLoadHandler.shutdownNow();
	}

    //-----------------------------------------------------------------------------------------------------------------
    // Data types & methods for managing the data being presented to the user
    //-----------------------------------------------------------------------------------------------------------------

    /**
     * @return true if the statistic is predicted data that needs to be recalculated.
     */
    public boolean isStatisticDirty(StatisticsType rowDataType, NullablePair<ID, ID> mediaQueueSelection) {
        //If using real time FTE calcs, and ribbons are dirty, but real time
        // values will not change as a result of calculation, let's not
        // recalc.
        return rowDataType.isPredictedData()
            && getRecalcNeeded()
            && (!rowDataType.isComputedType()
                || !isUseRealTimeFTE()
                || (rowDataType == StatisticsType.STAT_PCA
                    && m_serviceLevelSourceByQueue.get(mediaQueueSelection) == StatisticsSource.LOADED_FROM_SCHEDULER));
    }

    /**
     * @return true if the statistic is current -- that is, it does <b>not</b> need to be recalculated.
     */
    public boolean isStatisticCurrent(StatisticsType rowDataType, NullablePair<ID, ID> mediaQueueSelection) {
        // Types that are not predicted data are always current, because isStatisticDirty needs
        // isPredictedData(). A computed predicted row that uses real-time FTE stays dirty only
        // when it is the PCA row and the selection's service level source is
        // LOADED_FROM_SCHEDULER.
        return ! isStatisticDirty(rowDataType, mediaQueueSelection);
    }


    //---

    /** Indicates that all ribbon data needs to be recalculated */
    private volatile boolean m_predictedStatsNeedRecalculating = true;

    /** True if all ribbon data needs to be recalculated */
    public boolean getRecalcNeeded() {
        // Read without a lock. The field is volatile, so a change made on the calculation thread
        // is seen by the UI thread. It starts as true, so every predicted statistic counts as
        // dirty until someone clears it.
        return m_predictedStatsNeedRecalculating;
    }

    /**
     * Sets whether all ribbon data needs to be recalculated.
     */
    public void setRecalcNeeded(boolean b) {
        // Only stores the flag. Nothing here triggers a recalculation, so callers must request one
        // themselves.
        m_predictedStatsNeedRecalculating = b;
    }

    //---

    public Map<NullablePair<ID, ID>, StatisticsSource> getServiceLevelSourceByQueueMap() {
        // Returns the live map rather than a copy. The calculation thread fills it while computing
        // service levels, and resetCalculatedRibbonArrays clears it.
        return m_serviceLevelSourceByQueue;
    }


    /**
     * Drops every value computed on the client and keeps the cubes loaded from the server. With
     * the day flags set to null, areRibbonsCalculatedForAllDays returns false, and the next
     * calculateRibbonsForDay call runs initializeStaffingRibbons to size the arrays again. The
     * final maps are cleared in place because they cannot be replaced.
     */
    public synchronized void resetCalculatedRibbonArrays() {
        m_fteCalculator = null;
        m_areRibbonsCalculated = null;
        m_staffingDayTotalByQueue.clear();
        m_staffingDayTotalByMedia.clear();
        m_staffingCombined = null;
        m_rtServiceLevelByQueue.clear();
        m_rtnpServiceLevelByQueue.clear();
        m_serviceLevelSourceByQueue.clear();
        // Nulling both FTE requirement maps makes the next getFTERequirements... call reload them
        // from the server, but only for non-skilled periods. Skilled periods see null until the
        // main ribbon request sets the maps again.
        m_fteRequirementsWithMinimumOccupancy = null;
        m_fteRequirementsNoMinimumOccupancy = null;
        m_rtFTEByQueue.clear();
        m_rtnpFTEByQueue.clear();
        // Without cached period data, the next getPeriodRibbonString call runs calcWeeklyRibbon
        // again.
        m_periodData = null;

        // Replaces the flag map with an empty one. A missing queue counts as single-queue
        // activity, so every queue is treated as single-queue until isActivityValidForQueue flags
        // it during a later day calculation.
        resetSingleQActivityFlags();
    }

    //-----------------------------------------------------------------------------------------------------------------
    // StatisticsCalculationTask implementation
    //-----------------------------------------------------------------------------------------------------------------

    /**
     * Provides a thread-safe accessor policy for the viewing period.
     */
    private final Object m_viewingPeriodParametersLock = new Object();

    /**
     * The reference test comes first so that null matches a null current period. equals handles
     * two distinct but equal periods. The lock is reentrant, so requestStatisticsCalculation can
     * call this while it already holds the lock.
     */
    public boolean isCurrentViewingPeriod(ViewingPeriod other) {
        synchronized (m_viewingPeriodParametersLock) {
            return (other == m_viewingPeriod) || (other != null && other.equals(m_viewingPeriod));
        }
    }

    /**
     * Written only by requestStatisticsCalculation. A running task compares its own period against
     * this field on each pass and stops once they differ.
     */
    @GuardedBy("m_viewingPeriodParametersLock")
    private ViewingPeriod m_viewingPeriod = null;

    /** Number of calculation tasks submitted and not yet finished */
    @GuardedBy("m_viewingPeriodParametersLock")
    private int m_numPendingCalculations = 0;

    /** Runs the statistics calculation tasks one at a time */
    private final ExecutorService m_statisticsLoadHandler = Executors.newSingleThreadExecutor(new NamedThreadFactory("CalculateStats"));

    /**
     * A utility for changing the viewing period.  If the viewing period changes, this updates
     * both the true viewing period parameter, and the view data dependent on a viewing period.
     *
     * @param newPeriod the changed viewing period
     */
    public void handleNewViewingPeriod(ViewingPeriod newPeriod)
    {
        // Colours are reloaded from the user properties on each period change, before the ribbons
        // are redrawn.
        loadColorPreferences();

        // Clearing the loaded cubes makes isLoadTraceCube return true, so the new task fetches
        // cubes for the new period instead of reusing the old ones.
        resetAllRibbonArrays();
        requestStatisticsCalculation(newPeriod);
    }

    /**
     * Unlike handleNewViewingPeriod, nothing is reset. If every day is already flagged as
     * calculated, the queued task skips its loop and only lowers the pending count, so a refresh
     * only fills in days that are still missing.
     */
    public void refreshStatistics(ViewingPeriod newPeriod) {
        requestStatisticsCalculation(newPeriod);
    }

    /**
     * Request a ribbon calculation.
     *
     * The request will fail (no calculation will occur) if no agent is selected, the current viewing period has
     * 	pending calculations, or the SP is NULL.
     *
     * @param newPeriod the new viewing period
     */
    private void requestStatisticsCalculation(ViewingPeriod newPeriod) {
        // The check, the period change and the increment run under one lock, so two callers cannot
        // both pass the duplicate test for the same period.
        synchronized (m_viewingPeriodParametersLock) {
    	    // If a NULL SP is provided, assume we have no work to do.
            if (! m_cache.isAgentSelected() || (m_numPendingCalculations > 0 && isCurrentViewingPeriod(newPeriod))) {
                // A request is dropped when no agent is selected, or when a task for an equal
                // period is still pending. A request for a different period goes on while an old
                // task is pending, and the old task cancels itself when it sees the period change.
                return;
            }

            // The period is replaced even when it has no SchedulingPeriod. A task still running
            // for the previous period therefore sees the change and stops.
            m_viewingPeriod = newPeriod;
            if (newPeriod.getSchedulingPeriod() != null) {
                // The count goes up before the task is queued. The task's finally block lowers it
                // again on every exit path.
                m_numPendingCalculations++;
            } else {
                LogUtil.logWithThread("No statistics calculations for no-campaign mode; ignoring");
                // No task is queued and the count is not raised, so a later request for this
                // period is not blocked.
                return;
            }
        }

        // Queued outside the lock. The single-thread executor runs tasks strictly one after
        // another, so two calculations never overlap.
        m_statisticsLoadHandler.execute(new StatisticsCalculationTask(newPeriod));
    }
    
    /**
     * The task that handles ribbon data retrieval and calculation.
     */
    private class StatisticsCalculationTask implements Runnable {

        /**
         * Fixed when the task is created. The run loop checks it against the model's current
         * period to detect that the user moved to another period.
         */
        private final ViewingPeriod m_taskViewingPeriod;

        public StatisticsCalculationTask(ViewingPeriod myTaskViewingPeriod) {
            m_taskViewingPeriod = myTaskViewingPeriod;
        }

        /**
         * Determines the CV/AHT volumes and AHTs over the entire campaign. This will spread out AHT 
         * over the intervals where there is CV and the AHT for that interval is greater than 15 minutes.
         * The spreading is done on copies of the forecast cubes.
         */
        private Map<NullablePair<ID, ID>, TraceCube> spreadCvAndAhtForEntireSP() {
            // Builds the map keyed by queue/media pair. Each value is a copy of the forecast cube
            // holding only the volume and AHT traces (types 0 and 1), smoothed by spreadOutAHT.
            // The forecast cubes themselves are not changed, and the service level calculation
            // reads volume and AHT from these copies.
            Map<NullablePair<ID, ID>, TraceCube> smoothMap = new HashMap<NullablePair<ID, ID>, TraceCube>();
            TraceCube smoothCube = null;
            for (NullablePair<ID, ID> selectedPair : m_cache.getAllQueueMediaPairs()) {
                // When combined, we do not support media aggregation
                if (selectedPair == null || (selectedPair.getFirst() == null && m_cache.isSkilledSP()))
                    continue;
                
                // The media decides whether spreading applies at all: spreadOutAHT leaves outbound
                // and deferred media unchanged.
                ID mediaID = m_cache.getMediaID(selectedPair);
                
                if (getStatisticRibbons(StatisticsLine.FORECASTED) == null)
                    continue;

                // A pair without a forecast cube gets no entry. getSmoothCubeForQueue then falls
                // back to the unsmoothed forecast cube for that pair.
                TraceCube forecastCube = getStatisticRibbons(StatisticsLine.FORECASTED).get(selectedPair);
                if (forecastCube == null)
                    continue;
                // The copy holds only traces 0 and 1, so the spreading below writes into new
                // arrays and not into the cube the ribbons display.
                smoothCube = cloneCvAndAhtForecastCube(forecastCube);
                
                // The arrays cover the cube's whole raw range, not just one day. AHT spilled from
                // the last interval of one day can therefore flow into the first intervals of the
                // next day.
                double[] forecastVolumeArray = smoothCube.getTraceValueD((short) 0);
                double[] forecastAhtArray = smoothCube.getTraceValueD((short) 1);
                if (forecastVolumeArray != null && forecastAhtArray != null) {
                    // The shorter of the two lengths bounds the walk, so every index stays valid
                    // in both arrays.
                    spreadOutAHT(mediaID, forecastVolumeArray, forecastAhtArray, 
                            Math.min(forecastVolumeArray.length, forecastAhtArray.length));
                } 
                // The copy is stored even when one of the arrays was missing. The pair then gets
                // an unsmoothed copy of whatever traces existed.
                smoothMap.put(selectedPair, smoothCube);                
            }
            return smoothMap;
        }
        
        /**
         * Creates a new ForecastTraceCube with the source's queue ID and raw start and end dates,
         * but only for the trace types in types. Each existing array is copied element by element
         * with System.arraycopy, so later edits to the clone leave the source untouched. A missing
         * trace is left unset. Any exception is swallowed and the method returns null.
         */
        public TraceCube cloneCvAndAhtForecastCube(TraceCube forecastCube) {
            try {
                short[] types = new short[]{0, 1};
                TraceCube clone = new ForecastTraceCube(forecastCube.getQueueID(), 
                        forecastCube.getRawStartDate(), forecastCube.getRawEndDate(), types);
                for (int i = 0; i < types.length; i++) {
                    double[] value = forecastCube.getTraceValueD(types[i]);
                    if (value == null) {
                        continue;
                    }
                    double[] newValue = new double[value.length];
                    System.arraycopy(value, 0, newValue, 0, value.length);
                    clone.setTraceValue(types[i], newValue);
                }
                return clone;
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        public void run() {
            // The outer try keeps an unexpected failure from escaping the executor thread, and its
            // finally always lowers the pending count.
            try {
                // The day flags are sized to every campaign day. The loop therefore keeps retrying
                // until every day is flagged, or until a cancel condition breaks out.
                while (!areRibbonsCalculatedForAllDays()) {

                    // If we don't have any agents, we have nothing to do
                    if (!m_cache.isAgentSelected()) {
                        LogUtil.logWithThread("No agents selected, calculation canceled.");
                        // Partial results are discarded, so no half-computed ribbons for an empty
                        // selection stay visible.
                        resetAllRibbonArrays();
                        break;
                    }
                    
                    // If they've viewed another week, let us know
                    if (!isCurrentViewingPeriod(m_taskViewingPeriod) || !m_cache.isQueueComboPopulated()) {
                        LogUtil.logWithThread("Viewing period changed; calculation canceled");
                        resetAllRibbonArrays();
                        break;
                    }

                    try {
                        // Fetches only when the forecasted or required map is null or empty. After
                        // a successful fetch, later retry passes reuse the loaded cubes.
                        if (isLoadTraceCube()) {
                            bkGetQueuesAndStatisticRibbons(m_taskViewingPeriod);
                        }

                        // Smoothing is redone on each pass from the current forecast cubes, so a
                        // refetch in this pass is taken into account.
                        Map<NullablePair<ID, ID>, TraceCube> smoothMap = spreadCvAndAhtForEntireSP();

                        // i walks the campaign days in order. Because the loop stops at the first
                        // day that reports not ready, later days wait for the next pass.
                        int i = 0;
                        while (i < getMinDaysToInitiallyCalculateStatsFor()) {
                            //wait for background loading of events and processing
                            while (!m_cache.getEventModel().isBackgroundLoadingDone()) {
                                Thread.sleep(1000);
                            }
                            // False means the day cannot be calculated yet, for example because of
                            // missing employees or a changed period. The pass ends there, and the
                            // outer loop retries after its one-second pause.
                            if (!calculateRibbonsForDay(m_taskViewingPeriod, i, m_cache.getEventModel(), smoothMap)) {
                                break;
                            }
                            i++;
                        }
                        // The period summary is rebuilt only when every day is done, so it never
                        // aggregates partly filled real-time arrays.
                        if (areRibbonsCalculatedForAllDays()) {
                            calcWeeklyRibbon();
                        }
                    } catch (Exception e) {
                        LogUtil.logWithThread("Exception caught in StatisticsModel$StatistsicsCalculationTask.run():");
                        e.printStackTrace();
                    } finally {
                        if (!areRibbonsCalculatedForAllDays()) {
                            try {
                                // The one-second pause between passes keeps the retry loop from
                                // spinning while data is still missing. An interrupt from dispose
                                // is only logged, and the loop carries on.
                                TimeUnit.SECONDS.sleep(1);
                            }
                            catch (InterruptedException ie) {
                                LogUtil.logWithThread(ie);
                            }
                            LogUtil.logWithThread("Ribbon calculation did not complete; retrying");
                        }
                    }
                    
                }
            }
            catch (Exception e) {
                LogUtil.logWithThread(e);
            }
            finally {
                // Decremented on every exit: normal end, cancel or exception. A later request for
                // the same period is therefore not refused forever.
                synchronized (m_viewingPeriodParametersLock) {
                    m_numPendingCalculations--;
                }
            }
        }

        /**
         * Sends one APPLET_GET request for the service level ribbons of the period and stores
         * everything the response carries. It fills the three cube maps, the queue-kind flags, the
         * feature flags, the goals, the FTE requirements, the shrinkage, the modelling factors and
         * the chat sessions. It then marks the calculated ribbons dirty, because they were built
         * from older cubes. On a failed request or an APPLET_ERROR response, only an error is
         * shown and the stored data stays as it was. Exceptions are logged, not rethrown.
         */
        private void bkGetQueuesAndStatisticRibbons(ViewingPeriod viewingPeriod){

            try {

            // The exception is caught by this method's own catch below, so a missing
            // SchedulingPeriod just logs and skips the request.
            if (viewingPeriod.getSchedulingPeriod() == null) {
                throw new IllegalStateException("Can't load statistics with a null SP");
            }

            FormManager mgr = m_cache.getFormManager();
            // The status message stays up until clearAppletStatusMessage is called after the
            // response has been handled.
            m_cache.setAppletStatusMessage(
                mgr.getLocalizer().i18n(m_cache.getFSBundle(), "FS_CAL_MSG_GETTING_STATISTIC_RIBBONS"));

        	LogUtil.logWithThread(">>>> Dealing with request for statistic ribbons");
        	// The request carries the campaign, the scheduling period ID and the period's start
        	// and end, so the server returns cubes for just this range.
        	ServerRequest appletRequest = mgr.getServerRequest("", "APPLET_GET");
        	appletRequest.addRequestParam("GET_TYPE", "GET_SERVICELEVEL_RIBBONS");
        	appletRequest.addRequestParam("CAMPAIGN_ID", viewingPeriod.getSchedulingPeriod().getCampaignID());
        	appletRequest.addRequestParam("START_DATE", viewingPeriod.getStartTime());
        	// the end date is one minute before the end of the viewing period
        	appletRequest.addRequestParam("END_DATE", new Date(viewingPeriod.getEndTime().getTime() - 60000));
        	appletRequest.addRequestParam("CAMPAIGN_SCHEDULINGPERIOD_ID",
        	    viewingPeriod.getSchedulingPeriod().getID());
        	// Runs synchronously on the calculation thread. The results are read right after it
        	// returns.
        	appletRequest.run();
        	// A transport-level failure shows a localized error plus the request's own error, and
        	// nothing is stored.
        	if(!appletRequest.isSuccess()) {
                m_cache.setAppletErrorMessage(
                    mgr.getLocalizer().i18n(m_cache.getFSBundle(), "FS_CAL_ERR_ERROR_GETTING_STATISTIC_RIBBONS"));
                m_cache.showRequestError(appletRequest);
        	    appletRequest = null;
        	}
        	else if (appletRequest.getResponseParam("APPLET_ERROR") != null){
        		m_cache.showRequestError(appletRequest);
        	    appletRequest = null;
        	} else {
        		// The response maps are stored as received. The support-data setters further down
        		// copy their input instead.
        		setStatisticRibbons((Map<NullablePair<ID, ID>, TraceCube>) appletRequest.getResponseParam("SERVICELEVEL_RIBBONS"));
        		setRequiredLineStatisticRibbons(
        		    (HashMap<NullablePair<ID, ID>, TraceCube>) appletRequest.getResponseParam("RIBBONS_REQUIREDLINE"));

        		// no phantom cube
        		setNoPhantomLineStatisticRibbons(
        		    (HashMap<NullablePair<ID, ID>, TraceCube>) appletRequest.getResponseParam("RIBBONS_NOPAHNTOMLINE"));
        		// This step must follow both setters, because it reads the forecast map and
        		// rewrites entries of the no-phantom map.
        		mergeDataFromForecastCubeIntoNoPhantomCube();

        		m_cache.m_hasImmediateQueue = (Boolean) appletRequest.getResponseParam("HAS_IMMEDIATE_QUEUE");
        		m_cache.m_hasDeferredQueue = (Boolean) appletRequest.getResponseParam("HAS_DEFERRED_QUEUE");
        		m_cache.m_hasOutboundQueue = (Boolean) appletRequest.getResponseParam("HAS_OUTBOUND_QUEUE");
        		m_cache.m_hasProjectQueue = (Boolean) appletRequest.getResponseParam("HAS_PROJECT_QUEUE");

                // FS_FEATURES is a decimal integer used as a bit set. Example: "3" gives 3 & 0x2 =
                // 2, so min occupancy is enabled; "1" gives 0, so it is disabled. A non-numeric
                // value throws NumberFormatException, which the outer catch logs, and the rest of
                // the response is not stored.
                String fsFeatures = ((String) appletRequest.getResponseParam("FS_FEATURES"));
                if (fsFeatures != null && fsFeatures.length() > 0) {
                    int featureFlags = Integer.parseInt(fsFeatures);
                    m_isMinOccupancyEnabled = CM_FEATURE_ENABLE_MIN_OCCUPANCY == (featureFlags & CM_FEATURE_ENABLE_MIN_OCCUPANCY);
                }
                else {
                    // An absent or empty feature string turns min occupancy off, so a stale true
                    // from an earlier period does not linger.
                    m_isMinOccupancyEnabled = false;
                }
        		// The toolbar's statistic options are set up only after the queue-kind flags and
        		// the min-occupancy flag from this response have been stored.
        		m_cache.getCalendarAppletPanel().getToolbar().setupStatisticOptions();

        		m_cache.setQueueGoalsMap((Map) appletRequest.getResponseParam("QUEUE_GOAL_MAP"));
        		// These setters copy the maps into unmodifiable ones and copy the arrays. The
        		// calculation then reads stable values even if the response objects change.
        		setServiceLevelGoalSecondsMap((Map<NullablePair<ID, ID>, Integer>) appletRequest.getResponseParam("QUEUE_SERVICE_LEVEL_GOAL_SECONDS_MAP"));
        		setFTERequirementsNoMinimumOccupancy((Map<NullablePair<ID, ID>, TraceCube>) appletRequest.getResponseParam("QUEUE_REQUIRED_FTE_NO_MIN_OCCUPANCY"));
        		setFTERequirementsWithMinimumOccupancy((Map<NullablePair<ID, ID>, TraceCube>) appletRequest.getResponseParam("QUEUE_REQUIRED_FTE_WITH_MIN_OCCUPANCY"));
        		setSPShrinkage((float[]) appletRequest.getResponseParam("SP_SHRINKAGE"));
        		setSPModelingFactors((float[]) appletRequest.getResponseParam("SP_MODELING_FACTORS"));
        		m_cache.setEmployeeChatSessions((Map) appletRequest.getResponseParam("EMPLOYEE_CHAT_SESSIONS"));
        		// the prediction values have just been fetched, so the calculated statistics are stale
        		markCalculatedRibbonsDirty();
                // Redraws the service levels table from the freshly loaded data.
                m_cache.refreshGraphicalServiceLevelsTable();

        		// When the SP has a project queue, project statistics are recalculated by opening
        		// the FTE calculation dialog.
        		if (m_cache.getSPHasProjectQueue()){
        		    recalculateProjectStatisitcs(m_cache);
        		}
        	}
            // Cleared on success and on handled failures. An exception skips this line, and the
            // catch below does not clear the message.
            m_cache.clearAppletStatusMessage();
			} catch (Exception e) {
				LogUtil.logWithThread("Exception in bkGetQueuesAndStatisticRibbons():");
				e.printStackTrace(System.out);
			}
        	LogUtil.logWithThread("<<<< Done dealing with request for statistic ribbons");

        }

    }

    /**
     * Only constructs the dialog with the cache and the flag true. Any calculation comes from that
     * constructor.
     */
    public static void recalculateProjectStatisitcs(CalendarViewCache cache) {
        new FTECalculationDialog(cache.getFormManager(), cache, true);
    }

    /**
     * For each pair that has both a no-phantom and a forecast cube, the no-phantom entry is
     * replaced by a copy of the forecast cube with the no-phantom traces laid over it. A pair
     * without a forecast cube keeps its original no-phantom cube. Putting to an existing key while
     * iterating the key set is allowed, because for a HashMap that is not a structural change.
     */
    public void mergeDataFromForecastCubeIntoNoPhantomCube() throws BbmTimeSeriesException {
        if (m_noPhantomLineStatisticRibbons != null && m_statisticRibbons != null) {
            Set<NullablePair<ID, ID>> queueMediaSet = m_noPhantomLineStatisticRibbons.keySet();
            Iterator<NullablePair<ID, ID>> iterator = queueMediaSet.iterator();
            while (iterator.hasNext()) {
                NullablePair<ID, ID> pair = iterator.next();
                // Both cubes are cast to AggrForecastedTraceCube. A cube of another type throws
                // ClassCastException, which propagates to the caller.
                AggrForecastedTraceCube noPhantomCube = (AggrForecastedTraceCube) m_noPhantomLineStatisticRibbons.get(pair);
                AggrForecastedTraceCube forecastCube = (AggrForecastedTraceCube) m_statisticRibbons.get(pair);
                if (noPhantomCube != null && forecastCube != null) {
                    m_noPhantomLineStatisticRibbons.put(pair, mergeDataFromForecastCubeIntoNoPhantomCubeForQueue(noPhantomCube, forecastCube, pair));
                }
            }
        }
    }

    /**
     * Starts from a full copy of the forecast cube, then overwrites each trace the no-phantom cube
     * actually has. Traces missing from the no-phantom cube keep their forecast values in the
     * result. When the dials trace (type 9) is copied over, connects and RPC are recomputed from
     * it.
     */
    public TraceCube mergeDataFromForecastCubeIntoNoPhantomCubeForQueue(AggrForecastedTraceCube noPhantomCube, AggrForecastedTraceCube forecastCube, NullablePair<ID, ID> pair) throws BbmTimeSeriesException {
        TraceCube copyCube = cloneTraceCube(forecastCube);

        short[] noPhantomTypes = noPhantomCube.getTraceTypes();
        for (int i = 0; i < noPhantomTypes.length; i++) {
            short curNoPhantomType = noPhantomTypes[i];
            double[] curNoPhantomValues = noPhantomCube.getTraceValueD(curNoPhantomType);
            if (curNoPhantomValues != null) {
                copyCube.setTraceValue(curNoPhantomType, curNoPhantomValues);

                // Type 9 is read as no-phantom dials in computeNoPhantomConnectsAndRPC. Its
                // presence triggers the recomputation of connects (10) and RPC (12).
                if (curNoPhantomType == 9) {
                    computeNoPhantomConnectsAndRPC(noPhantomCube, forecastCube, copyCube);
                }
            }
        }

        return copyCube;
    }

    /**
     * Connects come from the no-phantom dials times the forecast connect rate, and RPC from dials
     * times the forecast RPC rate, each divided by 100. Example: 200 dials at a rate of 15 gives
     * 30 connects. The results go into clones of the forecast arrays, so the forecast cube keeps
     * its own values.
     */
    private void computeNoPhantomConnectsAndRPC(AggrForecastedTraceCube noPhantomCube, AggrForecastedTraceCube forecastCube, TraceCube copyCube) {
        // Compute no phantom connects and RPC from the no phantom dials and the forecasted rates
        double[] origConnectValues = forecastCube.getTraceValueD((short) 10);
        double[] origRPCValues = forecastCube.getTraceValueD((short) 12);
        double[] noPhantomDialsValues = noPhantomCube.getTraceValueD((short) 9);
        double[] forecatedCRValues = forecastCube.getTraceValueD((short) 11);
        double[] forecatedRPCRValues = forecastCube.getTraceValueD((short) 13);
        double[] connectValues = origConnectValues.clone();
        double[] rpcValues = origRPCValues.clone();
        // When any of the three inputs is missing, copyCube keeps the forecast connects and RPC
        // copied in by cloneTraceCube.
        if (noPhantomDialsValues != null && forecatedCRValues != null && forecatedRPCRValues != null) {
            for (int col = 0; col < origConnectValues.length; col++) {
                // The loop length comes from the connects array. roundDouble gives a whole number,
                // which is stored back as a double.
                connectValues[col] = TraceUtil.roundDouble(noPhantomDialsValues[col] * forecatedCRValues[col] / 100);
                rpcValues[col] = TraceUtil.roundDouble(noPhantomDialsValues[col] * forecatedRPCRValues[col] / 100);
            }
            copyCube.setTraceValue((short) 10, connectValues);
            copyCube.setTraceValue((short) 12, rpcValues);
        }
    }

    /**
     * The cube comes from the source's own cloneTraceCube, and then every trace type with a
     * non-null array is set on the copy, so the copy carries the same traces as the source.
     */
    public AggrForecastedTraceCube cloneTraceCube(AggrForecastedTraceCube sourceCube) throws BbmTimeSeriesException {
        AggrForecastedTraceCube copyCube = (AggrForecastedTraceCube) sourceCube.cloneTraceCube();

        short[] sourceTypes = sourceCube.getTraceTypes();
        for (int i = 0; i < sourceTypes.length; i++) {
            short curType = sourceTypes[i];
            double[] curValues = sourceCube.getTraceValueD(curType);
            if (curValues != null) {
                copyCube.setTraceValue(curType, curValues);
            }
        }

        return copyCube;
    }

    /**
     * Clears the ribbon data loaded from the server.
     */
    public void resetNonCalculatedRibbonArrays() {
        // Drops all three loaded maps under their lock. isLoadTraceCube then returns true, and the
        // next task pass refetches them.
        synchronized (m_precalculatedStatisticsLock) {
            m_statisticRibbons = null;
            m_requiredLineStatisticRibbons = null;
            m_noPhantomLineStatisticRibbons = null;
        }
    }
    
    public synchronized void resetAllRibbonArrays() {
        // Calculated data is cleared first, then the loaded cubes. Both run inside this method's
        // lock on this object.
        resetCalculatedRibbonArrays();
        resetNonCalculatedRibbonArrays();
        
        // If we have no ribbons, then the weeklyHours are bogus
        m_cache.getPersonCache().clearWeeklyHours(null, null);
    }

    /**
     * getIndex gives the slot of each line in the Integer[3] arrays the value getters return:
     * forecasted 0, required 1, no phantom 2.
     */
    public enum StatisticsLine {

        FORECASTED(0), REQUIRED(1), NOPHANTOM(2);
        
        private final int index;
        
        private StatisticsLine(int lineIndex) {
            index = lineIndex;
        }
        
        public int getIndex() {
            return index;
        }
    }

    //---
    
    /** Guards the ribbon data loaded from the server */
    private final Object m_precalculatedStatisticsLock = new Object();

    /**
     * @return get FORECASTED, REQUIRED, or NOPHANTOM TraceCube data.
     */
    public Map<NullablePair<ID,ID>,TraceCube> getStatisticRibbons(StatisticsLine line){
        // If either the forecasted or the required map is missing, both are replaced with empty
        // maps, so a loaded one is discarded too. Callers of FORECASTED and REQUIRED therefore
        // always get a map and may call get() directly. The no-phantom map is never created here,
        // so NOPHANTOM may return null.
        synchronized (m_precalculatedStatisticsLock) {
            if (m_statisticRibbons == null || m_requiredLineStatisticRibbons == null) {
                setStatisticRibbons(new HashMap<NullablePair<ID,ID>,TraceCube>());
                setRequiredLineStatisticRibbons(new HashMap<NullablePair<ID,ID>,TraceCube>());
            }
            if(line == StatisticsLine.REQUIRED) {
                return m_requiredLineStatisticRibbons;
            } else if(line == StatisticsLine.FORECASTED){
                return m_statisticRibbons;
            } else {
                return m_noPhantomLineStatisticRibbons;
            }
        }
    }

    /**
     * Replaces the map reference under the loaded-cube lock. The map passed in is kept as it is,
     * not copied.
     */
    private void setStatisticRibbons(Map<NullablePair<ID,ID>,TraceCube> ribbonMapping){
        synchronized (m_precalculatedStatisticsLock) {
            m_statisticRibbons = ribbonMapping;
        }
    }
    
    private void setRequiredLineStatisticRibbons(Map<NullablePair<ID,ID>,TraceCube> ribbonMapping){
        synchronized (m_precalculatedStatisticsLock) {
            m_requiredLineStatisticRibbons = ribbonMapping;
        }
    }

    private void setNoPhantomLineStatisticRibbons(Map<NullablePair<ID,ID>,TraceCube> ribbonMapping){
        synchronized (m_precalculatedStatisticsLock) {
            m_noPhantomLineStatisticRibbons = ribbonMapping;
        }
    }


    /**
     * Retrieves a localized string for the ribbon line.
     */
    public String getRibbonName(StatisticsType dataType, Localizer localizer, ResourceBundle bundle) {
        // CV, AHT, FTED and PROJECT go through getVerticalizedString, which receives a key and the
        // localized default text. The other listed types are plain localized strings, and any type
        // not listed falls back to the enum's own name.
        switch (dataType) {
            case STAT_CV:
                return m_cache.getVerticalizedString("CONTACTVOLUME", localizer.i18n(bundle, "PULSE_STATISTIC_CV"));
            case STAT_AHT:
                return m_cache.getVerticalizedString("AVERAGEHANDLETIME", localizer.i18n(bundle, "PULSE_STATISTIC_AHT"));
            case STAT_PCA:
                return localizer.i18n(bundle, "FS_SERVICERIBBONS_PCA");
            case STAT_ASA:
                return localizer.i18n(bundle, "FS_SERVICERIBBONS_ASA");
            case STAT_ABANDONMENT:
                return localizer.i18n(bundle, "FS_SERVICERIBBONS_ABANDONMENT");
            case STAT_BACKLOG:
                return localizer.i18n(bundle, "FS_SERVICERIBBONS_BACKLOG");
            case STAT_STAFFING:
                return localizer.i18n(bundle, "FS_SERVICERIBBONS_STAFFING");
            case STAT_OCCUPANCY:
                return localizer.i18n(bundle, "FS_SERVICERIBBONS_OCCUPANCY");
            case STAT_DIALS:
                return localizer.i18n(bundle, "FS_SERVICERIBBONS_DIALS");
            case STAT_CONNECTS:
                return localizer.i18n(bundle, "FS_SERVICERIBBONS_CONNECTS");
            case STAT_CRATE:
                return localizer.i18n(bundle, "FS_SERVICERIBBONS_CRATE");
            case STAT_RPC:
                return localizer.i18n(bundle, "FS_SERVICERIBBONS_RPC");
            case STAT_RPCRATE:
                return localizer.i18n(bundle, "FS_SERVICERIBBONS_RPCRATE");
            case STAT_RPCAHT:
                return localizer.i18n(bundle, "FS_SERVICERIBBONS_RPCAHT");
            case STAT_FTED:
                return m_cache.getVerticalizedString("FS_SERVICERIBBONS_FTED", localizer.i18n(bundle, "FS_SERVICERIBBONS_FTED"));
            case STAT_PROJECT:
                return m_cache.getVerticalizedString("FS_SERVICERIBBONS_PROJECT", localizer.i18n(bundle, "FS_SERVICERIBBONS_PROJECT"));
            default:
                return "" + dataType;
        }
    }

    
    /**
     * Gets the minimum number of days required to initially start calculating stats for: all the days
     *  of the campaign.
     * 
     * @return the minimum number of days.
     */
    public int getMinDaysToInitiallyCalculateStatsFor() {
        // Uses the same campaign date-pair count that sizes m_areRibbonsCalculated, so the run
        // loop's day walk can reach every flag.
        return m_cache.getDatePairsForCampaign().size();
    }

    //---

    /** Per day flags telling whether the ribbons of that day have been calculated */
    @GuardedBy("this")
    private boolean[] m_areRibbonsCalculated;

    /**
     * True once initializeStaffingRibbons has run since the last reset. calculateRibbonsForDay
     * uses it to size everything on its first ready day.
     */
    synchronized boolean areRibbonCalculationsInitialized() {
        return !(m_areRibbonsCalculated == null);
    }
    /**
     * Indicates if the ribbons have been calculated for a given day offset
     */
    public synchronized boolean areRibbonsCalculatedForDay(int dayIndex) {
        // If we haven't initialized, we haven't had any agents, so we're done
        return m_areRibbonsCalculated == null ? false : m_areRibbonsCalculated[dayIndex];
    }
    /**
     * Checks all days for completion of calculation.
     */
    public synchronized boolean areRibbonsCalculatedForAllDays(){
        // Uninitialized flags count as not calculated, so the task keeps looping until the first
        // ready day initializes them.
        if (m_areRibbonsCalculated == null) return false;
    	
        for (int i = 0; i < m_areRibbonsCalculated.length; i++) {
            if (!m_areRibbonsCalculated[i]) {
                return false;
            }
        }
        return true;
    }

    private synchronized void markRibbonsCalculatedForDay(int dayIndex){
        // Assumes the flags exist. The only caller runs after calculateRibbonsForDay has ensured
        // that initializeStaffingRibbons ran.
        m_areRibbonsCalculated[dayIndex]=true;
    }

    public void markCalculatedRibbonsDirty() {
        // Re-sizes and clears the day flags and zeroes the staffing and FTE arrays for every
        // campaign day, so each day is computed again with the new cubes.
        initializeStaffingRibbons();
    }
    
    /**
     * A map of all of the statistic ribbons.
     */
    @GuardedBy("m_precalculatedStatisticsLock")
    private Map<NullablePair<ID, ID>, TraceCube> m_statisticRibbons = null;
    /**
     * A map of the required line ribbons
     */
    @GuardedBy("m_precalculatedStatisticsLock")
    private Map<NullablePair<ID, ID>, TraceCube> m_requiredLineStatisticRibbons = null;
    /**
     * A map of the no phantom line ribbons
     */
    @GuardedBy("m_precalculatedStatisticsLock")
    private Map<NullablePair<ID, ID>, TraceCube> m_noPhantomLineStatisticRibbons = null;

    /**
     * Looks up the cube of the currently selected queue/media pair. The result is null when there
     * is no selection entry, or for NOPHANTOM when no no-phantom map was loaded.
     */
    public TraceCube getCurrentTraceCube(StatisticsLine line) {
        Map<NullablePair<ID, ID>, TraceCube> ribbons = getStatisticRibbons(line);
        if (ribbons == null) {
            return null;
        }
        return ribbons.get(m_cache.getCurrentSelectedQueueMediaPair());
    }
    
    /**
     * Only FTE, PCA and ASA rows have required values to show next to the forecast.
     */
    public static boolean supportsRequiredData(StatisticsType type){
        return (type.isFTED() || type.isPCA() || type.isASA());
    }
    
    /**
     * Connects and RPC also have no-phantom values, because those are recomputed from the
     * no-phantom dials.
     */
    public static boolean supportsNoPhantomData(StatisticsType type){
        return (type.isFTED() || type.isPCA() || type.isASA() || type.isConnects() || type.isRPC());
    }
    
    /**
     * For the selected queue/media, staffing day, and interval.
     * 	Get the forecasted, required, no phantom values of any ribbon data type associated 
     * with the real-time data. 
     *
     * @return An array containing in the following order: forecasted, required, no phantom values for the corresponding traceType
     */
    public synchronized Integer[] getForecastRequiredNoPhantomValsForInterval(int colNum, short traceType){
        // Reads the selection and the current day from the cache once, so all three values refer
        // to the same pair and day. Any slot may be null when its cube or value is missing.
        NullablePair<ID, ID> item = m_cache.getCurrentSelectedQueueMediaPair();
        int dayOffset = m_cache.getCurrentDayIndex();
        Date curDayStart = m_cache.getSelectedDayStart(dayOffset);
        Date curDayEnd = m_cache.getSelectedDayEnd(dayOffset);
        // The required value always comes from the cube, even when real-time values replace the
        // forecast.
        Integer required = getRequiredValForInterval(colNum, traceType, item, curDayStart, curDayEnd);
        Integer forecastedVal = getForecastedValForInterval(colNum, traceType, item, dayOffset,
                                                            curDayStart, curDayEnd);
        Integer noPhantomVal = getNoPhantomValForInterval(colNum, traceType, item, dayOffset,
                                                          curDayStart, curDayEnd);
        // Slots follow StatisticsLine.getIndex, which is the order callers rely on.
        Integer[] aggs = new Integer[3];
        aggs[StatisticsLine.FORECASTED.getIndex()] = forecastedVal;
        aggs[StatisticsLine.REQUIRED.getIndex()] = required;
        aggs[StatisticsLine.NOPHANTOM.getIndex()] = noPhantomVal;

        return aggs;
    }

    Integer getRequiredValForInterval(int colNum, short traceType,
                                      NullablePair<ID, ID> item, Date curDayStart, Date curDayEnd) {
        Integer required = null;
        // getStatisticRibbons never returns null for REQUIRED, so only a missing cube for this
        // pair leaves the value null.
        TraceCube requiredCube = getStatisticRibbons(StatisticsLine.REQUIRED).get(item);
        if (requiredCube != null) {
            // Asks the cube for the slice between the day's start and end, so colNum is an
            // interval within the day, not within the cube.
            double[] requiredArray = requiredCube.getTraceValueD(traceType, curDayStart, curDayEnd);
            if (requiredArray != null) {
                required = TraceUtil.roundDouble(requiredArray[colNum]);
            }
        }
        return required;
    }

    /**
     * Handles grabbing the no phantom value for a given traceType, interval, and selected queue
     * May return null if no value is available.
     */
    Integer getNoPhantomValForInterval(int colNum, short traceType,
                                       NullablePair<ID, ID> item, int dayOffset,
                                       Date curDayStart, Date curDayEnd) {
        // Null is returned when the no-phantom map, the cube or the day slice is missing. The
        // real-time branches also need the day slice to exist, even though they read their value
        // from the no-profile arrays.
        Integer noPhantomVal = null;
        if (getStatisticRibbons(StatisticsLine.NOPHANTOM) != null) {
            TraceCube noPhantomCube = getStatisticRibbons(StatisticsLine.NOPHANTOM).get(item);
            if (noPhantomCube != null) {
                double[] noPhantomArray = noPhantomCube.getTraceValueD(traceType, curDayStart, curDayEnd);
                if (noPhantomArray != null) {
                    // For FTE (type 8) with real-time FTE in use, the client-calculated no-profile
                    // FTE replaces the cube value. The array is indexed by day and then interval.
                    if (traceType == 8
                            && isUseRealTimeFTE()) {
                        //use the real-time calculated FTE
                        double[][] realtimeNoPhantomFTE = getRealtimeNoProfileFTEForQueueMediaPair(item);
                        if (realtimeNoPhantomFTE != null) {
                            // The value is null when the no-profile FTE array is absent, which
                            // happens when the selection has no no-phantom cube or nothing was
                            // calculated.
                            noPhantomVal = TraceUtil.roundDouble(realtimeNoPhantomFTE[dayOffset][colNum]);
                        }
                    } else if (traceType == 2 && isUseRealTimeSL()) {
                        //we have no profile service level data, but we want real time data
                        int[][] realtimeNoPhantomSL = getRealtimeNoProfileServiceLevelForQueueMediaPair(item);
                        if (realtimeNoPhantomSL != null) {
                            // Service levels are stored as ints already, so no rounding is needed
                            // here.
                            noPhantomVal = realtimeNoPhantomSL[dayOffset][colNum];
                        }
                    } else {
                        // When no real-time rule applies, the value is read from the no-phantom
                        // cube and rounded.
                        noPhantomVal = TraceUtil.roundDouble(noPhantomArray[colNum]);
                    }
                }
            }
        }
        return noPhantomVal;
    }

    /**
     * Handles grabbing the forecast value for a given traceType, interval, and selected queue
     * May return the real-time FTE or service level for a queue, if it applies. 
     * Otherwise it returns the prediction value for the trace type. 
     */
    Integer getForecastedValForInterval(int colNum, short traceType,
                                        NullablePair<ID, ID> item, int dayOffset,
                                        Date curDayStart, Date curDayEnd) {
        // The real-time branches do not look at the forecast cube at all, so a value can exist
        // even when the cube is missing.
        Integer forecastedVal = null;
        if (traceType == 8 && isUseRealTimeFTE()) {
            //use the real-time calculated FTE
            double[][] realtimeFTE = getRealtimeFTEForQueueMediaPair(item);
            if (realtimeFTE != null) {
                // Indexed [dayOffset][colNum]. The rows are sized to the maximum column count, so
                // any column of the day is in range.
                forecastedVal = TraceUtil.roundDouble(realtimeFTE[dayOffset][colNum]);
            }
        } else if (traceType == 2 && isUseRealTimeSL()) {
            //use the real-time calculated service level
            int[][] realtimeSL = getRealtimeServiceLevelForQueueMediaPair(item);
            if (realtimeSL != null) {
                forecastedVal = realtimeSL[dayOffset][colNum];
            }
        } else {
            // Neither real-time rule applies, so the forecast cube's day slice supplies the value.
            TraceCube forecastCube = getStatisticRibbons(StatisticsLine.FORECASTED).get(item);
            if (forecastCube != null) {
                double[] forecastArray = forecastCube.getTraceValueD(traceType, curDayStart, curDayEnd);
                if (forecastArray != null) {
                    forecastedVal = TraceUtil.roundDouble(forecastArray[colNum]);
                }
            }
        }
        return forecastedVal;
    }
    
    //---

    int[][] getRealtimeServiceLevelForCurrentSelectedQueueuOrMedia(){
    	// The lookup is done twice, once for the log message and once for the result. A missing
    	// array is only printed to standard output, and null is still returned to the caller.
    	NullablePair<ID, ID> selectedQueueOrMedia = m_cache.getCurrentSelectedQueueMediaPair();
		if (getRealtimeServiceLevelForQueueMediaPair(selectedQueueOrMedia)== null){
    		System.out.println("EXCEPTION: StatisticsModel.getServiceLevelForCurrentSelectedQueueOrMedia selectedQueueOrMedia ["+selectedQueueOrMedia+"]");
    		System.out.println("EXCEPTION: StatisticsModel.getServiceLevelForCurrentSelectedQueueOrMedia m_serviceLevelByQueue ["+m_rtServiceLevelByQueue+"]");
    	}
    	return getRealtimeServiceLevelForQueueMediaPair(selectedQueueOrMedia);
    }
    
    int[][] getRealtimeServiceLevelForQueueMediaPair(NullablePair<ID, ID> queueMediaPair){
    	// Null until the service level calculation has created an array for this pair.
    	return m_rtServiceLevelByQueue.get(queueMediaPair);
    }

    public int[][] getRealtimeNoProfileServiceLevelForCurrentSelectedQueueuOrMedia() {
        NullablePair<ID, ID> selectedQueueOrMedia = m_cache.getCurrentSelectedQueueMediaPair();
        // Same as the real-time lookup, but for the no-profile array, which excludes
        // staffing-profile employees.
        return getRealtimeNoProfileServiceLevelForQueueMediaPair(selectedQueueOrMedia);
    }

    public int[][] getRealtimeNoProfileServiceLevelForQueueMediaPair(NullablePair<ID, ID> queueMediaPair){
      	return m_rtnpServiceLevelByQueue.get(queueMediaPair);
    }

    /**
     * Gets all the calculated real time service level values for queues of a period.
     * @return - a map of queue/media pair to service level array
     */
    Map<NullablePair<ID, ID>, int[][]> getRealtimeServiceLevelByQueueMap(){
    	// Returns the live map that the calculation thread fills, not a copy.
    	return m_rtServiceLevelByQueue;
    }

    Map<NullablePair<ID, ID>, int[][]> getRealtimeNoProfileServiceLevelByQueueMap() {
        return m_rtnpServiceLevelByQueue;
    }


    private boolean calculateRibbonsForDay(ViewingPeriod viewingPeriod,
    									   int dayIndex,
    									   EventModel eventModel,
    									   Map<NullablePair<ID, ID>,
    									   TraceCube> smoothMap){
    	// A normal calculation never counts as a refresh, so the readiness checks decide alone.
    	return calculateRibbonsForDay(viewingPeriod,dayIndex, eventModel,false, smoothMap);
    }
    
    /**
     * Calculate all values for statistics of a given day.
     * @param dayIndex - the day to be calculated
     * @param isRefreshingData - true if data is being reloaded
     * @return false if the day could not be calculated yet
     */
    private boolean calculateRibbonsForDay(ViewingPeriod viewingPeriod,
										   int dayIndex,
										   EventModel eventModel,
										   boolean isRefreshingData, Map<NullablePair<ID, ID>, TraceCube> smoothMap) {
        // Employees whose schedules are loaded are compared with the SP's employees. Staffing is
        // only summed when every SP employee's events are in memory.
        Collection<ID> scheduleInMemoryEmployeeIDs = m_cache.getEventModel().getScheduleInMemoryEmployeeIDs();
        Collection<ID> spEmployeeIDs = m_cache.getSPEmployees();
        
        // Stops as soon as the user has moved to another period. The run loop then cancels on its
        // next check.
        if (!isCurrentViewingPeriod(viewingPeriod)) {
            LogUtil.logWithThread("calculateRibbonsForDay(dayIndex " + dayIndex + "): viewing period has changed");
            return false;
        }

        // Day indexes come from the campaign day count, so any index past the viewing period's
        // days ends this pass.
        if (dayIndex >= viewingPeriod.getNumberOfDaysInViewingPeriod()) {
            LogUtil.logWithThread("calculateRibbonsForDay(viewingPeriod=" + viewingPeriod
                    + ", dayIndex " + dayIndex + "): viewing period has changed");
            return false;
        }

        // Not ready while any SP employee's schedule is missing, while proficiencies or chat
        // sessions are not initialized, or while isRefreshingData is true. Example: SP employees
        // {A,B,C} with only {A,B} in memory fails the containsAll test.
        if (scheduleInMemoryEmployeeIDs == null || scheduleInMemoryEmployeeIDs.isEmpty() ||
                 isRefreshingData ||
                 spEmployeeIDs == null || spEmployeeIDs.isEmpty() ||
                    scheduleInMemoryEmployeeIDs.size() < spEmployeeIDs.size() ||
                     !scheduleInMemoryEmployeeIDs.containsAll(spEmployeeIDs) ||
                 !m_cache.isEmployeeProficiencyInitialized() ||
                 !m_cache.isEmployeeChatSessionsInitialized()) {
            boolean hasAllSPEmployees = scheduleInMemoryEmployeeIDs != null && spEmployeeIDs != null
                    && scheduleInMemoryEmployeeIDs.containsAll(spEmployeeIDs);
            LogUtil.logWithThread("calculateRibbonsForDay(dayIndex " + dayIndex + "): not ready:");
            LogUtil.logWithThread("  scheduleInMemoryEmployeeIDs " + ((scheduleInMemoryEmployeeIDs == null) ? "is null" : "has " + scheduleInMemoryEmployeeIDs.size() +" members"));
            LogUtil.logWithThread(" spEmployeeIDs " + ((spEmployeeIDs == null) ? "is null" : "has " + spEmployeeIDs.size() +" members"));            
            LogUtil.logWithThread("  isRefreshingData = " + isRefreshingData);
            LogUtil.logWithThread("  m_cache.isEmployeeProficiencyInitialized() = " + m_cache.isEmployeeProficiencyInitialized());
            LogUtil.logWithThread("  m_cache.isEmployeeChatSessionsInitialized() = " + m_cache.isEmployeeChatSessionsInitialized());
            LogUtil.logWithThread(" scheduleInMemoryEmployeeIDs " + (hasAllSPEmployees ? "contains" : "does not contain")  +" all of spEmployeeIDs");
            // Asks the event model to load events for the missing employees, for example {C} when
            // {A,B,C} are needed and {A,B} are present, so a later pass can proceed.
            if (scheduleInMemoryEmployeeIDs != null && spEmployeeIDs != null && !hasAllSPEmployees) {
                Collection<ID> remainder = new ArrayList<>(spEmployeeIDs);
                remainder.removeAll(scheduleInMemoryEmployeeIDs);
                m_cache.getEventModel().getEvents(remainder);
            }
            // The caller ends the pass and the task retries after its one-second pause.
            return false;
        }

        // If ribbon arrays aren't initialized, initialize them
        if (!areRibbonCalculationsInitialized()) {
            // The first ready day sizes the flags and arrays for all campaign days. This must come
            // before any accumulation into them.
            initializeStaffingRibbons();
        } else if (areRibbonsCalculatedForDay(dayIndex)) {
            LogUtil.logWithThread("SM.calculateRibbonsForDay(dayIndex " + dayIndex + ") day has already been calculated.");
            // Returning true for a finished day lets the run loop move on without adding its
            // staffing a second time.
            return true;
        }

        LogUtil.logWithThread("SM.calculateRibbonsForDay(dayIndex "+dayIndex+")");

            // The status line shows the day as a short date in the campaign's time zone, or the
            // current one when there is none.
            DateFormat df = SimpleDateFormat.getDateInstance(DateFormat.SHORT);
            df.setTimeZone(m_cache.getCampaignOrCurrentTimeZone());
            m_cache.setAppletStatusMessage("FS_CAL_MSG_CALCULATING_RIBONS", df.format(m_cache.getSelectedDayStart(dayIndex)));

            try {
                // The day is flagged only after the whole calculation succeeded. A
                // CalculationsUnsuccessfulException leaves it unflagged, so a later pass
                // recomputes it.
                calculateRealTimeRibbonsForDay(viewingPeriod, dayIndex, eventModel, smoothMap);
                markRibbonsCalculatedForDay(dayIndex);
            }
            catch (CalculationsUnsuccessfulException cue) {
                // To avoid a huge pile-up of logging, just print a single line.
                LogUtil.logWithThread("Statistic calculation was unsuccessful for day " + dayIndex);
            }
            // Cleared on success and on an unsuccessful calculation alike.
            m_cache.clearAppletStatusMessage();
        
        // True even when the day failed. Later days are still attempted in this pass, and the
        // failed day is retried on the next one.
        return true;
    }

    //---
    
    private synchronized void initializeStaffingRibbons(){System.out.println("initializeStaffingRibbons()");
        // Every per-day row gets the cache's maximum column count. Days with fewer intervals keep
        // zeros in their trailing columns.
        int maxCols = m_cache.getMaxDailyColumnCount();
        // all the days of the campaign, not only those of the viewing period
        int numDaysInSP = m_cache.getDatePairsForCampaign().size();
        // One flag per campaign day, not per viewing-period day, matching the run loop's day
        // range.
        m_areRibbonsCalculated = new boolean[numDaysInSP];
        Arrays.fill(m_areRibbonsCalculated, false);

        // The all-queues staffing array is rebuilt from scratch, while the per-queue arrays are
        // reused by clearStaffingAndFTEForQueuesOnDay and only zeroed day by day.
        m_staffingCombined = new double[numDaysInSP][maxCols];
        for (int day = 0; day < numDaysInSP; day++) {
            Arrays.fill(m_staffingCombined[day], 0);
            // Creates any missing per-queue and per-media arrays and zeroes this day in all of
            // them.
            clearStaffingAndFTEForQueuesOnDay(day);
        }
    }

    // Clears ribbon values for a day
    synchronized void clearRibbonsForDay(int dayOffset, boolean clearedCombinedRibbon) {System.out.println("clearRibbonsForDay() dayOffset="+dayOffset);
        // Callers that already cleared the combined data pass true to skip zeroing the day again.
        // In both cases the day's flag is reset below.
        if(!clearedCombinedRibbon){
            Arrays.fill(m_staffingCombined[dayOffset], 0);
            clearStaffingAndFTEForQueuesOnDay(dayOffset);
        }
        // The day counts as not calculated, so the next calculation request recomputes it.
        m_areRibbonsCalculated[dayOffset] = false;

    }
    
    //---

    private void calculateRealTimeRibbonsForDay(ViewingPeriod viewingPeriod,
            										int dayOffset,
            										EventModel eventModel,
            										Map<NullablePair<ID, ID>, TraceCube> smoothMap) throws CalculationsUnsuccessfulException {
    	
    	// Local variables for the current day column
        Date curDayStart = viewingPeriod.getDayStart(dayOffset);
        // Start, end and column count come from the viewing period. The employee list comes from
        // the SP.
        Date curDayEnd = viewingPeriod.getDayEnd(dayOffset);
        int dayCols = viewingPeriod.getDailyColumnCount(dayOffset);

        calculateRealTimeRibbonsForDay(viewingPeriod, m_cache.getSPEmployees(), dayOffset, dayCols, curDayStart, curDayEnd, eventModel, smoothMap);
    }
    
    // -------------------- ---- - -------------


    public boolean isLoadTraceCube(){
        // True when either the forecasted or the required map is null or empty. If the server
        // keeps returning empty maps, every retry pass sends the request again.
        synchronized (m_precalculatedStatisticsLock) {
            //missing data from the server
            if((m_statisticRibbons == null || m_statisticRibbons.isEmpty()) ||
                    (m_requiredLineStatisticRibbons == null || m_requiredLineStatisticRibbons.isEmpty())) {
                return true;
            }
        }
        return false;
    }
    
    //---

    private class PeriodRibbonData {
        /**
         * Every field starts as "--", the placeholder isValidValue treats as missing.
         * calcWeeklyRibbon replaces a field only for types the user may view and only with
         * non-negative results.
         */
        String m_serviceLevel = "--";
        String m_serviceGoal = "--";
        String m_projectForecast = "--";
        String m_projectRequired = "--";
        String m_fteCount = "--";
        String m_fteGoal = "--";
        String m_fASA = "--";
        String m_rASA = "--";
        String m_fBL = "--";
        String m_fCONNECTS = "--";
        String m_fRPC = "--";
    }
    
    /**
     * Compiles the forecast/required summary of the whole period for the selected queue/media.
     * 
     * @return      The period data for service level, FTE, project, ASA, backlog, connects and RPC
     */
	public PeriodRibbonData calcWeeklyRibbon() {
        // A fresh instance is stored on every call, so a summary with placeholders replaces older
        // data when no agent is selected or a cube is missing.
        m_periodData = new PeriodRibbonData();
        
        if (!m_cache.isAgentSelected())
            return m_periodData;
       
        TraceCube forecastedTraceCube = getCurrentTraceCube(StatisticsLine.FORECASTED);
        TraceCube requiredTraceCube = getCurrentTraceCube(StatisticsLine.REQUIRED);
        
        // Both cubes are needed
        if (forecastedTraceCube == null || requiredTraceCube == null) 
            return m_periodData;
        
        // The forecasted cube's raw offsets are used for both cubes, so the period range is the
        // same for forecast and required values.
        int startOffset = forecastedTraceCube.getRawStartOffset();
        int endOffset = forecastedTraceCube.getRawEndOffset();
        
        // Each block runs only when the user is allowed to see that type. Hidden types keep their
        // "--".
        if (ServiceParametersTableModel.canViewDataType(m_cache, StatisticsType.STAT_ASA)) {
            // The period aggregate of trace 3 is rounded. A negative result becomes "--" instead
            // of a number.
            int fASA = TraceUtil.roundDouble(TraceOperator.aggregatePeriod(forecastedTraceCube,
                    (short) 3, startOffset, endOffset));
            if (fASA < 0)
                m_periodData.m_fASA = "--";
            else {
                m_periodData.m_fASA = "" + fASA;
            }
            
            int rASA = TraceUtil.roundDouble(TraceOperator.aggregatePeriod(requiredTraceCube,
                    (short) 3, startOffset, endOffset));
            if (rASA < 0)
                m_periodData.m_rASA = "--";
            else {
                m_periodData.m_rASA = "" + rASA;
            }
        }

        if (ServiceParametersTableModel.canViewDataType(m_cache, StatisticsType.STAT_BACKLOG)) {
            // Backlog has only a forecast value here. There is no required counterpart in the
            // summary.
            int fBL = TraceUtil.roundDouble(TraceOperator.aggregatePeriod(forecastedTraceCube,
                    (short) 5, startOffset, endOffset));
            if (fBL < 0)
                m_periodData.m_fBL = "--";
            else {
                m_periodData.m_fBL = "" + fBL;
            }
        }
        if (ServiceParametersTableModel.canViewDataType(m_cache, StatisticsType.STAT_CONNECTS)) {
            // Connects (trace 10) come from the forecasted cube. For no-phantom data they were
            // derived earlier from dials times rate.
            int fCONNECTS = TraceUtil.roundDouble(TraceOperator.aggregatePeriod(forecastedTraceCube,
                    (short) 10, startOffset, endOffset));
            if (fCONNECTS < 0)
                m_periodData.m_fCONNECTS = "--";
            else {
                m_periodData.m_fCONNECTS = "" + fCONNECTS;
            }
        }
        if (ServiceParametersTableModel.canViewDataType(m_cache, StatisticsType.STAT_RPC)) {
            int fRPC = TraceUtil.roundDouble(TraceOperator.aggregatePeriod(forecastedTraceCube,
                    (short) 12, startOffset, endOffset));
            if (fRPC < 0)
                m_periodData.m_fRPC = "--";
            else {
                m_periodData.m_fRPC = "" + fRPC;
            }
        }
        
        if (ServiceParametersTableModel.canViewDataType(m_cache, StatisticsType.STAT_PROJECT)) {
            // Project totals come from the project statistics model, not from the trace cubes, and
            // are rounded by its round helper.
            if (projectStatisticsModel.hasProjectStats()) {
                ProjectQueueHours hours = projectStatisticsModel.getTotalCombinedHoursForPeriod();
                m_periodData.m_projectForecast = "" + ProjectStatisticsModel.round(hours.getScheduledHours());
                m_periodData.m_projectRequired = "" + ProjectStatisticsModel.round(hours.getRequiredHours());
            }
        }
        
        if (ServiceParametersTableModel.canViewDataType(m_cache, StatisticsType.STAT_FTED)) {
            // Writes the real-time status to standard output. It has no effect on the summary.
            printRealTimeStatus();
            printRealTimeStatus();
            // The first value is the scheduled (forecast or real-time) FTE total, the second the
            // required total.
            Pair<Integer, Integer> fteAggrPair = getFTEAggregationsForPeriod(forecastedTraceCube, requiredTraceCube);
            m_periodData.m_fteCount = "" + fteAggrPair.getFirst();
            m_periodData.m_fteGoal = "" + fteAggrPair.getSecond();
        }
        
        //Display Service Level Goal
        if (ServiceParametersTableModel.canViewDataType(m_cache, StatisticsType.STAT_PCA)) {
            // Uses the real-time service levels when they apply, otherwise the cube aggregate. A
            // negative result shows as "--".
            int serviceLevel = getServiceLevelForPeriod(forecastedTraceCube, requiredTraceCube);
            if (serviceLevel < 0)
                m_periodData.m_serviceLevel = "--";
            else {
                m_periodData.m_serviceLevel = "" + serviceLevel;
            }
            // The goal is the required cube's period aggregate of trace 2.
            int serviceGoal = TraceUtil.roundDouble(TraceOperator.aggregatePeriod(requiredTraceCube,
                    (short) 2, startOffset, endOffset));
            if (serviceGoal < 0)
                m_periodData.m_serviceGoal = "--";
            else {
                m_periodData.m_serviceGoal = "" + serviceGoal;
            }
        }
        return m_periodData;

	}
	
	/**
	 * Gives the forecast and required FTE totals for the whole period. Missing cubes give
	 * MIN_VALUE for both. With real-time FTE, non-negative interval values over all campaign days
	 * are summed and divided by 4, for example 8 intervals at 1.5 give 12 / 4 = 3. Otherwise the
	 * forecast cube's trace 8 is aggregated. Negative totals are clamped to 0 before rounding.
	 */
	public Pair<Integer, Integer> getFTEAggregationsForPeriod(TraceCube forecastedTraceCube, TraceCube requiredTraceCube) {

		// Both cubes are needed
        if (forecastedTraceCube == null || requiredTraceCube == null) 
            return new Pair<>(Integer.MIN_VALUE, Integer.MIN_VALUE);
        
        double fteForecastedTotal = 0;
        int startDayInRange = 0;
        // Covers every campaign day, not just the viewing period's days.
        int endDayInRange = m_cache.getDatePairsForCampaign().size();
        
        int startOffset = forecastedTraceCube.getRawStartOffset();
        int endOffset = forecastedTraceCube.getRawEndOffset();
        
        if(isUseRealTimeFTE()){
            // If the real-time array is missing, the forecast total stays 0.
            double[][] realtimeFTE = getRealtimeFTEForCurrentSelectedQueueuOrMedia();
            if(realtimeFTE != null){
                for (int day = startDayInRange; day < endDayInRange; day++) {
                    // Each row has the maximum column count. Columns past a day's real intervals
                    // are never written and stay 0, so they add nothing.
                    for (int interval = 0; interval < realtimeFTE[day].length; interval++) {
                        // Negative interval values count as 0 instead of lowering the sum.
                        fteForecastedTotal += realtimeFTE[day][interval] < 0 ? 0 : realtimeFTE[day][interval];
                    }
                }
                // Divides by 4 intervals, so 4 intervals at 1.0 give 1.
                fteForecastedTotal = fteForecastedTotal/4;
            }
        }
        else{
            fteForecastedTotal = TraceOperator.aggregatePeriod(forecastedTraceCube,
                    (short) 8, startOffset, endOffset);
        }
        if (fteForecastedTotal < 0) {
            fteForecastedTotal = 0;
        }
        
        // The required total always comes from the cube's trace 8, with the forecast cube's
        // offsets.
        double fteRequiredTotal = TraceOperator.aggregatePeriod(requiredTraceCube,
                (short) 8, startOffset, endOffset);
        if (fteRequiredTotal < 0) {
            fteRequiredTotal = 0;
        }
		
        // Both totals are rounded to ints by roundDouble.
        return new Pair<>(TraceUtil.roundDouble(fteForecastedTotal), 
                        TraceUtil.roundDouble(fteRequiredTotal));
        
	}
	
    /**
     * The array has three slots. Forecast and required start at MIN_VALUE, and the no-phantom slot
     * stays null.
     */
    private Integer[] getNullForecastRequiredArray(){
        Integer[] retVal = new Integer[StatisticsLine.values().length];
        retVal[StatisticsLine.FORECASTED.getIndex()] = Integer.MIN_VALUE;
        retVal[StatisticsLine.REQUIRED.getIndex()] = Integer.MIN_VALUE;
        return retVal;
    }
	
	/**
	 * Missing cubes give MIN_VALUE. With real-time service levels for the selection, the per-day
	 * arrays are joined into one array for the period and aggregated with forecast volume as the
	 * weight. Otherwise the forecast cube's trace 2 is aggregated over its raw range. When no
	 * real-time array exists, the result stays 0.
	 */
	public int getServiceLevelForPeriod(TraceCube forecastedTraceCube, TraceCube requiredTraceCube){

        if (forecastedTraceCube == null || requiredTraceCube == null) {
            return Integer.MIN_VALUE;
        }
		int serviceLevel = 0;
		int startOffset = forecastedTraceCube.getRawStartOffset();
		int endOffset = forecastedTraceCube.getRawEndOffset();

		 if(isUseRealTimeSL() 
                 && m_cache.getCurrentSelectedQueueMediaPair() != null){
			 int[][] dailyServiceLevels = getRealtimeServiceLevelForQueueMediaPair(m_cache.getCurrentSelectedQueueMediaPair());
			 if(dailyServiceLevels != null) {
			 
				 // Lump the service levels of all days into one array and aggregate it
				 // weighted by the forecast volume.
				 int totalIntervals = 0;
				 // The total length is found first so the joined array can be sized once. Example:
				 // two days of 96 intervals give 192.
				 for (int[] valuesForDay : dailyServiceLevels) {
				    totalIntervals += valuesForDay.length;
				 }
				 int[] periodServiceLevels = new int[totalIntervals];
				 int currentStartInterval = 0;
				 for (int[] valuesForDay : dailyServiceLevels) {
				   // Days are copied in order, so index i of the joined array is the i-th interval
				   // of the period.
				   System.arraycopy(valuesForDay, 0, periodServiceLevels, currentStartInterval, valuesForDay.length);
				   currentStartInterval += valuesForDay.length;
				 } 

				 // Volume (trace 0) over the forecast cube's raw range. aggregateArray pairs it
				 // with the joined service levels index by index.
				 int[] forecastVolume = forecastedTraceCube.getTraceValue((short) 0, startOffset, endOffset);

				 // The aggregation type is the one TraceOperator gives for trace 2 over time, with
				 // the volume as the single weight row.
				 serviceLevel = TraceUtil.roundDouble(TraceOperator.aggregateArray(
								periodServiceLevels, //realtime serviceLevel
								TraceOperator.getAggregationTypeForTimeAggregation((short) 2, false),
								new int[][]{forecastVolume},//forecast volume
								null));
			 }
         } else if(forecastedTraceCube != null) {
        	// The fallback reads the cube's own service level trace, over the same raw range.
        	serviceLevel = TraceUtil.roundDouble(TraceOperator.aggregatePeriod(forecastedTraceCube,
                    (short) 2, startOffset, endOffset));
		 }
        return serviceLevel;
	}
	
	
    /**
     * Gives the forecast, required and no-phantom values of one campaign day for a row type.
     * Forecast and required start as MIN_VALUE and no phantom as null. They stay that way when
     * both main cubes are missing or nothing is selected.
     */
    public Integer[] getForecastRequiredNoPhantomValsForDay(int dayIndex, StatisticsType rowType){
        TraceCube forecastedTraceCube = null;
        TraceCube requiredTraceCube = null;
        TraceCube noPhantomTraceCube = null;
        
        forecastedTraceCube = getCurrentTraceCube(StatisticsLine.FORECASTED);
        requiredTraceCube = getCurrentTraceCube(StatisticsLine.REQUIRED);
        noPhantomTraceCube = getCurrentTraceCube(StatisticsLine.NOPHANTOM);

        Integer[] retVal = getNullForecastRequiredArray();
        
        if(requiredTraceCube == null && forecastedTraceCube == null) {
            return retVal;
        }
        if (m_cache.getCurrentSelectedQueueMediaPair() == null){
            return retVal;
        }
        
        // Offsets are taken from whichever cube exists. The forecast cube wins, so all three
        // lookups share one day range.
        TraceCube nonNullCube = forecastedTraceCube == null ? requiredTraceCube : forecastedTraceCube;

        Pair datePair = (Pair) m_cache.getDatePairsForCampaign().get(dayIndex);
        int startOffset = nonNullCube.getTimeOffset((Date)datePair.getFirst());
        // The end is one before the next day's start offset, so the range is inclusive. Example: a
        // day from offset 96 to 192 covers 96 through 191.
        int endOffset = nonNullCube.getTimeOffset((Date)datePair.getSecond()) - 1;
        
        // The last campaign day runs to the cube's raw end offset instead.
        if (dayIndex == m_cache.getDatePairsForCampaign().size() - 1) {
            endOffset = nonNullCube.getRawEndOffset();
        }
        
        Integer forecastedVal = getForecastValForDay(dayIndex, forecastedTraceCube,
                                                     rowType, startOffset, endOffset);
        Integer requiredVal = getRequiredValForDay(requiredTraceCube, rowType, startOffset, endOffset);
        Integer noPhantomVal = getNoPhantomValForDay(dayIndex, noPhantomTraceCube, rowType,
                                                     startOffset, endOffset);
        retVal[StatisticsLine.FORECASTED.getIndex()] = forecastedVal;
        retVal[StatisticsLine.REQUIRED.getIndex()] = requiredVal;
        retVal[StatisticsLine.NOPHANTOM.getIndex()] = noPhantomVal;
        return retVal;
    }

    /**
     * Null when there is no no-phantom cube. Real-time PCA and FTE rows use the no-profile
     * real-time arrays, and the other rows aggregate the no-phantom cube.
     */
    Integer getNoPhantomValForDay(int dayIndex,
                                  TraceCube noPhantomTraceCube, StatisticsType rowType,
                                  int startOffset, int endOffset) {
        Integer noPhantomVal = null;
        if (noPhantomTraceCube != null) {
            // Weighted by the no-phantom cube's own volume for the day. A missing array, day row
            // or volume leaves null.
            if (rowType.isPCA() && isUseRealTimeSL()) {
                //we have no profile service level data, but we want real time data
                int[][] dailyServiceLevels = getRealtimeNoProfileServiceLevelForQueueMediaPair(m_cache.getCurrentSelectedQueueMediaPair());
                int[] forecastVolume = noPhantomTraceCube.getTraceValue((short) 0, startOffset, endOffset);
                if (dailyServiceLevels != null && dailyServiceLevels[dayIndex] != null && forecastVolume != null) {
                    noPhantomVal= TraceUtil.roundDouble(TraceOperator.aggregateArray(
                                dailyServiceLevels[dayIndex], //realtime serviceLevel
                                TraceOperator.getAggregationTypeForTimeAggregation((short) 2, false),
                                new int[][]{forecastVolume},//forecast volume
                                null));
                }
            } else if(rowType.isFTED() && isUseRealTimeFTE()){
                // Aggregates the day's no-profile FTE, then divides by 4.0 and rounds. Example: a
                // sum of 36 gives 9.
                double[][] realtimeFTE = getRealtimeNoProfileFTEForCurrentSelectedQueueuOrMedia();
                if(realtimeFTE != null && realtimeFTE[dayIndex] != null){
                    double value = TraceOperator.aggregateArrayD(
                        realtimeFTE[dayIndex],
                        TraceOperator.getAggregationTypeForTimeAggregation((short) 8, false),
                        (double[][]) null, 
                        null);
                    noPhantomVal = TraceUtil.roundDouble(value / 4.0);
                }
            } else {
                // FTE rows read trace 8. Every other row reads its own trace type.
                short traceType = rowType.isFTED() ? (short) 8 : rowType.getTraceType();
                noPhantomVal = TraceUtil.roundDouble(TraceOperator.aggregatePeriod(noPhantomTraceCube, traceType, startOffset, endOffset));
            }
        }
        return noPhantomVal;
    }

    /**Handles the case of when we are selecting a range within the day and figuring out what the required
     * trace value is supposed to be.
     */
    Integer getRequiredValForDay(TraceCube requiredTraceCube, StatisticsType rowType,
                                 int startOffset, int endOffset) {
        // Required values always come from the cube. With no cube the value is MIN_VALUE, not
        // null.
        short traceType = rowType.isFTED() ? (short) 8 : rowType.getTraceType();
        Integer requiredVal
            = (requiredTraceCube == null
               ? Integer.MIN_VALUE
               : TraceUtil.roundDouble(TraceOperator.aggregatePeriod(requiredTraceCube, traceType, startOffset, endOffset)));

        return requiredVal;
    }

    /**
     * Handles getting the forecast value for the given trace type in the given day.
     * 
     * For FTE rows return the real time calculated FTE versus cube FTE.
     * For Service level rows return the real time calculated Service Level versus cube Service Level.
     * 
     * Otherwise return the forecast value from the given trace cube.
     */
    Integer getForecastValForDay(int dayIndex, TraceCube forecastedTraceCube, StatisticsType rowType,
                                 int startOffset, int endOffset) {
        // Unlike the no-phantom value, a missing forecast gives MIN_VALUE rather than null.
        Integer forecastedVal = Integer.MIN_VALUE;
        
        if(forecastedTraceCube != null) {
            // The day's real-time service levels are weighted by the forecast volume of the same
            // offsets.
            if (rowType.isPCA() && isUseRealTimeSL()) {
                int[][] realtimeServiceLevels = getRealtimeServiceLevelForQueueMediaPair(m_cache.getCurrentSelectedQueueMediaPair());
                int[] forecastVolume = forecastedTraceCube.getTraceValue((short) 0, startOffset, endOffset);
                if (realtimeServiceLevels != null && realtimeServiceLevels[dayIndex] != null && forecastVolume != null) {
                    forecastedVal = TraceUtil.roundDouble(TraceOperator.aggregateArray(
                                realtimeServiceLevels[dayIndex], //realtime serviceLevel
                                TraceOperator.getAggregationTypeForTimeAggregation((short) 2, false),
                                new int[][]{forecastVolume},//forecast volume
                                null));
                }
            } else if(rowType.isFTED() && isUseRealTimeFTE()){
                // Same FTE handling as for no phantom, but with the FTE array that includes
                // staffing profiles.
                double[][] realtimeFTE = getRealtimeFTEForCurrentSelectedQueueuOrMedia();
                if(realtimeFTE != null && realtimeFTE[dayIndex] != null){
                    double value = TraceOperator.aggregateArrayD(
                        realtimeFTE[dayIndex],
                        TraceOperator.getAggregationTypeForTimeAggregation((short) 8, false),
                        (double[][]) null, 
                        null);
                    forecastedVal = TraceUtil.roundDouble(value / 4.0);
                }
            } else {
                short traceType = rowType.isFTED() ? (short) 8 : rowType.getTraceType();
                forecastedVal = TraceUtil.roundDouble(TraceOperator.aggregatePeriod(forecastedTraceCube, traceType, startOffset, endOffset));
            }
        }
        return forecastedVal;
    }

    
    /**
     * Writes only to standard output and changes no state.
     */
    public void printRealTimeStatus(){    
        if(isUseRealTimeFTE()){
            System.out.println("\nUsing Real Time FTE for current queue");
        }
        else{
            System.out.println("\nUsing Predicted FTE for current queue");
        }
        if(isUseRealTimeFTEForAllQueues()){
            System.out.println("Using Real Time FTE for all queues");
        }

        if(isUseRealTimeSL()){
            System.out.println("Using Real Time Service Level for current queue\n");
        }
        else{
            System.out.println("Using Predicted Service Level for current queue\n");
        }
        
    }
  
    /**
     * @return true if the value is set and not the "--" placeholder
     */
    public boolean isValidValue(String val) {
        // Null and the "--" placeholder count as missing. Any other text, including "0", is valid.
        return val != null && !val.equals("--");
    }
    /**
     * Returns an HTML formatted string to be used for display of the data.
     * @param isShortFormat - true for the short, comma separated form
     */
    public String getPeriodRibbonString(boolean isShortFormat){
        
        // Without a selected agent the ribbon text is empty, not an empty HTML body.
        if (!m_cache.isAgentSelected())
            return "";
        
        // The summary is computed lazily. resetCalculatedRibbonArrays and resetPeriodData null it
        // so it is rebuilt from new data.
        if (m_periodData == null) {
            m_periodData = calcWeeklyRibbon();
        }
        
        StringBuffer sb = new StringBuffer(500);
        
        sb.append("<html>");
        
        // The short form joins "label value/goal" entries with commas, for example "PCA 80/75, FTE
        // 12/14".
        if (isShortFormat) {
            // PCA appears only when a service goal exists, since showing a level without a goal
            // would leave "/--".
            if (ServiceParametersTableModel.canViewDataType(m_cache, 
                    StatisticsType.STAT_PCA) 
                    && isValidValue(m_periodData.m_serviceGoal) ) {
                String sl = m_cache.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_SERVICERIBBONS_PCA");
                sb.append(sl).append(" ").append(m_periodData.m_serviceLevel)
                  .append("/").append(m_periodData.m_serviceGoal);
                sb.append(", ");
            }
            // FTE is always included in the short form, with no permission or value check.
            String fteVertical = m_cache.getVerticalizedStringFSWebBundleKey("FS_SERVICERIBBONS_FTE");
            sb.append(fteVertical).append(" ").append(m_periodData.m_fteCount)
                            .append("/").append(m_periodData.m_fteGoal);

            if (ServiceParametersTableModel.canViewDataType(m_cache, 
                    StatisticsType.STAT_PROJECT)) {
                sb.append(", ");
                String verticalized = m_cache.getVerticalizedString("FS_SERVICERIBBONS_PROJECT", 
                                                                    m_cache.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle",
                                                                                                "FS_SERVICERIBBONS_PROJECT"));
                sb.append(verticalized).append(" ").append(m_periodData.m_projectForecast)
                                .append("/").append(m_periodData.m_projectRequired);
            }
            // ASA is shown only when a required ASA exists.
            if (ServiceParametersTableModel.canViewDataType(m_cache, 
                    StatisticsType.STAT_ASA) 
                    && isValidValue(m_periodData.m_rASA)) {
                sb.append(", ");
                sb.append(m_cache.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_SERVICERIBBONS_ASA")).append(" ").append(m_periodData.m_fASA)
                                .append("/").append(m_periodData.m_rASA);
            }
            if (ServiceParametersTableModel.canViewDataType(m_cache, 
                    StatisticsType.STAT_BACKLOG)) {
                sb.append(", ");
                sb.append(m_cache.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_SERVICERIBBONS_BACKLOG")).append(" ").append(m_periodData.m_fBL);
            }
            
            // Connects appear only when the selection's goal type is CONNECTS, as isGoalSet
            // decides.
            if (ServiceParametersTableModel.canViewDataType(m_cache, 
                    StatisticsType.STAT_CONNECTS) 
                    && isGoalSet(ServiceGoalsType.CONNECTS)) {
                sb.append(", ");
                sb.append(m_cache.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_SERVICERIBBONS_CONNECTS")).append(" ").append(m_periodData.m_fCONNECTS);
            }
            if (ServiceParametersTableModel.canViewDataType(m_cache, 
                    StatisticsType.STAT_RPC) 
                    && isGoalSet(ServiceGoalsType.RIGHT_PARTY_CONNECTS)) {   
                sb.append(", ");
                sb.append(m_cache.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_SERVICERIBBONS_RPC")).append(" ").append(m_periodData.m_fRPC);
            }
        } else {
            // The long form writes "label: value unit" entries, with a comma between forecast and
            // required and a <br> between statistics.
            String unit = "";
            if (ServiceParametersTableModel.canViewDataType(m_cache, 
                    StatisticsType.STAT_PCA) 
                    && isValidValue(m_periodData.m_serviceGoal) ) {
                String forecastedLabel = m_cache.getLocalizer().i18n(m_cache.getFSBundle(), "FS_SERVICERIBBONS_PCA_FORECASTED");
                String requiredLabel = m_cache.getLocalizer().i18n(m_cache.getFSBundle(), "FS_SERVICERIBBONS_PCA_REQUIRED");
                // The unit follows the value, so "1" gets the singular form and "--" gets no unit.
                unit = getStatisticUnit(StatisticsType.STAT_PCA, m_periodData.m_serviceLevel, true);
                sb.append(forecastedLabel).append(": ").append(m_periodData.m_serviceLevel)
                  .append(unit).append(", ");
                unit = getStatisticUnit(StatisticsType.STAT_PCA, m_periodData.m_serviceGoal, true);
                sb.append(requiredLabel).append(": ").append(m_periodData.m_serviceGoal)
                  .append(unit);
                sb.append(" <br> ");
            }
            String forecastedLabel = m_cache.getVerticalizedString("FS_SERVICERIBBONS_FTE_FORECASTED", m_cache.getLocalizer().i18n(m_cache.getFSBundle(), "FS_SERVICERIBBONS_FTE_FORECASTED"));
            String requiredLabel = m_cache.getVerticalizedString("FS_SERVICERIBBONS_FTE_REQUIRED", m_cache.getLocalizer().i18n(m_cache.getFSBundle(), "FS_SERVICERIBBONS_FTE_REQUIRED"));
            unit = getStatisticUnit(StatisticsType.STAT_FTED, m_periodData.m_fteCount, true);
            sb.append(forecastedLabel).append(": ").append(m_periodData.m_fteCount)
                            .append(unit).append(", ");
            unit = getStatisticUnit(StatisticsType.STAT_FTED, m_periodData.m_fteGoal, true);
            sb.append(requiredLabel).append(": ").append(m_periodData.m_fteGoal)
                            .append(unit);
            
            if (ServiceParametersTableModel.canViewDataType(m_cache, 
                    StatisticsType.STAT_PROJECT)) {
                forecastedLabel = m_cache.getVerticalizedString("FS_SERVICERIBBONS_PROJECT_FORECASTED", m_cache.getLocalizer().i18n(m_cache.getFSBundle(), "FS_SERVICERIBBONS_PROJECT_FORECASTED"));
                requiredLabel = m_cache.getVerticalizedString("FS_SERVICERIBBONS_PROJECT_REQUIRED", m_cache.getLocalizer().i18n(m_cache.getFSBundle(), "FS_SERVICERIBBONS_PROJECT_REQUIRED"));
                sb.append(" <br> ");
                unit = getStatisticUnit(StatisticsType.STAT_PROJECT, m_periodData.m_projectForecast, true);
                sb.append(forecastedLabel).append(": ").append(m_periodData.m_projectForecast)
                                .append(unit).append(", ");
                unit = getStatisticUnit(StatisticsType.STAT_PROJECT, m_periodData.m_projectRequired, true);
                sb.append(requiredLabel).append(": ").append(m_periodData.m_projectRequired)
                                .append(unit);
            }
            if (ServiceParametersTableModel.canViewDataType(m_cache, 
                    StatisticsType.STAT_ASA) 
                    && isValidValue(m_periodData.m_rASA) ) {
                forecastedLabel = m_cache.getLocalizer().i18n(m_cache.getFSBundle(), "FS_SERVICERIBBONS_ASA_FORECASTED");
                requiredLabel = m_cache.getLocalizer().i18n(m_cache.getFSBundle(), "FS_SERVICERIBBONS_ASA_REQUIRED");
                sb.append(" <br> ");
                unit = getStatisticUnit(StatisticsType.STAT_ASA, m_periodData.m_fASA, true);
                sb.append(forecastedLabel).append(": ").append(m_periodData.m_fASA)
                                .append(unit).append(", ");
                unit = getStatisticUnit(StatisticsType.STAT_ASA, m_periodData.m_rASA, true);
                sb.append(requiredLabel).append(": ").append(m_periodData.m_rASA)
                                .append(unit);
            }
            if (ServiceParametersTableModel.canViewDataType(m_cache, 
                    StatisticsType.STAT_BACKLOG))  {
                forecastedLabel = m_cache.getLocalizer().i18n(m_cache.getFSBundle(), "FS_SERVICERIBBONS_BACKLOG_FORECASTED");
                sb.append(" <br> ");
                unit = getStatisticUnit(StatisticsType.STAT_BACKLOG, m_periodData.m_fBL, true);
                sb.append(forecastedLabel).append(": ").append(m_periodData.m_fBL)
                                .append(unit);
            }
            
            if (ServiceParametersTableModel.canViewDataType(m_cache, 
                    StatisticsType.STAT_CONNECTS)
                    && isGoalSet(ServiceGoalsType.CONNECTS)) {
                forecastedLabel = m_cache.getLocalizer().i18n(m_cache.getFSBundle(), "FS_SERVICERIBBONS_CONNECTS_FORECASTED");
                sb.append(" <br> ");
                unit = getStatisticUnit(StatisticsType.STAT_CONNECTS, m_periodData.m_fCONNECTS, true);
                sb.append(forecastedLabel).append(": ").append(m_periodData.m_fCONNECTS)
                                .append(unit);
            }
            if (ServiceParametersTableModel.canViewDataType(m_cache, 
                    StatisticsType.STAT_RPC) 
                    && isGoalSet(ServiceGoalsType.RIGHT_PARTY_CONNECTS))  {
                forecastedLabel = m_cache.getLocalizer().i18n(m_cache.getFSBundle(), "FS_SERVICERIBBONS_RPC_FORECASTED");
                sb.append(" <br> ");
                unit = getStatisticUnit(StatisticsType.STAT_RPC, m_periodData.m_fRPC, true);
                sb.append(forecastedLabel).append(": ").append(m_periodData.m_fRPC)
                                .append(unit);
            }
            
        }
        sb.append("</html>");
        
        return sb.toString();
    }
    
    /**
     * Returns the localized unit of the value, singular when the value is 1 or -1.
     */
    public String getStatisticUnit(StatisticsType stat, String value, boolean isAggregate){
        // Placeholder and null values get no unit. Singular means exactly "1" or "-1". Seconds
        // carry a leading space and percent does not. For staffing and FTE, aggregate values use
        // hour or hours, and interval values use person or people. Unlisted types get "".
        if (value == null || value.equals("--")) {
            return "";
        }
        boolean singular = value.equals("1") || value.equals("-1");
        String unit = "";
        ResourceBundle bundle = m_cache.getFSBundle();
        Localizer localizer = m_cache.getLocalizer();
        String hour = localizer.i18n(bundle, "HOUR");
        String hours = localizer.i18n(bundle, "ASSIGNMENT_RULE_WORK_UNIT_HOURS");
        switch(stat) {
            case STAT_AHT:
            case STAT_ASA:
            case STAT_RPCAHT:
                unit = " " + (singular ? 
                        localizer.i18n(bundle, "SECOND") :
                        localizer.i18n(bundle, "SECONDS"));
                break;
            case STAT_PCA:
            case STAT_OCCUPANCY:
            case STAT_CRATE:
            case STAT_RPCRATE:
                unit = localizer.i18n(bundle, "PERCENT");
                break;
            case STAT_STAFFING:
            case STAT_FTED:
                String person = localizer.i18n(bundle, "PERSON");
                String people = localizer.i18n(bundle, "PEOPLE");
                // Example: an FTED value "1" with isAggregate true gives " " plus the HOUR text,
                // and "5" gives the hours text.
                unit = " " + (singular ? (isAggregate ? hour : person) : (isAggregate ? hours : people));
                break;
            case STAT_PROJECT:
            case STAT_PROJECT_QUEUE:
                unit = " " + (singular ? hour : hours);
                break;
            default:
        }
      
        return unit;
    }
    
    /**
     * Returns the localized unit, singular or plural.
     */
    public String getStatisticUnit(StatisticsType stat, boolean singular, boolean isAggregate){   
        // Maps the boolean to "1" or "2" so the string overload picks the singular or plural word.
        return getStatisticUnit(stat, singular ? "1" : "2", isAggregate);
    }
    
    /**
     * Returns the localized unit of the value, singular when the value is 1 or -1.
     */
    public String getStatisticUnit(StatisticsType stat, Double val, boolean isAggregate){
        // Singular only at exactly ±1.0, so 1.5 takes the plural.
        boolean singular = val.doubleValue() == 1 || val.doubleValue() == -1;
       
        return getStatisticUnit(stat, singular, isAggregate);
    }
    
    
    /**
     * With a queue selected, that queue's goal must equal sgt. With only a media selected, every
     * queue of that media must have sgt, and a media with no queues passes. With neither, every
     * queue in the goals map must have sgt, and an empty map passes.
     */
    public boolean isGoalSet(ServiceGoalsType sgt) {
        ID selectedQueueID = m_cache.getCurrentSelectedQueueID();
        
        if (selectedQueueID != null) 
        {
            return sgt.equals(m_cache.getQueueGoalsMap().get(selectedQueueID));
        }
        ID selectedMediaID = m_cache.getCurrentSelectedMediaID();
        
        if (selectedMediaID != null) 
        {
            Iterator<Map.Entry<ID,ServiceGoalsType>> it = m_cache.getQueueGoalsMap().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<ID,ServiceGoalsType> entry = it.next();
                ID qID = entry.getKey();
                // A queue's media comes from the queue-to-media map. Queues with no media entry
                // are ignored.
                Media media = m_cache.getQueueToMediaMap().get(qID);
                if (media != null && media.getId().equals(selectedMediaID)) {
                    ServiceGoalsType goalType = entry.getValue();
                    if (!sgt.equals(goalType)) {
                        return false;
                    }
                }
            }
            return true;
        }
        Iterator<Map.Entry<ID,ServiceGoalsType>> it = m_cache.getQueueGoalsMap().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<ID,ServiceGoalsType> entry = it.next();
            ServiceGoalsType goalType = entry.getValue();
            if (!sgt.equals(goalType)) {
                return false;
            }
        }
        return true;
    }
    
    //---
    
    public void addChartRibbonType(StatisticsType ribbonType) {
    	// The set of ribbon types shown as charts. The model only stores it.
    	m_chartRibbonTypes.add(ribbonType);
    }

    public void removeChartRibbonType(StatisticsType ribbonType) {
    	m_chartRibbonTypes.remove(ribbonType);
    }

    public boolean isChartRibbonType(StatisticsType ribbonType) {
    	return m_chartRibbonTypes.contains(ribbonType);
    }
    
    //---
    
    private Set<StatisticsType> m_chartRibbonTypes = new HashSet<StatisticsType>();
    /**
     * Assigned once in the constructor, which also passes this model into it.
     */
    private ProjectStatisticsModel projectStatisticsModel = null;

    /**
     * Is a real-time calculation to be used for the FTE of the currently selected queue.
     */
    public boolean isUseRealTimeFTE(){
    	// Delegates with the current selection. No selection means no real-time FTE.
    	return isUseRealTimeFTE(m_cache.getCurrentSelectedQueueMediaPair());
    }

    /**
     * Real-time FTE is used when the SP has only one queue or the queue's activities are single queue
     * activities, and the queue is not the resolution queue.
     */
    public boolean isUseRealTimeFTE(NullablePair<ID, ID> queueMediaPair){
        if(queueMediaPair == null){
            return false;
        } 
        // Real-time FTE applies when the SP counts as having one queue, or the queue's activities
        // were single-queue on every day checked. The resolution media is always excluded.
        return (isOnlyOneQueueInSP() || isSingleQActivity(m_cache.getQueueID(queueMediaPair))) 
                && !isResolutionQueue(queueMediaPair);
    }
    
    /**
     * @return True if all queues are configured to use real time FTE, where the
     *         combined all queue is not counted
     */
    public boolean isUseRealTimeFTEForAllQueues(){
        // A one-queue SP uses real-time FTE for everything, so no per-queue check is needed.
        if(isOnlyOneQueueInSP()){
            return true;
        }
        for(NullablePair<ID, ID> item : m_cache.getAllQueueMediaPairs()){
        	// Pairs without a queue, such as media or all-queue combinations, are skipped, so only
        	// real queues decide.
        	if(m_cache.getQueueID(item) == null) {
        		continue;
        	}
        	// Any queue with multi-queue activity or resolution media makes the answer false.
        	if((!isSingleQActivity(m_cache.getQueueID(item)) || isResolutionQueue(item))
                    && (!isSingleQActivity(m_cache.getQueueID(item)) || isResolutionQueue(item))){
                return false;
            }
        }
        return true;
    }
    
    public boolean isUseRealTimeSL(){
        // Needs a selection. Service level in real time depends on real-time FTE, because it is
        // computed from that FTE.
        NullablePair<ID, ID> queueMediaPair = m_cache.getCurrentSelectedQueueMediaPair();
        if(queueMediaPair == null){
            return false;
        }
        //No support for deferred, outbound and project queues
        return isUseRealTimeFTE()
                && !isDeferredQueue(queueMediaPair)
                && !isOutboundQueue(queueMediaPair)
                && !isProjectQueue(queueMediaPair);
    }
    
    /**
     * Same rule for any pair. Deferred, outbound and project queues never get real-time service
     * level.
     */
    public boolean isUseRealTimeSL(NullablePair<ID, ID> queueMediaPair){
        //No support for deferred, outbound and project queues
        return isUseRealTimeFTE(queueMediaPair)
                && !isDeferredQueue(queueMediaPair)
                && !isOutboundQueue(queueMediaPair)
                && !isProjectQueue(queueMediaPair);
    }
    
    /**
     * Non-skilled SPs always count as a single queue.
     *  For skilled SPs it just checks the size of the queue to media map.
     * @return true if this has a single Q
     */
    public boolean isOnlyOneQueueInSP() {
        // A missing queue-to-media map gives false even for a non-skilled SP. Otherwise a
        // non-skilled SP always qualifies, and a skilled one only with exactly one queue.
        return m_cache.getQueueToMediaMap() == null ? false : m_cache.getQueueToMediaMap().size() == 1 || !m_cache.isSkilledSP();
    }
    
    
    public boolean isResolutionQueue(NullablePair<ID, ID> queueMediaPair){
        if(queueMediaPair == null){
            return false;
        }
    	// Only the resolution media ID marks the pair. A null pair or null media is not
    	// resolution.
    	ID mediaID = m_cache.getMediaID(queueMediaPair);
    	return mediaID != null && mediaID.equals(Media.MEDIA_ID_RESOLUTION);
    }
    
    /**
     *  @return if the current selected media is the resolution q
     */
	public boolean isResolutionQueue() {
		ID mediaID = m_cache.getCurrentSelectedMediaID();
		return mediaID != null && mediaID.equals(Media.MEDIA_ID_RESOLUTION);
	}
    
    /**
     * @return true if there is a resolution queue
     */    
    public boolean hasResolutionQueue(){
        // True when any pair in the cache uses the resolution media.
        for(NullablePair<ID, ID> item : m_cache.getAllQueueMediaPairs()){
            ID mediaID = m_cache.getMediaID(item);
            if(mediaID != null && mediaID.equals(Media.MEDIA_ID_RESOLUTION)){
            	return true;
            }
        }
        return false;
    }    
    
    public boolean isDeferredQueue(NullablePair<ID, ID> queueMediaPair){
    	ID mediaID = m_cache.getMediaID(queueMediaPair);
    	// A pair with no media stands for the combination, so the SP-wide deferred flag answers
    	// for it.
    	if(mediaID == null){//for combined
    		return m_cache.getSPHasDeferredQueue();
    	}
    	return Media.isMediaDeferred(mediaID);
    }
    
    public boolean isOutboundQueue(NullablePair<ID, ID> queueMediaPair){
    	ID mediaID = m_cache.getMediaID(queueMediaPair);
    	// The combination is outbound when the SP has any outbound queue.
    	if(mediaID == null){//for combined
    		return m_cache.getSPHasOutboundQueue();
    	}
    	return Media.isMediaOutbound(mediaID);
    }
    
    public boolean isProjectQueue(NullablePair<ID, ID> queueMediaPair){
    	ID mediaID = m_cache.getMediaID(queueMediaPair);
    	// The combination counts as project when the SP has a project queue.
    	if(mediaID == null){//for combined
    		return m_cache.getSPHasProjectQueue();
    	} else {
    		return mediaID.equals(Media.MEDIA_ID_PROJECT);
    	}
    }
    
    /**
     * The inner map is created on first use. Each call sets the flag of one queue for one day
     * index.
     */
    private void setSingleQActivityFlag(ID qID, int dayIndex, boolean isSingleQActivityForThisDay) {
        synchronized(m_isSingleQActivityPerDayPerQLock) {
            Map<Integer, Boolean> qMap = m_isSingleQActivityPerDayPerQ.get(qID);
            if (qMap == null) {
                qMap = new HashMap<Integer, Boolean>();
                m_isSingleQActivityPerDayPerQ.put(qID, qMap);
            }
            qMap.put(dayIndex, isSingleQActivityForThisDay);
        }
    }
    
    /**
     * Sets the day's flag for every queue already in the map. Queues not yet in the map are
     * unaffected, since a missing entry counts as single anyway.
     */
    private void resetSingleQActivityFlag(int dayIndex, boolean isSingleQActivityForThisDay) {
        synchronized(m_isSingleQActivityPerDayPerQLock) {
            for (Map<Integer, Boolean> singleQueueByDayForOneQueue : m_isSingleQActivityPerDayPerQ.values()) {
                singleQueueByDayForOneQueue.put(dayIndex, isSingleQActivityForThisDay);
            }
        }
    }
    
    /**
     * Swaps in a new empty map under the lock, so all queues count as single again.
     */
    private void resetSingleQActivityFlags() {
        synchronized(m_isSingleQActivityPerDayPerQLock) {
            m_isSingleQActivityPerDayPerQ = new HashMap<ID, Map<Integer,Boolean>>();
        }
    }
    
    /**
     * Tells whether a queue's activities are single queue activities for all days.
     *  A null queue (the all-queue combined case) is single queue activity only if
     *  all known queues are.
     */
    private boolean isSingleQActivity(ID queueID) {
        // A null queue ID stands for the all-queue combination. It is single only if every queue
        // with flags is single on all days, and an empty map counts as single.
        if (queueID == null) {
            synchronized(m_isSingleQActivityPerDayPerQLock) {
                for (ID subQueueID : m_isSingleQActivityPerDayPerQ.keySet()) {
                    if (!isSingleActivityForAllDays(subQueueID)) {
                        return false;
                    }
                }
                return true;
            }
        } else {
            return isSingleActivityForAllDays(queueID);
        }
    }
    
    /**
	 * Indicates the queue is assigned to single queue activity for all of the days
	 * that the calculation was attempted.
	 *
	 * @param qID queueID under question
	 * @return boolean indicates whether the queue is assigned to single activity
	 *   for all days
	 */
	private boolean isSingleActivityForAllDays(ID qID) {
	    // A queue with no flags counts as single. Otherwise a single false day decides it, for
	    // example {0:true, 1:false} gives false.
	    synchronized(m_isSingleQActivityPerDayPerQLock) {
	        Map<Integer, Boolean> qMap = m_isSingleQActivityPerDayPerQ.get(qID);
	        if (qMap == null) {
	            return true;
	        } else {
	            for (Boolean isSingleQueue : qMap.values()) {
	                if (!isSingleQueue) return false;
	            }
	            return true;
	        }
	    }
	}

    /**
     * For each pair it zeroes one day of the staffing array (keyed by queue ID, else by media ID)
     * and of the real-time FTE array keyed by the pair, creating arrays on first use. A pair with
     * neither queue nor media gets no staffing array but does get an FTE array. The combined
     * accumulation later reads that FTE array.
     */
    private void clearStaffingAndFTEForQueuesOnDay(int day) {
        // New arrays are sized to every campaign day and the cache's maximum column count.
        int numDaysInSP = m_cache.getDatePairsForCampaign().size();
        int maxCols = m_cache.getMaxDailyColumnCount();
        for (NullablePair<ID, ID> item : m_cache.getAllQueueMediaPairs()) {
            if (m_cache.getQueueID(item) != null) {
                double[][] staffingTotalForQueue = m_staffingDayTotalByQueue.get(m_cache.getQueueID(item));
                if (staffingTotalForQueue == null) {
                    staffingTotalForQueue = new double[numDaysInSP][maxCols];
                    m_staffingDayTotalByQueue.put(m_cache.getQueueID(item), staffingTotalForQueue);
                }
                Arrays.fill(staffingTotalForQueue[day], 0);
            } else if (m_cache.getMediaID(item) != null) {
                double[][] staffingTotalForMedia = m_staffingDayTotalByMedia.get(m_cache.getMediaID(item));
                if (staffingTotalForMedia == null) {
                    staffingTotalForMedia = new double[numDaysInSP][maxCols];
                    m_staffingDayTotalByMedia.put(m_cache.getMediaID(item), staffingTotalForMedia);
                }
                Arrays.fill(staffingTotalForMedia[day], 0);
            }
            double[][] rtFTETotalForQueue = m_rtFTEByQueue.get(item);
            if (rtFTETotalForQueue == null) {
                rtFTETotalForQueue = new double[numDaysInSP][maxCols];
                m_rtFTEByQueue.put(item, rtFTETotalForQueue);
            }
            Arrays.fill(rtFTETotalForQueue[day], 0);
            // The no-profile FTE arrays exist only while the current selection has a no-phantom
            // cube. Otherwise the whole map is emptied.
            if (hasNoPhantomData()) {
                double[][] rtnpFTETotalForQueue = m_rtnpFTEByQueue.get(item);
                if (rtnpFTETotalForQueue == null) {
                    rtnpFTETotalForQueue = new double[numDaysInSP][maxCols];
                    m_rtnpFTEByQueue.put(item, rtnpFTETotalForQueue);
                }
                Arrays.fill(rtnpFTETotalForQueue[day], 0);
            } else {
                m_rtnpFTEByQueue.clear();
            }
        }
    }

    /**
     * Depends on the current selection. A selection with no no-phantom cube turns off every
     * no-profile path in the calculation.
     */
    public boolean hasNoPhantomData() {
        TraceCube noPhantomTraceCube = getCurrentTraceCube(StatisticsLine.NOPHANTOM);
        return noPhantomTraceCube != null;
    }

    private void calculateRealTimeRibbonsForDay(ViewingPeriod viewingPeriod, Collection<ID> employeeIDs, int dayOffset,
                                                int dayCols, Date curDayStart, Date curDayEnd, EventModel eventModel,
                                                Map<NullablePair<ID, ID>, TraceCube> smoothMap) throws CalculationsUnsuccessfulException {
        // Marks the day as single-queue for all known queues before the events are scanned.
        // isActivityValidForQueue then clears it for queues that share an activity.
        resetSingleQActivityFlag(dayOffset, true);
        // Staffing and FTE are summed over every SP employee's events before any service level is
        // computed.
        for (ID employeeID : employeeIDs) {
            calculateStaffingAndFTERibbonsForIntervalsOfDay(viewingPeriod, employeeID, dayOffset, dayCols, curDayStart,
                                                            curDayEnd, eventModel);
        }
        // Resolution staffing comes from the forecast cube, not from events. It must be added
        // before the service level step reads the FTE arrays.
        getResolutionStaffingAndFTERibbonsForDay(viewingPeriod, dayOffset, dayCols);
        // Runs last, because it turns the FTE just summed into real-time service levels.
        calculateServiceLevelRibbonForIntervalsOfDay(viewingPeriod, dayOffset, dayCols, curDayStart, curDayEnd,
                                                     smoothMap);
    }

    /**
     * The resolution queue staffing and FTE are taken from the forecast cube instead of being calculated.
     */
    private void getResolutionStaffingAndFTERibbonsForDay(ViewingPeriod viewingPeriod, int dayOffset, int dayCols) {
        // Without a resolution queue this step does nothing, and the combined totals were already
        // summed from events.
        if (!hasResolutionQueue()) {
            return;
        }
        // Any array created here is sized from the viewing period's day count and maximum interval
        // count.
        int numDaysInSP = viewingPeriod.getNumberOfDaysInViewingPeriod();
        int maxCols = viewingPeriod.getMaxDailyIntervalCount();
        // The day's first offset in the cube is the sum of earlier days' column counts.
        int startOffset = getStartOffsetForDay(viewingPeriod, dayOffset);
        for (NullablePair<ID, ID> queueMediaPair : m_cache.getAllQueueMediaPairs()) {
            TraceCube currentTraceCube = getStatisticRibbons(StatisticsLine.FORECASTED).get(queueMediaPair);
            if (currentTraceCube == null) {
                continue;
            }
            // For the all-queue combination, the forecast cube's traces 6 and 8 are added to the
            // combined staffing and FTE as non-profile values, so they also reach the no-profile
            // total.
            if (m_cache.isCombinedAllQueue(queueMediaPair)) {
                for (int colNum = 0; colNum < dayCols; colNum++) {
                    double curStaffing = currentTraceCube.getTraceValueD((short) 6, startOffset + colNum);
                    double curFTE = currentTraceCube.getTraceValueD((short) 8, startOffset + colNum);
                    addRealtimeStaffingAndFTEToCombinedCombinedQueue(dayOffset, colNum, curStaffing, curFTE, false);
                }
                continue;
            }
            ID mediaID = m_cache.getMediaID(queueMediaPair);
            // Only the resolution pair takes its staffing and FTE from the cube. Other single
            // queues were filled from events.
            if (mediaID.equals(Media.MEDIA_ID_RESOLUTION)) {
                for (int colNum = 0; colNum < dayCols; colNum++) {
                    double curStaffing = currentTraceCube.getTraceValueD((short) 6, startOffset + colNum);
                    double curFTE = currentTraceCube.getTraceValueD((short) 8, startOffset + colNum);
                    addRealtimeStaffingAndFTEToIndivOrCombMediaQueue(numDaysInSP, maxCols, dayOffset, colNum,
                                                                     curStaffing, curFTE, queueMediaPair, false);
                }
            }
        }
    }

    /**
     * Example: days of 96 and 92 columns put day 2 at offset 188.
     */
    private int getStartOffsetForDay(ViewingPeriod viewingPeriod, int dayOffset) {
        int startOffset = 0;
        for (int i = 0; i < dayOffset; i++) {
            startOffset += viewingPeriod.getDailyColumnCount(i);
        }
        return startOffset;
    }

    /**
     * Throws while proficiencies or chat sessions are not ready, which leaves the day unflagged
     * for a retry. Each event in the day is checked against every pair. For each column it covers,
     * the overlap weight and the proficiency-scaled FTE are added to that pair's arrays. The
     * combined totals are also added when there is no resolution queue.
     */
    protected synchronized void calculateStaffingAndFTERibbonsForIntervalsOfDay(ViewingPeriod viewingPeriod,
                                                                               ID employeeID, int dayOffset, int dayCols,
                                                                               Date curDayStart, Date curDayEnd,
                                                                               EventModel eventModel)
            throws CalculationsUnsuccessfulException {
        if (!m_cache.isEmployeeProficiencyInitialized()) {
            throw new CalculationsUnsuccessfulException("Employee proficiencies not yet available");
        }
        if (!m_cache.isEmployeeChatSessionsInitialized()) {
            throw new CalculationsUnsuccessfulException("Employee chat sessions not yet available");
        }
        boolean bHasResolutionQueue = hasResolutionQueue();
        // Converts the employee's unfiltered events into SimpleEvents between the day's start and
        // end.
        Collection<SimpleEvent> events = EventUtils.convertEventsToTimelineForSingleEmployee(
                eventModel.getUnfilteredEvents(employeeID), curDayStart, curDayEnd, null);
        for (SimpleEvent simpleEvent : events) {
            for (NullablePair<ID, ID> queueMediaPair : m_cache.getAllQueueMediaPairs()) {
                // Events that do not staff this pair are skipped, for example time off, other SPs
                // or activities of other queues.
                if (!isStaffingEvent(simpleEvent, employeeID, dayOffset, queueMediaPair)) {
                    continue;
                }
                int[] startEndCols = m_cache.getColumnOffsetsForEvent(simpleEvent, curDayStart, curDayEnd);
                // An event with no column offsets for the day adds nothing.
                if (startEndCols == null) {
                    continue;
                }
                double proficiency = getEmpProficiencyForQueue(employeeID, m_cache.getQueueID(queueMediaPair));
                int eventStartColNum = startEndCols[0];
                int eventEndColNum = startEndCols[1];
                // The end column is inclusive and capped at the day's column count, so a long
                // event cannot write past the day.
                for (int colNum = eventStartColNum; colNum < eventEndColNum + 1 && colNum < dayCols; colNum++) {
                    double curStaffingWeight = calculateStaffingWeight(simpleEvent, colNum, curDayStart);
                    // Example: a weight of 1.0 at proficiency 0.8 gives an FTE of 1.25.
                    double curFTE = weighStaffingByProficiency(proficiency, curStaffingWeight);
                    if (isChatEvent(simpleEvent, queueMediaPair)) {
                        int chatSessions = m_cache.getEmployeeChatSessions(employeeID);
                        // Chat work is multiplied by the employee's chat sessions. Example: 1.25 ×
                        // 3 sessions gives 3.75.
                        curFTE *= chatSessions;
                    }
                    int numDaysInSP = m_cache.getDatePairsForCampaign().size();
                    int maxCols = viewingPeriod.getMaxDailyIntervalCount();
                    // Phantom employees' FTE still counts toward the totals but is kept out of the
                    // no-profile arrays.
                    boolean isStaffingProfile = isStaffingProfile(employeeID);
                    addRealtimeStaffingAndFTEToIndivOrCombMediaQueue(numDaysInSP, maxCols, dayOffset, colNum,
                                                                     curStaffingWeight, curFTE, queueMediaPair,
                                                                     isStaffingProfile);
                    // With a resolution queue, the combined totals come from the forecast cube
                    // instead, so adding them here as well would count the combination twice.
                    if (m_cache.isCombinedAllQueue(queueMediaPair) && !bHasResolutionQueue) {
                        addRealtimeStaffingAndFTEToCombinedCombinedQueue(dayOffset, colNum, curStaffingWeight,
                                                                         curFTE, isStaffingProfile);
                    }
                }
            }
        }
    }

    private boolean isStaffingProfile(ID employeeID) {
        // A phantom employee is treated as a staffing profile.
        return m_cache.isPhantom(employeeID);
    }

    /**
     * Uses the skill proficiency for the queue's skill in skilled SPs, otherwise the employee proficiency.
     */
    private double getEmpProficiencyForQueue(ID employeeID, ID queueID) {
        // The base proficiency is the employee's value divided by 10, so 8 gives 0.8. In a skilled
        // SP the queue's skill assignment for this employee overrides it. If the queue has no
        // skill or the employee no matching assignment, the base value is used.
        double proficiency = m_cache.getEmployeeProficiency(employeeID) / 10.0;
        if (m_cache.isSkilledSP()) {
            ID skillIDForQueue = m_cache.getQueueToSkillMap().get(queueID);
            if (skillIDForQueue == null) {
                return proficiency;
            }
            Map<ID, List<SkillAssignment>> allSkillAssgs = m_cache.getWorkResourceSkillAssignments();
            if (allSkillAssgs == null || !allSkillAssgs.containsKey(employeeID)) {
                return proficiency;
            }
            List<SkillAssignment> empSkillAssgs = allSkillAssgs.get(employeeID);
            if (empSkillAssgs == null || empSkillAssgs.isEmpty()) {
                return proficiency;
            }
            for (SkillAssignment empSkillAss : empSkillAssgs) {
                ID skillID = empSkillAss.getSkillID();
                if (skillID.equals(skillIDForQueue)) {
                    // Returns the first assignment whose skill matches the queue's skill.
                    return empSkillAss.getProficiency();
                }
            }
        }
        return proficiency;
    }

    public NullablePair<ID, ID> getCombinedCombinedPair() {
        // Builds a new pair each time. Map lookups with it depend on NullablePair's equality and
        // hash code.
        return new NullablePair<ID, ID>(null, null);
    }

    /**
     * Adds to the all-queue staffing and FTE, and to the no-profile FTE unless the value comes
     * from a staffing profile. The combined FTE array must already exist in m_rtFTEByQueue, which
     * clearStaffingAndFTEForQueuesOnDay makes sure of.
     */
    private synchronized void addRealtimeStaffingAndFTEToCombinedCombinedQueue(int dayOffset, int colNum,
                                                                              double curStaffingWeight, double curFTE,
                                                                              boolean isStaffingProfile) {
        if (m_staffingCombined != null && m_rtFTEByQueue != null) {
            m_staffingCombined[dayOffset][colNum] += curStaffingWeight;
            NullablePair<ID, ID> combinedAllMediaQueuePair = getCombinedCombinedPair();
            double[][] rtFTECombined = m_rtFTEByQueue.get(combinedAllMediaQueuePair);
            rtFTECombined[dayOffset][colNum] += curFTE;
            if (!isStaffingProfile) {
                addRealtimeNoProfileFTEToCombinedCombinedQueue(dayOffset, colNum, curFTE);
            }
        }
    }

    /**
     * The all-queue combination is skipped here, since it has its own accumulator. Staffing goes
     * into the queue map or the media map depending on the pair, and FTE into the pair's array.
     * Missing arrays are created with the sizes passed in.
     */
    private void addRealtimeStaffingAndFTEToIndivOrCombMediaQueue(int numDaysInSP, int maxCols, int dayOffset,
                                                                  int colNum, double curStaffingWeight, double curFTE,
                                                                  NullablePair<ID, ID> queueMediaPair,
                                                                  boolean isStaffingProfile) {
        if (m_cache.isCombinedAllQueue(queueMediaPair)) {
            return;
        }
        ID queueOrMediaID = m_cache.getQueueOrMediaID(queueMediaPair);
        // getStaffingTotalByQueueOrMedia picks the queue-keyed map when the pair has a queue, else
        // the media-keyed map.
        double[][] staffingTotalForQueueOrMedia = getStaffingTotalByQueueOrMedia(queueMediaPair).get(queueOrMediaID);
        if (staffingTotalForQueueOrMedia == null) {
            staffingTotalForQueueOrMedia = new double[numDaysInSP][maxCols];
            getStaffingTotalByQueueOrMedia(queueMediaPair).put(queueOrMediaID, staffingTotalForQueueOrMedia);
        }
        staffingTotalForQueueOrMedia[dayOffset][colNum] += curStaffingWeight;
        double[][] fteTotalForQueueOrMedia = getRealtimeFTEForQueueMediaPair(queueMediaPair);
        if (fteTotalForQueueOrMedia == null) {
            fteTotalForQueueOrMedia = new double[numDaysInSP][maxCols];
            m_rtFTEByQueue.put(queueMediaPair, fteTotalForQueueOrMedia);
        }
        fteTotalForQueueOrMedia[dayOffset][colNum] += curFTE;
        // Staffing-profile FTE is left out of the no-profile totals.
        if (!isStaffingProfile) {
            addRealtimeNoProfileFTEToIndivOrCombMediaQueue(numDaysInSP, maxCols, dayOffset, colNum, curFTE,
                                                           queueMediaPair);
        }
    }

    private synchronized void addRealtimeNoProfileFTEToCombinedCombinedQueue(int dayOffset, int colNum, double curFTE) {
        // Only runs while the current selection has no-phantom data. The combined no-profile array
        // must already exist.
        if (m_rtnpFTEByQueue != null && hasNoPhantomData()) {
            NullablePair<ID, ID> combinedAllMediaQueuePair = getCombinedCombinedPair();
            double[][] rtnpFTECombined = m_rtnpFTEByQueue.get(combinedAllMediaQueuePair);
            rtnpFTECombined[dayOffset][colNum] += curFTE;
        }
    }

    private void addRealtimeNoProfileFTEToIndivOrCombMediaQueue(int numDaysInSP, int maxCols, int dayOffset, int colNum,
                                                                double curFTE, NullablePair<ID, ID> queueMediaPair) {
        // Individual and media pairs only. The array is created on first use.
        if (!m_cache.isCombinedAllQueue(queueMediaPair) && hasNoPhantomData()) {
            double[][] rtnpFTETotalForQueueOrMedia = getRealtimeNoProfileFTEForQueueMediaPair(queueMediaPair);
            if (rtnpFTETotalForQueueOrMedia == null) {
                rtnpFTETotalForQueueOrMedia = new double[numDaysInSP][maxCols];
                m_rtnpFTEByQueue.put(queueMediaPair, rtnpFTETotalForQueueOrMedia);
            }
            rtnpFTETotalForQueueOrMedia[dayOffset][colNum] += curFTE;
        }
    }

    private double weighStaffingByProficiency(double proficiency, double staffing) {
        // Divides only when the proficiency lies strictly between 0 and 10. A value of 0 or less,
        // or 10 or more, leaves the staffing unchanged.
        return !(proficiency <= 0) && !(proficiency >= 10) ? staffing / proficiency : staffing;
    }

    /**
     * The part of the interval covered by the event; the last column of the day is 14 minutes long.
     */
    private double calculateStaffingWeight(SimpleEvent simpleEvent, int colNum, Date currentStartDate) {
        // The weight is the event's overlap with the column in milliseconds, divided by 900000 (15
        // minutes). Column 95 uses 840000, as stated above. Example: a 5-minute overlap gives
        // 300000 / 900000 ≈ 0.33, and full cover gives 1.0. A negative overlap clamps to 0.
        double weight = 0;
        TimeRange columnInterval = m_cache.getDatesForColumnOffset(colNum, currentStartDate);
        TimeRange eventInterval = new TimeRange(simpleEvent.getStartTime(), simpleEvent.getEndTime());
        long overlapDurationMillis = columnInterval.getOverlapDuration(eventInterval);
        if (colNum == 95) {
            weight = overlapDurationMillis / 840000.0;
        } else {
            weight = overlapDurationMillis / 900000.0;
        }
        return weight < 0 ? 0 : weight;
    }

    private boolean isChatEvent(SimpleEvent simpleEvent, NullablePair<ID, ID> queueMediaPair) {
        if (queueMediaPair == null) {
            return false;
        }
        // A pair without media counts as chat when any pair in the SP has chat media.
        if (m_cache.getMediaID(queueMediaPair) == null) {
            boolean hasChatQueue = false;
            for (NullablePair<ID, ID> curQueueMediaPair : m_cache.getAllQueueMediaPairs()) {
                if (m_cache.getMediaID(curQueueMediaPair) == null) {
                    continue;
                }
                ID mediaIDForSelectedQueue = m_cache.getMediaID(curQueueMediaPair);
                if (mediaIDForSelectedQueue.equals(Media.MEDIA_ID_CHAT)) {
                    hasChatQueue = true;
                    break;
                }
            }
            if (!hasChatQueue) {
                return false;
            }
        } else {
            ID mediaIDForSelectedQueue = m_cache.getMediaID(queueMediaPair);
            if (!mediaIDForSelectedQueue.equals(Media.MEDIA_ID_CHAT)) {
                return false;
            }
        }
        ID activityID = simpleEvent.getActivityID();
        // The activity is looked up before the media map check but is only needed for the
        // queue-hopping test.
        Activity activity = m_cache.getActivity(activityID);
        // The activity must map to the chat media. An activity missing from the map is never a
        // chat event.
        if (m_cache.getActivityIdToMediaIdsMap() == null || !m_cache.getActivityIdToMediaIdsMap().containsKey(activityID)) {
            return false;
        }
        Collection<ID> mediasForActivity = m_cache.getActivityIdToMediaIdsMap().get(activityID);
        boolean hasChatMedia = false;
        for (ID mediaID : mediasForActivity) {
            if (mediaID.equals(Media.MEDIA_ID_CHAT)) {
                hasChatMedia = true;
                break;
            }
        }
        if (!hasChatMedia) {
            return false;
        }
        // A queue-hopping activity must also list at least one chat queue among its queues. Other
        // activities qualify once their media includes chat.
        if (activity.isQueueHopping()) {
            Map<ID, Collection<ID>> activityQueues = m_cache.getActivityQueues();
            if (activityQueues != null && !activityQueues.isEmpty() && activityQueues.get(activityID) != null) {
                boolean hasChatQueue = false;
                Collection<ID> queueIDs = activityQueues.get(activityID);
                for (ID queueID : queueIDs) {
                    if (m_cache.isQueueOfMedia(queueID, Media.MEDIA_ID_CHAT)) {
                        hasChatQueue = true;
                        break;
                    }
                }
                return hasChatQueue;
            }
            return false;
        }
        return true;
    }

    private boolean isStaffingEvent(SimpleEvent simpleEvent, ID employeeID, int dayOffset,
                                    NullablePair<ID, ID> queueMediaPair) {
        // Null events and calendar event assignments never count as staffing.
        if (simpleEvent == null) {
            return false;
        }
        if (simpleEvent.getEventType() == Event.EVENT_TYPE_CALENDAR_EVENT_ASSIGNMENT) {
            return false;
        }
        if (!isEventForThisSP(simpleEvent)) {
            return false;
        }
        ID activityID = simpleEvent.getActivityID();
        Activity activity = m_cache.getActivity(activityID);
        // Time-off activities add no staffing.
        if (activity.isTimeoff()) {
            return false;
        }
        // A queue-hopping activity passes here even without a media mapping. Any other activity
        // needs one.
        if (!activity.isQueueHopping() && (m_cache.getActivityIdToMediaIdsMap() == null
                || !m_cache.getActivityIdToMediaIdsMap().containsKey(activityID))) {
            return false;
        }
        // This check also records the activity's queues as multi-queue for the day when it spans
        // more than one.
        if (!isActivityValidForQueue(activityID, dayOffset, employeeID, queueMediaPair)) {
            return false;
        }
        return true;
    }

    private boolean isEventForThisSP(SimpleEvent simpleEvent) {
        // Events without an SP ID never count.
        if (simpleEvent.getSPID() == null) {
            return false;
        }
        // A plain SP (not a distributed parent and without a parent) also accepts events of other
        // SPs of the same campaign, as long as they overlap the current SP's time range.
        if (!m_cache.isDistributedParentCampaign() && m_cache.getParentSPID() == null) {
            SchedulingPeriod currentSP = m_cache.getSchedulingPeriod();
            if (!simpleEvent.getSPID().equals(currentSP.getID())) {
                SchedulingPeriod eventSP = m_cache.getSchedulingPeriod(simpleEvent.getSPID());
                if (!eventSP.getCampaignID().equals(currentSP.getCampaignID())) {
                    return false;
                }
                if (simpleEvent.getStartTime().after(currentSP.getEndTime())
                        || simpleEvent.getEndTime().before(currentSP.getStartTime())) {
                    return false;
                }
            }
        } else if (!simpleEvent.getSPID().equals(m_cache.getSchedulingPeriod().getID())) {
            // A distributed parent accepts events of its own SP or of any child SP.
            if (m_cache.isDistributedParentCampaign()) {
                boolean foundMatch = false;
                for (ID childSPID : m_cache.getChildSPIDs()) {
                    if (simpleEvent.getSPID().equals(childSPID)) {
                        foundMatch = true;
                        break;
                    }
                }
                return foundMatch;
            }
            // A child SP accepts events of its own SP or of its parent SP.
            if (!simpleEvent.getSPID().equals(m_cache.getParentSPID())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tells whether the activity belongs to the given queue/media for a skilled employee, and flags the
     *  queues of activities that span more than one queue as not being single queue activities.
     */
    private boolean isActivityValidForQueue(ID activityID, int dayOffset, ID empID, NullablePair<ID, ID> queueMediaPair) {
        // Scans every queue whose activity list contains the activity and for which the employee
        // is skilled. The result is true when one of them matches the selection: the same queue, a
        // queue of the selected media, or any queue for a pair with neither. When the activity
        // touches more than one non-project queue, each of those queues is flagged as not
        // single-queue for the day. Example: an activity in Q1 and Q2 clears the day's flag for
        // both.
        if (queueMediaPair == null) {
            return false;
        }
        Map<ID, Collection<ID>> queueToActivityMap = m_cache.getQueueToActivityMap();
        Collection<ID> activitiesForQueue = null;
        Set<ID> activityQIDs = new HashSet<ID>();
        boolean returnValue = false;
        // The loop does not stop at the first match, because every queue is needed to decide the
        // single-queue flags.
        for (ID curQueueID : queueToActivityMap.keySet()) {
            activitiesForQueue = queueToActivityMap.get(curQueueID);
            if (activitiesForQueue == null || !activitiesForQueue.contains(activityID)) {
                continue;
            }
            ID mediaID = m_cache.getQueueToMediaMap().get(curQueueID).getID();
            // Queues the employee is not skilled for are ignored, both for the result and for the
            // flags.
            if (!m_cache.getCalendarCacheHelper().isEmployeeSkilledForQueue(empID, curQueueID, mediaID)) {
                continue;
            }
            // Project queues do not make an activity multi-queue.
            if (!mediaID.equals(Media.MEDIA_ID_PROJECT)) {
                activityQIDs.add(curQueueID);
            }
            if (!returnValue) {
                if (m_cache.getQueueID(queueMediaPair) != null) {
                    if (m_cache.getQueueID(queueMediaPair).equals(curQueueID)) {
                        returnValue = true;
                    }
                } else if (m_cache.getMediaID(queueMediaPair) != null) {
                    ID mediaIDForSelectedQueue = m_cache.getMediaID(queueMediaPair);
                    if (m_cache.isQueueOfMedia(curQueueID, mediaIDForSelectedQueue)) {
                        returnValue = true;
                    }
                } else {
                    // A pair with neither queue nor media matches any queue.
                    returnValue = true;
                }
            }
        }
        if (activityQIDs.size() > 1) {
            for (ID queueID : activityQIDs) {
                setSingleQActivityFlag(queueID, dayOffset, false);
            }
        }
        return returnValue;
    }
    
    // -------------------- ---- - -------------

    /**
     * The staffing for each queue and day.
     */
    private final Map<ID,double[][]> m_staffingDayTotalByQueue = new ConcurrentHashMap<ID,double[][]>();
    /**
     * The staffing for each media and day.
     */
    private final Map<ID,double[][]> m_staffingDayTotalByMedia = new ConcurrentHashMap<ID,double[][]>();
    /**
     * The staffing of all queues combined, for each day.
     */
    @GuardedBy("this")
    private double[][] m_staffingCombined;

    /**
     * The real time service level per day and interval by queue/media pair
     */
    private final Map<NullablePair<ID, ID>, int[][]> m_rtServiceLevelByQueue = new HashMap<NullablePair<ID, ID>, int[][]>();
    /**
     * Same layout as the real-time service level, but computed from FTE that excludes staffing
     * profiles.
     */
    private final Map<NullablePair<ID, ID>, int[][]> m_rtnpServiceLevelByQueue = new HashMap<NullablePair<ID, ID>, int[][]>();
    /** Map queue (which may be the all-queues combined) to an indicator telling whether the service level
     *  was loaded from the scheduler or calculated in the real-time model */
    private final Map<NullablePair<ID, ID>, StatisticsSource> m_serviceLevelSourceByQueue = new HashMap<NullablePair<ID, ID>, StatisticsSource>();

    /**
     * The client-side calculated real time FTE per day and interval by queue/media pair
     */
    private final Map<NullablePair<ID, ID>, double[][]> m_rtFTEByQueue = new HashMap<NullablePair<ID, ID>, double[][]>();
    /**
     * No-profile FTE per pair. It stays empty while the selection lacks no-phantom data.
     */
    private final Map<NullablePair<ID, ID>, double[][]> m_rtnpFTEByQueue = new HashMap<NullablePair<ID, ID>, double[][]>();

    //---

    public double[][] getRealtimeFTEForCurrentSelectedQueueuOrMedia() {
        NullablePair<ID, ID> selectedQueueOrMedia = m_cache.getCurrentSelectedQueueMediaPair();
        if (getRealtimeFTEForQueueMediaPair(selectedQueueOrMedia) == null) {
            System.out.println("EXCEPTION: StatisticsModel.getRealtimeFTEForCurrentSelectedQueueuOrMedia selectedQueueOrMedia ["+selectedQueueOrMedia+"]");
            System.out.println("EXCEPTION: StatisticsModel.getRealtimeFTEForCurrentSelectedQueueuOrMedia m_rtFTEByQueue ["+m_rtFTEByQueue+"]");
        }
        // Missing data is printed to standard output, and the caller still gets null.
        return getRealtimeFTEForQueueMediaPair(selectedQueueOrMedia);
    }

    public double[][] getRealtimeFTEForQueueMediaPair(NullablePair<ID, ID> queueMediaPair) {
        // Null until a day calculation has created the pair's array.
        return m_rtFTEByQueue.get(queueMediaPair);
    }

    public Map<NullablePair<ID, ID>, double[][]> getRealtimeFTEByQueue() {
        // Live map, not a copy.
        return m_rtFTEByQueue;
    }

    public double[][] getRealtimeNoProfileFTEForCurrentSelectedQueueuOrMedia() {
        NullablePair<ID, ID> selectedQueueOrMedia = m_cache.getCurrentSelectedQueueMediaPair();
        if (getRealtimeNoProfileFTEForQueueMediaPair(selectedQueueOrMedia) == null) {
            System.out.println("EXCEPTION: StatisticsModel.getRealtimeNoProfileFTEForCurrentSelectedQueueuOrMedia selectedQueueOrMedia ["+selectedQueueOrMedia+"]");
            System.out.println("EXCEPTION: StatisticsModel.getRealtimeNoProfileFTEForCurrentSelectedQueueuOrMedia m_rtnpFTEByQueue ["+m_rtnpFTEByQueue+"]");
        }
        return getRealtimeNoProfileFTEForQueueMediaPair(selectedQueueOrMedia);
    }

    public double[][] getRealtimeNoProfileFTEForQueueMediaPair(NullablePair<ID, ID> queueMediaPair) {
        // Gives null whenever the current selection has no no-phantom cube, even if the map holds
        // arrays.
        return hasNoPhantomData() ? m_rtnpFTEByQueue.get(queueMediaPair) : null;
    }

    public Map<NullablePair<ID, ID>, double[][]> getRealtimeNoProfileFTEByQueue() {
        // Live map, not a copy.
        return m_rtnpFTEByQueue;
    }

    protected Map<ID, double[][]> getStaffingTotalByQueueOrMedia(NullablePair<ID, ID> queueMediaPair) {
        // Returns the queue map for pairs with a queue, the media map for media-only pairs, and
        // null for the all-queue combination.
        if (m_cache.getQueueID(queueMediaPair) != null) {
            return m_staffingDayTotalByQueue;
        }
        if (m_cache.getMediaID(queueMediaPair) != null) {
            return m_staffingDayTotalByMedia;
        }
        return null;
    }

    public synchronized int[] getStaffingIntsForCurDay() {
        // Uses the cache's current day index.
        return getStaffingIntsForDay(m_cache.getCurrentDayIndex());
    }

    public synchronized int[] getStaffingIntsForDay(int dayIndex) {
        // Null until the day is calculated, and null without a selection. A queue uses the queue
        // staffing, a media the media staffing, and otherwise the all-queue array is used.
        if (!areRibbonsCalculatedForDay(dayIndex)) {
            return null;
        }
        NullablePair<ID, ID> selectedQueueOrMedia = m_cache.getCurrentSelectedQueueMediaPair();
        if (selectedQueueOrMedia == null) {
            return null;
        }
        double[] dArray;
        if (m_cache.getQueueID(selectedQueueOrMedia) != null) {
            double[][] staffingForQueue = m_staffingDayTotalByQueue.get(m_cache.getQueueID(selectedQueueOrMedia));
            if (staffingForQueue == null) {
                System.out.println("EXCEPTION in StatisticsModel.getStaffingIntsForCurDay should be calculated but are not. selectedQueueOrMedia ["+selectedQueueOrMedia+"]");
                System.out.println("EXCEPTION in StatisticsModel.getStaffingIntsForCurDay should be calculated but are not. m_staffingDayTotalByQueue ["+m_staffingDayTotalByQueue+"]");
                return null;
            }
            dArray = staffingForQueue[dayIndex];
        } else if (m_cache.getMediaID(selectedQueueOrMedia) != null) {
            double[][] staffingForMedia = m_staffingDayTotalByMedia.get(m_cache.getMediaID(selectedQueueOrMedia));
            if (staffingForMedia == null) {
                System.out.println("EXCEPTION in StatisticsModel.getStaffingIntsForCurDay should be calculated but are not. selectedQueueOrMedia ["+selectedQueueOrMedia+"]");
                System.out.println("EXCEPTION in StatisticsModel.getStaffingIntsForCurDay should be calculated but are not. m_staffingDayTotalByMedia ["+m_staffingDayTotalByMedia+"]");
                return null;
            }
            dArray = staffingForMedia[dayIndex];
        } else {
            dArray = m_staffingCombined[dayIndex];
        }
        // The double staffing row is converted to ints by Util.getIntArrayFromDouble.
        return Util.getIntArrayFromDouble(dArray);
    }

    public synchronized int[] getServiceLevelForCurDay() {
        return getServiceLevelForDay(m_cache.getCurrentDayIndex());
    }

    private synchronized int[] getServiceLevelForDay(int dayIndex) {
        // Null until the day is flagged as calculated.
        if (!areRibbonsCalculatedForDay(dayIndex)) {
            return null;
        }
        return getRealtimeServiceLevelForCurrentSelectedQueueuOrMedia()[dayIndex];
    }

    /**
     * Calculates the real time service level of each queue for the day. Queues that can't be calculated in
     *  real time get the predicted values; media and all-queue combinations are combined from the single queues.
     */
    private synchronized void calculateServiceLevelRibbonForIntervalsOfDay(ViewingPeriod viewingPeriod, int dayOffset,
                                                                          int dayCols, Date curDayStart, Date curDayEnd,
                                                                          Map<NullablePair<ID, ID>, TraceCube> smoothMap)
            throws CalculationsUnsuccessfulException {
        // Single queues, and every pair of a non-skilled SP, are handled first. A pair gets an
        // Erlang-based service level when it qualifies, otherwise its predicted values are copied.
        // In a skilled SP, media combinations are put aside and, once all single queues are done,
        // rebuilt by combining their single queues. The all-queue combination comes last. A media
        // with any queue not calculated in real time, or any media of a complex SP, falls back to
        // predicted values.
        Collection<NullablePair<ID, ID>> mediaCombinedQueues = new ArrayList<NullablePair<ID, ID>>();
        Collection<ID> ineligibleMediaIDs = new HashSet<ID>();
        Map<ID, Collection<ID>> singleQueuesByMediaID = new HashMap<ID, Collection<ID>>();
        Map<ID, ID> queueMediaMap = new HashMap<ID, ID>();
        int numIntervalsInPreviousDays = 0;
        boolean haveWeCalculatedNumIntervalsInPreviousDays = false;
        for (NullablePair<ID, ID> selectedPair : m_cache.getAllQueueMediaPairs()) {
            ID mediaID = m_cache.getMediaID(selectedPair);
            ID queueID = m_cache.getQueueID(selectedPair);
            // Required values gate every interval: where required is negative, the result is the
            // MIN_VALUE marker.
            TraceCube requiredCube = getStatisticRibbons(StatisticsLine.REQUIRED).get(selectedPair);
            TraceCube forecastCube = getStatisticRibbons(StatisticsLine.FORECASTED).get(selectedPair);
            TraceCube noProfileForecastCube = hasNoPhantomData()
                    ? getStatisticRibbons(StatisticsLine.NOPHANTOM).get(selectedPair) : null;
            // Volume and AHT come from the smoothed copy when there is one, so long AHTs spread
            // into later intervals.
            TraceCube smoothCube = getSmoothCubeForQueue(smoothMap, selectedPair, forecastCube);
            // A missing cube, or one that does not cover the day, throws. The whole day then stays
            // unflagged.
            checkErrorConditions(curDayStart, curDayEnd, selectedPair, requiredCube, forecastCube);
            double[] forecastVolumeArray = smoothCube.getTraceValueD((short) 0, curDayStart, curDayEnd);
            double[] forecastAhtArray = smoothCube.getTraceValueD((short) 1, curDayStart, curDayEnd);
            double[] requiredServiceLevelArray = requiredCube.getTraceValueD((short) 2, curDayStart, curDayEnd);
            // Arrays are created on first use, and the day's row is sized to its column count. The
            // no-profile array is null when the selection has no no-phantom data.
            int[][] rtServiceLevel = getOrCreateRealtimeServiceLevelArray(viewingPeriod, dayOffset, dayCols,
                                                                          selectedPair);
            int[][] rtnpServiceLevel = getOrCreateRealtimeNoProfileServiceLevelArray(viewingPeriod, dayOffset, dayCols,
                                                                                     selectedPair);
            // Counts the intervals of earlier days once, from the first pair's rows, to get the
            // day's absolute offset into the SP-wide shrinkage. Example: two earlier days of 96
            // intervals give 192. Those earlier rows must already exist.
            if (!haveWeCalculatedNumIntervalsInPreviousDays) {
                for (int dayCounter = 0; dayCounter < dayOffset; dayCounter++) {
                    numIntervalsInPreviousDays += rtServiceLevel[dayCounter].length;
                }
                haveWeCalculatedNumIntervalsInPreviousDays = true;
            }
            // Defaults to loaded from the scheduler. This is overwritten only when a real-time
            // calculation succeeds below.
            m_serviceLevelSourceByQueue.put(selectedPair, StatisticsSource.LOADED_FROM_SCHEDULER);
            // In a skilled SP, pairs without a queue are combinations and wait for the second
            // phase. A complex SP marks their media as ineligible right away.
            if (m_cache.isSkilledSP() && queueID == null) {
                // media and all-queue combinations are handled after the single queues
                if (mediaID != null) {
                    mediaCombinedQueues.add(selectedPair);
                    if (m_cache.isComplexSP()) {
                        ineligibleMediaIDs.add(mediaID);
                    }
                }
                continue;
            }
            // Needs real-time service level for the pair, a SERVICE_LEVEL goal type and a
            // non-negative goal in seconds.
            if (shouldWeCalculateRealtimeSLForGivenQueue(viewingPeriod, selectedPair)) {
                // Records which single queues of each media were calculated, and each queue's
                // media, for the combination step.
                if (m_cache.isSkilledSP()) {
                    Collection<ID> queueIDsForMedia = singleQueuesByMediaID.get(mediaID);
                    if (queueIDsForMedia == null) {
                        queueIDsForMedia = new ArrayList<ID>();
                        singleQueuesByMediaID.put(mediaID, queueIDsForMedia);
                    }
                    queueIDsForMedia.add(queueID);
                    queueMediaMap.put(queueID, mediaID);
                }
                int serviceGoalSeconds = getServiceLevelGoalSeconds(viewingPeriod, selectedPair);
                double[][] rtFTEForQueue = getRealtimeFTEForQueueMediaPair(selectedPair);
                double[][] rtnpFTEForQueue = getRealtimeNoProfileFTEForQueueMediaPair(selectedPair);
                float[] shrinkage = getSPShrinkage(viewingPeriod);
                float[] modelingFactors = getSPModelingFactors(viewingPeriod);
                for (int colNum = 0; colNum < dayCols; colNum++) {
                    double requiredServiceLevel = requiredServiceLevelArray[colNum];
                    if (requiredServiceLevel < 0) {
                        // A negative required value marks the interval with MIN_VALUE in both
                        // arrays and skips the calculation.
                        rtServiceLevel[dayOffset][colNum] = Integer.MIN_VALUE;
                        if (hasNoPhantomData()) {
                            rtnpServiceLevel[dayOffset][colNum] = Integer.MIN_VALUE;
                        }
                        continue;
                    }
                    double currentRealtimeFte = rtFTEForQueue[dayOffset][colNum];
                    double currentRealtimeNoProfileFte = hasNoPhantomData() ? rtnpFTEForQueue[dayOffset][colNum] : 0;
                    boolean forceMaxSL = false;
                    // Min-occupancy scaling applies only in non-skilled SPs with the feature flag
                    // on.
                    if (!m_cache.isSkilledSP() && isMinOccupancyEnabled()) {
                        TraceCube FTERequirementsNMOTC = getFTERequirementsNoMinimumOccupancy(viewingPeriod,
                                                                                              selectedPair);
                        TraceCube FTERequirementsYMOTC = getFTERequirementsWithMinimumOccupancy(viewingPeriod,
                                                                                                selectedPair);
                        if (FTERequirementsNMOTC != null) {
                            double[] fteNoMinimumOccupancy = FTERequirementsNMOTC.getTraceValueD((short) 8,
                                                                                                 curDayStart, curDayEnd);
                            double[] fteNeedForMinOccupancy = FTERequirementsYMOTC.getTraceValueD((short) 8,
                                                                                                  curDayStart, curDayEnd);
                            // scale the staffing when the minimum occupancy lowers the requirement
                            if (fteNoMinimumOccupancy[colNum] > fteNeedForMinOccupancy[colNum]) {
                                if (fteNeedForMinOccupancy[colNum] == 0) {
                                    // A zero requirement with min occupancy skips the Erlang step,
                                    // and the interval is set to 100.
                                    forceMaxSL = true;
                                } else {
                                    currentRealtimeFte *= fteNoMinimumOccupancy[colNum]
                                            / fteNeedForMinOccupancy[colNum];
                                }
                                if (hasNoPhantomData()) {
                                    currentRealtimeNoProfileFte *= fteNoMinimumOccupancy[colNum]
                                            / fteNeedForMinOccupancy[colNum];
                                }
                            }
                        }
                    }
                    if (forceMaxSL) {
                        rtServiceLevel[dayOffset][colNum] = 100;
                    } else {
                        // Shrinkage and modelling factor are read at the interval's index across
                        // the whole SP and added. Example: 20 + 5 gives 25.
                        int absoluteOffset = numIntervalsInPreviousDays + colNum;
                        double curShrinkage = shrinkage[absoluteOffset] + modelingFactors[absoluteOffset];
                        // Computes the service level from this interval's volume and AHT, the goal
                        // and the shrunk staffing.
                        int rawServiceLevel = getRawServiceLevel(forecastVolumeArray, forecastAhtArray,
                                                                 serviceGoalSeconds, colNum, currentRealtimeFte,
                                                                 curShrinkage);
                        rtServiceLevel[dayOffset][colNum] = rawServiceLevel;
                        if (hasNoPhantomData()) {
                            int rawNoProfileServiceLevel = getRawServiceLevel(forecastVolumeArray, forecastAhtArray,
                                                                              serviceGoalSeconds, colNum,
                                                                              currentRealtimeNoProfileFte, curShrinkage);
                            rtnpServiceLevel[dayOffset][colNum] = rawNoProfileServiceLevel;
                        }
                    }
                }
                // The pair is marked as real-time only after every interval was written.
                m_serviceLevelSourceByQueue.put(selectedPair, StatisticsSource.REAL_TIME_CALCULATIONS);
                continue;
            }
            // A single queue that cannot be calculated in real time disqualifies its whole media,
            // so the media combination falls back to predicted values.
            if (queueID != null) {
                ineligibleMediaIDs.add(mediaID);
            }
            double[] forecastArray = forecastCube.getTraceValueD((short) 2, curDayStart, curDayEnd);
            double[] noProfileForecastArray = hasNoPhantomData()
                    ? noProfileForecastCube.getTraceValueD((short) 2, curDayStart, curDayEnd) : null;
            // The forecast service level is copied wherever the required value is non-negative.
            copyPredictedValsIntoRealtimeArrays(dayOffset, dayCols, requiredServiceLevelArray, forecastArray,
                                                rtServiceLevel, noProfileForecastArray, rtnpServiceLevel);
        }
        // A non-skilled SP has no combinations to rebuild.
        if (!m_cache.isSkilledSP()) {
            return;
        }
        // The all-queue combination is built in real time only when no media was disqualified.
        boolean willCalculateCombinedCombined = ineligibleMediaIDs.isEmpty();
        for (ID mID : singleQueuesByMediaID.keySet()) {
            Collection<ID> queuesForMedia = singleQueuesByMediaID.get(mID);
            // A media with exactly one real-time queue adds that (media, queue) pair itself to the
            // list, so it also passes through the combination step.
            if (queuesForMedia != null && queuesForMedia.size() == 1) {
                ID qID = queuesForMedia.iterator().next();
                mediaCombinedQueues.add(new NullablePair<ID, ID>(mID, qID));
            }
        }
        Collection<TraceCube> allSingleQueues = new ArrayList<TraceCube>();
        Collection<TraceCube> allSingleNoProfileQueues = hasNoPhantomData() ? new ArrayList<TraceCube>() : null;
        for (NullablePair<ID, ID> mediaCombinedQueuePair : mediaCombinedQueues) {
            TraceCube requiredCube = getStatisticRibbons(StatisticsLine.REQUIRED).get(mediaCombinedQueuePair);
            TraceCube forecastCube = getStatisticRibbons(StatisticsLine.FORECASTED).get(mediaCombinedQueuePair);
            double[] requiredServiceLevelArray = requiredCube.getTraceValueD((short) 2, curDayStart, curDayEnd);
            double[] forecastServiceLevelArray = forecastCube.getTraceValueD((short) 2, curDayStart, curDayEnd);
            int[][] realtimeServiceLevel = m_rtServiceLevelByQueue.get(mediaCombinedQueuePair);
            TraceCube noProfileForecastCube = hasNoPhantomData()
                    ? getStatisticRibbons(StatisticsLine.NOPHANTOM).get(mediaCombinedQueuePair) : null;
            double[] noProfileForecastServiceLevelArray = hasNoPhantomData()
                    ? noProfileForecastCube.getTraceValueD((short) 2, curDayStart, curDayEnd) : null;
            int[][] realtimeNoProfileServiceLevel = hasNoPhantomData()
                    ? m_rtnpServiceLevelByQueue.get(mediaCombinedQueuePair) : null;
            // A disqualified media gets predicted values for the day.
            if (ineligibleMediaIDs.contains(m_cache.getMediaID(mediaCombinedQueuePair))) {
                copyPredictedValsIntoRealtimeArrays(dayOffset, dayCols, requiredServiceLevelArray,
                                                    forecastServiceLevelArray, realtimeServiceLevel,
                                                    noProfileForecastServiceLevelArray, realtimeNoProfileServiceLevel);
                continue;
            }
            try {
                Collection<ID> singleQueueIDs = singleQueuesByMediaID.get(m_cache.getMediaID(mediaCombinedQueuePair));
                TraceCube[] cubes = new TraceCube[singleQueueIDs.size()];
                TraceCube[] noProfileCubes = hasNoPhantomData() ? new TraceCube[singleQueueIDs.size()] : null;
                // Each temporary cube holds the real-time service level in trace 2 and the queue's
                // forecast volume (read from trace 0) in trace 16, which is what combineQueue
                // receives.
                short[] types = new short[]{2, 16};
                int index = 0;
                for (ID queueID : singleQueueIDs) {
                    NullablePair<ID, ID> singleQueuePair = new NullablePair<ID, ID>(
                            m_cache.getMediaID(mediaCombinedQueuePair), queueID);
                    TraceCube singleQueueForecastCube = getStatisticRibbons(StatisticsLine.FORECASTED).get(singleQueuePair);
                    cubes[index] = new PredictTraceCube(queueID, curDayStart, curDayEnd, types);
                    cubes[index].setTraceValue((short) 16,
                            singleQueueForecastCube.getTraceValueD((short) 0, curDayStart, curDayEnd), curDayStart);
                    int[] singleQueueRealtimeServiceLevel = m_rtServiceLevelByQueue.get(singleQueuePair)[dayOffset];
                    cubes[index].setTraceValue((short) 2, singleQueueRealtimeServiceLevel, curDayStart);
                    if (hasNoPhantomData()) {
                        noProfileCubes[index] = new PredictTraceCube(queueID, curDayStart, curDayEnd, types);
                        noProfileCubes[index].setTraceValue((short) 16,
                                singleQueueForecastCube.getTraceValueD((short) 0, curDayStart, curDayEnd), curDayStart);
                        int[] singleQueueRealtimeNoProfileServiceLevel = m_rtnpServiceLevelByQueue.get(singleQueuePair)[dayOffset];
                        noProfileCubes[index].setTraceValue((short) 2, singleQueueRealtimeNoProfileServiceLevel,
                                                            curDayStart);
                    }
                    index++;
                }
                // The per-queue cubes are also kept for the all-queue combination when it will be
                // computed.
                if (willCalculateCombinedCombined) {
                    for (TraceCube cube : cubes) {
                        allSingleQueues.add(cube);
                    }
                    if (hasNoPhantomData()) {
                        for (TraceCube noProfileCube : noProfileCubes) {
                            allSingleNoProfileQueues.add(noProfileCube);
                        }
                    }
                }
                // Merges the media's single-queue cubes, using the queue-to-media map built in the
                // first phase.
                TraceCube combinedCube = TraceOperator.combineQueue(cubes, true, queueMediaMap);
                // The combined trace 2 is copied into the media pair's real-time row, again gated
                // by the required values.
                conditionallyCopyArrayValues(requiredServiceLevelArray,
                                             combinedCube.getTraceValueD((short) 2, curDayStart, curDayEnd),
                                             realtimeServiceLevel[dayOffset], dayCols);
                m_serviceLevelSourceByQueue.put(mediaCombinedQueuePair, StatisticsSource.REAL_TIME_CALCULATIONS);
                if (hasNoPhantomData()) {
                    TraceCube npCombinedCube = TraceOperator.combineQueue(noProfileCubes, true, queueMediaMap);
                    conditionallyCopyArrayValues(requiredServiceLevelArray,
                                                 npCombinedCube.getTraceValueD((short) 2, curDayStart, curDayEnd),
                                                 realtimeNoProfileServiceLevel[dayOffset], dayCols);
                }
            } catch (BbmTimeSeriesException btse) {
                LogUtil.logWithThread(btse);
                copyPredictedValsIntoRealtimeArrays(dayOffset, dayCols, requiredServiceLevelArray,
                                                    forecastServiceLevelArray, realtimeServiceLevel,
                                                    noProfileForecastServiceLevelArray, realtimeNoProfileServiceLevel);
                if (hasNoPhantomData()) {
                    conditionallyCopyArrayValues(requiredServiceLevelArray, noProfileForecastServiceLevelArray,
                                                 realtimeNoProfileServiceLevel[dayOffset], dayCols);
                }
            }
        }
        // The all-queue combination is looked up with the pair that has neither queue nor media.
        // Without both cubes it is left alone.
        NullablePair<ID, ID> combinedAllMediaQueuePair = getCombinedCombinedPair();
        TraceCube requiredCube = getStatisticRibbons(StatisticsLine.REQUIRED).get(combinedAllMediaQueuePair);
        TraceCube forecastCube = getStatisticRibbons(StatisticsLine.FORECASTED).get(combinedAllMediaQueuePair);
        TraceCube noProfileForecastCube = hasNoPhantomData()
                ? getStatisticRibbons(StatisticsLine.NOPHANTOM).get(combinedAllMediaQueuePair) : null;
        if (requiredCube != null && forecastCube != null) {
            double[] requiredServiceLevelArray = requiredCube.getTraceValueD((short) 2, curDayStart, curDayEnd);
            double[] forecastServiceLevelArray = forecastCube.getTraceValueD((short) 2, curDayStart, curDayEnd);
            int[][] combinedCombinedRealtimeServiceLevel = m_rtServiceLevelByQueue.get(combinedAllMediaQueuePair);
            double[] noProfileForecastServiceLevelArray = hasNoPhantomData()
                    ? noProfileForecastCube.getTraceValueD((short) 2, curDayStart, curDayEnd) : null;
            int[][] combinedCombinedRealtimeNoProfileServiceLevel = hasNoPhantomData()
                    ? m_rtnpServiceLevelByQueue.get(combinedAllMediaQueuePair) : null;
            // Only a pair that received a real-time array in the first phase is updated.
            if (combinedCombinedRealtimeServiceLevel != null) {
                if (isCalculateCombinedCombinedSL(willCalculateCombinedCombined)) {
                    calculateCombinedCombinedRealtimeServiceLevel(dayOffset, dayCols, curDayStart, curDayEnd,
                                                                  queueMediaMap, allSingleQueues,
                                                                  allSingleNoProfileQueues, combinedAllMediaQueuePair,
                                                                  requiredServiceLevelArray, forecastServiceLevelArray,
                                                                  noProfileForecastServiceLevelArray,
                                                                  combinedCombinedRealtimeServiceLevel,
                                                                  combinedCombinedRealtimeNoProfileServiceLevel);
                } else {
                    copyPredictedValsIntoRealtimeArrays(dayOffset, dayCols, requiredServiceLevelArray,
                                                        forecastServiceLevelArray, combinedCombinedRealtimeServiceLevel,
                                                        noProfileForecastServiceLevelArray,
                                                        combinedCombinedRealtimeNoProfileServiceLevel);
                }
            }
        }
    }

    protected boolean isCalculateCombinedCombinedSL(boolean willCalculateCombinedCombined) {
        // Complex SPs never build the all-queue combination in real time. The method is protected,
        // so a subclass can change this rule.
        return willCalculateCombinedCombined && !m_cache.isComplexSP();
    }

    private boolean shouldWeCalculateRealtimeSLForGivenQueue(ViewingPeriod viewingPeriod,
                                                             NullablePair<ID, ID> selectedPair) {
        // A missing goal gives MIN_VALUE seconds and fails the non-negative test, so the pair
        // keeps predicted values.
        return isUseRealTimeSL(selectedPair) && getServiceGoalsType(selectedPair) == ServiceGoalsType.SERVICE_LEVEL
                && getServiceLevelGoalSeconds(viewingPeriod, selectedPair) >= 0;
    }

    /**
     * For the combined queue of a non-skilled SP, the goal type shared by all queues, or NONE if they differ.
     */
    private ServiceGoalsType getServiceGoalsType(NullablePair<ID, ID> selectedPair) {
        // For the combined queue of a non-skilled SP, the goal type is the one all queues share.
        // Mixed types give NONE, and an empty goals map gives null.
        if (!m_cache.isSkilledSP() && m_cache.isCombinedAllQueue(selectedPair)) {
            ServiceGoalsType firstType = null;
            for (ServiceGoalsType type : m_cache.getQueueGoalsMap().values()) {
                if (firstType == null) {
                    firstType = type;
                }
                if (!type.equals(firstType)) {
                    return ServiceGoalsType.NONE;
                }
            }
            return firstType;
        }
        return m_cache.getQueueGoalsMap().get(m_cache.getQueueID(selectedPair));
    }

    /**
     * Falls back to the plain forecast cube when there is no smoothing map or no entry for the
     * pair.
     */
    private TraceCube getSmoothCubeForQueue(Map<NullablePair<ID, ID>, TraceCube> smoothMap,
                                            NullablePair<ID, ID> selectedPair, TraceCube forecastCube) {
        TraceCube smoothCube = null;
        if (smoothMap != null && smoothMap.get(selectedPair) != null) {
            smoothCube = smoothMap.get(selectedPair);
        } else {
            smoothCube = forecastCube;
        }
        return smoothCube;
    }

    /**
     * Combines all single-queue cubes into one and copies its trace 2 into the combined row under
     * the required gate. A null combined cube leaves the row and its source as they were. A
     * combination failure copies the predicted values instead.
     */
    private void calculateCombinedCombinedRealtimeServiceLevel(int dayOffset, int dayCols, Date curDayStart,
                                                               Date curDayEnd, Map<ID, ID> queueMediaMap,
                                                               Collection<TraceCube> allSingleQueues,
                                                               Collection<TraceCube> allSingleNoProfileQueues,
                                                               NullablePair<ID, ID> combinedAllMediaQueuePair,
                                                               double[] requiredServiceLevelArray,
                                                               double[] forecastServiceLevelArray,
                                                               double[] noProfileForecastServiceLevelArray,
                                                               int[][] combinedCombinedRealtimeServiceLevel,
                                                               int[][] combinedCombinedRealtimeNoProfileServiceLevel) {
        try {
            TraceCube[] allSingleQueuesArray = new TraceCube[allSingleQueues.size()];
            allSingleQueuesArray = allSingleQueues.toArray(allSingleQueuesArray);
            TraceCube combinedCube = TraceOperator.combineQueue(allSingleQueuesArray, true, queueMediaMap);
            if (combinedCube != null) {
                conditionallyCopyArrayValues(requiredServiceLevelArray,
                                             combinedCube.getTraceValueD((short) 2, curDayStart, curDayEnd),
                                             combinedCombinedRealtimeServiceLevel[dayOffset], dayCols);
                // The all-queue source becomes real-time only when the combined cube exists.
                m_serviceLevelSourceByQueue.put(combinedAllMediaQueuePair, StatisticsSource.REAL_TIME_CALCULATIONS);
            }
            if (hasNoPhantomData()) {
                TraceCube[] allSingleQueuesNoProfileArray = new TraceCube[allSingleNoProfileQueues.size()];
                allSingleQueuesNoProfileArray = allSingleNoProfileQueues.toArray(allSingleQueuesNoProfileArray);
                TraceCube noProfileCombinedCube = TraceOperator.combineQueue(allSingleQueuesNoProfileArray, true,
                                                                             queueMediaMap);
                if (noProfileCombinedCube != null) {
                    conditionallyCopyArrayValues(requiredServiceLevelArray,
                                                 noProfileCombinedCube.getTraceValueD((short) 2, curDayStart, curDayEnd),
                                                 combinedCombinedRealtimeNoProfileServiceLevel[dayOffset], dayCols);
                }
            }
        } catch (BbmTimeSeriesException btse) {
            LogUtil.logWithThread(btse);
            copyPredictedValsIntoRealtimeArrays(dayOffset, dayCols, requiredServiceLevelArray,
                                                forecastServiceLevelArray, combinedCombinedRealtimeServiceLevel,
                                                noProfileForecastServiceLevelArray,
                                                combinedCombinedRealtimeNoProfileServiceLevel);
        }
    }

    private void copyPredictedValsIntoRealtimeArrays(int dayOffset, int dayCols, double[] requiredArray,
                                                     double[] forecastArray, int[][] realtimeValues,
                                                     double[] noProfileForecastArray, int[][] realtimeNoProfileValues) {
        // Copies the forecast into the day's row wherever the required value is non-negative. The
        // day's row must already exist.
        conditionallyCopyArrayValues(requiredArray, forecastArray, realtimeValues[dayOffset], dayCols);
        // The no-profile copy runs only when every no-profile input is present.
        if (hasNoPhantomData() && requiredArray != null && noProfileForecastArray != null
                && realtimeNoProfileValues != null) {
            conditionallyCopyArrayValues(requiredArray, noProfileForecastArray, realtimeNoProfileValues[dayOffset],
                                         dayCols);
        }
    }

    private void checkErrorConditions(Date curDayStart, Date curDayEnd, NullablePair<ID, ID> selectedPair,
                                      TraceCube requiredCube, TraceCube forecastCube)
            throws CalculationsUnsuccessfulException {
        // Each failure is logged before throwing, and the exception makes the whole day
        // unsuccessful.
        if (requiredCube == null) {
            LogUtil.logWithThread("StatisticsModel.calculateServiceLevelRibbonForIntervalsOfDay: requiredCube is null, current pair is "
                    + selectedPair);
            throw new CalculationsUnsuccessfulException("Missing precalculated required values");
        }
        if (forecastCube == null) {
            LogUtil.logWithThread("StatisticsModelcalculateServiceLevelRibbonForIntervalsOfDay: forecastCube is null, current pair is "
                    + selectedPair);
            throw new CalculationsUnsuccessfulException("Missing precalculated forecast values");
        }
        // A cube whose raw range does not overlap the day would give slices for the wrong
        // interval, so the day is refused.
        if (!TimeZoneUtil.periodsOverlap(requiredCube.getRawStartDate(), requiredCube.getRawEndDate(), curDayStart,
                                         curDayEnd)) {
            LogUtil.logWithThread("StatisticsModel.calculateServiceLevelRibbonForIntervalsOfDay: requiredCube does not cover selected day:");
            LogUtil.logWithThread("  cube start = " + requiredCube.getRawStartDate() + ", cube end = "
                    + requiredCube.getRawEndDate() + ", curDayStart = " + curDayStart + ", curDayEnd = " + curDayEnd);
            throw new CalculationsUnsuccessfulException("Precalculated required values cover wrong interval");
        }
        if (!TimeZoneUtil.periodsOverlap(forecastCube.getRawStartDate(), forecastCube.getRawEndDate(), curDayStart,
                                         curDayEnd)) {
            LogUtil.logWithThread("StatisticsModel.calculateServiceLevelRibbonForIntervalsOfDay: forecastCube does not cover selected day:");
            LogUtil.logWithThread("  cube start = " + forecastCube.getRawStartDate() + ", cube end = "
                    + forecastCube.getRawEndDate() + ", curDayStart = " + curDayStart + ", curDayEnd = " + curDayEnd);
            throw new CalculationsUnsuccessfulException("Precalculated forecast values cover wrong interval");
        }
    }

    private int getRawServiceLevel(double[] forecastVolumeArray, double[] forecastAhtArray, int serviceGoalSeconds,
                                   int colNum, double currentRealtimeFte, double curShrinkage) {
        // Effective staffing is reduced by the shrinkage first, and the result is rounded to an
        // int.
        double effectiveStaffing = getEffectiveStaffing(currentRealtimeFte, curShrinkage);
        double rawServiceLevel = calculateRawServiceLevel(forecastVolumeArray[colNum], forecastAhtArray[colNum],
                                                          effectiveStaffing, serviceGoalSeconds, secPer15Min);
        return TraceUtil.roundDouble(rawServiceLevel);
    }

    private double getEffectiveStaffing(double currentRealtimeFte, double curShrinkage) {
        // Example: an FTE of 10 with 25 shrinkage gives 7.5. Shrinkage of 0 or less leaves the FTE
        // unchanged.
        return curShrinkage > 0 ? currentRealtimeFte * (1 - curShrinkage / 100.0) : currentRealtimeFte;
    }

    private int[][] getOrCreateRealtimeServiceLevelArray(ViewingPeriod viewingPeriod, int dayOffset, int dayCols,
                                                         NullablePair<ID, ID> selectedPair) {
        // The outer array is sized to the viewing period's day count. Each day's row is created
        // once, sized to that day's columns, and filled with 0.
        int[][] serviceLevel = m_rtServiceLevelByQueue.get(selectedPair);
        if (serviceLevel == null) {
            serviceLevel = new int[viewingPeriod.getNumberOfDaysInViewingPeriod()][];
            m_rtServiceLevelByQueue.put(selectedPair, serviceLevel);
        }
        if (serviceLevel[dayOffset] == null) {
            serviceLevel[dayOffset] = new int[dayCols];
            Arrays.fill(serviceLevel[dayOffset], 0);
        }
        return serviceLevel;
    }

    private int[][] getOrCreateRealtimeNoProfileServiceLevelArray(ViewingPeriod viewingPeriod, int dayOffset,
                                                                  int dayCols, NullablePair<ID, ID> selectedPair) {
        // Null without no-phantom data for the selection, so all no-profile writes are skipped.
        if (!hasNoPhantomData()) {
            return null;
        }
        int[][] serviceLevel = m_rtnpServiceLevelByQueue.get(selectedPair);
        if (serviceLevel == null) {
            serviceLevel = new int[viewingPeriod.getNumberOfDaysInViewingPeriod()][];
            m_rtnpServiceLevelByQueue.put(selectedPair, serviceLevel);
        }
        if (serviceLevel[dayOffset] == null) {
            serviceLevel[dayOffset] = new int[dayCols];
            Arrays.fill(serviceLevel[dayOffset], 0);
        }
        return serviceLevel;
    }

    /** Loads the tolerance colors from the user properties, with defaults. */
	public void loadColorPreferences() {
		// Without a form manager no colours are loaded, and the colour fields keep their previous
		// values or null.
		if (m_cache == null || m_cache.getFormManager() == null) {
			return;
		}
		FormManager formManager = m_cache.getFormManager();
		
		ArrayList<String> listKeys = new ArrayList<String>(4);
    	listKeys.add("QueueWithinToleranceColor");
    	listKeys.add("QueueAboveToleranceColor");
    	listKeys.add("QueueBelowToleranceColor");
    	listKeys.add("QueueFarBelowToleranceColor");
    	// All four colour keys are fetched in one call.
    	Map<? super String, String> properties = formManager.getUserProperties(listKeys);
    	String queueWithinToleranceColorStr = properties.get("QueueWithinToleranceColor");
    	// An empty or missing value falls back to the default. A value without "#" gets it
    	// prepended, so "FF0000" becomes "#FF0000".
    	if (queueWithinToleranceColorStr == null || queueWithinToleranceColorStr.length() == 0) {
    		queueWithinToleranceColorStr = "#00CC00";
    	} else if ( !queueWithinToleranceColorStr.startsWith("#") ) {
    		queueWithinToleranceColorStr = "#" + queueWithinToleranceColorStr;
    	}
    	String queueAboveToleranceColorStr = properties.get("QueueAboveToleranceColor");
    	if (queueAboveToleranceColorStr == null || queueAboveToleranceColorStr.length() == 0) {
    		queueAboveToleranceColorStr = "#33CCFF";
    	} else if ( !queueAboveToleranceColorStr.startsWith("#") ) {
    		queueAboveToleranceColorStr = "#" + queueAboveToleranceColorStr;
    	}
    	
    	String queueBelowToleranceColorStr = properties.get("QueueBelowToleranceColor");
    	if (queueBelowToleranceColorStr == null || queueBelowToleranceColorStr.length() == 0) {
    		queueBelowToleranceColorStr = "#FFCC00";
    	} else if ( !queueBelowToleranceColorStr.startsWith("#") ) {
    		queueBelowToleranceColorStr = "#" + queueBelowToleranceColorStr;
    	}
    	
    	String queueFarBelowToleranceColorStr = properties.get("QueueFarBelowToleranceColor");
    	if (queueFarBelowToleranceColorStr == null || queueFarBelowToleranceColorStr.length() == 0) {
    		queueFarBelowToleranceColorStr = "#FF0000";
    	} else if ( !queueFarBelowToleranceColorStr.startsWith("#") ) {
    		queueFarBelowToleranceColorStr = "#" + queueFarBelowToleranceColorStr;
    	}
    	
		// Color.decode throws NumberFormatException for text it cannot parse, and that exception
		// propagates to the caller.
		queueWithinToleranceColor = Color.decode(queueWithinToleranceColorStr);
		queueAboveToleranceColor = Color.decode(queueAboveToleranceColorStr);
		queueBelowToleranceColor = Color.decode(queueBelowToleranceColorStr);
		queueFarBelowToleranceColor = Color.decode(queueFarBelowToleranceColorStr);
    }
    
    public void setOrgIDToToleranceMap(Map<ID, ArrayList<Integer>> theMap) {
    	// The map is stored as given. getColorsForDelta reads it, so it must be set first.
    	orgIDToToleranceMap = theMap;
    }
    
    public Map<ID, ArrayList<Integer>> getOrgIDToToleranceMap() {
    	return orgIDToToleranceMap;
    }

    
    /**
     * A null or unknown queue gives white on black. Otherwise the organisation's tolerance
     * percentages set the bands: indexes 0 and 1 for normal queues, 2 and 3 for project queues.
     * Example: required 10 with 10% above and 20% below gives 11 as the top and 8 as the bottom of
     * the band, and 6 as the far-below cutoff. Scheduled 12 is above, 9 within, 7 below and 5 far
     * below.
     */
    public Pair<Color, Color> getColorsForDelta(Double scheduled, Double required, ID queueID) {
    	if (queueID == null) {
    		return new Pair<Color, Color>(Color.WHITE, Color.BLACK);
    	}
    	Queue queue = m_cache.getQueueByID(queueID);
    	if (queue == null) {
    		return new Pair<Color, Color>(Color.WHITE, Color.BLACK);
    	}
    	ID orgID = queue.getOrganizationID();
    	
    	ArrayList<Integer> tolerances = orgIDToToleranceMap.get(orgID);
    	int aboveReqTolPercent = tolerances.get(0);
    	int belowReqTolPercent = tolerances.get(1);
    	if (queue.getMediaID().equals(Media.MEDIA_ID_PROJECT)) {
    		aboveReqTolPercent = tolerances.get(2);
    		belowReqTolPercent = tolerances.get(3);
    	}
    	Double hiTolerance = aboveReqTolPercent * required / 100.0;
    	Double highestValueWithinTolerance = required + hiTolerance;
    	Double loTolerance = belowReqTolPercent * required / 100.0;
    	// Both lower bounds are clamped at zero, so a large tolerance cannot make them negative.
    	Double lowestValueWithinTolerance = Math.max(required - loTolerance, 0.0);
    	Double lowestValueNotFarBelowTolerance = Math.max(required - 2.0*loTolerance, 0.0);
    	Color bgColor;
    	if (scheduled > highestValueWithinTolerance) {
    		bgColor = queueAboveToleranceColor;
    	} else if (scheduled >= lowestValueWithinTolerance && scheduled <= highestValueWithinTolerance) {
    		bgColor = queueWithinToleranceColor;
    	} else if (scheduled >= lowestValueNotFarBelowTolerance) {
    		bgColor = queueBelowToleranceColor;
    	} else {
    		bgColor = queueFarBelowToleranceColor;
    	}
		
		// The text colour is chosen to contrast with the band colour.
		Color fgColor = ColorUtil.getContrastingColor(bgColor);
		
		return new Pair<Color, Color>(bgColor, fgColor);
    }
    
    /**
     * Clears the support data used by the real-time statistics calculations, so it is loaded again when needed.
     */
    public void clearRealTimeStatisticsSupportData() {
        // Nulls the goal map, the FTE requirements without min occupancy, the shrinkage and the
        // modelling factors. Their getters then reload them on next use.
        setServiceLevelGoalSecondsMap(null);
        setFTERequirementsNoMinimumOccupancy(null);
        setSPShrinkage(null);
        setSPModelingFactors(null);
    }

    /**
     * Loads the service level goals, FTE requirements, shrinkage and modeling factors for the SP from
     * the server, used for real-time statistics calculations
     */
    private void loadRealTimeStatisticsSupportData(ViewingPeriod viewingPeriod) {
        // Sends a separate GET_REALTIME_STATS_SUPPORT_DATA request for the period's goal seconds,
        // FTE requirements, shrinkage and modelling factors. The getters call it while holding
        // their own lock, and the setters it calls take those same reentrant locks again.
        // Exceptions are logged, and the applet message is always cleared.
        try {
            System.out.println(">>>> Requesting real-time statistics support data");
            m_cache.getApplet().setHTMLMessage(m_cache.getFormManager().getLocalizer().i18n(m_cache.getFSBundle(), "FS_CAL_MSG_GETTING_REALTIME_STATS_SUPPORT_DATA"));
            ServerRequest appletRequest = m_cache.getFormManager().getServerRequest("", "APPLET_GET");
            appletRequest.addRequestParam("GET_TYPE", "GET_REALTIME_STATS_SUPPORT_DATA");
            SchedulingPeriod sp = viewingPeriod.getSchedulingPeriod();
            // Without a SchedulingPeriod no request is sent. An empty goal map is stored, so
            // getServiceLevelGoalSeconds does not retry on every call.
            if (sp == null){
                //Use an empty map to prevent checking again and again when there is no sp loaded
                setServiceLevelGoalSecondsMap(new HashMap<NullablePair<ID, ID>, Integer>());
            }else{

            appletRequest.addRequestParam("CAMPAIGN_SCHEDULINGPERIOD_ID", sp.getID());
            appletRequest.addRequestParam("START_DATE", viewingPeriod.getStartTime());
            // The end is moved back one minute, matching the main ribbon request.
            appletRequest.addRequestParam("END_DATE", TempUtils.subtractOneMinute(viewingPeriod.getEndTime()));
            appletRequest.run();
            // A failed request only shows an error. The fields stay null, so the next getter call
            // tries again.
            if(!appletRequest.isSuccess()) {
                m_cache.showRequestError(appletRequest);
            } else {
                setServiceLevelGoalSecondsMap((Map<NullablePair<ID, ID>, Integer>) appletRequest.getResponseParam("QUEUE_SERVICE_LEVEL_GOAL_SECONDS_MAP"));
                    
                setFTERequirementsNoMinimumOccupancy((Map<NullablePair<ID, ID>, TraceCube>) appletRequest.getResponseParam("QUEUE_REQUIRED_FTE_NO_MIN_OCCUPANCY"));
                setFTERequirementsWithMinimumOccupancy((Map<NullablePair<ID, ID>, TraceCube>) appletRequest.getResponseParam("QUEUE_REQUIRED_FTE_WITH_MIN_OCCUPANCY"));
        
                setSPShrinkage((float[]) appletRequest.getResponseParam("SP_SHRINKAGE"));
                setSPModelingFactors((float[]) appletRequest.getResponseParam("SP_MODELING_FACTORS"));
        
            }
        }
        } catch (Exception e) {
            LogUtil.log("EXCEPTION Requesting real-time statistics support data:" + e.toString());
        } finally {
            m_cache.getApplet().setHTMLMessage("");
        }
        System.out.println("<<<< Request for real-time statistics support data complete");
    }

    /* 
     * To handle real-time statistics calculation, queue service level goal seconds are used each time a real-time
     * statistic is calculated. Load this support data if it isn't loaded already.
     */
    private final Object m_queueServiceLevelGoalSecondsMapLock = new Object();
    @GuardedBy("m_queueServiceLevelGoalSecondsMapLock")
    private Map<NullablePair<ID, ID>, Integer> m_queueServiceLevelGoalSecondsMap = null;
    
    /**
     * Loads the support data on first use. The combined queue of a non-skilled SP is looked up
     * under the phone media with no queue. A missing entry gives MIN_VALUE, which later rules out
     * a real-time calculation.
     */
    private int getServiceLevelGoalSeconds(ViewingPeriod viewingPeriod, NullablePair<ID, ID> queueMediaPair) {
        synchronized(m_queueServiceLevelGoalSecondsMapLock) {
            if (m_queueServiceLevelGoalSecondsMap == null) {
                loadRealTimeStatisticsSupportData(viewingPeriod);
            }
            // the combined queue of a non-skilled SP is looked up under the phone media
            if (!m_cache.isSkilledSP() && m_cache.isCombinedAllQueue(queueMediaPair)) {
                queueMediaPair = new NullablePair<ID, ID>(Media.MEDIA_ID_PHONE, null);
            }
            Integer goalSeconds = m_queueServiceLevelGoalSecondsMap.get(queueMediaPair);
            if (goalSeconds == null) {
                goalSeconds = Integer.MIN_VALUE;
            }
            return goalSeconds;
        }
    }
    
    /**
     * Stores an unmodifiable copy, so later changes to the map passed in do not affect lookups.
     * Null clears it.
     */
    private void setServiceLevelGoalSecondsMap(Map<NullablePair<ID, ID>, Integer> queueGoalSecondsMap) {
        synchronized(m_queueServiceLevelGoalSecondsMapLock) {
            if (queueGoalSecondsMap == null) {
                m_queueServiceLevelGoalSecondsMap = null;
            } else {
                m_queueServiceLevelGoalSecondsMap = Collections.unmodifiableMap(new HashMap<NullablePair<ID, ID>, Integer>(queueGoalSecondsMap));
            }
        }
    }
    
    /* 
     * To handle real-time statistics calculation, FTE requirements for each queue are used each time a real-time
     * service level is calculated. Load this support data if it isn't loaded already.
     */
    private final Object m_fteRequirementsNoMinimumOccupancyLock = new Object();
    /**
     * Per-pair FTE requirement cubes without min occupancy, used to scale real-time FTE.
     */
    @GuardedBy("m_fteRequirementsNoMinimumOccupancyLock")
    private Map<NullablePair<ID, ID>, TraceCube> m_fteRequirementsNoMinimumOccupancy = null;
    
    /**
     * Loads on first use only for non-skilled periods. Skilled periods return null unless the main
     * ribbon request already stored the map.
     */
    private TraceCube getFTERequirementsNoMinimumOccupancy(ViewingPeriod viewingPeriod,
                                                           NullablePair<ID, ID> queueMediaIDs) {
        synchronized(m_fteRequirementsNoMinimumOccupancyLock) {
            if (m_fteRequirementsNoMinimumOccupancy == null &&
                    !viewingPeriod.isSkilledSchedulingPeriod()) {
                loadRealTimeStatisticsSupportData(viewingPeriod);
            }
            return m_fteRequirementsNoMinimumOccupancy == null ? null : m_fteRequirementsNoMinimumOccupancy.get(queueMediaIDs);
        }
    }
    
    /**
     * Stores an unmodifiable copy, or null to force a reload.
     */
    private void setFTERequirementsNoMinimumOccupancy(Map<NullablePair<ID, ID>, TraceCube> fteRequirements) {
        synchronized(m_fteRequirementsNoMinimumOccupancyLock) {
            if (fteRequirements == null) {
                m_fteRequirementsNoMinimumOccupancy = null;
            } else {
                m_fteRequirementsNoMinimumOccupancy = Collections.unmodifiableMap(new HashMap<NullablePair<ID, ID>, TraceCube>(fteRequirements));
            }
        }
    }

    private final Object m_fteRequirementsWithMinimumOccupancyLock = new Object();
    /**
     * Per-pair FTE requirement cubes with min occupancy, the divisor of the scaling ratio.
     */
    @GuardedBy("m_fteRequirementsWithMinimumOccupancyLock")
    private Map<NullablePair<ID, ID>, TraceCube> m_fteRequirementsWithMinimumOccupancy = null;

    /**
     * Same lazy loading rule as the map without min occupancy.
     */
    private TraceCube getFTERequirementsWithMinimumOccupancy(ViewingPeriod viewingPeriod,
                                                           NullablePair<ID, ID> queueMediaIDs) {
        synchronized(m_fteRequirementsWithMinimumOccupancyLock) {
            if (m_fteRequirementsWithMinimumOccupancy == null &&
                    !viewingPeriod.isSkilledSchedulingPeriod()) {
                loadRealTimeStatisticsSupportData(viewingPeriod);
            }
            return m_fteRequirementsWithMinimumOccupancy == null ? null : m_fteRequirementsWithMinimumOccupancy.get(queueMediaIDs);
        }
    }

    /**
     * Stores an unmodifiable copy, or null to force a reload.
     */
    private void setFTERequirementsWithMinimumOccupancy(Map<NullablePair<ID, ID>, TraceCube> fteRequirements) {
        synchronized(m_fteRequirementsWithMinimumOccupancyLock) {
            if (fteRequirements == null) {
                m_fteRequirementsWithMinimumOccupancy = null;
            } else {
                m_fteRequirementsWithMinimumOccupancy = Collections.unmodifiableMap(new HashMap<NullablePair<ID, ID>, TraceCube>(fteRequirements));
            }
        }
    }

    /** 
     * To handle real-time statistics calculation, shrinkage values for each interval for each day in SP are used each time a real-time
     * service level is calculated. Load this support data if it isn't loaded already.
     */
    private final Object m_spShrinkageLock = new Object();
    /**
     * One value per interval across the whole SP, indexed by the absolute interval offset the
     * service level loop computes.
     */
    @GuardedBy("m_spShrinkageLock")
    private float[] m_spShrinkage = null;
    
    /**
     * Loads the support data when nothing is stored yet. After a failed load the result is still
     * null.
     */
    private float[] getSPShrinkage(ViewingPeriod viewingPeriod) {
        synchronized(m_spShrinkageLock) {
            if (m_spShrinkage == null) {
                loadRealTimeStatisticsSupportData(viewingPeriod);
            }
            return m_spShrinkage;
        }
    }
    
    /**
     * Arrays.copyOf keeps a private copy, so the caller's array can change without affecting
     * calculations.
     */
    private void setSPShrinkage(float[] shrinkageValues) {
        synchronized(m_spShrinkageLock) {
            if (shrinkageValues == null) {
                m_spShrinkage = null;
            } else {
                m_spShrinkage = Arrays.copyOf(shrinkageValues, shrinkageValues.length);
            }
        }
    }
    
    /** 
     * Load the SP modeling factors for SP from the server, if they aren't loaded already.
     */
    private final Object m_spModelingFactorsLock = new Object();
    /**
     * Per-interval modelling factors across the SP, added to the shrinkage at the same index.
     */
    @GuardedBy("m_spModelingFactorsLock")
    private float[] m_spModelingFactors = null;
    
    /**
     * Loads on first use, like the shrinkage.
     */
    private float[] getSPModelingFactors(ViewingPeriod viewingPeriod) {
        synchronized(m_spModelingFactorsLock) {
            if (m_spModelingFactors == null) {
                loadRealTimeStatisticsSupportData(viewingPeriod);
            }
            return m_spModelingFactors;
        }
    }
    
    /**
     * Keeps a private copy of the array, or null to force a reload.
     */
    private void setSPModelingFactors(float[] modelingFactors) {
        synchronized(m_spModelingFactorsLock) {
            if (modelingFactors == null) {
                m_spModelingFactors = null;
            } else {
                m_spModelingFactors = Arrays.copyOf(modelingFactors, modelingFactors.length);
            }
        }
    }

    /**
     * Moves the part of an AHT above 15 minutes into the following intervals, merging it with their
     *  volumes and AHTs. Outbound and deferred media are left as they are.
     */
    private void spreadOutAHT(ID mediaID, double[] forecastVolumeArray, double[] forecastAhtArray, int numCols) {
        // Outbound and deferred media keep their AHT. For the others, each interval's AHT above
        // 900 seconds is cut to 900, and the excess is merged into the following intervals, one
        // interval's worth at most per step. Example: volume [10,10] and AHT [1500,300] become AHT
        // 900 with 600 left over. Interval 1 then gets volume 20 and AHT (10×600 + 10×300)/20 =
        // 450.
        if (Media.isMediaOutbound(mediaID) || Media.isMediaDeferred(mediaID)) {
            return;
        }
        // The walk goes backwards, so intervals that receive spilled AHT have already been capped
        // and are not spread again.
        for (int colNum = numCols - 1; colNum >= 0; colNum--) {
            double dAHT = forecastAhtArray[colNum];
            if (dAHT > secPer15Min) {
                forecastAhtArray[colNum] = secPer15Min;
                dAHT -= secPer15Min;
                int colNum2 = colNum + 1;
                // Spreading stops at the array's end, and any AHT still left past the last
                // interval is dropped.
                while (dAHT > 0 && colNum2 <= numCols - 1) {
                    double dSpread = Math.min(dAHT, secPer15Min);
                    // Each step adds the source interval's volume to the target and averages the
                    // two AHTs weighted by volume.
                    double dTotalCallVolume = forecastVolumeArray[colNum] + forecastVolumeArray[colNum2];
                    double dAverageAHT = (forecastVolumeArray[colNum] * dSpread
                            + forecastVolumeArray[colNum2] * forecastAhtArray[colNum2]) / dTotalCallVolume;
                    forecastAhtArray[colNum2] = dAverageAHT;
                    forecastVolumeArray[colNum2] = dTotalCallVolume;
                    dAHT -= dSpread;
                    colNum2++;
                }
            }
        }
    }

    /**
     * Copies the source values, or Integer.MIN_VALUE where the gate value is negative.
     */
    private void conditionallyCopyArrayValues(double[] gateArray, double[] sourceArray, int[] destinationArray,
                                              int numberOfValues) {
        // Where the gate value is negative the destination gets MIN_VALUE. Elsewhere it gets the
        // source value cast to int, which truncates. Example: gate [-1, 80] and source [70.6,
        // 85.2] give [MIN_VALUE, 85].
        for (int colNum = 0; colNum < numberOfValues; colNum++) {
            destinationArray[colNum] = gateArray[colNum] < 0 ? Integer.MIN_VALUE : (int) sourceArray[colNum];
        }
    }

    private double calculateRawServiceLevel(double volume, double aht, double effectiveStaffing, int goalSeconds,
                                            int intervalSeconds) {
        // With no staffing, any positive workload gives 0 and no workload gives 100. Otherwise the
        // arrival rate is volume per interval second, for example 90 calls over 900 seconds gives
        // 0.1 per second. That rate goes to the Erlang computer together with staffing, AHT and
        // the goal seconds.
        double workload = volume * aht;
        if (effectiveStaffing == 0) {
            if (workload > 0) {
                return 0;
            }
            if (workload == 0) {
                return 100;
            }
        }
        double callsPerSec = volume / intervalSeconds;
        return m_erlangc.dcompute_pca(effectiveStaffing, callsPerSec, aht, goalSeconds);
    }

    /**
     * Tells whether a pair's service level came from the loaded cubes or from the client's
     * real-time calculation. isStatisticDirty reads it for PCA rows.
     */
    enum StatisticsSource {
        REAL_TIME_CALCULATIONS,
        LOADED_FROM_SCHEDULER
    }

    /**
     * A checked exception that means a day cannot be calculated yet. calculateRibbonsForDay
     * catches it and leaves the day unflagged.
     */
    private static class CalculationsUnsuccessfulException extends Exception {
        public CalculationsUnsuccessfulException() {
        }

        public CalculationsUnsuccessfulException(String msg) {
            super(msg);
        }
    }
    
    /**
     * Guards the single queue activity flags.
     */
    private final Object m_isSingleQActivityPerDayPerQLock = new Object();

    /**
     * Tells per queue and day index whether the queue's activities are single queue activities.
     * A missing entry counts as single queue activity.
     */
    @GuardedBy("m_isSingleQActivityPerDayPerQLock")
    private Map<ID, Map<Integer, Boolean>> m_isSingleQActivityPerDayPerQ = new HashMap<ID, Map<Integer, Boolean>>();

	/** Cleared whenever the calculated data changes */
	private PeriodRibbonData m_periodData = null;
	/**
	 * Set from the FS_FEATURES bits in each ribbon response, and by its setter.
	 */
	private boolean m_isMinOccupancyEnabled = false;
	/**
	 * The bit in FS_FEATURES that enables min occupancy.
	 */
	private static final int CM_FEATURE_ENABLE_MIN_OCCUPANCY = 0x2;
	/**
	 * Cleared by resetCalculatedRibbonArrays. Only callers outside these methods set and read it.
	 */
	private Pair<FTECalculator, SP> m_fteCalculator = null;
	
	public boolean isMinOccupancyEnabled() {
		return m_isMinOccupancyEnabled;
	}

	public void setIsMinOccupancyEnabled(boolean isMinOccupancyEnabled) {
		m_isMinOccupancyEnabled = isMinOccupancyEnabled;
	}

	public void resetPeriodData() {
		// Forces getPeriodRibbonString to rebuild the summary on its next call.
		m_periodData = null;
	}
	public void setFTECalculator(Pair<FTECalculator, SP> value) { 
		m_fteCalculator = value;
	}
	public Pair<FTECalculator, SP> getFTECalculator() {
		return m_fteCalculator;
	}
	
    public void setProjectStats(List<List<?>> list) {
        // Delegates to the project statistics model, which owns the list.
        projectStatisticsModel.setProjectStats(list);
    }
    
    public List<List<?>> getProjectStats() {
        return projectStatisticsModel.getProjectStats();
    }
    
    /**
     * Maps an organisation to four tolerance percentages: above and below for normal queues, then
     * above and below for project queues.
     */
    protected Map<ID, ArrayList<Integer>> orgIDToToleranceMap;
	
    /**
     * Band colours, null until loadColorPreferences runs. After that they hold the user's colours
     * or the defaults.
     */
    Color queueWithinToleranceColor;
	Color queueAboveToleranceColor;
	Color queueBelowToleranceColor;
	Color queueFarBelowToleranceColor;
	
    public ProjectStatisticsModel getProjectStatisticsModel() {
        return this.projectStatisticsModel;
    }
	
}
