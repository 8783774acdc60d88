/*
 * Adapts the service goals applet panel to immediate media through hooks the base panel calls. It
 * supplies the matching data view and goal type editor and makes the priority editor's minimum
 * threshold non-editable. For export it offers the one series that matches the current goal type,
 * and it wraps the base save action so the model is validated before saving. No fields are
 * declared here, and all state comes from the base panel.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.immediatemedia;

import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.workload.model.ServiceGoalsType;
import com.calbeno.web.core.swing.model.compatibility.TraceCubeTimeSeries;
import com.calbeno.web.fs.swing.optimization.ScalableData;
import com.calbeno.web.fs.swing.optimization.externaldatatransfer.TransferableData;
import com.calbeno.web.fs.swing.optimization.servicegoals.ServiceGoalsApplet;
import com.calbeno.web.fs.swing.optimization.servicegoals.ServiceGoalsAppletPanel;
import com.calbeno.web.fs.swing.optimization.servicegoals.editors.ServiceGoalTypeEditor;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;

@SuppressWarnings("serial")
public class ImmediateMediaServiceGoalsAppletPanel extends ServiceGoalsAppletPanel<ImmediateMediaServiceGoalsModel> {

  // Constructor
  public ImmediateMediaServiceGoalsAppletPanel(ServiceGoalsApplet applet, ImmediateMediaServiceGoalsModel model) {
    super(applet, model);
  }

  // DataView Creation
  @Override
  protected ImmediateMediaServiceGoalsDataView createDataView(ImmediateMediaServiceGoalsModel model) {
    return new ImmediateMediaServiceGoalsDataView(model,
                                                  getNavigationTimeIntervalModel(),
                                                  m_formManager,
                                                  m_viewTimeIntervalFactory);
  }

  // ScalableData
  @Override
  public List<ScalableData> getScalableData() throws BbmTimeSeriesException {
    // Returns null rather than a list, so callers must handle null.
    return null;
  }

  // Service Goals Type Editor Creation
  @Override
  protected ServiceGoalTypeEditor<ImmediateMediaServiceGoalsModel> createServiceGoalsTypeEditor() {
    return new ImmediateMediaServiceGoalTypeEditor(m_formManager, m_model, m_navigationTimeIntervalModel);
  }

  // View Initialization
  @Override
  protected void initializeView(ImmediateMediaServiceGoalsModel model) {
    // The base setup runs first, and the threshold editability is then overridden on top of it.
    super.initializeView(model);

    m_priorityEditor.setMinThresholdEditable(false);
  }

  // Transferable Data
  @Override
  protected List<TransferableData> getTransferableData() {

    Localizer localizer = m_formManager.getLocalizer();

    ResourceBundle bundle = localizer.getBundle("com.calbeno.web.fs.swing.optimization.servicegoals.l10n.ServiceGoalsBundle");

    // Holds exactly one entry: the service level series when that is the current type, otherwise
    // the ASA series, which also carries the model's time unit. The type is read once here, but
    // the series is fetched only when getDataSeries is called.
    List<TransferableData> exportableData = new ArrayList<TransferableData>();

    // equals is called on the type, so the type must be non-null here. Any other type falls to the
    // ASA branch.
    if (m_model.getServiceGoalsType().equals(ServiceGoalsType.SERVICE_LEVEL)) {
      exportableData.add(new TransferableData(null, localizer.i18n(bundle, "SERVICE_LEVEL_SERIES_NAME"), null, 4) {
        @Override
        public TraceCubeTimeSeries getDataSeries() {
          try {
            return (TraceCubeTimeSeries) (m_model).getServiceLevelTimeSeries();
          } catch (BbmTimeSeriesException btse) {
            // Rewrapped as unchecked because getDataSeries declares no checked exception.
            throw new IllegalStateException("Unable to obtain service level series from service goals model.", btse);
          }
        }
      });
    } else {

      exportableData.add(new TransferableData(null, localizer.i18n(bundle, "ASA_SERIES_NAME"), m_model.getTimeUnit(),
                                              4) {
        @Override
        public TraceCubeTimeSeries getDataSeries() {
          try {
            return (TraceCubeTimeSeries) (m_model).getASATimeSeries();
          } catch (BbmTimeSeriesException btse) {
            throw new IllegalStateException("Unable to obtain ASA series from service goals model.", btse);
          }
        }
      });
    }

    return exportableData;
  }

  @Override
  protected Action getSaveAction() {
    Action saveAction = super.getSaveAction();
    // Keeps the localized SAVE label and runs the model's validate before each save.
    Action validateAndSaveAction = new AbstractAction(m_formManager.getLocalizer()
                                                                   .i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle",
                                                                         "SAVE")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        Set<ImmediateMediaServiceGoalsModel.ImmediateMediaServiceGoalsValidationError> errors = m_model.validate();
        // Only an empty error set reaches the base save. A non-empty set always stops the save,
        // and SERVICE_LEVEL_PLUS_ABANDONMENT_TOO_HIGH is the only error shown as a message, so any
        // other error stops it without a message.
        if (errors.isEmpty()) {
          saveAction.actionPerformed(e);
        } else {
          if (errors.contains(ImmediateMediaServiceGoalsModel.ImmediateMediaServiceGoalsValidationError.SERVICE_LEVEL_PLUS_ABANDONMENT_TOO_HIGH)) {
            m_formManager.showError(m_localizer.i18n("com.calbeno.web.fs.swing.optimization.servicegoals.l10n.ServiceGoalsBundle",
                                                     "VALIDATION_ERROR_PCA_PLUS_ABANDON_TOO_HIGH"));
          }
        }
      }
    };
    return validateAndSaveAction;
  }
}
