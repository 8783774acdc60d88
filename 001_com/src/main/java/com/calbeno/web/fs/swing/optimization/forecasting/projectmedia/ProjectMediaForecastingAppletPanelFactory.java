/*
 * Creates the project media forecasting panel for a selection. It fetches the "ModelService"
 * facade from the service locator, asks it for the selection's model, and wraps that model in a
 * new panel, which checks its projects on construction.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.projectmedia;

import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.fs.swing.optimization.IOptimizationAppletPanel;
import com.calbeno.web.fs.swing.optimization.ModelServiceFacade;
import com.calbeno.web.fs.swing.optimization.Selection;
import com.calbeno.web.fs.swing.optimization.ServiceLocator;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingApplet;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingAppletPanelFactory;

public class ProjectMediaForecastingAppletPanelFactory extends
                ForecastingAppletPanelFactory
{

  public ProjectMediaForecastingAppletPanelFactory(
      FormManager formManager, String requestHandler)
  {
    super(formManager, requestHandler);

  }

  @Override
  public IOptimizationAppletPanel createAppletPanel(
      ForecastingApplet applet, Selection selection)
  {
    // Both casts assume the registered types; a different service or model type throws
    // ClassCastException.
    ModelServiceFacade modelServiceFacade = (ModelServiceFacade) ServiceLocator.getInstance().get("ModelService");

    ProjectMediaForecastModel model = (ProjectMediaForecastModel) modelServiceFacade.getModel(selection);

    return new ProjectMediaForecastingAppletPanel(applet, model);
  }
}
