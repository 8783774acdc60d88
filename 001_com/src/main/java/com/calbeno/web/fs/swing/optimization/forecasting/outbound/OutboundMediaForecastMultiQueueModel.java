/*
 * Combines several single-queue outbound forecast models into one view. Edits land in an
 * aggregated trace cube, and distributeData pushes them down to each constituent queue's forecast
 * cube. Call-list reads, edits and replacements fan out to every queue model in list order.
 * timeSeriesChanged keeps each interval's AHT consistent with its volume, which leaves the right
 * trace types dirty for the next distribution. Saving and profile work go through the injected
 * forecast service and through the base class's profile service, which must be the outbound
 * subtype. Recalculation refreshes the base forecast first, then every queue's call lists, and
 * then marks the model dirty.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.outbound;

import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceOperator;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.calbeno.ejb.bbm.forecast.ejb.calculator.OutboundForecastCalculator;
import com.calbeno.ejb.bbm.forecast.model.OutboundCallsList;
import com.calbeno.ejb.bbm.forecast.model.Profile;
import com.calbeno.ejb.bbm.forecast.model.ProfileComponent;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriod;
import com.calbeno.ejb.bbm.forecast.model.history.provider.MultiQueueHistoryTimeSeriesProvider;
import com.calbeno.web.core.swing.model.TimeSeriesChangeEvent;
import com.calbeno.web.fs.swing.optimization.ITimeIntervalSelectionProvider;
import com.calbeno.web.fs.swing.optimization.forecasting.data.ForecastProfileService;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ForecastMultiQueueModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class OutboundMediaForecastMultiQueueModel
        extends ForecastMultiQueueModel<OutboundMediaForecastSingleQueueModel>
        implements IOutboundMediaForecastQueueModel, IOutboundMediaForecastQueueModelInternal {


    /**
     * Receives the whole model for active and named saves. It is set once in the constructor and
     * never replaced.
     */
    private OutboundMediaForecastService m_forecastService;
    
    public OutboundMediaForecastMultiQueueModel(
            OutboundMediaForecastService fs,
            List<OutboundMediaForecastSingleQueueModel> constituentQueueModels, SchedulingPeriod sp,
            ForecastProfileService fps, TraceCube aggregatedForecast,
            TimeContext timeContext, TimeUnit timeUnit,
            MultiQueueHistoryTimeSeriesProvider historyProvider) {
        // The base class gets an OutboundForecastCalculator for recalculation. fps is later cast
        // to OutboundMediaForecastProfileService, so any other ForecastProfileService subtype is
        // accepted here but throws ClassCastException once a profile is saved or applied.
        super(constituentQueueModels, sp, fps, false, aggregatedForecast, timeContext, timeUnit, 
                new OutboundForecastCalculator(), historyProvider);
        m_forecastService = fs;
    }
    
    @Override
    public void addOutboundCalls(TimeIntervalAtTime profileWeek, Date startTime, Date endTime,
            int numberOfCalls, int numberOfRetries) {
        // multi-queue forecast model doesn't add these (instead individual queue forecast 
        // models add them)
    }

    @Override
    public List<OutboundCallsList> getOutboundCalls(TimeIntervalAtTime profileWeek) {
        // The result is never null. Queues that return null are skipped, and the lists are
        // concatenated in m_queueModels order, so two queues holding one list each give a
        // two-element list.
        List<OutboundCallsList> calls = new ArrayList<OutboundCallsList>();
        for (OutboundMediaForecastSingleQueueModel queueModel : m_queueModels) {
            List<OutboundCallsList> outboundCallsForProfileWeek = queueModel.getOutboundCalls(profileWeek);
            if (outboundCallsForProfileWeek != null) {
                calls.addAll(queueModel.getOutboundCalls(profileWeek));
            }
        }
        return calls;
    }

    @Override
    public void removeOutboundCalls(TimeIntervalAtTime profileWeek, List<OutboundCallsList> calls) {
        // The full list goes to every queue model, so each one also receives lists that belong to
        // other queues.
        for (OutboundMediaForecastSingleQueueModel queueModel : m_queueModels) {
            queueModel.removeOutboundCalls(profileWeek, calls);
        }
    }

    @Override
    protected void doSaveForecastAsActive() throws BbmException {
        // Passes this model rather than a single cube, so the service can collect forecast cubes,
        // profiles and per-profile call lists from it.
        m_forecastService.saveForecastAsActive(this);
    }

    @Override
    public void distributeData() {
        
        // trace types: 23 = volume, 24 = AHT, 25 = RPC volume, 26 = RPC AHT
        if ((m_aggregatedForecast != null) &&
            ((m_aggregatedForecast.isDirty((short) 23)
                    || m_aggregatedForecast.isDirty((short) 25))
                || (m_aggregatedForecast
                    .isDirty((short) 26))
                || (m_aggregatedForecast.isDirty((short) 24)))) {
                    // Distribution covers the aggregate's raw date range, not the start offset
                    // used by timeSeriesChanged.
                    Date start = m_aggregatedForecast
                            .getRawStartDate();
                    
                Date end = m_aggregatedForecast
                .getRawEndDate();        
            // Slot i holds the forecast cube of the i-th queue model, matching iteration order.
            TraceCube[] constituentCubes = new TraceCube[m_queueModels.size()];
            int i = 0;
            try {
                for (OutboundMediaForecastSingleQueueModel queueModel : m_queueModels) {
                    constituentCubes[i] = queueModel.getForecast();
                    i++;
                }
                // Each dirty type is distributed and then cleared, so a repeat call does nothing
                // for it until it is dirtied again. If one distribution throws, types already
                // handled stay clean, later ones stay dirty, and the children are not notified.
                if (m_aggregatedForecast.isDirty((short) 23)) {
                    TraceOperator
                            .distributeQueue(m_aggregatedForecast,
                                    constituentCubes,
                                    (short) 23, start,
                                    end, m_queueMediaMap);
                    m_aggregatedForecast.setTypeDirty(
                            (short) 23, false);  
                }
                if (m_aggregatedForecast.isDirty((short) 24)) {
                    TraceOperator
                            .distributeQueue(m_aggregatedForecast,
                                    constituentCubes,
                                    (short) 24, start, end,
                                    m_queueMediaMap);
                    m_aggregatedForecast.setTypeDirty(
                            (short) 24, false);
                }
                if (m_aggregatedForecast.isDirty((short) 25)) {
                    TraceOperator.distributeQueue(m_aggregatedForecast,
                            constituentCubes,
                            (short) 25, start, end,
                            m_queueMediaMap);
                    m_aggregatedForecast.setTypeDirty((short) 25, false);
                }
                if (m_aggregatedForecast.isDirty((short) 26)) {
                    TraceOperator.distributeQueue(m_aggregatedForecast,
                            constituentCubes,
                            (short) 26, start, end,
                                    m_queueMediaMap);
                    m_aggregatedForecast.setTypeDirty((short) 26, false);
                }
                // Runs once, after all dirty types have been pushed into the constituent cubes.
                notifyChildQueueModelsOfDistribution(m_queueModels);
            }
            catch (BbmException ex) {
                ex.printStackTrace();
            }

        }

    }

    @Override
    public void timeSeriesChanged(TimeSeriesChangeEvent e) {
        //mark intervals' AHT as dirty if they have volume but no aht
        int startIndex = TraceUtil.gapOffSet(m_aggregatedForecast
                .getStartDate(), m_aggregatedForecast.getStartOffSet(), e
                .getStartTime());
        // Taking one second off the end keeps an end time that falls exactly on an interval
        // boundary inside the last covered interval, instead of reaching into the next one,
        // because the loop below includes endIndex.
        int endIndex = TraceUtil.gapOffSet(m_aggregatedForecast
                .getStartDate(), m_aggregatedForecast.getStartOffSet(),
        new Date(e.getEndTime().getTime() - 1000));
        
        for (int index = startIndex; index <= endIndex; index++) {
            int crate = m_aggregatedForecast.getTraceValue(
                    (short) 23, index);
            int aht = m_aggregatedForecast.getTraceValue(
                    (short) 24, index);
            // Integer.MIN_VALUE marks "no value". A volume of 12 with an unset AHT gets AHT 0,
            // flagged, so it is redistributed. A volume of 0 with AHT 180 has its AHT reset to
            // MIN_VALUE. A negative volume, or a negative AHT other than MIN_VALUE, is left
            // unchanged.
            if (crate > 0 && aht == Integer.MIN_VALUE) {
                //flag aht as dirty
                m_aggregatedForecast.setTraceValue((short) 24,
                        0, index, true);
                
            }
            else if (crate == 0 && aht >= 0) {
                //clear aht
                m_aggregatedForecast.setTraceValue((short) 24,
                        Integer.MIN_VALUE, index, true);
            }
            // The same volume-to-AHT rule, applied to the RPC volume and RPC AHT pair.
            int rpcrate = m_aggregatedForecast.getTraceValue(
                    (short) 25, index);
            int rpcaht = m_aggregatedForecast.getTraceValue(
                    (short) 26, index);
            if (rpcrate > 0 && rpcaht == Integer.MIN_VALUE) {
                //flag aht as dirty
                m_aggregatedForecast.setTraceValue((short) 26,
                        0, index, true);
                
            }
            else if (rpcrate == 0 && rpcaht >= 0) {
                //clear aht
                m_aggregatedForecast.setTraceValue((short) 26,
                        Integer.MIN_VALUE, index, true);
            }
        }
    }
    
    @Override
    public void saveForecastProfile(TimeIntervalAtTime spWeek,
            Collection<ProfileEntryHistoryPeriod> historyWeeks, String name,
            String description, ProfileComponent.Type type) throws BbmException {
        // Delegates to the outbound helper with this model as the source of call lists and time
        // series, using the outbound profile service.
        OutboundMediaForecastQueueModelUtil.saveOutboundForecastProfile(getOutboundMediaForecastProfileService(), this, spWeek, name, description, type);
    }

    @Override
    public void applyProfile(
            ITimeIntervalSelectionProvider timeIntervalSelectionProvider,
            Profile profile) throws BbmException {
        // Uses the shared applyProfile routine that the outbound helper inherits from
        // ForecastQueueModelUtil, with this model as the target.
        OutboundMediaForecastQueueModelUtil.applyProfile(getOutboundMediaForecastProfileService(), profile, timeIntervalSelectionProvider, this);
    }

    @Override
    public void setOutboundCallsForProfileWeek(TimeIntervalAtTime timeInterval,
            List<OutboundCallsList> outboundCalls) {
        // Every queue model receives the same complete list for the week.
        for (OutboundMediaForecastSingleQueueModel queueModel : m_queueModels) {
            queueModel.setOutboundCallsForProfileWeek(timeInterval, outboundCalls);
        }
    }
    
    private OutboundMediaForecastProfileService getOutboundMediaForecastProfileService() {
        // Throws ClassCastException unless the constructor was given an
        // OutboundMediaForecastProfileService.
        return ((OutboundMediaForecastProfileService)m_fps);
    }

    @Override
    public void recalculateForecast(
            Collection<? extends Profile> exludeProfiles) throws BbmException {
        // The base forecast is recalculated before the call lists are reforecast. setDirty is
        // reached only if both steps succeed, so a thrown BbmException leaves the dirty flag as it
        // was.
        super.recalculateForecast(exludeProfiles);
        reforecastOutboundCallLists(exludeProfiles);
        setDirty(true);
    }
    
    /**
     * Forwards the same exclusion set to each queue model in turn; the first failure stops the
     * loop.
     */
    void reforecastOutboundCallLists(Collection<? extends Profile> exludeProfiles) throws BbmException {
        for (OutboundMediaForecastSingleQueueModel queueModel : m_queueModels) {
            queueModel.reforecastOutboundCallLists(exludeProfiles);
        }
    }
    
    @Override
    public void editOutboundCalls(TimeIntervalAtTime profileWeek, List<OutboundCallsList> outboundCallsToEdit,
            Date startDate, Date endDate, int listLength, int numberOfRetries) {
        // Each queue model receives the same edit request and the full list of lists to edit.
        for (OutboundMediaForecastSingleQueueModel queueModel : m_queueModels) {
            queueModel.editOutboundCalls(profileWeek, outboundCallsToEdit, startDate, endDate, listLength, numberOfRetries);
        }
    }

    @Override
    public void saveForecastAs(String name) throws BbmException {
        // Saves under a new name through the service, which sends copies of the profiles rather
        // than the originals.
        m_forecastService.saveForecastAs(name, this);
    }
}
