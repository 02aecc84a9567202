/*
 * Static facade that forwards crash-reporting and event calls to every BuglyProvider registered
 * with ServiceManager. Each method fetches the provider list again on every call and does nothing
 * when the list is null or empty. Otherwise it calls the same method on each provider in list
 * order, so with no providers registered every call is a silent no-op.
 */
package com.common.common.statistic;

import android.content.Context;

import app.core.ServiceManager;
import com.common.route.statistic.bugly.BuglyProvider;

import java.util.List;
import java.util.Map;

public class ApmReporter {

    /**
     * Asks the providers in order and returns true at the first one that reports an exception, so
     * later providers are not asked; returns false when none report one or none are registered.
     */
    public static boolean hasExceptionHappened() {

        List<BuglyProvider> exceptionReporterList = ServiceManager.getInstance().getProviders(
            BuglyProvider.class);
        if(exceptionReporterList != null && !exceptionReporterList.isEmpty()) {
            for (BuglyProvider exceptionReporter : exceptionReporterList) {
                if(exceptionReporter.isHappenException()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Passes the same arguments, including the quit flag, to every provider; what quitting does is
     * up to each provider.
     */
    public static void reportException(int type, String title, String message, String
        extraMsg, boolean quit) {

        List<BuglyProvider> exceptionReporterList = ServiceManager.getInstance().getProviders(
            BuglyProvider.class);
        if(exceptionReporterList != null && !exceptionReporterList.isEmpty()) {
            for (BuglyProvider exceptionReporter : exceptionReporterList) {
                exceptionReporter.reportException(type, title, message, extraMsg, quit);
            }
        }
    }

    /**
     * Attaches one name/value extra to the exception reports of every provider.
     */
    public static void setExtras(String name, String value) {
        List<BuglyProvider> exceptionReporterList = ServiceManager.getInstance().getProviders(
            BuglyProvider.class);
        if(exceptionReporterList != null && !exceptionReporterList.isEmpty()) {
            for (BuglyProvider exceptionReporter : exceptionReporterList) {
                exceptionReporter.setExceptionExtrasFromGameStatic(name, value);
            }
        }
    }

    /**
     * Initialises each provider currently in the list with the given context; providers registered
     * after this call are not initialised by it.
     */
    public static void initBugly(Context context) {
        List<BuglyProvider> exceptionReporterList = ServiceManager.getInstance().getProviders(
            BuglyProvider.class);
        if(exceptionReporterList != null && !exceptionReporterList.isEmpty()) {
            for (BuglyProvider exceptionReporter : exceptionReporterList) {
                exceptionReporter.initBugly(context);
            }
        }
    }

    public static void reportActiveEvent(String event, Map<String, Object> map) {
        List<BuglyProvider> exceptionReporterList = ServiceManager.getInstance().getProviders(
            BuglyProvider.class);
        if(exceptionReporterList != null && !exceptionReporterList.isEmpty()) {
            for (BuglyProvider exceptionReporter : exceptionReporterList) {
                exceptionReporter.reportActiveEvent(event, map);
            }
        }
    }

    /**
     * Hands a throwable that the caller has already caught to each provider.
     */
    public static void postCatchedException(Throwable error) {
        List<BuglyProvider> exceptionReporterList = ServiceManager.getInstance().getProviders(
            BuglyProvider.class);
        if(exceptionReporterList != null && !exceptionReporterList.isEmpty()) {
            for (BuglyProvider exceptionReporter : exceptionReporterList) {
                exceptionReporter.postCatchedException(error);
            }
        }
    }
}
