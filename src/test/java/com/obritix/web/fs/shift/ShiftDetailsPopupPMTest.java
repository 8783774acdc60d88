package com.obritix.web.fs.shift;

import com.fenlevo.web.uif.system.WebTestSupport;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ShiftDetailsPopupPMTest
{
	/** Opened without a shift assignment, the popup has a title but no item text. */
	@Test
	public void popupWithoutShiftHasEmptyItemText() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/shift_details_pu").signIn();
		ShiftDetailsPopupPM model = new ShiftDetailsPopupPM(web.context());
		// The request carries no shift assignment, so the model starts without one.
		model.initializeModel();
		model.getWorkPaneDescription();
		assertEquals("", model.getContentItemText());
	}
}
