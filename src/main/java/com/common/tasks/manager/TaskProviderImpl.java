/*
 * Builds and runs the three start-up task projects, GAME, LAUNCH and RESUME, on the shared
 * TaskDispatcher. Each execute method creates its tasks, names them, adds them to a
 * TaskProject.Builder and hands the builder to execTask. execTask names the project, attaches
 * listeners that log project progress and task timing, builds the project, starts it by its id and
 * then calls waitAll on the dispatcher. All three projects log under the same TAG, with the
 * project name in each message.
 */
package com.common.tasks.manager;

import com.common.common.UserApp;
import com.common.common.utils.LogUtils;
import com.common.route.task.TaskProvider;
import com.common.tasker.TaskProject;
import com.common.tasker.MonitorListener;
import com.common.tasker.TaskBase;
import com.common.tasker.TaskDispatcher;
import com.common.tasker.ProjectListener;
import com.common.tasks.AdsAgreeGpTask;
import com.common.tasks.AdsReadAssetTask;
import com.common.tasks.AgeShowTask;
import com.common.tasks.AnrMonitorTask;
import com.common.tasks.AppLaunchTask;
import com.common.tasks.AppStartTask;
import com.common.tasks.BuglySDKTask;
import com.common.tasks.DevicePerformanceTask;
import com.common.tasks.DoConfigTask;
import com.common.tasks.FirebaseInitTask;
import com.common.tasks.GDPRTask;
import com.common.tasks.GaidInitTask;
import com.common.tasks.GameFirstSceneTask;
import com.common.tasks.LoginInitTask;
import com.common.tasks.MiitInitTask;
import com.common.tasks.OnlineConfigTask;
import com.common.tasks.ProxyHandlerTask;
import com.common.tasks.StatisticInitTask;

import java.util.Map;

public class TaskProviderImpl implements TaskProvider {
    /**
     * projectName is final so the anonymous listeners can capture it; it tags every log line for
     * the project.
     */
    private void execTask(TaskProject.Builder builder, final String projectName) {
        builder.setName(projectName);
        builder.setProjectListener(new ProjectListener() {
            @Override
            public void onProjectStart() {
                LogUtils.log(TAG, "【Project】【" + projectName + "】Project is start.");
            }

            @Override
            public void onProjectFinish() {
                LogUtils.log(TAG, "【Project】【" + projectName + "】Project is finished.");
            }

            @Override
            public void onTaskFinish(String taskName) {
                LogUtils.log(TAG, "【Project】【" + projectName + "】Task *** " + taskName + " *** is finish.");
            }
        });

        builder.setMonitorListener(new MonitorListener() {
            @Override
            public void onGetProjectExecuteTime(long time) {
                LogUtils.log(TAG, "【Monitor】【" + projectName + "】Tasks cost total time " + time + "(ms)");
            }

            @Override
            public void onGetTaskExecuteRecord(Map<String, Long> taskRecords) {
                // Each entry adds one line; for example, a task named LOGIN_INIT that took 12 ms
                // adds 【Task】LOGIN_INIT ，cost time is 12(ms), and the lines follow the map's key
                // iteration order.
                StringBuilder mapString = new StringBuilder("【Monitor】【" + projectName + "】Tasks cost time detail as follow. " + "\n");
                for (String taskName : taskRecords.keySet()) {
                    long costTime = taskRecords.get(taskName);
                    mapString.append("【Task】").append(taskName).append(" ，cost time is ").append(costTime).append("(ms)").append("\n");
                }
                LogUtils.log(TAG, mapString.toString());
            }
        });

        // The listeners are attached to the builder before the project is built and started, so
        // they also see the start event.
        builder.build();
        // startProject receives the id the builder reports after build has run, with 1 as its
        // second argument; waitAll follows on the same dispatcher instance.
        TaskDispatcher.getInstance(UserApp.curApp()).startProject(builder.getProjectId(), 1);

        TaskDispatcher.getInstance(UserApp.curApp()).waitAll();
    }

    /**
     * Static, so the listeners created in execTask can use it even though it is declared after
     * that method.
     */
    private static final String TAG = "TaskProviderImpl";

    @Override
    public void executeGame() {
        // GAME holds two tasks, the ads-agreement step and the first game scene, named
        // ADS_AGREE_INIT and GAME_FIRST_SCENE for the logs.
        TaskBase task1 = new AdsAgreeGpTask();
        TaskBase task2 = new GameFirstSceneTask();

        task1.setName("ADS_AGREE_INIT");
        task2.setName("GAME_FIRST_SCENE");

        TaskProject.Builder builder = new TaskProject.Builder();
        builder.addTask(task1);
        builder.addTask(task2);

        execTask(builder, "GAME");
    }

    /**
     * Nine tasks are added with no dependencies; they run one at a time in the order added.
     */
    @Override
    public void executeLaunch() {
        TaskBase task1 = new AnrMonitorTask();
        TaskBase task2 = new AppLaunchTask();
        TaskBase task3 = new GaidInitTask();
        TaskBase task4 = new AdsReadAssetTask();
        TaskBase task5 = new LoginInitTask();
        TaskBase task6 = new DevicePerformanceTask();
        TaskBase task7 = new OnlineConfigTask();
        // Bugly is up before the other tasks can report to it; the upgrade config is loaded while
        // the welcome page shows, for the game stage's upgrade dialog.
        TaskBase task8 = new BuglySDKTask();
        TaskBase task9 = new DoConfigTask();

        task1.setName("ANR_MONITOR_INIT");
        task2.setName("APP_LAUNCH_INIT");
        task3.setName("GAID_INIT");
        task4.setName("ADS_READ_ASSET");
        task5.setName("LOGIN_INIT");
        task6.setName("COLLECT_DEVICE_PERFORMANCE");
        task7.setName("ONLINE_CONFIG_INIT");
        task8.setName("BUGLY_INIT");
        task9.setName("UPGRADE_CONFIG_INIT");

        TaskProject.Builder builder = new TaskProject.Builder();
        // The add order differs from the creation order: BUGLY_INIT is added first and
        // UPGRADE_CONFIG_INIT last, after ONLINE_CONFIG_INIT.
        builder.addTask(task8);
        builder.addTask(task1);
        builder.addTask(task2);
        builder.addTask(task3);
        builder.addTask(task4);
        builder.addTask(task5);
        builder.addTask(task6);
        builder.addTask(task7);
        builder.addTask(task9);

        execTask(builder, "LAUNCH");
    }

    @Override
    public void executeResume() {
        TaskBase task1 = new AppStartTask();
        TaskBase task2 = new MiitInitTask();
        TaskBase task3 = new FirebaseInitTask();
        TaskBase task4 = new StatisticInitTask();
        TaskBase task5 = new ProxyHandlerTask();
        TaskBase task6 = new GDPRTask();
        TaskBase task7 = new AgeShowTask();

        // task5 is named last, after task7; every name is set before any task is added, so the
        // order of the setName calls has no effect on the project.
        task1.setName("APP_START_INIT");
        task2.setName("MIIT_INIT");
        task3.setName("FIREBASE_INIT");
        task4.setName("STATISTIC_INIT");
        task6.setName("GDPR_INIT");
        task7.setName("AGE_SHOW");
        task5.setName("PROXY_HANDLER");

        TaskProject.Builder builder = new TaskProject.Builder();
        builder.addTask(task1);
        builder.addTask(task2);
        builder.addTask(task3);
        builder.addTask(task4);
        builder.addTask(task5);
        builder.addTask(task6);
        // AGE_SHOW is the only task here with a declared dependency, on GDPR_INIT; the other six
        // tasks carry none.
        builder.addTask(task7).dependsOn(task6);

        execTask(builder, "RESUME");
    }
}
