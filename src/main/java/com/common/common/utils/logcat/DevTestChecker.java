/*
 * Checks, on a new background thread, whether the base URL configured under "intranet" serves a
 * devTest.txt that contains a line exactly equal to "1", and passes "success" or "failed" to the
 * callback.
 */
package com.common.common.utils.logcat;

import com.common.common.net.NetConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class DevTestChecker {

	public interface PingCallback {
		/**
		 * Ping 结果回调
		 * @param result 结果描述 (success/failed)
		 */
		void onResult(String result);
	}

	/**
	 * 检测内网连通性
	 * @param host 目标主机地址（当前未使用，实际请求配置中的 intranet 地址）
	 * @param callback 结果回调
	 */
	public static void checkIntranet(String host, final PingCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = "failed";
				try {
					// 获取配置的URL前缀
					String BASE_URL = NetConfig.getInstance().getUrl("intranet");
					String fullUrl = BASE_URL + "/devTest.txt";

					URL url = new URL(fullUrl);
					BufferedReader is = new BufferedReader(new InputStreamReader(url.openStream()));

					String str;
					while ((str = is.readLine()) != null) {
						if ("1".equals(str)) {
							result = "success";
						}
					}
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Reached both after a normal read and after a caught exception, so the callback
				// still gets "failed" when the request fails; it runs on the worker thread, not
				// the caller's.
				callback.onResult(result);
			}
		}).start();
	}


}
