/*
 * Event carrying only its source, which must be an OptimizationAppletPanel.
 */
package com.calbeno.web.fs.swing.optimization;

import java.util.EventObject;

public class ForecastInstanceChangedEvent extends EventObject {
	
	public ForecastInstanceChangedEvent( OptimizationAppletPanel source ) {
		super( source );
	}
	
}
