/*
 * Topic form of ManagedSession: it pairs an XATopicSession with its ManagedXATopicConnection, gets
 * the plain TopicSession view once in the constructor, and hands out TopicSessionHandle objects.
 */
package com.obnefen.eas.jmsconnect;

import javax.jms.*;

public class ManagedTopicSession extends ManagedSession
{
    private final TopicSession session;

    public ManagedTopicSession(ManagedXATopicConnection xac, XATopicSession xasession)
        throws JMSException
    {
        super(xac, xasession);
        session = xasession.getTopicSession();
    }

    public XATopicSession getXATopicSession()
    {
        // The cast holds because the constructor only accepts an XATopicSession.
        return (XATopicSession) getXASession();
    }

    public TopicSession getTopicSession()
    {
        return session;
    }

    protected SessionHandle createHandle()
    {
        return new TopicSessionHandle(this);
    }
}
