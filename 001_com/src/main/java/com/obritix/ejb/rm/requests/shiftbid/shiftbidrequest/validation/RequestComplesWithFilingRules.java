/*
 * Applies filing rules to a shift bid request and warns rather than blocks when they fail. A
 * FilingRuleChecker taken from the request's general validation cache tests the submission date
 * against the cache's date range and the auction's deadline. On failure the checker's last failing
 * rule is logged by ID and a soft result naming the request is returned; otherwise the result is
 * null.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation;

import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.FilingRuleChecker;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationCache;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.ejb.rm.setup.filingrules.model.RequestFilingRule;

import java.util.Date;

import org.apache.log4j.Priority;

/**
 * Description: VR that applies "soft" filing rules for shift bid requests
 */
public class RequestComplesWithFilingRules implements Validator
{
    private static final Priority m_tracePriority = RequestUtil.m_defaultTracePriority;
    private static final String   m_className    = RequestComplesWithFilingRules.class.getName();
    private static final Category m_cat          = Log.initCategory(m_className);

    public ValidationResult validate(Validatable vo) throws Exception
    {
        m_cat.log(m_tracePriority, "Validation Rule: " + m_className + " started");

        try
        {
        
            ShiftBidRequest sbr = (ShiftBidRequest)vo;
            ShiftBidAuction sbAuction = sbr.getOptMethods().getShiftBidAuction();

            //Important: this MUST make use of a single ValidationCache for all rule checking
            ValidationCache validationCache = sbr.getValidationCache();
            FilingRuleChecker ckr = validationCache.getFilingRuleChecker(null);

            // The submission date, not the current time, is what the rules judge, so re-validating
            // an older request uses the date it was filed on.
            Date fileDate = sbr.getSubmittedOn();
            TimeRange timeRange = validationCache.getDateRange();

            ValidationResult result = null;
            if (!ckr.requestComplies(fileDate, timeRange.getStartDate(), timeRange.getEndDate(), sbAuction.getAuctionDeadLine()))
            {
                // Only the last failing rule is available from the checker, and its ID goes to the
                // debug log, not into the result.
                RequestFilingRule rule = ckr.getLastFailingRule();
                m_cat.l7dDebug("SBR_FILING_RULE_FAILED", new Object[]{sbr.getName(), sbr.getID(), rule.getID()});
                // The result is soft, unlike the hard results of the other rules here, and carries
                // only the request name as its argument.
                result = ValidationUtil.setSoftValidationResult(sbr, "SBR_FILING_RULE_FAILED", sbr.getName(), m_className);
            }
            return result;
        }
        finally 
        {
            m_cat.log(m_tracePriority, "Validation Rule: " + m_className + " done");
        }
    }
}
