/*
 * Checks that SchedExportSvc.getEmployeeSchedule refuses, with SchedExportSvcException, a period
 * whose end at 1000 ms precedes its start at 2000 ms.
 */
package com.calbeno.wfm.ws.sched;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Date;

import org.junit.Test;

public class SchedExportSvcTest {

	@Test
	public void periodEndingBeforeItStartsIsAFault() {
		try {
			new SchedExportSvc().getEmployeeSchedule(5, new Date(2000L), new Date(1000L), null);
			fail("a reversed period must be refused");
		} catch (SchedExportSvcException e) {
			assertEquals("Starttime is after endtime", e.getMessage());
		}
	}
}
