/*
 * Base for application-facing factory handles; it keeps the ConnectionManager that subclasses hand
 * to each connection handle they create.
 */
package com.obnefen.eas.jmsconnect;

import javax.jms.ConnectionFactory;
import javax.resource.spi.ConnectionManager;

public abstract class ConnectionFactoryHandle
  implements ConnectionFactory
{
  protected final ConnectionManager cm;

  protected ConnectionFactoryHandle(ConnectionManager cm)
  {
    this.cm = cm;
  }
}
