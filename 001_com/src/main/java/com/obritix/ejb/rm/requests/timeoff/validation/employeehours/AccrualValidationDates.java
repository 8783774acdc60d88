/*
 * Works out, for one time-off choice, the date window used to validate accrual and whether the
 * choice spans two time-off years. initialize fills every field from the inputs' organization,
 * time-off year start and employee, so it must run before the getters.
 */
package com.obritix.ejb.rm.requests.timeoff.validation.employeehours;

import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;

import java.util.Calendar;
import java.util.Date;

public class AccrualValidationDates {
    Date choiceStart;
    Date choiceEnd;

    Date validationStart;
    Date validationEnd;
    boolean requestCrossesTimeOffYearBoundary;

    public boolean doesRequestCrossTimeOffYearBoundary() {
        return requestCrossesTimeOffYearBoundary;
    }

    public Date getValidationStart() {
        return validationStart;
    }

    public Date getValidationEnd() {
        return validationEnd;
    }

    public Date getChoiceStart() {
        return choiceStart;
    }

    public void initialize(AccrualValidationInputs inputs, TOChoice toChoice)
            throws Exception {
        Organization org = inputs.employeeOrganization;
        choiceStart = toChoice.getStartDate();
        choiceEnd = toChoice.getEndDate();

        Calendar choiceStartTOYear = RequestUtil.getEmployeeTimeOffYearStart(toChoice.getStartDate(), org, inputs.employeeTimeOffYearStart);
        Calendar choiceEndTOYear = RequestUtil.getEmployeeTimeOffYearStart(toChoice.getEndDate(), org, inputs.employeeTimeOffYearStart);

        // Crossing is detected by comparing the time-off year starts found for the choice start
        // and the choice end.
        if (choiceEndTOYear.after(choiceStartTOYear)) {
            requestCrossesTimeOffYearBoundary = true;
        }

        Date empStart = inputs.employee.getStartTime();
        // The window starts at the later of the choice's time-off year start and the employee's
        // start time.
        validationStart = (choiceStartTOYear.getTime().after(empStart)) ? choiceStartTOYear.getTime() : empStart;
        // A choice ending exactly on a year start is pulled back 1 ms so the window stays in the
        // earlier year; otherwise the window runs to the end of the time-off year containing the
        // choice end.
        if (toChoice.getEndDate().equals(choiceEndTOYear.getTime())) {
            // reset end to -1 ms
            validationEnd = new Date(toChoice.getEndDate().getTime() - 1);
        } else {
            Calendar empTOYearEndCalToChoiceEnd = RequestUtil.getEmployeeTimeOffYearEnd(toChoice.getEndDate(), org, inputs.employeeTimeOffYearStart);
            validationEnd = empTOYearEndCalToChoiceEnd.getTime();
        }


    }
}
