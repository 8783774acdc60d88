/*
 * Extends the organization context with three registries keyed by name: work patterns, assignment
 * rules and skills. Tests fill them before the context is persisted. Each kind can be looked up by
 * name, or by ID through a linear scan of the values. Each also exposes its backing map directly,
 * so callers can read or replace it. Adding under a name that already exists replaces the earlier
 * entry.
 */
package com.calbeno.systemtest.utils.context.user.staffingprofile;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.calbeno.systemtest.utils.context.organization.OrganizationContext;
import com.calbeno.systemtest.utils.organization.skills.SkillsUtils;

import java.util.Collection;
import java.util.HashMap;

public class StaffingProfileContext extends OrganizationContext {
	
	/**
	 * The keys are names the caller chooses. HashMap keeps no ordering, so iterating over the
	 * values gives no fixed order.
	 */
	private HashMap<String, ShiftPattern> wpMap = new HashMap<>();
	private HashMap<String, ComplexWorkRule> aRulesMap = new HashMap<>();
	private HashMap<String, Skill> skillsMap = new HashMap<>();
	
	public void addWorkPattern(String name, ShiftPattern wp) {
		wpMap.put(name, wp);
	}
	
	public ShiftPattern getWorkPattern(String name) {
		return wpMap.get(name);
	}
	
	public Collection<ShiftPattern> getWorkPatterns() {
		// Returns the map's live values view, so entries added later show up in it.
		return wpMap.values();
	}
	
	public HashMap<String, ShiftPattern> getWorkPatternsMap() {
		return wpMap;
	}

	public void setWorkPatternsMap(HashMap<String, ShiftPattern> wpMap) {
		this.wpMap = wpMap;
	}
	
	/**
	 * Returns null both for an unknown name and for a known entry that has no ID yet.
	 */
	public ID getWorkPatternID(String name){
		if(!wpMap.containsKey(name))
			return null;
		else
			return wpMap.get(name).getID();
	}
	
	public ShiftPattern getWorkPatternByID(ID wpID){
		// Scans every entry and calls getID() on each one, so any entry without an ID reached
		// during the scan throws a NullPointerException. Returns null when nothing matches.
		return wpMap.values().stream().filter(e -> e.getID().equals(wpID)).findFirst().orElse(null);
	}
	
	public void addAssignmentRule(String name, ComplexWorkRule aRule) {
		aRulesMap.put(name, aRule);
	}
	
	public ComplexWorkRule getAssignmentRule(String name) {
		return aRulesMap.get(name);
	}
	
	public Collection<ComplexWorkRule> getAssignmentRules() {
		return aRulesMap.values();
	}
	
	public HashMap<String, ComplexWorkRule> getAssignmentRulesMap() {
		return aRulesMap;
	}

	public void setAssignmentRulesMap(HashMap<String, ComplexWorkRule> aRulesMap) {
		this.aRulesMap = aRulesMap;
	}
	
	public ID getAssignmentRuleID(String name){
		if(!aRulesMap.containsKey(name))
			return null;
		else
			return aRulesMap.get(name).getID();
	}
	
	public ComplexWorkRule getAssignmentRuleByID(ID aRuleID){
		return aRulesMap.values().stream().filter(e -> e.getID().equals(aRuleID)).findFirst().orElse(null);
	}
	
	public void addSkill(String name, Skill skill) {
		skillsMap.put(name, skill);
	}
	
	public void addSkill(Skill skill) {
		// The key comes from SkillsUtils.getSkillContextKey, so getSkill must be called with that
		// same key to find the skill.
		skillsMap.put(SkillsUtils.getSkillContextKey(skill), skill);
	}
	
	public Skill getSkill(String name) {
		return skillsMap.get(name);
	}
	
	public Collection<Skill> getSkills() {
		return skillsMap.values();
	}
	
	public HashMap<String, Skill> getSkillsMap() {
		return skillsMap;
	}

	public void setSkillsMap(HashMap<String, Skill> skillsMap) {
		this.skillsMap = skillsMap;
	}
	
	public ID getSkillID(String name){
		if(!skillsMap.containsKey(name))
			return null;
		else
			return skillsMap.get(name).getID();
	}
	
	public Skill getSkillByID(ID skillID){
		return skillsMap.values().stream().filter(e -> e.getID().equals(skillID)).findFirst().orElse(null);
	}
}
