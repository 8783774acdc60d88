/*
 * Wraps a graphical event table in a scroll pane and also prints it as a grid of pages. Subclasses
 * supply the model and the table through the two factory methods. initTable wires them together,
 * installs the row header and scrolls to the first open hour; until it runs, the table and model
 * are null. Selection, change and right-click queries are passed on to the model. For printing,
 * calculateNumPages splits columns and rows into page ranges and works out a fit-to-page scale,
 * and print then paints one page at a time: label, footer, row header, column header and table
 * cells.
 */
package com.obritix.web.fs.swing.calendar.graphicalcalendar;

import com.obritix.common.datatypes.ID;
import com.obritix.web.core.swing.eventtable.GraphicalRowHeader;
import com.obritix.web.core.swing.eventtable.PrintableTable;
import com.obritix.web.core.swing.eventtable.RowHeaderViewport;
import com.obritix.web.core.swing.printing.TableRange;
import com.obritix.web.fs.swing.calendar.EventConstants;
import com.obritix.web.fs.swing.calendar.EventDisplay;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commands.CommandRequestListener;
import com.obritix.web.fs.swing.calendar.commands.changeevents.EventsChangeListener;
import com.obritix.web.fs.swing.calendar.legend.LegendPanel;
import com.obritix.web.fs.swing.calendar.printing.TablePrintable;
import com.obritix.web.fs.swing.calendar.selection.EmployeeSelectionManager;
import com.obritix.web.fs.swing.calendar.selection.EventSelectionListener;
import com.obritix.web.fs.swing.calendar.selection.EventSelectionManager;
import com.obritix.web.fs.swing.calendar.selection.RightClickStateManager;
import com.calbeno.web.core.swing.applet.IDisposable;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.undo.UndoableEditSupport;

/**
 * TRowId is only passed through to the model type; nothing in this class reads row ids itself.
 */
public abstract class AbstractGraphicalEventTableScrollPane<TRowId> extends JScrollPane
    implements EventDisplay, RightClickStateManager, TablePrintable, IDisposable
{
    /**
     * Taken from the command factory support in the constructor; scrolling reads the employee
     * filter, viewing start date and current day index from it.
     */
    protected final CalendarViewCache                             m_cache;
    /**
     * Null until initTable runs; refresh and the model getters check for that, while dispose,
     * printing and scrolling expect it to be set.
     */
    protected GraphicalEventTable                               m_eventTable                = null;
    protected final CommandFactorySupport                         m_commandFactorySupport;
    protected final UndoableEditSupport                           m_undoSupport;
    protected final CommandRequestListener                        m_commandRequestListener;
    protected final EventSelectionListener                        m_eventSelectionListener;

    protected RowHeaderViewport                                   m_viewRowHeader;
    protected JPanel                                               m_panelEmptyRowHeader;

    /**
     * The same object the table is built on, kept with its full type so scrolling and right-click
     * queries can reach model fields directly.
     */
    protected AbstractGraphicalEventTableModel<TRowId>                              m_graphicalTableModel;

    // Constants used for printing
    protected static final int                                    PRINT_HEADER_ADJUSTMENT     = 15;    // Spacing between the header and the image

    protected static final int                                 PRINT_FOOTER_ADJUSTMENT     = 35;    // Space reserved for the footer

    protected String                                              m_printLabel                = "";

    /**
     * When true, calculateNumPages never breaks columns across pages and shrinks everything by
     * m_scale instead.
     */
    protected boolean m_isFitToPage = false;
    // The scale factor used when fitting the table to the page width
    protected double                                              m_scale                     = 1;

    /**
     * Called once by initTable before the table exists; the command and selection listeners are
     * then attached to the returned model.
     */
    protected abstract AbstractGraphicalEventTableModel<TRowId> createEventTableModel( );

    /**
     * Receives the model from createEventTableModel; the table's model is what getEventTableModel
     * later returns.
     */
    protected abstract GraphicalEventTable createEventTable( GraphicalEventTableModel model );

    /**
     * Does not build the table, so a subclass must call initTable afterwards; the support object
     * must already hold a calendar cache, since the cache is read here.
     */
    public AbstractGraphicalEventTableScrollPane(CommandFactorySupport commandFactorySupport, UndoableEditSupport undoSupport, CommandRequestListener commandRequestListener, EventSelectionListener eventSelectionListener)
    {
        m_commandFactorySupport = commandFactorySupport;
        m_cache = m_commandFactorySupport.getCalendarCache();
        m_undoSupport           = undoSupport;
        m_commandRequestListener = commandRequestListener;
        m_eventSelectionListener = eventSelectionListener;
    }


    /**
     * Order matters: listeners go on the model before the table is created, and the table becomes
     * the viewport view before its parent mouse listener is set up. The row header is wrapped only
     * once the table exists.
     */
    protected void initTable() {
        // create the table model
        m_graphicalTableModel = createEventTableModel();
        m_graphicalTableModel.addActionRequestListener(m_commandRequestListener);
        m_graphicalTableModel.addEventSelectionListener(m_eventSelectionListener);
        m_eventTable = createEventTable(m_graphicalTableModel);

                                           //Set up the viewport view after the model has been constructed
                                           //so that the view is correctly initialized.
        setViewportView(m_eventTable);

        // Now that m_eventTable has been created, set up mouse listening
        m_eventTable.setupParentMouseListener();

        // The table's own row header is shown through a RowHeaderViewport in the scroll pane's row
        // header slot, so it scrolls vertically with the table.
        m_viewRowHeader = new RowHeaderViewport(m_eventTable.getRowHeader());
        setRowHeader(m_viewRowHeader);
        // An empty panel fills the upper-left corner, where the row header and the column header
        // meet.
        m_panelEmptyRowHeader = new JPanel();
        setCorner(JScrollPane.UPPER_LEFT_CORNER, m_panelEmptyRowHeader);

        // Runs last because it needs both the model's columns and the table's cell geometry.
        scrollToFirstOpenHour();
    }

    /**
     * Expects initTable to have run, since the table is used without a null check.
     */
    public void dispose() {
        m_eventTable.dispose();
    }

    public void refresh() {
        if (m_eventTable != null) {
            m_eventTable.refresh();
        }
    }

    /**
     * Reloads the model for the new date range, then repositions horizontally because the first
     * open column may have changed.
     */
    public void updateSchedule(final Date startDate, final Date endDate)
    {
        getEventTableModel().updateSchedule(startDate, endDate);
        scrollToFirstOpenHour();
    }

    /**
     * Scrolls horizontally so a chosen column sits at the left edge. Without an employee filter
     * the model's first open column is used; with one, the filter's start date decides the column.
     */
    protected void scrollToFirstOpenHour()
    {
        int firstOpenColumn = m_graphicalTableModel.getFirstOpenColumn();

        if (m_cache.getEmployeeFilter() != null)
        {
            Date start         = m_cache.getEmployeeFilter().getStartDate();

            // Make sure that hour is visible
            int selectedStart = EventConstants.convertDateToInterval(start, m_cache.getViewingStartDate(), m_graphicalTableModel.m_currentMillisInInterval);

            // The converted index counts from the viewing start date. Subtracting the day index
            // times 24 * 60 / 5 = 288 makes it relative to the current day; for example, day index
            // 2 removes 576.
            selectedStart -= m_cache.getCurrentDayIndex() * (24 * 60 / 5);

            // Backs up three columns so some time before the start stays visible: 100 becomes 97,
            // while a value of 3 or less is kept as it is.
            firstOpenColumn = selectedStart > 3 ? selectedStart - 3
                                                : selectedStart;

            // An index past the last column falls back to column 0.
            if (firstOpenColumn >= m_graphicalTableModel.getColumnCount() )
            {
                firstOpenColumn = 0;
            }
        }

        // Only the cell's x is used; the viewport keeps its former y, so the vertical position is
        // left as it was.
        Rectangle cellRect = m_eventTable.getCellRect(0, firstOpenColumn, true);
        Point formerViewPosition = getViewport().getViewPosition();
        getViewport().setViewPosition(new Point(cellRect.x, formerViewPosition.y));
    }

    /**
     * Returns null before initTable or when the table has no model; the three getters below pass
     * that null on instead of failing.
     */
    public GraphicalEventTableModel getEventTableModel( )
    {
        if ((m_eventTable != null) && (m_eventTable.getModel() != null)) {
            return (GraphicalEventTableModel) m_eventTable.getModel();
        }
        return null;
    }

    public GraphicalEventTable getEventTable() {
        return m_eventTable;
    }

    public JTable getTable()
    {
        return m_eventTable;
    }


    public EventSelectionManager getEventSelectionManager()
    {
        GraphicalEventTableModel eventTableModel = getEventTableModel();
        if (eventTableModel == null)
        {
            return null;
        }
        return eventTableModel.getEventSelectionManager();
    }


    public EmployeeSelectionManager getEmployeeSelectionManager()
    {
        GraphicalEventTableModel eventTableModel = getEventTableModel();
        if (eventTableModel == null)
        {
            return null;
        }
        return eventTableModel.getEmployeeSelectionManager();
    }


    public EventsChangeListener getEventsChangeListener()
    {
        GraphicalEventTableModel eventTableModel = getEventTableModel();
        if (eventTableModel == null)
        {
            return null;
        }
        return eventTableModel.getEventsChangeListener();
    }

    /**
     * Reads m_graphicalTableModel without a null check, so initTable must have run.
     */
    public ID getClickedWorkResourceID()
    {
        return m_graphicalTableModel.getRightClickWorkResourceID();
    }

    public Date getClickedDate()
    {
        return m_graphicalTableModel.getRightClickDate();
    }

    /**
     * This pane always answers null, whatever the index.
     */
    public ID getWorkResourceIDFromRowIndex(int iIndex)
    {
        return null;
    }

    /**
     * Always -1 here; this pane does not track a clicked row.
     */
    public int getClickedRowIndex()
    {
        return -1;
    }

    /**
     * Asks the table which column the mouse is over, then lets the model turn that column into a
     * date.
     */
    public Date getClickedDateUnderMouse()
    {
        return m_graphicalTableModel.getRightClickDateUnderMouse( getEventTable().getColumnIndexUnderMouse() );
    }

    /**
     * Page ranges are computed lazily on the first getNumPages or print call; once the flag is
     * cleared, later calls reuse the cached ranges and scale.
     */
    protected boolean m_printingNeedsInitialization = true;
    protected List<TableRange> m_arrayPageColumns;     // m_arrayPageColumns[i] == page i
    protected List<TableRange> m_arrayPageRows;        // m_arrayPageRows[j] == page j

    /**
     * Column page count times row page count, set by calculateNumPages.
     */
    protected int                                                 m_totalPages                = 0;

    /**
     * Computes the layout on demand, so the print system can ask for the page count before any
     * page is painted.
     */
    public int getNumPages(PageFormat pageFormat)
    {
        if (m_printingNeedsInitialization)
        {
            calculateNumPages(pageFormat);
        }

        return m_totalPages;
    }

    /**
     * Gives the table, its header, its row header and this pane their preferred sizes. Cell
     * rectangles and header sizes then describe the whole table rather than only the part visible
     * on screen.
     */
    public void sizeForPrinting()
    {
        m_eventTable.setSize(m_eventTable.getPreferredSize());
        m_eventTable.getTableHeader().setSize(m_eventTable.getTableHeader().getPreferredSize());
        m_eventTable.getRowHeader().setSize(m_eventTable.getRowHeader().getPreferredSize());
        setSize(getPreferredSize());
    }

    /**
     * Returns NO_SUCH_PAGE for any page number at or past m_totalPages. Translations are undone in
     * reverse order before returning, and the clip is reset to the one held after the
     * imageable-area default was applied.
     */
    public int print(Graphics graphics, PageFormat pageFormat, int pagenumber) throws PrinterException
    {
        Graphics2D g2d = (Graphics2D) graphics;
        // Sizing runs for every page, not only when the layout is computed, so painting always
        // uses full-size components.
        sizeForPrinting();

        if (m_printingNeedsInitialization)
        {
            calculateNumPages(pageFormat);
        }

        if (pagenumber < m_totalPages)
        {
            // Double buffering is turned off while painting and turned back on at the end.
            setDoubleBuffered(false);
            Rectangle pageClipRect = g2d.getClipBounds();

            // When there is no clip, the imageable area becomes the clip, so the intersection
            // tests below have bounds to work with.
            if (pageClipRect == null)
            {
                g2d.setClip( (int) pageFormat.getImageableX(), (int) pageFormat.getImageableY(), (int) pageFormat.getImageableWidth(), (int) pageFormat.getImageableHeight());
                pageClipRect = g2d.getClipBounds();
            }

            Shape oldClip = g2d.getClip();

            // Moves the origin to the corner of the imageable area; every later position is
            // relative to it.
            g2d.translate( (int) pageFormat.getImageableX(), (int) pageFormat.getImageableY());

            // Print the label at the top of the page
            g2d.setColor(Color.BLACK);
            // The label baseline sits 10 units down; the table block starts
            // PRINT_HEADER_ADJUSTMENT below the origin.
            g2d.drawString(m_printLabel, 0, 10);

            // Called before the header shift, so the footer offset is measured from the top of the
            // imageable area.
            printFooter(pageFormat, g2d, pagenumber);
            g2d.translate(0, PRINT_HEADER_ADJUSTMENT );

            // Pages run across the column ranges first: with 3 column ranges, page 4 is pageX 1,
            // pageY 1.
            int numPagesX = m_arrayPageColumns.size();
            int pageX = pagenumber % numPagesX;
            int pageY = (int) Math.floor((double) pagenumber / numPagesX);

            int rowHeaderWidth = getRowHeaderWidth();
            int columnHeaderHeight = getColumnHeaderHeight();
            int rowHeaderWidthScaled = (int) (getRowHeaderWidth() * m_scale);
            int columnHeaderHeightScaled = (int) (getColumnHeaderHeight() * m_scale);

            // paint the row headers

            TableRange rowRange = (m_arrayPageRows.get(pageY));

            // The row header rectangle spans the first to the last row of this page's range and is
            // then scaled.
            GraphicalRowHeader rowHeader = m_eventTable.getRowHeader();
            Rectangle rectUpperLeft   = rowHeader.getCellRect(rowRange.getMin(), 0, true);
            Rectangle rectLowerRight = rowHeader.getCellRect(rowRange.getMax(), rowHeader.getColumnCount()-1, true);
            Rectangle rectRows = rectUpperLeft.union(rectLowerRight);

            // Scale the rectangle
            rectRows = new Rectangle( (int) (rectRows.x * m_scale),
                                      (int) (rectRows.y * m_scale),
                                      (int) (rectRows.width * m_scale),
                                      (int) (rectRows.height * m_scale));

            // adjust based on the y of the first row on the page
            int heightToTranslate = columnHeaderHeightScaled - rectRows.y;

            // heightToTranslate moves the first row of this page up so it sits just below the
            // scaled column header.
            printRowHeader(g2d, rowRange, rectRows, columnHeaderHeight, heightToTranslate);

            // paint the column headers
            TableRange colRange = (m_arrayPageColumns.get(pageX));

            // The corner cells of this page's row and column ranges give the unscaled width and
            // height of the cell block to print.
            Rectangle minTableCellsRect = m_eventTable.getCellRect(rowRange.getMin(), colRange.getMin(), true);
            Rectangle maxTableCellsRect = m_eventTable.getCellRect(rowRange.getMax(), colRange.getMax(), true);
            int widthTableColumns = (maxTableCellsRect.x + maxTableCellsRect.width) - minTableCellsRect.x;
            int heightTableRows = (maxTableCellsRect.y + maxTableCellsRect.height) - minTableCellsRect.y;

            Rectangle colHeaderRect = new Rectangle(minTableCellsRect.x,
                                                    0,
                                                    (int) (widthTableColumns * m_scale),
                                                    (int) (columnHeaderHeight * m_scale));

            // Shifts the column header so this page's first column lines up just right of the
            // scaled row header.
            int widthToTranslate = rowHeaderWidthScaled - colHeaderRect.x;

            int widthToClip      = colHeaderRect.width;
            int heightToClip     = colHeaderRect.height;
            int paintX        = minTableCellsRect.x;

            paintColumnHeader(g2d, paintX, widthToTranslate, widthToClip, heightToClip);

            // paint the table
            // need to scale these rects
            minTableCellsRect = new Rectangle( (int) (minTableCellsRect.x * m_scale),
                                               (int) (minTableCellsRect.y * m_scale),
                                               (int) (minTableCellsRect.width * m_scale),
                                               (int) (minTableCellsRect.height * m_scale));

            maxTableCellsRect = new Rectangle( (int) (maxTableCellsRect.x * m_scale),
                                               (int) (maxTableCellsRect.y * m_scale),
                                               (int) (maxTableCellsRect.width * m_scale),
                                               (int) (rectRows.height * m_scale));

            // adjust based on the y of the first table row on the page
            heightToTranslate = columnHeaderHeightScaled - minTableCellsRect.y;

            // As with the row header, the page's first table cell is moved just below the column
            // header and just right of the row header.
            g2d.translate(widthToTranslate, heightToTranslate);

            // Paint the portion of the bottom table that's contained
            // in this printing page.
            Rectangle rectThisClip = new Rectangle(minTableCellsRect.x,
                                                   minTableCellsRect.y,
                                                   widthTableColumns,
                                                   heightTableRows);
            Rectangle rectPageClip = g2d.getClipBounds();

            // Paints only when this page's cell block overlaps the current clip; the clip is
            // narrowed to the overlap while painting, then restored.
            if (rectThisClip.intersects(rectPageClip))
            {
                g2d.setClip(rectThisClip.intersection(rectPageClip));
                g2d.scale(m_scale, m_scale);
                // In fit-to-page mode a PrintableTable is told which rows belong to this page.
                if ( isFitToPage() && m_eventTable instanceof PrintableTable ) {
                    ((PrintableTable)m_eventTable).setPrintRows( rowRange );
                }

                m_eventTable.paint(g2d);
                // Scaling by the reciprocal undoes the earlier scale before the clip is restored.
                g2d.scale(1 / m_scale, 1 / m_scale);
                g2d.setClip(rectPageClip);
            }

            // Undoes the three translations in reverse order of how they were applied.
            g2d.translate(-widthToTranslate, -heightToTranslate);
            g2d.translate( (int) -pageFormat.getImageableX(), (int) -pageFormat.getImageableY());
            g2d.translate(0, -PRINT_HEADER_ADJUSTMENT );

            // Reset the old clip
            g2d.setClip(oldClip);

            setDoubleBuffered(true);
            // Lays the pane out again after the printing sizes and buffering changes.
            validate();

            return Printable.PAGE_EXISTS;
        }

        return Printable.NO_SUCH_PAGE;
    }

    /**
     * Draws the legend and the page number near the bottom of the imageable area, then moves the
     * origin back. For example, an imageable height of 700 gives footerOffset 700 - 35 + 4 = 669.
     */
    private void printFooter(PageFormat pageFormat,
                             Graphics2D g2d,
                             int pagenumber) throws PrinterException {

        int footerspace = 4;
        int footerOffset = (int) pageFormat.getImageableHeight()
                           - PRINT_FOOTER_ADJUSTMENT + footerspace;

        g2d.translate(0, footerOffset);

        // create a legend
        LegendPanel lgdPanel = new LegendPanel(m_commandFactorySupport.getCalendarCache(), true);

        // The legend gets 35 - 4 - 13 = 18 units of height.
        int footerHeight = PRINT_FOOTER_ADJUSTMENT - footerspace - 13;
        lgdPanel.printAsFooter(
            g2d, (int) pageFormat.getImageableWidth(),
            footerHeight
        );
        // The page number starts at 1, is centred using the current font metrics and is drawn 31
        // units below the footer offset.
        String pageno = Integer.toString(pagenumber + 1);
        g2d.drawString(pageno,
                       ( (Math.round(pageFormat.getImageableWidth() -
                                     g2d.getFontMetrics().stringWidth(pageno))) / 2), (PRINT_FOOTER_ADJUSTMENT - footerspace));
        g2d.translate(0, -footerOffset);
    }

    public void setPrintLabel(String printLabel)
    {
        m_printLabel = printLabel;
    }

    public String getPrintLabel()
    {
        return m_printLabel;
    }

    /**
     * Greedily fills pages: columns are split into horizontal page ranges and rows into vertical
     * page ranges.
     */
    private void calculateNumPages(PageFormat pageFormat)
    {
        sizeForPrinting();

        int columnHeaderHeight = getColumnHeaderHeight();

        int rowHeaderWidth = getRowHeaderWidth();
        // The available area leaves out the row header width, the column header height and the
        // space reserved for the header and footer.
        int availableWidth = (int) pageFormat.getImageableWidth() - rowHeaderWidth;
        int availableHeight = (int) pageFormat.getImageableHeight() - columnHeaderHeight;

        // Reserve space for the print header and footer
        availableHeight -= PRINT_HEADER_ADJUSTMENT + PRINT_FOOTER_ADJUSTMENT;

        m_arrayPageColumns = new ArrayList<TableRange>();
        TableColumnModel colModel = m_eventTable.getColumnModel();

        int numCols = colModel.getColumnCount();
        int nextAccumulatedWidth = 0;
        int firstColumn = 0;

        for (int i = 0; i < numCols; i++)
        {
            TableColumn nextColumn = colModel.getColumn(i);
            int nextWidth = nextColumn.getWidth();

            // A column starts a new page only if it overflows, fit-to-page is off, and the current
            // page already holds a column; a single column wider than the page still gets a page
            // of its own.
            if ( ((nextAccumulatedWidth + nextWidth) > availableWidth) && (!m_isFitToPage) && i > firstColumn )
            {
                // append the previous range
                TableRange nextRange = new TableRange(firstColumn, (i - 1));
                m_arrayPageColumns.add(nextRange);
                firstColumn = i;
                // The column that breaks the page starts the new page's width.
                nextAccumulatedWidth = nextWidth;
            }
            else {
                nextAccumulatedWidth += nextWidth;
            }

        }

        // append table range for the last page
        TableRange nextRange = new TableRange(firstColumn, (numCols - 1));
        // The last range is always added, so there is at least one column page.
        m_arrayPageColumns.add(nextRange);

        // Calculate the scalefactor
        m_scale = 1.0;

        // In fit-to-page mode all column widths were summed into one range, and the scale makes
        // the row header plus the columns fit the imageable width. For example, imageable width
        // 500, row header 100 and columns 700 give scale 500 / 800 = 0.625.
        if ( (m_isFitToPage) && (nextAccumulatedWidth > availableWidth) )
        {

            // adjust the calculations
            m_scale = ( (double) availableWidth + rowHeaderWidth) / ((double) nextAccumulatedWidth + rowHeaderWidth);
        }

        // now the rows
        m_arrayPageRows = new ArrayList<TableRange>();
        int numRows = m_eventTable.getRowCount();
        int firstRow = 0;
        double nextAccumulatedHeight = 0;

        for (int i = 0; i < numRows; i++)
        {
            // Row heights are scaled, so a fit-to-page scale below 1 lets more rows fit on each
            // page.
            double nextHeight = m_eventTable.getRowHeight(i) * m_scale;

            // When the next row would overflow, the rows so far close a page and that row begins
            // the next page's height.
            if ( ((nextAccumulatedHeight + nextHeight) > availableHeight) )
            {
                // append the previous range
                TableRange nextRowRange = new TableRange(firstRow, i-1);
                m_arrayPageRows.add(nextRowRange);
                nextAccumulatedHeight = nextHeight;
                firstRow = i;
            }
            else
            {
                nextAccumulatedHeight += nextHeight;
            }
        }

        // append table range for the last page
        TableRange nextRowRange = new TableRange(firstRow, (numRows - 1));
        m_arrayPageRows.add(nextRowRange);

        // Clearing the flag caches the layout for later getNumPages and print calls.
        m_printingNeedsInitialization = false;
        m_totalPages = m_arrayPageColumns.size() * m_arrayPageRows.size();
    }

    /**
     * Paints one page's block of the row header: moves down by heightToTranslate, clips to this
     * page's rows at x 0 and paints scaled, then restores the clip and the translation.
     */
    protected void printRowHeader(Graphics2D g2d, TableRange rowRange, Rectangle rectRows, int columnHeaderHeight, int heightToTranslate)
    {

        // translate to the y down the page
        g2d.translate(0, heightToTranslate);

        // clip the graphics relative to the amount at x == 0
        Rectangle rectThisClip = new Rectangle(0,
                                               rectRows.y,
                                               rectRows.width,
                                               rectRows.height);

        Rectangle rectPageClip = g2d.getClipBounds();

        if (rectThisClip.intersects(rectPageClip))
        {
            g2d.setClip(rectThisClip.intersection(rectPageClip));

            g2d.scale(m_scale, m_scale);
            // In fit-to-page mode the row header paints only this page's rows; otherwise its row
            // limit is cleared with null.
            if ( isFitToPage() ) {
                m_eventTable.getRowHeader().setPrintRows( rowRange );
            }
            else {
                m_eventTable.getRowHeader().setPrintRows( null );
            }

            m_eventTable.getRowHeader().paint(g2d);
            g2d.scale(1 / m_scale, 1 / m_scale);
            g2d.setClip(rectPageClip);
        }
        g2d.translate(0, -heightToTranslate);
    }

    /**
     * Paints the column header with the origin shifted by widthToTranslate and the clip set to
     * this page's columns, then restores the clip and the origin.
     */
    protected void paintColumnHeader(Graphics2D g2d, int paintX, int widthToTranslate, int widthToClip, int heightToClip)
    {
        // translate x so the the columns are equal
        g2d.translate(widthToTranslate, 0);

        Rectangle oldClip = g2d.getClipBounds();
        g2d.setClip(paintX, 0,
                    widthToClip, heightToClip);

        g2d.scale(m_scale, m_scale);
        m_eventTable.getTableHeader().paint(g2d);
        g2d.scale(1 / m_scale, 1 / m_scale);
        g2d.setClip(oldClip);
        g2d.translate(-widthToTranslate, 0);
    }

    /**
     * Reads the live component width; print and calculateNumPages both call sizeForPrinting before
     * relying on it.
     */
    protected int getRowHeaderWidth()
    {
        return m_eventTable.getRowHeader().getWidth();
    }

    protected int getColumnHeaderHeight()
    {
        return m_eventTable.getTableHeader().getHeight();
    }

    public boolean isFitToPage() {
        return m_isFitToPage;
    }

    public void setIsFitToPage(boolean fitToPage) {
        this.m_isFitToPage = fitToPage;
    }

}
