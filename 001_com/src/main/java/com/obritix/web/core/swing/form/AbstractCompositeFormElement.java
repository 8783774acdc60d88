/*
 * Lays out form elements in a grid panel and links them to a shared form model. The add methods
 * build an element through FormElementFactory and pass it through addElement, add and addCommon,
 * which place it at the cell held in m_constraints and then move that cursor across the columns
 * given by m_columnWeights, wrapping to a new row. Each added element gets this panel as parent
 * and the root as state listener, so its events reach the handlers here, which push its value into
 * the model, while modelChanged pushes model values back into elements. The model and form manager
 * are found through the parent chain, and elements are found by name through m_children, searching
 * nested composites depth-first.
 */
package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.DateRangeValidator;
import com.obritix.web.core.swing.util.DateValidator;
import com.obritix.web.core.swing.util.IntegerValidator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListDataEvent;

public abstract class AbstractCompositeFormElement extends JPanel  implements CompositeFormElement, RootFormElement {

	/**
	 * Empty borders: titled panels get a 3 px top and bottom and 2 px side margin, untitled ones 2
	 * px top and bottom and 9 px sides; addSelectionList repeats these insets around its scroll
	 * pane.
	 */
	private static final Border TITLED_BORDER = BorderFactory.createEmptyBorder(3, 2, 3, 2);
	private static final Border NON_TITLED_BORDER = BorderFactory.createEmptyBorder(2, 9, 2, 9);
	private static final Color DEFAULT_BACKGROUND = ColorFactory.getStandardColor("0xFFFFFF"); 
	private static final Color DEFAULT_TITLED_BACKGROUND = ColorFactory.getStandardColor("0xFFFFFF");
	private static final FormElementStyle DEFAULT_STYLE = 
					new FormElementStyle("composite"); 
	/**
	 * Column shares of one grid row: a row is 3 + 7 = 10 grid cells wide, the first column taking
	 * 3 and the second 7; each element's gridwidth and weightx come from the entry for its column.
	 */
	protected static final int[] DEFAULT_COLUMN_WEIGHTS = new int[] {3, 7};
	protected static final Insets DEFAULT_INSETS = new Insets(0, 0, 1, 0);
	protected static final int INITIAL_NUM_ROWS = 8;
	
	
	protected String m_name;
	protected FormGroupModel m_model = null;
	protected FormManager m_formManager = null;     // Only held by the root form
	                                               // element; others delegate to it.
	protected CompositeFormElement m_parent = null; // Subordinate form elements
	                                               // will use this to access the 
	                                               // root form element, which 
	                                               // supplies the model
	
	protected FormElement m_modelKeyElement;   // The element whose "field" should be
	                                           // used as the key for model values.
	
	protected int[] m_columnWeights = DEFAULT_COLUMN_WEIGHTS;
	/**
	 * Index into m_columnWeights of the column the cursor sits in; it returns to 0 whenever the
	 * cursor returns to grid column 0.
	 */
	protected int m_columnOffset = 0;
	/**
	 * Placement cursor: gridx and gridy name the next cell to fill, gridwidth and weightx the size
	 * of that column; addCommon advances it after each add, and it also serves as the constraints
	 * for components added without their own.
	 */
	protected FormElementConstraints m_constraints;
	/**
	 * Maps element name to the added component for getElement; a second element with the same name
	 * replaces the first here. Labels and lists wrapped in scroll panes are not stored.
	 */
	protected HashMap m_children = new HashMap(16);
	protected FormElementLayout m_layout;
	private boolean m_isTitleComponent = false;
	private FormElementStyle m_style;
	/**
	 * Style used by setStyle when it is given null; subclasses may assign another.
	 */
	protected FormElementStyle m_defaultStyle = DEFAULT_STYLE;

        /* Modifiers of the last action event
         * that came from a form element.
         */
	protected int m_modifiers = 0;

        AbstractCompositeFormElement(String name) {
	        this(name, false);
	}

        AbstractCompositeFormElement(String name, boolean hasTitle) {
	  m_name = name;
		setTitleComponent(hasTitle);
		// Until setModelKeyElement is called, this composite is its own model key element.
		m_modelKeyElement = this;
		if (isTitleComponent()) {
                  setBackground(DEFAULT_TITLED_BACKGROUND);
                  setBorder(TITLED_BORDER);
                } else {
                  setBackground(DEFAULT_BACKGROUND);
                  setBorder(NON_TITLED_BORDER);
                }
		m_layout = new FormElementLayout();
		setLayout(m_layout);
		setDoubleBuffered(true);
	  // Initial cursor at cell (0,0), filling both ways, stretching horizontally but not
	  // vertically, with a 1 px gap below each component.
	  m_constraints = new FormElementConstraints();
		m_constraints.fill = GridBagConstraints.BOTH;
	  m_constraints.gridx = 0;
	  m_constraints.gridy = 0;
		m_constraints.weightx = 1;
		m_constraints.weighty = 0;
		
		m_constraints.insets = DEFAULT_INSETS;
	}

        public String getName() {
	  return m_name;
	}

        public void setFormElementParent(CompositeFormElement parent) {
	  m_parent = parent;
	}

        public CompositeFormElement getFormElementParent() { 
	  return m_parent; 
	}

	/**
	 * Only ActionListener objects are registered; any other listener is ignored.
	 */
	public void addStateChangeListener(Object listener) {
	    if (listener instanceof ActionListener) {
		addActionListener((ActionListener) listener);
	    }
	}

        public void addActionListener(ActionListener l) {
	  listenerList.add(ActionListener.class, l);
	}

        public void removeActionListener(ActionListener l) {
	  listenerList.remove(ActionListener.class, l);
	}

        /**
         * Propagates to every element stored in m_children, then to the panel itself; labels and
         * scroll-wrapped lists are not in the map and keep their state.
         */
        public void setEnabled(boolean enable) {
	   Collection children = m_children.values();
		Iterator iterator = children.iterator();
		while(iterator.hasNext()) {
		    FormElement element = (FormElement) iterator.next();
			element.setEnabled(enable);
		}
		super.setEnabled(enable);
	}

	/**
	 * FormElementUtil finds the root of this element's tree; setFormManager and getFormManager
	 * compare it with this panel to decide whether to forward.
	 */
	public RootFormElement getRoot() {
	   return FormElementUtil.getRoot(this);
	}
	   
        /**
         * Each named child reloads its value from the model; the repaint then refreshes the panel.
         */
        public void resetToModelValue() {
	   Collection children = m_children.values();
		Iterator iterator = children.iterator();
		while(iterator.hasNext()) {
		    FormElement element = (FormElement) iterator.next();
			if (element != null) element.resetToModelValue();
		}
		repaint();
	}
	
	public void updateModelValue() {
	    FormElementUtil.updateModelValue(this);
	}	   

        public void setModelKeyElement(FormElement element) {
			m_modelKeyElement = element;
	}

        public FormElement getModelKeyElement() {
			return m_modelKeyElement;
	}

	/**
	 * A null style falls back to m_defaultStyle; the chosen style is kept in m_style and applied
	 * through FormElementUtil.
	 */
	public void setStyle(FormElementStyle style) {
	    if (style == null) {
			m_style = m_defaultStyle;
		} else {
		 	m_style = style;
		}
		FormElementUtil.setStyle(this, m_style);
	}

	/**
	 * Registers this panel as listener so later model changes call modelChanged; passing null
	 * clears the model without registering anything.
	 */
	public void setModel(FormGroupModel model) {
	    m_model = model;
		if (m_model != null) {
		    m_model.addFormGroupModelListener(this);   // Model changes update form
		}
	}

	/**
	 * Uses this panel's own model when set; otherwise walks up the parent chain to the first
	 * RootFormElement and returns its model, or null if the chain ends without one.
	 */
	public FormGroupModel getModel() {
	    if (m_model != null) return m_model;
		CompositeFormElement element = getFormElementParent();
		if (element == null) { 
		    return null;
		}
		while (element != null && !(element instanceof RootFormElement)) element = element.getFormElementParent();
		if (element == null) {
		   return null;
	    }
		RootFormElement nextRoot = (RootFormElement) element;
		return nextRoot.getModel();
	} 
	
	/**
	 * Only the root stores the manager; any other element forwards the call to the root returned
	 * by getRoot.
	 */
	public void setFormManager(FormManager mgr) {
		RootFormElement root = getRoot();
		if (root != this) {
			root.setFormManager(mgr);
		} else {
			m_formManager = mgr;
		}
	}
		
	public FormManager getFormManager() {
		RootFormElement root = getRoot();
		if (root != this) {
			return root.getFormManager();
		}
		return m_formManager;
	}

        /**
         * Reloads one named element, searched through nested composites as well; unknown names are
         * ignored.
         */
        public void resetToModelValue(String name) {
	   FormElement element = getElement(name);
		if (element != null) element.resetToModelValue();
	}

	/**
	 * The array is stored as given, so later edits to it change the placement of elements added
	 * afterwards.
	 */
	public void setColumnWeights(int[] columnWeights) {
	    m_columnWeights = columnWeights;
	}

	/**
	 * Moves the cursor to column 0 of the next row, which also resets the column offset and takes
	 * the width of the first column, 3 with the default weights.
	 */
	public void nextRow() {
	  setNextCellToAdd(0, ++m_constraints.gridy, 0);
	}	
	
	/**
	 * Looks the name up in this panel's map first, then asks each nested composite in turn,
	 * depth-first, returning the first match or null.
	 */
	public FormElement getElement(String name) {
		FormElement element = (FormElement) m_children.get(name);
		if (element != null) return element;
		Collection children = m_children.values();
		Iterator iterator = children.iterator();
		while(iterator.hasNext()) {
			Object child = iterator.next();
			if (child instanceof CompositeFormElement) {
				CompositeFormElement cfe = (CompositeFormElement) child;
				FormElement ret = cfe.getElement(name);
				if (ret != null) return ret;
			} 
		}
		return null;
	}
	
	public void setEnabled(String name, boolean enable) {
		FormElement element = getElement(name);
		if (element != null) element.setEnabled(enable);
	}
	
	/**
	 * An unknown name reports false rather than failing.
	 */
	public boolean isEnabled(String name) {
		FormElement element = getElement(name);
		if (element != null) {
			return element.isEnabled();
		}
		return false;
	}
	
	public void addElement(FormElement element, Object constraints) {
		addElement(null, element, constraints);
	}
	
	/**
	 * A non-null label is first added as a LabelFE whose name and text are both the label string,
	 * which advances the cursor so the element lands in the next cell. Supplied
	 * FormElementConstraints are cloned so the caller's object stays unchanged; otherwise the
	 * element's own defaults are used.
	 */
	public void addElement(String label, FormElement element, Object constraints) {
		FormElementConstraints c = null;
		if (label != null) addLabel(label, label, null); 
		if (constraints instanceof FormElementConstraints) {
			c = (FormElementConstraints) 
					((FormElementConstraints) constraints).clone();
		} else {
			c = element.getDefaultConstraints();
		}
		// The element goes to the cursor cell; a non-zero weightx and any positive gridwidth are
		// replaced by the cursor's column width, so with weights {3,7} an element in the second
		// column gets width 7 and weight 7. Zero weight and RELATIVE or REMAINDER widths are kept
		// and steer addCommon.
		c.gridx = m_constraints.gridx;
		c.gridy = m_constraints.gridy;
		if (c.weightx != 0.0) c.weightx = m_constraints.gridwidth;
		if (c.gridwidth > 0) {
                    c.gridwidth = m_constraints.gridwidth;
                }
		add(element, c);
	}
	
	public TextFieldFE addTextField(String name, int maxLen, Object constraints) {
		TextFieldFE field = FormElementFactory.createTextField(name, maxLen);
		addElement(field, constraints);
		return field;
	}
	
	public TextFieldFE addIntegerField(String name, int maxLen, IntegerValidator validator, Object constraints) {
		TextFieldFE field = FormElementFactory.createIntegerField(name, maxLen, validator);
		addElement(field, constraints);
		return field;
	}
	
	public FilePickerFE addFilePicker(String name, int maxLen, Object constraints) {
		FilePickerFE field = FormElementFactory.createFilePicker(name, maxLen);
		addElement(field, constraints);
		return field;
	}
	
	public CheckBoxPickerFE addGenericStandardPicker(String name, Icon icon, String popupKey, Object constraints) {
		CheckBoxPickerFE field = FormElementFactory.createGenericPicker(name, icon, popupKey);
		addElement(field, constraints);
		return field;
	}
	
	public ColorPickerFE addColorPicker(String name, Object constraints) {
		ColorPickerFE field = FormElementFactory.createColorPicker(name);
		addElement(field, constraints);
		return field;
	}

	public DatePickerFE addDatePicker(String name, DateValidator validator, Object constraints) {
		DatePickerFE field = FormElementFactory.createDatePicker(name, validator);
		addElement(field, constraints);
		return field;
	}
	
	public DateRangePickerFE addDateRangePicker(String name, DateRangeValidator validator, Object constraints) {
		DateRangePickerFE field = FormElementFactory.createDateRangePicker(name, validator);
		addElement(field, constraints);
		return field;
	}

	public LabelFE addLabel(String name, String label, Object constraints) {
		if (label != null) {
			LabelFE field = FormElementFactory.createLabel(name, label);
			return addLabel(name, field, constraints);
		}
		return null;
	}
	
	/**
	 * Unlike addElement, supplied FormElementConstraints are changed in place rather than cloned.
	 * The label is placed and advances the cursor but is not stored in m_children, so getElement
	 * cannot find it; field must be a LabelFE or the final cast throws ClassCastException.
	 */
	public LabelFE addLabel(String name, FormElement field, Object constraints) {
		if (field != null) {
                    FormElementConstraints c;
			if (constraints instanceof FormElementConstraints) {
				c = (FormElementConstraints) constraints;
			} else {
				c = field.getDefaultConstraints();
			}
			c.gridx = m_constraints.gridx;
			c.gridy = m_constraints.gridy;
		        if (c.weightx != 0.0) c.weightx = m_constraints.gridwidth;
			if (c.gridwidth > 0) {
                            c.gridwidth = m_constraints.gridwidth;
                        }
			add(field, c, false);
			return (LabelFE) field;
		}
		return null;
	}
	
	public CheckBoxFE addCheckBox(String name, String checkBoxText, Object constraints) {
		CheckBoxFE field = FormElementFactory.createCheckBox(name, checkBoxText);
		addElement(field, constraints);
		return field;
	}
	
	public CheckBoxFE addRadioButton(String name, String radioButtonText, Object constraints) {
		CheckBoxFE field = FormElementFactory.createRadioButton(name, radioButtonText);
		addElement(field, constraints);
		return field;
	}
	
	public ButtonFE addButton(String name, Icon icon, Object constraints) {
		ButtonFE field = FormElementFactory.createButton(name, icon);
		addElement(field, constraints);
		return field;
	}
	
	public ButtonFE addButton(String name, Action action, Object constraints) {
		ButtonFE field = FormElementFactory.createButton(name, action);
		addElement(field, constraints);
		return field;
	}

	public OptionListFE addOptionList(String name, Object[] options, Object constraints) {
		OptionListFE field = FormElementFactory.createOptionList(name, options);
		addElement(field, constraints);
	    return field;
	}

	public IconOptionListFE addIconOptionList(String name, Object[] options, Object constraints) {
		IconOptionListFE field = FormElementFactory.createIconOptionList(name, options);
		addElement(field, constraints);
	    return field;
	}

	/**
	 * The list is wrapped in an 80 px high scroll pane, and the pane, not the list, goes through
	 * add, so its constraints come straight from the caller or the cursor and the list is not
	 * stored in m_children; the parent and root listener are set here by hand instead.
	 */
	public CheckListFE addCheckList(String name, Object[] options, Object constraints) {
		CheckListFE field = FormElementFactory.createCheckList(name, options); 
		field.addStateChangeListener(getRoot());
		field.setFormElementParent(this);
		JScrollPane scrollCheckList = new JScrollPane(field);
        scrollCheckList.setPreferredSize(new Dimension(field.getPreferredSize().width, 80));
		add(scrollCheckList, constraints);
		return field;
	}

	/**
	 * Wraps the list as addCheckList does, adding outside the pane's own border an empty margin
	 * matching this panel's border; the root is registered as listener and the list is not stored
	 * in m_children.
	 */
	public SelectionListFE addSelectionList(String name, Collection items, Collection selectedItems, Object constraints) {
	    SelectionListFE field = FormElementFactory.createSelectionList(name, items, selectedItems);
		field.addStateChangeListener(getRoot());
		JScrollPane scrollCheckList = new JScrollPane(field);
                Border jsBorder = scrollCheckList.getBorder();
		if (isTitleComponent()) {
           scrollCheckList.setBorder(new CompoundBorder(new EmptyBorder(3, 2, 3, 2), jsBorder));
		} else {
           scrollCheckList.setBorder(new CompoundBorder(new EmptyBorder(2, 9, 2, 9), jsBorder));
		}
		scrollCheckList.setMinimumSize(new Dimension(200, 120));
		scrollCheckList.setPreferredSize(new Dimension(200, 120));
		scrollCheckList.setMaximumSize(new Dimension(5000, 5000));

        // This call replaces the 120 px preferred size set above, leaving the list's preferred
        // width and a height of 80.
        scrollCheckList.setPreferredSize(new Dimension(field.getPreferredSize().width, 80));
		add(scrollCheckList, constraints);
		
		return field;
	}
	   
	public FormSliderFE addSlider(String name, int min, int max, String leftLabel, 
			String rightLabel, Object constraints) {
		FormSliderFE field = FormElementFactory.createSlider(name, min, max, leftLabel, rightLabel);
		addElement(field, constraints);
	    return field;
	}
	
	public FormDualOptionListFE addDualOptionList(String name, OptionListFE list1, 
			OptionListFE list2, String labelBetween, Object constraints) {
		FormDualOptionListFE field = FormElementFactory.createDualOptionList(name, list1, list2, labelBetween);
		addElement(field, constraints);
	    return field;
	}

	public FormRadioOptionListsFE addRadioOptionLists(String name, CheckBoxFE radioButton, 
			OptionListFE leftList, OptionListFE rightList, String middleLabel, Object constraints) {
		FormRadioOptionListsFE field = FormElementFactory.createRadioOptionLists(name, radioButton, 
			leftList, rightList, middleLabel);
		addElement(field, constraints);
	    return field;
	}
	
	public FormSingleListPickFE addSingleListPick(String name, FormSingleListPickModel model, 
			Object constraints) {
		FormSingleListPickFE field = FormElementFactory.createSingleListPick(name, model);
		addElement(field, constraints);
	    return field;
	}

	public FormListPickFE addListPick(String name, FormListPickModel model, 
			Object constraints) {
		FormListPickFE field = FormElementFactory.createListPick(name, model);
		addElement(field, constraints);
	    return field;
	}
	
	public PercentageFieldFE addPercentageField(String name, Object constraints) {
		PercentageFieldFE field = FormElementFactory.createPercentageField(name);
		addElement(field, constraints);
	    return field;
	}
	
	/**
	 * Pushes the element's current value into the model.
	 */
	protected void valueChanged(FormElement fe) {
		fe.updateModelValue();
	}

	/**
	 * Only TextFieldFE receives the range-validation flag; other element types update without it.
	 */
	protected void valueChanged(FormElement fe, boolean validateRange) {
		if (fe instanceof TextFieldFE) {
                    ((TextFieldFE) fe).updateModelValue(validateRange);
                } else {
                    fe.updateModelValue();
                }
	}

	/**
	 * Each list, selection and change event must come from a FormElement, since its source is cast
	 * without a check.
	 */
	public void intervalAdded(ListDataEvent e) {
        FormElement fe = (FormElement) e.getSource();
		valueChanged(fe);
	}

    
    public void intervalRemoved(ListDataEvent e) {
        FormElement fe = (FormElement) e.getSource();
		valueChanged(fe);
	}

    
    public void contentsChanged(ListDataEvent e) {
        FormElement fe = (FormElement) e.getSource();
		valueChanged(fe);
	}
    
    public void selectedItemsChanged(Object source, Collection selectedItems) {
	   FormElement fe = (FormElement) source;
	   valueChanged(fe);
	}
	
	public void stateChanged(ChangeEvent e) {
	   FormElement fe = (FormElement) e.getSource();
	   valueChanged(fe);
	}
	
	/**
	 * Model-to-form direction: the changed field's element, if found by name, takes the model's
	 * current value for it; the panel is repainted either way.
	 */
	public void modelChanged(String fieldName, FormGroupModel model) {
		FormElement fe = getElement(fieldName);
		if (fe != null) {
			fe.setValue(model.getObject(fe.getName()));
		}
		repaint();
	}
 
    /**
     * Gaining focus needs no action; only losing it commits the value.
     */
    public void focusGained(FocusEvent ev) {
	}

    public void focusLost(FocusEvent ev) {
	   FormElement fe = (FormElement) ev.getSource();
	   valueChanged(fe);
	}

    public void focusLost(FocusEvent ev, boolean validateRange) {
	  FormElement fe = (FormElement) ev.getSource();
	  valueChanged(fe, validateRange);
	}

    /**
     * Only events from form elements are handled; their modifiers are saved before the value is
     * committed so wasMouseClicked can inspect them.
     */
    public void actionPerformed(ActionEvent ev) {
	  Object source = ev.getSource();
	  if (source instanceof FormElement) {
                m_modifiers = ev.getModifiers();
		FormElement fe = (FormElement) source;
                valueChanged(fe);
	  }
	}
        
    /**
     * True when the last action event from a form element carried the left mouse button mask.
     */
    public boolean wasMouseClicked() {
	  return ((m_modifiers & InputEvent.BUTTON1_MASK) != 0);
	}
		
	/**
	 * Returns a copy so callers cannot move the placement cursor.
	 */
	public FormElementConstraints getConstraints() {
	  return (FormElementConstraints) m_constraints.clone();
	}
	
    /**
     * Routes every plain component add on this panel through addCommon so the cursor advances for
     * it as well.
     */
    public void add(Component comp, Object constraints) {
		addCommon(comp, constraints);
	}
	
        protected Component add(FormElement element, Object constraints) {
		return add(element, constraints, true);
	}

	/**
	 * Sets this panel as parent and the root as state listener before layout; the element is
	 * stored under its name only when inChildrenList is true, which addLabel turns off.
	 */
	protected Component add(FormElement element, Object constraints, 
			boolean inChildrenList) {
		element.setFormElementParent(this);
		element.addStateChangeListener(getRoot());
		Component comp = addCommon((Component) element, constraints);
		if (inChildrenList) {
			m_children.put(element.getName(), comp);
		}
		return comp;
	}

	/**
	 * Places comp with the supplied FormElementConstraints, or with the cursor itself when none
	 * are given, then moves the cursor by the width used. Example with weights {3,7}: an element
	 * of width 3 at column 0 moves the cursor to gridx 3, offset 1, width 7; one of width 7 there
	 * asks for offset 2, past the array, so the cursor wraps to row 1, column 0.
	 */
	protected Component addCommon(Component comp, Object constraints) {
	  FormElementConstraints c = m_constraints;
	  if (constraints instanceof FormElementConstraints) c = (FormElementConstraints) constraints;
	  super.add(comp, c);

	  switch(c.gridwidth) {
		 // RELATIVE jumps to the last column: gridx becomes the sum of weights minus one, 9 with
		 // {3,7}, and the width that of the last column.
		 case GridBagConstraints.RELATIVE: 
		       setNextCellToAdd(sumOfColumnWeights() - 1, 
											 m_constraints.gridy, 
											 m_columnWeights.length - 1);
										 break;
									
		 // REMAINDER fills the row, so the cursor starts the next row.
		 case GridBagConstraints.REMAINDER: nextRow(); break;
									
		 default: setNextCellToAdd(m_constraints.gridx + c.gridwidth, 
		                                     m_constraints.gridy, 
											          m_columnOffset + 1);
										 break;
		}
	    return comp;
	}
	
	/**
	 * An offset past the last column wraps to the next row instead; column 0 always uses offset 0.
	 * The width and horizontal weight of the new cell both equal that column's weight.
	 */
	private void setNextCellToAdd(int col, int row, int columnOffset) {
	  if (columnOffset >= m_columnWeights.length) {
		  nextRow();
		  return;
		}
	  m_columnOffset = columnOffset;
	  if (col == 0) m_columnOffset = 0;
	  m_constraints.gridx = col;
	  m_constraints.gridy = row;
	  m_constraints.gridwidth = m_columnWeights[m_columnOffset];
	  m_constraints.weightx = m_constraints.gridwidth;
	}
	
	/**
	 * Total grid width of a row, 10 for the default {3,7}.
	 */
	protected int sumOfColumnWeights() {
	  int sum = 0;
	  for(int i = 0; i < m_columnWeights.length; i++) {
	     sum = sum +  m_columnWeights[i];
	  }
	  return sum;
	}

	protected boolean isTitleComponent() {
		return m_isTitleComponent; 
	}

	protected void setTitleComponent(boolean titleComponent) {
		m_isTitleComponent = titleComponent; 
	}

	/**
	 * Names that match no OptionListFE are ignored.
	 */
	public void resetOptionList(String name, Object[] options) {
		FormElement fe = getElement(name);
		if (fe instanceof OptionListFE) {
			((OptionListFE) fe).setListValues(options);
		}
	}
	
	/**
	 * Names that match no SelectionListFE are ignored.
	 */
	public void resetSelectionList(String name, Collection items) {
		FormElement fe = getElement(name);
		if (fe instanceof SelectionListFE) {
			((SelectionListFE) fe).setSelectionListValues(items);
		}	   
	}
	
	/**
	 * Walks up the parent chain, starting with the parent rather than this panel, and returns the
	 * nearest FormGroupFE ancestor or null.
	 */
	protected FormGroupFE getParentFormGroup() {
		FormElement element = this;
		while (element.getFormElementParent() != null) {
			element = element.getFormElementParent();
			if (element instanceof FormGroupFE) {
				return (FormGroupFE) element;
			}
		}
		return null;
	}
	
	/**
	 * Prints the layout constraints of each direct child component to standard output.
	 */
	public void printConstraints() {
	  Component[] comps = getComponents();
	  for(int i = 0; i < comps.length; i++) {
	     printConstraints(comps[i]);
	  }
	}
	
	public void printConstraints(Component c) {
	  FormElementConstraints constraints = 
											   m_layout.getConstraints(c);
		System.out.println("********* Constraints *********");
		System.out.println("Component class=[" + c.getClass().getName() + "]");
	  System.out.println("gridx = " + constraints.gridx);
	  System.out.println("gridy = " + constraints.gridy);
	  System.out.println("gridw = " + constraints.gridwidth);
	  System.out.println("gridh = " + constraints.gridheight);
	  System.out.println("fill = " + constraints.fill);
	  System.out.println("ipadx = " + constraints.ipadx);
	  System.out.println("ipady = " + constraints.ipady);
	  System.out.println("insets = " + constraints.insets);
	  System.out.println("anchor = " + constraints.anchor);
	  System.out.println("weightx = " + constraints.weightx);
	  System.out.println("weighty = " + constraints.weighty);	
	}
	
	/**
	 * Prints the column weights, each followed by a comma.
	 */
	private void printColumnWeights() {
	  System.out.print("[");
	  for(int i = 0; i < m_columnWeights.length; i++) {
	    System.out.print(m_columnWeights[i] + ",");
	  }
	  System.out.println("]");
	}
}
