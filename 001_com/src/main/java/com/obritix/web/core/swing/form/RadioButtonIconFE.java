package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.plaf.UIFColors;

import java.awt.Color;

import javax.swing.ButtonModel;

/**
 * Radio button icon of the form element check boxes: like RadioButtonIcon, with the option
 * background while not hovered and a darker frame while pressed.
 */
public class RadioButtonIconFE extends RadioButtonIcon {

	protected Color getBackground(ButtonModel model) {
		return model.isRollover() ? UIFColors.RadioButtonHighlightBackground : UIFColors.RadioOptionBackground;
	}

	protected Color getBorderColor(ButtonModel model) {
		// The selected colour marks the frame while pressed. Disabled buttons never get here,
		// since RadioButtonIcon then uses the disabled colours.
		return model.isPressed() ? UIFColors.RadioButtonSelected : UIFColors.RadioButtonBorder;
	}
}
