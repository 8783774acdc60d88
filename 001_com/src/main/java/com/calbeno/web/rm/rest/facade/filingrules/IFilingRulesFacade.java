/*
 * Declares the one operation that returns an employee's filing rules, resolved through the given
 * request context.
 */
package com.calbeno.web.rm.rest.facade.filingrules;

import com.obritix.common.datatypes.ID;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rm.rest.entity.filingrules.FilingRulesEntity;
import com.fenlevo.web.uif.system.RequestContext;

public interface IFilingRulesFacade {

  FilingRulesEntity getFilingRulesForEmployee(RequestContext context, ID employeeID) throws WFOException;

}
