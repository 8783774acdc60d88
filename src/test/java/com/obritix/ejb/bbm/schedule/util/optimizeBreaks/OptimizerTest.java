package com.obritix.ejb.bbm.schedule.util.optimizeBreaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.obritix.ejb.bbm.workresource.model.PersonData;
import com.obritix.ejb.bbm.workrules.model.Shift;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.junit.Test;

public class OptimizerTest {

	/**
	 * A queue needing skills 1 and 2, of which the agent has only skill 2 (at 10), is still a
	 * skilled queue of the shift's queue-hopping activity, at the average proficiency 10 / 2.
	 */
	@Test
	public void aMissingFirstSkillCountsAsZeroAndTheOthersAreStillSummed() {
		PersonData employee = new PersonData();
		employee.setProficiency(10);
		SkillAssignment skill2 = new SkillAssignment();
		skill2.setSkillID(ID.fromInt(2));
		skill2.setProficiency(10.0);
		com.obritix.ejb.bbm.workload.model.Queue queue = new com.obritix.ejb.bbm.workload.model.Queue();
		queue.setID(ID.fromInt(1));
		queue.setName("A");
		com.obritix.ejb.bbm.activity.model.Activity activity = new com.obritix.ejb.bbm.activity.model.Activity();
		activity.setID(ID.fromInt(1));
		activity.setName("A");
		activity.setQueueHopping(true);
		Shift shift = new Shift();
		shift.setID(ID.fromInt(1));
		shift.setDuration(60);
		shift.setShiftEvents(new ArrayList<com.obritix.ejb.bbm.workrules.model.ShiftEvent>());
		ShiftAssignment assignment = new ShiftAssignment();
		assignment.setStartTime(new GregorianCalendar(2024, 0, 1, 8, 0).getTime());
		assignment.setDuration(60);
		assignment.setActivityID(activity.getID());

		Optimizer optimizer = new Optimizer(employee, Collections.singletonMap(skill2.getSkillID(), skill2), assignment,
				null, null, null, shift, null, null,
				new HashMap<ID, com.obritix.ejb.bbm.workrules.model.ShiftEvent>(),
				Collections.singletonMap(activity.getID(), activity), new HashMap<ID, java.util.Collection<ID>>(),
				Collections.singletonMap(activity.getID(), (java.util.Collection<ID>) Arrays.asList(queue.getID())),
				Collections.singletonMap(queue.getID(), queue),
				Collections.singletonMap(queue.getID(), (java.util.Collection<ID>) Arrays.asList(ID.fromInt(1), ID.fromInt(2))),
				new HashMap<ID, java.util.Collection<Optimizer.NetStaffing>>(), new HashMap<ID, com.obritix.ejb.bbm.workresource.model.Organization>(),
				null, new GregorianCalendar());
		optimizer.Run();

		Queue loaded = optimizer.scenario.queues.get(queue.getID().toString());
		assertNotNull(loaded);
		assertEquals(5.0, loaded.proficiency, 0.0);
	}
}
