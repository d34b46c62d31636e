package jp.co.brivovik.fa.jcaosql;

/**
 * Stand-in for the jcaosql library's listener of a controller's item and state changes.
 */
public interface CaoSQLControllerListener {
	void onChangeItem(CaoSQLItem item);

	void onChangeState(long state);
}
