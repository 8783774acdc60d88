package com.obritix.common.util;

import java.io.Serializable;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Sends notifications of what users did (e.g. a request withdrawn) to the notification queue,
 * where the notification handler picks them up.
 */
public class JMSNotifyUtil
{
	/**
	 * JNDI name of the connection factory of the notification queue.
	 */
	public static final String NOTIFY_CONNECTION_FACTORY = "com.obritix.jms.queueconnectionfactory.notify";

	/**
	 * JNDI name of the notification queue.
	 */
	public static final String NOTIFY_QUEUE = "com.obritix.jms.NotifyQueue";

	private JMSNotifyUtil()
	{
	}

	/**
	 * Sends the detail as an object message to the notification queue. Most callers go on with
	 * their work whatever happens here, so a failure comes back unchecked.
	 */
	public static void notifyOnUserAction(Serializable detail)
	{
		try {
			send(detail);
		} catch (NamingException | JMSException e) {
			// The cause keeps the naming or JMS failure.
			throw new IllegalStateException("The notification could not be sent to " + NOTIFY_QUEUE, e);
		}
	}

	private static void send(Serializable detail) throws NamingException, JMSException
	{
		// A new context and connection for each notification; both are closed again whatever
		// happens.
		InitialContext ctx = new InitialContext();
		try {
			QueueConnectionFactory factory = (QueueConnectionFactory) ctx.lookup(NOTIFY_CONNECTION_FACTORY);
			Queue queue = (Queue) ctx.lookup(NOTIFY_QUEUE);
			QueueConnection connection = factory.createQueueConnection();
			try {
				// Not transacted, so send delivers the message without a commit.
				QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
				QueueSender sender = session.createSender(queue);
				ObjectMessage message = session.createObjectMessage(detail);
				// Set before send, since properties go out with the message and receivers select
				// on them.
				if (detail instanceof JMSMessageBase) {
					((JMSMessageBase) detail).setMessageProperties(message);
				}
				sender.send(message);
			} finally {
				// Closing the connection also closes its session and sender.
				connection.close();
			}
		} finally {
			ctx.close();
		}
	}
}
