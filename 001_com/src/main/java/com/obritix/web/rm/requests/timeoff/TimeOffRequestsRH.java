/*
 * Handles the time-off request pages. processCustomRequest rejects a GET whose query string
 * contains pageAction, sends SAVE_ACTION to processSave, and passes every other action to the
 * parent handler. processSave fills the popup page model from request parameters and validates it.
 * It then checks update rights and either creates or updates the request with the entered comment.
 * Save failures become page messages on the same model.
 */
package com.obritix.web.rm.requests.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.requests.AgentsRequestsPM;
import com.obritix.web.rm.requests.RequestUtil;
import com.obritix.web.rm.requests.RequestsRH;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * The UIF RequestHandler for time off requests.
 */
public class TimeOffRequestsRH extends RequestsRH
{
    private static Category LOGGER = Log.initCategory(TimeOffRequestsRH.class.getName());
    
    private static final String GET_METHOD = "GET";
    private static final String PAGE_ACTION_STR = "pageAction";
    private static final String APPSCAN_ERROR_LOG = "CSRF security constraint violated. Cannot GET with a pageAction parameter";
    
    @Override
    public void processCustomRequest (RequestContext context) throws Exception
    {
        String method = context.getRequest().getMethod();
        String queryString = context.getRequest().getQueryString();

        // A GET request must not carry a pageAction parameter; actions are
        // only accepted through a POST.
        boolean inValid = GET_METHOD.equals(method) && !StringUtil.isEmpty(queryString) && queryString.indexOf(PAGE_ACTION_STR) > -1;
        
        if (inValid)
        {
            // Throwing here stops the request before any action is dispatched.
            throw new Exception(APPSCAN_ERROR_LOG);
        }
        
        if (isAction(context, "SAVE_ACTION"))
            this.processSave(context);
        else
            super.processCustomRequest(context);
    }
    
    public void processSave(RequestContext context)
    {
        TimeOffRequestFormPopupPM model = new TimeOffRequestFormPopupPM(context);
        model.extractParameters(context.getRequest());

        // When validation fails nothing is saved, and the model is returned with its validation
        // state.
        if (model.validate())
        {
            try
            {
                TORequest request = model.getTimeOffRequest();
                
                ID requestID = request.getID(); 
                // An unauthorized user leaves the method here, so setPageModel below is not
                // reached on this path.
                if (!RequestUtil.isAuthToUpdate(context, request))
                {
                    return;
                }
                else if (requestID == null)
                {
                    // A request with no ID is new, and the create call supplies the ID to record.
                    requestID = TimeOffRequestsMH.createTORequest(request, model.getComment());
                }
                else
                {
                    TimeOffRequestsMH.updateTORequest(request, model.getComment());
                    // Only the edit path sets this opener value when the popup closes.
                    model.setOpenerValueOnClose("isOnSamePageForEdit", "true", false);
                }
                // The ID is recorded for both new and edited requests.
                model.setSavedRequestID(requestID);
            }
            catch(MultiUserException ex)
            {
                // This failure is shown to the user but not logged.
                model.addPageMessage(2,
                                     "UNABLE_TO_UPDATE_REQUEST_DUE_TO_MULTIUSER_EXCEPTION", 
                                     "com.obritix.web.rm.l10n.RmWebBundle");
            }
            catch(RmHardValidationException ex)
            {
                LOGGER.l7dDebug("UNABLE_TO_SAVE_REQUEST", ex);
                
                Message msg = new Message(3, "UNABLE_TO_SAVE_REQUEST", "com.obritix.web.rm.l10n.RmWebBundle");
                // The localized detail from the exception is attached under the general message,
                // and the exception is logged only at debug level.
                msg.setAssociatedMessage(getLocMsgFromException(context, ex));
                model.addPageMessage(msg);
            }
            catch(Exception ex)
            {
                // Any other failure is logged at error level and shown with the general message
                // only.
                LOGGER.l7dError("UNABLE_TO_SAVE_REQUEST", ex);
                model.addPageMessage(3, "UNABLE_TO_SAVE_REQUEST", "com.obritix.web.rm.l10n.RmWebBundle");
            }
        }
        
        context.setPageModel(model);
    }
    
    @Override
    protected AgentsRequestsPM createAgentsRequestsPM(RequestContext context)
    {
        // Supplies the time-off version of the agents' requests model to the parent handler.
        return new AgentsTimeOffRequestsPM(context);
    }
}
