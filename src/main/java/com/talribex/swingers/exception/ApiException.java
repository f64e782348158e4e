/*
 * An unchecked exception that ApiService.checked throws for a non-zero response code, so the
 * server's message reaches subscribers through onError.
 */
package com.talribex.swingers.exception;

/**
 * An answer of the API server with an error code, carrying the server's message.
 */
public class ApiException extends RuntimeException {
	public ApiException(String message) {
		super(message);
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
