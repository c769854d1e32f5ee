/*
 * Tests connector behaviour through the Example helpers. They check that failures while getting a
 * factory keep their cause in linked exceptions and that a serialized and restored Connector still
 * serves connections through the generic JMS interfaces. They also check that shutdown closes
 * connections that are still open.
 */
package com.obnefen.eas.jmsconnect;

import static com.obnefen.eas.jmsconnect.Example.*;
import static org.junit.Assert.*;

import java.io.*;

import javax.jms.*;
import javax.naming.NameNotFoundException;
import javax.resource.ResourceException;

import org.junit.Test;

public class ConnectorTest {
    @Test
    public void factoryFailuresAreLinked() throws Exception {
        // The method reference evaluates createConnectionFactory at once, so only
        // createQueueConnection is expected to throw.
        JMSException missing = assertThrows(JMSException.class,
            ((QueueConnectionFactory) connector(new QueueConnector(), "NoSuchFactory")
                .createConnectionFactory())::createQueueConnection);
        // The chain runs from the factory handle's JMSException to its linked ResourceException,
        // then to the JNDI lookup's JMSException, which links the NameNotFoundException.
        JMSException lookup = (JMSException) ((ResourceException) missing.getLinkedException()).getLinkedException();
        assertTrue(lookup.getLinkedException() instanceof NameNotFoundException);

        QueueConnector noClass = connector(new QueueConnector(), "ConnectionFactory");
        noClass.setConnectorInitializerClass("no.such.Initializer");
        JMSException failed = assertThrows(JMSException.class,
            ((QueueConnectionFactory) noClass.createConnectionFactory())::createQueueConnection);
        // Class.forName fails in getConnectorInitializer, whose ResourceException links the
        // ClassNotFoundException and is itself linked from the JMSException.
        assertTrue(((ResourceException) failed.getLinkedException()).getLinkedException() instanceof ClassNotFoundException);
    }

    @Test
    public void deserializedConnectorsWorkThroughGenericCalls() throws Exception {
        // The first connection fills the original's transient connection set. Serialization drops
        // that set, so the copy has to rebuild it lazily.
        for (Connector connector : new Connector[] {new QueueConnector(), new TopicConnector()}) {
            ((ConnectionFactory) factory(connector)).createConnection().close();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new ObjectOutputStream(bytes).writeObject(connector);
            Connector copy = (Connector) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();
            Connection connection = ((ConnectionFactory) copy.createConnectionFactory()).createConnection();
            connection.start();
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            // Queue connectors get a queue and topic connectors get a topic. The consumer exists
            // before the send, so the topic case also receives the message.
            Destination destination = connector instanceof QueueConnector
                ? session.createQueue("generic") : session.createTopic("generic");
            MessageConsumer consumer = session.createConsumer(destination);
            session.createProducer(destination).send(session.createTextMessage("generic"));
            assertEquals("generic", text(consumer));
            connection.close();
        }
    }

    @Test
    public void shutdownClosesOpenConnections() throws Exception {
        QueueConnector connector = new QueueConnector();
        QueueConnectionFactory factory = (QueueConnectionFactory) factory(connector);
        QueueConnection closed = factory.createQueueConnection();
        QueueConnection open = factory.createQueueConnection();
        // Closing removes this connection from the connector through forget, so shutdown only has
        // the open one left to close.
        closed.close();
        connector.shutdown();
        // The handle itself is not marked closed, so start reaches the provider connection that
        // shutdown closed, and that connection rejects the call.
        assertThrows(javax.jms.IllegalStateException.class, open::start);
    }
}
