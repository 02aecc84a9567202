/*
 * Contract a Bugly module fulfils as a PlatformBase: initialising with a Context, reporting caught
 * exceptions or typed error reports, attaching key-value extras, and reporting active events with
 * a map.
 */
package com.common.route.statistic.bugly;

import android.content.Context;

import java.util.Map;

import provider.PlatformBase;

public interface BuglyProvider extends PlatformBase {
    void initBugly(Context context);

    boolean isHappenException();

    void postCatchedException(Throwable e);

    void reportException(int exceptionType, String errorType, String errorMessage, String errorStack, boolean postException);

    void setExceptionExtrasFromGameStatic(String key, String value);

    void reportActiveEvent(String eventId, Map map);
}
