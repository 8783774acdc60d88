/*
 * Presents several single-queue service-goal models as one editable model. Integer getters return
 * the first constituent's value, and each matching MultiValue check compares that property across
 * all constituents. Setters copy a value to every constituent. Combined service-goal and forecast
 * cubes are built from the constituents on first request and cached, and distributeData pushes
 * edited trace types of the combined service-goal cube back out to them. The model listens to each
 * constituent, so a constituent's ServiceGoalsTimeSeriesChanged notice drops the cached
 * service-goal cube, while timeSeriesChanged marks this model dirty and forwards that notice to
 * its own listeners.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.timeseries.model.ClientServiceGoalTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceOperator;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.workload.model.ServiceGoalsType;
import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.calbeno.web.core.swing.model.TimeSeriesChangeEvent;
import com.calbeno.web.fs.swing.optimization.MultiQueueModel;
import com.calbeno.web.fs.swing.optimization.QueueModelSaveJob;
import com.calbeno.web.fs.swing.optimization.ServiceLocator;
import com.calbeno.web.fs.swing.optimization.jobrunner.JobRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ServiceGoalsMultiQueueModel<T extends ServiceGoalsSingleQueueModel>
        extends MultiQueueModel<T>
        implements IServiceGoalsQueueModel, IListenToServiceGoalsQueueModel {

    /**
     * Maps each constituent queue's ID to its media ID; it is filled once in the constructor and
     * handed to TraceOperator whenever cubes are combined or distributed.
     */
    private HashMap<ID, ID> m_queueMediaMap;

    /**
     * Cached combined service-goal cube. Null means it was not supplied, not yet built, or dropped
     * after a constituent change; getServiceGoals rebuilds it then, and distributeData does
     * nothing while it is null.
     */
    private ClientServiceGoalTraceCube m_aggregatedServiceGoals;
    /**
     * Cached combined forecast cube, built on the first getForecast call when the constructor got
     * null; no method here ever resets it.
     */
    private ForecastTraceCube m_aggregatedForecast;
    private ServiceGoalsQueueModelChangeNotifier m_notifier;
    /**
     * Unit the combined service-goal cube is expressed in; any value other than Seconds triggers
     * conversion of goal traces that the goal type marks as needing it.
     */
    private TimeUnit m_timeUnit;

    /**
     * Selects the integer property that isIntPropertyMultiValue compares; getQuantity maps each
     * constant to one getter of a single-queue model.
     */
    private static enum PropertyID {
        SERVICE_GOAL_TIME_QUANTITY,
        OVERLOAD_THRESHOLD2_QUANTITY,
        OVERLOAD_THRESHOLD1_QUANTITY,
        ABANDONS_QUANTITY,
        PATIENCE_QUANTITY,
        QUALITY_GOAL_REQUIREMENT_IN_NUMBER_QUANTITY,
        QUALITY_GOAL_REQUIREMENT_IN_PERCENT_QUANTITY,
        QUALITY_GOAL_MINIMUM_SCORE_QUANTITY,
        MIN_THRESHOLD_QUANTITY,
        PRIORITY
    }

    /**
     * Cubes passed in become the cache as they are, apart from the seconds conversion below, and
     * null defers building to the first getter call. The list's order fixes the order of cubes
     * handed to TraceOperator later.
     */
    public ServiceGoalsMultiQueueModel(List<T> ConstituentQueueModels,
                                       ClientServiceGoalTraceCube aggregatedServiceGoals,
                                       ForecastTraceCube aggregatedForecast,
                                       TimeContext timeContext,
                                       TimeUnit timeUnit) {
        super(ConstituentQueueModels, timeContext);
        m_queueMediaMap = new HashMap<ID, ID>();

        m_timeUnit = timeUnit;
        m_aggregatedForecast = aggregatedForecast;
        m_aggregatedServiceGoals = aggregatedServiceGoals;
        // Registering as each constituent's listener is what lets their time-series changes reach
        // serviceGoalsQueueModelChanged and clear the cached cube.
        for (T queueModel : ConstituentQueueModels) {
            m_queueMediaMap.put(queueModel.getQueue().getID(), queueModel.getQueue().getMediaID());
            queueModel.addListener(this);
        }

        //Check if the initial trace has to be converted from seconds.
        if(ConstituentQueueModels != null
           && !ConstituentQueueModels.isEmpty()) {
            // getServiceGoalsType reads the first constituent, hence the non-empty check above;
            // when the constituents' types differ it yields NONE.
            ServiceGoalsType sgType = getServiceGoalsType();
            // Conversion is skipped when the unit is already Seconds, no cube was supplied, or the
            // goal type needs none.
            if(!m_timeUnit.equals(TimeUnit.Seconds)
               && m_aggregatedServiceGoals != null
               && sgType.isTimeConversionRequired()) {
                TraceUtil.convertSeconds(m_aggregatedServiceGoals, sgType.getTraceTypesSupported(), m_timeUnit);
            }
        }

        // Listeners of this combined model are kept here, apart from the listener sets of the
        // constituents.
        m_notifier = new ServiceGoalsQueueModelChangeNotifier(this);
    }

    public TimeUnit getTimeUnit() {
        return m_timeUnit;
    }

    @Override
    public void save() {
        // All constituents go into a single QueueModelSaveJob, run by the JobRunner looked up by
        // name. Afterwards the dirty flag is cleared and the new state is fired.
        List<QueueModelSaveJob> jobs = new ArrayList<QueueModelSaveJob>();

        QueueModelSaveJob saveJob = new QueueModelSaveJob(m_queueModels);
        jobs.add(saveJob);

        JobRunner jobRunner = (JobRunner) ServiceLocator.getInstance().get("JobRunner");
        jobRunner.run(jobs, false);

        m_isDirty = false;
        fireDirtyChanged(isDirty());
    }

    @Override
    public void addListener(IListenToServiceGoalsQueueModel listener) {
        m_notifier.addListener(listener);
    }
    @Override
    public void removeListener(IListenToServiceGoalsQueueModel listener) {
        m_notifier.removeListener(listener);
    }

    @Override
    public int getMinimumQualityScore() {
        // Like the other integer getters, this returns only the first constituent's value, so the
        // list must not be empty; callers use the paired MultiValue method to learn whether other
        // queues differ.
        return m_queueModels.get(0).getMinimumQualityScore();
    }

    @Override
    public boolean isMinimumQualityScoreMultiValue() {
        return isIntPropertyMultiValue(PropertyID.QUALITY_GOAL_MINIMUM_SCORE_QUANTITY);
    }

    @Override
    public int getReserveThreshold1() {
        return m_queueModels.get(0).getReserveThreshold1();
    }

    @Override
    public boolean isReserveThreshold1MultiValue() {
        return isIntPropertyMultiValue(PropertyID.OVERLOAD_THRESHOLD1_QUANTITY);
    }

    @Override
    public int getReserveThreshold2() {
        return m_queueModels.get(0).getReserveThreshold2();
    }

    @Override
    public boolean isReserveThreshold2MultiValue() {
        return isIntPropertyMultiValue(PropertyID.OVERLOAD_THRESHOLD2_QUANTITY);
    }

    @Override
    public int getQualityGoalRequirementInNumberOfAgents() {
        return m_queueModels.get(0).getQualityGoalRequirementInNumberOfAgents();
    }

    @Override
    public boolean isQualityGoalRequirementInNumberOfAgentsMultiValue() {
        return isIntPropertyMultiValue(PropertyID.QUALITY_GOAL_REQUIREMENT_IN_NUMBER_QUANTITY);
    }

    @Override
    public int getMaximumAbandonsPercentage() {
        return m_queueModels.get(0).getMaximumAbandonsPercentage();
    }

    @Override
    public boolean isMaximumAbandondsPercentageMultiValue() {
        return isIntPropertyMultiValue(PropertyID.ABANDONS_QUANTITY);
    }

    @Override
    public int getPatience() {
        return m_queueModels.get(0).getPatience();
    }

    @Override
    public boolean isPatienceUsedInUnskilledASACalcs() {
        // This flag is read from the first constituent's queue alone and has no MultiValue
        // counterpart.
        return m_queueModels.get(0).getSPQueue().isPatienceUsedInUnskilledASACalcs();
    }

    @Override
    public boolean isPatienceMultiValue() {
        return isIntPropertyMultiValue(PropertyID.PATIENCE_QUANTITY);
    }

    @Override
    public int getPriorityLevel() {
        return m_queueModels.get(0).getPriorityLevel();
    }

    @Override
    public boolean isPriorityLevelMultiValue() {
        return isIntPropertyMultiValue(PropertyID.PRIORITY);
    }

    @Override
    public int getQualityGoalRequirementInPercentOfAgents() {
        return m_queueModels.get(0).getQualityGoalRequirementInPercentOfAgents();
    }

    @Override
    public boolean isQualityGoalRequirementInPercentOfAgentsMultiValue() {
        return isIntPropertyMultiValue(PropertyID.QUALITY_GOAL_REQUIREMENT_IN_PERCENT_QUANTITY);
    }

    @Override
    public int getMinThreshold() {
        return m_queueModels.get(0).getMinThreshold();
    }

    @Override
    public boolean isMinThresholdMultiValue() {
        return isIntPropertyMultiValue(PropertyID.MIN_THRESHOLD_QUANTITY);
    }

    public boolean isMultiSelection() {
        // Always true, since this model stands for a selection of queues rather than one.
        return true;
    }

    @Override
    public int getWaitTime() {
        return m_queueModels.get(0).getWaitTime();
    }

    @Override
    public boolean isWaitTimeMultiValue() {
        return isIntPropertyMultiValue(PropertyID.SERVICE_GOAL_TIME_QUANTITY);
    }

    @Override
    public ServiceGoalsType getServiceGoalsType(){
        // For example, two queues sharing a type give that type, while one differing queue gives
        // NONE.
        ServiceGoalsType type;
        if(isServiceGoalTypeUniformAcrossQueues()) {
            type = m_queueModels.get(0).getServiceGoalsType();
        } else {
            type = ServiceGoalsType.NONE;
        }
        return type;
    }

    @Override
    public boolean isQualityGoalNumberAcrossQueues(){
        // True only if no constituent uses a percentage goal. An empty list makes both this and
        // the percentage check return true.
        for (T queueModel : m_queueModels) {
            if (queueModel.getSPQueue().isQualityGoalPercentage()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isQualityGoalPercentageAcrossQueues() {
        for (T queueModel : m_queueModels) {
            if (!queueModel.getSPQueue().isQualityGoalPercentage()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isServiceGoalTypeUniformAcrossQueues() {
        boolean result = true;
        ServiceGoalsType type = m_queueModels.get(0).getServiceGoalsType();
        for (T queueModel : m_queueModels) {
            result = type.equals(queueModel.getServiceGoalsType());
            if (!result) {
                break;
            }
        }
        return result;
    }

    // Copy methods
    @Override
    public void setQualityGoalRequirementInNumber(int number) {
        for (IServiceGoalsQueueModel queueModel : m_queueModels) {
            queueModel.setQualityGoalRequirementInNumber(number);
        }
    }

    @Override
    public void setQualityGoalRequirementInPercentage(int perc) {
        for (IServiceGoalsQueueModel queueModel : m_queueModels) {
            queueModel.setQualityGoalRequirementInPercentage(perc);
        }
    }

    @Override
    public void setMinimumQualityGoalScore(int score) {
        for (IServiceGoalsQueueModel queueModel : m_queueModels) {
            queueModel.setMinimumQualityGoalScore(score);
        }
    }

    @Override
    public void setReserveThreshold1(int threshold) {
        for (IServiceGoalsQueueModel queueModel : m_queueModels) {
            queueModel.setReserveThreshold1(threshold);
        }
    }

    @Override
    public void setReserveThreshold2(int threshold) {
        for (IServiceGoalsQueueModel queueModel : m_queueModels) {
            queueModel.setReserveThreshold2(threshold);
        }
    }

    @Override
    public void setServiceGoalsType(ServiceGoalsType type) {
        for (ServiceGoalsSingleQueueModel queueModel : m_queueModels) {
            queueModel.setServiceGoalsType(type);
        }
    }

    @Override
    public void setMaximumAbandonsPercentage(int abandons) {
        for (ServiceGoalsSingleQueueModel queueModel : m_queueModels) {
            queueModel.setMaximumAbandonsPercentage(abandons);
        }
    }

    @Override
    public void setPatience(int patience) {
        for (ServiceGoalsSingleQueueModel queueModel : m_queueModels) {
            queueModel.setPatience(patience);
        }
    }

    @Override
    public void setPriorityLevel(int value) {
        for (T queueModel : m_queueModels) {
            queueModel.setPriorityLevel(value);
        }
    }

    @Override
    public void setWaitTime(int time) {
        for (IServiceGoalsQueueModel queueModel : m_queueModels) {
            queueModel.setWaitTime(time);
        }
    }

    @Override
    public void setMinThreshold(int threshold) {
        for (IServiceGoalsQueueModel queueModel : m_queueModels) {
            queueModel.setMinThreshold(threshold);
        }
    }

    @Override
    public ClientServiceGoalTraceCube getServiceGoals() throws BbmTimeSeriesException {
        // A cube from the constructor or an earlier call is returned unchanged; only a null cache
        // triggers rebuilding from the constituents.
        if(m_aggregatedServiceGoals == null) {
            aggregateServiceGoals();
        }
        return m_aggregatedServiceGoals;
    }

    @Override
    public TraceCube getForecast() throws BbmTimeSeriesException {
        if(m_aggregatedForecast == null) {
            aggregateForecast();
        }
        return m_aggregatedForecast;
    }

    @Override
    public boolean hasServiceGoalsDataLoaded() {
        return m_aggregatedServiceGoals != null;
    }

    private void aggregateServiceGoals() throws BbmTimeSeriesException {
        // Constituent cubes are gathered in list order and merged by TraceOperator.combineQueue
        // using the queue-to-media map; the result is cast to the service-goal cube type.
        TraceCube[] cubes = new TraceCube[m_queueModels.size()];

        for(int i = 0; i <= m_queueModels.size() - 1; i++) {
            cubes[i] = m_queueModels.get(i).getServiceGoals();
        }
        m_aggregatedServiceGoals = (ClientServiceGoalTraceCube)TraceOperator.combineQueue(cubes, true, m_queueMediaMap);

        //Check if the initial trace has to be converted from seconds.
        ServiceGoalsType sgType = getServiceGoalsType();
        if(!m_timeUnit.equals(TimeUnit.Seconds)
           && m_aggregatedServiceGoals != null
           && sgType.isTimeConversionRequired()) {
            TraceUtil.convertSeconds(m_aggregatedServiceGoals, sgType.getTraceTypesSupported(), m_timeUnit);
        }
    }

    private void aggregateForecast() throws BbmTimeSeriesException {
        // The forecast is combined the same way but gets no unit conversion.
        TraceCube[] cubes = new TraceCube[m_queueModels.size()];

        for(int i = 0; i <= m_queueModels.size() - 1; i++) {
            cubes[i] = m_queueModels.get(i).getForecast();
        }
        m_aggregatedForecast = (ForecastTraceCube)TraceOperator.combineQueue(cubes, true, m_queueMediaMap);
    }

    private boolean isIntPropertyMultiValue(PropertyID propertyID) {
        // The first constituent's value becomes the reference, and true is returned at the first
        // one that differs; for example, wait times 20, 20, 30 give true at the third. An empty or
        // one-element list gives false.
        Integer value = null;

        for(T queueModel: m_queueModels) {
            int nextValue = getQuantity(queueModel, propertyID);
            if (value == null) {
                value = nextValue;
            }
            // value is an Integer and nextValue an int, so this comparison unboxes and compares
            // numbers rather than object identity.
            if(value != nextValue) {
                return true;
            }
        }

        return false;
    }

    private int getQuantity(T singleQueueModel, PropertyID quantityName) {
        // Each of the ten constants has its own branch, so the final 0 is reached by none of them.
        // A new constant without a branch would read 0 for every queue and never report multiple
        // values.
        if(quantityName == PropertyID.SERVICE_GOAL_TIME_QUANTITY) {
            return singleQueueModel.getWaitTime();
        }else if(quantityName == PropertyID.QUALITY_GOAL_REQUIREMENT_IN_NUMBER_QUANTITY) {
            return singleQueueModel.getQualityGoalRequirementInNumberOfAgents();
        }else if(quantityName == PropertyID.QUALITY_GOAL_REQUIREMENT_IN_PERCENT_QUANTITY) {
            return singleQueueModel.getQualityGoalRequirementInPercentOfAgents();
        }else if(quantityName == PropertyID.QUALITY_GOAL_MINIMUM_SCORE_QUANTITY) {
            return singleQueueModel.getMinimumQualityScore();
        }else if(quantityName == PropertyID.OVERLOAD_THRESHOLD1_QUANTITY) {
            return singleQueueModel.getReserveThreshold1();
        }else if(quantityName == PropertyID.OVERLOAD_THRESHOLD2_QUANTITY) {
            return singleQueueModel.getReserveThreshold2();
        }else if(quantityName == PropertyID.ABANDONS_QUANTITY) {
            return singleQueueModel.getMaximumAbandonsPercentage();
        }else if(quantityName == PropertyID.PATIENCE_QUANTITY) {
            return singleQueueModel.getPatience();
        }else if(quantityName == PropertyID.MIN_THRESHOLD_QUANTITY) {
            return singleQueueModel.getMinThreshold();
        }else if(quantityName == PropertyID.PRIORITY) {
            return singleQueueModel.getPriorityLevel();
        }else{
            return 0;
        }
    }

    @Override
    public void distributeData(){
        // With no combined cube there is nothing edited to push back, so the method returns at
        // once.
        if(m_aggregatedServiceGoals != null){
            Date start = m_aggregatedServiceGoals.getRawStartDate();
            Date end = m_aggregatedServiceGoals.getRawEndDate();
            // Constituent cubes are collected in list order, matching the order used by
            // aggregateServiceGoals when the combined cube was built.
            TraceCube[] constituentCubes = new TraceCube[m_queueModels.size()];
            int i = 0;
            try {
                for(T queueModel: m_queueModels) {
                    constituentCubes[i] = queueModel.getServiceGoals();
                    i++;
                }
                // Only trace types the combined cube marks dirty are split back over the
                // constituents, within its raw start and end dates; clean types leave the
                // constituents untouched.
                short[] traceTypes = m_aggregatedServiceGoals.getTraceTypes();
                for(int j = 0; j <= traceTypes.length-1; j++) {
                    if(m_aggregatedServiceGoals.isDirty(traceTypes[j])) {
                        TraceOperator.distributeQueue(m_aggregatedServiceGoals, constituentCubes, traceTypes[j], start, end, m_queueMediaMap);
                    }
                }
            } catch (BbmTimeSeriesException ex) {
                // A failure stops the remaining trace types from being distributed and is only
                // printed, never passed to the caller.
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void serviceGoalsQueueModelChanged(ServiceGoalsQueueModelChangedEvent event) {
        // Only this reason matters here. Clearing the cache also makes distributeData a no-op
        // until getServiceGoals rebuilds the cube from the updated constituents.
        if (event.getReason() == ServiceGoalsQueueModelChangeReason.ServiceGoalsTimeSeriesChanged) {
            // Reset the cached multi-queue SG cube
            m_aggregatedServiceGoals = null;
        }
    }

    @Override
    public void timeSeriesChanged(TimeSeriesChangeEvent e) {
        // This model is not a listener on its own notifier, so this call does not clear its own
        // cache; it only marks it dirty and informs outside listeners.
        super.setDirty(true);
        m_notifier.notify(ServiceGoalsQueueModelChangeReason.ServiceGoalsTimeSeriesChanged);
    }

    @Override
    public boolean doesModelContainAProcessQueue() {
        // True as soon as any constituent reports a process queue; an empty list gives false.
        for (ServiceGoalsSingleQueueModel queueModel : m_queueModels) {
            if(queueModel.doesModelContainAProcessQueue()) {
                return true;
            }
        }

        return false;
    }
}
