/*
 * Application-facing JMS session bound to a ManagedSession that the container chooses; subclasses
 * store the binding through setManagedSession and getManagedSession. A handle without a managed
 * session counts as closed, so assertIsOpen throws and close does nothing. Most Session calls go
 * through getOpenSession, which checks this first and then forwards to the provider session.
 * Consumer and producer handles registered here can be closed together by
 * closeConsumersAndProducers.
 */
package com.obnefen.eas.jmsconnect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.jms.*;
import javax.jms.IllegalStateException;

public abstract class SessionHandle
  implements Session
{
  /**
   * Holds only handles passed to registerUserHandle; browsers, destinations and messages are not
   * tracked.
   */
  private final List<MessageConsumerHandle> consumers = new ArrayList<>();
  private final List<MessageProducerHandle> producers = new ArrayList<>();

  protected abstract void setManagedSession(ManagedSession managedSession);

  protected abstract void destroy() throws JMSException;

  public abstract Session getSession();

  protected abstract ManagedSession getManagedSession();

  void registerUserHandle(MessageConsumerHandle consumer)
  {
    consumers.add(consumer);
  }

  void registerUserHandle(MessageProducerHandle producer)
  {
    producers.add(producer);
  }

  /**
   * Consumers are closed first, then producers; a failing close stops the loops and leaves the
   * rest open.
   */
  protected void closeConsumersAndProducers() throws JMSException
  {
    for (MessageConsumerHandle consumer : consumers)
    {
      consumer.close();
    }
    for (MessageProducerHandle producer : producers)
    {
      producer.close();
    }
  }

  protected void assertIsOpen() throws JMSException
  {
    // A null managed session is the only closed signal; this class keeps no separate flag.
    if (getManagedSession() == null)
    {
      throw new IllegalStateException("session is closed");
    }
  }

  private Session getOpenSession() throws JMSException
  {
    assertIsOpen();
    return getSession();
  }

  public void close() throws JMSException
  {
    ManagedSession managedSession = getManagedSession();
    if (managedSession != null)
    {
      // The subclass tears down its side first; then the managed session drops this handle and
      // tells its listeners, which lets the container pool that session again.
      destroy();
      managedSession.handleClosed(this);
    }
  }

  public BytesMessage createBytesMessage() throws JMSException
  {
    return getOpenSession().createBytesMessage();
  }

  public MapMessage createMapMessage() throws JMSException
  {
    return getOpenSession().createMapMessage();
  }

  public Message createMessage() throws JMSException
  {
    return getOpenSession().createMessage();
  }

  public ObjectMessage createObjectMessage() throws JMSException
  {
    return getOpenSession().createObjectMessage();
  }

  public ObjectMessage createObjectMessage(Serializable object) throws JMSException
  {
    return getOpenSession().createObjectMessage(object);
  }

  public StreamMessage createStreamMessage() throws JMSException
  {
    return getOpenSession().createStreamMessage();
  }

  public TextMessage createTextMessage() throws JMSException
  {
    return getOpenSession().createTextMessage();
  }

  public TextMessage createTextMessage(String text) throws JMSException
  {
    return getOpenSession().createTextMessage(text);
  }

  public boolean getTransacted() throws JMSException
  {
    return getOpenSession().getTransacted();
  }

  public int getAcknowledgeMode() throws JMSException
  {
    return getOpenSession().getAcknowledgeMode();
  }

  public void commit() throws JMSException
  {
    getOpenSession().commit();
  }

  public void rollback() throws JMSException
  {
    getOpenSession().rollback();
  }

  public void recover() throws JMSException
  {
    getOpenSession().recover();
  }

  public MessageListener getMessageListener() throws JMSException
  {
    return getOpenSession().getMessageListener();
  }

  public void setMessageListener(MessageListener listener) throws JMSException
  {
    getOpenSession().setMessageListener(listener);
  }

  /**
   * Session.run declares no JMSException, so the checked open test in getOpenSession cannot be
   * used; the call goes straight to getSession.
   */
  public void run()
  {
    getSession().run();
  }

  public TopicSubscriber createDurableSubscriber(Topic topic, String name) throws JMSException
  {
    // Durable subscribers are wrapped in a TopicSubscriberHandle tied to this session, while
    // browsers and destinations come back from the provider unwrapped.
    return new TopicSubscriberHandle(this, getOpenSession().createDurableSubscriber(topic, name));
  }

  public TopicSubscriber createDurableSubscriber(Topic topic, String name,
      String messageSelector, boolean noLocal) throws JMSException
  {
    return new TopicSubscriberHandle(this, getOpenSession().createDurableSubscriber(topic, name,
      messageSelector, noLocal));
  }

  public QueueBrowser createBrowser(Queue queue) throws JMSException
  {
    return getOpenSession().createBrowser(queue);
  }

  public QueueBrowser createBrowser(Queue queue, String messageSelector) throws JMSException
  {
    return getOpenSession().createBrowser(queue, messageSelector);
  }

  public Queue createQueue(String queueName) throws JMSException
  {
    return getOpenSession().createQueue(queueName);
  }

  public Topic createTopic(String topicName) throws JMSException
  {
    return getOpenSession().createTopic(topicName);
  }

  public TemporaryQueue createTemporaryQueue() throws JMSException
  {
    return getOpenSession().createTemporaryQueue();
  }

  public TemporaryTopic createTemporaryTopic() throws JMSException
  {
    return getOpenSession().createTemporaryTopic();
  }

  public void unsubscribe(String name) throws JMSException
  {
    getOpenSession().unsubscribe(name);
  }
}
