/*
 * Sends assignment rule saves and reads to the remote WorkRuleManager. saveAssignmentRule saves a
 * rule and, unless a non-warning validation error comes back, returns the rule as read back by
 * organization ID and name.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.assignmentrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.workrules.ejb.WorkRuleManager;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class AssignmentRulesPersistenceUtil {

       public static Collection<Pair<WorkRuleManager.AssignmentRuleValidationError, List<?>>> createAssignmentRule(ComplexWorkRule assignmentRule) throws Exception {
         return WfmRemoteEjbFactory.getWorkRuleManager().saveAssignmentRule(assignmentRule);
    }

   public static ComplexWorkRule getAssignmentRule(ID id) throws Exception {
        return WfmRemoteEjbFactory.getWorkRuleManager().getComplexWorkRuleByID(id);
    }

    public static Collection getAssignmentRulesByOrgId(Collection ids) throws Exception {
        return WfmRemoteEjbFactory.getWorkRuleManager().getComplexWorkRulesForOrgs(ids);
    }

    public static ComplexWorkRule saveAssignmentRule(ComplexWorkRule assignmentRule) throws Exception {
        Collection<Pair<WorkRuleManager.AssignmentRuleValidationError, List<?>>> errors = AssignmentRulesPersistenceUtil.createAssignmentRule(assignmentRule);
        // A null result, or one holding only warnings, counts as success; any error that is not a
        // warning returns null without a read-back.
        if (errors != null && errors.stream().anyMatch(error -> !error.getFirst().isWarning())) {
            return null;
        }
        // The read-back fetches every rule of the organization and matches the exact name; with
        // duplicates, findAny may return any of them, and no match gives null.
        return AssignmentRulesPersistenceUtil.getAssignmentRuleByOrgIdAndName(assignmentRule.getOrganizationID(), assignmentRule.getName());
    }

    public static Collection getAssignmentRulesByOrgId(ID id) throws Exception {
        // Wraps the single ID in a one-element list for the collection overload.
        return AssignmentRulesPersistenceUtil.getAssignmentRulesByOrgId(Collections.singletonList(id));
    }

    public static ComplexWorkRule getAssignmentRuleByOrgIdAndName(ID id, String name) throws Exception {
        Collection<ComplexWorkRule> allWorkRules = AssignmentRulesPersistenceUtil.getAssignmentRulesByOrgId(id);
    return allWorkRules.stream().filter(r -> r.getName().equals(name)).findAny().orElse(null);
    }

}
