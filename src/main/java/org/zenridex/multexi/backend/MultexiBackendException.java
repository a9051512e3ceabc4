/*
 * Checked exception for backend failures; its constructors pass the message and cause unchanged to
 * Exception, so any underlying error can be wrapped.
 */
package org.zenridex.multexi.backend;

public class MultexiBackendException extends java.lang.Exception {
	private static final long serialVersionUID = 1L;

	public MultexiBackendException() {
		super();
	}

	public MultexiBackendException (String message, Throwable cause) {
		super (message, cause);
	}

	public MultexiBackendException (String message) {
		super (message);
	}

	public MultexiBackendException (Throwable cause) {
		super (cause);
	}
}
