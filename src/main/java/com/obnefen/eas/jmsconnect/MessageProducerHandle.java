/*
 * Application-facing producer that forwards each setting, getter and send to the provider producer
 * the subclass supplies through getMessageProducer. Nothing is cached, so values set here live in
 * the provider producer. close closes that producer at most once, and
 * SessionHandle.closeConsumersAndProducers calls it for the handles registered with a session.
 */
package com.obnefen.eas.jmsconnect;

import javax.jms.*;
import javax.jms.IllegalStateException;

public abstract class MessageProducerHandle
  implements MessageProducer
{
  private boolean closed;

  protected abstract MessageProducer getMessageProducer() throws JMSException;

  protected void assertIsOpen() throws JMSException
  {
    if (closed)
    {
      throw new IllegalStateException("producer is closed");
    }
  }

  public void setDisableMessageID(boolean value) throws JMSException
  {
    getMessageProducer().setDisableMessageID(value);
  }

  public boolean getDisableMessageID() throws JMSException
  {
    return getMessageProducer().getDisableMessageID();
  }

  public void setDisableMessageTimestamp(boolean value) throws JMSException
  {
    getMessageProducer().setDisableMessageTimestamp(value);
  }

  public boolean getDisableMessageTimestamp() throws JMSException
  {
    return getMessageProducer().getDisableMessageTimestamp();
  }

  public void setDeliveryMode(int deliveryMode) throws JMSException
  {
    // The value goes straight to the provider producer and becomes the default for later plain
    // send calls.
    getMessageProducer().setDeliveryMode(deliveryMode);
  }

  public int getDeliveryMode() throws JMSException
  {
    return getMessageProducer().getDeliveryMode();
  }

  public void setPriority(int defaultPriority) throws JMSException
  {
    getMessageProducer().setPriority(defaultPriority);
  }

  public int getPriority() throws JMSException
  {
    return getMessageProducer().getPriority();
  }

  public void setTimeToLive(long timeToLive) throws JMSException
  {
    getMessageProducer().setTimeToLive(timeToLive);
  }

  public long getTimeToLive() throws JMSException
  {
    return getMessageProducer().getTimeToLive();
  }

  public Destination getDestination() throws JMSException
  {
    return getMessageProducer().getDestination();
  }

  public void send(Message message) throws JMSException
  {
    // Uses the producer's current defaults for delivery mode, priority and time to live.
    getMessageProducer().send(message);
  }

  public void send(Message message, int deliveryMode, int priority, long timeToLive)
      throws JMSException
  {
    // These arguments apply to this message only and leave the producer's defaults unchanged.
    getMessageProducer().send(message, deliveryMode, priority, timeToLive);
  }

  public void send(Destination destination, Message message) throws JMSException
  {
    // JMS expects these destination variants only on a producer that was created without a
    // destination.
    getMessageProducer().send(destination, message);
  }

  public void send(Destination destination, Message message, int deliveryMode, int priority,
      long timeToLive) throws JMSException
  {
    getMessageProducer().send(destination, message, deliveryMode, priority, timeToLive);
  }

  public void close() throws JMSException
  {
    if (!closed)
    {
      getMessageProducer().close();
      // Set only after the provider close returns, so a failing close leaves the handle open for
      // another attempt.
      closed = true;
    }
  }
}
