package com.obritix.ejb.bbm.notifydelivery.model;

import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * A message ready for one recipient (an employee ID or a special target): the XML of the action
 * detail run through the delivery's transformer (its style sheet).
 */
public class NotifyMessageInternal implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Object m_recipient;
	private String m_message;

	/**
	 * @param transformer null keeps the XML text as the message
	 */
	public NotifyMessageInternal(Object recipient, String xmlText, Transformer transformer) throws Exception
	{
		m_recipient = recipient;
		if (transformer == null) {
			m_message = xmlText;
		} else {
			StringWriter writer = new StringWriter();
			// A failing transform throws from the constructor, so no message exists for that
			// recipient. The whole transformer output becomes the message.
			transformer.transform(new StreamSource(new StringReader(xmlText)), new StreamResult(writer));
			m_message = writer.toString();
		}
	}

	public String toString()
	{
		return "NotifyMessageInternal[" + m_recipient + ": " + m_message + "]";
	}
}
