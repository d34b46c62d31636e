/*
 * Each test sets values in the configurator, calls init on a client bean, fires events through its
 * own handle `ctrl`, and reads what arrives on topics named event kind, delimiter and controller
 * (for example OnChangeState.Ctrl1). `ctrl` is separate from the handles the clients open, and its
 * events still reach their listeners because all handles on one controller share its listeners.
 * setUp snapshots the configurator's static Properties by reflection. tearDown releases `ctrl`,
 * closes JMS and the context, then puts the snapshot back so each test starts from the loaded
 * values.
 */
package jp.co.brivovik.fa.jmscaosql.jms;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;

import jp.co.brivovik.fa.jcaosql.CaoSQLController;
import jp.co.brivovik.fa.jcaosql.CaoSQLEngine;
import jp.co.brivovik.fa.jmscaosql.AbstructJmsClient;
import jp.co.brivovik.fa.jmscaosql.JmsCaoSQLClient;
import jp.co.brivovik.fa.jmscaosql.JmsCaoSQLRmiClient;
import jp.co.brivovik.fa.jmscaosql.util.JmsCaoSQLConfigurator;
import jp.co.brivovik.fa.jmscaosql.util.JmsCaoSQLMessageConverter;

import junit.framework.TestCase;

import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * What reaches JMS from the beans of JmsCaoSQLTest-context.xml, driven by the stand-in controllers.
 * Settings are changed in the configurator's loaded values and restored after each test.
 */
public class JmsRelayTest extends TestCase {
	private static final ObjectMapper mapper = new ObjectMapper();
	/**
	 * A copy of the entries of `settings` taken in setUp; setProperty calls on `settings` during a
	 * test leave it unchanged.
	 */
	private final Properties saved = new Properties();
	/**
	 * The configurator's own Properties object, not a copy, so a value set here is what a client
	 * reads at its next init.
	 */
	private Properties settings;
	private ClassPathXmlApplicationContext context;
	private Connection connection;
	private Session session;
	private CaoSQLController ctrl;

	@Override
	protected void setUp() throws Exception {
		// Called first so the configurator has loaded its values before its static field is read
		// below.
		JmsCaoSQLConfigurator.getInstance();
		Field field = JmsCaoSQLConfigurator.class.getDeclaredField("configurations");
		field.setAccessible(true);
		// get(null) because `configurations` is a static field.
		settings = (Properties)field.get(null);
		saved.putAll(settings);
		context = new ClassPathXmlApplicationContext("JmsCaoSQLTest-context.xml");
		connection = context.getBean("connectionFactory", ConnectionFactory.class).createConnection();
		// JMS delivers nothing to consumers until the connection is started; without this every
		// receive below would time out.
		connection.start();
		session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		ctrl = CaoSQLEngine.createInstance().Controller("Ctrl1");
	}

	@Override
	protected void tearDown() throws Exception {
		ctrl.release();
		connection.close();
		context.close();
		// clear before putAll, so a key a test added that the snapshot lacks is removed, not kept.
		settings.clear();
		settings.putAll(saved);
	}

	private MessageConsumer subscribe(String topic) throws JMSException {
		return session.createConsumer(session.createTopic(topic));
	}

	/**
	 * Waits up to 5000 ms and fails the test when nothing arrives; for events that must not be
	 * relayed the tests call receive(500) and expect null instead.
	 */
	private static String text(MessageConsumer consumer) throws JMSException {
		TextMessage message = (TextMessage)consumer.receive(5000);
		assertNotNull(message);
		return message.getText();
	}

	public void testLocalRelayUntilDetachedOrStopped() throws Exception {
		settings.setProperty("event.listen.target", "Ctrl1");
		JmsCaoSQLClient client = (JmsCaoSQLClient)context.getBean("client");
		assertTrue(client.init().isEmpty());
		MessageConsumer state = subscribe("OnChangeState.Ctrl1");
		MessageConsumer item = subscribe("OnChangeItem.Ctrl1");
		MessageConsumer message = subscribe("OnMessage.Ctrl1");

		// stop reports state 0, which reaches the topic as the text "0".
		ctrl.stop();
		assertEquals("0", text(state));
		ctrl.Item("Item1").putValue("changed");
		// An item change arrives as JSON with at least the fields name and value.
		JsonNode json = mapper.readTree(text(item));
		assertEquals("Item1", json.get("name").asText());
		assertEquals("changed", json.get("value").asText());
		// Adding an item sends a controller message whose value is the item's name.
		ctrl.additem(new Object[] {"Item9"});
		assertEquals("Item9", mapper.readTree(text(message)).get("value").asText());
		// Items are kept per controller for the whole JVM, so Item9 is removed again for the later
		// tests.
		ctrl.removeitem("Item9");

		// After detaching, a start on Ctrl1 must reach no topic within 500 ms.
		client.detatchListener("Ctrl1");
		ctrl.start();
		assertNull(state.receive(500));
		client.attachListener("Ctrl1");
		ctrl.start();
		assertEquals("1", text(state));
		// Once the client is stopped, events are no longer relayed.
		client.stop();
		ctrl.stop();
		assertNull(state.receive(500));
	}

	public void testRmiRelay() throws Exception {
		settings.setProperty("event.listen.target", "Ctrl1");
		JmsCaoSQLRmiClient client = (JmsCaoSQLRmiClient)context.getBean("rmiClient");
		assertTrue(client.init().isEmpty());
		MessageConsumer item = subscribe("OnChangeItem.Ctrl1");
		MessageConsumer message = subscribe("OnMessage.Ctrl1");

		// Item2 must be among Ctrl1's configured items, because Item throws when the name is
		// unknown.
		ctrl.Item("Item2").putValue("remote");
		JsonNode json = mapper.readTree(text(item));
		assertEquals("Item2", json.get("name").asText());
		assertEquals("remote", json.get("value").asText());
		ctrl.additem(new Object[] {"Item9"});
		assertEquals("Item9", mapper.readTree(text(message)).get("value").asText());
		ctrl.removeitem("Item9");
	}

	/**
	 * A second init must release the handles of the first. Otherwise two listeners would relay one
	 * start as two "1" messages, and the receive(500) would catch the second.
	 */
	public void testInitAgainReleasesTheFirstControllers() throws Exception {
		settings.setProperty("event.listen.target", "Ctrl1");
		MessageConsumer state = subscribe("OnChangeState.Ctrl1");
		for (String bean : new String[] {"client", "rmiClient"}) {
			AbstructJmsClient client = (AbstructJmsClient)context.getBean(bean);
			client.init();
			client.init();
			ctrl.start();
			assertEquals("1", text(state));
			assertNull(bean, state.receive(500));
			client.stop();
		}
	}

	public void testTargets() throws Exception {
		JmsCaoSQLClient client = (JmsCaoSQLClient)context.getBean("client");
		settings.setProperty("event.listen.target", "Ctrl1,NoSuchController");
		// init returns the target names it could not attach to and still relays the ones it could.
		assertEquals(Arrays.asList("NoSuchController"), client.init());
		MessageConsumer state = subscribe("OnChangeState.Ctrl1");
		ctrl.start();
		assertEquals("1", text(state));
		client.stop();

		// An empty target means every controller: Controller3 is relayed though it is not named.
		settings.setProperty("event.listen.target", "");
		assertTrue(client.init().isEmpty());
		CaoSQLController other = CaoSQLEngine.createInstance().Controller("Controller3");
		MessageConsumer otherState = subscribe("OnChangeState.Controller3");
		other.start();
		assertEquals("1", text(otherState));
		other.release();
		client.stop();

		// When no target name resolves, init throws instead of returning the list.
		settings.setProperty("event.listen.target", "NoSuchController");
		try {
			client.init();
			fail();
		} catch (Exception e) {
			assertEquals("There is no valid candidate.", e.getMessage());
		}
	}

	public void testTopicNames() throws Exception {
		JmsCaoSQLClient client = (JmsCaoSQLClient)context.getBean("client");
		settings.setProperty("event.listen.target", "Ctrl1");
		settings.setProperty("jms.topic.delimiter", "|");
		// A prefix of one space yields no prefix segment: the topic is OnChangeState|Ctrl1, not "
		// |OnChangeState|Ctrl1".
		settings.setProperty("jms.topic.prefix", " ");
		client.init();
		MessageConsumer bare = subscribe("OnChangeState|Ctrl1");
		ctrl.start();
		assertEquals("1", text(bare));
		client.stop();

		settings.setProperty("jms.topic.prefix", "cao");
		client.init();
		MessageConsumer prefixed = subscribe("cao|OnChangeState|Ctrl1");
		ctrl.stop();
		assertEquals("0", text(prefixed));
	}

	public void testProducerAndConverter() throws Exception {
		JmsCaoSQLProducer producer = (JmsCaoSQLProducer)context.getBean("producer");
		MessageConsumer configured = subscribe("jmscaosql");
		MessageConsumer named = subscribe("named");

		// Without a topic name, the producer sends to the configured topic "jmscaosql", and the
		// number 42 becomes the text "42".
		producer.sendMessage(42);
		assertEquals("42", text(configured));
		producer.sendMessage("named", "text");
		assertEquals("text", text(named));
		// An object the converter does not handle still yields a TextMessage, but with null text.
		producer.sendMessage("named", new Object());
		assertNull(text(named));
		assertEquals("2.5", ((TextMessage)new JmsCaoSQLMessageConverter().toMessage(2.5, session)).getText());
	}

	public void testReceiveMessage() throws Exception {
		final JmsMessageConsumer consumer = (JmsMessageConsumer)context.getBean("consumer");
		JmsCaoSQLProducer producer = (JmsCaoSQLProducer)context.getBean("producer");
		ExecutorService executor = Executors.newSingleThreadExecutor();
		// receiveMessage blocks, so it runs on another thread while this one sends.
		Future<String> received = executor.submit(() -> consumer.receiveMessage("inbox"));
		// A topic keeps nothing for a receiver that has not subscribed yet: send until it receives.
		String text = null;
		// Sends at most 50 times with a 100 ms wait each, giving the receiver about five seconds
		// to subscribe.
		for (int i = 0; i < 50 && text == null; i++) {
			producer.sendMessage("inbox", "hello");
			try {
				text = received.get(100, TimeUnit.MILLISECONDS);
			} catch (TimeoutException e) {
			}
		}
		executor.shutdown();
		assertEquals("hello", text);
		// A topic nobody sends to makes receiveMessage return null rather than block.
		assertNull(consumer.receiveMessage("empty"));
	}
}
