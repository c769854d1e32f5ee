package com.obnefen.eas.jmsconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import javax.jms.IllegalStateException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.junit.Test;

public class QueueMessagingTest {
    @Test
    public void sendsAndReceivesInOrderWithNoContainer() throws Exception {
        QueueConnector connector = new QueueConnector();
        connector.setFactoryName("ConnectionFactory");
        QueueConnectionFactory factory = (QueueConnectionFactory) connector.createConnectionFactory();
        QueueConnection connection = factory.createQueueConnection();
        connection.start();
        QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
        Queue queue = session.createQueue("queue.messaging");
        QueueSender sender = session.createSender(queue);
        sender.send(session.createTextMessage("first"));
        sender.send(session.createTextMessage("second"));
        QueueReceiver receiver = session.createReceiver(queue);
        assertEquals("first", ((TextMessage) receiver.receive(5000)).getText());
        assertEquals("second", ((TextMessage) receiver.receive(5000)).getText());

        TextMessage late = session.createTextMessage("late");
        session.close();
        assertThrows(IllegalStateException.class, () -> sender.send(late));
        connection.close();
    }
}
