package com.obritix.web.core.swing.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.LineBorder;

/**
 * Variant of LineBorder that keeps a separate color for each side of the square.
 * Painting is disabled.
 */
public class BPLineBorder
    extends LineBorder
{   
    /**
     * These per-side colors are only stored; paintBorder draws nothing, so they never reach the
     * screen through this class.
     */
    protected Color m_topColor;                 
    protected Color m_leftColor; 
    protected Color m_bottomColor; 
    protected Color m_rightColor;

    /** 
     * Constructs a BPLineBorder with the specified side colors and thickness.
     * @param topColor the color of the top side (also used as the line color)
     * @param leftColor the color of the left side
     * @param bottomColor the color of the bottom side
     * @param rightColor the color of the right side
     * @param thickness the thickness of the border       
     */
    public BPLineBorder(Color topColor, Color leftColor, Color bottomColor, Color rightColor, int thickness) {
        // The top color doubles as the LineBorder line color and rounded corners are off, so the
        // inherited insets follow the given thickness.
        super(topColor, thickness, false);
        
        m_topColor = topColor;
        m_leftColor = leftColor;
        m_bottomColor = bottomColor;
        m_rightColor = rightColor;
    }
    
    /** 
     * Paints nothing; the border is intentionally left unpainted.
     * @param c the component for which this border is being painted
     * @param g the paint graphics
     * @param x the x position of the painted border
     * @param y the y position of the painted border
     * @param width the width of the painted border
     * @param height the height of the painted border
     */ 
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
    }
}
