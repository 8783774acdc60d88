package com.obritix.web.core.swing.form;

import java.util.Hashtable;

import javax.swing.tree.TreeModel;

/**
 * Tree model backed by Hashtables that can also supply column data, so a tree can be drawn as a
 * table with one row per node.
 */
public interface FormTreeModel extends TreeModel {
    /**
     * Returns multiple SelectedValues.
     *
     * @param i
     * @return java.util.Hashtable
     */
    Hashtable getSelectedValues(int[] i);

    /**
     * Sets the data.
     *
     * @param data
     */
    void setData(Hashtable data);

    /**
     * Gets the data.
     *
     *
     * @return java.util.Hashtable
     */
    Hashtable getData();

    /**
     * Removes the data.
     *
     * @param data
     */
    void removeData(Hashtable data);

    /**
     * Adds the data.
     *
     * @param data
     */
    void addData(Hashtable data);

    /**
     * Gets the size.
     *
     *
     * @return int
     */
    int getSize();

    /* Used to render a Tabular ColumnTree. To do this, it is also necessary
     * to implement TableModel and FormTableRenderers model for each column.
     */

    /**
     * Returns the number of columns in the model. A
     * <code>JTableTree</code>
     * uses this method to determine how many columns it
     * should create and display by default.
     *
     * @return the number of columns in the model
     * @see #getColumnName
     */
    int getColumnCount();

    /**
     * Returns the name of the column at <code>columnIndex</code>.  This is used
     * to initialize the table's column header name.  Note: this name does
     * not need to be unique; two columns in a table can have the same name.
     *
     * @param   columnIndex     the index of the column
     * @return  the name of the column
     */
    String getColumnName(int columnIndex);

    /**
     * Returns the most specific superclass for all the cell values
     * in the column.  This is used by the <code>JTable</code> to set up a
     * default renderer and editor for the column.
     *
     * @param columnIndex  the index of the column
     * @return the common ancestor class of the object values in the model.
     */
    Class getColumnClass(int columnIndex);

    /**
     * Returns the value for the cell at <code>columnIndex</code> and
     * <code>node</code>.
     *
     * @param   node            the node whose value is to be queried
     * @param   columnIndex     the column whose value is to be queried
     * @return  the value Object at the specified cell
     */
    Object getValueAt(Object node, int columnIndex);

    /**
     * Returns true if the cell at <code>node</code> and
     * <code>columnIndex</code>
     * is editable.  Otherwise, <code>setValueAt</code> on the cell will not
     * change the value of that cell.
     *
     * @param   node            the node whose value to be queried
     * @param   columnIndex     the column whose value to be queried
     * @return  true if the cell is editable
     * @see     #setValueAt
     */
    boolean isCellEditable(Object node, int columnIndex);

    /**
     * This is the reverse of "getValueAt".
     */
    public void setValueAt(Object value, Object node, int columnIndex);
}
