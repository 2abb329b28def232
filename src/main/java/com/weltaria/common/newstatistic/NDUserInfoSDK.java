/*
 * Builds user-info records and hands them to a UserInfoDataHandle, which saves and uploads them.
 * Instances are cached per Context and token. Each one keeps an enable flag and a set of super
 * properties in a SharedPreferences file named after its token. A record contains a "properties"
 * object, made of the stored super properties merged with the dynamic ones. It also holds the
 * report_type, _uuid and _user_time fields, plus any custom global event fields from
 * NDUserInfoAgent. Calling stop() sets the enable flag to false, after which property changes and
 * record generation do nothing.
 */
package com.weltaria.common.newstatistic;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltaria.common.newstatistic.persistence.StorageEnableFlag;
import com.weltaria.common.newstatistic.persistence.StorageSuperProperties;
import com.weltaria.common.newstatistic.utils.NDLog;
import com.weltaria.common.newstatistic.utils.NDUtils;
import com.weltaria.common.newstatistic.utils.PropertyUtils;
import com.weltaria.common.newstatistic.utils.RemoteService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

class NDUserInfoSDK implements NDUserInfoAPI {
    private static final String TAG = "NDStatistic.NDUserInfoSDK";
    private static final String PREFERENCE_NAME = "com.tallara.nduserinfo";
    /**
     * The map goes from Context to token to instance; all access is inside
     * synchronized(sInstanceMap) in sharedInstance.
     */
    private static final Map<Context, Map<String, NDUserInfoSDK>> sInstanceMap = new HashMap<Context, Map<String, NDUserInfoSDK>>();
    private static final SharedPreferencesLoader sPrefsLoader = new SharedPreferencesLoader();
    /**
     * Loaded once, by the first instance constructed in the process, and shared by all instances
     * after that.
     */
    private static Future<SharedPreferences> sStoredSharedPrefs;
    private final StorageEnableFlag mEnableFlag;
    private final StorageSuperProperties mSuperProperties;
    private final UserInfoDataHandle mMessages;
    private NDUserInfoConfig mConfig;
    private UserInfoDynamicSuperPropertiesTracker mDynamicSuperPropertiesTracker;
    private SystemInformation mSystemInformation;

    /**
     * Returns null for a null config. For a context and token pair seen before, it returns the
     * cached instance and ignores the new remoteService and configuration.
     */
    public static NDUserInfoSDK sharedInstance(NDUserInfoConfig config, final RemoteService remoteService, final NDUserInfoSDK.UserInfoConfigurationInterface configuration) {
        if (null == config) {
            NDLog.w(TAG, "Cannot initial SDK instance with null config instance.");
            return null;
        }
        NDUserInfoSDK instance = null;
        synchronized (sInstanceMap) {
            Map<String, NDUserInfoSDK> instances = sInstanceMap.get(config.mContext);
            if (null == instances) {
                instances = new HashMap<String, NDUserInfoSDK>();
                sInstanceMap.put(config.mContext, instances);
                // Started only once per Context, when that Context's first instance is created.
                NDQuitSafelyService.getInstance(config.mContext).start();
            }
            instance = instances.get(config.mToken);
            if (null == instance) {
                // An anonymous subclass overrides getDataHandleInstance, so that the handle takes
                // its retry count, send interval, upload decision and poster from the caller's
                // objects.
                instance = new NDUserInfoSDK(config) {
                    @Override
                    protected UserInfoDataHandle getDataHandleInstance(Context context) {
                        return new UserInfoDataHandle(context) {
                            @Override
                            protected int getFailRetryCount() {
                                return configuration.getFailRetryCount();
                            }

                            @Override
                            protected int getSendInterval() {
                                return configuration.getSendInterval();
                            }

                            @Override
                            protected boolean canUploadJudgement() {
                                return configuration.canUploadDataJudgement();
                            }

                            @Override
                            protected void canUploadAccepted() {
                                configuration.canUploadAccepted();
                            }

                            @Override
                            protected RemoteService getPoster() {
                                return remoteService;
                            }
                        };
                    }
                };
                instances.put(config.mToken, instance);
            }
            return instance;
        }
    }

    NDUserInfoSDK(NDUserInfoConfig config) {
        mConfig = config;
        if (sStoredSharedPrefs == null) {
            sStoredSharedPrefs = sPrefsLoader.loadPreferences(mConfig.mContext, PREFERENCE_NAME);
        }
        // Each token has its own preferences file: token "abc" gives
        // "com.tallara.nduserinfo_abc". The enable flag and the super properties share that file.
        Future<SharedPreferences> storedPreferences = sPrefsLoader.loadPreferences(mConfig.mContext, PREFERENCE_NAME + "_" + mConfig.mToken);
        mEnableFlag = new StorageEnableFlag(storedPreferences);
        mSuperProperties = new StorageSuperProperties(storedPreferences);
        mSystemInformation = SystemInformation.getInstance(mConfig.mContext);
        // The data handle is created last, after the storage fields and system information are
        // set.
        mMessages = getDataHandleInstance(mConfig.mContext);
        String logMessage = String.format(Locale.CHINA, "NDUserInfoSDK Initialized with Version : %s, Launch Mode: %s", "2.3.9.3", mConfig.getMode().name());
        NDLog.i(TAG, logMessage);
    }

    boolean hasDisabled() {
        return !isEnabled();
    }

    public boolean isEnabled() {
        return mEnableFlag.get();
    }

    /**
     * The flag is written through StorageEnableFlag, and every isEnabled and hasDisabled check
     * reads it.
     */
    private void disableSDK() {
        mEnableFlag.put(false);
    }

    public void setDynamicSuperPropertiesTracker(UserInfoDynamicSuperPropertiesTracker tracker) {
        if (hasDisabled()) {
            return;
        }
        mDynamicSuperPropertiesTracker = tracker;
    }

    /**
     * Arguments that are null or fail PropertyUtils.checkProperty are dropped. In throw-exception
     * mode the NDDebugException raised here is caught by the catch block below and only printed.
     */
    public void setSuperProperties(JSONObject superProperties) {
        if (hasDisabled()) {
            return;
        }
        try {
            if ((null != superProperties) && PropertyUtils.checkProperty(superProperties)) {
                // Read, merge and write happen under one lock, so two setters running at once
                // cannot overwrite each other's keys.
                synchronized (mSuperProperties) {
                    final JSONObject propCache = mSuperProperties.get();
                    NDUtils.mergeJSONObject(superProperties, propCache);
                    mSuperProperties.put(propCache);
                }
            } else {
                if (mConfig.shouldThrowException()) {
                    throw new NDDebugException("Set super properties failed. Please refer to the SDK debug log for details.");
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public void unsetSuperProperty(String propertyName) {
        if (hasDisabled()) {
            return;
        }
        // A null name is ignored, so nothing is read from or written to storage.
        if (null == propertyName) {
            return;
        }
        try {
            synchronized (mSuperProperties) {
                final JSONObject propCache = mSuperProperties.get();
                propCache.remove(propertyName);
                mSuperProperties.put(propCache);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public void clearSuperProperties() {
        if (hasDisabled()) {
            return;
        }
        synchronized (mSuperProperties) {
            // Clearing stores an empty object instead of removing the entry, so later get() calls
            // still return an object.
            mSuperProperties.put(new JSONObject());
        }
    }

    /**
     * Creates the data handle used for saving and uploading user info;
     * subclasses override it to customize that handle.
     *
     * @param context The Context instance
     * @return The {@link UserInfoDataHandle} instance
     */
    protected UserInfoDataHandle getDataHandleInstance(Context context) {
        // By default it uses the handle that UserInfoDataHandle.getInstance returns for this
        // context.
        return UserInfoDataHandle.getInstance(context);
    }

    @Override
    public void stop() {
        // After this call, the setters and flushCurrentUserInfo do nothing, while flush still
        // sends whatever is already queued, because it does not check the flag.
        disableSDK();
    }

    @Override
    public void flushCurrentUserInfo() {
        if (isEnabled()) {
            generateLoggingInfo(false);
        }
    }

    /**
     * If upload is allowed, it generates a fresh record, reports acceptance and returns without
     * calling flush; otherwise it only flushes the queue for this token.
     */
    public void startAutoFlush() {
        if (mMessages.canUploadJudgement()) {
            flushCurrentUserInfo();
            NDLog.i(TAG, "Meet the conditions of 【 Auto Upload 】, Gonna upload Soon.");
            mMessages.canUploadAccepted();
            return;
        }
        mMessages.flush(mConfig.mToken);
    }

    @Override
    public void flush() {
        // Sends records already queued under this token and does not generate a new one.
        mMessages.flush(mConfig.mToken);
    }

    public void flushCurrentUserInfo(boolean isDebug) {
        if (isEnabled()) {
            generateLoggingInfo(isDebug);
        }
    }


    public JSONObject getSuperProperties() {
        // Reads under the same lock the setters use, so a half-finished merge is never seen.
        synchronized (mSuperProperties) {
            return mSuperProperties.get();
        }
    }

    /**
     * The stored super properties are merged first and the dynamic properties after them. Any
     * exception is printed, and whatever userInfo holds at that point is still passed to
     * saveUserData.
     */
    void generateLoggingInfo(final boolean isDebugAgent) {
        JSONObject properties = new JSONObject();
        JSONObject superProperties = getSuperProperties();
        JSONObject userInfo = new JSONObject();
        try {
            NDUtils.mergeJSONObject(superProperties, properties);
            // With no tracker set, the record holds the stored super properties alone.
            if (null != mDynamicSuperPropertiesTracker) {
                final JSONObject dynamicSuperProperties = mDynamicSuperPropertiesTracker.getDynamicSuperProperties();
                // Dynamic properties that are null or fail checkProperty are left out, while the
                // stored super properties are kept.
                if ((null != dynamicSuperProperties) && PropertyUtils.checkProperty(dynamicSuperProperties)) {
                    NDUtils.mergeJSONObject(dynamicSuperProperties, properties);
                }
            }
            userInfo.put("properties", properties);
            generatePredefineGlobalValues(userInfo);

            JSONObject customGlobalEvent = NDUserInfoAgent.getInstance().getCustomGlobalEvent();
            if (customGlobalEvent != null) {
                // The custom event is merged into the top level of the record, next to
                // "properties" and the predefined fields.
                NDUtils.mergeJSONObject(customGlobalEvent, userInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMessages.saveUserData(userInfo, mConfig.mToken, isDebugAgent);
    }

    void generatePredefineGlobalValues(JSONObject dataObj) throws JSONException {
        // Each record gets a new random UUID as its _uuid.
        String messageId = UUID.randomUUID().toString();
        int reportType = 1;
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. The
        // pattern gives millisecond precision in the config's default time zone.
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
        timeFormat.setTimeZone(mConfig.getDefaultTimeZone());
        String timeString = timeFormat.format(new Date());
        // report_type is always 1 for records built here.
        dataObj.put("report_type", reportType);
        dataObj.put("_uuid", messageId);
        dataObj.put("_user_time", timeString);
    }

    /**
     * Queried once each time generateLoggingInfo runs.
     */
    public interface UserInfoDynamicSuperPropertiesTracker {
        JSONObject getDynamicSuperProperties();
    }

    /**
     * sharedInstance passes these values on to the data handle's overrides: retry count, send
     * interval, upload decision and acceptance.
     */
    public interface UserInfoConfigurationInterface {
        boolean canUploadDataJudgement();

        void canUploadAccepted();

        int getFailRetryCount();

        int getSendInterval();
    }
}
