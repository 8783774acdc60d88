/*
 * Checks ActivityRepository against a mocked ActivityManager. A found activity becomes an
 * ActivityEntity with the same ID and name, and a new entity is saved through createActivity and
 * returns with the generated ID. The manager's BbmObjectNotFoundException becomes
 * EntityNotFoundException, which EntityExceptionMapper answers with 404.
 */
package com.calbeno.web.rest.wfm.resource.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.calbeno.web.rest.wfm.exception.EntityExceptionMapper;
import com.calbeno.web.rest.wfm.exception.EntityNotFoundException;

import java.lang.reflect.Field;

import org.junit.Test;

public class ActivityRepositoryTest {

	private final ActivityManager m_manager = mock(ActivityManager.class);

	/** the repository as the container has it: its activity manager injected */
	private ActivityRepository repository() throws Exception {
		ActivityRepository repository = new ActivityRepository();
		// am is a private field that the container fills, so the mock is set by reflection, and
		// renaming the field breaks this lookup.
		Field am = ActivityRepository.class.getDeclaredField("am");
		am.setAccessible(true);
		am.set(repository, m_manager);
		return repository;
	}

	@Test
	public void foundActivityIsAnsweredAsEntity() throws Exception {
		Activity activity = new Activity();
		activity.setID(new ID(3));
		activity.setName("Break");
		// The stub is keyed on a new ID(3), so it matches only if the ID the repository builds
		// from the plain int 3 is equal to it.
		when(m_manager.findActivityById(new ID(3))).thenReturn(activity);

		ActivityEntity entity = repository().findOne(3, null, null);

		assertEquals(Integer.valueOf(3), entity.getID());
		assertEquals("Break", entity.getName());
	}

	@Test
	public void newActivityWithoutTimeOffFlagIsCreated() throws Exception {
		when(m_manager.createActivity(any(Activity.class))).thenReturn(new ID(7));
		ActivityEntity entity = new ActivityEntity();
		// The time-off flag is left unset, and save must still succeed and return the ID that
		// createActivity produced.
		entity.setName("Meeting");

		assertEquals(Integer.valueOf(7), repository().save(entity, null).getID());
	}

	@Test
	public void missingActivityIsAnsweredWith404() throws Exception {
		// The manager's own not-found exception must come out of findOne as
		// EntityNotFoundException.
		when(m_manager.findActivityById(new ID(4))).thenThrow(new BbmObjectNotFoundException("4"));
		try {
			repository().findOne(4, null, null);
			fail("a missing activity must be reported");
		} catch (EntityNotFoundException e) {
			assertEquals(404, new EntityExceptionMapper().toErrorResponse(e).getHttpStatus());
		}
	}
}
