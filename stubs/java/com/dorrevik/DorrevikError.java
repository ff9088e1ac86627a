/*
 * Stand-in for the platform SDK's error type (the sign-in and payment service is not rebuilt).
 */
package com.dorrevik;

public class DorrevikError {
	private final int code;
	private final String message;

	public DorrevikError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getMErrorCode() {
		return code;
	}

	public String getMErrorMessage() {
		return message;
	}
}
