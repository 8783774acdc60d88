package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.form.combo.IntegerComboItem;
import com.obritix.web.core.swing.ui.border.WidgetTitleBorder;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.DateRangeValidator;
import com.obritix.web.core.swing.util.DateValidator;
import com.obritix.web.core.swing.util.FontFactory;
import com.obritix.web.core.swing.util.ImageFactory;
import com.obritix.web.core.swing.util.IntegerValidator;
import com.obritix.web.core.swing.util.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * This class represents a container holding one or more form elements.  That container
 * may optionally display a visual "Title Row" with a user assigned name.  The
 * row may be collapsible.
 * This form element provides a convenience API for creating and adding
 * other form elements to itself, and it can be used as a model for displaying
 * groups of data in a form fashion.  The API hides creating and adding
 * layouts for the other form elements that you add to this, which brings a level
 * of consistency to the way other form elements are created and styled.
 */
public class FormGroupFE extends AbstractCompositeFormElement {

    /**
     * The deselected icon is the plain icon and the selected icon shows while the toggle is
     * pressed, so a toggle created selected starts in the expanded look.
     */
    private static final Icon TOGGLE_ON_ICON = ImageFactory.getIcon("uif/images/norgie_selected.gif");
    private static final Icon TOGGLE_OFF_ICON = ImageFactory.getIcon("uif/images/norgie_deselected.gif");

    private static final FormElementStyle DEFAULT_STYLE = FormElementStyle.FORMGROUP_STYLE;
    private static final FormElementStyle TITLED_STYLE = FormElementStyle.FORMGROUP_TITLED_STYLE;

    protected FormManager m_formManager;
    protected boolean m_isPopup = false;

    private JToggleButton m_toggle;
    /**
     * Starts true to match the toggles, which are always created selected; actionPerformed flips
     * this flag rather than reading the toggle state, so the two must stay in step.
     */
    private boolean m_expanded = true;
    private JComponent m_titleRow = null;

    /**
     * Always builds a titled group, through the four-argument constructor.
     */
    protected FormGroupFE(String name, FormManager mgr, FormGroupModel model) {
        this(name, mgr, model, true);
    }

    /**
     * Internal constructor; always uses the titled form group style.
     */
    protected FormGroupFE(String name, FormManager mgr, FormGroupModel model, boolean hasTitle) {
        // Unlike the public constructors, this path sets no column weights and builds no
        // collapsible toggle, so a group made here has no m_toggle until setTitle is called with
        // collapsible true.
        super(name, hasTitle);
        setModel(model);

        setFormManager(mgr);
        setTitleComponent(hasTitle);
        // The titled style is applied even when hasTitle is false.
        m_defaultStyle = TITLED_STYLE;
        setStyle(m_defaultStyle);
    }

    /**
     * This convenience constructor will create a non-collapsible titled form group.
     */
    public FormGroupFE(String name, FormManager mgr, FormGroupModel model, int[] columnWeights) {
        this(name, mgr, model, columnWeights, false, false, true);
    }

    /**
     * Creates a non-collapsible, non-popup form group.
     */
    public FormGroupFE(String name, FormManager mgr, FormGroupModel model, int[] columnWeights, boolean hasTitle) {
        this(name, mgr, model, columnWeights, false, false, hasTitle);
    }

    /**
     * Creates a form group whose title row may be collapsible and which may be
     * shown in a popup.
     */
    public FormGroupFE(String name, FormManager mgr, FormGroupModel model, int[] columnWeights, boolean collapsible, boolean isPopup, boolean hasTitle) {
        // The model, form manager and style are set before setCollapsible, so the title row it
        // adds lands in a group that is already configured.
        super(name, hasTitle);

        setColumnWeights(columnWeights);
        setModel(model);

        setFormManager(mgr);
        m_isPopup = isPopup;
        m_defaultStyle = DEFAULT_STYLE;
        setStyle(m_defaultStyle);
        // This runs last so the title row is added before any element added by the caller, which
        // keeps it at component index 0, where actionPerformed expects it.
        setCollapsible(collapsible, hasTitle);
    }

    /**
     * Always passes hasTitle as true, so the title row is always added to the group.
     */
    private void setCollapsible(boolean collapsible) {
        setCollapsible(collapsible, true);
    }


    /**
     * The <code>setTitle</code> method adds a title row to this form group,
     * either as a collapsible toggle or as a plain label.
     */
    public void setTitle(String title, boolean collapsible) {
        // Each call builds a new title row and adds it again; a row built earlier by the
        // constructor is not removed, so the group can end up with two title rows.
        if (collapsible) {
            m_toggle = new JToggleButton(title, true);
            m_toggle.setBorder(new EmptyBorder(0, 0, 0, 0));
            m_toggle.setIcon(TOGGLE_OFF_ICON);
            m_toggle.setSelectedIcon(TOGGLE_ON_ICON);
            m_toggle.setHorizontalAlignment(SwingConstants.LEFT);
            m_toggle.setContentAreaFilled(false);
            // Clicks come back to this group's actionPerformed, which collapses or expands it only
            // when the source is the current m_toggle.
            m_toggle.addActionListener(this);
            m_titleRow = m_toggle;
        } else {
            JLabel lblTitle = new JLabel();
            lblTitle.setFont(new Font("Arial Unicode MS", Font.BOLD, 12));
            lblTitle.setForeground(Color.decode("#0596c7"));
            // The non-collapsible title is shown upper-cased; a null title throws here, while the
            // toggle branch accepts null.
            lblTitle.setText(title.toUpperCase());
            m_titleRow = lblTitle;
        }
        m_titleRow.setOpaque(true);
        m_titleRow.setBackground(ColorFactory.TITLE_ROW_COLOR);
        m_titleRow.setBorder(new WidgetTitleBorder(2f));
        // With null constraints the row is placed by the layout's defaults, not by the full-width
        // constraints that setCollapsible uses.
        add(m_titleRow, null);
    }

    /**
     * When collapsible is true the toggle is created and listened to even if hasTitle is false,
     * but it is then never added, so it cannot be clicked.
     */
    private void setCollapsible(boolean collapsible, boolean hasTitle) {
        if (collapsible) {
            // The name is used as the title.
            m_toggle = new JToggleButton(getName(), true);
            m_toggle.setBorder(new EmptyBorder(0, 0, 0, 0));
            m_toggle.setIcon(TOGGLE_OFF_ICON);
            m_toggle.setSelectedIcon(TOGGLE_ON_ICON);
            m_toggle.setHorizontalAlignment(SwingConstants.LEFT);
            m_toggle.setContentAreaFilled(false);
            m_toggle.addActionListener(this);
            m_titleRow = m_toggle;
        } else {
            // A non-collapsible row is still built when hasTitle is false, so getTitleLabel never
            // returns null after the public constructors.
            m_titleRow = new SelectableLabelFE();
            ((SelectableLabelFE) m_titleRow).setText(getName());
        }
        if (hasTitle) {
            m_titleRow.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
            m_titleRow.setFont(FontFactory.HEADER2_FONT);
            m_titleRow.setOpaque(true);
            m_titleRow.setBackground(ColorFactory.TITLE_ROW_COLOR);
            FormElementConstraints constraints = getConstraints();
            // REMAINDER makes the title row take up the rest of its grid row, so the first element
            // starts on a new row below it.
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            add(m_titleRow, constraints);
        }
    }

    public JComponent getTitleLabel() {
        return m_titleRow;
    }

    @Override
    public Object setValue(Object value) {
        // Nothing to do in this element.
        return value;
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public FormElementConstraints getDefaultConstraints() {
        return FormElementConstraints.FORM_GROUP_CONSTRAINTS;
    }

    @Override
    public FormElementConstraints getDefaultCloneConstraints() {
        // Returns a copy so callers can change the constraints without altering the shared
        // FORM_GROUP_CONSTRAINTS.
        return (FormElementConstraints) getDefaultConstraints().clone();
    }

    //////////////// Aggregate elements ///////////////////////////////

    public TextFieldFE addTextField(String name, Validator validator, int maxLen, FormElementStyle style) {
        TextFieldFE field = addTextField(name, maxLen, null);
        if (validator != null) {
            field.setValidator(validator);
            // The validator is given the form manager only when one is supplied; a null validator
            // leaves the field unvalidated.
            validator.setFormManager(m_formManager);
        }
        field.setStyle(style);
        return field;
    }

    public TextFieldFE addIntegerField(String name, Integer low, Integer high, boolean required, int maxLen, FormElementStyle style) {
        IntegerValidator validator = new IntegerValidator(low, high, required);
        // The form manager is set on the validator before the field is created, unlike the text
        // field path, which sets it after.
        validator.setFormManager(m_formManager);
        TextFieldFE field = addIntegerField(name, maxLen, validator, null);
        field.setStyle(style);
        return field;
    }

    public FilePickerFE addFilePicker(String name, Validator validator, int size, int maxLen, FormElementStyle style) {
        // The size argument is not used here; only maxLen reaches the picker.
        FilePickerFE field = addFilePicker(name, maxLen, null);
        if (validator != null) {
            field.setValidator(validator);
            validator.setFormManager(m_formManager);
        }
        field.setStyle(style);
        return field;
    }

    public CheckBoxPickerFE addGenericStandardPicker(String name, Icon icon, String popupKey, Validator validator, int size, FormElementStyle style) {
        CheckBoxPickerFE field = addGenericStandardPicker(name, icon, popupKey, null);
        if (validator != null) {
            field.setValidator(validator);
            validator.setFormManager(m_formManager);
        }
        field.setMaxTextSize(size);
        field.setStyle(style);
        return field;
    }

    public ColorPickerFE addColorPicker(String name, FormElementStyle style) {
        ColorPickerFE field = addColorPicker(name, null);
        field.setStyle(style);
        return field;
    }

    public DatePickerFE addDatePicker(String name, DateValidator validator, FormElementStyle style) {
        // Here the validator goes straight to the picker, so only the form manager has to be set
        // afterwards.
        DatePickerFE field = addDatePicker(name, validator, null);
        if (validator != null) {
            validator.setFormManager(m_formManager);
        }
        field.setStyle(style);
        return field;
    }

    public DateRangePickerFE addDateRangePicker(String name, DateRangeValidator validator, FormElementStyle style) {
        // The range validator is not given the form manager here, unlike the single date picker.
        DateRangePickerFE field = addDateRangePicker(name, validator, null);
        field.setStyle(style);
        return field;
    }

    public CheckBoxFE addCheckBox(String name, FormElementStyle style) {
        return addCheckBox(name, null, style);
    }

    public CheckBoxFE addCheckBox(String name, String checkBoxLabel, FormElementStyle style) {
        // The explicit cast picks the superclass overload that takes a CompositeFormElement, since
        // a bare null would be ambiguous with the style overload.
        CheckBoxFE field = super.addCheckBox(name, checkBoxLabel, (CompositeFormElement) null);
        field.setStyle(style);
        return field;
    }

    public CheckBoxFE addRadioButton(String name, String checkBoxLabel, FormElementStyle style) {
        CheckBoxFE field = super.addRadioButton(name, checkBoxLabel, (CompositeFormElement) null);
        field.setStyle(style);
        return field;
    }

    public ButtonFE addButton(String name, Icon icon, FormElementStyle style, int top, int left, int bottom, int right) {
        ButtonFE field = addButton(name, icon, null);
        field.setStyle(style);
        // This border replaces any border the style may have set, because it is applied after
        // setStyle.
        field.setBorder(BorderFactory.createEmptyBorder(top, left, bottom, right));
        return field;
    }

    public OptionListFE addOptionList(String name, Object[] options) {
        OptionListFE field = super.addOptionList(name, options, (CompositeFormElement) null);
        // Outside a popup, the option list keeps the style given by the superclass.
        if (m_isPopup) {
            field.setStyle(FormElementStyle.POPUP_OPTIONLIST_STYLE);
        }
        return field;
    }

    public IconOptionListFE addIconOptionList(String name, IconComboBoxItem options[]) {
        IconOptionListFE field = addIconOptionList(name, options, null);
        // The titled style takes precedence, so a titled popup group does not get the popup style.
        if (isTitleComponent()) {
            field.setStyle(FormElementStyle.ICONOPTIONLIST_TITLED_STYLE);
        } else if (m_isPopup) {
            field.setStyle(FormElementStyle.POPUP_OPTIONLIST_STYLE);
        }
        return field;
    }


    /**
     * This method adds a time option list and returns the option list.  You might want
     * to call this in the case that you need to get a handle to the option list
     * so you can add a listener to it.
     *
     * @param name         Name of this element.
     * @param startMinutes The first time option to put in time option list in number of
     *                     minutes from the start of the day.
     * @param endMinutes   The last time option in minutes from the start of the day.
     * @param increment    The minutes between each of the time options to display.
     */
    public OptionListFE addTimeOptionList(String name, int startMinutes, int endMinutes, int increment, boolean useAMPM, FormElementStyle style) {
        // The useAMPM argument is passed on but has no effect, since getTimeOptions does not
        // forward it to FormUtils.
        IntegerComboItem[] options = getTimeOptions(startMinutes, endMinutes, increment, useAMPM);
        return addTimeOptionList(name, options, style);
    }

    public OptionListFE addTimeOptionList(String name, Object[] options, FormElementStyle style) {
        return addOptionList(name, options, style);
    }

    /**
     * This method adds a duration option list and returns the option list.  You might want
     * to call this in the case that you need to get a handle to the option list
     * so you can add a listener to it.
     *
     * @param name         Name of this element.
     * @param startMinutes The first duration option to put in time option list in number of
     *                     minutes from zero.
     * @param endMinutes   The last time option in minutes .
     * @param increment    The minutes between each of the duration options to display.
     */
    public OptionListFE addDurationOptionList(String name, int startMinutes, int endMinutes, int increment, FormElementStyle style) {
        // This needs a form manager, because the localizer is taken from it; a null manager throws
        // here.
        IntegerComboItem[] options = FormUtils.getDurationOptions(startMinutes, endMinutes, increment, m_formManager.getLocalizer());
        return addDurationOptionList(name, options, style);
    }

    public OptionListFE addDurationOptionList(String name, Object[] options, FormElementStyle style) {
        return addOptionList(name, options, style);
    }

    public CheckListFE addCheckList(String name, CheckListItem[] checkListItems, FormElementStyle style) {
        CheckListFE field = addCheckList(name, checkListItems, null);
        // In a popup the popup style always wins, and the style argument is ignored.
        if (m_isPopup) {
            field.setStyle(FormElementStyle.POPUP_CHECKLIST_STYLE);
        } else {
            field.setStyle(style);
        }
        return field;
    }

    public SelectionListFE addSelectionList(String name, Collection items, Collection selectedItems, FormElementStyle style) {
        SelectionListFE field = addSelectionList(name, items, selectedItems, null);
        if (m_isPopup) {
            field.setStyle(FormElementStyle.POPUP_SELECTIONLIST_STYLE);
        } else {
            field.setStyle(style);
        }
        return field;
    }

    public FormSliderFE addSlider(String name, int min, int max, String leftLabel, String rightLabel, FormElementStyle style, Object constraints) {
        FormSliderFE field = super.addSlider(name, min, max, leftLabel, rightLabel, constraints);
        if (m_isPopup) {
            field.setStyle(FormElementStyle.POPUP_SLIDER_STYLE);
        } else {
            field.setStyle(style);
        }
        return field;
    }

    public FormDualOptionListFE addDualOptionList(String name, OptionListFE list1, OptionListFE list2, String labelBetween, FormElementStyle style, Object constraints) {
        FormDualOptionListFE field = super.addDualOptionList(name, list1, list2, labelBetween, constraints);
        if (m_isPopup) {
            field.setStyle(FormElementStyle.POPUP_DUALOPTIONLIST_STYLE);
        } else {
            field.setStyle(style);
        }
        return field;
    }

    public FormRadioOptionListsFE addRadioOptionLists(String name, CheckBoxFE radioButton, OptionListFE leftList, OptionListFE rightList, String middleLabel, FormElementStyle style, Object constraints) {
        FormRadioOptionListsFE field = super.addRadioOptionLists(name, radioButton, leftList, rightList, middleLabel, constraints);
        if (m_isPopup) {
            field.setStyle(FormElementStyle.POPUP_RADIOOPTIONLISTS_STYLE);
        } else {
            field.setStyle(style);
        }
        return field;
    }

    public FormSingleListPickFE addSingleListPick(String name, FormSingleListPickModel model, FormElementStyle style, Object constraints) {
        FormSingleListPickFE field = super.addSingleListPick(name, model, constraints);
        if (m_isPopup) {
            field.setStyle(FormElementStyle.POPUP_SINGLELISTPICK_STYLE);
        } else {
            field.setStyle(style);
        }
        return field;
    }

    public FormListPickFE addListPick(String name, FormListPickModel model, FormElementStyle style, Object constraints) {
        FormListPickFE field = super.addListPick(name, model, constraints);
        if (m_isPopup) {
            field.setStyle(FormElementStyle.POPUP_LISTPICK_STYLE);
        } else {
            field.setStyle(style);
        }
        return field;
    }

    public PercentageFieldFE addPercentageField(String name, FormElementStyle style, Object constraints) {
        PercentageFieldFE field = super.addPercentageField(name, constraints);
        field.setStyle(style);
        return field;
    }

    //////////////// Helper methods ///////////////////////////


    public boolean isPopup() {
        return m_isPopup;
    }

    protected IntegerComboItem[] getTimeOptions(int startMinutes, int endMinutes, int increment, boolean useAMPM) {
        return FormUtils.getTimeOptions(startMinutes, endMinutes, increment, m_formManager.getLocalizer());
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        if (ev.getSource() == m_toggle) {
            // Flips the expanded flag on every toggle click.
            if (m_expanded) {
                m_expanded = false;
            } else {
                m_expanded = true;
            }
            // Show or hide every component after the title row.
            int ncomponents = getComponentCount();
            // Starts at 1 so the title row, which is expected at index 0, stays visible while
            // everything after it is hidden or shown.
            for (int i = 1; i < ncomponents; i++) {
                Component comp = getComponent(i);
                comp.setVisible(m_expanded);
            }
            // A group with no parent throws here.
            Component parent = getParent();
            parent.invalidate();
            parent.validate();
            // Validating the parent lets the surrounding layout shrink or grow to the group's new
            // size.
            parent.doLayout();
        } else {
            super.actionPerformed(ev);
        }
    }
}
