/*
 * Sends values as JMS messages through the injected JmsTemplate, either to the default destination
 * or to a destination named on each call. Every overload passes JmsTemplate a MessageCreator,
 * which builds the message inside send with a new JmsCaoSQLMessageConverter and the session
 * JmsTemplate supplies. The default destination is set only through setDestination; only the
 * template is autowired.
 */
package jp.co.brivovik.fa.jmscaosql.jms;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

import jp.co.brivovik.fa.jmscaosql.util.JmsCaoSQLMessageConverter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessageCreator;

public class JmsCaoSQLProducer {
    /** JmsTemplate */
	@Autowired
    private JmsTemplate jmsTemplate;
    /**
     * @return jmsTemplate
     */
    public JmsTemplate getJmsTemplate() {
	    return jmsTemplate;
    }
    /**
     * @param jmsTemplate セットする jmsTemplate
     */
    public void setJmsTemplate( JmsTemplate jmsTemplate ) {
	    this.jmsTemplate = jmsTemplate;
    }
    /** 送信先 */
    private Destination destination;
    /**
     * @return destination
     */
    public Destination getDestination() {
    	return destination;
    }
    /**
     * @param destination セットする destination
     */
    public void setDestination(Destination destination) {
    	this.destination = destination;
    }
    /**
     * 指定した値をメッセージとして、送信する。
     * @param value 送信する値
     */
    public void sendMessage(final int value) {
		// The overloads without a name send to the destination field, so setDestination must have
		// been called first.
		jmsTemplate.send(destination, 
			new MessageCreator() {
				@Override
				public Message createMessage(Session session) throws JMSException {
					return (new JmsCaoSQLMessageConverter()).toMessage(value, session);
				}
			});
    }
    public void sendMessage(final long value) {
		jmsTemplate.send(destination, 
			new MessageCreator() {
				@Override
				public Message createMessage(Session session) throws JMSException {
					return (new JmsCaoSQLMessageConverter()).toMessage(value, session);
				}
			});
    }
    /**
     * A call with a single String argument lands here, not on a named destination:
     * sendMessage("T") sends the text "T" to the default destination.
     */
    public void sendMessage(final Object object) {
	jmsTemplate.send(destination, 
		new MessageCreator() {
			@Override
			public Message createMessage(Session session) throws JMSException {
				return (new JmsCaoSQLMessageConverter()).toMessage(object, session);
			}
		});
    }
    /**
     * 指定した値をメッセージとして、指定した送信先に送信する。
     * @param destinationName 送信先名
     * @param value 送信する値
     */
    public void sendMessage(String destinationName, final int value) {
		// JmsTemplate turns destinationName into a destination through its destination resolver
		// and its pub/sub setting.
		jmsTemplate.send(destinationName, 
			new MessageCreator() {
				@Override
				public Message createMessage(Session session) throws JMSException {
					return (new JmsCaoSQLMessageConverter()).toMessage(value, session);
				}
			});
    }
    /**
     * Picked for long arguments such as a controller state; an int argument picks the int overload
     * instead.
     */
    public void sendMessage(String destinationName, final long value) {
		jmsTemplate.send(destinationName, 
			new MessageCreator() {
				@Override
				public Message createMessage(Session session) throws JMSException {
					return (new JmsCaoSQLMessageConverter()).toMessage(value, session);
				}
			});
    }
    public void sendMessage(String destinationName, final Object object) {
	jmsTemplate.send(destinationName, 
		new MessageCreator() {
			@Override
			public Message createMessage(Session session) throws JMSException {
				return (new JmsCaoSQLMessageConverter()).toMessage(object, session);
			}
		});
    }
}
