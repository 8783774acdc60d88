/*
 * Handles submissions for the skill assignment page. Only SAVE_ACTION does anything: it loads the
 * request parameters into the page model and validates them, then saves skill assignments,
 * proficiency and chat sessions in that order. The static helper reports whether the time period
 * selector sent its change action.
 */
package com.calbeno.web.fs.skills;

import com.obritix.common.base.BPException;
import com.obritix.web.core.pagecomponent.time.TimePeriodSelectorPC;
import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * The RequestHandler for the EmployeeAssignment page when the skill assignment type is selected.
 */
public class SkillsEmployeeAssignmentRH extends RequestHandler {

	protected SkillsEmployeeAssignmentPM getPageModel(RequestContext context) {
		return SkillsEmployeeAssignmentPM.getInstance(context);
	}

	@Override
	public void processRequest(RequestContext context) throws Exception {
		if (isAction(context, "SAVE_ACTION")) {
			processSave(context);
		}
	}

	protected void processSave(RequestContext context) throws BPException {
		SkillsEmployeeAssignmentPM pageModel = getPageModel(context);

		try {
			pageModel.extractParameters(context.getRequest());

			if (pageModel.validate()) {
				pageModel.saveSkillsAssignments();
				pageModel.saveEmployeeProficiency();
				pageModel.saveEmployeeChatSessions();

				// The success message takes the number of selected IDs as its single argument. It
				// is added only after all three saves return.
				pageModel.addPageMessage(
					1,
					"UPDATED_EMPS_STATUS",
					"com.obritix.web.bbm.l10n.BbmWebBundle",
					new String[] { String.valueOf(pageModel.getSelectedIDSize()) }
				);
			}
			else {
				// When validation fails, nothing is saved and the request goes back to the form
				// page.
				setNextPage(context, "formPage");
			}
		}
		catch (Exception ex) {
			// Any exception from parsing, validation or any of the saves goes to
			// handleUnableToUpdate, including one thrown after an earlier save has already
			// finished.
			handleUnableToUpdate(pageModel, ex);
		}
	}

	public static boolean didTimePeriodChange(RequestContext context) {
		return isAction(context, TimePeriodSelectorPC.ACTION_TIME_PERIOD_CHANGED);
	}
}
