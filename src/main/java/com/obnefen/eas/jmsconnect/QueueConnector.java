/*
 * Creates XA queue connections for the resource adapter and turns them into managed queue
 * sessions. The XA factory is built lazily once per connector instance and reused by every
 * connection. establishManagedXAConnection opens a raw connection with or without credentials.
 * createManagedConnection either reuses the connection passed as request info or fetches one for
 * the subject's credentials, then opens a fresh XA session on it.
 */
package com.obnefen.eas.jmsconnect;

import java.io.Serializable;

import javax.jms.JMSException;
import javax.jms.XAQueueConnection;
import javax.jms.XAQueueConnectionFactory;
import javax.jms.XAQueueSession;
import javax.resource.ResourceException;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.EISSystemException;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;

public final class QueueConnector extends Connector
    implements Serializable
{
    /**
     * Transient, so a deserialized connector starts with null here and rebuilds the factory on
     * first use.
     */
    private transient XAQueueConnectionFactory factory;

    public ManagedXAQueueConnection getManagedXAQueueConnection(PasswordCredential cred)
        throws ResourceException, JMSException
    {
        return (ManagedXAQueueConnection) getManagedXAConnection(cred);
    }

    /**
     * Synchronized so that concurrent first calls build only one factory. A JMSException is
     * rethrown as an EISSystemException with the original linked.
     */
    private synchronized XAQueueConnectionFactory getXAQueueConnectionFactory() throws ResourceException
    {
        if (factory == null) {
            try {
                factory = getConnectorInitializer().createXAQueueConnectionFactory(this);
            }
            catch (JMSException ex) {
                EISSystemException exx = new EISSystemException(ex.getMessage());
                exx.setLinkedException(ex);
                throw exx;
            }
        }
        return factory;
    }

    protected ManagedXAConnection establishManagedXAConnection(PasswordCredential cred)
        throws ResourceException, JMSException
    {
        XAQueueConnectionFactory xaqcf = getXAQueueConnectionFactory();
        XAQueueConnection xaqc;
        // This is an identity check: only the NULL_CRED instance opens an anonymous connection,
        // and any other credential object supplies its user name and password.
        if (cred == NULL_CRED) {
            xaqc = xaqcf.createXAQueueConnection();
        }
        else {
            xaqc = xaqcf.createXAQueueConnection(cred.getUserName(),
                    new String(cred.getPassword()));
        }
        return new ManagedXAQueueConnection(this, xaqc, cred);
    }

    public ManagedConnection createManagedConnection(Subject subject, ConnectionRequestInfo info)
        throws ResourceException
    {
        // A null info means no connection was supplied, so one is resolved from the subject's
        // password credential. Either way, each call opens a new XA queue session.
        ManagedXAQueueConnection xaqc = (ManagedXAQueueConnection) info;
        if (xaqc == null) {
            try {
                PasswordCredential cred = extractPasswordCredential(subject);
                xaqc = getManagedXAQueueConnection(cred);
            }
            catch (JMSException ex) {
                throw ExceptionUtil.translate(ex);
            }
        }
        try {
            XAQueueSession sess = xaqc.getXAQueueConnection().createXAQueueSession();
            return new ManagedQueueSession(xaqc, sess);
        }
        catch (JMSException ex) {
            throw ExceptionUtil.translate(ex);
        }
    }

    public Object createConnectionFactory() throws ResourceException
    {
        // Without a container, handles use the shared UnmanagedConnectionManager.
        return new QueueConnectionFactoryHandle(this, UnmanagedConnectionManager.INSTANCE);
    }

    public Object createConnectionFactory(ConnectionManager cm) throws ResourceException
    {
        return new QueueConnectionFactoryHandle(this, cm);
    }

    public void shutdown() {
        super.shutdown();
    }
}
