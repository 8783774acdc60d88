package com.calbeno.web.fs.swing.optimization.forecasting.view.notesdialog;

import com.obritix.ejb.bbm.pulse.model.PulseNoteBO;
import com.obritix.web.core.swing.plaf.UIFColors;
import com.obritix.web.core.swing.util.ImageFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Collection;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Cell Renderer to display notes
 * This is NOT a button; it only draws an icon when the cell has notes.
 */
public class NotesTableCellRenderer extends JComponent implements TableCellRenderer {

	private static final long serialVersionUID = 1L;
	
	/** Cell background color */
	private Color m_cellBackgroundColor;
	
	//whether or not there are notes.
	private boolean hasNotes = false;
	
	/**
	 * Draw notes indication for table cell renderer
	 * @param table 
	 * @param value object value of the cell being rendered
	 * @param isSelected boolean indicator that the cell is selected
	 * @param hasFocus boolean indicator that the cell is being interacted with
	 * @param row the row that the cell resides in
	 * @param column the column that the cell resides in
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		
		// The colour is captured here because paintComponent has no access to the table or
		// selection state.
		if ( isSelected ) 
			m_cellBackgroundColor = table.getSelectionBackground();
		else 
			 m_cellBackgroundColor = table.getBackground();
		
		// A null value and an empty collection are treated the same way: no icon is drawn.
		if (value != null) {
			Collection<PulseNoteBO> notes = (Collection)value;
			if (notes.size()>0) {
				hasNotes = true;
			}
			else {
				hasNotes = false;
			}
		}
		else {
			hasNotes = false;
		}
		
		// One component is shared by every cell, so all per-cell state must be set on every call
		// before it is returned.
		return this;
	}

	/**
	 * Overridden method to draw the cell contents for the notes dialog
	 */
	@Override
	public void paintComponent(Graphics g) {

		if(g == null) return;
		
		Graphics2D g2d = (Graphics2D) g;
		Rectangle bounds = getBounds();

		g2d.setColor(m_cellBackgroundColor);
		// The fill leaves the last pixel column free for the grid line drawn next.
		g2d.fillRect(0, 0, bounds.width - 1, bounds.height);
		
		g2d.setColor(UIFColors.TableMajorGridLines);
		g2d.drawLine(bounds.width, 0, bounds.width, bounds.height);
		
		//if we have notes, draw the image centered in the cell
		if (hasNotes) {
			ImageIcon img = ImageFactory.getIcon("uif/images/buttons/hasNotes.gif");
			// Centres the icon; for example, a 40x20 cell with a 16x16 icon draws it at (12, 2).
			g2d.drawImage(img.getImage(), bounds.width/2-img.getIconWidth()/2, bounds.height/2-img.getIconHeight()/2, null);
		}
		//else leave the cell empty
		
	}

}
