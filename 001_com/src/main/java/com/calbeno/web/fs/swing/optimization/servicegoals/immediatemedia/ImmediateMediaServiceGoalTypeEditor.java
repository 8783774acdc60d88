/*
 * Builds the goal type panel for immediate media, with a service level radio button above a
 * service level editor and an ASA radio button above an ASA editor. A radio click writes the
 * chosen goal type into the goals model. configureEditorForServiceGoalType reads the model back to
 * decide which editor is enabled and which button is selected. The service level editor works on
 * its own ServiceLevelModel, built from the goals model, and this class listens to that model so
 * that a goal type change reconfigures the panel. The make-constant action goes to whichever side
 * the current type selects.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.immediatemedia;

import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.ejb.bbm.workload.model.ServiceGoalsType;
import com.obritix.web.core.swing.form.CheckBoxFE;
import com.obritix.web.core.swing.form.FormElementConstraints;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormGroupFE;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.RowPanelFE;
import com.obritix.web.core.swing.util.ColorFactory;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.fs.swing.optimization.servicegoals.editors.ASAEditor;
import com.calbeno.web.fs.swing.optimization.servicegoals.editors.ServiceGoalTypeEditor;
import com.calbeno.web.fs.swing.optimization.servicegoals.editors.ServiceLevelEditor;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.IListenToServiceLevelModel;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.ServiceGoalTypeChangedEvent;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.ServiceLevelModel;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class ImmediateMediaServiceGoalTypeEditor extends ServiceGoalTypeEditor<ImmediateMediaServiceGoalsModel>
    implements ActionListener, IListenToServiceLevelModel {

  // UI Fields
  private CheckBoxFE         m_serviceLevelButton;
  /**
   * Both type buttons are CheckBoxFE fields created as radio buttons. No button group joins them
   * here, so configureEditorForServiceGoalType sets which one is selected, from the model.
   */
  private CheckBoxFE         m_asaButton;
  private ServiceLevelEditor m_serviceLevelEditor;
  /**
   * Edits the goals model directly, while m_serviceLevelEditor edits m_serviceLevelModel. Both are
   * null until createServiceGoalTypeEditUI runs.
   */
  private ASAEditor          m_asaEditor;

  // Constants
  private static final String SERVICE_LEVEL_COMMAND = "ServiceLevel";
  /**
   * Each command is set on its button and matched in actionPerformed, so the button and the match
   * always share one constant.
   */
  private static final String ASA_COMMAND           = "Asa";

  /**
   * Root of the editing UI. It is added to this panel and also returned from
   * createServiceGoalTypeEditUI.
   */
  private FormGroupFE        m_formGroup;
  /**
   * Shared by the service level editor and handleMakeConstantAction. This class registers itself
   * as its change listener.
   */
  private ServiceLevelModel  m_serviceLevelModel;

  public ImmediateMediaServiceGoalTypeEditor(FormManager formManager,
                                             ImmediateMediaServiceGoalsModel model,
                                             HierarchicalTimeIntervalNavigationModel timeIntervalNavigationModel) {
    super(formManager, model, timeIntervalNavigationModel);
  }

  /**
   * Lays out four rows from top to bottom: service level button, service level editor, ASA button,
   * ASA editor. Each button is enabled only when the model is not read-only.
   */
  @Override
  protected JPanel createServiceGoalTypeEditUI(ImmediateMediaServiceGoalsModel model)
                                                                                     throws BbmTimeSeriesException {
    // One column of weight 1, so every row spans the full width of the group.
    m_formGroup = FormElementFactory.createFormGroup("", m_formManager, null, new int[] { 1 }, false);
    add(m_formGroup);
    m_formGroup.setBorder(null);
    // A copy of the shared static LABEL_CONSTRAINTS object, so zeroing its insets here changes
    // them for this editor only.
    FormElementConstraints c = (FormElementConstraints) FormElementConstraints.LABEL_CONSTRAINTS.clone();
    c.insets = new Insets(0, 0, 0, 0);

    RowPanelFE row1 = FormElementFactory.createRowPanel("row1");
    row1.setColumnWeights(new int[] { 1 });
    m_formGroup.addElement(row1, c);
    // A zero-thickness line border, so the row draws no visible edge.
    row1.setBorder(BorderFactory.createLineBorder(ColorFactory.getStandardColor("0xFFFFFF"), 0));
    
    // Service Level
    m_serviceLevelButton = FormElementFactory.createRadioButton("m_serviceLevelButton",
                                                                m_formManager.getLocalizer()
                                                                             .i18n(m_defaultResourceBundle,
                                                                                   "SERVICE_LEVEL"));
    row1.addElement(m_serviceLevelButton, null);
    m_serviceLevelButton.setMnemonic(KeyEvent.VK_B);
    m_serviceLevelButton.setActionCommand(SERVICE_LEVEL_COMMAND);
    // Selected by default, but configureEditorForServiceGoalType at the end of this method resets
    // both buttons from the model.
    m_serviceLevelButton.setSelected(true);
    m_serviceLevelButton.setAlignmentX(Component.LEFT_ALIGNMENT);
    m_serviceLevelButton.addActionListener(this);
    m_serviceLevelButton.setEnabled(!m_model.isReadOnly());

    RowPanelFE row2 = FormElementFactory.createRowPanel("row2");
    row2.setColumnWeights(new int[] { 1 });
    // Unlike the other rows, this row is added with null constraints rather than the zero-inset
    // copy.
    m_formGroup.addElement(row2, null);

    // Must come before the ServiceLevelEditor construction and the listener registration below,
    // since both use this model.
    m_serviceLevelModel = createServiceLevelModel(model);

    m_serviceLevelEditor = new ServiceLevelEditor(m_formManager,
                                                  m_serviceLevelModel,
                                                  m_timeIntervalNavigationModel,
                                                  false);
    // register for receiving service level model changes
    m_serviceLevelModel.addModelChangeListener(this);
    row2.add(m_serviceLevelEditor, null);

    // ASA
    RowPanelFE row3 = FormElementFactory.createRowPanel("row3");
    row3.setColumnWeights(new int[] { 1 });
    row3.setBorder(BorderFactory.createLineBorder(ColorFactory.getStandardColor("0xFFFFFF"), 0));
    m_formGroup.addElement(row3, c);
    // Created through the form group, then placed in row3 at the end of this block.
    m_asaButton = m_formGroup.addRadioButton("m_asaButton",
                                             m_formManager.getLocalizer()
                                                          .i18n(m_defaultResourceBundle, "AVERAGE_SPEED_TO_ANSWER"),
                                             null);
    m_asaButton.setMnemonic(KeyEvent.VK_C);
    m_asaButton.setActionCommand(ASA_COMMAND);
    m_asaButton.setAlignmentX(Component.LEFT_ALIGNMENT);
    m_asaButton.addActionListener(this);
    m_asaButton.setEnabled(!m_model.isReadOnly());
    row3.addElement(m_asaButton, null);

    RowPanelFE row4 = FormElementFactory.createRowPanel("row4");
    row4.setBorder(BorderFactory.createLineBorder(ColorFactory.getStandardColor("0xFFFFFF"), 0));
    row4.setColumnWeights(new int[] { 1 });
    m_formGroup.addElement(row4, c);

    // The ASA editor takes the goals model itself rather than a model derived from it.
    m_asaEditor = new ASAEditor(m_formManager, model, m_timeIntervalNavigationModel);

    row4.add(m_asaEditor, null);

    // Runs last because it dereferences both editors and both buttons, which are null before this
    // point.
    configureEditorForServiceGoalType();

    return m_formGroup;
  }

  protected void setMultiEditEnabled(boolean enabled) {
  }

  /**
   * Derives the service level model from the goals model's wait-time multi-value flag, service
   * level series, wait time and time unit, with the media type fixed to IMMEDIATE. The two
   * trailing flags are passed as true and false.
   */
  @Override
  protected ServiceLevelModel createServiceLevelModel(ImmediateMediaServiceGoalsModel model)
                                                                                            throws BbmTimeSeriesException {
    return new ServiceLevelModel(m_timeIntervalNavigationModel,
                                 model.isWaitTimeMultiValue(),
                                 model.getServiceLevelTimeSeries(),
                                 MediaType.IMMEDIATE,
                                 model.getWaitTime(),
                                 model.getTimeUnit(),
                                 true,
                                 false);
  }

  /**
   * Maps the two button commands to SERVICE_LEVEL or ASA on the goals model and passes any other
   * command to the superclass. Only the model's type is written here.
   */
  @Override
  public void actionPerformed(ActionEvent event) {

    if (event.getActionCommand().equals(SERVICE_LEVEL_COMMAND)) {

      m_model.setServiceGoalsType(ServiceGoalsType.SERVICE_LEVEL);

    } else if (event.getActionCommand().equals(ASA_COMMAND)) {

      m_model.setServiceGoalsType(ServiceGoalsType.ASA);

    } else {

      super.actionPerformed(event);
    }
  }

  @Override
  public void dispose() {
    // The null checks allow dispose before the edit UI has been built.
    if (m_asaEditor != null) {
      m_asaEditor.dispose();
    }
    if (m_serviceLevelEditor != null) {
      m_serviceLevelEditor.dispose();
    }
  }

  @Override
  public void serviceGoalTypeChanged(ServiceGoalTypeChangedEvent event) {
    configureEditorForServiceGoalType();
  }

  /**
   * If every queue shares one goal type, the editor for that type is enabled unless the model is
   * read-only, and its button is selected. For example, type ASA with no read-only enables only
   * the ASA editor and selects only the ASA button. Read-only disables both editors, but the
   * buttons still show the type. If the queues differ, both editors are disabled and both buttons
   * cleared.
   */
  private void configureEditorForServiceGoalType() {

    if (m_model.isServiceGoalTypeUniformAcrossQueues()) {

      boolean enableServiceLevelEditor = m_model.getServiceGoalsType() == ServiceGoalsType.SERVICE_LEVEL;
      boolean enableASAEditor = m_model.getServiceGoalsType() == ServiceGoalsType.ASA;

      m_serviceLevelEditor.setEnabled((enableServiceLevelEditor) && !m_model.isReadOnly());
      m_asaEditor.setEnabled((enableASAEditor) && !m_model.isReadOnly());
      m_serviceLevelButton.setSelected(enableServiceLevelEditor);
      m_asaButton.setSelected(enableASAEditor);

    } else {
      m_serviceLevelEditor.setEnabled(false);
      m_asaEditor.setEnabled(false);
      m_serviceLevelButton.setSelected(false);
      m_asaButton.setSelected(false);
    }

  }

  /**
   * SERVICE_LEVEL goes to the service level model's makeGoalConstant, which takes no interval. Any
   * other type makes the ASA goal constant over timeInterval.
   */
  @Override
  protected void handleMakeConstantAction(TimeIntervalAtTime timeInterval) {

    if (m_model.getServiceGoalsType() == ServiceGoalsType.SERVICE_LEVEL) {

      m_serviceLevelModel.makeGoalConstant();

    } else {
      try {
        m_model.makeASAConstant(timeInterval);
      } catch (BbmTimeSeriesException e) {
        // The exception is printed and not rethrown, so the caller returns normally.
        e.printStackTrace();
      }
    }

  }

}
