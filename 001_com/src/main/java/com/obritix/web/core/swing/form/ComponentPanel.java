/*
 * A contract for a named panel that exposes its Swing component, collections of its editor fields,
 * buttons and mutable labels, and its enabled state.
 */
package com.obritix.web.core.swing.form;

import java.awt.Component;
import java.util.Collection;

public interface ComponentPanel{


	public String getName();

	public Component getComponent();

	public Collection getAllEditorFields();
	
	public Collection getAllButtons();

	public Collection getAllMutableLabels();
	
	public boolean isEnabled();
	
	public void setEnabled(boolean enabled);
}
