/*
 * Creates threads named prefix-pool-thread-n, where pool is a process-wide counter taken once per
 * factory and n counts threads within that factory. Every thread is forced to be non-daemon with
 * normal priority.
 */
package com.common.common.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);

    private final ThreadGroup group;
    private final String namePrefix;
    private final AtomicInteger threadNumber = new AtomicInteger(1);

    public NamedThreadFactory(String namePrefix) {
        // The thread group comes from the security manager when one is installed, otherwise from
        // the thread constructing the factory.
        SecurityManager securityManager = System.getSecurityManager();
        if (securityManager != null) {
            group = securityManager.getThreadGroup();
        } else {
            group = Thread.currentThread().getThreadGroup();
        }
        // Example: the first factory built with prefix io names its threads io-1-thread-1,
        // io-1-thread-2, and a second factory starts at io-2-thread-1.
        this.namePrefix = namePrefix + "-" + POOL_NUMBER.getAndIncrement() + "-thread-";
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // 线程名格式：线程池名-poolNumber-thread-线程顺序号
        Thread thread = new Thread(group, runnable,
                namePrefix + threadNumber.getAndIncrement(), 0);
        // New threads inherit daemon status and priority from the creating thread, so both are
        // reset here.
        if (thread.isDaemon()) {
            thread.setDaemon(false); // 该线程不变成守护线程
        }
        if (thread.getPriority() != Thread.NORM_PRIORITY) {
            thread.setPriority(Thread.NORM_PRIORITY); // 该线程不变成最大优先级线程
        }
        return thread;
    }
}
