/*
 * Runs the break Optimizer on small hand-built schedules and checks its output. Each test builds
 * an employee, activity, shift and assignment and passes them, with lookup maps that are mostly
 * empty or null, to the long Optimizer constructor. It then calls Run and reads the result either
 * from the optimizer's scenario or from the assignment's children. The first test looks at how a
 * queue's proficiency is averaged over its required skills. The second looks at placing a break
 * when another assignment of the same consistency group holds an overtime gap.
 */
package com.obritix.ejb.bbm.schedule.util.optimizeBreaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.obritix.ejb.bbm.workresource.model.PersonData;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.bbm.workrules.model.ShiftPatternShiftAttributes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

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
		// Only skill 2 is held; skill 1 is absent from the skill map passed to the constructor,
		// which is the case under test.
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
		// An empty event list gives the shift no events, so this test looks only at how queues are
		// loaded.
		shift.setShiftEvents(new ArrayList<com.obritix.ejb.bbm.workrules.model.ShiftEvent>());
		ShiftAssignment assignment = new ShiftAssignment();
		assignment.setStartTime(new GregorianCalendar(2024, 0, 1, 8, 0).getTime());
		assignment.setDuration(60);
		// Ties the assignment to the activity, which the maps below link to queue 1.
		assignment.setActivityID(activity.getID());

		// Argument order matters. The maps given here are skill ID to skill assignment, activity
		// ID to activity, activity ID to queue IDs, queue ID to queue, and queue ID to required
		// skill IDs (1 and 2).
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

		// Run fills optimizer.scenario, whose queues map is keyed by the string form of the queue
		// ID.
		Queue loaded = optimizer.scenario.queues.get(queue.getID().toString());
		assertNotNull(loaded);
		// Worked value: the missing skill 1 adds 0 and skill 2 adds 10, and the sum of 10 over 2
		// required skills gives 5.0. A delta of 0.0 demands exactly that value.
		assertEquals(5.0, loaded.proficiency, 0.0);
	}

	/**
	 * Another assignment of the same consistency group that holds an overtime gap, which belongs to
	 * no shift event, does not stop the break of the optimized shift from being placed.
	 */
	@Test
	public void anOvertimeGapInTheSameConsistencyGroupIsSkipped() {
		Organization org = new Organization();
		org.setID(ID.fromInt(1));
		org.setTimeZone(TimeZone.getTimeZone("GMT"));
		PersonData employee = new PersonData();
		// The organization is given as the string "1", the same value as the organization's ID
		// above.
		employee.setOrganization("1");
		com.obritix.ejb.bbm.activity.model.Activity activity = new com.obritix.ejb.bbm.activity.model.Activity();
		activity.setID(ID.fromInt(1));
		activity.setName("A");
		com.obritix.ejb.bbm.workrules.model.ShiftEvent breakEvent = new com.obritix.ejb.bbm.workrules.model.ShiftEvent();
		breakEvent.setID(ID.fromInt(2));
		breakEvent.setName("Break");
		breakEvent.setDuration(Duration.fromMinutes(15));
		breakEvent.setRelatedObjects(com.obritix.ejb.bbm.workrules.model.ShiftEvent.ACTIVITY_RELATIONSHIP_KEY, Arrays.asList(activity));
		// A 15-minute any-time break tied to the activity is the one event offered for the
		// 60-minute shift.
		breakEvent.setIsAnyTime(true);
		Shift shift = new Shift();
		shift.setID(ID.fromInt(1));
		shift.setDuration(60);
		shift.setMaxSpacing(60);
		shift.setShiftEvents(Arrays.asList(breakEvent));
		HashMap<Integer, Integer> groups = new HashMap<Integer, Integer>();
		// Days 0 to 6 all map to consistency group 1, so both days' assignments fall in the same
		// group.
		for (int day = 0; day < 7; day++) {
			groups.put(day, 1);
		}
		ShiftPatternShiftAttributes attributes = new ShiftPatternShiftAttributes();
		attributes.setConsistentShiftGroupMap(groups);
		// Turns on consistent shift activities for this shift, the setting under which the other
		// assignments of the group matter to this test.
		attributes.setisConsistentShiftActivities(true);
		ShiftPattern pattern = new ShiftPattern();
		pattern.setOrganizationID(org.getID());
		pattern.setNumOfWeeks(1);
		pattern.setShiftPatternShiftAttributes(new HashMap<Shift, ShiftPatternShiftAttributes>(Collections.singletonMap(shift, attributes)));
		HashMap<ID, ShiftAssignment> schedule = new HashMap<ID, ShiftAssignment>();
		// Two one-hour assignments of the same shift and activity start at 08:00 on January 1 and
		// 2 (month 0 is January). They have IDs 1 and 2, and both are for work resource 1.
		for (int day = 1; day <= 2; day++) {
			ShiftAssignment sa = new ShiftAssignment();
			sa.setID(ID.fromInt(day));
			sa.setStartTime(new GregorianCalendar(2024, 0, day, 8, 0).getTime());
			sa.setDuration(60);
			sa.setShiftID(shift.getID());
			sa.setActivityID(activity.getID());
			sa.addWorkResourceID(ID.fromInt(1));
			schedule.put(sa.getID(), sa);
		}
		ShiftEventAssignment gap = new ShiftEventAssignment();
		// The gap uses the overtime gap activity, which no entry of the event map passed below
		// describes. It sits at 09:00-09:15 on the second day.
		gap.setActivityID(com.obritix.ejb.bbm.activity.model.Activity.ACTIVITY_SHIFT_OVERTIME_GAP);
		gap.setStartTime(new GregorianCalendar(2024, 0, 2, 9, 0).getTime());
		gap.setDuration(15);
		schedule.get(ID.fromInt(2)).addShiftEventAssignment(gap);
		// Only the first day's assignment is optimized; the second one serves as the other member
		// of the group.
		ShiftAssignment assignment = schedule.get(ID.fromInt(1));

		// Here the schedule, shift pattern, attribute map and organization map are given, while
		// the skill, queue and staffing maps are empty.
		Optimizer optimizer = new Optimizer(employee, new HashMap<ID, SkillAssignment>(), assignment, schedule, pattern,
				Collections.singletonMap(shift.getID(), attributes), shift, null, null,
				Collections.singletonMap(breakEvent.getID(), breakEvent),
				Collections.singletonMap(activity.getID(), activity), new HashMap<ID, java.util.Collection<ID>>(),
				new HashMap<ID, java.util.Collection<ID>>(), new HashMap<ID, com.obritix.ejb.bbm.workload.model.Queue>(),
				new HashMap<ID, java.util.Collection<ID>>(), new HashMap<ID, java.util.Collection<Optimizer.NetStaffing>>(),
				Collections.singletonMap(org.getID(), org), null, new GregorianCalendar());
		optimizer.Run();

		// The optimized assignment started with no children, so exactly one child object here
		// means the break was placed.
		assertEquals(1, assignment.getChildObjects(0).size());
	}
}
