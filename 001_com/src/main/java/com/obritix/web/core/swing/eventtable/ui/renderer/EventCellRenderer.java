/*
 * Renders event-table cells by storing state rather than painting itself:
 * getTableCellRendererComponent records the cell value and its tooltip text, and setBounds records
 * the cell rectangle. The painting methods then use that value and rectangle. paintCellContents,
 * paintCellPatterns and paintCellBorders each hand the stored value the Graphics, the bounds and
 * the colors given to setGridColors. Because one instance serves every cell, the value and bounds
 * must be set for a cell before its paint or tooltip calls are made.
 */
package com.obritix.web.core.swing.eventtable.ui.renderer;

import com.obritix.web.core.swing.eventtable.ui.eventcell.composite.EventCellComposite;
import com.obritix.web.core.swing.eventtable.ui.eventcell.contents.EventCellRowHeader;
import com.obritix.web.core.swing.eventtable.ui.eventcell.tooltip.EventCellTooltip;
import com.obritix.web.core.swing.util.ColorFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class EventCellRenderer extends JComponent implements TableCellRenderer{
    /**
     * Read from the look and feel in updateColors, so it follows theme changes through updateUI.
     */
    private Color emptyBackground; //empty cell's background color
    
    private Object    m_value;     // The current value
    /**
     * Replaced with a new Rectangle on each setBounds call rather than mutated.
     */
    private Rectangle m_bounds;    // The current bounds

    // Colors
    private Color m_majorGridColor;
    /**
     * These stay null until setGridColors is called, and the paint methods pass them on as they
     * are.
     */
    private Color m_minorGridColor;
    private Color m_sectionGridColor;
    private Color m_eventBorderColor;
    private Color m_selectedEventBorderColor;
    private Color m_patternColor;
    private Color m_reserveShiftColor;
    private Color m_overtimeColor;

    // Label for row header cell
    private JLabel m_labelForRowHeader;
    
    public EventCellRenderer()
    {
        m_bounds = new Rectangle();
        // Called here so emptyBackground has a value before the first paint.
        updateColors();
        
        // Create label for row header cell
        m_labelForRowHeader = new JLabel();
        m_labelForRowHeader.setHorizontalAlignment( JLabel.CENTER );
        m_labelForRowHeader.setOpaque( true );
        m_labelForRowHeader.setBackground( ColorFactory.getStandardColor( "0xA0B8E5" ) );
        m_labelForRowHeader.setForeground( new Color(0x333333) );
    }

    
    /**
     * Retrieves the custom cell colors.
     */
    private void updateColors() {
        emptyBackground = UIManager.getColor("Table.background");
    }
    
    @Override
    public void updateUI() {
        super.updateUI();
        updateColors();
    }
    
    /**
     * Gets cell renderer component for the specified value
     * 
     * @param table the table
     * @param value the value to display
     * @param isSelected <code>true</code> if the value is selected
     * @param hasFocus <code>true</code> if the value has the focus
     * @param row the row index
     * @param column the column index
     * @return the cell renderer component
     */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

        m_value = value;
        // A non-composite value gets a fixed message, and a composite with null contents gets an
        // empty string. Setting non-null text registers the component with Swing's tooltip
        // manager, which lets getToolTipText(MouseEvent) be asked.
        setToolTipText(
                (m_value != null && m_value instanceof EventCellComposite ?
                    ((EventCellComposite)m_value).getCellContents() == null ?
                            "" :  ((EventCellComposite)m_value).getCellContents().toString()
                        : "invalide cell contents")
                        );
        
		// The same instance is returned for every cell, so its state belongs to the most recently
		// configured cell.
		return this;
	}

    @Override
	public void setBounds ( int x, int y, int width, int height )
    {
        // Only records the rectangle and does not call the superclass. The x and y are kept
        // because the paint and tooltip code works in the table's coordinates.
        m_bounds = new Rectangle( x, y, width, height );
    }
	

	/**
	 * returns the tooltip string for this object.
	 * This methods is overriden in order to return the data element's 
	 * tooltip instead of this object
	 */
	 @Override
    public String getToolTipText(MouseEvent event) {
        
        // For composites, the tooltip depends on the mouse position within m_bounds, and a null
        // tooltip object returns null, so no tip is shown.
        if(m_value instanceof EventCellComposite)
        {
            EventCellTooltip eventCellTooltip = ((EventCellComposite)m_value).getCellTooltip();
            if(eventCellTooltip == null)
            {
                return null;
            } else {
                return eventCellTooltip.getTooltip(m_bounds, event.getX(), event.getY());
            }
        }
        else
        {
            // For other values, the text set in getTableCellRendererComponent is used.
            return super.getToolTipText(event);
        }
    }

    /**
     * The section grid color is used only for borders, and the reserve-shift and overtime colors
     * are used only for contents.
     */
    public void setGridColors(
    		Color majorGridColor, 
    		Color minorGridColor, 
    		Color sectionGridColor, 
    		Color colorEventBorder, 
    		Color colorSelectedEvent, 
    		Color colorPattern, 
    		Color colorReserveShift, 
    		Color colorOvertime)
    {
        m_majorGridColor = majorGridColor;
        m_minorGridColor = minorGridColor;
        m_sectionGridColor = sectionGridColor;
        m_eventBorderColor = colorEventBorder;
        m_selectedEventBorderColor = colorSelectedEvent;
        m_patternColor = colorPattern;
        m_reserveShiftColor = colorReserveShift;
        m_overtimeColor = colorOvertime;
    }

    
    public void paintCellContents(Graphics g)
    {
        if(m_value instanceof EventCellComposite)
        {
            // Check if row header cell
            if( ((EventCellComposite)m_value).getCellContents() instanceof EventCellRowHeader )
            {
                // The single shared label is retargeted to this cell's text and bounds before
                // painting.
                m_labelForRowHeader.setText(((EventCellRowHeader)((EventCellComposite)m_value).getCellContents()).getDisplayString());
                m_labelForRowHeader.setBounds( m_bounds );
                // The clip is saved because clipRect below only narrows it, and it must be
                // restored for the next cell.
                Shape oldClipBounds = g.getClip();
                
                // Moves the origin to the cell and clips to its size, so the label paints at 0,0.
                // For bounds (40, 20, 100, 18), the label's origin lands at table point (40, 20)
                // and drawing is limited to 100 by 18.
                g.translate( m_bounds.x, m_bounds.y );
                g.clipRect( 0, 0, m_bounds.width, m_bounds.height );
                m_labelForRowHeader.paint(g);
                // Undoes the translation so later painting with the same Graphics uses table
                // coordinates again.
                g.translate( -m_bounds.x, -m_bounds.y );
                
                g.setClip( oldClipBounds );
            }
            else 
            {
                ((EventCellComposite)m_value).paintCellContents(
                        g, 
                        m_bounds, 
                        emptyBackground, 
                        m_majorGridColor, 
                        m_minorGridColor, 
                        m_eventBorderColor, 
                        m_selectedEventBorderColor, 
                        m_patternColor,
                        m_reserveShiftColor,
                        m_overtimeColor);
            }
            
        }
    }
    
    /**
     * Draws only patterns and passes a smaller set of colors than the contents and border paths.
     */
    public void paintCellPatterns(Graphics g)
    {
        if(m_value instanceof EventCellComposite)
        {
            ((EventCellComposite)m_value).paintCellPattern(
                    g, 
                    m_bounds, 
                    emptyBackground, 
                    m_majorGridColor, 
                    m_minorGridColor, 
                    m_eventBorderColor, 
                    m_selectedEventBorderColor, 
                    m_patternColor);
        }
    }
    
    /**
     * Borders are the only path that receives the section grid color.
     */
    public void paintCellBorders(Graphics g)
    {
        if(m_value instanceof EventCellComposite)
        {
            ((EventCellComposite)m_value).paintCellBorder(g, 
                    m_bounds, 
                    emptyBackground, 
                    m_majorGridColor, 
                    m_minorGridColor, 
                    m_sectionGridColor,
                    m_eventBorderColor, 
                    m_selectedEventBorderColor, 
                    m_patternColor);
        }
    }
}
