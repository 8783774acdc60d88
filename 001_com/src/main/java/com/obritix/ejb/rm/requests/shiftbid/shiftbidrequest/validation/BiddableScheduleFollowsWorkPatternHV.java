/*
 * Shift bid rule that never reads the request it is given: validate writes its start and done
 * trace lines and returns null.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation;

import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.Validator;

import org.apache.log4j.Priority;

//the validation is not implemented; it always passes
public class BiddableScheduleFollowsWorkPatternHV implements Validator {

    private final static Priority m_tracePriority = RequestUtil.m_defaultTracePriority;

    private final static String m_className = BiddableScheduleFollowsWorkPatternHV.class.getName();

    private final static Category m_cat = Log.initCategory(m_className);

    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {
    	m_cat.log(m_tracePriority, "Validation Rule: " + m_className + " started");
        ValidationResult result = null;

        // The done line is logged inline, not from a finally block as in the sibling rules; only a
        // null assignment lies between the two log calls.
        m_cat.log(m_tracePriority, "Validation Rule: " + m_className + " done");
        return result;

    }
}
