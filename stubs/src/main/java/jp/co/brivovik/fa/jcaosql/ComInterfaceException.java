package jp.co.brivovik.fa.jcaosql;

/**
 * Stand-in for the jcaosql library's exception of the same name.
 */
public class ComInterfaceException extends Exception {
	public ComInterfaceException(String message) {
		super(message);
	}
}
