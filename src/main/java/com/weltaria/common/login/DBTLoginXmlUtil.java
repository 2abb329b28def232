/*
 * Reads the sign-in platforms from assets/ShareSDK.xml: each element under the root names a
 * platform (Wechat, QQ, Twitter, ...) and carries AppId and AppKey (or AppSecret) attributes.
 * Without the file there are no platforms.
 */
package com.weltaria.common.login;

import android.content.Context;
import android.util.Xml;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class DBTLoginXmlUtil {
    public static Map<String, DBTLoginShareConfig> getShareSDKInfo(Context context) {
        Map<String, DBTLoginShareConfig> platforms = new HashMap<>();
        try (InputStream in = context.getAssets().open("ShareSDK.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                    String key = parser.getAttributeValue(null, "AppKey");
                    platforms.put(parser.getName(), new DBTLoginShareConfig(parser.getAttributeValue(null, "AppId"),
                            key != null ? key : parser.getAttributeValue(null, "AppSecret")));
                }
            }
        } catch (Exception e) {
            return platforms;
        }
        return platforms;
    }
}
