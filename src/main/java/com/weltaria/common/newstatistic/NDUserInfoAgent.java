/*
 * Keeps one NDUserInfoSDK instance and passes calls on to it, so callers can set user properties
 * and trigger user-info uploads. initContext must run first: it builds the SDK, turns the caller's
 * upload-permission callback and dynamic-properties tracker into the SDK's own interfaces, and
 * fixes the retry count at 5 and the send interval at 60 s. Most other methods forward to the SDK
 * and log an error when called before initContext. The custom global event callback is stored
 * here, and the SDK reads it back each time it builds a record.
 */
package com.weltaria.common.newstatistic;

import android.content.Context;

import com.weltaria.common.newstatistic.utils.NDLog;
import com.weltaria.common.newstatistic.utils.RemoteService;

import java.util.Iterator;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class NDUserInfoAgent {
    private static final String TAG = "NDStatistic.NDUserInfoAgent";
    /**
     * Returned to the data handle through getFailRetryCount.
     */
    private static final int REQUEST_FAIL_RETRY_COUNT = 5;
    /**
     * The interval is in milliseconds: 60 * 1000 = 60000 ms, which the init log prints as 60 s.
     */
    private static final int REQUEST_FAIL_INTERVAL = 60 * 1000;
    private static NDUserInfoAgent instance;
    private NDUserInfoSDK ttInstance;
    /**
     * Read only once, inside initContext, so setAutoUploadEnable must be called before initContext
     * to have any effect.
     */
    private boolean autoUploadEnable;
    private UserInfoCustomGlobalEventInterface mCustomGlobalEvent;

    public boolean isAutoUploadEnable() {
        return autoUploadEnable;
    }

    public void setAutoUploadEnable(boolean autoUploadEnable) {
        this.autoUploadEnable = autoUploadEnable;
    }

    /**
     * Created lazily on first use; the second null check inside the lock stops two threads that
     * both saw null from each building an instance.
     */
    public static NDUserInfoAgent getInstance() {
        if (instance == null) {
            synchronized (NDUserInfoAgent.class) {
                if (instance == null) {
                    instance = new NDUserInfoAgent();
                }
            }
        }
        return instance;
    }

    public void initContext(final Context context, UserInfoCustomGlobalEventInterface mCustomGlobalEvent, final DynamicPropertiesInterface tracker, final CustomUploadInterface canUpload, RemoteService remoteService) {
        // The global event callback is replaced on every call, even a repeated call that builds
        // nothing new.
        setCustomGlobalEvent(mCustomGlobalEvent);
        if (ttInstance == null) {
            final NDUserInfoConfig config = NDUserInfoConfig.getInstance(context);
            // generatePredefineGlobalValues uses this zone to format each record's _user_time.
            config.setDefaultTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            if (config == null) {
                NDLog.e(TAG, "NDUserInfoConfig initialized fail");
                return;
            }
            // sharedInstance caches by context and token, so these callbacks are captured only
            // when that pair is first seen.
            ttInstance = NDUserInfoSDK.sharedInstance(config, remoteService, new NDUserInfoSDK.UserInfoConfigurationInterface() {
                @Override
                public boolean canUploadDataJudgement() {
                    // With no upload callback, uploading is never judged allowed, so
                    // startAutoFlush only flushes what is already queued.
                    if (canUpload != null) {
                        return canUpload.canUpload();
                    } else {
                        return false;
                    }
                }

                @Override
                public void canUploadAccepted() {
                    if (canUpload != null) {
                        canUpload.canUploadAccepted();
                    }
                }

                @Override
                public int getFailRetryCount() {
                    return REQUEST_FAIL_RETRY_COUNT;
                }

                @Override
                public int getSendInterval() {
                    return REQUEST_FAIL_INTERVAL;
                }
            });
            // The caller's tracker is queried again each time a record is generated, so its values
            // are current at flush time.
            ttInstance.setDynamicSuperPropertiesTracker(new NDUserInfoSDK.UserInfoDynamicSuperPropertiesTracker() {
                @Override
                public JSONObject getDynamicSuperProperties() {
                    return tracker.getDynamicSuperProperties();
                }
            });
            // When auto upload is on, a record may be generated and sent right away, depending on
            // canUpload.
            if (isAutoUploadEnable()) {
                ttInstance.startAutoFlush();
            }
            NDLog.i(TAG, "Current send server interval is == " + TimeUnit.MILLISECONDS.toSeconds(REQUEST_FAIL_INTERVAL) + "(s)");
            NDLog.i(TAG, "Current send server fail retry count is == " + REQUEST_FAIL_RETRY_COUNT);
        } else {
            // The SDK is already built, so this call only updates the global event callback and
            // logs an error.
            NDLog.e(TAG, "已经初始化SDK，请勿重复调用");
        }
    }

    public void flushCurrentUserInfo() {
        if (ttInstance != null) {
            ttInstance.flushCurrentUserInfo();
        } else {
            NDLog.e(TAG, "请勿在初始化之前调用此方法");
        }
    }

    /**
     * The pair is wrapped in a one-entry JSONObject and merged into the stored properties, so
     * other stored keys stay in place.
     */
    public void setUserProperty(String key, String value) {
        if (ttInstance != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(key, value);
                ttInstance.setSuperProperties(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            NDLog.e(TAG, "请勿在初始化之前调用此方法");
        }
    }

    public void setUserProperties(JSONObject userProperties) {
        if (ttInstance != null) {
            ttInstance.setSuperProperties(userProperties);
        } else {
            NDLog.e(TAG, "请勿在初始化之前调用此方法");
        }
    }

    public void unsetUserProperty(String key) {
        if (ttInstance != null) {
            ttInstance.unsetSuperProperty(key);
        } else {
            NDLog.e(TAG, "请勿在初始化之前调用此方法");
        }
    }

    /**
     * Only the keys of the argument are used and its values are ignored; a null or empty object
     * does nothing.
     */
    public void unsetUserProperties(JSONObject userProperties) {
        if (ttInstance != null) {
            if ((userProperties != null) && (userProperties.length() > 0)) {
                Iterator<String> keys = userProperties.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    ttInstance.unsetSuperProperty(key);
                }
            }
        } else {
            NDLog.e(TAG, "请勿在初始化之前调用此方法");
        }
    }

    /**
     * Unlike the other forwarders, this one does nothing silently when called before init.
     */
    public void clearUserDefinedProperties() {
        if (ttInstance != null) {
            ttInstance.clearSuperProperties();
        }
    }

    /**
     * Returns null before init, so callers must handle null.
     */
    public JSONObject getUserDefineProperties() {
        if (ttInstance != null) {
            return ttInstance.getSuperProperties();
        }
        return null;
    }

    /**
     * The flag is passed to the SDK, which forwards it to saveUserData as its debug flag.
     */
    public void flushCurrentUserInfo(boolean isRealTime) {
        if (ttInstance != null) {
            ttInstance.flushCurrentUserInfo(isRealTime);
        } else {
            NDLog.e(TAG, "请勿在初始化之前调用此方法");
        }
    }

    /**
     * Package-private; generateLoggingInfo calls it and merges the result into the top level of
     * each record, next to "properties".
     */
    JSONObject getCustomGlobalEvent() {
        if (mCustomGlobalEvent != null) {
            return mCustomGlobalEvent.getCustomGlobalEvent();
        }
        return null;
    }

    public void setCustomGlobalEvent(UserInfoCustomGlobalEventInterface mCustomGlobalEvent) {
        this.mCustomGlobalEvent = mCustomGlobalEvent;
    }

    public interface UserInfoCustomGlobalEventInterface {
        JSONObject getCustomGlobalEvent();
    }

    /**
     * canUpload is checked by the SDK's startAutoFlush; canUploadAccepted is called after that
     * auto flush has generated a record.
     */
    public interface CustomUploadInterface {
        boolean canUpload();

        void canUploadAccepted();
    }

    public interface DynamicPropertiesInterface {
        JSONObject getDynamicSuperProperties();
    }
}
