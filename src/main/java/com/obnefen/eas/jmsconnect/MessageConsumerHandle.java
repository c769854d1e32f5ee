/*
 * Application-facing consumer that forwards each call to the provider consumer the subclass
 * supplies through getMessageConsumer. close closes that consumer at most once, and
 * SessionHandle.closeConsumersAndProducers calls it for the handles registered with a session.
 */
package com.obnefen.eas.jmsconnect;

import javax.jms.*;
import javax.jms.IllegalStateException;

public abstract class MessageConsumerHandle
  implements MessageConsumer
{
  private boolean closed;

  protected abstract MessageConsumer getMessageConsumer() throws JMSException;

  protected void assertIsOpen() throws JMSException
  {
    if (closed)
    {
      throw new IllegalStateException("consumer is closed");
    }
  }

  public String getMessageSelector() throws JMSException
  {
    return getMessageConsumer().getMessageSelector();
  }

  public MessageListener getMessageListener() throws JMSException
  {
    return getMessageConsumer().getMessageListener();
  }

  public void setMessageListener(MessageListener listener) throws JMSException
  {
    getMessageConsumer().setMessageListener(listener);
  }

  public Message receive() throws JMSException
  {
    return getMessageConsumer().receive();
  }

  public Message receive(long timeout) throws JMSException
  {
    return getMessageConsumer().receive(timeout);
  }

  public Message receiveNoWait() throws JMSException
  {
    return getMessageConsumer().receiveNoWait();
  }

  public void close() throws JMSException
  {
    if (!closed)
    {
      getMessageConsumer().close();
      // Set only after the provider close returns, so if that close throws, the handle stays open
      // and close can be called again.
      closed = true;
    }
  }
}
