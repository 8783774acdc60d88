/*
 * Extends GridBagConstraints with shared presets for each kind of form element. Most kinds use the
 * simple preset, which is centred with no fill and no weight. Checkboxes and labels are anchored
 * west and stretch horizontally with weight 1. Composite panels fill horizontally. The presets use
 * a one-pixel bottom inset, while the no-argument constructor gives zero insets.
 */
package com.obritix.web.core.swing.form;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class FormElementConstraints extends GridBagConstraints 
{

	/**
	 * One pixel at the bottom leaves a small gap between stacked rows.
	 */
	public static final Insets DEFAULT_INSETS=new Insets (0,0,1,0);
	/**
	 * The aliases below point to this same object, not to copies, so setting a field through
	 * BUTTON_CONSTRAINTS also changes DEFAULT_SIMPLE_CONSTRAINTS and every other alias. Callers
	 * should clone a preset before changing it.
	 */
	public static final FormElementConstraints DEFAULT_SIMPLE_CONSTRAINTS
			=new FormElementConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 
									    0, 0, 
									    FormElementConstraints.CENTER, FormElementConstraints.NONE, 
									    FormElementConstraints.DEFAULT_INSETS, 0, 0);
	public static final FormElementConstraints BUTTON_CONSTRAINTS=DEFAULT_SIMPLE_CONSTRAINTS;
	public static final FormElementConstraints TOGGLEBUTTON_CONSTRAINTS=DEFAULT_SIMPLE_CONSTRAINTS;
	public static final FormElementConstraints CHECKBOX_CONSTRAINTS
			=new FormElementConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 
									    1, 0, 
									    FormElementConstraints.WEST, FormElementConstraints.HORIZONTAL, 
									    FormElementConstraints.DEFAULT_INSETS, 0, 0);
	public static final FormElementConstraints CHECKLIST_CONSTRAINTS=DEFAULT_SIMPLE_CONSTRAINTS;
	public static final FormElementConstraints LABEL_CONSTRAINTS
			=new FormElementConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 
									    1, 0, 
									    FormElementConstraints.WEST, FormElementConstraints.HORIZONTAL, 
									    FormElementConstraints.DEFAULT_INSETS, 0, 0);
	public static final FormElementConstraints OPTIONLIST_CONSTRAINTS=DEFAULT_SIMPLE_CONSTRAINTS;
	public static final FormElementConstraints SELECTIONLIST_CONSTRAINTS=DEFAULT_SIMPLE_CONSTRAINTS;
	public static final FormElementConstraints SLIDER_CONSTRAINTS=DEFAULT_SIMPLE_CONSTRAINTS;
	public static final FormElementConstraints TEXTFIELD_CONSTRAINTS=DEFAULT_SIMPLE_CONSTRAINTS;
	
	/**
	 * Same Insets instance as DEFAULT_INSETS, shared by every preset that uses it.
	 */
	public static final Insets DEFAULT_COMPOSITE_INSETS=DEFAULT_INSETS;
	public static final FormElementConstraints DEFAULT_COMPOSITE_CONSTRAINTS
			=new FormElementConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 
									    0, 0, 
									    FormElementConstraints.CENTER, FormElementConstraints.HORIZONTAL, 
									    FormElementConstraints.DEFAULT_COMPOSITE_INSETS, 0, 0);
	public static final FormElementConstraints COLUMN_PANEL_CONSTRAINTS=DEFAULT_COMPOSITE_CONSTRAINTS;
	public static final FormElementConstraints ROW_PANEL_CONSTRAINTS=DEFAULT_COMPOSITE_CONSTRAINTS;
	public static final FormElementConstraints FORM_GROUP_CONSTRAINTS=DEFAULT_COMPOSITE_CONSTRAINTS;
	
	/**
	 * Creates a GridBagConstraint object with all
	 * of its fields set to their default value.
	 */
	public FormElementConstraints() {
	    // Matches GridBagConstraints defaults, but the insets are zero rather than the one-pixel
	    // bottom gap of DEFAULT_INSETS.
	    this.gridx = RELATIVE;
	    this.gridy = RELATIVE;
	    this.gridwidth = 1;
	    this.gridheight = 1;
	    this.weightx = 0;
	    this.weighty = 0;
	    this.anchor = CENTER;
	    this.fill = NONE;
	    this.insets = new Insets(0, 0, 0, 0);
	    this.ipadx = 0;
	    this.ipady = 0;
	}

	/**
	 * Creates a GridBagConstraints object with
	 * the specified field values.
	 */
	public FormElementConstraints(int gridx, int gridy,
			       int gridwidth, int gridheight,
			       double weightx, double weighty,
			       int anchor, int fill,
			       Insets insets, int ipadx, int ipady)
	{
	    this.gridx = gridx;
	    this.gridy = gridy;
	    this.gridwidth = gridwidth;
	    this.gridheight = gridheight;
	    this.fill = fill;
	    this.ipadx = ipadx;
	    this.ipady = ipady;
	    // The Insets object is stored by reference, so the presets share DEFAULT_INSETS.
	    this.insets = insets;
	    this.anchor = anchor;
	    this.weightx = weightx;
	    this.weighty = weighty;
	}

	/**
	 * Creates a copy of this grid bag constraint.
	 * @return    a copy of this grid bag constraint
	 */
	public Object clone () {
	    // Object.clone keeps the runtime class, so the cast holds, and GridBagConstraints.clone
	    // also copies the insets, so a clone can be changed without touching the preset.
	    return (FormElementConstraints)super.clone();
	}		
}
