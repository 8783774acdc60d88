/*
 * Writes a TORequest through Java object serialization into a byte array and reads it back, as it
 * would be after crossing the wire. On the copy that was read, the choice for validation starts as
 * null and then keeps the exact choice object it is given.
 */
package com.obritix.ejb.rm.requests.timeoff.model;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

/**
 * Time off request: a request sent over the wire can still take a choice to validate.
 */
public class TORequestTest {

	@Test
	public void deserializedRequestTakesAChoiceForValidation() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(new TORequest(0L));
		out.close();
		TORequest request = (TORequest) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

		// After deserialization the getter returns null rather than failing.
		assertNull(request.getTOChoiceForValidation());
		TOChoice choice = new TOChoice();
		request.setTOChoiceForValidation(choice);
		assertSame(choice, request.getTOChoiceForValidation());
	}
}
