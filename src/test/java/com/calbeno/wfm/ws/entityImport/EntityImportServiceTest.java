/*
 * Builds EntityImportService outside a container, calling postConstruct by hand, and checks that
 * importing an empty skill list returns an empty list of unsaved entries.
 */
package com.calbeno.wfm.ws.entityImport;

import static org.junit.Assert.assertTrue;

import com.calbeno.wfm.ws.entityImport.skill.model.SkillDTO;

import java.util.Collections;

import org.junit.Test;

public class EntityImportServiceTest {

	@Test
	public void importOfNoSkillsLeavesNothingUnpersisted() throws Exception {
		EntityImportService service = new EntityImportService();
		service.postConstruct();

		assertTrue(service.createOrUpdateSkills(Collections.<SkillDTO>emptyList(), "Ultra").isEmpty());
	}
}
