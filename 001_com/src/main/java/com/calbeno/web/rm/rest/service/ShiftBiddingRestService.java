/*
 * JAX-RS resource under /shiftbidding/ that serves shift-bid requests as JSON: it creates, edits,
 * fetches and processes a bid request, lists the caller's auctions and biddable schedules, and
 * updates bid preferences in bulk. Each endpoint builds a RequestContext from the injected servlet
 * objects, checks privileges through RmUtils, validates and trims its input, and then delegates to
 * the IShiftBiddingFacade given to setShiftBiddingFacade. The facade field stays null until that
 * setter runs. Any exception in an endpoint, validation failures included, goes through
 * RmUtils.handleServiceException, and the WFOException it returns is thrown to the caller.
 */
package com.calbeno.web.rm.rest.service;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.web.rm.Log;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rest.security.WFOSecurity;
import com.calbeno.web.rest.service.AbstractWFOService;
import com.calbeno.web.rm.rest.entity.RequestProcessEntity;
import com.calbeno.web.rm.rest.entity.StatusEntity;
import com.calbeno.web.rm.rest.entity.shiftbidding.AuctionListEntity;
import com.calbeno.web.rm.rest.entity.shiftbidding.BiddableScheduleListEntity;
import com.calbeno.web.rm.rest.entity.shiftbidding.ShiftBidRequestParamEntity;
import com.calbeno.web.rm.rest.entity.shiftbidding.ShiftBidRequestResponseEntity;
import com.calbeno.web.rm.rest.facade.shiftbidding.IShiftBiddingFacade;
import com.calbeno.web.rm.rest.util.RmUtils;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.List;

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

@Path("/shiftbidding/")
@Produces(MediaType.APPLICATION_JSON)
@WFOSecurity(licenses = "SB")
public class ShiftBiddingRestService extends AbstractWFOService {

    /**
     * Every endpoint's catch block passes this category to RmUtils.handleServiceException.
     */
    private static final Category LOG= Log.initCategory(ShiftBiddingRestService.class.getName());

    /**
     * Injected by JAX-RS for each request; together with response and sc it forms the
     * RequestContext that every endpoint builds.
     */
    @Context
    private HttpServletRequest request;

    @Context
    private HttpServletResponse response;

    @Context
    private ServletContext sc;

    private IShiftBiddingFacade shiftBiddingFacade;

    /**
     * Returns a new RequestContext on each call, so an endpoint fetches it once and reuses that
     * instance for authorization, localization and the facade call.
     */
    public RequestContext getRequestContext() {
        return new RequestContext(request, response, sc);
    }

    /**
     * Setter injection for the facade; the endpoints have nothing to delegate to until this is
     * called.
     */
    public void setShiftBiddingFacade(IShiftBiddingFacade shiftBiddingFacade) {
        this.shiftBiddingFacade = shiftBiddingFacade;
    }

    @POST
    @Path("/createRequest")
    @Consumes(MediaType.APPLICATION_JSON)
    public ShiftBidRequestResponseEntity createRequest(ShiftBidRequestParamEntity requestParams) throws WFOException {
        try {
            final RequestContext context = getRequestContext();

            // Authorization runs before any input is validated, so a caller without the modify
            // privilege gets the authorization failure rather than a parameter error.
            RmUtils.assertIsAuthorized(context, PrivilegeKeys.SB_MODIFYPERSONALBIDS_ID);

            final ShiftBidRequest shiftBidRequest = getRequestForCreation(context, requestParams);

            String comment = requestParams.getComment();

            // A null comment is passed on as null; a present comment is trimmed, so " ok " becomes
            // "ok".
            if (comment != null)
                comment = comment.trim();

            return shiftBiddingFacade.createRequest(context, shiftBidRequest, comment);

        } catch (Exception ex) {
            throw RmUtils.handleServiceException(ex, LOG);
        }
    }

    @POST
    @Path("/editRequest")
    @Consumes(MediaType.APPLICATION_JSON)
    public ShiftBidRequestResponseEntity editRequest(ShiftBidRequestParamEntity requestParams) throws WFOException {
        try {
            final RequestContext context = getRequestContext();
            final Localizer localizer = context.getLocalizer();

            RmUtils.assertIsAuthorized(context, PrivilegeKeys.SB_MODIFYPERSONALBIDS_ID);

            // Uses the shared builder, so an edit checks only name and preference and sets no
            // auction, bidder or schedules, unlike creation.
            final ShiftBidRequest shiftBidRequest = getRequest(context, requestParams);

            String comment = requestParams.getComment();

            if (comment != null)
                comment = comment.trim();

            // The id is converted and checked for zero after the shared fields are built, then set
            // on the request so the facade knows which request to edit.
            final ID requestID = RmUtils.getID(localizer, requestParams.getId(), "id");

            RmUtils.assertNonZeroParameter(localizer, requestID.toInt(), "id");

            shiftBidRequest.setID(requestID);

            return shiftBiddingFacade.editRequest(context, shiftBidRequest, comment);

        } catch (Exception ex) {
            throw RmUtils.handleServiceException(ex, LOG);
        }
    }

    @GET
    @Path("/getMyAuctions")
    public AuctionListEntity getMyAuctions() throws WFOException {
        try {
            final RequestContext context = getRequestContext();

            // The read endpoints pass both the view and the modify privilege key, while the write
            // endpoints pass only the modify key.
            RmUtils.assertIsAuthorized(context,
                    PrivilegeKeys.SB_VIEWPERSONALBIDS_ID,
                    PrivilegeKeys.SB_MODIFYPERSONALBIDS_ID);

            return shiftBiddingFacade.getMyAuctions(context);

        } catch (Exception ex) {
            throw RmUtils.handleServiceException(ex, LOG);
        }
    }

    @GET
    @Path("/getBiddableSchedules")
    public BiddableScheduleListEntity getBiddableSchedules() throws WFOException {
        try {
            final RequestContext context = getRequestContext();

            RmUtils.assertIsAuthorized(context,
                    PrivilegeKeys.SB_VIEWPERSONALBIDS_ID,
                    PrivilegeKeys.SB_MODIFYPERSONALBIDS_ID);

            // The auction id is read by name through RmUtils.getID, but the employee id comes from
            // the context's user rather than from input.
            final ID auctionID = RmUtils.getID(context, "auctionID");
            final ID employeeID = context.getUser().getEmployeeID();

            return shiftBiddingFacade.getBiddableSchedules(context, auctionID, employeeID);

        } catch (Exception ex) {
            throw RmUtils.handleServiceException(ex, LOG);
        }
    }

    @GET
    @Path("/getRequest")
    public ShiftBidRequestResponseEntity getRequest() throws WFOException {
        try {
            final RequestContext context = getRequestContext();

            RmUtils.assertIsAuthorized(context,
                    PrivilegeKeys.SB_VIEWPERSONALBIDS_ID,
                    PrivilegeKeys.SB_MODIFYPERSONALBIDS_ID);

            // The request id is read by the name "requestID" from the request context instead of
            // from a JSON body.
            final ID requestID = RmUtils.getID(context, "requestID");

            return shiftBiddingFacade.getRequest(context, requestID);

        } catch (Exception ex) {
            throw RmUtils.handleServiceException(ex, LOG);
        }
    }

    @POST
    @Path("/processRequest")
    @Consumes(MediaType.APPLICATION_JSON)
    public ShiftBidRequestResponseEntity processRequest(RequestProcessEntity requestParams) throws WFOException {
        try {
            final RequestContext context = getRequestContext();
            final Localizer localizer = context.getLocalizer();

            // The id is wrapped directly with new ID instead of going through RmUtils.getID, and a
            // zero value is then rejected and reported as "requestID".
            final ID requestID = new ID(requestParams.getId());

            RmUtils.assertNonZeroParameter(localizer, requestID.toInt(), "requestID");

            // The action code is forwarded as received, and its meaning is left to the facade's
            // processRequest.
            final int actionCode = requestParams.getActionCode();

            String comment = requestParams.getComment();

            if (comment != null)
                comment = comment.trim();

            return shiftBiddingFacade.processRequest(context, requestID, actionCode, comment);

        } catch (Exception ex) {
            throw RmUtils.handleServiceException(ex, LOG);
        }
    }

    @POST
    @Path("/updatePreferences")
    @Consumes(MediaType.APPLICATION_JSON)
    public StatusEntity updatePreferences(List<ShiftBidRequestParamEntity> requestEntities) throws WFOException {
        try {
            final RequestContext context = getRequestContext();
            final Localizer localizer = context.getLocalizer();

            RmUtils.assertIsAuthorized(context, PrivilegeKeys.SB_MODIFYPERSONALBIDS_ID);

            // Each entry becomes a minimal ShiftBidRequest carrying only its id and preference.
            // The first invalid entry throws, so the facade is called only when all entries pass.
            // An empty list skips the loop and reaches the facade as an empty list.
            final List<ShiftBidRequest> requests = new ArrayList<>();

            for (final ShiftBidRequestParamEntity requestEntity : requestEntities) {
                final ShiftBidRequest shiftBidRequest = new ShiftBidRequest(1L);

                final ID requestID = RmUtils.getID(localizer, requestEntity.getId(), "id");

                RmUtils.assertNonZeroParameter(localizer, requestID.toInt(), "id");

                shiftBidRequest.setID(requestID);

                final int preference = requestEntity.getPreference();

                // A zero preference is rejected per entry, so an entry with id 5 and preference 0
                // fails the whole call before any update.
                RmUtils.assertNonZeroParameter(localizer, preference, "preference");

                shiftBidRequest.setPreference(preference);

                requests.add(shiftBidRequest);
            }

            return shiftBiddingFacade.updatePreferences(context, requests);

        } catch (Exception ex) {
            throw RmUtils.handleServiceException(ex, LOG);
        }
    }

    /**
     * Starts from the shared builder, so the name and preference checks run first. It then
     * requires non-zero auction and bidder ids, converted with ID.fromInt, and a non-empty
     * schedule list.
     */
    private ShiftBidRequest getRequestForCreation(RequestContext context, ShiftBidRequestParamEntity requestParams) throws RmHardValidationException, Exception {
        final Localizer localizer = context.getLocalizer();

        final ShiftBidRequest shiftBidRequest = getRequest(context, requestParams);

        final int iAuctionID = requestParams.getAuctionID();

        RmUtils.assertNonZeroParameter(localizer, iAuctionID, "auctionID");

        final ID auctionID = ID.fromInt(iAuctionID);

        shiftBidRequest.setShiftBidAuctionID(auctionID);

        final int iShiftBidderID = requestParams.getShiftBidderID();

        RmUtils.assertNonZeroParameter(localizer, iShiftBidderID, "shiftBidderID");

        final ID shiftBidderID = ID.fromInt(iShiftBidderID);

        shiftBidRequest.setShiftBidderID(shiftBidderID);

        final List<ID> scheduleIDs = RmUtils.getIDList(requestParams.getScheduleIDs());

        // An empty schedule list throws the parameter-required exception that names "scheduleIDs".
        if (scheduleIDs.isEmpty())
            throw RmUtils.getParameterIsRequiredException(localizer, "scheduleIDs");

        shiftBidRequest.setBiddableScheduleIDs(scheduleIDs);

        return shiftBidRequest;
    }

    /**
     * Builds a new request from the bonus flag, the trimmed required name and a non-zero
     * preference. It sets no ID, so the callers set the ID or the creation fields themselves.
     */
    private ShiftBidRequest getRequest(RequestContext context, ShiftBidRequestParamEntity requestParams) throws RmHardValidationException, Exception {
        final Localizer localizer = context.getLocalizer();
        final ShiftBidRequest shiftBidRequest = new ShiftBidRequest(1L);

        shiftBidRequest.setIsBonusUsed(requestParams.isBonusUsed());

        String name = requestParams.getName();

        if (name != null)
            name = name.trim();

        // The required check sees the trimmed name, so " Bid A " is checked and stored as "Bid A".
        RmUtils.assertRequired(localizer, name, "name");

        shiftBidRequest.setName(name);

        final int preference = requestParams.getPreference();
        RmUtils.assertNonZeroParameter(localizer, preference, "preference");
        shiftBidRequest.setPreference(preference);

        return shiftBidRequest;
    }
}
