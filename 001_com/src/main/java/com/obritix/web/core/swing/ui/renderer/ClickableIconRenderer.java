/*
 * Renders a table cell as one hand-cursor label that shows an icon chosen by the integer type of
 * the cell's ClickableIconData, plus that data's tooltip. The same label is reconfigured and
 * returned for every cell, so each render call sets the icon and background afresh. Calls to
 * setBackground and setBorder only store values, which are applied to the label on each render.
 * getWidth gives FixedRenderer users a column width derived from the icon sizes.
 */
package com.obritix.web.core.swing.ui.renderer;

import com.obritix.web.core.swing.ui.eventtextcell.ClickableIconData;
import com.obritix.web.fs.swing.calendar.ui.label.HyperLabel;
import com.obritix.web.core.swing.util.ImageFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

public class ClickableIconRenderer implements TableCellRenderer, FixedRenderer {
    // Determine the size of the maximum icon + x px on either side (x is the PAD-ing)
    private final static int PADDING = 10;
    
    /**
     * The icons are static, so they are loaded once when the class initialises and are shared by
     * every instance and subclass; getWidth reads their sizes.
     */
    protected static ImageIcon iconDelete = ImageFactory.getIcon("uif/images/delete.gif");
    /**
     * This line and the next load the same image, so types 4 and 5 look identical.
     */
    protected static ImageIcon iconShowConflicts = ImageFactory.getIcon("uif/images/icons/alert_yellow.gif");
    protected static ImageIcon iconShowWarnings = ImageFactory.getIcon("uif/images/icons/alert_yellow.gif"); 
    protected static ImageIcon iconCollapsed = ImageFactory.getIcon("uif/images/norgie_deselected.gif");
    protected static ImageIcon iconExpanded = ImageFactory.getIcon("uif/images/norgie_selected.gif");
    protected static ImageIcon iconEdit = ImageFactory.getIcon("uif/images/edit.gif");
    protected static ImageIcon iconAssignUp = ImageFactory.getIcon("uif/images/assignUp.gif");
    protected static ImageIcon iconAssignDown = ImageFactory.getIcon("uif/images/assignDown.gif");
    protected static ImageIcon iconStartRecording = ImageFactory.getIcon("uif/images/icons/start_recording.gif");
    protected static ImageIcon iconStopRecording = ImageFactory.getIcon("uif/images/icons/stop_recording.gif");
    protected static ImageIcon iconStartRecordingHover = ImageFactory.getIcon("uif/images/icons/start_recording_hover.gif");
    protected static ImageIcon iconStopRecordingHover = ImageFactory.getIcon("uif/images/icons/stop_recording_hover.gif");
    protected static ImageIcon iconMonitor = ImageFactory.getIcon("uif/images/icons/monitor.gif");
    protected static ImageIcon iconPooler = ImageFactory.getIcon("uif/images/icons/pooler.gif");
    protected static ImageIcon iconPhantom = ImageFactory.getIcon("uif/images/icons/phantom.gif");
    
    /**
     * While null, unselected cells take the table's own background.
     */
    protected Color m_backgroundColor = null;
    /**
     * While null, the label keeps whatever border it already has; once set, it is reapplied on
     * every render.
     */
    protected Border m_border = null;
    /**
     * This one label is returned for every cell, so nothing set for one cell may be assumed reset
     * for the next.
     */
    protected HyperLabel m_hyperLabel;
    
    /**
     * Text defaults to right alignment, and the hand cursor shows that the cell reacts to clicks.
     */
    public ClickableIconRenderer() {
        m_hyperLabel = new HyperLabel("", JLabel.RIGHT);
        m_hyperLabel.setOpaque(true);
        m_hyperLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));           
    }
    
    public ClickableIconRenderer(int hAlignment) {
        m_hyperLabel = new HyperLabel("", hAlignment);
        m_hyperLabel.setOpaque(true);
        m_hyperLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)); 
    }
    
    /**
     * Starts from the right-aligned default constructor, then replaces both alignments.
     */
    public ClickableIconRenderer(int hAlignment, int vAlignment) {
        this();
        m_hyperLabel.setHorizontalAlignment(hAlignment);
        m_hyperLabel.setVerticalAlignment(vAlignment);
    }
    
    /**
     * Returns the largest width among the icons tested below plus PADDING, recomputed on each
     * call. For example, if the widest of them is 16 px, the result is 26 px.
     */
    public int getWidth() {
        int maxWidth = 0;
        
        if(iconDelete.getIconWidth() > maxWidth) maxWidth = iconDelete.getIconWidth();
        if(iconShowConflicts.getIconWidth() > maxWidth) maxWidth = iconShowConflicts.getIconWidth();
        if(iconShowWarnings.getIconWidth() > maxWidth) maxWidth = iconShowWarnings.getIconWidth();
        if(iconCollapsed.getIconWidth() > maxWidth) maxWidth = iconCollapsed.getIconWidth();
        if(iconExpanded.getIconWidth() > maxWidth) maxWidth = iconExpanded.getIconWidth();
        if(iconAssignUp.getIconWidth() > maxWidth) maxWidth = iconAssignUp.getIconWidth();
        if(iconAssignDown.getIconWidth() > maxWidth) maxWidth = iconAssignDown.getIconWidth();
        if(iconStartRecording.getIconWidth() > maxWidth) maxWidth = iconStartRecording.getIconWidth();
        if(iconStopRecording.getIconWidth() > maxWidth) maxWidth = iconStopRecording.getIconWidth();
        if(iconStartRecordingHover.getIconWidth() > maxWidth) maxWidth = iconStartRecordingHover.getIconWidth();
        if(iconStopRecordingHover.getIconWidth() > maxWidth) maxWidth = iconStopRecordingHover.getIconWidth();
        if(iconMonitor.getIconWidth() > maxWidth) maxWidth = iconMonitor.getIconWidth();
        
        return maxWidth + PADDING;
    }
    
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The value must be null or a ClickableIconData; any other type makes this cast throw
        // ClassCastException.
        setupIcon((ClickableIconData)value);
        
        // Selection colour is checked first, so selected rows stay highlighted even when a custom
        // background is set.
        if (isSelected) {
            m_hyperLabel.setBackground(table.getSelectionBackground());
        } else if (m_backgroundColor != null) {
            m_hyperLabel.setBackground(m_backgroundColor);
        } else {
            m_hyperLabel.setBackground(table.getBackground());
        }
        
        if (m_border != null) {
            m_hyperLabel.setBorder(m_border);
        }
        return m_hyperLabel;
    }
    
    /**
     * This renderer is not a component, so this only records the colour for later render calls.
     */
    public void setBackground(Color c) {
        m_backgroundColor = c;
    }
    
    public void setBorder(Border b) {
        m_border = b;
    }
    
    protected void setupIcon(ClickableIconData clickableIconData) {
        // Null data clears the icon, so an empty cell shows nothing.
        if(clickableIconData == null) {
            m_hyperLabel.setIcon(null);
        } else {
	        // Type codes 3 through 17 each select an icon. Any other code, such as 0 or 18, falls
	        // to the default and shows the same edit icon as type 8.
	        switch(clickableIconData.getType()) {
	            case 3:
	                m_hyperLabel.setIcon(iconDelete);
	                break;
	            case 4:
	                m_hyperLabel.setIcon(iconShowConflicts);
	                break;
	            case 5:
	                m_hyperLabel.setIcon(iconShowWarnings);
	                break;
	            case 6:
	                m_hyperLabel.setIcon(iconCollapsed);
	                break;
	            case 7:
	                m_hyperLabel.setIcon(iconExpanded);
	                break;
	            case 8:
	                m_hyperLabel.setIcon(iconEdit);
	                break;
	            case 9:
	                m_hyperLabel.setIcon(iconAssignUp);
	                break;
	            case 10:
	                m_hyperLabel.setIcon(iconAssignDown);
	                break;
	            case 11:
	                m_hyperLabel.setIcon(iconStartRecording);
	                break;
	            case 12:
	                m_hyperLabel.setIcon(iconStopRecording);
	                break;
	            case 13:
	                m_hyperLabel.setIcon(iconStartRecordingHover);
	                break;
	            case 14:
	                m_hyperLabel.setIcon(iconStopRecordingHover);
	                break;
	            case 15:
	            	m_hyperLabel.setIcon(iconMonitor);
	            	break;
	            case 16:
	            	m_hyperLabel.setIcon(iconPooler);
	            	break;
	            case 17:
                    m_hyperLabel.setIcon(iconPhantom);
                    break;
	            default:
	                m_hyperLabel.setIcon(iconEdit);
	                break;
	        }
	        
	        // A tooltip is only applied when the data supplies one.
	        String tooltip = clickableIconData.getTooltip();
	        if(tooltip != null) {
	            m_hyperLabel.setToolTipText(tooltip);
	        }
        }
    }
}
