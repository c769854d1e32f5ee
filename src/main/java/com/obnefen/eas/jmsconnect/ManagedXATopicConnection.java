/*
 * Topic-typed ManagedXAConnection. Its constructor accepts only a TopicConnector and an
 * XATopicConnection, so the cast in getXATopicConnection holds.
 */
package com.obnefen.eas.jmsconnect;

import javax.jms.XATopicConnection;
import javax.resource.spi.security.PasswordCredential;

public class ManagedXATopicConnection extends ManagedXAConnection
{
    public ManagedXATopicConnection(TopicConnector connector, XATopicConnection connection,
            PasswordCredential cred)
    {
        super(connector, connection);
    }

    public XATopicConnection getXATopicConnection()
    {
        return (XATopicConnection) getXAConnection();
    }
}
