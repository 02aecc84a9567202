package com.common.tasker;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs built task projects. Tasks run one at a time on the dispatcher's own thread (one with a
 * Looper, so a task may post to it), or on the main thread when the task asks for it.
 */
public class TaskDispatcher {
    private static final String TAG = "==Tasker==";

    public static final int MAIN_PROCESS_MODE = 1;
    public static final int SECONDARY_PROCESS_MODE = 2;
    public static final int ALL_PROCESS_MODE = 3;

    private static volatile TaskDispatcher sInstance;
    /**
     * Static so builders can register projects before any dispatcher exists; startProject takes
     * each one out, so it starts once.
     */
    private static final Map<Integer, TaskProject> sBuiltProjects = new HashMap<>();

    private final Context mContext;
    private final Handler mWorker;
    private final Handler mMain;
    private final List<TaskProject> mRunning = new ArrayList<>();

    private TaskDispatcher(Context context) {
        TaskConfig.setContext(context);
        mContext = TaskConfig.getContext();
        // A HandlerThread gives the worker a Looper, so worker tasks run one at a time in post
        // order.
        HandlerThread thread = new HandlerThread("Tasker");
        thread.start();
        mWorker = new Handler(thread.getLooper());
        mMain = new Handler(Looper.getMainLooper());
    }

    /**
     * The dispatcher is made again when its thread has ended (its Looper was quit).
     */
    public static TaskDispatcher getInstance(Context context) {
        // Double-checked on a volatile field; it is also rebuilt when the worker thread has died.
        // The context passed on later calls is ignored while the instance lives.
        if (sInstance == null || !sInstance.mWorker.getLooper().getThread().isAlive()) {
            synchronized (TaskDispatcher.class) {
                if (sInstance == null || !sInstance.mWorker.getLooper().getThread().isAlive()) {
                    sInstance = new TaskDispatcher(context);
                }
            }
        }
        return sInstance;
    }

    static void addProject(TaskProject project) {
        synchronized (sBuiltProjects) {
            sBuiltProjects.put(project.getProjectId(), project);
        }
    }

    /**
     * Starts a built project when this process matches the mode (MAIN_PROCESS_MODE,
     * SECONDARY_PROCESS_MODE or ALL_PROCESS_MODE).
     */
    public void startProject(int projectId, int processMode) {
        TaskProject project;
        synchronized (sBuiltProjects) {
            // Removed before the process check, so a project skipped here can't be started later.
            project = sBuiltProjects.remove(projectId);
        }
        if (project == null) {
            throw new IllegalStateException("Project " + projectId + " was never built");
        }
        // A missing project throws, even when the mode would not run it in this process.
        if (!matchesProcess(processMode)) {
            TaskLog.info(TAG, "Project %s is not run in this process", project.getName());
            return;
        }
        // Added before start() so a project that finishes at once is still removed, and waitAll()
        // never waits for it forever.
        synchronized (mRunning) {
            mRunning.add(project);
        }
        project.start(mWorker, mMain, this);
    }

    /**
     * Blocks until every started project has finished. A task that threw counts as finished (its
     * error is logged), so the tasks after it, and the next projects, still run.
     */
    public void waitAll() {
        // A task waiting here would block the worker thread that has to finish the projects.
        if (Looper.myLooper() == mWorker.getLooper()) {
            throw new IllegalStateException("waitAll() can't be called from a task");
        }
        synchronized (mRunning) {
            while (!mRunning.isEmpty()) {
                try {
                    mRunning.wait();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and returns early, while projects may still be
                    // running.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    void onProjectFinished(TaskProject project) {
        synchronized (mRunning) {
            mRunning.remove(project);
            mRunning.notifyAll();
        }
    }

    private boolean matchesProcess(int processMode) {
        if (processMode == ALL_PROCESS_MODE) {
            return true;
        }
        // Before Android P no process name is read, so every process counts as the main one.
        String processName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : null;
        boolean mainProcess = processName == null || processName.equals(mContext.getPackageName());
        // Any mode other than SECONDARY_PROCESS_MODE or ALL_PROCESS_MODE behaves as
        // MAIN_PROCESS_MODE.
        return processMode == SECONDARY_PROCESS_MODE ? !mainProcess : mainProcess;
    }
}
