/*
 * Default ConnectorInitializer: it looks up the connector's factoryName in a fresh InitialContext
 * and casts the bound object to the requested XA factory type.
 */
package com.obnefen.eas.jmsconnect;

import javax.jms.*;
import javax.naming.*;

public class JndiConnectorInitializer
    implements ConnectorInitializer
{
    public XAQueueConnectionFactory createXAQueueConnectionFactory(Connector connector)
        throws JMSException
    {
        return (XAQueueConnectionFactory) lookup(connector);
    }

    public XATopicConnectionFactory createXATopicConnectionFactory(Connector connector)
        throws JMSException
    {
        return (XATopicConnectionFactory) lookup(connector);
    }

    private Object lookup(Connector connector) throws JMSException
    {
        try {
            // Uses the default JNDI environment. A NamingException, such as NameNotFoundException
            // for an unbound name, becomes a JMSException whose text is the cause's toString and
            // which links the cause.
            return new InitialContext().lookup(connector.getFactoryName());
        }
        catch (NamingException ex) {
            JMSException exx = new JMSException(ex.toString());
            exx.setLinkedException(ex);
            throw exx;
        }
    }
}
