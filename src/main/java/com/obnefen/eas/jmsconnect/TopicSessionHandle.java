/*
 * Presents a managed topic session to applications as a JMS TopicSession. It caches the managed
 * session with its plain and XA topic sessions and can be moved to another managed session.
 * Subscribers and publishers are built on the plain session after an open check, and each is
 * wrapped in a handle that registers with this one. destroy drops the managed session and then
 * calls closeConsumersAndProducers.
 */
package com.obnefen.eas.jmsconnect;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.jms.XASession;
import javax.jms.XATopicSession;

public class TopicSessionHandle extends SessionHandle
        implements TopicSession
{
    ManagedTopicSession mts;
    TopicSession sess;
    XATopicSession xasess;

    public TopicSessionHandle(ManagedTopicSession mts) {
        setManagedSession(mts);
    }

    /**
     * Removes this handle from its former managed session before adopting the new one. A null
     * argument throws NullPointerException on the getter calls.
     */
    protected void setManagedSession(ManagedTopicSession managedSession) {
        if (mts != null) {
            mts.removeHandle(this);
        }
        mts = managedSession;
        xasess = managedSession.getXATopicSession();
        sess = managedSession.getTopicSession();
    }

    /**
     * Base-class form. A managed session that is not a topic session throws ClassCastException.
     */
    protected void setManagedSession(ManagedSession managedSession) {
        setManagedSession((ManagedTopicSession) managedSession);
    }

    protected void destroy() throws JMSException {
        // Cleared first, so getManagedSession returns null while and after the consumers and
        // producers close. sess and xasess are kept.
        mts = null;
        closeConsumersAndProducers();
    }

    public Session getSession() {
        return sess;
    }

    protected TopicSession getTopicSession() {
        return sess;
    }

    protected XASession getXASession() {
        return xasess;
    }

    protected ManagedSession getManagedSession() {
        return mts;
    }

    public TopicSubscriber createSubscriber(Topic topic) throws JMSException {
        assertIsOpen();
        return new TopicSubscriberHandle(this, getTopicSession().createSubscriber(topic));
    }

    public TopicSubscriber createSubscriber(Topic topic, String messageSelector, boolean noLocal)
            throws JMSException {
        assertIsOpen();
        return new TopicSubscriberHandle(this, getTopicSession().createSubscriber(topic,
                messageSelector, noLocal));
    }

    public TopicPublisher createPublisher(Topic topic) throws JMSException {
        assertIsOpen();
        return new TopicPublisherHandle(this, getTopicSession().createPublisher(topic));
    }

    /**
     * Casts to Topic, so a queue destination throws ClassCastException.
     */
    public MessageProducer createProducer(Destination destination) throws JMSException {
        return createPublisher((Topic) destination);
    }

    public MessageConsumer createConsumer(Destination destination) throws JMSException {
        return createSubscriber((Topic) destination);
    }

    public MessageConsumer createConsumer(Destination destination, String messageSelector)
            throws JMSException {
        // The two-argument form sets noLocal to false.
        return createSubscriber((Topic) destination, messageSelector, false);
    }

    public MessageConsumer createConsumer(Destination destination, String messageSelector,
            boolean noLocal) throws JMSException {
        return createSubscriber((Topic) destination, messageSelector, noLocal);
    }
}
