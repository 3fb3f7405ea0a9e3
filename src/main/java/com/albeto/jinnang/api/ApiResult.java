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
	private T data;

	public ApiResult(String code, String message, int totalPage, Colors colors, T data) {
		this.code = code;
		this.message = message;
		this.totalPage = totalPage;
		this.colors = colors;
		this.data = data;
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

	public T getData() {
		return data;
	}
}
