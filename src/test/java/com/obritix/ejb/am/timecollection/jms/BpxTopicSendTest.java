/*
 * Checks that BpxTopicSend sets the message's id property before it publishes the message. The
 * sender's message and publisher fields are replaced by mocks.
 */
package com.obritix.ejb.am.timecollection.jms;

import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;

import com.obritix.common.datatypes.ID;

import java.util.Date;

import javax.jms.ObjectMessage;
import javax.jms.TopicPublisher;

import org.junit.Test;
import org.mockito.InOrder;

public class BpxTopicSendTest {

	/** The message goes out with its id property, which receivers select on. */
	@Test
	public void sentMessageCarriesItsIdProperty() throws Exception {
		BpxTopicSend sender = new BpxTopicSend();
		sender.objectMessage = mock(ObjectMessage.class);
		sender.topicPublisher = mock(TopicPublisher.class);

		sender.send(new ChangeStateMessage("5", new ID(1), new ID(2), new ID(3), "device", new Date()));

		// The in-order check fails if the property is set after publish, since the published
		// message would then have gone out without it.
		InOrder order = inOrder(sender.objectMessage, sender.topicPublisher);
		order.verify(sender.objectMessage).setStringProperty("id", "5");
		order.verify(sender.topicPublisher).publish(sender.objectMessage);
	}
}
