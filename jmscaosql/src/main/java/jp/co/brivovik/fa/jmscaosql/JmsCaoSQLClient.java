/*
 * Connects to the local CaoSQL engine, hooks listeners onto selected controllers and republishes
 * their item, state and message events as JMS messages. init() calls stop() first, creates the
 * engine, waits, and picks the targets from configuration, taking every controller the engine
 * reports when none are given; it then attaches each one. attachListener needs the engine that
 * init() created, and records each controller in ctrlMap so stop() or detatchListener can later
 * detach and release it. Listener callbacks fire on the engine's events and send through the
 * inherited producer.
 */
package jp.co.brivovik.fa.jmscaosql;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.brivovik.fa.jcaosql.CaoSQLController;
import jp.co.brivovik.fa.jcaosql.CaoSQLControllerListener;
import jp.co.brivovik.fa.jcaosql.CaoSQLControllerListenerEx;
import jp.co.brivovik.fa.jcaosql.CaoSQLEngine;
import jp.co.brivovik.fa.jcaosql.CaoSQLItem;
import jp.co.brivovik.fa.jcaosql.CaoSQLMessage;
import jp.co.brivovik.fa.jcaosql.NullComInterfaceException;
import jp.co.brivovik.fa.jcaosql.UnsupportedTypeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JmsCaoSQLClient extends AbstructJmsClient {
	private static Logger logger = LoggerFactory.getLogger(JmsCaoSQLClient.class);
	
	/**
	 * Set by init(), then released and nulled by stop(); attachListener refuses to run while it is
	 * null.
	 */
	private CaoSQLEngine engine = null;
	
	/**
	 * Maps each controller name to the handle attachListener obtained for it, including handles
	 * whose listener registration then threw.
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
		
		// CaoSQLEngineのインスタンス化
		engine = CaoSQLEngine.createInstance();
		
		this.sleep(1000);  // コントローラ情報の取得前に待ち合わせる
		
		// With no controllers, init() fails before ctrlMap is built; the engine stays held until
		// the next stop().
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
		// Example: with targets [A, B] and engine names [A, C], B is logged and returned as an
		// error while A is attached, so init() succeeds because 1 error is fewer than 2 targets.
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
			// If every target failed, for example targets [B] with B unknown, 1 equals 1 and
			// init() throws while isRunning stays false.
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
			// stop() can run before init() or twice in a row because both fields are null-checked;
			// ctrlMap is cleared rather than nulled, so a later attachListener finds a map but a
			// null engine.
			for(Map.Entry<String, CaoSQLController> entry : ctrlMap.entrySet()){
				CaoSQLController ctrl = entry.getValue();
				if(ctrl!=null){
					logger.debug("{} is released.", entry.getKey());
					ctrl.detachListener();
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
	
	public void attachListener(final String ctrlName) throws Exception{
		if(engine==null){
			logger.error("CaoSQLEngine is not generated. Please execute init().");
			throw new NullComInterfaceException();
		}
		
		CaoSQLController ctrl = engine.Controller(ctrlName);
		ctrlMap.put(ctrlName, ctrl);
		// ControllerListener登録
		final String delimiter = config.getString(KEY_TOPIC_DELIMITER);
		String configuredPrefix = config.getString(KEY_TOPIC_PREFIX);
		// The prefix is used only when it is configured and not blank. For example, prefix "fa"
		// with delimiter "." and controller C1 gives "fa.OnChangeItem.C1", and a blank prefix
		// gives "OnChangeItem.C1".
		final String prefix = ((configuredPrefix!=null)&&(!configuredPrefix.trim().isEmpty())) ? configuredPrefix+delimiter : "";
		
		ctrl.attachListener(new CaoSQLControllerListener() {
			@Override
			public void onChangeItem(CaoSQLItem pItem) {
				try{
					producer.sendMessage(prefix+"OnChangeItem"+delimiter+ctrlName, pItem);
				}finally{
					// Released after send, even when it throws. JmsTemplate builds the message inside
					// send, so the item is no longer needed.
					pItem.release();
				}
			}
			@Override
			public void onChangeState(long state) {
				// state is a long, so the (String, long) overload of sendMessage handles it.
				producer.sendMessage(prefix+"OnChangeState"+delimiter+ctrlName, state);
			}
		});
		// The extended listener forwards only messages; trigger events are received and dropped.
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
	 * Removes and releases one controller by name; a name not in ctrlMap, or a call before init(),
	 * is only logged at info level.
	 */
	public void detatchListener(String ctrlName) throws Exception{
		if(ctrlMap!=null && ctrlMap.containsKey(ctrlName)){
			CaoSQLController ctrl = ctrlMap.get(ctrlName);
			ctrlMap.remove(ctrlName);
			// コントローラインターフェースの解除
			if(ctrl!=null){
				ctrl.detachListener();
				ctrl.release();
				ctrl = null;
				logger.debug("{} is released.", ctrlName);
			}
		} else {
			logger.info("There is no controller monitoring the event.");
		}
	}
	
}
