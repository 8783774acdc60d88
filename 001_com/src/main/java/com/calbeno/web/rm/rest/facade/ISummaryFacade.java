/*
 * Contract for building an employee's summary entity for a date, both given as strings, within a
 * request context.
 */
package com.calbeno.web.rm.rest.facade;

import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rm.rest.entity.summary.SummaryEntity;
import com.fenlevo.web.uif.system.RequestContext;

public interface ISummaryFacade {

	public SummaryEntity getSummaryForEmployee(RequestContext context, String employeeID, String summaryDate) throws WFOException;

}
