/*
 * Converts skill assignments both ways between the SkillAssignment model and a Serializable
 * carrier with public fields, and turns collections into carrier arrays. The assignment's
 * classification travels in the reserveLevel field, so both converters must keep that pairing in
 * step. New carriers start out active, with null references and zero numbers.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * Employee Skill - CORBA Facade
 */
public class CFEmployeeSkill implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public ID id = null;
	public ID workResourceId = null;
	public ID skillID = null;
	public double proficiency = 0;
	public int priority = 0;
	public int reserveLevel = 0;
	public Date startDate = null;
	public Date endDate = null;
	public boolean isActive = true;
	
	public static CFEmployeeSkill convert(SkillAssignment from){
		CFEmployeeSkill to = new CFEmployeeSkill();
		to.id = from.getID();
		to.workResourceId = from.getWorkResourceID();
		to.skillID = from.getSkillID();
		to.proficiency = from.getProficiency();
		to.priority = from.getPriority();
		// Classification maps to reserveLevel here, and back again in the reverse converter.
		// Renaming one side without the other breaks the round trip.
		to.reserveLevel = from.getClassification();
		to.startDate = from.getStartTime();
		to.endDate = from.getEndTime();
		to.isActive = from.isActive();
		return to;
	}
	
	public static SkillAssignment convert(CFEmployeeSkill from){
		SkillAssignment to = new SkillAssignment();
		to.setID(from.id);
		to.setWorkResourceID(from.workResourceId);
		to.setSkillID(from.skillID);
		to.setProficiency(from.proficiency);
		to.setPriority(from.priority);
		to.setClassification(from.reserveLevel);
		to.setStartTime(from.startDate);
		to.setEndTime(from.endDate);
		to.setIsActive(from.isActive);
		return to;
	}
	
	
	/**
	 * A null collection returns null. Elements must be SkillAssignment instances, and output order
	 * follows the collection's iterator.
	 */
	public static CFEmployeeSkill[] convert(Collection from){
		if(from == null)
			return null;
		else{
			CFEmployeeSkill[] to = new CFEmployeeSkill[from.size()];
			int ix = 0;
			for (Iterator it = from.iterator(); it.hasNext(); ) {
				to[ix] = convert((SkillAssignment)it.next());
				ix++;
			}
			return to;
		}
	}
}
