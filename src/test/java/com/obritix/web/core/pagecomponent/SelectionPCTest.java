/*
 * Covers how CheckBoxPC and DropDownSelectionPC read a posted form. A field's name plus
 * EDITED_SUFFIX marks that this form was posted and, in multi-edit mode, whether the user touched
 * the field; without that marker the value set in code is kept.
 */
package com.obritix.web.core.pagecomponent;

import com.fenlevo.web.uif.system.WebTestSupport;
import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SelectionPCTest
{
	@Test
	public void checkBoxReadsItsStateOnlyWhenPostedAndTouchedInMultiEdit()
	{
		WebTestSupport web = new WebTestSupport("/x");
		CheckBoxPC cb = new CheckBoxPC(web.context(), "paid", true);
		cb.extractParameters(web.request); // another form: nothing posted
		assertTrue(cb.isChecked());

		// Multi-edit is turned on only after the first read; with the marker posted as false the
		// box counts as untouched, so the absent paid parameter does not uncheck it.
		web.params.put("paid" + CheckBoxPC.EDITED_SUFFIX, "false"); // posted unchecked, untouched
		cb.setMultiEdit(true);
		cb.extractParameters(web.request);
		assertTrue(cb.isChecked());
		assertFalse(cb.isEdited());

		web.params.put("paid" + CheckBoxPC.EDITED_SUFFIX, "true");
		// With the marker true and no paid parameter, the box is read as unchecked, since an
		// unchecked HTML checkbox posts nothing.
		cb.extractParameters(web.request);
		assertTrue(cb.isEdited());
		assertFalse(cb.isChecked());
	}

	@Test
	public void dropDownSelectsThePostedOption()
	{
		WebTestSupport web = new WebTestSupport("/x");
		DropDownSelectionPC<Integer> dd = new DropDownSelectionPC<Integer>(web.context(), "weeks");
		dd.addOption("1", "One", 1, true);
		dd.addOption("2", "Two", 2, false);
		assertEquals(Collections.singletonList(1), dd.getSelections());

		web.params.put("weeks", "2");
		dd.setMultiEdit(true);
		dd.extractParameters(web.request); // multi-edit and untouched: kept
		assertEquals(Integer.valueOf(1), dd.getSelection());

		web.params.put("weeks" + DropDownSelectionPC.EDITED_SUFFIX, "true");
		dd.extractParameters(web.request);
		assertEquals(Integer.valueOf(2), dd.getSelection());
		assertTrue(dd.getHtmlDisplay().contains("<option value=\"2\" selected>Two</option>"));
	}

	@Test
	public void multiSelectDropDownIsClearedWhenAllOptionsAreDeselected()
	{
		WebTestSupport web = new WebTestSupport("/x");
		DropDownSelectionPC<Integer> dd = new DropDownSelectionPC<Integer>(web.context(), "weeks");
		dd.setMultiSelect(true);
		dd.addOption("1", "One", 1, true);
		dd.addOption("2", "Two", 2, true);

		// The weeks parameter itself is absent, so a touched multi-select with no posted values
		// ends with no selection rather than keeping both defaults.
		web.params.put("weeks" + DropDownSelectionPC.EDITED_SUFFIX, "true"); // changed, nothing selected
		dd.extractParameters(web.request);
		assertTrue(dd.getSelections().isEmpty());
	}
}
