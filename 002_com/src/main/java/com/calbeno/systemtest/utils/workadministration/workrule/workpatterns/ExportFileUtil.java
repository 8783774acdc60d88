/*
 * Builds a semicolon-delimited text export of one or more work patterns and writes it to a
 * temporary text file. The export holds five bracketed groups in a fixed order: work patterns,
 * work days, consistency, VTO events and OT extensions. Each group is a header, a column row and
 * one row per item. Row values come from the ShiftPattern maps and from the per-shift,
 * per-VTO-event and per-OT-extension helper instances. All groups append to one shared
 * StringBuilder, which is dumped to the file at the end.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.workpatterns;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.bbm.workrules.model.VTOEvent;
import com.calbeno.systemtest.constants.db.Booleans;
import com.calbeno.systemtest.constants.db.ShiftPatternStartTime;
import com.calbeno.systemtest.utils.file.FileUtils;
import com.calbeno.test.utils.DateUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.validation.constraints.NotNull;

public class ExportFileUtil {

    /**
     * Separator used to join both the column row and every value row of each group.
     */
    private String delimiter;

    /**
     * Accumulates the whole export text across all group calls; writeToFile and toString read it
     * as is.
     */
    private StringBuilder exportStringBuilder;

    /**
     * Instances exist only inside createExportFile, so a fresh builder is created for each export.
     */
    private ExportFileUtil(String delimiter) {
        this.delimiter = delimiter;
        exportStringBuilder = new StringBuilder();
    }

    /**
     * Default separator is ";", which is the one every export from createExportFile uses.
     */
    private ExportFileUtil() {
        this (";");
    }

    /**
     * Wraps the single pattern in a one-element list so both entry points share the same group
     * sequence.
     */
    public static File createExportFile(ShiftPattern workPattern, Organization org) throws Exception {
        return createExportFile(Collections.singletonList(workPattern), org);
    }

    /**
     * Groups are appended in call order, so the file lists Work Patterns, Work Days, Consistency,
     * VTO Events and OT Extensions in that sequence; changing the order here changes the file
     * layout.
     */
    public static File createExportFile(Collection<ShiftPattern> workPatterns, Organization org) throws Exception {
        ExportFileUtil fileUtil = new ExportFileUtil();
        createWorkPatternGroup(fileUtil, workPatterns, org);
        createWorkDaysGroup(fileUtil, workPatterns);
        createConsistencyGroup(fileUtil, workPatterns);
        createVTOEventsGroup(fileUtil, workPatterns);
        createOTExtensionsGroup(fileUtil, workPatterns);
        return fileUtil.writeToFile();
    }

    /**
     * Appends one group as "[name]", then the columns joined by the delimiter, then one joined
     * line per item; for example "[VTO Events]", "Work Pattern Name;VTO Event;Start Times".
     */
    private void createImportGroup(@NotNull String name, @NotNull List<String> columns, @NotNull List<List<String>> itemsWithValues) {
        // A blank line is inserted only between groups, so the first group starts at the very
        // beginning of the text.
        if (exportStringBuilder.length() != 0)
            exportStringBuilder.append("\n");
        exportStringBuilder.append("[").append(name).append("]").append("\n");

        // The header is already appended when this check throws, so the builder keeps a dangling
        // "[name]" line if it fails.
        if (columns.size() == 0) {
            throw new IllegalArgumentException("columns argument: At least one Column must be added");
        }

        String groupColumns = columns.stream().collect(Collectors.joining(delimiter));
        exportStringBuilder.append(groupColumns).append("\n");

        // Value rows are joined as given; their length is not checked against the column count,
        // and an empty item list yields a group with only header and columns.
        for (List<String> itemValues : itemsWithValues) {
            String groupValues = itemValues.stream().collect(Collectors.joining(delimiter));
            exportStringBuilder.append(groupValues).append("\n");
        }

    }

    /**
     * Writes the accumulated text to a temporary .txt file through FileUtils and returns that
     * file.
     */
    private File writeToFile() throws IOException {
        return FileUtils.createTempTxtFile(exportStringBuilder.toString());
    }

    @Override
    public String toString() {
        return exportStringBuilder.toString();
    }

    /**
     * A null organization switches the first column to "Campaign" and fills it with "Local" for
     * every row; otherwise the column is "Organization" with the org name.
     */
    private static void createWorkPatternGroup(ExportFileUtil fileUtil, Collection<ShiftPattern> workPatterns, Organization org) throws Exception {
        String orgName = org != null ? org.getName() : "Local";
        List<String> columns = Stream.of(org != null ? "Organization" : "Campaign", "Name", "Description", "Consistency Tolerance",
                "Employee Type", "Work Pattern Type").collect(Collectors.toList());
        // One row per work pattern; the tolerance in minutes is turned into a 24-hour time string,
        // and the employee type ID is resolved to its description through a persistence lookup.
        List<List<String>> workPatternsExportValues =
            workPatterns.stream().map(
                workPattern ->
                    Stream.of(orgName,
                        workPattern.getName(),
                        workPattern.getDescription(),
                        DateUtils.timeMinutesTo24HoursStr(workPattern.getConsistentStartsTolerance()),
                        getEmployeeTypeDescriptionByID(workPattern.getEmployeeTypeID()),
                        workPattern.getPeriod().toString()).collect(Collectors.toList())
            ).collect(Collectors.toList());
        fileUtil.createImportGroup("Work Patterns", columns, workPatternsExportValues);
    }

    /**
     * One row per shift key in each pattern's shift attribute map, so a pattern with three shifts
     * contributes three rows.
     */
    private static void createWorkDaysGroup(ExportFileUtil fileUtil, Collection<ShiftPattern> workPatterns) throws Exception {
        List<String> columns = Stream.of("Work Pattern Name", "Name", "Work Days", "Consistent Shift Events", "Min Consecutive Days", "Max Consecutive Days").collect(Collectors.toList());
        List<List<String>> workDaysExportValues =
            workPatterns.stream().flatMap(workPattern ->
                workPattern
                    .getShiftPatternShiftAttributes()
                    .keySet().stream()
                    .map(shift -> createWorkDay(workPattern, shift))
            )
                .map(workDay ->
                    Stream.of(
                        workDay.getWorkPatternName(),
                        workDay.getShiftName(),
                        createExportWorkDaysString(workDay.getChecked()),
                        Booleans.getNameFromValue(workDay.isConsistence()),
                        workDay.getMinConsecutiveDay().toString(),
                        workDay.getMaxConsecutiveDay().toString()
                    ).collect(Collectors.toList())
                ).collect(Collectors.toList());
        fileUtil.createImportGroup("Work Days", columns, workDaysExportValues);
    }

    /**
     * creates the consistency group ( Day Off is excluded )
     **/

    private static void createConsistencyGroup(ExportFileUtil fileUtil, Collection<ShiftPattern> workPatterns) throws Exception {
        // Same shift rows as the work-days group minus the filtered shift; group day values are
        // joined with "," inside the single Consistency cell.
        List<String> columns = Stream.of("Work Pattern Name", "Name", "Consistency").collect(Collectors.toList());
        List<List<String>> workDaysExportValues =
            workPatterns.stream().flatMap(workPattern ->
                workPattern
                    .getShiftPatternShiftAttributes()
                    .keySet().stream()
                    .filter( s -> ! s.getID().equals(new ID(1))) // except day off
                    .map(shift -> createWorkDay(workPattern, shift))
            )
                .map(workDay ->
                    Stream.of(
                        workDay.getWorkPatternName(),
                        workDay.getShiftName(),
                        workDay.getGroupDayValues().stream().map(Object::toString).collect(Collectors.joining(",")))
                        .collect(Collectors.toList())
                ).collect(Collectors.toList());
        fileUtil.createImportGroup("Consistency", columns, workDaysExportValues);
    }

    /**
     * One row per VTO event key of each pattern; the start time is mapped through
     * ShiftPatternStartTime and exported by its name.
     */
    private static void createVTOEventsGroup(ExportFileUtil fileUtil, Collection<ShiftPattern> workPatterns) throws Exception {
        List<String> columns = Stream.of("Work Pattern Name", "VTO Event", "Start Times").collect(Collectors.toList());
        List<List<String>> workDaysExportValues =
            workPatterns.stream().flatMap(workPattern ->
                workPattern
                    .getVTOEventStartTimes()
                    .keySet().stream()
                    .map(vtoEvent -> createVTOEventStartTime(workPattern, vtoEvent))
            )
                .map(workDay ->
                    Stream.of(
                        workDay.getWorkPatternName(),
                        workDay.getVTOEventName(),
                        ShiftPatternStartTime.getByStartTime(workDay.getStartTime()).getName() ).collect(Collectors.toList()
                    )
                ).collect(Collectors.toList());
        fileUtil.createImportGroup("VTO Events", columns, workDaysExportValues);
    }

    /**
     * Mirrors the VTO group for OT extensions, but exports the start time's alternative name
     * instead of its name.
     */
    private static void createOTExtensionsGroup(ExportFileUtil fileUtil, Collection<ShiftPattern> workPatterns) throws Exception {
        List<String> columns = Stream.of("Work Pattern Name", "OT Extension", "Start Times").collect(Collectors.toList());
        List<List<String>> workDaysExportValues =
            workPatterns.stream().flatMap(workPattern ->
                workPattern
                    .getOTExtensionStartTimes()
                    .keySet().stream()
                    .map(ot -> createOTExtensionStartTime(workPattern, ot))
            )
                .map(workDay ->
                    Stream.of(
                        workDay.getWorkPatternName(),
                        workDay.getOTExtensionName(),
                        ShiftPatternStartTime.getByStartTime(workDay.getStartTime()).getAltName() ).collect(Collectors.toList()
                    )
                ).collect(Collectors.toList());
        fileUtil.createImportGroup("OT Extensions", columns, workDaysExportValues);
    }

    /**
     * Converts any exception into an unchecked IllegalArgumentException carrying shift and pattern
     * names, so it can be called from the stream map lambdas, which cannot throw checked
     * exceptions.
     */
    private static WorkPatternWorkDaysOnShiftUtil createWorkDay(ShiftPattern workPattern, Shift shift) {
        try {
            return WorkPatternWorkDaysOnShiftUtil.getInstance(workPattern, shift.getID());
        } catch (Exception e) {
            throw new IllegalArgumentException("Can`t get instance of work days for shift " + shift.getName() + " in work pattern " + workPattern.getName(), e);
        }
    }

    /**
     * Same unchecked wrapping as createWorkDay, for a VTO event's start-time helper.
     */
    private static WorkPatternVTOEventStartTimeUtil createVTOEventStartTime(ShiftPattern workPattern, VTOEvent vtoEvent) {
        try {
            return WorkPatternVTOEventStartTimeUtil.getInstance(workPattern, vtoEvent.getID());
        } catch (Exception e) {
            throw new IllegalArgumentException("Can`t get instance of vto events for start time " + vtoEvent.getName() + " in work pattern " + workPattern.getName(), e);
        }
    }
    /**
     * Same unchecked wrapping as createWorkDay, for an OT extension's start-time helper.
     */
    private static WorkPatternOTExtensionStartTimeUtil createOTExtensionStartTime(ShiftPattern workPattern, ShiftOTExtension otExtensions) {
        try {
            return WorkPatternOTExtensionStartTimeUtil.getInstance(workPattern, otExtensions.getID());
        } catch (Exception e) {
            throw new IllegalArgumentException("Can`t get instance of ot extensions for start time " + otExtensions.getName() + " in work pattern " + workPattern.getName(), e);
        }
    }

    /**
     * Wraps the lookup failure as an unchecked exception so it can run inside the work-pattern
     * stream lambda.
     */
    private static String getEmployeeTypeDescriptionByID(ID id) {
        try {
            return WorkPatternsPersistenceUtils.getEmployeeTypeByID(id).getDescription();
        } catch (Exception e) {
            throw new IllegalArgumentException("can`t find employee by id " + id, e);
        }
    }

    /**
     * Sorts the days and collapses consecutive runs into "a-b" ranges, for example {5,1,2,3} gives
     * "1-3,5" and {1,2} gives "1-2"; an empty set yields "".
     */
    private static String createExportWorkDaysString(@NotNull Set<Integer> days) {
        List<Integer> sortedDays = days.stream()
                .sorted(Integer::compareTo)
                .collect(Collectors.toList());
        List<String> sDays = new ArrayList<>();
        // Last day already written; it keeps the outer loop from emitting the tail of a run again,
        // as in {1,2,3}, where i=1 and i=2 would otherwise add "2-3" and "3".
        int lastAddedDay = 0;
        for (int i = 0; i < sortedDays.size(); i++) {
            int day = sortedDays.get(i);
            int daysPassed = 0;
            int nextDay = 0;
            // Walks forward while each next value equals day plus the steps taken; nextDay ends as
            // the last value of the run, or stays 0 if the run is a single day.
            for (int j = i + 1; j < sortedDays.size(); j++) {
                daysPassed ++;
                int pDay = sortedDays.get(j);
                if (pDay != day + daysPassed) {
                    // Set to j-1 so the outer i++ resumes at the first day that broke the run.
                    i = j - 1;
                    break;
                } else {
                    nextDay = pDay;
                }
            }
            if (nextDay > 0) {
                // Adds the range only if its end differs from the last written day, which drops
                // sub-runs of a range already written.
                if (lastAddedDay != nextDay ) {
                    sDays.add(day + "-" + nextDay);
                    lastAddedDay = nextDay;
                }
            } else {
                if (lastAddedDay != day) {
                    sDays.add(String.valueOf(day));
                    lastAddedDay = day;
                }
            }
        }
        // Joins the singles and ranges with commas in ascending order.
        return sDays.stream().collect(Collectors.joining(","));

    }

}
