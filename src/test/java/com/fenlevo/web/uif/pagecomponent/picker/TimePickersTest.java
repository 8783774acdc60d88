/*
 * Checks the time-of-day picker and the duration spinner against posted hours:minutes text, read
 * through extractParameters before validate. The time picker holds seconds since midnight and
 * checks minutes against an interval. The spinner in multi-edit mode ignores posted text unless
 * the edited flag field is also posted.
 */
package com.fenlevo.web.uif.pagecomponent.picker;

import com.fenlevo.web.uif.pagecomponent.picker.time.DurationSpinnerPC;
import com.fenlevo.web.uif.pagecomponent.picker.time.TimePickerPC;
import com.fenlevo.web.uif.system.WebTestSupport;
import com.obritix.common.datatypes.Duration;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TimePickersTest
{
	@Test
	public void timePickerReadsTimeInSecondsAndChecksTheInterval() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/x");
		web.params.put("start", "09:30");
		TimePickerPC pc = new TimePickerPC(web.context(), "start");
		// With a 15-minute interval, 09:30 passes because 30 is a multiple of 15, and 09:40 later
		// fails.
		pc.setTimeInterval(15);
		assertTrue(pc.extractParameters(web.request));
		// 09:30 is 9*3600 + 30*60 = 34200 seconds, or 570 minutes.
		assertEquals(34200, pc.getTime());
		assertEquals(570, pc.getTimeInMinutes());
		assertTrue(pc.validate());

		web.params.put("start", "09:40");
		pc.extractParameters(web.request);
		assertFalse(pc.validate());

		web.params.put("start", "9h");
		// "9h" does not parse, so extraction reports false and extractTime returns -1 for the
		// field.
		assertFalse(pc.extractParameters(web.request));
		assertEquals(-1, pc.extractTime("start"));
	}

	@Test
	public void emptyTimeIsAnErrorUnlessOptional() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/x");
		web.params.put("start", "");
		TimePickerPC pc = new TimePickerPC(web.context(), "start");
		pc.extractParameters(web.request);
		assertFalse(pc.validate());
		pc.setIsInputValueOptional(true);
		assertTrue(pc.validate());
	}

	@Test
	public void durationSpinnerReadsHoursAndMinutesAndKeepsUneditedMultiValue() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/x");
		web.params.put("gap", "1:30");
		DurationSpinnerPC pc = new DurationSpinnerPC(web.context(), "gap");
		pc.setValue(Duration.fromMinutes(15));
		// In multi-edit mode, the posted "1:30" is ignored while no edited flag is posted, so the
		// preset 15 minutes stay.
		pc.setMultiEdit(true);
		pc.extractParameters(web.request);
		assertFalse(pc.isEdited());
		assertEquals(15, pc.getDuration().getDurationInMinutes());

		// Posting the field name plus EDITED_SUFFIX marks the value as changed. The next
		// extraction then reads 1:30 as 90 minutes.
		web.params.put("gap" + DurationSpinnerPC.EDITED_SUFFIX, "true");
		pc.extractParameters(web.request);
		assertTrue(pc.isEdited());
		assertEquals(90, pc.getDuration().getDurationInMinutes());
		// 90 minutes exceeds the maximum set here, so validate fails.
		pc.setMaxTime(1, 0, 0);
		assertFalse(pc.validate());
	}
}
