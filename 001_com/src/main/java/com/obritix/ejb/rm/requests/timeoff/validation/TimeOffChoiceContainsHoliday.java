/*
 * Reports a soft validation result for time off choices whose period overlaps the on bits of the
 * holidays non-working time map from the request's validation cache. Before checking, it resolves
 * the open time off bid detail, which happens only under an advanced RM license, and caches it on
 * the request. It then uses the bid's request window to stop checking choices. validate only wraps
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
import java.util.Iterator;

/**
 * A {@link TOChoice} should not contain/overlap with
 * non-working holidays. A soft validation result is reported
 * for such choices; once a choice lies within the request
 * period of an open time off bid, the check is skipped.
 * 
 */
public class TimeOffChoiceContainsHoliday implements Validator{
	
	private static String m_className = TimeOffChoiceContainsHoliday.class.getName();
	private static Category m_cat = Log.initCategory(m_className);
	
	public ValidationResult validate (Validatable validatable)
	throws Exception{

		String methodName = "validate";

		if (m_cat.isDebugEnabled())
			m_cat.debug(RmUtil.dumpEnterMethod(methodName, validatable));

		TORequest tor = (TORequest) validatable;
		ValidationResult result = checkNonWorkingHolidays(tor);

		if (m_cat.isDebugEnabled())
			m_cat.debug(RmUtil.dumpExitMethod(methodName, result));

		return result;
	}
	
	/**
	 * Returns the result built for the last flagged choice, or null.
	 */
	protected ValidationResult checkNonWorkingHolidays (TORequest tor)
	throws Exception {

		ValidationResult result = null;
		boolean checkIfTimeOffBidRequest = false;
		
	     // check this request is in a time off bid request	
		ID timeOffType = tor.getTimeOffType();
		ID employeeId = tor.getEmployeeID();
		Pair<TimeOffBid, Pair<Integer, Integer>> bidDetail = tor.getTimeOffBidInfo();
		TimeOffBid bid = null;
		// Same caching as the other bid rules: the detail is looked up only when absent, and even
		// a null detail is stored back.
		if (bidDetail == null) {
			bidDetail = getOpenTimeOffBidForActivityIdAndEmployeId(timeOffType, employeeId, tor.getSubmittedOn());
			tor.setTimeOffBidInfo(bidDetail);
		}
		if(bidDetail != null)
			bid = bidDetail.getFirst();
		boolean checkIfBidOpen = bid != null;
		// The window bounds stay zero when no bid is open; they are read only under
		// checkIfBidOpen.
		long bidRequestStart = 0L;
		long bidRequestEnd = 0L;
		
		if(checkIfBidOpen){
			bidRequestStart = bid.getRequestStartTime().getTime();
			bidRequestEnd = bid.getRequestEndTime().getTime();
		}

		TimeMap paidHoldiaysTimeMap = getTOValidationCache(tor).getHolidaysNonWorkingTimeMap();
		Iterator it = tor.getRequestChoiceList().iterator();
		while (it.hasNext()) {
			TOChoice c = (TOChoice) it.next();
			
			if(checkIfBidOpen){
				long choiceStart = c.getStartDate().getTime();
				long choiceEnd = c.getEndDate().getTime();
				final boolean choicePeriodInBidRequestPeriod = (bidRequestStart <= choiceStart) && (choiceEnd <= bidRequestEnd);
				// checkIfTimeOffBidRequest is never reset, so once one choice falls inside the
				// window, all later choices are skipped too. Example: with choices A outside, B
				// inside and C outside, A is checked and B and C are not.
				if (choicePeriodInBidRequestPeriod)	// if request is in bid time range, do not continue
					checkIfTimeOffBidRequest = true;
			}
			
			if(!checkIfTimeOffBidRequest){
				// Choices before any in-window choice, or every choice when no bid is open, are
				// tested for overlap with non-working holiday time.
				if (paidHoldiaysTimeMap.onBitsOverlapRange(c.getStartDate(), c.getEndDate()))
					result = ValidationUtil.setSoftValidationResult(c, 
							"TO_CHOICE_CONTAINS_HOLIDAY", 
							c.getStartDate(), c.getEndDate(), 
							m_className);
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
		Pair<TimeOffBid, Pair<Integer, Integer>> bidDetail =  null;
		// Without an advanced RM license this returns null, so no bid applies and every choice
		// gets the holiday check.
		if (LicenseUtil.isAdvancedRMLicense()){
			bidDetail = TimeOffBidUtil.getOpenTimeOffBidDetailForActivityIdAndEmployeId(timeOffType, employeeId, submittedDate);
		}
		return bidDetail;
	}

	/*
	 * to allow overriding
	 */
	protected TOValidationCache getTOValidationCache(TORequest toRequest){
		// The holiday time map comes from this cache; override to supply another.
		return toRequest.getCache();
	}
}
