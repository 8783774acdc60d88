/*
 * Contract for reading the organization settings that apply to one employee within a request
 * context, returned as a settings entity, with failures raised as WFOException.
 */
package com.calbeno.web.rm.rest.facade;

import com.obritix.common.datatypes.ID;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rm.rest.entity.settings.OrganizationSettingsEntity;
import com.fenlevo.web.uif.system.RequestContext;

public interface IOrganizationSettingsFacade {

	public OrganizationSettingsEntity getSettingsForEmployee(RequestContext context, ID employeeID) throws WFOException;

}
