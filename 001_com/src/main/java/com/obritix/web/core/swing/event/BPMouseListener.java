/*
 * Lets a component be moved with the mouse when it is constructed as draggable. The constructor
 * registers this object for the component's mouse and motion events. A press records the pointer
 * in the root component's coordinates and the component's bounds, and each drag shifts those
 * bounds by the pointer's offset from the press. A release clears them, so a drag without a fresh
 * press does nothing.
 */
package com.obritix.web.core.swing.event;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class BPMouseListener 
    extends MouseAdapter 
    implements MouseMotionListener
{
    int _x;
    int _y;
    
    Rectangle m_startingBounds;
    
    JComponent m_component = null;
    
    boolean m_draggable = false;
    
  	public BPMouseListener(JComponent c)
    {
        this(c, false);
  	}
  	
  	
  	public BPMouseListener(JComponent c, boolean draggable)
    {
        m_component = c;
        m_draggable = draggable;
  	    c.addMouseMotionListener(this);
        c.addMouseListener(this);
  	}
  	
    
  	@Override
    public void mouseReleased(MouseEvent e)
    {
        _x = 0;
        _y = 0;
        m_startingBounds = null;
  	}
  	


  	@Override
    public void mousePressed(MouseEvent e)
    {
        // Root coordinates stay fixed while the component moves under the pointer, which
        // coordinates local to the component would not.
        Point p = SwingUtilities.convertPoint(m_component, e.getX(), e.getY(), null);
  	    _x = p.x;
        _y = p.y; 
        m_startingBounds = m_component.getBounds();
  	}

  	@Override
    public void mouseMoved(MouseEvent e) { }
  	

  	@Override
    public void mouseDragged(MouseEvent e)
    {
        if (m_draggable == true && m_startingBounds != null) {
            Point p = SwingUtilities.convertPoint(m_component, e.getX(), e.getY(), null);
            // Example: with starting bounds x=50 and a press at x=200, dragging to x=230 gives 50
            // - (200 - 230) = 80, so the component follows the pointer by 30.
            int newX = m_startingBounds.x - (_x - p.x);
            int newY = m_startingBounds.y - (_y - p.y);
            Rectangle dragBounds = m_component.getBounds();
            
            moveAndRepaint(m_component, newX, newY, dragBounds.width, dragBounds.height);
        }
  	} 
     
    public void moveAndRepaint(JComponent component, int newX, int newY, int newWidth, int newHeight) 
    {
        Rectangle r = component.getBounds();
        component.setBounds(newX, newY, newWidth, newHeight);
        SwingUtilities.computeUnion(newX, newY, newWidth, newHeight, r);
        component.getParent().repaint(r.x, r.y, r.width, r.height);
    }    
}
