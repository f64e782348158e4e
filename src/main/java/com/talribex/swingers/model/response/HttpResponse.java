/*
 * Base of every response type; ApiService.checked and the presenters branch on isSuccess.
 */
package com.talribex.swingers.model.response;

/**
 * Every answer of the API server: code 0 is success, any other code comes with msg.
 */
public class HttpResponse {
	public int code;
	public String msg;

	public boolean isSuccess() {
		return code == 0;
	}

	public String getMsg() {
		return msg;
	}
}
