package com.albeto.jinnang.api;

import com.albeto.jinnang.model.Colors;

/**
 * One parsed reply of the server.
 */
public class ApiResult<T> {
	private String code;
	private String message;
	private int totalPage;
	private Colors colors;

	public ApiResult(String code, String message, int totalPage, Colors colors) {
		this.code = code;
		this.message = message;
		this.totalPage = totalPage;
		this.colors = colors;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public Colors getColors() {
		return colors;
	}
}
