/*
 * Presents the forecast of a combined queue, built from several constituent outbound queues,
 * through the outbound queue-model interfaces. Outbound call-list reads, edits, removals and
 * replacements are handed to m_queueModels, and adding calls directly is ignored. Saves go to
 * m_forecastService and profile work goes through OutboundMediaForecastQueueModelUtil with the
 * outbound profile service. Recalculation runs the base forecast first, then reforecasts the call
 * lists from the same profiles.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.outbound;

import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.calbeno.ejb.bbm.forecast.ejb.calculator.OutboundForecastCalculator;
import com.calbeno.ejb.bbm.forecast.model.OutboundCallsList;
import com.calbeno.ejb.bbm.forecast.model.Profile;
import com.calbeno.ejb.bbm.forecast.model.ProfileComponent;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriod;
import com.calbeno.web.fs.swing.optimization.ITimeIntervalSelectionProvider;
import com.calbeno.web.fs.swing.optimization.forecasting.data.ForecastProfileService;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ForecastCombinedQueueModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class OutboundMediaForecastCombinedQueueModel extends ForecastCombinedQueueModel<OutboundMediaForecastMultiQueueModel> implements
        IOutboundMediaForecastQueueModel, IOutboundMediaForecastQueueModelInternal {
	
	/**
	 * Receives every save request: active, base and named forecast instances.
	 */
	private OutboundMediaForecastService m_forecastService;
	
	

	/**
	 * Builds the base model with an OutboundForecastCalculator, so forecast recalculation in the
	 * base class uses outbound rules.
	 */
	public OutboundMediaForecastCombinedQueueModel(OutboundMediaForecastService fs, ForecastProfileService fps,
	        SchedulingPeriod sp, SPQueue combinedSPQueue, OutboundMediaForecastMultiQueueModel constituentQueueModels,
	        boolean useUnknownVolumeInForecast) {
		super(fps, sp, combinedSPQueue, constituentQueueModels, useUnknownVolumeInForecast, new OutboundForecastCalculator());
		m_forecastService = fs;
	}

	/**
	 * Calls cannot be added to the combined queue as a whole; this is deliberately a no-op.
	 */
	@Override
	public void addOutboundCalls(TimeIntervalAtTime profileWeek, Date startTime, Date endTime, int numberOfCalls,
	        int numberOfRetries) {
		// Don't support this for combined queue.
	}

	@Override
	public List<OutboundCallsList> getOutboundCalls(TimeIntervalAtTime profileWeek) {
		return m_queueModels.getOutboundCalls(profileWeek);
	}

	@Override
	public void removeOutboundCalls(TimeIntervalAtTime profileWeek, List<OutboundCallsList> calls) {
		m_queueModels.removeOutboundCalls(profileWeek, calls);
	}

	@Override
    public void doSaveCombinedQueueForecastAsActive() throws BbmTimeSeriesException, BbmException {
	    // Saves only the combined queue's own forecast: an empty first list, a map from this
	    // queue's ID to a clone of the current forecast, and this queue as the only queue.
	    m_forecastService.saveForecastAsActive(new ArrayList<>(0), Collections.singletonMap(getSPQueue().getID(), (TraceCube)getForecast().clone()), Collections.singleton(getSPQueue()));
	}

	@Override
    public void doSaveForecastAsActive() throws BbmException {
		m_forecastService.saveForecastAsActive(this);
    }

	@Override
    public void doSaveCombinedQueueForecastAsBase() throws BbmTimeSeriesException, BbmException {
	    // Same argument shape as the active save: an empty list, a single entry keyed by this
	    // queue's ID holding a forecast clone, and this queue alone.
	    m_forecastService.saveForecastAsBase(new ArrayList<>(0), Collections.singletonMap(getSPQueue().getID(), (TraceCube)getForecast().clone()), Collections.singleton(getSPQueue()));

    }

	@Override
    public void doSaveForecastAsBase() throws BbmException {
	    m_forecastService.saveForecastAsBase(this); 
    }

	@Override
    protected void saveForecastInstance(String name) throws BbmException {
		m_forecastService.saveForecastAs(name, this);
    }


	
	@Override
    public void saveForecastProfile(TimeIntervalAtTime spWeek, Collection<ProfileEntryHistoryPeriod> historyWeeks, String name, String description, ProfileComponent.Type type) throws BbmException {
		// The history weeks are not forwarded; the profile is built from this model and spWeek.
		OutboundMediaForecastQueueModelUtil.saveOutboundForecastProfile(getOutboundMediaForecastProfileService(), this, spWeek, name, description, type);
	}

	@Override
    public void applyProfile(ITimeIntervalSelectionProvider timeIntervalSelectionProvider, Profile profile) throws BbmException {
		OutboundMediaForecastQueueModelUtil.applyProfile(getOutboundMediaForecastProfileService(), profile, timeIntervalSelectionProvider, this);
	}

	@Override
	public void setOutboundCallsForProfileWeek(TimeIntervalAtTime timeInterval, List<OutboundCallsList> outboundCalls) {
		m_queueModels.setOutboundCallsForProfileWeek(timeInterval, outboundCalls);
	}

	private OutboundMediaForecastProfileService getOutboundMediaForecastProfileService() {
		// The cast requires the profile service given to the constructor to be an
		// OutboundMediaForecastProfileService; any other type raises ClassCastException here.
		return ((OutboundMediaForecastProfileService)m_forecastProfileService);
	}
	
	@Override
	public void recalculateForecast(Collection<? extends Profile> profiles) throws BbmException {
		// The base forecast is recalculated before the outbound call lists are reforecast from the
		// same profiles.
		super.recalculateForecast(profiles);
		m_queueModels.reforecastOutboundCallLists(profiles);
		// Marks the model as changed after both steps, so the new forecast and call lists count as
		// unsaved.
		this.setDirty(true);
	}

	@Override
	public void editOutboundCalls(TimeIntervalAtTime profileWeek, List<OutboundCallsList> outboundCallsToEdit,
			Date startDate, Date endDate, int listLength, int numberOfRetries) {
		m_queueModels.editOutboundCalls(profileWeek, outboundCallsToEdit, startDate, endDate, listLength, numberOfRetries);
	}

}
