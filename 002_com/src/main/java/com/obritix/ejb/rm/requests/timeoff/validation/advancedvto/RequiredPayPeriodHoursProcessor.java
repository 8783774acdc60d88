package com.obritix.ejb.rm.requests.timeoff.validation.advancedvto;

import com.obritix.ejb.rm.util.DateUtil;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * This step checks the available minutes within the pay period and removes intervals that have more minutes
 * than the available minutes for the current PP
 */
public class RequiredPayPeriodHoursProcessor extends AvailableHoursProcessorBase {

    /**
     * Filters out intervals in partial PPs
     * <p/>
     * {@inheritDoc}
     *
     * @param availableIntervals The intervals at the moment of filtering
     * @return The intervals where the ones that cannot be validated by PP adjustment has been removed
     */
    @Override
    protected List<VtoInterval> process(List<VtoInterval> availableIntervals) {
        AvailableMinutesInterval payPeriodMinutes = loader.getAvailableMinutesForPayPeriod();

        // A pay period window that matches the shift exactly and has enough minutes leaves the
        // intervals untouched. Example: 08:00 to 16:00 is 480 minutes, so 480 or more available
        // passes.
        if (intervalHasMinutesForCompleteShift(payPeriodMinutes)) {
            return availableIntervals;
        }

        // Zero or negative minutes left in the pay period means no interval can be granted.
        if (payPeriodMinutes.getMinutesAvailable() <= 0) {
            return Collections.emptyList();
        }

        // Otherwise the intervals are limited by the single pay period window and its remaining
        // minutes.
        return process(availableIntervals, Collections.singletonList(payPeriodMinutes));
    }

    boolean intervalHasMinutesForCompleteShift(
            AvailableMinutesInterval payPeriodMinutes
    ) {
        // Both shift bounds must be non-null, since they are passed straight into the duration and
        // equality checks.
        Date start = loader.getShiftStartTime();
        Date end = loader.getShiftEndTime();
        long shiftDurationMinutes = DateUtil.getDurationMinutes(start, end);
        return payPeriodMinutes.startDate.equals(start) &&
                payPeriodMinutes.endDate.equals(end) &&
                payPeriodMinutes.getMinutesAvailable() >= shiftDurationMinutes;
    }
}
