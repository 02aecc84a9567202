/*
 * Reads Wechat and QQ login credentials from the ShareSDK.xml asset into a static map keyed by
 * platform name. getLoginKeys builds the map on its first call, opens the asset and hands the
 * stream and the wanted element names to parseLoginKeys, which walks the XML with a pull parser
 * and fills the map. Later calls return the same map instance. Exceptions from opening or parsing
 * are printed and swallowed, so callers get whatever entries were stored before the failure.
 */
package account.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.common.account.bean.LoginKey;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class LoginKeyLoader {

    /**
     * Non-null after the first getLoginKeys call even when loading failed, so a failed load is not
     * retried.
     */
    private static Map<String, LoginKey> loginKeys;

    // 事件类型：1 = END_DOCUMENT，2 = START_TAG，3 = END_TAG
    private static void parseLoginKeys(InputStream stream, List<String> platformNames) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, "UTF-8");
            int eventType = parser.getEventType();
            LoginKey loginKey = null;
            String platformName = "";

            while(true) {
                while(true) {
                    while(eventType != 1) {
                        String attributeName;
                        switch(eventType) {
                            case 2:
                                // A listed start tag opens a new LoginKey, and any other start tag
                                // clears platformName. An entry is therefore stored only when the
                                // platform's end tag comes with no other start tag in between.
                                if (platformNames.contains(parser.getName())) {
                                    platformName = parser.getName();
                                    loginKey = new LoginKey();

                                    for(int i = 0; i < parser.getAttributeCount(); ++i) {
                                        attributeName = parser.getAttributeName(i);
                                        String attributeValue = parser.getAttributeValue(i);
                                        // AppId or ConsumerKey fill the id, and AppKey,
                                        // ConsumerSecret or AppSecret fill the key, so <QQ
                                        // AppId="a" AppSecret="b"/> gives id a and key b. Other
                                        // attributes are ignored.
                                        if (!"AppId".equals(attributeName) && !"ConsumerKey".equals(attributeName)) {
                                            if ("AppKey".equals(attributeName) || "ConsumerSecret".equals(attributeName) || "AppSecret".equals(attributeName)) {
                                                loginKey.setAppKey(attributeValue);
                                            }
                                        } else {
                                            loginKey.setAppId(attributeValue);
                                        }
                                    }
                                } else {
                                    platformName = "";
                                }
                                break;
                            case 3:
                                // A repeated platform element replaces the earlier entry in the
                                // map.
                                if (loginKey != null && !TextUtils.isEmpty(platformName) && platformName.contains(parser.getName())) {
                                    loginKeys.put(platformName, loginKey);
                                }
                        }

                        eventType = parser.next();
                    }

                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static Map<String, LoginKey> getLoginKeys(Context context) {
        if (loginKeys == null) {
            loginKeys = new HashMap();
            InputStream stream = null;

            try {
                stream = context.getResources().getAssets().open("ShareSDK.xml");
            } catch (Exception e) {
                e.printStackTrace();
            }

            ArrayList platformNames = new ArrayList();
            platformNames.add("Wechat");
            platformNames.add("QQ");
            parseLoginKeys(stream, platformNames);
        }

        return loginKeys;
    }
}
