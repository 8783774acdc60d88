package com.obritix.ejb.bbm.schedule.model;

import static org.junit.Assert.assertEquals;

import com.obritix.common.datatypes.ID;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;

public class CalendarEventTemplateImplTest
{
	/** An attendee added and not yet stored is taken off the template again when its work resource is removed. */
	@Test
	public void removedUnsavedAttendeeIsNoLongerListed()
	{
		CalendarEventTemplateImpl template = new CalendarEventTemplateImpl();
		template.addWorkResourceID(new ID(11));
		template.addWorkResourceID(new ID(12));

		// Removing 11, which was never stored, leaves only 12.
		template.removeWorkResourceID(new ID(11));

		assertEquals(Collections.singletonList(new ID(12)), new ArrayList<ID>(template.getWorkResourceIDs()));
	}
}
