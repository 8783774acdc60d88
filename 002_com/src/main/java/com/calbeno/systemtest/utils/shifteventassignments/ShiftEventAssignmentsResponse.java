/*
 * Jackson maps the "data" property of a response into a list of assignments and ignores any
 * unknown properties. If "data" holds a single object rather than an array,
 * ACCEPT_SINGLE_VALUE_AS_ARRAY wraps it in a one-element list.
 */
package com.calbeno.systemtest.utils.shifteventassignments;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShiftEventAssignmentsResponse {

    @JsonProperty("data")
    @JsonFormat(with = {JsonFormat.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY})
    private List<ShiftEventAssignmentResponse> shiftEventAssignments;


    public List<ShiftEventAssignmentResponse> getShiftEventAssignments() {
        return shiftEventAssignments;
    }

    public void setShiftEventAssignments(List<ShiftEventAssignmentResponse> shiftEventAssignments) {
        this.shiftEventAssignments = shiftEventAssignments;
    }
}
