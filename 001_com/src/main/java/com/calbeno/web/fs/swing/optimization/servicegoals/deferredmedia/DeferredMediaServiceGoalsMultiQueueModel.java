/*
 * Combines the actual-hours flag of several single-queue deferred media models into one view.
 * Reading reports true only when every constituent does. Writing pushes the value to each
 * constituent. The multi-value check reports whether constituents disagree or any one is itself
 * mixed. The constructor hands all its arguments to the base model, whose m_queueModels list these
 * methods walk.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.deferredmedia;

import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.timeseries.model.ClientServiceGoalTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.ServiceGoalsMultiQueueModel;

import java.util.List;

public class DeferredMediaServiceGoalsMultiQueueModel extends ServiceGoalsMultiQueueModel<DeferredMediaServiceGoalsSingleQueueModel> implements IDeferredMediaServiceGoalsQueueModel {
	public DeferredMediaServiceGoalsMultiQueueModel(List<DeferredMediaServiceGoalsSingleQueueModel> constituentQueueModels, ClientServiceGoalTraceCube serviceGoals, ForecastTraceCube forecast, TimeContext timeContext, TimeUnit timeUnit) {
		super(constituentQueueModels, serviceGoals, forecast, timeContext, timeUnit);
	}

	@Override
	public boolean isBasedOnActualHours() {
		boolean result = true;
		// Needs at least one constituent, since get(0) fails on an empty list. ANDing the first
		// model's flag with each model gives the AND of all: for flags true, true, false the
		// result turns false at the third model and the loop stops.
		boolean inActualHours = m_queueModels.get(0).isBasedOnActualHours();
		for(DeferredMediaServiceGoalsSingleQueueModel queueModel : m_queueModels) {
			result = inActualHours && queueModel.isBasedOnActualHours();
			if(result == false) {
				break;
			}
		}
		return result;
	}

	@Override
	public void setIsBasedOnActualHours(boolean value) {
		for(DeferredMediaServiceGoalsSingleQueueModel queueModel : m_queueModels) {
			queueModel.setIsBasedOnActualHours(value);
		}
	}

	@Override
	public boolean isBasedOnActualHoursMultiValue() {
		Boolean value = null;
		for(DeferredMediaServiceGoalsSingleQueueModel queueModel : m_queueModels) {
			if(queueModel.isBasedOnActualHoursMultiValue()) {
				return true;
			}
			// The first model that is not itself mixed seeds value, and any later model with a
			// different flag means mixed. For flags true, false the method returns true at the
			// second model. An empty list returns false.
			boolean newVal = queueModel.isBasedOnActualHours();
			if(value == null) {
				value = newVal;
			}
			if(value != newVal) {
				return true;
			}
		}
		return false;
	}
}
