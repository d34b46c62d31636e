/*
 * Turns outgoing objects into JMS TextMessages for Spring's JMS support and does not convert
 * incoming messages. The Object form of toMessage picks a branch by runtime type: item and message
 * objects from either the jcaosql package or its rmi package are wrapped in model objects and
 * serialized to JSON by one shared Jackson mapper through getJsonString, strings are sent
 * unchanged, and anything else gets null text. The int, long and double overloads write the
 * number's decimal text.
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

/**
 * JmsCaoSQLのメッセージ変換クラス。<br />
 * 本クラスはJmsCaoSQLのMessageConverterとして動作する。<br />
 * JmsCaoSQLIF オブジェクトから Message オブジェクトを作成する。<br />
 *
 */
public class JmsCaoSQLMessageConverter implements MessageConverter
{
    /** ロガー */
    private static Logger logger = LoggerFactory.getLogger( JmsCaoSQLMessageConverter.class );

    /** JSON Mapper */
    private static final ObjectMapper mapper = new ObjectMapper();

    /**
     * JMSメッセージからの変換は行わない。<br />
     *
     * @param[in] msg JMSメッセージ
     * @return 常に null
     * @exception javax.jms.JMSException
     * @exception org.springframework.jms.support.converter.MessageConversionException 
     */
    public Object fromMessage( Message msg )
        throws javax.jms.JMSException, MessageConversionException {
        // Incoming messages are never turned back into objects; every caller receives null.
        return null;
    }

    /**
     * オブジェクトからJMSメッセージを作成する。<br />
     * JmsCaoSQLIF からは下記の処理となる。<br />
     * 1. CaoSQLItem または CaoSQLMessage を JSON 文字列に変換
     * 2. 文字列はそのまま設定し、それ以外は null を設定
     *
     * @param[in] object JmsCaoSQLIF の実装クラスのオブジェクト
     * @param[in] session セッション情報
     * @return Message JmsCaoSQLIF オブジェクトから JSON形式で構築された TextMessage オブジェクト
     * @exception javax.jms.JMSException
     * @exception org.springframework.jms.support.converter.MessageConversionException 
     */
    public Message toMessage( Object object, Session session )
        throws javax.jms.JMSException, MessageConversionException {

        // object must be non-null: its toString runs here to build the log argument even when
        // debug logging is off, before any message is created.
        logger.debug( "start toMessage method. " + object.toString() );
        TextMessage retMsg = session.createTextMessage();

        // The rmi and non-rmi types are checked separately but feed the same model class, so equal
        // data yields the same JSON shape; if an object matched several branches, the first match
        // would win.
        if ( object instanceof CaoSQLItem ) {
            CaoSQLItemModel item = new CaoSQLItemModel( ( CaoSQLItem )object );
            // If serialization fails, getJsonString logs the error and returns null, so the
            // message is still returned, with null text.
            String json = getJsonString( item );
            logger.debug( json );
            retMsg.setText( json );
        }
        else if ( object instanceof jp.co.brivovik.fa.jcaosql.rmi.CaoSQLItem ) {
            CaoSQLItemModel item = new CaoSQLItemModel( ( jp.co.brivovik.fa.jcaosql.rmi.CaoSQLItem )object );
            String json = getJsonString( item );
            logger.debug( json );
            retMsg.setText( json );
        }
        else if ( object instanceof CaoSQLMessage ) {
            CaoSQLMessageModel msg = new CaoSQLMessageModel( ( CaoSQLMessage )object );
            String json = getJsonString( msg );
            retMsg.setText( json );
        }
        else if ( object instanceof jp.co.brivovik.fa.jcaosql.rmi.CaoSQLMessage ) {
            CaoSQLMessageModel msg = new CaoSQLMessageModel( ( jp.co.brivovik.fa.jcaosql.rmi.CaoSQLMessage )object );
            String json = getJsonString( msg );
            retMsg.setText( json );
        }
        else if ( object instanceof String ) {
            retMsg.setText( object.toString() );
        }
        else {
            // Unsupported types, including boxed numbers such as Integer, fall through to a
            // message with null text rather than an exception.
            retMsg.setText( null );
        }

        logger.debug( "end toMessage method." );
        return retMsg;
    }

    /**
     * オブジェクトからJMSメッセージを作成する。<br />
     *
     * @param[in] value 数値のデータ
     * @param[in] session セッション情報
     * @return Message JMSメッセージ
     * @exception javax.jms.JMSException
     * @exception org.springframework.jms.support.converter.MessageConversionException 
     */
    public Message toMessage( int value, Session session )
        throws javax.jms.JMSException, MessageConversionException {
        // Overloads are chosen at compile time: a call through a MessageConverter reference, or
        // with a boxed Integer, reaches the Object version and yields null text; only a call on
        // this class with an int argument lands here.
        TextMessage retMsg = session.createTextMessage();
        retMsg.setText( Integer.toString( value ) );
        return retMsg;
    }

    /**
     * オブジェクトからJMSメッセージを作成する。<br />
     *
     * @param[in] value 数値のデータ
     * @param[in] session セッション情報
     * @return Message JMSメッセージ
     * @exception javax.jms.JMSException
     * @exception org.springframework.jms.support.converter.MessageConversionException 
     */
    public Message toMessage( long value, Session session )
        throws javax.jms.JMSException, MessageConversionException {
        TextMessage retMsg = session.createTextMessage();
        retMsg.setText( Long.toString( value ) );
        return retMsg;
    }

    /**
     * オブジェクトからJMSメッセージを作成する。<br />
     *
     * @param[in] value 数値のデータ
     * @param[in] session セッション情報
     * @return Message JMSメッセージ
     * @exception javax.jms.JMSException
     * @exception org.springframework.jms.support.converter.MessageConversionException 
     */
    public Message toMessage( double value, Session session )
        throws javax.jms.JMSException, MessageConversionException {
        // Double.toString gives Java's shortest form, so 0.1 becomes "0.1" while 10000000.0
        // becomes "1.0E7" in exponent form, and NaN becomes "NaN".
        TextMessage retMsg = session.createTextMessage();
        retMsg.setText( Double.toString( value ) );
        return retMsg;
    }

    /**
     * オブジェクトからJSON形式の文字列を取得する。<br />
     * 変換に失敗した場合は null を返す。<br />
     *
     * @param[in] obj JSON形式に変換するオブジェクト
     * @return JSON形式の文字列
     */
    private static String getJsonString( Object obj ) {
        try {
            // The shared static ObjectMapper is never reconfigured here, which lets every thread
            // use it concurrently.
            return mapper.writeValueAsString( obj );
        }
        catch ( JsonProcessingException e ) {
            logger.error( "", e );
        }
        return null;
    }

}
