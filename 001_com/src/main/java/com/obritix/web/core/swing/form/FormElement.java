/*
 * States what every form element must offer: its name and value, links to its parent composite and
 * root, listener registration, enabled state, and style and default layout constraints. It also
 * covers syncing with a model value through reset, update and an optional model key element.
 */
package com.obritix.web.core.swing.form;

public interface FormElement 
{
	public String getName();
	
	public Object getValue();
	
	public Object setValue(Object value);
		
	public void setFormElementParent(CompositeFormElement parent);
	
	public CompositeFormElement getFormElementParent();
		
	public void addStateChangeListener(Object listener);
	
	public void setEnabled(boolean state);
	
	public boolean isEnabled();
	
	public RootFormElement getRoot();
	
    public void resetToModelValue();
    
    public void updateModelValue();
	
    public void setModelKeyElement(FormElement modelKeyElement);

    public FormElement getModelKeyElement();
    
	public void setStyle(FormElementStyle style);
	
    public FormElementConstraints getDefaultConstraints();
	
    public FormElementConstraints getDefaultCloneConstraints();
	
}
