package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Soft-warns when an employee taking a shift lacks a skill that the shift's previous holder has
 * and that is linked to the scheduling period.
 */
public class AtLeastSameSkillsValidationRule implements Validator {
    private static String m_className = AtLeastSameSkillsValidationRule.class.getName();
    private static Category m_cat = Log.initCategory(m_className);

    private ShiftSwapValidationCache m_vc;

    public ValidationResult validate(Validatable validatable) throws Exception {
        ShiftSwapRequest ssr = (ShiftSwapRequest) validatable;
        String methodName = "validate";
        if (m_cat.isDebugEnabled()) {
            m_cat.debug(RmUtil.dumpEnterMethod(methodName, ssr));
        }
        ValidationResult valResult = null;
        m_vc = (ShiftSwapValidationCache) ssr.getValidationCache();
        List ssItems = ssr.getShiftSwapItems();

        int itemsSize = ssItems.size();

        for (int i = 0; i < itemsSize; i++) {
            // for each shift to be given away (shiftOut) find the corresponding
            // shift that the same agent is getting (shiftIn)
            int inIndex = (i + itemsSize - 1) % itemsSize; // go from last item
            // to first and
            // wrap around
            ShiftSwapItem itemIn = (ShiftSwapItem) ssItems.get(inIndex);
            ShiftSwapItem itemOut = (ShiftSwapItem) ssItems.get(i);
            // Time-off items carry no skill requirement, so they are skipped.
            if (itemIn.getShiftType().equals("time-off")) {
                continue; // there is no need to look for skills with
                // time-off
            }
            Date itemInStart = itemIn.getStartDate();
            Date itemInEnd = itemIn.getEndDate();

            List<ShiftSwapItem> items = new ArrayList<>();
            items.add(itemIn);
            // Only skills tied to the incoming shift's scheduling period are later enforced.
            Collection<ID> skillsLikedToSP = m_vc.getRelevantSkillsForSchedulingPeriod(items);
            // employee removed from incoming item shift has at least the same
            // skills as employee getting the shift (if reverse is not true as
            // well)
            ValidationResult tempValResult = compareSkills(ssr, skillsLikedToSP,
                    m_vc.getSkillsForEmployeeDuringPeriod(itemIn.getEmployeeID(), itemInStart, itemInEnd),
                    m_vc.getSkillsForEmployeeDuringPeriod(itemOut.getEmployeeID(), itemInStart, itemInEnd),
                    itemOut.getEmployeeID(), itemInStart, itemInEnd);
            // A later item's result overwrites an earlier one, so only the last failing item is
            // reported; a passing item keeps the previous result.
            valResult = tempValResult != null ? tempValResult : valResult;
        } // of for each item

        if (m_cat.isDebugEnabled()) {
            m_cat.debug(RmUtil.dumpExitMethod(methodName));
        }
        return valResult;

    }

    private ValidationResult compareSkills(Validatable validatable, Collection<ID> skillsLikedToSP,
            Collection skillAssnsForItemInEmp, Collection skillAssnsForItemOutEmp, ID idEmp, Date itemInStart,
            Date itemInEnd) throws Exception {

        ValidationResult valResult = null;

        // Nulls become empty lists so the map and loop below can run without null checks.
        if (skillAssnsForItemInEmp == null && skillAssnsForItemOutEmp == null) {
            return null; // nothing to validate, shift can be swapped freely
        }
        if (skillAssnsForItemInEmp == null) {
            skillAssnsForItemInEmp = Collections.emptyList();
        }
        if (skillAssnsForItemOutEmp == null) {
            skillAssnsForItemOutEmp = Collections.emptyList();
        }
        if (skillAssnsForItemInEmp.isEmpty() && skillAssnsForItemOutEmp.isEmpty()) {
            return null; // nothing to validate, shift can be swapped freely
        }

        // keyed by the skill ID field of the skill assignments
        Map skillIDToSkillAssnOut = RequestUtil.getMapOfFieldToVOBase(skillAssnsForItemOutEmp, 2);
        for (Iterator itr = skillAssnsForItemInEmp.iterator(); itr.hasNext(); ) {
            SkillAssignment skillAssnIn = (SkillAssignment) itr.next();
            SkillAssignment skillAssnOut = (SkillAssignment) skillIDToSkillAssnOut.get(skillAssnIn.getSkillID());
            // The loop continues after a match, so when several skills are missing the last one
            // names the result.
            if (skillAssnOut == null) {
                if (!skillsLikedToSP.contains(skillAssnIn.getSkillID())) {
                    continue; // if skill is not linked to SP then ignore it
                }
                valResult = ValidationUtil
                        .setSoftValidationResult(validatable, "SS_SAME_SKILLS", m_vc.getEmployeeNameByID(idEmp),
                                ValidationUtil.getSkillName(skillAssnIn.getSkillID()), itemInStart, itemInEnd,
                                m_className);
                // one skill is enough to raise a validation result for the
                // request
            }
        } // of for each skill of employee removed from shift item that it
        // doesn't have but employee getting it has

        return valResult;
    }

}
