/*
 * Applies per-week target minute changes to an existing TimeBank in place. getInstance wraps the
 * bank, change returns its single ChangeBuilder, and updateMinutes queues date and minute pairs.
 * finish applies the pairs in queue order, resets the total to the sum of all weeks and returns
 * the same bank.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.timebanks;

import com.obritix.ejb.bbm.workrules.model.TimeBank;
import com.obritix.ejb.bbm.workrules.model.TimeBankTargetMinutes;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;

public class TimeBankHelper {
    private TimeBank timeBank;
    private ChangeBuilder changeBuilder = new ChangeBuilder();

    public static TimeBankHelper getInstance(TimeBank timeBank){
        TimeBankHelper instance = new TimeBankHelper();
        instance.timeBank = timeBank;
        return instance;
    }

    /**
     * Returns the same builder on each call, so changes queued across calls accumulate.
     */
    public ChangeBuilder change(){
        return changeBuilder;
    }

    public class ChangeBuilder {

        private List<Pair<Date, Integer>> targetMinutesChanges = new ArrayList<>();

        public ChangeBuilder updateMinutes(Date startDate, Integer minutes){
            targetMinutesChanges.add(Pair.of(startDate, minutes));
            return this;
        }

        public TimeBank finish(){
            runUpdateAllMinutes();
            return timeBank;
        }

        private void runUpdateAllMinutes() {
            // Pairs run in the order they were queued, so a later pair for the same start date
            // wins.
            targetMinutesChanges.forEach(this::runUpdateMinutes);
            recalculateTotalTargetMinutes();
        }

        private void runUpdateMinutes(Pair<Date, Integer> pair) {
            // Matches on Date.equals, which compares the exact instant; a date with no matching
            // week changes nothing. Each changed week is also locked.
            timeBank.getTimeBankTargetMinutes().stream()
                        .filter(o -> castToTargetMinutes(o).getStartDate().equals(pair.getKey()))
                        .forEach(o -> {
                        TimeBankTargetMinutes tm = castToTargetMinutes(o);
                        tm.setTargetMinutes(pair.getValue());
                        tm.setIsLocked(true);
                    });
        }

        private void recalculateTotalTargetMinutes() {
            // Sums every week, changed or not, so after finish the total equals the sum of the
            // weekly values.
            timeBank.setTotalTargetMinutes(timeBank.getTimeBankTargetMinutes().stream().mapToInt(o -> castToTargetMinutes(o).getTargetMinutes()).sum());
        }

        /**
         * Elements of the target minutes collection arrive as Object and are cast here.
         */
        private TimeBankTargetMinutes castToTargetMinutes(Object o) {
            return (TimeBankTargetMinutes) o;
        }


    }


}
