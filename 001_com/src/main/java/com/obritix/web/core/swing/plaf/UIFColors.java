/*
 * Colour palette for the custom widgets, grouped by widget: text fields, buttons, combo boxes,
 * progress bars, sliders, radio buttons, scroll bars, tables, trees and toolbars. Each value is
 * either parsed once at class load by Color.decode from a "#RRGGBB" string or taken from a
 * java.awt.Color constant. Code uses the fields directly; for example, OptionListUI paints its
 * arrow button background with ComboBoxButtonBackground.
 */
package com.obritix.web.core.swing.plaf;

import java.awt.Color;

public final class UIFColors {

    /**
     * Text field frame colours by state: default, mouse over, focused and disabled.
     */
    public final static Color TextDefaultBackground = Color.decode("#FBFBFB");
    public final static Color TextDefaultFrame = Color.decode("#D2D2D2");
    public final static Color TextMouseOverFrame = Color.decode("#9C9C9C");
    public final static Color TextFocusFrame  = Color.decode("#3DADD4");
    public final static Color TextDisabledFrame = Color.decode("#D9D9D9");
    public final static Color TextDisabledBackground = Color.decode("#EBEAEA");
    public final static Color TextDisabledFont = Color.decode("#B1B1B1");

    /**
     * Same hex value as ButtonTextDefault but a separate object, so the two are equal by equals
     * and not by ==.
     */
    public final static Color DefaultFont = Color.decode("#474B4E");

    public final static Color ButtonTextDefault = Color.decode("#474B4E");
    /**
     * Hover and focus share one value here, in two separate objects.
     */
    public final static Color ButtonTextHover = Color.decode("#0596C7");
    public final static Color ButtonTextFocused  = Color.decode("#0596C7");
    public final static Color ButtonBorder = Color.decode("#C0C0C0");
    /**
     * Start and end stops of a gradient; the toggle-on pair below is used the same way.
     * Color.decode reads hex digits in either case.
     */
    public final static Color ButtonGradientColorStart = Color.decode("#ffffff");
    public final static Color ButtonGradientColorEnd = Color.decode("#e5e5e5");
    public final static Color ButtonToggleOnBorder = Color.decode("#0194C7");
    public final static Color ButtonToggleOnGradientColorStart = Color.decode("#63A8E1");
    public final static Color ButtonToggleOnGradientColorEnd = Color.decode("#65D7FB");
    public final static Color ButtonToggleOnText = Color.WHITE;

    /**
     * OptionListUI.createArrowButton uses this as the arrow button background.
     */
    public final static Color ComboBoxButtonBackground = Color.WHITE;
    public final static Color ComboBoxButtonHighlight = Color.WHITE;
    public final static Color ComboBoxMouseHoverItemBackground = Color.decode("#92D7EF");
    public final static Color ComboBoxForeground = Color.BLACK;
    public final static Color ComboBoxBackground = Color.WHITE;
    /**
     * Same value as TextDisabledBackground, kept as a separate constant for combo boxes.
     */
    public final static Color ComboBoxDisabledBackground = Color.decode("#EBEAEA");
    public final static Color ComboBoxDisabledForeground = Color.BLACK;
    public final static Color ComboBoxSelectionForeground = Color.BLACK;
    public final static Color ComboBoxInputBorder = Color.decode("#cdcdcd");
    public final static Color ComboBoxSelectedItemBackground = Color.decode("#DADADA");

    public final static Color ProgressBarBackground = Color.WHITE;
    public final static Color ProgressBarStatusBar = Color.decode("#666666");
    public final static Color ProgressBarDefaultFont = Color.BLACK;
    public final static Color ProgressBarStatusBarFont = Color.WHITE;
    public final static Color ProgressBarDefaultBorder = Color.decode("#666666");

    public final static Color SliderBorder = Color.decode("#BFBFBF");
    public final static Color SliderBackground = Color.decode("#F1F1F1");
    public final static Color SliderHighlightRange = Color.decode("#0C99C9");
    public final static Color SliderHighlightThumbBorder = Color.decode("#4AB2D7");
    public final static Color SliderHighlightThumbCenter = Color.decode("#0574B6");
    public final static Color SliderHighlightBackground = Color.decode("#DAF0FD");

    public final static Color RadioOptionBackground = Color.decode("#FFFFFF");
    /**
     * Same value as SliderHighlightThumbBorder and TableRowSelectionBorder.
     */
    public final static Color RadioButtonBorder = Color.decode("#4AB2D7");
    public final static Color RadioButtonBackground = Color.decode("#F1F1F1");
    public final static Color RadioButtonBackgroundInnerShadow = Color.decode("#E4E4E5");
    public final static Color RadioButtonHighlightBackground = Color.decode("#DAF0FD");
    public final static Color RadioButtonSelected = Color.decode("#0574B6");
    public final static Color RadioButtonDisabledBorder = Color.decode("#BFBFBF");
    /**
     * These two reuse the objects of earlier fields. Static fields are set from top to bottom, so
     * a referenced field must be declared above the alias, or the alias would be null.
     */
    public final static Color RadioButtonDisabledBackground = RadioButtonBackground;
    public final static Color RadioButtonSelectedDisabled = RadioButtonDisabledBorder;

    public final static Color ScrollBarTrack = Color.decode("#F0F0F0");
    public final static Color ScrollBarThumb = Color.decode("#0C99C9");

    public final static Color FooterToolbarBackground = Color.decode("#f0f0f0");

    public final static Color UtilityPaneBackground = Color.decode("#dadada");

    public final static Color EmployeeTableRowHeader = Color.decode("#4396C8");
    public final static Color EmployeeTableRowGrid = Color.decode("#EEF0F0");

    public final static Color TableMinorGridLines = Color.decode("#a9b8c1");
    public final static Color TableMajorGridLines = Color.decode("#708A99");
    /**
     * TableHeaderSelectionBackground and TreeSelectionBackground share this value.
     */
    public final static Color TableRowSelectionBackground = Color.decode("#B2E9FC");
    public final static Color TableHeaderSelectionBackground = Color.decode("#B2E9FC");
    public final static Color TableRowSelectionBorder = Color.decode("#4AB2D7");

    public final static Color TableHeaderBackground = Color.decode("#f0f0f0");
    public final static Color TableHeaderDarkBackground = Color.decode("#cdcdcd");

    public final static Color TabAreaBackground = Color.WHITE;

    public final static Color MacroViewCellBorder = Color.WHITE;

    public final static Color TreeBackground = Color.WHITE;
    public final static Color TreeForeground = Color.BLACK;
    public final static Color TreeSelectionBackground = Color.decode("#B2E9FC");//same as table
    public final static Color TreeSelectionForeground = Color.BLACK;
    public final static Color TreeLineSeparator = Color.WHITE;

    /**
     * Same value as EmployeeTableRowHeader.
     */
    public final static Color ToolbarBorder = Color.decode("#4396C8");

    public final static Color LegendBorder = Color.decode("#CDCDCD");
}
