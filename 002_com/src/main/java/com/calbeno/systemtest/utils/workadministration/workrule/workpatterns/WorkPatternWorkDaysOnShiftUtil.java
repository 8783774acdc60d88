/*
 * Wraps one shift's attribute record inside a work pattern so tests can read and edit it: which
 * period days the shift occurs on, the minimum and maximum consecutive days, per-day group values
 * and the consistent-shift flag. getInstance finds the shift among the pattern's map keys. If the
 * shift is absent, it loads the shift, adds it to the pattern with every period day checked and
 * every group set to 0, and keeps that record. All instance methods then change the attribute
 * object held in the pattern's own map, so edits show in the pattern at once. Nothing here saves
 * the pattern.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.workpatterns;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.bbm.workrules.model.ShiftPatternPeriod;
import com.obritix.ejb.bbm.workrules.model.ShiftPatternShiftAttributes;
import com.calbeno.systemtest.utils.workadministration.workrule.shift.ShiftsPersistenceUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class WorkPatternWorkDaysOnShiftUtil {

    /**
     * Set together by getInstance and never replaced; attr is the value stored under shift in
     * workPattern's attribute map, not a separate copy.
     */
    private ShiftPattern workPattern;
    private ShiftPatternShiftAttributes attr;
    private Shift shift;

    /**
     * Wraps the number in an ID and uses the ID overload, so both take the same lookup-or-add
     * path.
     */
    public static WorkPatternWorkDaysOnShiftUtil getInstance(ShiftPattern workPattern, Integer shiftId) throws Exception {
        return getInstance(workPattern, new ID(shiftId));
    }

    public static WorkPatternWorkDaysOnShiftUtil getInstance(ShiftPattern workPattern, ID shiftId) throws Exception {
        WorkPatternWorkDaysOnShiftUtil newInstance = new WorkPatternWorkDaysOnShiftUtil();

        HashMap<Shift, ShiftPatternShiftAttributes> workDays = workPattern.getShiftPatternShiftAttributes();

        Optional<Shift> optionalShift = findShiftInWorkPattern(shiftId, workDays);

        Shift shift;
        if (optionalShift.isPresent()) {
            shift = optionalShift.get();
        } else {
            shift = addNewShift(workPattern, shiftId);
        }

        newInstance.workPattern = workPattern;
        newInstance.shift = shift;
        // Looked up after any addNewShift call, so for a new shift this returns the freshly built
        // record stored under the same key object.
        newInstance.attr = workDays.get(shift);

        return newInstance;
    }

    /**
     * Makes sure the pattern holds a record for the shift; calling it again for a shift already
     * present changes nothing.
     */
    public static void assignWorkingDayShiftToWorkingPattern(ShiftPattern workPattern, ID shiftId) throws Exception {
        HashMap<Shift, ShiftPatternShiftAttributes> workDays = workPattern.getShiftPatternShiftAttributes();

        Optional<Shift> optionalShift = findShiftInWorkPattern(shiftId, workDays);

        if (!optionalShift.isPresent()) {
             addNewShift(workPattern, shiftId);
        }
    }

    public void checkAll() { // check all days in the work pattern period
        // Clearing first drops any occurrence day outside the period before every period day is
        // added back.
        unCheckAll();
        for (int day : workPattern.getPeriod().getDaysInPeriod()) {
            attr.getOccurrenceDays().add(day);
        }
    }

    public void unCheckAll() {
        // Removing the set's own contents empties it, the same result as clearing it.
        attr.getOccurrenceDays().removeAll(attr.getOccurrenceDays());
    }

    /**
     * @param days - days of the work pattern period; days outside the period are ignored
     */
    public void check(Integer... days) {
        List<Integer> dayList = Arrays.asList(days);
        // Walks the period's days, not the arguments, so for a period of days 1..7, check(0, 3, 9)
        // adds only 3.
        for (int day : workPattern.getPeriod().getDaysInPeriod()) {
            if (dayList.contains(day)) {
                attr.getOccurrenceDays().add(day);
            }
        }
    }

    public void unCheck(Integer... days) {
        List<Integer> dayList = Arrays.asList(days);
        // Unlike check, no period filter is needed, since removing a day that is not present does
        // nothing.
        attr.getOccurrenceDays().removeAll(dayList);
    }

    public Set<Integer> getChecked() {
        return attr.getOccurrenceDays();
    }

    public Set<Integer> getUnChecked() {
        // Equals the period's days minus the checked days, so days stored outside the period never
        // appear here.
        return IntStream.of(workPattern.getPeriod().getDaysInPeriod()).boxed()
                .filter(day -> !attr.getOccurrenceDays().contains(day))
                .collect(Collectors.toSet());
    }

    public Integer getMinConsecutiveDay() {
        return attr.getMinConsecutiveDay();
    }

    public Integer getMaxConsecutiveDay() {
        return attr.getMaxConsecutiveDay();
    }

    public void setMinConsecutiveDay(Integer day) {
        attr.setMinConsecutiveDay(day);
        // Each setter also raises its multi-edit flag, so a later read sees both the value and the
        // flag changed.
        attr.setIsMinConsecutiveDaysMultiEdit(true);
    }

    public void setMaxConsecutiveDay(Integer day) {
        attr.setMaxConsecutiveDay(day);
        attr.setIsMaxConsecutiveDaysMultiEdit(true);
    }

    public ID getShiftID() {
        return shift.getID();
    }

    public String getShiftName() {
        return shift.getName();
    }

    // day must be within the work pattern period, group value within 0..7
    public void setGroup(Integer day, Integer value) {
        int[] availableDays = workPattern.getPeriod().getDaysInPeriod();
        // Bounds come from the first and last entries of the period's days, which assumes they are
        // in ascending order. The day is tested before the value, so setGroup(9, 8) on a 1..7
        // period fails with the range message.
        int maxDays = availableDays[availableDays.length - 1];
        int minDays = availableDays[0];
        if (day <= maxDays && day >= minDays) {
            if (value <= 7 && value >= 0) {
                attr.getConsistentShiftGroupMap().put(day, value);
            } else throw new RuntimeException("Shift group value must be between 0 and 7");
        } else throw new RuntimeException("Shift group value must in workPattern range");
    }

    public Integer getGroupDayValue(Integer day) {
        int[] availableDays = workPattern.getPeriod().getDaysInPeriod();
        int maxDays = availableDays[availableDays.length - 1];
        int minDays = availableDays[0];
        if (day <= maxDays && day >= minDays) {
            return attr.getConsistentShiftGroupMap().get(day);
        } else throw new RuntimeException("Shift group value must in workPattern range");
    }

    // group values ordered by day
    public List<Integer> getGroupDayValues() {
        // Each key goes back through getGroupDayValue, so a key outside the period's first-to-last
        // range throws here instead of being skipped.
        return attr.getConsistentShiftGroupMap().keySet().stream()
                .sorted(Integer::compareTo)
                .map(this::getGroupDayValue)
                .collect(Collectors.toList());
    }

    // count how often each group value occurs
    // only if a non-zero group value is repeated can the consistent shift flag be set
    public void setConsistence(Boolean isConsistence) {
        if (isConsistence) {
            // Counts occurrences per group value. For groups {1:2, 2:2, 3:0, 4:0}, value 2 appears
            // twice, so the flag can be set. With groups all 0, or with each non-zero value used
            // once, the method throws and the flag is left unchanged.
            Map<Integer, Long> groupDayValuesCounted = attr.getConsistentShiftGroupMap().values().stream().collect(Collectors.groupingBy(Function.identity(), Collectors.counting()));
            boolean isRepeated = false;
            for (Map.Entry<Integer, Long> count : groupDayValuesCounted.entrySet()) {
                if (!((count.getKey() == 0) || (count.getValue() < 2))) {
                    isRepeated = true;
                    break;
                }
            }
            if (!isRepeated) {
                throw new RuntimeException("You cant set shift as consistence, groups should have multiple days with same value");
            } else
                attr.setisConsistentShiftActivities(isConsistence);
        }
        // Reached for false after skipping the check, and for true after it passes; a null
        // argument fails when unboxed at the if.
        attr.setisConsistentShiftActivities(isConsistence);
    }

    public Boolean isConsistence() {
        return attr.isConsistentShiftActivities();
    }

    public String getWorkPatternName() {
        return workPattern.getName();
    }

    private static Optional<Shift> findShiftInWorkPattern(ID shiftId, HashMap<Shift, ShiftPatternShiftAttributes> workDays) {
        return workDays.keySet().stream()
                .filter(s -> s.getID().equals(shiftId))
                .findFirst();

    }

    /**
     * Loads the shift through ShiftsPersistenceUtils and puts it into the pattern's own map, so
     * the pattern changes even if the caller ignores the result.
     */
    private static Shift addNewShift(ShiftPattern workPattern, ID shiftId) throws Exception {
        HashMap<Shift, ShiftPatternShiftAttributes> workDays = workPattern.getShiftPatternShiftAttributes();
        Shift shift = ShiftsPersistenceUtils.getShift(shiftId);

        ShiftPatternShiftAttributes workDay = createShiftPatternShiftAttributes(workPattern.getPeriod());

        workDays.put(shift, workDay);

        return shift;
    }

    /**
     * New records start with minimum and maximum consecutive days at 0, every period day occurring
     * and every day in group 0, which is the state setConsistence refuses to mark consistent.
     */
    private static ShiftPatternShiftAttributes createShiftPatternShiftAttributes(ShiftPatternPeriod shiftPatternPeriod) {
        ShiftPatternShiftAttributes attributes = new ShiftPatternShiftAttributes();
        attributes.setMinConsecutiveDay(0);
        attributes.setMaxConsecutiveDay(0);
        HashMap<Integer,Integer> group = new HashMap<>();
        for (int day : shiftPatternPeriod.getDaysInPeriod()) {
            attributes.getOccurrenceDays().add(day);
            group.put(day,0);

        }
        attributes.setConsistentShiftGroupMap(group);

        return attributes;
    }
}
