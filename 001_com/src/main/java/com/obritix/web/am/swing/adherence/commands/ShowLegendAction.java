/*
 * Swing action, labelled with the given name, that opens the legend dialog for the adherence cache
 * through the given FormManager.
 */
package com.obritix.web.am.swing.adherence.commands;

import com.obritix.web.am.swing.adherence.cache.AdherenceCache;
import com.obritix.web.am.swing.adherence.dialogs.LegendDialog;
import com.obritix.web.core.swing.form.FormManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowLegendAction extends AbstractAction {

	private AdherenceCache m_cache;
	private FormManager m_formManager;

	public ShowLegendAction(FormManager mgr, AdherenceCache cache, String name) {
		// The name goes to AbstractAction as the action's display text.
		super(name);
		m_formManager = mgr;
		m_cache = cache;
	}

	public void actionPerformed(ActionEvent e) {
		LegendDialog.displayLegendDialog(m_formManager, m_cache);
	}

}
