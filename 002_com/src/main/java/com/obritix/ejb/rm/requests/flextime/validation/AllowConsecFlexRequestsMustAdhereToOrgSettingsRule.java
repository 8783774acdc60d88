/*
 * Rejects a flex time-off request when the organization does not allow consecutive flex and the
 * request touches an already approved flex request. validate casts its input to TORequest and
 * delegates to the private check. The check reads the organization setting and the approved
 * requests through the request's cache, which must be an FTValidationCache. A failure yields a
 * hard validation result carrying a message key and this class name, and a pass yields null.
 */
package com.obritix.ejb.rm.requests.flextime.validation;

import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.ejb.rm.setup.validation.ejb.ValidationRuleManager;

import java.util.Collection;

public class AllowConsecFlexRequestsMustAdhereToOrgSettingsRule implements Validator {
	
    
    private static final String CLASS_NAME = 
        AllowConsecFlexRequestsMustAdhereToOrgSettingsRule.class.getName();

    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {
        // The cast requires the validatable to be a TORequest, so any other type fails with a
        // ClassCastException before validation runs.
        boolean validReq = validateTOPartWithAllowConsecFlexSetting((TORequest) validatable);
        if (!validReq) {
            return ValidationUtil.setHardValidationResult(validatable,"FLEX_REQ_TO_MUST_COMPLY_ALLOW_CONSEC_TO_ORG_SETTING",CLASS_NAME);
        }
        // Null signals that this rule found no violation.
        return null;
    }

    private boolean validateTOPartWithAllowConsecFlexSetting(TORequest toRequest)
    throws Exception {
        // Starts as valid, so the request passes when consecutive flex is allowed or no approved
        // request touches it.
        boolean validReq = true;

        // get time off range and org settings
        TimeRange timeOffRange =
            new TimeRange(toRequest.getFirstTOChoice().getStartDate(),toRequest.getFirstTOChoice().getEndDate());
        OrganizationSetting orgSettings  = getRMOrgSettings(toRequest);
        // Approved requests are only loaded when the organization forbids consecutive flex, which
        // avoids the lookup otherwise.
        if (!orgSettings.getAllowConsecutiveFlex()) {
            // if time off not allowed to be adjacent or be contiguous, search for
            // approved flex requests in the time range
            Collection<TORequest> approvedReqs = getApprovedFlexRequests(timeOffRange, toRequest);
            // if there are no approvals of this sort, then continue with next
            // validation
            if (approvedReqs != null && approvedReqs.size() > 0) {
                // for each found approved req that is adjacent to the req at hand,
                // invalidate the req at hand
                for (TORequest approvedReq : approvedReqs) {
                    // Only exact shared boundaries count as adjacency: a request of 9:00–12:00
                    // against an approved 12:00–14:00 matches because the end equals the start,
                    // while an approved 11:00–13:00 does not.
                    if (toRequest.getFirstTOChoice().getStartDate().equals(approvedReq.getFirstApprovedChoice().getEndDate())
                        || toRequest.getFirstTOChoice().getEndDate().equals(approvedReq.getFirstApprovedChoice().getStartDate())) {
                        validReq = false;
                        // A single adjacent approved request is enough to reject, so the loop
                        // stops at the first match.
                        break;
                    }
                }
            }
        }
        return validReq;
    }

    protected OrganizationSetting getRMOrgSettings(TORequest toRequest) throws Exception{
    	// Both calls go through the request's cache, so the settings returned are those of the
    	// cache's organization.
    	return getFTValidationCache(toRequest).getOrgSettingForOrgID(getFTValidationCache(toRequest).getOrg().getID());
    }

    protected Collection<TORequest> getApprovedFlexRequests(TimeRange timeOffRange, TORequest toRequest)
        throws Exception {
        // The employee ID is taken from the cache rather than from the request, and the search
        // range is the request's first choice.
        return getFTValidationCache(toRequest).getApprovedFlexRequests(getFTValidationCache(toRequest).getEmployeeID(),
                                                                  timeOffRange);
    }

   
    protected FTValidationCache getFTValidationCache(TORequest toRequest) {
        // The cast fails with a ClassCastException if the request was given a cache of another
        // type.
        return (FTValidationCache)toRequest.getCache();
    }

    protected ValidationRuleManager getValidationRuleManager()
        throws BbmCreateException {
        return RmManagerFactory.getInstance().getValidationRuleManager();
    }
}
