/*
 * Handles requests for the schedule publishing page. It rejects users who are not super users with
 * an error message; otherwise it extracts the form. On the publish action it validates, then
 * publishes the past schedule range and then the future time-off range for each ticked box, and
 * reports either success or the failure on the page.
 */
package com.obritix.web.fs.schedule.publish;

import com.obritix.web.core.base.RequestHandler;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.system.RequestContext;

public class SchedulePubRH extends RequestHandler {

	/**
	 * processRequest
	 */
	public void processRequest(RequestContext context) throws Exception {

		// An unauthorized request returns before any page model is set; only the error message is
		// added.
		if (!isAuthorized(context)) {
			return;
		}

		SchedulePubPM model = new SchedulePubPM(context);
		model.extractParameters(context.getRequest());

		if (isAction(context, "PUBLISH_ACTION")) {
			model.validate();
			if (!model.hasError()) {
				try {
					if(model.isPublishPast()){
					    SchedulePubMH.publishSchedForDates(context, model.getFromDatePast(), model.getToDatePast(), SchedulePubMH.PAST_TYPE);
					}
					if(model.isPublishFuture()){
						SchedulePubMH.publishSchedForDates(context, model.getFromDateFuture(), model.getToDateFuture(), SchedulePubMH.FUTURE_TYPE);
					}
					// Added only after every requested publish has finished without throwing.
					model.addPageMessage(1, "SCHEDULE_PUB_SUCC", "com.obritix.web.fs.l10n.FsWebBundle");
				}
				catch (Exception ex) {
					model.handleUnableToUpdateInfo(m_log, ex);
				}
			}
		}

		// Always set the page model so the page can be redisplayed if there has
		// been an error.
		context.setPageModel(model);
	}

	/**
	 * isAuthorized
	 * 
	 * @return boolean
	 */
	protected boolean isAuthorized(RequestContext context) {
		boolean isAuthorized = SchedulePubPM.isAuthorized(context.getUser());
		if (!isAuthorized) {
			Message errorMsg = new Message(3, "NO_PRIVILEGE_ACCESS_DENIED", "com.fenlevo.web.uif.l10n.UIFWebBundle");
			context.addPageMessage(errorMsg);
		}
		return isAuthorized;
	}
}
