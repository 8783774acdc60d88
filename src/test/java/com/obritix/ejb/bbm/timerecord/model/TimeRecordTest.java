/*
 * Checks TimeRecord, a shift built from punch entries, together with TimeRecordEntry. Each entry's
 * duration runs to the next punch. A punch on ACTIVITY_NONE ends the record, and a record without
 * one is an open shift. validate rejects punches out of time order and a record with no entries.
 * Removing an entry only flags it until compactChild, and an update keeps the stored ID. punch
 * puts all three of an entry's dates at the given minute and gives it ID 100 plus that minute, so
 * minute 30 gets ID 130.
 */
package com.obritix.ejb.bbm.timerecord.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;

import java.util.Date;

import org.junit.Test;

public class TimeRecordTest
{
	private static final ID WORK = new ID(7);
	private static final long MIN = 60000L;

	private static TimeRecordEntry punch(ID activity, long minute)
	{
		return new TimeRecordEntry(new ID(100 + (int) minute), null, activity, null, new Date(minute * MIN),
								   new Date(minute * MIN), new Date(minute * MIN), 1, true, null);
	}

	@Test
	public void entriesAreChainedAndClosingPunchEndsTheRecord()
	{
		TimeRecord tr = new TimeRecord(new ID(1), new ID(5), null, null, null, null, null, false, false);
		tr.addEntry(punch(WORK, 0));
		tr.addEntry(punch(Activity.ACTIVITY_NONE, 90));
		// Added last, yet the first entry lasts 30 minutes, so addEntry without an index orders
		// the entries by time: 0, 30, 90.
		tr.addEntry(punch(WORK, 30));

		assertEquals(30, ((TimeRecordEntry) tr.getChild().get(0)).getDuration());
		assertEquals(new Date(0), tr.getStartTime());
		assertEquals(new Date(90 * MIN), tr.getEndTime());
		assertFalse(tr.isOpenShift());
		assertTrue(tr.validate(true));
	}

	@Test
	public void recordWithoutClosingPunchIsOpenShift()
	{
		TimeRecord tr = new TimeRecord(new ID(5));
		tr.addEntry(punch(WORK, 0));
		assertTrue(tr.isOpenShift());
		assertSame(tr.getChild().get(0), tr.getLastEntry());
	}

	@Test
	public void punchesOutOfOrderAreInvalid()
	{
		TimeRecord tr = new TimeRecord(new ID(5));
		// With explicit indexes the given order stays: 60 then 30 is out of order, so validate
		// fails.
		tr.addEntry(punch(WORK, 60), 0);
		tr.addEntry(punch(Activity.ACTIVITY_NONE, 30), 1);
		assertFalse(tr.validate(true));
		assertFalse(new TimeRecord(new ID(5)).validate(true));
	}

	@Test
	public void removedEntryIsFlaggedAndNextTakesItsStartWhenAsked()
	{
		TimeRecord tr = new TimeRecord(new ID(5));
		tr.addEntry(punch(WORK, 0));
		tr.addEntry(punch(WORK, 30));
		tr.addEntry(punch(Activity.ACTIVITY_NONE, 60));

		// removeEntry counts positions from 1, so position 2 is child index 1. The entry stays in
		// the list, flagged as deleted, and true makes the next entry take over its start at
		// minute 30.
		tr.removeEntry(2, true);
		TimeRecordEntry removed = (TimeRecordEntry) tr.getChild().get(1);
		TimeRecordEntry last = (TimeRecordEntry) tr.getChild().get(2);
		assertTrue(removed.isDeleted() && removed.getDirty() && removed.isFromDB());
		assertEquals(new Date(30 * MIN), last.getStartTime());
		assertTrue(last.getDirty());

		// Only compactChild drops the flagged entry, leaving 2 of the 3.
		tr.compactChild();
		assertEquals(2, tr.getChild().size());
	}

	@Test
	public void updatedEntryKeepsTheStoredID()
	{
		TimeRecord tr = new TimeRecord(new ID(5));
		tr.addEntry(punch(WORK, 0));
		TimeRecordEntry changed = new TimeRecordEntry(WORK, new Date(10 * MIN), (Date) null, 1, false, "late");
		// Position 1 is the stored entry with ID 100, and the replacement takes over that ID.
		tr.updateEntry(changed, 1);
		assertEquals(new ID(100), changed.getID());
		assertTrue(changed.getDirty());
		assertSame(changed, tr.getChild().get(0));
	}

	@Test
	public void roundingMovesStartAndEnd()
	{
		TimeRecordEntry entry = new TimeRecordEntry(WORK, new Date(7 * MIN), new Date(52 * MIN), 1, true, null);
		// With 15-minute rounding, minutes 7 and 52 move to the marks 0 and 45.
		entry.adjustTime(2, 15);
		assertEquals(new Date(0), entry.getStartTime());
		assertEquals(new Date(45 * MIN), entry.getEndTime());
		assertNull(entry.getChildren());
	}
}
