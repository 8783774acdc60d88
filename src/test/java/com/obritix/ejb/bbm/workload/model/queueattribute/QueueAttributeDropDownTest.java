/*
 * Checks that a QueueAttributeDropDown reports the attribute ID it was given as its parent ID,
 * keeps its value, and has a null ID until one is set.
 */
package com.obritix.ejb.bbm.workload.model.queueattribute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obritix.common.datatypes.ID;

import org.junit.Test;

public class QueueAttributeDropDownTest
{
	@Test
	public void dropDownValuesHangOffTheirAttribute()
	{
		QueueAttributeDropDown value = new QueueAttributeDropDown();
		value.setValue("Gold");
		value.setQueueAttributeID(new ID(7));
		assertEquals(new ID(7), value.getParentID());
		assertNull(value.getId());
		assertEquals("Gold", value.getValue());
	}
}
