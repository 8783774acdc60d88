/*
 * Flags, as soft validation results, time off choices that lie inside the request window of an
 * open time off bid and overlap a choice from the employee's approved requests in that bid.
 * validate resolves the bid detail once per request, then loads the bid's activity IDs and
 * approved choices through overridable TimeOffBidUtil wrappers. It then tests each requested
 * choice with getApprovedChoiceRangeOverlapWithTOChoice.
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
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.timeoffbid.ejb.TimeOffBidUtil;
import com.obritix.ejb.rm.setup.timeoffbid.model.TimeOffBid;

import java.util.Collection;
import java.util.Date;

/**
 * For a new/updated time off request, when its activity type has an open time off bid, and
 * if the employee already has one or more approved time off requests during the bid
 * open time, then the start date/end date must not overlap with any of those existing
 * time off request.
 */

public class TimeOffBidRequestNotOverlapValidationRule  implements Validator {

	private static final String clsName = TimeOffBidRequestNotOverlapValidationRule.class.getName();  
	
	/**
	 * Returns null when no open bid applies or no choice conflicts; otherwise it returns the
	 * result built for the last conflicting choice in list order, since each hit overwrites
	 * result.
	 */
	public ValidationResult validate(Validatable validatable) throws Exception {
		ValidationResult result = null;
		TORequest toReq = (TORequest) validatable;
		ID timeOffType = toReq.getTimeOffType();
		ID employeeId = toReq.getEmployeeID();
		Pair<TimeOffBid, Pair<Integer, Integer>> bidDetail = toReq.getTimeOffBidInfo();
		// The detail is looked up only when the request carries none, and it is stored back, null
		// included, for the other bid rules that check getTimeOffBidInfo first.
		if (bidDetail == null) {
			bidDetail = getOpenTimeOffBidForActivityIdAndEmployeId(timeOffType, employeeId, toReq.getSubmittedOn());
			toReq.setTimeOffBidInfo(bidDetail);
		}
		if (bidDetail == null)
			return null;

		TimeOffBid bid = bidDetail.getFirst();

		// A detail whose first element is null means no open bid, the same as a null detail.
		if (bid == null)
			return null;
		
		long bidRequestStart = bid.getRequestStartTime().getTime();
		long bidRequestEnd = bid.getRequestEndTime().getTime();
		// Approved choices are fetched for all of the bid's activities, not just this request's
		// time off type.
		Collection<ID> activitiesIdInBid = getActivityIDsByBidId(bid.getId());
		
		// get list of choice from the approved time off request for this employee during the time period of the open bid
		Collection<TOChoice> approvedChoices = getApprovedTimeOffRequestChoiceDuringOpenBid(bid.getId(), employeeId, activitiesIdInBid);
		for(TOChoice choice : toReq.getRequestChoiceList()){
			Date choiceStart = choice.getStartDate();
			Date choiceEnd = choice.getEndDate();
			// case 1: choice period is within the request period of the bid:
			boolean choicePeriodInBidRequestPeriod = (bidRequestStart <= choiceStart.getTime())
					&& (choiceEnd.getTime() <= bidRequestEnd);
			
			// The overlap search runs for every choice, but its result only counts when the choice
			// also lies fully inside the bid request window; the bounds are inclusive, so a choice
			// ending exactly at the window end still qualifies.
			TimeRange toChoiceRange = new TimeRange(choiceStart,choiceEnd);
			TimeRange approveChoiceRange  = getApprovedChoiceRangeOverlapWithTOChoice(toChoiceRange, approvedChoices);

			if (choicePeriodInBidRequestPeriod 
					&& approveChoiceRange != null) {	// overlap
				result = ValidationUtil.setSoftValidationResult(
						choice,
						"TIMEOFF_BID_VALIDATION_TOCHOICE_OVERLAP_APPROVED_REQUESTS",
						getEmployeeName(toReq),
						choiceStart, choiceEnd,
						approveChoiceRange.getStartDate(),approveChoiceRange.getEndDate(), 
						clsName);
			}
		}
		
		return result;
	}
	
	
	/**
	 * Returns the range of the first approved choice, in collection order, that overlaps
	 * toChoiceRange, or null if none does or the collection is empty. A match is either the
	 * isInside test or an approved start or end lying strictly between the requested start and
	 * end.
	 */
	private TimeRange getApprovedChoiceRangeOverlapWithTOChoice(TimeRange toChoiceRange, Collection<TOChoice> approvedChoices){
		
		 TimeRange resultRange = null;
		 boolean isOverlapped = false;
		 
		 for(TOChoice apprChoice : approvedChoices){
			 TimeRange approveChoiceRange = new TimeRange(apprChoice.getStartDate(),apprChoice.getEndDate());
			 boolean isCover  = approveChoiceRange.isInside(toChoiceRange);
			 // Example: a request for 10:00 to 14:00 against an approved 12:00 to 16:00 matches on
			 // the start test. An approved 14:00 to 18:00 only touches, so both strict tests fail
			 // and the outcome rests on isInside alone.
			 boolean toChoiceOverlapStart = toChoiceRange.getStartDate().before(apprChoice.getStartDate()) 
					 && apprChoice.getStartDate().before(toChoiceRange.getEndDate());
			 boolean toChoiceOverlapEnd = toChoiceRange.getStartDate().before(apprChoice.getEndDate()) 
					 && apprChoice.getEndDate().before(toChoiceRange.getEndDate());
			 isOverlapped = isCover || toChoiceOverlapStart || toChoiceOverlapEnd;
			 if(isOverlapped){
				 resultRange=approveChoiceRange;
				 break;
			 }
		 }
		 
		 return resultRange;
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
	protected Collection<TOChoice> getApprovedTimeOffRequestChoiceDuringOpenBid(ID bidId, ID employeeId, Collection<ID> activityIds) throws Exception{
		return TimeOffBidUtil.getApprovedTimeOffRequestChoiceDuringOpenBid(bidId, employeeId, activityIds);
	}

	 /*
	  * Allow overriding
	  */
	public Collection<ID> getActivityIDsByBidId(ID bidId) throws Exception{
		return TimeOffBidUtil.getActivityIDsByBidId(bidId);
	}
	
    /*
     * Allow overriding
     */
	protected String getEmployeeName(TORequest toReq) throws Exception {
		return toReq.getCache().getEmployeeNameByID();
	}

	protected Localizer getLocalizer(){
		return DefaultLocalizationManager.getDefaultInstance().getLocalizer();
	}
}
