/*
 * Cucumber steps that store a forecast through the remote forecast manager and read it back. The
 * set step builds a basic forecast trace cube for the first queue over the scheduling period,
 * writes the call volume into trace 0 at the start offset, and saves it as the active forecast for
 * the first SP queue. The check step loads the raw combined-queue series for the campaign's phone
 * media and compares trace 0 at its start offset. Both manager lookups follow the session's
 * what-if flag, so a save and a later load use the same mode.
 */
package com.calbeno.systemtest.utils.forecast;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.timeseries.ejb.TimeSeriesManager;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceTestUtils;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.google.common.collect.ImmutableMap;
import com.calbeno.ejb.bbm.forecast.ForecastTraceCubeUtil;
import com.calbeno.ejb.bbm.forecast.ejb.ForecastTimeSeriesManager;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;
import com.calbeno.systemtest.utils.stepdefinitions.SessionContext;
import com.calbeno.systemtest.utils.stepdefinitions.SystemDataContext;

import cucumber.api.java.en.Then;
import cucumber.api.java.en.When;

import java.time.Instant;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.hamcrest.Matchers;
import org.junit.Assert;

public class ForecastEJBStepDefinitions {
    private SystemDataContext systemDataContext;
    private SessionContext sessionContext;

    public ForecastEJBStepDefinitions(SystemDataContext systemDataContext, SessionContext sessionContext) {
        this.systemDataContext = systemDataContext;
        this.sessionContext = sessionContext;
    }

    @When("^I set the call volume to (\\d+) for the work queue$")
    public void setCallVolumeForQueue(int callVolume) throws Exception {
        // Use the basic forecast trace cube setup by TraceTestUtils
        ForecastTraceCube forecast = createBasicForecast();

        // Add call volume to the raw call volume trace
        setCallVolume(forecast, callVolume);

        // Save the forecast as the active forecast
        saveForecastForSPQueue(systemDataContext.getSpQueues().get(0).getID(), forecast);
    }

    @Then("^the call volume for the work queue is (\\d+)$")
    public void verifyCallVolume(int expectedCallVolume) throws Throwable {
        TraceCube forecastData = loadForecastDataForCampaignInContext();

        // Trace 0 holds the call volume
        Assert.assertThat(forecastData.getTraceValue((short) 0, forecastData.getStartOffSet() ),
                Matchers.is(expectedCallVolume));
    }

    private ForecastTraceCube createBasicForecast() throws Exception {
        SchedulingPeriod schedulingPeriod = systemDataContext.getSchedulingPeriod();
        Date spStart = schedulingPeriod.getStartTime();
        Date spEnd = schedulingPeriod.getEndTime();
        Campaign campaign = systemDataContext.getCampaign();

        // Only the first queue in the context feeds the cube, which spans the scheduling period's
        // start and end converted to instants and uses the campaign's time zone.
        return TraceTestUtils.getForecastTraceCube(
                MediaType.IMMEDIATE, 0,
                systemDataContext.getQueues().get(0).getID(),
                Instant.ofEpochMilli(spStart.getTime()),
                Instant.ofEpochMilli(spEnd.getTime()),
                campaign.getTimeZone());
    }

    /**
     * Writes a one-element array at the cube's start offset, so only the first interval receives
     * the value; for example, 42 becomes {42.0} in trace 0.
     */
    private static void setCallVolume(TraceCube forecastTraceCube, int callVolume){
        // Trace 0 holds the call volume
        forecastTraceCube.setTraceValue(
                (short) 0,
                new double [] {callVolume},
                forecastTraceCube.getStartOffSet() );
    }

    private void saveForecastForSPQueue(ID spQueueId, ForecastTraceCube forecast) throws Exception {
        // ImmutableMap.of throws NullPointerException for a null key or value, so a missing SP
        // queue ID fails here.
        Map<ID, ForecastTraceCube> forecastMap = ImmutableMap.of(spQueueId, forecast);

        ForecastTimeSeriesManager forecastTimeSeriesManager = loadForecastTimeSeriesManagerForCurrentContext();

        forecastTimeSeriesManager.saveImmediateMediaForecastAsActive(Collections.emptyList(), forecastMap);
    }

    /**
     * Picks the what-if or the normal remote manager from the session flag, the same choice
     * loadTimeSeriesManagerForCurrentContext makes for reading.
     */
    private ForecastTimeSeriesManager loadForecastTimeSeriesManagerForCurrentContext() throws Exception {
        ForecastTimeSeriesManager forecastTimeSeriesManager;
        if (sessionContext.isWhatIfModeEnabled()) {
            forecastTimeSeriesManager = WfmRemoteEjbFactory.getForecastTimeSeriesManagerInWhatIfMode();
        } else {
            forecastTimeSeriesManager = WfmRemoteEjbFactory.getForecastTimeSeriesManager();
        }
        return forecastTimeSeriesManager;
    }

    private TraceCube loadForecastDataForCampaignInContext() throws Exception {
        SchedulingPeriod schedulingPeriod = systemDataContext.getSchedulingPeriod();
        TimeSeriesManager timeSeriesManager = loadTimeSeriesManagerForCurrentContext();
        // Queries across the whole scheduling period for the campaign's phone media, using the
        // meta trace cube for immediate media.
        Collection<TraceCube> combinedQueuesTimeSeries = timeSeriesManager.getRawCombinedQueuesTimeSeries(
                ForecastTraceCubeUtil.getMetaTraceCubeForMediaType(MediaType.IMMEDIATE),
                systemDataContext.getCampaign().getID(),
                Media.MEDIA_ID_PHONE,
                schedulingPeriod.getStartTime(),
                schedulingPeriod.getEndTime());

        // Takes the first cube returned; an empty collection throws NoSuchElementException.
        return combinedQueuesTimeSeries.iterator().next();
    }

    private TimeSeriesManager loadTimeSeriesManagerForCurrentContext() throws Exception {
        TimeSeriesManager timeSeriesManager;
        if (sessionContext.isWhatIfModeEnabled()) {
            timeSeriesManager = WfmRemoteEjbFactory.getTimeSeriesManagerInWhatIfMode();
        } else {
            timeSeriesManager = WfmRemoteEjbFactory.getTimeSeriesManager();
        }
        return timeSeriesManager;
    }
}
