package jp.co.brivovik.fa.jmscaosql;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Starts the relay: loads JmsCaoSQL-context.xml, initializes the client bean named by the first
 * argument ("client" when none, "rmiClient" for the RMI server) and keeps running until the
 * process is stopped, when closing the context stops the client.
 */
public class JmsCaoSQLMain {
	private static Logger logger = LoggerFactory.getLogger(JmsCaoSQLMain.class);

	public static void main(String[] args) throws InterruptedException {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("JmsCaoSQL-context.xml");
		context.registerShutdownHook();
		AbstructJmsClient client = (AbstructJmsClient)context.getBean(args.length > 0 ? args[0] : "client");
		try {
			logger.info("Relaying controller events. Not attached: {}", client.init());
		} catch (Exception e) {
			logger.error("Unable to start.", e);
			System.exit(1);
		}
		// Waits until the process is stopped; the shutdown hook then closes the context.
		Thread.currentThread().join();
	}
}
