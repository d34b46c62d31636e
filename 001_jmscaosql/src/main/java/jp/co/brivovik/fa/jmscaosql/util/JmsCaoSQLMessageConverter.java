/*
 * Turns outgoing objects into JMS TextMessages. CaoSQLItem and CaoSQLMessage, from both the plain
 * and rmi packages, are wrapped in model classes and serialized to JSON by one static Jackson
 * ObjectMapper. Strings pass through unchanged, primitive overloads become decimal text, and any
 * other object gets null text. fromMessage does no conversion and returns null.
 */
package jp.co.brivovik.fa.jmscaosql.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;

import jp.co.brivovik.fa.jcaosql.CaoSQLItem;
import jp.co.brivovik.fa.jcaosql.CaoSQLMessage;
import jp.co.brivovik.fa.jmscaosql.model.CaoSQLItemModel;
import jp.co.brivovik.fa.jmscaosql.model.CaoSQLMessageModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jms.support.converter.MessageConversionException;
import org.springframework.jms.support.converter.MessageConverter;

public class JmsCaoSQLMessageConverter implements MessageConverter {

	private static Logger logger = LoggerFactory.getLogger(JmsCaoSQLMessageConverter.class);
	/**
	 * Static and shared, so the fresh converter built for each send does not build its own mapper.
	 */
	private static final ObjectMapper mapper = new ObjectMapper();

	@Override
	public Object fromMessage(Message msg) throws JMSException,
			MessageConversionException {
		return null;
	}

	@Override
	public Message toMessage(Object object, Session session) throws JMSException,
			MessageConversionException {

		// A null object throws NullPointerException here, before any message is created.
		logger.debug("start toMessage method. " + object.toString());


		TextMessage retMsg = session.createTextMessage();

		if(object instanceof CaoSQLItem ){

			CaoSQLItemModel item = new CaoSQLItemModel((CaoSQLItem) object );
			String json = getJsonString(item);
			logger.debug(json);
			retMsg.setText(json);

		}else if(object instanceof jp.co.brivovik.fa.jcaosql.rmi.CaoSQLItem ){

			// The rmi variant is wrapped in the same model class as the plain one, so both give
			// JSON of the same shape.
			CaoSQLItemModel item = new CaoSQLItemModel((jp.co.brivovik.fa.jcaosql.rmi.CaoSQLItem) object );
			String json = getJsonString(item);
			logger.debug(json);
			retMsg.setText(json);
		}else if(object instanceof CaoSQLMessage ){

			CaoSQLMessageModel msg = new CaoSQLMessageModel((CaoSQLMessage)object);
			String json = getJsonString(msg);
			retMsg.setText(json);
		}else if(object instanceof jp.co.brivovik.fa.jcaosql.rmi.CaoSQLMessage ){

			CaoSQLMessageModel msg = new CaoSQLMessageModel((jp.co.brivovik.fa.jcaosql.rmi.CaoSQLMessage)object);
			String json = getJsonString(msg);
			retMsg.setText(json);
		}else if(object instanceof String ){

			retMsg.setText(object.toString());

		}else{
			// Covers boxed numbers and any unlisted type, giving a TextMessage with null text.
			retMsg.setText(null);
		}


		logger.debug("end toMessage method.");

		return retMsg;
	}

	public Message toMessage(int value, Session session)
			throws JMSException, MessageConversionException {

		TextMessage retMsg = session.createTextMessage();
		retMsg.setText(Integer.toString(value));

		return retMsg;
	}

	public Message toMessage(long value, Session session)
			throws JMSException, MessageConversionException {

		TextMessage retMsg = session.createTextMessage();
		// For example, -7L becomes "-7".
		retMsg.setText(Long.toString(value));

		return retMsg;
	}

	public Message toMessage(double value, Session session)
			throws JMSException, MessageConversionException {

		TextMessage retMsg = session.createTextMessage();
		// Double.toString gives, for example, "1.0" for 1.0 and "1.0E10" for 1e10.
		retMsg.setText(Double.toString(value));

		return retMsg;
	}


	/**
	 * JSON文字列取得
	 * @param obj
	 * @return JSON文字列。変換に失敗した場合はnull
	 */
	private static String getJsonString(Object obj){
		// On a serialization failure the error is logged and null is returned, so the caller's
		// message carries null text.
		try{
			return mapper.writeValueAsString(obj);
		}catch (JsonProcessingException e) {
			logger.error("", e);
		}
		return null;
	}
}
