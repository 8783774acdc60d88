/*
 * Holds every work-rule assignment for one employee: min/max hours, a pooling rule, a time bank,
 * and lists of work patterns, assignment rules and rotations. EmpWorkRuleBuilder fills it in
 * memory, and EmpWorkRulePersistence.saveEmpWorkRule saves each non-null part and swaps in the
 * stored copy. A null field therefore means that part is skipped when saving, not cleared.
 */
package com.calbeno.systemtest.utils.user.employees.workrules;

import com.obritix.ejb.bbm.empworkrule.model.EmpPoolingRule;
import com.obritix.ejb.bbm.empworkrule.model.EmpTimeBank;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceComplexWorkRule;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceMinMaxHour;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceRotation;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceWorkPattern;

import java.util.List;

public class EmpWorkRule {
    /**
     * Null means no min/max hour assignment; saveEmpWorkRule saves it only when set.
     */
    private WorkResourceMinMaxHour empMinMaxHour;
    private EmpPoolingRule poolingRule;
    private List<WorkResourceWorkPattern> empWorkPatterns;
    private List<WorkResourceComplexWorkRule> empAssignmentRules;
    /**
     * The builder sets this as a one-element immutable list; saveEmpWorkRule replaces it with a
     * new ArrayList of saved rotations.
     */
    private List<WorkResourceRotation> empRotation;
    /**
     * The edited and added rotation lists are filled only through their setters; neither
     * constructor sets them, so they start null.
     */
    private List<WorkResourceRotation> empRotationEdited;
    private List<WorkResourceRotation> empRotationAdded;
    private EmpTimeBank empTimeBank;

    /**
     * Leaves every field null, which saveEmpWorkRule treats as nothing to save.
     */
    public EmpWorkRule() {

    }

    /**
     * Keeps the given references as they are; the lists are not copied, so later changes through
     * the caller's lists show up here.
     */
    public EmpWorkRule(WorkResourceMinMaxHour empMinMaxHour, EmpPoolingRule poolingRule, List<WorkResourceWorkPattern> empWorkPatterns, List<WorkResourceComplexWorkRule> empAssignmentRules, List<WorkResourceRotation> empRotation, EmpTimeBank empTimeBank) {
        this.empMinMaxHour = empMinMaxHour;
        this.poolingRule = poolingRule;
        this.empWorkPatterns = empWorkPatterns;
        this.empAssignmentRules = empAssignmentRules;
        this.empRotation = empRotation;
        this.empTimeBank = empTimeBank;
    }

    public EmpPoolingRule getPoolingRule() {
        return poolingRule;
    }

    public void setPoolingRule(EmpPoolingRule poolingRule) {
        this.poolingRule = poolingRule;
    }

    public List<WorkResourceWorkPattern> getEmpWorkPatterns() {
        return empWorkPatterns;
    }

    public void setEmpWorkPatterns(List<WorkResourceWorkPattern> empWorkPatterns) {
        this.empWorkPatterns = empWorkPatterns;
    }

    public List<WorkResourceComplexWorkRule> getEmpAssignmentRules() {
        return empAssignmentRules;
    }

    public void setEmpAssignmentRules(List<WorkResourceComplexWorkRule> empAssignmentRules) {
        this.empAssignmentRules = empAssignmentRules;
    }

    public List<WorkResourceRotation> getEmpRotation() {
        return empRotation;
    }

    public void setEmpRotation(List<WorkResourceRotation> empRotation) {
        this.empRotation = empRotation;
    }

    public EmpTimeBank getEmpTimeBank() {
        return empTimeBank;
    }

    public void setEmpTimeBank(EmpTimeBank empTimeBank) {
        this.empTimeBank = empTimeBank;
    }

    public WorkResourceMinMaxHour getEmpMinMaxHour() {
        return empMinMaxHour;
    }

    public void setEmpMinMaxHour(WorkResourceMinMaxHour empMinMaxHour) {
        this.empMinMaxHour = empMinMaxHour;
    }

    public void setEmpRotationEdited(List<WorkResourceRotation> empRotationEdited) {
        this.empRotationEdited = empRotationEdited;
    }

    public List<WorkResourceRotation> getEmpRotationEdited() {
        return empRotationEdited;
    }

    public List<WorkResourceRotation> getEmpRotationAdded() {
        return empRotationAdded;
    }

    public void setEmpRotationAdded(List<WorkResourceRotation> empRotationAdded) {
        this.empRotationAdded = empRotationAdded;
    }
}
