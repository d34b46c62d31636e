/*
 * Follows the same flow as the local client, but against a CaoSQL engine reached over RMI at the
 * server named in configuration. init() resets through stop(), creates the remote engine, waits a
 * second, then selects targets and attaches listeners. It returns the names that are unknown or
 * failed to attach, and throws when none succeeded. Events from the remote controllers are turned
 * into JMS messages by the inherited producer. stop() and detatchListener undo what attachListener
 * stored in ctrlMap.
 */
package jp.co.brivovik.fa.jmscaosql;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.brivovik.fa.jcaosql.NullComInterfaceException;
import jp.co.brivovik.fa.jcaosql.UnsupportedTypeException;
import jp.co.brivovik.fa.jcaosql.rmi.CaoSQLController;
import jp.co.brivovik.fa.jcaosql.rmi.CaoSQLControllerListener;
import jp.co.brivovik.fa.jcaosql.rmi.CaoSQLControllerListenerEx;
import jp.co.brivovik.fa.jcaosql.rmi.CaoSQLEngine;
import jp.co.brivovik.fa.jcaosql.rmi.CaoSQLItem;
import jp.co.brivovik.fa.jcaosql.rmi.CaoSQLMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * RMIサーバーのCaoSQLイベントを監視し、JMSでControllerListenerの引数を発行する。
 */
public class JmsCaoSQLRmiClient extends AbstructJmsClient {
	/**
	 * Configuration key whose value names the RMI server handed to CaoSQLEngine.createInstance.
	 */
	private final String KEY_SERVER_NAME = "rmi.server.name";

	private static Logger logger = LoggerFactory.getLogger(JmsCaoSQLRmiClient.class);
	
	/**
	 * Non-null only between a successful engine creation in init() and the next stop().
	 */
	private CaoSQLEngine engine = null;
	/**
	 * Handles obtained by attachListener, keyed by controller name; stop() empties it but keeps
	 * the map object.
	 */
	private Map<String, CaoSQLController> ctrlMap = null;
	
	/** JmsCaoSQLClientを初期化します。<br>
	 * CaoSQLControllerが存在しない場合は例外を送出します。<br>
	 * イベント監視対象の指定が不正があった場合は、その名称を返します。
	 * ※既に開始されている場合は、再設定します。
	 * @return イベント監視対象の指定に誤り
	  * @exception イベントの受信に失敗
	 */
	public List<String> init() throws Exception {
		// Releases what an earlier init() attached, so a second call reconfigures.
		stop();
		// 初期値の読み込み
		List<String> targetCtrlList = config.getStringList(KEY_CONTROLLER_NAMES);
		String serverName = config.getString(KEY_SERVER_NAME);
		
		// CaoSQLEngineのインスタンス化
		engine = CaoSQLEngine.createInstance(serverName);
		
		this.sleep(1000);  // コントローラ情報の取得前に待ち合わせる
		
		
		// A remote engine that reports no controllers fails init() here; the engine stays held
		// until the next stop().
		if(engine.count()<1){
			throw new Exception("There is no controller settings.");
		}
		
		// コントローラ名一覧
		List<String> ctrlNameList = Arrays.asList(engine.getControllerNames());
		
		// 指定が空の場合、コントローラ名一覧を対象とする。
		if(targetCtrlList.isEmpty()){
			targetCtrlList = ctrlNameList;
		}
		
		// コントローラ辞書
		ctrlMap = new HashMap<String, CaoSQLController>();
		
		// ControllerListener登録
		List<String> errorControllers = new ArrayList<String>();
		// Example: targets [X, Y] where X is unknown on the server give errors [X], while Y is
		// still attached and init() succeeds.
		for(String configCtrlName: targetCtrlList){
			if(!ctrlNameList.contains(configCtrlName)){
				logger.warn("{} does not exist in CaoSQLEngine.", configCtrlName);
				errorControllers.add(configCtrlName);
				continue;
			}
			try{
				attachListener(configCtrlName);
			}catch(Exception e){
				logger.error(String.format("Unable to attatch listener of %s.", configCtrlName), e);
				errorControllers.add(configCtrlName);
			}
		}
		
		// エラーチェック
		// Controllers whose attach threw stay in ctrlMap for stop() to release, so the failures are
		// counted instead.
		if(errorControllers.size()==targetCtrlList.size()){
			// The exception is thrown only when the error count equals the target count, e.g. 2 of
			// 2, so one good controller is enough to start.
			throw new Exception("There is no valid candidate.");
		}
		
		isRunning = true;
		
		// エラーリストを返却
		return errorControllers;
	}
	
	/**
	 * CaoSQLControllerのリスナーをすべて解除し、廃棄します。
	 */
	public void stop(){
		// コントローラインターフェースの解除
		if(ctrlMap!=null){
			for(Map.Entry<String, CaoSQLController> entry : ctrlMap.entrySet()){
				CaoSQLController ctrl = entry.getValue();
				if(ctrl!=null){
					// A RemoteException from a remote detach is logged and the handle is still
					// released, so the loop goes on to the remaining controllers.
					try {
						logger.debug("{} is released.", entry.getKey());
						ctrl.detachListener();
					} catch (RemoteException e) {
						logger.error("", e);
					}
					ctrl.release();
					ctrl = null;
				}
			}
			ctrlMap.clear();
		}
		// CaoSQLEngineの解除
		if(engine!=null){
			logger.debug("CaoSQLEngine is released.");
			engine.release();
			engine = null;
		}
		// GC
		System.gc();
		
		isRunning = false;
	}
	
	/**
	 * 指定のコントローラ名の監視を始めます。
	 * @param ctrlName　コントローラ名
	 */
	public void attachListener(final String ctrlName) throws Exception{
		if(engine==null){
			throw new NullComInterfaceException();
		}
		
		CaoSQLController ctrl = engine.Controller(ctrlName);
		ctrlMap.put(ctrlName, ctrl);
		// ControllerListener登録
		final String delimiter = config.getString(KEY_TOPIC_DELIMITER);
		String configuredPrefix = config.getString(KEY_TOPIC_PREFIX);
		// Destination names take the form prefix, event, delimiter, controller; with prefix "fa",
		// delimiter "." and controller Y this gives "fa.OnMessage.Y", and with a blank prefix
		// "OnMessage.Y".
		final String prefix = ((configuredPrefix!=null)&&(!configuredPrefix.trim().isEmpty())) ? configuredPrefix+delimiter : "";
		
		ctrl.attachListener(new CaoSQLControllerListener() {
			@Override
			public void onChangeItem(CaoSQLItem pItem) {
				try{
					// The remote item takes the Object overload of sendMessage, so the converter
					// decides the message body.
					producer.sendMessage(prefix+"OnChangeItem"+delimiter+ctrlName, pItem);
				}finally{
					// Released even when send throws. Safe because send builds the message before
					// returning.
					pItem.release();
				}
			}
			@Override
			public void onChangeState(long state) {
				producer.sendMessage(prefix+"OnChangeState"+delimiter+ctrlName, state);
			}
		});
		// Only messages are forwarded from the extended listener; onTrigger is left empty.
		ctrl.attachListenerEx(new CaoSQLControllerListenerEx() {
			@Override
			public void onTrigger(long triggerState) throws RemoteException {
			}
			@Override
			public void onMessage(CaoSQLMessage pMessage) throws UnsupportedTypeException, RemoteException {
				producer.sendMessage(prefix+"OnMessage"+delimiter+ctrlName, pMessage);
			}
		});
	}
	
	/**
	 * 指定のコントローラ名のリスナー解除をします。
	 * @param ctrlName　コントローラ名
	 */
	public void detatchListener(String ctrlName) throws Exception{
		// A name that is not held, or any call made before init(), is silently ignored.
		if(ctrlMap!=null && ctrlMap.containsKey(ctrlName)){
			CaoSQLController ctrl = ctrlMap.get(ctrlName);
			// コントローラインターフェースの解除
			if(ctrl!=null){
				ctrl.detachListener();
				ctrl.release();
				ctrl = null;
				logger.debug("{} is released.", ctrlName);
			}
			// Removed only once released, so if the remote detach throws, stop() still releases it.
			ctrlMap.remove(ctrlName);
		}
	}
	
}
