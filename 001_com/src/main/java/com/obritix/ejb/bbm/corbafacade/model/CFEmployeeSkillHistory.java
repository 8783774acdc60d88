/*
 * Turns a map from work-resource ID to skill assignments into an array of per-resource histories.
 * Each history holds the ID and that resource's assignments, ordered by CFUtil.sortDesc and then
 * converted. Array order follows the HashMap's iteration order, which is unspecified.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Employee Skill History - CORBA Facade
 */

public class CFEmployeeSkillHistory implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public ID workResourceID = null;
	public CFEmployeeSkill[] skills = null;
	
	public static CFEmployeeSkillHistory[] convert(HashMap from){
		if(from == null)
			return null;
		else{
			CFEmployeeSkillHistory[] to = new CFEmployeeSkillHistory[from.size()];
			Map.Entry entry = null;
			int ix=0;
			for(Iterator it = from.entrySet().iterator(); it.hasNext();){
				entry = (Map.Entry)it.next();
				CFEmployeeSkillHistory item = new CFEmployeeSkillHistory();
				// Keys must be IDs and values Collections of SkillAssignment, or these casts fail.
				item.workResourceID = (ID)entry.getKey();
				item.skills = CFEmployeeSkill.convert(CFUtil.sortDesc((Collection)entry.getValue()));
				to[ix++] = item;
			}
			return to;
		}
	}
}
