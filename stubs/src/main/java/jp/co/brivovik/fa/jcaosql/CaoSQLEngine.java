package jp.co.brivovik.fa.jcaosql;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the jcaosql library's CaoSQL engine, which reaches real controllers through a
 * vendor COM server. Its controllers, and the items each starts with, are read once from
 * jcaosql.properties on the classpath; every engine of this JVM, local or RMI, shares them.
 */
public class CaoSQLEngine {
	private static final Map<String, CaoSQLController.Device> devices = load();

	public static CaoSQLEngine createInstance() {
		return new CaoSQLEngine();
	}

	public int count() {
		return devices.size();
	}

	public String[] getControllerNames() {
		return devices.keySet().toArray(new String[0]);
	}

	/**
	 * @return a new handle on the named controller
	 */
	public CaoSQLController Controller(String name) throws ComInterfaceException {
		CaoSQLController.Device device = devices.get(name);
		if (device == null) {
			throw new ComInterfaceException("There is no controller " + name);
		}
		return new CaoSQLController(device);
	}

	/**
	 * Nothing to free: the stand-in holds no COM reference.
	 */
	public void release() {
	}

	private static Map<String, CaoSQLController.Device> load() {
		Properties props = new Properties();
		try (InputStream in = CaoSQLEngine.class.getClassLoader().getResourceAsStream("jcaosql.properties")) {
			props.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read jcaosql.properties.", e);
		}
		Map<String, CaoSQLController.Device> map = new LinkedHashMap<String, CaoSQLController.Device>();
		for (String name : props.getProperty("controllers", "").split(",")) {
			if (name.isEmpty()) {
				continue;
			}
			CaoSQLController.Device device = new CaoSQLController.Device(name);
			for (String item : props.getProperty(name + ".items", "").split(",")) {
				if (!item.isEmpty()) {
					device.items.put(item, new CaoSQLItem(device, item));
				}
			}
			map.put(name, device);
		}
		return map;
	}
}
