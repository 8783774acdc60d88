package com.obritix.ejb.bbm.empworkrule.model;

import static org.junit.Assert.assertTrue;

import com.obritix.common.datatypes.ID;

import org.junit.Test;

public class WorkResourceWorkPatternTest
{
	/** A cloned historical (inactive) period still holds the same effectivity value as its source. */
	@Test
	public void cloneOfInactivePeriodKeepsItsValue()
	{
		WorkResourceWorkPattern pattern = new WorkResourceWorkPattern();
		pattern.setWorkPatternSID(new ID(7));
		pattern.setIsActive(false);

		assertTrue(pattern.effectivityValueEqual(pattern.cloneTimePeriod()));
	}
}
