/*
 * Clones a pulse note whose modified date was never set. It checks that the copy keeps that date
 * null while carrying over the start time.
 */
package com.obritix.ejb.bbm.pulse.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;
import java.util.HashMap;

import org.junit.Test;

public class PulseNoteBOTest
{
	/** A note that was never modified can still be cloned. */
	@Test
	public void cloneOfNeverModifiedNote() throws Exception
	{
		PulseNoteBO note = new PulseNoteBO();
		note.setCreatedDate(new Date(1000L));
		note.setStartTime(new Date(2000L));
		note.setEndTime(new Date(3000L));
		note.setQueues(new HashMap<>());

		PulseNoteBO copy = (PulseNoteBO) note.clone();

		// The unset modified date must come through the clone as null.
		assertNull(copy.getModifiedDate());
		assertEquals(new Date(2000L), copy.getStartTime());
	}
}
