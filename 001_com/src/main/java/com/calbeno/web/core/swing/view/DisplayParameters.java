package com.calbeno.web.core.swing.view;

import java.awt.BasicStroke;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/**
 * Stroke, Shape, and Paint information for a time series.  Allows instructions for automatically filling
 * in missing information.
 */
public final class DisplayParameters
{
	public static enum Visibility
	{
		Unset, Visible, Hidden;
	}
	
    private final String    m_name;
    private final Stroke	m_lineStroke;
    private final Shape		m_pointShape;
    private final Paint  	m_paint;
    private final Visibility m_isVisible;
    
    public DisplayParameters(String name)
    {
        // Leaves stroke, shape and paint null so they can be taken later from a defaults instance.
        this(name, null, null, null, Visibility.Visible);
    }
    
    public DisplayParameters(String name, Stroke lineStroke, Shape pointShape, Paint paint)
    {
        this(name, lineStroke, pointShape, paint, Visibility.Visible);
    }
    
    /**
     * Derives stroke and point shape from one width so line and markers match in size.
     */
    public DisplayParameters(String name, int width, Paint paint)
    {
        this(name, getDefaultStroke(width), getDefaultShape(width), paint, Visibility.Visible);
    }
    
    public DisplayParameters(String name, Stroke lineStroke, Shape pointShape, Paint paint, Visibility isVisible)
    {
    	m_name 			= name;
        m_lineStroke 	= lineStroke;
        m_pointShape 	= pointShape;
        m_paint 		= paint;
        m_isVisible		= isVisible;
    }
    
    /**
     * If any of the properties are missing (ie null, or Unset for visibility), ask the defaults instance for
     * a value to use instead.
     * @param defaults The DisplayParameters that will supply properties if any of these are missing
     * @return A new DisplayParameters instance with any missing information replaced.
     */
    public DisplayParameters fillInFrom(DisplayParameters defaults)
    {
        String name			= (m_name        == null) ? defaults.m_name        : m_name;
        Stroke lineStroke 	= (m_lineStroke  == null) ? defaults.m_lineStroke  : m_lineStroke;
        Paint paint 		= (m_paint 	     == null) ? defaults.m_paint 	   : m_paint;
        Shape pointShape 	= (m_pointShape  == null) ? defaults.m_pointShape  : m_pointShape;
        Visibility visible  = (m_isVisible == Visibility.Unset) ? defaults.m_isVisible : m_isVisible;
        
        return new DisplayParameters(name, lineStroke, pointShape, paint, visible);
    }
    
    public String getName()
    {
        return m_name;
    }
    
    public Stroke getLineStroke()
    {
        return m_lineStroke;
    }
    
    public Shape getPointShape()
    {
        return m_pointShape;
    }
    
    public Paint getPaint()
    {
        return m_paint;
    }
    
    public Visibility isVisible()
    {
    	return m_isVisible;
    }
    
    static public Stroke getDefaultStroke(int width)
    {
        return new BasicStroke(width);
    }

    /**
     * Width 1 gives a 4x4 circle centred on the origin; other widths give a centred square, e.g.
     * width 6 spans -3 to 3 on each axis.
     */
    static public Shape getDefaultShape(int width)
    {
    	if( width == 1 )
    	{
    		return new Ellipse2D.Double(-2,-2, 4, 4);
    	}
    	else
    	{
    		return new Rectangle2D.Float(-width / 2.0F, -width / 2.0F, width, width);
    	}
    }
    
    @Override
    public String toString()
    {
    	return "DisplayParameters[\"" + m_name + "\", " + m_lineStroke + ", " + m_pointShape + ", " + m_paint + ", " + m_isVisible  + "]";
    }
}
