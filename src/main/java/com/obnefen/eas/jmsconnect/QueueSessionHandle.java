package com.obnefen.eas.jmsconnect;

import javax.jms.JMSException;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.XAQueueSession;
import javax.jms.XASession;

public class QueueSessionHandle extends SessionHandle
  implements QueueSession
{
  ManagedQueueSession mts;
  QueueSession sess;
  XAQueueSession xasess;

  public QueueSessionHandle(ManagedQueueSession mts)
  {
    setManagedSession(mts);
  }

  /**
   * Detaches from the current managed session first, so the old session no longer lists this
   * handle. It then caches both views of the new session.
   */
  protected void setManagedSession(ManagedQueueSession managedSession)
  {
    if (mts != null)
    {
      mts.removeHandle(this);
    }
    mts = managedSession;
    xasess = managedSession.getXAQueueSession();
    sess = managedSession.getQueueSession();
  }

  protected void setManagedSession(ManagedSession managedSession)
  {
    setManagedSession((ManagedQueueSession)managedSession);
  }

  /**
   * mts is cleared before consumers and producers close, so getManagedSession returns null from
   * here on.
   */
  protected void destroy() throws JMSException
  {
    mts = null;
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
    return mts;
  }
}
