package com.obnefen.eas.jmsconnect;

import static com.obnefen.eas.jmsconnect.MessagingTest.connector;
import static org.junit.Assert.*;

import java.io.*;

import javax.jms.*;
import javax.naming.NameNotFoundException;
import javax.resource.ResourceException;

import org.junit.Test;

public class ConnectorTest {
    static QueueConnectionFactory factory(QueueConnector connector) throws Exception {
        return (QueueConnectionFactory) connector.createConnectionFactory();
    }

    @Test
    public void factoryFailuresAreLinked() throws Exception {
        JMSException missing = assertThrows(JMSException.class,
            () -> factory(connector(new QueueConnector(), "NoSuchFactory")).createQueueConnection());
        JMSException lookup = (JMSException) ((ResourceException) missing.getLinkedException()).getLinkedException();
        assertTrue(lookup.getLinkedException() instanceof NameNotFoundException);

        QueueConnector noClass = connector(new QueueConnector(), "ConnectionFactory");
        noClass.setConnectorInitializerClass("no.such.Initializer");
        JMSException failed = assertThrows(JMSException.class, () -> factory(noClass).createQueueConnection());
        assertTrue(((ResourceException) failed.getLinkedException()).getLinkedException() instanceof ClassNotFoundException);
    }

    @Test
    public void deserializedConnectorsConnectAgain() throws Exception {
        for (Connector connector : new Connector[] {new QueueConnector(), new TopicConnector()}) {
            connector(connector, "ConnectionFactory");
            ((ConnectionFactory) connector.createConnectionFactory()).createConnection().close();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new ObjectOutputStream(bytes).writeObject(connector);
            Connector copy = (Connector) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();
            Connection connection = ((ConnectionFactory) copy.createConnectionFactory()).createConnection();
            connection.createSession(false, Session.AUTO_ACKNOWLEDGE).createMessage();
            connection.close();
        }
    }

    @Test
    public void shutdownClosesOpenConnections() throws Exception {
        QueueConnector connector = connector(new QueueConnector(), "ConnectionFactory");
        QueueConnection closed = factory(connector).createQueueConnection();
        QueueConnection open = factory(connector).createQueueConnection();
        closed.close();
        connector.shutdown();
        assertThrows(javax.jms.IllegalStateException.class, open::start);
    }
}
