/*
 * Cucumber steps that drive the history panel debug page. The Given step loads the page and builds
 * a HistoryPanelTestPage; the When and Then steps then use it to edit and read grid cells, found
 * by statistic column header and interval row label. The page object is shared state that only the
 * Given step sets, so that step must run first. The table steps loop over rows and reuse the
 * single-cell steps.
 */
package com.calbeno.systemtest.utils.queuestatistics;

import com.calbeno.systemtest.suite.cucumber.BrowserDriver;
import com.calbeno.test.utils.http.URLBuilderUtils;

import cucumber.api.java.en.Given;
import cucumber.api.java.en.Then;
import cucumber.api.java.en.When;

import java.util.List;

import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;

/**
 * Support cucumber scenarios that use the history panel.
 */
public class HistoryPanelStepDefinitions {

    /**
     * URL for the history panel test page.
     */
    private static final String TEST_PAGE_URL = "http://" + URLBuilderUtils.getHostAndPort()
            + "/wfo/ui-debug/?modules=WfmQs,WfmQsTest#wsm%5Bws%5D=wfmqshptw";

    /**
     * Gives access to the browser instance.
     */
    private final BrowserDriver browserDriver;

    /**
     * The history panel test page currently being used.
     */
    private HistoryPanelTestPage historyPanelTestPage;

    /**
     * Construct a {@link HistoryPanelStepDefinitions} instance.
     */
    public HistoryPanelStepDefinitions(BrowserDriver browserDriver) {
        this.browserDriver = browserDriver;
    }

    @Given("^I am viewing history panel test page$")
    public void viewHistoryPanelTestPage() {
        // Navigation must come before the page object is built, because its constructor waits up
        // to 10 seconds for the panel to become clickable.
        browserDriver.getWebDriver().get(TEST_PAGE_URL);
        historyPanelTestPage = new HistoryPanelTestPage(browserDriver.getWebDriver());
    }

    @When("^I edit history \"([^\"]*)\" statistic at interval \"([^\"]*)\" to have value \"([^\"]*)\"$")
    public void editHistory(String statistic, String interval, String value) {
        // Throws NullPointerException if the Given step has not run in this scenario.
        historyPanelTestPage.edit(statistic, interval, value);
    }

    @Then("^the history \"([^\"]*)\" statistic at interval \"([^\"]*)\" has value \"([^\"]*)\"$")
    public void checkHistory(String statistic, String interval, String value) {
        // Compares the cell's exact text, so an expected "5" fails against a shown "5.0".
        MatcherAssert.assertThat(historyPanelTestPage.value(statistic, interval), Matchers.is(value));
    }

    @When("^I edit history:$")
    public void editHistory(List<StatisticIntervalValue> statisticIntervalValues) {
        for (StatisticIntervalValue statisticIntervalValue : statisticIntervalValues) {
            // Edits are applied in table order, and each row looks up its column and row again; an
            // unknown statistic or interval throws and skips the remaining rows.
            editHistory(statisticIntervalValue.statistic, statisticIntervalValue.interval, statisticIntervalValue.value);
        }
    }

    @Then("^the history has:$")
    public void checkHistory(List<StatisticIntervalValue> statisticIntervalValues) {
        for (StatisticIntervalValue statisticIntervalValue : statisticIntervalValues) {
            // The first mismatch fails the step, and the rows after it are not checked.
            checkHistory(statisticIntervalValue.statistic, statisticIntervalValue.interval, statisticIntervalValue.value);
        }
    }

    /**
     * Bean to represent statistic, interval and value triple.
     */
    private static class StatisticIntervalValue {

        /**
         * Cucumber fills these fields from data table columns with matching names.
         */
        private String statistic;
        private String interval;
        private String value;
    }
}
