/*
 * Form-element button that shows a hand cursor while enabled and draws a dotted focus box inside
 * its insets when it owns focus. It answers the FormElement contract with fixed results: it holds
 * no value and has no model key or disable style, and its root comes from FormElementUtil.
 */
package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.ui.UIFButton;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Stroke;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Icon;

public class ButtonFE extends UIFButton implements FormElement
{
	/**
	 * Shared by every instance; init and setEnabled switch between these two cursors.
	 */
	static Cursor m_defaultCursor = Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR );
	static Cursor m_handCursor = Cursor.getPredefinedCursor( Cursor.HAND_CURSOR );

	protected String m_name;
	protected CompositeFormElement m_parent;
	
	private FormElementStyle m_style;
	private FormElementStyle m_disableStyle;

	/**
	 * Skips init, so the name stays null and the hand cursor is not set.
	 */
	public ButtonFE()
    {
    }

    protected ButtonFE( String name, String text )
    {
       	super( text );
       	init( name );
    }

    protected ButtonFE( String name, Icon icon )
    {
        super( icon );
        init( name );
    }

    protected ButtonFE( String name, Action action )
    {
        super( action );
        init( name );
    }


    protected ButtonFE( String name, String text, Icon icon )
    {
        super( text, icon );
        init( name );
    }
    
    private void init( String name )
    {
        m_name = name;
        setCursor( m_handCursor );
        setFocusable( true );
    }
    
	public String getName()
	{
		return m_name; 
	}
	
	public Object getValue()
	{
		return null;
	}
	
	/**
	 * Stores nothing; the given value is handed straight back.
	 */
	public Object setValue( Object value )
	{
		return value;
	}
	
	public void setFormElementParent( CompositeFormElement parent )
	{
		m_parent = parent;
	}
	
	public CompositeFormElement getFormElementParent()
	{
		return m_parent;
	}
	
	/**
	 * Only ActionListener objects are registered; any other listener is ignored.
	 */
	public void addStateChangeListener( Object listener )
	{
		if ( listener instanceof ActionListener )
			addActionListener( (ActionListener) listener );
	}
	
   /**
    * The cursor follows the enabled state, so a disabled button no longer shows the hand.
    */
   public void setEnabled( boolean enabled )
   {
       if( enabled )
		   setCursor( m_handCursor );
 	   else
		   setCursor( m_defaultCursor );

       super.setEnabled( enabled );
   }	
	
	public void resetToModelValue() 
	{

	}

	public void updateModelValue() 
	{

	}

	public void setModelKeyElement( FormElement element )
	{

	}

	public FormElement getModelKeyElement()
	{
		return null;
	}

	public RootFormElement getRoot()
	{
		return FormElementUtil.getRoot( this );
	}

	public void setDisableStyle( FormElementStyle style )
	{
		
	}
	
	public FormElementStyle getDisableStyle()
	{
		return null;
	}

	public FormElementConstraints getDefaultConstraints() 
	{
		return FormElementConstraints.BUTTON_CONSTRAINTS;
	}
	
	/**
	 * Returns a clone rather than the shared BUTTON_CONSTRAINTS itself.
	 */
	public FormElementConstraints getDefaultCloneConstraints()
	{
		return (FormElementConstraints)getDefaultConstraints().clone();
	}
	
	public void setStyle( FormElementStyle style ) 
	{ 
	}
	
    public void paintComponent( Graphics graphics )
    {
        super.paintComponent(graphics);
        
        // Draw a dotted box inside the button to denote the focus
        if ( isFocusOwner() )
        {
        	// Pick the button interior
        	Graphics g2 = graphics.create();

        	// A dash array of {1f} gives alternating one-pixel dashes and gaps, which makes the
        	// dotted line.
        	Stroke drawingStroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0f, new float[]{1f}, 0f);

        	Graphics2D g2d = (Graphics2D) g2;
        	g2d.setStroke(drawingStroke);
        	g2d.setColor(Color.BLACK);
      		Insets i = this.getInsets();
      		// The box starts one pixel outside the top-left inset; with insets of 2 on each side
      		// of an 80 by 24 button it is drawn at (1,1), 77 wide and 22 high.
      		g2d.drawRect( i.left - 1, i.top - 1, getWidth() - i.left - i.right + 1, getHeight() - i.bottom - i.top + 2 );
        	
        	g2.dispose();
        }
    }
}
