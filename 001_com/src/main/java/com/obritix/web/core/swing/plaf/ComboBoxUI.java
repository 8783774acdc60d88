/*
 * Combo box look that sizes the value area to the widest item, places the arrow button and the
 * popup by the OptionList's cell alignment, and paints the value background by whether the cell is
 * editable. getDisplaySize measures every item through the renderer and caches the result in
 * _cachedDisplaySize. The list data handler grows that cache and cachedMinimumSize as items are
 * added. rectangleForCurrentValue and the layout manager both derive their geometry from the
 * display size, the insets and the fixed arrow width, and the popup reuses that rectangle for its
 * x position. Several paths cast the combo box to OptionList, so those paths need one.
 */
package com.obritix.web.core.swing.plaf;

import com.obritix.web.core.swing.form.OptionList;
import com.obritix.web.core.swing.util.ImageFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

public class ComboBoxUI extends BasicComboBoxUI {

	/**
	 * Shared by all instances; its width and height fix the arrow button's size.
	 */
	static final Icon m_arrow = ImageFactory
			.getIcon("uif/images/buttons/dropDownButton.gif");

	public static ComponentUI createUI(JComponent c) {
		return new ComboBoxUI();
	}

	/**
	 * Last measured display size, written by getDisplaySize and grown by BPListDataHandler, which
	 * compares new item widths against it.
	 */
	Dimension _cachedDisplaySize = new Dimension(0,0);

	/**
	 * Overridden to use the maximum size of the all available option
	 * renderers.
	 */
	protected Dimension getDisplaySize() {

		/*
		 * This returns the maximum size of the values in the list box.
		 */
		if (comboBox.isEditable() && comboBox.getModel().getSize() == 0)
			return new Dimension( 100,arrowButton.getPreferredSize().height);
		
		Dimension result = new Dimension();
		// On this path, height always comes from the arrow button; only the width is measured from
		// the items.
		result.height = arrowButton.getPreferredSize().height;

		ListCellRenderer renderer = getComboBoxMainRenderer();
		ComboBoxModel model = comboBox.getModel();

		if (renderer != null && model.getSize() > 0) {
			int c = model.getSize();
			for (int i = 0; i < c; i++) {
				// Each item is rendered with index -1, not selected and not focused.
				Component cpn = renderer.getListCellRendererComponent(listBox,
						model.getElementAt(i),
						-1, false, false);
				// The renderer component is added to currentValuePane, given the combo's font,
				// measured and removed again.
				currentValuePane.add(cpn);
				cpn.setFont(comboBox.getFont());
				Dimension d = cpn.getPreferredSize();
				currentValuePane.remove(cpn);
				result.width = Math.max(result.width,d.width);
			}
			
			// An editable box also fits its editor; for example, items 80 wide and an editor 120
			// wide give a width of 120.
			if (comboBox.isEditable()) {
				Dimension d = editor.getPreferredSize();
				result.width = Math.max(result.width,d.width);
			}

			// Only this measured path updates the cache; the empty-editable and default returns
			// leave it unchanged.
			_cachedDisplaySize.setSize(result.width,result.height);
			return result;
		} else {
			// With no renderer or no items, the base class's default size is used.
			return getDefaultSize();
		}
	}
	
	/**
	 * Subclasses can override this to measure with a renderer other than the combo's own.
	 */
	protected ListCellRenderer getComboBoxMainRenderer() {
		return comboBox.getRenderer();
	}

	/**
	 * Returns the area that is reserved for painting the current value.
	 */
	protected Rectangle rectangleForCurrentValue() {
		
		int width = comboBox.getWidth();
		int height = comboBox.getHeight();
		Insets insets = getInsets();
		// This cast throws ClassCastException when the combo box is not an OptionList.
		int ca = ((OptionList)comboBox).getCellAlignment();
		
		// Height inside the insets; the returned rectangle uses this value minus 2.
		int buttonSize = height - (insets.top + insets.bottom);

		Dimension size = getDisplaySize();
		int buttonWidth = 0;
		if (arrowButton != null) {
			buttonWidth = arrowButton.getWidth();
		}
		// dw is the full width the content needs: display width plus 2, plus both side insets and
		// the arrow. For example, display 100, insets 2 and 2, and arrow 16 give 122.
		int dw = size.width+2+insets.left+insets.right+buttonWidth;

		int x = insets.left;
		// CENTER shifts x by half the spare width; for example, width 200 and dw 122 shift it by
		// 39. RIGHT shifts by all 78. LEFT and any other value keep x at the left inset.
		switch (ca) {
		    case SwingConstants.CENTER:
		        if (width > dw) {
		            x += (width - dw)/ 2;
		        }
		        break;
		    case SwingConstants.LEFT:
		        break;
		    case SwingConstants.RIGHT:
		        if (dw < width) {
		            x += (width - dw);
		            width = dw;
		        }
		        else {
		            x += 0;
		        }
		        break;
		}
	    // Width is capped at dw, so the value area never grows past its content, whatever the
	    // alignment.
	    if (width > dw) {
	    	width = dw;
	    }
	    // Width drops the insets and the arrow, so dw 122 gives 122-4-16=102. y and height are
	    // pulled in by 1 and 2 pixels inside the border.
	    return new Rectangle(x, insets.top + 1, width - (insets.left + insets.right + buttonWidth),
	    					 buttonSize - 2);
	}
	
    /**
     * Does not call the base implementation; the flag only shows or hides the arrow button.
     */
    public void setEditable(boolean flag) {
        if (arrowButton != null)
            arrowButton.setVisible(flag);
    }
    
    // If not editable, then the 'current value' area (where 
    // the selected item is displayed) is disabled.
	public void paintCurrentValueBackground(Graphics g, Rectangle bounds, boolean hasFocus) {
		Color t = g.getColor();
		// The normal background needs the box enabled and, for an OptionList, its cell editable.
		// Otherwise the disabled background is painted.
		boolean editable = comboBox.isEnabled();
		if (editable && comboBox instanceof OptionList)
			editable = ((OptionList)comboBox).isCellEditable();
		if (editable)
			g.setColor(UIManager.getColor("ComboBox.background"));
		else
			g.setColor(UIManager.getColor("ComboBox.disabledBackground"));
		g.fillRect(bounds.x,bounds.y,bounds.width,bounds.height);
		// The border is drawn one pixel outside the bounds on every side to frame the filled area,
		// and then the caller's colour is restored.
		Border border = UIManager.getBorder("ComboBox.border");
		border.paintBorder(comboBox,g,bounds.x-1,bounds.y-1,bounds.width+2,bounds.height+2);
		g.setColor(t);
	}


	/**
	 * Creates the layout manager that manages the combo box components.
	 */
	protected LayoutManager createLayoutManager() {
		return new MyComboBoxLayoutManager();
	}

	protected ComboPopup createPopup() {
		MyComboPopup popup = new MyComboPopup(comboBox);
		popup.getAccessibleContext().setAccessibleParent(comboBox);
		return popup;
	}

	/**
	 * Places the arrow button according to the cell alignment of the
	 * combo box.
	 */
	class MyComboBoxLayoutManager implements LayoutManager {
		public void addLayoutComponent(String name, Component comp) {
		}

		public void removeLayoutComponent(Component comp) {
		}

		/**
		 * Keeps the combo's own preferred width and replaces only the height with the arrow's, so
		 * the combo is exactly one arrow tall.
		 */
		public Dimension preferredLayoutSize(Container parent) {
	        Dimension parentPreferredSize = parent.getPreferredSize();
	        if( arrowButton != null ) {
	            parentPreferredSize.height = arrowButton.getPreferredSize().height;
	        }
		    return parentPreferredSize;
		}

		public Dimension minimumLayoutSize(Container parent) {
		    Dimension parentMinimumSize = parent.getMinimumSize();
		    if( arrowButton != null ) {
			    parentMinimumSize.height = arrowButton.getMinimumSize().height;
		    }
		    return parentMinimumSize;
		}

		public void layoutContainer(Container parent) {

			// The parent must be an OptionList, or this cast throws.
			OptionList cb = (OptionList) parent;
			int width = cb.getWidth();
			int height = cb.getHeight();
			int ca = cb.getCellAlignment();
			
	        Insets insets = getInsets();
        	if( arrowButton != null ) {
        	    // Height is reset to the arrow height plus insets, so buttonSize equals the
        	    // arrow's preferred height whatever the combo's actual height.
        	    height = (arrowButton.getPreferredSize().height + (insets.top + insets.bottom));
        	}
        	int buttonSize = height - (insets.top + insets.bottom);
			Dimension size = getDisplaySize();

			if (ComboBoxUI.this.arrowButton != null) {
				int w = ComboBoxUI.this.arrowButton.getWidth();
				int dw = size.width+2+insets.left+insets.right+w;

				int x = 0;
				// For example, width 200, dw 122, right inset 2 and arrow 16 give x=182 for RIGHT.
				// CENTER gives 100+61-2-16=143, the right end of a dw-wide block centred in the
				// combo. Any other alignment caps width at dw and gives 122-18+2=106.
				switch(ca) {
					case SwingConstants.RIGHT:
				        x = (width - (insets.right + w));
				        break;
				    case SwingConstants.CENTER:
				        x = width/2 + dw/2 - insets.right - w;
				        break;
				    default:
				        if (width > dw) {
				        	width = dw;
				        }
				        x = (width - (insets.right + w)) + 2;
				        break;
				}

				ComboBoxUI.this.arrowButton.setBounds(x, insets.top, w, buttonSize);
			}
			// The editor follows the same rectangle as the painted value, so it lines up against
			// the arrow.
			if (comboBox.isEditable() && editor != null) {
				editor.setBounds(rectangleForCurrentValue());
			}
		}
	}

	protected JButton createArrowButton() {
		return new ArrowButton(SwingConstants.SOUTH);
	}

	static int getIconWidth() {
		return m_arrow.getIconWidth();
	}

	/**
	 * Button showing the drop-down arrow icon used in combo boxes.
	 */
	class ArrowButton extends JButton implements SwingConstants {

		protected int direction;

		ArrowButton(int direction) {
			super(m_arrow);
			this.setRequestFocusEnabled(false);
			setDirection(direction);
			setBackground(UIFColors.ComboBoxButtonBackground);
			setBorder(null);
		}

		public int getDirection() {
			return direction;
		}

		public void setDirection(int dir) {
			direction = dir;
		}

		/**
		 * Preferred, minimum and maximum sizes are all the icon size, so layouts cannot stretch
		 * the button.
		 */
		public Dimension getPreferredSize() {
			return getMinimumSize();
		}

		public Dimension getMinimumSize() {
			return new Dimension(m_arrow.getIconWidth(),m_arrow.getIconHeight());
		}

		public Dimension getMaximumSize() {
			return getMinimumSize();
		}

		/**
		 * Reports the icon width even before layout; both rectangleForCurrentValue and the layout
		 * manager read this as the arrow's width.
		 */
		public int getWidth() {
			return ComboBoxUI.getIconWidth();
		}

		public boolean isFocusTraversable() {
			return false;
		}

	}


	/**
	 * ComboPopup is customized to take the width it requires from the
	 * option list and set it on the scroller.
	 */
	class MyComboPopup extends BasicComboPopup {
	    MyComboPopup(JComboBox combo) { 
	        super(combo);
		}

		/**
		 * For an OptionList, the popup is as wide as its widest item plus 16, independent of the
		 * combo's width; other boxes use the value area's width.
		 */
		protected int getPopupWidthForContents(Rectangle rect) {
			if (comboBox instanceof OptionList) {
				int maxItemWidth = ((OptionList)comboBox).getMaximumItemWidth(ComboBoxUI.this.popup.getList());
				return maxItemWidth + 16;
			} else {
				return rect.width;
			}
		}
	
		/** 
		 * From BasicComboPopup, overridden to set JScrollPane's width
		 * to the maximum of listbox's width.
		 */
		public void show() {
			// The popup's x comes from the value rectangle, and its y is the combo's full height,
			// so it opens just below the box.
			Rectangle rect = rectangleForCurrentValue();
			Dimension popupSize = comboBox.getSize();
			int popupWidth = getPopupWidthForContents(rect);

			popupSize.setSize(popupWidth, getPopupHeightForRowCount(comboBox.getMaximumRowCount()));
			Rectangle popupBounds = computePopupBounds(rect.x, comboBox.getBounds().height, popupWidth, popupSize.height);
			// Setting the maximum, preferred and minimum to one size pins the scroller to the
			// computed bounds.
			scroller.setMaximumSize(popupBounds.getSize());
			scroller.setPreferredSize(popupBounds.getSize());
			scroller.setMinimumSize(popupBounds.getSize());
			list.invalidate();
			// Selection is synced before ensureIndexIsVisible, so the list scrolls to the combo's
			// current item.
			_syncListSelectionWithComboBoxSelection();
			list.ensureIndexIsVisible(list.getSelectedIndex());
			setLightWeightPopupEnabled(comboBox.isLightWeightPopupEnabled());
			show( comboBox,popupBounds.x, popupBounds.y );
		}
	
		/**
		 * Selects the combo box's selected index in the popup list.
		 */
	    void _syncListSelectionWithComboBoxSelection() {
	        int selectedIndex = comboBox.getSelectedIndex();
	        // -1 means the combo has no selection, so the popup list is cleared rather than left
	        // on an old row.
	        if ( selectedIndex == -1 ) {
            	list.clearSelection();
            }
            else {
                list.setSelectedIndex( selectedIndex );
            }
	    }
	}
	//-------------------------------------------------------------------------------------
	/**
	 * Overridden to update the cached sizes when elements are added.
	 */
	protected ListDataListener createListDataListener()
	{
		return new BPListDataHandler();
	}
	//-------------------------------------------------------------------------------------
	protected class BPListDataHandler extends ListDataHandler {
		
		protected BPListDataHandler() {
			super();
		}
		
		/**
		 * Grows the cached sizes from only the inserted rows instead of remeasuring every item.
		 */
		public void intervalAdded(ListDataEvent e) 
		{
			
			int index0 = e.getIndex0();
			int index1 = e.getIndex1();

    		if ( index0 == 0) {
    			// A range that starts at 0 and covers the whole item count means the list was
    			// empty, so everything is recomputed; for example, 3 items added at 0..2 give
    			// 3-3=0.
    			if ( (comboBox.getItemCount() - (index1 - index0 + 1)) == 0) {
    				// added items to empty list..
    				contentsChanged(e);
    				return;
    			}
    		}

    		// Measures rows index0 through index1, starting from the cached width.
    		if (index0 != -1 || index1 != -1) {
	    		ListCellRenderer renderer = comboBox.getRenderer();
	    		ComboBoxModel model = comboBox.getModel();
	    		int widestWidth;
	    		int tallestHeight;
	    		
	    		// calculate the biggest width
	    		widestWidth = _cachedDisplaySize.width;
	    		// The height target is the arrow's height; item heights are not measured here.
	    		tallestHeight = arrowButton.getPreferredSize().height;
	    		
	    		for (int i = index0; i <= index1; i++) {
	    			Component c = renderer.getListCellRendererComponent(listBox, model.getElementAt(i), -1, false, false);
					currentValuePane.add(c);
					c.setFont(comboBox.getFont());
					Dimension size = c.getPreferredSize();
					widestWidth = Math.max(widestWidth, size.width);
					currentValuePane.remove(c);
	    		}
	    		// Changes only ever grow the cache. For example, cached width 100 and a new widest
	    		// of 130 add 30 to cachedMinimumSize.width, and the cache becomes 130.
	    		if (_cachedDisplaySize.width<widestWidth || _cachedDisplaySize.height<tallestHeight) {
    				if (_cachedDisplaySize.width<widestWidth)
    					cachedMinimumSize.width += widestWidth - _cachedDisplaySize.width;
    				if (_cachedDisplaySize.height<tallestHeight)
    					cachedMinimumSize.height += tallestHeight - _cachedDisplaySize.height;
    				_cachedDisplaySize.setSize(widestWidth,tallestHeight);
		    		// Relayout picks up the larger size, and the editor is reconfigured with the
		    		// selected item.
		    		comboBox.revalidate();
		    		if (editor != null) {
		    			comboBox.configureEditor(comboBox.getEditor(), comboBox.getSelectedItem());
		    		}
    			}
    		}
		}
	}
}
