package com.calbeno.web.fs.swing.optimization.servicegoals.deferredmedia;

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
import com.calbeno.web.fs.swing.optimization.servicegoals.editors.ServiceGoalTypeEditor;
import com.calbeno.web.fs.swing.optimization.servicegoals.editors.ServiceLevelEditor;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.IListenToServiceLevelModel;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.ServiceGoalTypeChangedEvent;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.ServiceLevelIsBasedOnActualHoursChangedEvent;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.ServiceLevelModel;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * This class is a UI editor for the service goal type (Service Level and Deadline Goals)
 *
 * This editor encapsulates editors for each ServiceGoalsType so it is responsible for listening to events from the
 * DeferredMediaServiceGoalsModel and setting up the selected ServiceGoalsType subeditor. Additionally it
 * propagates R/O status, make constant events, active states, etc. to the subeditors. It also listens for 
 * changes from the service level model and propagates those to the DeferredMediaServiceGoalsModel.
 * 
 */

public class DeferredMediaServiceGoalTypeEditor
    extends ServiceGoalTypeEditor<DeferredMediaServiceGoalsModel> implements ActionListener, IListenToServiceLevelModel
{
  // group for laying out the sub editors
  private FormGroupFE              m_formGroup;

  // radio buttons for selecting the service goals type
  private CheckBoxFE               m_serviceLevelButton;
  private CheckBoxFE               m_deadLineGoalsButton;

  // sub editors for the different goal types
  private DeadlineGoalsEditor      m_deadlineGoalsEditor;

  // commands for the radio buttons
  private static final String      SERVICE_LEVEL_COMMAND = "ServiceLevel";
  private static final String      DEADLINE_GOAL_COMMAND = "DeadlineGoal";
    
  private ServiceLevelModel        m_serviceLevelModel;
  private ServiceLevelEditor       m_serviceLevelEditor;

  /**
   * Constructor a service goals type editor
   * 
   * @param formManager
   *          the form manager used to lay out the UI
   * @param model
   *          the model for which to edit the service goals
   * @param timeIntervalNavigationModel
   */
  public DeferredMediaServiceGoalTypeEditor(FormManager formManager, DeferredMediaServiceGoalsModel model,
                                       HierarchicalTimeIntervalNavigationModel timeIntervalNavigationModel)
  {
    super(formManager, model, timeIntervalNavigationModel);
  }

  @Override
  protected JPanel createServiceGoalTypeEditUI(DeferredMediaServiceGoalsModel model)
                                                                                                    throws BbmTimeSeriesException
  {
    // create UI to choose service goal types
    m_formGroup = FormElementFactory.createFormGroup("", m_formManager, null, new int[]
    {
      1
    }, false); //$NON-NLS-1$
    add(m_formGroup);
    m_formGroup.setBorder(null);

    // LABEL_CONSTRAINTS is a shared static object, so a copy is taken before zeroing its insets.
    FormElementConstraints c = (FormElementConstraints) FormElementConstraints.LABEL_CONSTRAINTS.clone();
    c.insets = new Insets(0, 0, 0, 0);

    // service level radio button
    RowPanelFE row1 = FormElementFactory.createRowPanel("row1"); //$NON-NLS-1$
    row1.setColumnWeights(new int[]
    {
      1
    });
    m_formGroup.addElement(row1, c);
    row1.setBorder(BorderFactory.createLineBorder(ColorFactory.getStandardColor("0xFFFFFF"), 0));
    m_serviceLevelButton = FormElementFactory.createRadioButton("m_serviceLevelButton", //$NON-NLS-1$
        m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "SERVICE_LEVEL"));  //$NON-NLS-1$

    row1.addElement(m_serviceLevelButton, null);
    m_serviceLevelButton.setMnemonic(KeyEvent.VK_B);
    m_serviceLevelButton.setActionCommand(SERVICE_LEVEL_COMMAND);
    // Starts selected, but configureEditorForServiceGoalType at the end of this method resets both
    // buttons from the model.
    m_serviceLevelButton.setSelected(true);
    m_serviceLevelButton.setAlignmentX(Component.LEFT_ALIGNMENT);
    m_serviceLevelButton.addActionListener(this);
    // Both radio buttons are disabled for read-only models.
    m_serviceLevelButton.setEnabled(!m_model.isReadOnly());

    // ServiceLevelEditor
    RowPanelFE row2 = FormElementFactory.createRowPanel("row2"); //$NON-NLS-1$
    row2.setColumnWeights(new int[]
    {
        1
    });
    m_formGroup.addElement(row2, null);
    // The service level model is built before its editor because the editor takes it in its
    // constructor; it copies wait time, unit and actual-hours flags from the deferred media model
    // at this moment.
    m_serviceLevelModel = createServiceLevelModel(model);
    m_serviceLevelEditor = new ServiceLevelEditor(m_formManager, m_serviceLevelModel,
        m_timeIntervalNavigationModel, true);

    // This listener is how a change to "based on actual hours" in the service level editor reaches
    // the deferred media model.
    m_serviceLevelModel.addModelChangeListener(this);

    row2.add(m_serviceLevelEditor, null);
    row3: {
      // deadline goals radio button
      RowPanelFE row3 = FormElementFactory.createRowPanel("row3"); //$NON-NLS-1$
      row3.setColumnWeights(new int[]
      {
        1
      });
      row3.setBorder(BorderFactory.createLineBorder(ColorFactory.getStandardColor("0xFFFFFF"), 0));
      m_formGroup.addElement(row3, c);
      m_deadLineGoalsButton = m_formGroup.addRadioButton("m_deadLineGoalsButton", //$NON-NLS-1$
          m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "DEADLINE_GOALS"), null); //$NON-NLS-1$
      m_deadLineGoalsButton.setMnemonic(KeyEvent.VK_C);
      m_deadLineGoalsButton.setActionCommand(DEADLINE_GOAL_COMMAND);
      m_deadLineGoalsButton.setAlignmentX(Component.LEFT_ALIGNMENT);
      m_deadLineGoalsButton.addActionListener(this);
      m_deadLineGoalsButton.setEnabled(!m_model.isReadOnly());
      row3.addElement(m_deadLineGoalsButton, null);
    }
    row4: {
      // create deadline goals editor
      RowPanelFE row4 = FormElementFactory.createRowPanel("row4"); //$NON-NLS-1$
      row4.setColumnWeights(new int[]
      {
        1
      });
      m_formGroup.addElement(row4, c);
      m_deadlineGoalsEditor = new DeadlineGoalsEditor(m_formManager, model,
          m_timeIntervalNavigationModel);
      row4.add(m_deadlineGoalsEditor, null);
    }

    // Must run after both editors and both buttons exist, since it dereferences all four without
    // null checks.
    configureEditorForServiceGoalType();

    // return the form
    return m_formGroup;
  }

  /**
   * Handles a make constant action for the active service goal type
   * 
   * @param interval
   */
  @Override
  protected void handleMakeConstantAction(TimeIntervalAtTime interval)
  {
    // Any type other than SERVICE_LEVEL is treated as deadline here.
    if (m_model.getServiceGoalsType() == ServiceGoalsType.SERVICE_LEVEL)
    {
      m_serviceLevelModel.makeGoalConstant();
    }
    else
    {
      try
      {
        m_model.makeDeadlineConstant(interval); // Handle make constant request
      }
      catch (BbmTimeSeriesException e)
      {
        // A failure to make the deadline constant is only printed, so the caller sees no error and
        // the model is left as it was.
        e.printStackTrace();
      }
    }
  }

  @Override
  public void dispose()
  {
    if (m_deadlineGoalsEditor != null)
    {
      m_deadlineGoalsEditor.dispose();
    }
    
    if(m_serviceLevelEditor != null)
    {
        m_serviceLevelEditor.dispose();
        
    }
  }

  /**
   * Only the controls are reconfigured; the editors keep their existing models.
   */
  @Override
  public void serviceGoalTypeChanged(ServiceGoalTypeChangedEvent event)
  {
    configureEditorForServiceGoalType();
  }
  
  @Override
  protected ServiceLevelModel createServiceLevelModel(DeferredMediaServiceGoalsModel model) throws BbmTimeSeriesException
  {
    return new ServiceLevelModel(m_timeIntervalNavigationModel, model.isWaitTimeMultiValue(), model.getServiceLevelTimeSeries(), 
        MediaType.DEFERRED, model.getWaitTime(), model.getTimeUnit(), model.isBasedOnActualHours(), model.isBasedOnActualHoursMultiValue());
  }
  
  private void configureEditorForServiceGoalType()
  {
    // verify that we are dealing with a uniform service goal set - if not, disable the editors
    if (m_model.isServiceGoalTypeUniformAcrossQueues())
    {
      // At most one of these flags is true; if the type is neither value, both editors stay
      // disabled and neither button is selected.
      boolean enableServiceLevelEditor = m_model.getServiceGoalsType() == ServiceGoalsType.SERVICE_LEVEL;
      boolean enableDeadlineGoalsEditor = m_model.getServiceGoalsType() == ServiceGoalsType.DEADLINE;

      m_serviceLevelEditor.setEnabled(enableServiceLevelEditor && !m_model.isReadOnly());
      m_deadlineGoalsEditor.setEnabled(enableDeadlineGoalsEditor && !m_model.isReadOnly());
      m_serviceLevelButton.setSelected(enableServiceLevelEditor);
      m_deadLineGoalsButton.setSelected(enableDeadlineGoalsEditor);
    }
    else
    {
      m_serviceLevelEditor.setEnabled(false);
      m_deadlineGoalsEditor.setEnabled(false);
      m_serviceLevelButton.setSelected(false);
      m_deadLineGoalsButton.setSelected(false);
    }
  }

  /**
   * (non-Javadoc)
   * @see com.calbeno.web.fs.swing.optimization.servicegoals.model.IListenToServiceLevelModel#serviceLevelIsBasedOnActualHoursChanged(com.calbeno.web.fs.swing.optimization.servicegoals.model.ServiceLevelIsBasedOnActualHoursChangedEvent)
   */
  @Override
  public void serviceLevelIsBasedOnActualHoursChanged(ServiceLevelIsBasedOnActualHoursChangedEvent event)
  {
      // Copies the new flag straight to the deferred media model; the combined queue model only
      // marks itself dirty when the value actually differs.
      m_model.setIsBasedOnActualHours(event.getNewValue());
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent e)
  {
    // Radio buttons only update the model; the button states and editor enablement follow once the
    // model fires its goal type changed event.
    if (e.getActionCommand().equals(SERVICE_LEVEL_COMMAND))
      m_model.setServiceGoalsType(ServiceGoalsType.SERVICE_LEVEL);
    else if (e.getActionCommand().equals(DEADLINE_GOAL_COMMAND))
      m_model.setServiceGoalsType(ServiceGoalsType.DEADLINE);
    else
      super.actionPerformed(e);
  }
}
