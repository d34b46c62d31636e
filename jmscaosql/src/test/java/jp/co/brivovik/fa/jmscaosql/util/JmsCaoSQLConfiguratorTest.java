/*
 * Rewrites the classpath copy of the user file, runs the configurator's private constructor to
 * reload, and checks the values it then serves: user keys over defaults, and the results for
 * absent, empty and non-numeric values.
 */
package jp.co.brivovik.fa.jmscaosql.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.NoSuchElementException;
import java.util.Properties;

import junit.framework.TestCase;

/**
 * Loads the shipped defaults and a user file written under target/test-classes, then restores
 * the file and the values the other tests use.
 */
public class JmsCaoSQLConfiguratorTest extends TestCase {

	public void testUserFileOverDefaultsAndValueRules() throws Exception {
		JmsCaoSQLConfigurator config = JmsCaoSQLConfigurator.getInstance();
		Field field = JmsCaoSQLConfigurator.class.getDeclaredField("configurations");
		field.setAccessible(true);
		Properties settings = (Properties)field.get(null);
		// The reload writes into the same static Properties, so a clone is kept to restore it for
		// other tests.
		Properties saved = (Properties)settings.clone();
		// Resolved through the classpath, so the file written is the one the configurator reads;
		// its original bytes are written back in finally.
		Path user = Paths.get(getClass().getResource("/jmscaosql.properties").toURI());
		byte[] file = Files.readAllBytes(user);
		try {
			Files.write(user, "rmi.server.name=userhost\nlist=a,,b,\nnumbers=1,2\nword=x\n".getBytes());
			Constructor<JmsCaoSQLConfigurator> reload = JmsCaoSQLConfigurator.class.getDeclaredConstructor();
			reload.setAccessible(true);
			// `config` was obtained before the reload and still sees the new values, since they
			// live in the static field.
			reload.newInstance();

			assertEquals("userhost", config.getString("rmi.server.name"));
			// The user file lacks this key, so the shipped default "." applies.
			assertEquals(".", config.getString("jms.topic.delimiter"));
			assertEquals("", config.getString("missing"));
			assertTrue(config.getStringList("missing").isEmpty());
			// "a,,b," keeps its empty elements, the trailing one included: four items, not the
			// three String.split would give.
			assertEquals(Arrays.asList("a", "", "b", ""), config.getStringList("list"));
			assertEquals(Arrays.asList(1, 2), config.getIntList("numbers"));
			try {
				// An absent key throws NoSuchElementException from getInt, although getString
				// gives "" for it.
				config.getInt("missing");
				fail();
			} catch (NoSuchElementException e) {
			}
			try {
				config.getInt("word");
				fail();
			} catch (NumberFormatException e) {
			}
		} finally {
			Files.write(user, file);
			settings.clear();
			settings.putAll(saved);
		}
	}
}
