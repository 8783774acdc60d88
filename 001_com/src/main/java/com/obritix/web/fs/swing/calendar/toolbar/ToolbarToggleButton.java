package com.obritix.web.fs.swing.calendar.toolbar;

import java.awt.Cursor;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * Hot tracking toggle button element
 */
public class ToolbarToggleButton extends JToggleButton {
    /**
     * @see JComponent#getUIClassID
     * @see UIDefaults#getUI
     */
    public String getUIClassID() {
        // Same UI key scheme as ToolbarButton; a delegate must be registered under
        // "ToolbarToggleButtonUI".
        return uiClassID;
    }

    /**
     * UIDefaults property id
     */
    private static final String uiClassID = "ToolbarToggleButtonUI";

    /**
     * Creates an initially unselected toggle button
     * without setting the text or image.
     */
    public ToolbarToggleButton() {
        // Passes null, so this button starts without a tooltip.
        initProperties(null);
    }

    /**
     * Creates a toggle button where properties are taken from the
     * Action supplied.
     */
    public ToolbarToggleButton(Action a, String tooltipText) {
        super(a);
        initProperties(tooltipText);
    }

    /**
     * Creates an initally unselected toggle button
     * with the specified image but no text.
     */
    public ToolbarToggleButton(Icon icon, String tooltipText) {
        super(icon);
        initProperties(tooltipText);
    }

    /**
     * Creates a toggle button with the specified image
     * and selection state, but no text.
     */
    public ToolbarToggleButton(Icon icon, boolean selected, String tooltipText) {
        // The selection state is handed to the superclass; initProperties does not change it.
        super(icon, selected);
        initProperties(tooltipText);
    }

    /**
     * Creates an unselected toggle button with the specified text.
     */
    public ToolbarToggleButton(String text, String tooltipText) {
        super(text);
        initProperties(tooltipText);
    }

    /**
     * Creates a toggle button with the specified text and image
     * and that is initially unselected.
     */
    public ToolbarToggleButton(String text, Icon icon, String tooltipText) {
        super(text, icon);
        initProperties(tooltipText);
    }

    /**
     * Creates a toggle button with the specified text
     * and selection state.
     */
    public ToolbarToggleButton(String text, boolean selected, String tooltipText) {
        super(text, selected);
        initProperties(tooltipText);
    }

    /**
     * Creates a toggle button that has the specified text,
     * image, and selection state.
     */
    public ToolbarToggleButton(String text, Icon icon, boolean selected, String tooltipText) {
        super(text, icon, selected);
        initProperties(tooltipText);
    }

    /**
     * Initializes the default state of the button.
     */

    protected void initProperties(String tooltipText) {

        // Called from every constructor, so an override in a subclass runs before that subclass's
        // own fields are set.
        setToolTipText(tooltipText);
        // Unlike ToolbarButton, rollover is on, the button is made non-opaque rather than
        // unfilled, and no background is set; keep this in mind when aligning the two.
        setRolloverEnabled(true);
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder());
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

    }

}
