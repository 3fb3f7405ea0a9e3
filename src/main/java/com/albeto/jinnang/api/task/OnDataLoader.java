/*
 * Typed callback for ApiTask requests: a start hook, success with the result, page total and
 * parsed data, or failure.
 */
package com.albeto.jinnang.api.task;

import com.albeto.jinnang.api.ApiResult;

public interface OnDataLoader<T> {

    public void onStart();

    public void onSuccess(ApiResult<?> result,int totalPage,T t);

    public void onFailure(String errorCode,String errorResponse);
}
