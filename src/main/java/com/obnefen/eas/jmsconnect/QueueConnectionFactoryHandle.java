/*
 * Queue connection factory given to applications: each create call asks the QueueConnector for a
 * new ManagedXAQueueConnection and wraps it in a QueueConnectionHandle that shares this factory's
 * ConnectionManager. A ResourceException becomes a linked JMSException, while a JMSException from
 * the connector passes through as it is. The generic createConnection methods delegate here, so
 * plain ConnectionFactory callers get queue connections.
 */
package com.obnefen.eas.jmsconnect;

import javax.jms.*;
import javax.resource.ResourceException;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.security.PasswordCredential;

public class QueueConnectionFactoryHandle extends ConnectionFactoryHandle
  implements QueueConnectionFactory
{
  final QueueConnector conn;

  public QueueConnectionFactoryHandle(QueueConnector conn, ConnectionManager cm)
  {
    super(cm);
    this.conn = conn;
  }

  protected Connector getConnector()
  {
    return conn;
  }

  public QueueConnection createQueueConnection() throws JMSException
  {
    try
    {
      // The queue connector does not map a null credential, so NULL_CRED is passed here.
      ManagedXAQueueConnection xaqc = conn.getManagedXAQueueConnection(Connector.NULL_CRED);
      return new QueueConnectionHandle(xaqc, cm);
    }
    catch (ResourceException ex)
    {
      throw ExceptionUtil.translate(ex);
    }
  }

  public QueueConnection createQueueConnection(String user, String pass)
      throws JMSException
  {
    try
    {
      // A null pass throws NullPointerException before any connection is attempted.
      ManagedXAQueueConnection xaqc =
        conn.getManagedXAQueueConnection(new PasswordCredential(user,
        pass.toCharArray()));
      return new QueueConnectionHandle(xaqc, cm);
    }
    catch (ResourceException ex)
    {
      throw ExceptionUtil.translate(ex);
    }
  }

  public Connection createConnection() throws JMSException
  {
    return createQueueConnection();
  }

  public Connection createConnection(String user, String pass) throws JMSException
  {
    return createQueueConnection(user, pass);
  }
}
