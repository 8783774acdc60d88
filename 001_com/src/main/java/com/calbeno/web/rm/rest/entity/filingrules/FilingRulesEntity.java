/*
 * Wraps a list of FilingRuleEntity objects under the JAXB root element filingRules.
 */
package com.calbeno.web.rm.rest.entity.filingrules;

import com.calbeno.web.rest.entity.AbstractWFOEntity;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "filingRules")
public class FilingRulesEntity extends AbstractWFOEntity {

	/**
	 * The list is created once in the constructor and never replaced, so callers add rules to the
	 * list that getRules returns.
	 */
	private final List<FilingRuleEntity> rules;

	public FilingRulesEntity() {
		rules = new ArrayList<FilingRuleEntity>();
	}

	public List<FilingRuleEntity> getRules() {
		return rules;
	}
}
