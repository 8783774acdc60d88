package com.calbeno.web.rm.rest.facade.timeoff;

import com.obritix.common.datatypes.ID;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rm.rest.entity.timeoff.TimeOffPoolEntity;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.List;

// tag::itimeoffPoolFacade-iface[]
public interface ITimeOffPoolFacade {
// end::itimeoffPoolFacade-iface[]

	/**
	 * Get time off pools
	 *
	 * @param context
	 * @param organizationID
	 *            {@link ID} of the Organization
	 * @param bIncludeParentOrg
	 *            - 'true' - include parent organizations' non-exclusive time-off
	 *            pools; 'false' - do not include parent organizations' non-exclusive time-pools
	 * @return collection of time-off pools
	 * @throws WFOException 
	 */
// tag::getTOPoolByOrgId[]
	List<TimeOffPoolEntity> getTOPoolByOrgId(RequestContext context, ID organizationID, boolean bIncludeParentOrg) throws WFOException;
// end::getTOPoolByOrgId[]

	/**
	 * Create time off pool
	 *
	 * @param context
	 * @param toPoolName
	 * @param toPoolDesc
	 * @param organizationID
	 * @return created TimeOffPoolEntity
	 * @throws WFOException 
	 */
// tag::createTimeOffPool[]
	TimeOffPoolEntity createTimeOffPool(RequestContext context, String toPoolName, String toPoolDesc, ID organizationID) throws WFOException;
// end::createTimeOffPool[]

// tag::itimeoffPoolFacade-iface[]
}
// end::itimeoffPoolFacade-iface[]
