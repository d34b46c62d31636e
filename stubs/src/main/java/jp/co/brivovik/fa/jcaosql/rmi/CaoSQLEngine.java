package jp.co.brivovik.fa.jcaosql.rmi;

import java.rmi.RemoteException;

import jp.co.brivovik.fa.jcaosql.ComInterfaceException;

/**
 * Stand-in for the jcaosql RMI client's CaoSQL engine. It does no networking: whatever server it
 * is named, it reaches the controllers of this JVM, as the local engine does.
 */
public class CaoSQLEngine {
	private final jp.co.brivovik.fa.jcaosql.CaoSQLEngine engine = jp.co.brivovik.fa.jcaosql.CaoSQLEngine.createInstance();

	public static CaoSQLEngine createInstance(String serverName) throws RemoteException {
		return new CaoSQLEngine();
	}

	public int count() throws RemoteException {
		return engine.count();
	}

	public String[] getControllerNames() throws RemoteException {
		return engine.getControllerNames();
	}

	public CaoSQLController Controller(String name) throws ComInterfaceException, RemoteException {
		return new CaoSQLController(engine.Controller(name));
	}

	public void release() {
		engine.release();
	}
}
