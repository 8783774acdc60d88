package com.obritix.ejb.bbm.rtaaservice.ejb;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.rtaaservice.model.ActivityMapping;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;

public class RTAAServiceEJBTest
{
	/** An actual activity adheres to the planned one when it is the same or is mapped to it. */
	@Test
	@SuppressWarnings("unchecked")
	public void isAdheringToFollowsTheActivityMapping() throws Exception
	{
		RTAAServiceEJB ejb = new RTAAServiceEJB();
		ActivityMapping mapping = new ActivityMapping(new ID(10));
		mapping.addMappedActivityID(new ID(11));
		// the mappings loaded for the request (no shared cache without a container)
		Field f = RTAAServiceEJB.class.getDeclaredField("m_hmActivityMappings");
		f.setAccessible(true);
		((Map<Object, Object>) f.get(ejb)).put(new ID(10), mapping);

		assertTrue(ejb.isAdheringTo(new ID(10), new ID(10)));
		// Actual 11 is mapped to planned 10, so it adheres.
		assertTrue(ejb.isAdheringTo(new ID(11), new ID(10)));
		assertFalse(ejb.isAdheringTo(new ID(12), new ID(10)));
		// Planned 20 has no mapping, and 10 differs from it.
		assertFalse(ejb.isAdheringTo(new ID(10), new ID(20)));
	}
}
