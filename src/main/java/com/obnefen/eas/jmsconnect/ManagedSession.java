/*
 * A pooled physical XA session that belongs to one ManagedXAConnection, which the container hands
 * to applications through SessionHandle objects. getConnection and associateConnection add handles
 * to a list. A handle's close calls handleClosed, which drops the handle and sends
 * CONNECTION_CLOSED to each listener so the container can pool this session again. cleanup
 * destroys the remaining handles, and destroy also closes the XA session. Transactions run only
 * through getXAResource, because local transactions and metadata are not supported.
 */
package com.obnefen.eas.jmsconnect;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.jms.*;
import javax.resource.*;
import javax.resource.spi.*;
import javax.security.auth.Subject;
import javax.transaction.xa.XAResource;

public abstract class ManagedSession
    implements ManagedConnection
{
    private final ManagedXAConnection xac;
    private final XASession xasession;
    /**
     * Handles bound to this session right now; a handle leaves one at a time through handleClosed,
     * or all at once in cleanup.
     */
    private final List<SessionHandle> handles = new ArrayList<>();
    private final List<ConnectionEventListener> listeners = new ArrayList<>();
    private PrintWriter logWriter;

    protected ManagedSession(ManagedXAConnection xac, XASession xasession)
    {
        this.xac = xac;
        this.xasession = xasession;
    }

    ManagedXAConnection getManagedXAConnection()
    {
        return xac;
    }

    XASession getXASession()
    {
        return xasession;
    }

    protected abstract SessionHandle createHandle();

    public Object getConnection(Subject subject, ConnectionRequestInfo info)
    {
        // Each call makes a new handle, so several can be bound at the same time.
        SessionHandle handle = createHandle();
        handles.add(handle);
        return handle;
    }

    public void associateConnection(Object connection)
    {
        // The container uses this to move an existing handle onto this session. The handle is
        // rebound first and then tracked here.
        SessionHandle handle = (SessionHandle) connection;
        handle.setManagedSession(this);
        handles.add(handle);
    }

    void removeHandle(SessionHandle handle)
    {
        handles.remove(handle);
    }

    void handleClosed(SessionHandle handle)
    {
        removeHandle(handle);
        // The event carries the handle, so listeners can tell which one closed.
        ConnectionEvent event = new ConnectionEvent(this, ConnectionEvent.CONNECTION_CLOSED);
        event.setConnectionHandle(handle);
        for (ConnectionEventListener listener : listeners) {
            listener.connectionClosed(event);
        }
    }

    public void cleanup() throws ResourceException
    {
        try {
            // A handle's destroy must not remove it from this list during the loop, or the
            // for-each fails. If one throws, the error is translated and the list is not cleared.
            for (SessionHandle handle : handles) {
                handle.destroy();
            }
        }
        catch (JMSException ex) {
            throw ExceptionUtil.translate(ex);
        }
        handles.clear();
    }

    public void destroy() throws ResourceException
    {
        // Handles are invalidated before the XA session they use is closed.
        cleanup();
        try {
            xasession.close();
        }
        catch (JMSException ex) {
            throw ExceptionUtil.translate(ex);
        }
    }

    public void addConnectionEventListener(ConnectionEventListener listener)
    {
        listeners.add(listener);
    }

    public void removeConnectionEventListener(ConnectionEventListener listener)
    {
        listeners.remove(listener);
    }

    public XAResource getXAResource()
    {
        return xasession.getXAResource();
    }

    public LocalTransaction getLocalTransaction() throws ResourceException
    {
        throw new NotSupportedException();
    }

    public ManagedConnectionMetaData getMetaData() throws ResourceException
    {
        throw new NotSupportedException();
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
