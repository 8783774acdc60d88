/*
 * Base for factories that build the optimization panel for an applet of type T and a selection,
 * keeping the form manager and request handler given at construction for subclasses to use.
 */
package com.calbeno.web.fs.swing.optimization;

import com.obritix.web.core.swing.BPSIApplet;
import com.obritix.web.core.swing.form.FormManager;

public abstract class AppletPanelFactory<T extends BPSIApplet>
{
	protected final FormManager m_formManager;
	protected final String m_requestHandler;
	
	public AppletPanelFactory(FormManager formManager, String requestHandler)
	{
		m_formManager = formManager;
		m_requestHandler = requestHandler;
	}
	
	public abstract IOptimizationAppletPanel createAppletPanel(T applet, Selection selection);
}
