/*
 * Declares the two schedule queries the REST layer calls: listing schedule events for one employee
 * or a whole organization between two dates, and building the ribbon for one employee over a time
 * range. Both take the RequestContext, whose user drives the privilege checks, and report failures
 * as checked WFO exceptions.
 */
package com.calbeno.web.rest.facade;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.calbeno.web.rest.entity.ScheduleEventsEntity;
import com.calbeno.web.rest.entity.ribbon.RibbonResponseEntity;
import com.calbeno.web.rest.exception.checked.BusinessWFOException;
import com.calbeno.web.rest.exception.checked.SystemWFOException;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Date;
import java.util.List;

public interface IScheduleEventsFacade
{
    public List<ScheduleEventsEntity> getAllScheduleEvents(RequestContext context, ID employeeID, ID organizationID, Date startDate, Date endDate) throws WFOException;
    public RibbonResponseEntity getRibbon(RequestContext context, ID employeeID, TimeRange timeRange) throws BusinessWFOException, SystemWFOException;
}
