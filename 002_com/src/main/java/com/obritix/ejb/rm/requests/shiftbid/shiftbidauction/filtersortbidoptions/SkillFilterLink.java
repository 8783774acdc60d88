/*
 * Accepts a bid option by comparing its skill IDs with the filter's skill list. The match type
 * decides the test: exact set, all filter skills present, or no skills outside the filter. Any
 * other match type rejects.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.filtersortbidoptions;

import com.obritix.common.datatypes.ID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SkillFilterLink extends RmFilterChain {
	private static final long serialVersionUID = 1L;
	private final List<ID> skills;
	private int skillsMatchType;

	public SkillFilterLink() {
		skills = new ArrayList<ID>();
		skillsMatchType = RmFilterChain.UNDEFINED;
	}
	
	/**
	 * Copies idColl into a new list, so later changes to idColl do not reach this filter.
	 */
	public SkillFilterLink(int type, Collection<ID> idColl) {
		skills = new ArrayList<ID>();
		skills.addAll(idColl);
		skillsMatchType = type;
	}

	public void setMatchType(int type) {
		skillsMatchType = type;
	}
	
	public void addSkillID(ID id) {
		skills.add(id);
	}
	
	protected boolean isScheduleValid(FilterableBidOption vo) {
		Collection<ID> sColl = vo.getSkillIds();
		int matchCount = 0;
		boolean templateHasSkillsNotInFilter = false;
		for (ID skillID : sColl) {
			if (skills.contains(skillID)) {
				matchCount++;
			}
			else {
				templateHasSkillsNotInFilter = true;
			}
		}
		
		// For example, filter {A, B} against option {A, B, C}: matchCount is 2 and an extra skill
		// exists, so MATCH_EXACT fails (3 != 2), MATCH_AT_LEAST passes and MATCH_AT_MOST fails. An
		// option with no skills passes MATCH_AT_MOST.
		switch (skillsMatchType) {
			case RmFilterChain.MATCH_EXACT:
				return (matchCount == skills.size()) && (sColl.size() == skills.size());
			case RmFilterChain.MATCH_AT_LEAST:
				return (matchCount >= skills.size());
			case RmFilterChain.MATCH_AT_MOST:
				return (!templateHasSkillsNotInFilter);
			default:
				return false;
		}
	}
}
