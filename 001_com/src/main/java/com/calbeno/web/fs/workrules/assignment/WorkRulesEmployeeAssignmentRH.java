package com.calbeno.web.fs.workrules.assignment;

import com.obritix.common.base.BPException;
import com.obritix.web.core.pagecomponent.time.TimePeriodSelectorPC;
import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * Class to process input from the employee assignment page.
 * 
 * @see WorkRulesEmployeeAssignmentPM
 */
public class WorkRulesEmployeeAssignmentRH extends RequestHandler {

	/**
	 * Creates an instance of the page model.
	 * @param context RequestContext
	 * @return The page model.
	 */
	protected WorkRulesEmployeeAssignmentPM getPageModel(RequestContext context) {

		return WorkRulesEmployeeAssignmentPM.getInstance(context);

	}

	/**
	 * Process the request.
	 * @param context The current request context.
	 */
	public void processRequest(RequestContext context) throws Exception {

		// Only SAVE_ACTION is handled here. Other actions leave the page unchanged.
		if (isAction(context, "SAVE_ACTION")) {

			processSave(context);

		}

	}

	/**
	 * Process form save
	 * @param context RequestContext
	 * @throws BPException 
	 */
	protected void processSave(RequestContext context) throws BPException {

		WorkRulesEmployeeAssignmentPM pageModel = getPageModel(context);

		try {

			// Parameters must be extracted before validate sees the submitted values.
			pageModel.extractParameters(context.getRequest());

			if (pageModel.validate()) {

				pageModel.saveMinMaxHours();
			
				pageModel.savePoolingRules();

				pageModel.saveWorkPatterns();

				// Campaign mode sets isByOrg false, so only min/max hours, pooling rules and work
				// patterns are saved.
				if (pageModel.isByOrg) {

					pageModel.saveAssignmentRules();

					pageModel.saveRotations();

					pageModel.saveTimeBanks();

				}

				// display number of people updated
				pageModel
						.addPageMessage(
								1,
								"UPDATED_EMPS_STATUS",
								"com.obritix.web.bbm.l10n.BbmWebBundle",
								new String[] { String.valueOf(pageModel
										.getSelectedIDSize()) });

			} else {

				// A failed validation returns to the form instead of reporting a success count.
				setNextPage(context, "formPage");

			}

		} catch (Exception ex) {

			// An exception in any save step reaches this handler. Steps that had already completed
			// are not undone in this method.
			handleUnableToUpdate(pageModel, ex);
		}
	}

	/**
	 * @param context RequestContext
	 * @return true if the time period changed otherwise false.
	 */
	public static boolean didTimePeriodChange(RequestContext context) {

		return isAction(context,
				TimePeriodSelectorPC.ACTION_TIME_PERIOD_CHANGED);

	}

}
