/*
 * Mirrors the OT extension helper, but for VTO events. It finds a VTO event by ID among the keys
 * of the pattern's VTO start-time map, or loads the event and puts it in with StartOrEndOfShift
 * when it is absent. It then holds that map entry, so start times can be read and changed in
 * place.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.workpatterns;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern.StartTime;
import com.obritix.ejb.bbm.workrules.model.VTOEvent;
import com.calbeno.systemtest.utils.workadministration.workrule.vtoevents.VTOEventsPersistenceUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class WorkPatternVTOEventStartTimeUtil {
    private ShiftPattern workPattern;
    private VTOEvent vtoEvent;
    /**
     * A HashMap entry whose setValue writes through to the map it came from.
     */
    private Map.Entry<VTOEvent, StartTime> vtoEntry;

    public static WorkPatternVTOEventStartTimeUtil getInstance(ShiftPattern workPattern, Integer vtoEventId) throws Exception {
        return getInstance(workPattern, new ID(vtoEventId));
    }

    public static WorkPatternVTOEventStartTimeUtil getInstance(ShiftPattern workPattern, ID vtoEventID) throws Exception {
        WorkPatternVTOEventStartTimeUtil newInstance = new WorkPatternVTOEventStartTimeUtil();

        // Both the entry search below and addNewVTOEvent use the map from the getter, and the
        // final get() throws NoSuchElementException if the added event cannot be found in this
        // map.
        HashMap<VTOEvent, StartTime> startTimes = workPattern.getVTOEventStartTimes();
        Optional<VTOEvent> optionalVTOEvent = findVTOEventInWorkPattern(vtoEventID, startTimes);
        VTOEvent vtoEvent;
        if (optionalVTOEvent.isPresent()) {
            vtoEvent = optionalVTOEvent.get();
        } else {
            vtoEvent = addNewVTOEvent(workPattern, vtoEventID);
        }

        newInstance.workPattern = workPattern;
        newInstance.vtoEvent = vtoEvent;
        // Matches the key by VTOEvent equals, while the earlier lookup matched by ID.
        newInstance.vtoEntry = startTimes.entrySet().stream().filter(e -> e.getKey().equals(vtoEvent)).findFirst().get();

        return newInstance;
    }

    /**
     * Adds the event only when it is missing, so an existing start time is left as it is.
     */
    public static void assignVTOEventStartTimeToWorkingPattern(ShiftPattern workPattern, ID vtoEventID) throws Exception {
        HashMap<VTOEvent, StartTime> startTimes = workPattern.getVTOEventStartTimes();
        Optional<VTOEvent> optionalVTOEvent = findVTOEventInWorkPattern(vtoEventID, startTimes);
        if (!optionalVTOEvent.isPresent()) {
            addNewVTOEvent(workPattern, vtoEventID);
        }
    }

    public void setStartTime(StartTime startTime) {
        vtoEntry.setValue(startTime);
    }

    public StartTime getStartTime() {
        return vtoEntry.getValue();
    }

    public ID getVTOEventID() {
        return vtoEvent.getID();
    }

    public String getVTOEventName() {
        return vtoEvent.getName();
    }

    public String getWorkPatternName() {
        return workPattern.getName();
    }

    private static Optional<VTOEvent> findVTOEventInWorkPattern(ID vtoEventId, HashMap<VTOEvent, StartTime> startTimes) {
        return startTimes.keySet().stream().filter(s -> s.getID().equals(vtoEventId)).findFirst();
    }

    /**
     * Fetches the event by its ID and sets StartOrEndOfShift as the default start time.
     */
    private static VTOEvent addNewVTOEvent(ShiftPattern workPattern, ID vtoEventID) throws Exception {
        HashMap<VTOEvent, StartTime> startTimes = workPattern.getVTOEventStartTimes();
        VTOEvent vtoEvent = VTOEventsPersistenceUtils.getVTOEvent(vtoEventID);
        startTimes.put(vtoEvent, StartTime.StartOrEndOfShift);
        return vtoEvent;
    }
}
