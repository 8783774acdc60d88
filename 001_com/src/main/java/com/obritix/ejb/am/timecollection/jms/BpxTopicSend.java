package com.obritix.ejb.am.timecollection.jms;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.SystemProperties;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Timestamp;
import java.util.Hashtable;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Publishes ChangeStateMessages to a JMS topic.
 */
public class BpxTopicSend {

    public static final String  JNDI_FACTORY=SystemProperties.get("CONTEXT_FACTORY");
    /**
     * The topic connection factory is looked up under this JNDI name; TOPIC is the default topic
     * name used by main.
     */
    public static final String  JMS_FACTORY="com.obritix.jms.topicconnectionfactory.ambpx";
    public static final String  TOPIC="com.obritix.jms.BpxTopic";


    protected TopicConnectionFactory topicConnectionFactory;
    protected TopicConnection topicConnection;
    protected TopicSession topicSession;
    protected TopicPublisher topicPublisher;
    protected Topic topic;
    protected TextMessage textMessage;
    protected ObjectMessage objectMessage;

    /**
     * Returns the naming context used to do a JNDI lookup of the topic
     * and JMS topic connection factory.
     * @param url The URL of the naming service. If you're using WebLogic
     * as your JMS service provider, this corresponds to the WebLogic server URL.
     * @return A naming context for the InitialContextFactory implementation.
     * @exception NamingException When an error occurs in getting the naming context.
     */
    protected static InitialContext getInitialContext(String url)
	throws NamingException {
	System.out.println("***BpxTopicSend.getInitialContext");
	Hashtable env = new Hashtable();
	env.put(Context.INITIAL_CONTEXT_FACTORY, JNDI_FACTORY);
	env.put(Context.PROVIDER_URL, url);

	// A WebLogic-specific property asking JNDI to create missing intermediate contexts on bind.
	env.put( "weblogic.jndi.createIntermediateContexts", "true");


	InitialContext initialContext = new InitialContext(env);

	return initialContext;
    }

    /**
     * Initializes JMS objects.
     * @param ctx The JNDI naming context.
     * @param topicName The JNDI name of the topic.
     * @exception NamingException If operation cannot be performed.
     * @exception JMSException If JMS implementation fails to initialize
     * due to internal error.
     */
    public void init(Context ctx, String topicName)
	throws NamingException, JMSException {
	System.out.println("***BpxTopicSend.init");
	topicConnectionFactory = (TopicConnectionFactory)ctx.lookup(JMS_FACTORY);
	System.out.println("---topicConnectionFactory: " + topicConnectionFactory);
	topicConnection = topicConnectionFactory.createTopicConnection();
	System.out.println("---topicConnection: " + topicConnection);
	topicSession =topicConnection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
	System.out.println("---topicSession: " + topicSession);
	topic = (Topic)ctx.lookup(topicName);
	System.out.println("---topic: " + topic);
	topicPublisher = topicSession.createPublisher(topic);
	System.out.println("---topicPublisher: " + topicPublisher);
	// One ObjectMessage is created here and reused by every send, so an instance must not publish
	// from two threads at once.
	textMessage = topicSession.createTextMessage();
	objectMessage = topicSession.createObjectMessage();
	System.out.println("---textMessage: " + textMessage);
	// Publishing does not need start(); it is called so the connection is fully active.
	topicConnection.start();
    }


    /**
     * Closes JMS objects.
     * @exception JMSException If JMS fails to close objects due to internal error.
     */
    public void close() throws JMSException {
	topicPublisher.close();
	topicSession.close();
	topicConnection.close();
    }

    /**
     * Reads lines from the prompt and publishes each one, as the device id
     * of a ChangeStateMessage, to the JMS topic until "quit" is entered.
     * @param bpxTopicSend
     * @exception IOException If an error occurs reading from user input.
     * @exception JMSException If an internal JMS error occurs.
     */
    protected static void readAndSend(BpxTopicSend bpxTopicSend)
	throws IOException, JMSException {
	BufferedReader msgStream = new BufferedReader(new InputStreamReader(System.in));
	String line = null;
	do {
	    System.out.print("Enter message (\"quit\" to quit): ");
	    line = msgStream.readLine();
	    // Blank lines are skipped, but "quit" itself is still published before the loop ends.
	    if (line != null && line.trim().length() != 0) {

		// Every test message carries fixed ID 1 for both activities and the employee, with id "5"
		// to match the receiver's default selector.
		ID oldActivityId = new ID(1);
		ID newActivityID = new ID(1);
		ID employeeID = new ID(1);

		ChangeStateMessage changeStateMessage = new ChangeStateMessage("5", 
									       oldActivityId, 
									       newActivityID, 
									       employeeID, 
									       line, 
									       new Timestamp(System.currentTimeMillis()));

		bpxTopicSend.send(changeStateMessage);

		System.out.println("JMS Message Sent: "	+ line + "\n");
	    }
	} while (line != null && !line.equalsIgnoreCase("quit"));
    }


    public void send(ChangeStateMessage changeStateMessage) throws JMSException {
	// Overwrites the shared message's body and properties; the previous payload is lost once
	// publish returns.
	objectMessage.setObject(changeStateMessage);
	changeStateMessage.setMessageProperties(objectMessage);
	topicPublisher.publish(objectMessage);
    }


    public static void main(String[] args) throws Exception {
	if (args.length != 1)	{
	    System.out.println("Usage: java examples.jms.topic.TopicSend WebLogicURL");
	    return;
	}
	InitialContext initialContext = getInitialContext(args[0]);
	System.out.println("---initialContext: " + initialContext);
	BpxTopicSend bpxTopicSend = new BpxTopicSend();
	bpxTopicSend.init(initialContext, TOPIC);
	readAndSend(bpxTopicSend);
	bpxTopicSend.close();
    }
}
