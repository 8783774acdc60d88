/*
 * Saves a copy of a time-off request as a new request. processSave reads the copy form into
 * TimeOffRequestCopyFormPopupPM. Only when the form validates does it clear the request ID and
 * create the request through TimeOffRequestsMH, using the user's comment or a localized default,
 * then store the returned ID on the model. Failures become page messages, and the model is set as
 * the page model whether or not the save worked.
 */
package com.obritix.web.rm.requests.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.web.rm.Log;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.system.RequestContext;

public class TimeOffCopyRequestsRH extends TimeOffRequestsRH {
	
	private static Category m_log = Log.initCategory(TimeOffCopyRequestsRH.class.getName());
	
	@Override
	public void processSave(RequestContext context) {
        TimeOffRequestCopyFormPopupPM model = new TimeOffRequestCopyFormPopupPM(context);
        model.extractParameters(context.getRequest());
        if (model.validate()) {
	        try {
	        	TORequest request = model.getTimeOffRequest();
	        	// Clearing the ID keeps the source request's ID off the copy; createTORequest
	        	// returns the ID the copy is saved under.
	        	request.setID(null);
	        	String defaultComment = context.getLocalizer().i18n("com.obritix.web.rm.l10n.RmWebBundle", "CREATED_BY_COPYING_COMMENT");
	        	// An empty comment falls back to the localized note saying the request was created
	        	// by copying.
	        	String comment = StringUtil.isEmpty(model.getComment()) ? defaultComment : model.getComment();
	        	ID requestID = TimeOffRequestsMH.createTORequest(request, comment);
	            model.setSavedRequestID(requestID);       
	        }
	        catch (MultiUserException e) {
	            model.addPageMessage(2, "UNABLE_TO_UPDATE_REQUEST_DUE_TO_MULTIUSER_EXCEPTION",
	                    "com.obritix.web.rm.l10n.RmWebBundle");
	        }
	        catch (RmHardValidationException rvex) {
	            m_log.l7dDebug("UNABLE_TO_SAVE_REQUEST", rvex);
	            Message msg = new Message(3, "UNABLE_TO_SAVE_REQUEST",
	                    "com.obritix.web.rm.l10n.RmWebBundle");
	            msg.setAssociatedMessage(this.getLocMsgFromException(context, rvex));
	            // On a hard validation failure, the exception text is attached to the message and
	            // the model's request ID is reset before the message is shown.
	            model.setRequestID(null);  // reset request ID to null
	            model.addPageMessage(msg);
	        }
	        catch (Exception ex) {
	            m_log.l7dError("UNABLE_TO_SAVE_REQUEST", ex);
	            model.addPageMessage(3, "UNABLE_TO_SAVE_REQUEST",
	                    "com.obritix.web.rm.l10n.RmWebBundle");
	        }
        }
        context.setPageModel(model);
    }

}
