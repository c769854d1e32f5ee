/*
 * Wraps a managed XA topic connection as a JMS TopicConnection. Session requests go to the
 * connection manager with the managed connection as request info, and the TopicSessionHandle it
 * returns is registered with this handle.
 */
package com.obnefen.eas.jmsconnect;

import javax.jms.ConnectionConsumer;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.ServerSessionPool;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;
import javax.resource.ResourceException;
import javax.resource.spi.ConnectionManager;

public class TopicConnectionHandle extends ConnectionHandle
    implements TopicConnection
{
  final ManagedXATopicConnection xatc;

  public TopicConnectionHandle(ManagedXATopicConnection xatc, ConnectionManager cm)
  {
    super(cm);
    this.xatc = xatc;
  }

  protected ManagedXAConnection getManagedXAConnection()
  {
    return xatc;
  }

  public TopicSession createTopicSession(boolean transacted, int acknowledgeMode)
      throws JMSException
  {
    assertIsOpen();
    try
    {
      // The cast assumes the manager hands back a TopicSessionHandle, and any other type throws
      // ClassCastException.
      TopicSessionHandle result = (TopicSessionHandle)cm.allocateConnection(
        xatc.getConnector(), xatc);
      registerSession(result);
      return result;
    }
    catch (ResourceException ex)
    {
      throw ExceptionUtil.translate("cannot create session", ex);
    }
  }

  public Session createSession(boolean transacted, int acknowledgeMode) throws JMSException
  {
    return createTopicSession(transacted, acknowledgeMode);
  }

  public ConnectionConsumer createConnectionConsumer(Topic topic,
      String messageSelector, ServerSessionPool sessionPool, int maxMessages)
      throws JMSException
  {
    // The cast to Destination selects the inherited Destination overload. Without it, this method
    // would call itself endlessly.
    return createConnectionConsumer((Destination)topic, messageSelector, sessionPool,
      maxMessages);
  }
}
