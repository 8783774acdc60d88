/*
 * Checks whether a time-off choice that falls inside an open bid's request window overlaps other
 * time off, and records a soft result when it does. Both public entry points delegate to one
 * private validate, and a flag selects what the choice is compared against. In multi-choice mode
 * the comparison set is the request's choices that will be approved. Otherwise it is the
 * employee's approved choices during the bid, limited to the bid's activities. The bid detail is
 * read from the request and, when absent, looked up and stored back on the request, where the
 * submitted-date and holiday rules also read and set it.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.localization.DefaultLocalizationManager;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.ValidatorForMultiChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.timeoffbid.ejb.TimeOffBidUtil;
import com.obritix.ejb.rm.setup.timeoffbid.model.TimeOffBid;

import java.util.Collection;
import java.util.Date;

/**
 * This class is used to check if the start/end time of a time off choice is overlapped with an approved time off request during an open time off bid.
 */
public class TimeOffBidRequestNotOverlapValidationRule implements ValidatorForMultiChoice {
        
	/**
	 * Passed to ValidationUtil as the source name of each result this rule builds.
	 */
	private final static String clsName = TimeOffBidRequestNotOverlapValidationRule.class.getName();
	    
	@Override
	public ValidationResult validateForMultiChoice(Validatable validatable) throws Exception {
        return validate(validatable, true);
	}
	
	/**
	 * Returns null when the rule does not apply (advanced VTO request, no open bid) or when no
	 * choice overlaps.
	 */
	private ValidationResult validate(Validatable validatable, boolean isForMultiChoice) throws Exception {
		ValidationResult result = null;
        TORequest toReq = (TORequest )validatable;
        if (toReq.isAdvancedVTORequest()){
        	return null;
        }
        ID timeOffType = toReq.getTimeOffType();
		ID employeeId = toReq.getEmployeeID();
		Pair<TimeOffBid, Pair<Integer, Integer>> bidDetail = toReq.getTimeOffBidInfo();

        // An earlier rule may already have stored the bid detail on the request. A null lookup is
        // stored too, so the next rule looks it up again.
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

        long bidRequestStart = bid.getRequestStartTime().getTime();
    	long bidRequestEnd = bid.getRequestEndTime().getTime();

        Collection<ID> activitiesIdInBid = getActivityIDsByBidId(bid.getId());
        // Multi-choice mode uses the choices the request itself will approve, so choices are
        // checked against each other. Otherwise approved requests are loaded for this bid,
        // employee and the bid's activity IDs.
        Collection<TOChoice> approvedChoices = 
        	isForMultiChoice? toReq.getTOChoicesWillBeApproved(): 	getApprovedTimeOffRequestChoiceDuringOpenBid(bid.getId(), employeeId, activitiesIdInBid);
        
        for(TOChoice choice : toReq.getTOChoicesAdjustedForValidation()) {
            // In group bid approval, choices that already carry validation results are skipped, so
            // only the first failing rule reports on them.
            if(toReq.isRunForGroupTOBApproval() && !choice.getValidationResults(true).isEmpty()) {continue;}

        	Date choiceStart = choice.getStartDate();
	        Date choiceEnd = choice.getEndDate();
        	// Both ends must lie inside the window. With a window of 100 to 200 ms, a choice from
        	// 150 to 180 is checked, but a choice from 190 to 210 is not, because 210 > 200.
        	boolean choicePeriodInBidRequestPeriod= bidRequestStart <= choiceStart.getTime() && choiceEnd.getTime() <= bidRequestEnd;

            TimeRange toChoiceRange = new TimeRange(choiceStart, choiceEnd);
        	// Returns the overlapped range, or null when there is no overlap, and that range
        	// supplies the extra dates in the message.
        	TimeRange choiceOverlapped = TimeOffBidUtil.getChoiceRangeOverlapWithGivenRange(toChoiceRange, approvedChoices, isForMultiChoice);
        	if (choicePeriodInBidRequestPeriod && choiceOverlapped != null){
    	    	// The message key depends on the mode: overlap with another choice in the same
    	    	// request, or overlap with approved requests, which also includes the employee
    	    	// name.
    	    	result = isForMultiChoice? 
    	    			ValidationUtil.setSoftValidationResult(choice, "TIMEOFF_BID_VALIDATION_TOCHOICE_OVERLAP_ANOTHER_TOCHOICE",
    	        			choiceStart, choiceEnd, choiceOverlapped.getStartDate(), choiceOverlapped.getEndDate(), clsName):  
    	        		ValidationUtil.setSoftValidationResult(choice, "TIMEOFF_BID_VALIDATION_TOCHOICE_OVERLAP_APPROVED_REQUESTS",
    		        		getEmployeeName(toReq), choiceStart, choiceEnd, choiceOverlapped.getStartDate(), choiceOverlapped.getEndDate(), clsName);
        	}        
        }       
        // Each overlapping choice gets its own result, but only the one built last is returned.
        return result;
    }

	@Override
	public ValidationResult validate(Validatable validatable) throws Exception {
        return validate(validatable, false);
	}
	
    /**
     * These protected wrappers over TimeOffBidUtil and the request cache let a subclass replace
     * each lookup.
     */
    protected Pair<TimeOffBid, Pair<Integer, Integer>> getOpenTimeOffBidForActivityIdAndEmployeId(ID timeOffType, ID employeeId, Date submittedDate)
    	throws Exception {
        return TimeOffBidUtil.getOpenTimeOffBidDetailForActivityIdAndEmployeId(timeOffType, employeeId, submittedDate);
    }
    
    protected Collection<TOChoice> getApprovedTimeOffRequestChoiceDuringOpenBid(ID bidId, ID employeeId,
    		Collection<ID> activityIds) throws Exception {
        return TimeOffBidUtil.getApprovedTimeOffRequestChoiceDuringOpenBid(bidId, employeeId, activityIds);
    }

    public Collection<ID> getActivityIDsByBidId(ID bidId) throws Exception {
    	return TimeOffBidUtil.getActivityIDsByBidId(bidId);
    }

    protected String  getEmployeeName(TORequest toReq) throws Exception{
    	return toReq.getCache().getEmployeeNameByID();
    }
    
    protected Localizer getLocalizer() {
    	return DefaultLocalizationManager.getDefaultInstance().getLocalizer();
    }
}
