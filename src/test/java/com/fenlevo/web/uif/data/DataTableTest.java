/*
 * Checks that DataTable rows answer by a column's key or its display name and give null for a
 * column without a value. A DataSet is expected to return its added table as default and null for
 * an unknown name. BasicWrapper is expected to order a null value before others.
 */
package com.fenlevo.web.uif.data;

import com.fenlevo.web.uif.data.wrapper.BasicWrapper;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DataTableTest
{
	@Test
	public void rowValuesAreReadByColumnKeyOrName()
	{
		DataTable table = new DataTable("Shifts");
		table.addColumn(new DataTableColumn("SHIFT_NAME_FN", "Shift"));
		// Only one value is added to the row, so this second column has none.
		table.addColumn(new DataTableColumn("Duration"));
		DataTableRow row = new DataTableRow(table, false);
		row.add("Early");
		table.addRow(row);
		DataSet ds = new DataSet();
		ds.add(table);
		assertEquals("Early", ds.getDefaultTable().getRows().get(0).get("SHIFT_NAME_FN"));
		assertEquals("Early", row.get("Shift"));
		assertNull(row.get("Duration"));
		assertNull(ds.get("Events"));
	}

	@Test
	public void wrapperSortsMissingValuesFirst()
	{
		// A wrapper holding null compares lower than one holding 1.
		assertTrue(new BasicWrapper(null, "").compareTo(new BasicWrapper(Integer.valueOf(1), "1")) < 0);
		assertTrue(new BasicWrapper(Integer.valueOf(2), "2").compareTo(new BasicWrapper(Integer.valueOf(1), "1")) > 0);
	}
}
