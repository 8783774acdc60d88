/*
 * Soft-flags request choices whose time range overlaps the holiday non-working time map from the
 * request's validation cache. Choices inside an open bid's request window are exempt. The bid
 * detail is read from the request, or looked up and stored back on it, as the other bid rules do,
 * and the lookup only runs under an advanced RM license. The public validate only wraps
 * checkNonWorkingHolidays with debug entry and exit logging.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.timeoffcalculator.TimeMap;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.timeoffbid.ejb.TimeOffBidUtil;
import com.obritix.ejb.rm.setup.timeoffbid.model.TimeOffBid;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.Date;

public class TimeOffChoiceContainsHoliday implements Validator {
	private static String m_className = TimeOffChoiceContainsHoliday.class.getName();
	/**
	 * Category logger used for debug entry and exit dumps. Each dump is built only when debug is
	 * enabled.
	 */
	private static Category m_cat = Log.initCategory(m_className);
	@Override
	public ValidationResult validate(Validatable validatable) throws Exception {
		String methodName = "validate";
		if (m_cat.isDebugEnabled()){
			m_cat.debug(RmUtil.dumpEnterMethod(methodName, validatable));
		}
		ValidationResult result = null;
		TORequest tor = (TORequest)validatable;
		result = checkNonWorkingHolidays(tor);
		if (m_cat.isDebugEnabled()){
			m_cat.debug(RmUtil.dumpExitMethod(methodName, result));
		}
		return result;
	}

    /**
     * Unlike the bid-only rules, this one still runs when no bid is open. In that case every
     * choice gets the holiday check.
     */
    protected ValidationResult checkNonWorkingHolidays(TORequest tor) throws Exception{
        ValidationResult result = null;
        boolean checkIfTimeOffBidRequest = false;
        
        ID timeOffType = tor.getTimeOffType();
		ID employeeId = tor.getEmployeeID();
		Pair<TimeOffBid, Pair<Integer, Integer>> bidDetail = tor.getTimeOffBidInfo();
		TimeOffBid bid = null;
        if (bidDetail == null) {
    		bidDetail = getOpenTimeOffBidForActivityIdAndEmployeId(timeOffType, employeeId, tor.getSubmittedOn());
    		tor.setTimeOffBidInfo(bidDetail);
        }
        
        if (bidDetail != null){
            bid = bidDetail.getFirst();
        }

        // When no bid is open, the request-window bounds stay 0 and are never read.
        boolean checkIfBidOpen = bid != null;

        long bidRequestStart = 0, bidRequestEnd = 0; 
        if (checkIfBidOpen){
            bidRequestStart = bid.getRequestStartTime().getTime();
        	bidRequestEnd = bid.getRequestEndTime().getTime();
        }

        // The map holds on bits for holiday non-working time. A choice is flagged when any on bit
        // falls in its start to end range.
        TimeMap paidHoldiaysTimeMap = getTOValidationCache(tor).getHolidaysNonWorkingTimeMap();
        
        for (TOChoice c : tor.getRequestChoiceList()) {
            if(tor.isRunForGroupTOBApproval() && !c.getValidationResults(true).isEmpty()) {continue;}

            // checkIfTimeOffBidRequest is not cleared between iterations. The holiday check runs
            // only while no choice seen so far has fallen wholly inside the bid request window.
            if (checkIfBidOpen){
    	        long choiceStart = c.getStartDate().getTime(); 
    	        long choiceEnd = c.getEndDate().getTime();
            	boolean choicePeriodInBidRequestPeriod = bidRequestStart <= choiceStart && choiceEnd <= bidRequestEnd;
            	if(choicePeriodInBidRequestPeriod){
            		checkIfTimeOffBidRequest = true;
            	}
            }
            // The result is overwritten for each flagged choice, so the last one is returned.
            if (!checkIfTimeOffBidRequest && paidHoldiaysTimeMap.onBitsOverlapRange(c.getStartDate(), c.getEndDate())){
                result = ValidationUtil.setSoftValidationResult(c, "TO_CHOICE_CONTAINS_HOLIDAY", c.getStartDate(), c.getEndDate(), m_className);
            }
        }
        return result;
    }
	
    protected Pair<TimeOffBid, Pair<Integer, Integer>> getOpenTimeOffBidForActivityIdAndEmployeId(ID timeOffType, ID employeeId, Date submittedDate)
    	throws Exception {
        // Without an advanced RM license no bid is looked up, which makes every choice subject to
        // the holiday check.
        return LicenseUtil.isAdvancedRMLicense()?TimeOffBidUtil.getOpenTimeOffBidDetailForActivityIdAndEmployeId(timeOffType, employeeId, submittedDate):null;
    }

	protected TOValidationCache getTOValidationCache(TORequest toRequest){
		return toRequest.getCache();
	}
}
