package com.calbeno.web.rm.rest.facade.validation;

import com.obritix.common.datatypes.ID;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rm.rest.entity.validation.ValidationRulesResponseEntity;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * Contract for reading the validation rules that apply to an employee's organization, with their
 * localized texts.
 */
public interface IValidationFacade
{
    /**
     * Get the validation settings for the employee
     * @param context
     * @param employeeID The employeeID for which to get the org validation settings
     * @throws WFOException
     */
    public ValidationRulesResponseEntity getValidationSettingsForEmployee(RequestContext context, ID employeeID) throws WFOException;

}
