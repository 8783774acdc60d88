package com.obritix.web.fs.swing.calendar.textcalendar;

import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.printing.TablePrintable;
import com.obritix.web.core.swing.printing.TableRange;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

abstract public class PrintableTextualEventTableScrollPane
    extends AbstractTextualEventTableScrollPane
    implements TablePrintable
{
    protected boolean m_printingNeedsInitialization = true;      /* Whether the page layout must be calculated before printing */
    protected ArrayList m_arrayPageColumns;                      /* Column ranges, one per horizontal page */
    protected ArrayList m_arrayPageRows;                         /* Row ranges, one per vertical page */
    protected int m_totalPages              = 0;                 /* Total number of pages to print of a document */
    protected CommandFactorySupport m_commandFactorySupport;
    protected static final int PRINT_HEADER_ADJUSTMENT = 15;     /* Vertical space reserved for the print label */
    protected boolean m_showComments;                            /* Whether to display comments (in the Print view). */
    protected String m_printLabel           = "";                /* Label drawn at the top of each page. */
    protected TableRange m_lastColumnRange  = null;              /* Column range of the last horizontal page */
    protected boolean m_isFitToPage         = false;             /* Scale the table to fit the page width. */
    protected double m_scale                = 1;                 /* Scale applied when fitting to the page */
 
    public PrintableTextualEventTableScrollPane(CommandFactorySupport commandFactorySupport, boolean showComments)
    {
        m_commandFactorySupport = commandFactorySupport;
        m_showComments = showComments;
    }
    
    /**
     *
     *  @param model The data model for the table.
     *  @param instanceName The instance name of the table.
     *  @return The table object associated with the model.
     */
    protected TextEventTable createEventTable(TextEventTableModel model, String instanceName)
    {
        return (new PrintableTextEventTable(model) );
    }
    
    /**
     *  Get the total number of pages in the document.
     *
     *  @param pageFormat The printer setup specifics of the page.
     */
    public int getNumPages(PageFormat pageFormat)
    {
        if(m_printingNeedsInitialization)
        {                   
            calculateNumPages(pageFormat);                                                  // If not initialized, force initialization and check for new number of pages. 
        }   
        return (m_totalPages);
    }
    
    /**
     *  Get a reference to the table inside the scroll pane.
     *
     *  @return The table object inside the scroll pane.
     */
    public JTable getTable()
    {
        return (m_eventTable);
    }
    
    /**
     *
     *  Call sizeForPrinting(), calculateNumPages, find the bounds
     *  for the next page then paint the table scaled to fit the
     *  page.
     *
     *  @param graphics Printer context.
     *  @param pageFormat Printer specific data.
     *  @param pageIndex Page index.
     *  @return PAGE_EXISTS or NO_SUCH_PAGE.
     *  @see PrintableTextEventTable
     */
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
        throws PrinterException
    {
        /* Call prior to printing. Fixes column and table header size to be accurately printed. */
        sizeForPrinting();
        // Pagination is computed once and cached; it is never reset here, so a changed page
        // format, fit-to-page flag or table data keeps the old page split until initialization is
        // forced again.
        if(m_printingNeedsInitialization)
        {
            calculateNumPages(pageFormat);
        }
        if(pageIndex < m_totalPages)                                                                   /* If the specified page is less than the total number of pages */
        {                                             
            /* Disable double buffering */
            setDoubleBuffered(false);
            
            /* Use the 2D graphics context. */
            Graphics2D g2d = (Graphics2D)graphics;
            Shape oldClip = g2d.getClip(); // just store the original clip
            // The imageable offsets are truncated to int here and again when undone below, so the
            // translations cancel exactly.
            g2d.translate((int)pageFormat.getImageableX(),(int)pageFormat.getImageableY()); // location of imageable area within page (1/72 units)
            
            
            g2d.setColor(Color.BLACK);
            g2d.drawString(m_printLabel, 0 , 10);                                                                   /* Draw the print label at the top of the page. */ 
            // Everything below the label is shifted down by the reserved header space, which
            // calculateNumPages also subtracts from the usable height.
            g2d.translate(0, PRINT_HEADER_ADJUSTMENT);

            /*  Remember the number of pages you were able to fill with columns from left to right. */
            int numPagesX = m_arrayPageColumns.size();
            
            /*  Find the horizontal page index for pageIndex. */
            int pageX = pageIndex % numPagesX;                                                         
            
            /*  Find the vertical page index for pageIndex. */
            int pageY = (int)Math.floor((double)pageIndex/(double)numPagesX);
            int columnHeaderHeight = getColumnHeaderHeight();
            
            /*  Get the column range.  Each column range can include 1 or more
                table columns.
             */
            TableRange colRange = (TableRange) m_arrayPageColumns.get(pageX);
            
            int availableWidth = (int)pageFormat.getImageableWidth();
            int segmentStartX = -1;
            
            /*  A negative range marks a segment of the last column; find the start x coordinate of that segment. */
            if (colRange.getMin() < 0)
            {
                // A range of (-k, -k) marks the k-th page-wide segment of the last column, so -1
                // becomes segment 0 and -3 becomes segment 2.
                int colSegmentNumber = -colRange.getMin() - 1;
                colRange = m_lastColumnRange;
                
                /*  Now, determine the size of the last column for the given table. */
                TableColumnModel colModel = m_eventTable.getColumnModel();
                int numCols = colModel.getColumnCount();
                int lastCol = numCols - 1;
                TableColumn lastColumn = colModel.getColumn(lastCol);
                int lastColumnWidth = lastColumn.getWidth();
                
                // With an imageable width of 500 and a last column 1200 wide, segments start at 0,
                // 500 and 1000, and the last one is cut to 200.
                segmentStartX = colSegmentNumber * availableWidth;
                
                /*  Make available width the minimum of the available width and the last column size. */
                if (segmentStartX + availableWidth > lastColumnWidth )
                {
                    availableWidth = lastColumnWidth - segmentStartX;
                }
                
                /*  Get the bounds for the cell specified by specified row and column. */
                Rectangle minRect = m_eventTable.getCellRect(0, colRange.getMin(), true);
                Rectangle maxRect = m_eventTable.getCellRect(0, colRange.getMax(), true);
                minRect.x += segmentStartX;
                minRect.width = availableWidth;
                
                maxRect.x += segmentStartX;
                maxRect.width = availableWidth;

                /*  Paint the column header for this segment. */
                int widthToTranslate = -minRect.x;
                int widthToClip =  maxRect.x + maxRect.width  - minRect.x;
                int heightToClip = maxRect.y + maxRect.height - minRect.y;
                int paintX = minRect.x;
                paintColumnHeader( g2d, paintX, widthToTranslate, widthToClip, columnHeaderHeight);
    
            }
            else
            {
                /*  Get the bounds for the cell specified by specified row and column. */
                Rectangle minRect = m_eventTable.getCellRect(0, colRange.getMin(), true);
                Rectangle maxRect = m_eventTable.getCellRect(0, colRange.getMax(), true);
                
                int widthToTranslate = -minRect.x;
                int widthToClip =  maxRect.x + maxRect.width  - minRect.x;
                int heightToClip = maxRect.y + maxRect.height - minRect.y;
                int paintX = minRect.x;
                paintColumnHeader( g2d, paintX, widthToTranslate, widthToClip, columnHeaderHeight);
            }

            /*  Use the existing row range and determine which rows are on this page.
             */
            TableRange rowRange = (TableRange) m_arrayPageRows.get(pageY);
            
            
            /*  Get the bounds for the cell specified by specified row and column. */
            Rectangle minRect = m_eventTable.getCellRect(rowRange.getMin(), colRange.getMin(), true);
            Rectangle maxRect = m_eventTable.getCellRect(rowRange.getMax(), colRange.getMax(), true);
            // Only a last-column segment narrows the cell bounds to one page-wide slice of that
            // column.
            if( segmentStartX > -1)
            {
                minRect.x += segmentStartX;
                minRect.width = availableWidth;

                maxRect.x += segmentStartX;
                maxRect.width = availableWidth;
            }
            /*  Translate the origin of the graphics context to the upper 
                left corner of the cell range. 
             */
            int widthToTranslate = (int)(-minRect.x * m_scale);
            // Rows are drawn below the column header, so the origin moves down by the header
            // height at the current scale.
            int heightToTranslate = (int)(-minRect.y * m_scale) + (int)(columnHeaderHeight * m_scale) ;
            g2d.translate(widthToTranslate, heightToTranslate);

            /*  Scale the printer area to the page format.
             */
            g2d.scale(m_scale,m_scale);

            /*  Clip the printable area of this cell range.
             */
            
            g2d.setClip(minRect.x, minRect.y, maxRect.x + maxRect.width - minRect.x, maxRect.y + maxRect.height - minRect.y);

            /*  Print the table.
            */
            m_eventTable.paint(g2d);
            
            /*  Reset the scaling, translation, and clipping areas. This uses the original page coordinates.
            */
            g2d.scale(1/m_scale, 1/m_scale);
            g2d.translate(-widthToTranslate, -heightToTranslate);
            g2d.translate((int)-pageFormat.getImageableX(), (int)-pageFormat.getImageableY());
            g2d.translate(0, - PRINT_HEADER_ADJUSTMENT);
            
            /* Set the clip back to the oldClip stored on entry. */
            g2d.setClip(oldClip);
            
            /*  Set double buffering back to true.  Return PAGE_EXISTS.
            */
            setDoubleBuffered(true);
            return Printable.PAGE_EXISTS;
        }
        return Printable.NO_SUCH_PAGE;              /* The Printable interface's way of saying, "No more pages." */
             
            
    }
    
    /**
     *  Set the string that prints as the label
     *  at the top of each page.
     *
     *  @param printLabel The print label string.
     */
    public void setPrintLabel(String printLabel)
    {
        m_printLabel = printLabel;
    }

    /**
     *  Get the string that prints as the label
     *  at the top of each page.
     *
     *  @return The print label string.
     */
    public String getPrintLabel()
    {
        return (m_printLabel);
    }

    /**
     *  This method needs to be called prior to printing.  It controls
     *  which method sets the column widths.
     */
    public void sizeForPrinting()
    {
        // Column widths and component sizes must be fixed before page ranges are measured or
        // painted, otherwise pagination and painting may use stale layout sizes.
        m_eventTable.sizeColumnsAsNeeded();    // Fit widths of columns to data.
        Dimension tablePreferredSize = m_eventTable.getPreferredSize();
        m_eventTable.setSize(tablePreferredSize);
        Dimension headerPreferredSize = m_eventTable.getTableHeader().getPreferredSize();
        m_eventTable.getTableHeader().setSize(headerPreferredSize);
        Dimension panelPreferredSize = getPreferredSize();
        setSize(panelPreferredSize);
    }
    
    /**
     *
     *  This method is used to determine how to divide up a table
     *  into pages.  It is called prior to printing and prior to
     *  print preview.
     *
     *  @param pageFormat The printer specific data.
     *  @see print(...)
     */
    private void calculateNumPages(PageFormat pageFormat)
    {
        sizeForPrinting();                                  // Fit widths of columns to data.
        m_eventTable.initalizeRowHeight();
        int columnHeaderHeight = getColumnHeaderHeight();   // Adjust for the header.
        int availableWidth = (int)pageFormat.getImageableWidth();
        int availableHeight= (int)pageFormat.getImageableHeight() - columnHeaderHeight;      
        availableHeight -= PRINT_HEADER_ADJUSTMENT;        // Adjust for the print header.

        
        /*
        **  Determine the columns of the table that can be printed
        **  on the available area of the printer page given its width.
        */
        m_arrayPageColumns = new ArrayList();
        TableColumnModel colModel = m_eventTable.getColumnModel();          // Set up the column model
        int numCols = colModel.getColumnCount();                

        // Set up the starting range.
        int nextAccumulatedWidth = 0;
        int firstColumn = 0;
        for(int i = 0; i < numCols; i++)
        {
            /*
            **  Get the column object and determine its width.
            */
            TableColumn nextColumn = colModel.getColumn(i);             // Get the affected column from the model
            int nextWidth = nextColumn.getWidth();
            // In fit-to-page mode no column ever breaks, so all columns stay on one horizontal
            // page and the total width is scaled down instead.
            if((nextAccumulatedWidth + nextWidth) > availableWidth && ! m_isFitToPage && i > firstColumn)
            {
                /*
                **  This column does not fit on the current page.  Create
                **  a new range starting with the most recent column not fit
                **  on the page.  Add this range to the list of ranges.
                */
                TableRange nextRange = new TableRange(firstColumn, i - 1);
                m_arrayPageColumns.add(nextRange);
                firstColumn = i;
                nextAccumulatedWidth = nextWidth;
            }
            else
            {
                nextAccumulatedWidth += nextWidth;
            }
        }
        // Kept so that the segment pages of an over-wide last column can recover which real
        // columns they cover.
        m_lastColumnRange = new TableRange(firstColumn, numCols - 1);
        
        int lastCol = numCols - 1;
        TableColumn lastColumn = colModel.getColumn(lastCol);               // The last column in the table.
        int lastWidth = lastColumn.getWidth();
        // An over-wide last column is replaced by segment pages, so the columns in front of it on
        // the last range are not given a page of their own.
        if(lastWidth > availableWidth && ! m_isFitToPage)                   // Doesn't fit
        {
            /*  Split the last column into page-wide segments, marked by negative ranges. */
            int numExtraPages = lastWidth / availableWidth;
            if(numExtraPages > 0)
            {
                // Round up so a partial final slice still gets a page; 1200 / 500 gives 2 full
                // segments plus 1 for the remaining 200.
                if(lastWidth % availableWidth > 0) {
                    numExtraPages++;
                }
                for(int i = 0; i < numExtraPages; i++)
                {
                    TableRange nextRange = new TableRange(-(i + 1), -(i + 1));
                    m_arrayPageColumns.add(nextRange);
                }
            }
        }
        else
        {
            m_arrayPageColumns.add(m_lastColumnRange);
        }
        m_scale = 1.0;
        if( m_isFitToPage && nextAccumulatedWidth > availableWidth)    // Shrink the table to the page width
        {
            // For example, a page 500 wide and a table 1000 wide give a scale of 0.5, which row
            // heights below are multiplied by.
            m_scale = (double)availableWidth/(double)nextAccumulatedWidth;
        }

       /*
        **  Determine the rows of the table that can be printed
        **  on the available area of the printer page given its height.
        */
        m_arrayPageRows = new ArrayList();
        int numRows = m_eventTable.getRowCount();
        
        // Set up the starting range.
        int firstRow = 0;
        double nextAccumulatedHeight = 0.0;
        for(int i = 0; i < numRows; i++)
        {
            /*
            **  Determine the scaled height of the row.
            */
            double nextHeight = m_eventTable.getRowHeight(i) * m_scale;
            // A row taller than the whole page still starts a new page by itself; no row is ever
            // split across pages.
            if((nextAccumulatedHeight + nextHeight) > availableHeight)
            {
                TableRange nextRowRange = new TableRange(firstRow, i - 1);
                m_arrayPageRows.add(nextRowRange);
                nextAccumulatedHeight = nextHeight;
                firstRow = i;
            }
            else
            {
                nextAccumulatedHeight += nextHeight;
            }
        }
        // Always added, so even a table with no rows yields one row range (0, -1) and at least one
        // page.
        TableRange nextRowRange = new TableRange(firstRow, numRows - 1);
        m_arrayPageRows.add(nextRowRange);
        

        /*
        **  Note that the number of pages has been set.  Determine the
        **  total number of pages.
        */
        m_printingNeedsInitialization = false;

        // Pages total columns times rows; print maps each index back with modulo and division by
        // the column count.
        m_totalPages = m_arrayPageColumns.size() * m_arrayPageRows.size();
        
        return;
    }
    
    /**
     *  Paint the table header clipped to the given horizontal range.
     */
    protected void paintColumnHeader( Graphics2D g2d, int paintX, int widthToTranslate, int widthToClip, int heightToClip)
    {
        // The clip is set in translated but unscaled coordinates, while the header itself is
        // painted after scaling.
        g2d.translate(widthToTranslate, 0);

        /*  Clip the printable area of this cell range.
        */
        g2d.setClip(paintX, 0, widthToClip, heightToClip);

        /*  Get the table header.
        */
        JTableHeader tableHeader = m_eventTable.getTableHeader();

        /*  Scale the printer area to the page format.
        */
        g2d.scale(m_scale, m_scale);
        
        tableHeader.paint(g2d);
        
        /*  Reset the scaling and translation.
        */
        g2d.scale(1/m_scale,1/m_scale);
        g2d.translate(-widthToTranslate, 0);
    }
    
    /*
    **  Get the height of the column headers.
    */
    protected int getColumnHeaderHeight()
    {
        // Depends on the header having been sized by sizeForPrinting; before that its height may
        // be zero.
        return(m_eventTable.getTableHeader().getHeight());
    }
    
    /*
    **  toggle the printing of comments.
    */
    public void setShowComments(boolean showComments) {
        m_showComments = showComments;
    }
    public boolean getShowComments() {
        return(m_showComments);
    }

    public boolean isFitToPage()
    {
        return(m_isFitToPage);
    }
    public void setIsFitToPage(boolean isFitToPage)
    {
        m_isFitToPage = isFitToPage;
    }
}
