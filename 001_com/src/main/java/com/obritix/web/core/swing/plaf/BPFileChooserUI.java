package com.obritix.web.core.swing.plaf;

import com.obritix.common.localization.Localizer;
import com.obritix.web.core.l10n.CoreAppletBundleKey;
import com.obritix.web.core.swing.form.FormManager;

import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.plaf.metal.MetalFileChooserUI;

/**
 * File chooser look whose button texts and tooltips come from the applet's own bundle, in the
 * user's language, once a form manager is set (before the UI is installed).
 */
public class BPFileChooserUI extends MetalFileChooserUI
{
	private FormManager m_formManager;

	public BPFileChooserUI(JFileChooser fileChooser)
	{
		super(fileChooser);
	}

	public void setFormManager(FormManager formManager)
	{
		m_formManager = formManager;
	}

	/**
	 * Runs while the UI is installed, so the form manager must be set before then; without it
	 * Metal's texts stay.
	 */
	protected void installStrings(JFileChooser fileChooser)
	{
		// Super first, so the strings not replaced here keep Metal's values.
		super.installStrings(fileChooser);
		if (m_formManager == null) {
			return;
		}
		Localizer localizer = m_formManager.getLocalizer();
		ResourceBundle bundle = localizer.getBundle("com.obritix.web.core.l10n.CoreAppletBundle");
		openButtonText = localizer.i18n(bundle, CoreAppletBundleKey.OPEN_BUTTON_TEXT);
		openButtonToolTipText = localizer.i18n(bundle, CoreAppletBundleKey.OPEN_BUTTON_TOOLTIP_TEXT);
		cancelButtonText = localizer.i18n(bundle, CoreAppletBundleKey.CANCEL_BUTTON_TEXT);
		cancelButtonToolTipText = localizer.i18n(bundle, CoreAppletBundleKey.CANCEL_BUTTON_TOOLTIP_TEXT);
	}
}
