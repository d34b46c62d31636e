/*
 * Wraps a local controller handle: listeners run on the thread that made the change, get a new
 * wrapper per event, and no RemoteException ever arises.
 */
package jp.co.brivovik.fa.jcaosql.rmi;

import java.rmi.RemoteException;

import jp.co.brivovik.fa.jcaosql.UnsupportedTypeException;

/**
 * Stand-in for the jcaosql RMI client's controller: a handle on a controller of this JVM, whose
 * events reach its listeners as the RMI client's items and messages.
 */
public class CaoSQLController {
	private final jp.co.brivovik.fa.jcaosql.CaoSQLController ctrl;

	CaoSQLController(jp.co.brivovik.fa.jcaosql.CaoSQLController ctrl) {
		this.ctrl = ctrl;
	}

	public void attachListener(final CaoSQLControllerListener listener) throws RemoteException {
		ctrl.attachListener(new jp.co.brivovik.fa.jcaosql.CaoSQLControllerListener() {
			@Override
			public void onChangeItem(jp.co.brivovik.fa.jcaosql.CaoSQLItem item) {
				listener.onChangeItem(new CaoSQLItem(item));
			}
			@Override
			public void onChangeState(long state) {
				listener.onChangeState(state);
			}
		});
	}

	public void attachListenerEx(final CaoSQLControllerListenerEx listener) throws RemoteException {
		ctrl.attachListenerEx(new jp.co.brivovik.fa.jcaosql.CaoSQLControllerListenerEx() {
			@Override
			public void onTrigger(long triggerState) throws RemoteException {
				listener.onTrigger(triggerState);
			}
			@Override
			public void onMessage(jp.co.brivovik.fa.jcaosql.CaoSQLMessage message) throws UnsupportedTypeException, RemoteException {
				listener.onMessage(new CaoSQLMessage(message));
			}
		});
	}

	public void detachListener() throws RemoteException {
		ctrl.detachListener();
	}

	public void release() {
		ctrl.release();
	}
}
