package com.obritix.web.core.swing.eventtable.ui.eventcell.contents;

import com.calbeno.common.concurrent.NotThreadSafe;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * <b>Description:</b><br> 
 * Extension of EventCell that has single Color backColor.<br>
 * <br>
 */
@NotThreadSafe
public class EventCellBasic extends EventCell{

	private Color m_backColor;
	private int m_hashcode;
	private boolean m_isHashcodeCalculated = false;
	private boolean m_hasColor;

	public EventCellBasic(Color backColor, int type){
		// Shares doStuffValues with stuffValues so the factory can reuse one lookup instance
		// without allocating.
		doStuffValues(backColor, type);
	}

	public void stuffValues(Color backColor, int type){
		doStuffValues(backColor, type);
	}

	private void doStuffValues(Color backColor, int type) {
		m_backColor = backColor;
		m_type = type;
		// The cached hash must be dropped whenever values change, or a reused lookup cell would
		// hash to stale values and miss its table entry.
		m_isHashcodeCalculated = false;
		m_hasColor = m_backColor != null;
	}

	/* (non-Javadoc)
	 * @see com.obritix.web.core.swing.eventtable.ui.eventcell.contents.EventCell#hasColor()
	 */
	public boolean hasColor() {
		return m_hasColor;
	}


	/**
	 * Returns the default color of this EventCell.
	 * @return The default color of this EventCell.
	 */
	public Color getColor(){
		return m_backColor;
	}

	public Color getDefaultColor() {
		return getColor();
	}
	
	public Color getLevelColor(int levelUsed) {
		// Since this only contains a single color for the entire cell,
		// any level will return the same color.
		return m_backColor;
	}

	@Override
	public int getLevel(Rectangle cellRect, int x, int y) {
		return 0; // Basic Cell will always return 0 regardless of coordinates.
	}

	public void paintCellContents(Graphics g, Rectangle bounds, Color tableBackColor, Color reserveShiftColor, Color overtimeColor) {
		// Nothing is drawn when the cell color matches the table background. A null tableBackColor
		// throws here, while a null m_backColor is simply not equal.
		if(!tableBackColor.equals(m_backColor)){
			Color oldColor = g.getColor();
			// A null current graphics color would throw here.
			if(!oldColor.equals(m_backColor)){
				g.setColor(m_backColor);
			}
			// Nulling oldColor marks that no restore is needed because the color was never
			// changed.
			if(oldColor.equals(m_backColor)){ 
				oldColor = null;
			}

			// Paint large rectangle of color from row location to height of row
			g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
			if(m_type!= 0){
				// If its type is not normal (0), then add a special horizontal line at top of cell
				// to signify that its a special shift.
				switch(m_type){
				case 2: // overtime
					g.setColor(overtimeColor);
					break;
				case 1: // reserve
					g.setColor(reserveShiftColor);
					break;
				default:
					break;
				}

				// 2 pixel rectangle of color for horizontal line at top of cell
				g.drawLine(bounds.x, bounds.y, bounds.x+bounds.width-1, bounds.y);
				g.drawLine(bounds.x, bounds.y+1, bounds.x+bounds.width-1, bounds.y+1);
			}
			// Restores the caller's color, including after the shift-type line color was set.
			if(oldColor!=null){
				g.setColor(oldColor);
			}
		}
	}
	
	public String toString(){
		StringBuilder buf = new StringBuilder(getClass().getName());
		buf.append("[backColor=");
		buf.append(getColor());
		buf.append(", type=");
		buf.append(m_type);
		buf.append("]");
		return buf.toString();
	}

	public boolean equals(Object obj){
		if( obj instanceof EventCellBasic ){
			EventCellBasic objCVCB = (EventCellBasic)obj;
			// Colors compare by RGB value (alpha included), matching hashCode, which also uses
			// getRGB.
			return ((m_backColor==null ? objCVCB.m_backColor==null : objCVCB.m_backColor!=null && m_backColor.getRGB()==objCVCB.m_backColor.getRGB()) && m_type==objCVCB.m_type);
		} else {
			return false;
		}
	}

	public int hashCode(){
		if(!m_isHashcodeCalculated){
			// Sum of RGB and type, e.g. the RGB int plus 2 for overtime. Collisions are possible
			// but consistent with equals.
			m_hashcode = (m_backColor==null ? 0 : m_backColor.getRGB()) + m_type; 
			m_isHashcodeCalculated = true;
		}
		return m_hashcode;
	}
}
