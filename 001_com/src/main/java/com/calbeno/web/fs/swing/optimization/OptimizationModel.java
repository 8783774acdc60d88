/*
 * Holds the campaign, scheduling period, media, operating hours and queue model behind one
 * optimization view, and derives the time contexts that callers use to read and display its time
 * series. The queue model supplies the selection type, batch-edit flag, rendered selection text,
 * data distribution, saving and the dirty state. The constructor registers this object as the
 * queue model's dirty-state listener, so each change the queue model reports is passed on to this
 * model's own listeners with this model as the source. dispose removes that registration and
 * belongs at the end of the model's use. Read-only state is held only here and announced to a
 * separate listener set whenever it is set.
 */
package com.calbeno.web.fs.swing.optimization;

import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.calbeno.web.core.swing.applet.ListenerSet;

import java.util.Collection;
import java.util.TimeZone;

/**
 * The Base for an Optimization Model. An Optimization Model is composed of query
 * and selection information as well as an underlying data object, which differs
 * among the sub-types.
 * 
 */
public abstract class OptimizationModel<TQueueModel extends IQueueModel>  implements IProvideTimeSeries,
    IHaveDirtyState, IListenToDirtyState, IReadOnlyStateProvider {
    /**
     * Built from the campaign's own time zone and week start; it also backs m_timeIntervalFactory.
     */
    protected final TimeContext m_timeContext;
    /** If the campaign has an alternate time zone designated for viewing, this is it. It may be null. */
    protected final TimeContext m_campaignViewTimeContext;
    protected final TimeIntervalFactory m_timeIntervalFactory;

    private final Media m_media;
    private final Campaign m_campaign;
    private final SchedulingPeriod m_sp;
    /**
     * Campaign hours of operation; isMultiWeek treats more than one entry as a multi-week model.
     */
    private final Collection<CampaignHOO> m_hoo;

    /**
     * Add, remove and fire all lock on this set itself, so changes to the listeners cannot
     * interleave with a notification pass.
     */
    private ListenerSet<IListenToDirtyState> m_dirtyStateListeners = new ListenerSet<IListenToDirtyState>();

    /**
     * Is this OptimizationModel in Read-Only mode?
     */
    private boolean isReadOnly = false;

    /**
     * Passed in by the subclass; it answers for the dirty state and receives save, distribution
     * and rendering calls.
     */
    protected final TQueueModel m_queueModel;

    public OptimizationModel(Campaign campaign, SchedulingPeriod sp, Media media,
        TQueueModel queueModel, Collection<CampaignHOO> hoo) {
        m_queueModel = queueModel;
        m_sp = sp;
        m_campaign = campaign;
        m_media = media;
        // The view context reuses the campaign's week start, so the two contexts differ only in
        // their zone.
        m_timeContext = new TimeContext(m_campaign.getTimeZone(), m_campaign.getWeekStart());
        if (m_campaign.getDefaultViewTimeZone() != null) {
            m_campaignViewTimeContext =
                new TimeContext(m_campaign.getDefaultViewTimeZone(), m_campaign.getWeekStart());
        } else {
            m_campaignViewTimeContext = null;
        }

        m_timeIntervalFactory = new TimeIntervalFactory(m_timeContext);

        m_hoo = hoo;

        // Links this model's dirty notifications to the queue model until dispose removes the
        // link.
        queueModel.addDirtyStateListener(this);
    }

    /**
     * Cleanup listeners to avoid leaks.
     */
    public void dispose() {
        m_queueModel.removeDirtyStateListener(this);
    }

    public SelectionType getSelectionType() {
        return m_queueModel.getSelectionType();
    }

    public boolean isMultiSelection() {
        // Multi-selection here means the queue model is doing a batch edit; no queues are counted.
        return m_queueModel.isDoingBatchEdit();
    }

    public Queue getQueue() {
        // Any queue model that is not a SingleQueueModel yields null.
        if (m_queueModel instanceof SingleQueueModel) {
            return((SingleQueueModel) m_queueModel).getQueue();
        }
        return null;
    }

    public TimeZone getTimeZone() {
        return m_timeContext.getTimeZone();
    }

    public TimeZone getViewTimeZone() {
        // Without a separate view zone, the view zone is the campaign's data zone.
        if (m_campaignViewTimeContext != null) {
            return m_campaignViewTimeContext.getTimeZone();
        }
        return m_timeContext.getTimeZone();
    }

    public TimeContext getTimeContext() {
        return m_timeContext;
    }

    public TimeContext getViewTimeContext() {
        if (m_campaignViewTimeContext != null) {
            return m_campaignViewTimeContext;
        }
        return m_timeContext;
    }

    public Campaign getCampaign() {
        return m_campaign;
    }

    public Media getMedia() {
        return m_media;
    }

    public TimeUnit getTimeUnit() {
        return m_media.getTimeUnit();
    }

    public SchedulingPeriod getSchedulingPeriod() {
        return m_sp;
    }

    protected boolean isMultiWeek() {
        // Example: two operating-hour entries give size 2 > 1, so true; one entry or none gives
        // false.
        return m_hoo.size() > 1;
    }

    public Collection<CampaignHOO> getOperatingHours() {
        return m_hoo;
    }

    public boolean isSkillBased() {
        return m_sp.getSkillBased();
    }

    public TimeIntervalFactory getTimeIntervalFactory() {
        return m_timeIntervalFactory;
    }

    /**
     * get a rendered selection text for a particular queue model.
     */
    public String getSelectionText(IRenderQueueModel renderer) {
        return m_queueModel.getRenderedBy(renderer);
    }

    public void distributeData() {
        m_queueModel.distributeData();
    }

    // ~~~~ Dirty State Management ~~~~
    // The dirty state is taken from the underlying queue model.
    @Override
    public boolean isDirty() {
        return m_queueModel.isDirty();
    }

    @Override
    public final void addDirtyStateListener(IListenToDirtyState listener) {
        synchronized (m_dirtyStateListeners) {
            m_dirtyStateListeners.add(listener);
        }
    }

    @Override
    public final void removeDirtyStateListener(IListenToDirtyState listener) {
        synchronized (m_dirtyStateListeners) {
            m_dirtyStateListeners.remove(listener);
        }
    }

    @Override
    public void dirtyStateChanged(IHaveDirtyState source, boolean isDirty) {
        // The incoming source and flag are ignored; listeners get this model as the source and the
        // flag re-read from the queue model.
        fireModelDirtyStateChanged();
    }

    protected final void fireModelDirtyStateChanged() {
        synchronized (m_dirtyStateListeners) {
            for (IListenToDirtyState l : m_dirtyStateListeners) {
                // Each listener receives this model and the queue model's current dirty flag.
                l.dirtyStateChanged(this, isDirty());
            }
        }
    }

    protected void save() throws BbmException {
        // Makes no save call when nothing changed; a BbmException from the queue model reaches the
        // caller.
        if (m_queueModel.isDirty()) {
            m_queueModel.save();
        }
    }
    //~~~~ Read-Only State Management ~~~~

    private ListenerSet<IReadOnlyStateListener> m_readOnlyStateListeners =
        new ListenerSet<IReadOnlyStateListener>();

    @Override
    public boolean isReadOnly() {
        return isReadOnly;
    }

    public void setReadOnly(boolean isReadOnly) {
        // Listeners are notified even when the value did not change.
        this.isReadOnly = isReadOnly;
        fireModelReadOnlyStateChanged();
    }

    protected final void fireModelReadOnlyStateChanged() {
        // Notification locks the listener set, as the dirty-state path does.
        synchronized (m_readOnlyStateListeners) {
            for (IReadOnlyStateListener l : m_readOnlyStateListeners) {
                l.readOnlyStateChanged(this, isReadOnly());
            }
        }
    }

    @Override
    public void addReadOnlyStateListener(IReadOnlyStateListener listener) {
        m_readOnlyStateListeners.add(listener);
    }

    @Override
    public void removeReadOnlyStateListener(IReadOnlyStateListener listener) {
        m_readOnlyStateListeners.remove(listener);
    }

}
