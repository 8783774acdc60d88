/*
 * Lays out components in a row-major grid with SpringLayout and puts a draggable divider between
 * each pair of neighbouring rows and columns. Every cell in a row shares one height spring and
 * every cell in a column shares one width spring. The first row and column start at the panel edge
 * plus padding, and each later one is chained after the divider before it. Dragging a divider
 * freezes the other rows or columns at their current size, sets the dragged one to a constant and
 * revalidates. setComponents must run first, since it sizes the arrays and sets the counts the
 * rest reads.
 */
package com.calbeno.web.core.swing.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Spring;
import javax.swing.SpringLayout;

public class ResizableGrid extends JPanel
{
    /**
     * Shared look and cursor handling for both divider kinds; subclasses supply the drag math and
     * the resize cursor.
     */
    private abstract class Divider extends JComponent implements MouseListener, MouseMotionListener
    {
    	/**
    	 * Where inside the divider the press landed on the drag axis, so the divider keeps that
    	 * point under the pointer while it moves.
    	 */
    	protected int m_mouseOffset;
    	
    	public Divider()
    	{
    		setOpaque(true);
    		addMouseListener(this);
    		addMouseMotionListener(this);
    	}
    	
    	protected void paintComponent(Graphics g)
    	{
    		Color oldColor = g.getColor();
    		g.setColor(getBackground());
    		// Paints a raised bevel over the whole divider in its background color, then restores
    		// the graphics color for later painting.
    		g.fill3DRect(0, 0, getSize().width, getSize().height, true); 
    		g.setColor(oldColor);
    	}
    	
		public void mousePressed(MouseEvent me)
		{
			// Copying the divider's resize cursor to the panel keeps it showing while the pointer
			// drags off the thin divider; release puts the default back.
			ResizableGrid.this.setCursor(getCursor());
		}
	
		public void mouseReleased(MouseEvent e)
		{
			ResizableGrid.this.setCursor(Cursor.getDefaultCursor());
		}
		
		public void mouseClicked(MouseEvent e) {}
		public void mouseEntered(MouseEvent e) {}
		public void mouseExited(MouseEvent e) {}
		public void mouseMoved(MouseEvent e) {}
    }
    
    private class ColumnDivider extends Divider
    {
    	private int m_columnIndex;
    	private int m_previousColumnsTotalWidth;
    	
    	public ColumnDivider(int columnIndex, int width)
    	{
    		super();
    		
    		m_columnIndex = columnIndex;
    		
    		// Minimum, preferred and maximum widths all equal the spacing, so the divider never
    		// grows sideways while its height is free to stretch.
    		setMinimumSize(new Dimension(width, 0));
    		setPreferredSize(getMinimumSize());
    		setMaximumSize(new Dimension(width, Integer.MAX_VALUE));
    		
    		setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
    	}
	
		public void mousePressed(MouseEvent me)
		{
			super.mousePressed(me);
			
			// Finds the left edge of the strip holding the cell left of this divider: the previous
			// divider's x plus its width (the spacing), or the panel's left inset for the first
			// column.
			if (m_columnIndex > 0)
			{
				m_previousColumnsTotalWidth = m_columnDividers[m_columnIndex - 1].getLocation().x + m_cellSpacing;
			}
			else
			{
				m_previousColumnsTotalWidth = ResizableGrid.this.getInsets().left;
			}

			m_mouseOffset = me.getX();
		}
	
		public void mouseDragged(MouseEvent me)
		{
			// getLocation().x + me.getX() is the pointer in panel coordinates. Minus the press
			// offset, it is where the divider's left edge goes. Minus the column's left edge and
			// the padding on both sides, it is the cell width. Example: previous total 104,
			// padding 3, offset 2, divider at 200 and pointer at 12 gives 200 - 2 + 12 - 104 - 6 =
			// 100. Widths under MINIMUM_CELL_DIMENSION are ignored, so the divider stops there.
			int newWidth = getLocation().x - m_mouseOffset + me.getX() - m_previousColumnsTotalWidth - 2 * m_cellPadding;
			if (newWidth >= MINIMUM_CELL_DIMENSION)
			{
				ResizableGrid.this.setColumnWidthFixed(m_columnIndex, newWidth);
			}
		}
    }
    
    private class RowDivider extends Divider
    {
    	private int m_rowIndex;
    	private int m_previousRowsTotalHeight;
    	
       	public RowDivider(int rowIndex, int height)
    	{
    		super();
    		
    		m_rowIndex = rowIndex;
    		setMinimumSize(new Dimension(0, height));
    		setPreferredSize(getMinimumSize());
    		setMaximumSize(new Dimension(Integer.MAX_VALUE, height));
    		
    		setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
    	}
	
		public void mousePressed(MouseEvent me)
		{
			super.mousePressed(me);
			
			if (m_rowIndex > 0)
			{
				m_previousRowsTotalHeight = m_rowDividers[m_rowIndex - 1].getLocation().y + m_cellSpacing;
			}
			else
			{
				m_previousRowsTotalHeight = ResizableGrid.this.getInsets().top;
			}
			
			m_mouseOffset = me.getY();
		}

		public void mouseDragged(MouseEvent me)
		{
			// Same arithmetic as ColumnDivider.mouseDragged, on the y axis.
			int newHeight = getLocation().y - m_mouseOffset + me.getY() - m_previousRowsTotalHeight - 2 * m_cellPadding;
			if (newHeight >= MINIMUM_CELL_DIMENSION)
			{
				ResizableGrid.this.setRowHeightFixed(m_rowIndex, newHeight);
			}
		}
    }

	private int m_rowCount;
	private int m_columnCount; 
	/**
	 * Gap between a cell and each neighbouring divider or panel edge.
	 */
	private int m_cellPadding;
	private int m_cellSpacing;
	
	/**
	 * One height spring per row, set on every cell of that row so the row's cells share a height.
	 */
	private Spring[] m_springsForRowHeight;
	private Spring[] m_springsForColumnWidth;
	/**
	 * Sized to the row and column counts, but only the first count minus one slots are filled; the
	 * last slot stays null and no loop reads it.
	 */
	private RowDivider[] m_rowDividers;
	private ColumnDivider[] m_columnDividers;
	
	private static final int MINIMUM_CELL_DIMENSION = 10; 
	
	public ResizableGrid(int cellPadding, int cellSpacing)
    {
        super(new SpringLayout());
        
        m_cellPadding 		= cellPadding;
        m_cellSpacing 		= cellSpacing;
    }
    
	public void setComponents(List<Component> components, int columnCount)
	{
		// For example, 7 components with 3 columns are rejected; a columnCount of zero throws
		// ArithmeticException here instead.
		if (components.size() % columnCount != 0)
		{
			throw new IllegalArgumentException("This grid has " + columnCount + " columns.  Tried to set " + components.size() + " components, which is not an even multiple of " + columnCount);
		}
		
		m_columnCount = columnCount;
		
		// Clears old cells and dividers alike. Cells are added before any divider, so child index
		// row * columnCount + column is the cell, which getComponentFromGrid depends on.
		removeAll();
		for (Component c : components)
		{
			add(c);
		}

        m_rowCount = components.size() / m_columnCount;
		m_springsForColumnWidth = new Spring[m_columnCount];
		m_springsForRowHeight = new Spring[m_rowCount];
		
		m_columnDividers = new ColumnDivider[m_columnCount];
		m_rowDividers = new RowDivider[m_rowCount];
		
        SpringLayout layout = (SpringLayout) getLayout();
        
        for (int row = 0; row < m_rowCount; row++)
        {
        	setRowHeightFloating(row);
        }
        
        // Dividers must exist before resetRowTops, which anchors each divider and the row beneath
        // it.
        for (int row = 0; row < m_rowCount - 1; row++)
        {
        	RowDivider divider = new RowDivider(row, m_cellSpacing);
        	add(divider);
        	m_rowDividers[row] = divider;
        	layout.putConstraint(SpringLayout.WEST, divider, 0, SpringLayout.WEST, this);
        	layout.putConstraint(SpringLayout.EAST, divider, 0, SpringLayout.EAST, this);
        }
        
        resetRowTops();

        for (int column = 0; column < m_columnCount; column++)
        {
        	setColumnWidthFloating(column);
        }
        	
        for (int column = 0; column < m_columnCount - 1; column++)
        {
        	ColumnDivider divider = new ColumnDivider(column, m_cellSpacing);
        	add(divider);
        	m_columnDividers[column] = divider;
        	layout.putConstraint(SpringLayout.NORTH, divider, 0, SpringLayout.NORTH, this);
        	layout.putConstraint(SpringLayout.SOUTH, divider, 0, SpringLayout.SOUTH, this);
        }
        
        resetColumnLefts();

		// Only the first row and first column are tied to the panel's edge; all other cells are
		// positioned through the divider chain.
		for (int columnIndex = 0; columnIndex < m_columnCount; columnIndex++)
		{
        	layout.putConstraint(SpringLayout.NORTH, getComponentFromGrid(0, columnIndex), 
        			m_cellPadding, SpringLayout.NORTH, this);
		}
		
		for (int rowIndex = 0; rowIndex < m_rowCount; rowIndex++)
		{
			layout.putConstraint(SpringLayout.WEST, getComponentFromGrid(rowIndex, 0),
					m_cellPadding, SpringLayout.WEST, this);
		}
		
		// Tying the panel's right and bottom edges to the last cell gives the panel its size; an
		// empty list fails here on get(-1).
		layout.putConstraint(SpringLayout.EAST, this, m_cellPadding,
				SpringLayout.EAST, components.get(components.size() - 1));
		layout.putConstraint(SpringLayout.SOUTH, this, m_cellPadding,
				SpringLayout.SOUTH, components.get(components.size() - 1));		
	}
    
	public Component getComponentFromGrid(int row, int column)
	{
		validateRowColumn(row, column);
		return getComponent(m_columnCount * row + column);
	}
	
	public void replaceComponentInGrid(Component c, int row, int column)
	{
		validateRowColumn(row, column);
		Component oldComponent = getComponentFromGrid(row, column);
		SpringLayout layout = (SpringLayout) getLayout();
		
		// Constraints are captured before removal. The new cell then takes over the old X, Y,
		// width and height springs, so it sits at the same place and size.
		SpringLayout.Constraints oldConstraints = layout.getConstraints(oldComponent);
		remove(oldComponent);
		add(c, row * m_columnCount + column);
		SpringLayout.Constraints newConstraints = layout.getConstraints(c);
		newConstraints.setX(oldConstraints.getX());
		newConstraints.setY(oldConstraints.getY());
		newConstraints.setWidth(oldConstraints.getWidth());
		newConstraints.setHeight(oldConstraints.getHeight());
		
		// Dividers and the panel's right and bottom edges were anchored to the old component, so
		// they are anchored again to the cells now in the grid.
		resetRowTops();
		resetColumnLefts();
		Component lastComponent = getComponentFromGrid(m_rowCount - 1, m_columnCount - 1);
		layout.putConstraint(SpringLayout.EAST, this, m_cellPadding,
				SpringLayout.EAST, lastComponent);
		layout.putConstraint(SpringLayout.SOUTH, this, m_cellPadding,
				SpringLayout.SOUTH, lastComponent);
	}

    private void setRowHeightFloating(int rowIndex)
    {
		SpringLayout layout = (SpringLayout)getLayout();

        // Spring.max folds the row's heights into one spring tracking the tallest cell. With
        // heights 20, 35 and 25 its value is 35, and each cell then gets that spring.
        m_springsForRowHeight[rowIndex] = layout.getConstraints(getComponentFromGrid(rowIndex, 0)).getHeight();
        for (int column = 1; column < m_columnCount; column++)
        {
        	SpringLayout.Constraints constraints = layout.getConstraints(getComponentFromGrid(rowIndex, column));
        	m_springsForRowHeight[rowIndex] = Spring.max(m_springsForRowHeight[rowIndex], constraints.getHeight());
        }
    	
        for (int column = 0; column < m_columnCount; column++)
        {
        	layout.getConstraints(getComponentFromGrid(rowIndex, column)).setHeight(m_springsForRowHeight[rowIndex]);
        }
    }

    /**
     * 
     * @param rowIndex
     * @param height The height in pixels
     */
    private void setRowHeightFixed(int rowIndex, int height)
    {
        SpringLayout layout = (SpringLayout)getLayout();
        
        // Freezing first keeps the other rows at their current heights while this one changes.
        fixAllRowHeights();
        
        m_springsForRowHeight[rowIndex] = Spring.constant(height);
        for (int columnIndex = 0; columnIndex < m_columnCount; columnIndex++)
        {
        	layout.getConstraints(getComponentFromGrid(rowIndex, columnIndex)).setHeight(m_springsForRowHeight[rowIndex]);
        }

        // Makes the layout recompute, so the new height shows on the next layout pass.
        revalidate();
    }
    
    /*
     * Any floating heights between rows should be converted to fixed heights to 
     * prevent shifting them around unexpectedly.
     */
    private void fixAllRowHeights()
    {    	
        SpringLayout layout = (SpringLayout)getLayout();

        // Stops before the last row, which stays floating. A drag never targets it, since dividers
        // exist only for rows 0 to rowCount - 2.
        for (int rowIndex = 0; rowIndex < m_rowCount - 1; rowIndex++)
        {
        	// getValue reads the spring's current computed height, so a row now 35 pixels tall
        	// becomes Spring.constant(35).
        	m_springsForRowHeight[rowIndex] = Spring.constant(m_springsForRowHeight[rowIndex].getValue());
        	for (int columnIndex = 0; columnIndex < m_columnCount; columnIndex++)
        	{
        		layout.getConstraints(getComponentFromGrid(rowIndex, columnIndex)).setHeight(m_springsForRowHeight[rowIndex]);
        	}
        }
        
        resetRowTops();
    }
    
	private void resetRowTops()
	{
        SpringLayout layout = (SpringLayout)getLayout();
		
        for (int rowIndex = 0; rowIndex < m_rowCount - 1; rowIndex++)
        {
        	RowDivider divider = m_rowDividers[rowIndex];

        	// Each divider sits padding below the first cell of its row. Since all cells in the
        	// row share a height spring, that cell's bottom stands for the whole row.
        	layout.putConstraint(SpringLayout.NORTH, divider, m_cellPadding, 
        			SpringLayout.SOUTH, getComponentFromGrid(rowIndex, 0));
        	
        	for (int columnIndex = 0; columnIndex < m_columnCount; columnIndex++)
        	{
        		layout.putConstraint(SpringLayout.NORTH, getComponentFromGrid(rowIndex + 1, columnIndex), 
        				m_cellPadding, SpringLayout.SOUTH, divider);
        	}
        }
	}
    
    /**
     * Sets the width of every cell in the column to the largest width
     * among the cells in that column.
     * @param columnIndex
     */
    private void setColumnWidthFloating(int columnIndex)
    {
        SpringLayout layout = (SpringLayout)getLayout();
        
        // Same max fold as setRowHeightFloating, across the rows of one column.
        m_springsForColumnWidth[columnIndex] = layout.getConstraints(getComponentFromGrid(0, columnIndex)).getWidth();
        for (int rowIndex = 1; rowIndex < m_rowCount; rowIndex++)
        {
            SpringLayout.Constraints constraints = 
            	layout.getConstraints(getComponentFromGrid(rowIndex, columnIndex));
            m_springsForColumnWidth[columnIndex] = Spring.max(m_springsForColumnWidth[columnIndex], constraints.getWidth());
        }
        
        for (int rowIndex = 0; rowIndex < m_rowCount; rowIndex++)
        {
        	layout.getConstraints(getComponentFromGrid(rowIndex, columnIndex)).setWidth(m_springsForColumnWidth[columnIndex]);
        }
    }
    
    /**
     * 
     * @param columnIndex
     * @param width The width in pixels
     */
    private void setColumnWidthFixed(int columnIndex, int width)
    {
        // The other columns keep their widths; only the columns to the right of this one move.
        fixAllColumnWidths();
        
        m_springsForColumnWidth[columnIndex] = Spring.constant(width);
        SpringLayout layout = (SpringLayout)getLayout();
        for (int rowIndex = 0; rowIndex < m_rowCount; rowIndex++)
        {
        	layout.getConstraints(getComponentFromGrid(rowIndex, columnIndex)).setWidth(m_springsForColumnWidth[columnIndex]);
        }

        revalidate();
    }
    
    /*
     * Any floating widths between columns should be converted to fixed widths to 
     * prevent shifting them around unexpectedly.
     */
    private void fixAllColumnWidths()
    {    	
        SpringLayout layout = (SpringLayout)getLayout();

        for (int columnIndex = 0; columnIndex < m_columnCount - 1; columnIndex++)
        {
        	m_springsForColumnWidth[columnIndex] = Spring.constant(m_springsForColumnWidth[columnIndex].getValue());
        	for (int rowIndex = 0; rowIndex < m_rowCount; rowIndex++)
        	{
        		layout.getConstraints(getComponentFromGrid(rowIndex, columnIndex)).setWidth(m_springsForColumnWidth[columnIndex]);
        	}
        }
        
        resetColumnLefts();
    }
    
	private void resetColumnLefts()
	{
        SpringLayout layout = (SpringLayout)getLayout();
		
        for (int columnIndex = 0; columnIndex < m_columnCount - 1; columnIndex++)
        {
        	ColumnDivider divider = m_columnDividers[columnIndex];

        	// Each column divider sits padding right of the top cell of its column, which shares
        	// the column's width spring.
        	layout.putConstraint(SpringLayout.WEST, divider, m_cellPadding, 
        			SpringLayout.EAST, getComponentFromGrid(0, columnIndex));
        	
        	for (int rowIndex = 0; rowIndex < m_rowCount; rowIndex++)
        	{
        		layout.putConstraint(SpringLayout.WEST, getComponentFromGrid(rowIndex, columnIndex + 1), 
        				m_cellPadding, SpringLayout.EAST, divider);
        	}
        }
	}
    
    private void validateRowColumn(int row, int column)
    {
    	// Only upper bounds are checked, against the counts set in setComponents.
    	if (row < m_rowCount && column < m_columnCount)
    	{
    		return;
    	}
    	
    	throw new IllegalArgumentException("Invalid cell (" + row + ", " + column + ") of (" + m_rowCount + ", " + m_columnCount + ")");
    }
}
