/*
 * Checks that ShiftAssignmentMapper maps an entity whose locked value was never set to a shift
 * assignment that is not locked.
 */
package com.calbeno.web.rest.wfm.resource.shiftassignment;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ShiftAssignmentMapperTest {

	@Test
	public void shiftAssignmentSentWithoutLockedIsMappedUnlocked() {
		ShiftAssignmentEntity entity = new ShiftAssignmentEntity();
		entity.setWorkResourceID(3);

		assertFalse(ShiftAssignmentMapper.INSTANCE.saEntityToSa(entity).isLocked());
	}
}
