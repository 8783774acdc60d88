/*
 * Serves an employee's time-off calendar per day or per interval. Each public method first checks
 * that the range is short enough, takes the employee from the logged-in user in the context rather
 * than from a parameter, asks TimeOffRequestsMH for the data, wraps it in an entity and then fills
 * the entity's color array through setColors. Any exception, including a failed range check, goes
 * through RmUtils.handleFacadeException, which returns the WFOException that is thrown.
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

public class TimeOffCalendarFacadeImpl implements ITimeOffCalendarFacade {

	private static final Category LOG = Log.initCategory(TimeOffCalendarFacadeImpl.class.getName());
	
	
	@Override
	public TimeOffDailyCalendarEntity getDailyCalendarForEmployee(RequestContext context, TimeRange timeRange,
			boolean isTOPoolView, ID activityID) throws WFOException {
		try {
			// The one-year limit is measured in GMT, while the interval view below uses the
			// viewer's zone.
			assertDateRangeLessThanOrEqualToYear(timeRange, TimeZoneUtil.GMT_TIMEZONE);
			Date startDate = timeRange.getStartDate();
			Date endDate = timeRange.getEndDate();
			ID employeeID = context.getUser().getEmployeeID();
			Organization empOrg = OrganizationModelHandler.getEmployeeOrg(context, employeeID);
			List<TOCalendarDayData> days = TimeOffRequestsMH.getTOCalendarDataForEmployee(
					employeeID, startDate, endDate, isTOPoolView, empOrg, null, activityID);
			
			TimeOffDailyCalendarEntity result = new TimeOffDailyCalendarEntity(startDate, endDate, isTOPoolView, activityID, days); 
			
			// Colors are filled after construction, so the entity must already hold an array of at
			// least eight slots.
			setColors(context, result.getColors(), employeeID);
			
			return result;			
		} catch (Exception ex) {
			throw RmUtils.handleFacadeException(context, ex, LOG);
		}
	}

	@Override
	public TimeOffIntervalCalendarEntity getIntervalCalendarForEmployee(RequestContext context, TimeRange timeRange,
			boolean isTOPoolView, ID activityID) throws WFOException {
		try {
			// One zone drives both the one-month check and the interval data.
			TimeZone timeZone = context.getViewingTimeZone();
			assertDateRangeLessThanOrEqualToMonths(timeRange, 1, timeZone);
			Date startDate = timeRange.getStartDate();
			Date endDate = timeRange.getEndDate(); 			
			ID employeeID = context.getUser().getEmployeeID();
						
			TOIntervalCalendar toic = TimeOffRequestsMH.getTOIntervalCalendarForEmp(
					employeeID, startDate, endDate, timeZone, isTOPoolView, null, activityID);
			
			TimeOffIntervalCalendarEntity result = new TimeOffIntervalCalendarEntity(toic, isTOPoolView, activityID);
			
			setColors(context, result.getColors(), employeeID);			

			return result;
		} catch (Exception ex) {
			throw RmUtils.handleFacadeException(context, ex, LOG);
		}
	}
	
	
	/**
	 * Adds the months to the start and rejects only an end strictly after that point, so an end
	 * equal to the limit passes. Calendar.add clamps to the last valid day: 31 January plus one
	 * month gives 28 February (29 in a leap year), so an end on 1 March fails with HTTP 400.
	 */
	private void assertDateRangeLessThanOrEqualToMonths(TimeRange timeRange, int numberOfMonths, TimeZone timeZone) throws BusinessWFOException {
		final Calendar cal = Calendar.getInstance(timeZone); 
		cal.setTime(timeRange.getStartDate());
		cal.add(Calendar.MONTH, numberOfMonths);
		final Date maxEndTime = cal.getTime();		
		if (maxEndTime.before(timeRange.getEndDate())) {
			throw new BusinessWFOException(MessageFormat.format("Time range cannot be greater than {0} month(s).", numberOfMonths),
					Response.Status.BAD_REQUEST);
		}
	}

	/**
	 * Same check with one year; 29 February plus one year clamps to 28 February.
	 */
	private void assertDateRangeLessThanOrEqualToYear(TimeRange timeRange, TimeZone timeZone)
			throws BusinessWFOException {
		final Calendar cal = Calendar.getInstance(timeZone);
		cal.setTime(timeRange.getStartDate());
		cal.add(Calendar.YEAR, 1);
		final Date maxEndTime = cal.getTime();
		if (maxEndTime.before(timeRange.getEndDate())) {
			throw new BusinessWFOException("Time range cannot be greater than 1 year.", Response.Status.BAD_REQUEST);
		}
	}	
	
	
	/**
	 * Reads the settings of the employee's organization and copies the value for each of the first
	 * eight day-type keys into the matching slot of colors. The assignments are independent, so
	 * their order does not matter; both arrays need at least eight entries. The array is filled in
	 * place, which is how the entities above receive their colors.
	 */
	public void setColors(RequestContext context, String[] colors, ID employeeID) throws RemoteException, BbmException {
		ID employeeOrgID = OrganizationModelHandler.getEmployeeOrgID(context, employeeID);
		OrganizationSetting orgSetting = RequestsMH.getOrgSetting(employeeOrgID);
		String[] keys = TOCalendarDayData.DAY_TYPE_TO_SETTINGS_KEY;	
		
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
