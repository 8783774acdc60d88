package com.obritix.web.core.swing.ui.renderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * TableCellRenderer for rendering Color Swatches (or rectangles in a color) within a TableCell.  
 * The table cell will contain the cell's text as well, i.e. the report cell's name.
 */
public class ColorSwatchCellRenderer implements TableCellRenderer {
    
    /**
     * One icon and one label are reused for every cell, so every value must reset the icon, text
     * and background.
     */
    ColorSwatchIcon m_colorSwatchIcon;
    JLabel m_label;
    
    /**
     * Construct a ColorSwatchCellRenderer 
     */
    public ColorSwatchCellRenderer() {
        // A 20x10 swatch with a white outline.
        m_colorSwatchIcon = new ColorSwatchIcon(Color.black, Color.white, 20, 10);
        m_label = new JLabel(m_colorSwatchIcon, JLabel.LEFT);
        m_label.setOpaque(true);
        m_label.setBorder(BPDefaultTableCellRenderer.DEFAULT_TABLE_CELL_BORDER);
    }
    
    /**
     * Construct a ColorSwatchCellRenderer
     *
     * @param   hAlignment  The horizontal alignment to set on the label.
     * @param   vAlignment  The vertical alignment to set on the label.
     */
    public ColorSwatchCellRenderer( int hAlignment, int vAlignment ) {
        // Runs the default setup first so the border and opacity stay in place, then sets the
        // alignments.
        this();
        m_label.setHorizontalAlignment( hAlignment );
        m_label.setVerticalAlignment( vAlignment );
    }
    
    /**
     * Set the text and icon on the label. Then return the label. Use the default table cell border.
     *
     * @param table The table to which the renderer belongs.
     * @param value The Color or ColorStringData for the row/column index.
     * @param isSelected True if the cell is selected.
     * @param hasFocus Not used.
     * @param row The row index of the requested cell.
     * @param column The column index of the requested cell.
     *
     * @return A renderer component (i.e. a label).
     */  
    public Component getTableCellRendererComponent( JTable table, Object value, 
                                                    boolean isSelected, boolean hasFocus, 
                                                    int row, int column) {
        // A bare Color shows only the swatch, and a ColorStringData shows the swatch and its text.
        // Any other value, null included, shows an empty cell.
        if( value instanceof Color ) {
            m_colorSwatchIcon.setSwatchColor( (Color)value );
            m_label.setIcon( m_colorSwatchIcon );
            m_label.setText( null );
        } else if( value instanceof ColorStringData) {
            m_colorSwatchIcon.setSwatchColor( ((ColorStringData)value).getColor() );
            m_label.setIcon( m_colorSwatchIcon );
            m_label.setText( ((ColorStringData)value).getStringData() );
        } else {
            m_label.setIcon( null );
            m_label.setText( null );
        }
        // Selection and the table background always set the colour here; no custom colour is used.
        if ( isSelected ) {
            m_label.setBackground( table.getSelectionBackground() );
        } else {
            m_label.setBackground( table.getBackground() );
        }
        
        return m_label;
    }

}
