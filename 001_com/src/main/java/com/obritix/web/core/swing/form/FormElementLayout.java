/*
 * A GridBagLayout that uses FormElementConstraints as its defaults; a component with no
 * constraints gets a stored copy of the defaults on its first lookup.
 */
package com.obritix.web.core.swing.form;

import java.awt.Component;
import java.awt.GridBagLayout;

public class FormElementLayout  extends GridBagLayout {
	
	public FormElementLayout() {
		super();
		defaultConstraints = new FormElementConstraints();
	}
	
	@Override
	public FormElementConstraints getConstraints(Component comp) {
		FormElementConstraints constraints = (FormElementConstraints)comptable.get(comp);
	
		if (constraints == null) {
			setConstraints(comp,defaultConstraints);
			// Reads the table again because GridBagLayout.setConstraints stores a clone, not
			// defaultConstraints itself.
			constraints = (FormElementConstraints)comptable.get(comp);
		}
		
		return (FormElementConstraints)constraints.clone();
	}

}
