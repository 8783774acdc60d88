/*
 * Shift bid rule whose validate ignores its argument and returns null on every call, writing none
 * of the start or done trace lines the other rules here produce.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation;

import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.Validator;

import org.apache.log4j.Priority;

public class CalendarEventsValidationRuleHV implements Validator {

    private final static Priority m_tracePriority = RequestUtil.m_defaultTracePriority;

    private final static String m_className = CalendarEventsValidationRuleHV.class.getName();

    private final static Category m_cat = Log.initCategory(m_className);

    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {
          // Null is what the other rules here return when they find nothing.
          return null;

    }
}
