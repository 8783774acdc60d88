/*
 * Drives the checkbox tree through an anonymous subclass. Its rows are {id, parentID, name} string
 * arrays, and its root is a fixed {"0", null, "All"} row. The first render marks the pre-checked
 * IDs and writes the shown node IDs into the queueTree_nodeIDs field. On the next request, init
 * builds the tree from the current objects, and extractParameters reads the checked boxes and
 * compares the tree with that posted ID list.
 */
package com.fenlevo.web.uif.pagecomponent.tree;

import com.fenlevo.web.uif.system.WebTestSupport;
import com.obritix.common.datatypes.ID;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

public class MultiColInputTreePCTest
{
	/** Objects are {id, parentID, name}. */
	private static MultiColInputTreePC tree(WebTestSupport web, final List<String[]> objects)
	{
		MultiColInputTreePC pc = new MultiColInputTreePC(web.context(), "checkedID", "com.fenlevo.web.uif.l10n.UIFWebBundle")
		{
			protected Collection retrieveTreeObjects()
			{
				return objects;
			}

			protected Object getTreeRootData()
			{
				return new String[] { "0", null, "All" };
			}

			public ID getNodeID(Object object)
			{
				return new ID(((String[]) object)[0]);
			}

			public ID getParentNodeID(Object object)
			{
				String parent = ((String[]) object)[1];
				// A null parent stays null rather than becoming an ID.
				return (parent == null) ? null : new ID(parent);
			}

			public String getNodeNameDisplay(Object object)
			{
				return ((String[]) object)[2];
			}
		};
		pc.setName("queueTree");
		pc.setMultiRowSelectable(true);
		return pc;
	}

	@Test
	public void checkedRowsArePostedAndRowsAddedSinceThePageWasShownAreNew() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/x");
		List<String[]> objects = new ArrayList<String[]>(Arrays.asList(new String[] { "1", null, "Sales" }, new String[] { "2", "1", "Inbound" }));
		MultiColInputTreePC pc = tree(web, objects);
		// ID 2 is pre-checked, so its checkbox renders with checked. The hidden list holds nodes 1
		// and 2, the only objects at that point.
		pc.setCheckedID(new ID[] { new ID(2) });
		pc.init();
		String html = pc.getHtmlDisplay();
		assertTrue(html.contains("type=\"checkbox\" name=\"checkedID\" value=\"2\" checked"));
		assertTrue(html.contains("name=\"queueTree_nodeIDs\" value=\"1,2\""));

		// Object 3 is added after the page was shown, so the posted node list "1,2" lacks it.
		objects.add(new String[] { "3", "1", "Outbound" });
		web.params.put("queueTree_nodeIDs", "1,2");
		web.params.put("checkedID", "1");
		pc = tree(web, objects);
		pc.init();
		pc.extractParameters(web.request);
		// Only the posted box 1 counts as checked, replacing the earlier 2. Node 3, missing from
		// the posted list, is reported as newly added.
		assertArrayEquals(new ID[] { new ID(1) }, pc.getCheckedID());
		assertArrayEquals(new ID[] { new ID(3) }, pc.getNewlyAddedID());
	}
}
