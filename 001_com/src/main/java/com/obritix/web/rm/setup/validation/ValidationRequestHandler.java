/*
 * Saves the validation-rule settings for an organization, either as a plain save or as a save-as,
 * and each save first requires a permission check. processSave fills a ValidationPageModel from
 * the request. If the model validates and an organization is selected, it trims the settings and
 * passes them to ValidationModelHandler.updateValidationRules. Trimming compares the new rules
 * with the organization's stored rules. For each rule whose enabled state or parameters differ, it
 * keeps every rule in that rule's section, so whole sections are saved or dropped together. Save
 * failures are logged and shown as a page message instead of being thrown.
 */
package com.obritix.web.rm.setup.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.setup.validation.model.ValidationRule;
import com.obritix.ejb.rm.setup.validation.model.ValidationSetting;
import com.obritix.web.bbm.organization.OrganizationRequestHandler;
import com.obritix.web.rm.Log;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the request handler for the validation rules setup.
 */

public class ValidationRequestHandler extends OrganizationRequestHandler {

    private static final Category log = Log.initCategory(ValidationRequestHandler.class.getName());

    @Override
    public void processRequest(RequestContext context) throws Exception {
        // Requests with any other action do nothing. The two save actions differ only in the
        // selectedOrgOnly flag passed on: true for a plain save, false for save-as.
        if (isAction(context, "SAVE_ACTION"))
        {
            processSave(context, true);
        }
        else if (isAction(context, "SAVE_AS_ACTION"))
        {
            processSave(context, false);
        }
    }

    private void processSave(RequestContext context, boolean selectedOrgOnly) {
        // The user must pass the organization check for these four setup permissions. If the check
        // fails, the method returns before reading or writing any settings.
        if (!isAuthorizedForOrg(context, new String[] { "TOM.SETVALIDATIONRULES" , "SS.SETVALIDATIONRULES", "SB.SETVALIDATIONRULES","CS.SETVALIDATIONRULES" }, true))
        {
            return;
        }
        ValidationPageModel model = new ValidationPageModel(context);
        model.createFormModel();
        model.extractParameters(context.getRequest());

        // The selected time-off type activity IDs are read once and passed to both the comparison
        // and the update, so both work on the same activity set.
        List<ID> listSelectedTimeOffTypeActivityIDs = model.getApplicableActivityIDs();
        ID orgID = model.getSelectedIDObject();
        // Nothing is saved when validation fails or no organization is selected, and the method
        // then returns without a message.
        if (model.validate() && (orgID != null))
        {
            try
            {
                ValidationSetting validationSetting = model.getConfiguration();

                // Compress the validation settings by removing superfluous values.
                keepOnlyChangedSections(validationSetting, orgID, listSelectedTimeOffTypeActivityIDs);

                // After trimming, this map holds only the sections that changed. It is empty when
                // no rule changed.
                Map validationRules = validationSetting.getValues();
                ValidationModelHandler.updateValidationRules(validationRules, orgID, selectedOrgOnly,
                        listSelectedTimeOffTypeActivityIDs);
            }
            catch (Exception ex)
            {
                // Errors from loading, comparing or updating the rules end up here, so the user
                // sees a level 3 page message instead of an exception.
                log.l7dError("ORG_RM_VALIDATION_ERROR_SAVE", ex);
                model.addPageMessage(3,  "ORG_RM_VALIDATION_ERROR_SAVE", "com.obritix.web.rm.l10n.RmWebBundle");
            }
        }
    }

    /**
     * Removes the configuration values for the validations that have not changed during the last edit
     * operation. 
     * @param newSettings, the new set of configuration settings
     * @param orgID, for which values are being saved.  
     */
    private void keepOnlyChangedSections(ValidationSetting newSettings, ID orgID, List<ID> listSelectedTimeOffTypeActivityIDs) throws Exception
    {
        // Loads the stored rules for the same organization and activity set, passing "all" and
        // false, to serve as the baseline for the comparison.
        Map oldMap = ValidationModelHandler.findValidationRules("all", orgID, false,
                listSelectedTimeOffTypeActivityIDs);
        Map newMap = newSettings.getValues();

        // Keys are taken only from the new map, so a rule that exists only in the stored settings
        // never counts as changed.
        List differentValueKeys = getDifferentValueKeys(newMap, oldMap);
        HashMap reducedMap = new HashMap(differentValueKeys.size());

        // When no key differs, the loop is skipped and the settings are replaced by an empty map,
        // so nothing is passed on for update.
        if (differentValueKeys.size() > 0)
        {
        	for ( Iterator it = differentValueKeys.iterator(); it.hasNext();)
            {
                String key = (String) it.next();
                // One changed key pulls in its whole section. For example, if only
                // VALIDATION_CS_COMPLY_HRS differs, all eleven VALIDATION_CS_ keys are copied from
                // the new map and every other section is left out.
                String[] sectionKeys = getSectionKeys(key);
                for (int i = 0; i < sectionKeys.length; i++)
                {
                    String sectionKey = sectionKeys[i];
                    // Several changed keys in one section yield the same section keys, and this
                    // check copies each of them only once.
                    if (!reducedMap.containsKey(sectionKey))
                    {
                        reducedMap.put(sectionKey, newMap.get(sectionKey));
                    }
                }
            }
        }
        // The settings object is changed in place, which is how the caller's later getValues call
        // receives the reduced map.
        newSettings.setValues(reducedMap);
    }

    /**
     * Determines the keys of the section (validation category) that the
     * given key belongs to.
     */
    private String[] getSectionKeys(String key)
    {
        // The section is chosen by prefix, tested in this order. Any key that matches none of the
        // prefixes falls into the final time-off group.
        if (key.startsWith("VALIDATION_SB_"))
        {
            return new String[] { "VALIDATION_SB_COMPLY_RULES", "VALIDATION_SB_COMPLY_HRS",
                    "VALIDATION_SB_COMPLY_SKILLS", "VALIDATION_SB_COMPLY_AT_LEAST_SKILLS", "VALIDATION_SB_COMPLY_HOO" };
        }
        else if (key.startsWith("VALIDATION_SS_") || key.startsWith("VALIDATION_PSS_"))
        {
            return new String[] { "VALIDATION_SS_SAME_CALL_CENTER", "VALIDATION_SS_SAME_CAMPAIGN",
                    "VALIDATION_SS_SAME_SKILLS", "VALIDATION_SS_AT_LEAST_SAME_SKILLS", "VALIDATION_SS_SAME_PROFICIENCY",
                    "VALIDATION_SS_COMPLY_HRS", "VALIDATION_SS_NO_EVENT_OVERLAP", "VALIDATION_SS_EVENT_MUST_OVERLAP",
                    "VALIDATION_SS_PAID_HRS", "VALIDATION_SS_SHIFT_START", "VALIDATION_SS_COMPLY_RULES",
                    "VALIDATION_PSS_MIN_SHIFT_SWAP_DURATION", "VALIDATION_PSS_MIN_REMAINING_SHIFT_DURATION",
                    "VALIDATION_PSS_MAX_SWAP_DURATION_PER_DAY", "VALIDATION_PSS_NON_SWAPPABLE_ACTIVITIES", 
                    "VALIDATION_PSS_SHIFT_GAP_CONDITIONS", "VALIDATION_PSS_MAX_ALLOWABLE_OVERLAP", 
                    "VALIDATION_SS_MAX_CONSECUTIVE_WORKING_DAYS", "VALIDATION_SS_MIN_TIME_BETWEEN_SHIFT_ASSIGNMENTS",
                    "VALIDATION_SS_MAX_APPROVED_SWAP_PER_SHIFT", "VALIDATION_SS_MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD",
                    "VALIDATION_PSS_MAX_APPROVED_PARTIAL_SWAPS_PER_SHIFT", "VALIDATION_SS_MAX_HOURS_ALTERNATE_MAX_HOURS_PER_DAY" };
        }
        else if (key.startsWith("VALIDATION_APPROVED_SS_WITHDRAW_"))
        {
        	return new String[] { "VALIDATION_APPROVED_SS_WITHDRAW_COMPLY_FILINGRULE" };
        }
        else if (key.startsWith("VALIDATION_APPROVED_TO_WITHDRAW_"))
        {
        	return new String[] { "VALIDATION_APPROVED_TO_WITHDRAW_COMPLY_FILINGRULE" };
        }
        else if (key.startsWith("VALIDATION_CS_"))
        {
            return new String[] { "VALIDATION_CS_FULFILLS_NET_STAFFING_SHORTAGE", "VALIDATION_CS_MAX_SHIFT_DURATION_PER_DAY", 
            		 "VALIDATION_CS_MIN_SHIFT_DURATION_PER_DAY", "VALIDATION_CS_MAX_CONSECUTIVE_WORKING_DAYS", "VALIDATION_CS_MIN_TIME_BETWEEN_SHIFT_ASSIGNMENTS",
                    "VALIDATION_CS_COMPLY_RULES", "VALIDATION_CS_COMPLY_HRS", "VALIDATION_CS_COMPLY_HOO",
                    "VALIDATION_CS_TIMEOFF_OVERLAP", "VALIDATION_CS_UNAVAILABILITY_OVERLAP", "VALIDATION_CS_PUBLISHED_PERIOD" };
        }
        else if (key.startsWith("VALIDATION_FT_"))
        {
            return new String[] { "VALIDATION_FT_MAX_DURATION", "VALIDATION_FT_MIN_DURATION",
                    "VALIDATION_FT_MAX_NUMBER_FLEX_REQ_PER_PERIOD", "VALIDATION_FT_MAX_NUMBER_MAKEUP_PER_REQUEST",
                    "VALIDATION_FT_MUST_OCCUR_ASAP", "VALIDATION_FT_AVOID_SCHEDULED_CALENDAR_EVENTS",
                    "VALIDATION_FT_COMPLYING_FILING_RULES", "VALIDATION_FT_MAKEUP_COMPLYING_HOO",
                    "VALIDATION_FT_MIN_GAP_BETWEEN_CONSECUTIVE_SHIFTS", "VALIDATION_FT_MAX_SHIFT_DURATION" };
        }
        else
        {
            // This is the default section. For example, VALIDATION_VTO_ and VALIDATION_TOB_ keys
            // land here along with the general time-off keys.
            return new String[] { "VALIDATION_AVAILABLE_TO_HRS", "VALIDATION_ENOUGH_TO_HRS", "VALIDATION_COMPLY_FILINGRULE",
                    "VALIDATION_AVOID_BLACKOUT", "VALIDATION_AVOID_CAL_EVENTS", "VALIDATION_TO_NOT_SWAPPED",
                    "VALIDATION_REQ_MIN_DURATION", "VALIDATION_REQ_MAX_DURATION", "VALIDATION_REQUEST_IN_PAST",
                    "VALIDATION_VTO_REDUCE_NET_STAFFING_SURPLUS", "VALIDATION_VTO_COMPLY_MAX_VTO_HRS", 
                    "VALIDATION_TOB_COMPLY_MAX_EMPLOYEE_APPROVAL", "VALIDATION_TOB_SUBMITTED_DATE", 
                	"VALIDATION_TOB_DONOT_APPROVE_OVERLAP_REQUEST" };
        }
    }

    /**
     * Returns the keys of map1 whose rule differs from the rule under the same key in map2.
     * Enabled state is compared first, and the parameter maps only when the states match.
     */
    private List getDifferentValueKeys(Map map1, Map map2)
    {
        ArrayList diffValKeys = new ArrayList(32);
        for (Iterator it = map1.keySet().iterator(); it.hasNext();)
        {
            String curKey = (String) it.next();
            
            ValidationRule val1 = (ValidationRule) map1.get(curKey);
            ValidationRule val2 = (ValidationRule) map2.get(curKey);
            
            if (val1.getEnabledState() != val2.getEnabledState()
                    || !areParamsTheSame(val1.getParamMap(), val2.getParamMap()))
            {
                diffValKeys.add(curKey);
            }

        }
        return diffValKeys;
    }

    /**
     * Two null maps count as equal and a single null map as different. Otherwise the sizes must
     * match and every key of params1 must give equal toString values in both maps, so Integer 5
     * and String "5" count as the same.
     */
    private boolean areParamsTheSame(HashMap params1, HashMap params2)
    {
        if (params1 == null && params2 == null)
        {
            return true;
        }

        if (params1 == null || params2 == null)
        {
            return false;
        }
        if (params1.size() != params2.size())
        {
            return false;
        }
        Iterator it1 = params1.keySet().iterator();
        while (it1.hasNext())
        {
            Object key = it1.next();
            Object o1 = params1.get(key);
            Object o2 = params2.get(key);
            if (!o1.toString().equals(o2.toString()))
            {
                return false;
            }
        }
        return true;
    }
}
