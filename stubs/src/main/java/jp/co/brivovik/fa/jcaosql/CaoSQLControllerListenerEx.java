package jp.co.brivovik.fa.jcaosql;

import java.rmi.RemoteException;

/**
 * Stand-in for the jcaosql library's listener of a controller's triggers and messages.
 */
public interface CaoSQLControllerListenerEx {
	void onTrigger(long triggerState) throws RemoteException;

	void onMessage(CaoSQLMessage message) throws UnsupportedTypeException, RemoteException;
}
