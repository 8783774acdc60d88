/*
 * Holds forecast allocation single queue models as a multi-queue set, passing the constituent list
 * and the time context unchanged to MultiQueueModel.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.allocation.model;

import com.obritix.common.datatypes.TimeContext;
import com.calbeno.web.fs.swing.optimization.MultiQueueModel;

import java.util.List;

public class ForecastAllocationMultiQueueModel extends MultiQueueModel<ForecastAllocationSingleQueueModel> {

	public ForecastAllocationMultiQueueModel(
			List<ForecastAllocationSingleQueueModel> constituentQueueModels,
			TimeContext timeContext) {
		super(constituentQueueModels, timeContext);
	}

}
