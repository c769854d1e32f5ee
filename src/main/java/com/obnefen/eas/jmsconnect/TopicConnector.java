/*
 * Creates XA topic connections for the resource adapter and turns them into managed topic
 * sessions. One XA topic connection factory is built lazily per connector and shared.
 * establishManagedXAConnection opens a raw connection either anonymously or with the credential's
 * user and password. createManagedConnection reuses the connection given as request info, or
 * resolves one from the subject, before opening a new XA topic session on it.
 */
package com.obnefen.eas.jmsconnect;

import java.io.Serializable;

import javax.jms.JMSException;
import javax.jms.XATopicConnection;
import javax.jms.XATopicConnectionFactory;
import javax.jms.XATopicSession;
import javax.resource.ResourceException;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.EISSystemException;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;

public final class TopicConnector extends Connector
    implements Serializable
{
    /**
     * Transient, so after deserialization the factory is null and is rebuilt on the next call.
     */
    private transient XATopicConnectionFactory factory;

    public ManagedXATopicConnection getManagedXATopicConnection(PasswordCredential cred)
        throws ResourceException, JMSException
    {
        // Maps null to NULL_CRED, so callers may pass null to get an anonymous connection.
        if (cred == null) {
            cred = NULL_CRED;
        }
        return (ManagedXATopicConnection) getManagedXAConnection(cred);
    }

    /**
     * Synchronized lazy setup. A ResourceException passes through unchanged, while any other
     * exception becomes an EISSystemException that carries it as both linked exception and cause.
     */
    private synchronized XATopicConnectionFactory getXATopicConnectionFactory() throws ResourceException
    {
        if (factory == null) {
            try {
                factory = getConnectorInitializer().createXATopicConnectionFactory(this);
            }
            catch (ResourceException ex) {
                throw ex;
            }
            catch (Exception ex) {
                EISSystemException exx = new EISSystemException(ex.getMessage());
                exx.setLinkedException(ex);
                exx.initCause(ex);
                throw exx;
            }
        }
        return factory;
    }

    protected ManagedXAConnection establishManagedXAConnection(PasswordCredential cred)
        throws ResourceException, JMSException
    {
        XATopicConnectionFactory xatcf = getXATopicConnectionFactory();
        XATopicConnection xatc;
        // This is a reference comparison: only the NULL_CRED instance selects the no-argument
        // connection call.
        if (cred == NULL_CRED) {
            xatc = xatcf.createXATopicConnection();
        }
        else {
            xatc = xatcf.createXATopicConnection(cred.getUserName(),
                    new String(cred.getPassword()));
        }
        return new ManagedXATopicConnection(this, xatc, cred);
    }

    public ManagedConnection createManagedConnection(Subject subject, ConnectionRequestInfo info)
        throws ResourceException
    {
        // A null info makes this look up a connection for the subject's password credential. JMS
        // failures go through ExceptionUtil.translate.
        ManagedXATopicConnection xatc = (ManagedXATopicConnection) info;
        if (xatc == null) {
            try {
                PasswordCredential cred = extractPasswordCredential(subject);
                xatc = getManagedXATopicConnection(cred);
            }
            catch (JMSException ex) {
                throw ExceptionUtil.translate(ex);
            }
        }
        try {
            XATopicSession sess = xatc.getXATopicConnection().createXATopicSession();
            return new ManagedTopicSession(xatc, sess);
        }
        catch (JMSException ex) {
            throw ExceptionUtil.translate(ex);
        }
    }

    public Object createConnectionFactory() throws ResourceException
    {
        // Outside a container, handles use the shared UnmanagedConnectionManager.
        return new TopicConnectionFactoryHandle(this, UnmanagedConnectionManager.INSTANCE);
    }

    public Object createConnectionFactory(ConnectionManager cm) throws ResourceException
    {
        return new TopicConnectionFactoryHandle(this, cm);
    }

    public void shutdown() {
        super.shutdown();
    }
}
