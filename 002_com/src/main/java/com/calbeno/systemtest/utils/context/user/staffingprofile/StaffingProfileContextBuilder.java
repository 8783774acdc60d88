package com.calbeno.systemtest.utils.context.user.staffingprofile;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.calbeno.systemtest.utils.context.organization.OrganizationContextBuilder;
import com.calbeno.systemtest.utils.organization.skills.SkillsPersistenceUtils;
import com.calbeno.systemtest.utils.workadministration.workrule.assignmentrules.AssignmentRulesPersistenceUtil;
import com.calbeno.systemtest.utils.workadministration.workrule.workpatterns.WorkPatternsPersistenceUtils;

/**
 * Persists the organization and then every unsaved child, stamping the new IDs back onto the
 * context's objects.
 */
public class StaffingProfileContextBuilder {
	
	public static StaffingProfileContext buildContext(StaffingProfileContext spContext) throws Exception {
		// build organization context
		OrganizationContextBuilder.buildContext(spContext);
		ID orgID = spContext.getOrganizationId();
		
		// then populate Work Patterns, Assignment Rules and Skills, taking the organization from the context built above
		for (ShiftPattern wp : spContext.getWorkPatterns()) {
			// An explicit organization ID is kept. Only missing ones default to this context's
			// organization.
			if (wp.getOrganizationID() == null)
				wp.setOrganizationID(orgID);
			
			// if it's already in the DB, then continue;
			if (wp.getID() != null)
				continue;

			ShiftPattern spSaved = WorkPatternsPersistenceUtils.save(wp);
			wp.setID(spSaved.getID());
		}
		
		for (ComplexWorkRule aRule : spContext.getAssignmentRules()) {
			if (aRule.getOrganizationID() == null)
				aRule.setOrganizationID(orgID);
			
			// if it's already in the DB, then continue;
			if (aRule.getID() != null)
				continue;
			
			ComplexWorkRule aRuleSaved = AssignmentRulesPersistenceUtil.saveAssignmentRule(aRule);
			aRule.setID(aRuleSaved.getID());
		}
		
		for (Skill skill : spContext.getSkills()) {
			if (skill.getOrganizationID() == null)
				skill.setOrganizationID(orgID);
			
			// if it's already in the DB, then continue;
			if (skill.getID() != null)
				continue;
			
			ID skillID = SkillsPersistenceUtils.createSkill(skill);
			// The skill is reloaded to take the ID form the store returns, and the string ID is
			// set separately from the raw create result.
			Skill justCreatedSkill = SkillsPersistenceUtils.getSkillByID(skillID);
			skill.setIDStr(skillID.toString());
			skill.setID(justCreatedSkill.getID());
		}

		return spContext;
	}
}
