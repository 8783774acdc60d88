package com.calbeno.ejb.bbm.schedule.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScheduleMessageTest {

	/**
	 * The action of an auto-schedule message is stored as its numeric ID and read back as the same
	 * action; a stored number that names no action is a bad row (IllegalStateException).
	 */
	@Test
	public void storedActionIdIsReadBackAsTheSameAction() {
		ScheduleMessage message = new ScheduleMessage();
		message.setSchedulingAction(ScheduleMessage.SchedulingAction.ANALYZE);
		// ANALYZE is stored as the number 3. Rows already stored depend on this mapping staying
		// fixed.
		assertEquals(3, message.getFieldValueInt(ScheduleMessageFieldInfo.ACTION));
		assertEquals(ScheduleMessage.SchedulingAction.ANALYZE, message.getSchedulingAction());
	}

	@Test(expected = IllegalStateException.class)
	public void unknownStoredActionIsABadRow() {
		ScheduleMessage message = new ScheduleMessage();
		// 4 maps to no action, so reading it back must throw.
		message.setFieldValue(ScheduleMessageFieldInfo.ACTION, 4);
		message.getSchedulingAction();
	}
}
