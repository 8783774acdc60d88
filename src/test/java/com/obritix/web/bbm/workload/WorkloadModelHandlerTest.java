/*
 * Checks WorkloadModelHandler.getLinkedSkillIDsForQueues with mocked workload and skill managers
 * registered as homes. The workload manager links queue 7 to skill 3, the skill manager turns ID 3
 * into a Skill, and the handler must map the queue to that Skill. tearDown removes both homes so
 * later tests cannot reach these mocks.
 */
package com.obritix.web.bbm.workload;

import static com.obritix.common.util.TestEJBHomes.homes;
import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.anyCollection;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.fenlevo.web.uif.system.WebTestSupport;
import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.skill.ejb.SkillManager;
import com.obritix.ejb.bbm.skill.ejb.SkillManagerEJBHome;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManager;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManagerEJBHome;
import com.obritix.ejb.bbm.workload.model.QueueSkill;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

public class WorkloadModelHandlerTest {

	@After
	public void tearDown() throws Exception {
		homes().remove("obritix/workloadmanager");
		homes().remove("obritix/skillmanager");
	}

	/** A queue's linked skill (the manager's queue-skill link) comes back as the skill itself. */
	@Test
	@SuppressWarnings("unchecked")
	public void linkedSkillsOfAQueueAreTheSkillsTheManagerLinksToIt() throws Exception {
		ID queueID = new ID(7);
		QueueSkill link = new QueueSkill();
		link.setQueueID(queueID);
		link.setSkillID(new ID(3));
		Skill skill = new Skill();
		// Field 0 is set to ID 3, the skill ID the link names.
		skill.setFieldValue(0, new ID(3));
		WorkloadManager workloadManager = mock(WorkloadManager.class);
		when(workloadManager.getLinkedSkillIDsForQueues(anyCollection()))
				.thenReturn(Collections.singletonMap(queueID, (List<QueueSkill>) Collections.singletonList(link)));
		SkillManager skillManager = mock(SkillManager.class);
		// Stubbed only for the exact list [3]; any other argument gets Mockito's default empty
		// list, so the handler must ask with exactly the linked skill IDs.
		when(skillManager.getSkillsByIDs(Collections.singletonList(new ID(3)))).thenReturn(Collections.singletonList(skill));
		WorkloadManagerEJBHome workloadHome = mock(WorkloadManagerEJBHome.class);
		when(workloadHome.create()).thenReturn(workloadManager);
		SkillManagerEJBHome skillHome = mock(SkillManagerEJBHome.class);
		when(skillHome.create()).thenReturn(skillManager);
		homes().put("obritix/workloadmanager", workloadHome);
		homes().put("obritix/skillmanager", skillHome);

		Map linked = WorkloadModelHandler.getLinkedSkillIDsForQueues(new WebTestSupport("/queue").context(),
				Collections.singletonList(queueID));

		// The expected map sends the queue ID to a one-element list holding the same Skill object
		// the skill manager returned.
		assertEquals(Collections.singletonMap(queueID, Collections.singletonList(skill)), linked);
	}
}
