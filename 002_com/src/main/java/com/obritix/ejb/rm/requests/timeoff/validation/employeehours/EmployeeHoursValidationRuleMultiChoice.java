/*
 * Validates a time off request that holds several choices against the employee's accrual balance
 * and attaches soft or hard validation results to each choice. validateForMultiChoice first loads
 * the accrual inputs and the last stored accrued record through initializeActivity. It then
 * gathers the hours of the choices that will be approved and, for each adjusted choice, decides
 * whether to skip it, rebuilds the validation dates and asks TOAccrualLoaderForValidation for a
 * validated TOAccrual. doAccrualValidation either copies that accrual's results onto the choice or
 * turns the first relevant violation row into a message. The fields inputs, accruedTOFromDB,
 * validationDates and isZeroCarryOverBal are overwritten by each call, so one instance serves one
 * request at a time.
 */
package com.obritix.ejb.rm.requests.timeoff.validation.employeehours;

import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffAccrued;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.timeoff.ejb.TOAccrualCalculator;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.model.TOHoursPerDay;
import com.obritix.ejb.rm.requests.timeoff.model.TOAccrual;
import com.obritix.ejb.rm.requests.timeoff.model.TOAccrualDetailRow;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.requests.timeoff.validation.EmployeeHoursValidationRule;
import com.obritix.ejb.rm.util.TORequestUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class EmployeeHoursValidationRuleMultiChoice {

    /**
     * The log category and the validator name both come from EmployeeHoursValidationRule, so every
     * result set here is reported under that rule's name.
     */
    private static final String VALIDATOR_CLASS_NAME = EmployeeHoursValidationRule.class.getName();
    private static final Category log = Log.initCategory(VALIDATOR_CLASS_NAME);

    Localizer localizer;

    public EmployeeHoursValidationRuleMultiChoice(Localizer lz) {
        this.localizer = lz;
    }

    /**
     * Recomputed for each choice in initializeZeroCarryOverBalanceFlag; checkForYear reads it to
     * drop violations that fall after the time off year end.
     */
    private boolean isZeroCarryOverBal = false;
    private AccrualValidationDates validationDates;
    private AccrualValidationInputs inputs;
    private EmployeeTimeOffAccrued accruedTOFromDB;
    private TOAccrualLoaderForValidation accrualLoader;

    /**
     * This method is used for validation of TOR containing multiple TimeOff Choices.
     * <p>
     * The TOHoursPerDays of the TOChoices which will be approved are added to the hours
     * used for validation, then each adjusted TOChoice of the current TOR is validated
     * against the accrual.
     *
     * @param tor the time off request to validate
     * @return the first validation result of the request, or null if no accrual validation applies
     * @throws Exception
     */
    public ValidationResult validateForMultiChoice(TORequest tor) throws Exception {
        // The short-circuit keeps unavailability requests from loading any inputs; a null return
        // means no accrual validation applies.
        if (tor.isUnavailability() || !initializeActivity(tor)) {
            return null;
        }
        // A new loader per request means its one-load hours cache is shared across this request's
        // choices but never carried over from an earlier request.
        this.accrualLoader = new TOAccrualLoaderForValidation();

        // Every choice is validated with these hours included, so each shortfall counts the hours
        // that other choices being approved will consume.
        Collection<TOChoice> considerAsApproved = tor.getTOChoicesWillBeApproved();
        List<TOHoursPerDay> additionalHours = new ArrayList<TOHoursPerDay>(considerAsApproved.size());
        for (TOChoice toChoice : considerAsApproved) {
            additionalHours.add(toChoice.getHoursPerDay());
        }
        Collection<TOChoice> choices = tor.getTOChoicesAdjustedForValidation();
        for (TOChoice choiceToValidate : choices) {
            // A false return means the choice is skipped without any dates or accrual being built.
            if (initializeZeroCarryOverBalanceFlag(tor, choiceToValidate)) {
                // Dates are rebuilt per choice because they derive from that choice's own range.
                this.validationDates = new AccrualValidationDates();
                validationDates.initialize(this.inputs, choiceToValidate);
                doAccrualValidation(tor, choiceToValidate, additionalHours);
            }
        }
        // Results are stored on the request's choices, so the return value is read back from the
        // request rather than built here.
        return tor.getFirstValidationResult();
    }

    private boolean initializeActivity(TORequest tor) throws Exception {
        this.inputs = new AccrualValidationInputs();
        inputs.load(tor.getEmployeeID(), tor.getTimeOffType());
        if (!inputs.isAccrualEnabled()) {
            return false;
        }
        // A null record means nothing is stored yet, which initializeZeroCarryOverBalanceFlag
        // treats as a zero carry-over balance.
        this.accruedTOFromDB =
                TOAccrualCalculator.getLastUpdatedTOAccrued(null, tor.getEmployeeID(), inputs.getActivityID(), inputs.getActivityCategoryID(), null);
        return true;
    }

    private boolean initializeZeroCarryOverBalanceFlag(TORequest tor, TOChoice toChoice) throws Exception {
        // The choice is skipped only when all three hold: it is in the past, a stored record
        // exists, and it starts before that record's accrued-at date, since the stored balance
        // already reflects that period.
        if (TORequestUtil.isTimeOffChoiceForPastDate(tor, toChoice) && accruedTOFromDB != null && toChoice.getStartDate().before(accruedTOFromDB.getAccruedAtDate())) {
            log.debug("Requested Choice is for a date that falls before Last update date so we skip validation. Start date:"
                    + toChoice.getStartDate() + ": Balance update date:" + accruedTOFromDB.getAccruedAtDate());
            return false;
        } else {
            // With no stored record the flag is true; otherwise it takes the max carry-over
            // setting from the inputs.
            this.isZeroCarryOverBal = this.accruedTOFromDB == null;
            if (!this.isZeroCarryOverBal) {
                this.isZeroCarryOverBal = inputs.isZeroMaxCarryOver();
            }
            return true;
        }
    }

    private void doAccrualValidation(TORequest tor, TOChoice toChoice, List<TOHoursPerDay> additionalHours) throws Exception {
        TOAccrual toAccrual = this.accrualLoader.getTOAccruedForValidation(toChoice.getHoursPerDay(), additionalHours, this.accruedTOFromDB, this.inputs, this.validationDates);

        // Results already on the accrual take precedence, and once they are copied the violation
        // rows are not examined.
        if (setValidationResults(toAccrual, toChoice)) {
            return;
        }

        Set<TOAccrualDetailRow> violationSet = toAccrual.getViolations();
        if (violationSet == null || violationSet.isEmpty()) {
            return;
        }

        // Only the first row that belongs to this choice or starts after the choice start produces
        // a message and ends the method; rows without hours, or rows starting earlier, are logged
        // and skipped.
        for (TOAccrualDetailRow row : violationSet) {
            TOHoursPerDay hrsPerDay = row.getTOHoursPerDay();
            if (hrsPerDay == null) {
                continue;
            }
            if (hrsPerDay.getTOChoiceID() != null && hrsPerDay.getTOChoiceID().equals(toChoice.getID())) {
                handleViolationForChoice(tor, toChoice, row);
                return;
            } else if (hrsPerDay.getStartTime().after(toChoice.getStartDate())) {
                handleViolationAfterChoiceStart(tor, toChoice, toAccrual, row, hrsPerDay);
                return;
            } else {
                log.info(" skipping this violation TOR=" + tor + " :TOCHOICE=" + toChoice + ": ROW=" + row.getTOHoursPerDay()
                        + ": toAccrual=" + toAccrual);
            }

        }

    }

    private void handleViolationAfterChoiceStart(TORequest tor, TOChoice toChoice, TOAccrual toAccrual, TOAccrualDetailRow row, TOHoursPerDay hrsPerDay)
            throws Exception {
        // When max carry-over does not apply, year boundaries cannot reset the balance, so the
        // future shortfall is reported directly.
        if (toAccrual.actTOBal.maxCarryOverNotApplicable()) {
            setSoftValidationResult(tor, toChoice, row.getAccrdHrsTillDate(), hrsPerDay.getStartTime());
            return;
        }
        Calendar empTOYearEndCal = RequestUtil.getEmployeeTimeOffYearEnd(toChoice.getStartDate(), toAccrual.org, toAccrual.empTOYrStArr);
        // If the year end of the choice's start year is not before the choice end, the choice lies
        // within one time off year; otherwise the year end is taken from the end date's year.
        if (!empTOYearEndCal.getTime().before(toChoice.getEndDate())) {
            checkForYear(tor, toChoice, row, empTOYearEndCal);
        } else {
            Calendar empTOYearEndForTOChoiceEnDate = RequestUtil.getEmployeeTimeOffYearEnd(toChoice.getEndDate(), toAccrual.org,
                    toAccrual.empTOYrStArr);
            checkForYear(tor, toChoice, row, empTOYearEndForTOChoiceEnDate);
        }
    }

    private void handleViolationForChoice(TORequest tor, TOChoice toChoice, TOAccrualDetailRow row) throws Exception {
        String key = "TO_NOT_ENOUGH_HOURS_ACCR";
        // Minutes become hours, so 450 minutes gives 7.5.
        double reqHrs = (toChoice.getHoursPerDay().getTotalMinutes()) / 60.0;
        if (validationDates.doesRequestCrossTimeOffYearBoundary()) {
            // When the request crosses a time off year boundary, the reported balance adds the
            // row's accrued and accounted hours and the row's start date is shown; otherwise the
            // requested hours are added and the choice start is shown.
            double accruedHours = row.getAccrdHrsTillDate() + row.getAcctHrsTillDate();
            ValidationUtil.setSoftValidationResult(
                    toChoice, key, new Serializable[] { tor.getCache().getEmployeeNameByID(), toChoice.getStartDate(), localizer.formatNumber(reqHrs, 2),
                            localizer.formatNumber(accruedHours, 2), row.getStartDate() }, VALIDATOR_CLASS_NAME);
        } else {
            double accruedHours = row.getAccrdHrsTillDate() + reqHrs;
            ValidationUtil.setSoftValidationResult(
                    toChoice, key, new Serializable[] { tor.getCache().getEmployeeNameByID(), toChoice.getStartDate(), localizer.formatNumber(reqHrs, 2),
                            localizer.formatNumber(accruedHours, 2), toChoice.getStartDate() }, VALIDATOR_CLASS_NAME);
        }
    }

    private void checkForYear(TORequest tor, TOChoice toChoice, TOAccrualDetailRow row, Calendar yrEndCal) throws Exception {
        TOHoursPerDay hrsPerDay = row.getTOHoursPerDay();
        // A violation dated after the year end is dropped only when the carry-over balance counts
        // as zero; every other violation is reported.
        if (yrEndCal.getTime().before(hrsPerDay.getStartTime()) && this.isZeroCarryOverBal) {
            return;
        } else {
            setSoftValidationResult(tor, toChoice, row.getAccrdHrsTillDate(), hrsPerDay.getStartTime());
        }
    }

    private ValidationResult setSoftValidationResult(TORequest tor, TOChoice toChoice, double accrdHrsTillDate, Date startTime) throws Exception {
        // The message arguments are the employee name, the choice start, the accrued hours
        // formatted to two decimals, and the date of the violating hours.
        return ValidationUtil.setSoftValidationResult(toChoice, "TO_NOT_ENOUGH_HOURS_FUTURE",
                new Serializable[] { tor.getCache().getEmployeeNameByID(), toChoice.getStartDate(), localizer.formatNumber(accrdHrsTillDate, 2), startTime },
                VALIDATOR_CLASS_NAME);
    }

    /**
     * Returns true when the accrual already carries results; each one is copied onto the choice
     * and relabelled with the validator name.
     */
    protected boolean setValidationResults(TOAccrual toAccrual, TOChoice toChoice) {
        if (toAccrual == null || toAccrual.getValidationResults(true) == null || toAccrual.getValidationResults(true).isEmpty()) {
            return false;
        }
        for (ValidationResult vr : toAccrual.getValidationResults(true)) {
            toChoice.addValidationResult(vr);
            vr.setValidatorName(VALIDATOR_CLASS_NAME);
        }
        return true;
    }
}
