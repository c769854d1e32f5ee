/*
 * Exposes a session's QueueReceiver to applications through a handle that is registered with its
 * owning session handle and checks that it is still open before each access.
 */
package com.obnefen.eas.jmsconnect;

import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.Queue;
import javax.jms.QueueReceiver;

public final class QueueReceiverHandle extends MessageConsumerHandle
  implements QueueReceiver
{
  final SessionHandle owner;
  final QueueReceiver receiver;

  public QueueReceiverHandle(SessionHandle handle, QueueReceiver consumer)
  {
    owner = handle;
    receiver = consumer;
    // Registering here lets the owning session handle track this receiver from construction on.
    owner.registerUserHandle(this);
  }

  protected MessageConsumer getMessageConsumer() throws JMSException
  {
    assertIsOpen();
    return receiver;
  }

  protected QueueReceiver getQueueReceiver() throws JMSException
  {
    assertIsOpen();
    return receiver;
  }

  protected SessionHandle getSessionHandle()
  {
    return owner;
  }

  public Queue getQueue() throws JMSException
  {
    return getQueueReceiver().getQueue();
  }
}
