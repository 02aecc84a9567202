/*
 * Runs a dependency-ordered set of tasks. start() attaches every task, then scheduleReadyTasks
 * posts each unstarted task whose dependencies have all finished to the main or worker Handler.
 * execute checks the run condition, times and runs the task, and then either finishes it at once
 * or leaves it waiting for notifyWaitFinish, which also leads to onTaskFinished. Each finish
 * records a cost, calls the listener and rescans for ready tasks. When the finished count reaches
 * the task count, finish reports the times and tells the dispatcher. mStarted, mFinished and
 * mStartTimes are read from several threads and guarded by this object's monitor.
 */
package com.common.tasker;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A set of tasks run together by {@link TaskDispatcher}. Tasks start in the order they were added,
 * each once the tasks it depends on have finished; the project finishes when every task has.
 */
public class TaskProject {
    private static final String TAG = "==Tasker==";

    /**
     * Assigned by the Builder from a counter that starts at 1; it is also the key under which
     * TaskDispatcher holds the built project.
     */
    private final int mProjectId;
    private final String mName;
    /**
     * Copied from the builder, so tasks added to the builder after build() are not part of this
     * project. Its order is the addTask order, which sets the scan and post order.
     */
    private final List<TaskBase> mTasks;
    /**
     * Maps a task to the tasks it must wait for; a task with no entry is ready at once.
     */
    private final Map<TaskBase, List<TaskBase>> mDepends;
    private final ProjectListener mProjectListener;
    private final MonitorListener mMonitorListener;
    private final StartupTimer mTimer = new StartupTimer();

    /**
     * Tasks already posted; this keeps a task from being posted again when scheduleReadyTasks
     * reruns after each finish.
     */
    private final Set<TaskBase> mStarted = new HashSet<>();
    /**
     * Tasks counted as done, whether they ran, were skipped by their run condition, threw, or
     * ended through notifyWaitFinish. Its size reaching mTasks.size() ends the project.
     */
    private final Set<TaskBase> mFinished = new HashSet<>();
    /**
     * Filled just before run(), so a skipped task has no entry and gets no cost recorded.
     */
    private final Map<TaskBase, Long> mStartTimes = new HashMap<>();

    /**
     * Set by start(); scheduleReadyTasks posts to these handlers, so it must not run before
     * start().
     */
    private Handler mWorker;
    private Handler mMain;
    private TaskDispatcher mDispatcher;

    private TaskProject(Builder builder) {
        mProjectId = builder.mProjectId;
        mName = builder.mName;
        mTasks = new ArrayList<>(builder.mTasks);
        mDepends = new HashMap<>(builder.mDepends);
        mProjectListener = builder.mProjectListener;
        mMonitorListener = builder.mMonitorListener;
    }

    public int getProjectId() {
        return mProjectId;
    }

    public String getName() {
        return mName;
    }

    /**
     * Reached through TaskDispatcher.startProject, which first removes the project from the built
     * map, so a project is started once.
     */
    void start(Handler worker, Handler main, TaskDispatcher dispatcher) {
        mWorker = worker;
        mMain = main;
        mDispatcher = dispatcher;
        mTimer.markStart();
        if (mProjectListener != null) {
            mProjectListener.onProjectStart();
        }
        // Every task is attached before any task is posted, so a task that calls notifyWaitFinish
        // early still reaches this project with fresh wait flags.
        for (TaskBase task : mTasks) {
            task.attach(this);
        }
        // With no tasks, onTaskFinished would never run, so finish is called directly and the
        // dispatcher still releases waitAll().
        if (mTasks.isEmpty()) {
            finish();
        } else {
            scheduleReadyTasks();
        }
    }

    /**
     * Collects ready tasks under the lock and posts them outside it. Example: with tasks A, B and
     * C, where C depends on A and B, the first scan posts A and B. The scan after A finishes posts
     * nothing, and the scan after B finishes posts C.
     */
    private void scheduleReadyTasks() {
        List<TaskBase> ready = new ArrayList<>();
        synchronized (this) {
            for (TaskBase task : mTasks) {
                if (mStarted.contains(task)) {
                    continue;
                }
                List<TaskBase> depends = mDepends.get(task);
                // containsAll of an empty list is true, so a dependsOn() call with no arguments
                // leaves the task ready at once.
                if (depends == null || mFinished.containsAll(depends)) {
                    // The task is marked as started inside the lock, so two threads that scan at
                    // the same moment cannot both post it.
                    mStarted.add(task);
                    ready.add(task);
                }
            }
        }
        // Posting happens outside the lock, so a main-thread task and the worker do not block each
        // other. Tasks posted to the same Handler run in post order.
        for (final TaskBase task : ready) {
            (task.isInUiThread() ? mMain : mWorker).post(new Runnable() {
                @Override
                public void run() {
                    execute(task);
                }
            });
        }
    }

    /**
     * Runs on the thread the task was posted to. A task that is skipped or throws still counts as
     * finished, so its dependents and the end of the project are not held up.
     */
    private void execute(TaskBase task) {
        try {
            // A task that declines to run is told so and finished without a start time, so no cost
            // is recorded for it.
            if (!task.getCanRunCondition()) {
                task.notifyNotRunConditionMakeEffect();
                onTaskFinished(task);
                return;
            }
            // The start time is written under the lock because onTaskFinished may read the map
            // from another thread.
            synchronized (this) {
                mStartTimes.put(task, System.currentTimeMillis());
            }
            task.run();
        } catch (Throwable e) {
            // Throwable is caught, errors included; the failure is logged and the task finished so
            // the rest of the project carries on.
            TaskLog.error(TAG, "Task " + task.getName() + " of project " + mName + " failed: ", e);
            onTaskFinished(task);
            return;
        }
        // startWaiting is false when the task needs no callback, or when notifyWaitFinish already
        // came during run(); in both cases the task is finished here. Otherwise a later
        // notifyWaitFinish finishes it.
        if (!task.startWaiting()) {
            onTaskFinished(task);
        }
    }

    /**
     * Reached from execute or from TaskBase.notifyWaitFinish, on whatever thread makes that call.
     */
    void onTaskFinished(TaskBase task) {
        Long startTime;
        boolean allFinished;
        synchronized (this) {
            // Set.add is false for a task already finished, so a repeated call records no second
            // cost, makes no listener call and does not finish the project twice.
            if (!mFinished.add(task)) {
                return;
            }
            startTime = mStartTimes.get(task);
            // Decided under the lock, so only the call that adds the last task sees true and
            // finish runs once. Example: with 3 tasks, the third add brings the size to 3.
            allFinished = mFinished.size() == mTasks.size();
        }
        // The cost runs from just before run() until now, so for a waiting task it includes the
        // wait for notifyWaitFinish.
        if (startTime != null && !task.isTemporaryTask()) {
            mTimer.recordTaskCost(task.getName(), System.currentTimeMillis() - startTime);
        }
        if (mProjectListener != null) {
            mProjectListener.onTaskFinish(task.getName());
        }
        if (allFinished) {
            finish();
        } else {
            // A finish may free dependent tasks, so the task list is scanned again.
            scheduleReadyTasks();
        }
    }

    /**
     * Runs on the thread of the last finishing task. The dispatcher is told last; it removes the
     * project and wakes any thread blocked in waitAll().
     */
    private void finish() {
        mTimer.logStartupCost(mName);
        if (mMonitorListener != null) {
            mMonitorListener.onGetProjectExecuteTime(mTimer.getCostTime());
            // The listener receives its own LinkedHashMap copy rather than the timer's map.
            mMonitorListener.onGetTaskExecuteRecord(new LinkedHashMap<>(mTimer.getTaskCosts()));
        }
        if (mProjectListener != null) {
            mProjectListener.onProjectFinish();
        }
        mDispatcher.onProjectFinished(this);
    }

    /**
     * Collects tasks and dependencies; build() checks the dependencies and registers the project
     * with TaskDispatcher.
     */
    public static class Builder {
        /**
         * Shared by all builders; ids start at 1 and go up by one per builder.
         */
        private static final AtomicInteger sNextId = new AtomicInteger(1);

        /**
         * Taken when the builder is created, so getProjectId() works before build().
         */
        private final int mProjectId = sNextId.getAndIncrement();
        private String mName;
        private final List<TaskBase> mTasks = new ArrayList<>();
        private final Map<TaskBase, List<TaskBase>> mDepends = new HashMap<>();
        private ProjectListener mProjectListener;
        private MonitorListener mMonitorListener;
        /**
         * The task that the next dependsOn() call attaches its dependencies to.
         */
        private TaskBase mLastTask;

        public Builder setName(String name) {
            mName = name;
            return this;
        }

        public Builder setProjectListener(ProjectListener listener) {
            mProjectListener = listener;
            return this;
        }

        public Builder setMonitorListener(MonitorListener listener) {
            mMonitorListener = listener;
            return this;
        }

        /**
         * The order of calls sets the order in which ready tasks are scanned and posted.
         */
        public Builder addTask(TaskBase task) {
            mTasks.add(task);
            mLastTask = task;
            return this;
        }

        /**
         * The task added last starts only after the given tasks have finished.
         */
        public Builder dependsOn(TaskBase... tasks) {
            if (mLastTask == null) {
                throw new IllegalStateException("dependsOn() needs a task added before it");
            }
            // Repeated calls for the same task add to its list rather than replace it. For
            // example, addTask(C).dependsOn(A).dependsOn(B) makes C wait for both A and B.
            List<TaskBase> depends = mDepends.get(mLastTask);
            if (depends == null) {
                depends = new ArrayList<>();
                mDepends.put(mLastTask, depends);
            }
            for (TaskBase task : tasks) {
                depends.add(task);
            }
            return this;
        }

        public int getProjectId() {
            return mProjectId;
        }

        /**
         * Builds the project and hands it to the dispatcher, which starts it by its id.
         */
        public TaskProject build() {
            // Every dependency must itself be a task of this project, because a dependency on an
            // outside task would never be marked finished here.
            for (List<TaskBase> depends : mDepends.values()) {
                if (!mTasks.containsAll(depends)) {
                    throw new IllegalStateException("Project " + mName + " depends on a task it does not hold");
                }
            }
            TaskProject project = new TaskProject(this);
            // Registration lets TaskDispatcher.startProject find the project by its id;
            // startProject removes it again, so a second start of the same id throws.
            TaskDispatcher.addProject(project);
            return project;
        }
    }
}
