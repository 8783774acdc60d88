/*
 * Builds the logged-in employee's time-off calendar, either day by day (range of at most one year,
 * checked in GMT) or by interval (range of at most one month, checked in the viewer's time zone).
 * Each path validates the range first, loads the calendar data from TimeOffRequestsMH, wraps it in
 * a response entity and then fills that entity's color array from the employee organization's
 * settings through setColors. Every exception, including a failed range check, is passed to
 * RmUtils.handleFacadeException, and the WFOException it returns is thrown.
 */
package com.calbeno.web.rm.rest.facade.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.requests.timeoff.model.TOCalendarDayData;
import com.obritix.ejb.rm.requests.timeoff.model.TOIntervalCalendar;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.requests.RequestsMH;
import com.obritix.web.rm.requests.timeoff.TimeOffRequestsMH;
import com.calbeno.web.rest.exception.checked.BusinessWFOException;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rm.rest.entity.timeoff.TimeOffDailyCalendarEntity;
import com.calbeno.web.rm.rest.entity.timeoff.TimeOffIntervalCalendarEntity;
import com.calbeno.web.rm.rest.util.RmUtils;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.ws.rs.core.Response;

// tag::timeOffCalendarFacade-class[]
public class TimeOffCalendarFacadeImpl implements ITimeOffCalendarFacade {

	/**
	 * Handed to RmUtils.handleFacadeException by both public methods so that failures are logged
	 * under this class.
	 */
	private static final Category LOG = Log
			.initCategory(TimeOffCalendarFacadeImpl.class.getName());

// end::timeOffCalendarFacade-class[]

	/**
	 * {@inheritDoc}
	 */
// tag::getDailyCalendarForEmployee[]
	public TimeOffDailyCalendarEntity getDailyCalendarForEmployee(RequestContext context, TimeRange timeRange,
			boolean isTOPoolView) throws WFOException {
		try {
			// the time range must not span more than one year
			assertDateRangeLessThanOrEqualToYear(timeRange, TimeZoneUtil.GMT_TIMEZONE);
			Date startDate = timeRange.getStartDate();
			Date endDate = timeRange.getEndDate();

			// The employee comes from the request's user, not from a parameter, so the calendar is
			// always the caller's own.
			ID empId = context.getUser().getEmployeeID();

			// The organization is needed by the daily data query; the interval query below does
			// without it.
			Organization empOrg = OrganizationModelHandler.getEmployeeOrg(context, empId);
			List<TOCalendarDayData> days = TimeOffRequestsMH.getTOCalendarDataForEmployee(empId, startDate, endDate,
					isTOPoolView, empOrg);

			// The entity must exist before setColors runs, because setColors writes into the array
			// returned by getColors in place.
			TimeOffDailyCalendarEntity result = new TimeOffDailyCalendarEntity(startDate, endDate, isTOPoolView, days);
			setColors(context, result.getColors(), empId);
			return result;
		} catch (Exception ex) {
			throw RmUtils.handleFacadeException(ex, LOG);
		}
	}
// end::getDailyCalendarForEmployee[]

	/**
	 * {@inheritDoc}
	 */
// tag::getIntervalCalendarForEmployee[]
	public TimeOffIntervalCalendarEntity getIntervalCalendarForEmployee(RequestContext context, TimeRange timeRange,
			boolean isTOPoolView) throws WFOException {
		try {
			// This same zone drives both the one-month check and the interval calendar itself, so
			// both see the same month boundaries.
			TimeZone timeZone = context.getViewingTimeZone();

			// the time range must not span more than one month
			assertDateRangeLessThanOrEqualToMonths(timeRange, 1, timeZone);

			Date startDate = timeRange.getStartDate();
			Date endDate = timeRange.getEndDate();

			ID empId = context.getUser().getEmployeeID();
			TOIntervalCalendar toic = TimeOffRequestsMH.getTOIntervalCalendarForEmp(empId, startDate, endDate, timeZone,
					isTOPoolView);

			TimeOffIntervalCalendarEntity result = new TimeOffIntervalCalendarEntity(toic, isTOPoolView);
			setColors(context, result.getColors(), empId);
			return result;
		} catch (Exception ex) {
			throw RmUtils.handleFacadeException(ex, LOG);
		}
	}
// end::getIntervalCalendarForEmployee[]

	private void assertDateRangeLessThanOrEqualToMonths(TimeRange timeRange, int numberOfMonths, TimeZone timeZone)
			throws BusinessWFOException {
		// Adds numberOfMonths to the start in the given zone and rejects only an end strictly
		// after that point, so an end equal to it passes. Calendar clamps the day of the month: a
		// start on day 31 followed by a 30-day month allows an end up to day 30 of that month.
		Calendar cal = Calendar.getInstance(timeZone);
		cal.setTime(timeRange.getStartDate());
		cal.add(Calendar.MONTH, numberOfMonths);
		Date maxEndTime = cal.getTime();

		if (maxEndTime.before(timeRange.getEndDate())) {
			throw new BusinessWFOException(MessageFormat
					.format("Time range cannot be greater than {0} month(s).", numberOfMonths),
					Response.Status.BAD_REQUEST);
		}

	}

	/**
	 * Same rule as the month check with a fixed one-year span. The daily calendar calls it with
	 * GMT, so the limit does not follow the viewer's zone.
	 */
	private void assertDateRangeLessThanOrEqualToYear(TimeRange timeRange, TimeZone timeZone)
			throws BusinessWFOException {
		Calendar cal = Calendar.getInstance(timeZone);
		cal.setTime(timeRange.getStartDate());
		cal.add(Calendar.YEAR, 1);
		Date maxEndTime = cal.getTime();

		if (maxEndTime.before(timeRange.getEndDate())) {
			throw new BusinessWFOException("Time range cannot be greater than 1 year.",
					Response.Status.BAD_REQUEST);
		}
	}

	/**
	 * Set TO colors based where we obtain colors from organization settings
	 * 
	 * @param context
	 * @param colors
	 * @param empId
	 * @throws BbmException
	 * @throws RemoteException
	 */
	public void setColors(RequestContext context, String[] colors, ID empId)
			throws RemoteException, BbmException {

		// Precondition: colors and the settings key array each have at least eight entries. Each
		// slot i gets the organization setting stored under keys[i].
		ID empOrgId = OrganizationModelHandler.getEmployeeOrgID(context, empId);
		OrganizationSetting orgSetting = RequestsMH.getOrgSetting(empOrgId);

		String keys[] = TOCalendarDayData.DAY_TYPE_TO_SETTINGS_KEY;

		// The slots are filled out of numeric order, but each one is independent, so the order has
		// no effect.
		colors[5] = orgSetting.getValue(keys[5]);
		colors[0] = orgSetting.getValue(keys[0]);
		colors[3] = orgSetting.getValue(keys[3]);
		colors[4] = orgSetting.getValue(keys[4]);
		colors[6] = orgSetting.getValue(keys[6]);
		colors[7] = orgSetting.getValue(keys[7]);
		colors[1] = orgSetting.getValue(keys[1]);
		colors[2] = orgSetting.getValue(keys[2]);
	}

}
