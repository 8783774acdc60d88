package com.obritix.web.fs.swing.calendar.toolbar;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Hot tracking button element
 */
public class ToolbarButton extends JButton {
    /**
     * @see JComponent#getUIClassID
     * @see UIDefaults#getUI
     */
    public String getUIClassID() {
        // Supplies its own UI key, so a UI delegate has to be registered under "ToolbarButtonUI"
        // in UIDefaults for this button to get its look.
        return uiClassID;
    }

    /**
     * UIDefaults property id
     */
    private static final String uiClassID = "ToolbarButtonUI";

    /**
     * Creates a button with no set text or icon.
     */
    public ToolbarButton() {
        // Passes null, so this button starts without a tooltip.
        initProperties(null);
    }

    /**
     * Creates a button where properties are taken from the
     * Action supplied.
     */
    public ToolbarButton(Action a, String tooltipText) {
        super(a);
        initProperties(tooltipText);
    }

    /**
     * Creates a button with an icon and tooltip.
     */
    public ToolbarButton(Icon icon, String tooltipText) {
        super(icon);
        initProperties(tooltipText);
    }

    /**
     * Creates a button with text and a tooltip.
     */
    public ToolbarButton(String text, String tooltipText) {
        super(text);
        initProperties(tooltipText);
    }

    /**
     * Creates a button with initial text, an icon, and a tooltip.
     */
    public ToolbarButton(String text, Icon icon, String tooltipText) {
        super(text, icon);
        initProperties(tooltipText);
    }

    /**
     * Initializes the default state of the button.
     */
    protected void initProperties(String tooltipText) {

        // Called from every constructor, so an override in a subclass runs before that subclass's
        // own fields are set.
        setToolTipText(tooltipText);
        // No rollover, no filled content area and an empty border: only the icon or text is drawn,
        // with a hand cursor.
        setRolloverEnabled(false);
        setContentAreaFilled(false);
        setBorder(BorderFactory.createEmptyBorder());
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        setBackground(Color.white);

    }


}
