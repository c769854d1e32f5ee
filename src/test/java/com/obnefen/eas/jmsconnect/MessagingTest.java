/*
 * Tests the connector's JMS handles with no container. The tests cover queue ordering and sender
 * invalidation after the session closes, and topic delivery to plain and durable subscribers along
 * with unsubscribe. They also check that closing a session or connection reaches everything
 * beneath it, and that connection consumers hand messages to a test ServerSessionPool. Each test
 * gets its factory from Example.factory and closes its connections at the end.
 */
package com.obnefen.eas.jmsconnect;

import static com.obnefen.eas.jmsconnect.Example.*;
import static org.junit.Assert.*;

import java.util.concurrent.*;

import javax.jms.*;
import javax.jms.IllegalStateException;

import org.junit.Test;

public class MessagingTest {
    @Test
    public void sendsAndReceivesInOrderWithNoContainer() throws Exception {
        QueueConnection connection = ((QueueConnectionFactory) factory(new QueueConnector())).createQueueConnection();
        connection.start();
        QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
        Queue queue = session.createQueue("queue.messaging");
        QueueSender sender = session.createSender(queue);
        sender.send(session.createTextMessage("first"));
        sender.send(session.createTextMessage("second"));
        // The receiver is created only after both sends, so this also checks that the queue holds
        // messages until a consumer appears.
        QueueReceiver receiver = session.createReceiver(queue);
        assertEquals("first", text(receiver));
        assertEquals("second", text(receiver));

        // The message is made before the session closes, because creating it afterwards would
        // throw on its own; the assertion then tests only the closed sender.
        TextMessage late = session.createTextMessage("late");
        session.close();
        assertThrows(IllegalStateException.class, () -> sender.send(late));
        connection.close();
    }

    @Test
    public void publishesToSubscribersAndDurableSubscribers() throws Exception {
        TopicConnection connection = ((TopicConnectionFactory) factory(new TopicConnector())).createTopicConnection();
        // JMS requires the client ID to be set before any other use of the connection, and a
        // durable subscription cannot be created without it.
        connection.setClientID("topic-messaging");
        connection.start();
        TopicSession session = connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
        Topic topic = session.createTopic("topic.messaging");
        TopicSubscriber subscriber = session.createSubscriber(topic);
        TopicSubscriber durable = session.createDurableSubscriber(topic, "durable");
        TopicPublisher publisher = session.createPublisher(topic);
        publisher.publish(session.createTextMessage("first"));
        publisher.publish(session.createTextMessage("second"));
        // Both subscribers must see both messages in order, so each published message is copied to
        // every subscriber.
        for (TopicSubscriber each : new TopicSubscriber[] {subscriber, durable}) {
            assertEquals("first", text(each));
            assertEquals("second", text(each));
        }
        assertEquals(topic, subscriber.getTopic());
        assertFalse(subscriber.getNoLocal());
        // The durable subscriber is closed first because JMS does not allow unsubscribing a name
        // that an active subscriber still uses.
        durable.close();
        session.unsubscribe("durable");
        // After the first unsubscribe the name no longer exists, so a second unsubscribe must
        // report it as an invalid destination.
        assertThrows(InvalidDestinationException.class, () -> session.unsubscribe("durable"));
        connection.close();
    }

    @Test
    public void closingClosesEverythingBelow() throws Exception {
        QueueConnectionHandle connection = (QueueConnectionHandle)
            ((QueueConnectionFactory) factory(new QueueConnector())).createQueueConnection();
        // Reaches through the handle to its managed session so the test can check that closing the
        // handle also closes the session beneath it.
        QueueSessionHandle other = (QueueSessionHandle) connection.createQueueSession(false, 0);
        ManagedQueueSession managed = other.mqs;
        other.close();
        assertThrows(IllegalStateException.class, () -> managed.getQueueSession().createMessage());

        QueueSession session = connection.createQueueSession(false, 0);
        Queue queue = session.createQueue("closing");
        QueueSender sender = session.createSender(queue);
        QueueReceiver receiver = session.createReceiver(queue);
        connection.close();
        // A single close on the connection must invalidate the connection itself, its sessions,
        // the sender, the receiver and the underlying XA connection.
        assertThrows(IllegalStateException.class, connection::start);
        assertThrows(IllegalStateException.class, () -> connection.createQueueSession(false, 0));
        assertThrows(IllegalStateException.class, session::createMessage);
        assertThrows(IllegalStateException.class, sender::getQueue);
        assertThrows(IllegalStateException.class, receiver::receiveNoWait);
        assertThrows(IllegalStateException.class, () -> connection.xaqc.getXAQueueConnection().start());
    }

    /**
     * The handle's listener adds each message to received. The server session's start calls
     * handle.run, which hands the messages loaded into the session to that listener. getSession
     * casts to SessionHandle, so handle must be one of the connector's sessions, and the pool
     * returns the same server on every request.
     */
    static ServerSessionPool pool(Session handle, BlockingQueue<Message> received) throws JMSException {
        handle.setMessageListener(received::add);
        ServerSession server = new ServerSession() {
            public Session getSession() {
                return ((SessionHandle) handle).getSession();
            }

            public void start() {
                handle.run();
            }
        };
        return () -> server;
    }

    @Test
    public void connectionConsumersReachServerSessions() throws Exception {
        QueueConnection queues = ((QueueConnectionFactory) factory(new QueueConnector())).createQueueConnection();
        TopicConnection topics = ((TopicConnectionFactory) factory(new TopicConnector())).createTopicConnection();
        topics.setClientID("connection-consumers");
        BlockingQueue<Message> received = new LinkedBlockingQueue<>();
        QueueSession session = queues.createQueueSession(false, 0);
        TopicSession topicSession = topics.createTopicSession(false, 0);
        Queue queue = session.createQueue("connection-consumers");
        Topic topic = topicSession.createTopic("connection-consumers");
        ServerSessionPool pool = pool(session, received);
        queues.createConnectionConsumer(queue, null, pool, 1);
        topics.createConnectionConsumer(topic, null, pool(topicSession, received), 1);
        // The durable consumer has its own session and pool, so each published message reaches two
        // pools; this is why the loop below expects "published" twice.
        topics.createDurableConnectionConsumer(topic, "durable", null,
            pool(topics.createTopicSession(false, 0), received), 1);
        queues.start();
        topics.start();
        session.createProducer(queue).send(session.createTextMessage("queued"));
        // poll waits up to five seconds and returns null on timeout, which turns into a
        // NullPointerException at getText.
        assertEquals("queued", ((TextMessage) received.poll(5, TimeUnit.SECONDS)).getText());
        topicSession.createProducer(topic).send(topicSession.createTextMessage("published"));
        for (int i = 0; i < 2; i++) {
            assertEquals("published", ((TextMessage) received.poll(5, TimeUnit.SECONDS)).getText());
        }
        queues.close();
        topics.close();
        // assertThrows accepts any JMSException subclass; comparing getClass then requires exactly
        // javax.jms.IllegalStateException when a closed connection is used.
        assertEquals(IllegalStateException.class, assertThrows(JMSException.class,
            () -> queues.createConnectionConsumer(queue, null, pool, 1)).getClass());
        assertEquals(IllegalStateException.class, assertThrows(JMSException.class,
            () -> topics.createDurableConnectionConsumer(topic, "durable", null, pool, 1)).getClass());
    }
}
