/*
 * Builds FormCellEditor instances around form elements made by FormElementFactory, each given the
 * same standard background color. Each editor kind has a general method that takes an alignment.
 * Wrapper methods fix that alignment and delegate: the CenterAligned ones pass 0 and the
 * LeftAligned ones pass 2. Number, time-interval and decimal editors all share one text-field
 * setup in the nested IntegerCellEditor and DecimalCellEditor classes. Only the validator attached
 * to the field differs between them.
 */
package com.obritix.web.core.swing.util;

import com.obritix.web.core.swing.form.CheckBoxFE;
import com.obritix.web.core.swing.form.CheckBoxPickerFE;
import com.obritix.web.core.swing.form.ColorPickerFE;
import com.obritix.web.core.swing.form.FormCellEditor;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.OptionListFE;
import com.obritix.web.core.swing.form.TextFieldFE;

import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.border.Border;

public class FormEditorFactory {
    private static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(0, 0, 0, 0);
    /**
     * This 2-pixel padding is applied to check boxes, option lists and text-field editors. The
     * picker editors do not get it.
     */
    private static final Border SMALL_BORDER = BorderFactory.createEmptyBorder(2, 2, 2, 2);

    public static FormCellEditor getCenterAlignedCheckBox () {
        return getCheckBox(0);
    }

    public static FormCellEditor getLeftAlignedCheckBox () {
        return getCheckBox(2);
    }

    /**
     * Every check box editor gets setRestrictSelectToIcon(true) and the small border. Only the
     * alignment varies.
     */
    public static FormCellEditor getCheckBox (int alignment) {
        CheckBoxFE checkBox = FormElementFactory.createCheckBox(null, null);
        checkBox.setAlignment(alignment);
        checkBox.setRestrictSelectToIcon(true);
        checkBox.setBorder(SMALL_BORDER);
        return new FormCellEditor(checkBox, ColorFactory.getStandardColor("0xFFFFFF"));
    }

    /**
     * The given array is passed to createOptionList as the list's entries.
     */
    public static FormCellEditor getListEditor (Object[] list) {
        OptionListFE optionList = FormElementFactory.createOptionList(null, list);
        optionList.setBorder(SMALL_BORDER);
        return new FormCellEditor(optionList, ColorFactory.getStandardColor("0xFFFFFF"));
    }

    public static FormCellEditor getCenterAlignedNonStandardPicker (Validator validator, Icon icon,
                                                                    String popup) {
        return getNonStandardPicker(validator, icon, popup, 0);
    }

    /**
     * Unlike the check box, this picker has a validator and a text limit of 21 set on it, but no
     * border.
     */
    public static FormCellEditor getNonStandardPicker (Validator validator, Icon icon, String popup,
                                                       int alignment) {
        CheckBoxPickerFE picker = FormElementFactory.createGenericPicker(null, icon, popup);
        picker.setAlignment(alignment);
        picker.setValidator(validator);
        picker.setMaxTextSize(21);
        return new FormCellEditor(picker, ColorFactory.getStandardColor("0xFFFFFF"));
    }

    public static FormCellEditor getCenterAlignedColorPicker () {
        return getColorPicker(0);
    }

    public static FormCellEditor getLeftAlignedColorPicker () {
        return getColorPicker(2);
    }

    /**
     * The only setting is the alignment. No border or validator is applied.
     */
    public static FormCellEditor getColorPicker (int alignment) {
        ColorPickerFE picker = FormElementFactory.createColorPicker(null);
        picker.setAlignment(alignment);
        return new FormCellEditor(picker, ColorFactory.getStandardColor("0xFFFFFF"));
    }

    public static FormCellEditor getLeftAlignedTimeIntervalEditor (int len, Date min, Date max,
                                                                   boolean required,
                                                                   boolean useDefaultTextFieldUI,
                                                                   FormManager mgr) {
        return getTimeIntervalEditor(len, min, max, required, 2,
                useDefaultTextFieldUI, mgr);
    }

    public static FormCellEditor getCenterAlignedTimeIntervalEditor (int len, Date min, Date max,
                                                                     boolean required,
                                                                     boolean useDefaultTextFieldUI,
                                                                     FormManager mgr) {
        return getTimeIntervalEditor(len, min, max, required,
                0, useDefaultTextFieldUI, mgr);
    }

    /**
     * Time intervals are edited in the same text field as integers. The checking against min, max
     * and required is done by the DateTimeValidator built here with the form manager.
     */
    public static FormCellEditor getTimeIntervalEditor (int len, Date min, Date max, boolean required,
                                                        int alignment, boolean useDefaultTextFieldUI,
                                                        FormManager mgr) {
        return new IntegerCellEditor(len, new DateTimeValidator(mgr, min, max, required,
                1), alignment, useDefaultTextFieldUI);
    }

    public static FormCellEditor getLeftAlignedNumberEditor (int len, Integer min, Integer max,
                                                             boolean required,
                                                             boolean useDefaultTextFieldUI) {
        return getNumberEditor(len, min, max, required, 2,
                useDefaultTextFieldUI);
    }

    public static FormCellEditor getCenterAlignedNumberEditor (int len, Integer min, Integer max,
                                                               boolean required) {
        // This shorter overload fills in true for useDefaultTextFieldUI. The shorter decimal
        // overload fills in false.
        return getCenterAlignedNumberEditor(len, min, max, required, true);
    }

    public static FormCellEditor getCenterAlignedNumberEditor (int len, Integer min, Integer max,
                                                               boolean required,
                                                               boolean useDefaultTextFieldUI) {
        return getNumberEditor(len, min, max, required, 0,
                useDefaultTextFieldUI);
    }

    /**
     * Integer bounds and the required flag go to an IntegerValidator. The field length, alignment
     * and UI flag go to the text-field editor.
     */
    public static FormCellEditor getNumberEditor (int len, Integer min, Integer max, boolean required,
                                                  int alignment, boolean useDefaultTextFieldUI) {
        return new IntegerCellEditor(len, new IntegerValidator(min, max, required), alignment,
                useDefaultTextFieldUI);
    }

    public static FormCellEditor getCenterAlignedDecimalEditor (int len, int maxDecimal, Double min,
                                                                Double max, boolean required,
                                                                FormManager mgr) {
        return getCenterAlignedDecimalEditor(len, maxDecimal, min, max, required, false, mgr);
    }

    public static FormCellEditor getCenterAlignedDecimalEditor (int len, int maxDecimal, Double min,
                                                                Double max, boolean required,
                                                                boolean useDefaultTextFieldUI,
                                                                FormManager mgr) {
        return getDecimalEditor(len, maxDecimal, min, max, required,
                0, useDefaultTextFieldUI, mgr);
    }

    public static FormCellEditor getLeftAlignedDecimalEditor (int len, int maxDecimal, Double min,
                                                              Double max, boolean required,
                                                              boolean useDefaultTextFieldUI,
                                                              FormManager mgr) {
        return getDecimalEditor(len, maxDecimal, min, max, required,
                2, useDefaultTextFieldUI, mgr);
    }

    /**
     * maxDecimal and the form manager are given to the DecimalValidator, which checks the entered
     * number. The text field itself is configured as for integers.
     */
    public static FormCellEditor getDecimalEditor (int len, int maxDecimal, Double min, Double max,
                                                   boolean required, int alignment,
                                                   boolean useDefaultTextFieldUI, FormManager mgr) {
        return new DecimalCellEditor(len, new DecimalValidator(min, max, maxDecimal, required, mgr),
                alignment, useDefaultTextFieldUI);
    }

    /**
     * Accepts any Validator, which is why getTimeIntervalEditor can reuse it with a
     * DateTimeValidator.
     */
    static class IntegerCellEditor extends FormCellEditor {

        IntegerCellEditor (int len, Validator validator, int alignment, boolean useDefaultTextFieldUI) {
            super(FormElementFactory.createTextField("test", len), ColorFactory.getStandardColor("0xFFFFFF"));
            // The cast assumes getComponent returns the text field passed to super above.
            TextFieldFE textField = (TextFieldFE) getComponent();
            textField.setValidator(validator);
            textField.setAlignment(alignment);
            textField.setBorder(SMALL_BORDER);
        }
    }

    /**
     * Set up the same way as IntegerCellEditor, but the constructor only accepts a
     * DecimalValidator.
     */
    static class DecimalCellEditor extends FormCellEditor {

        DecimalCellEditor (int len, DecimalValidator validator, int alignment, boolean useDefaultTextFieldUI) {
            super(FormElementFactory.createTextField("test", len), ColorFactory.getStandardColor("0xFFFFFF"));
            TextFieldFE textField = (TextFieldFE) getComponent();
            textField.setValidator(validator);
            textField.setAlignment(alignment);
            textField.setBorder(SMALL_BORDER);
        }
    }
}
