/*
 * Each call goes to the wrapped local item, so getters return that item's own Date and array, not
 * copies as Java RMI results are, and no RemoteException arises.
 */
package jp.co.brivovik.fa.jcaosql.rmi;

import java.rmi.RemoteException;
import java.util.Date;

import jp.co.brivovik.fa.jcaosql.ComInterfaceException;
import jp.co.brivovik.fa.jcaosql.UnsupportedTypeException;

/**
 * Stand-in for the jcaosql RMI client's view of a controller item.
 */
public class CaoSQLItem {
	private final jp.co.brivovik.fa.jcaosql.CaoSQLItem item;

	CaoSQLItem(jp.co.brivovik.fa.jcaosql.CaoSQLItem item) {
		this.item = item;
	}

	public void release() {
		item.release();
	}

	public boolean getActivation() throws ComInterfaceException, RemoteException {
		return item.getActivation();
	}

	public long getAttribute() throws ComInterfaceException, RemoteException {
		return item.getAttribute();
	}

	public Date getDateTime() throws ComInterfaceException, RemoteException {
		return item.getDateTime();
	}

	public String getDescription() throws ComInterfaceException, RemoteException {
		return item.getDescription();
	}

	public long getIndex() throws ComInterfaceException, RemoteException {
		return item.getIndex();
	}

	public boolean getLinkActivation() throws ComInterfaceException, RemoteException {
		return item.getLinkActivation();
	}

	public String[] getLinkItemNames() throws ComInterfaceException, RemoteException {
		return item.getLinkItemNames();
	}

	public String getName() throws ComInterfaceException, RemoteException {
		return item.getName();
	}

	public long getState() throws ComInterfaceException, RemoteException {
		return item.getState();
	}

	public Object getTag() throws ComInterfaceException, UnsupportedTypeException, RemoteException {
		return item.getTag();
	}

	public Object getValue() throws ComInterfaceException, UnsupportedTypeException, RemoteException {
		return item.getValue();
	}
}
