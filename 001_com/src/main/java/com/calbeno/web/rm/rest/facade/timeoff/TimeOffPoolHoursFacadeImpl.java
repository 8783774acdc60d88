/*
 * Serves a REST layer with time-off pool hours, meaning the hours allocated to a pool on each
 * date, through four operations: an existence check, a read, a bulk create and a range delete.
 * Each operation goes through a private helper that fetches a CalendarTimeOffDayFacade from
 * RmManagerFactory on every call. All public methods handle errors the same way: a
 * BusinessWFOException is logged and rethrown unchanged, while any other exception is logged and
 * replaced by a SystemWFOException carrying only its message. Reads turn each CalendarTimeOffDay
 * into an entity with an ISO 8601 seconds-precision time string, and saves parse that same string
 * format back into a Date. No method uses its RequestContext argument.
 */
package com.calbeno.web.rm.rest.facade.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.setup.calendartimeoff.ejb.CalendarTimeOffDayFacade;
import com.obritix.ejb.rm.setup.calendartimeoff.model.CalendarTimeOffDay;
import com.obritix.web.rm.Log;
import com.calbeno.web.rest.exception.checked.BusinessWFOException;
import com.calbeno.web.rest.exception.checked.SystemWFOException;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rest.util.FormatUtils;
import com.calbeno.web.rm.rest.entity.timeoff.TimeOffPoolHoursEntity;
import com.calbeno.web.rm.rest.entity.timeoff.TimeOffPoolHoursParamEntity;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.ws.rs.core.Response;

public class TimeOffPoolHoursFacadeImpl implements ITimeOffPoolHoursFacade {
    private static final Category logger = Log.initCategory(TimeOffPoolHoursFacadeImpl.class.getName());

    /**
     * Uses the same private lookup as the read, so a null pool id gives an empty collection and
     * the result is false.
     */
    public boolean checkIfTOPoolHoursExist(RequestContext context, ID toPoolId, Calendar startCal, Calendar endCal) throws WFOException {
        try {
            Collection timeOffPoolHours = getTOPoolHours(toPoolId, startCal, endCal);

            if (!timeOffPoolHours.isEmpty()) return true;

            return false;
        } catch (BusinessWFOException ex) {
            logger.error(ex.getLocalizedMessage(), ex);
            throw ex;
        } catch (Exception ex) {
            logger.error(ex.getLocalizedMessage(), ex);
            throw new SystemWFOException(ex.getLocalizedMessage());
        }
    }

    /**
     * Rows come back in whatever order the facade's collection iterates; no sorting or filtering
     * is done here.
     */
    public List<TimeOffPoolHoursEntity> getTOPoolHours(RequestContext context, ID toPoolId, Calendar startCal, Calendar endCal) throws WFOException {
        try {
            Collection timeOffPoolHours = getTOPoolHours(toPoolId, startCal, endCal);
            return buildTimeOffPoolHoursEntity(timeOffPoolHours);
        } catch (BusinessWFOException ex) {
            logger.error(ex.getLocalizedMessage(), ex);
            throw ex;
        } catch (Exception ex) {
            logger.error(ex.getLocalizedMessage(), ex);
            throw new SystemWFOException(ex.getLocalizedMessage());
        }
    }

    public void saveTOPoolHours(List<TimeOffPoolHoursParamEntity> timeOffPoolHoursParamEntities) throws WFOException {
        try {
            // Rejecting an empty or null list here with CONFLICT means createTimeOffDays is never
            // called with nothing to save.
            if (timeOffPoolHoursParamEntities == null || timeOffPoolHoursParamEntities.isEmpty()) throw new BusinessWFOException("Time off hours list is empty", Response.Status.CONFLICT);

            // Every element is converted before the single save call, so one invalid date anywhere
            // in the list aborts the request before any row is written.
            saveTimeOffPoolHours(getCalendarTimeOffDayCollection(timeOffPoolHoursParamEntities));
        } catch (BusinessWFOException ex) {
            logger.error(ex.getLocalizedMessage(), ex);
            throw ex;
        } catch (Exception ex) {
            logger.error(ex.getLocalizedMessage(), ex);
            throw new SystemWFOException(ex.getLocalizedMessage());
        }
    }

    public void deleteTOPoolHours(RequestContext context, ID toPoolId, Date startDate, Date endDate) throws WFOException {
        try {
            deleteTimeOffPoolHours(toPoolId, startDate, endDate);
        } catch (BusinessWFOException ex) {
            logger.error(ex.getLocalizedMessage(), ex);
            throw ex;
        } catch (Exception ex) {
            logger.error(ex.getLocalizedMessage(), ex);
            throw new SystemWFOException(ex.getLocalizedMessage());
        }
    }

    private void deleteTimeOffPoolHours(ID toPoolId, Date startDate, Date endDate) throws Exception {
        CalendarTimeOffDayFacade ctodf = RmManagerFactory.getInstance().getTimeOffDayFacade();

        // A null pool id turns the delete into a silent no-op instead of an error.
        if(toPoolId != null){
        	ctodf.deleteTimeOffDays(toPoolId, startDate, endDate);
        }
    }

    private Collection getTOPoolHours(ID toPoolId, Calendar startCal, Calendar endCal) throws Exception {
        CalendarTimeOffDayFacade ctodf = RmManagerFactory.getInstance().getTimeOffDayFacade();

        // The dates are converted before the pool-id check, so this runs even when the result will
        // be the empty list.
        LocalDate localStartDate = new LocalDate(startCal);
        LocalDate localEndDate = new LocalDate(endCal);
        
        if (toPoolId != null) {
            return ctodf.getCalendarTimeOffDays(toPoolId, localStartDate, localEndDate, false);
        } else {
            // The shared immutable empty list is enough because callers only test or iterate it.
            return Collections.emptyList();
        }
    }

    private List<TimeOffPoolHoursEntity> buildTimeOffPoolHoursEntity(Collection timeOffPoolHours) {
        ArrayList<TimeOffPoolHoursEntity> toPoolEntities = new ArrayList<TimeOffPoolHoursEntity>();
        Iterator itt = timeOffPoolHours.iterator();

        while (itt.hasNext()) {
            // The collection is raw, so each element is cast; an element of another type throws
            // ClassCastException, which the public caller wraps as a SystemWFOException.
            CalendarTimeOffDay timeOffCalDay = (CalendarTimeOffDay)itt.next();
            Date timeOffDate = timeOffCalDay.getTimeOffDate();
            double allocatedHours = timeOffCalDay.getAllocatedHours();

            TimeOffPoolHoursEntity toPoolEntity = new TimeOffPoolHoursEntity();
            toPoolEntity.setTime(FormatUtils.dateToISO8601SecPrecisionString(timeOffDate));
            toPoolEntity.setVacationHours(allocatedHours);
            toPoolEntities.add(toPoolEntity);

        }

        return toPoolEntities;
    }

    private List<CalendarTimeOffDay> getCalendarTimeOffDayCollection(List<TimeOffPoolHoursParamEntity> timeOffPoolHoursParamEntities) throws Exception {
        try {
            ArrayList<CalendarTimeOffDay> listCalTimeOffDay = new ArrayList<CalendarTimeOffDay>();

            for (TimeOffPoolHoursParamEntity timeOffPoolHours : timeOffPoolHoursParamEntities) {
                CalendarTimeOffDay calendarTimeOffDay = new CalendarTimeOffDay();
                // Each row carries its own pool id, so one save call can cover several pools.
                int nTOPoolId = timeOffPoolHours.getToPoolId();
                ID toPoolID = new ID(nTOPoolId);
                calendarTimeOffDay.setTOPoolID(toPoolID);

                double allocatedhours = timeOffPoolHours.getVacationHours();
                calendarTimeOffDay.setAllocatedHours(allocatedhours);

                Date time = FormatUtils.iso8601SecPrecisionStringToDate(timeOffPoolHours.getTime());
                // A null parse result marks an unparseable time string; this business CONFLICT
                // reaches the client unwrapped because saveTOPoolHours rethrows
                // BusinessWFOException as is.
                if (time == null) throw new BusinessWFOException("Date is not valid", Response.Status.CONFLICT);
                calendarTimeOffDay.setTimeOffDate(time);

                listCalTimeOffDay.add(calendarTimeOffDay);
            }

            return listCalTimeOffDay;
        } catch (Exception e) {
            throw e;
        }
    }

    private void saveTimeOffPoolHours(Collection<CalendarTimeOffDay> colCalendarTimeOffDay) throws Exception {
        CalendarTimeOffDayFacade ctodf = RmManagerFactory.getInstance().getTimeOffDayFacade();
        // The whole converted list goes to the facade in one createTimeOffDays call.
        ctodf.createTimeOffDays(colCalendarTimeOffDay);
    }
}
