/*
 * Shows the calendar's graphical event table and turns keyboard and mouse input on it into calls
 * on its GraphicalEventTableModel. The constructor builds the right-click menu: FSActions plus the
 * make absence menu. It keeps each entry in m_actionManagers, so updateActions can refresh their
 * enabled state before the menu shows and dispose can release them. A left press selects through
 * the model and sets m_isDragging. Drags report the column under the mouse to the model's
 * dragOver, and a release ends or cancels the drag. Mouse moves track the column under the mouse
 * and pick a cursor from the drag type the model reports.
 */
package com.obritix.web.fs.swing.calendar.graphicalcalendar;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.web.core.swing.eventtable.AbstractGraphicalEventTable;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commandfactory.changeevents.DeleteEventsCommandFactory;
import com.obritix.web.fs.swing.calendar.commandfactory.changeevents.LockEventsCommandFactory;
import com.obritix.web.fs.swing.calendar.commandfactory.changeevents.UnlockEventsCommandFactory;
import com.obritix.web.fs.swing.calendar.commandfactory.createevents.CreateEventRightClickCommandFactory;
import com.obritix.web.fs.swing.calendar.commandfactory.editevents.EditEventsCommandFactory;
import com.obritix.web.fs.swing.calendar.ui.action.FSAction;
import com.obritix.web.fs.swing.calendar.ui.action.IActionManager;
import com.obritix.web.fs.swing.calendar.ui.action.MakeAbsenceMenu;
import com.obritix.web.fs.swing.calendar.ui.popupmenu.SmartPopupMenu;
import com.calbeno.web.core.swing.applet.IDisposable;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JPopupMenu;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.undo.UndoableEditSupport;

/**
 * The calendar's graphical event table: one narrow column per interval, its model a
 * {@link GraphicalEventTableModel}. A press selects in the model (and starts a drag of what it
 * selected), dragging passes the column under the mouse to the model, a release ends the drag, a
 * double click is passed on and a right click shows the calendar's event menu. Clicks on the row
 * header go to {@link #rowHeaderClicked(MouseEvent)} / {@link #rowHeaderDoubleClicked(MouseEvent)}.
 */
public class GraphicalEventTable extends AbstractGraphicalEventTable implements IDisposable {

    /**
     * Taken from the command factory support at construction. It supplies the FS bundle for menu
     * labels and the applet panel whose focused pane a right click sets.
     */
    protected final CalendarViewCache         m_cache;
    /**
     * Built in setupPopupMenu, so it is non-null once the constructor returns;
     * adjustMakeAbsenceMenu and getRightClickPopup rely on that.
     */
    protected MakeAbsenceMenu                 m_makeAbsence;
    /**
     * Every menu entry whose enabled state and disposal this table drives, in menu order; dispose
     * empties it.
     */
    private final List<IActionManager>        m_actionManagers    = new ArrayList<IActionManager>();
    /** Column under the mouse the last time it moved over the table, -1 before that. */
    private int                               m_columnIndexUnderMouse = -1;
    /** Whether a press in the table started a drag that has not been released yet. */
    private boolean                           m_isDragging        = false;

    public GraphicalEventTable(GraphicalEventTableModel dm, CommandFactorySupport commandFactorySupport,
                               UndoableEditSupport undoSupport) {
        super(dm);
        // m_cache must be set before setupPopupMenu runs, because that method reads the FS bundle
        // from it.
        m_cache = commandFactorySupport.getCalendarCache();
        setupPopupMenu(commandFactorySupport, undoSupport);
        // Ctrl+C and Ctrl+V go to the model's copy and paste handlers. Every other key, including
        // Ctrl with any other key, goes to handleKeyStroke with its key code.
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                GraphicalEventTableModel model = getGraphicalEventTableModel();
                if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_C) {
                    model.handleCtrlCKeyStroke();
                } else if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_V) {
                    model.handleCtrlVKeyStroke();
                } else {
                    model.handleKeyStroke(e.getKeyCode());
                }
            }
        });
    }

    /**
     * Casts the current model, so it only works while the table's model is a
     * GraphicalEventTableModel.
     */
    public GraphicalEventTableModel getGraphicalEventTableModel() {
        return (GraphicalEventTableModel)getModel();
    }

    public CalendarViewCache getCalendarCache() {
        return m_cache;
    }

    /** Whether this table shows one person's calendar; the group table by default. */
    protected boolean isIndividualCalendar() {
        return false;
    }

    /**
     * Builds the right-click menu: seven FSActions, each wrapping a command factory and posting
     * its edits through undoSupport, then the make absence menu last.
     */
    private void setupPopupMenu(CommandFactorySupport commandFactorySupport, UndoableEditSupport undoSupport) {
        Localizer localizer = commandFactorySupport.getFormManager().getLocalizer();
        ResourceBundle coreAppletBundle = localizer.getBundle("com.obritix.web.core.l10n.CoreAppletBundle");
        ResourceBundle fsBundle = m_cache.getFSBundle();

        // The popup must exist before addAction, which adds each entry to it.
        m_rightClickPopup = new SmartPopupMenu();
        add(m_rightClickPopup);

        // The two edit entries differ only in the flags given to EditEventsCommandFactory: (false,
        // true) for the plain edit and (true, false) for the shift edit.
        addAction(new FSAction(localizer.i18n(coreAppletBundle, "TOOLBAR_EDIT"),
                               new EditEventsCommandFactory(commandFactorySupport, false, true), undoSupport));
        addAction(new FSAction(localizer.i18n(fsBundle, "FS_CAL_TOOLBAR_EDIT_SHIFT"),
                               new EditEventsCommandFactory(commandFactorySupport, true, false), undoSupport));
        addAction(new FSAction(localizer.i18n(coreAppletBundle, "TOOLBAR_DELETE"),
                               new DeleteEventsCommandFactory(commandFactorySupport), undoSupport));
        addAction(new FSAction(localizer.i18n(fsBundle, "FS_CAL_TOOLBAR_LOCK"),
                               new LockEventsCommandFactory(commandFactorySupport), undoSupport));
        addAction(new FSAction(localizer.i18n(fsBundle, "FS_CAL_TOOLBAR_UNLOCK"),
                               new UnlockEventsCommandFactory(commandFactorySupport), undoSupport));
        // The two create entries share CreateEventRightClickCommandFactory and differ in its
        // arguments: 0 here, and 2 plus true for the calendar event entry below.
        addAction(new FSAction(localizer.i18n(fsBundle, "FS_CAL_TOOLBAR_CREATE_SHIFT_ASSIGNMENT"),
                               new CreateEventRightClickCommandFactory(commandFactorySupport, 0), undoSupport));
        addAction(new FSAction(localizer.i18n(fsBundle, "FS_CAL_CREATE_CALENDAR_EVENT"),
                               new CreateEventRightClickCommandFactory(commandFactorySupport, 2, true), undoSupport));

        // The make absence menu is an action manager too, so updateActions and dispose reach it
        // together with the actions.
        m_makeAbsence = new MakeAbsenceMenu(localizer, commandFactorySupport, undoSupport);
        m_actionManagers.add(m_makeAbsence);
        m_rightClickPopup.add(m_makeAbsence);
    }

    /**
     * Registers the action both for enabled-state updates and as a popup entry, so the manager
     * list and the menu keep the same order.
     */
    private void addAction(FSAction action) {
        m_actionManagers.add(action);
        m_rightClickPopup.add(action);
    }

    /**
     * Asks each registered entry to recompute whether it is enabled. getRightClickPopup calls this
     * after telling the model which cell was clicked, so the states are computed for that cell.
     */
    public void updateActions() {
        for (IActionManager actionManager : m_actionManagers) {
            actionManager.updateEnabledState();
        }
    }

    /**
     * Adjusts the make absence menu to the given time off activities.
     */
    public void adjustMakeAbsenceMenu(Collection<ID> timeOffActivityIDs) {
        m_makeAbsence.adjustMenu(timeOffActivityIDs);
    }

    /** Reloads the model's data and repaints. */
    public void refresh() {
        // The model is refreshed first, so the row header and the table repaint from the reloaded
        // data. The row header may be null when the table has none.
        getGraphicalEventTableModel().refresh();
        if (m_rowHeader != null) {
            m_rowHeader.repaint();
        }
        repaint();
    }

    /**
     * Disposes each action manager and then empties the list. The model is disposed only if it
     * implements IDisposable.
     */
    public void dispose() {
        for (IActionManager actionManager : m_actionManagers) {
            actionManager.dispose();
        }
        m_actionManagers.clear();
        if (getModel() instanceof IDisposable) {
            ((IDisposable)getModel()).dispose();
        }
    }

    /**
     * Holds -1 until the first mouse move or drag. A move off every column sets it back to -1, but
     * a drag off every column leaves the last value in place.
     */
    public int getColumnIndexUnderMouse() {
        return m_columnIndexUnderMouse;
    }

    /**
     * Once the table sits in its viewport: a release on the viewport outside the table (the drag
     * left the table) cancels a running drag.
     */
    public void setupParentMouseListener() {
        // Has effect only after the table is placed in its viewport. Before that, or when the
        // parent is not a JViewport, no listener is added.
        Component parent = getParent();
        if (parent instanceof JViewport) {
            parent.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                    // Only a drag still flagged as running is cancelled. It gets the same end as a
                    // release off every column in the table's adapter, except that the tooltip is
                    // not reset.
                    if (m_isDragging) {
                        m_isDragging = false;
                        getGraphicalEventTableModel().cancelDrag();
                        setCursor(Cursor.getDefaultCursor());
                    }
                }
            });
        }
    }

    /**
     * Only a click count of exactly 2 counts as a double click; single, triple and higher counts
     * all go to rowHeaderClicked.
     */
    protected void handleRowHeaderMouseEvent(MouseEvent e) {
        if (e.getClickCount() == 2) {
            rowHeaderDoubleClicked(e);
        } else {
            rowHeaderClicked(e);
        }
    }

    /** A click on the row header; nothing by default. */
    protected void rowHeaderClicked(MouseEvent e) {
    }

    /** A double click on the row header; nothing by default. */
    protected void rowHeaderDoubleClicked(MouseEvent e) {
    }

    /**
     * Records the clicked cell in the model before updating the entries, so their enabled state is
     * computed for that cell. The make absence menu is then enabled from its own validity check.
     */
    protected JPopupMenu getRightClickPopup(int rowIndex, int columnIndex) {
        getGraphicalEventTableModel().setRightClickLocation(rowIndex, columnIndex);
        updateActions();
        m_makeAbsence.setEnabled(m_makeAbsence.isMakeAbsenceValidAction());
        return m_rightClickPopup;
    }

    /**
     * Asks the model which drag the point allows, passing the cell's rectangle (spacing included)
     * and the mouse coordinates. Outside any cell the type stays 0, and any type other than 1 to 4
     * gets the default cursor.
     */
    protected void calculateCursor(MouseEvent e) {
        int rowIndex = rowAtPoint(e.getPoint());
        int columnIndex = columnAtPoint(e.getPoint());
        int dragType = 0;
        if (rowIndex >= 0 && columnIndex >= 0) {
            Rectangle cellRect = getCellRect(rowIndex, columnIndex, true);
            dragType = getGraphicalEventTableModel().getTypeDragAllowed(rowIndex, columnIndex, cellRect, e.getX(), e.getY());
        }
        switch (dragType) {
            case 1:
                setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
                break;
            case 2:
                setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
                break;
            case 3:
                setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
                break;
            case 4:
                setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
                break;
            default:
                setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Each call returns a new adapter; a subclass can override it to change how clicks on the
     * table are handled.
     */
    protected MouseListener getMouseListener() {
        return new CalendarTableMouseAdapter();
    }

    /**
     * Press selects (and may start a drag), drag moves it, release ends it; double clicks and
     * right clicks as described on the class.
     */
    protected class CalendarTableMouseAdapter extends MouseInputAdapter {

        public void mousePressed(MouseEvent e) {
            // Takes focus first, so the key listener receives the key strokes that follow the
            // click.
            requestFocusInWindow();
            int rowIndex = rowAtPoint(e.getPoint());
            int columnIndex = columnAtPoint(e.getPoint());
            // The selected row is recorded even for a press outside any cell, where rowAtPoint
            // gives -1.
            m_selectedRowIndex = rowIndex;
            if (rowIndex < 0 || columnIndex < 0) {
                return;
            }
            // Either the right button or the platform's popup trigger shows the menu on press. The
            // focused pane is set first, and no selection or drag starts.
            if (SwingUtilities.isRightMouseButton(e) || e.isPopupTrigger()) {
                m_cache.getCalendarAppletPanel().setFocusedPane(e);
                maybePopupMenu(e);
                return;
            }
            Rectangle cellRect = getCellRect(rowIndex, columnIndex, true);
            GraphicalEventTableModel model = getGraphicalEventTableModel();
            // A click count of exactly 2 goes to the model as a double click and starts no drag.
            // Every other left press selects at the cell and begins a drag.
            if (e.getClickCount() == 2) {
                model.mouseDoubleClick(rowIndex, columnIndex, e.isMetaDown(), e.isControlDown(), cellRect, e.getX(), e.getY());
            } else {
                model.selectObject(rowIndex, columnIndex, e.isMetaDown(), e.isControlDown(), cellRect, e.getX(), e.getY());
                m_isDragging = true;
            }
            repaint();
        }

        public void mouseDragged(MouseEvent e) {
            // Moves are ignored unless a press in the table started a drag.
            if (!m_isDragging) {
                return;
            }
            int rowIndex = rowAtPoint(e.getPoint());
            int columnIndex = columnAtPoint(e.getPoint());
            // A point off every column is skipped, so the last column and the last tooltip stay in
            // place.
            if (columnIndex < 0) {
                return;
            }
            m_columnIndexUnderMouse = columnIndex;
            // The model's answer for the drag over this cell becomes the tooltip. rowIndex may be
            // -1 here, since only the column is checked.
            setToolTipText(getGraphicalEventTableModel().dragOver(rowIndex, columnIndex));
        }

        public void mouseReleased(MouseEvent e) {
            // On platforms where the popup trigger arrives on release, the menu is shown here
            // instead of on press.
            if (e.isPopupTrigger()) {
                maybePopupMenu(e);
                return;
            }
            if (!m_isDragging) {
                return;
            }
            // A release off every column cancels the drag; otherwise the model completes it at the
            // release column, whatever the row.
            m_isDragging = false;
            int columnIndex = columnAtPoint(e.getPoint());
            if (columnIndex < 0) {
                getGraphicalEventTableModel().cancelDrag();
            } else {
                getGraphicalEventTableModel().endDrag(columnIndex);
            }
            // Clears the drag tooltip and recomputes the cursor for where the mouse now rests.
            setToolTipText(null);
            calculateCursor(e);
        }

        public void mouseMoved(MouseEvent e) {
            // Keeps getColumnIndexUnderMouse current, including -1 off the columns, and updates
            // the cursor.
            m_columnIndexUnderMouse = columnAtPoint(e.getPoint());
            calculateCursor(e);
        }
    }
}
