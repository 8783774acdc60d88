/*
 * Swing action that asks the AdherenceCache to refresh its data when triggered.
 */
package com.obritix.web.am.swing.adherence.commands;

import com.obritix.web.am.swing.adherence.cache.AdherenceCache;
import com.obritix.web.core.swing.util.ImageFactory;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class RefreshDataAction extends AbstractAction {

	private AdherenceCache m_cache;

	public RefreshDataAction(AdherenceCache cache) {
		m_cache = cache;
		// Only an icon is set, so the action carries no text name.
		putValue(SMALL_ICON, ImageFactory.getIcon("uif/images/buttons/refresh_wBorder.gif"));
	}

	public void actionPerformed(ActionEvent e) {
		m_cache.refreshData();
	}
}
