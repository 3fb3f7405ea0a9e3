/*
 * Abstract hooks a task subclass fills in: start, process, success and failure.
 */
package com.albeto.jinnang.api.task;

public abstract class BaseTask {
    public abstract void onFailure();

    public abstract void onProcess();

    public abstract void onStart();

    public abstract void onSuccess();
}
