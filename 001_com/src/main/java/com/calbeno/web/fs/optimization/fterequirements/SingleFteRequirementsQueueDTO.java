/*
 * Transfer object for one queue that pairs a queue and its SP queue with an optional FTE
 * requirements cube.
 */
package com.calbeno.web.fs.optimization.fterequirements;

import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.timeseries.model.RequireTraceCube;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.calbeno.web.fs.optimization.SingleQueueDTO;

public class SingleFteRequirementsQueueDTO extends SingleQueueDTO {

	private static final long serialVersionUID = 2218479440747401426L;
	private RequireTraceCube fteRequirements;

	/**
	 * Leaves the cube null; the combined and multi models use this form because their data lives
	 * in the aggregate cube.
	 */
	public SingleFteRequirementsQueueDTO(Queue queue, SPQueue spQueue) {
		super(queue, spQueue);
	}

	public SingleFteRequirementsQueueDTO(Queue queue, SPQueue spQueue, RequireTraceCube requirements) {
		super(queue, spQueue);
		this.fteRequirements = requirements;
	}

	public RequireTraceCube getfteRequirements() {
		return fteRequirements;
	}
}
