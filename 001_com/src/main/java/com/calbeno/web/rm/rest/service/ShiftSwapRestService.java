package com.calbeno.web.rm.rest.service;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.rm.requests.swap.posting.model.ShiftSwapPosting;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.util.DateUtil;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.requests.shiftswap.EditShiftSwapRequestParameters;
import com.obritix.web.rm.requests.shiftswap.ShiftSwapRequestParameters;
import com.calbeno.web.rest.entity.AbstractWFOEntity;
import com.calbeno.web.rest.exception.checked.BusinessWFOException;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rest.security.WFOSecurity;
import com.calbeno.web.rest.service.AbstractWFOService;
import com.calbeno.web.rm.rest.entity.RequestProcessEntity;
import com.calbeno.web.rm.rest.entity.StatusEntity;
import com.calbeno.web.rm.rest.entity.shiftswap.EditShiftSwapPostingEntity;
import com.calbeno.web.rm.rest.entity.shiftswap.EditShiftSwapRequestEntity;
import com.calbeno.web.rm.rest.entity.shiftswap.ShiftSwapPostingEntity;
import com.calbeno.web.rm.rest.entity.shiftswap.ShiftSwapRequestEntity;
import com.calbeno.web.rm.rest.entity.shiftswap.ShiftSwapRequestParametersEntity;
import com.calbeno.web.rm.rest.entity.shiftswap.SwapBoardEntity;
import com.calbeno.web.rm.rest.entity.shiftswap.SwappableEmployeesEntity;
import com.calbeno.web.rm.rest.facade.shiftswap.IShiftSwapFacade;
import com.calbeno.web.rm.rest.util.RmUtils;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.Date;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

/**
 * The service used for the Workforce Optimization API for Shift Swaps operations.
 */
@Path("/shiftswap/")
@Produces({MediaType.APPLICATION_JSON})
@WFOSecurity(licenses = "SS")
public class ShiftSwapRestService extends AbstractWFOService {
    private static final Category LOG = Log.initCategory(ShiftSwapRestService.class.getName());
    /**
     * The key of the requested effective date
     */
    private static final String EFFECTIVE_DATE_FN = "effectiveDate";
    /**
     * Specify whether to return postings that allow partial swap;
     */
    private static final String INCLUDE_PARTIAL = "includePartial";

    /**
     * Shift Type field name
     */
    static final String SHIFT_TYPE_FN = "shiftType";
    /**
     * Swap Type field name
     */
    static final String SWAP_TYPE_FN = "swapType";

    /**
     * The Http Servlet Request injected by the container
     */
    @Context
    private HttpServletRequest request;
    /**
     * The Http Servlet Response injected by the container
     */
    @Context
    private HttpServletResponse response;
    /**
     * The Servlet context injected by the container
     */
    @Context
    private ServletContext sc;
    /**
     * The Shift Swap facade
     */
    private IShiftSwapFacade shiftSwapFacade;

    /**
     * Returns the request context
     *
     * @return the request context
     */
    public RequestContext getRequestContext() {
        return new RequestContext(request, response, sc);
    }

    /**
     * Returns the Shift Swap facade
     *
     * @return the Shift Swap facade
     */
    public IShiftSwapFacade getShiftSwapFacade() {
        return shiftSwapFacade;
    }

    /**
     * Sets the Shift Swap facade.
     *
     * @param shiftSwapFacade the shift swap facade
     */
    public void setShiftSwapFacade(IShiftSwapFacade shiftSwapFacade) {
        this.shiftSwapFacade = shiftSwapFacade;
    }

    /**
     * Creates the shift swap posting.
     *
     * @param postingParams the request posting parameters
     * @return the shift swap posting entity
     * @throws WFOException thrown if an error occurs
     */
    @POST
    @Path("/createPosting")
    @Consumes(MediaType.APPLICATION_JSON)
    public ShiftSwapPostingEntity createPosting(ShiftSwapPostingEntity postingParams) throws WFOException {
        try {
            RequestContext context = getRequestContext();
            Localizer localizer = context.getLocalizer();
            // Authorization runs before the null check, so an unauthorized caller is rejected even
            // when the body is missing.
            assertIsAuthorizedForSwapBoard(context);

            if (postingParams == null) {
                throw RmUtils.createInvalidParameterException(localizer, "posting  parameters");
            }
            ShiftSwapPosting posting = getPostingForCreation(context, postingParams);
            return shiftSwapFacade.createPosting(context, posting);
        } catch (Exception ex) {
            // Every failure, including validation thrown inside the try, goes through
            // handleServiceException, which returns the exception to throw and logs it to LOG.
            throw RmUtils.handleServiceException(ex, LOG);
        }
    }

    /**
     * Edit a shift swap posting.
     *
     * @param editParams the edit parameters
     * @return the shift swap posting entity
     * @throws WFOException thrown if an error occurs
     */
    @POST
    @Path("/editPosting")
    @Consumes(MediaType.APPLICATION_JSON)
    public ShiftSwapPostingEntity editPosting(EditShiftSwapPostingEntity editParams) throws WFOException {
        try {
            RequestContext context = getRequestContext();
            Localizer localizer = context.getLocalizer();
            assertIsAuthorizedForSwapBoard(context);

            if (editParams == null) {
                throw RmUtils.createInvalidParameterException(localizer, "edit parameters");
            }
            // The parsed ID is discarded; the call is made only so that a bad or missing id is
            // rejected before the facade is reached.
            RmUtils.getID(localizer, editParams.getId(), "id");

            String comment = editParams.getComment();
            // The comment is trimmed in place on the request entity, so the facade receives the
            // trimmed text.
            if (comment != null) {
                editParams.setComment(comment.trim());
            }

            return shiftSwapFacade.editPosting(context, editParams);

        } catch (Exception ex) {
            throw RmUtils.handleServiceException(ex, LOG);
        }
    }

    /**
     * Get the employees that the authenticated user can swap his shift with.
     *
     * @return the list of the employees that the employee having the specified id can swap his shift with.
     * @throws WFOException thrown if an error occurs
     */
    @GET
    @Path("/getEmployees")
    public SwappableEmployeesEntity getEmpNamesOneCanSwapShiftWith() throws WFOException {
        try {
            RequestContext context = getRequestContext();
            User user = context.getUser();
            assertIsAuthorizedForRequest(context);
            // The effective date is an optional query parameter parsed without the context, unlike
            // the required dates in getPostingForCreation.
            Date effectiveDate = RmUtils.getDate(context.getParameter(EFFECTIVE_DATE_FN));
            return shiftSwapFacade.getEmpNamesOneCanSwapShiftWith(context, user.getEmployeeID(), effectiveDate);
        } catch (Exception ex) {
            throw RmUtils.handleServiceException(ex, LOG);
        }
    }

    /**
     * Gets shift Swap Board postings.
     *
     * @return the Swap Board entity
     * @throws WFOException thrown if an error occurs
     */
    @GET
    @Path("/getSwapBoard")
    public SwapBoardEntity getSwapBoard() throws WFOException {
        try {
            RequestContext context = getRequestContext();
            User user = context.getUser();
            assertIsAuthorizedForSwapBoard(context);
            String view = context.getParameter("view");
            // includePartial defaults to true, so postings that allow partial swaps are returned
            // unless the caller sends false.
            boolean isIncludePartial = RmUtils.getBoolean(request, INCLUDE_PARTIAL, true);

            return shiftSwapFacade.getSwapBoard(context, user.getEmployeeID(), view, isIncludePartial);

        } catch (Exception ex) {
            throw RmUtils.handleServiceException(ex, LOG);
        }
    }

    /**
     * Withdraws the posting that is specified by the ID.
     *
     * @param entity the abstract parameter that contains the ID
     * @return the status entity represented by the JSON object
     * @throws WFOException thrown when error happens
     */
    @POST
    @Path("/withdrawPosting")
    @Consumes(MediaType.APPLICATION_JSON)
    public StatusEntity withdrawPosting(AbstractWFOEntity entity) throws WFOException {
        try {
            RequestContext context = getRequestContext();
            Localizer localizer = context.getLocalizer();
            assertIsAuthorizedForSwapBoard(context);
            if (entity == null) {
                throw RmUtils.createInvalidParameterException(localizer, "withdraw parameters");
            }
            // The posting ID is parsed and checked by RmUtils.getID before the withdraw is sent to
            // the facade.
            ID postingID = RmUtils.getID(localizer, entity.getId(), "id");
            return shiftSwapFacade.withdrawPosting(context, postingID);

        } catch (Exception ex) {
            throw RmUtils.handleServiceException(ex, LOG);
        }
    }

    /**
     * API to create a Shift Swap Request
     *
     * @param entity the request parameter that contains the information of new request
     * @return the newly created request represented by JSON object
     * @throws WFOException thrown if an error occurs
     */
    @POST
    @Path("/createRequest")
    @Consumes(MediaType.APPLICATION_JSON)
    public ShiftSwapRequestEntity createRequest(ShiftSwapRequestParametersEntity entity) throws WFOException {
        try {
            RequestContext context = getRequestContext();
            Localizer localizer = context.getLocalizer();
            assertIsAuthorizedForRequest(context);
            if (entity == null) {
                throw RmUtils.createInvalidParameterException(localizer, "request parameters");
            }
            ShiftSwapRequestParameters requestParams = createParameters(localizer, entity);
            return shiftSwapFacade.createRequest(context, requestParams);
        } catch (Exception ex) {
            throw RmUtils.handleServiceException(ex, LOG);
        }
    }

    /**
     * API to edit a Shift Swap Request
     *
     * @param entity the request parameter that contains the information of edit request
     * @return the edited request represented by JSON object
     * @throws WFOException thrown if an error occurs
     */
    @POST
    @Path("/editRequest")
    @Consumes(MediaType.APPLICATION_JSON)
    public ShiftSwapRequestEntity editRequest(EditShiftSwapRequestEntity entity) throws WFOException {
        try {
            RequestContext context = getRequestContext();
            Localizer localizer = context.getLocalizer();
            assertIsAuthorizedForRequest(context);
            if (entity == null) {
                throw RmUtils.createInvalidParameterException(localizer, "request parameters");
            }
            // Only these fields are editable on a request; dates, types and posting are not
            // carried over from the entity.
            EditShiftSwapRequestParameters requestParams = new EditShiftSwapRequestParameters();
            requestParams.setComment(entity.getComment());
            requestParams.setExpirationDate(RmUtils.getDate(entity.getExpirationDate()));
            requestParams.setNegotiable(entity.isNegotiation());
            requestParams.setNegotiationComment(entity.getNegotiationComment());
            requestParams.setRequestID(RmUtils.getID(localizer, entity.getId(), "id"));
            requestParams.setSubmitToMgr(entity.isSubmitToManager());

            return shiftSwapFacade.editRequest(context, requestParams);
        } catch (Exception ex) {
            throw RmUtils.handleServiceException(ex, LOG);
        }
    }

    /**
     * API to process shift swap request.
     *
     * @param entity the entity that contains the ID of the processed request
     * @return the processed shift swap request represented as a json object
     * @throws WFOException thrown when there is an error processing the request
     */
    @POST
    @Path("/processRequest")
    @Consumes(MediaType.APPLICATION_JSON)
    public ShiftSwapRequestEntity processRequest(RequestProcessEntity entity) throws WFOException {
        try {
            RequestContext context = getRequestContext();
            Localizer localizer = context.getLocalizer();
            assertIsAuthorizedForRequest(context);
            if (entity == null) {
                throw RmUtils.createInvalidParameterException(localizer, "process parameters");
            }
            // Unlike the other endpoints, the ID is built directly and then checked for zero, so a
            // zero ID is rejected with the name "requestID".
            ID requestID = new ID(entity.getId());
            RmUtils.assertNonZeroParameter(localizer, requestID.toInt(), "requestID");
            int actionCode = entity.getActionCode();
            String comment = entity.getComment();
            // A null comment is passed to the facade as null; only non-null text is trimmed.
            if (comment != null) {
                comment = comment.trim();
            }
            return shiftSwapFacade.processRequest(context, requestID, actionCode, comment);

        } catch (Exception ex) {
            throw RmUtils.handleServiceException(ex, LOG);
        }
    }

    /**
     * Asserts that the current user has swap board access, and prohibits access to non-personal employees.
     *
     * @param context the request context
     * @throws BusinessWFOException thrown if the current user does not have the privilege
     */
    private void assertIsAuthorizedForSwapBoard(RequestContext context) throws BusinessWFOException {
        User user = context.getUser();
        // A user without an employee ID is refused, since every swap operation acts on the
        // caller's own employee record.
        if (user == null || user.getEmployeeID() == null) {
            RmUtils.throwUnauthorizedRequest(context);
        }
        // Swap board access needs the read/write swap board privilege; request endpoints use the
        // modify personal requests privilege instead.
        RmUtils.assertIsAuthorized(context, PrivilegeKeys.SS_READWRITETOSWAPBOARD_ID);
    }

    /**
     * Asserts that the current user has modify personal requests access, and prohibits access to non-personal employees.
     *
     * @param context the request context
     * @throws BusinessWFOException thrown if the current user does not have the privilege or the current user is not personal employee
     */
    private void assertIsAuthorizedForRequest(RequestContext context) throws BusinessWFOException {
        User user = context.getUser();
        if (user == null || user.getEmployeeID() == null) {
            RmUtils.throwUnauthorizedRequest(context);
        }
        RmUtils.assertIsAuthorized(context, PrivilegeKeys.SS_MODIFYPERSONALREQUESTS_ID);
    }

    /**
     * Create the parameters for the request
     *
     * @param localizer the common localizer
     * @param entity    the entity object that have the request parameters for create
     * @return the parameter object
     * @throws BusinessWFOException thrown if error happen during parsing the parameters from the entity object
     */
    private ShiftSwapRequestParameters createParameters(Localizer localizer, ShiftSwapRequestParametersEntity entity) throws BusinessWFOException {
        ShiftSwapRequestParameters requestParams = new ShiftSwapRequestParameters();
        // IDs of zero or below are treated as absent and leave the agent or posting unset rather
        // than failing.
        if (entity.getEmployeeID() > 0) {
            requestParams.setAgentID(new ID(entity.getEmployeeID()));
        }
        requestParams.setExpirationDate(RmUtils.getDate(entity.getExpirationDate()));
        requestParams.setIsPickupPartial(entity.isPartialPickup());
        requestParams.setIsSwapPartial(entity.isPartialSwap());
        requestParams.setNegotiable(entity.isNegotiation());
        requestParams.setNegotiationComment(entity.getComment());
        requestParams.setPickupEndDate(RmUtils.getDate(entity.getPickupEndDate()));
        if (entity.getPostingID() > 0) {
            requestParams.setPostingID(new ID(entity.getPostingID()));
        }
        requestParams.setPickupStartDate(RmUtils.getDate(entity.getPickupStartDate()));
        // A null shift or swap type leaves the field unset; a non-null value must match one of the
        // known codes, case-insensitively.
        if (entity.getShiftType() != null) {
            requestParams.setShiftType(validateShiftType(localizer, entity.getShiftType()));
        }
        requestParams.setSubmitToMgr(entity.isSubmitToManager());
        requestParams.setSwapEndDate(RmUtils.getDate(entity.getSwapEndDate()));
        requestParams.setSwapStartDate(RmUtils.getDate(entity.getSwapStartDate()));
        if (entity.getSwapType() != null) {
            requestParams.setSwapType(validateSwapType(localizer, entity.getSwapType()));
        }
        // Request dates are rounded the same way as postings: end dates up and start dates down,
        // widening both the pickup and swap ranges.
        roundDates(requestParams);
        return requestParams;
    }


    /**
     * Creates the posting for creation object
     *
     * @param context       the request context
     * @param postingParams the posting params
     * @return the posting
     * @throws BusinessWFOException thrown if an error occurs
     * @throws RemoteException      thrown if an error occurs
     * @throws BbmException         thrown if an error occurs
     */
    ShiftSwapPosting getPostingForCreation(RequestContext context, ShiftSwapPostingEntity postingParams)
            throws BusinessWFOException, RemoteException, BbmException {

        Localizer localizer = context.getLocalizer();

        // The posting is built here with a fixed constructor argument and an item attached before
        // any field is set, so later setters fill the item the posting already holds.
        ShiftSwapPosting posting = new ShiftSwapPosting(1L);
        ShiftSwapItem item = new ShiftSwapItem();
        posting.setShiftSwapItem(item);

        // Swap and shift type are both required here; a null or unknown value fails validation,
        // unlike createParameters where a null type is simply left unset.
        posting.setSwapType(validateSwapType(localizer, postingParams.getSwapType()));

        item.setShiftType(validateShiftType(localizer, postingParams.getShiftType()));

        item.setAllowPartial(postingParams.isAllowPartialPickup());
        // The posting always belongs to the authenticated user's employee, never to an ID in the
        // request body; assertIsAuthorizedForSwapBoard has already thrown when that ID is null.
        item.setEmployeeID(context.getUser().getEmployeeID());
        // time-off postings may have no end date
        if ("time-off".equalsIgnoreCase(item.getShiftType())) {
            item.setEndDate(RmUtils.getDate(postingParams.getEndDate()));
        } else {
            item.setEndDate(RmUtils.getDate(context, postingParams.getEndDate(), "endDate"));
        }
        item.setExpirationDate(RmUtils.getDate(context, postingParams.getExpirationDate(), "expirationDate"));

        item.setIsPartial(postingParams.isPartialShift());

        item.setNegotiation(postingParams.isNegotiation());
        item.setStartDate(RmUtils.getDate(context, postingParams.getStartDate(), "startDate"));

        String comment = postingParams.getComment();
        if (comment != null) {
            comment = comment.trim();
        }
        posting.setComment(comment);
        posting.setPostingDate(new Date());
        // Rounding runs last, after start and end dates are set: the end is rounded up and the
        // start down to the interval, so the posted span is never narrower than the one sent.
        roundDates(posting);
        return posting;
    }

    /**
     * rounds the dates of the posting
     *
     * @param posting the posting whose dates are to be rounded
     */
    private void roundDates(ShiftSwapPosting posting) {
        Date endDate = posting.getEndDate();
        posting.setEndDate(DateUtil.roundUpToInterval(endDate));
        Date startDate = posting.getStartDate();
        posting.setStartDate(DateUtil.roundDownToInterval(startDate));
    }

    /**
     * rounds the dates of the requests
     *
     * @param requestParams the requestParams, whose dates are to be rounded
     */
    private void roundDates(ShiftSwapRequestParameters requestParams) {
        Date pickupEndDate = requestParams.getPickupEndDate();
        requestParams.setPickupEndDate(DateUtil.roundUpToInterval(pickupEndDate));
        Date pickupStartDate = requestParams.getPickupStartDate();
        requestParams.setPickupStartDate(DateUtil.roundDownToInterval(pickupStartDate));
        Date swapEndDate = requestParams.getSwapEndDate();
        requestParams.setSwapEndDate(DateUtil.roundUpToInterval(swapEndDate));
        Date swapStartDate = requestParams.getSwapStartDate();
        requestParams.setSwapStartDate(DateUtil.roundDownToInterval(swapStartDate));
    }

    /**
     * Validates and returns the shift type
     *
     * @param localizer The localizer object
     * @param shiftType The shift type to validate
     * @return The valid shift type code
     * @throws BusinessWFOException thrown if the parameter is invalid
     */
    private String validateShiftType(Localizer localizer, String shiftType) throws BusinessWFOException {
        // Matching ignores case but always returns the lower-case code, so "SHIFT" is stored as
        // "shift".
        if ("shift".equalsIgnoreCase(shiftType)) {
            return "shift";
        } else if ("time-off".equalsIgnoreCase(shiftType)) {
            return "time-off";
        } else {
            throw RmUtils.createInvalidParameterException(localizer, SHIFT_TYPE_FN);
        }
    }

    /**
     * Validates and returns the swap type
     *
     * @param localizer The localizer object
     * @param swapType  The swap type to validate
     * @return The valid swap type code
     * @throws BusinessWFOException thrown if the parameter is invalid
     */
    private String validateSwapType(Localizer localizer, String swapType) throws BusinessWFOException {
        // Only "one-way" and "two-way" are accepted, in any case; anything else, including null,
        // throws naming swapType.
        if ("one-way".equalsIgnoreCase(swapType)) {
            return "one-way";
        } else if ("two-way".equalsIgnoreCase(swapType)) {
            return "two-way";
        } else {
            throw RmUtils.createInvalidParameterException(localizer, SWAP_TYPE_FN);
        }
    }
}
