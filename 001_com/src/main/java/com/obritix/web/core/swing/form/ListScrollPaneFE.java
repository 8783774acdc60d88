package com.obritix.web.core.swing.form;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

/**
 * "List with scrollbar" component. Uses JList and JScrollPane. 
 */
public class ListScrollPaneFE extends JPanel {
    protected JList m_list = null;
    protected JScrollPane m_scrollPane = null;

    /**
     * Default Constructor.
     * 
     * Creates a separate JScrollPane (including List) in the 
     * constructor.
     */
    public ListScrollPaneFE() {
        super();
        initialize();
    }
    
    private void initialize() {
        FlowLayout flowLayout = new java.awt.FlowLayout();
        flowLayout.setHgap(0);
        flowLayout.setVgap(0);
        this.setLayout(flowLayout);                
        // Default size is 205 by 200; the scroll pane copies the preferred size when it is created
        // just below.
        this.setSize(new Dimension(205, 200));
        this.setPreferredSize(new Dimension(205, 200));
        this.add(getScrollPane(), null);
    }
    
    /**
     * This method initializes m_list
     *    
     * @return javax.swing.JList	
     */
    private JList getList() {
        // Created lazily so every accessor shares one list even before initialize has run.
        if(m_list == null) {
            m_list = new JList<>();
        }
        return m_list;
    }

    /**
     * This method initializes m_scrollPane	
     *    
     * @return javax.swing.JScrollPane	
     */
    private JScrollPane getScrollPane() {
        if(m_scrollPane == null) {
            m_scrollPane = new JScrollPane();
            m_scrollPane.setViewportView(getList());
            // Reads the panel's preferred size, so it must run after setPreferredSize in
            // initialize.
            m_scrollPane.setPreferredSize(new Dimension(this.getPreferredSize().width, this.getPreferredSize().height));
        }
        return m_scrollPane;
    }
    
    public int getVerticalScrollBarWidth() {
        if (m_scrollPane != null) {
            // Width is 0 until the scroll bar has been laid out.
            return m_scrollPane.getVerticalScrollBar().getWidth();
        }
        else {
            return 0;
        }
    }
    
    /**
     * Returns the smallest selected cell index; 
     * ListSelectionModel The smallest selected cell index; return -1 if the selection is empty.
     */
    public int getSelectedIndex() {
        return getList().getSelectedIndex();
    }

    /**
     * Selects the cell at the specified index.
     * 
     * @param index
     */
    public void setSelectedIndex(int index) {
        getList().setSelectedIndex(index);        
    }

    /**
     * Return an array of all of the selected indices in increasing order.
     * 
     * @return The selected indices in increasing order.
     */
    public int[] getSelectedIndices() {
        return getList().getSelectedIndices();
    }

    
    /**
     * Sets the selection to be the set of indices specified by val.  Does nothing if the given array is 
     * null or of length zero or of the model is empty. Each value in indices should be within the range [0, model.size()).
     * If there is more than one index in val that specifies the same element in the model, then only one copy 
     * of that is shown as selected. 
     * 
     * @param val The new selection indices; next consecutive call to getSelectedIndices() or getSelectedValues() returns the same set of indices provided but in sorted order, possibly with duplicates removed.
     */
    public void setSelectedIndices(int[] val) {
        getList().setSelectedIndices(val);
    }

    /**
     * Returns the value of the smallest selected cell index. 
     * 
     * @return The leftmost selected cell, or null if the selection is empty.
     */
    public Object getSelectedValue() {
        return getList().getSelectedValue();
    }

    /**
     * Select the specified object from the list.
     * 
     * @param anObject The object to select.
     * @param shouldScroll true if the list should attempt to 
     * 		  scroll itself so the object is visible.
     */
    public void setSelectedValue(Object anObject, boolean shouldScroll) {
        getList().setSelectedValue(anObject, shouldScroll);
    }
    
    /**
     * Returns an array of the values for the selected cells. The returned 
     * values are sorted in increasing index order. 
     * Returns The selected values or an empty array if the selection is empty.
     */
    public Object[] getSelectedValues() {
        return getList().getSelectedValues();
    }

    /**
     * Returns the current selection mode for the model's list selection. 
     */
    public int getSelectionMode() {
        return getList().getSelectionMode();
    }
    
    /**
     * Sets the selection mode for the model's list selection. 
     * 
     * @param selectionMode
     */
    public void setSelectionMode(int selectionMode) {
        getList().setSelectionMode(selectionMode);
    }

    /**
     * Returns the ListModel that provides the displayed list of items 
     */
    public ListModel getModel() {
        return getList().getModel();
    }
    
    /**
     * Set the model that represents the contents of the list.
     * 
     * @param model
     */
    public void setModel(ListModel model) {
        getList().setModel(model);
    }
    
    /**
     * Sets the data of the model. The parameter is converted to a Vector 
     * if it's not already in that form. Attempts to set the data might be 
     * ignored or replaced with a default data model if the model does not 
     * implement add and remove methods.
     * 
     * @param listData
     */
    public void setListData(Object[] listData) {
        getList().setListData(listData);
    }
    
    /**
     * Sets the data of the model. The parameter is converted to a Vector 
     * if it's not already in that form. Attempts to set the data might be 
     * ignored or replaced with a default data model if the model does not 
     * implement add and remove methods.
     * 
     * @param listData
     */
    public void setListData(Vector listData) {
        getList().setListData(listData);
    }

    /**
     * Appends the given data to the existing data of the list.
     * 
     * @param addList
     */
    public void addData(Vector addList) {
        addData(addList.toArray());
    }


    /**
     * Appends the given data to the existing data of the list.
     * Does nothing if the array is null.
     * 
     * @param addList
     */
    public void addData(Object[] addList) {
        if (addList == null) return;
        ListModel model = getModel();
        int currentDataSize = model.getSize();
        // An empty model takes the array as is; otherwise existing items are copied first, then
        // the new ones appended.
        if (currentDataSize == 0) {
            setListData(addList);
        }
        else {
            // The model is always replaced by a new one, which clears the current selection.
            Object[] newData = new Object[currentDataSize + addList.length];
            int i;
            for (i = 0; i < currentDataSize; i++) {
                newData[i]  = model.getElementAt(i);
            }
            for (int j = 0; j < addList.length; j++) {
                newData[i++] = addList[j];
            }
            setListData(newData);                        
        }
    }
    
    
    /**
     * Removes values listed in the passed in list from List data.
     * 
     * @param removeList
     */
    public void removeData(Object [] removeList) {
        if (removeList == null) return;
        Vector removeVector = new Vector();
        for (int i = 0; i < removeList.length; i++) {
            removeVector.add(removeList[i]);
        }
        removeData(removeVector);
    }
    
    
    
    /**
     * Removes values listed in the passed in list from List data.
     * 
     * @param removeList
     */
    public void removeData(Vector removeList) {
        // Matching uses equals, so every item equal to one in removeList is dropped. A null
        // removeList throws once the list is non-empty.
        ListModel model = getModel();
        int currentDataSize = model.getSize();
        if (currentDataSize == 0) {
            return;
        }
        
        Vector newData = new Vector();
        Object val;
       
        for (int i = 0; i < currentDataSize; i++) {
            val = model.getElementAt(i);
            if (! removeList.contains(val)) {
                newData.add(val);
            }
        }
        setListData(newData);
    }
    
    /**
     * Sets the background color of this component.
     * @param c the new color for this component
     */
    public void setBackground(Color c) {
        super.setBackground(c);
        // Guards cover calls from the JPanel constructor, which runs before the children exist.
        if(m_scrollPane != null) {
            m_scrollPane.setBackground(c);
        }
        if(m_list != null) {
            m_list.setBackground(c);
        }
    }

    /**
     * Sets the height of every cell in the list. If height is -1, the cell size is validated and the cellHeights 
     * internal cache is rebuilt by iterating through all the elements in the model.
     */
    public void setFixedCellHeight(int h) {
        getList().setFixedCellHeight(h);
    }
    
    /**
     * Sets the delegate that is used to paint each cell in the list. The job of a cell renderer is discussed in detail in the class level documentation. 
     * If cellRenderer is null, the rendering behavior for every list cell will be determined by the currentL&F. 
     * @param cellRenderer the ListCellRenderer that paints list cells
     */
    public void setListCellRenderer(ListCellRenderer cellRenderer) {
        getList().setCellRenderer(cellRenderer);
    }

    /**
     * Set the preferred size of the ScrollPane
     * 
     * @param d The size of this component that should be used if possible.
     */
    public void setPreferredSize(Dimension d) {
        super.setPreferredSize(d);
        // Also reached from the JPanel constructor before the scroll pane exists, hence the null
        // check.
        if (m_scrollPane != null) {
            m_scrollPane.setPreferredSize(d);
        }
    }

    /**
     * Resizes this component's width and height.  If either of the width or height are less than 0 this component will not be visible.
     */
    public void setSize(Dimension d) {
        super.setSize(d);
        if (m_scrollPane != null) {
            m_scrollPane.setSize(d);
        }
    }

 
    /**
     * Resizes this component so that it has width width and height height.
     * If either of the width or height are less than 0 this component will not be visible.
     */
    public void setSize(int width, int height) {
        super.setSize(width, height);
        if (m_scrollPane != null) {
            m_scrollPane.setSize(width, height);
        }
    }
    
    /**
     * Resize the List on the scroll pane.
     */
    public void setListSize(int width, int height) {
        if (m_list != null) {
            // The scroll bar width and one more pixel are subtracted so the list fits beside the
            // vertical bar; the scroll bar width is 0 before layout.
            m_list.setSize(width - getVerticalScrollBarWidth() - 1, height);
            m_list.setPreferredSize(new Dimension(width - getVerticalScrollBarWidth() - 1, height));
        }
    }

    /**
     * Color used to draw the background of selected list items. 
     * 
     * @param c
     */
    public void setListSelectionBackground(Color c) {
        if (m_list != null) {
            m_list.setSelectionBackground(c);
        }
    }

    /**
     * Color used to draw the foreground of selected list items. 
     * 
     * @param c
     */
    public void setListSelectionForeground(Color c) {
        if (m_list != null) {
            m_list.setSelectionForeground(c);
        }
    }

}
