/*
 * Application-facing JMS connection that forwards each call to the physical XAConnection held by
 * its ManagedXAConnection. Every forwarding method goes through getConnection, so the open check
 * runs before the provider is touched. Sessions created through the handle are recorded with
 * registerSession so that close can close them before it releases the managed connection.
 */
package com.obnefen.eas.jmsconnect;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import javax.jms.*;
import javax.jms.IllegalStateException;
import javax.resource.spi.ConnectionManager;

public abstract class ConnectionHandle
  implements Connection
{
  /**
   * Checked before either kind of connection consumer is created, but checkPermission only
   * enforces it when a SecurityManager is installed.
   */
  static final Permission createConnectionConsumerPermission =
    new RuntimePermission("createConnectionConsumer");

  protected final ConnectionManager cm;
  private final List<SessionHandle> sessions = new ArrayList<>();
  /**
   * Set by close and never cleared, so a closed handle cannot be reopened.
   */
  private boolean closed;

  protected ConnectionHandle(ConnectionManager cm)
  {
    this.cm = cm;
  }

  protected abstract ManagedXAConnection getManagedXAConnection();

  protected void checkPermission(Permission permission)
  {
    SecurityManager sm = System.getSecurityManager();
    if (sm != null)
    {
      sm.checkPermission(permission);
    }
  }

  protected void assertIsOpen() throws JMSException
  {
    if (closed)
    {
      throw new IllegalStateException("connection is closed");
    }
  }

  protected void registerSession(SessionHandle session)
  {
    sessions.add(session);
  }

  /**
   * The open check comes first, so calls after close fail with IllegalStateException instead of
   * reaching the provider connection.
   */
  private Connection getConnection() throws JMSException
  {
    assertIsOpen();
    return getManagedXAConnection().getXAConnection();
  }

  public String getClientID() throws JMSException
  {
    return getConnection().getClientID();
  }

  public void setClientID(String clientID) throws JMSException
  {
    getConnection().setClientID(clientID);
  }

  public ConnectionMetaData getMetaData() throws JMSException
  {
    return getConnection().getMetaData();
  }

  public ExceptionListener getExceptionListener() throws JMSException
  {
    return getConnection().getExceptionListener();
  }

  public void setExceptionListener(ExceptionListener listener) throws JMSException
  {
    getConnection().setExceptionListener(listener);
  }

  public void start() throws JMSException
  {
    getConnection().start();
  }

  public void stop() throws JMSException
  {
    getConnection().stop();
  }

  public ConnectionConsumer createConnectionConsumer(Destination destination,
      String messageSelector, ServerSessionPool sessionPool, int maxMessages)
      throws JMSException
  {
    checkPermission(createConnectionConsumerPermission);
    return getConnection().createConnectionConsumer(destination, messageSelector,
      sessionPool, maxMessages);
  }

  public ConnectionConsumer createDurableConnectionConsumer(Topic topic,
      String subscriptionName, String messageSelector, ServerSessionPool sessionPool,
      int maxMessages) throws JMSException
  {
    checkPermission(createConnectionConsumerPermission);
    return getConnection().createDurableConnectionConsumer(topic, subscriptionName,
      messageSelector, sessionPool, maxMessages);
  }

  /**
   * The flag is set before anything is closed, so a second call returns at once. Sessions are
   * closed first, then the managed connection, which also removes itself from its Connector's open
   * set. If a session's close throws, the exception leaves the loop and the managed connection is
   * not closed.
   */
  public void close() throws JMSException
  {
    if (closed)
    {
      return;
    }
    closed = true;
    for (SessionHandle session : sessions)
    {
      session.close();
    }
    getManagedXAConnection().close();
  }
}
