/*
 * Routes the actions of a bid-options workpane. The create, edit and view popup actions each build
 * a BidRequestFormPopupPM and give it a mode number. The save action creates or updates one shift
 * bid request. The two preference actions store the bidder's unsubmitted preferences through
 * AuctionMH, and the multiple-bids action then asks AuctionMH to turn them into requests. Failures
 * during these saves are caught and become level-3 page messages keyed UNABLE_TO_SAVE_REQUEST in
 * the RmWebBundle, and are also logged. getPageModel supplies the list model, which the preference
 * paths cast to BaseBidOptionsPM.
 */
package com.obritix.web.rm.auction;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.base.RmAggregateException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.MultiShiftBidException;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.UnsubmittedShiftBidPreference;
import com.obritix.web.rm.Log;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.base.WebException;
import com.fenlevo.web.uif.base.WorkpaneRequestHandler;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.List;

public class BaseBidOptionsRH extends WorkpaneRequestHandler {
    private static final Category LOG = Log.initCategory(BaseBidOptionsRH.class.getName());

    /**
     * The action names are tested in a fixed order, and an unknown action is silently ignored. A
     * subclass can test its own actions first and fall back to this method for the rest.
     */
    public void processCustomRequest(RequestContext context) throws WebException {
        if(isAction(context, "POPUP_CREATE_BID_REQUEST_ACTION")) {
            processCreateMode(context);
        } else if(isAction(context, "POPUP_EDIT_BID_REQUEST_ACTION")) {
            processEditMode(context);
        } else if(isAction(context, "POPUP_VIEW_BID_REQUEST_ACTION")) {
            processViewMode(context);
        } else if(isAction(context, "SAVE_ACTION")) {
            processSaveRequest(context);
        } else if(isAction(context, "SAVE_UNSUBMITTED_BID_PREFERENCE")) {
            processSaveUnsubmittedBidPreference(context);
        } else if(isAction(context, "SUBMIT_MULTIPLE_BIDS")) {
            processSubmitMutlipleBids(context);
        }
    }

    /**
     * The preferences are written first. If that step fails, it has already put its own error
     * message on the model, so this method simply returns. Next the bidder, auction and employee
     * IDs are checked before the request creation call.
     */
    private void processSubmitMutlipleBids(RequestContext context) {
        // The model comes from getPageModel, which may be overridden. The cast fails with a
        // ClassCastException if an override returns a model that is not a BaseBidOptionsPM.
        BaseBidOptionsPM model = (BaseBidOptionsPM)getPageModel(context);

        //update the unsubmitted preferences
        if(! processSaveUnsubmittedBidPreference(model))
            return;

        try {
            ID bidderID = model.getBidderID();
            ID auctionID = model.getSelectedIDObject();
            ID empID = model.getEmployeeID();
            // If any of the three IDs is missing, only a generic error is shown and AuctionMH is
            // not called.
            if(bidderID == null || auctionID == null || empID == null) {
                //error
                model.addPageMessage(
                    3,
                    "UNABLE_TO_SAVE_REQUEST",
                    "com.obritix.web.rm.l10n.RmWebBundle");
                return;
            }

            AuctionMH.createRequestsFromUnsubmittedPreferences(context, auctionID, bidderID, empID);
        } catch(RmAggregateException aggregateException) {
            // An aggregate exception is unpacked so that each inner failure is reported on its own
            // instead of as one generic error.
            handleAggreageExceptionOnSave(context, model, aggregateException);
        } catch(Exception ex) {
            //other exception 
            handleExceptionOnSave(model, ex);
        }
    }

    /**
     * Suppose the aggregate holds one MultiShiftBidException and two other exceptions. The page
     * then gets three level-3 messages: one with detailed associated text and two generic ones.
     */
    private void handleAggreageExceptionOnSave(RequestContext context, BaseBidOptionsPM model, RmAggregateException aggregateException) {
        for(Exception e : aggregateException.getExceptions()) {
            if(e instanceof MultiShiftBidException)
                handleMultiBidExceptionOnSave(context, model, (MultiShiftBidException)e);
            else
                handleExceptionOnSave(model, e);
        }
    }

    /**
     * The message text comes from the exception itself, with UNABLE_TO_SAVE_REQUEST as the
     * fallback key. The associated detail is formatted in the viewer's time zone. This path logs
     * at debug level, while generic failures log at error level.
     */
    private static void handleMultiBidExceptionOnSave(RequestContext context, BaseBidOptionsPM model, MultiShiftBidException e) {
        Localizer lz = context.getLocalizer();
        String pageMessage = e.getPageMessage(lz, "com.obritix.web.rm.l10n.RmWebBundle", "UNABLE_TO_SAVE_REQUEST");
        Message msg = model.addPageMessage(3, pageMessage);
        String associatedMessage = e.getAssociatedMessage(lz, context.getViewingTimeZone());
        msg.setAssociatedMessage(associatedMessage);

        LOG.l7dDebug("UNABLE_TO_SAVE_REQUEST", e);
    }

    private void processSaveUnsubmittedBidPreference(RequestContext context) {
        BaseBidOptionsPM model = (BaseBidOptionsPM)getPageModel(context);
        processSaveUnsubmittedBidPreference(model);
    }

    /**
     * Returns true only after AuctionMH accepted the preferences. On false, an error message is
     * already on the model, so callers can just stop. A null bidder and a null preference list are
     * both treated as failures, but an empty list is still passed on to be saved.
     */
    private boolean processSaveUnsubmittedBidPreference(BaseBidOptionsPM model) {
        ID bidderID = model.getBidderID();
        if(bidderID == null) {
            model.addPageMessage(
                3,
                "UNABLE_TO_SAVE_REQUEST",
                "com.obritix.web.rm.l10n.RmWebBundle");
            return false;
        }
        List<UnsubmittedShiftBidPreference> preferences = model.getUnsubmittedPreferencesToSave(bidderID);
        if(preferences == null) {
            model.addPageMessage(
                3,
                "UNABLE_TO_SAVE_REQUEST",
                "com.obritix.web.rm.l10n.RmWebBundle");
            return false;
        }

        try {
            AuctionMH.updateUnsubmittedSchedulePreference(preferences);
            return true;
        } catch(Exception e) {
            handleExceptionOnSave(model, e);
            return false;
        }
    }

    /**
     * Each popup action gets a fresh model built from the request parameters. Registering it on
     * the context makes the popup the page that is rendered. The opener is flagged to refresh when
     * the popup closes.
     */
    private static BidRequestFormPopupPM createModel(RequestContext context) {
        BidRequestFormPopupPM model = new BidRequestFormPopupPM(context);
        model.extractParameters(context.getRequest());
        model.setIsRefreshOpenerOnClose(true);    
        context.setPageModel(model);
        return model;
    }

    private static void processCreateMode(RequestContext context) {
        BidRequestFormPopupPM model = createModel(context);
        // Create uses mode 0, edit uses 1 and view uses 2.
        model.setMode(0);
    }

    private static void processEditMode(RequestContext context) {
        BidRequestFormPopupPM model = createModel(context);
        model.setMode(1);
    }

    private static void processViewMode(RequestContext context) {
        BidRequestFormPopupPM model = createModel(context);
        model.setMode(2);
    }

    /**
     * A request with no ID is new: createRequest returns its ID. Otherwise the existing ID is kept
     * and the request is updated. The saved ID is recorded only when the call did not throw.
     */
    private static void processSaveRequest(RequestContext context) {
        BidRequestFormPopupPM model = createModel(context);
        ShiftBidRequest request = model.getShiftBidRequest();
        ID requestID = request.getID();
        String comment = model.getComment();
        try {
            if(requestID == null) {
                requestID = AuctionMH.createRequest(request, comment);
            } else {
                AuctionMH.updateRequest(request, comment);
            }
            model.setSavedRequestID(requestID);
        } catch(RmHardValidationException ex) {
            // Hard validation failures are caught before the general catch so the user sees the
            // validation detail rather than only the generic text.
            handleHardValidationOnSave(context, model, ex);
        } catch(Exception ex) {
            handleExceptionOnSave(model, ex);
        }
    }

    /**
     * Used for every non-specific save failure. The page message uses UNABLE_TO_SAVE_REQUEST,
     * while the error log uses the key UNABLE_TO_SAVE_DATA.
     */
    private static void handleExceptionOnSave(PageModel model, Exception ex) {
        model.addPageMessage(
            3,
            "UNABLE_TO_SAVE_REQUEST",
            "com.obritix.web.rm.l10n.RmWebBundle");
        LOG.l7dError("UNABLE_TO_SAVE_DATA", ex);
    }

    /**
     * Same page message as the generic case, plus the exception's localized text in the viewing
     * time zone as associated detail. Logged at debug level only.
     */
    private static void handleHardValidationOnSave(RequestContext context, PageModel model, RmHardValidationException ex) {
        Message msg = model.addPageMessage(
            3,
            "UNABLE_TO_SAVE_REQUEST",
            "com.obritix.web.rm.l10n.RmWebBundle");
        msg.setAssociatedMessage(
            ex.getLocalizedMessage(
                context.getLocalizer(),
                context.getViewingTimeZone()
            )
        );
        LOG.l7dDebug("UNABLE_TO_SAVE_REQUEST", ex);        
    }
    
    /**
     * Each call returns a new BidOptionsPM without extracting request parameters; BidOptionsRH
     * overrides this to extract them.
     */
    @Override
    public WorkpanePageModel getPageModel(RequestContext context) {
        return new BidOptionsPM(context);
    }    
}
