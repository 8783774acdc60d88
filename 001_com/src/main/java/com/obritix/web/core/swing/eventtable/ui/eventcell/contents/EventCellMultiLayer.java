package com.obritix.web.core.swing.eventtable.ui.eventcell.contents;

import com.calbeno.common.concurrent.NotThreadSafe;

import java.awt.Color;
import java.awt.Rectangle;

@NotThreadSafe
public abstract class EventCellMultiLayer extends EventCell{
	protected int m_numLevels = 1;
	protected Color[] m_colors;
	protected Color m_defaultColor;
	private int m_hashcode;
	protected boolean m_isHashcodeCalculated;
	private boolean m_hasColor;

	public EventCellMultiLayer(int numLevels, Color[] colors) {
		this(numLevels, colors, null);
	}

	public EventCellMultiLayer(int numLevels, Color[] colors, Color defaultColor){
		this(numLevels, colors, defaultColor, 0);
	}
	
	public EventCellMultiLayer(int numLevels, Color[] colors, Color defaultColor, int type){
		doStuffValues(numLevels, colors, defaultColor, type);
	}
	
	public void stuffValues(int numLevels, Color[] colors, Color defaultColor, int type) {
		doStuffValues(numLevels, colors, defaultColor, type);
	}
	
	/**
	 * Colors are copied element by element; shorter arrays are padded with null and extra entries
	 * ignored. A null colors array throws.
	 */
	private void doStuffValues(int numLevels, Color[] colors, Color defaultColor, int type){
		m_numLevels = numLevels;
		
		// The array is reused when the length matches, so stuffing the lookup cell allocates
		// nothing.
		if(m_colors==null || m_colors.length!=m_numLevels){
			m_colors = new Color[m_numLevels];	
		}

		for(int i=0;i<m_numLevels;i++){
			if(i<colors.length){
				m_colors[i] = colors[i];
			} else {
				m_colors[i] = null;
			}
		}

		m_defaultColor = defaultColor;
		m_type = type;
		m_isHashcodeCalculated = false;

		// TODO: Optimize this with the above.
		// Find out if any of the colors contained within this cell have a color.
		// If default color exists, then automatically assume that this cell will have colors.
		m_hasColor = false;
		if(m_defaultColor!=null){
			m_hasColor = true;
		} else {
			for(int i=0;i<m_numLevels;i++){
				if(m_colors[i]!=null){
					m_hasColor = true;
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.obritix.web.core.swing.eventtable.ui.eventcell.contents.EventCell#hasColor()
	 */
	public boolean hasColor(){
		return m_hasColor;
	}

	/**
	 * Get the color of the subcell located at levelUsed.
	 * @param levelUsed The subcell located at levelUsed to query as to its color.
	 * @return The Color of the subcell or null if not applicable.
	 */
	@Override
	public Color getLevelColor(int levelUsed){
		// No bounds check: a level outside 0..numLevels-1 throws.
		return m_colors[levelUsed];
	}
	
	public abstract int getLevel(Rectangle cellRect, int x, int y);

	public Color getDefaultColor() {
		return m_defaultColor;
	}

	public boolean equals(Object obj) {
		if( obj instanceof EventCellMultiLayer ){
			EventCellMultiLayer objECML = (EventCellMultiLayer)obj;

			// If number of levels do not equal, then not equal
			if(m_numLevels != objECML.m_numLevels){
				return false;
			}
			
			if(m_type != objECML.m_type){
				return false;
			}

			// Make sure all its colors are the same.  If any 2 pairs are not the same,
			// then these are not equal.
			
			// If default colors are different, then return false.
			if( !((m_defaultColor==null && objECML.m_defaultColor==null) || (m_defaultColor!=null && objECML.m_defaultColor!=null && m_defaultColor.getRGB()==objECML.m_defaultColor.getRGB())) ){
				return false;
			}
						
			for(int i=0;i<m_numLevels;i++){
				if(!((m_colors[i]==null && objECML.m_colors[i]==null) || (m_colors[i]!=null && objECML.m_colors[i]!=null && m_colors[i].getRGB()==objECML.m_colors[i].getRGB()))){
					return false;
				}
			}
			
			return true;
			
		}else{
			return false;
		}
	}

	public int hashCode(){
		if(!m_isHashcodeCalculated){
			int val = 0;
			
			for(int i=0;i<m_numLevels;i++){
				// Sum of level RGBs, default RGB and type. It must stay consistent with equals,
				// which compares these same fields.
				val += (m_colors[i]==null?0:m_colors[i].getRGB()); 
			}
			if(m_defaultColor!=null){
				val += m_defaultColor.getRGB();
			}
			
			// Add type as part of the hashcode.
			m_hashcode = val + m_type;
			
			m_isHashcodeCalculated = true;
		}
		return m_hashcode;
	}

	/**
	 * Total number of cells that this object represents. 
	 * @return The number of cells
	 */
	public int getNumLevels(){
		return m_numLevels;
	}
}
