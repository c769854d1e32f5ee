/*
 * Presents a managed queue session to applications as a JMS QueueSession. The handle caches the
 * managed session together with its plain and XA sessions, and setManagedSession can move it to
 * another managed session after detaching it from the old one. Receivers and senders are created
 * on the plain session after an open check and wrapped in handles that register back with this
 * one. destroy calls closeConsumersAndProducers.
 */
package com.obnefen.eas.jmsconnect;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.XAQueueSession;
import javax.jms.XASession;

public class QueueSessionHandle extends SessionHandle
  implements QueueSession
{
  ManagedQueueSession mqs;
  QueueSession sess;
  XAQueueSession xasess;

  public QueueSessionHandle(ManagedQueueSession mqs)
  {
    setManagedSession(mqs);
  }

  /**
   * Detaches from the previous managed session, if there is one, before switching. A null argument
   * throws NullPointerException when the sessions are read.
   */
  protected void setManagedSession(ManagedQueueSession managedSession)
  {
    if (mqs != null)
    {
      mqs.removeHandle(this);
    }
    mqs = managedSession;
    xasess = managedSession.getXAQueueSession();
    sess = managedSession.getQueueSession();
  }

  /**
   * Bridges the base-class signature. A managed session that is not a queue session throws
   * ClassCastException.
   */
  protected void setManagedSession(ManagedSession managedSession)
  {
    setManagedSession((ManagedQueueSession)managedSession);
  }

  /**
   * mqs is cleared before consumers and producers close, so getManagedSession returns null from
   * here on.
   */
  protected void destroy() throws JMSException
  {
    mqs = null;
    // sess and xasess stay set, so getSession still returns the old session.
    closeConsumersAndProducers();
  }

  public Session getSession()
  {
    return sess;
  }

  protected QueueSession getQueueSession()
  {
    return sess;
  }

  protected XASession getXASession()
  {
    return xasess;
  }

  protected ManagedSession getManagedSession()
  {
    return mqs;
  }

  public QueueReceiver createReceiver(Queue queue) throws JMSException
  {
    assertIsOpen();
    return new QueueReceiverHandle(this, getQueueSession().createReceiver(queue));
  }

  public QueueReceiver createReceiver(Queue queue, String messageSelector)
      throws JMSException
  {
    assertIsOpen();
    return new QueueReceiverHandle(this, getQueueSession().createReceiver(queue,
      messageSelector));
  }

  public QueueSender createSender(Queue queue) throws JMSException
  {
    assertIsOpen();
    return new QueueSenderHandle(this, getQueueSession().createSender(queue));
  }

  /**
   * The Destination overloads cast to Queue, so a topic or any other destination throws
   * ClassCastException.
   */
  public MessageProducer createProducer(Destination destination) throws JMSException
  {
    return createSender((Queue)destination);
  }

  public MessageConsumer createConsumer(Destination destination) throws JMSException
  {
    return createReceiver((Queue)destination);
  }

  public MessageConsumer createConsumer(Destination destination, String messageSelector)
      throws JMSException
  {
    return createReceiver((Queue)destination, messageSelector);
  }

  public MessageConsumer createConsumer(Destination destination, String messageSelector,
      boolean noLocal) throws JMSException
  {
    // Queue receivers take no noLocal flag, so the flag is dropped here.
    return createReceiver((Queue)destination, messageSelector);
  }
}
