/*
 * Handles the actions posted by the flex-time request popup. processCustomRequest sends each known
 * action to its handler and passes anything else to the parent. Save builds a page model from the
 * submitted form, validates it, checks authorization, then creates or updates the request and puts
 * errors on the page as messages. Two JSON endpoints compute time-off length and accounted hours
 * and format a makeup length, and reset builds a fresh page model that keeps the request ID and
 * page mode.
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

	private static final Category LOG = Log.initCategory(FlexTimeRequestsRH.class.getName());
	/**
	 * One model handler per handler object, shared by all actions it serves.
	 */
	private FlexTimeRequestsMH modelHandler = new FlexTimeRequestsMH();
	/**
	 * Positions in the array returned by calculateTOLengthAndAccountedHours.
	 */
	private static final int INDEX_ZERO = 0;
	private static final int INDEX_ONE = 1;
	private static final int INDEX_TWO = 2;
	private static final int INDEX_THREE = 3;
	private static final String PARAM_PAGE_MODE = "pageMode";
	private static final String PARAM_REQUEST_ID = "requestID";

	public FlexTimeRequestsRH() {

	}

	@Override
	public void processCustomRequest(RequestContext context) throws Exception{
		// Actions are checked in this order, and unmatched ones go to the parent handler.
		if (isAction(context, "SAVE_ACTION"))
				processSave(context);
		else if (isAction(context, "GET_TIMEOFF_HOURS"))
			getTimeOffHours(context);
		else if (isAction(context, "FORMAT_MAKEUP_LENGTH"))
			formatMakeupLength(context);
		else if (isAction(context, "RESTORE_DEFAULTS_ACTION"))
			revert(context);
		else super.processCustomRequest(context);
	}

	/**
	 * Builds a new page model without reading the form, so edits are dropped and the page is
	 * rebuilt from stored data. The request ID is applied only when present and non-empty, and the
	 * page mode is copied to a context attribute.
	 */
	private void revert(RequestContext context){
		FlexTimeRequestFormPopupPM model = new FlexTimeRequestFormPopupPM(context);
		String requestID = context.getParameter(PARAM_REQUEST_ID);
		if(requestID != null && !requestID.isEmpty()){
			model.setRequestID(new ID(context.getParameter(PARAM_REQUEST_ID)));
		}

		context.setAttribute(3, PARAM_PAGE_MODE, context.getParameter(PARAM_PAGE_MODE));
		context.setPageModel(model);
	}


	/**
	 * Parses the "length" parameter as an int and writes {"length": formatted text}. A missing or
	 * non-numeric value raises an exception that is logged and rethrown as WebException.
	 */
	private void formatMakeupLength(RequestContext context) throws WebException {
		try {
			context.getResponse().setContentType("text/html; charset=UTF-8");
			Writer out = context.getResponse().getWriter();
			JSONWriter writer = new JSONWriter(out);
			writer.object().
									key("length").value(modelHandler.formatMakeupLength(context, Integer.parseInt(context.getParameter("length")))).
							endObject();
			out.flush();
		} catch (Exception e) {
			LOG.error("Exception", e);
			throw new WebException();
		}
	}

	private void getTimeOffHours(RequestContext context) throws WebException {
		try {
			// Both IDs must be integer parameters; the dates are read with a time-enabled date
			// picker so times are kept.
			final ID empId = ID.fromInt(Integer.parseInt(context.getParameter("empId")));
			final ID timeOffTypeId = ID.fromInt(Integer.parseInt(context.getParameter("timeOffTypeId")));
			DatePickerPC datePicker = new DatePickerPC(context, null);
			datePicker.setIsTimeEnabled(true);
			Date startDate = datePicker.extractDate("startDate");
			Date endDate = datePicker.extractDate("endDate");
			// Passes false for the approved flag. The four entries are formatted length, accounted
			// hours, alerts and accounted minutes, written under the JSON keys below exactly as
			// spelled.
			String[] finalArray = modelHandler.calculateTOLengthAndAccountedHours(context, empId, timeOffTypeId, startDate, endDate, false);

			context.getResponse().setContentType("text/html; charset=UTF-8");
			Writer out = context.getResponse().getWriter();
			JSONWriter writer = new JSONWriter(out);
			writer.object().
							key("TOLengthFormatted").value(finalArray[INDEX_ZERO]).
							key("accountedHoursFormatted").value(finalArray[INDEX_ONE]).
							key("alertsFormatted").value(finalArray[INDEX_TWO]).
							key("acountedHoursInMinutes").value(finalArray[INDEX_THREE]).
							endObject();
			out.flush();
		} catch (Exception e) {
			LOG.error("Exception", e);
			throw new WebException();
		}
	}

	/**
	 * Processes the submission of the flex time request dialog.
	 *
	 * @param context Request context.
	 */
	public void processSave(RequestContext context) {

		FlexTimeRequestFormPopupPM model = new FlexTimeRequestFormPopupPM(context);
		model.extractParameters(context.getRequest());

		// A failed validation skips saving; the model is still set below so the form redisplays
		// with its messages.
		if (model.validate()) {
			try {
				TORequest request = model.getTimeOffRequest();

				// Check if user is authorized to save the request.
				ID requestID = request.getID();
				// When the user may not update this request, the method returns at once.
				if (!RequestUtil.isAuthToUpdate(context, request)) {
					return;
				}

				// A null ID means a new request, so create supplies the ID; otherwise the existing
				// ID is kept after the update.
				if (requestID == null) {
					requestID = modelHandler.createFTRequest(request, model.getComment());
				} else {
					modelHandler.updateFTRequest(request, model.getComment());
				}
				model.setSavedRequestID(requestID);
			} catch (MultiUserException ex) {
				model.addPageMessage(2, "UNABLE_TO_UPDATE_REQUEST_DUE_TO_MULTIUSER_EXCEPTION", "com.obritix.web.rm.l10n.RmWebBundle");
			} catch (RmHardValidationException ex) {
				LOG.l7dDebug("UNABLE_TO_SAVE_REQUEST", ex);
				final Message msg = new Message(3, "UNABLE_TO_SAVE_REQUEST", "com.obritix.web.rm.l10n.RmWebBundle");
				msg.setAssociatedMessage(getLocMsgFromException(context, ex));
				model.addPageMessage(msg);
			} catch (BbmUpdateException ex) {
				LOG.l7dDebug("UNABLE_TO_SAVE_REQUEST", ex);
				final Message msg = new Message(3, "UNABLE_TO_SAVE_REQUEST", "com.obritix.web.rm.l10n.RmWebBundle");
				msg.setAssociatedMessage(ex.getLocalizedMessage(context.getLocaleContext().getLanguageLocale()));
				model.addPageMessage(msg);
			} catch (BbmCreateException ex) {
				LOG.l7dDebug("UNABLE_TO_SAVE_REQUEST", ex);
				final Message msg = new Message(3, "UNABLE_TO_SAVE_REQUEST", "com.obritix.web.rm.l10n.RmWebBundle");
				msg.setAssociatedMessage(ex.getLocalizedMessage(context.getLocaleContext().getLanguageLocale()));
				model.addPageMessage(msg);
			} catch (Exception ex) {
				LOG.l7dError("UNABLE_TO_SAVE_REQUEST", ex);
				model.addPageMessage(3, "UNABLE_TO_SAVE_REQUEST", "com.obritix.web.rm.l10n.RmWebBundle");
			}
		}

		// Reached after a failed validation or a save attempt, so the popup shows the result.
		context.setPageModel(model);
	}

	/**
	 * Creates a PM for viewing time off requests.
	 *
	 * @param context request context
	 * @return PM
	 */
	@Override
	protected AgentsRequestsPM createAgentsRequestsPM(RequestContext context) {
		// Lists use the time-off agents page model.
		return new AgentsTimeOffRequestsPM(context);
	}
}
