/*
 * JUnit 3 integration tests that drive live controllers through CaoSQLEngine while a
 * Spring-configured client publishes the resulting events. The client is either the plain client
 * or the RMI client, chosen by test name. SetUp writes the listen-target properties, loads the
 * context, picks the client bean and creates the engine; tearDown undoes these in reverse. Each
 * test asserts only that the controller exists and the client is running. The events themselves
 * are produced by state changes, value puts and item add/remove, spaced by fixed sleeps so there
 * is time for them to be handled.
 */
package jp.co.brivovik.fa.jmscaosql.jms;

import java.io.FileOutputStream;
import java.util.Properties;

import jp.co.brivovik.fa.jcaosql.CaoSQLController;
import jp.co.brivovik.fa.jcaosql.CaoSQLEngine;
import jp.co.brivovik.fa.jcaosql.CaoSQLItem;
import jp.co.brivovik.fa.jmscaosql.JmsCaoSQLClient;
import jp.co.brivovik.fa.jmscaosql.JmsCaoSQLRmiClient;

import junit.framework.TestCase;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * ＣａｏＳＱＬイベントのＪＭＳ配信テスト
 *
 *
 */
public class JmsPublishTest extends TestCase {
	// ロガー
	private static Logger logger =
	    LoggerFactory.getLogger(JmsPublishTest.class);

	// コンテキストクラス
	private ClassPathXmlApplicationContext context;

	// ＪｍｓＣａｏＳＱＬＣｌｉｅｎｔクラス
	private JmsCaoSQLClient client;

	// ＪｍｓＣａｏＳＱＬＲｍｉＣｌｉｅｎｔクラス
	private JmsCaoSQLRmiClient rmiClient;

	// ＪｍｓＭｅｓｓａｇｅＣｏｎｓｕｍｅｒクラス
	private JmsMessageConsumer consumer;

	// ＣａｏＳＱＬＥｎｇｉｎｅオブジェクト
	private CaoSQLEngine engine;

	/**
	 * コンストラクタ
	 *
	 * @param name メソッド名
	 */
	public JmsPublishTest(String name) {
		// JUnit 3 builds one instance per test method, named after it; setUp reads that name
		// through getName() to choose the client.
		super(name);
	}

	/**
	 * テスト向けの初期化
	 *
	 * @exception Exception 例外
	 */
	protected void setUp() throws Exception {
		super.setUp();
		// The file is written under the working directory's target/test-classes, so the tests
		// expect to run from the module root. It lists Ctrl1 and Ctrl2, the two controllers the
		// tests use, and must exist before the context below is loaded.
		String basepath = System.getProperty("user.dir");
		Properties prop = new Properties();
		prop.setProperty("event.listen.target", "Ctrl1,Ctrl2");
		try (FileOutputStream out = new FileOutputStream(basepath +
				"/target/test-classes/jmscaosql.properties")) {
			// Try-with-resources closes, and so flushes, the file before the Spring context reads
			// it.
			prop.store(out, "Controller name to be published");
		}
		// コンテキスト読み込み
		context = new ClassPathXmlApplicationContext("JmsCaoSQLTest-context.xml");
		// Only one client is fetched. Names ending in Rmi get rmiClient and all others get client,
		// so the other field stays null and tearDown stops only the one created.
		if (this.getName().endsWith("Rmi")) {
			rmiClient = (JmsCaoSQLRmiClient)context.getBean("rmiClient");
		} else {
			client = (JmsCaoSQLClient)context.getBean("client");
		}
		consumer = (JmsMessageConsumer)context.getBean("consumer");

		// ＣａｏＳＱＬＥｎｇｉｎｅ生成
		engine = CaoSQLEngine.createInstance();
	}

	/**
	 * テスト後処理
	 *
	 * @exception Exception 例外
	 */
	protected void tearDown() throws Exception {
		super.tearDown();

		// クライアント停止
		if (client != null) {
			// The clients are stopped first, while the engine and Spring context they were started
			// with are still open.
			client.stop();
		}

		if (rmiClient != null) {
			rmiClient.stop();
		}

		// ＣａｏＳＱＬＥｎｇｉｎｅ解放
		if (engine != null) {
			// The field is cleared after release, so the null check keeps a repeated tearDown from
			// releasing the engine twice.
			engine.release();
			engine = null;
		}

		// コンテキストクローズ
		if (context != null) {
			context.close();
		}
	}

	/**
	 * スレッドをちょっと止める
	 *
	 * @param time スレッド停止時間
	 */
	protected synchronized void sleep(int time) {
		try {
			// Waiting on this object's monitor requires the lock, which is why the method is
			// synchronized. Nothing calls notify, so it returns after time milliseconds or on a
			// spurious wakeup, and an interruption is ignored.
			this.wait(time);
		} catch(InterruptedException e) {}
	}

	/**
	 * 追加パラメータの配列を作成します
	 * @param ctrlName ＣａｏＳＱＬコントローラ名
	 * @param itemName アイテム名
	 * @return Objectの配列
	 */
	protected Object[] createItemParam(String ctrlName, String itemName) {
		// The result is the 41-slot argument array that both message tests pass to additem. The
		// item name goes in slots 0 and 2 and the controller name in slot 5; every other slot
		// holds a fixed Boolean, Integer, Float or empty String.
		Object[] objArray = new Object[41];
		objArray[0] = itemName;
		objArray[1] = new Boolean(true);
		objArray[2] = itemName;
		objArray[3] = new String();
		objArray[4] = new Integer(0);
		objArray[5] = new String(ctrlName);
		objArray[6] = new String();
		objArray[7] = new Integer(0);
		objArray[8] = new String();
		objArray[9] = new Boolean(false);
		objArray[10] = new String();
		objArray[11] = new Integer(0);
		objArray[12] = new Boolean(true);
		objArray[13] = new Boolean(false);
		objArray[14] = new Boolean(true);
		objArray[15] = new Integer(0);
		objArray[16] = new Boolean(false);
		objArray[17] = new Float(0);
		objArray[18] = new Float(0);
		objArray[19] = new Boolean(false);
		objArray[20] = new Float(0);
		objArray[21] = new Float(0);
		objArray[22] = new Boolean(false);
		objArray[23] = new Integer(0);
		objArray[24] = new Boolean(false);
		objArray[25] = new Integer(0);
		objArray[26] = new Boolean(false);
		objArray[27] = new Integer(0);
		objArray[28] = new String();
		objArray[29] = new Boolean(true);
		objArray[30] = new Integer(9);
		objArray[31] = new Boolean(true);
		objArray[32] = new Integer(9);
		objArray[33] = new Boolean(false);
		objArray[34] = new Boolean(false);
		objArray[35] = new Boolean(false);
		objArray[36] = new Integer(0);
		objArray[37] = new Integer(0);
		objArray[38] = new Integer(0);
		objArray[39] = new String();
		objArray[40] = new String();

		return objArray;
	}

	/**
	 * ＣａｏＳＱＬコントローラの状態が変化される時、メッセージを送信されるテスト
	 * @exception Exception 例外
	 */
	public void testOnChangeState() throws Exception {
		CaoSQLController ctrl = engine.Controller("Ctrl1");
		assertNotNull(ctrl);

		// The controller is stopped before the client starts, so the following start and stop both
		// happen while the client is running. Each one-second pause separates the two changes.
		ctrl.stop();
		// クライアント初期化
		client.init();
		assertTrue(client.isRunning());

		// 状態変化実行
		ctrl.start();
		sleep(1000);
		ctrl.stop();
		sleep(1000);

		ctrl.release();
	}

	/**
	 * ＣａｏＳＱＬコントローラのアイテム値が変化される時、メッセージを送信してください
	 * @exception Exception 例外
	 */
	public void testOnChangeItem() throws Exception {
		CaoSQLController ctrl = engine.Controller("Ctrl1");
		assertNotNull(ctrl);
		CaoSQLItem item1 = ctrl.Item("Item1");
		CaoSQLItem item2 = ctrl.Item("Item2");

		ctrl.start();
		sleep(1000);
		// Both values are cleared before init, so the puts after init are real value changes made
		// while the client is listening. Five-second gaps keep the two changes apart.
		item1.putValue("");
		item2.putValue("");

		// クライアント初期化
		client.init();
		assertTrue(client.isRunning());

		// コントローラアイテム値変化
		item1.putValue("Item1 changed");
		logger.info("Item1 changed value.");
		sleep(5000);

		item2.putValue("Item2 changed");
		logger.info("Item2 changed value.");
		sleep(5000);

		ctrl.release();
	}

	/**
	 * CaoSQLMessageを送信する時、メッセージを受信します
	 */
	public void testOnMessage() throws Exception {
		CaoSQLController ctrl = engine.Controller("Ctrl2");
		assertNotNull(ctrl);
		ctrl.start();
		sleep(1000);

		// クライアント初期化
		client.init();
		assertTrue(client.isRunning());

		// アイテム追加
		String itemName = "Item3";
		// Ctrl2, the second listen target, is used here. Adding the item, writing its value and
		// removing it are each followed by a pause so they occur as separate steps.
		Object[] objArray = createItemParam(ctrl.getName(), itemName);
		ctrl.additem(objArray);

		sleep(5000);

		// ItemValue変化
		CaoSQLItem item = ctrl.Item(itemName);
		sleep(5000);
		item.putValue(itemName + " New Create.");
		sleep(5000);

		// アイテム削除
		ctrl.removeitem(itemName);

		sleep(5000);

		// オブジェクト解放
		item.release();
		ctrl.release();
	}

	/**
	 * ＣａｏＳＱＬコントローラの状態が変化される時、メッセージを送信されるテスト
	 * @exception Exception 例外
	 */
	public void testOnChangeStateRmi() throws Exception {
		CaoSQLController ctrl = engine.Controller("Ctrl1");
		assertNotNull(ctrl);

		ctrl.stop();
		// ＲＭＩクライアント初期化
		rmiClient.init();
		assertTrue(rmiClient.isRunning());

		// 状態変化実行
		ctrl.start();
		// The RMI variant uses three-second pauses instead of one.
		sleep(3000);
		ctrl.stop();
		sleep(3000);

		ctrl.release();
	}

	/**
	 * ＣａｏＳＱＬコントローラのアイテム値が変化される時、メッセージを送信してください
	 * @exception Exception 例外
	 */
	public void testOnChangeItemRmi() throws Exception {
		CaoSQLController ctrl = engine.Controller("Ctrl1");
		assertNotNull(ctrl);
		CaoSQLItem item1 = ctrl.Item("Item1");
		CaoSQLItem item2 = ctrl.Item("Item2");

		ctrl.start();
		sleep(1000);
		item1.putValue("");
		item2.putValue("");

		// ＲＭＩクライアント初期化
		rmiClient.init();
		assertTrue(rmiClient.isRunning());

		// コントローラアイテム値変化
		item1.putValue("Item1 changed");
		logger.info("Item1 changed value.");
		sleep(5000);

		item2.putValue("Item2 changed");
		logger.info("Item2 changed value.");
		sleep(5000);

		ctrl.release();
	}

	/**
	 * CaoSQLMessageを送信する時、メッセージを受信します
	 */
	public void testOnMessageRmi() throws Exception {
		CaoSQLController ctrl = engine.Controller("Ctrl2");
		assertNotNull(ctrl);
		ctrl.start();
		sleep(1000);

		// ＲＭＩクライアント初期化
		rmiClient.init();
		assertTrue(rmiClient.isRunning());

		// アイテム追加
		String itemName = "Item3";
		Object[] objArray = createItemParam(ctrl.getName(), itemName);
		ctrl.additem(objArray);

		sleep(5000);

		// ItemValue変化
		CaoSQLItem item1 = ctrl.Item(itemName);
		sleep(1000);
		item1.putValue("Item1 New Create.");

		sleep(1000);

		// Unlike testOnMessage, the item handle is released before removeitem rather than after
		// it.
		item1.release();

		// アイテム削除
		ctrl.removeitem(itemName);

		sleep(5000);

		// オブジェクト解放
		ctrl.release();
	}
}
