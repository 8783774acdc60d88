/*
 * Tests MultiColListPC rendering and request reading. Rows get IDs of the list name plus r and
 * their index. Posted selected IDs mark rows selected and are written back in a hidden field. Auto
 * sort reorders the model by the header's sort column when rendered, and the insertable subclass
 * reads added and removed row IDs. The last test overrides two protected hooks so their effect on
 * keyboard navigation shows in the output.
 */
package com.fenlevo.web.uif.pagecomponent.list;

import com.fenlevo.web.uif.pagecomponent.BaseNodeData;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.system.WebTestSupport;
import com.obritix.common.datatypes.ID;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MultiColListPCTest
{
	/**
	 * Builds a row with one column value, matching the single header column the tests add.
	 */
	private static DefaultMultiColumnNodeData row(String id, String name)
	{
		DefaultMultiColumnNodeData row = new DefaultMultiColumnNodeData(id);
		row.add(name);
		return row;
	}

	@Test
	public void rendersRowsAndMarksSelectedRowsFromRequest() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/x");
		web.params.put("shifts_selectedIDs", "2");
		MultiColListPC list = new MultiColListPC(web.context());
		list.setName("shifts");
		list.getHeader().addColumnHeaderData("name", "Name");
		list.setListModel(new ArrayList<DefaultMultiColumnNodeData>(Arrays.asList(row("1", "Early"), row("2", "Late"))));
		list.extractParameters(web.request);
		String html = list.getHtmlDisplay();
		// Row 0 is written without an aria-selected attribute; row 1, with ID 2, carries the
		// selection.
		assertTrue(html, html.contains("<tr id=\"shiftsr0\" data-id=\"1\">"));
		assertTrue(html, html.contains("data-id=\"2\" aria-selected=\"true\" class=\"rowSelected\""));
		assertTrue(html, html.contains("name=\"shifts_selectedIDs\" value=\"2\""));
	}

	@Test
	public void autoSortOrdersRowsByTheHeaderSortColumn() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/x");
		MultiColListPC list = new MultiColListPC(web.context());
		list.setName("l");
		list.getHeader().addColumnHeaderData("name", "Name", true);
		list.getHeader().setSortColumn("name");
		list.setIsAutoSortEnabled(true);
		List<DefaultMultiColumnNodeData> rows = new ArrayList<DefaultMultiColumnNodeData>(Arrays.asList(row("1", "b"), row("2", "a")));
		list.setListModel(rows);
		// Rendering triggers the sort, and the model list itself is reordered so that a, with ID
		// 2, comes first.
		list.getHtmlDisplay();
		assertEquals("2", list.getListModel().get(0).getID());
	}

	@Test
	public void insertableListReadsAddedAndRemovedRowIDs() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/x");
		web.params.put("skills_addedRowIDs", "7,8");
		web.params.put("skills_removedRowIDs", "3");
		InsertableMultiColListPC list = new InsertableMultiColListPC(web.context());
		list.setName("skills");
		list.setRowIDs("3,4");
		list.extractParameters(web.request);
		assertEquals(Arrays.asList(new ID(7), new ID(8)), list.getAddedRowIDCollection());
		assertEquals(Arrays.asList(new ID(3)), list.getRemovedRowIDCollection());
		// Row IDs 3 and 4 still count two after the posted changes; applying them would leave
		// three (4, 7 and 8), so added and removed IDs are kept apart from the row IDs.
		assertEquals(2, list.getRowIDCollection().size());
		assertTrue(list.getRequiredHTML().contains("name=\"skills_addedRowIDs\" value=\"7,8\""));
	}

	@Test
	public void keyboardAccessibleListEnclosesFirstCellOfSelectableRowsWithLevelInfo() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/x");
		MultiColListPC list = new MultiColListPC(web.context())
		{
			// Replaces the level text with [index/count] so the assertions can read it.
			protected String addListLevelInfo(String content, int index, int siblingCount)
			{
				return "[" + index + "/" + siblingCount + "]";
			}

			protected String encloseForKeyboardAccess(String content, String rowID, BaseNodeData nodeData, String state)
			{
				// The first row's ID reaches this hook as r0, and emptying that row's cell is why
				// Early must not appear.
				return "r0".equals(rowID) ? "" : super.encloseForKeyboardAccess(content, rowID, nodeData, state);
			}
		};
		list.setName("l");
		// Keyboard navigation is enabled before rendering so that the two hooks take part.
		list.addTableArrowNavigation();
		DefaultMultiColumnNodeData locked = row("3", "Night");
		locked.setSelectable(false);
		list.setListModel(new ArrayList<DefaultMultiColumnNodeData>(Arrays.asList(row("1", "Early"), row("2", "Late"), locked)));
		String html = list.getHtmlDisplay();
		assertFalse(html, html.contains("Early"));
		// Late is the second of three rows, so its level info reads [1/3] with a zero-based index.
		assertTrue(html, html.contains("<a href=\"#\" class=\"rowLink\">Late[1/3]</a>"));
		// The unselectable row's first cell is written plain, without the link.
		assertTrue(html, html.contains(">Night</td>"));
	}
}
