/*
 * Each getter reads the wrapped local message, so no RemoteException ever arises.
 */
package jp.co.brivovik.fa.jcaosql.rmi;

import java.rmi.RemoteException;

/**
 * Stand-in for the jcaosql RMI client's view of a controller message.
 */
public class CaoSQLMessage {
	private final jp.co.brivovik.fa.jcaosql.CaoSQLMessage message;

	CaoSQLMessage(jp.co.brivovik.fa.jcaosql.CaoSQLMessage message) {
		this.message = message;
	}

	public Object getDatetime() throws RemoteException {
		return message.getDatetime();
	}

	public String getDescription() throws RemoteException {
		return message.getDescription();
	}

	public String getDestination() throws RemoteException {
		return message.getDestination();
	}

	public long getNumber() throws RemoteException {
		return message.getNumber();
	}

	public long getSerialNumber() throws RemoteException {
		return message.getSerialNumber();
	}

	public String getSource() throws RemoteException {
		return message.getSource();
	}

	public Object getValue() throws RemoteException {
		return message.getValue();
	}
}
