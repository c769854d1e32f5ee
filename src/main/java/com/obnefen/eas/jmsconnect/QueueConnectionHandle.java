/*
 * Wraps a managed XA queue connection as the JMS QueueConnection that applications use. Sessions
 * are not made directly on the underlying connection: each request goes to the connection manager,
 * which gets a managed session from the connector, and the resulting QueueSessionHandle is
 * registered with this handle. Connection consumers skip the manager and are created on the raw XA
 * queue connection after a permission check.
 */
package com.obnefen.eas.jmsconnect;

import javax.jms.ConnectionConsumer;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.ServerSessionPool;
import javax.jms.Session;
import javax.resource.ResourceException;
import javax.resource.spi.ConnectionManager;

public class QueueConnectionHandle extends ConnectionHandle
  implements QueueConnection
{
  final ManagedXAQueueConnection xaqc;

  public QueueConnectionHandle(ManagedXAQueueConnection xaqc, ConnectionManager cm)
  {
    super(cm);
    this.xaqc = xaqc;
  }

  protected ManagedXAConnection getManagedXAConnection()
  {
    return xaqc;
  }

  public ConnectionConsumer createConnectionConsumer(Queue queue,
      String messageSelector, ServerSessionPool sessionPool, int maxMessages)
      throws JMSException
  {
    checkPermission(createConnectionConsumerPermission);
    assertIsOpen();
    return xaqc.getXAQueueConnection().createConnectionConsumer(queue,
      messageSelector, sessionPool, maxMessages);
  }

  public QueueSession createQueueSession(boolean transacted, int acknowledgeMode)
      throws JMSException
  {
    assertIsOpen();
    try
    {
      // The managed connection doubles as request info. The cast assumes the manager returns a
      // QueueSessionHandle, and any other type throws ClassCastException.
      QueueSessionHandle result = (QueueSessionHandle)cm.allocateConnection(
        xaqc.getConnector(), xaqc);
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
    return createQueueSession(transacted, acknowledgeMode);
  }
}
