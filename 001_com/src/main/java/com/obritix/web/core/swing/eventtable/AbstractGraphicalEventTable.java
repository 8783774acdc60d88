package com.obritix.web.core.swing.eventtable;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import com.obritix.web.core.swing.printing.TablePrintable;

/**
 * Table that shows events graphically: one narrow column per time interval, one row per row of
 * its model. It keeps a row header built from the model (when the model is a
 * {@link RowHeaderModel}), sizes every column to {@link #getColumnWidth()}, sets the mouse
 * cursor for the kind of drag the model allows under it and shows the right-click menu the
 * subclass picks for the cell clicked. Printed, it is cut into pages across and down, each with
 * its part of the column header and of the row header.
 */
public abstract class AbstractGraphicalEventTable extends JTable implements TablePrintable {

    /** Row header showing the model's row header columns; null when the model has none. */
    protected GraphicalRowHeader m_rowHeader;
    /** Right-click menu; subclasses build it in setupPopupMenus. */
    protected JPopupMenu m_rightClickPopup;
    /** Row of the last mouse press, -1 when it was outside the rows. */
    protected int m_selectedRowIndex = -1;

    public AbstractGraphicalEventTable(TableModel dm) {
        super(dm);
        // Fixed column widths make the table as wide as all its intervals, so it scrolls instead
        // of squeezing columns.
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        setRowSelectionAllowed(false);
        setColumnSelectionAllowed(false);
        setShowVerticalLines(false);
        // No horizontal gap lets adjacent interval columns join into one continuous bar; the 1
        // pixel vertical gap separates rows.
        setIntercellSpacing(new java.awt.Dimension(0, 1));
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // These calls run inside the constructor, so subclass overrides of createRowHeader,
        // getColumnWidth and getMouseListener run before the subclass's own fields are
        // initialised.
        setupRowHeader();
        sizeColumns();
        // An override of getMouseListener must return a MouseInputAdapter or this cast fails; the
        // one listener receives both click and motion events.
        MouseInputAdapter mouseListener = (MouseInputAdapter)getMouseListener();
        addMouseListener(mouseListener);
        addMouseMotionListener(mouseListener);
    }

    /** Width in pixels of every interval column. */
    protected int getColumnWidth() {
        // E.g. 288 intervals make the table 1440 pixels wide.
        return 5;
    }

    /** Builds the row header; subclasses return their own kind. */
    protected GraphicalRowHeader createRowHeader() {
        return new GraphicalRowHeader(this);
    }

    /**
     * Creates the row header when the model is a RowHeaderModel, sharing the model's row header
     * selection, and passes its clicks to {@link #handleRowHeaderMouseEvent(MouseEvent)}.
     */
    protected void setupRowHeader() {
        TableModel tableModel = getModel();
        if (tableModel instanceof RowHeaderModel) {
            m_rowHeader = createRowHeader();
            // The selection is shared, so selecting in the row header and selecting through the
            // model act on the same rows.
            m_rowHeader.setSelectionModel(((RowHeaderModel)tableModel).getRowHeaderSelectionModel());
            m_rowHeader.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    handleRowHeaderMouseEvent(e);
                }
            });
        } else {
            m_rowHeader = null;
        }
    }

    /** A click on the row header; nothing by default. */
    protected void handleRowHeaderMouseEvent(MouseEvent e) {
    }

    public GraphicalRowHeader getRowHeader() {
        return m_rowHeader;
    }

    /** Whether the row belongs in the row header rather than the event grid; none by default. */
    public boolean isRowHeaderRow(int rowIndex) {
        return false;
    }

    /** Sets every column to the interval width. */
    protected void sizeColumns() {
        TableColumnModel cm = getColumnModel();
        int width = getColumnWidth();
        for (int i = 0; i < cm.getColumnCount(); i++) {
            // The minimum width keeps a column from being squeezed below the interval width.
            cm.getColumn(i).setMinWidth(width);
            cm.getColumn(i).setPreferredWidth(width);
            cm.getColumn(i).setWidth(width);
        }
    }

    /** Columns are sized again whenever the model's structure changes. */
    public void tableChanged(TableModelEvent e) {
        super.tableChanged(e);
        // A null event or HEADER_ROW means the structure changed and the columns were recreated at
        // their default width, so they are sized again.
        if (e == null || e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            sizeColumns();
        }
    }

    /** The menu for a right click on the cell; the table's menu by default. */
    protected JPopupMenu getRightClickPopup(int rowIndex, int columnIndex) {
        return m_rightClickPopup;
    }

    /** The listener for the mouse on the table. */
    protected MouseListener getMouseListener() {
        return new GraphicalEventTableMouseAdapter();
    }

    /**
     * Shows the right-click menu for the cell under a right click.
     */
    protected void maybePopupMenu(MouseEvent e) {
        // Platforms differ on whether the popup trigger comes with the press or the release, so
        // both call here; the right-button check also opens the menu on press.
        if (!e.isPopupTrigger() && !SwingUtilities.isRightMouseButton(e)) {
            return;
        }
        int rowIndex = rowAtPoint(e.getPoint());
        int columnIndex = columnAtPoint(e.getPoint());
        // Outside every cell there is no menu.
        if (rowIndex < 0 || columnIndex < 0) {
            return;
        }
        JPopupMenu popup = getRightClickPopup(rowIndex, columnIndex);
        if (popup != null) {
            popup.show(this, e.getX(), e.getY());
        }
    }

    /**
     * Sets the cursor for the drag the model allows at the mouse: moving an event, changing its
     * start or end, or creating one.
     */
    protected void calculateCursor(MouseEvent e) {
        int rowIndex = rowAtPoint(e.getPoint());
        int columnIndex = columnAtPoint(e.getPoint());
        int dragType = AbstractGraphicalEventTableModel.DRAG_ALLOWED_NONE;
        // Outside the cells, or for a model that is not an event model, the default cursor is
        // shown.
        if (rowIndex >= 0 && columnIndex >= 0 && getModel() instanceof AbstractGraphicalEventTableModel) {
            Rectangle cellRect = getCellRect(rowIndex, columnIndex, true);
            dragType = ((AbstractGraphicalEventTableModel)getModel()).getTypeDragAllowed(
                rowIndex, columnIndex, cellRect, e.getX(), e.getY());
        }
        switch (dragType) {
            case AbstractGraphicalEventTableModel.DRAG_ALLOWED_MOVE_EVENT:
                setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
                break;
            case AbstractGraphicalEventTableModel.DRAG_ALLOWED_CHANGE_START:
                setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
                break;
            case AbstractGraphicalEventTableModel.DRAG_ALLOWED_CHANGE_END:
                setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
                break;
            case AbstractGraphicalEventTableModel.DRAG_ALLOWED_CREATE:
                setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
                break;
            default:
                setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Mouse handling of the table: a click selects in the model, a double click is passed on,
     * moving sets the cursor and a right click opens the menu.
     */
    protected class GraphicalEventTableMouseAdapter extends MouseInputAdapter {

        protected GraphicalEventTableMouseAdapter() {
            super();
        }

        public void mouseClicked(MouseEvent e) {
            if (!(getModel() instanceof AbstractGraphicalEventTableModel)) {
                return;
            }
            AbstractGraphicalEventTableModel model = (AbstractGraphicalEventTableModel)getModel();
            int rowIndex = rowAtPoint(e.getPoint());
            int columnIndex = columnAtPoint(e.getPoint());
            if (rowIndex < 0 || columnIndex < 0) {
                return;
            }
            Rectangle cellRect = getCellRect(rowIndex, columnIndex, true);
            // The first click of a double click has already arrived with count 1 and selected the
            // object.
            if (e.getClickCount() == 2) {
                model.mouseDoubleClick(rowIndex, columnIndex, e.isControlDown(), e.isShiftDown(),
                                       cellRect, e.getX(), e.getY());
            } else {
                model.selectObject(rowIndex, columnIndex, e.isControlDown(), e.isShiftDown(),
                                   cellRect, e.getX(), e.getY());
            }
        }

        public void mousePressed(MouseEvent e) {
            // rowAtPoint gives -1 outside the rows.
            m_selectedRowIndex = rowAtPoint(e.getPoint());
            if (getModel() instanceof AbstractGraphicalEventTableModel) {
                ((AbstractGraphicalEventTableModel)getModel()).setRightClickLocation(e.getX(), e.getY());
            }
            maybePopupMenu(e);
        }

        public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger()) {
                maybePopupMenu(e);
            }
        }

        public void mouseMoved(MouseEvent e) {
            calculateCursor(e);
        }
    }

    private int getRowHeaderWidth() {
        return (m_rowHeader == null) ? 0 : m_rowHeader.getPreferredSize().width;
    }

    private int getHeaderHeight() {
        JTableHeader header = getTableHeader();
        return (header == null) ? 0 : header.getPreferredSize().height;
    }

    private int getPagesAcross(PageFormat pf) {
        // At least 1, so a row header wider than the page cannot cause a division by zero.
        int width = Math.max(1, (int)pf.getImageableWidth() - getRowHeaderWidth());
        // Ceiling division, e.g. a width of 1440 with 500 per page gives (1440 + 499) / 500 = 3
        // pages across.
        return Math.max(1, (getPreferredSize().width + width - 1) / width);
    }

    private int getPagesDown(PageFormat pf) {
        int height = Math.max(1, (int)pf.getImageableHeight() - getHeaderHeight());
        return Math.max(1, (getPreferredSize().height + height - 1) / height);
    }

    /** Pages across times pages down. */
    public int getNumPages(PageFormat pf) {
        // E.g. 3 across and 2 down give 6 pages.
        return getPagesAcross(pf) * getPagesDown(pf);
    }

    /**
     * Prints page pageIndex, counted across first: its slice of the column header on top, of the
     * row header on the left and of the table below and beside them.
     */
    public int print(Graphics graphics, PageFormat pf, int pageIndex) throws PrinterException {
        // The printing framework stops asking for pages once NO_SUCH_PAGE is returned.
        if (pageIndex >= getNumPages(pf)) {
            return NO_SUCH_PAGE;
        }
        int pagesAcross = getPagesAcross(pf);
        int rowHeaderWidth = getRowHeaderWidth();
        int headerHeight = getHeaderHeight();
        int pageWidth = Math.max(1, (int)pf.getImageableWidth() - rowHeaderWidth);
        int pageHeight = Math.max(1, (int)pf.getImageableHeight() - headerHeight);
        // Pages are counted across first: with 3 across, page 4 is column 1 of row 1, so it is
        // shifted one page width left and one page height up.
        int offsetX = (pageIndex % pagesAcross) * pageWidth;
        int offsetY = (pageIndex / pagesAcross) * pageHeight;

        Graphics2D g2d = (Graphics2D)graphics.create();
        // The origin moves to the printable area, so 0,0 below is its top-left corner.
        g2d.translate(pf.getImageableX(), pf.getImageableY());
        Shape clip = g2d.getClip();

        JTableHeader header = getTableHeader();
        if (header != null) {
            Graphics2D g = (Graphics2D)g2d.create();
            // The header is clipped to the strip beside the row header and shifted left by
            // offsetX, so only this page's columns show.
            g.clipRect(rowHeaderWidth, 0, pageWidth, headerHeight);
            g.translate(rowHeaderWidth - offsetX, 0);
            // The header is sized to its preferred size so that all of it is painted, even if it
            // has not been laid out on screen.
            header.setSize(header.getPreferredSize());
            header.paint(g);
            g.dispose();
        }
        if (m_rowHeader != null) {
            Graphics2D g = (Graphics2D)g2d.create();
            g.clipRect(0, headerHeight, rowHeaderWidth, pageHeight);
            // The row header moves up by offsetY to keep its rows lined up with the table rows of
            // this page.
            g.translate(0, headerHeight - offsetY);
            m_rowHeader.setSize(m_rowHeader.getPreferredSize());
            m_rowHeader.paint(g);
            g.dispose();
        }
        Graphics2D g = (Graphics2D)g2d.create();
        g.clipRect(rowHeaderWidth, headerHeight, pageWidth, pageHeight);
        g.translate(rowHeaderWidth - offsetX, headerHeight - offsetY);
        boolean doubleBuffered = isDoubleBuffered();
        // Double buffering is off while printing so the table paints straight into the printer
        // graphics; the old setting is restored right after.
        setDoubleBuffered(false);
        paint(g);
        setDoubleBuffered(doubleBuffered);
        g.dispose();
        g2d.setClip(clip);
        g2d.dispose();
        return PAGE_EXISTS;
    }
}
