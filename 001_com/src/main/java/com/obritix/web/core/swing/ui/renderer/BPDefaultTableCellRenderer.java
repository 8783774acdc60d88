package com.obritix.web.core.swing.ui.renderer;

import com.obritix.web.core.swing.plaf.MultiLineLabelUI;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This class paints the cell's background to be filled with
 * selection color. the renderer also set the default border for
 * the cells.
 */
public class BPDefaultTableCellRenderer extends DefaultTableCellRenderer {
    /**
     * Shared by the editors and renderers in this package so text lines up whether a cell is being
     * shown or edited: 2 px above and below, 7 px left and right.
     */
    public static final Border DEFAULT_TABLE_CELL_BORDER = BorderFactory.createEmptyBorder(2, 7, 2, 7);
    
    /** Line delimiter. Default is \n for multiline. Set to space character (for example) for no extra spacing */
    private static final char DEFAULT_DELIMITER = '\n';
    private char m_delimiter;
    
    /**
     * Construct a BPDefaultTableCellRenderer.  Set the delimiter to default linefeed character. That is
     * content will be displayed in a multiline label.
     */
    public BPDefaultTableCellRenderer() {
        this(DEFAULT_DELIMITER);
    }
    
    /**
     *  Construct a BPDefaultTableCellRenderer. Specify the line delimiter to set if the contents will
     *  be displayed in a multiline label.
     */
    public BPDefaultTableCellRenderer(char delimiter) {
        m_delimiter = delimiter;
        // The delimiter goes to the label UI at construction only, so a later change to
        // m_delimiter would not reach the UI.
        setUI(new MultiLineLabelUI(m_delimiter));
        // Opaque is needed or the background set per cell would never be painted.
        setOpaque(true);
        setVerticalAlignment(JLabel.TOP);
    }
    
    /**
     * Set the background according to how the cell is selected and
     * apply the space around the cell's content it.
     *
     * @param table
     * @param value
     * @param isSelected true if the cell is selected
     * @param hasFocus
     * @param row
     * @param column
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The superclass sets the text and its own colours and border first; the border and
        // background below then replace them, so this order must stay.
        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (comp instanceof JComponent) {
            ((JComponent) comp).setBorder(DEFAULT_TABLE_CELL_BORDER);
            
            // Selection decides the colour alone; the focus flag plays no part in the background.
            if (isSelected) {
                ((JComponent) comp).setBackground(table.getSelectionBackground());
            } else {
                ((JComponent) comp).setBackground(table.getBackground());
            }
        }
        return comp;
    }
}
