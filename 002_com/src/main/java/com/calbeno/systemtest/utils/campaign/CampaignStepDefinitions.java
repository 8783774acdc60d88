/*
 * Cucumber step definitions that create and check campaigns, scheduling periods, hours of
 * operation, service goals and tactical forecasts through the persistence utilities. Many steps go
 * through campaign(), which lazily creates and caches one campaign per instance. That cached
 * campaign is shared by the steps of a scenario and deleted by the after hook. Given steps must
 * run in a usable order, since later steps look up the scheduling periods, queues and hours of
 * operation that earlier ones stored for the campaign. Then steps read the same objects back and
 * assert on them with Hamcrest matchers.
 */
package com.calbeno.systemtest.utils.campaign;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.hamcrest.Matchers.nullValue;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.timeseries.model.ClientServiceGoalTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceTestUtils;
import com.obritix.ejb.bbm.timeseries.util.ServiceGoalsTraceUtil;
import com.obritix.ejb.bbm.timeseries.util.TraceOperator;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.ejb.bbm.forecast.ForecastTraceCubeUtil;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfile;
import com.calbeno.ejb.bbm.servicegoals.model.ServiceLevelPercentTimeSeriesDataItem;
import com.calbeno.systemtest.matchers.CampaignHOOMatcher;
import com.calbeno.systemtest.matchers.WFMMatchers;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;
import com.calbeno.systemtest.utils.forecast.ForecastProfileFactory;
import com.calbeno.systemtest.utils.forecast.ForecastProfilePersistenceUtil;
import com.calbeno.systemtest.utils.sp.SchedulingPeriodFactory;
import com.calbeno.systemtest.utils.sp.SchedulingPeriodPersistenceUtil;
import com.calbeno.systemtest.utils.spqueue.SPQueuePersistenceUtil;
import com.calbeno.systemtest.utils.stepdefinitions.SessionContext;
import com.calbeno.systemtest.utils.stepdefinitions.SystemDataContext;
import com.calbeno.systemtest.utils.timeseries.TimeSeriesPersistenceUtil;
import com.calbeno.systemtest.utils.workadministration.queue.QueuesPersistenceUtils;

import cucumber.api.java.After;
import cucumber.api.java.en.Given;
import cucumber.api.java.en.Then;

import java.text.DateFormatSymbols;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.stream.Collectors;

public class CampaignStepDefinitions {
  /**
   * Minutes per day (1440), multiplied by the week-start day count to give the campaign week start
   * as a minute offset.
   */
  private static final int MINUTES_IN_DAY = 60 * 24;

  private SystemDataContext systemDataContext;
  private SessionContext sessionContext;
  /**
   * Campaign shared by the steps of one scenario; it is null until campaign() or createCampaign
   * sets it, and it is the only campaign cleanUp deletes.
   */
  private Campaign campaign;

  /**
   * Both contexts arrive through the constructor from Cucumber's dependency injection, so other
   * step classes in the same scenario see the same objects.
   */
  public CampaignStepDefinitions(SystemDataContext systemDataContext, SessionContext sessionContext) {
    this.systemDataContext = systemDataContext;
    this.sessionContext = sessionContext;
  }

  @After("~@nocleanup")
  public void cleanUp() throws Exception {
    if (campaign != null) {
      CampaignPersistenceUtils.deleteCampaign(campaign.getID());
    }
  }

  private Organization organization() {
    return systemDataContext.getCurrentOrganization();
  }

  /**
   * Lazily creates a minimal campaign named Test Campaign in the organization's time zone the
   * first time a step needs one, and returns the same instance on later calls. The persisted ID is
   * written back onto the object so later lookups by campaign ID work.
   */
  public Campaign campaign() throws Exception {
    if (campaign == null) {
      TimeZone timeZone = organization().getTimeZone();
      // Week start as a minute offset, e.g. a count of 1 gives 1440 and 2 gives 2880.
      int weekStart = organization().getWeekStartDay().get0SundayCount() * MINUTES_IN_DAY;
      campaign = CampaignFactory.createMinimalCampaign(timeZone, weekStart, "Test Campaign");
      campaign.setID(CampaignPersistenceUtils.createCampaign(campaign));
    }

    return campaign;
  }

  /**
   * Replaces the shared campaign with a named one and also records it in the system data context.
   * It has to run before any step that calls campaign(); otherwise a default campaign already
   * exists alongside this one.
   */
  @Given("^I (?:h|s)ave \"([^\"]*)\" campaign$")
  public void createCampaign(String campaignName) throws Exception {
    // campaign() creates default "Test Campaign": mustn't be called here
    TimeZone timeZone = organization().getTimeZone();
    int weekStart = organization().getWeekStartDay().get0SundayCount() * MINUTES_IN_DAY;
    campaign = CampaignFactory.createMinimalCampaign(timeZone, weekStart, campaignName);
    campaign.setID(CampaignPersistenceUtils.createCampaign(campaign));
    systemDataContext.setCampaign(campaign);
  }

  @Given("^I (?:h|s)ave a campaign scheduling period for a single queue$")
  public void createSchedulingPeriodForSingleQueue() throws Exception {
    createSchedulingPeriodForQueues("createSchedulingPeriodForSingleQueue", 1);
  }

  @Given("^I (?:h|s)ave a campaign scheduling period for a combined queue$")
  public void createSchedulingPeriodForCombinedQueue() throws Exception {
    createSchedulingPeriodForQueues("createSchedulingPeriodForCombinedQueue", 2);
  }

  /**
   * Creates a campaign with queueCount queues and a one-week phone scheduling period through
   * initializeCampaignForQueues, then copies the returned IDs into the system data context. This
   * campaign is tracked only there, not in the campaign field.
   */
  private void createSchedulingPeriodForQueues(String name, int queueCount) throws Exception {
    // Scheduling period not to coincide with DST start/end
    ZoneId zoneId = ZoneId.of("America/Los_Angeles");
    // Stored in the session so other steps can read the zone this period was built in.
    sessionContext.setZoneId(zoneId);

    // Both bounds are local midnight in that zone, seven days apart, so the period is exactly one
    // week long.
    Date spStart = Date.from(ZonedDateTime.of(2016, 5, 22, 0, 0, 0, 0, zoneId).toInstant());
    Date spEnd = Date.from(ZonedDateTime.of(2016, 5, 29, 0, 0, 0, 0, zoneId).toInstant());
    CampaignAndRelatedObjectIds campaignAndRelatedObjectIds =
        CampaignPersistenceUtils.initializeCampaignForQueues(name, Media.MEDIA_ID_PHONE,
            spStart, spEnd, zoneId, queueCount);
    systemDataContext.populateFrom(campaignAndRelatedObjectIds);
  }

  /**
   * Cucumber converts the two quoted dates before this runs, and each table row becomes one
   * CampaignHOOData.
   */
  @Given("^I (?:h|s)ave scheduling period from \"([^\"]*)\" to \"([^\"]*)\" with hours of operation:$")
  public void createSchedulingPeriod(Date startDate, Date endDate,
      List<CampaignHOOData> hoursOfOperation) throws Exception {
    createSchedulingPeriod(startDate, endDate, hoursOfOperation, false);
  }

  @Given("^I (?:h|s)ave skill based scheduling period from \"([^\"]*)\" to \"([^\"]*)\" with hours of operation:$")
  public void createSkillBasedSchedulingPeriod(Date startDate, Date endDate,
      List<CampaignHOOData> hoursOfOperation) throws Exception {
    createSchedulingPeriod(startDate, endDate, hoursOfOperation, true);
  }

  private void createSchedulingPeriod(Date startDate, Date endDate,
      List<CampaignHOOData> hoursOfOperation, boolean skillBased) throws Exception {
    // The feature dates are first moved to midnight of the same calendar day in the organization
    // zone, so the period starts on that day there whatever the JVM's zone is.
    LocalDate localStartDate = new LocalDate(
        convertDateToTimeZoneEquivalent(startDate, organization().getTimeZone()),
        organization().getTimeZone());
    LocalDate localEndDate = new LocalDate(
        convertDateToTimeZoneEquivalent(endDate, organization().getTimeZone()),
        organization().getTimeZone());
    Calendar startCal = localStartDate.getCalendar(organization().getTimeZone());
    Calendar endCal = localEndDate.getCalendar(organization().getTimeZone());
    // The number of whole weeks between the two dates becomes the scheduling period length.
    int numberOfWeeks = CampaignPersistenceUtils.getFullWeeks(startCal, endCal);
    SchedulingPeriod schedulingPeriod = SchedulingPeriodFactory
        .createMinimalSchedulingPeriod(campaign(), localStartDate, numberOfWeeks,
            Collections.singleton(organization().getID()));
    // The flag is set before the create call so the saved period carries it, and the returned ID
    // is needed below to link the hours of operation.
    schedulingPeriod.setSkillBased(skillBased);
    schedulingPeriod.setID(SchedulingPeriodPersistenceUtil.createSchedulingPeriod(schedulingPeriod));

    // A single hours-of-operation record covers the whole span and is tied to both the campaign
    // and the period just saved.
    CampaignHOO campaignHOO = new CampaignHOO();
    campaignHOO.setCampaignID(campaign().getID());
    campaignHOO.setStartTimeLocal(localStartDate);
    campaignHOO.setEndTimeLocal(localEndDate);
    campaignHOO.setSPID(schedulingPeriod.getID());

    // Each table row writes its day's open and close times into the shared record.
    for (CampaignHOOData hoursOfOperationData : hoursOfOperation) {
      hoursOfOperationData.setOpeningHours(campaignHOO);
    }

    // Days without a table row are marked closed; this must come after the loop and before the
    // record is saved.
    setInactiveDays(hoursOfOperation, campaignHOO);
    CampaignPersistenceUtils.createCampaignHOO(campaignHOO);
  }

  /**
   * Keeps only the calendar date of the instant as seen in the JVM default zone and returns
   * midnight of that date in timeZone. For example, an instant that is 22:00 on day D locally
   * becomes 00:00 of day D in the target zone, even if it is already day D+1 there. clear() first
   * drops the milliseconds and other fields that getInstance fills from the current time.
   */
  private static Date convertDateToTimeZoneEquivalent(Date date, TimeZone timeZone) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    Calendar timezoneCalendar = Calendar.getInstance(timeZone);
    timezoneCalendar.clear();
    timezoneCalendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DATE), 0, 0, 0);
    return timezoneCalendar.getTime();
  }

  /**
   * Weekday names come from the default locale and are indexed as Calendar numbers them (Sunday 1
   * to Saturday 7), so table day names must match that locale's spelling to count as active. Each
   * weekday name with no row gets open and close set to -1 at its index.
   */
  private void setInactiveDays(List<CampaignHOOData> hoursOfOperation,
      CampaignHOO campaignHOO) {
    List<String> activeDays = hoursOfOperation.stream().map(CampaignHOOData::getDay)
        .collect(Collectors.toList());
    List<String> weekdays = Arrays
        .asList(DateFormatSymbols.getInstance().getWeekdays());
    List<String> inactiveDays = weekdays.stream().filter(day -> !activeDays.contains(day))
        .collect(Collectors.toList());

    for (String inactiveDay : inactiveDays) {
      short day = (short) weekdays.indexOf(inactiveDay);
      campaignHOO.setDayOpen(day, (short) -1);
      campaignHOO.setDayClose(day, (short) -1);
    }
  }

  /**
   * For every scheduling period of the campaign, sets the answer wait time on the combined phone
   * queue and gives that queue an hourly service level series of constant value. The series is
   * saved before the queue update.
   */
  @Given("^I set scheduling period service goals answer wait time (\\d+) and service level percent (\\d+\\.\\d+)$")
  public void setSchedulingPeriodServiceGoals(int answerWaitTime, double serviceLevelPercent)
      throws Exception {
    Collection<SchedulingPeriod> schedulingPeriods = SchedulingPeriodPersistenceUtil
        .getSchedulingPeriods(campaign());

    for (SchedulingPeriod schedulingPeriod : schedulingPeriods) {
      SPQueue combinedSPQueue = SPQueuePersistenceUtil.getCombinedSPQueue(schedulingPeriod,
          Media.MEDIA_ID_PHONE);
      List<ServiceLevelPercentTimeSeriesDataItem> timeSeries = createServiceLevelTimeSeries(
          schedulingPeriod, serviceLevelPercent);
      combinedSPQueue.setSlAnswerWaitingTime(answerWaitTime);
      SPQueuePersistenceUtil.saveServiceLevelPercentTimeSeries(timeSeries, combinedSPQueue);
      SPQueuePersistenceUtil.updateSPQueue(combinedSPQueue);
    }
  }

  /**
   * Builds one item per hour from the period's first hours-of-operation start up to, but not
   * including, its end, all with the same percent; a seven-day span gives 168 items. get(0)
   * requires at least one hours-of-operation record for the period.
   */
  private List<ServiceLevelPercentTimeSeriesDataItem> createServiceLevelTimeSeries(
      SchedulingPeriod schedulingPeriod, double serviceLevelPercent) throws Exception {
    CampaignHOO campaignHOO = CampaignPersistenceUtils
        .getCampaignHOOAssignmentsBySP(schedulingPeriod.getID()).get(0);
    List<ServiceLevelPercentTimeSeriesDataItem> timeSeries = new ArrayList<>();
    LocalDate timePoint = campaignHOO.getStartTimeLocal();
    LocalDate spEndTime = campaignHOO.getEndTimeLocal();

    while (timePoint.before(spEndTime)) {
      // Each local time point is turned into an instant in the organization zone, and the loop
      // then advances timePoint by one hour.
      timeSeries.add(new ServiceLevelPercentTimeSeriesDataItem(
          timePoint.getTime(organization().getTimeZone()), serviceLevelPercent));
      timePoint.add(Calendar.HOUR_OF_DAY, 1);
    }

    return timeSeries;
  }

  /**
   * Saves one active forecast profile for each combination of scheduling period, organization
   * queue and scheduling period queue returned for that queue, each spanning the whole period.
   */
  @Given("^I (?:h|s)ave tactical forecast call volume (\\d+) and average handling time (\\d+)$")
  public void createTacticalForecast(int callVolume, int averageHandlingTime) throws Exception {
    Collection<SchedulingPeriod> schedulingPeriods = SchedulingPeriodPersistenceUtil
        .getSchedulingPeriods(campaign());
    Collection<Queue> queues = QueuesPersistenceUtils
        .getQueuesByOrgId(organization().getID());

    for (SchedulingPeriod schedulingPeriod : schedulingPeriods) {
      for (Queue queue : queues) {
        Collection<SPQueue> spQueues = SPQueuePersistenceUtil.getSPQueueByQueue(queue);

        for (SPQueue spQueue : spQueues) {
          ForecastProfile forecastProfile = ForecastProfileFactory
              .getMinimalForecastProfile("Test Forecast", schedulingPeriod.getStartTime(),
                  schedulingPeriod.getEndTime(), spQueue.getID(), true);
          // Trace cube over the period's start and end instants in the organization zone; slots 0
          // and 1 are then initialised with the given call volume and handling time.
          ForecastTraceCube forecastTraceCube = TraceTestUtils
              .getForecastTraceCube(MediaType.IMMEDIATE, 0, queue.getID(),
                  Instant.ofEpochMilli(schedulingPeriod.getStartTime().getTime()),
                  Instant.ofEpochMilli(schedulingPeriod.getEndTime().getTime()),
                  organization().getTimeZone());
          forecastTraceCube.initTraceValue((short) 0, callVolume);
          forecastTraceCube.initTraceValue((short) 1, averageHandlingTime);
          // The map is keyed by the ID of the scheduling period queue the profile was built for.
          Map<ID, ForecastTraceCube> forecast = new HashMap<>();
          forecast.put(spQueue.getID(), forecastTraceCube);
          ForecastProfilePersistenceUtil.saveImmediateMediaForecastAsActive(forecastProfile,
              forecast);
        }
      }
    }
  }

  @Then("^there is campaign \"([^\"]*)\"$")
  public void checkCampaign(String campaignName) throws Exception {
    // Passes when looking the campaign up by name returns an ID; it neither reads nor changes the
    // shared campaign field.
    assertThat(CampaignPersistenceUtils.getCampaignIdByName(campaignName),
        is(not(nullValue())));
  }

  @Then("^there is scheduling period from \"([^\"]*)\" to \"([^\"]*)\" with hours of operation:$")
  public void checkSchedulingPeriod(Date startDate, Date endDate,
      List<CampaignHOOData> hoursOfOperation) throws Exception {
    // First asserts that some period matches the converted bounds, then keeps only periods with
    // exactly those start and end times. It gathers their hours-of-operation records and asserts
    // that at least one matches the expected opening hours for the campaign.
    Collection<SchedulingPeriod> schedulingPeriods = SchedulingPeriodPersistenceUtil
        .getSchedulingPeriods(campaign());
    Date timeZoneStartDate = convertDateToTimeZoneEquivalent(startDate, organization().getTimeZone());
    Date timeZoneEndDate = convertDateToTimeZoneEquivalent(endDate, organization().getTimeZone());
    assertThat(schedulingPeriods, hasItem(
        WFMMatchers.schedulingPeriod(timeZoneStartDate, timeZoneEndDate, organization().getTimeZone())));
    schedulingPeriods = schedulingPeriods.stream()
        .filter(schedulingPeriod -> schedulingPeriod.getStartTime().equals(timeZoneStartDate)
            && schedulingPeriod.getEndTime().equals(timeZoneEndDate))
        .collect(Collectors.toList());
    List<CampaignHOO> campaignHOOs = new ArrayList<>();

    for (SchedulingPeriod schedulingPeriod : schedulingPeriods) {
      campaignHOOs.addAll(CampaignPersistenceUtils
          .getCampaignHOOAssignmentsBySP(schedulingPeriod.getID()));
    }

    // Expected hours are keyed by the Calendar weekday index of the default-locale day name. Days
    // missing from the table are absent from the map, and a repeated day keeps its last row.
    HashMap<Integer, CampaignHOOMatcher.DayOpeningHours> openingHours = new HashMap<>();

    for (CampaignHOOData hoursOfOperationData : hoursOfOperation) {
      // A day name that the locale does not know gives index -1.
      int dayIndex = Arrays.asList(DateFormatSymbols.getInstance().getWeekdays())
          .indexOf(hoursOfOperationData.getDay());
      CampaignHOOMatcher.DayOpeningHours dayOpeningHours =
          new CampaignHOOMatcher.DayOpeningHours(
              hoursOfOperationData.getOpen(), hoursOfOperationData.getClose());
      openingHours.put(dayIndex, dayOpeningHours);
    }

    assertThat(campaignHOOs, hasItem(WFMMatchers.campaignHoursOfOperation(campaign(), openingHours)));
  }

  /**
   * For each scheduling period, checks the combined phone queue for the exact wait time and the
   * aggregated service level for exact double equality.
   */
  @Then("^scheduling period service goals are answer wait time (\\d+) and service level percent (\\d+\\.\\d+)$")
  public void checkSchedulingPeriodServiceGoals(int answerWaitTime, double serviceLevelPercent)
      throws Exception {
    Collection<SchedulingPeriod> schedulingPeriods = SchedulingPeriodPersistenceUtil
        .getSchedulingPeriods(campaign());

    for (SchedulingPeriod schedulingPeriod : schedulingPeriods) {
      SPQueue combinedSPQueue = SPQueuePersistenceUtil.getCombinedSPQueue(schedulingPeriod,
          Media.MEDIA_ID_PHONE);
      assertThat(combinedSPQueue.getSlAnswerWaitingTime(), is(answerWaitTime));
      double aggregatePeriod = getContactsAnsweredGoal(schedulingPeriod);
      assertThat(aggregatePeriod, is(serviceLevelPercent));
    }
  }

  /**
   * Loads the service goals trace for the campaign's phone media between the period's local start
   * and end in the campaign zone. It then aggregates slot 19 over the cube's full range, from
   * start offset to end offset.
   */
  private double getContactsAnsweredGoal(SchedulingPeriod schedulingPeriod) throws Exception {
    TimeZone campaignTimezone = campaign().getTimeZone();
    Date startTime = schedulingPeriod.getStartTimeLocal().getTime(campaignTimezone);
    Date endTime = schedulingPeriod.getEndTimeLocal().getTime(campaignTimezone);
    ClientServiceGoalTraceCube serviceGoalsTraceCube = ServiceGoalsTraceUtil
        .getServiceGoalsTraceCube(campaign().getID(), null, Media.MEDIA_ID_PHONE,
            startTime, endTime, WfmRemoteEjbFactory.getTimeSeriesManager());
    return TraceOperator.aggregatePeriod(serviceGoalsTraceCube, (short) 19,
        serviceGoalsTraceCube.getStartOffSet(), serviceGoalsTraceCube.getEndOffSet());
  }

  /**
   * For each queue of each period, every active profile must span exactly the period. The combined
   * raw forecast for the campaign's media over that period must also hold a single cube, since
   * contains with one matcher rejects extra items.
   */
  @Then("^tactical forecast is call volume (\\d+) and average handling time (\\d+)$")
  public void checkTacticalForecast(int callVolume, int averageHandlingTime) throws Exception {
    Collection<SchedulingPeriod> schedulingPeriods = SchedulingPeriodPersistenceUtil
        .getSchedulingPeriods(campaign());

    for (SchedulingPeriod schedulingPeriod : schedulingPeriods) {
      Collection<SPQueue> spQueues = SPQueuePersistenceUtil.getSPQueues(schedulingPeriod);

      for (SPQueue schedulingPeriodQueue : spQueues) {
        Collection<ForecastProfile> forecastProfiles = ForecastProfilePersistenceUtil
            .getActiveForecastProfilesBySPQueueIDs(
                Collections.singleton(schedulingPeriodQueue.getID()));

        for (ForecastProfile forecastProfile : forecastProfiles) {
          assertThat(forecastProfile.getStartDate(), is(schedulingPeriod.getStartTime()));
          assertThat(forecastProfile.getEndDate(), is(schedulingPeriod.getEndTime()));
          Collection<TraceCube> forecastData = TimeSeriesPersistenceUtil
              .getRawCombinedQueuesTimeSeries(
                  ForecastTraceCubeUtil.getMetaTraceCubeForMediaType(MediaType.IMMEDIATE),
                  campaign().getID(), schedulingPeriodQueue.getMediaID(),
                  schedulingPeriod.getStartTime(), schedulingPeriod.getEndTime());
          assertThat(forecastData, contains(WFMMatchers
              .forecastTraceCube(callVolume, callVolume, averageHandlingTime, averageHandlingTime)));
        }
      }
    }
  }
}
