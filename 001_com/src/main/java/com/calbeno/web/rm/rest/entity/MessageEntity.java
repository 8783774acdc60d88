package com.calbeno.web.rm.rest.entity;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A page message passed on to the REST client: its key, its arguments, its text in the user's
 * language and its type.
 */
@XmlRootElement(name = "message")
public class MessageEntity
{
	private String   messageId;
	/**
	 * The array is stored as given, not copied, so later changes to it by the caller show up here.
	 */
	private Object[] messageArgs;
	private String   message;
	private int      messageType;

	/**
	 * XML binding needs this no-argument constructor. It leaves every field null, and messageType
	 * at 0.
	 */
	public MessageEntity()
	{
	}

	public MessageEntity(String messageId, Object[] messageArgs, String message, int messageType)
	{
		this.messageId = messageId;
		this.messageArgs = messageArgs;
		this.message = message;
		this.messageType = messageType;
	}

	public String getMessageId() { return messageId; }
	public void setMessageId(String messageId) { this.messageId = messageId; }

	public Object[] getMessageArgs() { return messageArgs; }
	public void setMessageArgs(Object[] messageArgs) { this.messageArgs = messageArgs; }

	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }

	public int getMessageType() { return messageType; }
	public void setMessageType(int messageType) { this.messageType = messageType; }
}
