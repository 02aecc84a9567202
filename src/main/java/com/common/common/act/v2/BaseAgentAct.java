/*
 * Agent activity that hands almost every lifecycle, input and result callback to ActManager's
 * active template. Each override wraps its own super call in a ValueProvider, so the template
 * decides whether and when the framework behaviour runs. A boolean callback returns what the
 * template returns. onCreate first calls ActManager.attach with this activity, which loads the
 * templates, and then dispatches creation. The class also pins font scale to 1 and adds an export
 * flag to receivers registered on newer platform levels.
 */
package com.common.common.act.v2;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import app.ui.ValueProvider;

public class BaseAgentAct extends AppCompatActivity {
    public final static int DEFAULT_FLAG = 0;


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The template may call getValue to get the default key handling, or may return its own
        // result without calling it. That choice decides whether the event reaches views.
        return ActManager.getInstance().dispatchKeyEvent2(event, new ValueProvider<Boolean>() {
            @Override
            public Boolean getValue() {
                return BaseAgentAct.super.dispatchKeyEvent(event);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        return ActManager.getInstance().dispatchTouchEvent2(ev, new ValueProvider<Boolean>() {
            @Override
            public Boolean getValue() {
                return BaseAgentAct.super.dispatchTouchEvent(ev);
            }
        });
    }

    @Override
    public Resources getResources() {
        // Same font pinning as BaseAct. With density 2.0 and system fontScale 1.15, scaledDensity
        // ends up 2.0 rather than 2.3.
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        if (configuration.fontScale != 1) {
            configuration.fontScale = 1;
            resources = createConfigurationContext(configuration).getResources();

            displayMetrics.scaledDensity = displayMetrics.density * configuration.fontScale;
        }
        return resources;

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        ActManager.getInstance().dispatchActivityResult(requestCode, resultCode, data, new ValueProvider<Object>() {
            @Override
            public Object getValue() {
                BaseAgentAct.super.onActivityResult(requestCode, resultCode, data);
                return null;
            }
        });
    }

    @Override
    public void onBackPressed() {
        ActManager.getInstance().dispatchBackPressed(new ValueProvider<Object>() {
            @Override
            public Object getValue() {
                BaseAgentAct.super.onBackPressed();
                return null;
            }
        });
    }

    @Override
    public void onConfigurationChanged(@NonNull final Configuration newConfig) {
        ActManager.getInstance().dispatchConfigurationChanged(newConfig, new ValueProvider<Object>() {
            @Override
            public Object getValue() {
                BaseAgentAct.super.onConfigurationChanged(newConfig);
                return null;
            }
        });
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        //应该在onCreate 之前调用
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // attach has to run before dispatchCreate, because dispatchCreate reads the active
        // template that init sets. super.onCreate runs only if the template calls getValue.
        ActManager.attach(this);
        ActManager.getInstance().dispatchCreate(savedInstanceState, new ValueProvider<Object>() {
            @Override
            public Object getValue() {
                BaseAgentAct.super.onCreate(savedInstanceState);
                return null;
            }
        });
    }

    @Override
    protected void onDestroy() {
        ActManager.getInstance().dispatchDestroy(new ValueProvider<Object>() {
            @Override
            public Object getValue() {
                BaseAgentAct.super.onDestroy();
                return null;
            }
        });
    }

    @Override
    public boolean onGenericMotionEvent(final MotionEvent event) {
        return ActManager.getInstance().dispatchGenericMotionEvent(event, new ValueProvider<Boolean>() {
            @Override
            public Boolean getValue() {
                return BaseAgentAct.super.onGenericMotionEvent(event);
            }
        });
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        return ActManager.getInstance().dispatchKeyDown(keyCode, event, new ValueProvider<Boolean>() {
            @Override
            public Boolean getValue() {
                return BaseAgentAct.super.onKeyDown(keyCode, event);
            }
        });
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        return ActManager.getInstance().dispatchKeyUp(keyCode, event, new ValueProvider<Boolean>() {
            @Override
            public Boolean getValue() {
                return BaseAgentAct.super.onKeyUp(keyCode, event);
            }
        });
    }

    @Override
    public void onLowMemory() {
        ActManager.getInstance().dispatchLowMemory(new ValueProvider<Object>() {
            @Override
            public Object getValue() {
                BaseAgentAct.super.onLowMemory();
                return null;
            }
        });
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        ActManager.getInstance().dispatchNewIntent(intent, new ValueProvider<Object>() {
            @Override
            public Object getValue() {
                BaseAgentAct.super.onNewIntent(intent);
                return null;
            }
        });
    }

    @Override
    protected void onPause() {
        ActManager.getInstance().dispatchPause(new ValueProvider<Object>() {
            @Override
            public Object getValue() {
                BaseAgentAct.super.onPause();
                return null;
            }
        });
    }

    @Override
    public void onPointerCaptureChanged(final boolean hasCapture) {
        // Unlike the other overrides, this one runs super before dispatching and hands the
        // template a provider that does nothing.
        super.onPointerCaptureChanged(hasCapture);
        ActManager.getInstance().dispatchPointerCaptureChanged(hasCapture, new ValueProvider<Object>() {
            @Override
            public Object getValue() {
                return null;
            }
        });
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        // The framework handling of the permission result runs only through the provider, so a
        // template that never calls getValue skips it.
        ActManager.getInstance().dispatchRequestPermissionsResult(requestCode, permissions, grantResults, new ValueProvider<Object>() {
                    @Override
                    public Object getValue() {
                        BaseAgentAct.super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                        return null;
                    }
                }
        );
    }

    @Override
    protected void onRestart() {
        ActManager.getInstance().dispatchRestart(new ValueProvider<Object>() {
            @Override
            public Object getValue() {
                BaseAgentAct.super.onRestart();
                return null;
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(@NonNull final Bundle savedInstanceState) {
        ActManager.getInstance().dispatchRestoreInstanceState(savedInstanceState, new ValueProvider<Object>() {
            @Override
            public Object getValue() {
                BaseAgentAct.super.onRestoreInstanceState(savedInstanceState);
                return null;
            }
        });
    }

    @Override
    protected void onResume() {
        ActManager.getInstance().dispatchResume(new ValueProvider<Object>() {
            @Override
            public Object getValue() {
                BaseAgentAct.super.onResume();
                return null;
            }
        });
    }

    @Override
    protected void onSaveInstanceState(@NonNull final Bundle outState) {
        // If the template skips getValue, the framework does not save view state into outState.
        ActManager.getInstance().dispatchSaveInstanceState(outState, new ValueProvider<Object>() {
            @Override
            public Object getValue() {
                BaseAgentAct.super.onSaveInstanceState(outState);
                return null;
            }
        });
    }

    @Override
    protected void onStart() {
        ActManager.getInstance().dispatchStart(new ValueProvider<Object>() {
            @Override
            public Object getValue() {
                BaseAgentAct.super.onStart();
                return null;
            }
        });
    }

    @Override
    protected void onStop() {
        ActManager.getInstance().dispatchStop(new ValueProvider<Object>() {
            @Override
            public Object getValue() {
                BaseAgentAct.super.onStop();
                return null;
            }
        });
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        return ActManager.getInstance().dispatchOnTouchEvent(event, new ValueProvider<Boolean>() {
            @Override
            public Boolean getValue() {
                return BaseAgentAct.super.onTouchEvent(event);
            }
        });
    }

    @Override
    public void onTrimMemory(final int level) {
        ActManager.getInstance().dispatchTrimMemory(level, new ValueProvider<Object>() {
            @Override
            public Object getValue() {
                BaseAgentAct.super.onTrimMemory(level);
                return null;
            }
        });
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        ActManager.getInstance().dispatchWindowFocusChanged(hasFocus, new ValueProvider<Object>() {
            @Override
            public Object getValue() {
                BaseAgentAct.super.onWindowFocusChanged(hasFocus);
                return null;
            }
        });
    }


    @Override
    public Intent registerReceiver(@Nullable final BroadcastReceiver receiver, final IntentFilter filter) {
        // From API 34 a receiver registered at runtime must declare whether it is exported, so
        // this passes RECEIVER_EXPORTED. Older platform levels use the call without a flag.
        if (Build.VERSION.SDK_INT >= 34) {
            return super.registerReceiver(receiver, filter, RECEIVER_EXPORTED);
        } else {
            return super.registerReceiver(receiver, filter);
        }
    }


    @Override
    public Intent registerReceiver(
            @Nullable final BroadcastReceiver receiver, final IntentFilter filter,
            @Nullable final String broadcastPermission, @Nullable final Handler scheduler) {

        // This overload takes a permission and a handler and applies the same API 34 rule, passing
        // the permission and handler through unchanged.
        if (Build.VERSION.SDK_INT >= 34) {
            return super.registerReceiver(receiver, filter, broadcastPermission, scheduler, RECEIVER_EXPORTED);
        } else {
            return super.registerReceiver(receiver, filter, broadcastPermission, scheduler);
        }
    }

}
