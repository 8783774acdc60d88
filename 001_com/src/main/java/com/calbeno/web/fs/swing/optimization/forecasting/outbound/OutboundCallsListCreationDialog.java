/*
 * Detail dialog used to create a new outbound call list. It is prefilled from the selected profile
 * week and shows the creation title from the forecasting bundle.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.outbound;

import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.web.core.swing.form.FormManager;

class OutboundCallsListCreationDialog extends OutboundCallsListDetailDialog
{

	public OutboundCallsListCreationDialog(FormManager mgr, TimeIntervalAtTime currentSelectedProfileWeekInterval)
	{
		// A new list starts out covering the whole selected week, with 100 calls and no retries.
		super(mgr, currentSelectedProfileWeekInterval.getStartTime(), currentSelectedProfileWeekInterval.getEndTime(), 100, 0);
	}

	@Override
	protected String getTitleText()
	{
		return m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
				"OUTBOUND_MEDIA_FORECASTED_LIST_CREATION_VIEW_DIALOG_TITLE");
	}

}
