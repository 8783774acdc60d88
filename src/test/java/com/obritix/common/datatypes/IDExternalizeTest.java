/*
 * Checks that an ID holding a long value survives Java serialization when it is read from a stream
 * that returns at most one byte per read and reports zero bytes available. The ID is written to a
 * byte array with ObjectOutputStream and read back through TrickleInputStream. Reading it back
 * therefore cannot depend on available() or on one bulk read returning every byte.
 */
package com.obritix.common.datatypes;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class IDExternalizeTest
{
	/**
	 * A stream that, like a socket, hands out one byte per read and reports nothing available.
	 */
	private static class TrickleInputStream extends FilterInputStream
	{
		TrickleInputStream(InputStream in)
		{
			super(in);
		}

		public int read(byte[] b, int off, int len) throws IOException
		{
			// Caps every bulk read at one byte. The single-byte read() is inherited unchanged.
			return super.read(b, off, Math.min(len, 1));
		}

		public int available()
		{
			return 0;
		}
	}

	@Test
	public void longIdIsReadBackFromAStreamThatReportsNoBytesAvailable() throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		// 5000000000 is larger than Integer.MAX_VALUE (2147483647), so the ID must keep its long
		// form, which isLong checks.
		out.writeObject(new ID(5000000000L));
		out.close();

		ObjectInputStream in = new ObjectInputStream(new TrickleInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		ID id = (ID) in.readObject();

		assertTrue(id.isLong());
		assertEquals(5000000000L, id.toLong());
	}
}
