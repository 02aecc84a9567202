/*
 * Base activity that registers itself with ActManager while it exists, keeps text at font scale 1
 * whatever the system setting, and passes lifecycle events on to UserAppHelper and OnlineConfig.
 * onCreate restores app info when a saved bundle is present, registers the activity, then runs
 * setUp, which calls the onPreInit hook before building the OnlineConfig helper. onResume calls
 * onStartRun until the started flag becomes true, and onStop saves app info before the framework
 * stop runs.
 */
package com.common.common.act;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import com.common.common.OnlineConfig;
import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActManager;

public class BaseAct extends AppCompatActivity implements ActHost {

    protected OnlineConfig baseHelper = null;
    protected boolean started = false;

    public void finishAct() {
        finish();
    }

    public OnlineConfig getBaseHelper() {
        return baseHelper;
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Overrides the user's font size. With fontScale 1.3 and density 3.0, scaledDensity
        // becomes 3.0 × 1 = 3.0 instead of 3.9, so sp sizes match dp sizes.
        if (configuration.fontScale != 1) {
            configuration.fontScale = 1;
            resources = createConfigurationContext(configuration).getResources();

            displayMetrics.scaledDensity = displayMetrics.density * configuration.fontScale;
        }
        return resources;

    }

    public void initBaseActivityHelper() {
        baseHelper = new OnlineConfig();
        baseHelper.init(BaseAct.this);
    }

    protected void setUp() {
        onPreInit();
        initBaseActivityHelper();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // A non-null bundle means the activity is being recreated, so app info saved in onStop is
        // restored before super.onCreate and before the rest of setup runs.
        if (bundle != null) {
            UserAppHelper.getInstance().restoreAppInfo();
        }

        super.onCreate(bundle);
        ActManager.getInstance().setBaseAct(this);
        UserAppHelper.getInstance().onAppStart(this);
        setUp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ActManager clears its reference only if this activity is still the one it holds, so a
        // newer BaseAct that has already registered stays in place.
        ActManager.getInstance().removeBaseAct(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        OnlineConfig.onPause(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle t) {
        super.onRestoreInstanceState(t);
        UserAppHelper.getInstance().restoreAppInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserAppHelper.getInstance().recordActivity(this);

        OnlineConfig.onResume(this);

        // An override of onStartRun that neither calls super nor sets started leaves the flag
        // false, so the hook runs again on every resume.
        if (!started) {
            onStartRun();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void onStartRun() {
        started = true;
    }

    @Override
    protected void onStop() {
        UserAppHelper.getInstance().saveAppInfo();
        super.onStop();
    }

    /**
     * Hook run before the base helper is initialised.
     */
    protected void onPreInit() {
    }

    @Override
    public Activity getAct() {
        return this;
    }
}
