/*
 * Paints a check box by picking one of four preloaded images from the button model's selected and
 * enabled flags, and reports its size from the unchecked image.
 */
package com.obritix.web.core.swing.plaf;

import com.obritix.web.core.swing.util.ImageFactory;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;

public class CheckBoxIcon implements Icon
{
	/**
	 * The four images are loaded for each instance when it is created; the size methods read only
	 * the unchecked image.
	 */
	Icon uncheckedIcon = ImageFactory.getIcon("uif/images/checkbox_unchecked.gif");
	Icon checkedIcon = ImageFactory.getIcon("uif/images/checkbox_checked.gif");
	Icon uncheckedIconDisabled = ImageFactory.getIcon("uif/images/checkbox_unchecked-disabled.gif");
	Icon checkedIconDisabled = ImageFactory.getIcon("uif/images/checkbox_checked-disabled.gif");
	
	public void paintIcon(Component c, Graphics g, int x, int y) 
	{
	    // The component must be an AbstractButton, or this cast throws ClassCastException.
	    AbstractButton  abstractButton = (AbstractButton)c;
        ButtonModel     buttonModel = abstractButton.getModel();
        // Selected picks the checked pair, and enabled picks the normal image of that pair; for
        // example, selected and disabled paints the checked-disabled image.
        Icon icon = buttonModel.isSelected() ? buttonModel.isEnabled() ? checkedIcon : checkedIconDisabled :
                    						   buttonModel.isEnabled() ? uncheckedIcon : uncheckedIconDisabled;     
        icon.paintIcon(c,g,x,y);
	}
	public int getIconWidth()   { return uncheckedIcon.getIconWidth();  }
	public int getIconHeight() 	{ return uncheckedIcon.getIconHeight();	}
}
