/*
 * Singleton that runs DevTestChecker's intranet check and keeps the outcome in a static, sticky
 * flag: once any check reports success, the flag stays true for the life of the process.
 * gameCheckTestMode answers through a LogcatManagerCallback, pingTest only updates the flag, and
 * getPingResult reads it.
 */
package com.common.common.utils.logcat;

import android.content.Context;

import androidx.annotation.Keep;

import com.common.common.utils.LogUtils;
import com.common.route.logcat.LogcatManagerCallback;

@Keep
public class LogcatUtil
{
	private static final String targetUrlGZ = "10.1.1.105";

	private static final String targetUrlWH = "192.168.10.9";


	private static String TAG = "Logcat";
	private static LogcatUtil instance = null;
	private Context mContext = null;

	/**
	 * Volatile because the check callbacks write it on DevTestChecker's worker thread while
	 * getPingResult may read it on another thread.
	 */
	private static volatile boolean pingResult = false;



	private LogcatUtil(Context context) {
		mContext = context;
	}



	public static LogcatUtil getInstance(Context context) {
		if (instance == null) {
			synchronized (LogcatUtil.class) {
				if (instance == null) {
					instance = new LogcatUtil(context);
				}
			}
		}
		return instance;
	}

	private void log(String msg)
	{
		LogUtils.debug(TAG, msg);
	}

	public void finish()
	{
		log("finish");

	}

	public void gameCheckTestMode(LogcatManagerCallback callback){
		LogUtils.debug(TAG, "gameCheckTestMode");
		DevTestChecker.checkIntranet(targetUrlWH, result -> {
			LogUtils.debug(TAG, "pingResult---result:" + result);

			if (!pingResult && "success".equals(result)) {
				pingResult = true;
			}
			// Tests the sticky flag rather than this result, so a failed check after an earlier
			// success still reports success; either callback runs on the worker thread.
			if (pingResult) {
				callback.onCheckSuccess();
			} else {
				callback.onCheckFail();
			}

		});
	}

	public boolean getPingResult(){
		LogUtils.debug(TAG, "getPingResult---pingResult:" + pingResult);
		return pingResult;
	}

	public void init()
	{
		log("init");
	}

	public void pingTest()
	{
		LogUtils.debug(TAG, "pingTest");
		DevTestChecker.checkIntranet(targetUrlWH, result -> {
			LogUtils.debug(TAG, "pingResult---result:" + result);
			if (!pingResult && result.equals("success")) {
				pingResult = true;
			}
		});
	}
}
