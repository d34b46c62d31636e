package jp.co.brivovik.fa.jcaosql;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the jcaosql library's controller. Each object is a handle on one controller of
 * this JVM; a handle takes one listener of each kind, and every change made through any handle
 * is told, on the caller's thread, to the listeners of all handles on that controller.
 */
public class CaoSQLController {
	private static final Logger logger = LoggerFactory.getLogger(CaoSQLController.class);

	/**
	 * One controller, shared by its handles.
	 */
	static class Device {
		final String name;
		final Map<String, CaoSQLItem> items = new ConcurrentHashMap<String, CaoSQLItem>();
		final CopyOnWriteArrayList<CaoSQLController> handles = new CopyOnWriteArrayList<CaoSQLController>();
		long serialNumber;

		Device(String name) {
			this.name = name;
		}

		void changeItem(CaoSQLItem item) {
			for (CaoSQLController handle : handles) {
				if (handle.listener != null) {
					handle.listener.onChangeItem(item);
				}
			}
		}

		void changeState(long state) {
			for (CaoSQLController handle : handles) {
				if (handle.listener != null) {
					handle.listener.onChangeState(state);
				}
			}
		}

		void message(String description, String itemName) throws UnsupportedTypeException, RemoteException {
			CaoSQLMessage message = new CaoSQLMessage(new Date(), description, name, 0, ++serialNumber, name, itemName);
			for (CaoSQLController handle : handles) {
				if (handle.listenerEx != null) {
					handle.listenerEx.onMessage(message);
				}
			}
		}
	}

	private final Device device;
	private CaoSQLControllerListener listener;
	private CaoSQLControllerListenerEx listenerEx;

	CaoSQLController(Device device) {
		this.device = device;
	}

	public String getName() {
		return device.name;
	}

	public void attachListener(CaoSQLControllerListener listener) {
		this.listener = listener;
		attach();
	}

	public void attachListenerEx(CaoSQLControllerListenerEx listenerEx) {
		this.listenerEx = listenerEx;
		attach();
	}

	private void attach() {
		if (device.handles.addIfAbsent(this)) {
			logger.info("{}: listener attached.", device.name);
		}
	}

	public void detachListener() {
		listener = null;
		listenerEx = null;
		if (device.handles.remove(this)) {
			logger.info("{}: listener detached.", device.name);
		}
	}

	public void release() {
		detachListener();
	}

	/**
	 * The stand-in's states: 1 running, 0 stopped.
	 */
	public void start() {
		device.changeState(1);
	}

	public void stop() {
		device.changeState(0);
	}

	public CaoSQLItem Item(String name) throws ComInterfaceException {
		CaoSQLItem item = device.items.get(name);
		if (item == null) {
			throw new ComInterfaceException(device.name + " has no item " + name);
		}
		return item;
	}

	/**
	 * @param params the new item's settings; the stand-in reads only its name, params[0]
	 */
	public void additem(Object[] params) throws UnsupportedTypeException, RemoteException {
		String name = (String)params[0];
		device.items.put(name, new CaoSQLItem(device, name));
		device.message("Item added.", name);
	}

	public void removeitem(String name) throws ComInterfaceException, UnsupportedTypeException, RemoteException {
		if (device.items.remove(name) == null) {
			throw new ComInterfaceException(device.name + " has no item " + name);
		}
		device.message("Item removed.", name);
	}
}
