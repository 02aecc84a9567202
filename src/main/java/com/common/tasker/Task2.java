package com.common.tasker;

/**
 * Task named after its class until the project gives it a name; it runs on the dispatcher thread.
 */
public abstract class Task2 extends TaskBase {
    public Task2() {
        super(null, false, false);
        // This default name keys the cost records; setName() may replace it.
        mName = getClass().getSimpleName();
    }
}
