/*
 * Logs JMS text messages. onMessage handles asynchronous delivery from a listener container, and
 * receiveMessage makes a blocking pull through the injected JmsTemplate. Both log the destination,
 * message id, send time and text between separator lines.
 */
package jp.co.brivovik.fa.jmscaosql.jms;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jms.core.JmsTemplate;

public class JmsMessageConsumer implements MessageListener {
	/**
	 * Shared by both methods to render the epoch-millisecond JMS timestamp down to milliseconds.
	 */
	private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	private static Logger logger = LoggerFactory.getLogger(JmsMessageConsumer.class);
	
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
	
    /**
     * メッセージを受信する。
     */
    public String receiveMessage(String destinationName) throws JMSException {
		// A message that is not a TextMessage makes this cast throw ClassCastException to the
		// caller, because the cast sits outside the try.
		TextMessage textMessage = (TextMessage)jmsTemplate.receive(destinationName);
		// Null when nothing arrives before the receive timeout.
		if(textMessage==null){
			return null;
		}
		// Failures while logging are printed and ignored, so the text is still returned.
		try{
			Date d = new Date(textMessage.getJMSTimestamp());
			logger.info("-----------------------------------------------------------");
			logger.info(textMessage.getJMSDestination().toString());
			logger.info(textMessage.getJMSMessageID());
			logger.info(DATE_FORMAT.format(d));
			logger.info(textMessage.getText());
			logger.info("-----------------------------------------------------------");
		}catch(Exception e){
			e.printStackTrace();
		}
		// A JMSException from getText here reaches the caller.
		return textMessage.getText();
	}
	@Override
	public void onMessage(Message message) {
		try{
			// Here the cast is inside the try, so a non-text message only prints a stack trace and
			// nothing is rethrown to the container.
			TextMessage textMessage = (TextMessage)message;
			Date d = new Date(textMessage.getJMSTimestamp());
			logger.info("-----------------------------------------------------------");
			logger.info(textMessage.getJMSDestination().toString());
			logger.info(textMessage.getJMSMessageID());
			logger.info(DATE_FORMAT.format(d));
			logger.info(textMessage.getText());
			logger.info("-----------------------------------------------------------");
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
