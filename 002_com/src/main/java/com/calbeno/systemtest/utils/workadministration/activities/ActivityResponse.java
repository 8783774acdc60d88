package com.calbeno.systemtest.utils.workadministration.activities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

/**
 * One activity of a "/wfm-api/activities" answer: its id and its attributes, of which name and
 * description are read. Unknown JSON fields are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityResponse {

    private int id;
    /**
     * Kept as a raw map, so any attributes the answer carries are accepted.
     */
    private Map<String, Object> attributes;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    /**
     * Throws NullPointerException when the answer had no attributes, and ClassCastException when
     * name is not a JSON string.
     */
    public String getName() {
        return (String) attributes.get("name");
    }

    public String getDescription() {
        return (String) attributes.get("description");
    }
}
