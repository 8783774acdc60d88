/*
 * One shared UI instance paints every UnderlinedLabel. installUI fills in a highlight colour from
 * UIManager unless the application has set its own. Enabled text is drawn in the highlight or
 * foreground colour with the mnemonic marked, plus an optional line just below the baseline.
 * Disabled text takes the basic path, with no highlight and no underline. Each method casts the
 * label to UnderlinedLabel.
 */
package com.obritix.web.core.swing.plaf;

import com.obritix.web.core.swing.ui.label.UnderlinedLabel;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Label UI that paints the text in a highlight color when highlighted
 * and draws an underline below it when underlined.
 */
public class UnderlinedLabelUI extends BasicLabelUI {

	/**
	 * The instance of labelUI.
	 */
        protected static UnderlinedLabelUI labelUI = new UnderlinedLabelUI();
	
	/**
     * Constructs a represented UI object.
     *
     * @param c the component
     * @return the represented UI object
	 */
	public static ComponentUI createUI(JComponent c) {
            // Sharing one instance works because every value is read from the label being painted.
            return labelUI;
	}

	public void installUI(JComponent c){
            super.installUI(c);
            UnderlinedLabel underlinedLabel = (UnderlinedLabel)c;
            Color hc = underlinedLabel.getHighlightColor();
            // A null or UIResource colour counts as a default, so only a colour that the
            // application set survives reinstalling the UI.
            if(hc==null || hc instanceof UIResource)
                underlinedLabel.setHighlightColor(UIManager.getColor("UnderlinedLabel.highlightColor"));
	}
		
	protected void paintEnabledText(JLabel l, Graphics g, String s,
			int textX, int textY){
            int accChar = l.getDisplayedMnemonic();
            UnderlinedLabel underlinedLabel = (UnderlinedLabel)l;

            Color colorText = underlinedLabel.isHighlighted() ?
            underlinedLabel.getHighlightColor() : underlinedLabel.getForeground();
            g.setColor(colorText);
            // drawString also underlines the first occurrence of the mnemonic character in s.
            BasicGraphicsUtils.drawString(g, s, accChar, textX, textY);
            if(underlinedLabel.isUnderlined())
                drawUnderline(l, g, s, textX, textY, colorText);
	}
	
	protected void paintDisabledText(JLabel l, Graphics g, String s,
			int textX, int textY){
            super.paintDisabledText(l, g, s, textX, textY);
	}
	
	/**
	 * The line runs one pixel below the baseline across the string's width in the label font, in
	 * the Graphics' current colour, which paintEnabledText has already set. Example: textX 4 and
	 * width 50 draw from x 4 to x 54.
	 */
	protected void drawUnderline(JLabel l, Graphics g, String s, int textX,
			int textY, Color colorUnderline){
            FontMetrics fm = g.getFontMetrics(l.getFont());
            int stringWidth = fm.stringWidth(s);
            g.drawLine(textX, textY+1, textX+stringWidth, textY+1);
	}
}
