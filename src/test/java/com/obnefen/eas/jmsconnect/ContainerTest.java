/*
 * Runs the adapter under a Geronimo transaction manager through the deploy helper. The tests check
 * that global commit and rollback decide message delivery and that released sessions are pooled
 * per physical connection. They also check that user and password sign-on is enforced by a secured
 * ActiveMQ broker.
 */
package com.obnefen.eas.jmsconnect;

import static com.obnefen.eas.jmsconnect.Example.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.jms.*;
import javax.jms.IllegalStateException;
import javax.resource.ResourceException;
import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;

import org.apache.activemq.broker.*;
import org.apache.activemq.security.*;
import org.apache.geronimo.transaction.manager.GeronimoTransactionManager;
import org.junit.Test;

public class ContainerTest {
    final GeronimoTransactionManager tm;

    public ContainerTest() throws Exception {
        tm = new GeronimoTransactionManager();
    }

    @Test
    public void commitsDeliverAndRollbacksDoNot() throws Exception {
        QueueConnection connection = ((QueueConnectionFactory)
            deploy(connector(new QueueConnector(), "ConnectionFactory"), tm)).createQueueConnection();
        connection.start();
        // Only the message sent with the commit flag true is expected ever to arrive, as the loop
        // below checks.
        send(tm, connection, "committed", true);
        send(tm, connection, "rolled back", false);
        // The first pass receives the message and rolls back, which returns it to the queue. The
        // second pass must receive the same message again and commits, which consumes it.
        for (boolean commit : new boolean[] {false, true}) {
            tm.begin();
            QueueSession session = connection.createQueueSession(true, 0);
            QueueReceiver receiver = session.createReceiver(session.createQueue("example"));
            assertEquals("committed", text(receiver));
            // The 200 ms wait shows that the rolled-back message was never delivered.
            assertNull(receiver.receive(200));
            session.close();
            if (commit) tm.commit(); else tm.rollback();
        }
        connection.close();

        TopicConnection topics = ((TopicConnectionFactory)
            deploy(connector(new TopicConnector(), "ConnectionFactory"), tm)).createTopicConnection();
        topics.start();
        Topic topic = new org.apache.activemq.command.ActiveMQTopic("xa");
        // The subscriber is created before publishing, on a non-transacted session, so it is
        // already listening when the commit releases the message.
        TopicSubscriber subscriber = topics.createTopicSession(false, 0).createSubscriber(topic);
        tm.begin();
        TopicSession publishing = topics.createTopicSession(true, 0);
        publishing.createPublisher(topic).publish(publishing.createTextMessage("published"));
        publishing.close();
        // The message is published inside the transaction and is only expected to arrive once
        // tm.commit has run.
        tm.commit();
        assertEquals("published", text(subscriber));
        topics.close();
    }

    @Test
    public void closedSessionsArePooledPerConnection() throws Exception {
        QueueConnectionFactory factory = (QueueConnectionFactory)
            deploy(connector(new QueueConnector(), "ConnectionFactory"), tm);
        QueueConnection connection = factory.createQueueConnection();
        QueueSessionHandle first = (QueueSessionHandle) connection.createQueueSession(false, 0);
        ManagedSession pooled = first.getManagedSession();
        // Closing sends CONNECTION_CLOSED, so the container can pool the ManagedSession. The next
        // request on the same connection matches it again because matchManagedConnections compares
        // the ManagedXAConnection.
        first.close();
        QueueSessionHandle again = (QueueSessionHandle) connection.createQueueSession(false, 0);
        assertSame(pooled, again.getManagedSession());
        again.close();
        QueueSessionHandle other = (QueueSessionHandle)
            factory.createQueueConnection().createQueueSession(false, 0);
        // A second physical connection cannot match the pooled session, so a different
        // ManagedSession serves it.
        assertNotSame(pooled, other.getManagedSession());

        QueueSessionHandle moved = (QueueSessionHandle) connection.createQueueSession(false, 0);
        ManagedSession target = other.getManagedSession();
        // Rebinds a handle opened on the first connection onto the session that serves the second
        // connection.
        target.associateConnection(moved);
        assertSame(target, moved.getManagedSession());
        moved.createMessage();
        // cleanup destroys every handle bound to target, both the moved one and other, so both
        // then fail the open check.
        target.cleanup();
        assertThrows(IllegalStateException.class, moved::createMessage);
        assertThrows(IllegalStateException.class, other::createMessage);
    }

    @Test
    public void signsOnWithUserAndPassword() throws Exception {
        // A non-persistent broker without JMX that accepts only the account user with password
        // secret, through the simple authentication plugin.
        BrokerService broker = BrokerFactory.createBroker("broker:()/secure?persistent=false&useJmx=false");
        broker.setPlugins(new BrokerPlugin[] {new SimpleAuthenticationPlugin(
            Arrays.asList(new AuthenticationUser("user", "secret", "users")))});
        broker.start();
        for (Connector connector : new Connector[] {new QueueConnector(), new TopicConnector()}) {
            ConnectionFactory factory = (ConnectionFactory)
                deploy(connector(connector, "SecureConnectionFactory"), tm);
            factory.createConnection("user", "secret").start();
            // The method reference runs createConnection right away, so the wrong password must
            // surface when start is called.
            assertThrows(JMSSecurityException.class, factory.createConnection("user", "wrong")::start);

            PasswordCredential cred = new PasswordCredential("user", "secret".toCharArray());
            // extractPasswordCredential only accepts credentials tagged with this exact connector
            // instance.
            cred.setManagedConnectionFactory(connector);
            Subject subject = new Subject();
            subject.getPrivateCredentials().add(cred);
            connector.createManagedConnection(subject, null).destroy();
            // Neither a null subject nor an empty one holds a matching credential, and the secured
            // broker is expected to refuse the connection in both cases.
            assertThrows(ResourceException.class, () -> connector.createManagedConnection(null, null));
            assertThrows(ResourceException.class,
                () -> connector.createManagedConnection(new Subject(), null));
            // Closes the connections this connector still tracks, such as the one started above.
            connector.shutdown();
        }
        broker.stop();
    }
}
