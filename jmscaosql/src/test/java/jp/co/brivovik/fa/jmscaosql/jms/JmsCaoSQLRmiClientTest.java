/*
 * Runs the same start, wait and stop checks against the RMI client, fetched as the "rmiClient"
 * bean from the same XML context. Each test may first overwrite the listen target in the
 * test-classes properties file. It then expects init() to report no errors, isRunning() to be true
 * during the ten-second wait, and false after stop().
 */
package jp.co.brivovik.fa.jmscaosql.jms;

import java.io.FileOutputStream;
import java.util.List;
import java.util.Properties;

import jp.co.brivovik.fa.jmscaosql.JmsCaoSQLRmiClient;

import junit.framework.TestCase;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.test.context.ContextConfiguration;

@ContextConfiguration
public class JmsCaoSQLRmiClientTest extends TestCase {
	JmsCaoSQLRmiClient client;
	ClassPathXmlApplicationContext context;
	/**
	 * Create the test case
	 *
	 * @param testName name of the test case
	 */
	public JmsCaoSQLRmiClientTest( String testName )
	{
	    super( testName );
	}
	/**
	 * 毎回実行する環境設定
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// A new context per test means each test gets its own client bean; tearDown closes the
		// context.
		context = new ClassPathXmlApplicationContext("JmsCaoSQLTest-context.xml");
	}
	/**
	 * 毎回実行する後処理
	 */
	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
		if(context!=null){
			context.close();
		}
	}
	/**
	 * Holds this object's monitor for wait(); an interrupt cuts the pause short and is swallowed.
	 */
	protected synchronized void sleep(int time) {
		try {
			wait(time);
		} catch (InterruptedException e) {
		}
	}
	private void updateTarget(String targetCtrlName) throws Exception{
		String basepath = System.getProperty("user.dir");
		Properties prop = new Properties();
		prop.setProperty("event.listen.target", targetCtrlName);
		// The stored file holds only event.listen.target; any other key that was in it, such as
		// rmi.server.name, is dropped, and the file persists for later tests.
		try (FileOutputStream out = new FileOutputStream(basepath+"/target/test-classes/jmscaosql.properties")) {
			prop.store(out, "Controller name to be published");
		}

	}
	public void testStartStop() throws Exception{
		client = (JmsCaoSQLRmiClient)context.getBean("rmiClient");
		List<String> errors = client.init();
		assertTrue(errors.isEmpty());
		// Leaves the remote listeners attached for ten seconds before checking isRunning() and
		// stopping.
		this.sleep(10000);
		assertTrue(client.isRunning());
		client.stop();
		assertFalse(client.isRunning());
	}
	public void testBlankProperties() throws Exception{
		updateTarget("");
		client = (JmsCaoSQLRmiClient)context.getBean("rmiClient");
		List<String> errors = client.init();
		assertTrue(errors.isEmpty());
		this.sleep(10000);
		assertTrue(client.isRunning());
		client.stop();
		assertFalse(client.isRunning());
	}
	public void testValidProperties() throws Exception{
		updateTarget("Controller3");
		client = (JmsCaoSQLRmiClient)context.getBean("rmiClient");
		List<String> errors = client.init();
		assertTrue(errors.isEmpty());
		this.sleep(10000);
		assertTrue(client.isRunning());
		client.stop();
		assertFalse(client.isRunning());
	}
	public void testInvalidProperties() throws Exception{
		updateTarget("Controller2");
		client = (JmsCaoSQLRmiClient)context.getBean("rmiClient");
		List<String> errors = client.init();
		assertTrue(errors.isEmpty());
		this.sleep(10000);
		assertTrue(client.isRunning());
		client.stop();
		assertFalse(client.isRunning());
	}
	
}
