/*
 * Keeps daily request counters keyed by string, and a running foreground time in seconds, both
 * saved to SharedPreferences. initUtil loads the saved values and schedules PutData every 10
 * seconds on one background thread. Each PutData first handles a date change by clearing the
 * counters and time, then adds 10 seconds if the app is in the foreground, then writes the
 * counters only if setNumCount or clearNumCount marked them changed. canReqMaxNum and
 * canBaseConfigReqMaxNum check the counters against four-slot "timesLimit" strings to decide
 * whether a request may go out. resume and pause control whether time accrues.
 */
package com.jh.utils;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.TypeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NumUtil {

    private final static String TAG = "NumUtil";
    /**
     * Created lazily by getInstance, which checks twice, the second time under the class lock.
     */
    static NumUtil instance;

    /**
     * Counts keyed like "adType_platId_slot" or "adzType_adzId_all_slot". initUtil loads it from
     * storage, and until then it is null.
     */
    private HashMap<String, Integer> mSaveNumCount;
    /**
     * clear shuts this executor down and nulls it, and initUtil builds a new one when it finds it
     * null.
     */
    private ScheduledExecutorService mCountScheduled = Executors.newScheduledThreadPool(1);
    private String KEY_NUM = "key_num";
    private String KEY_DAY = "key_day";
    /**
     * Dirty flag for the counters. Set on every count change, and reset once putNumData has saved.
     * The counting methods and the scheduler's saves hold this object's lock while they touch the
     * map.
     */
    private boolean mNeedWrite = false;
    /**
     * The day being counted, in "yyyy-MM-dd" form. When the formatted current date differs from
     * it, the day rolls over.
     */
    private String mDayTime;

    /**
     * Counted in 10-second steps, one step per scheduler tick while in the foreground, not by
     * measuring real elapsed time.
     */
    private int mSavePlayTime;//播放时长
    private String KEY_TIME = "key_time";
    private boolean isResume = true;//判断是否前台

    public static NumUtil getInstance() {
        if (null == instance) {
            synchronized (NumUtil.class) {
                if (null == instance) {
                    instance = new NumUtil();
                }
            }
        }
        return instance;
    }

    public void initUtil(Application application) {
        isResume = true;
        mSavePlayTime = getPlayTimeData();
        mSaveNumCount = getHashMapData();
        mDayTime = getDayTime();
        if (mCountScheduled == null) {
            mCountScheduled = Executors.newScheduledThreadPool(1);
        }
        // With no initial delay, the first tick runs at once and may add 10 seconds at startup.
        mCountScheduled.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                PutData();
            }
        }, 0, 10, TimeUnit.SECONDS);
    }

    public void clear() {
        // Saves pending data before the scheduler stops. The in-memory map is then emptied, but
        // the saved copy stays and initUtil will load it again.
        PutData();
        if (mCountScheduled != null) {
            mCountScheduled.shutdownNow();
            mCountScheduled = null;
        }

        if (mSaveNumCount != null) {
            mSaveNumCount.clear();
        }
    }

    public void PutData() {
        //天存储
        putDayData();
        //时长存储
        putPlayTimeData();
        //次数存储
        putNumData();
    }

    private synchronized void putDayData() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String date = format.format(new Date());
        if (!TextUtils.equals(date, mDayTime)) {
            mDayTime = date;
            try {
                SharedPreferencesUtil.getInstance().setString(KEY_DAY, mDayTime);
                // Storing null for KEY_NUM makes getHashMapData start the next load with an empty
                // map.
                mSaveNumCount.clear();
                SharedPreferencesUtil.getInstance().setString(KEY_NUM, null);
                mSavePlayTime = 0;
                SharedPreferencesUtil.getInstance().setInt(KEY_TIME, 0);
            } catch (Exception e) {
                DAULogger.LogDByDebug(TAG + " putDayData e : " + e.getMessage());
            }
        }
    }


    private synchronized void putNumData() {
        // Skips the write when no count has changed since the last save.
        if (!mNeedWrite) {
            return;
        }
        try {
            String jsonStr = new Gson().toJson(mSaveNumCount);
            SharedPreferencesUtil.getInstance().setString(KEY_NUM, jsonStr);
            // Reset only once saved, so a failed write is tried again at the next tick.
            mNeedWrite = false;
        } catch (Exception e) {
            DAULogger.LogDByDebug(TAG + " putNumData e : " + e.getMessage());
        }
    }

    private HashMap<String, Integer> getHashMapData() {
        String jsonStr = SharedPreferencesUtil.getInstance().getString(KEY_NUM, null);
        HashMap<String, Integer> datasetNew = new HashMap<>();
        // Null means nothing is stored yet or the day was reset, so an empty map is returned.
        if (jsonStr != null) {
            try {
                Gson gson = new Gson();
                java.lang.reflect.Type type = new TypeToken<HashMap<String, Integer>>() {
                }.getType();
                datasetNew = gson.fromJson(jsonStr, type);
            } catch (Exception e) {
                DAULogger.LogDByDebug(TAG + " getHashMapData e : " + e.getMessage());
            }
        }
        return datasetNew;
    }

    private String getDayTime() {
        String dateStr = SharedPreferencesUtil.getInstance().getString(KEY_DAY, null);
        // On the first run, today's date is stored so that counting starts from today.
        if (TextUtils.isEmpty(dateStr)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            dateStr = format.format(new Date());
            SharedPreferencesUtil.getInstance().setString(KEY_DAY, dateStr);
        }
        return dateStr;
    }

    public int getNumCount(String key) {
        if (mSaveNumCount != null && mSaveNumCount.containsKey(key)) {
            DAULogger.LogDByDebug("getNumCount : " + mSaveNumCount.get(key));
            return mSaveNumCount.get(key);
        }
        return 0;
    }

    public synchronized void setNumCount(String key) {
        try {
            // A missing key starts at 1, and an existing one goes up by 1.
            if (mSaveNumCount.containsKey(key)) {
                mSaveNumCount.put(key, mSaveNumCount.get(key) + 1);
            } else {
                mSaveNumCount.put(key, 1);
            }
        } catch (Exception e) {
            DAULogger.LogDByDebug(TAG + " setNumCount e : " + e.getMessage());
        }
        // Set even when the update threw, so the next tick saves the map.
        mNeedWrite = true;
    }

    public synchronized void clearNumCount(String key) {
        DAULogger.LogDByDebug("clearNumCount key : " + key);
        try {
            // Both branches store 0, so the key is always present and zero afterwards.
            if (mSaveNumCount.containsKey(key)) {
                mSaveNumCount.put(key, 0);
            } else {
                mSaveNumCount.put(key, 0);
            }
        } catch (Exception e) {
            DAULogger.LogDByDebug(TAG + " clearNumCount e : " + e.getMessage());
        }
        mNeedWrite = true;
    }

    /**
     * 判断maxNum是否能加载
     *
     * @return true能加载/false不能加载
     */
    public boolean canReqMaxNum(DAUAdPlatDistribConfig reqConfigItem, int adType) {
        // An empty string or "0,0,0,0" means no limit at all. Otherwise the loop reads up to four
        // comma-separated fields; a missing field sets no limit.
        if (!TextUtils.isEmpty(reqConfigItem.timesLimit) && !TextUtils.equals(reqConfigItem.timesLimit, "0,0,0,0")) {
            String[] limits = reqConfigItem.timesLimit.split(",");
            if (limits != null && limits.length != 0) {
                DAULogger.LogDByDebug("canReqMaxNum limits : " + limits.length);
                for (int i = 0; i < 4 && i < limits.length; i++) {
                    DAULogger.LogDByDebug("canReqMaxNum limits[i] : " + limits[i]);
                    int limit = TypeUtil.ObjectToIntDef(limits[i], 0);
                    DAULogger.LogDByDebug("canReqMaxNum limit : " + limit);
                    // Slots with a limit of 0 or an unparsable value are skipped. For example,
                    // with timesLimit "0,3,0,0", adType 1 and platId 7, only key "1_7_1" is
                    // checked, and requests stop once its count reaches 3.
                    if (limit >= 1) {
                        String key = adType + "_" + reqConfigItem.platId + "_" + i;
                        int maxNum = getMaxNum(key);
                        if (maxNum >= limit) {
                            return false;
                        }
                    }
                }
                DAULogger.LogDByDebug("canReqMaxNum return true : ");
            }
        }

        return true;
    }

    /**
     * A missing key, or a map that has not been loaded yet, counts as 0.
     */
    private int getMaxNum(String key) {
        try {
            if (mSaveNumCount != null && mSaveNumCount.containsKey(key)) {
                return mSaveNumCount.get(key);
            } else {
                return 0;
            }
        } catch (Exception e) {
            DAULogger.LogDByDebug(TAG + " getMaxNum e : " + e.getMessage());
            return 0;
        }
    }

    private void putPlayTimeData() {
        // Only ticks while the app is in the foreground count as playing time.
        if (!getInstance().isResume)
            return;

        // Adds the scheduler period of 10 seconds, so the total tracks the number of foreground
        // ticks.
        mSavePlayTime += 10;
        SharedPreferencesUtil.getInstance().setInt(KEY_TIME, mSavePlayTime);
    }

    private int getPlayTimeData() {
        return SharedPreferencesUtil.getInstance().getInt(KEY_TIME, 0);
    }

    public int getSavePlayTime() {
        return mSavePlayTime;
    }

    public void resume() {
        isResume = true;
    }

    public void pause(){
        isResume = false;
    }


    /**
     *  根据后台频次配置判断是否可请求-天级别
     */
    public boolean canBaseConfigReqMaxNum(DAUAdzBaseConfig adzBaseConfig) {

        // No config, an empty limit or "0,0,0,0" all mean unlimited.
        if (adzBaseConfig == null) {
            return true;
        }

        if (TextUtils.isEmpty(adzBaseConfig.timesLimit) || TextUtils.equals(adzBaseConfig.timesLimit, "0,0,0,0")) {
            return true;
        }

        DAULogger.LogDByDebug("canBaseConfigReqMaxNum timesLimit : " + adzBaseConfig.timesLimit);
        String[] limits = adzBaseConfig.timesLimit.split(",");
        if (limits == null || limits.length == 0) {
            return true;
        }
        // Up to four fields are read; a missing one sets no limit.
        for (int i = 0; i < 4 && i < limits.length; i++) {
            int limit = TypeUtil.ObjectToIntDef(limits[i], 0);
            // The "_all_" part keeps ad-slot totals apart from the per-platform keys used in
            // canReqMaxNum.
            String key = adzBaseConfig.adzType + "_" + adzBaseConfig.adzId + "_all_" + i;
            int maxNum = getMaxNum(key);
            // As in canReqMaxNum, only slots with a limit of 1 or more can block. Any one slot
            // reaching its limit stops the request.
            if (limit >= 1) {
                if (maxNum >= limit) {
                    DAULogger.LogDByDebug("canBaseConfigReqMaxNum 受限不请求展示 实际值maxNum : " + maxNum + " 限制值limit : " + limit);
                    return false;
                }
            }
        }

        return true;
    }



}
