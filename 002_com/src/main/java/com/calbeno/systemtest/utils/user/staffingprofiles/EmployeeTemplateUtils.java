/*
 * Creates and saves employee templates through the remote API for tests. One path takes only
 * names: it creates a work pattern, an assignment rule and a phone skill, builds a default
 * template, links one of each by ID, and saves. The other path takes existing work pattern IDs,
 * assignment rule IDs and skills, turns the skills into assignments with no template ID, and
 * saves. Both end in EmployeeTemplatePersistenceUtils.saveEmployeeTemplate, so callers get the
 * template as read back from the server.
 */
package com.calbeno.systemtest.utils.user.staffingprofiles;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.obritix.ejb.bbm.workresource.model.EmployeeTemplate;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.calbeno.systemtest.constants.db.Media;
import com.calbeno.systemtest.utils.context.organization.OrganizationContext;
import com.calbeno.systemtest.utils.organization.skills.SkillsUtils;
import com.calbeno.systemtest.utils.workadministration.workrule.assignmentrules.AssignmentRulesUtils;
import com.calbeno.systemtest.utils.workadministration.workrule.workpatterns.WorkPatternsUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class EmployeeTemplateUtils{

  public static EmployeeTemplate createAndSaveEmployeeTemplate(OrganizationContext orgContext, String emplName, String wpName, String arName, String skName, double wage, double proficiency, int chatSessions) throws Exception{

    // The template's own save comes last, after the three helper calls. An exception from any
    // helper stops the method before the template is saved.
    EmployeeTemplate etf = EmployeeTemplateFactory.createEmployeeTemplate(orgContext.getOrganizationId(), emplName, wage, proficiency, chatSessions);
    ShiftPattern shiftPattern = createWorkPattern(orgContext, wpName);
    ComplexWorkRule assignmentRule = createAssignmentRule(orgContext, arName);
    // The skill assignment reads the template's ID here, before the template itself has been
    // saved.
    SkillAssignment skillAssignment = createSkillAssignment(etf,orgContext, skName);
    // Replaces the factory's immutable empty lists with one-element sets holding the new IDs.
    etf.setShiftPatterns(Collections.singleton(shiftPattern.getID()));
    etf.setAssignmentRuleIDs(Collections.singleton(assignmentRule.getID()));
    etf.setSkillAssignments(Collections.singleton(skillAssignment));

    return EmployeeTemplatePersistenceUtils.saveEmployeeTemplate(etf);

  }

	private static ComplexWorkRule createAssignmentRule(OrganizationContext orgContext,
			String arName) throws Exception {
		return AssignmentRulesUtils.createAndSaveAssignmentRule(arName, orgContext);
	}

	private static ShiftPattern createWorkPattern(OrganizationContext orgContext, String name) throws Exception {
		// Passes empty lists for all three remaining arguments of the work pattern helper.
		return WorkPatternsUtils.createWorkPattern(name, orgContext, Collections.emptyList(),Collections.emptyList(),Collections.emptyList());
	}

	private static SkillAssignment createSkillAssignment(EmployeeTemplate et,
			OrganizationContext orgContext, String name) throws Exception {
		
		// The skill gets a fixed description and the phone media type within the context's
		// organization.
		Skill skill = SkillsUtils.createAndSaveSkill(name, "skDescription", Media.PHONE.getID(), orgContext.getOrganizationId());
		
		return EmployeeTemplateSkillsAssignmentFactory.createSkillAssignment(skill.getID(), et.getID());
	  
	}

  public static EmployeeTemplate createAndSaveEmployeeTemplateSk(OrganizationContext orgContext, String emplName, double wage, double proficiency, int chatSessions, List<ID> workPatternsIds, List<ID> assignmentRulesIds, List<Skill> skills)
      throws Exception {

  	// Every assignment gets a null template ID and the default proficiency, priority and
  	// classification; the overload below then saves the template.
  	List<SkillAssignment> skillAssignments = EmployeeTemplateSkillsAssignmentFactory.createSkillAssignments(skills, null);
  	
  	return createAndSaveEmployeeTemplate(orgContext, emplName, wage, proficiency, chatSessions, workPatternsIds, assignmentRulesIds, skillAssignments);
  	
  }

	/**
	 * Starts from the default builder, then overwrites all three collections with the caller's
	 * unchecked values before saving.
	 */
	public static EmployeeTemplate createAndSaveEmployeeTemplate(OrganizationContext orgContext, String emplName,
			double wage, double proficiency, int chatSessions, List<ID> workPatternsIds,
			List<ID> assignmentRulesIds, Collection<SkillAssignment> skillAssignments) throws Exception {
		  
		EmployeeTemplate etf = EmployeeTemplateFactory.createEmployeeTemplate(orgContext.getOrganizationId(), emplName, wage, proficiency, chatSessions);
  	etf.setShiftPatterns(workPatternsIds);
  	etf.setAssignmentRuleIDs(assignmentRulesIds);
  	etf.setSkillAssignments(skillAssignments);

  	return EmployeeTemplatePersistenceUtils.saveEmployeeTemplate(etf);
  	
    }

}
