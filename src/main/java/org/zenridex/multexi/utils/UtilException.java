package org.zenridex.multexi.utils;

/**
 * Checked exception thrown by the utility classes.
 */
public class UtilException extends java.lang.Exception {
	private static final long serialVersionUID = 1L;

	public UtilException (String message) {
		super (message);
	}

	public UtilException (Throwable cause) {
		super (cause);
	}
}
