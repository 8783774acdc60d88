/*
 * Holds the result of parsing the work pattern page: the page and its messages, passed to
 * PageResult, plus the parsed patterns. It offers lookups over those patterns by ID, exact name, a
 * set of names or part of a name. A null list from the parser is stored as an empty list, so every
 * lookup works on pages without a pattern table.
 */
package com.calbeno.systemtest.utils.parser.workrules;

import com.obritix.common.datatypes.ID;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.utils.parser.model.workrules.ShiftPatternTestExt;
import com.calbeno.test.utils.parser.PageResult;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class WorkPatternsPageResult extends PageResult {
	
	
	protected List<ShiftPatternTestExt> workPatterns;

	
	public WorkPatternsPageResult(HtmlPage htmlPage, PageMessageInfo pageMessages, List<ShiftPatternTestExt> workPatternsList) {
		super(htmlPage, pageMessages);
		this.workPatterns = (workPatternsList != null) ? workPatternsList : new ArrayList<>();
	}

	
	public List<ShiftPatternTestExt> getWorkPatterns() {
		return workPatterns;
	}
	
	/**
	 * IDs come in page order, one per pattern, including patterns whose row had no uid.
	 */
	public List<ID> getWorkPatternsIDs() {
		return workPatterns.stream()
				.map(i -> i.getID())
				.collect(Collectors.toList());
	}
	
	/**
	 * Exact, case-sensitive name match; returns the first pattern in page order, or null when none
	 * matches.
	 */
	public ShiftPatternTestExt getWorkPatternByName(String wpName) {
		return workPatterns.stream().filter(e -> e.getName().equals(wpName))
									.findFirst()
									.orElse(null);
	}
	
	/**
	 * The Integer is wrapped in a new ID and compared through ID.equals with each pattern's ID.
	 */
	public ShiftPatternTestExt getWorkPatternById(Integer id) {
		return workPatterns.stream().filter(e -> e.getID().equals(new ID(id)))
									.findFirst()
									.orElse(null);
	}
	
	/**
	 * Substring match via StringUtils.contains, which is false when either the name or the search
	 * text is null.
	 */
	public List<ShiftPatternTestExt> getWorkPatternsByNameLike(String searchName) {
		return workPatterns.stream().filter(e -> StringUtils.contains(e.getName(), searchName))
									.collect(Collectors.toList());
	}

	/**
	 * Keeps every pattern whose name is in the collection, in page order, so repeated names on the
	 * page all appear.
	 */
	public List<ShiftPatternTestExt> getWorkPatternByNames(Collection<String> wpNames){
		return workPatterns.stream().filter(e -> wpNames.contains(e.getName()))
									         .collect(Collectors.toList());
		
	}
}
