/*
 * Shows calendar events as a Swing table whose rows can differ in height, held in a per-row size
 * sequence, and whose column widths are re-measured from cell renderers and the cache's fish eye
 * state. Section boundaries reported by the model drive both cell geometry, where getCellRect
 * trims one pixel at section edges, and the grid-rule queries of TableVariableGridModel. The
 * constructor builds the row model, registers renderers and then sizes columns, and
 * getPreferredSize sizes them again on every layout request. Each sizing pass ends by notifying
 * column-size listeners and rescheduling the auto-resize mode, and a column set can be snapshotted
 * into a cache and restored later in snapshot order.
 */
package com.obritix.web.fs.swing.calendar.textcalendar;

import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.ui.eventtextcell.ClickableIconData;
import com.obritix.web.core.swing.ui.renderer.ClickableIconRenderer;
import com.obritix.web.core.swing.ui.renderer.FixedRenderer;
import com.obritix.web.core.swing.ui.table.GroupableTableHeader;
import com.obritix.web.core.swing.ui.table.GroupableTableHeaderModel;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.ui.eventtextcell.ClickableStringData;
import com.obritix.web.fs.swing.calendar.ui.eventtextcell.EventColorData;
import com.obritix.web.fs.swing.calendar.ui.eventtextcell.EventColorLabelData;
import com.obritix.web.fs.swing.calendar.ui.eventtextcell.EventTimeData;
import com.obritix.web.fs.swing.calendar.ui.eventtextcell.StringData;
import com.obritix.web.fs.swing.calendar.ui.renderer.ClickableStringRenderer;
import com.obritix.web.fs.swing.calendar.ui.renderer.EventColorRenderer;
import com.obritix.web.fs.swing.calendar.ui.renderer.EventTimeRenderer;
import com.obritix.web.fs.swing.calendar.ui.table.TableVariableGridModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class TextEventTable extends JTable implements TableVariableGridModel { 
    /**
     * Key under which the look and feel's UIDefaults finds this table's UI delegate, in place of
     * JTable's standard one.
     */
    private static String uiClassID = "TextEventTableUI";

	@Override
	public String getUIClassID() {
		return uiClassID;
	}

    /**
     * Set by forceColumnSizeRecalc and createDefaultColumnsFromModel, and cleared at the start of
     * sizeColumnsAsNeeded.
     */
    protected boolean m_needToResizeColumns = true;

    
    /**
     * Marks the columns stale and re-measures them at once from the current cell content and fish
     * eye state.
     */
    public void forceColumnSizeRecalc() {
    	m_needToResizeColumns = true;
    	sizeColumnsAsNeeded();
    }

    private TextEventTableModel m_textEventTableModel;
    /**
     * Pixel height of each row with running positions, so rowAtPoint and getCellRect can convert
     * between y coordinates and rows.
     */
    protected TextEventTableRowModel  m_rowModel;
    
    /**
     * Colour for minor grid lines; it stays null until setGridMinorColor is called.
     */
    protected Color m_gridMinorColor;
    
    

    /**
     * Mode chosen by updateAutoResizeMode; it can run ahead of the table's applied mode until the
     * queued invokeLater task runs.
     */
    private int m_curAutoResizeMode;

	public TextEventTable(TextEventTableModel textEventTableModel) {
		super(textEventTableModel);
		
	    m_textEventTableModel = textEventTableModel;
	    // The row model registers itself with the model in its own constructor; the table is
	    // removed and added again around that, so it sits after the row model in the model's
	    // listener list.
	    m_textEventTableModel.removeTableModelListener(this);
	    m_rowModel = new TextEventTableRowModel(this, m_textEventTableModel);
	    m_textEventTableModel.addTableModelListener(this);

        // Starts in subsequent-columns mode; updateAutoResizeMode switches to AUTO_RESIZE_OFF when
        // the viewport is narrower than the table.
        m_curAutoResizeMode = AUTO_RESIZE_SUBSEQUENT_COLUMNS;
        // Renderers must be registered before sizing, because sizeColumnsAsNeeded measures cells
        // through getDefaultRenderer.
        setupRenderersAndEditors();
        
        sizeColumnsAsNeeded();
        setCellSelectionEnabled(true);
        // Goes through the final override below, which also rebuilds every entry of the row model.
        setRowHeight(20);
	}


    //==================================================================
    // Backup store for all fish eyeable columns.
    //==================================================================
	protected ArrayList<TableColumn> m_textualTableColumnsCache = new ArrayList<TableColumn>(); 

	//==================================================================
	// Initialize fish eye columns
	//==================================================================
	public void putTableColumnsToCache() {
		// The snapshot is taken only once; later calls keep the first snapshot even if the columns
		// have changed since.
		if(m_textualTableColumnsCache.isEmpty()) {
			int columnCount = this.getColumnModel().getColumnCount();
			for(int j=0; j<columnCount; j++) {
				m_textualTableColumnsCache.add(this.getColumnModel().getColumn(j));
			}
		}
	}

	//==================================================================
	// Reset to original Columns.
	//==================================================================
	public void restoreAllColumnsFromCache() {
		int columnCount = this.getColumnCount();
		for(int ix=0; ix<columnCount; ix++) {
			// Index 0 is removed columnCount times because each removal shifts the remaining
			// columns left; removing by ix would skip every other column.
			this.removeColumn(this.getColumnModel().getColumn(0));
		}
		
		// Cached columns come back in snapshot order; if putTableColumnsToCache was never called
		// the cache is empty and the table is left with no columns.
		Iterator<TableColumn> i = m_textualTableColumnsCache.iterator();
		while(i.hasNext()) {
			this.addColumn(i.next());
		}
	}
	
	@Override
    public final void setRowHeight(int rowHeight) {
		super.setRowHeight(rowHeight);
        if (rowHeight <= 0) {
            throw new IllegalArgumentException("New row height less than 1");
        }
        int old = this.rowHeight;
        this.rowHeight = rowHeight;
        // Every row's height is recomputed from the new base height, and rows that end a section
        // add the row margin.
        m_rowModel.initializeRowHeights();
        resizeAndRepaint();
        firePropertyChange("rowHeight", old, rowHeight);
    }
	@Override
	public void setRowHeight(int row, int rowHeight) {
		// NOT IMPLEMENTED
	}
	
	@Override
	public int getRowHeight(int row) {
        // Falls back to the uniform height when no row model exists yet.
        return (m_rowModel == null) ? getRowHeight() : m_rowModel.getSize(row);
	}

	public void pubResizeAndRepaint() {
		this.resizeAndRepaint();
	}
	
    public int rowAtPoint(Point point) {
        int y=point.y;
        // SizeSequence.getIndex maps a y offset to the row that contains it; results outside the
        // model's rows become -1, as JTable does for points outside any row.
        int result=m_rowModel.getIndex(y);
        if(result<0) {
            return -1;
        }
        else if(result>=getRowCount()) {
            return -1;
        }
        else {
            return result;
        }
    }
	
    /**
     * Builds the rectangle from the row model and actual column widths rather than JTable's
     * uniform rows. A negative index leaves that axis at zero, and an index past the end puts it
     * at the table's bottom or right edge with zero size. Example: with columns 40 and 60 wide,
     * column 1 gets x = 40 and width = 60.
     */
    public Rectangle getCellRect(int row, int column, boolean includeSpacing) {
        Rectangle r=new Rectangle();
        boolean valid=true;
        if(row<0) {
            valid=false;
        }
        else if(row>=getRowCount()) {
            r.y=getHeight();
            valid=false;
        }
        else {
            r.height=getRowHeight(row);
            r.y=m_rowModel.getPosition(row);
        }
        if(column<0) {
            valid=false;
        }
        else if(column>=getColumnCount()) {
            r.x=getWidth();
            valid=false;
        }
        else {
            TableColumnModel cm=getColumnModel();
            for(int i=0;i<column;i++) {
                r.x+=cm.getColumn(i).getWidth();
            }
            r.width=cm.getColumn(column).getWidth();
        }
        if(valid&&!includeSpacing) {
            // Leave out the grid line at section boundaries
            int rmx=(m_textEventTableModel.isRowBottomOfSection(row)||m_textEventTableModel.isCellBottomOfMinorSection(column, row)?1:0);
            int cmx=(m_textEventTableModel.isColumnRightOfSection(column)?1:0);
            r.setBounds(r.x,r.y, r.width-cmx, r.height-rmx);
        }
        return r;
    }
	
    //==================================================================
    // Specialized Types of Models
    //==================================================================
    protected void setModel(TextEventTableModel textEventTableModel) {
        // The typed reference and a new row model are set before JTable installs the model, so
        // JTable's structure-change handling already finds row heights sized for the new model.
        m_textEventTableModel = textEventTableModel;
        m_rowModel = new TextEventTableRowModel(this, m_textEventTableModel);
        super.setModel(textEventTableModel); 
    }
    
	@Override
	public void setModel(TableModel dataModel) {
		// Parent class uses overload of this- catch it and call this class's version of setModel() 
		setModel((TextEventTableModel) dataModel);
	}
	
	public TextEventTableModel getTextEventTableModel() {
		return m_textEventTableModel;
	}

    //==================================================================
    // Initialize Table Header
    //==================================================================
    protected JTableHeader createDefaultTableHeader() {
        // The cast holds because TextEventTableModel implements GroupableTableHeaderModel.
        TableModel model = this.getModel();
        GroupableTableHeaderModel gthm = (GroupableTableHeaderModel) model;
        GroupableTableHeader tableHeader = new GroupableTableHeader(this.getColumnModel(), gthm);
        
        // Clicking a day header zooms the fish eye view onto that day
        tableHeader.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent e) { 
            	 // A click does anything only with a GroupTextualEventTableModel whose view mode
            	 // is not -1 and whose cache is in fish eye view.
            	 if(TextEventTable.this.getModel() instanceof GroupTextualEventTableModel) {
            		GroupTextualEventTableModel model = (GroupTextualEventTableModel) TextEventTable.this.getModel(); 
                	if(model.m_currentViewMode==-1)
                		return;            		
            		
                	if(model.m_cache.isFishEyeView()) {
	                    Point p = e.getPoint();
	                    int hitColumnIndex = TextEventTable.this.columnAtPoint(p);

	                    int dayIndex = model.getDayIndex(hitColumnIndex);
	                    if(model.m_cache.isFishEyeView() && model.isSlaveTable()) {
	                    	  // For a slave table the local day index is shifted past the current
	                    	  // fish eye day: local day 2 with fish eye day 3 gives 2 + 1 + 3 = 6.
	                    	  dayIndex  = dayIndex + 1 + model.m_cache.getFishEyeDayIndex();
	                    }
	                    
	                    // Leaves the zoomed-out state, moves to the clicked day, then refreshes
	                    // the zoom buttons to match the new state.
	                    model.m_cache.setFishEyeZoomedOut(false);
	                    model.m_cache.setFishEyeDayIndex(dayIndex, false);
	                    model.m_cache.updateZoomButtons();
                	}            	
            	} 
            }
        });
        
        return tableHeader;
    }

    protected void initalizeRowHeight()  {
    	// The null check covers calls made before a row model has been built.
    	if(m_rowModel != null) {
    		m_rowModel.initializeRowHeights();
    	}
    }
    
    //==================================================================
    // Layout Manager Support
    //==================================================================
    private final Object sizeColumnAsNeededLock = new Object();

    /**
     * Gives every column its min, max and preferred widths, then notifies column-size listeners
     * and re-evaluates the auto-resize mode. Fish eye data tables get widths set by each column's
     * position in a group of five. Fixed-size columns take a FixedRenderer width or their widest
     * rendered cell, and free columns take their widest rendered cell plus margin.
     */
    protected final void sizeColumnsAsNeeded() {
    	// Non-null only for editable models, the only kind whose fish eye state is checked below.
    	EditableTextualEventTableModel model = (this.getModel() instanceof EditableTextualEventTableModel) ? (EditableTextualEventTableModel) this.getModel() : null;
        m_needToResizeColumns = false;
        TableColumnModel columnModel = getColumnModel();
        // With no model or column model nothing is measured, but the auto-resize mode is still
        // refreshed.
        if((m_textEventTableModel == null)||(columnModel == null)) {
            updateAutoResizeMode();
            return;
        }
        
        int totalHeaderWidth = 0;
        for(int columnIndex = 0; columnIndex < columnModel.getColumnCount(); columnIndex++) {
            TableColumn nextColumn = columnModel.getColumn(columnIndex);
			// A lone column is collapsed to zero width and measuring stops, leaving
			// totalHeaderWidth at 0.
			if(columnModel.getColumnCount() == 1) {
				nextColumn.setMinWidth(0); 
				nextColumn.setMaxWidth(0); 
				nextColumn.setPreferredWidth(0);
				break;
			}

			// The renderer is chosen by the model's column class, so the classes registered in
			// setupRenderersAndEditors decide how each cell is measured.
			TableCellRenderer renderer = getDefaultRenderer(this.getModel().getColumnClass(columnIndex));
			int prefWidth = 0;
			
			
			// Fish eye spacing applies only to non-header tables whose editable model is not an
			// individual calendar.
			if(model != null && model.m_cache.isFishEyeView() && !model.isHeaderTable() && !((EditableTextualEventTableModel) m_textEventTableModel).isIndividualCalendar) {
				//------- Fish Eye View Column Spacing
				int columnGroupIndex = (columnIndex % 5); 
				if(columnGroupIndex == EditableTextualEventTableModel.ColumnTypeCode.COLUMN_SHIFT_COLOR.value()) {
					prefWidth = 0;

				} else if(columnGroupIndex == EditableTextualEventTableModel.ColumnTypeCode.COLUMN_SHIFT_TEXT.value()) {
					// The shift text column gets the default width less one pixel, 89 while
					// DEFAULT_HEADER_WIDTH is 90; the shift colour column and every other position
					// are pinned to zero.
					prefWidth = DEFAULT_HEADER_WIDTH - 1;
				} else {
					// All other columns are collapsed
					prefWidth = 0;
				}

				// Equal min, max and preferred values pin the width so that resizing cannot change
				// it.
				nextColumn.setMinWidth(prefWidth); 
				nextColumn.setMaxWidth(prefWidth); 
				nextColumn.setPreferredWidth(prefWidth);  
				
			} else 
				//------- Full Calendar Column Spacing
				if(m_textEventTableModel.isColumnFixedSize(columnIndex)) {
					// Sized Columns
					if(renderer instanceof FixedRenderer) {
						// A FixedRenderer states its own width, so no cells are rendered; the
						// column margin is added and the width is pinned.
						prefWidth = ((FixedRenderer)renderer).getWidth() + getColumnModel().getColumnMargin();

						nextColumn.setMinWidth(prefWidth);
						nextColumn.setMaxWidth(prefWidth);
						nextColumn.setPreferredWidth(prefWidth);
					} else {

						// Each row's value is rendered unselected and unfocused and the widest
						// preferred width is kept; with no rows the width is just the column
						// margin.
						for(int rowIndex = 0; rowIndex < this.getRowCount(); rowIndex++) {
							Component nextComponent = renderer.getTableCellRendererComponent(this, getValueAt(rowIndex,columnIndex), false, false, rowIndex, columnIndex);
							prefWidth = Math.max(prefWidth, nextComponent.getPreferredSize().width);
						}
						prefWidth += getColumnModel().getColumnMargin();

						// Only column 0 is raised to DEFAULT_HEADER_WIDTH, so a measured 60
						// becomes 90 while 120 stays; min and max widths of these columns are not
						// changed here.
						prefWidth = (columnIndex == 0 && prefWidth < DEFAULT_HEADER_WIDTH) ? DEFAULT_HEADER_WIDTH : prefWidth;
						nextColumn.setPreferredWidth(prefWidth);
					}
				} else {
					// Free Width Columns
					for(int rowIndex = 0; rowIndex < this.getRowCount(); rowIndex++) {
						Component nextComponent = renderer.getTableCellRendererComponent(this, getValueAt(rowIndex,columnIndex), false, false, rowIndex, columnIndex);
						prefWidth = Math.max(prefWidth, nextComponent.getPreferredSize().width);
					}
					prefWidth += getColumnModel().getColumnMargin();
					
					// A free column can never be narrower than its widest content.
					nextColumn.setMinWidth(prefWidth);
					
					// A max width of 0, such as one set by the collapsing branches above, would
					// keep the column hidden, so it is lifted to the measured width; any other max
					// is kept.
					if(nextColumn.getMaxWidth() == 0) {
						nextColumn.setMaxWidth(prefWidth);
					}
					
				    // In fish eye view the measured width is used, raised to DEFAULT_HEADER_WIDTH
				    // for a header table's first column; otherwise 20 pixels of slack are added,
				    // so 70 measured becomes a preferred 90, while totalHeaderWidth still counts
				    // 70.
				    if(model != null && model.m_cache.isFishEyeView() && !model.isIndividualCalendar) {
						if(model.isHeaderTable() && columnIndex == 0) {
							prefWidth = (prefWidth < DEFAULT_HEADER_WIDTH) ? DEFAULT_HEADER_WIDTH : prefWidth;
						}
							
				    	nextColumn.setPreferredWidth(prefWidth);
				    } else {
				    	nextColumn.setPreferredWidth(prefWidth + 20);
				    }
				}
				
				totalHeaderWidth += prefWidth;
        } // End of Column FOR
        
        //==================================================================
        //    Header Table Only
        //==================================================================
		if(model != null && model.m_cache.isFishEyeView() && model.isHeaderTable() && !((EditableTextualEventTableModel) m_textEventTableModel).isIndividualCalendar) {
			// Passes this table's total to the cache and reads back the stored row-header width;
			// if that is larger, column 0 is widened by the difference, so a total of 150 against
			// a stored 180 adds 30 pixels.
			model.m_cache.ratchetFishEyeRowHeaderWidth(totalHeaderWidth);
				
			int fishEyeRowHeaderWidth = model.m_cache.getFishEyeRowHeaderWidth();
			if(fishEyeRowHeaderWidth > totalHeaderWidth) {
				TableColumn firstColumn = columnModel.getColumn(0);
				firstColumn.setPreferredWidth(firstColumn.getPreferredWidth() + (fishEyeRowHeaderWidth - totalHeaderWidth));
			}
		}
		
        // Listeners hear of every sizing pass, including those started by getPreferredSize.
        fireTableColumnSizeChanged();
        updateAutoResizeMode();
    } // end of Sizing:sizeColumnsAsNeeded

    /**
     * Minimum width for column 0 and the basis of the fish eye text column width; it is a public
     * static field, so changing it affects every table.
     */
    public static int DEFAULT_HEADER_WIDTH = 90;
 
    //==================================================================
    // EVENT NOTIFICATION TO PEERS
    //==================================================================
    	private List<ITableColumnSizeListener> 	mTableColumnSizeChangedListeners;

    	List<ITableColumnSizeListener> getTableColumnSizeChangedListeners() {
    		if(mTableColumnSizeChangedListeners == null) {
    			mTableColumnSizeChangedListeners = new ArrayList<ITableColumnSizeListener>();
    		}
    		return mTableColumnSizeChangedListeners;
    	}
    	public void addTableColumnSizeListener(ITableColumnSizeListener listener) {
    		this.getTableColumnSizeChangedListeners().add(listener);
    	}
    	
    	/**
    	 * Listeners are called in the order they were added, on the calling thread; one that adds
    	 * a listener during the call makes the ArrayList iterator throw
    	 * ConcurrentModificationException.
    	 */
    	public void fireTableColumnSizeChanged( ) {
    		for(Iterator<ITableColumnSizeListener> i=this.getTableColumnSizeChangedListeners().iterator(); i.hasNext();) {
    			ITableColumnSizeListener listener =  i.next();
    			listener.tableColumnSizeChanged();
    		}
    	}
  
		/**
		 * Because sizing runs on each preferred-size request, every layout pass renders every cell
		 * again to measure it and overwrites widths set by other code.
		 */
		public Dimension getPreferredSize() {
	        // Size the columns before computing the preferred size.
	        sizeColumnsAsNeeded();
	        return super.getPreferredSize();
	    }
	    
	    private void updateAutoResizeMode() {
	        // JTable's own preferred width is used here, not this class's override, so sizing is
	        // not entered again; outside a viewport the mode is left as it is.
	        Container parent=getParent();
	        int old_mode=m_curAutoResizeMode;
	        if(parent!=null&&parent instanceof JViewport) {
	            Dimension viewportD=parent.getSize();
	            if(viewportD.width<super.getPreferredSize().width) {
	                m_curAutoResizeMode=JTable.AUTO_RESIZE_OFF;
	            }
	            else {
	                m_curAutoResizeMode=JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS;
	            }
	        }
	        if(old_mode!=m_curAutoResizeMode) {
	            // Apply the new mode later, outside the current layout pass.
	            SwingUtilities.invokeLater(new java.lang.Runnable() {
	                public void run() {
	                    // The field is read when the task runs, so if the mode changes twice
	                    // before then, the latest value is applied.
	                    setAutoResizeMode(m_curAutoResizeMode);
	                }
	            });
	        }
	    }

	//==================================================================
	// Create Columns
	//==================================================================  
	public void createDefaultColumnsFromModel() { 
        // Replaces JTable's default column creation so every column is a TextEventTableColumn,
        // which adds one pixel of width to columns that end a section.
        TableModel m=getModel();
        if(m!=null) {
            // Remove any current columns
            TableColumnModel cm=getColumnModel();
            while(cm.getColumnCount()>0) {            	
                cm.removeColumn(cm.getColumn(0));
            }
            
            // Create new columns from the data model info
            for(int i=0; i<m.getColumnCount(); i++) {
                TextEventTableColumn newColumn=new TextEventTableColumn(m_textEventTableModel, i);
                this.addColumn(newColumn);
            }
        }
        // Only flags the columns; widths are computed on the next sizeColumnsAsNeeded call, such
        // as from getPreferredSize.
        m_needToResizeColumns=true;
    } 

	public void setCursor(Cursor cursor) {
		// getCursor returns the parent's cursor when the table has none of its own, so a cursor
		// equal to the inherited one is not set on the table.
		if (!this.getCursor().equals(cursor)) {
			super.setCursor(cursor);
		}
	}
	
	/**
	 * Maps cell value classes to renderers; StringData, ClickableStringData and
	 * EventColorLabelData share one renderer instance.
	 */
	protected void setupRenderersAndEditors() {
		//====================================================
		// SWING CLICKABLE BUTTON
		//====================================================
		ClickableIconRenderer rendererEditor1 = new ClickableIconRenderer(0);
		this.setDefaultRenderer(ClickableIconData.class, rendererEditor1);

		//====================================================
		// SWING CLICKABLE STRING
		//====================================================
		ClickableStringRenderer clickableStringRenderer = new ClickableStringRenderer();  
		 this.setDefaultRenderer(ClickableStringData.class, clickableStringRenderer);
        this.setDefaultRenderer(StringData.class, clickableStringRenderer);		  
        this.setDefaultRenderer(EventColorLabelData.class, clickableStringRenderer);     

		//====================================================
		// Event Start Time
		//====================================================
		if(m_textEventTableModel instanceof EditableTextualEventTableModel) { 
			 // Only editable models supply the form manager and cache that time cells need, and
			 // separate EventTimeRenderer instances serve as renderer and editor.
			 FormManager fManager = ((EditableTextualEventTableModel) m_textEventTableModel).m_commandFactorySupport.getFormManager();
			 CalendarViewCache cache = ((EditableTextualEventTableModel) m_textEventTableModel).m_cache;
			 EventTimeRenderer eventTimeRenderer = new EventTimeRenderer(fManager, cache);
			 this.setDefaultRenderer(EventTimeData.class,  eventTimeRenderer);
			 
			 EventTimeRenderer eventTimeRenderer2 = new EventTimeRenderer(fManager, cache);
			 this.setDefaultEditor(EventTimeData.class,  eventTimeRenderer2);
		}
		
		//====================================================
		// Color Swatch
		//====================================================
		EventColorRenderer eventColorRenderer = new EventColorRenderer();
		this.setDefaultRenderer(EventColorData.class, eventColorRenderer);
	}

	//==================================================================
	// Grid Rules Management
	//==================================================================
    public boolean isColumnToLeftOfGrid(int columnIndex) {
        // With no model, every column, row and cell reports a grid boundary.
        if(m_textEventTableModel==null) {
            return true;
        }
        else {
        	return m_textEventTableModel.isColumnRightOfSection(columnIndex);
        }
    }
	public boolean isColumnToLeftOfMinorGrid(int columnIndex) {
        // Column-level minor vertical lines are not drawn; this and isCellToLeftOfMinorGrid always
        // return false, and minor rules come only from isCellAboveMinorGrid.
        return false;
	}
	public boolean isCellToLeftOfMinorGrid(int columnIndex,int rowIndex) {
        return isColumnToLeftOfMinorGrid(columnIndex);			
    }	
	
    public boolean isRowAboveGrid(int rowIndex) {
        if(m_textEventTableModel==null) {
            return true;
        }
        else {
        	return m_textEventTableModel.isRowBottomOfSection(rowIndex);
        }
    }
    public boolean isRowAboveMinorGrid(int rowIndex) {
        return false;
    }	
    
	public boolean isCellAboveMinorGrid(int columnIndex,int rowIndex) {
        if(m_textEventTableModel==null) {
            return true;
        }
        else {
        	return m_textEventTableModel.isCellBottomOfMinorSection(columnIndex,rowIndex);
        }
    }

	public Color getGridMinorColor() {
		return m_gridMinorColor;
	}
	public void setGridMinorColor(Color gridMinorColor) {
        // Null is rejected; the property change carries the previous colour, which is null on the
        // first call, and the table is repainted.
        if(gridMinorColor==null) {
            throw new IllegalArgumentException("New color is null");
        } else {
	        Color old=m_gridMinorColor;
	        m_gridMinorColor=gridMinorColor;
	        firePropertyChange("gridMinorColor",old,gridMinorColor);
	        repaint();
        }
	}
	
}
