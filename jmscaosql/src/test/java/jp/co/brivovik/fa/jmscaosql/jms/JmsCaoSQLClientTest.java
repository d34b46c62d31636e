/*
 * Integration tests that start the local client from a Spring XML context, let it run for ten
 * seconds and then stop it. Each test first rewrites the listen target, or leaves it as found, and
 * expects init() to return no errors. isRunning() must be true before stop() and false after it.
 */
package jp.co.brivovik.fa.jmscaosql.jms;

import java.io.FileOutputStream;
import java.util.List;
import java.util.Properties;

import jp.co.brivovik.fa.jmscaosql.JmsCaoSQLClient;

import junit.framework.TestCase;

import org.springframework.context.support.ClassPathXmlApplicationContext;

public class JmsCaoSQLClientTest extends TestCase {
	JmsCaoSQLClient client;
	ClassPathXmlApplicationContext context;
	/**
	 * Create the test case
	 *
	 * @param testName name of the test case
	 */
	public JmsCaoSQLClientTest( String testName )
	{
	    super( testName );
	}
	/**
	 * 毎回実行する環境設定
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// Each test gets a fresh context and therefore its own client bean; tearDown closes the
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
	 * wait() needs this object's monitor, hence synchronized; an interrupt ends the pause early
	 * and is swallowed.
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
		// Properties.store writes only event.listen.target, so every other key previously in that
		// file is dropped, and the file stays in place for later tests in the run.
		try (FileOutputStream out = new FileOutputStream(basepath+"/target/test-classes/jmscaosql.properties")) {
			prop.store(out, "Controller name to be published");
		}

	}
	public void testStartStop() throws Exception{
		client = (JmsCaoSQLClient)context.getBean("client");
		List<String> errors = client.init();
		assertTrue(errors.isEmpty());
		// Keeps the listeners attached for ten seconds before the running check and stop().
		this.sleep(10000);
		assertTrue(client.isRunning());
		client.stop();
		assertFalse(client.isRunning());
	}
	public void testBlankProperties() throws Exception{
		updateTarget("");
		client = (JmsCaoSQLClient)context.getBean("client");
		List<String> errors = client.init();
		assertTrue(errors.isEmpty());
		this.sleep(10000);
		assertTrue(client.isRunning());
		client.stop();
		assertFalse(client.isRunning());
	}
	public void testValidProperties() throws Exception{
		updateTarget("Controller3");
		client = (JmsCaoSQLClient)context.getBean("client");
		List<String> errors = client.init();
		assertTrue(errors.isEmpty());
		this.sleep(10000);
		assertTrue(client.isRunning());
		client.stop();
		assertFalse(client.isRunning());
	}
	public void testInvalidProperties() throws Exception{
		updateTarget("Controller2");
		client = (JmsCaoSQLClient)context.getBean("client");
		List<String> errors = client.init();
		assertTrue(errors.isEmpty());
		this.sleep(10000);
		assertTrue(client.isRunning());
		client.stop();
		assertFalse(client.isRunning());
	}
	
}
