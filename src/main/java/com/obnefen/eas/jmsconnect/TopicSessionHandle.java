package com.obnefen.eas.jmsconnect;

import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.TopicSession;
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
     * Detaches from the current managed session first, so the old session no longer lists this
     * handle. It then caches the XA and plain views of the new session.
     */
    protected void setManagedSession(ManagedTopicSession managedSession) {
        if (mts != null) {
            mts.removeHandle(this);
        }
        mts = managedSession;
        xasess = managedSession.getXATopicSession();
        sess = managedSession.getTopicSession();
    }

    protected void setManagedSession(ManagedSession managedSession) {
        setManagedSession((ManagedTopicSession) managedSession);
    }

    /**
     * mts is cleared before consumers and producers close, so getManagedSession returns null from
     * here on.
     */
    protected void destroy() throws JMSException {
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
}
