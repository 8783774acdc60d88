package com.calbeno.web.rm.rest.facade.timeoff;

import com.obritix.common.datatypes.ID;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rm.rest.entity.timeoff.TimeOffPoolHoursEntity;
import com.calbeno.web.rm.rest.entity.timeoff.TimeOffPoolHoursParamEntity;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

// tag::itimeOffPoolHoursFacade[]
public interface ITimeOffPoolHoursFacade {
// end::itimeOffPoolHoursFacade[]

	/**
	 * @param context - request context
	 * @param toPoolId - the ID of time-off pools for which to check if their hours exist
	 * @param startDate - start date
	 * @param endDate - end date
	 * @return true if given time-off pools already have hours between <code> startDate </code> and <code> endDate </code>
	 * @throws WFOException 
	 */
// tag::checkIfTOPoolHoursExist[]
	boolean checkIfTOPoolHoursExist(RequestContext context, ID toPoolId, Calendar startDate, Calendar endDate) throws WFOException;
// end::checkIfTOPoolHoursExist[]

	/**
	 * @param context - request context
	 * @param toPoolId - the ID of time-off pool for which to retrieve hours
	 * @param startDate - start date
	 * @param endDate - end date
	 * @return time-off pool hours
	 * @throws WFOException 
	 */
// tag::getTOPoolHours[]
	List<TimeOffPoolHoursEntity> getTOPoolHours(RequestContext context, ID toPoolId, Calendar startDate, Calendar endDate) throws WFOException;
// end::getTOPoolHours[]

	/**
	 * Save Time Off Pool Hours
	 * 
	 * @param toPoolList - list of TimeOffPoolHoursParamEntity holding time-off pool data
	 * @throws WFOException
	 */
// tag::saveTOPoolHours[]
	void saveTOPoolHours(List<TimeOffPoolHoursParamEntity> toPoolList) throws WFOException;
// end::saveTOPoolHours[]

	/**
	 * Remove time-off pool hours
	 * @param context - request context
	 * @param toPoolId - ID of time-off pool
	 * @param startDate - start date 
	 * @param endDate - end date
	 * @throws WFOException 
	 */
// tag::deleteTOPoolHours[]
	void deleteTOPoolHours(RequestContext context, ID toPoolId, Date startDate, Date endDate) throws WFOException;
// end::deleteTOPoolHours[]

// tag::itimeOffPoolHoursFacade[]
}
// end::itimeOffPoolHoursFacade[]
