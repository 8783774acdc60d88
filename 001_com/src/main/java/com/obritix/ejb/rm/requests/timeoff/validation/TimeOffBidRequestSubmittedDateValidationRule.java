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
 * A new/updated time off request, when its activity type has an open time off bid, and
 * if the time off request is not submitted before the bid end time,
 * gets a soft validation result for each time off choice within the bid request range
 */
public class TimeOffBidRequestSubmittedDateValidationRule implements Validator{

	private static String clsName = TimeOffBidRequestSubmittedDateValidationRule.class.getName();  

	public TimeOffBidRequestSubmittedDateValidationRule(){
	}

	public ValidationResult validate(Validatable validatable) throws Exception{
		ValidationResult result = null;
		TORequest toReq = (TORequest) validatable;
		ID timeOffType = toReq.getTimeOffType();
		ID employeeId = toReq.getEmployeeID();
		Date submittedDate = toReq.getSubmittedOn();

		Pair<TimeOffBid, Pair<Integer, Integer>> bidDetail = toReq.getTimeOffBidInfo();
		if (bidDetail == null) {
			// The lookup uses the submission date and is cached on the request, shared with the
			// other bid rules.
			bidDetail = getOpenTimeOffBidForActivityIdAndEmployeId(timeOffType, employeeId, toReq.getSubmittedOn());
			toReq.setTimeOffBidInfo(bidDetail);
		}
		if (bidDetail == null)
			return null;
		
		TimeOffBid bid = bidDetail.getFirst(); 
		
		if (bid == null)
			return null;
		
		Date bidEnd = bid.getBidEndTime();
		Date bidStart =bid.getBidStartTime();
		long bidRequestStart = bid.getRequestStartTime().getTime();
		long bidRequestEnd = bid.getRequestEndTime().getTime();

		// Choices outside the bid request period, bounds inclusive, are skipped; the others are
		// flagged when submission is at or after bid end.
		Iterator it = toReq.getRequestChoiceList().iterator();
		while (it.hasNext()) {
			TOChoice choice = (TOChoice) it.next();
			long choiceStart = choice.getStartDate().getTime();
			long choiceEnd = choice.getEndDate().getTime();
			final boolean choicePeriodInBidRequestPeriod = (bidRequestStart <= choiceStart) && (choiceEnd <= bidRequestEnd);
			if (!choicePeriodInBidRequestPeriod)	// if request is not in bid time range, do not continue
				continue;

			// A submission exactly at the bid end time counts as late, because before() is strict.
			if (!submittedDate.before(bidEnd)) {
				result = ValidationUtil.setSoftValidationResult(
						choice, 
						"TIMEOFF_BID_VALIDATION_SUBMITTED_DATE_MSG",									
						getEmployeeName(toReq), 
						bidStart, bidEnd ,  
						clsName);
			}
		}

		// Every flagged choice gets its own result, but only the last one is returned.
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

	/*
	 * Allow overriding
	 */
	protected String getEmployeeName(TORequest toReq) throws Exception {
		return toReq.getCache().getEmployeeNameByID();
	}
}
