/*
 * Dialog that hosts a DailyAllocationView with Set and Cancel toolbar buttons. A change listener
 * on the view keeps Set enabled only while the view reports unsaved changes. Set applies the daily
 * allocations to the main allocation view with its chart updates suspended, then hides the dialog.
 * Cancel hides the dialog without applying anything.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.allocation;

import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.core.swing.applet.DialogBase;
import com.calbeno.web.core.swing.view.table.TableDefinition;
import com.calbeno.web.fs.swing.optimization.DataView;
import com.calbeno.web.fs.swing.optimization.forecasting.allocation.model.ForecastAllocationModel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public class DailyAllocationDialog extends DialogBase {
	/**
	 * The enum names serve as both the action command keys and the identifiers used to change each
	 * toolbar command's state later.
	 */
	private enum ToolbarButtonIdentifiers {
		Set,
		Cancel
	}

	private ForecastAllocationModel m_allocationModel;
	private final TimeIntervalAtTime m_viewInterval;
	private final TableDefinition m_tableDefinition;
	private DailyAllocationView m_allocationView;
	private final DataView<?> m_mainAllocationView;

	public DailyAllocationDialog(FormManager mgr, ForecastAllocationModel allocationModel,
			TimeIntervalAtTime viewInterval, TableDefinition tableDefinition, DataView<?> mainAllocationView) {
		super(mgr);
		m_allocationModel = allocationModel;
		m_viewInterval = viewInterval;
		m_tableDefinition = tableDefinition;
		m_mainAllocationView = mainAllocationView;

		setTitle(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.allocation.l10n.ForecastAllocationBundle", "DAILY_ALLOCATION"));
		m_hasButtonStrip = true;
		m_hasTitle = true;
	}

	@Override
	protected void createView() {
		m_allocationView = new DailyAllocationView(m_formManager, m_allocationModel, m_viewInterval, m_tableDefinition);
		// Each change in the daily table re-evaluates whether Set should be enabled.
		m_allocationView.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent event) {
				updateToolbarButtonState();
			}
		});
		m_contentPage.add(m_allocationView, BorderLayout.CENTER);
	}

	@Override
	protected void setupButtonStrip() {
		Localizer l = m_formManager.getLocalizer();
		// toolbar command states: 1 = enabled, 2 = disabled
		m_contentPage.addToolbarCommand(new AbstractAction(l.i18n("com.obritix.web.core.l10n.CoreAppletBundle",
				"SET_BUTTON_TEXT")) {
			{
				putValue(Action.ACTION_COMMAND_KEY, ToolbarButtonIdentifiers.Set.name());
			}

			@Override
			public void actionPerformed(ActionEvent ae) {
				// Chart updates on the main view are suspended while the daily values are written
				// back and resumed afterwards, so the chart is not refreshed for each individual
				// change.
				m_mainAllocationView.suspendChartUpdates();
				m_allocationView.applyDailyAllocations();
				m_mainAllocationView.resumeChartUpdates();

				setVisible(false);
			}
		}, 2, ToolbarButtonIdentifiers.Set.name());

		m_contentPage.addToolbarCommand(new AbstractAction(l.i18n("com.obritix.web.core.l10n.CoreAppletBundle",
				"CANCEL_BUTTON_TEXT")) {
			{
				putValue(Action.ACTION_COMMAND_KEY, ToolbarButtonIdentifiers.Cancel.name());
			}

			@Override
			public void actionPerformed(ActionEvent ae) {
				setVisible(false);
			}
		}, 1, ToolbarButtonIdentifiers.Cancel.name());

		updateToolbarButtonState();
	}

	private void updateToolbarButtonState() {
		// Returns without doing anything until both the view and the content page exist, because
		// the listener or the setup code may call it before either one is created.
		if ((m_allocationView != null) && (m_contentPage != null)) {
			// A state of 1 enables the Set command and 2 disables it, using the same codes as
			// addToolbarCommand.
			int isEnabled = m_allocationView.hasChanges() ? 1
					: 2;

			m_contentPage.setToolbarCommandState(ToolbarButtonIdentifiers.Set.name(), isEnabled);
		}
	}

	@Override
	protected void setupTitle() {
		m_contentPage.setTitle(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.allocation.l10n.ForecastAllocationBundle",
				"DAILY_ALLOCATION_TITLE"));
	}
}
