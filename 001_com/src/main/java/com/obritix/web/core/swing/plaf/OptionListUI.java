/*
 * Draws a combo box whose drop-down arrow takes the size of one fixed icon rather than the height
 * of the box, and wraps both the painted value and the editor in the text cell border of the
 * owning OptionListFE. createLayoutManager installs OptionListLayoutManager, which puts the arrow
 * at the trailing edge and gives the editor the same rectangle that rectangleForCurrentValue
 * computes. paintCurrentValue and the layout both cast comboBox to OptionListFE, so the combo box
 * must be of that type whenever a value with a JComponent renderer is painted or an editor is laid
 * out. getMinimumSize adds the icon width and keeps the result in the inherited cache fields.
 */
package com.obritix.web.core.swing.plaf;

import com.obritix.web.core.swing.form.OptionListFE;
import com.obritix.web.core.swing.util.ImageFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboBoxUI;

public class OptionListUI extends BasicComboBoxUI {

    /**
     * Shared by every instance and obtained once from ImageFactory; its width and height set the
     * arrow bounds, the value rectangle and the extra minimum width.
     */
    public final static Icon m_arrow = ImageFactory.getIcon("uif/images/buttons/dropDownButton.gif");

    /**
     * Client-property key under which the layout stores the compound border it gave the editor, so
     * later layout passes can tell whether the current border is already wrapped.
     */
    private static final String EDITOR_BORDER_KEY = "OptionListUI.editorBorder";

    /**
     * Each combo box gets its own instance, because BasicComboBoxUI keeps per-component state such
     * as the cached minimum size.
     */
    public static ComponentUI createUI(JComponent c) {
        return new OptionListUI();
    }

    public int getIconWidth() { return m_arrow.getIconWidth(); }
    public int getIconHeight() { return m_arrow.getIconHeight(); }

    protected LayoutManager createLayoutManager() {
        return new OptionListLayoutManager();
    }

    /**
     * The arrow shows only the icon, with no border and no filled content area, and it cannot take
     * focus, so keyboard focus stays on the combo box.
     */
    public JButton createArrowButton() {
        JButton button = new JButton(m_arrow);       
        button.setBorder(null);
        button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        button.setRolloverEnabled(false);
        button.setContentAreaFilled(false);
        button.setBackground(UIFColors.ComboBoxButtonBackground);        
        button.setFocusable(false);
        button.setRequestFocusEnabled(false);
        return button;
    }

    @Override
    protected void installComponents() {
        // When BasicComboBoxUI configures the arrow button it sets the button's focusability from
        // the combo box, so the values from createArrowButton are set again after super returns.
        super.installComponents();
        if(arrowButton != null){
            arrowButton.setFocusable(false);
            arrowButton.setRequestFocusEnabled(false);
        }
    }

    public void paintCurrentValue(Graphics g, Rectangle bounds, boolean hasFocus) {
        ListCellRenderer renderer = comboBox.getRenderer();
        Component c;

        // Index -1 asks the renderer for the current value rather than a list row; it draws as
        // selected only while focused with the popup closed.
        if ( hasFocus && !isPopupVisible(comboBox) )
            c = renderer.getListCellRendererComponent( listBox, comboBox.getSelectedItem(),
                -1, true, false );
        else
            c = renderer.getListCellRendererComponent( listBox, comboBox.getSelectedItem(),
                -1, false, false );
        if ( !comboBox.isEnabled() ) {
            c.setForeground( UIManager.getColor( "ComboBox.disabledForeground" ));
            c.setBackground( UIManager.getColor( "ComboBox.disabledBackground" ));
        }
        boolean shouldValidate = false;
        // A JPanel renderer must be validated before painting so that its children are laid out.
        if (c instanceof JPanel)  {
            shouldValidate = true;
        }

        if (c instanceof JComponent) {
            ((JComponent)c).setBorder(BorderFactory.createCompoundBorder(((OptionListFE)comboBox).getTextCellBorder(), ((JComponent)c).getBorder()));
        }

        // currentValuePane paints the renderer into the given bounds without adding it to the
        // combo box.
        currentValuePane.paintComponent(g, c, comboBox, bounds.x, bounds.y, bounds.width, bounds.height, shouldValidate);
    }

    public Dimension getMinimumSize( JComponent c ) {
        // A copy is returned so callers cannot change the cached size.
        if ( !isMinimumSizeDirty ) {
            return new Dimension( cachedMinimumSize );
        }
        Insets insets = getInsets();
        Dimension size = getDisplaySize();

        size.height += insets.top + insets.bottom;
        // Example: a display size of 80x16 with insets of 2 on every side and a 15-pixel icon
        // gives 99x20.
        size.width += insets.left + insets.right + getIconWidth();

        cachedMinimumSize.setSize( size.width, size.height );
        isMinimumSizeDirty = false;

        return size;
    }

    class OptionListLayoutManager extends ComboBoxLayoutManager {

        public void layoutContainer( Container parent ) {
            JComboBox cb = (JComboBox)parent;
            int width = cb.getWidth();
            int height = cb.getHeight();

            Insets insets = getInsets();

            // The arrow takes the icon's own height, not the height of the combo box.
            int buttonHeight = getIconHeight();
            int buttonWidth = getIconWidth();
            if (arrowButton != null) {
                if ( cb.getComponentOrientation().isLeftToRight() ) {
                    // Example: width 120, right inset 2 and icon width 15 put the arrow at x =
                    // 103.
                    arrowButton.setBounds(width - (insets.right + buttonWidth), insets.top, buttonWidth, buttonHeight);
                }
                else {
                    arrowButton.setBounds(insets.left, insets.top, buttonWidth, buttonHeight);
                }
            }
            if (editor != null) {
                JComponent ed = (JComponent)editor;
                Object wrapped = ed.getClientProperty(EDITOR_BORDER_KEY);
                // Wrapping happens only when the editor's border is not the one recorded last
                // time; without this check each layout pass would nest one more border layer. A
                // border replaced from elsewhere is wrapped again.
                if (wrapped == null || ed.getBorder() != wrapped) {
                    ed.setBorder(BorderFactory.createCompoundBorder(((OptionListFE)comboBox).getTextCellBorder(), ed.getBorder()));
                    ed.putClientProperty(EDITOR_BORDER_KEY, ed.getBorder());
                }

                Rectangle cvb = rectangleForCurrentValue();
                editor.setBounds( cvb );
            }

        }
    }

    @Override
    protected Rectangle rectangleForCurrentValue() {
        int width = comboBox.getWidth();
        int height = comboBox.getHeight();

        Insets insets = getInsets();

        int buttonHeight = getIconHeight();
        int buttonWidth = getIconWidth();
        if ( comboBox.getComponentOrientation().isLeftToRight() ) {
            return new Rectangle(insets.left, insets.top,
                width - (insets.left + insets.right + buttonWidth),
                buttonHeight);
        }
        else {
            return new Rectangle(insets.left + buttonWidth, insets.top,
                width - (insets.left + insets.right + buttonWidth),
                buttonHeight);
        }
    }
}
