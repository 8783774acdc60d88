/*
 * Provides the single editable max-dials time series behind outbound-media service goals, and
 * wraps it in a time series model for display. Both are built lazily from the queue model's
 * service goals trace cube and cached in two fields. getTimeSeriesModel obtains the series through
 * getDialsTimeSeries. clearCachedTimeSeries disposes both, so the next request rebuilds them from
 * the queue model's current data.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.outboundmedia;

import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceOperator;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.workload.model.Media;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.model.ReadWritePermissions;
import com.calbeno.web.core.swing.model.TimeSeriesModel;
import com.calbeno.web.core.swing.model.ValueAverage;
import com.calbeno.web.core.swing.model.compatibility.TraceCubeTimeSeries;
import com.calbeno.web.fs.swing.optimization.SourceType;
import com.calbeno.web.fs.swing.optimization.TraceDataTypeIdentifier;
import com.calbeno.web.fs.swing.optimization.TraceType;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.IServiceGoalsQueueModel;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.ServiceGoalsModel;

import java.util.Collection;

public class OutboundMediaServiceGoalsModel extends ServiceGoalsModel<IServiceGoalsQueueModel>
{
    /**
     * Lazily built series over the queue model's service goals cube; null until first requested
     * and again after clearCachedTimeSeries.
     */
    private ITimeSeries     m_dialsTimeSeries;
    /**
     * Model that wraps m_dialsTimeSeries, with the queue model registered as its listener; it is
     * built and cleared together with the series.
     */
    private TimeSeriesModel m_dialsTimeSeriesModel;

    public OutboundMediaServiceGoalsModel(Campaign campaign, SchedulingPeriod sp, Media media, IServiceGoalsQueueModel queueModel, Collection<CampaignHOO> hoo)
    {
        super(campaign, sp, media, queueModel, hoo);
    }

    public ITimeSeries getDialsTimeSeries() throws BbmTimeSeriesException
    {
        // Return cached value first if present
        if (m_dialsTimeSeries != null)
            return m_dialsTimeSeries;

        // Do calculations if still null
        TraceCube serviceLevel = m_queueModel.getServiceGoals();

        // Captures whether the cube already had unsaved edits before off-hours defaulting, so that
        // the defaulting alone does not leave a previously clean cube marked dirty.
        boolean isCubeDirty = TraceUtil.isTraceCubeDirty(serviceLevel);

        // Set off-hours cells to default
        TraceOperator.setOffHours(new short[]
        {
            31
        }, serviceLevel, getCampaign().getTimeZone(), getOperatingHours());

        if (!isCubeDirty)
            TraceUtil.clearDirtyTraceCube(serviceLevel);

        // Reads the same trace index 31 that was just defaulted for off hours, over one-hour
        // intervals, with ValueAverage as the aggregation.
        m_dialsTimeSeries = new TraceCubeTimeSeries(new TraceDataTypeIdentifier(TraceType.MAX_DIALS, SourceType.REQUIRED), serviceLevel, (short) 31, m_timeIntervalFactory.getOneHour(), ValueAverage.getInstance());
        // Permissions are fixed when the series is built, so a later change to isReadOnly takes
        // effect only after the cache is cleared and the series rebuilt.
        m_dialsTimeSeries.setReadWritePermissions(isReadOnly() ? ReadWritePermissions.READ_ONLY : ReadWritePermissions.READ_WRITE);
        return m_dialsTimeSeries;
    }

    /**
     * Discards the cached series and model whenever the queue model reports its service goals are
     * not loaded, so that both are rebuilt over current data rather than an earlier cube.
     */
    @Override
    public TimeSeriesModel getTimeSeriesModel(TimeIntervalAtTime interval) throws BbmTimeSeriesException
    {
        // Check if service goals have been loaded
        if (!m_queueModel.hasServiceGoalsDataLoaded())
            clearCachedTimeSeries();

        // Time series
        ITimeSeries timeSeries = null;
        if (m_dialsTimeSeriesModel == null)
        {
            timeSeries = getDialsTimeSeries();
            m_dialsTimeSeriesModel = new TimeSeriesModel(m_timeIntervalFactory.getOneHour(), new ITimeSeries[]
            { timeSeries });
            // Registers the queue model so that it receives the events for edits made through this
            // model.
            m_dialsTimeSeriesModel.addTimeSeriesListener(m_queueModel);
        }

        return m_dialsTimeSeriesModel;
    }

    protected void clearCachedTimeSeries()
    {
        // Disposes the model before the series it wraps, and nulls each field so that repeated
        // calls are harmless and the getters rebuild on the next request.
        if (m_dialsTimeSeriesModel != null)
        {
            m_dialsTimeSeriesModel.dispose();
            m_dialsTimeSeriesModel = null;
        }
        if (m_dialsTimeSeries != null)
        {
            m_dialsTimeSeries.dispose();
            m_dialsTimeSeries = null;
        }
    }
}
