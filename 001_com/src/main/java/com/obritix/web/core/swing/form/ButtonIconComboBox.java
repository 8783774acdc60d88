/*
 * Combo box that installs ButtonIconComboBoxUI, gives its icon cell a renderer showing a fixed
 * button icon whatever the item, and paints its list rows so one row chosen through setIndex
 * stands out. iconButtonClicked notifies ButtonIconComboBoxListener objects held in the
 * component's own listener list. The icon cell renderer captures the icon when it is built, so
 * every icon change rebuilds both renderers.
 */
package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.form.combo.IntegerComboItem;
import com.obritix.web.core.swing.plaf.ButtonIconComboBoxUI;
import com.obritix.web.core.swing.plaf.UIFColors;

import java.awt.Color;
import java.awt.Component;
import java.util.EventListener;

import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class ButtonIconComboBox extends IconComboBox {
    Icon m_buttonIcon;
    /**
     * Index of the row the list renderer paints with selected-item colors; 0 until setIndex is
     * called.
     */
    int m_selectedIndex;

    public ButtonIconComboBox(String name, Icon buttonIcon, ComboBoxModel model, Color background, int alignment, int topMargin, int leftMargin, int bottomMargin, int rightMargin) {
        super(name, model, background, alignment, topMargin, leftMargin, bottomMargin, rightMargin);
        // The icon must be assigned before the renderers are built, because ButtonIconCellRenderer
        // copies it into its label at construction.
        m_buttonIcon = buttonIcon;
        setupIconCellRendererAfterInit();
    }

    public ButtonIconComboBox(String name, Icon buttonIcon, Object[] list, Color background, int alignment, int topMargin, int leftMargin, int bottomMargin, int rightMargin) {
        super(name, list, background, alignment, topMargin, leftMargin, bottomMargin, rightMargin);
        m_buttonIcon = buttonIcon;
        setupIconCellRendererAfterInit();
    }

    public void setIndex(int index){
        m_selectedIndex = index;
    }
    protected void initializeUI() {
        // use our own UI rather than the default UI
        setUI(new ButtonIconComboBoxUI());
    }

    /**
     * Builds fresh renderers from the current m_buttonIcon; it must run again whenever the icon
     * changes.
     */
    protected void setupIconCellRendererAfterInit() {
        setIconCellRenderer(new ButtonIconCellRenderer(m_buttonIcon));

        setRenderer(new ButtonIconCellListRenderer());
    }

    public void setButtonIcon(Icon buttonIcon) {
        m_buttonIcon = buttonIcon;
        setupIconCellRendererAfterInit();
        repaint();
    }

    public void addButtonIconComboBoxListener(ButtonIconComboBoxListener l) {
        listenerList.add(ButtonIconComboBoxListener.class, l);
    }

    public void removeButtonIconComboBoxListener(ButtonIconComboBoxListener l) {
        listenerList.remove(ButtonIconComboBoxListener.class, l);
    }

    /**
     * Calls buttonClicked on each ButtonIconComboBoxListener registered through
     * addButtonIconComboBoxListener, in the order held by the listener list.
     */
    public void iconButtonClicked() {
        EventListener[] listeners = listenerList.getListeners(ButtonIconComboBoxListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ((ButtonIconComboBoxListener) listeners[i]).buttonClicked();
        }
    }

    /**
     * Returns the same label for every row and value, so whatever the item, the cell shows only
     * the button icon.
     */
    protected class ButtonIconCellRenderer implements ListCellRenderer {
        JLabel _label;

        ButtonIconCellRenderer(Icon buttonIcon) {
            _label = new JLabel(buttonIcon);
            _label.setOpaque(true);
        }

        public Component getListCellRendererComponent(JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected, boolean cellHasFocus) {
            return _label;
        }
    }

    protected class ButtonIconCellListRenderer extends JLabel implements ListCellRenderer {
        protected Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

        ButtonIconCellListRenderer() {
            setOpaque(true);
        }

        public Component getListCellRendererComponent(JList list, Object value, int index,
                                                      boolean isSelected, boolean cellHasFocus) {
            if (value instanceof IntegerComboItem) {
                // For an IntegerComboItem, the row matching m_selectedIndex gets the selected
                // colors; with setIndex(2), only row 2 does.
                if(m_selectedIndex==index){
                    setBackground(UIFColors.ComboBoxSelectedItemBackground);
                    setForeground(UIFColors.ComboBoxSelectionForeground);
                }else{
                    setBackground(UIFColors.ComboBoxBackground);
                    setForeground(UIFColors.ComboBoxForeground);
                }
            }
            // Hovered rows take the hover background, overriding the background set above while
            // keeping the foreground chosen there.
            if (isSelected)
                setBackground(UIFColors.ComboBoxMouseHoverItemBackground);

            setBorder(noFocusBorder);
            setFont(list.getFont());

            // Icons are shown as they are; other values render as their toString text, with null
            // shown as an empty string.
            if (value instanceof Icon)
                setIcon((Icon) value);
            else {
                String text = (value == null) ? "" : value.toString();
                setText(text);
            }

            return this;
        }
    }
}
