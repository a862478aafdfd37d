/*
 * Carries a command's outcome as a success flag, which stays false until set, and an optional
 * message.
 */
package com.eldero.searchcore.client.command;

/**
 * 命令执行结果.
 */
public class CmdResponse {
	private boolean success = false;
	private String message;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
