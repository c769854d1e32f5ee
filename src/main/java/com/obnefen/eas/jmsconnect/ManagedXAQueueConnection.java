/*
 * Queue-typed ManagedXAConnection. Its constructor accepts only a QueueConnector and an
 * XAQueueConnection, so the cast in getXAQueueConnection holds.
 */
package com.obnefen.eas.jmsconnect;

import javax.jms.XAQueueConnection;
import javax.resource.spi.security.PasswordCredential;

public class ManagedXAQueueConnection extends ManagedXAConnection
{
    public ManagedXAQueueConnection(QueueConnector connector, XAQueueConnection connection,
            PasswordCredential cred)
    {
        super(connector, connection);
    }

    public XAQueueConnection getXAQueueConnection()
    {
        return (XAQueueConnection) getXAConnection();
    }
}
