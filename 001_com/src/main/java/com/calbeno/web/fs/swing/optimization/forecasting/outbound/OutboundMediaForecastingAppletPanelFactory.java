/*
 * Creates an outbound media forecasting panel for a selection, taking the forecast model for that
 * selection from the "ModelService" entry of the service locator.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.outbound;

import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.fs.swing.optimization.IOptimizationAppletPanel;
import com.calbeno.web.fs.swing.optimization.ModelServiceFacade;
import com.calbeno.web.fs.swing.optimization.Selection;
import com.calbeno.web.fs.swing.optimization.ServiceLocator;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingApplet;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingAppletPanelFactory;

public class OutboundMediaForecastingAppletPanelFactory extends ForecastingAppletPanelFactory
{

	public OutboundMediaForecastingAppletPanelFactory(FormManager formManager, String requestHandler)
	{
		super(formManager, requestHandler);
	}

	@Override
	public IOptimizationAppletPanel createAppletPanel(ForecastingApplet applet, Selection selection)
	{
		// The cast assumes the registered model service is a ModelServiceFacade, and the next line
		// assumes it returns an OutboundMediaForecastModel for the selection; any other type
		// throws ClassCastException.
		ModelServiceFacade modelServiceFacade = (ModelServiceFacade)ServiceLocator.getInstance().get( "ModelService" );
		OutboundMediaForecastModel model = (OutboundMediaForecastModel) modelServiceFacade.getModel(selection);
		
		return new OutboundMediaForecastingAppletPanel(applet, model);	
	}

}
