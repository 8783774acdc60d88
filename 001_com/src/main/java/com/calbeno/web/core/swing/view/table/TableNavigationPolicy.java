/*
 * Turns a JTable into a keyboard-driven form. Each text cell editor gets its own keymap: Enter and
 * Tab commit the edit and move the selection to the next editable cell, Shift+Tab moves to the
 * previous one, and Escape cancels the edit. Once a selection change stops adjusting, editing
 * starts on the new lead cell and the editor gets focus. The key actions find their cell editor
 * through a static map keyed by the editor's text component, shared by every instance. A static
 * flag keeps a navigation from starting again while it is still changing the selection.
 */
package com.calbeno.web.core.swing.view.table;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

public class TableNavigationPolicy
{
    /**
     * Filled by listenToEditor and read by the key actions, which only get the text component as
     * the event source. Being static, it holds editors from every table that has a policy.
     */
    private final static Map<JTextComponent, TableCellEditor> cEditorRenderersByEditorComponent = new HashMap<>();

    private final static KeyStroke ENTER = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false);
    private final static KeyStroke TAB = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0, false);
    private final static KeyStroke SHIFT_TAB = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK, false);

    private final static KeyStroke ESCAPE = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);

    /**
     * Enter and Tab behave the same, so both move forward.
     */
    private final Action PROCESS_ENTER = new StopEditingAndNavigate(NavigationAction.SelectNextEditableCell);
    private final Action PROCESS_TAB = new StopEditingAndNavigate(NavigationAction.SelectNextEditableCell);
    private final Action PROCESS_SHIFT_TAB = new StopEditingAndNavigate(NavigationAction.SelectPreviousEditableCell);

    private final Action PROCESS_ESCAPE = new AbstractAction()
    {
        @Override
        public void actionPerformed(ActionEvent ae)
        {
        	JTextComponent source = (JTextComponent)ae.getSource();
        	TableCellEditor target = cEditorRenderersByEditorComponent.get(source);
            // Cancels the edit without moving the selection.
            target.cancelCellEditing();
        }
    };

    /**
     * Set for the length of a navigation, so a navigate call reached during changeSelection
     * returns at once without moving. It is static, so this holds across all tables.
     */
    private static boolean c_NavigationInProgress = false;

    private final JTable m_table;
    /**
     * When false, selection changes no longer start editing, but the key bindings still work.
     */
    private boolean m_startEditingOnFinishSelection = true;
    /**
     * A set, so an editor shared by several columns is hooked only once.
     */
    private final Set<TableCellEditor> m_cellEditors = new HashSet<>();

    public TableNavigationPolicy(JTable table)
    {
        m_table = table;
        // Editors are taken from row 0 of each column, so editors that vary by row in the same
        // column are not hooked.
        for (int columnIndex = 0; columnIndex < m_table.getColumnCount(); ++columnIndex)
        {
            m_cellEditors.add(m_table.getCellEditor(0, columnIndex));
        }
        for (TableCellEditor editor : m_cellEditors)
        {
            // Only DefaultCellEditor exposes its component here, and only text components get the
            // key bindings.
            if (editor instanceof DefaultCellEditor)
            {
                listenToEditor((DefaultCellEditor)editor);
            }
        }
        ListSelectionListener editOnSelection = new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {				
                // Waiting until the selection stops adjusting avoids starting an edit on every
                // step of a mouse drag.
                if (m_startEditingOnFinishSelection && !e.getValueIsAdjusting())
                {
                    editCurrentLeadSelection();
                }
            }
        };
        // Registered on both the row and the column selection models, so moving within one row
        // also starts editing.
        m_table.getSelectionModel().addListSelectionListener(editOnSelection);
        m_table.getColumnModel().getSelectionModel().addListSelectionListener(editOnSelection);
    }

    private void listenToEditor(DefaultCellEditor editor)
    {
        Component c = editor.getComponent();
        if (c instanceof JTextComponent)
        {
            JTextComponent editorComponent = (JTextComponent)c;
            cEditorRenderersByEditorComponent.put(editorComponent, editor);
            System.out.println("editor is " + editor + ", component is " + editorComponent);
            // getKeymap may be shared between text components of the same kind, so the bindings
            // go into a keymap of this component only, resolving other keys through the shared one.
            Keymap keymap = JTextComponent.addKeymap(null, editorComponent.getKeymap());
            // Without setKeymap, the new keymap and its bindings would not take effect on this
            // component.
            editorComponent.setKeymap(keymap);
            keymap.addActionForKeyStroke(ENTER, PROCESS_ENTER);
            keymap.addActionForKeyStroke(TAB, PROCESS_TAB);
            keymap.addActionForKeyStroke(SHIFT_TAB, PROCESS_SHIFT_TAB);
            keymap.addActionForKeyStroke(ESCAPE, PROCESS_ESCAPE);
        }
    }

    private enum NavigationAction
    {
        SelectNextEditableCell
        {
            @Override
            public void navigate(JTable table)
            {
                System.out.println("SelectNextEditableCell.navigate(); c_NavigationInProgress = " + c_NavigationInProgress);
                int currentRow = table.getSelectionModel().getLeadSelectionIndex();
                int currentColumn = table.getColumnModel().getSelectionModel().getLeadSelectionIndex();
                System.out.println("   currentRow = " + currentRow + ", currentColumn = " + currentColumn);

                if (! c_NavigationInProgress)
                {
                    c_NavigationInProgress = true;

                    boolean done = false;
                    // Scans at most rowCount times columnCount cells. The last cell checked is the
                    // current cell itself, and nothing moves if no cell is editable.
                    for (int rowOffset = 0; ! done && rowOffset < table.getRowCount(); ++rowOffset)
                    {
                        for (int columnOffset = 1; ! done && columnOffset <= table.getColumnCount(); ++columnOffset)
                        {
                            // Offsets past the last column carry into the next row. For example,
                            // with 3 columns, current cell (0,2) and offsets 0 and 1, newColumn is
                            // 3 % 3 = 0 and newRow is 0 + 0 + 3 / 3 = 1.
                            int newColumn = (currentColumn + columnOffset) % table.getColumnCount();
                            // wrap past the last row back to the first
                            int newRow = (currentRow + rowOffset + (currentColumn + columnOffset) / table.getColumnCount()) % table.getRowCount();
                            if (table.isCellEditable(newRow, newColumn))
                            {
                                table.changeSelection(newRow, newColumn, false, false);
                                done = true;
                            }
                        }
                    }
                    c_NavigationInProgress = false;
                }
            }
        },
        SelectPreviousEditableCell
        {

            @Override
            public void navigate(JTable table)
            {
                System.out.println("SelectPreviousEditableCell.navigate(); c_NavigationInProgress = " + c_NavigationInProgress);
                int originalRow = table.getSelectionModel().getLeadSelectionIndex();
                int originalColumn = table.getColumnModel().getSelectionModel().getLeadSelectionIndex();
                System.out.println("   originalRow = " + originalRow + ", originalColumn = " + originalColumn);

                if (! c_NavigationInProgress)
                {
                    c_NavigationInProgress = true;

                    int currentRow = originalRow;
                    // Starts one cell to the left. The loop ends when it comes back to the
                    // original cell, so that cell is never checked itself.
                    int currentColumn = originalColumn - 1;

                    while (currentRow != originalRow || currentColumn != originalColumn)
                    {
                        // Column wraps before row, so moving left from (0,0) in a 2-row, 3-column
                        // table gives (-1,2) and then (1,2), the last cell.
                        if (currentColumn < 0)
                        {
                            currentColumn = table.getColumnCount() - 1;
                            --currentRow;
                        }
                        if (currentRow < 0)
                        {
                            currentRow = table.getRowCount() - 1;
                        }

                        if (table.isCellEditable(currentRow, currentColumn))
                        {
                            table.changeSelection(currentRow, currentColumn, false, false);
                            break;
                        }
                        --currentColumn;
                    }

                    c_NavigationInProgress = false;
                }
            }
        };

        public abstract void navigate(JTable table);
    }

    public void setStartEditingOnFinishSelection(boolean startEditingOnFinishSelection)
    {
        m_startEditingOnFinishSelection = startEditingOnFinishSelection;
    }

    public boolean isStartEditingOnFinishSelection()
    {
        return m_startEditingOnFinishSelection;
    }

    /**
     * Like the listener in the constructor, but it also leaves an edit already in progress alone.
     */
    public void valueChanged(ListSelectionEvent e)
    {
        if (m_startEditingOnFinishSelection && !e.getValueIsAdjusting() && !m_table.isEditing())
        {
            editCurrentLeadSelection();
        }
    }

    private void editCurrentLeadSelection()
    {
        int row = m_table.getSelectionModel().getLeadSelectionIndex();
        int column = m_table.getColumnModel().getSelectionModel().getLeadSelectionIndex();
        // editCellAt returns false when the cell is not editable or editing does not start. In
        // that case focus stays where it is.
        if (m_table.editCellAt(row, column))
        {
            Component editor = m_table.getEditorComponent();
            // Moves keyboard focus into the editor so typed keys go to the cell, not the table.
            editor.requestFocusInWindow();
        }
    }

    private class StopEditingAndNavigate extends AbstractAction
    {
        private final NavigationAction m_navigationAction;
        public StopEditingAndNavigate(NavigationAction navAction)
        {
            m_navigationAction = navAction;
        }

        @Override
        public void actionPerformed(ActionEvent ae)
        {
        	JTextComponent source = (JTextComponent)ae.getSource();
        	System.out.println("source is " + source);
        	TableCellEditor target = cEditorRenderersByEditorComponent.get(source);
        	System.out.println("target is " + target);

            // stopCellEditing returns false when the editor rejects its value. Editing then
            // continues, and the selection does not move.
            if (target.stopCellEditing())
            {
            	if (TableNavigationPolicy.this.m_table != null)
                {
            		m_navigationAction.navigate(TableNavigationPolicy.this.m_table);
                }
            }
        }
    }
}
