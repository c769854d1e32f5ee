/*
 * Stands in for a container's connection manager. Each allocation creates a new managed connection
 * with no subject, listens to it and hands out its connection handle. When that handle reports
 * that it closed, the managed connection is destroyed, so nothing is pooled.
 */
package com.obnefen.eas.jmsconnect;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionEvent;
import javax.resource.spi.ConnectionEventListener;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionFactory;

public class UnmanagedConnectionManager
    implements ConnectionManager, ConnectionEventListener
{
    /**
     * Private, so the shared INSTANCE is the only instance.
     */
    private UnmanagedConnectionManager() {
    }

    public Object allocateConnection(ManagedConnectionFactory mcf,
            ConnectionRequestInfo info) throws ResourceException
    {
        ManagedConnection mc = mcf.createManagedConnection(null, info);
        mc.addConnectionEventListener(this);
        return mc.getConnection(null, info);
    }

    static final ConnectionManager INSTANCE = new UnmanagedConnectionManager();

    public void connectionClosed(ConnectionEvent event)
    {
        ManagedConnection mc = (ManagedConnection)event.getSource();
        try {
            // A failed destroy is swallowed by the empty catch.
            mc.destroy();
        }
        catch (ResourceException ex) {
            // NOP
        }
    }

    /**
     * Errors and local transaction events are ignored.
     */
    public void connectionErrorOccurred(ConnectionEvent event)
    {
    }

    public void localTransactionCommitted(ConnectionEvent event)
    {
    }

    public void localTransactionRolledback(ConnectionEvent event)
    {
    }

    public void localTransactionStarted(ConnectionEvent event)
    {
    }
}
