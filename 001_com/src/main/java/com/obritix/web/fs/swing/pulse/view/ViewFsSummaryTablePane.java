/*
 * Builds a panel that shows the summary crosstab for the trace chart, with one colour-coded header
 * per column and queue-level column groups above them. The constructor wraps the panel in a
 * borderless scroll pane with no scroll bars and then calls init. init builds a shared number
 * editor, creates the crosstab through getCrosstab, groups the columns with setColumnHeaders and
 * places the crosstab in the scroll pane. dataChanged, uiChanged, zoomChanged and
 * daySelectionChanged later refresh the model and then redo the header renderers, the groups and
 * the selected row. Header building looks up the model's column map under key i+1 for each column
 * index i and uses the result without a null check.
 */
package com.obritix.web.fs.swing.pulse.view;

import com.obritix.web.core.swing.form.FormCellBorder;
import com.obritix.web.core.swing.form.FormCellEditor;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.TextFieldFE;
import com.obritix.web.core.swing.table.AbstractCrosstabTableModel;
import com.obritix.web.core.swing.table.Crosstab;
import com.obritix.web.core.swing.table.Table;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.FontFactory;
import com.obritix.web.core.swing.util.FormEditorFactory;
import com.obritix.web.fs.swing.pulse.PulseApplet;
import com.obritix.web.fs.swing.pulse.PulseMainController;
import com.obritix.web.fs.swing.pulse.control.TraceChartController;

import java.awt.Color;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Panel which displays the FS summary table.
 */
public class ViewFsSummaryTablePane extends JPanel
{
    TraceChartController m_traceChartController;
    PulseMainController  m_mainController;
    /**
     * Null until init runs, so dataChanged and uiChanged test it before use.
     */
    Crosstab          m_crosstab;
    JScrollPane       m_scrollPane;
    FormManager       m_formManager;
    /**
     * This is the same model object handed to the crosstab, and rebuildHeadersAndRowSelection
     * reads its column map directly.
     */
    ViewFsSummaryTableModel m_model;

    /**
     * Constructor
     * @param mgr FormManager
     * @param model ViewFsSummaryTableModel
     * @param controller TraceChartController
     * @param mainController PulseMainController
     */
    public ViewFsSummaryTablePane( FormManager mgr, ViewFsSummaryTableModel model, TraceChartController controller, PulseMainController mainController )
    {
        m_traceChartController = controller;
        m_mainController = mainController;
        // A vertical BoxLayout stacks the single scroll pane so that it fills the panel's width.
        setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );
        m_formManager  = mgr;
        m_model = model;
        m_scrollPane = new JScrollPane();
        m_scrollPane.setBorder( new EmptyBorder(0, 0, 0, 0 ) );
        // Neither scroll bar is ever shown, so the crosstab is sized from the scroll pane's
        // preferred size in init rather than being scrolled.
        m_scrollPane.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
        m_scrollPane.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER );
        add( m_scrollPane );
        // init reads m_scrollPane, m_formManager, m_model and m_mainController, so it must stay
        // after all of those assignments.
        init();
    }

    public void init()
    {
        // The single FormCellEditor is passed to the crosstab as both renderer and editor, so the
        // text field changes below affect display and editing alike.
        FormCellEditor myRenderer = FormEditorFactory.getCenterAlignedNumberEditor( 5, null, null, false, true );
        // Always disable validator
        TextFieldFE textField = (TextFieldFE)myRenderer.getComponent();
        textField.setValidator( null );

        // The accessibility flag is read from the main controller's data cache once, when the
        // table is built.
        if( m_mainController.getPulseDataCache().getIsAccessibilityComplianceMode() )
        {
            // In accessibility compliance mode, use tab as the accessible token
            textField.setAccessibleToken( "\t" );
            textField.setAccessibilityComplianceMode( true );
        }
        else
        {
            // Compliance mode is switched off explicitly, so the editor never keeps an earlier
            // setting.
            textField.setAccessibilityComplianceMode( false );
        }

        // isPopup is false here, so the popup viewport background in getCrosstab is not applied to
        // this pane.
        m_crosstab = getCrosstab( m_formManager, m_model, myRenderer, myRenderer, false );
        // setColumnHeaders reads m_crosstab, so it has to run after the assignment above.
        setColumnHeaders();
        // The preferred size is copied before the crosstab becomes the viewport view, which ties
        // the table's size to the scroll pane.
        m_crosstab.setPreferredSize( m_scrollPane.getPreferredSize() );
        m_scrollPane.setViewportView( m_crosstab );
        m_crosstab.addMouseListener( new FocusRequesterMouseAdapter( m_mainController, false ) );
    }


    /**
     * Helper function used to create and return crosstab which will show on viewport
     * @param mgr FormManager
     * @param model AbstractCrosstabTableModel
     * @param renderer TableCellRenderer
     * @param editor TableCellEditor
     * @param isPopup boolean
     * @return Crosstab
     */
    public Crosstab getCrosstab( FormManager mgr, AbstractCrosstabTableModel model,
                                  TableCellRenderer renderer, TableCellEditor editor, boolean isPopup )
    {
        // Creates the crosstab shell and then fills its public fields (table, column models, row
        // header) one by one. The model must in fact be a ViewFsSummaryTableModel because of the
        // cast below.
        Crosstab crosstab = new Crosstab( mgr, model, renderer, editor, isPopup );

        // The number of row-header columns decides below whether a separate row-header table is
        // built at all.
        crosstab.m_rowHeaderCount = model.getRowHeaderColumnCount();

        // The body column model receives the same renderer and editor as the crosstab.
        crosstab.m_columnModel = Table.createColumnModel( renderer, editor, crosstab.m_rowHeaderCount, -1 );
        // Recalculation on change is turned on for the body table only when the model reports at
        // least one row-header column.
        boolean calculateOnChange = (crosstab.m_rowHeaderCount > 0);

        // No extra pixels between columns
        crosstab.m_columnModel.setColumnMargin( 0 );

        // The body table is not editable but is selectable. It uses the shared column model, whose
        // margin was set to zero above.
        crosstab.m_table = new ViewFsSummaryTable( mgr, m_traceChartController,
                                                   /*table model*/model, 
                                                   /*column model*/crosstab.m_columnModel,
                                                   crosstab.m_rowHeaderCount, // scrolling
                                                   false, // editable
                                                   true, // selectable
                                                   calculateOnChange,
                                                   false, //cell border
                                                   false, //linewrap
                                                   false, //fillnulls
                                                   true,  //columns auto-sized
                                                   true,  //order resize mode
                                                   m_mainController ); 
        
        // The accessible name comes from the trace chart controller, so screen readers announce
        // the summary table by that name.
        crosstab.m_table.setAccessibleTableName( m_traceChartController.getSummaryTableName() );

        crosstab.setViewportView( crosstab.m_table );

        // The popup background colour is applied only when a popup crosstab is requested.
        if( isPopup )
        {
            crosstab.getViewport().setBackground( ColorFactory.POPUP_BODY_COLOR );
        }
        //Get column names
        crosstab.m_table.tableChanged( null );
        // tableChanged(null) on the line above builds the columns from the model, so the count
        // read here reflects the model's current columns.
        TableColumnModel tableColumnModel = crosstab.m_table.getColumnModel();
        // The map is keyed by column number starting at 1 and gives each column's queue index and
        // line index.
        HashMap colQLmap =((ViewFsSummaryTableModel)model).getColQueueLinehashMap();
        int n = tableColumnModel.getColumnCount();
        JTableHeader header = crosstab.m_table.getTableHeader();
        header.setFont( FontFactory.getRegularFont( 9 ));  // set column headers to smaller than default font
        for( int i = 0; i<n; i++ )
        {
            // Column i uses key i+1. For example, with n=3 the keys 1, 2 and 3 are looked up for
            // columns 0, 1 and 2.
            ControllerQueueLineMap cqlMap = (ControllerQueueLineMap)colQLmap.get( new Integer( i+1 ));
            // The header colour is chosen from the column's queue and from the line type mapped
            // from its line index, so each header matches its chart line.
            Color lineColor = m_traceChartController.getColorByQueueLine( cqlMap.getQueueIndex(), m_traceChartController.getLineType(cqlMap.getLineIndex()));
            // Each header renderer keeps the table header's background and adds the line colour.
            IconableButtonRenderer headerRenderer = new IconableButtonRenderer( crosstab.m_table.getTableHeader().getBackground(), lineColor );
            tableColumnModel.getColumn(i).setHeaderRenderer( headerRenderer );
        }

        // The row-header table, its viewport and the corner are set up only when the model has
        // row-header columns.
        if( crosstab.m_rowHeaderCount > 0 )
        {
            // Row-header cells get the label border, and a second FormCellBorder with 10-pixel
            // left and right insets is also supplied.
            crosstab.m_rowHeaderColumnModel = Table.createRowHeaderColumnModel(
                                                  crosstab.m_rowHeaderCount,
                                                  isPopup,
                                                  FormCellBorder.getLabelBorder(),    //cellBorder=default
                                                  new FormCellBorder( "0x7085a8",0,10,0,10 ));

            // Unlike the body table, the row header is editable, does not recalculate on change
            // and does not use the order resize mode, while sharing the same table model.
            crosstab.m_rowHeader  = new ViewFsSummaryTable( mgr, m_traceChartController,
                                                            model,
                                                            crosstab.m_rowHeaderColumnModel,
                                                            0, /*scrolling*/
                                                            true, /*editable*/
                                                            true, /*selectable*/
                                                            false, /*calculateOnChange*/
                                                            false, /*border*/
                                                            false, /*wrapLines*/
                                                            false, /*fillnulls*/
                                                            true, /*columns auto-sized*/
                                                            false, /*order resize mode*/
                                                            m_mainController );

            // bind the selection models of the row header and body columns
            crosstab.m_table.setSelectionModel( crosstab.m_rowHeader.getSelectionModel() );

            // set the header models of the row header, row header table and row header view
            crosstab.m_rowHeaderView = new JViewport();
            // Putting the row-header table in its own viewport lets the scroll pane keep it
            // aligned with the body rows.
            crosstab.m_rowHeaderView.setView( crosstab.m_rowHeader );
            // setRowHeader attaches that viewport as the crosstab's row header.
            crosstab.setRowHeader( crosstab.m_rowHeaderView );
            // set the tableHeader as a corner in the grid
            crosstab.setCorner( JScrollPane.UPPER_LEFT_CORNER,crosstab.m_rowHeader.getTableHeader() );
            // A one-pixel matte border on the bottom and right edges of the corner header lines it
            // up with the table grid.
            crosstab.m_rowHeader.getTableHeader().setBorder( BorderFactory.createMatteBorder( 0,0,1,1, ColorFactory.TABLE_GRID_COLOR));

            // The row header gets its own accessible name, separate from the body table's.
            crosstab.m_rowHeader.setAccessibleTableName( m_traceChartController.getSummaryRowHeaderTableName() );
            // This call fills the row-header columns from the model, as the same call does for the
            // body table above.
            crosstab.m_rowHeader.tableChanged( null ); 
        }

        // A fixed width of 85 is applied whether or not a row header was created.
        crosstab.setRowHeaderWidth( 85 /*width*/ );
        // The viewport's preferred size is set last, after all columns and the row header exist.
        crosstab.setViewportPreferredSize();

        return crosstab;
    }

    /**
     * Set queue names on top of table columns
     * Columns which have the same queue group under one queue heading
     */
     private void setColumnHeaders()
     {
        /* check to make sure traceQueueLineColHashMap has been set up */
        HashMap traceQueueLineColHashMap = ((ViewFsSummaryTableModel)m_crosstab.m_model).getTraceQueueLineColHashMap();
        // With no queue map yet, the method returns and the header keeps its individual column
        // headers without groups.
        if( traceQueueLineColHashMap == null ) return;

        // The cast requires the body table's header to be a GroupableTableHeader.
        GroupableTableHeader header = (GroupableTableHeader)m_crosstab.m_table.getTableHeader();
        TableColumnModel cm = m_crosstab.m_table.getColumnModel();
        //Set columns group definitions
        int numOfCols = m_crosstab.m_table.getColumnCount();
        // Outer keys are queue indexes. Each value is an inner map whose keys are the column
        // indexes belonging to that queue.
        Set queues = traceQueueLineColHashMap.keySet();
        Iterator queuesIt = queues.iterator();
        while( queuesIt.hasNext())
        {
            Integer queueIndex = (Integer)queuesIt.next();
            // Each queue gets one ColumnGroup, labelled with the name the controller returns for
            // that queue index.
            String queueName = m_traceChartController.getQueueName( queueIndex.intValue(), true);
            ColumnGroup qg = new ColumnGroup( new ColumnGroupRenderer( m_crosstab.m_table.getTableHeader().getBackground() ), queueName );
            header.addColumnGroup( qg );
            HashMap colMap = (HashMap)traceQueueLineColHashMap.get( queueIndex );
            Set columns = colMap.keySet();
            Iterator columnsIt = columns.iterator();
            // maxWidth starts again at zero for each queue, and the model's minimum width is set
            // once for each queue with that queue's own maximum.
            int maxWidth = 0;
            while( columnsIt.hasNext())
            {
                Integer column = (Integer)columnsIt.next();
                // Column indexes that are not below the current column count are skipped, so a
                // stale map entry cannot reach getColumn.
                if( column.intValue()<numOfCols )
                {
                    TableColumn col = cm.getColumn( column.intValue() );
                    qg.add( col );
                    if( column.intValue() > 0 )  //exclude first column from size computation
                    {
                        // The group width is measured after each add, so it grows with the group.
                        // For example, a group of width 120 with a column of width 60 gives
                        // maxWidth 120.
                        int groupWidth = qg.getSize( m_crosstab.m_table ).width;
                        int colWidth = col.getWidth();
                        //select max width from group/col width combinations
                        maxWidth = Math.max( maxWidth, Math.max( groupWidth, colWidth ) );
                    }
                }
            }
            //set minimum width to be width of group, to ensure all group's columns fit within the client area
            ((ViewFsSummaryTableModel)m_crosstab.m_table.getModel()).setMinimumWidth( maxWidth );
        }
    }

    /**
     * Reporting a zero minimum lets enclosing layouts shrink the panel as far as they need.
     */
    public Dimension getMinimumSize()
    {
        return new Dimension( 0,0 );
    }

    /**
     * Repeats the header renderer loop from getCrosstab against the crosstab's stored column
     * model, regroups the columns and then resets the selected row. Each column again needs an
     * entry under key i+1.
     */
    private void rebuildHeadersAndRowSelection()
    {
        //reset Icons for columns
        int n = m_crosstab.m_columnModel.getColumnCount();
        HashMap colQLmap =m_model.getColQueueLinehashMap();
        for( int i = 0; i<n; i++ )
        {
            ControllerQueueLineMap cqlMap = (ControllerQueueLineMap)colQLmap.get( new Integer( i+1 ));
            Color lineColor = m_traceChartController.getColorByQueueLine( cqlMap.getQueueIndex(), m_traceChartController.getLineType(cqlMap.getLineIndex()));
            IconableButtonRenderer hrenderer = new IconableButtonRenderer( m_crosstab.m_table.getTableHeader().getBackground(), lineColor );
            m_crosstab.m_columnModel.getColumn( i ).setHeaderRenderer( hrenderer );
        }

        // Grouping runs after the renderers are replaced, so the groups are rebuilt over the new
        // headers.
        setColumnHeaders();
        // Zoom mode 2 passes -1 to the table, and every other mode passes the controller's current
        // row offset.
        if( m_traceChartController.getZoomMode() == 2 )
        {
            // In zoom mode 2, disable row-selection in the table
            ((ViewFsSummaryTable)m_crosstab.m_table).daySelectionChanged( -1 );
        }
        else
        {
            // In other modes highlight row selection corresponding to selected SP
            ((ViewFsSummaryTable)m_crosstab.m_table).daySelectionChanged( m_traceChartController.getRowOffset() );
        }
    }

    /**
     * Defaults to rebuilding the headers and the selected row after the data refresh.
     */
    public void dataChanged()
    {
        dataChanged( true );
    }

    public void dataChanged( boolean rebuildHeaders )
    {
        // The elapsed milliseconds are logged through PulseApplet.debug at the end.
        long start = System.currentTimeMillis();

        // Before init has set the crosstab, only the timing is logged.
        if( m_crosstab!=null )
        {
            // The model first recomputes its own data, and fireTableDataChanged then notifies the
            // tables so that they repaint.
            if( m_crosstab.m_model != null )
            {
                ((ViewFsSummaryTableModel)m_crosstab.m_model).dataChanged();
            }
            
            m_crosstab.m_model.fireTableDataChanged();
            
            // Callers that know the columns are unchanged can pass false to skip rebuilding the
            // renderers and groups.
            if( rebuildHeaders )
            {
                rebuildHeadersAndRowSelection();
            }
        }
        long end = System.currentTimeMillis();
        PulseApplet.debug("ViewFsSummaryTablePane.dataChanged: time to run=" + (end - start));        
    }

    /**
     * Used when the column layout may change: after the model recomputes, a structure change is
     * fired, the columns are recreated and all headers are rebuilt.
     */
    public void uiChanged()
    {
        long start = System.currentTimeMillis();

        if( m_crosstab!=null )
        {
            if( m_crosstab.m_model != null )
            {
                ((ViewFsSummaryTableModel)m_crosstab.m_model).dataChanged();
            }
            // A structure change tells listeners that the columns themselves may differ, unlike
            // the data-only change in dataChanged.
            m_crosstab.m_model.fireTableStructureChanged();
            ((ViewFsSummaryTable)m_crosstab.m_table).createDefaultColumnsFromModel();
            // The recreated columns have no custom header renderers, so the renderers and groups
            // are always rebuilt here.
            rebuildHeadersAndRowSelection();
        }
        long end = System.currentTimeMillis();
        PulseApplet.debug("ViewFsSummaryTablePane.uiChanged: time to run=" + (end - start));        
    }
    
    /**
     * Change summary row selection in table to match SP offset requested
     * @param dayOffset int Day offset to change the row selection to 
     * @param bIntermediateSelection boolean Indicates if this request is an intermediate selection
     */
    public void daySelectionChanged( int dayOffset, boolean bIntermediateSelection )
    {
        ((ViewFsSummaryTable)m_crosstab.m_table).daySelectionChanged( dayOffset );
        
        // Update table data model for multi-week trending in zoom mode 1
        if( m_crosstab.m_model != null && m_traceChartController.isMultiWeekSP() && m_traceChartController.isTrendingEnabled() )
        {
            // The model is recomputed only in zoom mode 1, only for selections not flagged as
            // intermediate, and only when the controller reports both multi-week SP and trending
            // enabled.
            if( m_traceChartController.getZoomMode() == 1 && !bIntermediateSelection )
            {
                ((ViewFsSummaryTableModel)m_crosstab.m_model).dataChanged();
            }
        }
    }

    /**
     * A zoom change reuses the data refresh path, and the caller decides whether the headers are
     * rebuilt.
     */
    public void zoomChanged( boolean rebuildHeaders )
    {
        dataChanged( rebuildHeaders );
    }
    
    public Crosstab getCrosstab()
    {
        return m_crosstab;
    }
    
    public Table getTable()
    {
        return m_crosstab.m_table;
    }
}
