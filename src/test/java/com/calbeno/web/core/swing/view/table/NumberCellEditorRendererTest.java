package com.calbeno.web.core.swing.view.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.obritix.common.localization.LocaleContext;
import com.obritix.common.localization.LocalizationManager;
import com.obritix.ejb.bbm.timeseries.model.DataType;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;
import com.obritix.web.core.swing.form.FormManager;

import java.util.Locale;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Editing a number cell: the typed value is written to the table when editing stops.
 */
public class NumberCellEditorRendererTest {

	@Test
	public void typedValueIsWrittenWhenEditingStops() {
		FormManager formManager = mock(FormManager.class);
		// A US localizer, so "7" parses the same whatever the JVM's locale.
		when(formManager.getLocalizer()).thenReturn(LocalizationManager.getInstance()
				.getLocalizer(LocaleContext.createLocaleContextKey(Locale.US, Locale.US, Locale.US)));
		// The constraints accept non-negative integers up to 100, so 7 is valid.
		NumberCellEditorRenderer editor = new NumberCellEditorRenderer(formManager, 5, true,
				DataValueConstraints.createNonNegativeConstraints(DataType.Integer, 100.0));
		JTable table = new JTable(new Object[][] { { 1 } }, new Object[] { "Value" });
		table.getColumnModel().getColumn(0).setCellEditor(editor);
		table.changeSelection(0, 0, false, false);

		// Editing starts by typing, so the table keeps the focus and the editor never gains it.
		assertTrue(table.editCellAt(0, 0));
		((JTextField) table.getEditorComponent()).setText("7");

		assertTrue(editor.stopCellEditing());
		// The cell must hold the Integer 7, not the typed string: the editor writes the parsed
		// number.
		assertEquals(7, table.getValueAt(0, 0));
	}
}
