package com.obritix.web.core.swing.form;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Implementation of JLabel + FormElement.
 * 
 * Does not contain anything in it's editor.  No valuable data, read-only.
 */
public class LabelFE extends JLabel implements FormElement
{
	protected static final FormElementStyle DEFAULT_STYLE = FormElementStyle.LABEL_STYLE;
	protected static final String DEFAULT_TEXT = "";

	// The parent in the model - from the java model perspective
	private CompositeFormElement m_parent;
	private FormElementStyle m_style;

	/**
	 * Protected constructor.
	 * 
	 * No parent is set and the default style is used.
	 */
	protected LabelFE(String name, String text)
	{
		this(name, text, null);
	}


	/**
	 * Protected constructor.
	 * 
	 * No parent is set; the default style is applied if setStyle is true.
	 */
	protected LabelFE(String name, String text, boolean setStyle)
	{
		this(name, text, null, setStyle);
	}

	/**
	 * Protected constructor for an icon label.
	 * 
	 * No parent is set; the default style is applied if setStyle is true.
	 */
	protected LabelFE(String name, ImageIcon ii, boolean setStyle)
	{
		// Icon labels get no text, so getValue returns null until setValue is called.
		super( ii );
		setName( name );
		setFormElementParent( null );
		if ( setStyle )
		{
			setOpaque( true );
			setStyle( DEFAULT_STYLE );
		}
	}

	
	/**
	 * Protected constructor.
	 * 
	 * Sets parent object in java-model environment and uses the default style.
	 */
	protected LabelFE(String name, String text, CompositeFormElement parent)
	{
		this(name, text, parent, true);
	}


	/**
	 * Protected constructor.
	 * 
	 * Sets parent object in java-model environment.
	 */
	protected LabelFE(String name, String text, CompositeFormElement parent, boolean setStyle)
	{
		super( text );
		setName( name );
		setFormElementParent( parent );
		if ( setStyle )
		{
			setOpaque( true );
			setStyle( DEFAULT_STYLE );
		}
	}

	@Override
	public Object getValue()
	{
		return getText();
	}

	@Override
	public Object setValue( Object value )
	{
		// Null clears the text to an empty string, and other objects are shown by toString; the
		// argument is returned unchanged.
		if ( value instanceof String )
			setText( (String) value );
		else if (value != null)
			setText( value.toString() );
		else
			setText( "" );

		return value;
	}

	// From the FormElement interface...

	@Override
	public void setFormElementParent( CompositeFormElement parent )
	{
		m_parent = parent;
	}

	@Override
	public CompositeFormElement getFormElementParent()
	{
		return m_parent;
	}

	@Override
	public void addStateChangeListener(Object listener) {
		// NOP
	}

	@Override
	public void resetToModelValue()
	{
		FormElementUtil.resetToModelValue( this );
	}

	@Override
	public void updateModelValue()
	{
		FormElementUtil.updateModelValue(  this );
	}

	@Override
	public void setModelKeyElement( FormElement element )
	{
		// no value in the model
	}

	@Override
	public FormElement getModelKeyElement() {
		// The label is its own key element because it holds no model value.
		return this;
	}

	@Override
	public RootFormElement getRoot() {
		return FormElementUtil.getRoot( this );
	}

	@Override
	public void setStyle(FormElementStyle style)
	{
		if ( style == null )
		{
			// Null falls back to the label style, so m_style is never null after this call.
			m_style = DEFAULT_STYLE;
		}
		else
		{
			m_style = style;
		}
		FormElementUtil.setStyle( this, m_style );
	}

	@Override
	public FormElementConstraints getDefaultConstraints() 	{
			return FormElementConstraints.LABEL_CONSTRAINTS;
	}

	@Override
	public FormElementConstraints getDefaultCloneConstraints()  {
		// A copy is returned so callers can change it without altering the shared label
		// constraints.
		return (FormElementConstraints) getDefaultConstraints().clone();
	}
	
    public void setAlignment(int alignment) {
        setHorizontalAlignment(alignment);
    }

	// With LabelFE, there's no text cell & it cannot be editable.
	public void setCellEditable( boolean editable ) { }

	@Override
	public Dimension getPreferredSize() {
		// Get the minimum size of this component.
		return super.getMinimumSize();
	}
}
