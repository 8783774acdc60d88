/*
 * Turns a ShiftPattern, plus an optional campaign and caller-supplied added and removed row ID
 * strings, into a flat map of form field names to string values for a work pattern create or edit
 * page. The public with-methods only store values in one inner builder. buildMap first checks that
 * the pattern and page action are set, then runs the fill steps in a fixed order, each writing
 * into the builder's shared map. Because defaults are written first, later steps can overwrite
 * them, such as performActionOnID for a save.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.workpatterns;

import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.bbm.workrules.model.ShiftPatternShiftAttributes;
import com.obritix.ejb.bbm.workrules.model.VTOEvent;
import com.calbeno.systemtest.utils.IDsUtils;
import com.calbeno.systemtest.utils.context.campaign.CampaignContext;
import com.calbeno.test.utils.DateUtils;
import com.fenlevo.web.uif.util.js.JSUtil;

import java.util.HashMap;
import java.util.Map;

public class WpParamsBuilder {

    /**
     * One inner builder holds all state and the result map, so repeated buildMap calls on the same
     * object write into and return the same map.
     */
    private CreateEditMapBuilder builder = new CreateEditMapBuilder();

    public WpParamsBuilder() {
    }

    /**
     * pageAction is required by validate; this constructor sets it up front instead of through
     * withPageAction.
     */
    public WpParamsBuilder(String pageAction) {
        builder.pageAction = pageAction;
    }

    public WpParamsBuilder withPageAction(String pageAction) {
        builder.pageAction = pageAction;
        return this;
    }

    public WpParamsBuilder withCampaign(CampaignContext campaign) {
        builder.campaign = campaign;
        return this;
    }

    public WpParamsBuilder withWorkPattern(ShiftPattern workPattern) {
        builder.workPattern = workPattern;
        return this;
    }

    /**
     * Added and removed ID strings are stored verbatim and later copied unchanged into the
     * matching *_addedRowIDs or *_removedRowIDs field.
     */
    public WpParamsBuilder withAddedShifts(String addedShiftIds) {
        builder.addedShiftIds = addedShiftIds;
        return this;
    }

    public WpParamsBuilder withRemoverShifts(String removedShiftIds) {
        builder.removedShiftIds = removedShiftIds;
        return this;
    }

    public WpParamsBuilder withAddedVTOEvents(String addedIds) {
        builder.addedVTOEventIds = addedIds;
        return this;
    }

    public WpParamsBuilder withRemovedVTOEvents(String removedIds) {
        builder.removedVTOEventIds = removedIds;
        return this;
    }

    public WpParamsBuilder withAddedOTExtensions(String addedIds) {
        builder.addedOTExtensionIds = addedIds;
        return this;
    }

    public WpParamsBuilder withRemovedOTExtensions(String removedIds) {
        builder.removedOTExtensionIds = removedIds;
        return this;
    }

    /**
     * Throws IllegalStateException when workPattern or pageAction is null, before any entry is
     * written.
     */
    public Map<String, String> buildMap() {
        builder
                .validate();
        // Order matters: addDefaultParameters puts performActionOnID as "" and addActionParameters
        // then replaces it for SAVE_ACTION; running defaults later would blank the ID again.
        builder
                .addDefaultParameters()
                .addActionParameters()
                .addMainParamaeters()
                .addShiftsTableParameters()
                .addVTOEventsTableParameters()
                .addOTExtensionsTableParameters()
                .setAddedRemovedShifts()
                .setAddedRemovedVTOEvents()
                .setAddedRemovedOTExtensions();
        // Returns the builder's own map rather than a copy, so later changes through this builder
        // show up in it.
        return builder.map;
    }

    private class CreateEditMapBuilder {

        /**
         * Field name templates filled by String.format; the last placeholder is the suffix
         * "hidden", "input" or "edited". For example, day 3, encoded ID X and "input" give
         * "shiftPatternWorkDaysTable_3_occurrenceCheckBoxPC_X__input".
         */
        private static final String OCCURRENCE_CHECK_BOX_NAME = "shiftPatternWorkDaysTable_%s_occurrenceCheckBoxPC_%s__%s";
        private static final String MIN_CONSECUTIVE_DAY_NAME = "shiftPatternWorkDaysTable_minDaysSelectionPC_%s__%s";
        private static final String MAX_CONSECUTIVE_DAY_NAME = "shiftPatternWorkDaysTable_maxDaysSelectionPC_%s__%s";
        /**
         * These two templates are filled with the raw shift ID, not the JSUtil-encoded one used by
         * the work-day templates.
         */
        private static final String WORK_GROUP_SELECTION_NAME = "shift_%s_detail_%s_workGroupSelectionPC__%s";
        private static final String CONSISTENT_CHECK_BOX_NAME = "shift_%s_detail_%s_consistentCheckBoxPC__%s";

        private static final String VTO_EVENT_START_TIME_NAME = "shiftPatternVTOEventTable__%s__input";
        private static final String OT_EXTENSION_START_TIME_NAME = "shiftPatternOTExtensionTable__%s__input";

        Map<String, String> map = new HashMap<>();

        String pageAction = null;
        CampaignContext campaign = null;
        ShiftPattern workPattern = null;
        /**
         * Empty-string defaults mean the added and removed fields are always present in the map,
         * just empty when not set.
         */
        String addedShiftIds = "";
        String removedShiftIds = "";
        String addedVTOEventIds = "";
        String removedVTOEventIds = "";
        String addedOTExtensionIds = "";
        String removedOTExtensionIds = "";

        void validate() {
            if (null == workPattern) {
                throw new IllegalStateException("workPattern is not set.");
            }
            if (null == pageAction) {
                throw new IllegalStateException("pageAction is not set.");
            }
        }

        /**
         * With a campaign, selectedID is "s:<scheduling period id>,c:<campaign id>", for example
         * "s:10,c:20"; without one it is the pattern's organization ID.
         */
        CreateEditMapBuilder addActionParameters() {
            if (null != campaign) {
                map.put("selectedID", String.format("s:%s,c:%s", campaign.getSchedulingPeriodId(), campaign.getCampaignId()));
            } else {
                map.put("selectedID", workPattern.getOrganizationID().toString());
            }
            map.put("pageAction", pageAction);
            // Only SAVE_ACTION gets the pattern's ID here; any other action keeps the empty
            // performActionOnID from the defaults.
            if (pageAction.equals("SAVE_ACTION")) {
                map.put("performActionOnID", workPattern.getID().toString());
            }
            return this;
        }

        CreateEditMapBuilder addMainParamaeters() {
            map.put("workPatternName", workPattern.getName());
            map.put("workPatternDesc", workPattern.getDescription());
            // The tolerance, held in minutes, is converted by DateUtils into a 24-hour time
            // string.
            map.put("consistencyTolerance__input", DateUtils.timeMinutesTo24HoursStr(workPattern.getConsistentStartsTolerance()));
            map.put("employeeType__input", workPattern.getEmployeeTypeID().toString());
            // The period field gets the number of days in the period array, not the day values
            // themselves.
            map.put("workPatternPeriodPC__input", String.valueOf(workPattern.getPeriod().getDaysInPeriod().length));
            return this;
        }

        CreateEditMapBuilder addDefaultParameters() {
            map.put("pageDirty", "false");
            map.put("performActionOnID", "");
            map.put("editIndex", "0");
            map.put("pageModelType", "1");
            map.put("NEWUINAV", "1");
            return this;
        }

        private CreateEditMapBuilder addShiftsTableParameters() {
            HashMap<Shift, ShiftPatternShiftAttributes> workDays = workPattern.getShiftPatternShiftAttributes();

            // The row ID list is built from the same shift key set the loop below walks.
            map.put("shiftPatternWorkDaysTable_rowIDs", IDsUtils.getIdsForProperties(workDays.keySet()));

            for (Shift shift : workDays.keySet()) {
                String shiftId = shift.getID().toString();
                String encodedShiftId = JSUtil.getJSSuffix(shiftId);
                ShiftPatternShiftAttributes attr = workDays.get(shift);

                // For each day in the period the hidden field is always "true", while the input
                // field is written as "checked" only when the day is one of the shift's occurrence
                // days, so an unselected day has just the hidden entry.
                for (int day : workPattern.getPeriod().getDaysInPeriod()) {
                    map.put(String.format(OCCURRENCE_CHECK_BOX_NAME, day, encodedShiftId, "hidden"), "true");
                    if (attr.getOccurrenceDays().contains(day)) {
                        map.put(String.format(OCCURRENCE_CHECK_BOX_NAME, day, encodedShiftId, "input"), "checked");
                    }
                }

                map.put(String.format(MIN_CONSECUTIVE_DAY_NAME, encodedShiftId, "input"), String.valueOf(attr.getMinConsecutiveDay()));
                map.put(String.format(MIN_CONSECUTIVE_DAY_NAME, encodedShiftId, "edited"), String.valueOf(attr.isMinConsecutiveDaysMultiEdit()));

                map.put(String.format(MAX_CONSECUTIVE_DAY_NAME, encodedShiftId, "input"), String.valueOf(attr.getMaxConsecutiveDay()));
                map.put(String.format(MAX_CONSECUTIVE_DAY_NAME, encodedShiftId, "edited"), String.valueOf(attr.isMaxConsecutiveDaysMultiEdit()));

                /* Consistent activity groups */
                Map<Integer, Integer> shiftGroup = attr.getConsistentShiftGroupMap();
                // Group selections and all three consistent-checkbox fields are written only when
                // the group map is non-null and non-empty; a shift without groups gets none of
                // them.
                if (null != shiftGroup && !shiftGroup.isEmpty()) {
                    for (Integer daySeq : shiftGroup.keySet()) {
                        Integer daySeqValue = shiftGroup.get(daySeq);
                        // Each entry maps a day sequence to its group number, keyed by raw shift
                        // ID and day sequence, with a matching "edited" flag set to true.
                        map.put(String.format(WORK_GROUP_SELECTION_NAME, shiftId, daySeq, "input"), daySeqValue.toString());
                        map.put(String.format(WORK_GROUP_SELECTION_NAME, shiftId, daySeq, "edited"), "true");
                    }

                    if (attr.isConsistentShiftActivities()) {
                        // The shift ID fills both placeholders of the consistent-checkbox name.
                        map.put(String.format(CONSISTENT_CHECK_BOX_NAME, shiftId, shiftId, "edited"), "true");
                        map.put(String.format(CONSISTENT_CHECK_BOX_NAME, shiftId, shiftId, "input"), "checked");
                    }
                    // The hidden field is written whether or not the box is checked, carrying
                    // "true" or "false".
                    map.put(String.format(CONSISTENT_CHECK_BOX_NAME, shiftId, shiftId, "hidden"), String.valueOf(attr.isConsistentShiftActivities()));
                }
            }

            return this;
        }

        CreateEditMapBuilder addVTOEventsTableParameters() {
            // Writes one start-time input per VTO event, keyed by the encoded event ID, with the
            // start time's int value as text.
            HashMap<VTOEvent, ShiftPattern.StartTime> vtoStartTimes = workPattern.getVTOEventStartTimes();

            map.put("shiftPatternVTOEventTable_rowIDs", IDsUtils.getIdsForProperties(vtoStartTimes.keySet()));

            for (VTOEvent vtoEvent : vtoStartTimes.keySet()) {
                String encodedVtoEventId = JSUtil.getJSSuffix(vtoEvent.getID().toString());
                ShiftPattern.StartTime startTime = vtoStartTimes.get(vtoEvent);
                map.put(String.format(VTO_EVENT_START_TIME_NAME, encodedVtoEventId), String.valueOf(startTime.getIntVal()));
            }

            return this;
        }

        CreateEditMapBuilder addOTExtensionsTableParameters() {
            // Same shape as the VTO table: one start-time input per OT extension, keyed by its
            // encoded ID.
            HashMap<ShiftOTExtension, ShiftPattern.StartTime> otStartTimes = workPattern.getOTExtensionStartTimes();

            map.put("shiftPatternOTExtensionTable_rowIDs", IDsUtils.getIdsForProperties(otStartTimes.keySet()));

            for (ShiftOTExtension otExtension : otStartTimes.keySet()) {
                String encodedOTExtensionId = JSUtil.getJSSuffix(otExtension.getID().toString());
                ShiftPattern.StartTime startTime = otStartTimes.get(otExtension);
                map.put(String.format(OT_EXTENSION_START_TIME_NAME, encodedOTExtensionId), String.valueOf(startTime.getIntVal()));
            }

            return this;
        }

        /**
         * Copies the caller's strings unchanged; with no call to the matching with-methods they
         * stay empty.
         */
        CreateEditMapBuilder setAddedRemovedShifts() {
            map.put("shiftPatternWorkDaysTable_addedRowIDs", addedShiftIds);
            map.put("shiftPatternWorkDaysTable_removedRowIDs", removedShiftIds);
            return this;
        }

        CreateEditMapBuilder setAddedRemovedVTOEvents() {
            map.put("shiftPatternVTOEventTable_addedRowIDs", addedVTOEventIds);
            map.put("shiftPatternVTOEventTable_removedRowIDs", removedVTOEventIds);
            return this;
        }

        CreateEditMapBuilder setAddedRemovedOTExtensions() {
            map.put("shiftPatternOTExtensionTable_addedRowIDs", addedOTExtensionIds);
            map.put("shiftPatternOTExtensionTable_removedRowIDs", removedOTExtensionIds);
            return this;
        }
    }
}
