/*
 * Gives a handle on one OT extension's start time inside a shift pattern's map of OT extensions to
 * start times. getInstance finds the extension by ID among the map's keys. If none matches, it
 * loads the extension and puts it into the map with StartOrEndOfShift, and then it keeps the map
 * entry for later reads and writes. assignOTExtensionStartTimeToWorkingPattern does only the "add
 * if missing" part.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.workpatterns;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern.StartTime;
import com.calbeno.systemtest.utils.workadministration.workrule.otextensions.OTExtensionsPersistenceUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class WorkPatternOTExtensionStartTimeUtil {
    private ShiftPattern workPattern;
    private ShiftOTExtension otEtension;
    /**
     * A live entry of the pattern's HashMap, so setStartTime writes straight into that map.
     */
    private Map.Entry<ShiftOTExtension, StartTime> otEntry;

    public static WorkPatternOTExtensionStartTimeUtil getInstance(ShiftPattern workPattern, Integer otExtensionId) throws Exception {
        return getInstance(workPattern, new ID(otExtensionId));
    }

    public static WorkPatternOTExtensionStartTimeUtil getInstance(ShiftPattern workPattern, ID otExtensionId) throws Exception {
        WorkPatternOTExtensionStartTimeUtil newInstance = new WorkPatternOTExtensionStartTimeUtil();

        // The entry search below must see any entry that addNewOTExtension put in; if this map
        // does not reflect that put, get() throws NoSuchElementException.
        HashMap<ShiftOTExtension, StartTime> startTimes = workPattern.getOTExtensionStartTimes();
        // The lookup matches on ID, while the entry search further down matches the extension
        // object with equals.
        Optional<ShiftOTExtension> optionalVTOEvent = findOTExtensionInWorkPattern(otExtensionId, startTimes);
        ShiftOTExtension otExtension;
        if (optionalVTOEvent.isPresent()) {
            otExtension = optionalVTOEvent.get();
        } else {
            otExtension = addNewOTExtension(workPattern, otExtensionId);
        }

        newInstance.workPattern = workPattern;
        newInstance.otEtension = otExtension;
        newInstance.otEntry = startTimes.entrySet().stream().filter(e -> e.getKey().equals(otExtension)).findFirst().get();

        return newInstance;
    }

    /**
     * An existing extension keeps its current start time; only a missing one is added, with the
     * default value.
     */
    public static void assignOTExtensionStartTimeToWorkingPattern(ShiftPattern workPattern, ID otExtensionId) throws Exception {
        HashMap<ShiftOTExtension, StartTime> startTimes = workPattern.getOTExtensionStartTimes();
        Optional<ShiftOTExtension> optionalVTOEvent = findOTExtensionInWorkPattern(otExtensionId, startTimes);
        if (!optionalVTOEvent.isPresent()) {
            addNewOTExtension(workPattern, otExtensionId);
        }
    }

    /**
     * Changes the pattern's map in place; nothing is persisted here.
     */
    public void setStartTime(StartTime startTime) {
        otEntry.setValue(startTime);
    }

    public StartTime getStartTime() {
        return otEntry.getValue();
    }

    public ID getOTExtensionID() {
        return otEtension.getID();
    }

    public String getOTExtensionName() {
        return otEtension.getName();
    }

    public String getWorkPatternName() {
        return workPattern.getName();
    }

    private static Optional<ShiftOTExtension> findOTExtensionInWorkPattern(ID otExtensionId, HashMap<ShiftOTExtension, StartTime> startTimes) {
        return startTimes.keySet().stream().filter(s -> s.getID().equals(otExtensionId)).findFirst();
    }

    /**
     * Loads the extension by its ID and adds it with StartOrEndOfShift as the default start time.
     */
    private static ShiftOTExtension addNewOTExtension(ShiftPattern workPattern, ID otExtensionId) throws Exception {
        HashMap<ShiftOTExtension, StartTime> startTimes = workPattern.getOTExtensionStartTimes();
        ShiftOTExtension otExtension = OTExtensionsPersistenceUtils.getOTExtension(otExtensionId);
        startTimes.put(otExtension, StartTime.StartOrEndOfShift);
        return otExtension;
    }
}
