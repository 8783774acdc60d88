/*
 * Tests the text formats of the import and export popups. ShiftImport declares one default table
 * of fields, or two named tables when the posted tables parameter is "two". Import parses
 * delimited text into a DataSet, filling the checked fields in declared order. Export writes a
 * line of column names and then one CRLF-ended line per row.
 */
package com.fenlevo.web.uif.pagemodel;

import com.fenlevo.web.uif.data.DataSet;
import com.fenlevo.web.uif.data.DataTable;
import com.fenlevo.web.uif.data.DataTableColumn;
import com.fenlevo.web.uif.data.DataTableRow;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.WebTestSupport;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ImportExportPopupPMTest
{
	/** An import of shifts (one table) or of patterns and days (two tables). */
	public static class ShiftImport extends ImportPopupPM
	{
		public ShiftImport(RequestContext context)
		{
			super(context);
		}

		protected void initializeFieldInfo()
		{
			if ("two".equals(m_context.getRequest().getParameter("tables")))
			{
				addTableFieldInfo(new TableInfo("P", "Patterns"), Arrays.asList(new FieldInfo("NAME", "Name", true, true, false)));
				addTableFieldInfo(new TableInfo("D", "Days"),
						Arrays.asList(new FieldInfo("NAME", "Name", true, true, false), new FieldInfo("DAYS", "Days", true, true, false)));
			}
			else
			{
				addTableFieldInfo(Arrays.asList(new FieldInfo("NAME", "Name", true, true, false),
						new FieldInfo("DESC", "Description", false, true, false), new FieldInfo("LEN", "Length", false, true, true)));
			}
		}
	}

	@Test
	public void importReadsTheCheckedFieldsInOrderAfterTheIgnoredLines() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/x");
		// With the import action posted, a DEFAULT_TABLE.<field> flag checks that field. Here NAME
		// and LEN are checked and DESC is not.
		web.params.put("pageAction", ImportPopupPM.IMPORT_ACTION);
		web.params.put("DEFAULT_TABLE.NAME", "true");
		web.params.put("DEFAULT_TABLE.LEN", "true");
		ShiftImport model = new ShiftImport(web.context());
		// With the comma delimiter off, the tests use tab-separated text.
		model.setIsCommaDelimiterEnabled(false);
		model.setNumberOfLinesToIgnore(1);
		model.extractParameters(web.request);
		assertTrue(model.isChecked("NAME"));
		assertFalse(model.isChecked("DESC"));

		// The header line is skipped by the ignore count of 1, and the blank line gives no row.
		// "Late" has no second value, so LEN stays null.
		DataTable table = model.readDataSet("Name\tLength\nEarly\t8:00\n\nLate\n").getDefaultTable();
		assertEquals(2, table.getRows().size());
		assertEquals("Early", table.getRows().get(0).get("NAME"));
		assertEquals("8:00", table.getRows().get(0).get("LEN"));
		assertNull(table.getRows().get(1).get("LEN"));
	}

	@Test
	public void eachTableOfAnImportStartsAfterALineWithItsName() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/x");
		web.params.put("tables", "two");
		ShiftImport model = new ShiftImport(web.context());
		// A line equal to a table's label ("Patterns", "Days") starts that table's rows. "Mon Tue"
		// stays one value, because the split is at commas.
		DataSet dataSet = model.readDataSet("Patterns\nP1\nP2\nDays\nP1,Mon Tue\n");
		assertEquals(2, dataSet.get("Patterns").getRows().size());
		assertEquals("Mon Tue", dataSet.get("Days").getRows().get(0).get("DAYS"));
		// No field flags were posted here, yet DAYS of table D counts as checked.
		assertTrue(model.isChecked("D", "DAYS"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void rowWithMoreValuesThanCheckedFieldsIsRejected() throws Exception
	{
		ShiftImport model = new ShiftImport(new WebTestSupport("/x").context());
		// Four values against the default table's three fields make the import throw.
		model.readDataSet("a,b,c,d\n");
	}

	@Test
	public void exportWritesNamesAndRowsWithTheDelimiterCleanedFromValues() throws Exception
	{
		ExportPopupPM model = new ExportPopupPM(new WebTestSupport("/x").context());
		model.setIsCommaDelimiterEnabled(false);
		DataSet dataSet = new DataSet();
		DataTable table = new DataTable("Shifts");
		table.addColumn(new DataTableColumn("Name"));
		table.addColumn(new DataTableColumn("Description"));
		DataTableRow row = new DataTableRow(table, false);
		row.add("Early");
		row.add("a\tb");
		table.addRow(row);
		dataSet.add(table);
		// The tab inside "a\tb" becomes a space so it cannot split a column. Every line ends in
		// \r\n.
		assertEquals("Name\tDescription\r\nEarly\ta b\r\n", model.formatDataSet(dataSet));
	}
}
