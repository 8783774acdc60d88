package com.obritix.ejb.rm.requests.timeoff.validation.advancedvto;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.model.TimeOffIntervalAllocation;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.requests.timeoff.requiredpayperiodhours.RequiredPayPeriodHoursUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Reusable code for loading available minutes in pay periods in the VTO validator
 */
public class RequiredPayPeriodAvailableMinutesLoader {

    private final Map<Date, TimeOffIntervalAllocation> payPeriodAllocations;
    private final ID employeeID;
    private final ID timeOffType;

    /**
     * Intantiates a new data loader
     *
     * @param request The TORequest for which data is being requested
     */
    public RequiredPayPeriodAvailableMinutesLoader(TORequest request) {
        employeeID = request.getEmployeeID();
        timeOffType = request.getTimeOffType();
        payPeriodAllocations = new HashMap<>();
    }

    /**
     * Gets the available minutes within the pay period that the specified dates
     * fall into
     *
     * @param start The start date
     * @param end   The end date
     * @return The available minutes interval
     */
    public AvailableMinutesInterval getAvailableMinutesForPayPeriod(Date start, Date end) {
        TimeOffIntervalAllocation allocation = getPayPeriodAllocation(start, end);
        return AvailableMinutesInterval.fromTimeOffIntervalAllocation(allocation);
    }

    private TimeOffIntervalAllocation getPayPeriodAllocation(Date start, Date end) {
        //Check if the allocation for this start date has been requested before
        if (payPeriodAllocations.containsKey(start)) {
            return payPeriodAllocations.get(start);
        }
        try {
            //If we dont have the allocation stored, we load it
            TimeOffIntervalAllocation alloc = RequiredPayPeriodHoursUtil.
                    getRequiredPayPeriodHoursIntervals(employeeID,
                            timeOffType,
                            start, end);
            //Store the allocation in the map for later re-use to avoid requesting it multiple times
            payPeriodAllocations.put(start, alloc);
            return alloc;
        } catch (Exception e) {
            // Checked exceptions from the lookup are rethrown unchecked so callers need no throws
            // clause.
            throw RmRuntimeException.toRuntimeException(e);
        }
    }
}
