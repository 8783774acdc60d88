/*
 * Checks how the table header picks its sort from a request. The posted fields named with the
 * header name plus _sortColumn and _sortOrder win; otherwise the default column sorts ascending.
 * The request is a dynamic proxy that answers getParameter from a map and returns null for every
 * other call.
 */
package com.fenlevo.web.uif.pagecomponent.table;

import org.junit.Test;

import javax.servlet.http.HttpServletRequest;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class TableHeaderPCTest
{
	private static HttpServletRequest request(final Map<String, String> params)
	{
		return (HttpServletRequest) Proxy.newProxyInstance(TableHeaderPCTest.class.getClassLoader(),
			new Class<?>[] { HttpServletRequest.class },
			(p, m, a) -> "getParameter".equals(m.getName()) ? params.get(a[0]) : null);
	}

	private static TableHeaderPC header()
	{
		// A null context is enough for these checks. Columns are indexed in the order added: name
		// 0, status 1, type 2.
		TableHeaderPC header = new TableHeaderPC(null, "list_header");
		header.addColumnHeaderData("name", "Name", true);
		header.addColumnHeaderData("status", "Status", true);
		header.addColumnHeaderData("type", "Type", false);
		header.setDefaultSortColumn("name");
		return header;
	}

	@Test
	public void postedSortColumnAndOrderOverrideTheDefault()
	{
		TableHeaderPC header = header();
		Map<String, String> params = new HashMap<String, String>();
		params.put("list_header_sortColumn", "status");
		params.put("list_header_sortOrder", "descending");
		header.extractParameters(request(params));

		assertEquals("status", header.getSortColumn());
		assertFalse(header.isAscending());
		// The posted column comes first (status, 1), followed by the default column (name, 0).
		assertArrayEquals(new int[] { 1, 0 }, header.getSortColumnIndexes());
	}

	@Test
	public void withoutPostedSortTheDefaultColumnAscendingIsUsed()
	{
		TableHeaderPC header = header();
		header.extractParameters(request(new HashMap<String, String>()));

		assertEquals("name", header.getSortColumn());
		assertEquals(TableHeaderPC.ASCENDING, header.getSortOrder());
		// When the sort column is the default itself, only its index 0 is listed.
		assertArrayEquals(new int[] { 0 }, header.getSortColumnIndexes());
	}
}
