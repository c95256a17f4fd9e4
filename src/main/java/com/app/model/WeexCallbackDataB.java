/*
 * Mirrors its integer status into the response under "status", starting at STATUS_SUCCESS (0);
 * setStatus updates both.
 */
package com.app.model;

import download.DownloadResponse;

public class WeexCallbackDataB extends DownloadResponse {
	public final int STATUS_SUCCESS = 0;
	public final int STATUS_ERROR = -1;

	public WeexCallbackDataB() {
		put("status", status);
	}

	private int status = STATUS_SUCCESS;

	public void setStatus(int status) {
		this.status = status;
		put("status", status);
	}
}
