/*
 * Acts as a proxy activity for an external login flow. It reads login_type and channel_type from
 * its intent and asks the adapter stored in LoginManager2 to start the login with itself as host.
 * It forwards activity results and new intents to that adapter. It closes through doFinish on a
 * touch, on a system restore, on an empty login type, on a new intent, or on a resume after a
 * pause.
 */
package com.common.account.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.common.account.utils.LoginFormat;

import app.login2.BaseLoginAdapter;


import app.login.LoginManager2;
import account.login.LoginManager;

public class Login3Activity extends Activity {
    private BaseLoginAdapter loginAdapter;

    private String channelType;

    private boolean isPaused = false;
    private boolean isFinished;
    private long resumeTime = 0;
    private boolean jumpedBack = false;

    public void doFinish() {
        log(" 关闭代理activity " + isFinished);
        // isFinished makes jumpFinish and finish() run at most once per instance, even when
        // several triggers fire.
        if (isFinished) return;
        isFinished = true;

        if (loginAdapter != null) {
            loginAdapter.jumpFinish();
        }
        log("isFinish:" + isFinished);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log(" 代理 activity onActivityResult  requestCode:" + requestCode + ",resultCode:" + resultCode);
        if (loginAdapter != null) {
            loginAdapter.onActivityResult(requestCode, resultCode,data);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log(" 登录代理activity");
        isPaused = false;
        isFinished = false;
        // A non-null saved state means the system recreated the activity, so it closes instead of
        // restarting the login.
        if (savedInstanceState != null) {
            doFinish();
        } else {
            Intent intent = getIntent();

            String loginType = intent.getStringExtra("login_type");
            channelType = intent.getStringExtra("channel_type");
            log(" 跳转过来type "+loginType);
            if (!TextUtils.isEmpty(loginType)) {
                // The Facebook adapter stores itself here in loginOrBind, before it starts its
                // flow.
                loginAdapter = LoginManager2.getInstance().getActivityResultAdapter();
                if (loginAdapter != null){
                    log(" 唤起适配器");
                    loginAdapter.jumpLogin(this,loginType);
                }
            } else {

                doFinish();
            }
        }
        // A blank full-screen view catches any touch and closes the proxy.
        View v = new View(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);//组件的布局长宽都为 MATCH_PARENT
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                log(" 触发代理 点击");
                doFinish();
                return true;
            }
        });
        setContentView(v, params);
    }

    @Override
    public void onNewIntent(Intent intent) {
        log("代理 activity onNewIntent");
        super.onNewIntent(intent);
        // This flag is read by onResume, so a return through a new intent is not treated as an
        // abandoned flow.
        jumpedBack = true;
        if (loginAdapter != null) {
            loginAdapter.jumpOnNewIntent(this, intent);
        }
        doFinish();
    }

    @Override
    public void onPause() {
        log("onPause");
        super.onPause();
        isPaused = true;
    }


    private void log(String log) {
        LoginManager.logLogin("Login3Activity ---" + log);
    }

    @Override
    public void onResume() {
        log("onResume");
        super.onResume();
        log("isPaused:" + isPaused);
        log("jumpBack:" + jumpedBack);
        // Only a resume that follows a pause counts as coming back from the login screen; the
        // first resume after onCreate skips this check. The proxy then closes unless a new intent
        // arrived or channelType equals the WT login type.
        if (isPaused) {
            resumeTime = System.currentTimeMillis();
            if (!jumpedBack && !TextUtils.equals(LoginFormat.WT.getLoginType(),channelType)) {
                doFinish();
            }
        }
    }
}
