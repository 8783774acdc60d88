/*
 * Matches a shift event assignment response against the expected assignment data by activity ID,
 * duration and start time. describeTo renders the expected data and describeMismatch renders the
 * actual response through the same format, so a failure message shows the two side by side with
 * matching field order.
 */
package com.calbeno.systemtest.matchers;

import com.calbeno.systemtest.utils.shifteventassignments.ShiftEventAssignmentData;
import com.calbeno.systemtest.utils.shifteventassignments.ShiftEventAssignmentResponse;

import java.text.MessageFormat;

import org.hamcrest.BaseMatcher;
import org.hamcrest.Description;

public class ShiftEventAssignmentResponseMatcher extends BaseMatcher<ShiftEventAssignmentResponse> {
    /**
     * Shared by describeTo and describeMismatch; the latter prefixes "was " so the actual line
     * reads like the default Hamcrest mismatch text.
     */
    private static final String SHIFT_EVENT_ASSIGNMENT_RESPONSE_MESSAGE_FORMAT = "ShiftEventAssignmentResponse: activity ID [{0}] duration [{1}] startTime [{2}]";

    private ShiftEventAssignmentData expectedShiftEventAssignmentData;

    public ShiftEventAssignmentResponseMatcher(ShiftEventAssignmentData expectedShiftEventAssignmentData) {
        this.expectedShiftEventAssignmentData = expectedShiftEventAssignmentData;
    }

    @Override
    public boolean matches(Object item) {
        ShiftEventAssignmentResponse actualShiftEventAssignmentResponse = (ShiftEventAssignmentResponse) item;

        // The expected activity is reduced to its integer ID before comparison. Each of the three
        // checks calls equals on the actual attribute, so a null activity ID, duration or start
        // time in the response throws instead of reporting a mismatch.
        return actualShiftEventAssignmentResponse.getAttributes().getActivityID().equals(expectedShiftEventAssignmentData.getActivity().getID().toInt())
                && actualShiftEventAssignmentResponse.getAttributes().getDuration().equals(expectedShiftEventAssignmentData.getDuration())
                && actualShiftEventAssignmentResponse.getAttributes().getStartTime().equals(expectedShiftEventAssignmentData.getStartTime());
    }

    @Override
    public void describeTo(Description description) {
        description.appendText(MessageFormat.format(SHIFT_EVENT_ASSIGNMENT_RESPONSE_MESSAGE_FORMAT,
                expectedShiftEventAssignmentData.getActivity().getID().toInt(),
                expectedShiftEventAssignmentData.getDuration(),
                expectedShiftEventAssignmentData.getStartTime()));
    }

    @Override
    public void describeMismatch(Object item, Description description) {
        ShiftEventAssignmentResponse actualShiftEventAssignmentResponse = (ShiftEventAssignmentResponse) item;

        description.appendText(MessageFormat.format("was " + SHIFT_EVENT_ASSIGNMENT_RESPONSE_MESSAGE_FORMAT,
                actualShiftEventAssignmentResponse.getAttributes().getActivityID(),
                actualShiftEventAssignmentResponse.getAttributes().getDuration(),
                actualShiftEventAssignmentResponse.getAttributes().getStartTime()));
    }
}
