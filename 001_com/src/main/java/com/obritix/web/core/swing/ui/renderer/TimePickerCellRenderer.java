/*
 * Lets a JTable show and edit time values, where a cell value is either a TimePickerData holding a
 * time with optional bounds or a bare Date. Every render or edit request goes through showValue,
 * which loads the time into a picker's model, sets the validator's range and refreshes the picker.
 * The EditorDelegate decides when editing starts and stops, and reads the edited value back from
 * the editing model.
 */
package com.obritix.web.core.swing.ui.renderer;

import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.TimePickerFE;
import com.obritix.web.core.swing.util.DateTimeValidator;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.Date;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * One time picker component serves as both the renderer and the editor for every cell, so each
 * call reconfigures the shared instance before it is returned. While a cell is being edited, the
 * other cells are rendered by a second picker.
 */
public class TimePickerCellRenderer extends AbstractCellEditor implements TableCellRenderer, TableCellEditor {

	protected TimePickerFE m_timePicker;
	protected TimePickerEditorModel m_timePickerEditorModel;
	protected EditorDelegate delegate;
	/**
	 * Number of mouse clicks needed to start editing; with the default of 1, a single click starts
	 * it.
	 */
	private int m_clickCountToStart = 1;
	private TimePickerFE m_rendererTimePicker;
	private TimePickerEditorModel m_rendererModel;

	public TimePickerCellRenderer(FormManager formManager) {
		// Builds a validator with no bounds for callers that don't supply one.
		DateTimeValidator validator = new DateTimeValidator(formManager, null, null, false, 1);
		init(formManager, validator);
	}

	public TimePickerCellRenderer(FormManager formManager, DateTimeValidator validator) {
		init(formManager, validator);
	}

	/**
	 * Must run before any other method, since it creates both pickers, both models and the
	 * delegate; both pickers are built from the same validator argument.
	 */
	public void init(FormManager formManager, DateTimeValidator validator) {			
		m_timePickerEditorModel = new TimePickerEditorModel();
		m_timePicker = createTimePicker(formManager, validator, m_timePickerEditorModel);
		m_rendererModel = new TimePickerEditorModel();
		m_rendererTimePicker = createTimePicker(formManager, validator, m_rendererModel);

		// This delegate keeps no value of its own: setValue writes into the editing model and
		// refreshes the picker, and getCellEditorValue reads that model back.
		delegate = new EditorDelegate() {
			@Override
			public void setValue(Object value) {
				m_timePickerEditorModel.setObject("TIME_PICKER", value);
				m_timePicker.resetToModelValue();
			}

			@Override
			public Object getCellEditorValue() {
				return m_timePickerEditorModel.getObject("TIME_PICKER");
			}
		};

		// Both of the delegate's listener callbacks call stopCellEditing, so notifications it
		// receives from the editing picker end the edit.
		m_timePicker.addStateChangeListener(delegate);		
	}

	public Component getComponent() {
		return m_timePicker;
	}

	public void setClickCountToStart(int count) {
		m_clickCountToStart = count;
	}

	public int getClickCountToStart() {
		return m_clickCountToStart;
	}

	/**
	 * Returns the editing model's content rather than the TimePickerData passed in, so the table
	 * model gets the value without its min and max bounds.
	 */
	@Override
	public Object getCellEditorValue() {
		return delegate.getCellEditorValue();
	}

	@Override
	public boolean isCellEditable(EventObject anEvent) {
		return delegate.isCellEditable(anEvent);
	}

	@Override
	public boolean shouldSelectCell(EventObject anEvent) {
		return delegate.shouldSelectCell(anEvent);
	}

	@Override
	public boolean stopCellEditing() {
		return delegate.stopCellEditing();
	}

	@Override
	public void cancelCellEditing() {
		delegate.cancelCellEditing();
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		return getTableCellComponent(value);		
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// While this instance is the active editor, the main picker sits in the edited cell, and
		// reloading it for another cell would overwrite the value being edited; the edited cell's
		// own value is fetched so its bounds can be put back.
		if (table.isEditing() && table.getCellEditor() == this) {
			return getRendererComponent(value, table.getValueAt(table.getEditingRow(), table.getEditingColumn()));
		}
		return getTableCellComponent(value);
	}	

	private static TimePickerFE createTimePicker(FormManager formManager, DateTimeValidator validator, TimePickerEditorModel model) {
		TimePickerFE timePicker = FormElementFactory.createTimePicker("TIME_PICKER", validator, 1);
		timePicker.setBorder(BPDefaultTableCellRenderer.DEFAULT_TABLE_CELL_BORDER);
		timePicker.setFormManager(formManager);
		timePicker.setModel(model);
		return timePicker;
	}

	/**
	 * Shows the value in the second picker; the two pickers share one validator, so its range is
	 * then set back to the edited cell's bounds.
	 */
	private Component getRendererComponent(Object value, Object editingValue) {
		showValue(m_rendererTimePicker, m_rendererModel, value);
		// An editing value that isn't a TimePickerData, such as a bare Date, leaves both bounds
		// null.
		TimePickerData editing = editingValue instanceof TimePickerData ? (TimePickerData) editingValue : null;
		m_timePicker.getValidator().setRange(editing != null ? editing.getMinTimeValue() : null, editing != null ? editing.getMaxTimeValue() : null);
		return m_rendererTimePicker;
	}

	private Component getTableCellComponent(Object value) {
		showValue(m_timePicker, m_timePickerEditorModel, value);
		return getComponent();
	}

	/**
	 * Only a TimePickerData supplies bounds; a Date gives the time with null bounds, and any other
	 * value, null included, clears the time and both bounds.
	 */
	private static void showValue(TimePickerFE timePicker, TimePickerEditorModel model, Object value) {
		Date timeValue = null;
		Date minValue  = null;
		Date maxValue  = null;

		if (value instanceof TimePickerData) {
			TimePickerData timePickerData = (TimePickerData) value;
			timeValue = timePickerData.getTimeValue();
			minValue  = timePickerData.getMinTimeValue();
			maxValue  = timePickerData.getMaxTimeValue();
		} else if (value instanceof Date) {
			timeValue = (Date) value;
		}

		// The model must hold the new time before resetToModelValue, which loads the picker from
		// it.
		model.setObject("TIME_PICKER", timeValue);		
		timePicker.getValidator().setRange(minValue, maxValue);
		timePicker.resetToModelValue();
		timePicker.updateModelValue();
	}

	/**
	 * Only the editing picker and its text field get the name, description and tooltip; the second
	 * picker keeps none of them.
	 */
	public void setAccessibleText(String text) {
		m_timePicker.getAccessibleContext().setAccessibleName(text);
		m_timePicker.getAccessibleContext().setAccessibleDescription(text);
		m_timePicker.setToolTipText(text);
		m_timePicker.getTextField().getAccessibleContext().setAccessibleName(text);
		m_timePicker.getTextField().getAccessibleContext().setAccessibleDescription(text);
		m_timePicker.getTextField().setToolTipText(text);
	}

	/**
	 * Stopping and cancelling fire the events of the enclosing AbstractCellEditor, which notify
	 * its listeners, such as the table.
	 */
	protected class EditorDelegate implements ActionListener, ItemListener, Serializable {

		protected Object value;

		public Object getCellEditorValue() {
			return this.value;
		}

		public void setValue(Object value) {
			this.value = value;
		}

		/**
		 * Example: after setClickCountToStart(2), a single click gives 1 >= 2, which is false, and
		 * a double click gives true; keyboard and other non-mouse events always start editing.
		 */
		public boolean isCellEditable(EventObject anEvent) {
			if (anEvent instanceof MouseEvent) { 
				return ((MouseEvent)anEvent).getClickCount() >= m_clickCountToStart;
			}
			return true;
		}

		public boolean shouldSelectCell(EventObject anEvent) { return true; }

		public boolean startCellEditing(EventObject anEvent) { return true; }

		/**
		 * Always succeeds, so no check of the time value can keep the edit open.
		 */
		public boolean stopCellEditing() {
			fireEditingStopped();
			return true;
		}

		public void cancelCellEditing() {
			fireEditingCanceled();
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			stopCellEditing();
		}

		@Override
		public void itemStateChanged(ItemEvent e) {
			stopCellEditing();		
		}
	}

	/**
	 * Stores exactly one value, under the TIME_PICKER name the pickers use; for any other name,
	 * setObject returns false and getObject returns null.
	 */
	protected class TimePickerEditorModel extends FormGroupModel {
		public static final String TIME_PICKER = "TIME_PICKER";
		private Object m_timePickerValue;

		@Override
		public boolean setObject(String name, Object value) {
			if (TIME_PICKER.equals(name)) {
				m_timePickerValue = value;
				return true;
			}
			return false;
		}

		@Override
		public Object getObject(String name) {
			if (TIME_PICKER.equals(name)) {
				return m_timePickerValue;
			}
			return null;
		}		
	};	
}
