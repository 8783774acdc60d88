/*
 * Dialog that hosts a ScalePanel for the given scalable data and the scale selection current when
 * the view is built. Set applies the panel's scaled values and hides the dialog, while Cancel only
 * hides it. The dialog listens to the panel and enables Set only while the panel reports changes.
 */
package com.calbeno.web.fs.swing.optimization.view.scale;

import com.obritix.common.localization.Localizer;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.core.swing.applet.DialogBase;
import com.calbeno.web.fs.swing.optimization.ScalableData;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ScaleDialog extends DialogBase implements ChangeListener
{
	private final List<ScalableData>		m_scalableData;
	private final IScaleSelectionProvider	m_selectionProvider;
	private ScalePanel						m_scalePanel;

	public ScaleDialog(FormManager mgr, List<ScalableData> scalableData, final IScaleSelectionProvider selectionProvider)
	{
		super(mgr);

		this.m_scalableData = scalableData;
		this.m_selectionProvider = selectionProvider;

		setTitle(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "SCALE"));
		// Inherited flags for a button strip and a title, whose setup methods are overridden
		// below.
		m_hasButtonStrip = true;
		m_hasTitle = true;
	}

	@Override
	protected void createView()
	{
		m_scalePanel = new ScalePanel(m_formManager, m_scalableData, m_selectionProvider.getScaleSelection());
		// Without this registration, the Set button would not follow the panel's changes.
		m_scalePanel.addChangeListener(this);
		JPanel main = new JPanel(new BorderLayout());
		main.add(m_scalePanel, BorderLayout.CENTER);

		m_contentPage.add(main);
	}

	/**
	 * Each name serves both as the action command and as the toolbar id that
	 * updateToolbarButtonState uses to find the Set button.
	 */
	private enum ToolbarButtonIdentifiers
	{
		Set, Cancel
	}

	@Override
	protected void setupButtonStrip()
	{
		final Localizer l = m_formManager.getLocalizer();

		m_contentPage.addToolbarCommand(new AbstractAction(l.i18n("com.obritix.web.core.l10n.CoreAppletBundle", "SET_BUTTON_TEXT"))
		{

			{
				putValue(ACTION_COMMAND_KEY, ToolbarButtonIdentifiers.Set.name());
			}

			@Override
			public void actionPerformed(ActionEvent ae)
			{
				// Values are applied before hiding, so they are in place once the dialog closes.
				m_scalePanel.applyScaledValues();
				ScaleDialog.this.setVisible(false);
			}

		}, 2, ToolbarButtonIdentifiers.Set.name());

		m_contentPage.addToolbarCommand(new AbstractAction(l.i18n("com.obritix.web.core.l10n.CoreAppletBundle", "CANCEL_BUTTON_TEXT"))
		{
			{
				putValue(ACTION_COMMAND_KEY, ToolbarButtonIdentifiers.Cancel.name());
			}

			@Override
			public void actionPerformed(ActionEvent ae)
			{
				// Hides without calling applyScaledValues.
				ScaleDialog.this.setVisible(false);
			}
		}, 1, ToolbarButtonIdentifiers.Cancel.name());

		updateToolbarButtonState();
	}

	private void updateToolbarButtonState()
	{
		// Skipped when called before createView has built the panel or before the content page
		// exists.
		if (m_scalePanel == null || m_contentPage == null)
		{
			return ;
		}

		// 1 enables the Set command, 2 disables it
		int isEnabled = m_scalePanel.hasChanges() ? 1 : 2;

		m_contentPage.setToolbarCommandState(ToolbarButtonIdentifiers.Set.name(), isEnabled);
	}

	@Override
	protected void setupTitle()
	{
		m_contentPage.setTitle(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "SCALE"));
	}

	@Override
	public void stateChanged(ChangeEvent e)
	{
		updateToolbarButtonState();
	}

}
