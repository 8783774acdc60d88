/*
 * Builds every REST service once, in the constructor, and gives each a new facade through its
 * setter before adding it to the singleton set. The licence filter and the exception mapper join
 * the same set. The JAX-RS runtime takes these instances from getSingletons and uses them for all
 * requests, so each service, facade, filter and mapper is shared by concurrent calls. A new
 * service is added by creating it, setting its facade and putting it in the set here; a service
 * that is not added is not served.
 */
package com.calbeno.web.rest;

import com.calbeno.web.rest.exception.WFOExceptionMapper;
import com.calbeno.web.rest.facade.ScheduleEventsFacadeImpl;
import com.calbeno.web.rest.planner.facade.QueueHistoryTimeSeriesFacadeImpl;
import com.calbeno.web.rest.planner.facade.QueuesFacadeImpl;
import com.calbeno.web.rest.planner.facade.StrategicForecastFacadeImpl;
import com.calbeno.web.rest.planner.facade.TimebankFacadeImpl;
import com.calbeno.web.rest.planner.service.QueueHistoryTimeSeriesRestService;
import com.calbeno.web.rest.planner.service.QueuesRestService;
import com.calbeno.web.rest.planner.service.StrategicForecastRestService;
import com.calbeno.web.rest.planner.service.TimebankRestService;
import com.calbeno.web.rest.security.WFOSecurityFilter;
import com.calbeno.web.rest.service.ScheduleEventsRestService;
import com.calbeno.web.rm.rest.facade.OrganizationSettingsFacadeImpl;
import com.calbeno.web.rm.rest.facade.RequestFacadeImpl;
import com.calbeno.web.rm.rest.facade.SummaryFacadeImpl;
import com.calbeno.web.rm.rest.facade.custshift.CustShiftFacadeImpl;
import com.calbeno.web.rm.rest.facade.filingrules.FilingRulesFacadeImpl;
import com.calbeno.web.rm.rest.facade.shiftbidding.ShiftBiddingFacadeImpl;
import com.calbeno.web.rm.rest.facade.shiftswap.ShiftSwapFacadeImpl;
import com.calbeno.web.rm.rest.facade.timeoff.TimeOffCalendarFacadeImpl;
import com.calbeno.web.rm.rest.facade.timeoff.TimeOffDataFacadeImpl;
import com.calbeno.web.rm.rest.facade.timeoff.TimeOffPoolFacadeImpl;
import com.calbeno.web.rm.rest.facade.timeoff.TimeOffPoolHoursFacadeImpl;
import com.calbeno.web.rm.rest.facade.timeoff.TimeOffRequestFacadeImpl;
import com.calbeno.web.rm.rest.facade.validation.ValidationFacadeImpl;
import com.calbeno.web.rm.rest.service.CustShiftRestService;
import com.calbeno.web.rm.rest.service.FilingRulesRestService;
import com.calbeno.web.rm.rest.service.OrganizationSettingsRestService;
import com.calbeno.web.rm.rest.service.RequestRestService;
import com.calbeno.web.rm.rest.service.ShiftBiddingRestService;
import com.calbeno.web.rm.rest.service.ShiftSwapRestService;
import com.calbeno.web.rm.rest.service.SummaryRestService;
import com.calbeno.web.rm.rest.service.TimeOffCalendarRestService;
import com.calbeno.web.rm.rest.service.TimeOffDataRestService;
import com.calbeno.web.rm.rest.service.TimeOffPoolHoursRestService;
import com.calbeno.web.rm.rest.service.TimeOffPoolRestService;
import com.calbeno.web.rm.rest.service.TimeOffRequestRestService;
import com.calbeno.web.rm.rest.service.ValidationRestService;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.ApplicationPath;
import javax.ws.rs.core.Application;

/**
 * The REST services of the web program (planner, schedule and request management), each given
 * the facade it works through, the licence check of their {@code @WFOSecurity} licences, and the
 * mapping of their errors to HTTP answers. The JAX-RS servlet of the web program serves this
 * application under /rest.
 */
@ApplicationPath("/rest")
public class WFORestApplication extends Application {

	/**
	 * Filled only by the constructor; getSingletons hands out this same set.
	 */
	private final Set<Object> m_singletons = new HashSet<Object>();

	/**
	 * Each facade is a fresh object owned by exactly one service; no facade instance is shared
	 * between two services.
	 */
	public WFORestApplication() {
		// The facade is set before the service enters the set, so it is in place before the
		// runtime can route a request to it.
		QueuesRestService queues = new QueuesRestService();
		queues.setQueuesFacade(new QueuesFacadeImpl());
		m_singletons.add(queues);

		QueueHistoryTimeSeriesRestService queueHistory = new QueueHistoryTimeSeriesRestService();
		queueHistory.setQueueHistoryFacade(new QueueHistoryTimeSeriesFacadeImpl());
		m_singletons.add(queueHistory);

		StrategicForecastRestService strategicForecast = new StrategicForecastRestService();
		strategicForecast.setStrategicForecastFacade(new StrategicForecastFacadeImpl());
		m_singletons.add(strategicForecast);

		TimebankRestService timebank = new TimebankRestService();
		timebank.setTimebankFacade(new TimebankFacadeImpl());
		m_singletons.add(timebank);

		// Schedule events comes from the common service package; the four services above come from
		// the planner packages.
		ScheduleEventsRestService scheduleEvents = new ScheduleEventsRestService();
		scheduleEvents.setScheduleEventsFacade(new ScheduleEventsFacadeImpl());
		m_singletons.add(scheduleEvents);

		// From here to the validation service, services and facades come from the
		// request-management packages.
		CustShiftRestService custShift = new CustShiftRestService();
		custShift.setCustShiftFacade(new CustShiftFacadeImpl());
		m_singletons.add(custShift);

		FilingRulesRestService filingRules = new FilingRulesRestService();
		filingRules.setFilingRulesFacade(new FilingRulesFacadeImpl());
		m_singletons.add(filingRules);

		OrganizationSettingsRestService settings = new OrganizationSettingsRestService();
		settings.setOrganizationSettingsFacade(new OrganizationSettingsFacadeImpl());
		m_singletons.add(settings);

		RequestRestService requests = new RequestRestService();
		requests.setRequestFacade(new RequestFacadeImpl());
		m_singletons.add(requests);

		ShiftBiddingRestService shiftBidding = new ShiftBiddingRestService();
		shiftBidding.setShiftBiddingFacade(new ShiftBiddingFacadeImpl());
		m_singletons.add(shiftBidding);

		ShiftSwapRestService shiftSwap = new ShiftSwapRestService();
		shiftSwap.setShiftSwapFacade(new ShiftSwapFacadeImpl());
		m_singletons.add(shiftSwap);

		SummaryRestService summary = new SummaryRestService();
		summary.setSummaryFacade(new SummaryFacadeImpl());
		m_singletons.add(summary);

		TimeOffCalendarRestService timeOffCalendar = new TimeOffCalendarRestService();
		timeOffCalendar.setTimeOffCalendarFacade(new TimeOffCalendarFacadeImpl());
		m_singletons.add(timeOffCalendar);

		TimeOffDataRestService timeOffData = new TimeOffDataRestService();
		timeOffData.setTimeOffDataFacade(new TimeOffDataFacadeImpl());
		m_singletons.add(timeOffData);

		TimeOffPoolHoursRestService timeOffPoolHours = new TimeOffPoolHoursRestService();
		timeOffPoolHours.setTimeOffPoolHoursFacade(new TimeOffPoolHoursFacadeImpl());
		m_singletons.add(timeOffPoolHours);

		TimeOffPoolRestService timeOffPool = new TimeOffPoolRestService();
		timeOffPool.setTimeOffPoolFacade(new TimeOffPoolFacadeImpl());
		m_singletons.add(timeOffPool);

		TimeOffRequestRestService timeOffRequest = new TimeOffRequestRestService();
		timeOffRequest.setTimeOffRequestFacade(new TimeOffRequestFacadeImpl());
		m_singletons.add(timeOffRequest);

		ValidationRestService validation = new ValidationRestService();
		validation.setValidationFacade(new ValidationFacadeImpl());
		m_singletons.add(validation);

		// Built with no licence manager, so it looks one up through CoreManagerFactory on each
		// call. Its @WFOSecurity name binding limits it to services and methods carrying that
		// annotation.
		m_singletons.add(new WFOSecurityFilter());
		// Handles only WFOException and its subclasses, answering with their status and message as
		// plain text.
		m_singletons.add(new WFOExceptionMapper());
	}

	/**
	 * Called by the runtime to register the instances built above.
	 */
	@Override
	public Set<Object> getSingletons() {
		// Returns the field itself, not a copy.
		return m_singletons;
	}
}
