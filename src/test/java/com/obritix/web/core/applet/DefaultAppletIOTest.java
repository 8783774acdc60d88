/*
 * Round-trips maps through DefaultAppletIO. A map of a String, an ID array and a Date reads back
 * with an equal Date, and adding a java.awt.Point makes the read throw InvalidClassException.
 */
package com.obritix.web.core.applet;

import com.obritix.common.datatypes.ID;
import org.junit.Test;

import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InvalidClassException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class DefaultAppletIOTest
{
	/** The applets' own objects are read back; a class they never send is refused. */
	@Test
	public void readsOnlyTheClassesTheAppletsExchange() throws Exception
	{
		Map request = new HashMap();
		request.put("APPLET_ACTION", "SAVE");
		request.put("IDS", new ID[] { new ID(7) });
		request.put("START", new Date(0));
		assertEquals(request.get("START"), roundTrip(request).get("START"));

		request.put("POINT", new Point(1, 2));
		try
		{
			// fail is reached only when the read returns; the caught InvalidClassException is the
			// passing path.
			roundTrip(request);
			fail("a java.awt.Point was read");
		}
		catch (InvalidClassException expected)
		{
		}
	}

	private static Map roundTrip(Map map) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DefaultAppletIO.getInstance().write(out, map);
		return DefaultAppletIO.getInstance().read(new ByteArrayInputStream(out.toByteArray()));
	}
}
