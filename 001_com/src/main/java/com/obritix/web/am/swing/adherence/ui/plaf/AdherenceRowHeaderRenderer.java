package com.obritix.web.am.swing.adherence.ui.plaf;

import com.obritix.web.core.swing.ui.eventtextcell.ClickableIconData;
import com.obritix.web.core.swing.ui.renderer.ClickableIconRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class AdherenceRowHeaderRenderer implements TableCellRenderer
{
    /* Renders AdherenceRowHeaderData cells. Clickable icons use the icon renderer,
     * everything else the default renderer. Indented rows get the event text color
     * and inside border, other rows the title ones. Each cell gets a compound border
     * whose outside grid line uses the section color at the end of a section and
     * the regular grid color otherwise.
     */

    private ClickableIconRenderer m_clickableIconRenderer = new ClickableIconRenderer();
    /**
     * Two delegate renderers reused for every cell, as Swing renderers are.
     */
    private DefaultTableCellRenderer m_defaultTableCellRenderer = new DefaultTableCellRenderer();

    //based on insets and the normal and the section grid colors
    private Border _borderOutsideSection = null;
    private Border _borderOutsideRegular = null;

    //based on foreground colors and indent flag
    private Color _colorTitleText = null;
    private Color _colorEventText = null;
    private Border _borderInsideTitle = null;
    private Border _borderInsideEvent = null;
    private Border _borderInsideIcon = null;
    
    /**
     * Reads all UIManager values once, so the look and feel must be installed before construction
     * and later changes to it are not picked up. A missing "RowHeader.gridInsets" entry makes the
     * insets null and construction fails.
     */
    public AdherenceRowHeaderRenderer()
    {
        //create the outside grid borders
        Insets insets = UIManager.getInsets("RowHeader.gridInsets");
        Color color = UIManager.getColor("RowHeader.gridSectionColor");
        _borderOutsideSection = BorderFactory.createMatteBorder(insets.top, insets.left, insets.bottom, insets.right, color);

        color = UIManager.getColor("RowHeader.gridColor");
        _borderOutsideRegular = BorderFactory.createMatteBorder(insets.top,insets.left, insets.bottom, insets.right, color);

        //get the foreground colors and inside borders
        _colorTitleText = UIManager.getColor("RowHeader.titleTextColor");
        _colorEventText = UIManager.getColor("RowHeader.eventTextColor");
        
        _borderInsideTitle = UIManager.getBorder("RowHeader.titleInsideBorder");
        _borderInsideEvent = UIManager.getBorder("RowHeader.eventInsideBorder");
        _borderInsideIcon = UIManager.getBorder("RowHeader.iconInsideBorder");

    }
    
    public java.awt.Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // A null cell renders as an empty title row that ends a section.
        if (value == null)
        {
        	value = new AdherenceRowHeaderData("",false,true); //make null safe
        }
        
        // Any other non-null type fails with a ClassCastException.
        AdherenceRowHeaderData rowData = (AdherenceRowHeaderData)value;
    	java.awt.Component comp;
    	
    	Object o = rowData.getValue();
        if (o instanceof ClickableIconData) {
        	comp = m_clickableIconRenderer.getTableCellRendererComponent(table, o, isSelected, hasFocus, row, column);
        } else {
        	//all else:
            comp = m_defaultTableCellRenderer.getTableCellRendererComponent(table, o, isSelected, hasFocus, row, column);
        }
        
        //accessibility for the header rows
        comp.getAccessibleContext().setAccessibleName(o==null ? "" : o.toString());
        // Name and description both carry the cell text so screen readers can announce the header
        // rows.
        comp.getAccessibleContext().setAccessibleDescription(o==null ? "" : o.toString());
        
        // Foreground and border are only applied to Swing components.
        if (comp instanceof JComponent)
        {
        	Border borderInside = null;
        	Border borderOutside = null;
        	
            //setup the border and foreground color
            if (o instanceof ClickableIconData)
            {
                // Icon cells keep the foreground the icon renderer set.
                borderInside = _borderInsideIcon;
            } else if (rowData.isIndented())
            {
                comp.setForeground(_colorEventText);
                borderInside = _borderInsideEvent;
            }
            else //regular header row
            {
                comp.setForeground(_colorTitleText);
                borderInside = _borderInsideTitle;
            }
            
            //setup the outside border
            if (rowData.isEndOfSection())
                borderOutside = _borderOutsideSection;
            else
                borderOutside = _borderOutsideRegular;
            
            // A new compound border is built per call, because the delegate components are shared
            // between rows and the last border set must match this row.
            Border cb = BorderFactory.createCompoundBorder(borderOutside, borderInside);

            ((JComponent)comp).setBorder(cb);
        }

        return comp;
    }
}
