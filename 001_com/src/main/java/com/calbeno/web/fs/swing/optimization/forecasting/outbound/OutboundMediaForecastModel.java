/*
 * Backs an outbound campaign's forecast editor with time series for four metrics: connect rate,
 * right-party connect rate, average handling time (AHT) and right-party AHT. Each metric comes in
 * a forecast form and a history form, all at fifteen-minute granularity. Forecast series wrap the
 * queue model's forecast cube after hours of operation are enforced on the client. History series
 * wrap cubes fetched either per history period, or per profile entry shifted to the profile's own
 * week. Every series is built lazily and cached in fields or maps until the clearCached overrides
 * drop it. Edits to outbound call lists go through the queue model, then mark the affected profile
 * and the model dirty and notify listeners.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.outbound;

import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.workload.model.Media;
import com.calbeno.ejb.bbm.forecast.model.OutboundCallsList;
import com.calbeno.ejb.bbm.forecast.model.Profile;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntry;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriod;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.model.IValueAggregationStrategy;
import com.calbeno.web.core.swing.model.ReadWritePermissions;
import com.calbeno.web.core.swing.model.TimeSeriesModel;
import com.calbeno.web.core.swing.model.ValueAverage;
import com.calbeno.web.core.swing.model.ValueSummation;
import com.calbeno.web.core.swing.model.ValueWeightedAverage;
import com.calbeno.web.core.swing.model.compatibility.TraceCubeTimeSeries;
import com.calbeno.web.fs.swing.optimization.ITimeIntervalSelectionProvider;
import com.calbeno.web.fs.swing.optimization.SourceType;
import com.calbeno.web.fs.swing.optimization.TraceDataTypeIdentifier;
import com.calbeno.web.fs.swing.optimization.TraceType;
import com.calbeno.web.fs.swing.optimization.forecasting.ProfileEntryDataId;
import com.calbeno.web.fs.swing.optimization.forecasting.TimeSeriesFactory;
import com.calbeno.web.fs.swing.optimization.forecasting.data.ForecastProfileService;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ForecastModel;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ProfileUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends the shared forecast model with outbound-specific metrics. The queue model type parameter
 * supplies the forecast cube, the profiles and the outbound call lists used throughout this class.
 */
public class OutboundMediaForecastModel extends ForecastModel<IOutboundMediaForecastQueueModel> {
    /**
     * The four forecast series, each built on first request. A null field means the series has not
     * been built yet. A non-null one is returned as is until clearCachedForecastTimeSeries
     * disposes it and sets the field back to null.
     */
    private ITimeSeries             m_ahtForecastTimeSeries;
    private ITimeSeries             m_crateForecastTimeSeries;
    private ITimeSeries             m_rpcahtForecastTimeSeries;
    private ITimeSeries             m_rpcrateForecastTimeSeries;
    /**
     * Lists of history series derived from forecast profiles, one list per metric. Once a list is
     * non-null, its getter returns it unchanged until clearCachedHistoryTimeSeries sets it back to
     * null.
     */
    protected List<ITimeSeries>     m_crateHistoryTimeSeries;
    protected List<ITimeSeries>     m_rpcrateHistoryTimeSeries;
    protected List<ITimeSeries>     m_ahtHistoryTimeSeries;
    protected List<ITimeSeries>     m_rpcahtHistoryTimeSeries;
    /**
     * Caches of read-only history series keyed by history period, one map per metric. Each getter
     * checks containsKey before building, so each equal period gets one series per metric for as
     * long as its map entry stays.
     */
    protected Map<ProfileEntryHistoryPeriod, ITimeSeries> m_crateTimeSeriesByInterval = new HashMap<ProfileEntryHistoryPeriod, ITimeSeries>();
    protected Map<ProfileEntryHistoryPeriod, ITimeSeries> m_rpcrateTimeSeriesByInterval = new HashMap<ProfileEntryHistoryPeriod, ITimeSeries>();
    protected Map<ProfileEntryHistoryPeriod, ITimeSeries> m_ahtTimeSeriesByInterval = new HashMap<ProfileEntryHistoryPeriod, ITimeSeries>();
    protected Map<ProfileEntryHistoryPeriod, ITimeSeries> m_rpcahtTimeSeriesByInterval = new HashMap<ProfileEntryHistoryPeriod, ITimeSeries>();

    /**
     * Holds no state of its own at construction. The forecast fields and history lists start null
     * and the per-period maps start empty; all are filled on first request.
     */
    public OutboundMediaForecastModel(Campaign campaign, SchedulingPeriod sp,
                                    Media media, IOutboundMediaForecastQueueModel queueModel,
                                    Collection<CampaignHOO> hoo,
                                    ForecastProfileService forecsastProfileService) {
        super(campaign, sp, media, queueModel, hoo, forecsastProfileService);
    }

    // ----------------------------------------
    // Data When Editing Profiles Per Week
    // ----------------------------------------
    public TimeSeriesModel getHistoryTimeSeriesModel(ProfileEntryHistoryPeriod period)
          throws BbmException {

        // Each of these getters reuses the series already cached for this period, so asking for
        // the same period again builds nothing new.
        ITimeSeries crateTimeSeries = getConnectRateHistoryTimeSeries(period);
        ITimeSeries rpcrateTimeSeries = getRightPartyConnectRateHistoryTimeSeries(period);
        ITimeSeries ahtTimeSeries = getAverageHandlingTimeHistoryTimeSeries(period);
        ITimeSeries rpcahtTimeSeries = getRightPartyAverageHandlingTimeHistoryTimeSeries(period);
        
        // Places the series in the model in this fixed order: connect rate, right-party connect
        // rate, AHT, right-party AHT. All four are read-only history for the one period.
        TimeSeriesModel model = new TimeSeriesModel(m_timeIntervalFactory.getFifteenMinutes(),
                                                    new ITimeSeries[] {
                                                        crateTimeSeries,
                                                        rpcrateTimeSeries,
                                                        ahtTimeSeries,
                                                        rpcahtTimeSeries
                                                     });
        
        return model;
    }

    public void addOutboundCalls(TimeIntervalAtTime profileWeek, Date startTime, Date endTime,
        int numberOfCalls, int numberOfRetries) {

        // The queue model is updated before the dirty notification, so listeners notified by
        // fireModelDirtyStateChanged already see the new call list.
        m_queueModel.addOutboundCalls(profileWeek, startTime, endTime, numberOfCalls, numberOfRetries);
        setDirtyStateForProfile(profileWeek);
    }

    public void editCurrentlySelectedOutboundCallLists(TimeIntervalAtTime profileWeek,
           List<OutboundCallsList> listsToEdit, Date startDate, Date endDate, int listLength,
           int numberOfRetries) {

        // Passes the selected lists with their new start date, end date, length and retry count to
        // the queue model. It then marks the week dirty, in the same way as the add and remove
        // paths.
        m_queueModel
            .editOutboundCalls(profileWeek, listsToEdit, startDate, endDate, listLength,
                               numberOfRetries);
        setDirtyStateForProfile(profileWeek);
    }

    public void removeOutboundCalls(TimeIntervalAtTime profileWeek,
                                    List<OutboundCallsList> calls) {

        // Removal goes through the queue model first, then follows the same dirty-marking step as
        // add and edit.
        m_queueModel
            .removeOutboundCalls(profileWeek, calls);
        
        setDirtyStateForProfile(profileWeek);
    }

    /**
     * Package-private helper shared by the three call-list editors. A week with no profile is
     * tolerated: only the per-profile flag is skipped, and the model-wide dirty flag is still set
     * and listeners are still notified.
     */
    void setDirtyStateForProfile(TimeIntervalAtTime profileWeek) {
        Profile currentProfile = getProfile(profileWeek);

        if (currentProfile != null) {
            currentProfile.setIsModified(true);
        }
        
        // The dirty flag is set before firing, so a listener that reads the model's dirty state
        // during the event sees true.
        setDirty(true);
        
        fireModelDirtyStateChanged();
    }

    public List<OutboundCallsList> getOutboundCalls(TimeIntervalAtTime profileWeek) {
        // Reads straight through to the queue model; nothing is cached here, so each call reflects
        // the latest add, edit or remove.
        return m_queueModel.getOutboundCalls(profileWeek);
    }

    // ---------------------------------------- 
    // History Time Series (from Forecast Profiles)
    // ---------------------------------------- 
    public List<ITimeSeries> getAverageHandlingTimeHistoryTimeSeriesFromForecastProfile(TimeIntervalAtTime interval)
      throws BbmException {

        // The interval is used only when the list is built. While the list is cached, a call with
        // a different interval gets the list built for the earlier interval, until
        // clearCachedHistoryTimeSeries sets the field back to null.
        if (m_ahtHistoryTimeSeries != null) {
            return m_ahtHistoryTimeSeries;
        }

        m_ahtHistoryTimeSeries = generateHistoryTimeSeries(interval, TraceType.AVERAGE_HANDLE_TIME);

        return m_ahtHistoryTimeSeries;
    }


    public List<ITimeSeries> getRightPartyAverageHandlingTimeHistoryTimeSeriesFromForecastProfile(
        TimeIntervalAtTime interval) throws BbmException {

        // Same build-once pattern as the AHT list, using the right-party AHT trace type for every
        // entry's identifier and cube index.
        if (m_rpcahtHistoryTimeSeries != null) {
            return m_rpcahtHistoryTimeSeries;
        }

        m_rpcahtHistoryTimeSeries = generateHistoryTimeSeries(interval,
                                                               TraceType.RIGHT_PARTY_CONNECT_AHT);

        return m_rpcahtHistoryTimeSeries;
    }
    
    public List<ITimeSeries> getConnectRateHistoryTimeSeriesFromForecastProfile(TimeIntervalAtTime interval)
      throws BbmException {

        // Connect-rate history series built here are summed when values are combined into
        // fifteen-minute buckets, because createHistoryTimeSeries averages only the two
        // handling-time types.
        if (m_crateHistoryTimeSeries != null) {
            return m_crateHistoryTimeSeries;
        }

        m_crateHistoryTimeSeries = generateHistoryTimeSeries(interval, TraceType.CONNECT_RATE);

        return m_crateHistoryTimeSeries;
    }

    public List<ITimeSeries> getRightPartyConnectRateHistoryTimeSeriesFromForecastProfile(
        TimeIntervalAtTime interval) throws BbmException {

        // Right-party connect rate follows the same caching rule. Its series are summed like plain
        // connect rate.
        if (m_rpcrateHistoryTimeSeries != null) {
            return m_rpcrateHistoryTimeSeries;
        }

        m_rpcrateHistoryTimeSeries = generateHistoryTimeSeries(interval,
                                                                TraceType.RIGHT_PARTY_CONNECT_RATE);

        return m_rpcrateHistoryTimeSeries;
    }
    
    // ----------------------------------------
    // Forecasted Time Series
    // ----------------------------------------
    public ITimeSeries getAverageHandlingTimeForecastTimeSeries()
      throws BbmTimeSeriesException {

        // A cached series is returned without applying the hours of operation again. Enforcement
        // below runs only when the series is first built after a cache clear.
        if (m_ahtForecastTimeSeries != null) {
            return m_ahtForecastTimeSeries;
        }

        // weighted by connect rate
        IValueAggregationStrategy aggregationStrategy = new ValueWeightedAverage(
            getConnectRateForecastTimeSeries(), m_timeIntervalFactory.getFifteenMinutes());

        // The weight series is requested before the forecast is fetched here. If the connect-rate
        // series was not cached yet, that call has already enforced hours of operation on the
        // queue model's forecast and cached the connect-rate series. This path then enforces again
        // on the cube returned here.
        TraceCube forecast = m_queueModel.getForecast();

        // Captured before enforcement, so the flag reflects only changes made before this method
        // ran.
        boolean isCubeDirty = TraceUtil.isTraceCubeDirty(forecast);
            
        // Enforce the hours of operation on the forecast client-side
        enforceHoursOfOperation(forecast, getCampaign().getTimeZone(),
                                getOperatingHours());

        // Only a cube that was clean before enforcement is reset to clean, so client-side
        // enforcement alone does not leave the forecast flagged as edited. Example: clean before,
        // so the flag is cleared here; dirty from earlier user edits, so it is left dirty.
        if (!isCubeDirty) {
            TraceUtil.clearDirtyTraceCube(forecast);
        }
            
        // Wraps the forecast cube at the trace index given as the third argument, in
        // fifteen-minute buckets. When values are combined, it uses the connect-rate-weighted
        // strategy built above.
        m_ahtForecastTimeSeries =
            new TraceCubeTimeSeries(new TraceDataTypeIdentifier(TraceType.FORECASTING_AVERAGE_HANDLE_TIME,
                                                                SourceType.FORECASTED), forecast,
                                    (short) 24,
                                    m_timeIntervalFactory.getFifteenMinutes(),
                                    aggregationStrategy);

        // Writable unless the model is read-only. The permission is fixed when the series is
        // built, so a later change to isReadOnly() takes effect only after the forecast cache is
        // cleared.
        m_ahtForecastTimeSeries.setReadWritePermissions(isReadOnly()
            ? ReadWritePermissions.READ_ONLY : ReadWritePermissions.READ_WRITE);

        return m_ahtForecastTimeSeries;
    }

    public ITimeSeries getConnectRateForecastTimeSeries()
        throws BbmTimeSeriesException {

        // The connect-rate forecast also serves as the weight series for both AHT forecasts. It is
        // often built as a side effect of requesting either of those.
        if (m_crateForecastTimeSeries != null) {
            return m_crateForecastTimeSeries;
        }

        TraceCube forecast = m_queueModel.getForecast();

        // Same dirty-flag capture as the AHT path, so enforcement on a clean cube is not recorded
        // as a change.
        boolean isCubeDirty = TraceUtil.isTraceCubeDirty(forecast);

        // Enforce the hours of operation on the forecast client-side
        enforceHoursOfOperation(forecast, getCampaign().getTimeZone(),
                                getOperatingHours());

        if (!isCubeDirty) {
            TraceUtil.clearDirtyTraceCube(forecast);
        }

        // Connect rate is combined with a plain average rather than a weighted one, since it is
        // itself the weight for the handling-time series.
        m_crateForecastTimeSeries =
            new TraceCubeTimeSeries(new TraceDataTypeIdentifier(TraceType.FORECASTING_CONNECT_RATE,
                                                                SourceType.FORECASTED), forecast,
                                    (short) 23,
                                    m_timeIntervalFactory.getFifteenMinutes(),
                                    ValueAverage.getInstance());

        // Permission follows isReadOnly() as it stands when the series is built, like the other
        // three forecast series.
        m_crateForecastTimeSeries.setReadWritePermissions(isReadOnly()
            ? ReadWritePermissions.READ_ONLY : ReadWritePermissions.READ_WRITE);

        return m_crateForecastTimeSeries;
    }

    public ITimeSeries getRightPartyAverageHandlingTimeForecastTimeSeries()
        throws BbmTimeSeriesException {

        // Follows the same build-once, enforce and restore-dirty-flag sequence as the plain AHT
        // forecast, with its own trace type and index.
        if (m_rpcahtForecastTimeSeries != null) {
            return m_rpcahtForecastTimeSeries;
        }

        // weighted by connect rate
        IValueAggregationStrategy aggregationStrategy = new ValueWeightedAverage(
            getConnectRateForecastTimeSeries(), m_timeIntervalFactory.getFifteenMinutes());

        // Fetched after the weight series for the same reason as in the plain AHT path: that call
        // may already have enforced hours of operation on the forecast.
        TraceCube forecast = m_queueModel.getForecast();

        boolean isCubeDirty = TraceUtil.isTraceCubeDirty(forecast);

        // Enforce the hours of operation on the forecast client-side
        enforceHoursOfOperation(forecast, getCampaign().getTimeZone(),
                                getOperatingHours());

        // Restores the clean state only if the cube was clean before this method touched it.
        if (!isCubeDirty) {
            TraceUtil.clearDirtyTraceCube(forecast);
        }

        // Uses the weighted strategy built above for this series' fifteen-minute aggregation.
        m_rpcahtForecastTimeSeries =
            new TraceCubeTimeSeries(new TraceDataTypeIdentifier(TraceType.FORECASTING_RIGHT_PARTY_CONNECT_AHT,
                                                                SourceType.FORECASTED), forecast,
                                    (short) 26,
                                    m_timeIntervalFactory.getFifteenMinutes(),
                                    aggregationStrategy);

        m_rpcahtForecastTimeSeries.setReadWritePermissions(isReadOnly()
            ? ReadWritePermissions.READ_ONLY : ReadWritePermissions.READ_WRITE);

        return m_rpcahtForecastTimeSeries;
    }


    public ITimeSeries getRightPartyConnectRateForecastTimeSeries()
        throws BbmTimeSeriesException {

        // Needs no weight series, so unlike the two AHT paths nothing else is built before it.
        if (m_rpcrateForecastTimeSeries != null) {
            return m_rpcrateForecastTimeSeries;
        }

        
        TraceCube forecast = m_queueModel.getForecast();

        boolean isCubeDirty = TraceUtil.isTraceCubeDirty(forecast);

        // Enforce the hours of operation on the forecast client-side
        enforceHoursOfOperation(forecast, getCampaign().getTimeZone(),
                                getOperatingHours());

        // Same rule as the other forecast paths: a cube that was clean on entry is left clean
        // after enforcement.
        if (!isCubeDirty) {
            TraceUtil.clearDirtyTraceCube(forecast);
        }

        // Averaged like the plain connect-rate forecast when values are combined into
        // fifteen-minute buckets.
        m_rpcrateForecastTimeSeries =
            new TraceCubeTimeSeries(new TraceDataTypeIdentifier(TraceType.FORECASTING_RIGHT_PARTY_CONNECT_RATE,
                                                                SourceType.FORECASTED), forecast,
                                    (short) 25,
                                    m_timeIntervalFactory.getFifteenMinutes(),
                                    ValueAverage.getInstance());

        // Writable unless the model is read-only at build time.
        m_rpcrateForecastTimeSeries.setReadWritePermissions(isReadOnly()
            ? ReadWritePermissions.READ_ONLY : ReadWritePermissions.READ_WRITE);

        return m_rpcrateForecastTimeSeries;
    }

    // ----------------------------------------
    // Historic Time Series (per history period)
    // ----------------------------------------    
    public ITimeSeries getAverageHandlingTimeHistoryTimeSeries(ProfileEntryHistoryPeriod period)
      throws BbmException {

        // Equal periods share one series object while the entry stays in the map, so every caller
        // for that period sees the same instance.
        if (m_ahtTimeSeriesByInterval.containsKey(period)) {
            return m_ahtTimeSeriesByInterval.get(period);
        }
        
        // Passing null as the start date keeps the history cube on the period's own dates, with no
        // time shift.
        ITimeSeries series =
            createAHTHistoryTimeSeries(new TraceDataTypeIdentifier(TraceType.AVERAGE_HANDLE_TIME,
                                                                   SourceType.ACTUAL), period, null);
        m_ahtTimeSeriesByInterval.put(period, series);
        return series;
    }

   public ITimeSeries getRightPartyAverageHandlingTimeHistoryTimeSeries(
        ProfileEntryHistoryPeriod period) throws BbmException {

       // Same per-period cache rule as AHT, applied to the right-party AHT map.
       if (m_rpcahtTimeSeriesByInterval.containsKey(period)) {            
           return m_rpcahtTimeSeriesByInterval.get(period);
        }

        // The identifier pairs the right-party AHT trace type with the actual source, marking the
        // series as measured history.
        ITimeSeries series = createRightPartyAHTHistoryTimeSeries(new TraceDataTypeIdentifier(TraceType.RIGHT_PARTY_CONNECT_AHT,
                                                                SourceType.ACTUAL),
                                                        period, null);
       m_rpcahtTimeSeriesByInterval.put(period, series);
       return series;
    }


    public ITimeSeries getConnectRateHistoryTimeSeries(ProfileEntryHistoryPeriod period)
      throws BbmException {


        // Connect-rate series per period are cached in their own map, separate from the list built
        // from forecast profiles.
        if (m_crateTimeSeriesByInterval.containsKey(period)) {
            return m_crateTimeSeriesByInterval.get(period);
        }

        // No time shift is requested, so the series covers the period's own dates.
        ITimeSeries series = createConnectRateHistoryTimeSeries(new TraceDataTypeIdentifier(TraceType.CONNECT_RATE,
                                                                   SourceType.ACTUAL), period, null);

        m_crateTimeSeriesByInterval.put(period, series);

        return series;
    }

    public ITimeSeries getRightPartyConnectRateHistoryTimeSeries(ProfileEntryHistoryPeriod period)
      throws BbmException {

        // Same cache check as the other three per-period getters.
        if (m_rpcrateTimeSeriesByInterval.containsKey(period)) {
            return m_rpcrateTimeSeriesByInterval.get(period);
        }

        // The built series is stored before returning, so the next call for an equal period hits
        // the cache.
        ITimeSeries series = createRightPartyConnectRateHistoryTimeSeries(new TraceDataTypeIdentifier(TraceType.RIGHT_PARTY_CONNECT_RATE,
                                                                  SourceType.ACTUAL), period, null);

        m_rpcrateTimeSeriesByInterval.put(period, series);

        return series;
    }

    /**
     * Builds a read-only connect-rate series from the period's history cube. When a start date is
     * given, the cube is first replaced by TraceUtil.getTimeShiftedTraceCube for that date in the
     * time context's zone.
     */
    private ITimeSeries createConnectRateHistoryTimeSeries(Serializable dataId,
        ProfileEntryHistoryPeriod period, Date startDateToShift)
        throws BbmException {

        TraceCube history = getHistory(period);

        if (startDateToShift != null) {
            history =
                    TraceUtil.getTimeShiftedTraceCube(history, startDateToShift,m_timeContext.getTimeZone());
        }
                                     
        // Summation combines values into fifteen-minute buckets. The two AHT creators below
        // average instead.
        TraceCubeTimeSeries timeSeries =
            new TraceCubeTimeSeries(dataId, history, (short) 11,
                                    m_timeIntervalFactory.getFifteenMinutes(),
                                    ValueSummation.getInstance());
        // History is never editable, whatever isReadOnly() says.
        timeSeries.setReadWritePermissions(ReadWritePermissions.READ_ONLY);

        return timeSeries;
    }

    private ITimeSeries createRightPartyConnectRateHistoryTimeSeries(Serializable dataId,
                                                                     ProfileEntryHistoryPeriod period,
                                                                     Date startDateToShift)
                                                                     throws BbmException {

        // Fetches the cube for the period and shifts it only when a start date is supplied.
        TraceCube history = getHistory(period);

        if (startDateToShift != null) {
            history = TraceUtil.getTimeShiftedTraceCube(history, startDateToShift,m_timeContext.getTimeZone());
        }

        // Right-party connect rate is summed like plain connect rate, at its own trace index.
        TraceCubeTimeSeries timeSeries = new TraceCubeTimeSeries(dataId, history,
            (short) 13, m_timeIntervalFactory.getFifteenMinutes(),
            ValueSummation.getInstance());

        timeSeries.setReadWritePermissions(ReadWritePermissions.READ_ONLY);

        return timeSeries;
    }

    /**
     * Same shape as the connect-rate creator, but it averages because handling times are not
     * additive.
     */
    private ITimeSeries createAHTHistoryTimeSeries(Serializable dataId,
        ProfileEntryHistoryPeriod period, Date startDateToShift) throws BbmException {

        TraceCube history = getHistory(period);
        if (startDateToShift != null) {
           
            history = TraceUtil.getTimeShiftedTraceCube(history,
                                                                startDateToShift,m_timeContext.getTimeZone());
        }
        // Averaging keeps a bucket's value on the scale of a single handling time instead of
        // piling values up.
        TraceCubeTimeSeries timeSeries = new TraceCubeTimeSeries(dataId, history,
            (short) 1, m_timeIntervalFactory.getFifteenMinutes(),
            ValueAverage.getInstance());
        timeSeries.setReadWritePermissions(ReadWritePermissions.READ_ONLY);

        return timeSeries;
    }

    /**
     * Right-party counterpart of the AHT creator: same optional shift, averaging strategy and
     * read-only permission.
     */
    private ITimeSeries createRightPartyAHTHistoryTimeSeries(Serializable dataId,
                                                             ProfileEntryHistoryPeriod period,
                                                             Date startDateToShift)
                                                             throws BbmException {

        TraceCube history = getHistory(period);

        if (startDateToShift != null) {            
            history = TraceUtil.getTimeShiftedTraceCube(history,
                                                                          startDateToShift,m_timeContext.getTimeZone());
        }

        // Wraps the cube at its own trace index with averaging.
        TraceCubeTimeSeries timeSeries = new TraceCubeTimeSeries(dataId, history,
            (short) 14, m_timeIntervalFactory.getFifteenMinutes(),
            ValueAverage.getInstance());

        timeSeries.setReadWritePermissions(ReadWritePermissions.READ_ONLY);

        return timeSeries;
    }
    
    /**
     * Collects one history cube per distinct profile entry across every profile that overlaps the
     * interval, and wraps each as a read-only series of the requested metric.
     */
    private List<ITimeSeries> generateHistoryTimeSeries(TimeIntervalAtTime interval,
        TraceType traceType) throws BbmException {

        // Keyed by ProfileEntryDataId, so entries with equal ids (same metric, profile interval
        // and history period) are fetched and shifted only once.
        HashMap<ProfileEntryDataId, TraceCube> historyTraceCubeMap = new HashMap<ProfileEntryDataId, TraceCube>();

            // Iterates every profile the queue model holds. The interval test below does the
            // filtering, and if no profile intersects, the result is an empty list.
            for (Profile profile : m_queueModel
                .getProfiles()) {

                if (profile.getInterval().intersects(interval)) {
                    // Entries come from ProfileUtil, grouped by history period for the displayed
                    // week intervals.
                    for (ProfileEntry profileEntry : ProfileUtil.getProfileEntriesByHistoryPeriods(profile, displayedWeekIntervals)) {

                    // The id ties the metric and the actual-source marker to both the profile's
                    // interval and the entry's history period. The same history period under two
                    // profiles therefore gives two distinct cubes.
                    ProfileEntryDataId dataId = new ProfileEntryDataId(new TraceDataTypeIdentifier(traceType,
                                                                 SourceType.ACTUAL), profile.getInterval(),
                                                                 profileEntry.getHistoryPeriod());
                       if (historyTraceCubeMap.get(dataId) == null) {                                                                     
                            // Each cube is shifted to start at the profile's own start time.
                            // Example: two intersecting profiles with three entries each give up
                            // to six cubes, and fewer when ids repeat.
                            TraceCube history = getTimeShiftedHistory(profileEntry.getHistoryPeriod(), profile.getInterval().getStartTime());
                            historyTraceCubeMap.put(dataId, history);
                        }
                    }
                }
            }

            List<ITimeSeries> historySeriesPerProfileWeek = new ArrayList<ITimeSeries>();
            // HashMap key order is unspecified, so the order of series in the returned list does
            // not follow profile or period order.
            for (ProfileEntryDataId dataId : historyTraceCubeMap.keySet()) {

                // Every per-profile history series is read-only and aggregated at fifteen-minute
                // granularity, averaging handling times and summing the other metrics.
                ITimeSeries cvTimeSeries = createHistoryTimeSeries(dataId,
                                                   historyTraceCubeMap.get(dataId),
                                                   traceType.getTraceTypeIndex(),
                                                   ReadWritePermissions.READ_ONLY);

                historySeriesPerProfileWeek.add(cvTimeSeries);
            }

        return historySeriesPerProfileWeek;
    }

    
    /**
     * Chooses an aggregation strategy from the trace index and wraps the cube in fifteen-minute
     * buckets with the given permissions.
     */
    private ITimeSeries createHistoryTimeSeries(Serializable dataId, TraceCube history,
                                                short traceType,
                                                ReadWritePermissions permissions)
                                                throws BbmTimeSeriesException {

        // Only the two handling-time indexes count as handling time. Any other index, including
        // CONNECT_RATE or an unknown one, gets summation.
        boolean isHandlingTime = traceType == TraceType.AVERAGE_HANDLE_TIME.getTraceTypeIndex()
            || traceType == TraceType.RIGHT_PARTY_CONNECT_AHT.getTraceTypeIndex();
        IValueAggregationStrategy aggregationStrategy = isHandlingTime
            ? (IValueAggregationStrategy) ValueAverage.getInstance()
            : (IValueAggregationStrategy) ValueSummation.getInstance();
        TraceCubeTimeSeries timeSeries = new TraceCubeTimeSeries(dataId, history, traceType,
                                                                 m_timeIntervalFactory.getFifteenMinutes(),
                                                                 aggregationStrategy);
        timeSeries.setReadWritePermissions(permissions);

        return timeSeries;
    }  
    
    // ----------------------------------------
    // Overrides
    // ----------------------------------------
    @Override
    protected TimeSeriesFactory createTimeSeriesFactory() {
        // Returns an outbound-specific factory built on the same interval factory that every
        // series in this class uses.
        return new OutboundMediaHistoryTimeSeriesFactory(m_timeIntervalFactory);
    }
    
    @Override
    public void applyProfile(ITimeIntervalSelectionProvider timeIntervalSelectionProvider,Profile profile)
        throws BbmException {

        // Clear the cache before applying the new profile
        clearCache();

        super.applyProfile(timeIntervalSelectionProvider, profile);
    }
    
    @Override
    public void recalculateForecast(Collection<? extends Profile> profiles)
        throws BbmException {

        // Clear the cache before recalculating
        clearCache();

        super.recalculateForecast(profiles);
    }

    @Override
    public void clearForecast(Collection<? extends Profile> profiles)
        throws BbmTimeSeriesException {

        // Clear the cache before clearing the forecast
        clearCache();

        super.clearForecast(profiles);
    }
    
    /**
     * Builds the full profile-view model from the four per-profile history lists for the interval,
     * followed by the four forecast series. Example: if each history list holds two series, the
     * array has 2 × 4 + 4 = 12 entries, with the forecasts last.
     */
    @Override
    protected TimeSeriesModel doGetTimeSeriesModel( TimeIntervalAtTime interval) throws BbmException {

        // History lists are added in the order connect rate, right-party connect rate, AHT,
        // right-party AHT. The forecast series below follow the same metric order.
        List<ITimeSeries> crateTimeSeries =
            getConnectRateHistoryTimeSeriesFromForecastProfile(interval);           
        List<ITimeSeries> rpcrateTimeSeries =
            getRightPartyConnectRateHistoryTimeSeriesFromForecastProfile(interval);        
        List<ITimeSeries> ahtTimeSeries =
            getAverageHandlingTimeHistoryTimeSeriesFromForecastProfile(interval);        
        List<ITimeSeries> rpcahtTimeSeries =
            getRightPartyAverageHandlingTimeHistoryTimeSeriesFromForecastProfile(interval);

        List<ITimeSeries> modelTimeSeries = new ArrayList<ITimeSeries>();

        modelTimeSeries.addAll(crateTimeSeries);
        modelTimeSeries.addAll(rpcrateTimeSeries);        
        modelTimeSeries.addAll(ahtTimeSeries);        
        modelTimeSeries.addAll(rpcahtTimeSeries);        

        // The connect-rate forecast is requested first, so the two AHT forecasts later find it
        // cached and reuse it as their weight.
        modelTimeSeries.add(getConnectRateForecastTimeSeries());
        modelTimeSeries.add(getRightPartyConnectRateForecastTimeSeries());        
        modelTimeSeries.add(getAverageHandlingTimeForecastTimeSeries());
        modelTimeSeries.add(getRightPartyAverageHandlingTimeForecastTimeSeries());

        // Passing an empty array lets toArray allocate an array of the right length and the
        // ITimeSeries[] type.
        ITimeSeries[] timeSeriesArray = modelTimeSeries.toArray(new ITimeSeries[0]);

        return new TimeSeriesModel(m_timeIntervalFactory.getFifteenMinutes(),timeSeriesArray);
    }

    /**
     * The base class clears its own caches first. Each forecast series here is then disposed
     * before its field is set to null, and a field that is already null is skipped, so a second
     * call does nothing more.
     */
    @Override
    protected void clearCachedForecastTimeSeries() {

        super.clearCachedForecastTimeSeries();

        // After the field is set to null, the next getter call builds a fresh series and enforces
        // hours of operation again.
        if (m_ahtForecastTimeSeries != null) {        
            m_ahtForecastTimeSeries.dispose();        
            m_ahtForecastTimeSeries = null;
        }

        if (m_rpcahtForecastTimeSeries != null) {        
            m_rpcahtForecastTimeSeries.dispose();        
            m_rpcahtForecastTimeSeries = null;
        }       

        if (m_crateForecastTimeSeries != null) {        
            m_crateForecastTimeSeries.dispose();        
            m_crateForecastTimeSeries = null;
        }

        if (m_rpcrateForecastTimeSeries != null) {        
            m_rpcrateForecastTimeSeries.dispose();        
            m_rpcrateForecastTimeSeries = null;
        }
       
    }

    /**
     * Unlike the forecast series, these lists are dropped without dispose. The per-period maps are
     * not cleared in this method, so series cached by getHistoryTimeSeriesModel outlive this call.
     */
    @Override
    protected void clearCachedHistoryTimeSeries() {

        super.clearCachedHistoryTimeSeries();

        // Setting a list to null makes its FromForecastProfile getter rebuild it for whatever
        // interval it is given next.
        if (m_crateHistoryTimeSeries != null) {
            m_crateHistoryTimeSeries = null;
        }

        if (m_rpcrateHistoryTimeSeries != null) {
            m_rpcrateHistoryTimeSeries = null;
        }

        if (m_ahtHistoryTimeSeries != null) {
            m_ahtHistoryTimeSeries = null;
        }

        if (m_rpcahtHistoryTimeSeries != null) {
            m_rpcahtHistoryTimeSeries = null;
        }
        

    }

}
