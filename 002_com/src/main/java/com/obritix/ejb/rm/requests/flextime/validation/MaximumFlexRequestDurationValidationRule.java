/*
 * Checks that approved flex requests chained to this one do not go over an organization's maximum
 * flex duration, counting their makeup minutes. init reads the limit value and unit for the
 * employee's organization and stores the request's first choice in toChoice. getOverLimitRange and
 * setSoftValidationResult read toChoice, so init has to run before them. getOverLimitRange loads
 * approved flex requests in a window around the choice. It links those that overlap or border the
 * request, and adds up the makeup minutes of the whole chain. If the total passes the limit, it
 * returns the span covered by the chain.
 */
package com.obritix.ejb.rm.requests.flextime.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.schedule.model.CalendarEvent;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

/**
 * The rule checks whether any Flex request duration is over the max limit.<br>
 * Approved Make up hours will be counted in pervious/following weeks as long as there is Flex Request exists .<br>
 *
 *
 */
public class MaximumFlexRequestDurationValidationRule extends FlexRequestDurationValidationRule {

    public static final String MAX_FLEX_REQUEST_DURATION_VALUE = "MAX_FLEX_REQUEST_DURATION_VALUE";

    public static final String MAX_FLEX_REQUEST_DURATION_UNIT = "MAX_FLEX_REQUEST_DURATION_UNIT";

    public static final ID RULE_ID = new ID(-194063);

    @Override
    protected void init(TORequest toRequest) throws Exception {
        // Only the first choice is used; an empty choice list makes next() throw
        // NoSuchElementException.
        toChoice = toRequest.getRequestChoiceList().iterator().next();
        orgID = getEmployeeOrgId(toRequest.getEmployeeID(), toChoice);

        Map ruleParams = getValidationRuleManager().getValidationRuleParams(orgID, RULE_ID);
        // Both parameters are cast to Integer, so a missing key gives null and a value of another
        // type throws ClassCastException.
        this.duration = (Integer) ruleParams.get(MAX_FLEX_REQUEST_DURATION_VALUE);
        this.unit = (Integer) ruleParams.get(MAX_FLEX_REQUEST_DURATION_UNIT);
    }

    @Override
    protected TimeRange getOverLimitRange(long durationLimitMillis, long accountedMillis) throws Exception {
        TimeRange overUseRange = null;
        // Search window: the limit plus one week on each side of the choice
        Date timeOffRangeStart = new Date(toChoice.getStartDate().getTime() - durationLimitMillis - 604800000L);
        Date timeOffRangeEnd = new Date(toChoice.getEndDate().getTime() + durationLimitMillis + 604800000L);
        Collection<TORequest> approvedRequests = getFTValidationCache(toRequest).getApprovedFlexRequests(
                toRequest.getEmployeeID(), new TimeRange(timeOffRangeStart, timeOffRangeEnd));
        Collection<TORequest> consecutiveRequests = getConsecutiveRequests(toRequest, approvedRequests);

        // The chain always holds toRequest itself, so its own makeup minutes are counted and
        // timeOffDates is never empty when min and max are taken below.
        int totalFlexTimeInMinutes = 0;
        Collection<Date> timeOffDates = new ArrayList<Date>();
        for (TORequest request : consecutiveRequests) {
            totalFlexTimeInMinutes += getFTValidationCache(toRequest).getTotalMakeupMinutes(request);
            timeOffDates.add(request.getFirstTOChoice().getStartDate());
            timeOffDates.add(request.getFirstTOChoice().getEndDate());
        }
        // Minutes are widened to long before multiplying to avoid int overflow; equality passes,
        // so with a 480-minute limit 480 is allowed and 481 is reported.
        if (((long) totalFlexTimeInMinutes) * 60000L > durationLimitMillis) {
            overUseRange = new TimeRange(Collections.min(timeOffDates), Collections.max(timeOffDates));
        }
        return overUseRange;
    }

    private Collection<TORequest> getConsecutiveRequests(TORequest toRequest, Collection<TORequest> existingRequests) {
        // Grows a chain outward from the request's first choice: each pass takes a request that
        // overlaps or borders the current range, joins its span into the range and removes it from
        // the working copy. Every approved request is therefore taken at most once, and requests
        // that only touch a later link still join the chain.
        Collection<TORequest> consecutiveRequests = new ArrayList<TORequest>();
        TimeRange consecutiveRange = new TimeRange(toRequest.getFirstTOChoice().getStartDate(), toRequest.getFirstTOChoice()
                .getEndDate());
        
        // The copy lets removals happen without changing the caller's collection.
        Collection<TORequest> requests = new ArrayList<TORequest>(existingRequests);
        
        TORequest consecutiveRequest;
        while((consecutiveRequest = getFirstConsecutiveRequest(requests, consecutiveRange)) != null) {
            consecutiveRequests.add(consecutiveRequest);
            consecutiveRange = consecutiveRange.joinWithOverlap(new TimeRange(consecutiveRequest.getFirstTOChoice().getStartDate(),
                    consecutiveRequest.getFirstTOChoice().getEndDate()),0);
            requests.remove(consecutiveRequest);
        }
        
        // Added last so the caller always sums and spans the request being validated.
        consecutiveRequests.add(toRequest);
        return consecutiveRequests;
    }

    private TORequest getFirstConsecutiveRequest(Collection<TORequest> requests, TimeRange consecutiveRange) {
        // Returns the first request in iteration order whose span gives an adjacency of 1 or -1
        // with the range or overlaps it for a positive duration; null ends the chain.
        for (TORequest request : requests) {
           TimeRange timeOffRange = new TimeRange(request.getFirstTOChoice().getStartDate(),
                request.getFirstTOChoice().getEndDate());
           int adjacency = consecutiveRange.getAdjacency(timeOffRange, 0);
           long overlapDuration = consecutiveRange.getOverlapDuration(timeOffRange);
     
           if(adjacency == 1 || adjacency == -1 || overlapDuration > 0) {
               return request;
           }
        }
        return null;
    }

    protected boolean intersect(TOChoice toChoice, CalendarEvent calEvent) {
        // Both comparisons are strict, so an event ending exactly at the choice start (08:00–09:00
        // against 09:00–17:00) does not intersect.
        return (calEvent.getEndTime().after(toChoice.getStartDate())
                && calEvent.getStartTime().before(toChoice.getEndDate()));
    }

    @Override
    protected String getClassName() {
        return MaximumFlexRequestDurationValidationRule.class.getName();
    }

    @Override
    protected ValidationResult setSoftValidationResult(TimeRange overLimitRange) {

        // The narrower message is chosen when the over-limit range is exactly the choice's own
        // start and end; otherwise the message names the consecutive requests.
        String messageKey = overLimitRange.equals(new TimeRange(toChoice.getStartDate(), toChoice.getEndDate())) ? "FLEX_REQ_CHOICE_MAX_DURATION"
                : "FLEX_REQ_CHOICE_WITH_CONSECUTIVE_REQS_MAX_DURATION";
        return ValidationUtil.setSoftValidationResult(toChoice, messageKey, overLimitRange.getStartDate(), overLimitRange
                .getEndDate(), getClassName());
    }

}
