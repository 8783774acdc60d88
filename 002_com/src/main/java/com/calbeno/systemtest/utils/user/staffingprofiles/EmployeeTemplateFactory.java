/*
 * Builds unsaved staffing-profile objects for system tests in two shapes. EmployeeTemplate values
 * go to the remote schedule API, and StaffingProfileTestExt values are turned into form fields by
 * the page utilities. Each shape has one full builder that copies every argument into a new object
 * through its setters, and shorter overloads that fill the rest with defaults and delegate to it.
 * Both shapes use the same defaults: wage 0.0, proficiency 1.0, one chat session, and empty
 * assignment-rule and skill lists. Nothing here persists anything; saving goes through
 * EmployeeTemplatePersistenceUtils.
 */
package com.calbeno.systemtest.utils.user.staffingprofiles;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.obritix.ejb.bbm.workresource.model.EmployeeTemplate;
import com.calbeno.systemtest.utils.parser.model.user.staffingprofiles.StaffingProfileTestExt;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class EmployeeTemplateFactory {
	
	
	
	     /**
	      * Full builder: arguments reach the setters as given, with no null or range checks, so
	      * the caller decides what each collection holds.
	      */
	     public static EmployeeTemplate createEmployeeTemplate(ID organizationID, String name, Collection<ID> workPatternIDs, 
             double wage, double proficiency, int chatSessions, Collection<ID> assignmentRuleIDs, Collection<SkillAssignment> skillAssignments){
			 
		 
		 EmployeeTemplate et = new EmployeeTemplate();
		 
		 et.setOrganizationID(organizationID);
		 et.setName(name);
		 et.setShiftPatterns(workPatternIDs);
		 et.setWage(wage);
		 et.setProficiency(proficiency);
		 et.setChatSessions(chatSessions);
		 et.setAssignmentRuleIDs(assignmentRuleIDs);
		 et.setSkillAssignments(skillAssignments);
		 
		 return et;
		 
		 
	 }
	 
	  /**
	   * Wraps the single work pattern ID in an immutable one-element set before delegating, so a
	   * null ID becomes a set holding null.
	   */
	  public static EmployeeTemplate createEmployeeTemplate(ID organizationID, String name, ID workPatternID, double wage, double proficiency, int chatSessions, Collection<ID> assignmentRuleIDs, Collection<SkillAssignment> skillAssignments) {
		  
			 
			 return createEmployeeTemplate(organizationID,name,Collections.singleton(workPatternID), wage, proficiency, chatSessions, assignmentRuleIDs, skillAssignments);
			     
			  }

		 /**
		  * Delegates with wage 0.0, proficiency 1.0 and one chat session.
		  */
		 public static EmployeeTemplate createEmployeeTemplate(ID organizationID, String name) {
		
			 return createEmployeeTemplate(organizationID, name, 0.0, 1.0,1);	

		 }
		 
		 public static EmployeeTemplate createEmployeeTemplate(ID organizationID, String name, double wage, double proficiency, int chatSessions) {
			 
			// Supplies immutable empty lists for work patterns, assignment rules and skills.
			// EmployeeTemplateUtils replaces these through the setters rather than adding to them.
			return  EmployeeTemplateFactory.createEmployeeTemplate(organizationID, name, Collections.emptyList(), wage, proficiency, chatSessions, Collections.emptyList(), Collections.emptyList());			 
			 
		 }
		 
		 
		 /**
		  * One work pattern plus the same default wage, proficiency, chat sessions and empty lists
		  * as the EmployeeTemplate overloads.
		  */
		 public static StaffingProfileTestExt createDefaultEmployeeTemplateExt(String name, ID wpID){
			 return createEmployeeTemplateExt(name, Arrays.asList(wpID), 0.0, 1.0, 1, Collections.emptyList(), Collections.emptyList());
		 }
		
	    
	    public static StaffingProfileTestExt createEmployeeTemplateExt(String name, ID wpID, double wage, double proficiency, int chatSessions){
			 return createEmployeeTemplateExt(name, Arrays.asList(wpID), wage, proficiency, chatSessions, Collections.emptyList(), Collections.emptyList());
		 }
	    
	    public static StaffingProfileTestExt createEmployeeTemplateExt(String name, ID wpID, double wage, double proficiency, int chatSessions,
	    		List<ID> aRulesIds, List<SkillAssignment> skillsIds){
			 return createEmployeeTemplateExt(name, Arrays.asList(wpID), wage, proficiency, chatSessions, aRulesIds, skillsIds);
		 }
		
	    /**
	     * Full builder for the test-side shape. The skill list set here is later read back as a
	     * List of SkillAssignment by LegacyStaffingProfilesPageUtils.
	     */
	    public static StaffingProfileTestExt createEmployeeTemplateExt(String name, List<ID> workPatternIds, 
	            double wage, double proficiency, int chatSessions, List<ID> assignmentRulesIds, List<SkillAssignment> skills){

	    	
	    	StaffingProfileTestExt spExt = new StaffingProfileTestExt();
	    	spExt.setName(name);
	    	spExt.setWorkPatterns(workPatternIds);
	    	spExt.setWage(wage);
	    	spExt.setProficiency(proficiency);
	    	spExt.setChatSessions(chatSessions);
	    	spExt.setAssignmentRuleIDs(assignmentRulesIds);
	    	spExt.setSkillAssignments(skills);
	    	
	        return spExt;

	      
			 
		 }
	
	
	
}
