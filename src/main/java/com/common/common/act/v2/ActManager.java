/*
 * Singleton that lets one agent activity host two templates, a start template and a game template,
 * each loaded by reflection from the app's package. attach builds a fresh instance for each agent
 * activity, and init loads both templates and makes the start template active. Each dispatch
 * method forwards one activity callback to the active template, along with a ValueProvider that
 * runs the framework's super call. When the start template calls refresh, switchTemplate pauses it
 * and drives the game template from onCreate through to window focus. The manager also tracks a
 * BaseAct through a static weak reference, and the attached flag selects between template mode and
 * stack mode.
 */
package com.common.common.act.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.act.BaseAct;
import com.common.common.act.v2.template.ActTemplate;
import com.common.common.act.v2.template.GameTemplate;
import com.common.common.act.v2.template.StartTemplate;
import com.common.common.utils.AppStateMonitor;

import java.lang.ref.WeakReference;

import app.ui.ActivityHost;
import app.ui.ActivityProvider;
import app.ui.ValueProvider;
import app.ui.ViewActions;

public class ActManager {
    private static ActManager instance;


    /**
     * Held weakly so the manager does not keep a host object alive after the host is gone.
     */
    private WeakReference<ActivityProvider> host;

    /**
     * Set to true in init and cleared by setHost or setHostHelper when they receive a Context.
     * isStackMode and getCurrentActivity read this flag.
     */
    private boolean attached = false;

    /**
     * Kept from dispatchCreate so that switchTemplate can give the game template the same bundle
     * when it creates that template later.
     */
    private Bundle savedState;

    private StartTemplate startTemplate;
    private GameTemplate gameTemplate;
    private ActTemplate activeTemplate;
    private ActivityHost hostHelper;
    private Activity activity;
    /**
     * Static, so the registered BaseAct survives attach replacing the singleton instance.
     */
    private static WeakReference<BaseAct> baseAct;

    private ActManager() {


    }

    private void setContentLayout(final int layout) {
        final Activity activity = currentActivity();
        if (activity != null) {
            activity.setContentView(layout);
        }
    }

    private void switchTemplate() {
        // Runs only while the start template is active, which makes repeated refresh calls
        // harmless. The game template's own refresh does nothing.
        if (getActiveTemplate() == startTemplate) {
            activeTemplate.onPause(new ValueProvider<Object>() {
                @Override
                public Object getValue() {
                    return null;
                }
            });
            activeTemplate = gameTemplate;
            // Clearing startTemplate drops the manager's reference to it. After this, the equality
            // checks in dispatchCreate no longer match.
            startTemplate = null;
            // Replays the callbacks the activity has already received, in lifecycle order, so the
            // game template reaches the resumed and focused state. Each provider is a no-op
            // because the framework super calls have already run.
            activeTemplate.onCreate(savedState, new ValueProvider<Object>() {
                @Override
                public Object getValue() {
                    return null;
                }
            });
            activeTemplate.onStart(new ValueProvider<Object>() {
                @Override
                public Object getValue() {
                    return null;
                }
            });
            activeTemplate.onResume(new ValueProvider<Object>() {
                @Override
                public Object getValue() {
                    return null;
                }
            });
            activeTemplate.onWindowFocusChanged(true, new ValueProvider<Object>() {
                @Override
                public Object getValue() {
                    return null;
                }
            });
        }
    }

    /**
     * Before building a new instance, this detaches both templates of the previous instance. Until
     * this runs, activeTemplate is null, so every dispatch method needs attach to have been called
     * first.
     */
    static void attach(final Activity activity) {
        if (ActManager.instance != null) {
            if (ActManager.instance.startTemplate != null) {
                ActManager.instance.startTemplate.onDetachedFromActivity();
            }
            if (ActManager.instance.gameTemplate != null) {
                ActManager.instance.gameTemplate.onDetachedFromActivity();
            }
        }
        ActManager.instance = new ActManager();
        ActManager.instance.activity = activity;
        instance.init();

    }

    public static ActManager getInstance() {
        if (instance == null) {
            instance = new ActManager();
        }
        return instance;
    }

    private void showView(final View view) {
        final Activity activity = currentActivity();
        if (activity != null) {
            activity.setContentView(view);
        }
    }


    //-----------------------------------------------------------------------------------------
    private Activity currentActivity() {
        if (activity != null) {
            return activity;
        } else {

            return null;
        }
    }

    public void dispatchRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                                 @NonNull final int[] grantResults, final ValueProvider<Object> valueProvider) {
        getActiveTemplate().onRequestPermissionsResult(requestCode, permissions, grantResults, valueProvider);
    }

    /**
     * A host that is itself a Context switches the manager to stack mode. Any other host leaves
     * the attached flag unchanged.
     */
    public void setHost(final ActivityProvider host) {
        if (host instanceof Context) {
            attached = false;
        }
        this.host = new WeakReference<ActivityProvider>(host);
    }

    public void dispatchBackPressed(final ValueProvider<Object> valueProvider) {
        getActiveTemplate().onBackPressed(valueProvider);
    }

    public void dispatchResume(final ValueProvider<Object> valueProvider) {
        getActiveTemplate().onResume(valueProvider);
    }

    public boolean dispatchTouchEvent2(final MotionEvent ev, final ValueProvider<Boolean> valueProvider) {
        return getActiveTemplate().dispatchTouchEvent(ev, valueProvider);
    }

    public void dispatchLowMemory(final ValueProvider<Object> valueProvider) {
        getActiveTemplate().onLowMemory(valueProvider);
    }

    public void dispatchDestroy(final ValueProvider<Object> valueProvider) {
        getActiveTemplate().onDestroy(valueProvider);
    }

    public void dispatchActivityResult(final int requestCode, final int resultCode, final Intent data, final ValueProvider<Object> valueProvider) {
        getActiveTemplate().onActivityResult(requestCode, resultCode, data, valueProvider);
    }

    public void dispatchPause(final ValueProvider<Object> valueProvider) {
        getActiveTemplate().onPause(valueProvider);
    }

    public ActTemplate getActiveTemplate() {
        return activeTemplate;
    }

    public void dispatchCreate(final Bundle savedInstanceState, final ValueProvider<Object> valueProvider) {
        savedState = savedInstanceState;

        // While the start template is active, the game template gets one hook before the start
        // template's onCreate and another after it. This lets the game template prepare before it
        // becomes the active template.
        if (gameTemplate != null && getActiveTemplate() == startTemplate) {
            gameTemplate.preOnCreateBeforeSuper(savedInstanceState);
        }
        getActiveTemplate().onCreate(savedInstanceState, valueProvider);

        if (gameTemplate != null && getActiveTemplate() == startTemplate) {
            gameTemplate.preOnCreate(savedInstanceState);
        }
    }

    public void dispatchStart(final ValueProvider<Object> valueProvider) {
        getActiveTemplate().onStart(valueProvider);
    }

    public Activity getActivity() {
        return activity;
    }

    public boolean dispatchKeyDown(final int keyCode, final KeyEvent event, final ValueProvider<Boolean> valueProvider) {
        return getActiveTemplate().onKeyDown(keyCode, event, valueProvider);
    }

    public void dispatchNewIntent(final Intent intent, final ValueProvider<Object> valueProvider) {
        getActiveTemplate().onNewIntent(intent, valueProvider);
    }

    public void dispatchConfigurationChanged(@NonNull final Configuration newConfig, final ValueProvider<Object> valueProvider) {
        getActiveTemplate().onConfigurationChanged(newConfig, valueProvider);
    }

    public void dispatchPointerCaptureChanged(final boolean hasCapture, final ValueProvider<Object> valueProvider) {
        getActiveTemplate().onPointerCaptureChanged(hasCapture, valueProvider);
    }

    public void dispatchWindowFocusChanged(final boolean hasFocus, final ValueProvider<Object> valueProvider) {
        getActiveTemplate().onWindowFocusChanged(hasFocus, valueProvider);
    }

    public boolean isAttached() {
        return this.attached;
    }

    /**
     * Needs a public no-argument constructor. Returns null when the class is missing, cannot be
     * instantiated, or is not an ActTemplate.
     */
    ActTemplate createTemplate(final String clazz) {
        try {
            Class forName = Class.forName(clazz);
            return (ActTemplate) forName.newInstance();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException | ClassCastException e) {
            e.printStackTrace();
            return null;
        }
    }

    public ActivityProvider getHost() {
        return host == null ? null : host.get();
    }

    public boolean dispatchKeyEvent2(final KeyEvent event, final ValueProvider<Boolean> valueProvider) {
        return getActiveTemplate().dispatchKeyEvent(event, valueProvider);
    }

    public void dispatchTrimMemory(final int level, final ValueProvider<Object> valueProvider) {
        getActiveTemplate().onTrimMemory(level, valueProvider);
    }

    public void dispatchRestart(final ValueProvider<Object> valueProvider) {
        getActiveTemplate().onRestart(valueProvider);
    }

    public boolean dispatchGenericMotionEvent(final MotionEvent event, final ValueProvider<Boolean> valueProvider) {
        return getActiveTemplate().onGenericMotionEvent(event, valueProvider);
    }


    public void init() {
        attached = true;

        // Templates are found by convention as the app package name plus StartAct or GameAct. For
        // example, the package a.b loads a.b.StartAct and a.b.GameAct.
        String basePackage = UserAppHelper.getApplication().getPackageName();
        ActTemplate temp1 = createTemplate(basePackage + ".StartAct");
        ActTemplate temp2 = createTemplate(basePackage + ".GameAct");
        // These casts run outside createTemplate's catch, so a class that is an ActTemplate but
        // not the expected subtype throws ClassCastException here.
        startTemplate = (StartTemplate) temp1;
        gameTemplate = (GameTemplate) temp2;
        //检验
        if (startTemplate == null || gameTemplate == null) {
            throw new RuntimeException("Act 页面模板加载异常，请联系平台开发");
        }
        startTemplate.setNotifyState(new ViewActions() {
            @Override
            public void bindView(final View view) {
                showView(view);
            }

            @Override
            public void refresh() {
                switchTemplate();
            }

            @Override
            public void setMode(final int layout) {
                setContentLayout(layout);
            }
        });
        gameTemplate.setNotifyState(new ViewActions() {
            @Override
            public void bindView(final View view) {
                showView(view);
            }

            @Override
            public void setMode(final int layout) {
                setContentLayout(layout);
            }

            @Override
            public void refresh() {

            }
        });

        // The start template goes first. The game template receives only preInit now, and gets its
        // lifecycle calls later through switchTemplate.
        activeTemplate = temp1;
        gameTemplate.preInit();
    }


    public ActivityHost getHostHelper() {
        return hostHelper;
    }

    public boolean dispatchKeyUp(final int keyCode, final KeyEvent event, final ValueProvider<Boolean> valueProvider) {
        return getActiveTemplate().onKeyUp(keyCode, event, valueProvider);
    }

    public boolean dispatchOnTouchEvent(final MotionEvent event, final ValueProvider<Boolean> valueProvider) {
        return getActiveTemplate().onTouchEvent(event, valueProvider);
    }

    public void dispatchSaveInstanceState(final Bundle outState, final ValueProvider<Object> valueProvider) {
        getActiveTemplate().onSaveInstanceState(outState, valueProvider);
    }

    public void dispatchStop(final ValueProvider<Object> valueProvider) {
        getActiveTemplate().onStop(valueProvider);
    }

    public void setHostHelper(final ActivityHost hostHelper) {
        if (hostHelper instanceof Context) {
            attached = false;
        }
        this.hostHelper = hostHelper;
    }

    public void dispatchRestoreInstanceState(final Bundle savedInstanceState, final ValueProvider<Object> valueProvider) {
        getActiveTemplate().onRestoreInstanceState(savedInstanceState, valueProvider);
    }



    /**
     * The welcome screen (or any BaseAct) registers itself while it exists.
     */
    public void setBaseAct(final BaseAct act) {
        baseAct = new WeakReference<BaseAct>(act);
    }

    public void removeBaseAct(final BaseAct act) {
        // Compares identity against the live referent, so a BaseAct that was already replaced or
        // garbage-collected is not cleared by a stale removal.
        if (getCurrentAct() == act) {
            baseAct = null;
        }
    }

    public BaseAct getCurrentAct() {
        return baseAct == null ? null : baseAct.get();
    }

    public ActivityHost getBaseAct() {
        return getCurrentAct();
    }

    /**
     * The game's activity: the agent activity in template mode, else the host helper's.
     */
    public Activity getAct() {
        // Prefers the agent activity. Otherwise it falls back to the host helper's activity, and
        // returns null when neither is set.
        if (activity != null) {
            return activity;
        }
        return hostHelper == null ? null : hostHelper.getAct();
    }

    public ActTemplate getTemplateAct() {
        return activeTemplate;
    }

    public boolean isTemplateTop() {
        // True only after init has run and no Context host has switched the manager to stack mode
        // since.
        return attached && activeTemplate != null;
    }

    /**
     * Without an attached agent activity the app is a stack of activities.
     */
    public boolean isStackMode() {
        return !attached;
    }

    public ActivityHost getStackTop() {
        // Wraps whichever activity is current in an ActivityHost. Returns null rather than a
        // wrapper around null.
        final Activity top = getCurrentActivity();
        if (top == null) {
            return null;
        }
        return new ActivityHost() {
            @Override
            public Activity getAct() {
                return top;
            }
        };
    }

    public Activity getCurrentActivity() {
        // In template mode this is the agent activity. Otherwise AppStateMonitor supplies the top
        // activity, which may be null.
        if (attached && activity != null) {
            return activity;
        }
        return AppStateMonitor.getInstance(UserApp.curApp()).getTopActivity();
    }

}
