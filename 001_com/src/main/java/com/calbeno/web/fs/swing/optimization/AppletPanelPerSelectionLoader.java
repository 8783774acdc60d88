/*
 * Adapts the given AppletBase to Runnable, so running it just calls loadAppletPanelPerSelection on
 * that base.
 */
package com.calbeno.web.fs.swing.optimization;

public class AppletPanelPerSelectionLoader implements Runnable {
	
	private AppletBase appletBase;
	
	public AppletPanelPerSelectionLoader( AppletBase appletBase ) {
		this.appletBase = appletBase;
	}
	
	@Override
	public void run() {
		appletBase.loadAppletPanelPerSelection();
	}
}
