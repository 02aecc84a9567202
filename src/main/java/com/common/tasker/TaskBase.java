package com.common.tasker;

/**
 * One unit of start-up work inside a {@link TaskProject}. The dispatcher first asks
 * {@link #getCanRunCondition()}; a task that may not run is skipped (and told so through
 * {@link #notifyNotRunConditionMakeEffect()}). A task whose {@link #waitForNotifyFinish()} is true
 * after {@link #run()} only counts as finished once it calls {@link #notifyWaitFinish()}.
 */
public abstract class TaskBase implements Runnable {
    protected String mName;
    private final boolean mInUiThread;
    private final boolean mTemporaryTask;

    private TaskProject mProject;
    private boolean mWaiting;
    private boolean mNotified;

    public TaskBase(String name, boolean isInUiThread, boolean isTemporaryTask) {
        mName = name;
        mInUiThread = isInUiThread;
        mTemporaryTask = isTemporaryTask;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public boolean isInUiThread() {
        return mInUiThread;
    }

    /**
     * A temporary task is left out of the project's cost records.
     */
    public boolean isTemporaryTask() {
        return mTemporaryTask;
    }

    public boolean getCanRunCondition() {
        return true;
    }

    public void notifyNotRunConditionMakeEffect() {
    }

    public boolean waitForNotifyFinish() {
        return false;
    }

    /**
     * Ends a task that waits for a callback; it may come before or after run() returns.
     */
    public void notifyWaitFinish() {
        TaskProject project;
        // mWaiting is set only after run() returns, so an earlier notify is kept in mNotified and
        // startWaiting() then skips the wait.
        synchronized (this) {
            if (!mWaiting) {
                mNotified = true;
                return;
            }
            // Cleared here, so a second notify only sets mNotified and the task finishes once.
            mWaiting = false;
            project = mProject;
        }
        // The project is told outside this lock, so the task's lock is never held while the
        // project's lock is taken.
        if (project != null) {
            project.onTaskFinished(this);
        }
    }

    /**
     * Reset on each project start so state from an earlier run does not carry over.
     */
    synchronized void attach(TaskProject project) {
        mProject = project;
        mWaiting = false;
        mNotified = false;
    }

    /**
     * Called after run(): true when the task must still wait for notifyWaitFinish().
     */
    synchronized boolean startWaiting() {
        // waitForNotifyFinish() is read only now, after run(), so a task may decide during run();
        // a notify already received means it is done.
        if (mNotified || !waitForNotifyFinish()) {
            return false;
        }
        mWaiting = true;
        return true;
    }
}
