/*
 * Gives the same check-list behaviour as a form element that sits in a tree of composite elements.
 * It keeps its parent, a model key element that starts as itself, and a style. Model syncing and
 * finding the root are delegated to FormElementUtil. Toggles come from the CheckListUI through
 * itemChecked, and the item array is read and replaced through the inner model.
 */
package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.plaf.CheckListUI;

import javax.swing.AbstractListModel;
import javax.swing.JList;
import javax.swing.event.ListDataListener;

public class CheckListFE extends JList implements
		CheckListListener, FormElement {

	private static final String uiClassID = "CheckListUI";
	protected static final FormElementStyle DEFAULT_STYLE = FormElementStyle.CHECKLIST_STYLE;

	private CheckListFEModel m_checkListModel;
	private CheckListItemRenderer m_checkListItemRenderer;
	private boolean m_isEditable = true;
	protected CompositeFormElement m_parent;
	private FormElement m_modelKeyElement;
	private FormElementStyle m_style;

	protected CheckListFE(String name, Object[] items) {

		setName(name);
		m_modelKeyElement = this;
		// The items must really be a CheckListItem[] at runtime, or this cast throws
		// ClassCastException.
		m_checkListModel = new CheckListFEModel((CheckListItem[]) items);
		setModel(m_checkListModel);
		m_checkListItemRenderer = new CheckListItemRenderer();
		setCellRenderer(m_checkListItemRenderer);
		CheckListUI checkListUI = (CheckListUI) CheckListUI.createUI(this);
		setUI(checkListUI);
		checkListUI.addCheckListListener(this);
		// The style is applied last, once model, renderer and UI are all installed.
		setStyle(DEFAULT_STYLE);
	}

	/**
	 * Unlike CheckList, this returns the value it was given; a value that is not a CheckListItem[]
	 * throws ClassCastException.
	 */
	public Object setValue(Object value) {
		m_checkListModel.setItems((CheckListItem[]) value);
		return value;
	}

	public Object getValue() {
		return m_checkListModel.getItems();
	}

	public void setFormElementParent(CompositeFormElement parent) {
		m_parent = parent;
	}

	public CompositeFormElement getFormElementParent() {
		return m_parent;
	}

	public void addStateChangeListener(Object listener) {
		if (listener instanceof ListDataListener) {
			addListDataListener((ListDataListener) listener);
		}
	}

	public void resetToModelValue() {
		FormElementUtil.resetToModelValue(this);
	}

	public void updateModelValue() {
		FormElementUtil.updateModelValue(this);
	}

	public void setModelKeyElement(FormElement element) {
		m_modelKeyElement = element;
	}

	public FormElement getModelKeyElement() {
		return m_modelKeyElement;
	}

	public RootFormElement getRoot() {
		return FormElementUtil.getRoot(this);
	}

	/**
	 * A null style falls back to the checklist default, and the chosen style is then applied
	 * through FormElementUtil.
	 */
	public void setStyle(FormElementStyle style) {
		if (style == null) {
			m_style = DEFAULT_STYLE;
		} else {
			m_style = style;
		}
		FormElementUtil.setStyle(this, m_style);
	}

	public FormElementConstraints getDefaultConstraints() {
		return FormElementConstraints.CHECKLIST_CONSTRAINTS;
	}

	public FormElementConstraints getDefaultCloneConstraints() {
		// Returns a clone of the default constraints rather than the shared constant itself.
		return (FormElementConstraints) this.getDefaultConstraints().clone();
	}

	/**
	 * Alignment is ignored for this element.
	 */
	public void setAlignment(int alignment) {
	}

	public void setCellEditable(boolean editable) {
		m_isEditable = editable;
	}

	public void addListDataListener(ListDataListener l) {
		m_checkListModel.addListDataListener(l);
	}

	public void removeListDataListener(ListDataListener l) {
		m_checkListModel.removeListDataListener(l);
	}

	public String getUIClassID() {
		return uiClassID;
	}

	public boolean isCellEditable() {
		return m_isEditable;
	}

	// CheckListListener implementation *************************************************
	public void itemChecked(int row) {
		// The clicked row's inverted state is applied to all selected rows, and an unselected
		// clicked row first becomes the only selection. For example, clicking unselected row 4
		// while rows 0 and 2 are selected leaves only row 4 selected and toggles just row 4.
		Object rowValue = getModel().getElementAt(row);

		if (rowValue != null && rowValue instanceof CheckListItem) {
			CheckListItem clickedItem = (CheckListItem) rowValue;

			// Toggle "checked" state
			boolean bSetChecked = !clickedItem.isChecked();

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
					// Writing the item back fires contentsChanged for that row, so listeners see
					// the change.
					m_checkListModel.setElementAt(nextCheckListItem, nextIndex);
				}
			}
		}
	}

	/**
	 * This is a basic implementation of the <code>ListModel</code> interface.
	 */
	protected class CheckListFEModel extends AbstractListModel {
		CheckListItem[] m_items;

		public CheckListFEModel(CheckListItem[] items) {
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
			fireContentsChanged(CheckListFE.this, index, index);
		}

		/**
		 * Going from 2 items to 6 fires intervalAdded for 2..5, then contentsChanged for 0..5.
		 */
		public void setItems(CheckListItem[] items) {
			CheckListItem[] oldItems = m_items;
			m_items = items;

			if (oldItems.length > m_items.length) {
				fireIntervalRemoved(CheckListFE.this, m_items.length,
						oldItems.length - 1);
			} else if (oldItems.length < m_items.length) {
				fireIntervalAdded(CheckListFE.this, oldItems.length,
						m_items.length - 1);
			}

			fireContentsChanged(CheckListFE.this, 0, m_items.length - 1);
		}

		public CheckListItem[] getItems() {
			return m_items;
		}
	}
}
