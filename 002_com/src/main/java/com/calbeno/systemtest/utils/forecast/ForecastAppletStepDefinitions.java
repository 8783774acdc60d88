/*
 * Drives the forecast model client code against a running server in @applet scenarios. Before
 * hooks switch the HTTP handler property, install a JVM-wide cookie handler holding a superuser
 * token, and build an ImmediateMediaForecastModelService on a mocked FormManager whose applet
 * points at the forecast applet path. Steps fetch a model for either one single queue or the
 * combined queue, write a value into the first fifteen-minute interval of the call volume or
 * average handling time series, or read the first item back and assert it. Queues come from the
 * scheduling period in SystemDataContext. The After hook restores the property.
 */
package com.calbeno.systemtest.utils.forecast;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.web.bbm.workload.queue.selection.SPQueueSelection;
import com.obritix.web.core.swing.BPSIApplet;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.systemtest.utils.spqueue.SPQueuePersistenceUtil;
import com.calbeno.systemtest.utils.stepdefinitions.SystemDataContext;
import com.calbeno.test.utils.LoginHelperUtils;
import com.calbeno.test.utils.http.URLBuilderUtils;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.fs.swing.optimization.Selection;
import com.calbeno.web.fs.swing.optimization.SelectionType;
import com.calbeno.web.fs.swing.optimization.ServiceLocator;
import com.calbeno.web.fs.swing.optimization.forecasting.immediatemedia.ImmediateMediaForecastModel;
import com.calbeno.web.fs.swing.optimization.forecasting.immediatemedia.ImmediateMediaForecastModelService;
import com.calbeno.web.fs.swing.optimization.jobrunner.JobRunner;
import com.fenlevo.ejb.core.security.model.User;

import cucumber.api.java.After;
import cucumber.api.java.Before;
import cucumber.api.java.en.And;
import cucumber.api.java.en.Then;
import cucumber.api.java.en.When;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.hamcrest.CoreMatchers;
import org.hamcrest.MatcherAssert;
import org.mockito.Matchers;
import org.mockito.Mockito;

public class ForecastAppletStepDefinitions {

    /**
     * Used both as the cookie path and inside the request handler URL, so the two must stay equal
     * for the cookie to match the model's requests.
     */
    private static final String FORECAST_APPLET_PATH = "/wfo/control/forecasts_applet";

    private final SystemDataContext systemDataContext;
    private ImmediateMediaForecastModelService modelService;
    /**
     * Holds what System.setProperty returned, which is null if the property was unset; the After
     * hook needs it to restore the earlier state.
     */
    private String previousUseSunHttpHandlerPropertyValue;

    public ForecastAppletStepDefinitions(SystemDataContext systemDataContext) {
        this.systemDataContext = systemDataContext;
    }

    @Before("@applet")
    public void setAuthorizationCookieForAppletRequests() throws Exception {
        // Switch to the Sun HTTP handler and register a default cookie handler carrying the
        // superuser authentication token for requests to the forecast applet path
        previousUseSunHttpHandlerPropertyValue = System.setProperty("UseSunHttpHandler", "true");

        // A null store makes CookieManager use its default in-memory store, and ACCEPT_ALL accepts
        // cookies from any server.
        CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
        HttpCookie authCookie = new HttpCookie("Impact360AuthToken", LoginHelperUtils.getAuthenticationTokenForSuperuser());
        authCookie.setPath(FORECAST_APPLET_PATH);

        // The cookie is stored under the host without a port. CookieHandler.setDefault makes the
        // handler JVM-wide, and it stays in place after the scenario, because the After hook
        // restores only the system property.
        cookieManager.getCookieStore().add(new URI("http://" + URLBuilderUtils.getHost()), authCookie);
        CookieHandler.setDefault(cookieManager);
    }

    @After("@applet")
    public void resetSystemProperty() {
        // A null previous value means the property was unset, so it is cleared rather than set
        // back, which would otherwise leave "true" in place.
        if (previousUseSunHttpHandlerPropertyValue == null) {
            System.clearProperty("UseSunHttpHandler");
        } else {
            System.setProperty("UseSunHttpHandler", previousUseSunHttpHandlerPropertyValue);
        }
    }

    @Before("@applet")
    public void setUpModelService() {
        FormManager formManager = prepareFormManagerForAppletRequests();

        // Steps that look up models rely on this field, so they need the @applet tag for the hook
        // to have run first.
        modelService = new ImmediateMediaForecastModelService(formManager);
    }

    /**
     * The code that makes up the forecast model expects a pre-configured FormManager instance; we use a
     * mocked instance that is preconfigured with the information that the model needs
     */
    private FormManager prepareFormManagerForAppletRequests() {
        ServiceLocator.getInstance().put("JobRunner", new JobRunner());
        FormManager formManager = Mockito.mock(FormManager.class);

        User user = Mockito.mock(User.class);
        Mockito.when(formManager.getUser()).thenReturn(user);
        // Authorization checks on the mocked user return true for any ID and scope, so permission
        // checks in the model code pass.
        Mockito.when(user.isAuthorized(Matchers.<ID>anyObject(), Matchers.<ScopeID>anyObject())).thenReturn(true);

        // The applet mock supplies the request handler URL of the forecast applet
        BPSIApplet applet = Mockito.mock(BPSIApplet.class);
        Mockito.when(formManager.getApplet()).thenReturn(applet);

        // Unlike the cookie URI, this URL includes the port.
        Mockito.when(applet.getRequestHandler()).thenReturn("http://" + URLBuilderUtils.getHostAndPort() + FORECAST_APPLET_PATH);

        return formManager;
    }

    /**
     * The pattern admits only digits, so Cucumber turns the number into a whole double; for
     * example "set the call volume to 30 for the combined queue" gives "call volume" and 30.0.
     */
    @When("^I manually set the (call volume|average handling time) to (\\d+) for the combined queue$")
    public void manuallyEnterForecastDataForTheCombinedQueue(String forecastDataType, double value) throws Exception {
        ImmediateMediaForecastModel model = getForecastModelForCombinedQueue();

        applyForecastDataForFirstFifteenMinuteInterval(forecastDataType, value, model);
    }

    @When("^I manually set the (call volume|average handling time) to (\\d+) for each of the individual queues$")
    public void manuallyEnterForecastDataForEachQueue(String forecastDataType, double value) throws Exception {
        Collection<SPQueue> spQueues = getSpQueues();

        // Each queue gets the full value, not a share of it.
        spQueues.forEach(spQueue -> {
            ImmediateMediaForecastModel model = getForecastModelForSingleQueue(spQueue);
            applyForecastDataForFirstFifteenMinuteInterval(forecastDataType, value, model);
        });
    }

    @Then("^the (call volume|average handling time) is (\\d+) for each of the individual queues$")
    public void verifyForecastDataIsSplitBetweenIndividualQueues(String forecastDataType, double expectedValue) throws Exception {
        Collection<SPQueue> spQueues = getSpQueues();

        spQueues.forEach(spQueue -> {
            ImmediateMediaForecastModel model = getForecastModelForSingleQueue(spQueue);
            Double actualValue = getCurrentValueFromModel(model, forecastDataType);

            // is compares with Double.equals, so 15 matches 15.0 but 14.999 fails.
            MatcherAssert.assertThat(actualValue, CoreMatchers.is(expectedValue));
        });
    }

    @Then("^the (call volume|average handling time) is (\\d+) for the combined queue$")
    public void verifyForecastDataIsCorrectlyTranslatedToTheCombinedQueue(String forecastDataType, double expectedValue) throws Exception {
        ImmediateMediaForecastModel model = getForecastModelForCombinedQueue();
        Double actualValue = getCurrentValueFromModel(model, forecastDataType);

        MatcherAssert.assertThat(actualValue, CoreMatchers.is(expectedValue));
    }

    @And("^the forecast data for each queue is set to:$")
    public void setAhtAndCvOnQueues(List<ForecastData> forecastData) throws Exception {
        // Rows pair with queues by position in the iteration order of the returned collection, not
        // by the queue column. A table with fewer rows than there are queues throws
        // IndexOutOfBoundsException, and extra rows are ignored.
        int i = 0;

        Collection<SPQueue> spQueues = getSpQueues();

        for (SPQueue spQueue : spQueues) {
            ImmediateMediaForecastModel model = getForecastModelForSingleQueue(spQueue);
            // Call volume is applied before handling time, and each call registers the model as a
            // listener again.
            applyForecastDataForFirstFifteenMinuteInterval("call volume", forecastData.get(i).getCallVolume(), model);
            applyForecastDataForFirstFifteenMinuteInterval("average handling time", forecastData.get(i).getAverageHandlingTime(), model);

            i++;
        }
    }

    @Then("^the forecast data for each queue is:$")
    public void verifyForecastDataForEachQueue(List<ForecastData> forecastData) throws Exception {
        // Rows pair with queues by position in the iteration order, as in the setter step above.
        int i = 0;

        Collection<SPQueue> spQueues = getSpQueues();
        for (SPQueue spQueue : spQueues) {
            ImmediateMediaForecastModel model = getForecastModelForSingleQueue(spQueue);

            Double actualCallVolumeValue = getCurrentValueFromModel(model, "call volume");
            Double actualAverageHandlingTimeValue = getCurrentValueFromModel(model, "average handling time");

            MatcherAssert.assertThat(actualCallVolumeValue, CoreMatchers.is(forecastData.get(i).getCallVolume()));
            MatcherAssert.assertThat(actualAverageHandlingTimeValue, CoreMatchers.is(forecastData.get(i).getAverageHandlingTime()));

            i++;
        }
    }

    private ImmediateMediaForecastModel getForecastModelForCombinedQueue() throws Exception {
        List<SPQueueSelection> combinedSPQueueSelection = getSpQueueSelectionsForCombinedQueue();
        return modelService.getModel(new Selection(combinedSPQueueSelection, SelectionType.Combined));
    }

    private ImmediateMediaForecastModel getForecastModelForSingleQueue(SPQueue spQueue) {
        List<SPQueueSelection> spQueueSelections = getSpQueueSelections(spQueue);
        return modelService.getModel(new Selection(spQueueSelections, SelectionType.Single));
    }

    private List<SPQueueSelection> getSpQueueSelectionsForCombinedQueue() throws Exception {
        SPQueue combinedSPQueue = getCombinedSpQueue();

        // Differs from the single-queue selection in two arguments: the queue ID is null, and the
        // sixth argument is the number of SP queues in the context instead of 1.
        return Collections.singletonList(new SPQueueSelection(systemDataContext.getCampaign().getID(), combinedSPQueue.getSpID(), Media.MEDIA_ID_PHONE, null, false, systemDataContext.getSpQueues().size(), null, null));
    }

    /**
     * Builds a fifteen-minute interval at the forecast's raw start date, registers the model as a
     * listener on that interval's time series model, and then spreads the value across that same
     * range of the chosen series.
     */
    private void applyForecastDataForFirstFifteenMinuteInterval(String forecastDataType, double value, ImmediateMediaForecastModel model) {
        try {
            TraceCube forecast = model.getForecast();
            TimeInterval fifteenMinutes = model.getTimeIntervalFactory().getFifteenMinutes();

            model.getTimeSeriesModel(new TimeIntervalAtTime(forecast.getRawStartDate(), fifteenMinutes))
                    .addTimeSeriesListener(model);

            ITimeSeries timeSeries = getForecastTimeSeries(model, forecastDataType);
            timeSeries.allocateValueAcrossRange(forecast.getRawStartDate(), fifteenMinutes, value);
        } catch (BbmException e) {
            // The checked BbmException is wrapped because this method is called from forEach
            // lambdas, which cannot throw checked exceptions.
            throw new RuntimeException(e);
        }
    }

    private Collection<SPQueue> getSpQueues() throws Exception {
        SchedulingPeriod schedulingPeriod = systemDataContext.getSchedulingPeriod();
        return SPQueuePersistenceUtil.getSPQueues(schedulingPeriod);
    }

    private SPQueue getCombinedSpQueue() throws Exception {
        SchedulingPeriod schedulingPeriod = systemDataContext.getSchedulingPeriod();
        return SPQueuePersistenceUtil.getCombinedSPQueue(schedulingPeriod, Media.MEDIA_ID_PHONE);
    }

    private ITimeSeries getForecastTimeSeries(ImmediateMediaForecastModel model, String type) throws BbmTimeSeriesException {
        if (type.equals("call volume")) {
            return model.getCallVolumeForecastTimeSeries();
        } else if (type.equals("average handling time")) {
            return model.getAverageHandlingTimeForecastTimeSeries();
        } else {
            // Only the two strings admitted by the step patterns reach this point in normal use;
            // any other string ends here.
            throw new RuntimeException("Invalid forecast data type specified [" + type + "]");
        }
    }

    private List<SPQueueSelection> getSpQueueSelections(SPQueue spQueue) {
        return Collections.singletonList(new SPQueueSelection(systemDataContext.getCampaign().getID(), spQueue.getSpID(), Media.MEDIA_ID_PHONE, spQueue.getQueueID(), false, 1, null, null));
    }

    private Double getCurrentValueFromModel(ImmediateMediaForecastModel model, String type) {
        try {
            ITimeSeries timeSeries = getForecastTimeSeries(model, type);
            // Only the first item of the series is read, so values in later intervals are never
            // checked.
            return timeSeries.getAllItems().get(0).getValue();
        } catch (BbmTimeSeriesException e) {
            throw new RuntimeException(e);
        }
    }
}
