/*
 * Makes the row header of the adherence grid a keyboard- and mouse-driven navigator between
 * employees, with each employee's block of rows treated as one step. The constructor forces single
 * selection on both this header and the event table, then binds arrow, Tab, Shift+Tab and Space
 * keys to four actions. Those actions read and change the shared AdherenceEventTableModel: they
 * select the employee there and then move this header's selection to column 1. Mouse motion writes
 * hover state into the same model, and the right-click popup builds its actions from the model's
 * cache, form manager and localizer.
 */
package com.obritix.web.am.swing.adherence.grid;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.web.am.swing.adherence.cache.AdherenceCache;
import com.obritix.web.am.swing.adherence.commands.ExceptionDetailsCommandFactory;
import com.obritix.web.am.swing.adherence.commands.ViewDayCommandFactory;
import com.obritix.web.am.swing.adherence.ui.plaf.AdherenceRowHeaderData;
import com.obritix.web.am.swing.adherence.ui.plaf.AdherenceRowHeaderRenderer;
import com.obritix.web.core.swing.eventtable.GraphicalRowHeader;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.fs.swing.calendar.selection.EmployeeSelectionManager;
import com.obritix.web.core.swing.ui.action.AppletAction;
import com.obritix.web.core.swing.ui.eventtextcell.Clickable;
import com.obritix.web.core.swing.ui.eventtextcell.ClickableIconData;
import com.obritix.web.fs.swing.calendar.ui.popupmenu.SmartPopupMenu;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

public class AdherenceRowHeader extends GraphicalRowHeader {

    /**
     * Holds the same AppletAction objects that are added to the popup, so updateActions can
     * refresh their enabled state; stays null until setupPopupMenus runs.
     */
    protected ArrayList/*AppletAction*/ m_listRightClickActions;

    /**
     * Lets the anonymous key actions pass this header to the model, since inside them "this" is
     * the action itself.
     */
    protected AdherenceRowHeader thisAdherenceRowHeader;

    public AdherenceRowHeader(AdherenceEventTable graphicalEventTable) {
        super(graphicalEventTable);
        // Adds single row selection as default
        graphicalEventTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        DefaultListSelectionModel myListSelectionModel = new DefaultListSelectionModel();
        myListSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        graphicalEventTable.getColumnModel().setSelectionModel( myListSelectionModel );

        graphicalEventTable.setDragEnabled(false);
        setDragEnabled(false);

        setShowGrid(false);
        setIntercellSpacing(new Dimension(0, 0));

        setupKeyTraversalPolicy();

        // Set after setupKeyTraversalPolicy, which is fine because the actions only read the field
        // when a key is pressed.
        thisAdherenceRowHeader = this;
    }

    /**
     * Setup the key inputs for moving between persons and expanding/collapsing them
     */
    private void setupKeyTraversalPolicy() {
        getAccessibleContext().setAccessibleName("Adherence row header");
        getAccessibleContext().setAccessibleDescription("Adherence row header");

        // Selects column 1 of row 0 at start-up; every action below also moves the selection to
        // column 1.
        changeSelection(0, 1, false, false);
        requestFocus();
        setFocusable(true);

        setFocusTraversalKeysEnabled(true);

        setRowSelectionAllowed(true);
        setColumnSelectionAllowed(true);
        setCellSelectionEnabled(true);

        // Put binding on keystrokes
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0, false), "tabToNextPerson");
        // With WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, these keys act whenever this header or a
        // component inside it has focus. Right/Left reuse the Down/Up actions, and Shift+Tab
        // reuses the Up action.
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0, false), "moveToNextPerson");
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0, false), "moveToPreviousPerson");
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, false), "expendCollapse");

        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK, false), "moveToPreviousPerson");

        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0, false), "moveToNextPerson");
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0, false), "moveToPreviousPerson");

        // Go to next person, wrapping around at the end
        AbstractAction tabToNextPerson = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                int row = getSelectedRow();
                AdherenceEventTableModel tableModel = (AdherenceEventTableModel) m_graphicalEventTable.getModel();
                EmployeeCompositeData rowData = null;

                // With no selection (row -1), Tab starts at row 0 instead of moving.
                if (row < 0) {
                    row = 0;
                    rowData = tableModel.getAdherenceData(row);
                } else {
                    rowData = tableModel.getAdherenceData(row);

                    if (rowData.isExpanded()) {
                        ID empID = rowData.getEmployeeID();
                        // An expanded employee spans several rows, so the step is that employee's
                        // row count; when the model has no count, the step is 5. Example: row 3
                        // expanded with a count of 5 gives row 8, and row 3 collapsed gives row 4.
                        Integer rowCount = tableModel.getEmployeeRowCount(empID) == null ? new Integer(5) : tableModel.getEmployeeRowCount(empID);

                        row += rowCount.intValue();
                    } else
                        row++;

                    // Come back to the first row if we reach the end of the table
                    if (row >= tableModel.getRowCount())
                        row = 0;

                    rowData = tableModel.getAdherenceData(row);
                }

                // The model is told about the employee before the header selection moves, so both
                // show the same person.
                tableModel.selectEmployee(rowData.getEmployeeID());
                changeSelection(row, 1, false, false);
            } // actionPerformed
        }; // tab to next person

        // Go to next person
        AbstractAction moveToNextPerson = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                int row = getSelectedRow();
                // Kept so Down can stay put at the end instead of wrapping like Tab does.
                int curRow = row;
                AdherenceEventTableModel tableModel = (AdherenceEventTableModel) m_graphicalEventTable.getModel();
                EmployeeCompositeData rowData = null;

                if (row < 0) {
                    row = 0;
                    rowData = tableModel.getAdherenceData(row);
                } else {
                    rowData = tableModel.getAdherenceData(row);

                    if (rowData.isExpanded()) {
                        ID empID = rowData.getEmployeeID();
                        Integer rowCount = tableModel.getEmployeeRowCount(empID) == null ? new Integer(5) : tableModel.getEmployeeRowCount(empID);

                        row += rowCount.intValue();
                    } else
                        row++;

                    // Stay at the current row if we reach the end of the table
                    if (row >= tableModel.getRowCount())
                        row = curRow;

                    rowData = tableModel.getAdherenceData(row);
                }

                tableModel.selectEmployee(rowData.getEmployeeID());
                changeSelection( row, 1, false, false );
            } // actionPerformed
        }; // move to next person

        // Go to previous person
        AbstractAction moveToPreviousPerson = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                int row = getSelectedRow();
                AdherenceEventTableModel tableModel = (AdherenceEventTableModel) m_graphicalEventTable.getModel();
                EmployeeCompositeData rowData = null;

                // Row 0 or no selection both end on row 0.
                if (row < 1) {
                    row = 0;
                    rowData = tableModel.getAdherenceData(row);
                } else {
                    // The step size comes from the row just above, which belongs to the previous
                    // employee. Example: at row 10, if row 9 belongs to an expanded employee with
                    // a count of 5, the new row is 5; if that employee is collapsed, it is 9.
                    rowData = tableModel.getAdherenceData(row - 1);

                    if (rowData.isExpanded()) {
                        ID empID = rowData.getEmployeeID();
                        Integer rowCount = tableModel.getEmployeeRowCount(empID) == null ? new Integer(5) : tableModel.getEmployeeRowCount(empID);

                        row -= rowCount.intValue();
                    } else
                        row--;

                    // Stay at the first row if we pass the start of the table
                    if (row <= 0)
                        row = 0;

                    rowData = tableModel.getAdherenceData(row);
                }

                tableModel.selectEmployee(rowData.getEmployeeID());
                changeSelection( row, 1, false, false );
            } // actionPerformed
        }; // move to previous person

        // expand/collapse
        AbstractAction expandCollapse = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                int row = getSelectedRow();
                AdherenceEventTableModel tableModel = (AdherenceEventTableModel) m_graphicalEventTable.getModel();

                EmployeeCompositeData rowData = null;

                // Does nothing when no row is selected or the index is past the model's rows.
                if ((row >= 0) && (row < tableModel.getRowCount())) {
                    rowData = tableModel.getAdherenceData(row);
                    // The model does the expanding or collapsing, using the row and this header.
                    // The same row is then reselected so focus stays on the employee.
                    tableModel.expandCollapseEmployee(rowData, row, thisAdherenceRowHeader);
                    tableModel.selectEmployee(rowData.getEmployeeID());
                    changeSelection( row, 1, false, false );
                }
            } // actionPerformed
        }; // expand/collapse

        getActionMap().put( "tabToNextPerson", tabToNextPerson );
        getActionMap().put( "moveToNextPerson", moveToNextPerson );
        getActionMap().put( "moveToPreviousPerson", moveToPreviousPerson );
        // The action is stored under the key "expendCollapse", matching the Space binding above,
        // so the two strings must stay equal.
        getActionMap().put( "expendCollapse", expandCollapse );

    } // void setupKeyTraversalPolicy()




    protected void setupRenderers() {
        super.setupRenderers();

        AdherenceRowHeaderRenderer adherenceRowHeaderRenderer = new AdherenceRowHeaderRenderer();
        // Cells whose value is AdherenceRowHeaderData are drawn by the adherence renderer; other
        // types keep whatever renderers the superclass set up.
        setDefaultRenderer(AdherenceRowHeaderData.class, adherenceRowHeaderRenderer);
    }

    protected void setupListeners() {

        // Mouse motion listener
        addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {
                Point p = e.getPoint();
                int column = columnAtPoint(p);
                int row = rowAtPoint(p);

                boolean bSetToHand = false;
                boolean setHover = false;
                // columnAtPoint and rowAtPoint return -1 outside the cells, so the pointer is only
                // checked over real cells.
                if (column != -1 && row != -1) {
                    Object value = getValueAt(row, column);

                    if (value != null && (value instanceof AdherenceRowHeaderData)) {
                        Object obj = ((AdherenceRowHeaderData)value).getValue();

                        // Any Clickable value shows the hand cursor. Hover state is only set for
                        // column 2, where the value is cast to ClickableIconData.
                        if (obj instanceof Clickable) {
                            bSetToHand = true;

                            if (column == 2) {
                                ClickableIconData iconData = (ClickableIconData) ((AdherenceRowHeaderData) value).getValue();

                                AdherenceEventTableModel model = (AdherenceEventTableModel) m_graphicalEventTable.getModel();
                                // type 11: start icon hovered
                                if (iconData.getType() == 11)
                                {
                                    model.setHoverStr("START_HOVER");
                                    model.setHoverRow(row);
                                    setHover = true;
                                } else {
                                    // Any icon type other than 11 is treated as the stop icon.
                                    model.setHoverStr("STOP_HOVER");
                                    model.setHoverRow(row);
                                    setHover = true;
                                }
                            }
                        }
                    }
                }
                // Leaving column 2 or the clickable cells clears the model's hover string, row and
                // column, so only one hover is active at a time.
                if (setHover == false) {
                    AdherenceEventTableModel model = (AdherenceEventTableModel) m_graphicalEventTable.getModel();
                    model.setHoverStr("");
                    model.setHoverRow(-1);
                    model.setHoverColumn(-1);
                }
                if (bSetToHand) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                } else {
                    setCursor(Cursor.getDefaultCursor());
                }

            } // mouseMoved
        }); // mouseMotionListener

    } // setupListeners






    protected void setupPopupMenus() {
        m_listRightClickActions = new ArrayList();

        // Each call builds a new popup and a new action list, replacing the earlier ones.
        m_rightClickPopup = new SmartPopupMenu();
        m_rightClickPopup.removeAll();

        AdherenceEventTableModel model = (AdherenceEventTableModel) m_graphicalEventTable.getModel();
        AdherenceCache cache = model.getAdherenceCache();

        FormManager formManager = model.getFormManager();

        // The table model itself serves as the employee selection manager for both commands, so
        // they act on the employee chosen by the key actions.
        EmployeeSelectionManager empSelectionManager = (EmployeeSelectionManager) model;
        Localizer localizer = formManager.getLocalizer();

        ResourceBundle bundle = localizer.getBundle("com.obritix.web.am.l10n.AdherenceBundle");
        // Each action's command factory gets the same form manager, selection manager and cache,
        // and the undo support comes from the form manager.
        AppletAction actionExceptionDetails = new AppletAction(localizer.i18n(bundle, "TOOLBAR_EXCEPTION_DETAIL"), new ExceptionDetailsCommandFactory(formManager, empSelectionManager, cache),
                                                               formManager.getUndoSupport());
        m_listRightClickActions.add(actionExceptionDetails);
        m_rightClickPopup.add(actionExceptionDetails);

        AppletAction actionViewDay = new AppletAction(localizer.i18n(bundle, "TOOLBAR_VIEW_DAY"), new ViewDayCommandFactory(formManager, empSelectionManager, cache), formManager.getUndoSupport());
        m_listRightClickActions.add(actionViewDay);
        m_rightClickPopup.add(actionViewDay);

    }

    protected void updateActions() {
        // Returns quietly when the popup has not been built, so calling this early does no harm.
        if (m_listRightClickActions == null)
            return;

        for (int i = 0; i < m_listRightClickActions.size(); i++) {
            ((AppletAction) m_listRightClickActions.get(i)).updateEnabledState();
        }
    }

} // AdherenceRowHeader
