/*
 * Contract for a pluggable work rule. It has an initialize method over a date range with rules and
 * parameters, a conflict lookup for employees, an organization and a date span, look-back and
 * look-forward amounts, and a validity check that also takes a StringBuffer.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.workresource.model.Organization;

import java.util.Collection;
import java.util.Date;
import java.util.Locale;

public interface ExternalWorkRule
{

	public void initialize( LocalDate startDate, LocalDate endDate, Collection workRules, Collection parameters ) throws WorkRuleException;

	public Collection getWorkRuleConflicts(Collection pEmployees, int planEvent, Organization organization, int minGap, Date startDate, Date endDate, Collection workRules, Collection parameters) throws WorkRuleException;

	public int getLookBack(Collection parameters) throws WorkRuleException;
	public int getLookForward(Collection parameters) throws WorkRuleException;

	public boolean isValid(Collection parameters, int period, int batchsize, Locale locale, StringBuffer errSB) throws WorkRuleException;

}
