package com.obritix.ejb.am.timecollection.jms;

import com.obritix.common.util.SystemProperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * A JMS queue receiver. A message selector is used to filter out
 * unwanted messages.
 */
public class BpxQueueReceive implements MessageListener {

	/**
	 * The JNDI factory comes from a system property read once at class load.
	 */
	public static final String  JNDI_FACTORY=SystemProperties.get("CONTEXT_FACTORY");
	public static final String  JMS_FACTORY="com.obritix.jms.queueconnectionfactory.am";
	public static final String  QUEUE="obritix/mp";

	private QueueConnectionFactory queueConnectionFactory;
	private QueueConnection queueConnection;
	private QueueSession queueSession;
	/**
	 * Each instance has its own receiver, created by its init call.
	 */
	private QueueReceiver queueReceiver;
	private Queue queue;
	/**
	 * The quit flag is set and notified under this object's monitor so a thread waiting on the
	 * same monitor sees it.
	 */
	private boolean quit = false;

	/**
	 * Prints a received message; a "quit" text sets the quit flag.
	 * @param msg The JMS message received
	 */
	public void onMessage(Message msg) {
		try {
			String msgText;
			if (msg instanceof TextMessage) {
				msgText = ((TextMessage) msg).getText();
			} else {
				msgText = msg.toString();
			}
			System.out.println("Message Received: " + msgText);
			// A TextMessage with null text would throw NullPointerException here, which the
			// JMSException catch does not handle.
			if (msgText.equalsIgnoreCase("quit")) {
				synchronized (this) {
					quit = true;
					this.notifyAll();
				}
			}
		} catch (JMSException jmse) {
			jmse.printStackTrace();
		}
	}

	/**
	 * Creates all the necessary objects for receiving
	 * messages from a JMS queue.
	 * @param ctx JNDI initial context
	 * @param queueName name of queue
	 * @exception NamingException if operation cannot be performed
	 * @exception JMSException if JMS fails to initialize due to internal error
	 */
	public void init(Context ctx, String queueName)
		throws NamingException, JMSException {
		queueConnectionFactory = (QueueConnectionFactory) ctx.lookup(JMS_FACTORY);
		queueConnection = queueConnectionFactory.createQueueConnection();
		queueSession =
			queueConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
		queue = (Queue) ctx.lookup(queueName);

		// optional message selector
		String selector = "id in ('5')";
		queueReceiver = queueSession.createReceiver(queue, selector);

		// Delivery starts only after start(); receiving before this returns nothing.
		queueConnection.start();
	}

	/**
	 * Same setup as init(ctx, queueName) but with a caller-chosen selector; a null selector
	 * receives every message.
	 */
	public void init(Context ctx, String queueName, String selector)
		throws NamingException, JMSException {
		queueConnectionFactory = (QueueConnectionFactory) ctx.lookup(JMS_FACTORY);
		queueConnection = queueConnectionFactory.createQueueConnection();
		queueSession =
			queueConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
		queue = (Queue) ctx.lookup(queueName);
		queueReceiver = queueSession.createReceiver(queue, selector);
		queueConnection.start();
	}

	/**
	 * Closes JMS objects.
	 * @exception JMSException if JMS fails to close objects due to internal error
	 */
	public void close() throws JMSException {
		// Closed receiver first, then session, then connection; calling this before init throws
		// NullPointerException.
		queueReceiver.close();
		queueSession.close();
		queueConnection.close();
	}

	/**
	 * Collects the ChangeStateStatusMessages already waiting in the queue,
	 * without blocking.
	 * @return the collected messages
	 * @throws JMSException
	 */
	public Collection getMessages() throws JMSException {
		System.out.println("BpxQueueReceive.getMessages");

		// receive no wait
		Message message = null;
		boolean done = false;
		ArrayList objectMessages = new ArrayList();
		// Loops until receiveNoWait returns null, so it collects only what is already queued and
		// never blocks.
		while(!done) {
			message = queueReceiver.receiveNoWait();
			if(message == null) {
				done = true;
			} else {
				System.out.println("BpxQueueReceive.getMessages got message");
				// Non-object messages and objects of other types are consumed and dropped;
				// AUTO_ACKNOWLEDGE means they do not come back.
				if (message instanceof ObjectMessage) {
					System.out.println("BpxQueueReceive.getMessages message: " + message);
					Object object = ((ObjectMessage)message).getObject();
					if(object instanceof ChangeStateStatusMessage) {
						objectMessages.add((ChangeStateStatusMessage)object);
					} else {
						System.out.println("BpxQueueReceive.getMessages NOT ChangeStateStatusMessage");

					}
				}
			}
		}

		return objectMessages;
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.out.println("Usage: java examples.jms.queue.BpxQueueReceive WebLogicURL");
			return;
		}
		InitialContext initialContext = getInitialContext(args[0]);
		BpxQueueReceive bpxQueueReceive = new BpxQueueReceive();
		bpxQueueReceive.init(initialContext, QUEUE);

		System.out.println("JMS looking for messages");
		Collection messages = bpxQueueReceive.getMessages();

		System.out.println("messages: " + messages);
		bpxQueueReceive.close();
	}

	private static InitialContext getInitialContext(String url)
		throws NamingException {
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, JNDI_FACTORY);
		env.put(Context.PROVIDER_URL, url);
		return new InitialContext(env);
	}
}
