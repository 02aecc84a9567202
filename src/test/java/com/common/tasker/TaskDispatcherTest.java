/*
 * Tests the order and completion rules of TaskDispatcher projects. Each test builds a TaskProject
 * from Step tasks that log to events, starts it in MAIN_PROCESS_MODE and blocks in waitAll, then
 * compares the full event trace. The traces show that tasks start in the order added, and that a
 * dependent of a waiting task runs only after its callback. A task whose run condition is false is
 * skipped but still releases its dependents, and so does a task that throws. A project that was
 * never built cannot start.
 */
package com.common.tasker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The rules the launch, resume and game projects rest on: the order tasks run in, waiting tasks,
 * skipped tasks and a failing task.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskDispatcherTest {
    /**
     * Synchronized because tasks and the callback thread add entries from threads other than the
     * test thread.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private class Step extends Task2 {
        private final String label;

        Step(String label) {
            this.label = label;
            setName(label);
        }

        @Override
        public void run() {
            events.add("run " + label);
        }
    }

    /** Waits for a callback that another thread sends a while after run() returned. */
    private class Waiting extends Step {
        Waiting(String label) {
            super(label);
        }

        @Override
        public void run() {
            super.run();
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        // If interrupted, it returns without logging or notifying.
                        return;
                    }
                    events.add("callback");
                    notifyWaitFinish();
                }
            }.start();
        }

        @Override
        public boolean waitForNotifyFinish() {
            return true;
        }
    }

    private void runProject(TaskProject.Builder builder) {
        builder.setProjectListener(new ProjectListener() {
            @Override
            public void onProjectStart() {
                events.add("start");
            }

            @Override
            public void onProjectFinish() {
                events.add("finish");
            }

            @Override
            public void onTaskFinish(String taskName) {
            }
        });
        // build() must come before startProject; the last test shows that skipping it throws
        // IllegalStateException.
        builder.build();
        TaskDispatcher dispatcher = TaskDispatcher.getInstance(RuntimeEnvironment.getApplication());
        dispatcher.startProject(builder.getProjectId(), TaskDispatcher.MAIN_PROCESS_MODE);
        dispatcher.waitAll();
    }

    @Test
    public void tasksRunInTheOrderAddedAndADependentWaitsForTheCallbackOfItsDependency() {
        Step a = new Step("A");
        Waiting gate = new Waiting("GATE");
        Step b = new Step("B");
        Step afterGate = new Step("AFTER_GATE");
        TaskProject.Builder builder = new TaskProject.Builder();
        builder.addTask(a);
        builder.addTask(gate);
        builder.addTask(afterGate).dependsOn(gate);
        builder.addTask(b);

        runProject(builder);

        // B does not depend on GATE, so it runs before the callback; AFTER_GATE runs only after
        // the callback.
        assertEquals(List.of("start", "run A", "run GATE", "run B", "callback", "run AFTER_GATE", "finish"), events);
    }

    @Test
    public void aTaskThatMayNotRunIsSkippedAndCountsAsFinished() {
        final boolean[] told = new boolean[1];
        Step skipped = new Step("SKIPPED") {
            @Override
            public boolean getCanRunCondition() {
                // With the condition false, run() is never called; notifyNotRunConditionMakeEffect
                // is called instead, and AFTER still runs.
                return false;
            }

            @Override
            public void notifyNotRunConditionMakeEffect() {
                told[0] = true;
            }
        };
        Step after = new Step("AFTER");
        TaskProject.Builder builder = new TaskProject.Builder();
        builder.addTask(skipped);
        builder.addTask(after).dependsOn(skipped);

        runProject(builder);

        assertTrue(told[0]);
        assertEquals(List.of("start", "run AFTER", "finish"), events);
    }

    @Test
    public void aFailingTaskCountsAsFinishedSoTheTasksAfterItStillRun() {
        Step failing = new Step("FAIL") {
            @Override
            public void run() {
                super.run();
                // Throws after logging; NEXT still runs, finish is still reported, and the
                // exception does not reach the test.
                throw new IllegalStateException("broken");
            }
        };
        TaskProject.Builder builder = new TaskProject.Builder();
        builder.addTask(failing);
        builder.addTask(new Step("NEXT")).dependsOn(failing);

        runProject(builder);

        assertEquals(List.of("start", "run FAIL", "run NEXT", "finish"), events);
    }

    @Test(expected = IllegalStateException.class)
    public void aProjectThatWasNeverBuiltCannotStart() {
        TaskProject.Builder builder = new TaskProject.Builder();
        builder.addTask(new Step("A"));
        TaskDispatcher.getInstance(RuntimeEnvironment.getApplication()).startProject(builder.getProjectId(), TaskDispatcher.MAIN_PROCESS_MODE);
    }
}
