/*
 * Declares the shift-swap operations a REST layer calls: creating, editing, reading and acting on
 * swap requests, managing swap postings, listing the employees a requester can swap with on a
 * date, and reading a swap board. Every method takes the caller's RequestContext first and reports
 * failure only through the checked WFOException.
 */
package com.calbeno.web.rm.rest.facade.shiftswap;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.requests.swap.posting.model.ShiftSwapPosting;
import com.obritix.web.rm.requests.shiftswap.EditShiftSwapRequestParameters;
import com.obritix.web.rm.requests.shiftswap.ShiftSwapRequestParameters;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rm.rest.entity.StatusEntity;
import com.calbeno.web.rm.rest.entity.shiftswap.EditShiftSwapPostingEntity;
import com.calbeno.web.rm.rest.entity.shiftswap.ShiftSwapPostingEntity;
import com.calbeno.web.rm.rest.entity.shiftswap.ShiftSwapRequestEntity;
import com.calbeno.web.rm.rest.entity.shiftswap.SwapBoardEntity;
import com.calbeno.web.rm.rest.entity.shiftswap.SwappableEmployeesEntity;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Date;

public interface IShiftSwapFacade {
	public ShiftSwapRequestEntity createRequest(RequestContext context, ShiftSwapRequestParameters requestParameters) throws WFOException;
	public ShiftSwapRequestEntity editRequest(RequestContext context, EditShiftSwapRequestParameters requestParameters) throws WFOException;
	public SwappableEmployeesEntity getEmpNamesOneCanSwapShiftWith(RequestContext context, ID swapRequesterID, Date shiftDate) throws WFOException;
	public ShiftSwapRequestEntity getRequest(RequestContext context, ID requestID) throws WFOException;
	/**
	 * The action arrives as a bare int and the comment as free text; this interface defines no set
	 * of valid action codes.
	 */
	public ShiftSwapRequestEntity processRequest(RequestContext context, ID requestID, int action, String comment) throws WFOException;
	public ShiftSwapPostingEntity createPosting(RequestContext context, ShiftSwapPosting posting) throws WFOException;
	public ShiftSwapPostingEntity editPosting(RequestContext context, EditShiftSwapPostingEntity posting) throws WFOException;
	public StatusEntity withdrawPosting(RequestContext context, ID postingID) throws WFOException;
	/**
	 * Filters come in as one String, and the boolean decides whether the given employee's own
	 * postings are left off the board.
	 */
	public SwapBoardEntity getSwapBoard(RequestContext context, ID employeeID, String filters, boolean shouldExcludeOwnEmployeePostings)
			throws WFOException;	
}
