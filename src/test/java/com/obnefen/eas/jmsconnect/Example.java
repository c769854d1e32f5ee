/*
 * Runs the connector twice: once deployed through a Geronimo connection manager with XA
 * transactions, and once created directly with no container. The first half sends each argument in
 * its own committed transaction and one more message in a rolled-back transaction, then drains the
 * queue and prints what arrived. The second half publishes each argument to a topic and reads the
 * messages back from a subscriber. The static helpers set the factory name, build a factory, read
 * a text message with a timeout and wrap one send in a transaction, and MessagingTest reuses them
 * through a static import.
 */
package com.obnefen.eas.jmsconnect;

import javax.jms.*;
import javax.transaction.TransactionManager;

import org.apache.geronimo.connector.outbound.GenericConnectionManager;
import org.apache.geronimo.connector.outbound.connectionmanagerconfig.*;
import org.apache.geronimo.transaction.manager.GeronimoTransactionManager;

/**
 * The README's example: the adapter under Geronimo, then with no container.
 */
public class Example {
    /**
     * Generic so the caller keeps the concrete type: a QueueConnector passed in comes back as a
     * QueueConnector, ready to hand to deploy.
     */
    static <C extends Connector> C connector(C connector, String factoryName) {
        connector.setFactoryName(factoryName);
        return connector;
    }

    static Object factory(Connector connector) throws Exception {
        // Builds the factory straight from the connector with no connection manager; callers cast
        // the result to the queue or topic factory they need.
        return connector(connector, "ConnectionFactory").createConnectionFactory();
    }

    static String text(MessageConsumer consumer) throws JMSException {
        // If nothing arrives within 5000 ms, receive returns null and getText then throws
        // NullPointerException, which fails the caller.
        return ((TextMessage) consumer.receive(5000)).getText();
    }

    static Object deploy(Connector connector, GeronimoTransactionManager tm) throws Exception {
        // Every connection comes from a Geronimo pool and is enlisted in XA transactions run by
        // tm, so the sessions opened in send join whatever transaction is active at the time.
        return new GenericConnectionManager(new XATransactions(true, false),
            new SinglePool(4, 0, 5000, 1, false, true, false), null, null, tm, connector,
            "jmsconnect", Example.class.getClassLoader()).createConnectionFactory();
    }

    static void send(TransactionManager tm, QueueConnection connection, String text, boolean commit)
            throws Exception {
        // The transaction must be begun before the session is created, so that the session is
        // enlisted and its send is held until commit or rollback.
        tm.begin();
        QueueSession session = connection.createQueueSession(true, 0);
        session.createSender(session.createQueue("example")).send(session.createTextMessage(text));
        session.close();
        // On rollback the message is discarded, so the drain loop below never prints "rolled
        // back".
        if (commit) tm.commit(); else tm.rollback();
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.out.println("usage: Example MESSAGE...");
            return;
        }
        GeronimoTransactionManager tm = new GeronimoTransactionManager();
        QueueConnection connection = ((QueueConnectionFactory)
            deploy(connector(new QueueConnector(), "ConnectionFactory"), tm)).createQueueConnection();
        connection.start();
        for (String text : args) send(tm, connection, text, true);
        send(tm, connection, "rolled back", false);
        QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
        QueueReceiver receiver = session.createReceiver(session.createQueue("example"));
        // Ends once a receive waits 1000 ms and gets null, which is taken to mean the queue is
        // empty.
        for (Message message; (message = receiver.receive(1000)) != null;) {
            System.out.println("received: " + ((TextMessage) message).getText());
        }
        connection.close();

        TopicConnection topics = ((TopicConnectionFactory) factory(new TopicConnector())).createTopicConnection();
        topics.start();
        TopicSession topicSession = topics.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
        Topic topic = topicSession.createTopic("example");
        // The subscriber is created before publishing, because a non-durable subscriber only gets
        // messages published while it exists.
        TopicSubscriber subscriber = topicSession.createSubscriber(topic);
        TopicPublisher publisher = topicSession.createPublisher(topic);
        for (String text : args) publisher.publish(topicSession.createTextMessage(text));
        // Reads one message per argument, in publish order. The loop variable only sets how many
        // messages are read.
        for (String text : args) System.out.println("subscriber got: " + text(subscriber));
        topics.close();
    }
}
