/*
 * Handles submits from the custom shift request form: SAVE_ACTION goes to processSave, and any
 * other action goes to the base handler. processSave builds a form page model from the HTTP
 * parameters, validates it, then creates the request when it has no ID or updates it otherwise,
 * and records the saved ID on the model. Each caught failure becomes a page message on that model,
 * which is set as the context's page model at the end. The one exception is a failed authorization
 * check, which returns before that step.
 */
package com.obritix.web.rm.requests.custshift;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.requests.RequestUtil;
import com.obritix.web.rm.requests.RequestsRH;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * Request handler for custom shift request.
 * <p>Handles the creation, update & save of the custom shift request
 */
public class CustomShiftRequestsRH extends RequestsRH
{
    private static Category m_log = Log.initCategory(CustomShiftRequestsRH.class.getName());

    public CustomShiftRequestsRH()
    {
    }

    /**
     * Handles request processing
     */
    @Override
    public void processCustomRequest(RequestContext context) throws Exception
    {
        if (isAction(context, "SAVE_ACTION"))
        {
            processSave(context);
        }
        else
            super.processCustomRequest(context);
    }

    /**
     * Creates/updates custom shift request
     */
    public void processSave(RequestContext context)
    {
        CustomShiftRequestFormPopupPM model = new CustomShiftRequestFormPopupPM(context);

        try
        {
            // Parameters must be extracted before initializeModelForSaving and validate, which
            // work from the posted values.
            model.extractParameters(context.getRequest()); // get data from html
            model.setReloadAction("SAVE");

            model.initializeModelForSaving();

            // If validation fails, nothing is saved, but the model is still set on the context.
            if (model.validate())
            {
                CustShiftReq request = model.getCustShiftRequestForSaving();

                if (request != null)
                {
                    // save
                    ID requestID = request.getID();

                    // An unauthorized user leaves the method early, so no page model is set by
                    // this handler.
                    if (!RequestUtil.isAuthToUpdate(context, request))
                        return;

                    // A null ID marks a new request; create returns the new ID, while update keeps
                    // the existing one.
                    if (requestID == null)
                    {
                        requestID = CustomShiftRequestsMH.createCSRequest(request, model.getComment());
                    }
                    else
                    {
                        CustomShiftRequestsMH.updateCSRequest(request, model.getComment());
                    }

                    // set saved request ID in model
                    model.setSavedRequestID(requestID);
                }
            }
        }
        catch (MultiUserException ex)
        {
            // Multi-user conflicts are not logged and are reported with a level-2 message.
            model.addPageMessage(2, "UNABLE_TO_UPDATE_REQUEST_DUE_TO_MULTIUSER_EXCEPTION", "com.obritix.web.rm.l10n.RmWebBundle");
        }
        catch (RmHardValidationException ex)
        {
            m_log.l7dDebug("UNABLE_TO_SAVE_REQUEST", ex);

            Message msg = new Message(3, "UNABLE_TO_SAVE_REQUEST", "com.obritix.web.rm.l10n.RmWebBundle");
            // The hard-validation detail is localized through getLocMsgFromException and attached
            // under the generic save-failure message.
            msg.setAssociatedMessage(getLocMsgFromException(context, ex));

            model.addPageMessage(msg);
        }
        catch (BbmUpdateException ex)
        {
            m_log.l7dDebug("UNABLE_TO_SAVE_REQUEST", ex);

            Message msg = new Message(3, "UNABLE_TO_SAVE_REQUEST", "com.obritix.web.rm.l10n.RmWebBundle");
            // Update and create failures attach the exception's own message, localized for the
            // user's language locale.
            msg.setAssociatedMessage(ex.getLocalizedMessage(context.getLocaleContext().getLanguageLocale()));

            model.addPageMessage(msg);
        }
        catch (BbmCreateException ex)
        {
            m_log.l7dDebug("UNABLE_TO_SAVE_REQUEST", ex);

            Message msg = new Message(3, "UNABLE_TO_SAVE_REQUEST", "com.obritix.web.rm.l10n.RmWebBundle");
            msg.setAssociatedMessage(ex.getLocalizedMessage(context.getLocaleContext().getLanguageLocale()));

            model.addPageMessage(msg);
        }
        catch (Exception ex)
        {
            // Any other exception is logged at error level, and the user sees only the generic
            // save-failure message.
            m_log.l7dError("UNABLE_TO_SAVE_REQUEST", ex);

            model.addPageMessage(3, "UNABLE_TO_SAVE_REQUEST", "com.obritix.web.rm.l10n.RmWebBundle");
        }

        context.setPageModel(model);
    }
}
