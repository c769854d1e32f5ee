/*
 * Base managed connection factory that turns credentials into ManagedXAConnection objects and
 * tracks each one so that shutdown can close them. Subclasses implement
 * establishManagedXAConnection, getManagedXAConnection records the result in a lazily created set,
 * and ManagedXAConnection.close removes it again through forget. The XA factories come from a
 * ConnectorInitializer loaded by class name, JNDI lookup by default. matchManagedConnections lets
 * the container reuse a pooled session only on the physical connection it belongs to.
 */
package com.obnefen.eas.jmsconnect;

import java.io.PrintWriter;
import java.util.*;

import javax.jms.JMSException;
import javax.resource.ResourceException;
import javax.resource.spi.*;
import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;

public abstract class Connector
    implements ManagedConnectionFactory
{
    /**
     * Shared fallback that extractPasswordCredential returns when no credential belongs to this
     * factory.
     */
    static final PasswordCredential NULL_CRED = new PasswordCredential("", new char[0]);

    private String factoryName;
    private String connectorInitializerClass = JndiConnectorInitializer.class.getName();
    private transient PrintWriter logWriter;
    /**
     * Transient, so a deserialized Connector starts with null here and getManagedXAConnection
     * creates the set on first use.
     */
    private transient Set<ManagedXAConnection> connections;

    public String getFactoryName()
    {
        return factoryName;
    }

    public void setFactoryName(String factoryName)
    {
        this.factoryName = factoryName;
    }

    public void setConnectorInitializerClass(String connectorInitializerClass)
    {
        this.connectorInitializerClass = connectorInitializerClass;
    }

    protected ConnectorInitializer getConnectorInitializer() throws ResourceException
    {
        try {
            // A new initializer is made on each call, so the named class needs an accessible
            // no-argument constructor. A missing class, failed construction or failed cast is
            // wrapped in a ResourceException that links the cause.
            return (ConnectorInitializer) Class.forName(connectorInitializerClass).newInstance();
        }
        catch (Exception ex) {
            ResourceException exx = new ResourceException(ex.toString(), ex);
            exx.setLinkedException(ex);
            throw exx;
        }
    }

    protected abstract ManagedXAConnection establishManagedXAConnection(PasswordCredential cred)
        throws ResourceException, JMSException;

    protected ManagedXAConnection getManagedXAConnection(PasswordCredential cred)
        throws ResourceException, JMSException
    {
        // The connection is opened outside the lock; only the set update is synchronized.
        ManagedXAConnection xac = establishManagedXAConnection(cred);
        synchronized (this) {
            if (connections == null) {
                connections = new HashSet<>();
            }
            connections.add(xac);
        }
        return xac;
    }

    synchronized void forget(ManagedXAConnection xac)
    {
        connections.remove(xac);
    }

    public synchronized void shutdown()
    {
        if (connections != null) {
            // Iterates over a copy because each close calls forget, which removes from this set;
            // the lock is reentrant, so that call does not block. Close failures are ignored so
            // the remaining connections are still closed.
            for (ManagedXAConnection xac : new ArrayList<>(connections)) {
                try {
                    xac.close();
                }
                catch (JMSException ex) {
                    // NOP
                }
            }
        }
    }

    protected PasswordCredential extractPasswordCredential(Subject subject)
    {
        if (subject != null) {
            for (PasswordCredential cred : subject.getPrivateCredentials(PasswordCredential.class)) {
                // Identity match: the credential must have been tagged with this exact factory
                // instance through setManagedConnectionFactory.
                if (cred.getManagedConnectionFactory() == this) {
                    return cred;
                }
            }
        }
        return NULL_CRED;
    }

    public ManagedConnection matchManagedConnections(Set set, Subject subject,
            ConnectionRequestInfo info)
    {
        for (Object session : set) {
            // info is the ManagedXAConnection passed as request info, so a pooled session is only
            // reused for the same physical connection. Returning null tells the container that
            // nothing fits.
            if (((ManagedSession) session).getManagedXAConnection() == info) {
                return (ManagedConnection) session;
            }
        }
        return null;
    }

    public void setLogWriter(PrintWriter out)
    {
        logWriter = out;
    }

    public PrintWriter getLogWriter()
    {
        return logWriter;
    }
}
