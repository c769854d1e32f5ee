/*
 * Wraps a session's QueueSender in a handle registered with its owning session handle. Every send
 * and getQueue call goes through getQueueSender, so once the handle is closed each one fails in
 * assertIsOpen instead of reaching the sender.
 */
package com.obnefen.eas.jmsconnect;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueSender;

public final class QueueSenderHandle extends MessageProducerHandle
  implements QueueSender
{
  final SessionHandle owner;
  final QueueSender sender;

  public QueueSenderHandle(SessionHandle handle, QueueSender sender)
  {
    owner = handle;
    this.sender = sender;
    // Registering before any use means the owning session handle knows of this sender from
    // construction on.
    owner.registerUserHandle(this);
  }

  protected MessageProducer getMessageProducer() throws JMSException
  {
    assertIsOpen();
    return sender;
  }

  protected QueueSender getQueueSender() throws JMSException
  {
    assertIsOpen();
    return sender;
  }

  protected SessionHandle getSessionHandle()
  {
    return owner;
  }

  public Queue getQueue() throws JMSException
  {
    return getQueueSender().getQueue();
  }

  public void send(Message message) throws JMSException
  {
    getQueueSender().send(message);
  }

  public void send(Message message, int deliveryMode, int priority, long timeToLive)
      throws JMSException
  {
    getQueueSender().send(message, deliveryMode, priority, timeToLive);
  }

  /**
   * These overloads pass the target queue and the delivery settings to the wrapped sender
   * unchanged.
   */
  public void send(Queue queue, Message message) throws JMSException
  {
    getQueueSender().send(queue, message);
  }

  public void send(Queue queue, Message message, int deliveryMode, int priority,
      long timeToLive) throws JMSException
  {
    getQueueSender().send(queue, message, deliveryMode, priority, timeToLive);
  }
}
