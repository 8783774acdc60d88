package com.calbeno.web.rm.rest.facade.timeoff;

import com.obritix.common.datatypes.ID;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rm.rest.entity.timeoff.TimeOffDataEntity;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.system.RequestContext;

// tag::timeOffDataFacade-interface[]
public interface ITimeOffDataFacade {
// end::timeOffDataFacade-interface[]

	/**
	 * Get all time off data for the given employee
	 * 
	 * @param context - request context
	 * @param empId - {@link ID} of the employee
	 * @param user - the current user
	 * @return Time-off data
	 * @throws WFOException 
	 */
// tag::getTimeOffDataById[]
	public TimeOffDataEntity getTimeOffDataById(RequestContext context, ID empId, User user) throws WFOException;
// end::getTimeOffDataById[]

// tag::timeOffDataFacade-interface[]
}
// end::timeOffDataFacade-interface[]
