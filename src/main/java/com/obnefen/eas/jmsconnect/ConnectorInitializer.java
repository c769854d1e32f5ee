/*
 * Strategy that Connector instantiates by class name to obtain its XA queue and topic factories.
 */
package com.obnefen.eas.jmsconnect;

import javax.jms.*;

public interface ConnectorInitializer
{
    XAQueueConnectionFactory createXAQueueConnectionFactory(Connector connector) throws JMSException;

    XATopicConnectionFactory createXATopicConnectionFactory(Connector connector) throws JMSException;
}
