/*
 * Transfer object for multiple queues that holds the per-queue DTOs and one aggregated FTE
 * requirements cube, which getFteRequirements returns.
 */
package com.calbeno.web.fs.optimization.fterequirements;

import com.obritix.ejb.bbm.timeseries.model.RequireTraceCube;
import com.calbeno.web.fs.optimization.MultiQueueDTO;

import java.io.Serializable;
import java.util.List;

public class MultiFteRequirementsQueueDTO extends MultiQueueDTO<SingleFteRequirementsQueueDTO> implements Serializable {
	private static final long serialVersionUID = 6778055944288046308L;
	private RequireTraceCube aggregatedFteRequirements;

	public MultiFteRequirementsQueueDTO(List<SingleFteRequirementsQueueDTO> singleQueueDtos, RequireTraceCube aggregatedFteRequirements) {
		super(singleQueueDtos);
		this.aggregatedFteRequirements = aggregatedFteRequirements;
	}
	
	/**
	 * Leaves the aggregate null, so getFteRequirements returns null, and a combined DTO built on
	 * it without its own cube would also return null.
	 */
	public MultiFteRequirementsQueueDTO(List<SingleFteRequirementsQueueDTO> singleQueueDtos) {
		super(singleQueueDtos);
	}

	public RequireTraceCube getFteRequirements() {
		return aggregatedFteRequirements;
	}
}
