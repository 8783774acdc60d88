package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.form.combo.IntegerComboItem;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.FontFactory;
import com.obritix.web.core.swing.util.ImageFactory;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.border.Border;

/**
 * This FormElement displays button, list and label components for use in paginating lists of records.
 */
public class PaginatorFE extends RowPanelFE 
{
    //=================================
    // member variables
    //=================================    
    private static final FormElementStyle DEFAULT_STYLE = 
        new FormElementStyle(
            "paginator",
            ColorFactory.getStandardColor("0xFFFFFF"),
            null,
            null,
            null
        );

    private static final Border LABEL_BORDER = BorderFactory.createEmptyBorder(0, 5, 0, 0);
    private static final Border BUTTON_BORDER = BorderFactory.createEmptyBorder(0, 5, 0, 5);

    private static final Icon LEFT_ICON = ImageFactory.getIcon("uif/images/buttons/leftButton.gif");
    private static final Icon RIGHT_ICON = ImageFactory.getIcon("uif/images/buttons/rightButton.gif");
    
    /**
     * This is used as the starting page size.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;
    private static final int DEFAULT_MINIMUM_ITEMS = 1;
    
    private static final String ALL_ITEMS = "All";
    
    // Format should always be of the form 
    //    
    //    1, 2, 3, ... , "all" is implied and should never be
    //    specified from the outside
    private static final int[] DEFAULT_PAGINATED_OPTIONS = 
        { 1, 2, 3, 4, 5,
          10, 20, 30, 40, 50,
          100, 200, 300, 400, 500,
          1000, 2000, 3000, 4000, 5000,
          10000 };
    
    /**
     * These suffixes are the element names that PaginatorModel looks up.
     */
    private static final String FIELD_LIST = "_LIST",
                                FIELD_LABEL = "_LABEL",
                                FIELD_LEFT_BUTTON = "_LEFT_BUTTON",
                                FIELD_RIGHT_BUTTON = "_RIGHT_BUTTON";
    
    private PaginatorModel m_model;
    private DefaultComboBoxModel m_comboBoxModel;
    private PaginationHandler m_handler;
 
    private int m_pageNumber = 0; // zero-based number of the current page.
    private int m_pageSize = 0;  // number of entries in the current page (like 10 or 50, NOT "ALL").
                                 // If this is 0 when setParameters is called with a new item
                                 // count, m_pageSize is set to m_minimumItems.
    private int m_limitingPageSize = 0; 
                                 // When positive, the largest selectable page size; when 0,
                                 // an "All" option is offered instead.
                                 
    private int m_minimumItems = 0;
    private int m_items = 0;     // total number of items over all pages.
    private String m_labelText = "";

    private int[] m_allPaginationOptions;
    
    
    /**
     * This flag keeps PaginatorModel.setObject from reacting while the option list is being
     * rebuilt.
     */
    private boolean m_addingOptions = false;    // used with the list box changes to suppress unwanted action events.
    /**
     * When false, a page size change made during a rebuild keeps the current page number.
     */
    private boolean m_resetPageNum = true;      // normally true, but is set to false when resetting the options.
    
    // Note that each field can be referenced several ways - directly through
    // member variables or through FormManager lookups.
    private LabelFE m_label;
    private ButtonFE m_leftButton;
    private OptionListFE m_list;
    private ButtonFE m_rightButton;
    
    private boolean m_firstTime = true;
    
    //=================================
    // Constructors
    //================================= 
    PaginatorFE(String name, PaginationHandler handler, FormManager mgr) 
    {
        this(name, handler, mgr, DEFAULT_PAGE_SIZE, DEFAULT_MINIMUM_ITEMS);
    }
    
    PaginatorFE(
        String name, 
        PaginationHandler handler, 
        FormManager mgr, 
        int pageSize,
        int minItems)
    {
        super(name);

        // The default style must be set before the child components are created, because they copy
        // getBackground().
        m_defaultStyle = DEFAULT_STYLE;
        setStyle(m_defaultStyle);        

        setFormManager(mgr);
        m_handler = handler;

        m_pageSize = pageSize;
        m_minimumItems = minItems;
    
        // The options must be set before setupComponents, because updateListItems reads them.
        setPaginationOptions(DEFAULT_PAGINATED_OPTIONS);
    
        setupComponents();

        // The controls stay hidden until the item count is larger than the minimum number of items.
        updateShow();
    }
    

    //======================================================
    // Public Methods
    //======================================================
    
    // Note: allPaginationOptions MUST be a list of increasing
    // numbers in order from small to large.
    public void setPaginationOptions(int[] allPaginationOptions)
    {
        m_allPaginationOptions = allPaginationOptions;
    }
    
    
    public void setParameters(int items, int editIndex)
    {
    	if (m_items != items)
    	{
    		m_items = items;
    		m_pageNumber = 0;
    		if (m_pageSize == 0)
    			m_pageSize = m_minimumItems;
    	}
    	
    	if (editIndex >= 0)
    	{
    		// This jumps to the page that holds the edited row; for example, index 25 with page
    		// size 10 gives page 2. A page size of 0 here would throw an ArithmeticException.
    		m_pageNumber = editIndex / m_pageSize;
    	}

    	// If the combo box says all, then the page number is
    	// always zero.
    	if (m_items < m_pageSize)
    	{
    		m_pageNumber = 0;
    	}
    	
    	updateComponents();
    }    
    
    
    /**
     * Nothing is refreshed here; a later setParameters call with a different item count resets the
     * page number to 0.
     */
    public void initParameters(int items, int pageNum, int pageSize, int limitingSize)
    {
    	m_pageNumber = pageNum;
    	m_pageSize = pageSize;
    	m_items = items;
    	m_limitingPageSize = limitingSize;
    }
    
    public void setMinimumItems(int items)
    {
    	if (items != m_minimumItems)
    	{
    		m_minimumItems = items;
    		updateShow();
    	}
    }
    
    //======================================================
    // Private display methods
    //======================================================
    
    private void updateComponents()
    {
    	updateShow();
    	updateLabel();
    	updateButtonState();
    	updateListItems();
    }

    
    private void updateShow()
    {
    	// The pager is hidden when the item count does not exceed the minimum number of items,
    	// including when there are 0 items.
    	boolean show = (m_minimumItems < m_items);
    	
    	m_label.setVisible(show);
    	m_leftButton.setVisible(show);
    	m_list.setVisible(show);
    	m_rightButton.setVisible(show);
    }
    
    
    private void setupComponents()
    {
    	Insets i = new Insets(0, 0, 0, 0);
		int w[] = {1, 1, 1, 1, 1};
		setColumnWeights(w);

		// Install the model that backs the label and the list.
		m_model = new PaginatorModel();
        setModel(m_model);

        FormElementStyle labelStyle = 
            new FormElementStyle(
                "paginator label",
                getBackground(), 
                Color.decode("0x091234"), 
                FontFactory.TEXT_FONT,
                LABEL_BORDER);            

		m_label = FormElementFactory.createLabel(FIELD_LABEL, m_labelText, labelStyle);
        
        FormElementConstraints constraints = m_label.getDefaultCloneConstraints();
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;

        addElement(m_label, constraints);
        
        // Give the button fixed icons for the arrows.
    	m_leftButton = FormElementFactory.createButton(FIELD_LEFT_BUTTON, LEFT_ICON);
        m_leftButton.setBorder(BUTTON_BORDER);
        m_leftButton.setBackground(getBackground());
        addElement(m_leftButton, null);
        
        m_comboBoxModel = new DefaultComboBoxModel();
    	m_list = FormElementFactory.createOptionList(FIELD_LIST, m_comboBoxModel);
        m_list.setBorder(BorderFactory.createEmptyBorder());
        m_list.setBackground(getBackground());
        addElement(m_list, null);

    	m_rightButton = FormElementFactory.createButton(FIELD_RIGHT_BUTTON, RIGHT_ICON);
        m_rightButton.setBorder(BUTTON_BORDER);
        m_rightButton.setBackground(getBackground());
        addElement(m_rightButton, null);

    	// Empty filler label after the controls
    	LabelFE space = FormElementFactory.createLabel("space", "");
        space.setBackground(getBackground());        
        space.setBorder(null);
        constraints = space.getDefaultCloneConstraints();
        constraints.insets = i;
        addElement(space, constraints);
                
        resetToModelValue();
    }


	// Rebuild the page size options: "All" when no limiting page
	// size is set, each option below the item count (or the limit),
	// and finally the item count (or the limit) itself.
	// m_limitingPageSize must therefore be set BEFORE calling this method.
    private void updateListItems()
    {
    	m_addingOptions = true;
    	
    	m_comboBoxModel.removeAllElements();
    	
    	int numItems = m_items;
    	
    	if (m_limitingPageSize == 0)
    	{
			m_comboBoxModel.addElement(new IntegerComboItem(-1, ALL_ITEMS));
    	}
    	else
    	{
    		// Note: the user can at any time 
    		// select between 1 and m_limitingPageSize
    		numItems = Math.min(m_items, m_limitingPageSize);
    	}
    	
    	for (int i = 0; i < m_allPaginationOptions.length; i++)
    	{
    		// The options are ascending, so the loop stops at the first option that reaches the
    		// item count. For example, with 25 items the list is All, 1, 2, 3, 4, 5, 10, 20, 25.
    		if (m_allPaginationOptions[i] >= numItems)
    			break;
    		m_comboBoxModel.addElement(new IntegerComboItem(m_allPaginationOptions[i], String.valueOf(m_allPaginationOptions[i])));
    	}
    	// The item count, or the limit, is always the last option, even when it is 0.
    	m_comboBoxModel.addElement(new IntegerComboItem(numItems, String.valueOf(numItems)));
    	
    	// Selection works by equality with a new item, so this relies on IntegerComboItem.equals
    	// comparing values.
    	m_comboBoxModel.setSelectedItem(new IntegerComboItem(m_pageSize, String.valueOf(m_pageSize)));

        m_addingOptions = false;

        m_resetPageNum = false;
        // Pushing the list through modelChanged may call setObject, so the page number is
        // protected from being reset.
        updateList();
        m_resetPageNum = true;
    }
    
        
    public void actionPerformed(ActionEvent ev)
    {
    	Object source = ev.getSource();

    	// The buttons are enabled only when a neighbouring page exists, so the page number stays
    	// in range.
    	if (source.equals(m_leftButton))
    	{
    		m_pageNumber--;
    		updateButtonState();
    		updateLabel();
    		
        	// Now let them reload, and the size also, if it changed:
        	m_handler.loadPaginatedObjects(
        		m_pageNumber,
        		m_pageSize);        	
    	}
    	else if (source.equals(m_rightButton))
    	{
    		m_pageNumber++;
    		updateButtonState();
    		updateLabel();
    		
        	// Now let them reload, and the size also, if it changed:
        	m_handler.loadPaginatedObjects(
        		m_pageNumber,
        		m_pageSize);        	
    	}
    	else
    	{
    		super.actionPerformed(ev);
    	}
    }
    

    private void updateLabel()
    {
    	// Example: page 2 with size 10 and 25 items gives 21 to 25 of 25.
    	int startIndex = m_pageNumber * m_pageSize;
    	int endIndex = Math.min(startIndex + m_pageSize, m_items);
    	
    	Object args[] = new Object[3];
    	args[0] = new Integer(startIndex + 1);
    	args[1] = new Integer(endIndex);
    	args[2] = new Integer(m_items);

        m_labelText = 
        	getFormManager().getLocalizer().i18n(
                "com.obritix.web.core.l10n.CoreAppletBundle",
                "PAGINATIONLABEL_MF",
                args);

        modelChanged(FIELD_LABEL, m_model);
    }
    
    
    private void updateButtonState()
    {
    	m_leftButton.setEnabled((m_pageNumber >= 1));
    	// Example: with page 1, size 10 and 25 items, 20 is less than 25, so the next button is
    	// enabled.
    	m_rightButton.setEnabled(((m_pageNumber + 1) * m_pageSize < m_items));
    }


    private void updateList()
    {
        modelChanged(FIELD_LIST, m_model);
    }

    
    //======================================================
    // Private Inner classes
    //======================================================

    private class PaginatorModel extends FormGroupModel
    {
        /**
         * Return the Object associated with the element name: the
         * label text or the current page size item.
         *
         * @param elementName the name of the element to find
         * @return Object the object with the specified element name, or null
         */
        public Object getObject(String elementName)
        {
           if (elementName.equals(FIELD_LABEL)) {
                return m_labelText;
            }
            else if (elementName.equals(FIELD_LIST)) {
                // Wraps the page size as a combo item
                return new IntegerComboItem(m_pageSize, String.valueOf(m_pageSize));
            }
            else
            {
            	return null;
            }
        }
        
        
        /**
         * Sets the value of the field with the given name. A change of the
         * page size list updates the paging state and asks the handler
         * to reload.
         *
         * @param elementName the field name
         * @param value the value to set
         * @return always true
         */
        public boolean setObject(
            String        elementName,
            Object        value)
        {
            if (elementName.equals(FIELD_LABEL)) {
                m_labelText = (String)value;
            }
            else if (elementName.equals(FIELD_LIST)) {
            	
            	// While the options are being rebuilt,
            	// don't do anything.
                if (!m_addingOptions)
                {
	                // The value must be an IntegerComboItem; the value -1 stands for "All".
	                m_pageSize = ((IntegerComboItem)value).getIntValue();
	                
	                // Go back to the first page unless the options
	                // are only being refreshed.
	                if (m_resetPageNum)
	                {
	                	m_pageNumber = 0;
	                }

	                // Prevent overflows beyond the limiting page size,
	                // or underflows (-1 is "All", not allowed when limiting).
	                if (((m_pageSize > m_limitingPageSize) || (m_pageSize < 0))
	                	&& (m_limitingPageSize > 0))
	                {
	                	m_pageSize = m_limitingPageSize;

	                	// Now proactively re-insert all the logical options:
	                	
	                	updateList();
	                	updateListItems();
	                }
	                
	                if (m_pageSize < 0)
	                {
	                	// "All" without a limit becomes one page that holds every item.
	                	m_pageSize = m_items;
	                }
	                
	                updateLabel();
	                updateButtonState();
	
	                m_handler.loadPaginatedObjects(
	                    m_pageNumber,
	                    m_pageSize);
				}
	        }

            // The change is always reported as accepted, including for unknown element names,
            // which are ignored.
            return true;
        }
        
    } // inner class
} // outer class
