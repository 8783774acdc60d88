/*
 * Gives the filter links the data of a bid option: shift assignments, available instance count,
 * skill IDs and template name.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.filtersortbidoptions;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;

import java.util.Collection;
import java.util.List;

public interface FilterableBidOption {

	public abstract List<ShiftAssignment> getShiftAssignments();

	public abstract int getNumOfAvailableInstances();

	public abstract Collection<ID> getSkillIds();

	public abstract String getTemplateName();
	
}
