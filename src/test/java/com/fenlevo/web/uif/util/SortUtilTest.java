/*
 * Checks SortUtil.sort on rows of different widths. When sorting by columns 0 and 1, the row that
 * lacks column 1 ties with the other row on both columns. The expected result therefore keeps the
 * input order.
 */
package com.fenlevo.web.uif.util;

import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertSame;

public class SortUtilTest
{
	@Test
	public void rowWithoutTheSortColumnComparesEqualOnIt()
	{
		DefaultMultiColumnNodeData full = new DefaultMultiColumnNodeData("1");
		full.add("a");
		full.add("x");
		DefaultMultiColumnNodeData shorter = new DefaultMultiColumnNodeData("2");
		shorter.add("a");
		List rows = new ArrayList();
		rows.add(full);
		rows.add(shorter);

		SortUtil.sort(rows, new int[] { 0, 1 }, true, null);

		assertSame(full, rows.get(0));
		assertSame(shorter, rows.get(1));
	}
}
