/*
 * Serializes a conflict built from a calendar event and a list of work resource IDs, using
 * standard Java object streams. It reads the conflict back and checks that the list of IDs
 * survived the round trip.
 */
package com.obritix.ejb.bbm.schedule.model;

import static org.junit.Assert.assertEquals;

import com.obritix.common.datatypes.ID;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class BbmScheduleConflictTest
{
	/** A duplicate template exception conflict still names its employees after being sent over the wire. */
	@Test
	public void duplicateTemplateExceptionKeepsWorkResourcesThroughSerialization() throws Exception
	{
		CalendarEvent event = new CalendarEvent();
		event.addWorkResourceID(new ID(3));
		// A mutable ArrayList copy is passed in, and the same list is the expected value
		// afterwards. List equality compares elements, so a deserialized copy can match it.
		List<ID> ids = new ArrayList<ID>(Collections.singletonList(new ID(3)));

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(new BbmScheduleConflict(event, ids));
		}
		BbmScheduleConflict read = (BbmScheduleConflict) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

		assertEquals(ids, read.getWorkResourceIDs());
	}
}
