/*
 * Swing graphical event table for adherence data that works entirely through an
 * AdherenceEventTableModel and its cache. Right-click popups are built once, each item an
 * AppletAction over a command factory, and the popup shown is picked by the row type the model
 * reports. Cell presses, double presses and row-header presses are passed to the model, which
 * receives the row, column, modifiers and cell rectangle. While a change event is processed, it is
 * held in a field so getCellRect can widen the rectangle to the column span an
 * AdherenceTableModelEvent carries.
 */
package com.obritix.web.am.swing.adherence.grid;

import com.obritix.common.localization.Localizer;
import com.obritix.web.am.swing.adherence.cache.AdherenceCache;
import com.obritix.web.am.swing.adherence.commands.ApproveExceptionsCommandFactory;
import com.obritix.web.am.swing.adherence.commands.ExceptionDetailsCommandFactory;
import com.obritix.web.am.swing.adherence.commands.UnapproveExceptionsCommandFactory;
import com.obritix.web.am.swing.adherence.commands.ViewDayCommandFactory;
import com.obritix.web.am.swing.adherence.commands.ViewInteractionsCommandFactory;
import com.obritix.web.am.swing.adherence.ui.table.AdherenceTableHeader;
import com.obritix.web.core.swing.eventtable.AbstractGraphicalEventTable;
import com.obritix.web.core.swing.eventtable.GraphicalRowHeader;
import com.obritix.web.core.swing.eventtable.RowHeaderModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.ui.action.AppletAction;
import com.obritix.web.fs.swing.calendar.ui.popupmenu.SmartPopupMenu;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JPopupMenu;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

public class AdherenceEventTable extends AbstractGraphicalEventTable {

    /**
     * Typed reference to the model, set by setModel; the delegating queries below return fallbacks
     * while it is null.
     */
    protected AdherenceEventTableModel m_adherenceEventTableModel;
    
    /**
     * Holds every popup action so updateActions can refresh them together; as an initialized field
     * it is only assigned after the superclass constructor returns.
     */
    protected ArrayList m_listRightClickActions = new ArrayList();

    /**
     * Popup for actual rows; exception rows use the inherited m_rightClickPopup and interactions
     * rows the next field.
     */
    private JPopupMenu m_rightClickActualPopup; 

    private JPopupMenu m_rightClickInteractionsPopup; 

    
    public AdherenceEventTable(AdherenceEventTableModel dm) {
        super(dm);
        // Must follow super(dm), because setupPopupMenus dereferences m_adherenceEventTableModel,
        // which has to be stored through setModel by then.
        setupPopupMenus();
        setFocusable(false);
    }
    
    public int getRowHeight() {return 18;}
    
    protected JTableHeader createDefaultTableHeader() {
        return new AdherenceTableHeader(columnModel, m_adherenceEventTableModel);
    }
    
    protected GraphicalRowHeader createRowHeader() {
        AdherenceRowHeader adherenceRowHeader = new AdherenceRowHeader(this);
        
        // Hands the new header to the model's cache as well as returning it, so the cache holds
        // the header being installed.
        m_adherenceEventTableModel.getAdherenceCache().setAdherenceRowHeader(adherenceRowHeader);
        
        return adherenceRowHeader;
    }

    public void setModel(TableModel dataModel) {
        m_adherenceEventTableModel = null; // set the adherence table model to null
        // A model of any other type makes this cast throw ClassCastException, leaving the field
        // null.
        m_adherenceEventTableModel = (AdherenceEventTableModel)dataModel;
        super.setModel(m_adherenceEventTableModel);
    }
    
    protected int getColumnWidth() {return 61;}
    
    /**
     * Returns the correct JPopupMenu for the right click location.
     */
    protected JPopupMenu getRightClickPopup(int rowIndex, int columnIndex) {
        
        // Always record the last right click position in the model.
        m_adherenceEventTableModel.setRightClickLocation(rowIndex, columnIndex);
        
        // Scheduled, blank, tracking and unknown row types fall through to return null.
        switch (m_adherenceEventTableModel.getRowType(rowIndex)) {
            case (AdherenceDisplayConstants.TYPE_ACTUAL):
                return m_rightClickActualPopup;
            case (AdherenceDisplayConstants.TYPE_EXCEPTION):
                return m_rightClickPopup;
            case (AdherenceDisplayConstants.TYPE_INTERACTIONS):
            	return m_rightClickInteractionsPopup;
        }
        return null;
    }
    
    protected void setupPopupMenus() {
        
        //
        // View Details
        //
        m_rightClickPopup = new SmartPopupMenu();
        m_rightClickPopup.removeAll();
        
        // All five actions below share this cache, the model and the form manager's undo support.
        AdherenceCache cache = m_adherenceEventTableModel.getAdherenceCache();
        FormManager formManager = m_adherenceEventTableModel.getFormManager();
        Localizer localizer = formManager.getLocalizer();
        ResourceBundle bundle = localizer.getBundle("com.obritix.web.am.l10n.AdherenceBundle");
    	
        AppletAction actionExceptionDetails = new AppletAction(
                localizer.i18n(bundle, "TOOLBAR_EXCEPTION_DETAIL"),
                new ExceptionDetailsCommandFactory(formManager, m_adherenceEventTableModel, cache),
                formManager.getUndoSupport());

        // Each action goes into the list as well as the menu, so one call of this method adds five
        // actions to m_listRightClickActions.
        m_listRightClickActions.add(actionExceptionDetails);
        m_rightClickPopup.add(actionExceptionDetails);
        
        // Separates the details item from the authorize and unauthorize items in the exception-row
        // popup.
        m_rightClickPopup.addSeparator();
        
        //
        // Authorize
        //
        AppletAction actionApproveExceptions = new AppletAction(
        		localizer.i18n(bundle, "TOOLBAR_AUTHORIZE"),                                    
                new ApproveExceptionsCommandFactory(formManager, cache, m_adherenceEventTableModel),
                formManager.getUndoSupport());

        m_listRightClickActions.add(actionApproveExceptions);
        m_rightClickPopup.add(actionApproveExceptions);

        //
        // Unauthorize
        //
        AppletAction actionUnapproveExceptions = new AppletAction(
        		localizer.i18n(bundle, "TOOLBAR_UNAUTHORIZE"),                    
                new UnapproveExceptionsCommandFactory(formManager, cache, m_adherenceEventTableModel),
                formManager.getUndoSupport());

        m_listRightClickActions.add(actionUnapproveExceptions);
        m_rightClickPopup.add(actionUnapproveExceptions);

        //
        // Actual Row Popup
        //
        m_rightClickActualPopup = new SmartPopupMenu();
        m_rightClickActualPopup.removeAll();
        
        AppletAction actionViewDay = new AppletAction(
        		localizer.i18n(bundle, "TOOLBAR_VIEW_DAY"),                    
                new ViewDayCommandFactory(formManager, m_adherenceEventTableModel, cache),
                formManager.getUndoSupport());
        
        m_listRightClickActions.add(actionViewDay);
        m_rightClickActualPopup.add(actionViewDay);

        //
        // Interactions Row Popup
        //
        m_rightClickInteractionsPopup = new SmartPopupMenu();
        m_rightClickInteractionsPopup.removeAll();
        
        AppletAction actionViewInteractions = new AppletAction(
        		localizer.i18n(bundle, "VIEW_INTERACTION"),                    
                new ViewInteractionsCommandFactory(formManager, cache, m_adherenceEventTableModel),
                formManager.getUndoSupport());
        
        m_listRightClickActions.add(actionViewInteractions);
        m_rightClickInteractionsPopup.add(actionViewInteractions);
    }
    
    public void updateActions() {
        
        // The action list may not be initialized yet when this is called.
        if (m_listRightClickActions == null) {
            return;
        }
        
        // Asks each registered action, in the order added, to recompute its enabled state.
        for (int i = 0; i < m_listRightClickActions.size(); i++) {
            ((AppletAction)m_listRightClickActions.get(i)).updateEnabledState();
        }
    }

    protected void setupRowHeader() {
        
        TableModel tableModel = getModel();
        
        // Only a model implementing RowHeaderModel gets a row header; otherwise m_rowHeader is set
        // to null.
        if (tableModel instanceof RowHeaderModel) {
            
            RowHeaderModel rowHeaderModel = (RowHeaderModel)getModel();
            
            m_rowHeader = createRowHeader();
            
            // The header uses the model's row-header selection model rather than its own.
            m_rowHeader.setSelectionModel(rowHeaderModel.getRowHeaderSelectionModel());
            // Press and release are both forwarded, with a flag telling them apart; clicks are not
            // handled here.
            m_rowHeader.addMouseListener(
                new MouseAdapter() {
                    public void mousePressed(MouseEvent e) {
                        handleRowHeaderMouseEvent(e, true);
                    }
                    public void mouseReleased(MouseEvent e) {
                        handleRowHeaderMouseEvent(e, false);
                    }
                    
                }
            );
        } else {
            m_rowHeader = null;
        }
    }
    
    /**
     * The single-argument form treats the event as a press.
     */
    protected void handleRowHeaderMouseEvent(MouseEvent e) {
        rowHeaderClicked(e, true);
    }
    
    protected void handleRowHeaderMouseEvent(MouseEvent e, boolean mousePressed) {
        rowHeaderClicked(e, mousePressed);
    }
    
    protected void rowHeaderClicked(MouseEvent e, boolean mousePressed) {
        ((AdherenceEventTableModel)getModel()).handleRowHeaderClick(m_rowHeader, e, mousePressed);
    }
    
    /**
     * @return true when a row should be put in the row header.
     */
    public boolean isRowHeaderRow(int rowIndex) {
        // Before a model is installed no row is a row-header row.
        if (m_adherenceEventTableModel != null) {
            return m_adherenceEventTableModel.isRowHeaderRow(rowIndex);
        }
        
        return false;
    }

    // Event currently being processed, used to handle cell range updates
    TableModelEvent m_tableChangedEvent = null;
    /**
     * The event is kept only for the duration of super.tableChanged, so getCellRect calls made
     * during it see the event.
     */
    public void tableChanged(TableModelEvent e) {
        try {
            m_tableChangedEvent = e;
            super.tableChanged(e);
        } finally {
            // Cleared in finally so a failing update cannot leave later getCellRect calls widened.
            m_tableChangedEvent = null;
        }
    }
    
    public Rectangle getCellRect(int row, int column, boolean includeSpacing) {
        // During an AdherenceTableModelEvent, the column argument is ignored and the rectangle
        // spans firstColumn to lastColumn of the row; with 61-pixel cells from x=0, columns 2 to 4
        // give x=122 and width 244+61-122=183.
        if (m_tableChangedEvent != null && m_tableChangedEvent instanceof AdherenceTableModelEvent) {
            int firstColumn = ((AdherenceTableModelEvent)m_tableChangedEvent).getFirstColumn();
            int lastColumn = ((AdherenceTableModelEvent)m_tableChangedEvent).getLastColumn();
            
            Rectangle firstCellRect = super.getCellRect(row, firstColumn, includeSpacing);
            Rectangle lastCellRect = super.getCellRect(row, lastColumn, includeSpacing);
            
            // Height and y come from the first cell alone.
            return new Rectangle(firstCellRect.x, firstCellRect.y, 
                                    lastCellRect.x + lastCellRect.width - firstCellRect.x, firstCellRect.height);
        } else {
            return super.getCellRect(row, column, includeSpacing);
        }
    }
    
    public String rectangleGetColor(Rectangle r) {
        if (m_adherenceEventTableModel != null) {
            return m_adherenceEventTableModel.rectangleGetColor(r);
        } else {
            // Without a model the result is the fixed string "-1;-1;-1".
            return "-1;-1;-1";
        }
    }
    
    public String rectangleGetColor(int x, int y, int w, int h) {
        return rectangleGetColor(new Rectangle(x, y, w, h));
    }
    
    public String rectangleGetColor(String x, String y, String w, String h) {
        // Non-numeric arguments make Integer.parseInt throw NumberFormatException.
        return rectangleGetColor(new Rectangle(Integer.parseInt(x), Integer.parseInt(y), Integer.parseInt(w), Integer.parseInt(h)));
    }
    
    protected MouseListener getMouseListener() {
        return new MyGraphicalEventTableMouseAdapter();
    }
    
    /**
     * Replaces the base mouse adapter so cell selection happens on press and goes through the
     * model.
     */
    protected class MyGraphicalEventTableMouseAdapter extends GraphicalEventTableMouseAdapter {

        protected MyGraphicalEventTableMouseAdapter() {
            super();
        }

        /**
         * Left empty so clicks trigger nothing; all handling is done in mousePressed.
         */
        public void mouseClicked(MouseEvent e) {
        }

        public void mousePressed(MouseEvent e) {
            AdherenceEventTableModel etm = (AdherenceEventTableModel) getModel();
            int rowIndex = rowAtPoint(e.getPoint());
            // Records the pressed row before the model is told, even when the press lands outside
            // any row.
            m_selectedRowIndex = rowIndex;
            int colIndex = columnAtPoint(e.getPoint());
            Rectangle cellRect = getCellRect(rowIndex, colIndex, true);
            // Only counts 1 and 2 reach the model; a third quick press still updates the cursor
            // and popup below.
            switch (e.getClickCount()) {                
                case 1:     // Single click
                    // isMetaDown is true for the right mouse button in AWT, so the model learns
                    // whether a right press is selecting.
                    etm.selectObject(rowIndex, 
                                     colIndex, 
                                     e.isMetaDown(),
                                     e.isControlDown(),
                                     cellRect, 
                                     e.getX(), 
                                     e.getY(),
                                     getRowHeader());
                    break;
                case 2:     // Double click
                    etm.mouseDoubleClick(rowIndex, 
                                         colIndex, 
                                         e.isMetaDown(),
                                         e.isControlDown(),
                                         cellRect, 
                                         e.getX(), 
                                         e.getY());
                    break;
            }
            
            // Cursor update and popup check run after every press, whatever the click count.
            calculateCursor(e);
            maybePopupMenu(e);
        }
    }
}
