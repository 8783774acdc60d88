/*
 * Forecast model for one deferred-media queue, whose backlog values are stored as floats on its SP
 * queue and exposed as ints. Setters write to the SP queue only when the value really changes.
 * They then mark the model dirty, and the starting and interim setters also notify registered
 * backlog listeners such as the aggregating multi-queue model. Backlog fetches query the backlog
 * data service for this single SP queue and either apply a positive value as the new starting
 * backlog or announce that none is available. The interim enabled flag is kept locally and only
 * reaches the SP queue, as a marker value, through updateInterimBacklogState, which each save
 * method runs before saving. Hours of operation are not enforced.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.deferredmedia;

import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.timeseries.model.BacklogType;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.vo.HOOAssignment;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.calbeno.ejb.bbm.forecast.ejb.calculator.VolumeAndAHTForecastCalculator;
import com.calbeno.ejb.bbm.forecast.model.Profile;
import com.calbeno.ejb.bbm.forecast.model.history.provider.QueueHistoryTimeSeriesProvider;
import com.calbeno.web.fs.swing.optimization.forecasting.data.ForecastDataService;
import com.calbeno.web.fs.swing.optimization.forecasting.data.ForecastProfileService;
import com.calbeno.web.fs.swing.optimization.forecasting.data.VolumeAndAHTForecastService;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ForecastSingleQueueModel;
import com.calbeno.web.fs.swing.optimization.forecasting.model.QueueModelEvent;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

class DeferredMediaForecastSingleQueueModel extends ForecastSingleQueueModel implements IDeferredMediaForecastQueueModel {

    /**
     * A zero tolerance, so the change checks treat only exactly equal floats as unchanged.
     */
    private static final float F_PRECISION = 0.0000000F;
    
    private final BacklogDataService m_backlogDataService;
    private final HashSet<IBacklogQueueModelListener> m_backlogListeners = new HashSet<IBacklogQueueModelListener>();
    /**
     * Seeded from whether the SP queue has an interim backlog set; toggling it does not alter the
     * SP queue until updateInterimBacklogState runs.
     */
    private boolean interimBacklogEnabled;
    
    private final VolumeAndAHTForecastService m_volumeAndAHTForecastService;
    
    DeferredMediaForecastSingleQueueModel(Queue queue,
                                          SPQueue spQueue,
                                          SchedulingPeriod sp,
                                          Collection<? extends HOOAssignment> hoo,
                                          ForecastDataService forecastService,
                                          VolumeAndAHTForecastService volumeAndAHTForecastService, 
                                          ForecastProfileService forecastProfileService,
                                          QueueHistoryTimeSeriesProvider historyProvider,
                                          BacklogDataService backlogService, 
                                          TraceCube forecast, 
                                          List<Profile> profiles,
                                          boolean useUnknownVolumeInForecast,
                                          TimeContext timeContext) {
        super(queue, spQueue, sp, hoo, forecastService, forecastProfileService, historyProvider, forecast, profiles, 
              useUnknownVolumeInForecast, timeContext, new VolumeAndAHTForecastCalculator());
        m_backlogDataService = backlogService;
        // A queue starts enabled only if its SP queue already holds an interim backlog.
        interimBacklogEnabled = getSPQueue().isInterimBacklogSet();
        m_volumeAndAHTForecastService= volumeAndAHTForecastService;
    }

    // IDeferredMediaForecastQueueModel implementation
    
    @Override
	public void saveForecastAs(String name) throws BbmException {
		// The interim marker is written before the superclass save runs.
		updateInterimBacklogState();
		super.saveForecastAs(name);
	}
	
    @Override
    public int getStartingBacklog() {
        // Float to int truncates toward zero, e.g. 12.7 becomes 12.
        return new Float(getSPQueue().getStartingBacklog()).intValue();
    }
    
    @Override
    public boolean isInterimBacklogEnabled() {
        return interimBacklogEnabled;
    }
    
    @Override
    public Date getInterimBacklogDate() {
        return getSPQueue().getInterimBacklogDate();
    }

    @Override
    public int getInterimBacklog() {
        // Truncates like the starting backlog; a stored disabled marker of -9999.0 comes back as
        // -9999.
        return new Float(getSPQueue().getInterimBacklog()).intValue();
    }

    @Override
    public void setStartingBacklog(int startingBacklog) {
        // Ints above 2^24 may not fit exactly in a float, e.g. 16777217 becomes 16777216.0.
        float newStartingBacklog = new Integer(startingBacklog).floatValue();
        
        // An equal value returns before any event fires, so repeating a value the multi-queue
        // model already distributed causes no further notifications.
        if (Math.abs(getSPQueue().getStartingBacklog()-newStartingBacklog)==F_PRECISION) {
            return;
        }
        getSPQueue().setStartingBacklog(newStartingBacklog);
        setDirty(true);
        // The event source is this model, which is what makes a listening multi-queue model
        // recount its total.
        for(IBacklogQueueModelListener listener : m_backlogListeners) {
            listener.startingBacklogChanged(
            		new QueueModelEvent(this, QueueModelEvent.QueueModelEventReason.StartingBacklogChanged), startingBacklog);
        }
    }

    @Override
    public void setInterimBacklogDate(Date interimBacklogDate) {
        // Skips only when a non-null stored date equals the new one; writing null over null still
        // marks the model dirty.
        if ((getSPQueue().getInterimBacklogDate()!=null) && 
        	(getSPQueue().getInterimBacklogDate().equals(interimBacklogDate))) {
        	return;
        } 
        getSPQueue().setInterimBacklogDate(interimBacklogDate);
        setDirty(true);
    }
    
    @Override    
    public void setInterimBacklog(int interimBacklog) {
        float newInterimBacklog = new Integer(interimBacklog).floatValue();
        
        // Same exact-equality check as the starting backlog, so unchanged values fire no
        // interimBacklogChanged.
        if (Math.abs(getSPQueue().getInterimBacklog()-newInterimBacklog)==F_PRECISION) {
            return;
        }
        
        getSPQueue().setInterimBacklog(newInterimBacklog);
        setDirty(true);
        for(IBacklogQueueModelListener listener : m_backlogListeners) {
            listener.interimBacklogChanged(
            		new QueueModelEvent(this, QueueModelEvent.QueueModelEventReason.InterimBacklogChanged), interimBacklog);
        }
    }
  
    @Override
    public void fetchBacklog(SchedulingPeriod targetSP, BacklogType backlogType) throws BbmException {
        // The service receives a one-element collection holding just this SP queue.
        Map<SPQueue, Integer> backlogData = m_backlogDataService.fetchStartingBacklogForSPQueues(Collections.singleton(getSPQueue()),
                                                                                                 targetSP,
                                                                                                 backlogType);
        setBacklog(backlogData, backlogType);
    }

    @Override
    public void fetchActualBacklogAtDate(Date date) throws BbmException {
        Map<SPQueue, Integer> backlogData = m_backlogDataService.fetchActualStartingBacklogForSPQueuesAtDate(Collections.singleton(getSPQueue()),
                m_sp.getCampaignID(), date);
        setBacklog(backlogData, BacklogType.Actual);
    }
    
    private void setBacklog(Map<SPQueue, Integer> backlogData, BacklogType backlogType) {
        // Null means the service returned no entry for this SP queue; zero and negative values
        // also count as no backlog.
        Integer backlog = backlogData.get(getSPQueue());
        if (backlog!=null && backlog>0) {
            setStartingBacklog(backlog);
        }
        else {
            // Fire endingBacklogNotAvailable event
            QueueModelEvent qme;
            if (backlogType.equals(BacklogType.Actual)) {
                qme = new QueueModelEvent(this, QueueModelEvent.QueueModelEventReason.ActualEndingBacklogNotAvailable);
            }
            else {
                qme = new QueueModelEvent(this, QueueModelEvent.QueueModelEventReason.ForecastedEndingBacklogNotAvailable);
            }
            for(IBacklogQueueModelListener listener : m_backlogListeners) {
                // Listeners get a one-element collection with this queue's name.
                listener.endingBacklogNotAvailable(qme, Collections.singleton(getQueue().getName()));
            }
        }
    }
    
    @Override
    public void addBacklogQueueModelListener(IBacklogQueueModelListener listener) {
        synchronized(m_backlogListeners) {
            m_backlogListeners.add(listener);
        }
    }
    
    @Override
    public void removeBacklogQueueModelListener(IBacklogQueueModelListener listener) {
        synchronized(m_backlogListeners) {
            m_backlogListeners.remove(listener);
        }
    }

    @Override
    public void setIsInterimBacklogEnabled(boolean isEnabled) {
        interimBacklogEnabled = isEnabled;
        // Only the local flag and the dirty state change here; the SP queue value is untouched.
        fireDirtyChanged(true);
    }
    
    @Override
    protected void enforceHoursOfOperation(TraceCube forecast, TimeZone timeZone, Collection<HOOAssignment> hoo) {
        // Hours of operation are not enforced for deferred media.
    }  
    
    /**
     * Writes the marker only when the SP queue has an interim backlog and the local flag is
     * disabled; an enabled flag leaves the stored value as it is.
     */
    void updateInterimBacklogState() {
    	// A disabled interim backlog is stored as the -9999 marker value
    	if (getSPQueue().isInterimBacklogSet() && interimBacklogEnabled==false)
    		getSPQueue().setInterimBacklog(-9999.0F);
    }

	@Override
	protected void doSaveForecastAsActive() throws BbmException {
		updateInterimBacklogState();
		// The interim marker is written before the model is handed to the service as active.
		m_volumeAndAHTForecastService.saveForecastAsActive(this);
	}

	@Override
	protected void doSaveForecastAsBase() throws BbmException {
		updateInterimBacklogState();
		// The interim marker is written before the model is handed to the service as the base
		// forecast.
		m_volumeAndAHTForecastService.saveForecastAsBase(this);
	}

	@Override
	protected void doSaveForecastAs(String name) throws BbmException {
		updateInterimBacklogState();
		// The interim marker is written before the model is saved under the given name.
		m_volumeAndAHTForecastService.saveForecastAs(name, this);
	}
}
