package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.util.RmUtil;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Soft validation rule for shift swaps. It keeps the cache in a field during validate, so one
 * instance must not run two requests at the same time.
 */
public class SameProficienciesValidationRule implements Validator {
    private static final String m_className = SameProficienciesValidationRule.class.getName();

    private static final Category m_cat = Log.initCategory(m_className);

    private ShiftSwapValidationCache m_vc;

    /**
    * Compares the skills and proficiencies of the employees taking over each
    * shift of the swap and returns a soft validation result on a mismatch.
    */
    public ValidationResult validate(Validatable validatable)
        throws Exception {
        ShiftSwapRequest ssr = (ShiftSwapRequest) validatable;

        final String methodName = "validate";

        if (m_cat.isDebugEnabled()) {
            m_cat.debug(RmUtil.dumpEnterMethod(methodName, ssr));
        }

        ValidationResult valResult = null;

        m_vc = (ShiftSwapValidationCache) ssr.getValidationCache();

        List ssItems = ssr.getShiftSwapItems();
        int itemsSize = ssItems.size();

        boolean isSkillBased = false;

        // Please note the circular reference using mod. The items are in the order:
        // Item1 (employee A will work on shift X)
        // Item2 (employee B will work on shift Y)
        // So for an item we will find the other item using mod and do the
        // comparison.
        for (int i = 0; i < itemsSize; i++) {
            // Pairs item i with the item before it, wrapping around. With 3 items, i=0 gives 2,
            // i=1 gives 0 and i=2 gives 1. An empty list never enters the loop, so the modulo
            // never divides by zero.
            int inIndex = (i + itemsSize - 1) % itemsSize;
            ShiftSwapItem itemIn = (ShiftSwapItem) ssItems.get(inIndex);

            // This is worked out from the incoming item's assignments even when that item is not a
            // shift swap. It selects employee-level proficiency (false) or skill-level checks
            // (true).
            isSkillBased = isAnyCampaignSkillBased(m_vc.getCampWorkResAssnsForSSItem(
                        itemIn));

            if (itemIn.isSwapTypeShift()) {
                ShiftSwapItem itemOut = (ShiftSwapItem) ssItems.get(i);

                Date itemInStart = itemIn.getStartDate();
                Date itemInEnd = itemIn.getEndDate();

                // Both employees' skills are read over the incoming item's dates, because the
                // outgoing employee is the one who will work that interval.
                ValidationResult tempValResult = compareProficiencies(validatable,
                        isSkillBased,
                        m_vc.getSkillsForEmployeeDuringPeriod(itemIn.getEmployeeID(),
                            itemInStart, itemInEnd),
                        m_vc.getSkillsForEmployeeDuringPeriod(itemOut.getEmployeeID(),
                            itemInStart, itemInEnd), itemIn.getEmployeeID(),
                        itemOut.getEmployeeID(), itemInStart, itemInEnd);

                // A later null result never erases an earlier mismatch. When several items fail,
                // the last failing one is reported.
                valResult = (tempValResult != null) ? tempValResult : valResult;
            }
        }

        if (m_cat.isDebugEnabled()) {
            m_cat.debug(RmUtil.dumpExitMethod(methodName));
        }

        return valResult;
    }

    /**
     * Returns true if any of the campaigns of the input campaign work resource assignments
     * is skill based
     */
    private boolean isAnyCampaignSkillBased(Collection campaignWKRSs)
        throws Exception {
        boolean isSkillBased = false;
        Collection sps = m_vc.getSchedulingPeriod(campaignWKRSs);

        if (sps != null) {
            SchedulingPeriod sp = null;

            for (Iterator i = sps.iterator(); i.hasNext();) {
                sp = (SchedulingPeriod) i.next();

                if (sp.getSkillBased() == true) {
                    isSkillBased = true;

                    break;
                }
            }
        }

        return isSkillBased;
    }

    /**
     * Adds employee-level proficiency to the check only when nothing is skill based. The
     * skill-by-skill comparison below runs in both cases, and each finding overwrites the one
     * before it, so only the last is returned.
     */
    private ValidationResult compareProficiencies(Validatable validatable,
        boolean isSkillBased, Collection skillAssnsIn,
        Collection skillAssnsOut, ID inEmpID, ID outEmpID, Date itemInStart,
        Date itemInEnd) throws Exception {
        ValidationResult result = null;

        if (!isSkillBased) {
            Employee inEmployee = m_vc.getEmployeeForCurrTimeByID(inEmpID,
                    2L);
            Employee outEmployee = m_vc.getEmployeeForCurrTimeByID(outEmpID,
                    2L);

            // Proficiencies are compared as exact values. The "/ 10" below is applied before the
            // value is boxed, so if getProficiency returns an integer type, 37 is shown as 3.0.
            if (inEmployee.getProficiency() != outEmployee.getProficiency()) {
                result = ValidationUtil.setSoftValidationResult(validatable,
                        "SS_SAME_PROFICIENCIES_NOTSKILLBASED",
                        new Serializable[] {
                            m_vc.getEmployeeNameByID(outEmpID),
                            new Double(outEmployee.getProficiency() / 10),
                            new Double(inEmployee.getProficiency() / 10),
                            itemInStart, itemInEnd
                        }, m_className);
            }
        }

        // If no skills are assigned to both employees, there is really nothing else
        // to compare
        if ((skillAssnsIn == null) && (skillAssnsOut == null)) {
            return result;
        }

        // Ensure that the collections are not null
        skillAssnsIn = (skillAssnsIn == null) ? Collections.emptyList()
                                              : skillAssnsIn;
        skillAssnsOut = (skillAssnsOut == null) ? Collections.emptyList()
                                                : skillAssnsOut;

        // If no skills are assigned to both of the employees, there is really
        // nothing else to compare
        if ((skillAssnsIn.isEmpty()) && (skillAssnsOut.isEmpty())) {
            return result;
        }

        // Keys the outgoing employee's assignments by skill ID, so each incoming skill is found
        // with a single lookup.
        Map skillIDToSkillAssnOutMap = RequestUtil.getMapOfFieldToVOBase(skillAssnsOut,
                2);

        for (Iterator itr = skillAssnsIn.iterator();
                (skillAssnsIn != null) && itr.hasNext();) {
            SkillAssignment skillAssnIn = (SkillAssignment) itr.next();
            boolean skillsMatch = false;
            boolean proficienciesMatch = false;

            SkillAssignment skillAssnOut = (SkillAssignment) skillIDToSkillAssnOutMap.get(skillAssnIn.getSkillID());

            // The outgoing employee lacks this skill, so there is no proficiency to compare and
            // the loop moves to the next skill.
            if (skillAssnOut == null) {
                result = ValidationUtil.setSoftValidationResult(validatable,
                        "SS_SAME_SKILLS", m_vc.getEmployeeNameByID(outEmpID),
                        ValidationUtil.getSkillName(skillAssnIn.getSkillID()),
                        itemInStart, itemInEnd, m_className);

                continue;
            }

            // Only a drop in proficiency is flagged: the outgoing value lower than the incoming
            // one. Equal or higher values pass, and so do skills held only by the outgoing
            // employee.
            if (skillAssnOut.getProficiency() < skillAssnIn.getProficiency()) {
                result = ValidationUtil.setSoftValidationResult(validatable,
                        "SS_SAME_PROFICIENCIES",
                        new Serializable[] {
                            m_vc.getEmployeeNameByID(outEmpID),
                            ValidationUtil.getSkillName(skillAssnIn.getSkillID()),
                            new Double(skillAssnOut.getProficiency()),
                            new Double(skillAssnIn.getProficiency()),
                            itemInStart, itemInEnd
                        }, m_className);
            }
        }

        return result;
    }
}
