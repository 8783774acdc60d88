/*
 * Detail dialog for editing an existing outbound call list. Its fields start from that list's
 * start and end times, calls to make and allowed retries, and it shows the edit title.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.outbound;

import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.ejb.bbm.forecast.model.OutboundCallsList;

class OutboundCallsListEditDialog extends OutboundCallsListDetailDialog
{

	public OutboundCallsListEditDialog(FormManager mgr, OutboundCallsList listToEdit)
	{
		// listToEdit must be non-null. Its values are only copied into the dialog, which never
		// writes back to the list itself.
		super(mgr, listToEdit.getStartTime(), listToEdit.getEndTime(), listToEdit.getNumberOfCallsToMake(), listToEdit.getAllowedNumberOfRetries());

	}

	@Override
	protected String getTitleText()
	{
		return m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
				"OUTBOUND_MEDIA_FORECASTED_LIST_EDIT_VIEW_DIALOG_TITLE");
	}

}
