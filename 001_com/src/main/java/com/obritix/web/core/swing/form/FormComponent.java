/*
 * Stacks a panel's children in one column or one row, each at its minimum size along that axis,
 * and gives all leftover space to a single expand component. setComponents replaces the children
 * and installs a new FormComponentLayout for their count and orientation; the one-argument form
 * stacks vertically with the last component expanding. The layout reports the sum of minimum sizes
 * along the axis and the largest minimum across it as both its minimum and preferred size.
 */
package com.obritix.web.core.swing.form;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class FormComponent extends JPanel {
	public static final int VERTICAL = 0;
	public static final int HORIZONTAL = 1;
	
	/**
	 * -1 means no component absorbs extra space; any other value must be a valid child index when
	 * layout runs.
	 */
	protected int m_expandIndex = -1;
	protected FormManager m_formManager;

	public FormComponent(FormManager mgr) {
		m_formManager = mgr;
	}
	
	public FormComponent(FormManager mgr, Component[] components) {
		m_formManager = mgr;
		setComponents(components);
	}
	
	public void setComponents(Component[] components) {
		// An empty array gives expand index -1, so nothing stretches.
		setComponents(components, VERTICAL, components.length -1);
	}

	public void setComponents(Component[] components, int orientation, int expandIndex) {
		this.removeAll();
		int n = components.length;
		for (int i = 0; i < n; i++) {
			this.add(components[i]);
		}
		m_expandIndex = expandIndex;
		this.setLayout(new FormComponentLayout(components.length, orientation));
	}
	
	/**
	 * Lays the components out in a single row or column at their minimum sizes;
	 * any remaining space goes to the component at m_expandIndex.
	 */
	class FormComponentLayout extends GridLayout {
		boolean verticalLayout;
	
		FormComponentLayout(int numComp, int orientation) {
			if (orientation == VERTICAL) {
				this.setColumns(1);
				this.setRows(numComp);
				verticalLayout = true;
			} else {
				this.setRows(1);
				this.setColumns(numComp);
				verticalLayout = false;
			}
		}
		
		public Dimension minimumLayoutSize(Container parent) {
			synchronized (parent.getTreeLock()) {
	
				Insets insets = parent.getInsets();
				Dimension[] dimensions = calculateMinimumSizes(parent);
				int totalWidth = 0;
				int totalHeight = 0;
	
				if (verticalLayout) {
					totalWidth = getMax(dimensions, false);
					totalHeight = getTotal(dimensions, true);
				} else {
					totalWidth = getTotal(dimensions, false);
					totalHeight = getMax(dimensions, true);
				}
	
				return new Dimension(
						insets.left + insets.right + totalWidth,
						insets.top + insets.bottom + totalHeight);
			}
		}
	
		public Dimension preferredLayoutSize(Container parent) {
			// Preferred equals minimum, so the panel never asks for more than its children's
			// minimum sizes.
			return minimumLayoutSize(parent);
		}
	
		public void layoutContainer(Container parent) {
			synchronized (parent.getTreeLock()) {
				Insets insets = parent.getInsets();
				int ncomponents = parent.getComponentCount();
	
				if (ncomponents == 0) {
					return;
				}
				Dimension[] dimensions = calculateMinimumSizes(parent);
				int totalWidth = 0;
				int totalHeight = 0;
	
				if (verticalLayout) {
					totalWidth = getMax(dimensions, false);
					totalHeight = getTotal(dimensions, true);
				} else {
					totalWidth = getTotal(dimensions, false);
					totalHeight = getMax(dimensions, true);
				}
	
				Dimension parentDim = parent.getSize();
				int width = parentDim.width - (insets.left + insets.right);
				int height = parentDim.height - (insets.top + insets.bottom);
	
				if (verticalLayout) {
					// Example with zero insets: minimum heights 20, 30 and 40 total 90; in a
					// 150-pixel-high panel the extra 60 goes to the expand component, so with
					// index 2 the heights become 20, 30 and 100 at y 0, 20 and 50. When the panel
					// is smaller than the total, nothing shrinks and the last children run past
					// its edge.
					if (totalHeight < height) {
						int extra = height - totalHeight;
						if (m_expandIndex >= 0)
							dimensions[m_expandIndex].height += extra;
					}
					int x = insets.left;
					int y = insets.top;
					// Every child gets the full inner width, or the widest minimum width if that
					// is larger.
					int w = totalWidth > width ? totalWidth : width;
					for (int i = 0; i < dimensions.length; i++) {
						Component value = parent.getComponent(i);
						value.setBounds(x, y, w, dimensions[i].height);
	
						y = y + dimensions[i].height;
					}
				} else {
					// Horizontal mirror: extra width goes to the expand component and every child
					// gets the full inner height, or the tallest minimum height if larger.
					if (totalWidth < width) {
						int extra = width - totalWidth;
						if (m_expandIndex >= 0)
							dimensions[m_expandIndex].width += extra;
					}
					int x = insets.left;
					int y = insets.top;
					int h = totalHeight > height ? totalHeight : height;
					for (int i = 0; i < dimensions.length; i++) {
						Component value = parent.getComponent(i);
						value.setBounds(x, y, dimensions[i].width, h);
	
						x = x + dimensions[i].width;
					}
				}
			}
		}
		
		private Dimension[] calculateMinimumSizes(Container parent) {
			int count = parent.getComponentCount();
			Dimension[] dims = new Dimension[count];
			for (int i = 0; i < count; i++) {
				Component comp = parent.getComponent(i);
				dims[i] = comp.getMinimumSize();
			}
			return dims;
		}
		
		private int getMax(Dimension[] dimensions, boolean height) {
			int maxValue = 0;
			for (int i = 0; i < dimensions.length; i++) {
				int value = height ? dimensions[i].height : dimensions[i].width;
				maxValue = Math.max(maxValue, value);
			}
			return maxValue;
		}
		
		private int getTotal(Dimension[] dimensions, boolean height) {
			int sum = 0;
			for (int i = 0; i < dimensions.length; i++) {
				int value = height ? dimensions[i].height : dimensions[i].width;
				sum += value;
			}
			return sum;
		}
	
	}

}
