// Stand-in for the maker's commons library: an unchecked exception that wraps its cause.
package com.garnolor.dqc.commons.util.reflect;

public class WrappingRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public WrappingRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

}
