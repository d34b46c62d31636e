package jp.co.brivovik.fa.jcaosql;

/**
 * Stand-in for the jcaosql library's exception of the same name.
 */
public class UnsupportedTypeException extends Exception {
	public UnsupportedTypeException(String message) {
		super(message);
	}
}
