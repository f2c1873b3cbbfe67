/*
 * Response envelope for Own calls: a typed data payload plus an int stateCode and a stateMessage.
 * OwnLoginHelper wraps OwnUser in it and reads only data.
 */
package com.ixriza.weatherwy.view.imports.own;

import java.io.Serializable;

public class OwnResult<T> implements Serializable {
	private T data;

	private int stateCode;

	private String stateMessage;

	public T getData() {
		return this.data;
	}

	public int getStateCode() {
		return this.stateCode;
	}

	public String getStateMessage() {
		return this.stateMessage;
	}

	public void setData(T data) {
		this.data = data;
	}

	public void setStateCode(int stateCode) {
		this.stateCode = stateCode;
	}

	public void setStateMessage(String stateMessage) {
		this.stateMessage = stateMessage;
	}
}
