package com.calbeno.web.rm.rest.facade.custshift;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rm.rest.entity.custshift.CustShiftDetailEntity;
import com.calbeno.web.rm.rest.entity.custshift.CustShiftRequestResponseEntity;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Date;

/**
 * The interface for shift request methods that are supported by RM REST
 * services.
 * 
 */
public interface ICustShiftFacade {
	/**
	 * 
	 * @param ctx
	 *            Current request context.
	 * @param customShiftReq
	 *            Custom shift request.
	 * @param comment
	 *            Comment to add to the request
	 * @return Returns a custom shift request response entity.
	 * @throws WFOException
	 */
	public CustShiftRequestResponseEntity createRequest(RequestContext ctx,
			CustShiftReq customShiftReq, String comment) throws WFOException;

	/**
	 * 
	 * @param ctx
	 *            Current request context.
	 * @param customShiftReq
	 *            Custom shift request.
	 * @param comment
	 *            Comment to add to the request
	 * @return Returns a custom shift request response entity.
	 * @throws WFOException
	 */
	public CustShiftRequestResponseEntity editRequest(RequestContext ctx,
			CustShiftReq customShiftReq, String comment) throws WFOException;

	/**
	 * 
	 * @param ctx
	 *            Current request context.
	 * @param employeeID
	 *            ID of the employee to get the request details for.
	 * @param startDate
	 *            Start date for the request period.
	 * @param ribbonEndDate
	 *            Ribbon end date if the view is a ribbon view, or it should be
	 *            set to {@code null}.
	 * @return Returns a custom shift detail entity which includes information
	 *         needed to request a new custom shift.
	 * @throws WFOException
	 */
	public CustShiftDetailEntity getDetailData(RequestContext ctx, ID employeeID,
			Date startDate, Date ribbonEndDate) throws WFOException;

	/**
	 * 
	 * @param ctx
	 *            Current request context.
	 * @param requestID
	 *            ID of the request to be retrieved.
	 * @return Returns a custom shift request response entity.
	 * @throws WFOException
	 */
	public CustShiftRequestResponseEntity getRequest(RequestContext ctx, ID requestID) throws WFOException;

	/**
	 * 
	 * @param ctx
	 *            Current request context.
	 * @param requestID
	 *            ID of the custom shift request to be processed.
	 * @param action
	 *            Action to apply to the request.
	 * @param comment
	 *            Comment to add to the request
	 * @return Returns a custom shift request response entity.
	 * @throws WFOException
	 */
	public CustShiftRequestResponseEntity processRequest(RequestContext ctx, ID requestID,
			int action, String comment) throws WFOException;
	
}
