package com.obritix.ejb.am.timecollection.model;

import static org.junit.Assert.assertEquals;

import com.obritix.common.datatypes.ID;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class HAATimeEntryTest {

	/** A stored entry (with its ID) and the same punch not yet stored are one element of a set. */
	@Test
	public void storedAndNewEqualEntriesHashAlike() {
		HAATimeEntry stored = new HAATimeEntry(new ID(7), null, new ID(1), new ID(10), 60000L, 2);
		HAATimeEntry fresh = new HAATimeEntry(null, null, new ID(1), new ID(10), 60000L, 2);

		assertEquals(stored, fresh);
		assertEquals(1, new HashSet<HAATimeEntry>(Arrays.asList(stored, fresh)).size());
	}
}
