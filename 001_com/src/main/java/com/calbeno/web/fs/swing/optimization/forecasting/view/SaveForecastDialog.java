package com.calbeno.web.fs.swing.optimization.forecasting.view;

import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.core.swing.applet.DialogBase;
import com.calbeno.web.fs.swing.optimization.forecasting.model.IForecastModel;

import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.JLabel;

/**
 * This class is a confirmation dialog for saving modified forecasts. It is only
 * a UI signal to the {@link IForecastModel} to save the changes to storage.
 * <p>
 * This dialog provides 3 options:
 * <ol>
 * <li>Save active queues only - the currently selected queue will be saved.
 * <li>Save all dirty queues - all dirty queues will be saved.
 * <li>None - no further activity.
 * </ol>
 * </p>
 */
public class SaveForecastDialog extends DialogBase {

	
  /** Currently active (selected) forecast model */
  private IForecastModel selectedModel;
  /** All modified forecast models */
  private Collection<? extends IForecastModel> dirtyModels;
	
	/**
	 * Creates the SaveForecastDialog that provide 3 options:
	 * save active queues only, save all dirty queues, none.
	 * 
   * @param formManager object which holds Locale data.
	 * @param activeForecastModel the {@link IForecastModel} to be saved
	 * @param dirtyModels all modified forecast models
	 */
	public SaveForecastDialog(FormManager formManager, IForecastModel activeForecastModel, 
	      Collection<? extends IForecastModel> dirtyModels) {
		// The flags below are set after the superclass constructor and before any view setup, so
		// the button strip shows only the three custom commands added in setupButtonStrip.
		super(formManager);
		
    m_hasButtonStrip = true;
    m_hasCancelButton = false;
    m_hasOkButton = false;
		
    this.selectedModel = activeForecastModel;
    this.dirtyModels = dirtyModels;
	}

	@Override
    protected void createView() {
	  Localizer l = m_formManager.getLocalizer();
    m_contentPage.setContent(new JLabel(l.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "SAVE_DIRTY_FORECAST_PROMPT")));
  }
	
	@Override
  protected void setupButtonStrip() {
    Localizer l = m_formManager.getLocalizer();
    final AbstractAction saveSelectedModelsForecasts = new AbstractAction(
              l.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "SELECTED_QUEUES")) {
      public void actionPerformed(ActionEvent e) {
        try {
          selectedModel.saveForecastAsActive();
          m_formManager.setPageMessage(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "FORECAST_SAVED_SUCCESSFULLY"));
          setVisible(false);
          dispose();
        } catch (BbmException e1) {
          m_formManager.printStackTraceToConsole(e1);
          m_formManager.showError(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "AN_ERROR_OCCURED"));
        }
      };
    };
    // The second argument is 1 when the selected model is among the dirty ones and 2 otherwise, so
    // the command's treatment depends on whether there is anything to save for the selection.
    m_contentPage.addToolbarCommand(saveSelectedModelsForecasts, dirtyModels.contains(selectedModel) ? 
          1 : 2);
  
    final AbstractAction saveDirtyModelsForecasts = new AbstractAction(
            l.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "ALL_QUEUES")) {
      public void actionPerformed(ActionEvent e) {
        try {
          // Models are saved one at a time; if one throws, the loop stops, models already saved
          // stay saved, and the dialog stays open showing the error.
          for (IForecastModel dirtyModel : dirtyModels) {
            dirtyModel.saveForecastAsActive();
          }
          m_formManager.setPageMessage(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "FORECAST_SAVED_SUCCESSFULLY"));
          setVisible(false);
          dispose();
        } catch (BbmException e1) {
          m_formManager.printStackTraceToConsole(e1);
          m_formManager.showError(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "AN_ERROR_OCCURED"));
        }
      };
    };
    // The "all" command gets 1 only when there are dirty models beyond the selected one. For
    // example, three dirty models including the selected one give 3 > 1, so 1; just the selected
    // one gives 1 > 1, so 2.
    m_contentPage.addToolbarCommand(saveDirtyModelsForecasts, dirtyModels.size() > (dirtyModels.contains(selectedModel) ? 1 : 0) ? 
                                          1 : 2);

    // "None" only closes the dialog; dirty models stay unsaved and keep their changes.
    final AbstractAction cancel = new AbstractAction(l.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "NONE")) {
      public void actionPerformed(ActionEvent e) {
        setVisible(false);
        dispose();
      };
    };
    m_contentPage.addToolbarCommand(cancel, 1);
  }
	
	@Override
  protected void setupTitle() {
	  Localizer l = m_formManager.getLocalizer();
    m_contentPage.setTitle(l.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "SAVE_MODIFIED_FORECASTS"));
  }
}
