package com.obritix.ejb.bbm.empworkrule.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;
import java.util.Date;

/**
 * work rule assigned for a date range
 */
public class RuleAssignment implements Serializable {

	/**
	 * Immutable pairing of a work rule ID with a start and end date. The dates are stored as
	 * given, with no copy or ordering check.
	 */
	private static final long serialVersionUID = 1L;

	ID m_idWorkRule;
	Date m_dtStart, m_dtEnd;

	/**
	 * constructor
	 */
	public RuleAssignment(ID idRule, Date dtStart, Date dtEnd) {
		m_idWorkRule = idRule;
		m_dtStart = dtStart;
		m_dtEnd = dtEnd;
	}

	/**
	 * return workRule identifier
	 */
	public ID getRuleID() {
		return m_idWorkRule;
	}

	/**
	 * return start date
	 */
	public Date getStartDate() {
		return m_dtStart;
	}

	/**
	 * return end date
	 */
	public Date getEndDate() {
		return m_dtEnd;
	}
}
