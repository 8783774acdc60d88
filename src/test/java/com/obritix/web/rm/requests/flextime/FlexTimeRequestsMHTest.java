/*
 * Checks two FlexTimeRequestsMH helpers. setMakeupStartAndEnd widens a flex makeup to cover its
 * before and after extensions together with their gaps. The extension-editable checks allow an
 * extension only where the assignment has none.
 */
package com.obritix.web.rm.requests.flextime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.requests.timeoff.model.FlexRequestMakeup;

import java.util.Date;

import org.junit.Test;

public class FlexTimeRequestsMHTest
{
	private static final long MIN = 60000L;

	private final FlexTimeRequestsMH m_handler = new FlexTimeRequestsMH();

	@Test
	public void makeupSpansBeforeAndAfterExtensions()
	{
		Date shiftStart = new Date(10 * 60 * MIN);
		FlexRequestMakeup makeup = new FlexRequestMakeup();
		makeup.setShiftStartTime(shiftStart);
		makeup.setShiftEndTime(new Date(shiftStart.getTime() + 480 * MIN));
		makeup.setExtBeforeActivityID(ID.fromInt(1));
		makeup.setExtBeforeGap(10);
		makeup.setExtBeforeDuration(30);
		makeup.setExtAfterActivityID(ID.fromInt(2));
		makeup.setExtAfterGap(0);
		makeup.setExtAfterDuration(15);

		m_handler.setMakeupStartAndEnd(makeup, null);

		// Start is 40 minutes early: the 30-minute extension before plus its 10-minute gap.
		assertEquals(new Date(shiftStart.getTime() - 40 * MIN), makeup.getStartTime());
		// End is the 480-minute shift plus the 15-minute extension after with no gap, 495 minutes
		// past the start.
		assertEquals(new Date(shiftStart.getTime() + 495 * MIN), makeup.getEndTime());
		// The shift duration still counts only the 480 minutes between shift start and end, not
		// the extensions.
		assertEquals(480, m_handler.getShiftDuration(makeup));
	}

	@Test
	public void extensionEditableOnlyWithoutExistingExtension()
	{
		ShiftAssignment sa = new ShiftAssignment();
		sa.setExtensionBefore(0);
		sa.setExtensionAfter(30);
		sa.setOTExtensionAfterID(ID.fromInt(5));

		assertTrue(m_handler.isBeforeExtensionEditable(sa));
		assertFalse(m_handler.isAfterExtensionEditable(sa));
		// A null assignment is answered false rather than failing.
		assertFalse(m_handler.isBeforeExtensionEditable(null));
	}
}
