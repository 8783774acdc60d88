/*
 * Builds the list of validation rules that apply to one employee, for the client to show or
 * enforce. The employee's organization is looked up first, and its ID becomes the response id. The
 * effective rules for that organization are then fetched. Each rule's identity, organization-level
 * settings, parameters and localized texts are copied into a rule entity. The texts come from the
 * shared ValidationRulesMap, looked up by the rule key. Any exception is handed to
 * RmUtils.handleFacadeException, and whatever that returns is thrown.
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

public class ValidationFacadeImpl implements IValidationFacade {

	private static final Category LOG = Log
			.initCategory(OrganizationSettingsFacadeImpl.class.getName());

	public ValidationRulesResponseEntity getValidationSettingsForEmployee(
			RequestContext context, ID empID) throws WFOException {
		try {
			Localizer localizer = context.getLocalizer();
			// This organization ID does two jobs: it becomes the response id and it selects which
			// rules are effective.
			ID orgID = OrganizationModelHandler.getEmployeeOrgID(context, empID);
			ValidationRulesMap rulesMap = ValidationRulesMap.getInstance();

			ValidationRulesResponseEntity result = new ValidationRulesResponseEntity();

			result.setId(RmUtils.getString(orgID));
			List<ValidationRuleEntity> resultRules = result.getRules();

			Collection<ValidationRule> rules = ValidationModelHandler
					.getEffectiveOrgValidationRules(orgID);

			for (ValidationRule rule : rules) {
				ValidationRuleEntity entity = new ValidationRuleEntity();
				entity.setId(RmUtils.getString(rule.getID()));
				entity.setKey(rule.getKey());
				entity.setRequestType(rule.getRequestType());

				// The enabled flag and activity come from the organization-level settings attached
				// to the rule, not from the rule definition itself.
				OrgValidation orgValidation = rule.getOrgValidation();
				entity.setEnabled(orgValidation.getEnabled());
				entity.setActivityID(orgValidation.getActivityID());

				addRuleParameters(rule, entity.getParameters());

				// Texts are looked up by rule key. When the map has no entry for a key, the error
				// message, icon path and message stay unset, and the rule is still added.
				ValidationResources resources = rulesMap.getValResource(rule
						.getKey());
				if (resources != null) {
					entity.setErrorMessage(resources.getErrorMessage(localizer));
					entity.setIconPath(resources.getIconPath(localizer));
					entity.setMessage(resources.getMessage(localizer));
				}

				resultRules.add(entity);
			}

			return result;
		} catch (Exception ex) {
			// The catch takes every exception, checked or unchecked, so callers only see what the
			// handler produces.
			throw RmUtils.handleFacadeException(context, ex, LOG);
		}
	}

	/**
	 * Each entry of the rule's parameter map becomes one entity, keyed by the entry key's
	 * toString(). Only Integer values are carried over. For example, a map {max=5, label="x"}
	 * yields two entities: max with value 5, and label with no value set. A null map adds nothing.
	 */
	private void addRuleParameters(ValidationRule rule,
			List<ValidationRuleParameterEntity> target) {
		Map parameters = rule.getParamMap();
		// some rules may have no parameters, return
		if (parameters == null) {
			return;
		}
		for (Object key : parameters.keySet()) {
			Object value = parameters.get(key);
			ValidationRuleParameterEntity entity = new ValidationRuleParameterEntity();
			entity.setKey(key.toString());
			if (value != null && value instanceof Integer) {
				entity.setValue((Integer) value);
			}
			target.add(entity);
		}

	}
}
