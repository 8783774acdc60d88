/*
 * Specializes the shared abandonment editor for outbound media. Construction passes straight to
 * the base editor, and the editability hook is overridden so the editor is disabled whatever the
 * model reports.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.outboundmedia;

import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.fs.swing.optimization.servicegoals.editors.AbandonmentEditor;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.ServiceGoalsModel;

public class OutboundMediaAbandonmentEditor extends AbandonmentEditor
{
	/**
	 * Accepts only an outbound media goals model, which the base editor receives unchanged along
	 * with the other arguments.
	 */
	public OutboundMediaAbandonmentEditor( FormManager formManager, OutboundMediaServiceGoalsModel model,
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
		// Abandonments are never editable for outbound media
		this.setEnabled( false );
	}
}
