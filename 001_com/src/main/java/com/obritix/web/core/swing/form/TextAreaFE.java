package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.util.Validator;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class TextAreaFE extends JTextArea implements 
FormElement, KeyListener
{
	
	protected static final FormElementStyle DEFAULT_STYLE =
    	FormElementStyle.TEXTFIELD_STYLE;
	
	private static final String DEFAULT_TEXT = ""; 
	private static final int DEFAULT_COLUMNS = 10; 
	private static final int DEFAULT_ROWS = 3; 
	
    /**
     * The form level name of this object
     * This name will be used in its persisted state to a form group model.
     */
    protected String m_name;

    private String   m_savedText;
	
	CompositeFormElement m_parent;
	
	private FormElement m_modelKeyElement;
	
	private int m_cellAlignment;
    
    private Validator m_validator;

    private boolean m_isEditable;
    
    private boolean m_scrollable;
    
    /**
     * Guards updateModelValue against re-entry, for example when model.setObject leads back into
     * this field.
     */
    private boolean m_isUpdatingModelValue = false;

    private FormElementStyle m_style;

    
    /**
     * Maximum length in characters that can be stored
     */
    private  int m_maxLength = 3;
    
	
    protected TextAreaFE(String name)
    {
    	this (name, DEFAULT_ROWS, DEFAULT_COLUMNS);
    }
    
    protected TextAreaFE(String name, int rows, int columns)
    {
        super(rows, columns);
        m_name = name;
        // By default the typing limit equals the column count; for example 10 columns allow 10
        // characters.
        m_maxLength = columns;
        initDefaultAttributes();
    }
    

    
	/**
	 * init sets default values up for the text field
	 */
    private void initDefaultAttributes ()
    {
        m_modelKeyElement = this;
        m_isEditable              = true;
        m_scrollable              = false;
        m_cellAlignment           = SwingConstants.LEFT;
        // The area is empty here, so the saved text starts as an empty string.
        m_savedText               = getText();
        setOpaque( true );

        setStyle ( DEFAULT_STYLE );
        setCursor ( Cursor.getPredefinedCursor ( Cursor.TEXT_CURSOR ) );
        
        addKeyListener(this);

    }

    
    public CompositeFormElement getFormElementParent ()
    {
    	return ( m_parent  );
    }
    
    
    public String getName()
    {
        return ( m_name );
    }
    
    
    public int getAlignment()
    {
        return ( m_cellAlignment );
    }
    
    
    protected Validator getValidator()
    {
        return ( m_validator );
    }
    
    
    public void setFormElementParent ( CompositeFormElement parent ) 
    {
    	m_parent = parent;
    }

    
    public void setAlignment(int alignment)
    {
        m_cellAlignment = alignment;
    }
    
    
    public void setValidator(Validator validator)
    {
        m_validator = validator;
    }
    
    
    public void setBackground(Color background)
    {
        if ( background == null )
        {
            return;
        }
        super.setBackground(background);
    }
    
    
    public void setCellEditable(boolean isEditable)
    {
        m_isEditable = isEditable;
        setEditable(m_isEditable);
    }
    
    
    public boolean isCellEditable()
    {
        return ( m_isEditable );
    }
    
    
    public void setScrollable(boolean isScrollable)
    {
        m_scrollable = isScrollable;
    }


    public void setMaxLength(int maxLength)
    {
        m_maxLength = maxLength;
    }

    
    
    /**
     * setValue
     * sets the text in the text field.  However, if there is a validator
     * present, will only set data if the data is valid.
     * If it is not valid, will not be set.
     * Also, if the value is ambigous, will be coerced to something
     * unambigous
     * @param value
     * @return Object the value that has been set in the text field.
     */
    public Object setValue(Object value)
    {
        if ( m_validator != null )
        {
            String newText = null;
            if ( value instanceof String )
            {
                newText = value.toString();
            }
            else
            {
                newText = m_validator.convertToString(value);
            }
            // If the value is the same, do nothing
            if ( getText().equals ( newText ))
            {
                return ( getValue() );
            }
            // Validation runs on the resolved value, but the stored text is still newText, taken
            // from the original value.
            Object newValue = m_validator.resolveAmbiguity(value);
            if ( m_validator.validate(newValue) )
            {
                m_savedText = newText;
                setText ( m_savedText );
                return ( newValue );
            }
            else
            {
                return ( getValue ());
            }
        }
        // With no validator, any value is accepted; null becomes empty text.
        if ( value == null )
        {
            m_savedText = "";
        }
        else
        {
            m_savedText = value.toString();
        }
        
        setText ( m_savedText );
        return ( getValue() );
    }
    
    
    /**
     * getValue
     * Answers the value that is in the field
     * If there is a validator, gives formatted form of the field
     * @return Object the object that is represented in the field
     */
    public Object getValue()
    {
        String value = getText();
        if ( m_validator != null)
        {
            try
            {
                // If conversion throws, the raw text is returned instead.
                return ( m_validator.convertToObject ( value ));
            }
            catch ( Exception e )
            {
            }
        }
        return ( value );
    }
    
    
    public void addStateChangeListener(Object listener)
    {
        if ( listener instanceof FocusListener)
        {
            addFocusListener(((FocusListener) listener));
        }
    }
    
    
    public void setEnabled ( boolean isEnabled ) {
    	if ( isEnabled ) {
    		setCursor(Cursor.getPredefinedCursor ( Cursor.TEXT_CURSOR ));
    	} 
    	else {
    		setCursor(Cursor.getPredefinedCursor ( Cursor.DEFAULT_CURSOR ));
    	}
    	super.setEnabled ( isEnabled );
    }
    
    
	/**
	 * resetToModelValue -
	 * Convenience method within the FormElement 
	 */
	public void resetToModelValue()
	{
		FormElementUtil.resetToModelValue ( this );
	}
	
	/**
	 * updateModelValue -
	 * Writes the field's value to the model, validating it first
	 * if a validator is present
	 */
	public void updateModelValue()
	{
		// The text is saved before the re-entry check, so nested calls still record the current
		// text.
		m_savedText = getText();
		if ( m_isUpdatingModelValue )
		{
			return;
		}
		
		try
		{
			m_isUpdatingModelValue = true;
			FormGroupModel model = FormElementUtil.getModel( this );
			if ( model != null )
			{
	            if( m_validator == null )
	            {
	                model.setObject(m_modelKeyElement.getName(), 
							m_modelKeyElement.getValue());
	            }
	            else
	            {
	                // High level data validation occurs here
	                Object value = resolveAmbiguity();
	                if(validateTextField(value))
	                {
	                    // Validation succeeded.
	                    // If the model does not accept the value, reset to the model value
						if ( ! model.setObject( m_modelKeyElement.getName(), value ))
						{
							m_modelKeyElement.setValue(
									model.getObject(m_modelKeyElement.getName()));
						}
	                }
	                else
	                {
						// Validation failed; reset the value to the value in the model
						m_modelKeyElement.setValue(
								model.getObject(m_modelKeyElement.getName()));
	                }
	            }
			}
		}
		finally
		{
			// The flag is cleared even if the model throws, so later updates are not blocked.
			m_isUpdatingModelValue = false;
		}
	}

	/**
	 * setModelKeyElement sets the element that the model has as a key
	 * to the elements value
	 * @param element
	 */
	public void setModelKeyElement ( FormElement element )
	{
		m_modelKeyElement = element;
	}


	/**
	 * getModelKeyElement answers the FormElement that this FormElement
	 * corresponds to with the model.
	 * @return FormElement
	 */
	public FormElement getModelKeyElement()
	{
		return m_modelKeyElement;
	}


    public RootFormElement getRoot () {
    	return FormElementUtil.getRoot ( this );
    }
    
    
    /**
     * setStyle sets a style to the form element
     * If null, uses the DEFAULT_STYLE
     * @param style
     */
    public void setStyle ( FormElementStyle style )
    {
    	if ( style == null )
    	{
    		m_style = DEFAULT_STYLE;
    	}
    	else
    	{
    		m_style = style;
    	}
    	FormElementUtil.setStyle ( this, m_style );
    }


	/**
	 * getDefaultConstraints answers what would be the best constraints to use
	 * for this item in a layout format
	 * @return FormElementConstraints
	 */
	public FormElementConstraints getDefaultConstraints()
	{
		// This uses BUTTON_CONSTRAINTS.
		return FormElementConstraints.BUTTON_CONSTRAINTS;
	}

	/**
	 * getDefaultCloneConstraints answers what would be the best constraints to use
	 * for this item in a layout format
	 * This method always provides a copy of the constraints
	 * @return FormElementConstraints
	 */
	public FormElementConstraints getDefaultCloneConstraints()
	{
		return ( (FormElementConstraints )getDefaultConstraints().clone() );
	}
	
    public void setEditable ( boolean editable ) {
    	if ( editable ) {
    		setCursor(Cursor.getPredefinedCursor ( Cursor.TEXT_CURSOR ));
    	} 
    	else {
    		setCursor(Cursor.getPredefinedCursor ( Cursor.DEFAULT_CURSOR ));
    	}
    	super.setEditable (editable);
    }
    
    boolean validateTextField()
    {
        if(m_validator == null)
        {
            return(true);
        }
        else
        {
            return(m_validator.validate(getValue()));
        }
    }
    
    
    private boolean validateTextField(Object value)
    {
        if(m_validator == null)
        {
            return(true);
        }
        else
        {
            return m_validator.validate( value );
        }
    }
    
    
    private Object resolveAmbiguity()
    {
        if ( m_validator != null )
        {
            // Resolving is turned on only for this call and then turned off again. If
            // resolveAmbiguity throws, it stays on.
            m_validator.setResolveAmbiguity ( true );
            Object value = m_validator.resolveAmbiguity ( m_modelKeyElement.getValue());
            m_validator.setResolveAmbiguity ( false );
            return ( value );
        }
        else
        {
            return ( m_modelKeyElement.getValue() );
        }
    }
    
	public Dimension getMinimumSize() {
		// The minimum size equals the preferred size, so layouts do not shrink the area below it.
		return getPreferredSize();
	}
	
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		// Two extra pixels of width are added to the size Swing computes.
		d.width += 2;
		return d;
	}

	/**
	 * Consumes tab and enter keys and discards characters beyond
	 * the maximum length unless the area is scrollable
	 * @param e Keystroke
	 */
	public void keyTyped(KeyEvent e) {
		char c = e.getKeyChar();
		int i;
		
		// A KEY_TYPED event is never KEY_RELEASED, so tab and enter are consumed here. The enter
		// branch below can then never run.
		if ((e.getID() != KeyEvent.KEY_RELEASED) && 
				((c == KeyEvent.VK_TAB) || (c == '\t') || (c == KeyEvent.VK_ENTER))) {
			e.consume();
			return;
		}

		i = getText().length();
		
		if (c == KeyEvent.VK_ENTER) {
			transferFocus();
			e.consume();
			return;
		}
		if ((c == '\b') || (c == KeyEvent.VK_DELETE) || (c == '\t')
				|| (e.isActionKey())) {
			return;
		}

		if ( !m_scrollable )
		{
            // At the limit, typing is blocked only when nothing is selected, so typing over a
            // selection still works. Pasted text is not checked against the limit.
            if (i >= m_maxLength && getSelectionStart() == getSelectionEnd())
                e.consume();
		}
	}

	public void keyPressed(KeyEvent e) {
	}
	

	public void keyReleased(KeyEvent e) {
	}

	

}
