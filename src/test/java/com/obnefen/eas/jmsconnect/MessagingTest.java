package com.obnefen.eas.jmsconnect;

import static org.junit.Assert.*;

import javax.jms.*;
import javax.jms.IllegalStateException;

import org.junit.Test;

public class MessagingTest {
    static <C extends Connector> C connector(C connector, String factoryName) {
        connector.setFactoryName(factoryName);
        return connector;
    }

    static String text(MessageConsumer consumer) throws JMSException {
        return ((TextMessage) consumer.receive(5000)).getText();
    }

    @Test
    public void sendsAndReceivesInOrderWithNoContainer() throws Exception {
        QueueConnectionFactory factory = (QueueConnectionFactory)
            connector(new QueueConnector(), "ConnectionFactory").createConnectionFactory();
        QueueConnection connection = factory.createQueueConnection();
        connection.start();
        QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
        Queue queue = session.createQueue("queue.messaging");
        QueueSender sender = session.createSender(queue);
        sender.send(session.createTextMessage("first"));
        sender.send(session.createTextMessage("second"));
        QueueReceiver receiver = session.createReceiver(queue);
        assertEquals("first", text(receiver));
        assertEquals("second", text(receiver));

        TextMessage late = session.createTextMessage("late");
        session.close();
        assertThrows(IllegalStateException.class, () -> sender.send(late));
        connection.close();
    }

    @Test
    public void publishesToSubscribersAndDurableSubscribers() throws Exception {
        TopicConnectionFactory factory = (TopicConnectionFactory)
            connector(new TopicConnector(), "ConnectionFactory").createConnectionFactory();
        TopicConnection connection = factory.createTopicConnection();
        connection.setClientID("topic-messaging");
        connection.start();
        TopicSession session = connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
        Topic topic = session.createTopic("topic.messaging");
        TopicSubscriber subscriber = session.createSubscriber(topic);
        TopicSubscriber durable = session.createDurableSubscriber(topic, "durable");
        TopicPublisher publisher = session.createPublisher(topic);
        publisher.publish(session.createTextMessage("first"));
        publisher.publish(session.createTextMessage("second"));
        for (TopicSubscriber each : new TopicSubscriber[] {subscriber, durable}) {
            assertEquals("first", text(each));
            assertEquals("second", text(each));
        }
        assertEquals(topic, subscriber.getTopic());
        assertFalse(subscriber.getNoLocal());
        durable.close();
        session.unsubscribe("durable");
        assertThrows(InvalidDestinationException.class, () -> session.unsubscribe("durable"));
        connection.close();
    }

    @Test
    public void genericCallsWorkOnBothConnectors() throws Exception {
        for (Connector connector : new Connector[] {new QueueConnector(), new TopicConnector()}) {
            Connection connection = ((ConnectionFactory)
                connector(connector, "ConnectionFactory").createConnectionFactory()).createConnection();
            connection.start();
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            Destination destination = connector instanceof QueueConnector
                ? session.createQueue("generic") : session.createTopic("generic");
            MessageConsumer consumer = session.createConsumer(destination);
            session.createProducer(destination).send(session.createTextMessage("generic"));
            assertEquals("generic", text(consumer));
            connection.close();
        }
    }

    @Test
    public void closingClosesEverythingBelow() throws Exception {
        QueueConnectionFactory factory = (QueueConnectionFactory)
            connector(new QueueConnector(), "ConnectionFactory").createConnectionFactory();
        QueueConnectionHandle connection = (QueueConnectionHandle) factory.createQueueConnection();
        QueueSessionHandle other = (QueueSessionHandle) connection.createQueueSession(false, 0);
        QueueSender otherSender = other.createSender(other.createQueue("closing"));
        ManagedQueueSession otherManaged = other.mts;
        other.close();
        assertThrows(IllegalStateException.class, otherSender::getQueue);
        assertThrows(IllegalStateException.class, () -> otherManaged.getQueueSession().createMessage());

        QueueSession session = connection.createQueueSession(false, 0);
        Queue queue = session.createQueue("closing");
        QueueSender sender = session.createSender(queue);
        QueueReceiver receiver = session.createReceiver(queue);
        Message message = session.createMessage();
        connection.close();
        assertThrows(IllegalStateException.class, connection::start);
        assertThrows(IllegalStateException.class, () -> connection.createQueueSession(false, 0));
        assertThrows(IllegalStateException.class, session::createMessage);
        assertThrows(IllegalStateException.class, () -> sender.send(message));
        assertThrows(IllegalStateException.class, receiver::receiveNoWait);
        assertThrows(IllegalStateException.class, () -> connection.xatc.getXAQueueConnection().start());
    }
}
