package com.common.tasker;

import java.util.UUID;

/**
 * Task whose name is a random 8-character string.
 */
public abstract class RandomNamedTask extends TaskBase {
    public RandomNamedTask() {
        this(false);
    }

    public RandomNamedTask(boolean isTemporaryTask) {
        // The name is the first 8 characters of a random UUID string, e.g. "3f2a9c1e"; the second
        // argument is always false.
        super(UUID.randomUUID().toString().substring(0, 8), false, isTemporaryTask);
    }
}
