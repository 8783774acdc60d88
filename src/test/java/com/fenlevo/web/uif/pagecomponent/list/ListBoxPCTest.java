/*
 * Tests ListBoxPC, whose posted key under its HTML name overrides the option marked selected in
 * the data and is written as the selected option. Also tests DualListBoxPC, whose secondary list
 * offers the options mapped to the posted primary key.
 */
package com.fenlevo.web.uif.pagecomponent.list;

import com.fenlevo.web.uif.system.WebTestSupport;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ListBoxPCTest
{
	@Test
	public void postedKeySelectsItsOptionAndIsWrittenSelected() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/x");
		web.params.put("media", "2");
		ListBoxPC pc = new ListBoxPC(web.context());
		pc.setHtmlName("media");
		// Phone is preselected by its third argument, but the posted 2 takes over.
		pc.setOptions(Arrays.asList(new OptionData("Phone", "1", true), new OptionData("Mail", "2")));
		pc.extractParameters(web.request);
		assertEquals("2", pc.getSelectedKey());
		assertTrue(pc.getHtmlDisplay().contains("<option value=\"2\" selected>Mail</option>"));
	}

	@Test
	public void dualListBoxOffersTheSecondaryOptionsOfThePostedPrimaryKey() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/x");
		web.params.put("media", "2");
		DualListBoxPC pc = new DualListBoxPC(web.context());
		pc.setPrimaryListName("media");
		pc.setSecondaryListName("type");
		OptionData phone = new OptionData("Phone", "1");
		OptionData mail = new OptionData("Mail", "2");
		// Secondary options are keyed by the primary OptionData objects, so the lookup depends on
		// these same instances or on OptionData's equality.
		java.util.Map<OptionData, java.util.Collection<OptionData>> types = new java.util.HashMap<OptionData, java.util.Collection<OptionData>>();
		types.put(phone, Arrays.asList(new OptionData("Inbound", "in")));
		types.put(mail, Arrays.asList(new OptionData("Reply", "re")));
		pc.setOptionValue(Arrays.asList(phone, mail), types);
		pc.extractParameters(web.request);
		// The posted media=2 selects Mail, so its secondary option Reply is expected in the list.
		assertTrue(pc.getSecondaryListBox().contains("Reply"));
	}
}
