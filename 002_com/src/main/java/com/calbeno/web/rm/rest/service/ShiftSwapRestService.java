/*
 * Exposes JSON endpoints under /shiftswap/ for swap-board postings and shift swap requests, all
 * following one pattern: build a RequestContext from the injected servlet objects, run any
 * authorization check, validate the JSON entity and reshape it into the parameter object the
 * facade expects, then delegate to the injected IShiftSwapFacade. Posting creation and request
 * creation share the type validators, which normalize case, and the date-rounding helpers, which
 * move ends up and starts down. Every endpoint hands any exception to
 * RmUtils.handleServiceException with this class's log category and throws what it returns. The
 * facade must be set through its setter before any endpoint is called.
 */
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
 * Places every endpoint below under this base path and writes results as JSON; the security
 * annotation ties the class to the listed license key.
 */
@Path("/shiftswap/")
@Produces(MediaType.APPLICATION_JSON)
@WFOSecurity(licenses = {"SS"})
public class ShiftSwapRestService extends AbstractWFOService {

    private static final Category LOG = Log.initCategory(ShiftSwapRestService.class.getName());
    // Query-string and field names read from requests; SHIFT_TYPE_FN and SWAP_TYPE_FN are also the
    // parameter names reported when type validation fails.
    private static final String EFFECTIVE_DATE_FN = "effectiveDate";
    private static final String INCLUDE_PARTIAL = "includePartial";
    static final String SHIFT_TYPE_FN = "shiftType";
    static final String SWAP_TYPE_FN = "swapType";
    static final String ALLOW_PARTIAL_PICKUP_FN = "allowPartialPickup";
    
    // Injected by JAX-RS for the current request; getRequestContext wraps these three on each
    // call, so each endpoint builds its own context instead of sharing a cached one.
    @Context private HttpServletRequest request;
    @Context private HttpServletResponse response;
    @Context private ServletContext sc;
    // Not injected: stays null until setShiftSwapFacade is called, and every endpoint dereferences
    // it.
    private IShiftSwapFacade shiftSwapFacade;
    
    // Returns a new RequestContext on each call, so the user, localizer and parameters come from
    // the servlet request being served.
    public RequestContext getRequestContext() {
        return new RequestContext(request, response, sc);
    }
    
    public IShiftSwapFacade getShiftSwapFacade() {
        return shiftSwapFacade;
    }
    
    public void setShiftSwapFacade(IShiftSwapFacade shiftSwapFacade) {
        this.shiftSwapFacade = shiftSwapFacade;
    }

    @POST
    @Path("/createPosting")
    @Consumes(MediaType.APPLICATION_JSON)
    public ShiftSwapPostingEntity createPosting(ShiftSwapPostingEntity postingParams) throws WFOException {
        try {
            RequestContext context = getRequestContext();
            Localizer localizer = context.getLocalizer();
            // Authorization runs before the null check, so an unauthorized caller is refused even
            // with an empty body; getPostingForCreation reads the user's employee ID after this
            // check has inspected that user.
            assertIsAuthorizedForSwapBoard(context);
            
            if (postingParams == null) {
                throw RmUtils.createInvalidParameterException(localizer, "posting  parameters");
            }
            // Validation and date rounding happen during this conversion, so the facade receives a
            // fully built ShiftSwapPosting rather than the raw entity.
            ShiftSwapPosting posting = getPostingForCreation(context, postingParams);
            
            return shiftSwapFacade.createPosting(context, posting);
        } 
        catch (Exception ex) {
            // Every exception, including the invalid-parameter ones thrown above, goes to
            // handleServiceException, and whatever it returns is thrown, giving all failures one
            // exit path.
            throw RmUtils.handleServiceException(ex, LOG);
        }
    }
    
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
            // The returned ID is discarded; the call serves only as the id check, and the facade
            // reads the id from editParams itself.
            RmUtils.getID(localizer, editParams.getId(), "id"); //throws if no id
            
            // Trims the comment on the entity in place before the facade sees it, e.g. "  swap
            // please " becomes "swap please"; a null comment passes through unchanged.
            String comment = editParams.getComment();
            if (comment != null) {
                editParams.setComment(comment.trim());
            }
            return shiftSwapFacade.editPosting(context, editParams);
        } 
        catch (Exception ex) {
            throw RmUtils.handleServiceException(ex, LOG);
        }
    } 
    
    @GET
    @Path("/getEmployees")
    public SwappableEmployeesEntity getEmpNamesOneCanSwapShiftWith() throws WFOException {
        try {
            RequestContext context = getRequestContext();
            User user = context.getUser();
            // Checks the personal-requests privilege, not the swap-board one; the employee ID used
            // below comes from the same user this check inspects.
            assertIsAuthorizedForRequest(context);
            // The effective date is parsed from the query string without a field name, unlike the
            // context-aware getDate overload used when creating postings.
            Date effectiveDate = RmUtils.getDate(context.getParameter(EFFECTIVE_DATE_FN));
            
            return shiftSwapFacade.getEmpNamesOneCanSwapShiftWith(context, user.getEmployeeID(), effectiveDate);
        } 
        catch (Exception ex) {
            throw RmUtils.handleServiceException(ex, LOG);
        }
    } 
    
    @GET
    @Path("/getSwapBoard")
    public SwapBoardEntity getSwapBoard() throws WFOException {
        try {
            RequestContext context = getRequestContext();
            User user = context.getUser();
            assertIsAuthorizedForSwapBoard(context);
            // The view parameter goes to the facade unvalidated.
            String view = context.getParameter("view");
            // Reads the flag straight from the servlet request, passing true as getBoolean's
            // fallback value.
            boolean isIncludePartial = RmUtils.getBoolean(request, INCLUDE_PARTIAL, true);
            return shiftSwapFacade.getSwapBoard(context, user.getEmployeeID(), view, isIncludePartial);
        } 
        catch (Exception ex) {
            throw RmUtils.handleServiceException(ex, LOG);
        }
    } 
    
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
            // Only the id field of the generic entity is read; every other field is ignored.
            ID postingID = RmUtils.getID(localizer, entity.getId(), "id"); //internal id name
            return shiftSwapFacade.withdrawPosting(context, postingID);
        } 
        catch (Exception ex) {
            throw RmUtils.handleServiceException(ex, LOG);
        }
    } 
    
    @POST
    @Path("/createRequest")
    @Consumes(MediaType.APPLICATION_JSON)
    public ShiftSwapRequestEntity createRequest(ShiftSwapRequestParametersEntity entity) throws WFOException {
        try {
            RequestContext context = getRequestContext();
            Localizer localizer = context.getLocalizer();
            if (entity == null) {
                throw RmUtils.createInvalidParameterException(localizer, "request parameters");
            }
            // createParameters validates the optional type strings and rounds the pickup and swap
            // ranges before the facade sees them.
            ShiftSwapRequestParameters requestParams = createParameters(localizer, entity);
            return shiftSwapFacade.createRequest(context, requestParams);
        } 
        catch (Exception ex) {
            throw RmUtils.handleServiceException(ex, LOG);
        }
    } 
    
    @POST
    @Path("/editRequest")
    @Consumes(MediaType.APPLICATION_JSON)
    public ShiftSwapRequestEntity editRequest(EditShiftSwapRequestEntity entity) throws WFOException {
        try {
            RequestContext context = getRequestContext();
            Localizer localizer = context.getLocalizer();
            if (entity == null) {
                throw RmUtils.createInvalidParameterException(localizer, "request parameters");
            }
            // Unlike createRequest, only editable fields are copied and no dates are rounded; the
            // expiration date is parsed as given, and the id goes through the same RmUtils.getID
            // check as editPosting.
            EditShiftSwapRequestParameters requestParams = new EditShiftSwapRequestParameters();
            requestParams.setComment(entity.getComment());
            requestParams.setExpirationDate(RmUtils.getDate(entity.getExpirationDate()));
            requestParams.setNegotiable(entity.isNegotiation());
            // The negotiation comment is copied separately from the comment here, whereas
            // createParameters maps the entity's comment into the negotiation comment.
            requestParams.setNegotiationComment(entity.getNegotiationComment());
            requestParams.setRequestID(RmUtils.getID(localizer, entity.getId(), "id")); //internal id name
            requestParams.setSubmitToMgr(entity.isSubmitToManager());
            
            return shiftSwapFacade.editRequest(context, requestParams);
        } 
        catch (Exception ex) {
            throw RmUtils.handleServiceException(ex, LOG);
        }
    } 

    @GET
    @Path("/getRequest")
    @Consumes(MediaType.APPLICATION_JSON)
    public ShiftSwapRequestEntity getRequest() throws WFOException {
        try {
            RequestContext context = getRequestContext();
            Localizer localizer = context.getLocalizer();
            // The request id comes from the query string, and its integer value must then pass the
            // non-zero assertion before the facade is called.
            ID requestID = RmUtils.getID(context, "requestID");
            RmUtils.assertNonZeroParameter(localizer, requestID.toInt(), "requestID");
            return shiftSwapFacade.getRequest(context, requestID);
        } 
        catch (Exception ex) {
            throw RmUtils.handleServiceException(ex, LOG);
        }
    } 
    
    @POST
    @Path("/processRequest")
    @Consumes(MediaType.APPLICATION_JSON)
    public ShiftSwapRequestEntity processRequest(RequestProcessEntity entity) throws WFOException {
        try {
            RequestContext context = getRequestContext();
            Localizer localizer = context.getLocalizer();
            if (entity == null) {
                throw RmUtils.createInvalidParameterException(localizer, "process parameters");
            }
            // The id is taken from the JSON body, not from the query string as in getRequest, and
            // is wrapped in an ID before the same non-zero assertion.
            ID requestID = new ID(entity.getId());
            RmUtils.assertNonZeroParameter(localizer, requestID.toInt(), "requestID");
            // The action code is forwarded unchecked; its meaning rests with the facade's
            // processRequest.
            int actionCode = entity.getActionCode();
            String comment = entity.getComment();
            // Trimmed like the posting comments; a null comment stays null.
            if (comment != null) {
                comment = comment.trim();
            }
            return shiftSwapFacade.processRequest(context, requestID, actionCode, comment);
        } 
        catch (Exception ex) {
            throw RmUtils.handleServiceException(ex, LOG);
        }
    } 
    
    ///////////////////////////////////////////////////////////////////////////////////////////
    // Helpers
    ///////////////////////////////////////////////////////////////////////////////////////////

    private void assertIsAuthorizedForSwapBoard(RequestContext context) throws BusinessWFOException {
        // Guards both a missing user and a user with no employee ID before checking the swap-board
        // privilege, since the endpoints behind it use that employee ID.
        User user = context.getUser();
        if ((user == null) || (user.getEmployeeID() == null)) {
            RmUtils.throwUnauthorizedRequest(context);
        }
        RmUtils.assertIsAuthorized(context, PrivilegeKeys.SS_READWRITETOSWAPBOARD_ID);
    }

    private void assertIsAuthorizedForRequest(RequestContext context) throws BusinessWFOException {
        User user = context.getUser();
        if ((user == null) || (user.getEmployeeID() == null)) {
            RmUtils.throwUnauthorizedRequest(context);
        }
        // Same user guard as the swap-board check, but with the personal-requests privilege.
        RmUtils.assertIsAuthorized(context, PrivilegeKeys.SS_MODIFYPERSONALREQUESTS_ID);
    }
    
    // Builds the parameter object field by field. Numeric ids are set only when positive, so 0 or
    // a negative value leaves them unset. Shift and swap types are validated only when present,
    // whereas posting creation validates them unconditionally and so rejects a null type.
    private ShiftSwapRequestParameters createParameters(Localizer localizer, ShiftSwapRequestParametersEntity entity) throws BusinessWFOException {
        ShiftSwapRequestParameters requestParams = new ShiftSwapRequestParameters();

        if (entity.getEmployeeID() > 0) {
            requestParams.setAgentID(new ID(entity.getEmployeeID()));
        }
        requestParams.setExpirationDate(RmUtils.getDate(entity.getExpirationDate()));
        requestParams.setIsPickupPartial(entity.isPartialPickup());
        requestParams.setIsSwapPartial(entity.isPartialSwap());
        requestParams.setNegotiable(entity.isNegotiation());
        requestParams.setNegotiationComment(entity.getComment()); //internal naming
        requestParams.setPickupEndDate(RmUtils.getDate(entity.getPickupEndDate()));
        if (entity.getPostingID() > 0 ) {
            requestParams.setPostingID(new ID(entity.getPostingID()));
        }
        requestParams.setPickupStartDate(RmUtils.getDate(entity.getPickupStartDate()));
        if (entity.getShiftType() != null) {
            requestParams.setShiftType(validateShiftType(localizer, entity.getShiftType()));
        }
        requestParams.setSubmitToMgr(entity.isSubmitToManager());
        requestParams.setSwapEndDate(RmUtils.getDate(entity.getSwapEndDate()));
        requestParams.setSwapStartDate(RmUtils.getDate(entity.getSwapStartDate()));
        if (entity.getSwapType() != null) {
            requestParams.setSwapType(validateSwapType(localizer, entity.getSwapType()));
        }
        // Rounding runs last so it works on the parsed dates; the expiration date is not rounded.
        roundDates(requestParams);
        return requestParams;
    }
    
    // Package-private. Builds a posting holding one ShiftSwapItem, and the order matters: the
    // shift type is normalized first because the end-date branch below compares against it, and
    // rounding precedes validatePosting.
    ShiftSwapPosting getPostingForCreation(RequestContext context, ShiftSwapPostingEntity postingParams) throws BusinessWFOException, RemoteException, BbmException {
        Localizer localizer = context.getLocalizer();
      
        ShiftSwapPosting posting = new ShiftSwapPosting(1L);
        ShiftSwapItem item = new ShiftSwapItem();
        posting.setShiftSwapItem(item);
        
        //Here is where we do limited processing and consistency checks
        posting.setSwapType(validateSwapType(localizer, postingParams.getSwapType()));
        item.setShiftType(validateShiftType(localizer, postingParams.getShiftType()));
        item.setAllowPartial(postingParams.isAllowPartialPickup());
        // Reads the employee ID straight from the context user; createPosting runs the swap-board
        // check on that user before calling this method.
        item.setEmployeeID(context.getUser().getEmployeeID());
        // Compares against the value already normalized by validateShiftType, so a request sending
        // "Time-Off" also takes this branch.
        if ("time-off".equalsIgnoreCase(item.getShiftType())) {
            //Non-work time postings parse the end date without the context check
            item.setEndDate(RmUtils.getDate(postingParams.getEndDate()));
        } else {
            item.setEndDate(RmUtils.getDate(context, postingParams.getEndDate(), "endDate"));
        }
        // The expiration and start dates use the context-aware overload with their field names,
        // the same path as the end date of a work-shift posting.
        item.setExpirationDate(RmUtils.getDate(context, postingParams.getExpirationDate(), "expirationDate"));
        item.setIsPartial(postingParams.isPartialShift());
        item.setNegotiation(postingParams.isNegotiation());
        item.setStartDate(RmUtils.getDate(context, postingParams.getStartDate(), "startDate"));
        String comment = postingParams.getComment();
        if (comment != null) {
            comment = comment.trim();
        }
        posting.setComment(comment);
        // Stamped with the server's current time, not a value from the client.
        posting.setPostingDate(new Date());
        
        // validatePosting runs after rounding and sees the normalized shift type, which is why it
        // can use exact equals.
        roundDates(posting);
        validatePosting(context, posting);
        
        return posting;
    }

    // Aligns a posting's window: the end goes through the round-up helper and the start through
    // the round-down helper, and both values are replaced on the posting.
    private void roundDates(ShiftSwapPosting posting) {
        Date endDate = posting.getEndDate();
        posting.setEndDate(DateUtil.roundUpToInterval(endDate));
        
        Date startDate = posting.getStartDate();
        posting.setStartDate(DateUtil.roundDownToInterval(startDate));
    }
    
    // Applies the same end-up, start-down rounding to both the pickup and the swap range of a
    // request; the expiration date stays as parsed.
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
  
    // Rejects a time-off posting whose partial-pickup flag is set and reports the named message
    // key from the RM web bundle; exact equals is enough because the type was already lowercased.
    private void validatePosting(RequestContext context, ShiftSwapPosting posting) throws BusinessWFOException {
        boolean isTimeOff = "time-off".equals(posting.getShiftSwapItem().getShiftType());
        if (isTimeOff && posting.getAllowPartial()) {
            RmUtils.throwExceptionBadRequest(context.getLocalizer(), "com.obritix.web.rm.l10n.RmWebBundle", "PARTIAL_PICKUPS_NOT_ALLOWED_FOR_NON_WORK_TIME_POSTINGS");
        }
    }
    
    // Accepts either shift type in any letter case and returns the lowercase form, e.g. "SHIFT"
    // yields "shift"; null or any other value, say "overtime", fails with shiftType named as the
    // bad parameter.
    private String validateShiftType(Localizer localizer, String shiftType) throws BusinessWFOException {
        if ("shift".equalsIgnoreCase(shiftType)) {
            return "shift";
        }
        if ("time-off".equalsIgnoreCase(shiftType)) {
            return "time-off";
        }
        throw RmUtils.createInvalidParameterException(localizer, SHIFT_TYPE_FN);
    }
    
    // Same scheme for swap types: "Two-Way" yields "two-way", while null or "three-way" fails with
    // swapType named as the bad parameter.
    private String validateSwapType(Localizer localizer, String swapType) throws BusinessWFOException {
        if ("one-way".equalsIgnoreCase(swapType)) {
            return "one-way";
        }
        if ("two-way".equalsIgnoreCase(swapType)) {
            return "two-way";
        }
        throw RmUtils.createInvalidParameterException(localizer, SWAP_TYPE_FN);
    }
    
}
