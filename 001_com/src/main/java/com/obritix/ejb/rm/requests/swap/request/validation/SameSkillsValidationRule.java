/*
 * Returns a soft validation result when the employee of an item in a shift swap request lacks a
 * skill held by the employee of the previous item. Only skills linked to the scheduling period of
 * the two paired items count. validate pairs each item with the one before it in circular order
 * and loads both employees' skill assignments from the request's validation cache. getSkillIDs
 * reduces those to ID sets, and compareSkills checks them and builds the result through
 * getValidationResult. The cache field is set at the start of validate and read by
 * getValidationResult, so validate must run before the other two methods are used.
 */
package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SameSkillsValidationRule implements Validator {
    private static final String CLASS_NAME = SameSkillsValidationRule.class.getName();
    private static final Category LOG = Log.initCategory(CLASS_NAME);

    /**
     * Set from the request on each validate call. getValidationResult reads it for the employee
     * name, so it holds a value only after validate has run.
     */
    private ShiftSwapValidationCache validationCache;

    /**
     * For each item, checks that the employee taking over the shift has the
     * scheduling period relevant skills of the employee giving it away.
     */
    public ValidationResult validate(Validatable validatable) throws Exception {
        ShiftSwapRequest ssr = (ShiftSwapRequest) validatable;

        final String methodName = "validate";

        if (LOG.isDebugEnabled()) {
            LOG.debug(RmUtil.dumpEnterMethod(methodName, ssr));
        }

        ValidationResult valResult = null;
        validationCache = (ShiftSwapValidationCache) ssr.getValidationCache();

        List ssItems = ssr.getShiftSwapItems();
        int itemsSize = ssItems.size();

        // Each item is paired with the previous one (circularly, using mod)
        for (int i = 0; i < itemsSize; i++) {
            // With three items, i=0 gives (0+3-1)%3=2, i=1 gives 0 and i=2 gives 1, so the first
            // item wraps to the last. Adding itemsSize before the mod keeps the index non-negative
            // at i=0. With zero items the loop never runs and validate returns null.
            int inIndex = (i + itemsSize - 1) % itemsSize;
            ShiftSwapItem itemIn = (ShiftSwapItem) ssItems.get(inIndex);
            ShiftSwapItem itemOut = (ShiftSwapItem) ssItems.get(i);

            // Shift swap that swaps time off needs no skill validation
            if (itemIn.getShiftType().equals("time-off")) {
                continue;
            }

            // Both employees' skill assignments are fetched over the previous item's start and end
            // dates, not the current item's.
            Date itemInStart = itemIn.getStartDate();
            Date itemInEnd = itemIn.getEndDate();

            // Only skills relevant to the scheduling period of both items are compared
            List<ShiftSwapItem> items=new ArrayList<ShiftSwapItem>();
            items.add(itemIn);
            items.add(itemOut);
            // The list passed to the cache holds just the two paired items. Copying the result
            // into a HashSet gives compareSkills fast contains lookups.
            Set<ID> skillsLikedToSP=new HashSet<ID>(validationCache.getRelevantSkillsForSchedulingPeriod(items)) ;

            Collection<SkillAssignment> inEmpSkillAssignments=validationCache.getSkillsForEmployeeDuringPeriod(itemIn.getEmployeeID(),
                       itemInStart, itemInEnd);
            Collection<SkillAssignment> outEmpSkillAssignments=validationCache.getSkillsForEmployeeDuringPeriod(itemOut.getEmployeeID(),
                       itemInStart, itemInEnd);

            ValidationResult tempValResult = compareSkills(ssr,
                    skillsLikedToSP,getSkillIDs(inEmpSkillAssignments), getSkillIDs(outEmpSkillAssignments),
                    itemOut.getEmployeeID(), itemInStart, itemInEnd);
            // A later non-null result replaces an earlier one, so when several pairs fail only the
            // last failing pair is reported.
            valResult = (tempValResult != null) ? tempValResult : valResult;
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug(RmUtil.dumpExitMethod(methodName));
        }

        return valResult;
    }

    /**
     * Returns the skill IDs of the given skill assignments; empty if none.
     * @see SkillAssignment
     */
    private Set<ID> getSkillIDs(Collection<SkillAssignment> skillAssignments){
        // Null input yields an empty set, so compareSkills never receives null, and duplicate
        // skill IDs collapse to one entry.
        Set<ID> set=new HashSet<ID>();
        if(skillAssignments!=null){
            for (SkillAssignment assignment : skillAssignments) {
                set.add(assignment.getSkillID());
            }
        }
        return set;
    }

    ValidationResult compareSkills(Validatable validatable,
                                   Set<ID> skillsLinkedToSP,
                                   Set<ID> skillAssnsForItemInEmp,
                                   Set<ID> skillAssnsForItemOutEmp,
                                   ID idEmp, Date itemInStart,
                                   Date itemInEnd) throws Exception{

        // Equal sets return null at once. Otherwise the first skill in skillAssnsForItemInEmp that
        // is linked to the scheduling period and missing from skillAssnsForItemOutEmp yields a
        // result. For example, in {A,B} and out {A} flag B when the linked set is {B}, but return
        // null when it is {C}. Skills held only by the out employee never fail, and HashSet order
        // decides which missing skill is reported.
        if(skillAssnsForItemOutEmp.equals(skillAssnsForItemInEmp)){
            return null;
        }
        for(ID inSkillID : skillAssnsForItemInEmp){
            if(skillsLinkedToSP.contains(inSkillID) && !skillAssnsForItemOutEmp.contains(inSkillID)){
                return getValidationResult(validatable, idEmp, itemInStart, itemInEnd, inSkillID);
            }
        }
        return null;
    }

    /**
     * validate passes the current item's employee as idEmp. The name lookup needs validationCache
     * to have been set by validate.
     */
    ValidationResult getValidationResult(Validatable validatable, ID idEmp, Date itemInStart, Date itemInEnd, ID skillID) throws Exception {
       return ValidationUtil.setSoftValidationResult(validatable,
                        "SS_SAME_SKILLS",
                        validationCache.getEmployeeNameByID(idEmp), ValidationUtil.getSkillName(skillID),
                        itemInStart, itemInEnd, CLASS_NAME);
    }
}
