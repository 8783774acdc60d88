/*
 * Checks every choice in a time off request against the cache's time map of published shifts and
 * returns a soft validation result when a choice overlaps one. Unlike a per-choice check, it walks
 * the whole choice list on each call, so the outcome depends on all choices together. When no
 * choice overlaps, the method returns null, which means the request passes this rule.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.timeoffcalculator.TimeMap;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.Iterator;

public class AvoidScheduledShiftsValidationRule implements Validator {

	// =============================================================
	// PRIVATE CONSTANTS
	// =============================================================
	private static final String m_className = AvoidScheduledShiftsValidationRule.class.getName();
	private static final Category m_cat = Log.initCategory ( m_className );


	public AvoidScheduledShiftsValidationRule () {
	}


	/**
	 * Validation rule which generates warnings for the requests that overlap with scheduled shifts.
	 */
	public ValidationResult validate (Validatable validatable)
	throws Exception {
		// Stays null unless some choice overlaps, and null is what signals that the rule found
		// nothing.
		ValidationResult result = null;
		// The cast assumes the caller passes a TORequest; any other Validatable throws
		// ClassCastException here.
		TORequest tor = (TORequest) validatable;
		final String methodName = "validate";

		// trace
		if ( m_cat.isDebugEnabled() ) {
			m_cat.debug ( RmUtil.dumpEnterMethod ( methodName, validatable ) );
		}

      	// Check intersections to determine if any overlaps.
		TimeMap shiftsTm = tor.getCache().getShiftsPubTimeMap();

		// cycle through all the request choices;
		for ( Iterator it = tor.getRequestChoiceList().iterator(); it.hasNext(); ) {
			TOChoice c = (TOChoice) it.next();
        
			// The choice's start and end dates are tested against the on bits of the shifts map;
			// any single on bit inside that span counts as an overlap.
			if (shiftsTm.onBitsOverlapRange(c.getStartDate(), c.getEndDate())) {
				// Each overlapping choice overwrites the result, so when several choices overlap
				// only the last one's result is returned. A later choice without an overlap leaves
				// an earlier result in place.
				result = ValidationUtil.setSoftValidationResult (
				  							c,
											"TO_CHOICE_OVERLAPS_PUB_SHIFTS",
											tor.getCache().getEmployeeNameByID(),
											c.getStartDate(),
											c.getEndDate(),
										    tor.getCache().getOrgNameForMsg(),
										    m_className
                                       );
				
			}
		} // end for choice

		// trace
		if ( m_cat.isDebugEnabled() ) {
			m_cat.debug ( RmUtil.dumpExitMethod ( methodName, result ) );
		}

		return result;
	}


}
