/*
 * Base for clients that watch CaoSQL controllers and forward their events through the injected
 * JmsCaoSQLProducer. Subclasses implement init(), stop() and the per-controller attach and detach,
 * and read their settings through the shared configurator under the key constants declared here.
 * They also keep isRunning current: init() sets it on success and stop() clears it.
 */
package jp.co.brivovik.fa.jmscaosql;

import java.util.List;

import jp.co.brivovik.fa.jmscaosql.jms.JmsCaoSQLProducer;
import jp.co.brivovik.fa.jmscaosql.util.JmsCaoSQLConfigurator;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstructJmsClient {
	protected final String KEY_CONTROLLER_NAMES= "event.listen.target";
	protected final String KEY_TOPIC_DELIMITER = "jms.topic.delimiter";
	protected final String KEY_TOPIC_PREFIX = "jms.topic.prefix";
	
    /** 実行フラグ */
	protected boolean isRunning = false;
	
	/**
	 * Singleton configurator that subclasses read for the controller list, topic delimiter and
	 * topic prefix.
	 */
	protected JmsCaoSQLConfigurator config = JmsCaoSQLConfigurator.getInstance();
	
    /** JmsCaoSQLProducer */
	@Autowired
    protected JmsCaoSQLProducer producer;
    /**
     * @return producer
     */
    public JmsCaoSQLProducer getProducer() {
	    return producer;
    }
    /**
     * @param producer セットする producer
     */
    public void setProducer(JmsCaoSQLProducer producer) {
	    this.producer = producer;
    }
    /**
     * 実行状況を返す。
     * @return 実行状況
     */
	public boolean isRunning() {
		return isRunning;
	}
	
	/** JmsCaoSQLClientを初期化します。<br>
	 * CaoSQLControllerが存在しない場合は例外を送出します。<br>
	 * イベント監視対象の指定が不正があった場合は、その名称を返します。
	 * ※既に開始されている場合は、再設定します。
	 * @return イベント監視対象の指定に誤り
	 * @exception イベントの受信に失敗
	 */
    public abstract List<String> init() throws Exception;
    
	/**
	 * CaoSQLControllerのリスナーをすべて解除し、廃棄します。
	 */
	public abstract void stop();
	
    public abstract void attachListener(String ctrlName) throws Exception;
    
    public abstract void detatchListener(String controllerName) throws Exception;
	
	/**
	 * wait() needs this object's monitor, hence synchronized; the pause lasts up to time
	 * milliseconds, ends early on a notify of this object or an interrupt, and the interrupt is
	 * swallowed.
	 */
	protected synchronized void sleep(int time) {
		try {
			wait(time);
		} catch (InterruptedException e) {
		}
	}
}
