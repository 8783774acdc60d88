/*
 * Flags time-off choices that would push an employee's required pay-period hours balance below
 * zero, attaching a soft validation result with the failing period's start date and the shortfall
 * in hours. Both public entry points lead into the private validate, which returns null unless the
 * request's activity uses required pay-period hours, then fetches the pay periods each choice
 * spans. Single-choice mode tests each choice on its own. Multi-choice mode also subtracts minutes
 * that earlier choices recorded in listPayPeriodsForMultiChoice on this same instance, so results
 * depend on the order in which choices are validated.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.ValidatorForMultiChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.requests.timeoff.requiredpayperiodhours.RequiredPayPeriodHours;
import com.obritix.ejb.rm.requests.timeoff.requiredpayperiodhours.RequiredPayPeriodHoursUtil;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.TORequestUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ComplyMinRequiredPayPeriodHoursRuleTimeOff implements ValidatorForMultiChoice {
    private static final String CLASSNAME = ComplyMinRequiredPayPeriodHoursRuleTimeOff.class.getName();
    private static final Category LOGGER = Log.initCategory(CLASSNAME);
    public static final ID RULE_ID = new ID(-194076);

    /**
     * Filled only by validateTOChoiceMultiChoice with each period a choice passed, and read by
     * getApprovedTimeOffMinutes; nothing in this class clears it, so entries from earlier calls on
     * the same instance stay counted.
     */
    ArrayList<RequiredPayPeriodHoursTimeOffApproved> listPayPeriodsForMultiChoice =
            new ArrayList<RequiredPayPeriodHoursTimeOffApproved>();

    /**
     * Pairs a pay period with the time-off minutes one choice takes from it and that choice's ID,
     * so later choices can look up those minutes by choice ID and period dates.
     */
    class RequiredPayPeriodHoursTimeOffApproved extends RequiredPayPeriodHours{
        private int timeoffMinutesApproved;
        private ID timeoffChoiceID;

        public RequiredPayPeriodHoursTimeOffApproved(RequiredPayPeriodHours hours, int timeoffMinutes, ID choiceID) {
            super(hours);
            timeoffMinutesApproved = timeoffMinutes;
            timeoffChoiceID = choiceID;
        }

        public int getTimeoffMinutesApproved() {
            return timeoffMinutesApproved;
        }

        public void setTimeoffMinutesApproved(int timeoffMinutesApproved) {
            this.timeoffMinutesApproved = timeoffMinutesApproved;
        }

        public ID getTimeoffChoiceID() {
            return timeoffChoiceID;
        }

        public void setTimeoffChoiceID(ID timeoffChoiceID) {
            this.timeoffChoiceID = timeoffChoiceID;
        }

        public String toString() {
            return super.toString() + " \ntimeoffMinutesApproved: " + getTimeoffMinutesApproved() +
                    " \nTimeoffChoiceID: " + getTimeoffChoiceID();
        }
    }
    public ValidationResult validate(Validatable validatable) throws Exception {
        print("\n============== validate *************\n");
        String methodName = "validate";
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(RmUtil.dumpEnterMethod(methodName, validatable));
        }

        TORequest request = (TORequest) validatable;

        // The private validate repeats this activity check, because validateForMultiChoice reaches
        // it without passing through here.
        if (!TORequestUtil.doesActivityUseRequiredPayPeriodHours(request)) {
            return null;
        }

        ValidationResult result = validate(validatable, false);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(RmUtil.dumpExitMethod(methodName));
        }

        return result;
    }

    public ValidationResult validateForMultiChoice(Validatable validatable)
            throws Exception
    {
        return validate(validatable, true);
    }

    private ValidationResult validate  (Validatable validatable, boolean isForMultiChoice) throws Exception {
        print("\n============== validate isForMultiChoice= "+isForMultiChoice+ "*************\n");
        ValidationResult result = null;
        String methodName = "validate";
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(RmUtil.dumpEnterMethod(methodName, validatable));
        }

        TORequest request = (TORequest) validatable;

        if (!TORequestUtil.doesActivityUseRequiredPayPeriodHours(request)) {
            return null;
        }

        ID empID = request.getEmployeeID();

        // In multi-choice mode a choice that already carries validation results is skipped, so it
        // neither fails here nor records minutes for later choices.
        for(TOChoice choice: request.getTOChoicesAdjustedForValidation()) {
            if (isForMultiChoice &&
                    (!choice.getValidationResults(true).isEmpty())) {
                continue;
            }

            Date startDate = choice.getStartDate();
            Date endDate = choice.getEndDate();

            List<RequiredPayPeriodHours> listRequiredPayPeriods = RequiredPayPeriodHoursUtil.getRequiredPayPeriodHours(
                    empID,
                    startDate,
                    endDate);
            // result is reassigned for each choice, so the value returned comes from the last
            // choice whose period list was non-null.
            if (listRequiredPayPeriods != null) {
               if (isForMultiChoice) {
                   result = validateTOChoiceMultiChoice(request, choice, listRequiredPayPeriods);
               }
                else {
                   result = validateTOChoice(request, choice, listRequiredPayPeriods);
               }
            }
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(RmUtil.dumpExitMethod(methodName));
        }

        return result;
    }

    ValidationResult validateTOChoiceMultiChoice(TORequest request,
                                                 TOChoice choice,
                                                 List<RequiredPayPeriodHours> listRequiredPayPeriods) {
        print("\n============== validateTOChoiceMultiChoice ==============\n");
        ValidationResult result = null;
        for(RequiredPayPeriodHours hours : listRequiredPayPeriods) {
            print("\nPay Period: "+ hours+"\n");
            int timeoffMinutes = getTimeOffEventMinutes(hours,
                    request.getTimeOffType(),
                    choice.getStartDate(),
                    choice.getEndDate());
            print("timeoffMinutes: "+timeoffMinutes);
            int approvedTimeOffMinutes = getApprovedTimeOffMinutes(request, hours);
            print("approvedTimeOffMinutes: "+approvedTimeOffMinutes);
            print("balance:  "+ hours.getBalanceMinutes() +
                    " - timeoffMinutes "+timeoffMinutes+
                    " - approvedTimeOffMinutes "+ approvedTimeOffMinutes + " = "+
                    (hours.getBalanceMinutes() - timeoffMinutes - approvedTimeOffMinutes));

            // Worked example: a balance of 480 minutes, with 300 requested and 240 already
            // approved in the same period, gives -60, which is reported as -1.0 hours.
            int balance = hours.getBalanceMinutes() - timeoffMinutes - approvedTimeOffMinutes;

            if (balance < 0) {
                // Returns at the first failing period. Periods checked before it stay recorded in
                // listPayPeriodsForMultiChoice, and later periods are neither checked nor
                // recorded.
                return ValidationUtil.setSoftValidationResult(
                                choice,
                                "TIMEOFF_REQUEST_REQUIRED_PAY_PERIOD_HOURS_FAIL",
                                hours.getStartDate(),
                                Float.valueOf(balance /((float)60)),
                                CLASSNAME);
                }
            // Records the minutes this choice takes from the period only after the period passes,
            // tagged with the choice ID that getApprovedTimeOffMinutes matches on.
            listPayPeriodsForMultiChoice.add(new RequiredPayPeriodHoursTimeOffApproved(hours,
                    timeoffMinutes, choice.getID()));
        }
        return result;
    }

    /**
     * Sums minutes already recorded for choices the request will approve. An entry matches when
     * its choice ID, compared as an int, and its period dates (via isPeriodDatesSame) both match.
     * A choice with no recorded entry adds nothing, and an empty list gives 0.
     */
    int getApprovedTimeOffMinutes(TORequest request, RequiredPayPeriodHours hours) {
        print("\ngetApprovedTimeOffMinutes \n");
        int approvedMinutes = 0;
        ArrayList<TOChoice>listWillBeApproved = (ArrayList<TOChoice>)request.getTOChoicesWillBeApproved();
        for(TOChoice approved: listWillBeApproved) {
            for (RequiredPayPeriodHoursTimeOffApproved hoursOtherChoices: listPayPeriodsForMultiChoice) {
                if ((hoursOtherChoices.getTimeoffChoiceID().toInt() ==
                        approved.getID().toInt() ) &&
                        (RequiredPayPeriodHoursUtil.isPeriodDatesSame(hoursOtherChoices,
                                hours))){
                    print("\n*****Found previously approved period******\n"+hoursOtherChoices);
                    approvedMinutes +=hoursOtherChoices.getTimeoffMinutesApproved();
                }
            }
        }
        return approvedMinutes;
    }


    ValidationResult validateTOChoice(TORequest request,
            TOChoice choice,
            List<RequiredPayPeriodHours> listRequiredPayPeriods) throws Exception {

        print("\n************ validateTOChoice ************\n");

        ValidationResult result = null;

        for (RequiredPayPeriodHours hours : listRequiredPayPeriods) {
            print("hours: \n"+hours +"\n");
            int timeoffMinutes = getTimeOffEventMinutes(hours, request.getTimeOffType(), choice.getStartDate(), choice.getEndDate());

            print("balance:  "+ hours.getBalanceMinutes() + " - timeoffMinutes "+timeoffMinutes+" = "+(hours.getBalanceMinutes() - timeoffMinutes));

            int balance = hours.getBalanceMinutes() - timeoffMinutes;

            // Unlike the multi-choice path, every period is checked and each failure overwrites
            // the previous one, so the result names the last failing period; a later passing
            // period leaves an earlier failure in place. Example: a 120-minute balance less 150
            // requested minutes gives -30, reported as -0.5 hours.
            if (balance < 0) {
                result = ValidationUtil.setSoftValidationResult(
                        choice,
                        "TIMEOFF_REQUEST_REQUIRED_PAY_PERIOD_HOURS_FAIL",
                        hours.getStartDate(),
                        Float.valueOf(balance /((float)60)),
                        CLASSNAME);
            }
        }
        return result;
    }

    /**
     * Both per-choice paths get the requested minutes for a period through this single delegate to
     * RequiredPayPeriodHoursUtil.
     */
    int getTimeOffEventMinutes(RequiredPayPeriodHours hours, ID activityID, Date startDate, Date endDate) {

    	return RequiredPayPeriodHoursUtil.getTimeOffEventMinutes(hours, activityID, startDate, endDate);

    }

    /**
     * Writes debug-level tracing only. Callers still build their concatenated strings even when
     * debug is off.
     */
    private void print(String string) {
        if (LOGGER.isDebugEnabled())
            LOGGER.debug(string);
    }

}
