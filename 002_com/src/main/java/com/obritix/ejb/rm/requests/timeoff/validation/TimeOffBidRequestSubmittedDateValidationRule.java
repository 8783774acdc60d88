/*
 * Flags choices that fall inside an open bid's request window when the request was submitted at or
 * after the bid's end time. The open-bid detail is shared with the other bid rules through the
 * request: it is read from the request, or looked up and stored back on it. Advanced VTO requests
 * and requests with no open bid are not checked.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.timeoffbid.ejb.TimeOffBidUtil;
import com.obritix.ejb.rm.setup.timeoffbid.model.TimeOffBid;

import java.util.Date;

public class TimeOffBidRequestSubmittedDateValidationRule implements Validator {
	
	private static String clsName =  TimeOffBidRequestSubmittedDateValidationRule.class.getName();
	
	@Override
	public ValidationResult validate(Validatable validatable) throws Exception {
		ValidationResult result = null;
        TORequest toReq = (TORequest )validatable;
        if (toReq.isAdvancedVTORequest()){
        	return null;
        }

        ID timeOffType = toReq.getTimeOffType();
		ID employeeId = toReq.getEmployeeID();
		Date submittedDate = toReq.getSubmittedOn();
		Pair<TimeOffBid, Pair<Integer, Integer>> bidDetail = toReq.getTimeOffBidInfo();

        if (bidDetail == null) {
    		bidDetail = getOpenTimeOffBidForActivityIdAndEmployeId(timeOffType, employeeId, toReq.getSubmittedOn());
    		toReq.setTimeOffBidInfo(bidDetail);
        }
        if (bidDetail == null) {
            return null;
        }

        TimeOffBid bid = bidDetail.getFirst();
        if (bid == null) {
            return null;
        }

        // The bid period (bid start and end) decides whether submission was on time. It is
        // separate from the request window, which decides which choices apply.
        Date bidEnd = bid.getBidEndTime();
        Date bidStart = bid.getBidStartTime();

        long bidRequestStart = bid.getRequestStartTime().getTime();
    	long bidRequestEnd = bid.getRequestEndTime().getTime();
        
        // All request choices are scanned here, not the adjusted list that the overlap rule uses.
        for(TOChoice choice : toReq.getRequestChoiceList()) {
            if(toReq.isRunForGroupTOBApproval() && !choice.getValidationResults(true).isEmpty()) {continue;}

        	long choiceStart = choice.getStartDate().getTime(); 
	        long choiceEnd = choice.getEndDate().getTime();
        	boolean choicePeriodInBidRequestPeriod= bidRequestStart <= choiceStart && choiceEnd <= bidRequestEnd;
        	if(choicePeriodInBidRequestPeriod) {
    	        // The before test is strict, so a request submitted exactly at the bid end time is
    	        // flagged. The message shows the bid start and end.
    	        if(!submittedDate.before(bidEnd)) {
    	        	result = ValidationUtil.setSoftValidationResult(choice, "TIMEOFF_BID_VALIDATION_SUBMITTED_DATE_MSG",
    		        		getEmployeeName(toReq), bidStart, bidEnd, clsName); 
    	        }
        	}        
        }       
        // Null unless at least one choice was flagged. Otherwise it is the result for the last
        // flagged choice.
        return result;
	}	
	
    protected Pair<TimeOffBid, Pair<Integer, Integer>> getOpenTimeOffBidForActivityIdAndEmployeId(ID timeOffType, ID employeeId, Date submittedDate)
    	throws Exception {
        return TimeOffBidUtil.getOpenTimeOffBidDetailForActivityIdAndEmployeId(timeOffType, employeeId, submittedDate);
    }

    protected String  getEmployeeName(TORequest toReq) throws Exception{
    	return toReq.getCache().getEmployeeNameByID();
    }
}
