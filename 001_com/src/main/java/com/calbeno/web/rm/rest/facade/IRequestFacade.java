/*
 * Contract for listing one employee's requests, narrowed by a request type string, with flags to
 * include expired requests and waitlist rank; failures are raised as WFOException.
 */
package com.calbeno.web.rm.rest.facade;

import com.obritix.common.datatypes.ID;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rm.rest.entity.RequestListEntity;
import com.fenlevo.web.uif.system.RequestContext;

public interface IRequestFacade {

	public RequestListEntity getRequestsForEmp(RequestContext context, ID employeeID, String type,
			boolean includeExpired, boolean includeWaitlistRank) throws WFOException;

}
