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

/**
 * Shift Swap Facade
 *
 */
// tag::shiftswapFacade-interface[]
public interface IShiftSwapFacade {
// end::shiftswapFacade-interface[]
// tag::createShiftSwapRequest[]
	ShiftSwapRequestEntity createRequest(RequestContext context, ShiftSwapRequestParameters params) throws WFOException;
// end::createShiftSwapRequest[]

// tag::editShiftSwapRequest[]
	ShiftSwapRequestEntity editRequest(RequestContext context, EditShiftSwapRequestParameters params) throws WFOException;
// end::editShiftSwapRequest[]
	SwappableEmployeesEntity getEmpNamesOneCanSwapShiftWith(RequestContext context, ID loggedInEmpId, Date reqDate) throws WFOException;
// tag::affectedEmployeeAction[]
	ShiftSwapRequestEntity processRequest(RequestContext context, ID employeeId, int action, String comment) throws WFOException;
// end::affectedEmployeeAction[]

// tag::createShiftSwapPosting[]
	ShiftSwapPostingEntity createPosting(RequestContext context, ShiftSwapPosting posting) throws WFOException;
// end::createShiftSwapPosting[]

// tag::editShiftSwapPosting[]
	ShiftSwapPostingEntity editPosting(RequestContext context, EditShiftSwapPostingEntity shiftSwapData) throws WFOException;
// end::editShiftSwapPosting[]

// tag::withdrawShiftSwapPosting[]
	StatusEntity withdrawPosting(RequestContext context, ID postingID) throws WFOException;
// end::withdrawShiftSwapPosting[]

// tag::getSwapBoard[]
	SwapBoardEntity getSwapBoard(RequestContext context, ID employeeID, String range, boolean isPendingOnly) throws WFOException;
// end::getSwapBoard[]

// tag::shiftswapFacade-interface[]
}
// end::shiftswapFacade-interface[]
