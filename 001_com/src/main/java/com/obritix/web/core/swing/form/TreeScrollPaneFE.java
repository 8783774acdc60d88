/*
 * Wraps a JTree in a JScrollPane inside a panel with a gap-free FlowLayout, so the tree can be
 * used as one form component. Both inner components are built lazily by getTree and getScrollPane,
 * and the constructors trigger that through initialize, so both exist once construction ends.
 * Selection, model and data calls are forwarded to the tree. getSelectedValues, getModel and the
 * data methods cast the tree's model to FormTreeModel, so they need such a model, set through the
 * constructor or setModel. Size and colour changes on the panel are passed on to the scroll pane
 * and tree.
 */
package com.obritix.web.core.swing.form;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * File: TreeScrollPaneFE.java
 * Description: A JPanel that has a JScrollPane with a JTree inside.
 */

public class TreeScrollPaneFE extends JPanel {
    // the component
    protected JTree m_tree = null;
    // the model that lies in component
    protected TreeModel m_treeModel = null;
    // the encapsulated JScrollPane
    protected JScrollPane m_scrollPane = null;
    
    public TreeScrollPaneFE() {
        super();
        initialize();
    }

    /**
     * TreeScrollPaneFE constructor
     * @param tm The encapsulated tree's TreeModel
     */
    public TreeScrollPaneFE(TreeModel tm) {
        super();
        // The model must be stored before initialize runs, because getTree reads m_treeModel when
        // it first builds the tree.
        m_treeModel = tm;
        initialize();
    }

    /**
     * Initializes the component,
     * encapsulates the tree
     */
    private void initialize() {
        FlowLayout flowLayout = new FlowLayout();
        flowLayout.setHgap(0);
        flowLayout.setVgap(0);

        setLayout(flowLayout);
        // getScrollPane also calls getTree, so this one call creates both the scroll pane and the
        // tree.
        add(getScrollPane(), null);
    }

    /**
     * Lazy initializer
     * @return Returns the tree component, creating it if needed
     */
    private JTree getTree()
    {
        if ( m_tree == null )
        {
            // With no model, JTree's no-argument constructor fills the tree with its own default
            // model, which is not a FormTreeModel.
            if (m_treeModel == null) {
                m_tree = new JTree();
            } else {
                m_tree = new JTree(m_treeModel);
            }
        }
        
        return m_tree;
    }

    /**
     * Lazy initializer
     * @return Returns the JScrollPane, creating it if needed
     */
    private javax.swing.JScrollPane getScrollPane() {
        if (m_scrollPane == null) {
            m_scrollPane = new javax.swing.JScrollPane();
            m_scrollPane.setViewportView(getTree());
            // The scroll pane starts with the panel's preferred size; later calls to
            // setPreferredSize keep the two in step.
            m_scrollPane.setPreferredSize(new java.awt.Dimension(getPreferredSize().width, getPreferredSize().height));
        }
        return m_scrollPane;
    }
    
    public int getVerticalScrollBarWidth() {
        if ( m_scrollPane != null ) {
            // This is the bar's laid-out width, which stays 0 until the scroll pane has been laid
            // out.
            return m_scrollPane.getVerticalScrollBar().getWidth();
        }
        return 0;
    }
    
    public int[] getSelectedRows() {
        return getTree().getSelectionRows();
    }
    
    public Hashtable getSelectedValues() {
        int[] selectedRows = getTree().getSelectionRows();
        
        // getSelectionRows may return null when nothing is selected, and
        // FormTreeModel.getSelectedValues receives that value as it is.
        FormTreeModel model = (FormTreeModel) getTree().getModel();
        
        return model.getSelectedValues(selectedRows);
    }
    
    public void setSelectedRows(int[] rows) {
        getTree().setSelectionRows(rows);
    }

    /**
     * @return    the tree selection model
     */
    public TreeSelectionModel getSelectionModel() {        
        return getTree().getSelectionModel();
    }
    
    /**
     * @param model   the tree selection model
     */
    public void setSelectionModel(TreeSelectionModel model) {        
        getTree().setSelectionModel(model);
    }
    
    /**
     * @return    a FormTreeModel instance
     */
    public FormTreeModel getModel() {        
        return (FormTreeModel)getTree().getModel();
    }

    public void setModel(FormTreeModel model) {
        m_treeModel = model;
        // Discarding the tree forces getTree to build a fresh JTree around the new model; the new
        // tree then replaces the old one in the scroll pane's viewport.
        m_tree = null; 
        // The new JTree gets none of the settings made on the old one, such as its renderer,
        // selection model, row height or expansion listeners, so callers must set them again after
        // changing the model.
        getScrollPane().setViewportView(getTree());  // Creates a new m_tree with set model
    }
    
    public void addData(Hashtable data) {
        getModel().addData(data);
    }
        
    public void removeData(Hashtable data) {
        getModel().removeData(data);
    }

    public void setData(Hashtable data) {
        getModel().setData(data);
    }
    
    public void setBackground(Color c) {
        super.setBackground(c);
        
        // Swing can call setBackground while the JPanel constructor runs, before these fields are
        // assigned, so both must be checked for null.
        if ( m_scrollPane != null ) {
            m_scrollPane.setBackground(c);
        }
        if ( m_tree != null ) { 
            m_tree.setBackground(c);
        }
    }
    public void setListCellRenderer(TreeCellRenderer cellRenderer) {
        getTree().setCellRenderer(cellRenderer);
    }

    public void setPreferredSize(Dimension d) {
        super.setPreferredSize(d);
        
        if ( m_scrollPane != null ) {
            m_scrollPane.setPreferredSize(d);
        }
    }    
    
    public void setSize(Dimension d) {
        super.setSize(d);
        
        if ( m_scrollPane != null ) {
            m_scrollPane.setSize(d);
        }
    }    
    
    public void setSize(int w, int h) {
        super.setSize(w,h);
        
        if ( m_scrollPane != null ) {
            m_scrollPane.setSize(w, h);
        }
    }

    public void setListSize(int w, int h) {
        if ( m_tree != null ) {
            // The vertical bar's width and one extra pixel are taken off the tree width. For
            // example, w = 200 with a 15-pixel bar gives a tree width of 184. Before layout the
            // bar width is 0, which gives 199.
            m_tree.setSize(w - getVerticalScrollBarWidth() - 1, h);
            m_tree.setPreferredSize(new Dimension(w - getVerticalScrollBarWidth() - 1, h));
        }
    }
    
    public void setListSelectionBackground(Color c) {
        if ( m_tree != null ) {
            m_tree.setBackground(c);
        }
    }
    
    public void setListSelectionForeground(Color c) {
        if ( m_tree != null ) {
            m_tree.setForeground(c);
        }
    }
    
    /**
     * expandRow works on the rows currently visible, so row indexes move as nodes above them
     * expand or collapse.
     */
    public void expandRow(int row) {
        if ( m_tree != null ) {
            m_tree.expandRow(row);
        }
    }
    
    public void addTreeExpansionListener(TreeExpansionListener l) {
        if ( m_tree != null ) {
            m_tree.addTreeExpansionListener(l);
        }
    }
    
    /**
     * The count covers only visible rows, meaning those whose parents are all expanded, and is 0
     * when there is no tree.
     */
    public int getRowCount() {
        if ( m_tree != null ) {
            return m_tree.getRowCount();
        }
        
        return 0;
    }

    public TreePath getPathForRow(int row) {
        if ( m_tree != null ) {
            return m_tree.getPathForRow(row);
        }
        
        return null;
    }

    public void setRowHeight(int h) {
        if ( m_tree != null ) {
            m_tree.setRowHeight(h);
        }
    }
    
    /**
     * Unlike setListCellRenderer, this setter does not build the tree if it is missing; it only
     * sets the renderer on a tree that already exists.
     */
    public void setTreeCellRenderer(TreeCellRenderer r) {
        if ( m_tree != null ) {
            m_tree.setCellRenderer(r);
        }
    }

}
