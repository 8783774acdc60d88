/*
 * Blocks, with a hard validation result, saving a time off choice that lies inside the request
 * window of an open time off bid while the request was last saved before the bid end time. It
 * shares the cached bid detail lookup used by the other bid rules and stops at the first offending
 * choice.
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
import java.util.Iterator;

/**
 * Does not allow a Time Off Choice within the request range of an open time off bid
 * to be created or updated before the bid end time.
 */
public class TimeOffChoiceCreateUpdateDuringBidTimeHV implements Validator{

	/**
	 * Source class name recorded in the result.
	 */
	private static String clsName = TimeOffChoiceCreateUpdateDuringBidTimeHV.class.getName();  

	public TimeOffChoiceCreateUpdateDuringBidTimeHV(){
	}

	/**
	 * Returns null when no open bid applies or no choice violates the rule.
	 */
	public ValidationResult validate(Validatable validatable) throws Exception{
		ValidationResult result = null;
		TORequest toReq = (TORequest) validatable;
		ID timeOffType = toReq.getTimeOffType();
		ID employeeId = toReq.getEmployeeID();
		// The last modification time takes precedence over the submission time, but the bid lookup
		// below still uses the submission time.
		Date submittedRequestDate = toReq.getLastModifiedAt()==null? toReq.getSubmittedOn():toReq.getLastModifiedAt();
		Pair<TimeOffBid, Pair<Integer, Integer>> bidDetail = toReq.getTimeOffBidInfo();
		if (bidDetail == null) {
			bidDetail = getOpenTimeOffBidForActivityIdAndEmployeId(timeOffType, employeeId, toReq.getSubmittedOn());
			toReq.setTimeOffBidInfo(bidDetail);
		}
		if (bidDetail == null)
			return null;
		
		TimeOffBid bid = bidDetail.getFirst(); 
		if (bid == null)
			return null;
		
		long bidRequestStart = bid.getRequestStartTime().getTime();
		long bidRequestEnd = bid.getRequestEndTime().getTime();
		Date bidEnd = bid.getBidEndTime();
		Iterator it = toReq.getRequestChoiceList().iterator();
		while (it.hasNext()) {
			TOChoice choice = (TOChoice) it.next();
			long choiceStart = choice.getStartDate().getTime();
			long choiceEnd = choice.getEndDate().getTime();
			// The bounds are inclusive. Example: with a request window on days 40 to 70 and a bid
			// end on day 15, a choice on days 50 to 52 saved on day 10 is rejected. The same
			// choice saved on day 20 passes, as does one on days 65 to 75.
			final boolean choicePeriodInBidRequestPeriod = (bidRequestStart <= choiceStart) && (choiceEnd <= bidRequestEnd);
			if (choicePeriodInBidRequestPeriod  			// request is in bid time range
					&& submittedRequestDate.before(bidEnd)){ // the request is saved before the bid end time
				result = ValidationUtil.setHardValidationResult(
						choice, 
						"TIMEOFF_TOCHOICE_MUST_NOT_SAVE_DURING_BID_TIME", 
						choice.getStartDate(), choice.getEndDate(),  
						clsName);
				// Only the first offending choice is reported.
				break;
			}
		}

		return result;
	}
	
	/**
	 * Allow overriding 
	 * 
	 * @exception Exception
	 */
	protected Pair<TimeOffBid, Pair<Integer, Integer>> getOpenTimeOffBidForActivityIdAndEmployeId(ID timeOffType, ID employeeId, Date submittedDate) throws Exception {
		return TimeOffBidUtil.getOpenTimeOffBidDetailForActivityIdAndEmployeId(timeOffType, employeeId, submittedDate);
	}
	
}
