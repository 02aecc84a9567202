/*
 * On create, checks whether this activity was started into a task where other activities already
 * run and where ActManager's host activity is among them. Depending on the intent scheme and on
 * whether the second tracked activity is the host, it calls initSuccess or finishes, and reports
 * start_act_scheme or start_act_exception through OnlineConfig. The back key is consumed.
 */
package com.common.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.common.common.OnlineConfig;
import com.common.common.act.ActBase;
import com.common.common.act.v2.ActManager;
import com.common.common.UserApp;
import com.common.common.utils.AppStateMonitor;
import com.common.common.utils.LogUtils;

import java.util.HashMap;
import java.util.List;

public class WelcomeGameActivity extends ActBase
{
	private boolean isAutoTestPointLoaded = false;
	/**
	 * Returns true with no further action when this activity is the task root, one or no
	 * activities are tracked, the host activity is not among them, or the second tracked entry is
	 * null. Otherwise it acts and returns false: a comopen scheme intent calls initSuccess; else
	 * initSuccess runs if the second entry is the host and finish if not.
	 */
	private boolean luncherException()
	{
		boolean bTaskRoot = isTaskRoot();
		if (bTaskRoot)
		{
			return true;
		}
        boolean gameActExits = false;
        List<Activity> activities = AppStateMonitor.getInstance(UserApp.curApp()).getActivities();
        if(activities.size() <= 1){
        	return true;
		}
        for (Activity activity : activities){
			if (activity == null){
				continue;
			}
			boolean isExist = ActManager.getInstance().getHostHelper() != null;
			if (isExist && activity == ActManager.getInstance().getHostHelper().getAct()){
				gameActExits = true;
			}
        }
        if (!gameActExits){
			return true;
		}
        Intent intent = getIntent();
		// 处理 scheme 启动
		if(intent != null && "comopen".equals(intent.getScheme())){
			initSuccess();
			OnlineConfig.onNewEvent("start_act_scheme");
			return false;
		}

        LogUtils.debug("WelcomeGameAct", "gameActExits:" + gameActExits + ", taskRoot:" + bTaskRoot);
        String lastActClassName = "";
        // Takes the second tracked entry as the last activity; the list holds at least two entries
        // here.
        Activity lastActivity = activities.get(1);
        if (lastActivity == null){ // 异常
        	return true;
		}
		lastActClassName =  lastActivity.getClass().getName();
        LogUtils.debug("WelcomeGameAct", "lastActClassName:" + lastActClassName);

		boolean isExist = ActManager.getInstance().getHostHelper() != null;
		if (isExist && lastActivity == ActManager.getInstance().getHostHelper().getAct()) { // 最后一个 Activity 是宿主 Activity
			initSuccess();
		}else { // 最后一个 Activity 不是宿主 Activity
			finish();
		}
		HashMap<String, Object> params = new HashMap<>();
		params.put("last_act_name", lastActClassName);
		OnlineConfig.onNewEvent("start_act_exception", params);
		return false;
	}

	@Override
	public void initAppTask()
	{
		
	}

	@Override
	protected void initControls()
	{
	}

	@Override
	public void finish()
	{
		super.finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The result is ignored; the checks run only for their side effects.
		luncherException();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed, so it cannot leave this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	@Override
	protected void onResume()
	{
		super.onResume();
	}
}
