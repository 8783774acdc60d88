/*
 * Saves each part of an EmpWorkRule in a fixed order: min/max hours, pooling rule, work patterns,
 * assignment rules, rotations, then time bank. Each part is replaced in the same object by the
 * copy read back after saving, and null parts are skipped. If a save throws, the earlier parts are
 * already stored and swapped in, while later ones stay unsaved.
 */
package com.calbeno.systemtest.utils.user.employees.workrules;

import com.obritix.ejb.bbm.empworkrule.model.WorkResourceComplexWorkRule;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceRotation;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceWorkPattern;

import java.util.ArrayList;
import java.util.List;

public class EmpWorkRulePersistence {
    public static EmpWorkRule saveEmpWorkRule(EmpWorkRule empWorkRule) throws Exception {
        if (empWorkRule.getEmpMinMaxHour() != null) {
            empWorkRule.setEmpMinMaxHour(WorkResourceMinMaxHourPersistence.saveMinMaxHourResource(empWorkRule.getEmpMinMaxHour()));
        }

        if (empWorkRule.getPoolingRule() != null) {
            empWorkRule.setPoolingRule(EmpPoolingRulePersistence.savePoolingRule(empWorkRule.getPoolingRule()));
        }

        if (empWorkRule.getEmpWorkPatterns() != null) {
            // Each list element is saved one by one, and the results go into a new list in the
            // same order.
            List<WorkResourceWorkPattern> newList = new ArrayList<>();
            for (WorkResourceWorkPattern pattern : empWorkRule.getEmpWorkPatterns()) {
                newList.add(WorkResourceWorkPatternPersistence.saveWorkPatternResources(pattern));
            }
            empWorkRule.setEmpWorkPatterns(newList);
        }

        if (empWorkRule.getEmpAssignmentRules() != null) {
            List<WorkResourceComplexWorkRule> newList = new ArrayList<>();
            for (WorkResourceComplexWorkRule rule : empWorkRule.getEmpAssignmentRules()) {
                newList.add(WorkResourceComplexWorkRulePersistence.saveAssignmentRulesResources(rule));
            }
            empWorkRule.setEmpAssignmentRules(newList);
        }

        if (empWorkRule.getEmpRotation() != null) {
            // A fresh ArrayList is filled rather than editing in place, because the builder stores
            // rotations in an immutable singleton list.
            List<WorkResourceRotation> newList = new ArrayList<>();
            for (WorkResourceRotation r : empWorkRule.getEmpRotation()) {
                newList.add(WorkResourceRotationPersistence.saveRotationResource(r));
            }
            empWorkRule.setEmpRotation(newList);
        }

        if (empWorkRule.getEmpTimeBank() != null) {
            empWorkRule.setEmpTimeBank(EmpTimeBankPersistence.saveTimeBankResource(empWorkRule.getEmpTimeBank()));
        }

        // Returns the instance it was given, now holding stored copies in place of the unsaved
        // parts.
        return empWorkRule;
    }

}
