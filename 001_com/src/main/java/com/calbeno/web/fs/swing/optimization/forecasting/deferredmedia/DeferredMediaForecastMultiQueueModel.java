/*
 * Combines several single-queue deferred-media forecast models into one view. It shows their
 * summed starting and interim backlog and spreads any backlog edit across the constituent queues.
 * The constructor registers this model as a backlog listener on each constituent and seeds the
 * cached totals; later constituent change events trigger a recount, and starting-backlog changes
 * are passed on to this model's own listeners. Backlog fetches ask the backlog data service about
 * all SP queues at once. Each positive value is then pushed into its constituent, and queues with
 * no value are reported together in one event. Each save method here first refreshes every
 * constituent's interim-backlog state.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.deferredmedia;

import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.timeseries.model.BacklogType;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.calbeno.ejb.bbm.forecast.ejb.calculator.VolumeAndAHTForecastCalculator;
import com.calbeno.ejb.bbm.forecast.model.history.provider.MultiQueueHistoryTimeSeriesProvider;
import com.calbeno.web.fs.swing.optimization.forecasting.data.ForecastProfileService;
import com.calbeno.web.fs.swing.optimization.forecasting.data.VolumeAndAHTForecastService;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ForecastMultiQueueModel;
import com.calbeno.web.fs.swing.optimization.forecasting.model.QueueModelEvent;
import com.calbeno.web.fs.swing.optimization.forecasting.model.QueueModelForecastInstanceSavedEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

class DeferredMediaForecastMultiQueueModel extends ForecastMultiQueueModel<DeferredMediaForecastSingleQueueModel> implements IDeferredMediaForecastQueueModel, IBacklogQueueModelListener {

    private final BacklogDataService m_backlogDataService;
    /**
     * Listeners told of starting-backlog changes and of queues lacking an ending backlog; being a
     * HashSet, a listener added twice is held once.
     */
    private final HashSet<IBacklogQueueModelListener> m_backlogListeners = new HashSet<IBacklogQueueModelListener>();
    /**
     * Cached sums of the constituents' backlogs, seeded in the constructor and recomputed when a
     * constituent reports a change it originated.
     */
    private int startingBacklog=0;
    private int interimBacklog=0;
    
    private final VolumeAndAHTForecastService m_volumeAndAHTForecastService;
    
    DeferredMediaForecastMultiQueueModel(List<DeferredMediaForecastSingleQueueModel> constituentQueueModels,
    		                             SchedulingPeriod sp,
    		                             ForecastProfileService fps,
                                         VolumeAndAHTForecastService fs,
                                         BacklogDataService bds,
                                         boolean useUnknownVolumeInForecast,
                                         TraceCube aggregatedForecast, 
                                         TimeContext timeContext, TimeUnit timeUnit, MultiQueueHistoryTimeSeriesProvider historyProvider) {
        // The calculator is always a fresh VolumeAndAHTForecastCalculator rather than one supplied
        // by the caller.
        super(constituentQueueModels, sp, fps, useUnknownVolumeInForecast, aggregatedForecast, timeContext, timeUnit, new VolumeAndAHTForecastCalculator(), historyProvider);
        m_volumeAndAHTForecastService = fs;
        m_backlogDataService = bds;
        
        for(DeferredMediaForecastSingleQueueModel queueModel : constituentQueueModels) {
            // Registering here makes constituent setters call back startingBacklogChanged and
            // interimBacklogChanged on this model, which keeps the cached totals current.
            queueModel.addBacklogQueueModelListener(this);
            startingBacklog+=queueModel.getStartingBacklog();
            interimBacklog+=queueModel.getInterimBacklog();
        }
    }
    
    @Override
    public void dispose() {
    	// Unregister first so constituents stop calling back into this model once it is disposed.
    	for(DeferredMediaForecastSingleQueueModel queueModel : m_queueModels) {
            queueModel.removeBacklogQueueModelListener(this);
        }
    	super.dispose();
    }
    
    // IDeferredMediaForecastQueueModel implementation
    @Override
    public int getStartingBacklog() {
        return startingBacklog;
    }
    
    @Override
    public boolean isInterimBacklogEnabled() {
        // All-or-nothing: one disabled constituent makes the aggregate disabled, and with no
        // constituents the result is true.
        for(IDeferredMediaForecastQueueModel queueModel : m_queueModels) {
            if (!queueModel.isInterimBacklogEnabled()) {
            	return false;
            }
        }
        return true;
    }
    
    @Override
    public Date getInterimBacklogDate() {
        // Reads the first constituent only, relying on setInterimBacklogDate giving every
        // constituent the same date; at least one constituent is needed.
        return m_queueModels.iterator().next().getInterimBacklogDate();
    }
    

    @Override
    public int getInterimBacklog() {
        return interimBacklog;
    }
    
    @Override
    public void setStartingBacklog(int startingBacklog) {
        if (m_queueModels.size() > 0) {
            // Splits the total evenly and hands the remainder out one unit at a time in iteration
            // order, e.g. 10 over 3 queues gives 4, 3, 3. The cached total is not set here; each
            // constituent's change event triggers the recount.
            int startingBacklogPerQueue = startingBacklog / m_queueModels.size();
            int startingBacklogRemainder = startingBacklog % m_queueModels.size();
            for(IDeferredMediaForecastQueueModel queueModel : m_queueModels) {
                if (startingBacklogRemainder > 0) {
                	queueModel.setStartingBacklog(startingBacklogPerQueue+1);
                    startingBacklogRemainder--;
                }
                else {
                	queueModel.setStartingBacklog(startingBacklogPerQueue);
                }
            }
        }
    }

    @Override
    public void setInterimBacklog(int interimBacklog) {
        if (m_queueModels.size() > 0) {
            // Same even split as the starting backlog, e.g. 7 over 2 queues gives 4 and 3; the
            // cached total follows from constituent events.
            int interimBacklogPerQueue = interimBacklog / m_queueModels.size();
            int interimBacklogRemainder = interimBacklog % m_queueModels.size();
            for(IDeferredMediaForecastQueueModel queueModel : m_queueModels) {
                if (interimBacklogRemainder > 0) {
                	queueModel.setInterimBacklog(interimBacklogPerQueue+1);
                    interimBacklogRemainder--;
                }
                else {
                	queueModel.setInterimBacklog(interimBacklogPerQueue);
                }
            }
        }
    }

    @Override
    public void setInterimBacklogDate(Date interimBacklogDate) {
        for(IDeferredMediaForecastQueueModel queueModel : m_queueModels) {
        	queueModel.setInterimBacklogDate(interimBacklogDate);
        }
    }
    
    @Override
    public void fetchBacklog(SchedulingPeriod targetSP, BacklogType backlogType) throws BbmException {
        try {
            // One service call covers every SP queue of this model; a CloneNotSupportedException
            // from it is rethrown wrapped in a BbmException.
            Map<SPQueue, Integer> backlogData = m_backlogDataService.fetchStartingBacklogForSPQueues(getSPQueues(), targetSP, backlogType);
            setBacklogAndNotifyListeners(backlogData, backlogType);
        }
        catch(CloneNotSupportedException e) {
            throw new BbmException(e);
        }
    }

    @Override
    public void fetchActualBacklogAtDate(Date date) throws BbmException {
        try {
            Map<SPQueue, Integer> backlogData = m_backlogDataService.fetchActualStartingBacklogForSPQueuesAtDate(getSPQueues(), m_sp.getCampaignID(), date);
            setBacklogAndNotifyListeners(backlogData, BacklogType.Actual);
        }
        catch(CloneNotSupportedException e) {
            throw new BbmException(e);
        }
    }
  
    /**
     * A positive value goes to the matching constituent, whose change event updates the cached
     * total and reaches this model's listeners. Null, zero or negative values add the queue's name
     * to one shared list instead.
     */
    private void setBacklogAndNotifyListeners(Map<SPQueue, Integer> backlogData, BacklogType backlogType) {
        ArrayList<String> queuesWithNoBacklog = new ArrayList<String>();
        for(SPQueue spQueue : backlogData.keySet()) {
            Integer backlog = backlogData.get(spQueue);
            if (backlog!=null && backlog>0) {
                getConstituentModelBySPQueue(spQueue).setStartingBacklog(backlog);
            }
            else {
                queuesWithNoBacklog.add(getQueueNameFromSPQueue(spQueue));
            }
        }
        // Fire endingBacklogNotAvailable event if necessary
        if (queuesWithNoBacklog.size()>0) {
            QueueModelEvent qme;
            // Actual backlog maps to the actual-not-available reason; any other backlog type maps
            // to the forecasted one.
            if (backlogType.equals(BacklogType.Actual)) {
                qme = new QueueModelEvent(this, QueueModelEvent.QueueModelEventReason.ActualEndingBacklogNotAvailable);
            }
            else {
                qme = new QueueModelEvent(this, QueueModelEvent.QueueModelEventReason.ForecastedEndingBacklogNotAvailable);
            }
            // All listeners receive the same event object and the same name list.
            for(IBacklogQueueModelListener listener : m_backlogListeners) {
                listener.endingBacklogNotAvailable(qme, queuesWithNoBacklog);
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
    
    //IBacklogQueueModelListener implementation
    @Override
    public void startingBacklogChanged(QueueModelEvent event, int startingBacklog) {
        // If event was generated by this model then don't recalculate backlog
        if (!event.getSource().equals(this)) {
            // Summing the constituents afresh picks up the value the constituent has just stored.
            recalculateStartingBacklog();
        }
        
        // Re-fired with this model as source but carrying the constituent's own value, not the new
        // total; e.g. a constituent set to 4 yields 4 here.
        for(IBacklogQueueModelListener listener : m_backlogListeners) {
            listener.startingBacklogChanged(
            		new QueueModelEvent(this, QueueModelEvent.QueueModelEventReason.StartingBacklogChanged), startingBacklog);
        }    
    }
    
    @Override
    public void interimBacklogChanged(QueueModelEvent event, int interimBacklog) {
        // If event was generated by this model then don't recalculate backlog
        if (!event.getSource().equals(this)) {
            // Interim changes only refresh the cache; they are not forwarded to this model's
            // listeners.
            recalculateInterimBacklog();
        }
    }
    
    @Override
    public void endingBacklogNotAvailable(QueueModelEvent event, Collection<String> queueNames) {
        // Don't do anything here,
        // Each contained model will fire it's own events if appropriate.
    }
    
    /**
     * Linear search over constituents; yields null when no constituent holds the given SP queue.
     */
    private String getQueueNameFromSPQueue(SPQueue spQueue) {
        for(DeferredMediaForecastSingleQueueModel model : m_queueModels) {
            if (model.getSPQueue().equals(spQueue)) {
                return model.getQueue().getName();
            }
        }
        return null;
    }

    private void recalculateInterimBacklog() {
    	// The field is reset before summing because the loop accumulates into it.
    	interimBacklog=0;
        for(DeferredMediaForecastSingleQueueModel queueModel : m_queueModels) {
            interimBacklog+=queueModel.getInterimBacklog();
        }
    }
    
    private void recalculateStartingBacklog() {
        startingBacklog=0;
        for(DeferredMediaForecastSingleQueueModel queueModel : m_queueModels) {
            startingBacklog+=queueModel.getStartingBacklog();
        }
    }

	@Override
	public void setIsInterimBacklogEnabled(boolean isEnabled) {
		for(DeferredMediaForecastSingleQueueModel queueModel : m_queueModels) {
			queueModel.setIsInterimBacklogEnabled(isEnabled);
        }
	}
	
	/**
	 * Package-private; each constituent replaces a set interim backlog with its disabled marker
	 * when its flag is off.
	 */
	void updateInterimBacklogState() {
		for(DeferredMediaForecastSingleQueueModel queueModel : m_queueModels) {
			queueModel.updateInterimBacklogState();
		}
	}
	
	@Override
	public void saveForecastAs(String name) throws BbmException {
		// Refreshing first makes the stored interim values match the enabled flags before the
		// superclass saves.
		updateInterimBacklogState();
		super.saveForecastAs(name);
	}
	
	@Override
	public void saveForecastAsBase() throws BbmException {
		updateInterimBacklogState();
		super.saveForecastAsBase();
	}
	
	@Override
	public void forecastSavedAsActive(QueueModelEvent event) throws BbmException {
		updateInterimBacklogState();
		super.forecastSavedAsActive(event);
	}
	
	@Override
	public void forecastSavedAsBase(QueueModelEvent event) throws BbmException {
		updateInterimBacklogState();
		super.forecastSavedAsBase(event);
	}
	
	@Override
	public void forecastSavedAsInstance(QueueModelForecastInstanceSavedEvent event) throws BbmException {
		updateInterimBacklogState();
		super.forecastSavedAsInstance(event);
	}

	@Override
	protected void doSaveForecastAsActive() throws BbmException {
		updateInterimBacklogState();
		// The aggregated model itself is handed to the volume and AHT service to be saved as
		// active.
		m_volumeAndAHTForecastService.saveForecastAsActive(this);
	}
}
