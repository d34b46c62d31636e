package jp.co.brivovik.fa.jcaosql.rmi;

import java.rmi.RemoteException;

import jp.co.brivovik.fa.jcaosql.UnsupportedTypeException;

/**
 * Stand-in for the jcaosql RMI client's listener of a controller's triggers and messages.
 */
public interface CaoSQLControllerListenerEx {
	void onTrigger(long triggerState) throws RemoteException;

	void onMessage(CaoSQLMessage message) throws UnsupportedTypeException, RemoteException;
}
