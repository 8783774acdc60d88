/*
 * Soft-validates a time-off request against the per-employee approval cap of the open time-off bid
 * for its activity. The bid and its period unit/value pair are read from the request; if absent,
 * they are looked up by activity, employee and submission date and stored back on the request so
 * that other rules reuse them. The cap, the minutes already approved, the choices that will be
 * approved and each adjusted choice are all compared in minutes, with durations measured in the
 * employee's time zone. validateForMultiChoice runs the same check.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.base.BbmFinderException;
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
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 *	@see TimeOffBidUtil
 */
public class TimeOffBidMaxWeeksValidationRule implements ValidatorForMultiChoice {
	private static final String clsName = TimeOffBidMaxWeeksValidationRule.class.getName();
	
	/**
	 * Advanced VTO requests are exempt and return null. A missing bid detail or bid also yields
	 * null.
	 */
	public ValidationResult validate(Validatable validatable) throws Exception {
		TORequest toReq = (TORequest) validatable;
		ValidationResult result = null;
		
		if(toReq.isAdvancedVTORequest())
			return null;
		
		ID timeOffType = toReq.getTimeOffType();
		ID employeeId = toReq.getEmployeeID();
		
		Pair<TimeOffBid, Pair<Integer, Integer>> bidDetail = toReq.getTimeOffBidInfo();
		if(bidDetail == null){
			bidDetail = getOpenTimeOffBidForActivityIdAndEmployeId(timeOffType, employeeId, toReq.getSubmittedOn());
			toReq.setTimeOffBidInfo(bidDetail);
		}
		if (bidDetail != null) {
			TimeOffBid bid = bidDetail.getFirst();
			if(bid != null){
				//for bid
				long bidRequestStart = bid.getRequestStartTime().getTime();
				long bidRequestEnd = bid.getRequestEndTime().getTime();
				
				Pair<Integer, Integer> periodUnitValue = bidDetail.getSecond(); 
				int periodUnit = 0;
				int periodValue = 0;
				// Without a period pair, both unit and value stay 0, and those zeros are what
				// getPeriodText and getNumberOfUnits receive.
				if(periodUnitValue != null){
					periodUnit = periodUnitValue.getFirst().intValue();
					periodValue = periodUnitValue.getSecond().intValue();
				}
				Localizer localizer = getLocalizer();
				String periodText = TimeOffBidUtil.getPeriodText(localizer, periodValue, periodUnit);
				
				long daysInMinute = TimeUnit.DAYS.toMinutes(1);
				long minuteInMilisecond = TimeUnit.MINUTES.toMillis(1);
				ID empId = employeeId;
				TimeZone empTz = getTimeZoneOfEmployee(empId);
				
				// The cap treats the unit count as days. For example, if getNumberOfUnits returns
				// 14, the cap is 14 * 1440 = 20160 minutes.
				long maxMinutesApprovalPerSetting = TimeOffBidUtil.getNumberOfUnits(periodUnit, periodValue)
														* daysInMinute;
				long maxMinuteApproved = getTotalMinutesBidRequestApprovedPerEmployee(
													bid.getId(), empId, timeOffType);
				
				//init will be approved choices
				Collection<TOChoice> willBeApprovedChoices = toReq.getTOChoicesWillBeApproved();		
				// The duration helper returns milliseconds, and dividing by 60000 converts that to
				// whole minutes, dropping any remainder.
				long durationAllChoicesInMinute = TimeOffBidUtil.getDurationChoices(willBeApprovedChoices, empTz)/minuteInMilisecond; 
				
				// Each choice is tested as if it were added on top of the minutes already approved
				// and those about to be approved. For example, 10080 approved + 7200 pending +
				// 4320 for this choice = 21600, which exceeds a 20160 cap. Only choices lying
				// fully inside the bid request window are flagged, and result keeps the last
				// flagged choice.
				for (TOChoice choice: toReq.getTOChoicesAdjustedForValidation()){
					long choiceStart = choice.getStartDate().getTime();
					long choiceEnd = choice.getEndDate().getTime();
													
					long realchoiceDuration = TimeOffBidUtil.getRealChoiceDuration(
										choice.getStartDate(), choice.getEndDate(), empTz);
					long choiceDurationInMinute = (realchoiceDuration/minuteInMilisecond);					
					
					//check choice has period in Bid request period and total duration exceeds
					boolean choicePeriodInBidRequestPeriod = bidRequestStart <= choiceStart &&
																	choiceEnd <= bidRequestEnd;
					
					long totalDurationIfApproved = maxMinuteApproved + 
													durationAllChoicesInMinute +
													choiceDurationInMinute;
					
					if(choicePeriodInBidRequestPeriod &&
							totalDurationIfApproved > maxMinutesApprovalPerSetting ){											
						// The message carries the employee name, the localized period text and the
						// dates of the offending choice.
						result = ValidationUtil.setSoftValidationResult(choice,
					                "TIMEOFF_BID_VALIDATION_MAXIMUM_APPROVAL_PER_EMPLOYEE",
					                	getEmployeeName(toReq),periodText,
					                		choice.getStartDate(), choice.getEndDate(),clsName);
					}									
				}
			}
		}
		return result;
	}

	public ValidationResult validateForMultiChoice(Validatable validatable) throws Exception {
		return validate(validatable);
	}
	
	protected Pair<TimeOffBid, Pair<Integer, Integer>> getOpenTimeOffBidForActivityIdAndEmployeId(
					ID timeOffType, ID employeeId, Date submittedDate) throws Exception {
		return TimeOffBidUtil.getOpenTimeOffBidDetailForActivityIdAndEmployeId(
                    timeOffType, employeeId, submittedDate);
	}
	
	protected long getTotalMinutesBidRequestApprovedPerEmployee(
					ID bidId, ID employeeId, ID activityId) throws Exception {
		return TimeOffBidUtil.getTotalMinutesBidRequestApprovedPerEmployee(
							bidId, employeeId, activityId);
	}
	
	/**
	 * The employee name comes from the request's cache rather than from a fresh lookup.
	 */
	protected String getEmployeeName(TORequest toReq) throws Exception {
		return toReq.getCache().getEmployeeNameByID();
	}
	
	protected Localizer getLocalizer(){
		return DefaultLocalizationManager.getDefaultInstance().getLocalizer();
	}
	
	protected TimeZone getTimeZoneOfEmployee(ID empId) throws BbmFinderException {
		return TimeOffBidUtil.getTimeZoneOfEmployee(empId);
	}
}
