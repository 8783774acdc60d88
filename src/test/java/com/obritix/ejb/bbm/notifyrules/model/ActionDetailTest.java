/*
 * Checks that ActionDetail keeps its detail keys in the order they were set, that a clone gets a
 * key list of its own, and that xmlToText renders an element as text.
 */
package com.obritix.ejb.bbm.notifyrules.model;

import static org.junit.Assert.assertEquals;

import com.obritix.common.datatypes.ID;

import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ActionDetailTest
{
	@Test
	public void objectsAreTheDetailKeysInOrderAndClonesHaveTheirOwn() throws Exception
	{
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element element = doc.createElement("OutOfAdherance");
		ActionDetail detail = new ActionDetail();
		detail.setObjectType(1);
		detail.setDetails(new ID(2), element);
		detail.setDetails(new ID(1), element);
		ActionDetail copy = (ActionDetail) detail.clone();
		copy.setDetails(new ID(3), element);

		// Keys 2 then 1 come back unsorted, and the source still has two keys after the third went
		// into the copy.
		assertEquals(Arrays.asList(new ID(2), new ID(1)), detail.getObjects());
		assertEquals(3, copy.getObjects().size());
		// An empty element comes out self-closed, with no XML declaration in front.
		assertEquals("<OutOfAdherance/>", detail.xmlToText(element));
	}
}
