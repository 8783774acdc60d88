/*
 * A list of check items that also acts as an editor field whose value is the whole array of items.
 * The constructor builds the model, renderer and CheckListUI, then registers this list with that
 * UI as its CheckListListener. When the UI reports a toggle, itemChecked flips the selected items
 * and writes each one back through the model, which sends change events to any ListDataListener
 * added here. setValue swaps in a new array, and getValue returns the array the model holds.
 */
package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.plaf.CheckListUI;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.Validator;

import java.awt.Color;
import java.util.EventObject;

import javax.swing.AbstractListModel;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ListDataListener;

public class CheckList extends JList implements CheckListListener,
		EditorField {

	private static final String uiClassID = "CheckListUI";

	/**
	 * These two borders are shared by every instance; the black one is also the starting value of
	 * m_textCellBorder.
	 */
	static Border m_noFocusBorder = LineBorder.createGrayLineBorder();
	static Border m_focusBorder = LineBorder.createBlackLineBorder();

	CheckListModel m_checkListModel;
	int m_cellAlignment = 2;
	boolean m_isEditable = true;

	private CheckListItemRenderer m_checkListItemRenderer;
	/**
	 * Replaced only by setTextCell, and getTextCellBorder reports it.
	 */
	Border m_textCellBorder = m_focusBorder;
	FormCellEditor m_cellEditor;
	FormManager m_formManager;

	public CheckList(String name, CheckListItem[] items, Color background,
			int alignment, int topMargin, int leftMargin, int bottomMargin,
			int rightMargin) {

		setName(name);
		m_checkListModel = new CheckListModel(items);
		setModel(m_checkListModel);
		m_checkListItemRenderer = new CheckListItemRenderer();
		setCellRenderer(m_checkListItemRenderer);
		// The listener is registered on this UI instance only, so this list hears about toggles
		// only from the UI created here.
		CheckListUI checkListUI = (CheckListUI) CheckListUI.createUI(this);
		setUI(checkListUI);
		checkListUI.addCheckListListener(this);

		setCellAlignment(alignment);
		// A null background falls back to the factory's standard color for "0xFFFFFF".
		if (background == null) {
			background = ColorFactory.getStandardColor("0xFFFFFF");
		}
		setBackground(background);
		// The four margins become an empty border, so they act as padding around the cells.
		setBorder(new EmptyBorder(topMargin, leftMargin, bottomMargin,
				rightMargin));

	}

	/**
	 * Forwards to the model, so listeners get the events fired by setElementAt and setItems.
	 */
	public void addListDataListener(ListDataListener l) {
		m_checkListModel.addListDataListener(l);
	}

	public void removeListDataListener(ListDataListener l) {
		m_checkListModel.removeListDataListener(l);
	}

	public String getUIClassID() {
		return uiClassID;
	}

	// EditorField implementation *************************************************

	public void setTextCell(Color background, Border cellBorder) {
		m_textCellBorder = cellBorder;
	}

	/**
	 * The event-based query always answers false, while the no-argument form reports the
	 * m_isEditable flag.
	 */
	public boolean isCellEditable(EventObject anEvent) {
		return false;
	};

	public boolean isCellEditable() {
		return m_isEditable;
	}

	public void setCellEditable(boolean editable) {
		m_isEditable = editable;
	}

	/**
	 * Only ListDataListener objects are registered; any other listener is ignored.
	 */
	public void addStateChangeListener(Object listener) {
		if (listener instanceof ListDataListener) {
			addListDataListener((ListDataListener) listener);
		}
	}

	public Color getTextCellBackground() {
		return null;
	}

	public Border getTextCellBorder() {
		return m_textCellBorder;
	}

	public int getTextSize() {
		return 0;
	}

	public int getTextIconGap() {
		return 0;
	}

	/**
	 * The value must be a CheckListItem[], or the cast throws ClassCastException; the method
	 * always returns null.
	 */
	public Object setValue(Object value) {
		m_checkListModel.setItems((CheckListItem[]) value);
		return null;
	}

	public Object getValue() {
		return m_checkListModel.getItems();
	}

	public boolean validateData() {
		return true;
	}

	public Validator getValidator() {
		return null;
	}

	public void setCellAlignment(int alignment) {
		m_cellAlignment = alignment;
	}

	public int getCellAlignment() {
		return m_cellAlignment;
	}

	public void valueChanged() {
	}

	// Table Editable implementation *************************************************

	public void setTableCellEditor(FormCellEditor cellEditor) {
		m_cellEditor = cellEditor;
	}

	public FormCellEditor getTableCellEditor() {
		return m_cellEditor;
	}

	public void setManager(FormManager manager) {
		m_formManager = manager;
	}

	// CheckListListener implementation *************************************************
	public void itemChecked(int row) {
		// The new state is the opposite of the clicked row's state, and it is applied to every
		// selected row. For example, if rows 1 and 3 are selected and row 3 is unchecked, clicking
		// row 3 checks both rows.
		Object rowValue = getModel().getElementAt(row);

		if (rowValue != null && rowValue instanceof CheckListItem) {
			CheckListItem clickedItem = (CheckListItem) rowValue;

			// Toggle "checked" state
			boolean bSetChecked = !clickedItem.isChecked();

			// An unselected row becomes the only selection, so the loop below then changes just
			// that row.
			if (!isSelectedIndex(row)) {
				setSelectedIndex(row);
			}

			int[] selectedIndices = getSelectedIndices();

			for (int i = 0; i < selectedIndices.length; i++) {
				int nextIndex = selectedIndices[i];

				Object nextValue = getModel().getElementAt(nextIndex);

				if (nextValue instanceof CheckListItem) {
					CheckListItem nextCheckListItem = (CheckListItem) nextValue;

					nextCheckListItem.setChecked(bSetChecked);
					// Writing the same object back fires contentsChanged for that single row.
					m_checkListModel.setElementAt(nextCheckListItem, nextIndex);
				}
			}
		}
	}

	/**
	 * This is a basic implementation of the <code>ListModel</code> interface.
	 */
	protected class CheckListModel extends AbstractListModel {
		/**
		 * A null array makes getSize throw NullPointerException.
		 */
		CheckListItem[] m_items;

		public CheckListModel(CheckListItem[] items) {
			m_items = items;
		}

		public int getSize() {
			return m_items.length;
		}

		public Object getElementAt(int index) {
			return m_items[index];
		}

		public void setElementAt(CheckListItem item, int index) {
			m_items[index] = item;
			// Events name the outer list as their source, not the model.
			fireContentsChanged(CheckList.this, index, index);
		}

		public void setItems(CheckListItem[] items) {
			CheckListItem[] oldItems = m_items;
			m_items = items;

			// The size difference is reported before the full refresh. For example, going from 5
			// items to 3 fires intervalRemoved for 3..4 and then contentsChanged for 0..2.
			if (oldItems.length > m_items.length) {
				fireIntervalRemoved(CheckList.this, m_items.length,
						oldItems.length - 1);
			} else if (oldItems.length < m_items.length) {
				fireIntervalAdded(CheckList.this, oldItems.length,
						m_items.length - 1);
			}

			fireContentsChanged(CheckList.this, 0, m_items.length - 1);
		}

		public CheckListItem[] getItems() {
			return m_items;
		}
	}
}
