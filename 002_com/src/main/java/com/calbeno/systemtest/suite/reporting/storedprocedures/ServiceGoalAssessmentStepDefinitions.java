/*
 * Cucumber steps that run the daily or monthly service goal assessment procedure over a range from
 * the step text and compare the rows with a table. Both When steps overwrite the same field, so
 * the last one run before Then is what gets checked; before either runs the field is null.
 */
package com.calbeno.systemtest.suite.reporting.storedprocedures;

import com.calbeno.systemtest.utils.database.DatabaseDriver;

import cucumber.api.Format;
import cucumber.api.java.en.Then;
import cucumber.api.java.en.When;

import java.util.Date;
import java.util.List;

import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;

public class ServiceGoalAssessmentStepDefinitions {
    private final DatabaseDriver databaseDriver;

    private List<ServiceGoalAssessment> serviceGoalAssessments;

    public ServiceGoalAssessmentStepDefinitions(DatabaseDriver databaseDriver) {
        this.databaseDriver = databaseDriver;
    }

    @When("^I execute service goal assessment from \"([^\"]*)\" to \"([^\"]*)\"$")
    public void executeServiceGoalAssessment(
            @Format("MM/dd/yyyy HH:mm") Date fromDate,
            @Format("MM/dd/yyyy HH:mm") Date toDate
    ) throws Exception {
        serviceGoalAssessments = ServiceGoalAssessment.serviceGoalAssessment(
                databaseDriver.connection(),
                fromDate,
                toDate
        );
    }

    @When("^I execute service goal assessment monthly from \"([^\"]*)\" to \"([^\"]*)\"$")
    public void executeServiceGoalAssessmentMonthly(
            @Format("MM/dd/yyyy HH:mm") Date fromDate,
            @Format("MM/dd/yyyy HH:mm") Date toDate
    ) throws Exception {
        serviceGoalAssessments = ServiceGoalAssessment.serviceGoalAssessmentMonthly(
                databaseDriver.connection(),
                fromDate,
                toDate
        );
    }

    /**
     * The pattern accepts both "there are service goal assessments:" and "there is service goal
     * assessment:". contains then demands the same rows in the same order.
     */
    @Then("^there (?:are|is) service goal assessments?:$")
    public void thereAreServiceGoalAssessments(List<ServiceGoalAssessment> serviceGoalAssessments) {
        MatcherAssert.assertThat(this.serviceGoalAssessments, Matchers.contains(serviceGoalAssessments.toArray()));
    }
}
