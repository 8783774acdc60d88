/*
 * Handles swap board actions from a workpane. A save builds the posting form popup model from the
 * request, validates it, and creates or updates the posting. A delete builds the board model and
 * removes the first selected posting. Both actions return without setting any page model when the
 * user lacks the read-write swap board permission. Otherwise each path ends by installing its
 * model on the context, so failures reach the user as page messages on that model rather than as
 * thrown exceptions.
 */
package com.obritix.web.rm.requests.swapboard;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.swap.posting.model.ShiftSwapPosting;
import com.obritix.web.rm.Log;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.base.WebException;
import com.fenlevo.web.uif.base.WorkpaneRequestHandler;
import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Date;
import java.util.TimeZone;

public class RequestsSwapBoardRH extends WorkpaneRequestHandler {

    /**
     * One logging category shared by every instance of this handler.
     */
    private static Category m_log = Log.initCategory( RequestsSwapBoardRH.class.getName());

    /**
     * this method will handle actions that come from PageModel
     * @param context
     * @throws com.fenlevo.web.uif.base.WebException
     */
    public void processCustomRequest(RequestContext context) throws com.fenlevo.web.uif.base.WebException{
        // Any action other than save or delete falls through and nothing is done here.
        if (isAction(context, "SAVE_ACTION")) {
            processSave(context);
        }
        else if (isAction(context, "DELETE_ACTION")) {
            processDel(context);
        }
    }

    /**
     * Builds a fresh board model, fills it from the request parameters and registers it on the
     * context before returning it.
     */
    public WorkpanePageModel getPageModel(RequestContext context) {
        RequestsSwapBoardPM model =  new RequestsSwapBoardPM( context);
        model.extractParameters(context.getRequest());
        context.setPageModel(model);
        return model;
    }

    private void processSave(RequestContext context) {
        if (!isAuthorized(context, "SS.READWRITETOSWAPBOARD")) {
            return;
        }

        SwapBoardPostingFormPopupPM model = new SwapBoardPostingFormPopupPM(context);
        model.extractParameters(context.getRequest());
        try {
            // Validation on this model also reloads an existing posting and copies the edited
            // fields into it, so the posting fetched next is ready to store.
            if (model.validate()) {
                ShiftSwapPosting posting = model.getShiftSwapPosting();
                if (model.isNew()) {
                    // Only new postings are stamped with the server's current time, so an update
                    // keeps its original posting date.
                    posting.setPostingDate(new Date());
                    RequestsSwapBoardMH.createPosting(posting);
                } else {
                    RequestsSwapBoardMH.updatePosting(posting);
                }
                // The close flag is set only after a successful create or update, so a failed
                // validation keeps the popup open with its messages.
                model.setIsCloseAfterLoad(true);
            }
        } catch (RmHardValidationException ex) {
            // Hard validation failures are logged at debug level and shown with their localized
            // detail, while any other exception is logged as an error with only the generic
            // message.
            m_log.l7dDebug( "UNABLE_TO_SAVE_POSTING", ex);
            Message msg = new Message(3, "UNABLE_TO_SAVE_POSTING", "com.obritix.web.rm.l10n.RmWebBundle");
            msg.setAssociatedMessage(getLocMsgFromException(context, ex));
            model.addPageMessage(msg);
        } catch (Exception ex) {
            m_log.l7dError( "UNABLE_TO_SAVE_POSTING", ex);
            model.addPageMessage(3, "UNABLE_TO_SAVE_POSTING", "com.obritix.web.rm.l10n.RmWebBundle");
        }

        // Set whether the save succeeded or failed, so the popup is re-rendered with the outcome.
        context.setPageModel(model);
    }

    private void processDel(RequestContext context) {
        if (!isAuthorized(context, "SS.READWRITETOSWAPBOARD")) {
            return;
        }

        RequestsSwapBoardPM model =  new RequestsSwapBoardPM( context);
        model.extractParameters(context.getRequest());
        // Both a valid model and a selected ID are required, and only the first selected ID is
        // deleted even if several arrive.
        if (model.validate() && model.hasPerformActionOnID()) {
            try {
                ID postingID = model.getPerformActionOnIDs()[0];
                RequestsSwapBoardMH.deletePosting(postingID);
            } catch (Exception ex) {
                m_log.l7dError( "UNABLE_TO_WITHDRAW_POSTING", ex);
                model.addPageMessage(3, "UNABLE_TO_WITHDRAW_POSTING", "com.obritix.web.rm.l10n.RmWebBundle");
            }
        }
        context.setPageModel(model);
    }

    /**
     * Generates localized error message from an RM exception
     * @param context
     * @param ex
     * @return
     */
    protected String getLocMsgFromException(RequestContext context,RmHardValidationException ex) {
        // The message is rendered with the viewer's localizer and time zone, so any dates in it
        // appear in viewing time.
        Localizer localizer = context.getLocalizer();
        TimeZone tz = context.getViewingTimeZone();
        return ex.getLocalizedMessage(localizer,tz);
    }

}
