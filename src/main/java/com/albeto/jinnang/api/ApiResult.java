package com.albeto.jinnang.api;

import com.albeto.jinnang.model.Colors;

/**
 * One parsed reply of the server.
 */
public class ApiResult<T> {
	private int totalPage;
	private Colors colors;

	public ApiResult(int totalPage, Colors colors) {
		this.totalPage = totalPage;
		this.colors = colors;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public Colors getColors() {
		return colors;
	}
}
