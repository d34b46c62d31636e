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
 * 
 * JMSとリモートのCaoSQLを接続し、CaoSQLからのイベント (OnChangeState, OnChangeItem, OnMessage)をJMSトピックにより中継する<br/>
 * イベントのトピック用文字列は、 以下の通り<br/>
 * [${prefix}${delimiter}]${イベント名}${delimiter}${コントローラ名}
 * 例：OnChangeState|controller1 (区切り文字が"|"でプレフィックスなしの場合)
 *
 */
public class JmsCaoSQLRmiClient extends AbstructJmsClient {

	/** サーバ名のキー*/
	private final String KEY_SERVER_NAME = "rmi.server.name";

	private static Logger logger = LoggerFactory.getLogger(JmsCaoSQLRmiClient.class);

	/** CaoSQLEngine*/
	private CaoSQLEngine engine = null;

	/** [名前,Controller]のマップ*/
	private Map<String, CaoSQLController> ctrlMap = null;

	@Override
	public List<String> init() throws Exception {
		// Releases what an earlier init() attached, so a second call reconfigures.
		stop();
		// CaoSQLEngine の作成 (rmi.server.nameに接続)
		List<String> targetCtrlList = config.getStringList(KEY_CONTROLLER_NAMES);
		String serverName = config.getString(KEY_SERVER_NAME);
		this.engine = CaoSQLEngine.createInstance(serverName);
		// サーバへの接続確認とコントローラ一覧取得
		sleep(1000);
		if (engine.count() < 1) {
			throw new Exception("There is no controller settings.");
		}
		List<String> ctrlNameList = Arrays.asList(engine.getControllerNames());
		// 指定がなかった場合、すべてのコントローラを使用する
		if (targetCtrlList.isEmpty()) {
			targetCtrlList = ctrlNameList;
		}
		// コントローラ取得
		this.ctrlMap = new HashMap<>();
		List<String> errorControllers = new ArrayList<>();
		for (String configCtrlName : targetCtrlList) {
			// Names unknown to the server are skipped and reported to the caller instead of
			// failing init.
			if (!ctrlNameList.contains(configCtrlName)) {
				logger.warn("{} does not exist in CaoSQLEngine.", configCtrlName);
				errorControllers.add(configCtrlName);
				continue;
			}

			try {
				// イベント受信設定
				attachListener(configCtrlName);

			} catch (Exception e) {
				// 失敗しても処理は続行
				logger.error(String.format("Unable to attatch listener of %s.", configCtrlName), e);
				errorControllers.add(configCtrlName);
			}
		}
		// 有効なコントローラがない場合は例外
		// Controllers whose attach threw stay in ctrlMap for stop() to release, so the failures are
		// counted instead.
		if (errorControllers.size() == targetCtrlList.size()) {
			throw new Exception("There is no valid candidate.");
		}
		// Set only once at least one controller is attached.
		isRunning = true;

		// Names that were unknown or failed to attach; empty when all succeeded.
		return errorControllers;
	}

	@Override
	public void stop() {
		// リモートリソースの解放
		if (ctrlMap != null) {
			for (Map.Entry<String, CaoSQLController> entry : ctrlMap.entrySet()) {
				CaoSQLController ctrl = entry.getValue();
				if (ctrl != null) {
					try {
						logger.debug("{} is released.", entry.getKey());
						// A failed detach is only logged; release still runs for every controller.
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
		if (engine != null) {
			logger.debug("CaoSQLEngine is released.");
			engine.release();
			engine = null;
		}
		System.gc();

		isRunning = false;
	}

	/**
	 * 指定したコントローラ名のリスナーを登録する
	 * @param ctrlName コントローラ名
	 * @throws Exception 登録例外
	 */
	@Override
	public void attachListener(String ctrlName) throws Exception {
		if (engine == null) {
			throw new NullComInterfaceException();
		}
		// CaoSQLController の取得
		CaoSQLController ctrl = engine.Controller(ctrlName);
		// The controller is stored before its listeners are attached, so stop() still releases it
		// if attaching throws.
		ctrlMap.put(ctrlName, ctrl);

		// トピック名の区切り文字とプレフィックスを取得
		String delimiter = config.getString(KEY_TOPIC_DELIMITER);
		String configuredPrefix = config.getString(KEY_TOPIC_PREFIX);
		// A blank or whitespace-only prefix adds nothing. For example, prefix "pre" and delimiter
		// "|" give "pre|OnChangeItem|controller1"; with no prefix it is
		// "OnChangeItem|controller1".
		final String prefix = (configuredPrefix != null && !configuredPrefix.trim().isEmpty()) ? configuredPrefix + delimiter : "";

		// 匿名クラスから参照するため final
		ctrl.attachListener(new CaoSQLControllerListener() {
			@Override
			public void onChangeItem(CaoSQLItem pItem) {
				// The item is released only after sendMessage returns or throws, so the message is
				// built from it before release.
				try {
					producer.sendMessage(prefix + "OnChangeItem" + delimiter + ctrlName, pItem);
				} finally {
					// 送信後にアイテムを解放
					pItem.release();
				}
			}

			@Override
			public void onChangeState(long state) {
				producer.sendMessage(prefix + "OnChangeState" + delimiter + ctrlName, state);
			}
		});
		ctrl.attachListenerEx(new CaoSQLControllerListenerEx() {
			@Override
			public void onTrigger(long trigger) {
			}

			@Override
			public void onMessage(CaoSQLMessage pMessage) throws UnsupportedTypeException {
				producer.sendMessage(prefix + "OnMessage" + delimiter + ctrlName, pMessage);
			}
		});
	}

	/**
	 * 指定したコントローラ名のリスナーを解除する
	 * @param ctrlName コントローラ名
	 * @throws Exception 解除例外
	 */
	@Override
	public void detatchListener(String ctrlName) throws Exception {
		if (ctrlMap == null || !ctrlMap.containsKey(ctrlName)) {
			return;
		}
		CaoSQLController ctrl = ctrlMap.get(ctrlName);
		if (ctrl != null) {
			ctrl.detachListener();
			ctrl.release();
			ctrl = null;
			logger.debug("{} is released.", ctrlName);
		}
		// The entry is removed only once released, so if detachListener throws, stop() still
		// releases it.
		ctrlMap.remove(ctrlName);
	}
}
