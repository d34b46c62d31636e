/*
 * Holds seven values fixed at construction; its getters return them as they are and never throw
 * the RemoteException they declare.
 */
package jp.co.brivovik.fa.jcaosql;

import java.rmi.RemoteException;

/**
 * Stand-in for the jcaosql library's message that a controller sends to its listeners.
 */
public class CaoSQLMessage {
	private final Object datetime;
	private final String description;
	private final String destination;
	private final long number;
	private final long serialNumber;
	private final String source;
	private final Object value;

	public CaoSQLMessage(Object datetime, String description, String destination, long number,
			long serialNumber, String source, Object value) {
		this.datetime = datetime;
		this.description = description;
		this.destination = destination;
		this.number = number;
		this.serialNumber = serialNumber;
		this.source = source;
		this.value = value;
	}

	public Object getDatetime() throws RemoteException {
		return datetime;
	}

	public String getDescription() throws RemoteException {
		return description;
	}

	public String getDestination() throws RemoteException {
		return destination;
	}

	public long getNumber() throws RemoteException {
		return number;
	}

	public long getSerialNumber() throws RemoteException {
		return serialNumber;
	}

	public String getSource() throws RemoteException {
		return source;
	}

	public Object getValue() throws RemoteException {
		return value;
	}
}
