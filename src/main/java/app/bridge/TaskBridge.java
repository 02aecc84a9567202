/*
 * Forwards three triggers (launch, game and resume) to the registered TaskProvider, which is
 * looked up on every call; each does nothing when no provider is registered. The order in which
 * the triggers fire is left to callers.
 */
package app.bridge;

import app.core.ServiceManager;
import com.common.route.task.TaskProvider;

public class TaskBridge {
    public static void executeLaunch() {
       TaskProvider provider = ServiceManager.getInstance().getSingleProvider(TaskProvider.class);
        if (provider != null) {
            provider.executeLaunch();
        }
    }

    public static void executeGame() {
        TaskProvider provider = ServiceManager.getInstance().getSingleProvider(TaskProvider.class);
        if (provider != null) {
            provider.executeGame();
        }
    }

    public static void executeResume() {
        TaskProvider provider = ServiceManager.getInstance().getSingleProvider(TaskProvider.class);
        if (provider != null) {
            provider.executeResume();
        }
    }
}
