/*
 * Converts between JMS and resource-adapter exceptions in both directions. Each method keeps the
 * source as the linked exception, so callers can follow the chain back to the cause.
 */
package com.obnefen.eas.jmsconnect;

import javax.jms.JMSException;
import javax.resource.ResourceException;
import javax.resource.spi.EISSystemException;

final class ExceptionUtil
{
    static ResourceException translate(JMSException ex)
    {
        EISSystemException exx = new EISSystemException(ex.getMessage());
        exx.setLinkedException(ex);
        return exx;
    }

    static JMSException translate(ResourceException ex)
    {
        return translate(ex.getMessage(), ex);
    }

    static JMSException translate(String message, ResourceException ex)
    {
        JMSException exx = new JMSException(message);
        exx.setLinkedException(ex);
        return exx;
    }
}
