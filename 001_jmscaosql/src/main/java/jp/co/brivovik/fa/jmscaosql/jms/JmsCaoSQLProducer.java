/*
 * Sends values to JMS through Spring's JmsTemplate, with each message built inside a
 * MessageCreator callback by a new JmsCaoSQLMessageConverter. The three overloads without a name
 * send to the destination field set through setDestination. The three with a name let the template
 * resolve that name. jmsTemplate comes from autowiring or the setter and must be present before
 * any send, or the call throws NullPointerException.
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

	@Autowired
	private JmsTemplate jmsTemplate;

	/**
	 * Target for the overloads that take no destination name, so it must be set before those are
	 * called.
	 */
	private Destination destination;


	public JmsTemplate getJmsTemplate() {
		return jmsTemplate;
	}

	public void setJmsTemplate(JmsTemplate jmsTemplate) {
		this.jmsTemplate = jmsTemplate;
	}

	public Destination getDestination() {
		return destination;
	}

	public void setDestination(Destination destination) {
		this.destination = destination;
	}


	/**
	 * The parameter is final so the anonymous creator can capture it; the converter's int overload
	 * turns 42 into the text "42".
	 */
	public void sendMessage(final int value) {
		jmsTemplate.send(destination, new MessageCreator() {
			@Override
			public Message createMessage(Session session) throws JMSException {
				return new JmsCaoSQLMessageConverter().toMessage(value, session);
			}
		});
	}

	public void sendMessage(final long value) {
		jmsTemplate.send(destination, new MessageCreator() {
			@Override
			public Message createMessage(Session session) throws JMSException {
				return new JmsCaoSQLMessageConverter().toMessage(value, session);
			}
		});
	}

	/**
	 * A boxed Integer or Long passed here lands in this overload rather than the primitive ones.
	 * The converter then matches none of its known types and sends a message whose text is null.
	 */
	public void sendMessage(final Object object) {
		jmsTemplate.send(destination, new MessageCreator() {
			@Override
			public Message createMessage(Session session) throws JMSException {
				return new JmsCaoSQLMessageConverter().toMessage(object, session);
			}
		});
	}


	/**
	 * The name is resolved by the template's destination resolver instead of using the destination
	 * field.
	 */
	public void sendMessage(String destinationName, final int value) {
		jmsTemplate.send(destinationName, new MessageCreator() {
			@Override
			public Message createMessage(Session session) throws JMSException {
				return new JmsCaoSQLMessageConverter().toMessage(value, session);
			}
		});
	}

	public void sendMessage(String destinationName, final long value) {
		jmsTemplate.send(destinationName, new MessageCreator() {
			@Override
			public Message createMessage(Session session) throws JMSException {
				return new JmsCaoSQLMessageConverter().toMessage(value, session);
			}
		});
	}

	public void sendMessage(String destinationName, final Object object) {
		jmsTemplate.send(destinationName, new MessageCreator() {
			@Override
			public Message createMessage(Session session) throws JMSException {
				return new JmsCaoSQLMessageConverter().toMessage(object, session);
			}
		});
	}

}
