/*
 * Runs BiddableScheduleDAO against the database through Jdmo. One schedule with a single instance,
 * both under auction -9471, is created and then updated, and the schedule must have exactly one
 * instance row after each step. Rows of that auction are deleted before and after the test, so
 * each run starts from none.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb;

import static org.junit.Assert.assertEquals;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableSchedule;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableScheduleInstance;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A biddable schedule stored with its instance through BiddableScheduleDAO, then updated.
 */
public class BiddableScheduleDAOTest
{
	private Jdmo jdmo;

	@Before
	public void rows() throws Exception
	{
		jdmo = new Jdmo(false);
		// Deleting first removes rows an interrupted earlier run may have left, which would
		// otherwise skew the counts.
		delete();
	}

	@After
	public void deleteRows() throws Exception
	{
		// cleanUp sits in finally so the Jdmo is released even when a delete fails.
		try {
			delete();
		} finally {
			jdmo.cleanUp();
		}
	}

	private void delete() throws Exception
	{
		// Instance rows are removed before the schedule rows of the same auction.
		jdmo.executeCommand("DELETE FROM BIDDABLESCHEDULEINSTANCE WHERE SHIFTBIDAUCTIONID = -9471");
		jdmo.executeCommand("DELETE FROM BIDDABLESCHEDULE WHERE SHIFTBIDAUCTIONID = -9471");
	}

	@Test
	public void scheduleWithoutChecksumStoresItsInstanceOnce() throws Exception
	{
		// No checksum is set on the schedule, the case the test name describes.
		BiddableSchedule schedule = new BiddableSchedule(1L);
		schedule.getSetters().setShiftBidAuctionID(new ID(-9471));
		BiddableScheduleInstance instance = new BiddableScheduleInstance(1L);
		instance.setStatus(1);
		instance.setShiftBidAuctionID(new ID(-9471));
		schedule.getSetters().addBiddableScheduleInstance(instance);
		List<BiddableSchedule> schedules = Collections.singletonList(schedule);

		BiddableScheduleDAO dao = new BiddableScheduleDAO(jdmo, 1L);
		dao.createBiddableSchedules(schedules);
		assertEquals(1, instances(schedule));

		// The update must not store the instance again; a count of 2 here would mean it did.
		dao.updateBiddableSchedulesForAuction(schedules);
		assertEquals(1, instances(schedule));
	}

	private long instances(BiddableSchedule schedule) throws Exception
	{
		JdmoRowset rs = jdmo.createRowset("SELECT COUNT(*) FROM BIDDABLESCHEDULEINSTANCE WHERE BIDDABLESCHEDULEID = " + schedule.getID());
		// COUNT(*) yields exactly one row, so a single next() reaches it.
		rs.next();
		long value = rs.getLong(1);
		rs.close();
		return value;
	}
}
