/*
 * Cucumber steps that run the daily comprehensive performance procedure and check its rows. The
 * When step stores the rows in a field and the Then step reads it, so within a scenario When must
 * run first; before it the field is null.
 */
package com.calbeno.systemtest.suite.reporting.storedprocedures;

import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.calbeno.systemtest.utils.database.DatabaseDriver;
import com.calbeno.systemtest.utils.stepdefinitions.SystemDataContext;

import cucumber.api.Format;
import cucumber.api.java.en.Then;
import cucumber.api.java.en.When;

import java.util.Date;
import java.util.List;

import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;

public class DailyComprehensivePerformanceReportStepDefinitions {
    private final DatabaseDriver databaseDriver;
    private final SystemDataContext systemDataContext;

    private List<DailyComprehensivePerformanceReport> dailyComprehensivePerformanceReports;

    public DailyComprehensivePerformanceReportStepDefinitions(
            DatabaseDriver databaseDriver,
            SystemDataContext systemDataContext
    ) {
        this.databaseDriver = databaseDriver;
        this.systemDataContext = systemDataContext;
    }

    /**
     * Both dates come from the step text in the pattern MM/dd/yyyy HH:mm and are passed on
     * unchanged as the procedure's range.
     */
    @When("^I execute daily comprehensive performance from \"([^\"]*)\" to \"([^\"]*)\"$")
    public void executeDailyComprehensivePerformance(
            @Format("MM/dd/yyyy HH:mm") Date fromDate,
            @Format("MM/dd/yyyy HH:mm") Date toDate
    ) throws Exception {
        // Only the first queue's media is used, so the context must hold at least one queue; an
        // empty list throws IndexOutOfBoundsException.
        Queue queue = systemDataContext.getQueues().get(0);

        Campaign campaign = systemDataContext.getCampaign();

        dailyComprehensivePerformanceReports = DailyComprehensivePerformanceReport.dailyComprehensivePerformanceReport(
                databaseDriver.connection(),
                fromDate,
                toDate,
                campaign.getID().toInt(),
                queue.getMediaID().toInt()
        );
    }

    @Then("^there are daily comprehensive performance reports:$")
    public void thereAreDailyComprehensivePerformanceReports(List<DailyComprehensivePerformanceReport> dailyComprehensivePerformanceReports) {
        // contains requires the same count and the same order, with each pair compared by equals.
        MatcherAssert.assertThat(this.dailyComprehensivePerformanceReports, Matchers.contains(dailyComprehensivePerformanceReports.toArray()));
    }
}
