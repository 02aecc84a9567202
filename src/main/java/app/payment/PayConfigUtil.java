/*
 * Loads the list of pay items from the payConfig.json asset and looks items up by SKU. loadConfig
 * reads the whole asset, parses it with Gson into List<PayItem> and keeps the result in the
 * singleton. getPayItem then scans that list. Until a load has filled the list, every lookup
 * returns an empty PayItem.
 */
package app.payment;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.common.common.utils.ProjectConfig;
import com.common.pay.PayItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PayConfigUtil {

  private final String configFileName = "payConfig.json";

  private List<PayItem> payItems = null;

  private static volatile PayConfigUtil instance = null;

  public static PayConfigUtil getInstance() {
    if (instance == null) {//提高了效率double CheckLock
      synchronized (PayConfigUtil.class) {
        if (instance == null) {
          instance = new PayConfigUtil();
        }
      }
    }
    return instance;
  }

  private PayConfigUtil() {
    payItems = new ArrayList<>();
  }

  public void loadConfig(Context context) {
    try {
      // A filled list skips reloading, so the asset is parsed at most once after a successful
      // load; an empty result leaves room for another attempt.
      if (payItems != null && payItems.size() > 0) {
        return;
      }
      boolean isAssetExists = ProjectConfig.isAssetExists(context, configFileName);
      NetLogger.logDebug("COM-PayConfigUtil", "判断PayConfig.json是否存在：" + isAssetExists);
      if (isAssetExists) {
        String payConfig = readAssetFile(context, configFileName);
        Gson gson = new Gson();
        Type type = new TypeToken<List<PayItem>>() {
        }.getType();
        // readAssetFile returns an empty string when reading fails, and in that case the current
        // list is kept.
        if (payConfig != null && !payConfig.equals("")) {
          payItems = gson.fromJson(payConfig, type);
        }
        NetLogger.logDebug("COM-PayConfigUtil", "PayConfig.json中的配置长度为：" + payItems.size());
        NetLogger.logDebug("COM-PayConfigUtil", "PayConfig.json中的内容为：" + payItems.toString());
      }
    } catch (Exception e) {
      // Exceptions, including Gson parse errors, are only printed, and payItems keeps whatever
      // value it had.
      e.printStackTrace();
    }
  }

  /**
   * Compares orderId with each item's SKU and returns the first match. A null or empty id, an
   * empty list or no match all give a new empty PayItem, never null.
   */
  public PayItem getPayItem(String orderId) {
    if (payItems == null || payItems.size() == 0 || TextUtils.isEmpty(orderId)) {
      return new PayItem();
    } else {
      for (PayItem payItem : payItems) {
        if (payItem.getSku().equals(orderId)) {
          return payItem;
        }
      }
      return new PayItem();
    }
  }

  private String readAssetFile(Context context, String fileName) {
    StringBuilder sb = new StringBuilder();
    AssetManager am = context.getAssets();
    BufferedReader br = null;
    try {
      // readLine drops line breaks and the lines are appended back to back; JSON outside string
      // literals parses the same without them.
      br = new BufferedReader(new InputStreamReader(am.open(fileName)));
      String next;
      while (null != (next = br.readLine())) {
        sb.append(next);
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        if (br != null) {
          br.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    // After an IOException, whatever text was read so far is returned, possibly empty.
    return sb.toString();
  }
}
