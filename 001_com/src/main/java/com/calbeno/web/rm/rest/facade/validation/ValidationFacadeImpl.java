/*
 * Builds the REST response that lists the effective organization validation rules for one
 * employee. It resolves the employee's org ID and fetches that org's effective rules. Each rule
 * becomes an entity carrying its enabled flag and activity ID, parameters copied by the private
 * helper, and localized messages and icon when a resource entry exists for the rule key. Any
 * exception raised along the way is passed to the shared facade exception handler, so callers see
 * only WFOException.
 */
package com.calbeno.web.rm.rest.facade.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.setup.validation.model.OrgValidation;
import com.obritix.ejb.rm.setup.validation.model.ValidationRule;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.setup.validation.ValidationModelHandler;
import com.obritix.web.rm.validation.ValidationResources;
import com.obritix.web.rm.validation.ValidationRulesMap;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rm.rest.entity.validation.ValidationRuleEntity;
import com.calbeno.web.rm.rest.entity.validation.ValidationRuleParameterEntity;
import com.calbeno.web.rm.rest.entity.validation.ValidationRulesResponseEntity;
import com.calbeno.web.rm.rest.facade.OrganizationSettingsFacadeImpl;
import com.calbeno.web.rm.rest.util.RmUtils;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ValidationFacadeImpl implements IValidationFacade
{
    private static final Category LOG = Log.initCategory(OrganizationSettingsFacadeImpl.class.getName());    
    
    /**
     * Get the org validation rules for the employee
     * @param context
     * @param empID The employee for which to get the org validation rules
     * @throws WFOException 
     */
    @Override
    public ValidationRulesResponseEntity getValidationSettingsForEmployee(RequestContext context, ID empID) throws WFOException
    {
        // The single catch covers every step, including the org lookup, the rule fetch and the
        // per-rule conversion, so a failure on any one rule fails the whole response.
        try
        {
            //Get localizer
            Localizer localizer = context.getLocalizer();
            
            ID orgID = OrganizationModelHandler.getEmployeeOrgID(context, empID);

            ValidationRulesMap rulesMap = ValidationRulesMap.getInstance();

            ValidationRulesResponseEntity result = new ValidationRulesResponseEntity();
            // The response id is the organization's ID as a string, not the employee ID that was
            // passed in.
            result.setId(RmUtils.getString(orgID));
                       
            //Get the org validations
            List<ValidationRuleEntity> resultRules = result.getRules();   
            Collection<ValidationRule> rules = ValidationModelHandler.getEffectiveOrgValidationRules(orgID);

            for (ValidationRule rule : rules)
            {
                ValidationRuleEntity entity = new ValidationRuleEntity();
                entity.setId(RmUtils.getString(rule.getID()));
                entity.setKey(rule.getKey());
                entity.setRequestType(rule.getRequestType());
                // A null org validation here raises a NullPointerException, which the catch block
                // turns into a WFOException.
                OrgValidation orgValidation = rule.getOrgValidation();
                entity.setEnabled(orgValidation.getEnabled());
                entity.setActivityID(orgValidation.getActivityID());
                
                addRuleParameters(rule, entity.getParameters());
                
                //Get the resources for this rule
                ValidationResources resources = rulesMap.getValResource(rule.getKey());
                // Rules whose key has no resource entry are still returned, but without an error
                // message, icon path or message.
                if (resources!=null)
                {
                    entity.setErrorMessage(resources.getErrorMessage(localizer));
                    entity.setIconPath(resources.getIconPath(localizer));
                    entity.setMessage(resources.getMessage(localizer));                 
                }

                resultRules.add(entity);
            }
            
            return result;
        }
        catch (Exception ex)
        {
            throw RmUtils.handleFacadeException(ex, LOG);
        }
    }    
    
    /**
     * Add the parameters from the rule to the rule parameters entity.
     * @param rule
     * @param target
     */
    private void addRuleParameters(ValidationRule rule, List<ValidationRuleParameterEntity> target)
    {
        // The map is raw, so keys and values are handled as Object; a null map adds no parameters.
        Map parameters = rule.getParamMap();
        if (parameters==null)
        {
            return;
        }
        
        for (Object key : parameters.keySet())
        {
            Object value = parameters.get(key);
            ValidationRuleParameterEntity entity = new ValidationRuleParameterEntity();
            entity.setKey(key.toString());
            // Only Integer values are copied. A String "5" or a null value gives a parameter that
            // has its key but no value.
            if ((value!=null) && (value instanceof Integer))
            {
                entity.setValue((Integer) value);
            }
            target.add(entity);
        }
    }
}
