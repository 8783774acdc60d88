/*
 * Checks every choice in a time-off choice group against accrual. Each choice is projected
 * together with its own hours and the hours of every earlier choice in the group, so later choices
 * see the balance used by earlier ones. validateTimeOffChoiceGroup loads the accrual inputs and
 * the last accrued record once per group. Then, for each choice, it sets the zero carry-over flag,
 * builds fresh validation dates and runs doAccrualValidation. That step either copies results from
 * the projection or turns violation rows into soft warnings on the choice. The fields inputs,
 * accruedTOFromDB, validationDates and isZeroCarryOverBal pass data between these steps and must
 * be set in that order.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.localization.DefaultLocalizationManager;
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
import com.obritix.ejb.rm.requests.timeoff.model.TOChoiceGroup;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.requests.timeoff.validation.employeehours.AccrualValidationDates;
import com.obritix.ejb.rm.requests.timeoff.validation.employeehours.AccrualValidationInputs;
import com.obritix.ejb.rm.requests.timeoff.validation.employeehours.TOAccrualLoaderForValidation;
import com.obritix.ejb.rm.util.TORequestUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class EmployeeHoursValidationRuleByChoiceGroup extends TimeoffValidationRule
{
    private static final String CLASS_NAME = EmployeeHoursValidationRule.class.getName();

    private static final Category log = Log.initCategory(CLASS_NAME);
    
    /**
     * Fetched once, when the instance is constructed.
     */
    Localizer localizer = DefaultLocalizationManager.getDefaultInstance().getLocalizer();

    /**
     * Set per choice by initializeZeroCarryOverBalanceFlag and read by checkForYear.
     */
    private boolean isZeroCarryOverBal = false;

    /**
     * Rebuilt for each choice from inputs and that choice.
     */
    private AccrualValidationDates validationDates;

    /**
     * Loaded once per group by initializeActivity. It supplies the activity and category ids and
     * the carry-over setting.
     */
    private AccrualValidationInputs inputs;

    /**
     * The last accrued record for the employee, where null counts as zero carry-over.
     */
    private EmployeeTimeOffAccrued accruedTOFromDB;

    /* Make sure all the choices in the time off choice group do not violate the accrual limits.
     * This can be done by adding all the choices hours minute in order of their times and calculating
     * accrual from the prior update date to the latest.
     * 
     * 
     * @see com.obritix.ejb.rm.requests.timeoff.validation.TimeoffValidationRule#validateTimeOffChoiceGroup(com.obritix.ejb.rm.requests.timeoff.model.TORequest, com.obritix.ejb.rm.requests.timeoff.model.TOChoiceGroup)
     */
    @Override
    protected void validateTimeOffChoiceGroup(TORequest tor, TOChoiceGroup choiceGroup) throws Exception
    {
        if (tor.isUnavailability())
            return;

        if (!initializeActivity(tor))
            return;

        // Grows as the loop moves through the group.
        List<TOHoursPerDay> additionalHours = new ArrayList<TOHoursPerDay>(choiceGroup.size());

        for (TOChoice toChoice : choiceGroup.getChoices())
        {
            // Hours are added before the skip check, so a skipped past-date choice still counts
            // toward the projections of later choices.
            additionalHours.add(toChoice.getHoursPerDay());

            // False means the choice falls before the last accrual update and is not validated.
            if (!initializeZeroCarryOverBalanceFlag(tor, toChoice))
                continue;

            // A new dates object per choice, because the window depends on that choice.
            validationDates = new AccrualValidationDates();
            validationDates.initialize(inputs, toChoice);
            doAccrualValidation(tor, toChoice, additionalHours);
        }

    }

    /**
     * Returns false when accrual is not enabled, which skips the whole group. Otherwise it loads
     * the last accrued record with no dmo and no timeline.
     */
    private boolean initializeActivity(TORequest tor) throws Exception {

        inputs = new AccrualValidationInputs();
        inputs.load(tor.getEmployeeID(), tor.getTimeOffType());

        if (!inputs.isAccrualEnabled())
        {
            return false;
        }

        accruedTOFromDB = TOAccrualCalculator.getLastUpdatedTOAccrued(null, tor.getEmployeeID(),
                inputs.getActivityID(), inputs.getActivityCategoryID(),
                null);

        return true;
    }

    /**
     * Returns false for a past-date choice that starts before the last accrual date. Otherwise it
     * sets the flag from the missing record or a zero max carry-over.
     */
    private boolean initializeZeroCarryOverBalanceFlag(TORequest tor, TOChoice toChoice) throws Exception {
        if (TORequestUtil.isTimeOffChoiceForPastDate(tor, toChoice)
                && accruedTOFromDB != null && toChoice.getStartDate().before(accruedTOFromDB.getAccruedAtDate()))
        {
            log.debug("Requested Choice is for a date that falls before Last update date so we skip validation. " +
                    "Start date:" + toChoice.getStartDate() + ": Balance update date:" + accruedTOFromDB.getAccruedAtDate());
            return false;
        }

        isZeroCarryOverBal = accruedTOFromDB == null;
        if (!isZeroCarryOverBal)
        {
            isZeroCarryOverBal = inputs.isZeroMaxCarryOver();
        }
        return true;
    }
    
    private void doAccrualValidation(TORequest tor, TOChoice toChoice,
            List<TOHoursPerDay> additionalHours)  throws Exception {

        // The projection gets the choice's hours, all hours collected so far, the accrued record,
        // the inputs and the window.
        TOAccrual toAccrual = new TOAccrualLoaderForValidation()
                .getTOAccruedForValidation(toChoice.getHoursPerDay(),
                        additionalHours, accruedTOFromDB,
                        inputs, validationDates);

        // True means the projection carried its own results, which are now on the choice, so
        // violations are not examined.
        if (setValidationResults(toAccrual, toChoice)) {
            return;
        }
     
        Set<TOAccrualDetailRow> violationSet = toAccrual.getViolations();
        if (violationSet != null && !violationSet.isEmpty()) {                	
            for (TOAccrualDetailRow row : violationSet) {
                TOHoursPerDay hrsPerDay = row.getTOHoursPerDay();
                // Rows without hours cannot be matched to a choice and are skipped.
                if (hrsPerDay == null) continue;

                if (hrsPerDay.getTOChoiceID() != null && hrsPerDay.getTOChoiceID().equals(toChoice.getID())) {
                    // At most one violation is reported per choice, since each handled case
                    // returns.
                    handleViolationForChoice(tor, toChoice, row);
                    return;
                }

                if (hrsPerDay.getStartTime().after(toChoice.getStartDate())) {
                   handleViolationAfterChoiceStart(tor, toChoice, toAccrual, row, hrsPerDay);
                    return;
                }

                // The row is neither this choice's hours nor later hours, so it is only logged.
                log.info(" skipping this violation TOR=" + tor
                        + " :TOCHOICE=" + toChoice
                        + ": ROW=" + row.getTOHoursPerDay()
                        + ": toAccrual=" + toAccrual
                );
            }
        }
    }

    private void handleViolationAfterChoiceStart(TORequest tor, TOChoice toChoice, TOAccrual toAccrual, TOAccrualDetailRow row, TOHoursPerDay hrsPerDay) throws Exception {
        // When max carry-over is not applicable, the warning is set at once, with no year check.
        if(toAccrual.actTOBal.maxCarryOverNotApplicable()) {
            setSoftValidationResult(tor, toChoice, row.getAccrdHrsTillDate(), hrsPerDay.getStartTime());
            return ;
        } else {
            //  First Year Request
            Calendar empTOYearEndCal = RequestUtil.getEmployeeTimeOffYearEnd(toChoice.getStartDate(),
                    toAccrual.org, toAccrual.empTOYrStArr);

            //  For multi year request we want only those this happened on first year
            if(!empTOYearEndCal.getTime().before(toChoice.getEndDate())) {
                // The choice ends within its first time-off year, so that year's end is the
                // boundary.
                checkForYear(tor, toChoice, row, empTOYearEndCal);
                return ;

            }

            // The choice spans years, so the boundary is the end of the year that holds the
            // choice's end.
            Calendar empTOYearEndForTOChoiceEnDate = RequestUtil.getEmployeeTimeOffYearEnd(toChoice.getEndDate(),
                    toAccrual.org, toAccrual.empTOYrStArr);

            checkForYear(tor, toChoice, row, empTOYearEndForTOChoiceEnDate);
            return ;

        }
    }

    /**
     * Uses the accrual key in every case, and sets the warning on the choice without returning it.
     */
    private void handleViolationForChoice(TORequest tor, TOChoice toChoice, TOAccrualDetailRow row) throws Exception {
        String key = "TO_NOT_ENOUGH_HOURS_ACCR";

        double reqHrs = toChoice.getHoursPerDay().getTotalMinutes()/60.0;

        // When the request crosses a year boundary, the figure is accrued plus accounted hours up
        // to the row, dated at the row's start.
        if(validationDates.doesRequestCrossTimeOffYearBoundary()) {
            double accruedHours = row.getAccrdHrsTillDate() + row.getAcctHrsTillDate();

            ValidationUtil.setSoftValidationResult(toChoice,
                    key,
                    new Serializable[] {
                            tor.getCache().getEmployeeNameByID(),
                            toChoice.getStartDate(),
                            localizer.formatNumber(reqHrs, 2),
                            localizer.formatNumber(accruedHours, 2),
                            row.getStartDate()
                    },
                    CLASS_NAME);
        } else {
            // For a single-year request, the figure is accrued plus requested hours, dated at the
            // choice start. For example, 4.0 plus 7.5 reports 11.5.
            double accruedHours = row.getAccrdHrsTillDate() + reqHrs;

            ValidationUtil.setSoftValidationResult(toChoice,
                    key,
                    new Serializable[] {
                            tor.getCache().getEmployeeNameByID(),
                            toChoice.getStartDate(),
                            localizer.formatNumber(reqHrs, 2),
                            localizer.formatNumber(accruedHours, 2),
                            toChoice.getStartDate()
                    },
                    CLASS_NAME);
        }
    }

    /**
     * Warns in every case except hours that start after the year end when no balance carries over.
     */
    private void checkForYear(TORequest tor,
            TOChoice toChoice,
            TOAccrualDetailRow row, Calendar yrEndCal) throws Exception {

        TOHoursPerDay hrsPerDay = row.getTOHoursPerDay();

        // Hours starting after the year end are skipped when no balance carries over

        if ( yrEndCal.getTime().before(hrsPerDay.getStartTime()) && isZeroCarryOverBal) {
            return ;
        }

        setSoftValidationResult(tor, toChoice, row.getAccrdHrsTillDate(),
                hrsPerDay.getStartTime());

    }

    /**
     * Builds the future-shortfall warning with the employee name, the choice start, the accrued
     * hours to two decimals and the conflicting start time.
     */
    private ValidationResult setSoftValidationResult(TORequest tor, TOChoice toChoice,
            double accrdHrsTillDate, Date startTime)
                    throws Exception  {
        return ValidationUtil.setSoftValidationResult(toChoice, 
                "TO_NOT_ENOUGH_HOURS_FUTURE",
                new Serializable[] {
                        tor.getCache().getEmployeeNameByID(),
                        toChoice.getStartDate(),
                        localizer.formatNumber(accrdHrsTillDate,2),
                        startTime}, CLASS_NAME);
    }

    /**
     * Copies every projection result onto the choice, tags each with CLASS_NAME, and reports
     * whether any were copied.
     */
    protected boolean setValidationResults(TOAccrual toAccrual,
            TOChoice toChoice) {
        if (toAccrual != null && toAccrual.getValidationResults(true) != null
                && !toAccrual.getValidationResults(true).isEmpty()) {
            for (ValidationResult vr : toAccrual.getValidationResults(true)) {
                toChoice.addValidationResult(vr);
                vr.setValidatorName(CLASS_NAME);
            }

            return true;
        }
        return false;
    }
}
