/*
 * Builds and runs a form panel for the quality part of service goals. The user picks a
 * percentage-based or a number-based agent requirement, enters that percent or count, and enters a
 * minimum score. The constructor builds the widgets from the current model values, marks
 * multi-valued fields, and registers the editor as a model listener, which dispose removes again.
 * Text fields commit to the model when they lose focus for good, and a button click commits its
 * row's field. setEditability runs at build time, on re-enable and on a goal-type change event,
 * and decides which fields are usable and which button is selected.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.editors;

import com.obritix.web.core.swing.form.CheckBoxFE;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormGroupFE;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.LabelFE;
import com.obritix.web.core.swing.form.RowPanelFE;
import com.obritix.web.core.swing.form.TextFieldFE;
import com.obritix.web.core.swing.util.ColorFactory;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.fs.swing.optimization.ValueOutOfBoundsException;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.IListenToServiceGoalsModel;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.ServiceGoalsModel;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.ServiceGoalsModelChangeReason;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.ServiceGoalsModelChangedEvent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BoxLayout;
import javax.swing.JLabel;

/**
 * Serves as the action listener for its two requirement buttons and as a listener on the model it
 * edits; m_model is cast to the raw ServiceGoalsModel everywhere it is used.
 */
public class QualityGoalEditor extends ServiceGoalsEditorBase<ServiceGoalsModel<?>> 
implements ActionListener, IListenToServiceGoalsModel {


    /**
     * Plain text row; it is enabled only if the model was not read-only when the view was built,
     * and nothing updates it later.
     */
    private LabelFE m_labelSceheduleAtLeast;
    
    /**
     * setEditability overwrites the selection of both buttons from the model's goal type, so a
     * click shows lasting only if the model's type agrees with it.
     */
    private CheckBoxFE m_buttonPercentOfAgents;
    private CheckBoxFE m_buttonNumberOfAgents;
    /**
     * Both fields start disabled; setEditability enables each one only when the model reports its
     * goal type, has no process queue and is not read-only.
     */
    private TextFieldFE m_textFieldPercentOfAgents;
    private TextFieldFE m_textFieldNumberOfAgents;
    private LabelFE m_labelPercentOfAgents;
    private LabelFE m_labelNumberOfAgents;
    private TextFieldFE m_textFieldScore;
    
    /**
     * The "*" labels placed before each field; their state is set once, in the constructor,
     * through setMultiEditState.
     */
    private LabelFE m_labelNoOfAgentsMultiEditIndicator;
    private LabelFE m_labelPercentOfAgentsMultiEditIndicator;
    private LabelFE m_labelScoreMultiEditIndicator;
    
    /**
     * Action commands that tell actionPerformed which button fired; they must match the
     * setActionCommand calls in initializeView.
     */
    private static final String PERCENTAGE_OF_AGENTS_ACTION = "PERCENTAGE_OF_AGENTS_ACTION";
    private static final String NUMBER_OF_AGENTS_ACTION = "NUMBER_OF_AGENTS_ACTION";
    /**
     * Element names handed to the form factory for the buttons and text fields below.
     */
    private static final String IS_PERCENTAGE_BASED = "IS_PERCENTAGE_BASED";
    private static final String IS_NUMBER_BASED = "IS_NUMBER_BASED";
    private static final String PERCENTAGE_OF_AGENTS = "PERCENTAGE_OF_AGENTS";
    private static final String NUMBER_OF_AGENTS = "NUMBER_OF_AGENTS";
    private static final String MINIMUM_SCORE = "MINIMUM_SCORE";

    /**
     * The order matters: super must set m_model before initializeView reads it, and the listener
     * is registered last so no model event reaches setEditability before the widgets exist.
     */
    public QualityGoalEditor(FormManager formManager, 
                             ServiceGoalsModel<?> model, 
                             HierarchicalTimeIntervalNavigationModel timeIntervalNavigationModel)
    {
        super(formManager, model, timeIntervalNavigationModel);

        // initializeView reads both the parameter and m_model; these are the same model only if
        // the base constructor stores it unchanged.
        initializeView(model);
        setMultiEditIndicatorsVisibility();
        
        ((ServiceGoalsModel)m_model).addModelChangeListener(this);
    }

    @Override
    public void dispose() {
        
    	// The null guard keeps dispose from failing if the base class left no model; the listener
    	// is removed so the model stops calling this editor.
    	if (m_model != null) {
            ((ServiceGoalsModel)m_model).removeModelChangeListener(this);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        
        // Read-only state gates the buttons and the score field here, but the two requirement
        // fields are enabled with just the flag; setEditability then narrows them.
        boolean readOnly = ((ServiceGoalsModel)m_model).isReadOnly();
        m_buttonPercentOfAgents.setEnabled(enabled && !readOnly);
        m_buttonNumberOfAgents.setEnabled(enabled && !readOnly);
        m_textFieldNumberOfAgents.setEnabled(enabled);
        m_textFieldPercentOfAgents.setEnabled(enabled);
        m_textFieldScore.setEnabled(enabled && !readOnly
                && !((ServiceGoalsModel)m_model).doesModelContainAProcessQueue());
        
        // When disabling, setEditability is skipped, so every requirement widget stays off and the
        // buttons keep their selection. When enabling, for example with a percentage goal, no
        // process queue and not read-only, only the percent field and label come back on.
        if (enabled) {
            setEditability((ServiceGoalsModel)m_model);
        }
    }

    /**
     * A click only commits the value in that row's text field. The editor never changes the goal
     * type itself; selection and enablement are recomputed only when the model reports
     * QualityGoalTypeChanged.
     */
    public void actionPerformed(ActionEvent event) 
    {
        if (event.getActionCommand().equals(PERCENTAGE_OF_AGENTS_ACTION)) {
            setModelValueFromPercentageOfAgentsTextField(m_textFieldPercentOfAgents);
        }
        else if (event.getActionCommand().equals(NUMBER_OF_AGENTS_ACTION)) {
            setModelValueFromNumberOfAgentsTextField(m_textFieldNumberOfAgents);
        }
    }

    
    /** private method to initialize the view (private because it is called in constructor) */
    private void initializeView(ServiceGoalsModel<?> model)
    {       
        // Stacks children top to bottom; with this layout the group's maximum size limits its
        // height.
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        
        setBackground(Color.white);
        setBorder(null);
        
     
        // A single column with weight 1, so each row spans the full group width.
        FormGroupFE formGroup = FormElementFactory.createFormGroup(m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "QUALITY_GOAL_TITLE"),
                                                                   m_formManager, 
                                                                   null, 
                                                                   new int[] { 1 }, 
                                                                   false);
        
        formGroup.setTitle(m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "QUALITY_GOAL_TITLE"), false);        
        formGroup.setBorder(null);
        formGroup.setMaximumSize(new Dimension(280, 140));		// needed to keep box layout from stretching it vertically
        formGroup.setBackground(Color.white);        
        add(formGroup);       

        // schedule at least
        RowPanelFE row1 = FormElementFactory.createRowPanel("row1");
        row1.setColumnWeights(new int[] { 1 });
        formGroup.add(row1, null);
        
        m_labelSceheduleAtLeast = FormElementFactory.createLabel("m_serviceLevelButton", 
                                                                 m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "SCHEDULE_AT_LEAST"));
        m_labelSceheduleAtLeast.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));
        m_labelSceheduleAtLeast.setEnabled(!((ServiceGoalsModel)m_model).isReadOnly());       
        row1.addElement(m_labelSceheduleAtLeast, null);

        // percentage of agents:
        
        RowPanelFE row2 = FormElementFactory.createRowPanel("row2");
        // Weights for the button, the narrow multi-edit "*", the text field and its caption, in
        // the order they are added below.
        row2.setColumnWeights(new int[] { 10, 1, 10, 10 });
        formGroup.addElement(row2, null);
        
        // Created with empty text; the visible caption is the separate label tied to the field by
        // setLabelFor.
        m_buttonPercentOfAgents =  FormElementFactory.createRadioButton(IS_PERCENTAGE_BASED, "");
        m_buttonPercentOfAgents.setActionCommand(PERCENTAGE_OF_AGENTS_ACTION);
        m_buttonPercentOfAgents.addActionListener(this);
        m_buttonPercentOfAgents.setEnabled(!((ServiceGoalsModel)m_model).isReadOnly());
        row2.addElement(m_buttonPercentOfAgents, null);
        
        m_labelPercentOfAgentsMultiEditIndicator = FormElementFactory
                .createLabel("*", m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "MULTI_EDIT_INDICATOR"));
        m_labelPercentOfAgentsMultiEditIndicator.setAlignment(JLabel.RIGHT);
        m_labelPercentOfAgentsMultiEditIndicator.setBackground(ColorFactory.getStandardColor("0xFFFFFF")); 
        row2.addElement(m_labelPercentOfAgentsMultiEditIndicator, null);
        
        m_textFieldPercentOfAgents = FormElementFactory.createTextField(PERCENTAGE_OF_AGENTS, 
                                                                        3);
        // Disabled until setEditability, at the end of initializeView, decides from the goal type.
        m_textFieldPercentOfAgents.setEnabled(false);

        // Shows the model's current value, even when the model reports it as multi-valued.
        m_textFieldPercentOfAgents.setText(Integer.toString(((ServiceGoalsModel)m_model).getQualityGoalRequirementInPercentOfAgents()));
        row2.addElement(m_textFieldPercentOfAgents, null);
        
        m_labelPercentOfAgents =  FormElementFactory.createLabel("m_labelPercentOfAgents", 
                                                                 m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "PERCENTAGE_OF_AGENTS"));       
        m_labelPercentOfAgents.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));
        m_labelPercentOfAgents.setLabelFor(m_textFieldPercentOfAgents);
        row2.addElement(m_labelPercentOfAgents, null);
        
        // number of agents:
        
        RowPanelFE row3 = FormElementFactory.createRowPanel("row3");
        // Same four-column layout as the percentage row, so both rows line up.
        row3.setColumnWeights(new int[] { 10, 1, 10, 10 });
        formGroup.addElement(row3, null);
        
        m_buttonNumberOfAgents =  FormElementFactory.createRadioButton(IS_NUMBER_BASED, "");
        m_buttonNumberOfAgents.setActionCommand(NUMBER_OF_AGENTS_ACTION);
        m_buttonNumberOfAgents.addActionListener(this); 
        m_buttonNumberOfAgents.setEnabled(!((ServiceGoalsModel)m_model).isReadOnly());
        row3.addElement(m_buttonNumberOfAgents, null);
                
        m_labelNoOfAgentsMultiEditIndicator = FormElementFactory
               .createLabel("*", m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "MULTI_EDIT_INDICATOR"));
        m_labelNoOfAgentsMultiEditIndicator.setAlignment(JLabel.RIGHT);
        m_labelNoOfAgentsMultiEditIndicator.setBackground(ColorFactory.getStandardColor("0xFFFFFF")); 
        row3.addElement(m_labelNoOfAgentsMultiEditIndicator, null);
        
        m_textFieldNumberOfAgents = FormElementFactory.createTextField(NUMBER_OF_AGENTS, 
                                                                       3);
        m_textFieldNumberOfAgents.setEnabled(false);
        m_textFieldNumberOfAgents.setText(Integer.toString(((ServiceGoalsModel)m_model).getQualityGoalRequirementInNumberOfAgents()));
        row3.addElement(m_textFieldNumberOfAgents, null);
        
        m_labelNumberOfAgents =  FormElementFactory.createLabel("m_labelNumberOfAgents", 
                                                                m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "NUMBER_OF_AGENTS"));       
        m_labelNumberOfAgents.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));
        m_labelNumberOfAgents.setLabelFor(m_textFieldNumberOfAgents);
        row3.addElement(m_labelNumberOfAgents, null);

        
        // Committing on focus loss means any value typed into the field is sent to the model
        // without a button click.
        m_textFieldNumberOfAgents.addFocusListener(new FocusListener() {

            public void focusLost(FocusEvent e) {
                
                // Temporary losses, such as switching windows, are skipped, so the value is not
                // committed and no error dialog appears until focus truly leaves the field.
                if (e.isTemporary()) {
                    return;
                }
                
                // The source is this same field, so the commit reads the text the user just
                // edited.
                TextFieldFE textField = (TextFieldFE) e.getSource();                
                setModelValueFromNumberOfAgentsTextField(textField);                
            }

            public void focusGained(FocusEvent e) {

                // Selecting everything on focus lets new typing replace the old number instead of
                // appending to it.
                m_textFieldNumberOfAgents.selectAll();                
            }            
        });
        

        // Mirrors the number field: commits on permanent focus loss and selects all text on focus
        // gain.
        m_textFieldPercentOfAgents.addFocusListener(new FocusListener() {

            public void focusLost(FocusEvent e) {
                
                if (e.isTemporary()) {
                    return;
                }
                
                TextFieldFE textField = (TextFieldFE) e.getSource();                
                setModelValueFromPercentageOfAgentsTextField(textField);                
            }

            public void focusGained(FocusEvent e) {

                m_textFieldPercentOfAgents.selectAll();                
            }
        });
        
        // level score:
        LabelFE labelScore = FormElementFactory.createLabel("labelScore", 
                m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "WITH_A_SCORE_OF_AT_LEAST"));      
        labelScore.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));  
        // Uses the parameter's read-only flag, while the other labels read it through m_model.
        labelScore.setEnabled(!model.isReadOnly());
 
        // Label, "*" indicator and score field. The row is filled completely before it is added to
        // the group further down.
        RowPanelFE row4 = FormElementFactory.createRowPanel("row4");
        row4.setColumnWeights(new int[] { 10, 1, 10 });          
        row4.addElement(labelScore, null);
        
        m_labelScoreMultiEditIndicator = FormElementFactory
            .createLabel("*", m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "MULTI_EDIT_INDICATOR"));
        m_labelScoreMultiEditIndicator.setAlignment(JLabel.RIGHT);
        m_labelScoreMultiEditIndicator.setBackground(ColorFactory.getStandardColor("0xFFFFFF")); 
        row4.addElement(m_labelScoreMultiEditIndicator, null);

        
        m_textFieldScore = FormElementFactory.createTextField(MINIMUM_SCORE, 3);
        // The score field is locked whenever the model is read-only or contains a process queue;
        // setEditability does not touch it, so setEnabled applies the same rule when
        // re-enabling.
        m_textFieldScore.setEnabled(!((ServiceGoalsModel)m_model).isReadOnly() 
                && !model.doesModelContainAProcessQueue());
        
        // Commits the minimum score the same way the requirement fields commit theirs.
        m_textFieldScore.addFocusListener(new FocusListener() {
            
             public void focusLost(FocusEvent e) {

                if (e.isTemporary()) {
                    return;
                }

                TextFieldFE textField = (TextFieldFE) e.getSource();
                setModelValueFromMinimumQualityScoreTextField(textField);
            }

            public void focusGained(FocusEvent e) {
                m_textFieldScore.selectAll();
            }});
       
        // Set after the listener is attached; setText fires no focus event, so this does not
        // commit anything.
        m_textFieldScore.setText(Integer.toString(((ServiceGoalsModel) m_model).getMinimumQualityScore()));
        row4.addElement(m_textFieldScore, null);

        formGroup.addElement(row4, null);

        // Must come last because it enables fields and selects buttons created above.
        setEditability((ServiceGoalsModel)m_model);
    }
    
     
    
    /**
     * Parses the score and hands it to the model. Any rejection shows a localized error and puts
     * the model's unchanged value back into the field.
     */
    private void setModelValueFromMinimumQualityScoreTextField(TextFieldFE textField) {

        String text = textField.getText();

        try {
            // Integer.valueOf rejects empty text, surrounding spaces, decimals such as "7.5" and
            // numbers beyond the int range, all as NumberFormatException; "85" passes 85 to the
            // model, which may still reject it as out of bounds.
            int newValue = Integer.valueOf(text);
            ((ServiceGoalsModel) m_model).setMinimumQualityGoalScore(newValue);
        }
        catch (NumberFormatException nfex) {

            String invalidityReason = m_formManager.getLocalizer()
                .i18n(m_defaultResourceBundle, "MINIMUM_QUALITY_SCORE_MUST_BE_INTEGER");
            m_formManager.showError(invalidityReason, 
                    m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "MINIMUM_QUALITY_SCORE_INVALID"));
            // Restoring the model value means the field never keeps text the model refused.
            textField.setText(Integer.toString(((ServiceGoalsModel) m_model).getMinimumQualityScore()));
        }
        catch (ValueOutOfBoundsException vobex) {

            // The bounds are shown through Double.toString, so a limit of 5 appears as "5.0" in
            // the message.
            String invalidityReason = m_formManager.getLocalizer().i18n(m_defaultResourceBundle, 
                    "MINIMUM_QUALITY_SCORE_MUST_BE_BETWEEN_THIS_MIN_AND_THIS_MAX",
                    Double.valueOf(vobex.getMinAllowedValue()).toString(),
                    Double.valueOf(vobex.getMaxAllowedValue()).toString());
            m_formManager.showError(invalidityReason,
                    m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "MINIMUM_QUALITY_SCORE_INVALID"));
            // Restored through the localizer's number formatting, while the other restores use
            // Integer.toString.
            textField.setText(m_formManager.getLocalizer().formatNumber(((ServiceGoalsModel) m_model).getMinimumQualityScore()));
        }
    }
    
    /**
     * Called from the percent field's focus loss and from the percent button. Parsing, error
     * message and restore follow the same scheme as the score.
     */
    private void setModelValueFromPercentageOfAgentsTextField(TextFieldFE textField) {
        
        String text = textField.getText();
        
        try { 
            int newValue = Integer.valueOf(text);
            ((ServiceGoalsModel)m_model).setQualityGoalRequirementInPercentage(newValue);
        }
        catch (NumberFormatException nfex) {
            
            String invalidityReason = m_formManager.getLocalizer()
                .i18n(m_defaultResourceBundle, "QUALITY_GOAL_PERCENTAGE_MUST_BE_INTEGER");
            m_formManager.showError(invalidityReason, 
                    m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "QUALITY_GOAL_INVALID"));
            textField.setText(Integer.toString(((ServiceGoalsModel)m_model).getQualityGoalRequirementInPercentOfAgents()));
        }
        catch (ValueOutOfBoundsException vobex) {
            
            // The model signals the allowed range through the exception, so the message shows
            // whatever limits the model applied.
            String invalidityReason = m_formManager.getLocalizer()
                .i18n(m_defaultResourceBundle, "QUALITY_GOAL_PERCENTAGE_MUST_BE_BETWEEN_THIS_MIN_AND_THIS_MAX",
                      Double.valueOf(vobex.getMinAllowedValue()).toString(),
                      Double.valueOf(vobex.getMaxAllowedValue()).toString());
            m_formManager.showError(invalidityReason, 
                    m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "QUALITY_GOAL_INVALID"));
            textField.setText(Integer.toString(((ServiceGoalsModel)m_model).getQualityGoalRequirementInPercentOfAgents()));
        }
    }
    
    
    /**
     * Number-of-agents counterpart of the percentage commit, called from the number field's focus
     * loss and from the number button.
     */
    private void setModelValueFromNumberOfAgentsTextField(TextFieldFE textField) {

        String text = textField.getText();

        try {
            int newValue = Integer.valueOf(text);
            ((ServiceGoalsModel) m_model).setQualityGoalRequirementInNumber(newValue);
        }
        catch (NumberFormatException nfex) {

            String invalidityReason = m_formManager.getLocalizer()
                .i18n(m_defaultResourceBundle, "QUALITY_GOAL_NUMBER_MUST_BE_INTEGER");
            m_formManager.showError(invalidityReason, 
                    m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "QUALITY_GOAL_INVALID"));
            textField.setText(Integer.toString(((ServiceGoalsModel) m_model).getQualityGoalRequirementInNumberOfAgents()));
        }
        catch (ValueOutOfBoundsException vobex) {

            String invalidityReason = m_formManager.getLocalizer().i18n(m_defaultResourceBundle, 
                    "QUALITY_GOAL_NUMBER_MUST_BE_BETWEEN_THIS_MIN_AND_THIS_MAX",
                    Double.valueOf(vobex.getMinAllowedValue()).toString(),
                    Double.valueOf(vobex.getMaxAllowedValue()).toString());
            m_formManager.showError(invalidityReason,
                    m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "QUALITY_GOAL_INVALID"));
            textField.setText(Integer.toString(((ServiceGoalsModel) m_model).getQualityGoalRequirementInNumberOfAgents()));
        }
    }

    /**
     * A row is usable only if the model reports that goal type and holds no process queue, and
     * read-only additionally locks its field and label. For example, a percentage goal with a
     * process queue leaves both fields off and neither button selected.
     */
    protected void setEditability(ServiceGoalsModel<?> model) {
        
        boolean enablePercentEditFields = model.isQualityGoalPercentageAcrossQueues() 
            && !model.doesModelContainAProcessQueue();
        boolean enableNumberEditFields = model.isQualityGoalNumberAcrossQueues()
            && !model.doesModelContainAProcessQueue();

        m_textFieldPercentOfAgents.setEnabled(enablePercentEditFields && !model.isReadOnly());
        m_labelPercentOfAgents.setEnabled(enablePercentEditFields && !model.isReadOnly());
        
        m_textFieldNumberOfAgents.setEnabled(enableNumberEditFields && !model.isReadOnly());
        m_labelNumberOfAgents.setEnabled(enableNumberEditFields && !model.isReadOnly());
        
        // Selection ignores read-only, so a read-only user still sees the active type, yet it is
        // cleared whenever the model contains a process queue.
        m_buttonPercentOfAgents.setSelected(enablePercentEditFields);
        m_buttonNumberOfAgents.setSelected(enableNumberEditFields);
    }
    
    /**
     * Pairs each "*" label with its field and the model's multi-value flag. It runs only from the
     * constructor, so later model changes do not update the indicators.
     */
    private void setMultiEditIndicatorsVisibility() {

        boolean multiValue = ((ServiceGoalsModel) m_model).isQualityGoalRequirementInNumberOfAgentsMultiValue();
        setMultiEditState(m_labelNoOfAgentsMultiEditIndicator, m_textFieldNumberOfAgents, multiValue); 

        multiValue = ((ServiceGoalsModel) m_model).isMinimumQualityScoreMultiValue();
        setMultiEditState(m_labelScoreMultiEditIndicator, m_textFieldScore, multiValue);

        multiValue = ((ServiceGoalsModel) m_model).isQualityGoalRequirementInPercentOfAgentsMultiValue();
        setMultiEditState(m_labelPercentOfAgentsMultiEditIndicator, m_textFieldPercentOfAgents, multiValue); 
    }
    
    public void serviceGoalsModelChanged(ServiceGoalsModelChangedEvent event) {

        // Other change reasons are ignored, and field texts are not refreshed here; only
        // enablement and button selection follow the new goal type.
        if (event.getReason() == ServiceGoalsModelChangeReason.QualityGoalTypeChanged) {
            
            setEditability((ServiceGoalsModel)m_model);
        }
    }
}
