package jp.co.brivovik.fa.jcaosql.rmi;

/**
 * Stand-in for the jcaosql RMI client's listener of a controller's item and state changes.
 */
public interface CaoSQLControllerListener {
	void onChangeItem(CaoSQLItem item);

	void onChangeState(long state);
}
