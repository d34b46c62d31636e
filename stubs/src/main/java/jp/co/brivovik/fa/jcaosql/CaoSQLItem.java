package jp.co.brivovik.fa.jcaosql;

import java.util.Date;

/**
 * Stand-in for the jcaosql library's item of a controller. The controller holds one object per
 * item; putValue stores the value and its time and tells the controller's listeners.
 */
public class CaoSQLItem {
	private final CaoSQLController.Device device;
	private final String name;
	private boolean activation = true;
	private long attribute;
	private Date dateTime;
	private String description = "";
	private long index;
	private boolean linkActivation;
	private String[] linkItemNames = new String[0];
	private long state;
	private Object tag;
	private Object value;

	CaoSQLItem(CaoSQLController.Device device, String name) {
		this.device = device;
		this.name = name;
	}

	public void putValue(Object value) {
		this.value = value;
		this.dateTime = new Date();
		device.changeItem(this);
	}

	/**
	 * Nothing to free: the stand-in holds no COM reference.
	 */
	public void release() {
	}

	public boolean getActivation() throws ComInterfaceException {
		return activation;
	}

	public long getAttribute() throws ComInterfaceException {
		return attribute;
	}

	public Date getDateTime() throws ComInterfaceException {
		return dateTime;
	}

	public String getDescription() throws ComInterfaceException {
		return description;
	}

	public long getIndex() throws ComInterfaceException {
		return index;
	}

	public boolean getLinkActivation() throws ComInterfaceException {
		return linkActivation;
	}

	public String[] getLinkItemNames() throws ComInterfaceException {
		return linkItemNames;
	}

	public String getName() throws ComInterfaceException {
		return name;
	}

	public long getState() throws ComInterfaceException {
		return state;
	}

	public Object getTag() throws ComInterfaceException, UnsupportedTypeException {
		return tag;
	}

	public Object getValue() throws ComInterfaceException, UnsupportedTypeException {
		return value;
	}
}
