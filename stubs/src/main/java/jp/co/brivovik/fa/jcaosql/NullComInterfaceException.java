package jp.co.brivovik.fa.jcaosql;

/**
 * Stand-in for the jcaosql library's exception for a COM interface that is not created yet.
 */
public class NullComInterfaceException extends ComInterfaceException {
	public NullComInterfaceException() {
		super("The COM interface is not created.");
	}
}
