package com.obritix.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Deep copies of serializable objects, made by serializing and reading back.
 */
public class ObjectDeepCloneUtil
{
	private ObjectDeepCloneUtil()
	{
	}

	/**
	 * A deep copy of the object and everything it refers to; null gives null.
	 *
	 * @throws IllegalArgumentException when the object graph is not serializable
	 */
	@SuppressWarnings("unchecked")
	public static <T> T cloneObject(T object)
	{
		if (object == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject((Serializable) object);
			// Closed before the bytes are taken, so everything buffered is flushed into them.
			out.close();
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
			try {
				// The copy has the runtime class of the original; transient fields come back at
				// their default values.
				return (T) in.readObject();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// A non-serializable object inside the graph ends up here as a
			// NotSerializableException, which is an IOException.
			throw new IllegalArgumentException("Can not copy " + object.getClass().getName(), e);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("Can not copy " + object.getClass().getName(), e);
		}
	}
}
