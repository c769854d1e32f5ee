/*
 * Wraps a session's TopicPublisher in a handle registered with its owning session handle. getTopic
 * and every publish overload fetch the publisher through getTopicPublisher, so once the handle is
 * closed each call fails in assertIsOpen.
 */
package com.obnefen.eas.jmsconnect;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Topic;
import javax.jms.TopicPublisher;

public final class TopicPublisherHandle extends MessageProducerHandle
  implements TopicPublisher
{
  final SessionHandle owner;
  final TopicPublisher publisher;

  public TopicPublisherHandle(SessionHandle handle, TopicPublisher publisher)
  {
    owner = handle;
    this.publisher = publisher;
    // Registering in the constructor means the session handle knows of the publisher before it is
    // returned.
    owner.registerUserHandle(this);
  }

  /**
   * Applies the same open check to calls made through the base class.
   */
  protected MessageProducer getMessageProducer() throws JMSException
  {
    assertIsOpen();
    return publisher;
  }

  protected TopicPublisher getTopicPublisher() throws JMSException
  {
    assertIsOpen();
    return publisher;
  }

  protected SessionHandle getSessionHandle()
  {
    return owner;
  }

  public Topic getTopic() throws JMSException
  {
    return getTopicPublisher().getTopic();
  }

  public void publish(Message message) throws JMSException
  {
    getTopicPublisher().publish(message);
  }

  public void publish(Message message, int deliveryMode, int priority, long timeToLive)
      throws JMSException
  {
    getTopicPublisher().publish(message, deliveryMode, priority, timeToLive);
  }

  /**
   * The topic and the delivery settings go to the wrapped publisher unchanged.
   */
  public void publish(Topic topic, Message message) throws JMSException
  {
    getTopicPublisher().publish(topic, message);
  }

  public void publish(Topic topic, Message message, int deliveryMode, int priority,
      long timeToLive) throws JMSException
  {
    getTopicPublisher().publish(topic, message, deliveryMode, priority, timeToLive);
  }
}
