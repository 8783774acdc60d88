/*
 * Serializes a BPException to memory and reads it back, then compares the fields of the copy with
 * those given to the constructor.
 */
package com.obritix.common.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class BPExceptionTest
{
	/** An exception read back after serialization keeps its message id, bundle, severity, parameters and cause. */
	@Test
	public void serializationKeepsTheError() throws Exception
	{
		BPException sent = new BPException(new IllegalStateException("cause"), "some.Bundle", "SOME_ERROR", 50, new Object[] { "x" });

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the ObjectOutputStream flushes it, so the byte array is complete before it is
		// read back.
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(sent);
		}
		BPException read = (BPException) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

		assertEquals("SOME_ERROR", read.getMsgID());
		assertEquals("some.Bundle", read.getBundleName());
		assertEquals(50, read.getSeverityCode());
		assertArrayEquals(new Object[] { "x" }, read.getParamObject());
		// The cause is compared by its message, since deserialization yields a new exception
		// object rather than the one sent.
		assertEquals("cause", read.getCoreException().getMessage());
	}
}
