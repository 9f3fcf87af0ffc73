package com.selsarix.library.base;

import java.io.Serializable;

/**
 * Base of the JSON models: the envelope's status and message that every reply carries.
 */
public class BaseModel implements Serializable {
	private int status;
	private String msg;

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}
}
