package com.obritix.ejb.bbm.workrules.ejb;

import com.obritix.ejb.bbm.base.BbmFinderException;

/**
 * Thrown when the name of a work rule is longer than the maximum allowed length.
 */
public class WorkRuleExcessiveNameLengthException
	extends BbmFinderException {

    /** unique stream version identifier */
	private static final long serialVersionUID = 6869917915352318430L;

	private final String nameOfViolatingWorkRule;
	
	/**
	 * @param nameOfViolatingWorkRule String the name of the work rule that is longer than the maximum allowed length.
	 */
	public WorkRuleExcessiveNameLengthException(String nameOfViolatingWorkRule) {
		// The name is only stored here and not passed to the superclass, so callers read it
		// through getNameOfViolatingWorkRule.
		this.nameOfViolatingWorkRule = nameOfViolatingWorkRule;
	}

	/**
	 * @return String name of work rule that is longer than the permitted maximum length.
	 */
	public String getNameOfViolatingWorkRule() {
		return nameOfViolatingWorkRule;
	}
}
