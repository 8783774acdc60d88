/*
 * Abstract panel that frames an editing UI supplied by a subclass: a titled form group with a
 * make-constant button row, above a row holding the panel that createServiceGoalTypeEditUI
 * returns. The constructor calls both abstract factories, so subclass overrides run before the
 * subclass's own field initializers and constructor body. Button clicks go to
 * handleMakeConstantAction with the interval currently selected in the navigation model. Wait-time
 * change events are copied into the service goals model, and the editor registers itself as a
 * change listener on that model at the end of construction.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.editors;

import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.web.core.swing.form.ButtonFE;
import com.obritix.web.core.swing.form.FormElementConstraints;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormGroupFE;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.RowPanelFE;
import com.obritix.web.core.swing.util.ColorFactory;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.IListenToServiceGoalChanges;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.IListenToServiceLevelModel;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.ServiceGoalsModel;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.ServiceLevelIsBasedOnActualHoursChangedEvent;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.ServiceLevelModel;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.ServiceLevelWaitTimeChangedEvent;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * This class is the base class for all Editors of Service Goal Types.
 * It handles building the outer UI for all derived type editors. The only thing the deriving classes 
 * have to do is to provide a new editing UI.
 */
public abstract class ServiceGoalTypeEditor<TModel extends ServiceGoalsModel<?>> 
    extends ServiceGoalsEditorBase<TModel>
    implements IListenToServiceGoalChanges, ActionListener, IListenToServiceLevelModel
    {
    private ButtonFE m_buttonMakeConstant;
    
    private FormGroupFE m_formGroup;
    /**
     * Stays null when createServiceLevelModel throws, because that exception is only printed, so
     * subclasses reading it must allow for null.
     */
    protected ServiceLevelModel m_serviceLevelModel;
    
    /**
     * Set as the button's action command and matched in actionPerformed.
     */
    private final String MAKE_CONSTANT_ACTION = "MAKE_CONSTANT_ACTION";

    public ServiceGoalTypeEditor(FormManager formManager, TModel model, HierarchicalTimeIntervalNavigationModel timeIntervalNavigationModel)
    {
        super(formManager, model, timeIntervalNavigationModel);
                
        m_formGroup = FormElementFactory.createFormGroup(m_formManager.getLocalizer().i18n(
                "com.calbeno.web.fs.swing.optimization.servicegoals.l10n.ServiceGoalsBundle",
                "SERVICE_GOAL_TYPE_TITLE"),
                                                          m_formManager, null, 
                                                          new int[] { 1 }, false);
        m_formGroup.setBorder(null);
        m_formGroup.setTitle(m_formManager.getLocalizer().i18n(
                "com.calbeno.web.fs.swing.optimization.servicegoals.l10n.ServiceGoalsBundle",
                "SERVICE_GOAL_TYPE_TITLE"), false);
        // The group is added while the base class's BorderLayout is active; the BoxLayout
        // installed next replaces it and lays the group out along the page axis.
        add(m_formGroup);
        
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        
        // Failures are printed and swallowed, so construction finishes with whatever rows were
        // added before the throw. Because the subclass UI is added last, a throw from
        // createServiceGoalTypeEditUI leaves the button row and an empty second row.
        try 
        { 
            InitializeControls(); 
        } 
        catch (BbmTimeSeriesException exception) { exception.printStackTrace(); }
        
        try
        {
            // This runs after InitializeControls, so the edit UI is built before the service level
            // model exists; a subclass UI must not rely on m_serviceLevelModel while it is being
            // built.
            m_serviceLevelModel = createServiceLevelModel(model);
        }
        catch (BbmTimeSeriesException e)
        {
            e.printStackTrace();
        }
        
        // Registered last, after the UI and the service level model are set up.
        model.addServiceGoalChangeListener(this);
    }
    
    protected abstract JPanel createServiceGoalTypeEditUI(TModel model) throws BbmTimeSeriesException;
    
    protected abstract ServiceLevelModel createServiceLevelModel(TModel model) throws BbmTimeSeriesException;

    private void InitializeControls() throws BbmTimeSeriesException
    {
        // A copy of the shared LABEL_CONSTRAINTS instance is changed, so the zero insets apply
        // only here.
        FormElementConstraints c = (FormElementConstraints) FormElementConstraints.LABEL_CONSTRAINTS.clone();
        c.insets = new Insets(0,0,0,0);

        m_buttonMakeConstant = FormElementFactory.createButton("buttonMakeConstant", m_formManager.getLocalizer().i18n(
            m_formManager.getLocalizer().getBundle("com.calbeno.web.fs.swing.optimization.servicegoals.l10n.ServiceGoalsBundle"),
            "MAKE_CONSTANT_BUTTON_TEXT"));

        m_buttonMakeConstant.setActionCommand(MAKE_CONSTANT_ACTION);
        m_buttonMakeConstant.addActionListener(this);
        // The button's enabled state follows read-only at construction only and is not updated
        // here afterwards.
        m_buttonMakeConstant.setEnabled(!m_model.isReadOnly());
        RowPanelFE row = FormElementFactory.createRowPanel("row1");
        row.addElement(m_buttonMakeConstant, null);
        row.setColumnWeights(new int[] { 1 });
        row.setBorder(BorderFactory.createLineBorder( ColorFactory.getStandardColor("0xFFFFFF"), 0 ));
        m_formGroup.addElement(row, c);
        
                
        JPanel serviceGoalTypeEditPanel = new JPanel();
        serviceGoalTypeEditPanel.setLayout(new BoxLayout(serviceGoalTypeEditPanel, BoxLayout.PAGE_AXIS));

        RowPanelFE row2 = FormElementFactory.createRowPanel("row2");
        row2.setBorder(BorderFactory.createLineBorder( ColorFactory.getStandardColor("0xFFFFFF"), 0 ));
        row2.setColumnWeights(new int[] {1});
        // The wrapper panel goes into the row first; the subclass UI is added into it at the end,
        // after both rows are in the group.
        row2.add(serviceGoalTypeEditPanel);
        m_formGroup.addElement(row2, c);
        serviceGoalTypeEditPanel.add(createServiceGoalTypeEditUI(m_model));
        
    }
    
    public void actionPerformed(ActionEvent event) 
    {
        // Only the make-constant command triggers an action; any other command is ignored.
        if (event.getActionCommand() == MAKE_CONSTANT_ACTION)
        {
            // Uses the interval selected at click time, so the subclass acts on whatever the
            // navigator currently shows.
            handleMakeConstantAction(m_timeIntervalNavigationModel.getSelectedInterval());
        }    
    }
    
    abstract protected void handleMakeConstantAction(TimeIntervalAtTime timeInterval);
    
    /**
     * Does nothing here; a subclass can override it to react.
     */
    public void serviceLevelIsBasedOnActualHoursChanged(ServiceLevelIsBasedOnActualHoursChangedEvent event)
    {

    }

    /*
      * @see com.calbeno.web.fs.swing.optimization.servicegoals.model.IListenToServiceLevelModel#serviceLevelWaitTimeChanged(com.calbeno.web.fs.swing.optimization.servicegoals.model.ServiceLevelWaitTimeChangedEvent)
      */
    public void serviceLevelWaitTimeChanged(ServiceLevelWaitTimeChangedEvent event)
    {
        // Passes the new wait time straight to the service goals model, keeping it in step with
        // the service level model.
        m_model.setWaitTime(event.getNewValue());
    }
    }
