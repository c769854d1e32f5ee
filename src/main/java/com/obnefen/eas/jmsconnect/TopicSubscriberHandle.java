/*
 * Wraps a session's TopicSubscriber in a handle registered with its owning session handle.
 * getTopic and getNoLocal reach the subscriber only through getTopicSubscriber, which checks first
 * that the handle is open.
 */
package com.obnefen.eas.jmsconnect;

import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.Topic;
import javax.jms.TopicSubscriber;

public final class TopicSubscriberHandle extends MessageConsumerHandle
  implements TopicSubscriber
{
  final SessionHandle owner;
  final TopicSubscriber subscriber;

  public TopicSubscriberHandle(SessionHandle handle, TopicSubscriber subscriber)
  {
    owner = handle;
    this.subscriber = subscriber;
    // Registered at construction, so the owning session handle tracks the subscriber from the
    // start.
    owner.registerUserHandle(this);
  }

  protected MessageConsumer getMessageConsumer() throws JMSException
  {
    assertIsOpen();
    return subscriber;
  }

  protected TopicSubscriber getTopicSubscriber() throws JMSException
  {
    assertIsOpen();
    return subscriber;
  }

  protected SessionHandle getSessionHandle()
  {
    return owner;
  }

  public boolean getNoLocal() throws JMSException
  {
    return getTopicSubscriber().getNoLocal();
  }

  public Topic getTopic() throws JMSException
  {
    return getTopicSubscriber().getTopic();
  }
}
