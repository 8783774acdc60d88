package com.obritix.ejb.bbm.timeseries.model;

import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.HashMap;

import org.junit.Test;

public class NetStaffingCubeTest {

	/** Slots that no queue's cube covers are over for no queue, nor under, nor neither. */
	@Test
	public void slotsWithoutAnyQueueAreNotOverStaffed() {
		Date from = new Date(0);
		HashMap overUnder = new NetStaffingCube().getOverUnder(from, new Date(from.getTime() + 30 * 60000L));
		assertTrue(overUnder.toString(), overUnder.isEmpty());
	}
}
