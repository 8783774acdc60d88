package com.obritix.web.core.swing.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.MatteBorder;

/**
 * MatteBorder that keeps a separate color for each side but paints nothing, so it only reserves
 * the given insets.
 */
public class BPMatteBorder
    extends MatteBorder
{   
    protected Color m_topColor;                 
    protected Color m_leftColor; 
    protected Color m_bottomColor; 
    protected Color m_rightColor;
    
    public BPMatteBorder(
        int top, int left, int bottom, int right, 
        Color topColor, Color leftColor, Color bottomColor, Color rightColor) 
    {
        // The top color is handed to MatteBorder as its single color; the other three sides are
        // held only in the fields below.
        super(top, left, bottom, right, topColor);
        
        m_topColor = topColor;
        m_leftColor = leftColor;
        m_bottomColor = bottomColor;
        m_rightColor = rightColor;
    }

    public BPMatteBorder(Insets borderInsets, 
        Color topColor, Color leftColor, Color bottomColor, Color rightColor)
    {
        // Same as the int constructor, with the side widths taken from the given insets.
        super(borderInsets, topColor);
        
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
