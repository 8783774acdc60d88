package com.calbeno.systemtest.utils.workadministration.activities;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Body of a "/wfm-api/activities" answer. "data" is either an array or a single object; a single
 * object becomes a one-element list. Unknown JSON fields are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivitiesResponse {

    /**
     * Without ACCEPT_SINGLE_VALUE_AS_ARRAY, a single object under data would fail to bind to the
     * list. Null when the answer has no data.
     */
    @JsonProperty("data")
    @JsonFormat(with = {JsonFormat.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY})
    private List<ActivityResponse> activities;

    public List<ActivityResponse> getActivities() {
        return activities;
    }

    public void setActivities(List<ActivityResponse> activities) {
        this.activities = activities;
    }
}
