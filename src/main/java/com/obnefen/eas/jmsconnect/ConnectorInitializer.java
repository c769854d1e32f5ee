package com.obnefen.eas.jmsconnect;

import javax.jms.JMSException;
import javax.jms.XAQueueConnectionFactory;
import javax.jms.XATopicConnectionFactory;

public interface ConnectorInitializer
{
    XAQueueConnectionFactory createXAQueueConnectionFactory(Connector connector) throws JMSException;

    XATopicConnectionFactory createXATopicConnectionFactory(Connector connector) throws JMSException;
}
