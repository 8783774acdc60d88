/*
 * Specializes the shared reserve thresholds editor for outbound media. Construction passes
 * straight to the base editor, and the editability hook disables the editor without consulting the
 * model it receives.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.outboundmedia;

import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.fs.swing.optimization.servicegoals.editors.ReserveThresholdsEditor;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.ServiceGoalsModel;

public class OutboundMediaReserveThresholdsEditor extends ReserveThresholdsEditor
{
	/**
	 * Only an outbound media goals model can be given here; it and the other arguments reach the
	 * base editor as they are.
	 */
	public OutboundMediaReserveThresholdsEditor( FormManager formManager, OutboundMediaServiceGoalsModel model,
			HierarchicalTimeIntervalNavigationModel timeIntervalNavigationModel )
	{
		super( formManager, model, timeIntervalNavigationModel );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void setEditability( ServiceGoalsModel<?> model )
	{
		// Reserve thresholds are never editable for outbound media
		this.setEnabled( false );
	}
}
