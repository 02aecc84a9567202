/*
 * Supplies the permission set by loading a class by name and calling its static getInstance
 * through reflection, so a build can provide its own subclass with its own getPermissions. If that
 * class, method or cast fails, the stack trace is printed and a lazily created instance of this
 * class is returned instead. That fallback's set is empty.
 */
package com.common.common.permission;

import com.common.common.utils.LogUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 替代管理器加载器
 */
public class ReplaceManagerLoader {
    /**
     * Fallback singleton, volatile so the double-checked locking below publishes it fully.
     */
    public static volatile ReplaceManagerLoader instance;
    public static final String TAG = "ReplaceManagerTemplate";
    public static final String ReplaceManagerTest = "com.common.common.permission.ReplaceManagerTest";
    public static final String ReplaceManager = "com.common.common.permission.ReplaceManager";
    public static String ReplaceClassName = ReplaceManager;

    public static ReplaceManagerLoader getInstance() {
        // Sets the name back on each call; the test class name is used only when the debug log
        // throws.
        try {
            ReplaceClassName = ReplaceManager;
            LogUtils.debug(TAG, "ReplaceManager加载成功");
        } catch (Exception e) {
            ReplaceClassName = ReplaceManagerTest;
        }
        try {
            // 通过反射获取替代实现的单例
            return (ReplaceManagerLoader) Class.forName(ReplaceClassName).getMethod("getInstance").invoke(null);
        } catch (Exception ex) {
            ex.printStackTrace();
            if (instance == null) {
                synchronized (ReplaceManagerLoader.class) {
                    if (instance == null) {
                        instance = new ReplaceManagerLoader();
                    }
                }
            }
            return instance;
        }
    }

    /**
     * Returns a new empty set on each call, so a change by one caller does not reach another.
     */
    public Set<String> getPermissions() {
        return new HashSet<>();
    }
}
