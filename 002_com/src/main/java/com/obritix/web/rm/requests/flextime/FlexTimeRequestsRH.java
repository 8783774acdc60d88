/*
 * Handles the flex time request popup's AJAX and form actions. processCustomRequest picks a
 * handler by action name and hands any other action to RequestsRH. Two handlers write small JSON
 * objects straight to the response, using values computed by FlexTimeRequestsMH. revert and
 * processSave each build a FlexTimeRequestFormPopupPM and set it as the page model. Saving
 * extracts and validates the form, checks update rights, then creates or updates the request
 * through the model handler, and turns each kind of failure into a page message on the same model.
 */
package com.obritix.web.rm.requests.flextime;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.requests.AgentsRequestsPM;
import com.obritix.web.rm.requests.RequestUtil;
import com.obritix.web.rm.requests.RequestsRH;
import com.obritix.web.rm.requests.timeoff.AgentsTimeOffRequestsPM;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.base.WebException;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.system.RequestContext;

import java.io.Writer;
import java.util.Date;

import org.json.JSONWriter;

public class FlexTimeRequestsRH extends RequestsRH {

    private static final Category LOG = Log.initCategory (FlexTimeRequestsRH.class.getName ());
    /**
     * One model handler serves every action of this handler object; each call receives the request
     * context explicitly rather than reading shared request state.
     */
    private final FlexTimeRequestsMH modelHandler = new FlexTimeRequestsMH ();
    /**
     * Positions in the four-element array returned by calculateTOLengthAndAccountedHours, mapped
     * in this order to the four JSON keys written by getTimeOffHours.
     */
    private static final int INDEX_ZERO = 0;
    private static final int INDEX_ONE = 1;
    private static final int INDEX_TWO = 2;
    private static final int INDEX_THREE = 3;
    private static final String PARAM_PAGE_MODE = "pageMode";
    private static final String PARAM_REQUEST_ID = "requestID";

    @Override
    public void processCustomRequest (RequestContext context)
            throws Exception
    {
        // Action names are tested in order, and an action matching none of the four falls through
        // to the parent class.
        if (isAction (context, "SAVE_ACTION")) {
            processSave (context);
        } else if (isAction (context, "GET_TIMEOFF_HOURS")) {
            getTimeOffHours (context);
        } else if (isAction (context, "FORMAT_MAKEUP_LENGTH")) {
            formatMakeupLength (context);
        } else if (isAction (context, "RESTORE_DEFAULTS_ACTION")) {
            revert(context);
        } else {
            super.processCustomRequest (context);
        }
    }
    /*
     * Restore the original values of the time off request
     */
	private void revert(RequestContext context) {
		// The posted form fields are not extracted here, so edits the user made are not carried
		// into the new model.
		FlexTimeRequestFormPopupPM model = new FlexTimeRequestFormPopupPM (context);
		 model.setPageMode (context.getParameter (PARAM_PAGE_MODE));
		 String requestID = context.getParameter (PARAM_REQUEST_ID);
		 // A missing or empty requestID leaves the model without an ID, which processSave treats
		 // as a request still to be created.
		 if (requestID != null && !requestID.isEmpty()) {
			 model.setRequestID (new ID (context.getParameter (PARAM_REQUEST_ID)));
		 }
		 context.setPageModel (model);
	}

    private void formatMakeupLength (RequestContext context) throws WebException {
        try {
            context.getResponse ().setContentType ("text/html; charset=UTF-8");
            Writer out = context.getResponse ().getWriter ();
            JSONWriter writer = new JSONWriter (out);
            // Writes a one-key object, "length", holding the text from formatMakeupLength for the
            // posted value; a missing or non-numeric length makes parseInt throw, which ends in
            // the catch below.
            writer.object ().key ("length").value (
                                                   modelHandler.formatMakeupLength (context,
                                                                                    Integer.parseInt (context.getParameter (
                                                                                                                            "length")))).endObject ();
            out.flush ();

        } catch (Exception e) {
           // Any failure, including a parse error, is logged and replaced by a WebException that
           // carries no cause.
           LOG.error ("Exception", e);
           throw new WebException ();
        }

    }

    private void getTimeOffHours (RequestContext context) throws WebException {

        try {
            // empId and timeOffTypeId must be integer strings; a null or non-numeric value throws
            // NumberFormatException and is handled by the catch.
            ID empId = ID.fromInt (Integer.parseInt (context.getParameter ("empId")));
            ID timeOffTypeId = ID.fromInt (Integer.parseInt (context.getParameter ("timeOffTypeId")));
            // Time is enabled on the picker so that the extracted start and end values include a
            // time of day.
            DatePickerPC datePicker =  new DatePickerPC (context,null);
            datePicker.setIsTimeEnabled (true);
            Date startDate = datePicker.extractDate ("startDate");
            Date endDate = datePicker.extractDate ("endDate");
            String[]  finalArray = modelHandler.calculateTOLengthAndAccountedHours (context, empId, timeOffTypeId, startDate, endDate,false);
            context.getResponse ().setContentType ("text/html; charset=UTF-8");
            Writer out = context.getResponse ().getWriter ();
            JSONWriter writer = new JSONWriter (out);
            // The key names form the response's contract with its caller; renaming any of them,
            // acountedHoursInMinutes included, changes what the caller receives.
            writer.object ().key ("TOLengthFormatted").value (finalArray[INDEX_ZERO]).key ("accountedHoursFormatted").value (finalArray[INDEX_ONE])
                  .key ("alertsFormatted").value (finalArray[INDEX_TWO]).key ("acountedHoursInMinutes").value (finalArray[INDEX_THREE])
                                                                                                                .endObject ();
            out.flush ();
        } catch (Exception e) {
           LOG.error ("Exception", e);
           throw new WebException ();
        }

    }

    public void processSave (RequestContext context) {
    	FlexTimeRequestFormPopupPM model = new FlexTimeRequestFormPopupPM (context);
    	model.extractParameters (context.getRequest ());
        // When validation fails nothing is saved, but the model and its messages are still set as
        // the page model below.
        if (model.validate ()) {
            TORequest request;

            try {
                request = model.getTimeOffRequest ();
                ID requestID = request.getID ();
                // If the user may not update this request, the method returns at once, before
                // setPageModel, so this call sets no page model.
                if (!RequestUtil.isAuthToUpdate (context, request)) {
                    return;
                }
                // A request without an ID has never been stored, so it is created and the new ID
                // comes from the model handler; otherwise the existing request is updated and
                // keeps its ID.
                if (requestID == null) {
                    requestID = modelHandler.createFTRequest (request, model.getComment ());
                } else {
                    modelHandler.updateFTRequest (request, model.getComment ());
                }
                // The saved ID reaches the model only when the create or update returned without
                // an exception.
                model.setSavedRequestID (requestID);
            } catch (MultiUserException ex) {
                model.addPageMessage (2, "UNABLE_TO_UPDATE_REQUEST_DUE_TO_MULTIUSER_EXCEPTION",
                                      "com.obritix.web.rm.l10n.RmWebBundle");

            } catch (RmHardValidationException ex) {
                LOG.l7dDebug ("UNABLE_TO_SAVE_REQUEST", ex);
                Message msg = new Message (3, "UNABLE_TO_SAVE_REQUEST", "com.obritix.web.rm.l10n.RmWebBundle");
                // Hard validation failures get detail text built by getLocMsgFromException,
                // whereas the create and update failures below use the exception's own message in
                // the user's language locale.
                msg.setAssociatedMessage (getLocMsgFromException (context, ex));
                model.addPageMessage (msg);
            } catch (BbmUpdateException ex) {
                LOG.l7dDebug ("UNABLE_TO_SAVE_REQUEST", ex);
                Message msg = new Message (3, "UNABLE_TO_SAVE_REQUEST", "com.obritix.web.rm.l10n.RmWebBundle");
                msg.setAssociatedMessage (ex.getLocalizedMessage (context.getLocaleContext ().getLanguageLocale ()));
                model.addPageMessage (msg);
            } catch (BbmCreateException ex) {
                LOG.l7dDebug ("UNABLE_TO_SAVE_REQUEST", ex);
                Message msg = new Message (3, "UNABLE_TO_SAVE_REQUEST", "com.obritix.web.rm.l10n.RmWebBundle");
                msg.setAssociatedMessage (ex.getLocalizedMessage (context.getLocaleContext ().getLanguageLocale ()));
                model.addPageMessage (msg);
            } catch (Exception ex) {
                // Unexpected failures are logged at error level and shown without detail text; the
                // specific cases above are logged at debug level.
                LOG.l7dError ("UNABLE_TO_SAVE_REQUEST", ex);
                model.addPageMessage (3, "UNABLE_TO_SAVE_REQUEST", "com.obritix.web.rm.l10n.RmWebBundle");
            }

        }

        context.setPageModel (model);
    }

    /**
     * The agents' request list for this handler is built as a time off request list.
     */
    @Override protected AgentsRequestsPM createAgentsRequestsPM (RequestContext context) {
        return new AgentsTimeOffRequestsPM (context);
    }

}
