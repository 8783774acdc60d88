/*
 * Seeds a test database with one organization and one campaign, deleting any earlier copies by
 * their fixed names before building new ones. The static entry point reaps and then sows; sow runs
 * a fixed chain of create and assign steps. Most steps store an object and a later step reads it
 * back by name or organization ID, so the order in sow is a dependency order. The organization,
 * campaign and queue built along the way are held in fields for later steps and for the getters.
 * Employees come from a CSV resource, and work pattern, rotation week and forecast choices use
 * Math.random, so two runs need not match.
 */
package com.calbeno.systemtest.utils;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceRotation;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceWorkPattern;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceTestUtils;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeType;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.Rotation;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.bbm.workrules.model.ShiftStart;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfile;
import com.calbeno.ejb.bbm.servicegoals.model.ServiceLevelPercentTimeSeriesDataItem;
import com.calbeno.systemtest.constants.db.Activity;
import com.calbeno.systemtest.constants.db.EmployeeTypeConst;
import com.calbeno.systemtest.constants.db.Media;
import com.calbeno.systemtest.utils.campaign.CampaignFactory;
import com.calbeno.systemtest.utils.campaign.CampaignPersistenceUtils;
import com.calbeno.systemtest.utils.empworkrule.WorkResourceRotationFactory;
import com.calbeno.systemtest.utils.empworkrule.WorkResourceRotationPersistence;
import com.calbeno.systemtest.utils.empworkrule.WorkResourceWorkPatternFactory;
import com.calbeno.systemtest.utils.empworkrule.WorkResourceWorkPatternPersistence;
import com.calbeno.systemtest.utils.forecast.ForecastProfileFactory;
import com.calbeno.systemtest.utils.forecast.ForecastProfilePersistenceUtil;
import com.calbeno.systemtest.utils.organization.skills.SkillsFactory;
import com.calbeno.systemtest.utils.organization.skills.SkillsPersistenceUtils;
import com.calbeno.systemtest.utils.queue.QueueFactory;
import com.calbeno.systemtest.utils.sp.SchedulingPeriodFactory;
import com.calbeno.systemtest.utils.sp.SchedulingPeriodPersistenceUtil;
import com.calbeno.systemtest.utils.spqueue.SPQueueFactory;
import com.calbeno.systemtest.utils.spqueue.SPQueuePersistenceUtil;
import com.calbeno.systemtest.utils.user.employees.skills.SkillsAssignmentUtils;
import com.calbeno.systemtest.utils.workadministration.queue.QueuesPersistenceUtils;
import com.calbeno.systemtest.utils.workadministration.workrule.rotations.RotationFactory;
import com.calbeno.systemtest.utils.workadministration.workrule.rotations.RotationsPersistenceUtils;
import com.calbeno.systemtest.utils.workadministration.workrule.shift.ShiftsFactory;
import com.calbeno.systemtest.utils.workadministration.workrule.shift.ShiftsPersistenceUtils;
import com.calbeno.systemtest.utils.workadministration.workrule.shiftevent.ShiftEventsFactory;
import com.calbeno.systemtest.utils.workadministration.workrule.shiftevent.ShiftEventsPersistenceUtils;
import com.calbeno.systemtest.utils.workadministration.workrule.workpatterns.WorkPatternsFactory;
import com.calbeno.systemtest.utils.workadministration.workrule.workpatterns.WorkPatternsPersistenceUtils;
import com.calbeno.systemtest.utils.workresource.employee.EmployeeFactory;
import com.calbeno.systemtest.utils.workresource.employee.EmployeePersistenceUtils;
import com.calbeno.test.utils.DateUtils;
import com.calbeno.test.utils.organization.OrganizationFactory;
import com.calbeno.test.utils.organization.OrganizationPersistenceUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

/**
 * Prepare the database with a minimal set of seed data: an organization with
 * shift events, shifts, work patterns, skills, a queue and employees read from
 * a CSV file, plus a campaign with a scheduling period, service goals and a
 * forecast.
 */
public class DataSeeder {
	/** Minutes between consecutive shift start times. */
	private static final int SHIFT_START_INTERVAL = 15;
	/**
	 * Minutes per day (24 × 60 = 1440), used to turn the organization's week-start day index into
	 * a minute offset for the campaign.
	 */
	private static final int MINUTES_IN_DAY = 24 * 60;

	/**
	 * Fixed names let reap find and delete the data from an earlier run before sow recreates it.
	 */
	private static final String ORGANIZATION_NAME = "QueueX";
	private static final String CAMPAIGN_NAME = "Glasgow";

	/**
	 * Shared JDK logger; the constructor adds a handler and lowers its level so the fine, finer
	 * and finest progress messages are printed.
	 */
	private final Logger log = Logger.getLogger("global");
	/**
	 * Set by createOrganization, including its persisted ID; nearly every later sow step reads the
	 * ID from here, so it must run first.
	 */
	private Organization organization;
	/**
	 * Set by createCampaign with its persisted ID, and used by the scheduling period and forecast
	 * steps.
	 */
	private Campaign campaign;
	/**
	 * Set by createQueue; the getter returns null until sow has reached that step.
	 */
	private Queue queue;

	public Organization getOrganization() {
		return organization;
	}

	public Campaign getCampaign() {
		return campaign;
	}

	public Queue getQueue() {
		return queue;
	}

	/**
	 * {@link #reap()} existing data and create default org and defaults.
	 *
	 * @param args
	 *          Ignored
	 * @throws Exception
	 *           If anything breaks.
	 */
	public static void main(final String[] args) throws Exception {
		// Reaping before sowing lets the seeder run again on the same database without duplicating
		// the organization or campaign.
		final DataSeeder dataSeeder = new DataSeeder();
		dataSeeder.reap();
		dataSeeder.sow();
	}

	DataSeeder() throws IOException {
		// ConsoleHandler's constructor sets its stream to System.err through setOutputStream; this
		// override ignores the stream it is given and uses System.out, so the log goes to standard
		// output.
		final ConsoleHandler logHandler = new ConsoleHandler() {
			@Override
			protected synchronized void setOutputStream(final OutputStream out)
			    throws SecurityException {
				super.setOutputStream(System.out);
			}
		};
		// Both handler and logger must allow the level, or the fine, finer and finest messages
		// used here would be filtered out.
		final Level logLevel = Level.ALL;
		logHandler.setLevel(logLevel);
		log.setLevel(logLevel);
		log.addHandler(logHandler);
	}

	void sow() throws Exception {
		log.fine("sowing");
		// Order matters: shifts look up shift events by name, work patterns look up shifts, the
		// rotation filters the work patterns, and assignments read back employees, skills,
		// patterns and rotations. The campaign must exist before its scheduling period, which must
		// exist before queues are linked, goals are set and the forecast is saved.
		createOrganization();
		createShiftEvents();
		createShifts();
		createWorkPatterns();
		createPartTimeRotation();
		createSkills();
		createQueue();
		createEmployees();
		assignAllSkillsToEmployeesInOrg();
		assignWorkPatternsToEmployeesInOrganization();
		createCampaign();
		createSchedulingPeriod();
		linkQueuesToSchedulingPeriod();
		setServiceGoalsOnQueue();
		createTacticalForecast();
		log.fine("sowing complete");
	}

	/**
	 * Deletes by name lookup, so a first run with nothing to delete simply skips both deletes.
	 */
	private void reap() throws Exception {
		log.fine("reaping");
		deleteOrganization();
		deleteCampaign();
		log.fine("reaping complete");
	}

	private void deleteOrganization() throws Exception {
		log.fine("deleting organization");
		// The lookup takes a set of names and returns a map from name to ID; a name with no
		// organization gives a null map entry, which is checked below.
		final HashSet<String> idSet = new HashSet<>(Collections.singletonList(ORGANIZATION_NAME));
		final ID organisationID = OrganizationPersistenceUtils.getOrganizationIDsByNames(idSet)
		    .get(ORGANIZATION_NAME);
		if (organisationID != null) {
			OrganizationPersistenceUtils.deleteOrganization(organisationID);
		}
	}

	private void deleteCampaign() throws Exception {
		log.fine("deleting campaign");
		final ID campaignId = CampaignPersistenceUtils.getCampaignIdByName(CAMPAIGN_NAME);
		if (campaignId != null) {
			CampaignPersistenceUtils.deleteCampaign(campaignId);
		}
	}

	private void createEmployees() throws Exception {
		log.fine("creating employees");
		// Fetched once here and passed to each CSV row, rather than looked up per employee.
		final EmployeeType fullTime = WorkPatternsPersistenceUtils
		    .getEmployeeTypeByID(EmployeeTypeConst.FULL_TIME.getID());
		final EmployeeType partTime = WorkPatternsPersistenceUtils
		    .getEmployeeTypeByID(EmployeeTypeConst.PART_TIME.getID());

		final Iterable<CSVRecord> employeeRecords = getSeedDataCSVFile();
		// Each row is expected to have the columns Type, First Name, Last Name, MinHours and
		// MaxHours, named by the header row.
		for (final CSVRecord employeeRecord : employeeRecords) {
			// A Type value matching neither constant's name gives null, and createEmployee then
			// fails when it calls getSID on it.
			final EmployeeType employeeType = employeeTypeStringToEmployeeType(
			    employeeRecord.get("Type"), fullTime, partTime);
			final Employee employee = createEmployee(employeeRecord, employeeType);
			EmployeePersistenceUtils.createEmployee(employee);
			log.finest(
			    MessageFormat.format("created employee [{0}, {1}]", employee.getLastName(),
			        employee.getFirstName()));
		}
	}

	/**
	 * Builds the employee from one CSV row without saving it; the caller persists it.
	 */
	private com.obritix.ejb.bbm.workresource.model.Employee createEmployee(
	    final CSVRecord employeeRecord, final EmployeeType employeeType) throws Exception {

		final com.obritix.ejb.bbm.workresource.model.Employee employee = EmployeeFactory
		    .createMinimalEmployee(
		        employeeRecord.get("First Name"),
		        employeeRecord.get("Last Name"), organization);

		employee.setMinMinutes(hoursStringToMinutes(employeeRecord.get("MinHours")));
		employee.setMaxMinutes(hoursStringToMinutes(employeeRecord.get("MaxHours")));
		// The employee keeps the type's SID, not its ID; filterEmployeesByEmployeeType therefore
		// compares against the SID.
		employee.setEmployeeType(employeeType.getSID());

		return employee;
	}

	/**
	 * Parses "H:MM" into minutes, e.g. "37:30" → 37 × 60 + 30 = 2250. A value with no colon throws
	 * ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
	 */
	private static int hoursStringToMinutes(final String hoursString) {
		final String[] hoursStringParts = hoursString.split(":");
		final int hours = Integer.parseInt(hoursStringParts[0]);
		final int minutes = Integer.parseInt(hoursStringParts[1]);
		return hours * 60 + minutes;
	}

	/**
	 * Matches the CSV text exactly (case-sensitive) against each constant's name; anything else,
	 * including null, returns null.
	 */
	private static EmployeeType employeeTypeStringToEmployeeType(
	    final String employeeType, final EmployeeType fullTime,
	    final EmployeeType partTime) {

		EmployeeType type = null;

		if (EmployeeTypeConst.FULL_TIME.getName().equals(employeeType)) {
			type = fullTime;
		}
		else if (EmployeeTypeConst.PART_TIME.getName().equals(employeeType)) {
			type = partTime;
		}
		return type;
	}

	private Iterable<CSVRecord> getSeedDataCSVFile() throws IOException {
		final String filename = "seeddata/employeesGlasgow.csv";
		// Resolved through the context class loader, so the CSV must be on the classpath under
		// seeddata/.
		final URL resource = Thread.currentThread().getContextClassLoader().getResource(filename);
		if (resource == null) {
			throw new FileNotFoundException(filename);
		}
		// withHeader() takes column names from the first record, so rows can be read by name. The
		// platform default charset is used, so non-ASCII names depend on the machine's settings.
		return CSVParser.parse(resource, Charset.defaultCharset(), CSVFormat.DEFAULT.withHeader());
	}

	private void createOrganization() throws Exception {
		log.fine("creating organization");
		organization = OrganizationFactory.createDefaultOrganization(ORGANIZATION_NAME);
		// Marked 24-hour before saving, so the stored organization includes the flag.
		organization.setIs24Hour(true);
		// The ID returned by the save is copied back so later steps can use organization.getID().
		organization.setID(OrganizationPersistenceUtils.createOrganization(organization));
		log.fine(MessageFormat.format("created organization [{0}]", organization.getName()));
	}

	private void createShiftEvents() throws Exception {
		log.fine("creating shift events");
		// Arguments after the activity are duration in minutes, paid flag, window start and end,
		// minimum and maximum count, and flexible flag. For example, Lunch is a 30-minute unpaid
		// event in the 180–300 window.
		ShiftEvent shiftEvent = createShiftEvent("First Break", Activity.BREAK, 15, true, 60,
		    120, 1, 1, false); // min=max=1, isFlexible = false
		ShiftEventsPersistenceUtils.createShiftEvent(shiftEvent);
		log.finer(MessageFormat.format("created shift event [{0}]",
		    shiftEvent.getName()));
		shiftEvent = createShiftEvent("Second Break", Activity.BREAK,
		    15, true, 360, 480, 1, 1, false);
		ShiftEventsPersistenceUtils.createShiftEvent(shiftEvent);
		log.finer(MessageFormat.format("created shift event [{0}]",
		    shiftEvent.getName()));
		shiftEvent = createShiftEvent("Lunch", Activity.LUNCH,
		    30, false, 180, 300, 1, 1, false);
		ShiftEventsPersistenceUtils.createShiftEvent(shiftEvent);
		log.finer(MessageFormat.format("created shift event [{0}]",
		    shiftEvent.getName()));
		// Unlike the others, this event has a minimum count of 0 and is flexible, so it may be
		// left out of a shift.
		shiftEvent = createShiftEvent("Learning Break", Activity.LEARNING_BREAK,
		    30, true, 30, 300, 0, 1, true);
		ShiftEventsPersistenceUtils.createShiftEvent(shiftEvent);
		log.finer(MessageFormat.format("created shift event [{0}]",
		    shiftEvent.getName()));
	}

	/**
	 * Builds but does not save a shift event; the name is passed as both of the factory's first
	 * two arguments, and the last factory argument is null.
	 */
	private ShiftEvent createShiftEvent(final String name, final Activity activity,
	    final int duration, final boolean paid, final int startTime,
	    final int endTime, final int min, final int max, final boolean flexible) {
		final ShiftEvent shiftEvent = ShiftEventsFactory.createShiftEvent(name, name,
		    organization.getID(), null);
		shiftEvent.setActivityID(activity.getID());
		shiftEvent.setDuration(Duration.fromMinutes(duration));
		// Events are tied to their start and end window rather than being allowed at any time.
		shiftEvent.setIsAnyTime(false);
		shiftEvent.setIsFlexible(flexible);
		shiftEvent.setIsPaid(paid);
		shiftEvent.setMinCount(min);
		shiftEvent.setMaxCount(max);
		shiftEvent.setStart(startTime);
		shiftEvent.setEnd(endTime);
		return shiftEvent;
	}

	private void createShifts() throws Exception {
		log.fine("creating shifts");

		// Events are read back by name within this organization, so these names must match those
		// created in createShiftEvents.
		final ShiftEvent firstBreakShiftEvent = ShiftEventsPersistenceUtils
		    .getShiftEvent("First Break", organization.getID());
		final ShiftEvent secondBreakShiftEvent = ShiftEventsPersistenceUtils
		    .getShiftEvent("Second Break", organization.getID());
		final ShiftEvent lunchShiftEvent = ShiftEventsPersistenceUtils.getShiftEvent("Lunch",
		    organization.getID());

		// Only the Blended shift includes the optional Learning Break; the immediate shifts use
		// the three fixed events.
		Collection<ShiftEvent> shiftEvents = Arrays.asList(
		    ShiftEventsPersistenceUtils.getShiftEvent("Learning Break",
		        organization.getID()),
		    firstBreakShiftEvent, lunchShiftEvent, secondBreakShiftEvent);

		// 07:00 to 09:45 in 15-minute steps is 420, 435, … 585 minutes: (585 − 420) / 15 + 1 = 12
		// start times.
		Collection<ShiftStart> shiftStarts = createShiftStarts("07:00", "09:45");

		Shift shift = ShiftsFactory.createShift("Blended", "Blended",
		    organization.getID(),
		    Activity.BLENDED.getID(), shiftEvents, shiftStarts);

		shift.setDuration(DateUtils.timeToMinutes24HoursStr("09:00"));
		ShiftsPersistenceUtils.createShift(shift);
		log.finer(MessageFormat.format("created shift [{0}]", shift.getName()));

		// The two 8.5-hour immediate shifts share this event list, and the two 4-hour shifts below
		// share a list holding only the first break.
		shiftEvents = Arrays.asList(firstBreakShiftEvent, lunchShiftEvent,
		    secondBreakShiftEvent);
		shiftStarts = createShiftStarts("06:00", "08:45");
		shift = ShiftsFactory.createShift("Early Morning Immediate",
		    "Early Morning Immediate",
		    organization.getID(), Activity.IMMEDIATE.getID(), shiftEvents,
		    shiftStarts);
		shift.setDuration(DateUtils.timeToMinutes24HoursStr("08:30"));
		ShiftsPersistenceUtils.createShift(shift);
		log.finer(MessageFormat.format("created shift [{0}]", shift.getName()));

		shiftStarts = createShiftStarts("09:00", "11:45");
		shift = ShiftsFactory.createShift("Late Morning Immediate",
		    "Late Morning Immediate",
		    organization.getID(), Activity.IMMEDIATE.getID(), shiftEvents,
		    shiftStarts);
		shift.setDuration(DateUtils.timeToMinutes24HoursStr("08:30"));
		ShiftsPersistenceUtils.createShift(shift);
		log.finer(MessageFormat.format("created shift [{0}]", shift.getName()));

		shiftEvents = Collections.singleton(firstBreakShiftEvent);
		// 08:00 to 10:00 gives 480 to 600 minutes in 15-minute steps, 9 start times in all.
		shiftStarts = createShiftStarts("08:00", "10:00");
		shift = ShiftsFactory.createShift("Morning Immediate 4hr",
		    "Morning Immediate 4hr",
		    organization.getID(), Activity.IMMEDIATE.getID(), shiftEvents,
		    shiftStarts);
		shift.setDuration(DateUtils.timeToMinutes24HoursStr("04:00"));
		ShiftsPersistenceUtils.createShift(shift);
		log.finer(MessageFormat.format("created shift [{0}]", shift.getName()));

		shiftStarts = createShiftStarts("13:00", "15:00");
		shift = ShiftsFactory.createShift("Afternoon Immediate 4hr",
		    "Afternoon Immediate 4hr",
		    organization.getID(), Activity.IMMEDIATE.getID(), shiftEvents,
		    shiftStarts);
		shift.setDuration(DateUtils.timeToMinutes24HoursStr("04:00"));
		ShiftsPersistenceUtils.createShift(shift);
		log.finer(MessageFormat.format("created shift [{0}]", shift.getName()));
	}

	/**
	 * Returns start times from the earliest to the latest inclusive, every SHIFT_START_INTERVAL
	 * minutes.
	 */
	private List<ShiftStart> createShiftStarts(
	    final String earliestShiftStart24HourString,
	    final String latestShiftStart24HourString) {

		final List<ShiftStart> shiftStarts = new ArrayList<>();
		int startTime = DateUtils.timeToMinutes24HoursStr(earliestShiftStart24HourString);
		final int latestStartTime = DateUtils.timeToMinutes24HoursStr(latestShiftStart24HourString);

		// The strict comparison means equal earliest and latest times give an empty list, not one
		// start; a later earliest time also gives an empty list.
		if (startTime < latestStartTime) {
			while (startTime <= latestStartTime) {
				shiftStarts.add(ShiftsFactory.createShiftStartTime(startTime));
				startTime += SHIFT_START_INTERVAL;
			}
		}

		return shiftStarts;
	}

	private void createSkills() throws Exception {
		log.fine("creating skills");

		// Both skills use the phone media, the same media as the queue created next.
		final Skill salesSkill = SkillsFactory.createSkill("Phone Sales",
		    Media.PHONE.getID(), organization.getID());
		final Skill serviceSkill = SkillsFactory.createSkill("Phone Service",
		    Media.PHONE.getID(), organization.getID());

		SkillsPersistenceUtils.createSkills(Arrays.asList(salesSkill, serviceSkill));
	}

	private void createQueue() throws Exception {
		log.fine("creating queue");

		queue = QueueFactory.createMinimalQueue("Phone Queue", Media.PHONE.getID(),
		    organization.getID());
		// The persisted ID is written back so the queue field can be used with an ID.
		queue.setID(QueuesPersistenceUtils.createQueue(queue));
	}

	private void createCampaign() throws Exception {
		log.fine("creating campaign");

		// The campaign takes the organization's time zone and week start, so its scheduling period
		// lines up with the organization's weeks.
		final TimeZone timeZone = organization.getTimeZone();
		// Day index times 1440; for example, an index of 1 gives a week start of 1440 minutes.
		final int weekStart = organization.getWeekStartDay().get0SundayCount()
		    * MINUTES_IN_DAY;

		campaign = CampaignFactory.createMinimalCampaign(timeZone, weekStart,
		    CAMPAIGN_NAME);

		campaign.setID(CampaignPersistenceUtils.createCampaign(campaign));
	}

	private void assignAllSkillsToEmployeesInOrg() throws Exception {
		log.fine("assigning all skills to all employees");

		// Employees and skills are read back from storage instead of being kept from the create
		// steps.
		Collection<Employee> employees = EmployeePersistenceUtils
		    .getEmployees(organization.getID());
		Collection<Skill> skills = SkillsPersistenceUtils
		    .getOrganizationSkills(organization.getID());

		// Every employee gets every skill in the organization, e.g. 10 employees × 2 skills = 20
		// assignments.
		for (final Employee employee : employees) {
			for (final Skill skill : skills) {
				SkillsAssignmentUtils.createAndSaveSkillAssignment(employee.getID(),
				    skill.getID());
				log.finest(MessageFormat.format("assigned skill [{0}] to employee [{1}, {2}]",
				    skill.getName(), employee.getLastName(), employee.getFirstName()));
			}
		}
	}

	private void createSchedulingPeriod() throws Exception {
		log.fine("creating scheduling period");

		final Calendar calendar = Calendar.getInstance(organization.getTimeZone());
		// Only year, month, day and time fields are set, so the milliseconds are those of the
		// current moment.
		calendar.set(2020, 0, 5, 0, 0, 0);
		LocalDate startDate = new LocalDate(calendar.getTime(),
		    organization.getTimeZone());
		// Moving only the day of month puts the end exactly seven days after the start.
		calendar.set(Calendar.DAY_OF_MONTH, 12);
		LocalDate endDate = new LocalDate(calendar.getTime(),
		    organization.getTimeZone());
		final Calendar startCal = startDate.getCalendar(organization.getTimeZone());
		final Calendar endCal = endDate.getCalendar(organization.getTimeZone());
		// The week count comes from the start and end calendars, and the scheduling period is
		// built from the start date and that count.
		int numberOfWeeks = CampaignPersistenceUtils.getFullWeeks(startCal, endCal);
		SchedulingPeriod schedulingPeriod = SchedulingPeriodFactory
		    .createMinimalSchedulingPeriod(campaign, startDate, numberOfWeeks,
		        Collections.singleton(organization.getID()));
		schedulingPeriod = SchedulingPeriodPersistenceUtil
		    .saveSchedulingPeriod(schedulingPeriod);

		// Hours of operation for the campaign, created with the values 6 and 19; days 1 and 7 are
		// then closed.
		final CampaignHOO campaignHOO = CampaignFactory.createCampaignHOO(
		    campaign.getID(), 6, 19);
		setDayInactive(campaignHOO, 1);
		setDayInactive(campaignHOO, 7);
		// The HOO spans the same start and end dates as the scheduling period;
		// createServiceLevelTimeSeries later reads these dates back.
		campaignHOO.setStartTimeLocal(startDate);
		campaignHOO.setEndTimeLocal(endDate);
		campaignHOO.setSPID(schedulingPeriod.getID());
		CampaignPersistenceUtils.createCampaignHOO(campaignHOO);
	}

	private void setDayInactive(final CampaignHOO campaignHOO, final int day) {
		// Setting both open and close to -1 marks that day as having no hours.
		campaignHOO.setDayOpen((short) day, (short) -1);
		campaignHOO.setDayClose((short) day, (short) -1);
	}

	private void createWorkPatterns() throws Exception {
		log.fine("creating work patterns");

		// Shifts are looked up by the names used in createShifts; the Blended shift gets no work
		// pattern here.
		Shift earlyShift = ShiftsPersistenceUtils.getShiftByName("Early Morning Immediate",
		    organization);
		createWorkPatternForShift("Early", earlyShift, EmployeeTypeConst.FULL_TIME);

		Shift lateShift = ShiftsPersistenceUtils.getShiftByName("Late Morning Immediate",
		    organization);
		createWorkPatternForShift("Late", lateShift, EmployeeTypeConst.FULL_TIME);

		Shift morning4hrShift = ShiftsPersistenceUtils.getShiftByName("Morning Immediate 4hr",
		    organization);
		createWorkPatternForShift("Morning 4hr", morning4hrShift,
		    EmployeeTypeConst.PART_TIME);

		Shift afternoon4hrShift = ShiftsPersistenceUtils.getShiftByName("Afternoon Immediate 4hr",
		    organization);
		createWorkPatternForShift("Afternoon 4hr", afternoon4hrShift,
		    EmployeeTypeConst.PART_TIME);

	}

	/**
	 * Create and save a work pattern built from the single given shift.
	 */
	private void createWorkPatternForShift(final String name, final Shift shift,
	    final EmployeeTypeConst employeeType) throws Exception {
		// Each pattern wraps exactly one shift and is tagged with the employee type that filtering
		// later matches on.
		ShiftPattern workPattern = WorkPatternsFactory.createWorkPattern(name,
		    employeeType, Collections.singleton(shift), organization);
		WorkPatternsPersistenceUtils.save(workPattern);
		log.finer(MessageFormat.format("created work pattern [{0}] for shift [{1}]",
		    workPattern.getName(), shift.getName()));
	}

	private void assignWorkPatternsToEmployeesInOrganization() throws Exception {
		log.fine("assigning employee work patterns");

		// Patterns are matched to employees by type, so full-time employees only get full-time
		// patterns and part-time employees only part-time ones.
		Collection<Employee> employees = EmployeePersistenceUtils
		    .getEmployees(organization.getID());
		Collection<ShiftPattern> workPatterns = WorkPatternsPersistenceUtils
		    .getShiftPatternsByOrgId(organization.getID());

		// Filter all part time employees/work patterns and assign them
		assignArbitraryWorkPatternsToEmployees(
		    filterEmployeesByEmployeeType(EmployeeTypeConst.PART_TIME, employees),
		    filterWorkPatternsByEmployeeType(EmployeeTypeConst.PART_TIME, workPatterns));

		// Filter all full time employees/work patterns and assign them
		assignArbitraryWorkPatternsToEmployees(
		    filterEmployeesByEmployeeType(EmployeeTypeConst.FULL_TIME, employees),
		    filterWorkPatternsByEmployeeType(EmployeeTypeConst.FULL_TIME, workPatterns));

		// Rotations come from createPartTimeRotation; only part-time employees are assigned to
		// them.
		Collection<Rotation> rotations = RotationsPersistenceUtils
		    .getRotationsByOrgId(organization.getID());

		assignEmployeesToRotations(EmployeeTypeConst.PART_TIME, rotations,
		    employees);

	}

	/**
	 * Assign each employee in the given collection a work pattern picked at
	 * random from the given list.
	 *
	 * @param employees
	 *          List of employees to assign work patterns to
	 * @param workPatterns
	 *          list of arbitrary work patterns
	 */
	private void assignArbitraryWorkPatternsToEmployees(
	    final Collection<Employee> employees, final List<ShiftPattern> workPatterns)
	    throws Exception {
		// With no patterns for a type, its employees are left without a pattern instead of failing
		// on an empty list.
		if (!workPatterns.isEmpty()) {
			for (final Employee employee : employees) {
				// floor(random × size) falls in 0…size − 1; with 2 patterns and random 0.73, 1.46
				// floors to index 1.
				final ShiftPattern workPattern = workPatterns
				    .get((int) Math.floor(Math.random() * workPatterns.size()));
				assignWorkPatternToEmployee(employee, workPattern);
			}
		}
	}

	private void assignWorkPatternToEmployee(final Employee employee,
	    final ShiftPattern workPattern) throws Exception {
		final WorkResourceWorkPattern workAssignment = WorkResourceWorkPatternFactory
		    .createWorkPatternResources(employee, workPattern);
		// Each employee gets one pattern assignment here, saved with preference 1.
		workAssignment.setPreference(1);
		WorkResourceWorkPatternPersistence.saveWorkPatternResources(workAssignment);
		log.finest(MessageFormat.format("assigned [{0}, {1}] work pattern [{2}]",
		    employee.getLastName(), employee.getFirstName(), workPattern.getName()));
	}

	private List<ShiftPattern> filterWorkPatternsByEmployeeType(
	    final EmployeeTypeConst employeeType,
	    final Collection<ShiftPattern> workPatterns) {
		// Work patterns carry the employee type ID, not the SID used for employees.
		final ID employeeTypeId = employeeType.getID();

		return workPatterns.stream()
		    .filter(workPattern -> workPattern.getEmployeeTypeID().equals(employeeTypeId))
		    .collect(Collectors.toList());
	}

	private List<Employee> filterEmployeesByEmployeeType(
	    final EmployeeTypeConst employeeType, final Collection<Employee> employees)
	    throws Exception {
		// The type is fetched again on every call to get its SID, which is what createEmployee
		// stored on each employee.
		final ID employeeTypeSID = WorkPatternsPersistenceUtils
		    .getEmployeeTypeByID(employeeType.getID()).getSID();

		return employees.stream()
		    .filter(employee -> employee.getEmployeeType().equals(employeeTypeSID))
		    .collect(Collectors.toList());
	}

	private void assignEmployeesToRotations(final EmployeeTypeConst employeeType,
	    final Collection<Rotation> rotations, final Collection<Employee> employees)
	    throws Exception {
		// The filter runs again for each rotation, and because the list order is the same each
		// time, the same first employees are assigned to every rotation.
		for (final Rotation rotation : rotations) {
			assignEmployeesToRotation(filterEmployeesByEmployeeType(employeeType, employees),
			    rotation, 4);
		}
	}

	private void assignEmployeesToRotation(final List<Employee> employees,
	    final Rotation rotation, final int employeesToRotate) throws Exception {

		// Assigns at most employeesToRotate employees, or fewer if the list is shorter, taking
		// them in list order.
		for (int i = 0; i < employeesToRotate && i < employees.size(); i++) {
			final Employee employee = employees.get(i);
			// Gives a week offset from 1 to the rotation's week count; with 2 weeks and random
			// 0.6, 0.6 × 2 = 1.2 truncates to 1, then + 1 = 2.
			final int weekOffset = 1
			    + (int) (Math.random() * rotation.getNumWeeks());
			final WorkResourceRotation rotationAssignment = WorkResourceRotationFactory
			    .createRotationResource(employee, rotation, weekOffset);
			WorkResourceRotationPersistence.saveRotationResource(rotationAssignment);
			log.finest(MessageFormat.format("assigned [{0}, {1}] rotation [{2}]",
			    employee.getLastName(), employee.getFirstName(), rotation.getName()));
		}

	}

	private void linkQueuesToSchedulingPeriod() throws Exception {
		log.fine("linking queues to scheduling period");

		// Both helpers take the first element, so they rely on the single scheduling period and
		// single queue that sow creates, and throw NoSuchElementException if none exists.
		final SchedulingPeriod schedulingPeriod = getSchedulingPeriodForCampaign();
		// This local variable hides the queue field but refers to the queue read back from storage
		// for this organization.
		final Queue queue = getQueueForOrganization();

		// The SP queue links the queue, with its media, to the scheduling period;
		// createTacticalForecast later finds it through the queue.
		final SPQueue spQueue = SPQueueFactory.createMinimalSPQueue(
		    queue.getMediaID(), queue.getID(), schedulingPeriod.getID());

		SPQueuePersistenceUtil.createSPQueue(spQueue);
	}

	private Queue getQueueForOrganization() throws Exception {
		final Collection<Queue> queues = QueuesPersistenceUtils
		    .getQueuesByOrgId(organization.getID());
		// Collection order decides which queue is used if the organization ever has more than one.
		return queues.iterator().next();
	}

	private SchedulingPeriod getSchedulingPeriodForCampaign() throws Exception {
		Collection<SchedulingPeriod> schedulingPeriods = SchedulingPeriodPersistenceUtil
		    .getSchedulingPeriods(campaign);
		return schedulingPeriods.iterator().next();
	}

	private void setServiceGoalsOnQueue() throws Exception {
		log.fine("setting service goals on queue");

		final SchedulingPeriod schedulingPeriod = getSchedulingPeriodForCampaign();
		// The combined SP queue for phone media in this scheduling period receives the service
		// goals.
		final SPQueue combinedSPQueue = SPQueuePersistenceUtil
		    .getCombinedSPQueue(schedulingPeriod, Media.PHONE.getID());
		final List<ServiceLevelPercentTimeSeriesDataItem> timeSeries = createServiceLevelTimeSeries(
		    schedulingPeriod);

		// The wait-time goal is set before updateSPQueue below, which stores it; the time series
		// is saved first in a separate call.
		combinedSPQueue.setSlAnswerWaitingTime(30);

		SPQueuePersistenceUtil.saveServiceLevelPercentTimeSeries(timeSeries,
		    combinedSPQueue);
		SPQueuePersistenceUtil.updateSPQueue(combinedSPQueue);
	}

	private List<ServiceLevelPercentTimeSeriesDataItem> createServiceLevelTimeSeries(
	    final SchedulingPeriod schedulingPeriod) throws Exception {

		// Only the first HOO assignment for the scheduling period is used; createSchedulingPeriod
		// creates exactly one.
		final CampaignHOO campaignHOO = CampaignPersistenceUtils
		    .getCampaignHOOAssignmentsBySP(schedulingPeriod.getID()).get(0);
		final List<ServiceLevelPercentTimeSeriesDataItem> timeSeries = new ArrayList<>();
		LocalDate timePoint = campaignHOO.getStartTimeLocal();
		final LocalDate spEndTime = campaignHOO.getEndTimeLocal();

		// One 85% data point per hour from the HOO start up to but not including its end; start
		// and end seven days apart give 7 × 24 = 168 points when each step is exactly one hour.
		while (timePoint.before(spEndTime)) {
			timeSeries.add(new ServiceLevelPercentTimeSeriesDataItem(timePoint
			    .getTime(organization.getTimeZone()),
			    85.0));
			timePoint.add(Calendar.HOUR_OF_DAY,
			    1);
		}
		return timeSeries;
	}

	private void createPartTimeRotation() throws Exception {
		log.fine("Creating part time shift rotation");

		final Collection<ShiftPattern> shiftPatterns = WorkPatternsPersistenceUtils
		    .getShiftPatternsByOrgId(organization.getID());
		// Must run after createWorkPatterns, because it filters the stored patterns and finds the
		// two part-time ones (Morning 4hr and Afternoon 4hr).
		final List<ShiftPattern> partTimeShiftPatterns = shiftPatterns.stream()
		    .filter(this::isPartTimeShiftPattern).collect(Collectors.toList());

		final Rotation rotation = RotationFactory.createRotation(
		    "Part Time Shift Rotation", organization.getID(), partTimeShiftPatterns);
		RotationsPersistenceUtils.save(rotation);
	}

	/**
	 * Compares the pattern's employee type ID with the part-time constant's ID, the same test
	 * filterWorkPatternsByEmployeeType uses.
	 */
	private boolean isPartTimeShiftPattern(final ShiftPattern shiftPattern) {
		return shiftPattern.getEmployeeTypeID()
		    .equals(EmployeeTypeConst.PART_TIME.getID());
	}

	private void createTacticalForecast() throws Exception {
		log.fine("creating tactical forecast");

		final Collection<SchedulingPeriod> schedulingPeriods = SchedulingPeriodPersistenceUtil
		    .getSchedulingPeriods(campaign);
		SchedulingPeriod schedulingPeriod;
		schedulingPeriod = schedulingPeriods.iterator().next();

		final Collection<Queue> queues = QueuesPersistenceUtils
		    .getQueuesByOrgId(organization.getID());
		Queue queue;
		queue = queues.iterator().next();

		// Depends on linkQueuesToSchedulingPeriod having created the SP queue for this queue; an
		// empty result throws on next().
		final Collection<SPQueue> spQueues = SPQueuePersistenceUtil
		    .getSPQueueByQueue(queue);
		SPQueue spQueue;
		spQueue = spQueues.iterator().next();

		// The forecast profile covers the scheduling period's start and end times and is tied to
		// the SP queue.
		final ForecastProfile forecastProfile = ForecastProfileFactory
		    .getMinimalForecastProfile("Test Forecast",
		        schedulingPeriod.getStartTime(), schedulingPeriod.getEndTime(),
		        spQueue.getID(), true);

		// The trace cube spans the same interval, converted from the period's Date values to
		// Instants, in the organization's time zone.
		final ForecastTraceCube forecastTraceCube = TraceTestUtils
		    .getForecastTraceCube(MediaType.IMMEDIATE, 150,
		        queue.getID(), Instant.ofEpochMilli(schedulingPeriod.getStartTime()
		            .getTime()), Instant.ofEpochMilli(schedulingPeriod.getEndTime().getTime()),
		        organization.getTimeZone());
		// Trace indexes 0 and 1 are filled with 125.0 and 180.0.
		forecastTraceCube.initTraceValue((short) 0, 125.0);
		forecastTraceCube.initTraceValue((short) 1, 180.0);

		// The forecast is keyed by SP queue ID, matching the ID given to the profile above.
		final Map<ID, ForecastTraceCube> forecast = new HashMap<>();
		forecast.put(spQueue.getID(), forecastTraceCube);

		ForecastProfilePersistenceUtil.saveImmediateMediaForecastAsActive(forecastProfile, forecast);
	}

}
