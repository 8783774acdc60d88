/*
 * Tests the two assignment boxes. AssignmentBoxPC's right list gives the IDs of its data until a
 * request posts others, and renders them in a hidden field named after the box.
 * AdvancedAssignBoxPC gives posted destination IDs until resetExtractedIDs returns it to its list
 * model.
 */
package com.fenlevo.web.uif.pagecomponent.assignmentbox;

import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.DefaultNodeData;
import com.fenlevo.web.uif.system.WebTestSupport;
import com.obritix.common.datatypes.ID;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AssignmentBoxPCTest
{
	@Test
	public void listsPostTheIDsTheyHoldAndFallBackToTheirData() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/x");
		AssignmentBoxPC box = new AssignmentBoxPC(web.context());
		box.setName("skills");
		box.getLeftListPC().setData(Arrays.asList(new DefaultNodeData("1", "Sales", "")));
		box.getRightListPC().setData(Arrays.asList(new DefaultNodeData("2", "Support", "")));
		assertArrayEquals(new String[] { "2" }, box.getRightListPC().getExtractedListIDsAsStringArray());
		// The hidden field's name is the box name plus _right_ids, the same name extractParameters
		// reads below.
		assertTrue(box.getHtmlDisplay().contains("name=\"skills_right_ids\" id=\"skills_right_ids\" value=\"2\""));

		web.params.put("skills_right_ids", "2,1");
		box.extractParameters(web.request);
		// After posting, the posted order, 2 then 1, wins over the data, which held only 2.
		assertArrayEquals(new ID[] { new ID(2), new ID(1) }, box.getRightListPC().getExtractedListIDsAsIDArray());
	}

	@Test
	public void advancedBoxGivesPostedDestinationIDsUntilReset() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/x");
		AdvancedAssignBoxPC box = new AdvancedAssignBoxPC(web.context());
		box.setName("groups");
		box.getDstListPC().setListModel(Arrays.asList(new DefaultMultiColumnNodeData("4")));
		// The posted list adds 9, which the list model lacks.
		web.params.put("groups_dstIDs", "4,9");
		box.extractParameters(web.request);
		assertEquals(Arrays.asList(new ID(4), new ID(9)), new ArrayList<ID>(box.getDstListIDs()));
		box.resetExtractedIDs();
		// After the reset only the model's own ID 4 remains.
		assertEquals(Arrays.asList(new ID(4)), new ArrayList<ID>(box.getDstListIDs()));
	}
}
