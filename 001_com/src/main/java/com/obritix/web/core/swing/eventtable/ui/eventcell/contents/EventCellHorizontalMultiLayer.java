/*
 * Splits a cell into numLevels side-by-side strips across its width, each with the level color
 * stored by EventCellMultiLayer. stuffValues groups runs of neighboring equal colors into
 * LayerInfo spans, so painting fills one rectangle per run instead of one per level. getLevel maps
 * an x coordinate back to a strip index using the same width-per-level and rounding as painting,
 * so hit testing lines up with the drawn strips. Equality and hashing come from the superclass but
 * apply only between instances of this class.
 */
package com.obritix.web.core.swing.eventtable.ui.eventcell.contents;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EventCellHorizontalMultiLayer extends EventCellMultiLayer{
	
	/** true to say that all of the colors passed in are the same. false otherwise. **/
	protected boolean m_allColorsAreTheSame = false;
	protected List<LayerInfo> m_listLayers;

	public EventCellHorizontalMultiLayer(int numLevels, Color[] colors) {
		this(numLevels, colors, null);
	}

	public EventCellHorizontalMultiLayer(int numLevels, Color[] colors, Color defaultColor){
		this(numLevels, colors, defaultColor, 0);
	}
	
	/**
	 * The superclass constructor stores the values through its private helper and never reaches
	 * this override, so this call is what builds m_listLayers.
	 */
	public EventCellHorizontalMultiLayer(int numLevels, Color[] colors, Color defaultColor, int type){
		super(numLevels, colors, defaultColor, type);
		stuffValues(numLevels, colors, defaultColor, type);
	}
	
	@Override
	public void stuffValues(int numLevels, Color[] colors, Color defaultColor, int type) {
		super.stuffValues(numLevels, colors, defaultColor, type);

		// First, check to see if colors are different.
		m_allColorsAreTheSame = true;
		Color firstColor = m_colors[0];
		Color layerColor = firstColor;
		int startLayerIndex = 0;
		
		m_listLayers = new ArrayList<>();
		for (int i=1; i<m_numLevels; i++){
			Color nextColor = m_colors[i];
			if(!colorsAreEqual(firstColor, nextColor)){
				m_allColorsAreTheSame = false;
			}
			if(!colorsAreEqual(layerColor, nextColor)){
				// If new layer start, create new LayerInfo object (and reset startLayerIndex)
				LayerInfo nextLayer = new LayerInfo(layerColor, startLayerIndex, i-1);
				m_listLayers.add(nextLayer);
				startLayerIndex = i;
				layerColor = nextColor;
			}
		}
		// Closes the last run; it is always added, so the list is never empty.
		LayerInfo nextLayer = new LayerInfo(layerColor, startLayerIndex, m_numLevels-1);
		m_listLayers.add(nextLayer);

	}
	
	private boolean colorsAreEqual(Color firstColor, Color nextColor) {
		return (firstColor == null && nextColor == null) || (firstColor!=null && firstColor.equals(nextColor));
	}

	/* (non-Javadoc)
	 * @see com.obritix.web.core.swing.eventtable.ui.eventcell.contents.EventCell#canMergeForPainting()
	 */
	public boolean canMergeForPainting(){
		// A cell whose levels have different colors cannot be merged for painting.
		return m_allColorsAreTheSame;
	}
	
	/**
	 * Total number of cells that this object represents. 
	 * @return The number of cells
	 */
	public int getNumLevels(){
		return m_numLevels;
	}

	/**
	 * Example: width 101 and 4 levels give 25.0 per level, so the last x offsets of levels 0 to 2
	 * are 24, 49 and 74. An offset of 30 gives level 1, an offset of 80 matches none of them and
	 * stays at level 3, and an offset left of the cell gives level 0.
	 */
	public int getLevel(Rectangle cellRect, int x, int y) {
		double widthPerLevel = (double)(cellRect.width-1) / m_numLevels;
		int xOffset = x - cellRect.x;
		
		int level = m_numLevels-1; // Default to the last level if nothing below matches
		
		for (int i=0; i<m_numLevels-1; i++) {
			int levelMaxXOffset = ((int) Math.round((i+1)*widthPerLevel)) - 1;
			if (xOffset <= levelMaxXOffset) {
				level = i;
				break;
			}
		}
		
		return level;		
	}

	public void paintCellContents(Graphics g, Rectangle bounds, Color tableBackColor, Color reserveShiftColor, Color overtimeColor) {
		double widthPerLevel = (double)(bounds.width-1) / m_numLevels;
		
		Color oldColor = g.getColor();
		
		Iterator<LayerInfo> itLayers = m_listLayers.iterator();
		while(itLayers.hasNext()){
			LayerInfo nextLayer = itLayers.next();
			
			Color colorLevel = nextLayer.getColor();
			int startIndex = nextLayer.getStartIndex();
			int endIndex = nextLayer.getEndIndex();
			
			// The width is the rounded end minus the rounded start, so neighboring spans meet with
			// no gap or overlap. Example: width 101, 4 levels, span 2-2 starts at offset 50 and is
			// 75 - 50 = 25 wide.
			int nextX = bounds.x + (int) Math.round(startIndex*widthPerLevel);
			int nextWidth = (int) Math.round((endIndex+1)*widthPerLevel) - (nextX-bounds.x);
			
			// A span that is null or equal to the table background is not filled, so the
			// background shows through; tableBackColor must not be null here.
			if(colorLevel != null && !tableBackColor.equals(colorLevel)){
				if(!colorLevel.equals(g.getColor())){
					g.setColor(colorLevel);
				}
				g.fillRect(nextX, bounds.y, nextWidth, bounds.height);
			}
			
		}

		if(oldColor != null && !oldColor.equals(g.getColor())){
			g.setColor(oldColor);
		}

	}

	public boolean equals(Object obj) {
		if( obj instanceof EventCellHorizontalMultiLayer ){
			return super.equals(obj);
		}
		else{
			return false;
		}
	}

	public int hashCode(){
		return super.hashCode();
	}

	/**
	 * One run of equal color covering level indexes start to end, both ends included.
	 */
	private class LayerInfo{
		Color m_color;
		int m_startIndex;
		int m_endIndex;
		
		public LayerInfo(Color color, int startIndex, int endIndex){
			m_color = color;
			m_startIndex = startIndex;
			m_endIndex = endIndex;
		}

		public Color getColor() {
			return m_color;
		}

		public int getEndIndex() {
			return m_endIndex;
		}

		public int getStartIndex() {
			return m_startIndex;
		}
		
	}
}
