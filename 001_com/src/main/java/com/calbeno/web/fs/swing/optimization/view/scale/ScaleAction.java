/*
 * Swing action that opens a ScaleDialog for the given scalable data. It keeps its enabled state in
 * step with the current scale selection and the read-only state. It registers with both providers
 * on construction and recomputes its state on each notification from either. dispose must be
 * called to unregister it.
 */
package com.calbeno.web.fs.swing.optimization.view.scale;

import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.fs.swing.optimization.IReadOnlyStateListener;
import com.calbeno.web.fs.swing.optimization.IReadOnlyStateProvider;
import com.calbeno.web.fs.swing.optimization.ScalableData;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ScaleAction extends AbstractAction implements ChangeListener, IReadOnlyStateListener
{

	private final FormManager 					m_formManager;
	private final IScaleSelectionProvider		m_selectionProvider;
	private final IReadOnlyStateProvider		m_readOnlyStateProvider;
	private final List<ScalableData>			m_scalableData;

	public ScaleAction(FormManager mgr, IScaleSelectionProvider selectionProvider, IReadOnlyStateProvider readOnlyStateProvider, List<ScalableData> scalableData)
	{
		super(mgr.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "SCALE"));
		this.m_formManager = mgr;
		this.m_selectionProvider = selectionProvider;
		this.m_readOnlyStateProvider = readOnlyStateProvider;
		this.m_scalableData = scalableData;

		this.m_selectionProvider.addScaleSelectionChangeListener(this);
		this.m_readOnlyStateProvider.addReadOnlyStateListener(this);
		// Sets the initial state, since the listeners only report later changes.
		setEnabled(determineEnabledState());

	}

	/**
	 * Enabled only when editing is allowed, a selection exists and data is given. Every required
	 * data item must also have a value at the selected interval's start and duration, plus a
	 * weight there if it has a weight series.
	 */
	private boolean determineEnabledState()
	{
		// first we can consider the readOnly state
		if (m_readOnlyStateProvider.isReadOnly())
		{
			return false;
		}

		// next make sure we have a selection
		ScaleSelection selection = m_selectionProvider.getScaleSelection();
		if (selection == null)
		{
			return false;
		}

		// determine If we have all the required data
		TimeIntervalAtTime interval = selection.getInterval();
		if (m_scalableData == null || m_scalableData.size() == 0)
		{
			return false;
		}

		for (ScalableData data : m_scalableData)
		{
			// Items not marked as required are skipped, even when they lack values.
			if (data.isRequiredForScale())
			{
				// check dataseries first
				if (data.getDataSeries().getItem(interval.getStartTime(), interval.getDuration()).getValue() == null)
				{
					return false;
				}

				// next check weight if there is one
				if (data.getWeightSeries() != null)
				{
					// this is a normalizable data where a weight is required
					if (data.getWeightSeries().getItem(interval.getStartTime(), interval.getDuration()).getValue() == null)
					{
						return false;
					}
				}
			}
		}

		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// A new dialog is built on each invocation and reads the selection current at that moment.
		ScaleDialog scaleDialog = new ScaleDialog(m_formManager, m_scalableData, m_selectionProvider);
		scaleDialog.setVisible(true);
	}

	@Override
	public void stateChanged(ChangeEvent e)
	{
		setEnabled(determineEnabledState());
	}

	// IReadOnlyStateListener Implementation
	@Override
	public void readOnlyStateChanged(IReadOnlyStateProvider source, boolean isReadOnly)
	{
		setEnabled(determineEnabledState());
	}

	/**
	 * Without this, both providers keep references to this action and keep calling it.
	 */
	public void dispose()
	{
		this.m_selectionProvider.removeScaleSelectionChangeListener(this);
		this.m_readOnlyStateProvider.removeReadOnlyStateListener(this);
	}
}
