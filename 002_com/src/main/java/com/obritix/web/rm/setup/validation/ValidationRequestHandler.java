/*
 * Saves an organization's request validation rules from the validation setup page. Both save
 * actions check organization privileges, then build and fill the ValidationPageModel. After
 * validation they pass the submitted rule map to ValidationModelHandler.updateValidationRules,
 * with a shallow flag that is true for plain save and false for save-as. Before saving,
 * keepOnlyChangedSections loads the stored rules for the same organization and activities and
 * compares each submitted rule's enabled state and parameters with the stored one. It then
 * replaces the submitted map with only the complete sections that contain a change, using
 * getSectionKeys to group rule keys by prefix.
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

public class ValidationRequestHandler extends OrganizationRequestHandler {

    private static final Category log = Log.initCategory(ValidationRequestHandler.class.getName());
    /**
     * Marker value written into a submitted rule's parameter map for each stored parameter that
     * the submitted map lacks.
     */
    private final String DELETEPARAM = "DELETEPARAM";

    @Override
    public void processRequest(RequestContext context) throws Exception {
        if (isAction(context, "SAVE_ACTION"))
            processSave(context, true);
        else if (isAction(context, "SAVE_AS_ACTION"))
            processSave(context, false);
    }

    /**
     * The shallow flag is handed straight to updateValidationRules; this method does not interpret
     * it.
     */
    private void processSave(RequestContext context, boolean shallow) {
        if (!isAuthorizedForOrg(context,
                new String[]{"TOM.SETVALIDATIONRULES", "SS.SETVALIDATIONRULES", "SB.SETVALIDATIONRULES", "CS.SETVALIDATIONRULES", "FT.SETVALIDATIONRULES"}, true))
            return;

        ValidationPageModel model = new ValidationPageModel(context);
        model.createFormModel();
        model.extractParameters(context.getRequest());

        // The applicable activity IDs are read once and used both to load the stored rules and to
        // save, so the comparison and the update cover the same activities.
        List<ID> listSelectedTimeOffTypeActivityIDs = model.getApplicableActivityIDs();

        ID orgID = model.getSelectedIDObject();
        if (model.validate()) {
            // Without a selected organization ID nothing is saved and no message is added, even
            // though validation passed.
            if (orgID != null) {
                try {

                    ValidationSetting validationSetting = model.getConfiguration();
                    // After this call the setting holds only changed sections, so the map read on
                    // the next line is empty when nothing changed.
                    keepOnlyChangedSections(validationSetting, orgID, listSelectedTimeOffTypeActivityIDs);
                    Map validationRules = validationSetting.getValues();

                    ValidationModelHandler.updateValidationRules(validationRules, orgID, shallow, listSelectedTimeOffTypeActivityIDs);
                }
                catch (Exception ex) {
                    log.l7dError("ORG_RM_VALIDATION_ERROR_SAVE", ex);
                    model.addPageMessage(3, "ORG_RM_VALIDATION_ERROR_SAVE", "com.obritix.web.rm.l10n.RmWebBundle");
                }
            }
        }
    }

    /** Keeps in the new settings only the sections that contain a rule differing from the stored rules.
     * @throws Exception */
    private void keepOnlyChangedSections(ValidationSetting newSettings, ID orgID, List<ID> listSelectedTimeOffTypeActivityIDs) throws Exception {
        // Stored rules are loaded for the same organization and activity IDs as the submission, so
        // each submitted key is compared against its stored counterpart.
        Map oldMap = ValidationModelHandler.findValidationRules("all", orgID, false, listSelectedTimeOffTypeActivityIDs);
        Map newMap = newSettings.getValues();
        List differentValueKeys = getDifferentValueKeys(newMap, oldMap);
        // A changed key pulls in its whole section, so the reduced map can hold more entries than
        // there are changed keys.
        HashMap reducedMap = new HashMap(differentValueKeys.size());
        if (differentValueKeys.size() > 0) {
            Iterator it = differentValueKeys.iterator();
            while (it.hasNext()) {
                String key = (String) it.next();

                // add the sections to avoid losing a value if only one of the values
                // in the section have changed.
                String[] sectionKeys = getSectionKeys(key);
                // Example: if only VALIDATION_SB_COMPLY_HRS differs, all five SB keys are copied
                // from the submitted map; a second changed SB key adds nothing, because
                // containsKey skips keys already present.
                for (int i = 0; i < sectionKeys.length; i++) {
                    String sectionKey = sectionKeys[i];
                    if (!reducedMap.containsKey(sectionKey))
                        reducedMap.put(sectionKey, newMap.get(sectionKey));
                }
            }
        }
        // With no differences the setting ends up with an empty map, and that empty map is what
        // gets passed to updateValidationRules.
        newSettings.setValues(reducedMap);
    }

    /**
     * Iterates the submitted map (map1) and looks each key up in the stored map (map2), so keys
     * present only in the stored map are never reported; a key differs when its enabled state or
     * its parameters differ.
     */
    private List getDifferentValueKeys(Map map1, Map map2) {
        ArrayList diffValKeys = new ArrayList(32);
        ValidationRule val1, val2;
        for (Iterator it = map1.keySet().iterator(); it.hasNext();) {
            String curKey = (String) it.next();
            val1 = (ValidationRule) map1.get(curKey);
            val2 = (ValidationRule) map2.get(curKey);
            if (val1.getEnabledState() != val2.getEnabledState() || !areParamsTheSame(val1.getParamMap(), val2.getParamMap()))
                diffValKeys.add(curKey);
        }
        return diffValKeys;
    }

    /**
     * Parameter values are compared by their toString forms, so Integer 5 and String "5" count as
     * equal.
     */
    private boolean areParamsTheSame(HashMap params1, HashMap params2) {
        if (params1 == null && params2 == null)
            return true;
        if (params1 == null || params2 == null)
            return false;
        // When sizes differ the result is false, but first each stored key missing from params1 is
        // added to params1 with DELETEPARAM; since params1 belongs to the submitted rule, that
        // rule then carries deletion markers for the parameters it dropped.
        if (params1.size() != params2.size()) {
            for (Object key : params2.keySet()) {
                Object object1 = params1.get(key);
                if (object1 == null) {
                    params1.put(key, DELETEPARAM);
                }
            }
            return false;
        }

        for (Object key : params1.keySet()) {
            Object o1 = params1.get(key);
            Object o2 = params2.get(key);
            // When either value is null the pair matches only if both are null and params2
            // actually contains the key, so a null value does not match an absent key.
            if (o1 == null || o2 == null) {
                if (o1 != o2 || !params2.containsKey(key))
                    return false;
            } else if (!(o1.toString()).equals(o2.toString()))
                return false;
        }
        return true;
    }

    /**
     * get all keys in the same section as the passed in key.
     * @param key - validation rule key
     * @return String[] of all keys in the same section as the passed in key.
     */
    private String[] getSectionKeys(String key) {
        // Prefixes are tested in order, and an unmatched key falls to the last group; e.g.
        // VALIDATION_APPROVED_SS_WITHDRAW_COMPLY_FILINGRULE does not start with VALIDATION_SS_, so
        // it reaches its own one-key section.
        if (key.startsWith("VALIDATION_SB_")) {
            return new String[]{"VALIDATION_SB_COMPLY_RULES", "VALIDATION_SB_COMPLY_HRS",
                    "VALIDATION_SB_COMPLY_SKILLS", "VALIDATION_SB_COMPLY_AT_LEAST_SKILLS", "VALIDATION_SB_COMPLY_HOO"
            };
        } else if (key.startsWith("VALIDATION_SS_") || key.startsWith("VALIDATION_PSS_")) {
            // SS and PSS keys form one section, so a change to any partial swap rule also resends
            // every shift swap rule.
            return new String[]{"VALIDATION_SS_SAME_CALL_CENTER", "VALIDATION_SS_SAME_CAMPAIGN", "VALIDATION_SS_SAME_SKILLS",
                    "VALIDATION_SS_AT_LEAST_SAME_SKILLS", "VALIDATION_SS_SAME_PROFICIENCY", "VALIDATION_SS_COMPLY_HRS",
                    "VALIDATION_SS_NO_EVENT_OVERLAP", "VALIDATION_SS_EVENT_MUST_OVERLAP", "VALIDATION_SS_PAID_HRS",
                    "VALIDATION_SS_SHIFT_START", "VALIDATION_SS_COMPLY_RULES",

                    "VALIDATION_PSS_MIN_SHIFT_SWAP_DURATION", "VALIDATION_PSS_MIN_REMAINING_SHIFT_DURATION",
                    "VALIDATION_PSS_MAX_SWAP_DURATION_PER_DAY", "VALIDATION_PSS_NON_SWAPPABLE_ACTIVITIES",
                    "VALIDATION_PSS_SHIFT_GAP_CONDITIONS", "VALIDATION_PSS_MAX_ALLOWABLE_OVERLAP",
                    "VALIDATION_SS_MAX_CONSECUTIVE_WORKING_DAYS", "VALIDATION_SS_MIN_TIME_BETWEEN_SHIFT_ASSIGNMENTS",
                    "VALIDATION_SS_MAX_APPROVED_SWAP_PER_SHIFT", "VALIDATION_SS_MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD",
                    "VALIDATION_PSS_MAX_APPROVED_PARTIAL_SWAPS_PER_SHIFT", "VALIDATION_SS_MAX_HOURS_ALTERNATE_MAX_HOURS_PER_DAY", "VALIDATION_SS_COMPLY_MIN_REQUIRED_PAY_PERIOD_HRS"};
        } else if (key.startsWith("VALIDATION_APPROVED_SS_WITHDRAW_")) {
            return new String[]{"VALIDATION_APPROVED_SS_WITHDRAW_COMPLY_FILINGRULE"};
        } else if (key.startsWith("VALIDATION_APPROVED_TO_WITHDRAW_")) {
            return new String[]{"VALIDATION_APPROVED_TO_WITHDRAW_COMPLY_FILINGRULE"};
        } else if (key.startsWith("VALIDATION_CS_")) {
            return new String[]{"VALIDATION_CS_FULFILLS_NET_STAFFING_SHORTAGE", "VALIDATION_CS_MAX_SHIFT_DURATION_PER_DAY",
                    "VALIDATION_CS_MIN_SHIFT_DURATION_PER_DAY", "VALIDATION_CS_MAX_CONSECUTIVE_WORKING_DAYS",
                    "VALIDATION_CS_MIN_TIME_BETWEEN_SHIFT_ASSIGNMENTS", "VALIDATION_CS_COMPLY_RULES", "VALIDATION_CS_COMPLY_HRS",
                    "VALIDATION_CS_COMPLY_HOO", "VALIDATION_CS_TIMEOFF_OVERLAP", "VALIDATION_CS_UNAVAILABILITY_OVERLAP", "VALIDATION_CS_PUBLISHED_PERIOD", "VALIDATION_CS_COMPLY_MIN_REQUIRED_PAY_PERIOD_HRS"};
        } else if (key.startsWith("VALIDATION_FT_")) {
            return new String[]{
                    "VALIDATION_FT_MAX_DURATION",
                    "VALIDATION_FT_MIN_DURATION",
                    "VALIDATION_FT_MAX_NUMBER_FLEX_REQ_PER_PERIOD",
                    "VALIDATION_FT_MAX_NUMBER_MAKEUP_PER_REQUEST",
                    "VALIDATION_FT_MUST_OCCUR_ASAP",
                    "VALIDATION_FT_AVOID_SCHEDULED_CALENDAR_EVENTS",
                    "VALIDATION_FT_COMPLYING_FILING_RULES",
                    "VALIDATION_FT_MAKEUP_COMPLYING_HOO",
                    "VALIDATION_FT_MIN_GAP_BETWEEN_CONSECUTIVE_SHIFTS",
                    "VALIDATION_FT_MAX_SHIFT_DURATION", };
        } else {
            // Fallback section: any key not matching the prefixes above, including the time-off,
            // VTO and TOB rules, is grouped here.
            return new String[]{"VALIDATION_AVAILABLE_TO_HRS", "VALIDATION_ENOUGH_TO_HRS", "VALIDATION_COMPLY_FILINGRULE",
                    "VALIDATION_AVOID_BLACKOUT", "VALIDATION_AVOID_CAL_EVENTS", "VALIDATION_TO_NOT_SWAPPED", "VALIDATION_REQ_MIN_DURATION",
                    "VALIDATION_REQ_MAX_DURATION", "VALIDATION_REQUEST_IN_PAST", "VALIDATION_VTO_REDUCE_NET_STAFFING_SURPLUS",
                    "VALIDATION_VTO_COMPLY_MAX_VTO_HRS", "VALIDATION_TO_COMPLY_MIN_REQUIRED_PAY_PERIOD_HRS", "VALIDATION_TOB_COMPLY_MAX_EMPLOYEE_APPROVAL", "VALIDATION_TOB_SUBMITTED_DATE",
                    "VALIDATION_TOB_DONOT_APPROVE_OVERLAP_REQUEST", "VALIDATION_REQ_MAX_PER_QUARTER"};
        }
    }
}
