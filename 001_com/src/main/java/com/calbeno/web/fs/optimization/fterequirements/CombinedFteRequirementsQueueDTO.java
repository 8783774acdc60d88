/*
 * Transfer object for a combined queue that carries the SP queue, its multi-queue DTO and an
 * optional aggregated FTE requirements cube. getFteRequirements returns this cube when it is set
 * and otherwise reads the multi-queue DTO's aggregate.
 */
package com.calbeno.web.fs.optimization.fterequirements;

import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.timeseries.model.RequireTraceCube;
import com.calbeno.web.fs.optimization.CombinedQueueDTO;

import java.io.Serializable;

public class CombinedFteRequirementsQueueDTO extends CombinedQueueDTO<MultiFteRequirementsQueueDTO> implements Serializable {

	private static final long serialVersionUID = 5868453847688989262L;

	private RequireTraceCube aggregatedFteRequirements;

	/**
	 * Leaves the aggregated cube null, so getFteRequirements delegates to the multi-queue DTO; the
	 * handler uses this form for skill-based periods.
	 */
	public CombinedFteRequirementsQueueDTO(SPQueue spQueue, MultiFteRequirementsQueueDTO multiQueueDto) {
		super(spQueue, multiQueueDto);
	}

	public CombinedFteRequirementsQueueDTO(SPQueue spQueue, RequireTraceCube aggregatedFteRequirements, MultiFteRequirementsQueueDTO multiQueueDto) {
		super(spQueue, multiQueueDto);
		this.aggregatedFteRequirements = aggregatedFteRequirements;
	}

	public RequireTraceCube getFteRequirements() {
		if (aggregatedFteRequirements != null) {
			return aggregatedFteRequirements;
		} else { // Return the multi queue DTO's FTE Requirements tracecube if the combined queue DTO doesn't have one
			return m_multiQueueDto.getFteRequirements();
		}		
	}

}
