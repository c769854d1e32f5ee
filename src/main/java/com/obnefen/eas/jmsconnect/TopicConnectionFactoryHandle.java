/*
 * Acts as the topic connection factory that applications use. Each call asks the topic connector
 * for a managed XA topic connection and wraps it in a new TopicConnectionHandle that shares this
 * factory's connection manager. Resource errors are passed through ExceptionUtil.translate.
 */
package com.obnefen.eas.jmsconnect;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.resource.ResourceException;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.security.PasswordCredential;

public class TopicConnectionFactoryHandle extends ConnectionFactoryHandle
  implements TopicConnectionFactory
{
  final TopicConnector conn;

  public TopicConnectionFactoryHandle(TopicConnector conn, ConnectionManager cm)
  {
    super(cm);
    this.conn = conn;
  }

  protected Connector getConnector()
  {
    return conn;
  }

  public TopicConnection createTopicConnection() throws JMSException
  {
    try
    {
      // The connector turns a null credential into NULL_CRED, which gives a connection without a
      // user name or password.
      ManagedXATopicConnection xatc = conn.getManagedXATopicConnection(null);
      return new TopicConnectionHandle(xatc, cm);
    }
    catch (ResourceException ex)
    {
      throw ExceptionUtil.translate(ex);
    }
  }

  public TopicConnection createTopicConnection(String user, String pass)
      throws JMSException
  {
    try
    {
      // A null pass throws NullPointerException here, before the connector is reached.
      ManagedXATopicConnection xatc = 
        conn.getManagedXATopicConnection(new PasswordCredential(user,
        pass.toCharArray()));
      return new TopicConnectionHandle(xatc, cm);
    }
    catch (ResourceException ex)
    {
      throw ExceptionUtil.translate(ex);
    }
  }

  /**
   * The generic JMS entry points delegate to the topic versions.
   */
  public Connection createConnection() throws JMSException
  {
    return createTopicConnection();
  }

  public Connection createConnection(String user, String pass) throws JMSException
  {
    return createTopicConnection(user, pass);
  }
}
