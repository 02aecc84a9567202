/*
 * Hooks that TaskProject calls at project start, after each task finishes, and at project finish.
 */
package com.common.tasker;

public interface ProjectListener {
    void onProjectStart();

    void onProjectFinish();

    void onTaskFinish(String taskName);
}
