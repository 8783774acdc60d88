/*
 * Holds the minutes required on one organization day for one time-off choice, tagged with its pool
 * and choice IDs. Callers fill instances through the setters and pass a list of them to
 * groupByChoiceId, which splits the rows by choice.
 */
package com.obritix.ejb.rm.requests.timeoff.model;

import com.obritix.common.datatypes.ID;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class for retrieving the minutes resource would work in time offs during given period
 */
public class MinutesRequiredPerTOChoice {
    ID timeoffPoolId;
    ID choiceId;
    Date organizationDay;
    int minutesRequired;

    public ID getTimeoffPoolId() {
        return timeoffPoolId;
    }

    public void setTimeoffPoolId(ID timeoffPoolId) {
        this.timeoffPoolId = timeoffPoolId;
    }

    public ID getChoiceId() {
        return choiceId;
    }

    public void setChoiceId(ID choiceId) {
        this.choiceId = choiceId;
    }

    public Date getOrganizationDay() {
        return organizationDay;
    }

    public void setOrganizationDay(Date organizationDay) {
        this.organizationDay = organizationDay;
    }

    public int getMinutesRequired() {
        return minutesRequired;
    }

    public void setMinutesRequired(int minutesRequired) {
        this.minutesRequired = minutesRequired;
    }

    /**
     * Appends each row to the list for its choice ID, creating that list the first time the ID is
     * seen, so rows keep their input order within each group. Example: rows for choices A, B, A
     * give {A=[row1, row3], B=[row2]}. An empty input gives an empty map. Rows with a null choice
     * ID are grouped under the null key. The order of keys in the HashMap is not defined.
     */
    public static Map<ID, List<MinutesRequiredPerTOChoice>> groupByChoiceId(List<MinutesRequiredPerTOChoice> requiredMinutes) {
        Map<ID, List<MinutesRequiredPerTOChoice>> result = new HashMap<>();
        for (MinutesRequiredPerTOChoice perChoice : requiredMinutes) {
            ID choiceID = perChoice.getChoiceId();
            List<MinutesRequiredPerTOChoice> minutesPerChoices = result.get(choiceID);
            if (minutesPerChoices == null) {
                minutesPerChoices = new ArrayList<>();
                result.put(choiceID, minutesPerChoices);
            }
            minutesPerChoices.add(perChoice);
        }
        return result;
    }
}
