package com.obritix.common.util;

import java.io.Serializable;

import javax.jms.JMSException;
import javax.jms.Message;

/**
 * The base of the program's JMS message contents, sent as the object of an ObjectMessage. A
 * message class can set properties on the JMS message that receivers select on.
 */
public abstract class JMSMessageBase implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Sets the properties of this content on the JMS message before it is sent; none by default.
	 */
	public void setMessageProperties(Message message) throws JMSException
	{
	}

	public String toString()
	{
		// Only the class name, so the content's fields do not show where this is logged.
		return getClass().getName();
	}
}
