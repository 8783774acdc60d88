/*
 * Tests WfmCacheUtil.getSkillIDsNotDeleted against a mocked skill manager, registered where the
 * test EJB homes are looked up. The result is a filtered list of skill IDs. A second call is
 * answered from the thread-local cache, and the call fails when that cache is off.
 */
package com.calbeno.ejb.wfm.cache;

import static com.obritix.common.util.TestEJBHomes.homes;
import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.anyCollection;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.cache.threadlocal.ThreadLocalForCacheManagerHelper;
import com.obritix.ejb.bbm.skill.ejb.SkillManager;
import com.obritix.ejb.bbm.skill.ejb.SkillManagerEJBHome;
import com.obritix.ejb.bbm.skill.model.Skill;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;

public class WfmCacheUtilTest {

	/**
	 * Turning off the thread-local cache after each test keeps cached answers from reaching the
	 * next test, and leaves skillLookupNeedsTheCache running with the cache off.
	 */
	@After
	public void tearDown() {
		ThreadLocalForCacheManagerHelper.disableThreadLocalCache("test");
	}

	/**
	 * Skill IDs the skill manager no longer returns count as deleted and are dropped; the answer
	 * is cached, so asking again does not call the manager a second time.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void deletedSkillsAreDroppedAndLookupIsCached() throws Exception {
		SkillManager skillManager = mock(SkillManager.class);
		SkillManagerEJBHome home = mock(SkillManagerEJBHome.class);
		when(home.create()).thenReturn(skillManager);
		homes().put("obritix/skillmanager", home);
		Skill kept = new Skill();
		kept.setFieldValue(0, new ID(1));
		// The manager returns only skill 1, so ID 2 counts as deleted.
		when(skillManager.getSkillsByIDs(anyCollection())).thenReturn(Collections.singletonList(kept));
		// The lookup needs this cache; without it, the lookup throws, as the last test shows.
		ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess("test");

		assertEquals(Arrays.asList(new ID(1)), WfmCacheUtil.getSkillIDsNotDeleted(Arrays.asList(new ID(1), new ID(2))));
		assertEquals(Arrays.asList(new ID(1)), WfmCacheUtil.getSkillIDsNotDeleted(Arrays.asList(new ID(1), new ID(2))));
		// Exactly one manager call across both lookups shows the second answer came from the
		// cache.
		verify(skillManager, times(1)).getSkillsByIDs(anyCollection());
	}

	/**
	 * No cache is enabled here, so the lookup is expected to throw.
	 */
	@Test(expected = RuntimeException.class)
	public void skillLookupNeedsTheCache() throws Exception {
		WfmCacheUtil.getSkillIDsNotDeleted(Arrays.asList(new ID(1)));
	}
}
