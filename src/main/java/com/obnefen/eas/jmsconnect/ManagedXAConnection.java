/*
 * Pairs one physical XAConnection with the Connector that opened it. It also serves as the
 * ConnectionRequestInfo given to the container, and since equals is not overridden, matching and
 * set membership go by identity. close removes it from the Connector before closing the provider
 * connection.
 */
package com.obnefen.eas.jmsconnect;

import javax.jms.*;
import javax.resource.spi.ConnectionRequestInfo;

public abstract class ManagedXAConnection
    implements ConnectionRequestInfo
{
    private final Connector connector;
    private final XAConnection connection;

    protected ManagedXAConnection(Connector connector, XAConnection connection)
    {
        this.connector = connector;
        this.connection = connection;
    }

    public Connector getConnector()
    {
        return connector;
    }

    XAConnection getXAConnection()
    {
        return connection;
    }

    public void close() throws JMSException
    {
        connector.forget(this);
        connection.close();
    }
}
