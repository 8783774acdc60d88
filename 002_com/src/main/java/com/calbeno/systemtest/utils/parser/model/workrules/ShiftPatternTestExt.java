/*
 * Extends ShiftPattern with text for consistent-starts tolerance, employee type and organization.
 * It also adds two lookups that find an entry in the inherited VTO-event or OT-extension
 * start-time maps by the key's name.
 */
package com.calbeno.systemtest.utils.parser.model.workrules;

import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.bbm.workrules.model.VTOEvent;

import java.util.Map;
import java.util.Set;

public class ShiftPatternTestExt extends ShiftPattern {

    private String consistentStartsToleranceStr;
    private String employeeTypeStr;
    private String organizationStr;

    public String getConsistentStartsToleranceStr() {
        return consistentStartsToleranceStr;
    }

    public void setConsistentStartsToleranceStr(String consistentToleranceStr) {
        this.consistentStartsToleranceStr = consistentToleranceStr;
    }

    public String getEmployeeTypeStr() {
        return employeeTypeStr;
    }

    public void setEmployeeTypeStr(String employeeTypeStr) {
        this.employeeTypeStr = employeeTypeStr;
    }

    public String getOrganizationStr() {
        return organizationStr;
    }

    public void setOrganizationStr(String organizationStr) {
        this.organizationStr = organizationStr;
    }

    // Helpers
    public Map.Entry<VTOEvent, ShiftPattern.StartTime> getVTOEventEntryByName(String name) {
        // Scans the entries in the map's own iteration order and returns the first whose VTOEvent
        // name equals the argument, or null when none does. A key with a null name throws
        // NullPointerException, while a null argument simply matches nothing.
        final Set<Map.Entry<VTOEvent, ShiftPattern.StartTime>> entrySet = getVTOEventStartTimes().entrySet();

        for (Map.Entry<VTOEvent, ShiftPattern.StartTime> entry : entrySet) {
            if (entry.getKey().getName().equals(name)) {
                return entry;
            }
        }

        return null;
    }

    public Map.Entry<ShiftOTExtension, ShiftPattern.StartTime> getOTExtensionEntryByName(String name) {
        // Runs the same linear search over the OT-extension start times, with the same null result
        // and the same exception for a key whose name is null.
        final Set<Map.Entry<ShiftOTExtension, ShiftPattern.StartTime>> entrySet = getOTExtensionStartTimes().entrySet();

        for (Map.Entry<ShiftOTExtension, ShiftPattern.StartTime> entry : entrySet) {
            if (entry.getKey().getName().equals(name)) {
                return entry;
            }
        }

        return null;
    }
}
