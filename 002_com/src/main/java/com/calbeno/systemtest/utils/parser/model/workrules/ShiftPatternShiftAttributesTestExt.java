/*
 * Adds to ShiftPatternShiftAttributes a per-day map of text values, keyed by an Integer day, and
 * one text value for isConsistentShiftActivitiesStr.
 */
package com.calbeno.systemtest.utils.parser.model.workrules;

import com.obritix.ejb.bbm.workrules.model.ShiftPatternShiftAttributes;

import java.util.HashMap;
import java.util.Map;

public class ShiftPatternShiftAttributesTestExt extends ShiftPatternShiftAttributes {

    private Map<Integer, String> consistentDaysMap = new HashMap<Integer, String>();
    private String isConsistentShiftActivitiesStr;

    /**
     * put overwrites, so setting day 1 to a and then to b keeps only b.
     */
    public void setConsistentDayStr(Integer day, String uiValue) {
        consistentDaysMap.put(day, uiValue);
    }

    /**
     * Returns null for a day that was never set.
     */
    public String getConsistentDayStr(Integer day) {
        return consistentDaysMap.get(day);
    }

    public Map<Integer, String> getConsistentDaysMap() {
        return consistentDaysMap;
    }

    /**
     * Replaces the map with the caller's; after a null, setConsistentDayStr and
     * getConsistentDayStr throw NullPointerException.
     */
    public void setConsistentDaysMap(Map<Integer, String> consistentDaysMap) {
        this.consistentDaysMap = consistentDaysMap;
    }

    public String getIsConsistentShiftActivitiesStr() {
        return isConsistentShiftActivitiesStr;
    }

    public void setIsConsistentShiftActivitiesStr(String isConsistentShiftActivitiesStr) {
        this.isConsistentShiftActivitiesStr = isConsistentShiftActivitiesStr;
    }
}
