/*
 * Supplies an advanced VTO request's data to the calculator and processors. The shift assignment,
 * its blocks, calendar events and available minutes all depend on the current processing type,
 * which the caller must set first. The constructor fixes a one-day window that starts on the
 * advanced VTO date in the org's time zone. It also builds the loaders for shift assignments,
 * interval-pool minutes and pay-period minutes. Published calendar events are cached per shift
 * start time, so steps that share a shift start reuse one fetch.
 */
package com.obritix.ejb.rm.requests.timeoff.validation.advancedvto;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.CalendarEvent;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.DateUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

class AdvancedVtoDataLoader {
    private final TORequest toRequest;
    /**
     * This stays null until setProcessingType is called. Methods that need the shift throw
     * IllegalStateException while it is null.
     */
    private ProcessingType processingType = null;
    
    private final IntervalPoolAvailableMinutesLoader availableMinutesLoader;
    /**
     * The key is the shift start instant. Types whose shifts start at the same moment share one
     * list, even if their end times differ.
     */
    private final Map<Date, Collection<CalendarEvent>> calendarEventCache;
    private final ShiftAssignmentLoader assignmentLoader;
    private final RequiredPayPeriodAvailableMinutesLoader payPeriodLoader;
    
    public AdvancedVtoDataLoader(TORequest toRequest) {
        // The request must be assigned first, because getTimeZoneForRequest reads its cache.
        this.toRequest = toRequest;
        TimeZone tz = getTimeZoneForRequest();
        // The window end is one calendar day after the advanced VTO date, added in the org's time
        // zone.
        Date advancedVtoEndDate = DateUtil.addDays(getAdvancedVtoStartDate(), tz, 1);
        assignmentLoader = new ShiftAssignmentLoader(getEmployeeId(), 
                                                     getAdvancedVtoStartDate(),
                                                     advancedVtoEndDate,
                                                     getPartialDayStart(),
                                                     getPartialDayEnd());
        availableMinutesLoader = new IntervalPoolAvailableMinutesLoader(toRequest.getID());
        payPeriodLoader = new RequiredPayPeriodAvailableMinutesLoader(toRequest);
        calendarEventCache = new HashMap<Date, Collection<CalendarEvent>>(); 
    }
    
    private TimeZone getTimeZoneForRequest() {
        try {
            return toRequest.getCache().getTimeZoneForOrg();
        } catch (Exception e) {
            // Checked exceptions from the cache are turned into runtime exceptions, so the
            // constructor declares none.
            throw RmRuntimeException.toRuntimeException(e);
        }
    }
    
    
    private ShiftAssignment getShiftAssignment() {
        if (processingType == null) {
            throw new IllegalStateException("getShiftAssignment can be called only after setting the ProcessingType");
        }
        return assignmentLoader.getShiftAssignment(processingType);
    }
    
    public Collection<CalendarEvent> getPublishedCalendarEvents()  {
        try {
            // A new Date is used as the key, so later changes to the shift's start object cannot
            // alter the entry. Date equality compares instants.
            Date key = new Date(getShiftStartTime().getTime());
            if (calendarEventCache.containsKey(key)) {
                return calendarEventCache.get(key);
            }
            ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();
            // On a cache miss, only calendar-event assignments between the shift start and end are
            // fetched from the schedule manager.
            Collection<CalendarEvent> events = sam.getPublishedEventsForWorkResourceByType(
             Event.EVENT_TYPE_CALENDAR_EVENT_ASSIGNMENT, getEmployeeId(), getShiftStartTime(), getShiftEndTime());
            calendarEventCache.put(key, events);
            return events;
        } catch (Exception e) {
            throw RmRuntimeException.toRuntimeException(e);
        }
        
    }
    
    /**
     * The window is the shift of the current processing type, so the result changes when the type
     * changes.
     */
    public List<AvailableMinutesInterval> getAvailableMinutesFromIntervalPool() {
        return availableMinutesLoader.getAvailableMinutesFromIntervalPool(getShiftStartTime(), getShiftEndTime());
    }
    
    public AvailableMinutesInterval getAvailableMinutesForPayPeriod() {
        return payPeriodLoader.getAvailableMinutesForPayPeriod(getShiftStartTime(), getShiftEndTime());
    }
    
    public List<AdvancedVtoProcessor> getProcessorList() {
        return AdvancedVtoProcessorFactory.getProcessorList(toRequest);
    }
    
    public Date getPartialDayStart() {
        return toRequest.getPartialDayStartTime();
    }

    public Date getPartialDayEnd() {
        return toRequest.getPartialDayEndTime();
    }
    
    public Date getAdvancedVtoStartDate() {
        return toRequest.getAdvancedVTODate();
    }

    public ID getEmployeeId() {
        return toRequest.getEmployeeID();
    }
    
    public TORequest getToRequest() {
        return toRequest;
    }

    public Date getShiftStartTime() {
        return getShiftAssignment().getStartTime();
    }
    
    public Date getShiftEndTime() {
        return getShiftAssignment().getEndTime();
    }
    
    public List<VtoInterval> getShiftBlocks() {
        if (processingType == null) {
            throw new IllegalStateException("getShiftBlocks can be called only after setting the ProcessingType");
        }
        // The blocks for the current processing type are the starting input for the processor
        // chain.
        return assignmentLoader.getShiftBlockForDay(processingType);
    }
    
    public void setProcessingType(ProcessingType type) {
        this.processingType = type;
    }
    
    public ProcessingType getProcessingType() {
        return this.processingType;
    }
    
    public boolean isPendingAdvancedVto() {
        return toRequest.isPendingAdvancedVto();
    }
    
    public boolean canCalculateVtoIntervals() {
        // The && short-circuits, so a request that is not pending never loads a shift assignment.
        // A pending request still needs the processing type to be set already.
        return isPendingAdvancedVto() && getShiftAssignment() != null;
    }
    
}
