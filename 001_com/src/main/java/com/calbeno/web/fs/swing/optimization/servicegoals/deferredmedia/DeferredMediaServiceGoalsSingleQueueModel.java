/*
 * Single-queue deferred media model that keeps its actual-hours flag on the SP queue held by the
 * base class. The shorter constructor passes null goals and forecast to the base. Setting the flag
 * marks the model dirty and fires a change event only when the value actually changes. A single
 * queue never reports a mixed value, which the multi-queue model relies on when it checks for
 * disagreement.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.deferredmedia;

import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.timeseries.model.ClientServiceGoalTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.calbeno.web.fs.swing.optimization.servicegoals.ServiceGoalsDataService;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.ServiceGoalsSingleQueueModel;

public class DeferredMediaServiceGoalsSingleQueueModel extends ServiceGoalsSingleQueueModel implements IDeferredMediaServiceGoalsQueueModel {

	public DeferredMediaServiceGoalsSingleQueueModel(Queue queue, SPQueue spQueue, ClientServiceGoalTraceCube serviceGoals, ForecastTraceCube forecast, ServiceGoalsDataService dataService, TimeContext timeContext, TimeUnit timeUnit) {
		super(queue, spQueue, serviceGoals, forecast, dataService, timeContext, timeUnit);
	}

	public DeferredMediaServiceGoalsSingleQueueModel(Queue queue, SPQueue spQueue, ServiceGoalsDataService dataService, TimeContext timeContext, TimeUnit timeUnit) {
		super(queue, spQueue, null, null, dataService, timeContext, timeUnit);
	}

	@Override
	public boolean isBasedOnActualHours() {
		return m_spQueue.getActualOrWorkingHour();
	}

	@Override
	public void setIsBasedOnActualHours(boolean value) {
		// Setting the current value again, such as true over true, changes nothing and fires no
		// event.
		if(m_spQueue.getActualOrWorkingHour() != value) {
			m_spQueue.setActualOrWorkingHour(value);
			// The flag only ever sets m_isDirty here and never clears it, so a later change back
			// to the first value still leaves the model dirty.
			m_isDirty = true;
			fireDirtyChanged(m_isDirty);
		}
	}
	
	@Override
	public boolean isBasedOnActualHoursMultiValue() {
		return false;
	}
}
