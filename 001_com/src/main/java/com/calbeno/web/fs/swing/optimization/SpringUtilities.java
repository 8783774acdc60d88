package com.calbeno.web.fs.swing.optimization;

import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Grid layouts built with a SpringLayout.
 */
public final class SpringUtilities
{
	private SpringUtilities()
	{
	}

	/**
	 * Lays the first rows * cols components of the parent (whose layout must be a SpringLayout)
	 * out in a grid, row after row: each column as wide as its widest component, each row as high
	 * as its highest, starting at (initialX, initialY) and with xPad / yPad between cells. The
	 * parent is sized to hold the grid.
	 */
	public static void makeCompactGrid(Container parent, int rows, int cols, int initialX, int initialY, int xPad, int yPad)
	{
		// Throws ClassCastException when the parent's layout is not a SpringLayout.
		SpringLayout layout = (SpringLayout)parent.getLayout();

		Spring x = Spring.constant(initialX);
		for (int c = 0; c < cols; c++) {
			Spring width = Spring.constant(0);
			for (int r = 0; r < rows; r++) {
				// Component r * cols + c: with 3 columns, row 1 column 2 is component 5. Fewer
				// than rows * cols components makes getComponent throw.
				width = Spring.max(width, layout.getConstraints(parent.getComponent(r * cols + c)).getWidth());
			}
			for (int r = 0; r < rows; r++) {
				SpringLayout.Constraints constraints = layout.getConstraints(parent.getComponent(r * cols + c));
				constraints.setX(x);
				constraints.setWidth(width);
			}
			// x becomes the left edge of the next column; after the last column it is the grid's
			// right edge plus one xPad.
			x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
		}

		Spring y = Spring.constant(initialY);
		for (int r = 0; r < rows; r++) {
			Spring height = Spring.constant(0);
			for (int c = 0; c < cols; c++) {
				height = Spring.max(height, layout.getConstraints(parent.getComponent(r * cols + c)).getHeight());
			}
			for (int c = 0; c < cols; c++) {
				SpringLayout.Constraints constraints = layout.getConstraints(parent.getComponent(r * cols + c));
				constraints.setY(y);
				constraints.setHeight(height);
			}
			// As with x, y ends one yPad below the last row.
			y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
		}

		SpringLayout.Constraints parentConstraints = layout.getConstraints(parent);
		// Tying the parent's south and east edges to y and x sizes it to the grid, trailing pads
		// included.
		parentConstraints.setConstraint(SpringLayout.SOUTH, y);
		parentConstraints.setConstraint(SpringLayout.EAST, x);
	}
}
