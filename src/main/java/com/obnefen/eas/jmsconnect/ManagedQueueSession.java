/*
 * Queue form of ManagedSession: it pairs an XAQueueSession with its ManagedXAQueueConnection, gets
 * the plain QueueSession view once in the constructor, and hands out QueueSessionHandle objects.
 */
package com.obnefen.eas.jmsconnect;

import javax.jms.*;

public class ManagedQueueSession extends ManagedSession
{
    private final QueueSession session;

    public ManagedQueueSession(ManagedXAQueueConnection xac, XAQueueSession xasession)
        throws JMSException
    {
        super(xac, xasession);
        session = xasession.getQueueSession();
    }

    public XAQueueSession getXAQueueSession()
    {
        // The cast holds because the constructor only accepts an XAQueueSession.
        return (XAQueueSession) getXASession();
    }

    public QueueSession getQueueSession()
    {
        return session;
    }

    protected SessionHandle createHandle()
    {
        return new QueueSessionHandle(this);
    }
}
