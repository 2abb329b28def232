/*
 * Loads a host table from the "urlGroup.json" asset (AES-decrypting it unless it already contains
 * "appId"), then answers lookups for SDK, game and CDN domains, accelerate hosts and IPs by
 * business id. Construction parses the asset into config_map and then loads cached
 * disaster-recovery host overrides from shared preferences. Domain and accelerate lookups pass
 * their value through getTransferHost, so a cached override replaces the registrable part of the
 * URL's host. loadSafelyHost fetches fresh overrides and stores them in preferences, where only a
 * later cacheSafeHost call applies them. If the asset fails to parse, every lookup throws.
 */
package com.common.common.net;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.valdarix.api.utils.Logger;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.BuglyManager;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.utils.AESCrypt;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.UnionIdUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetHost {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * partly built instance.
     */
    private static volatile NetHost instance = null;
    /**
     * Key given to AESCrypt.decrypt in getDecryptConfig for asset content that is not plain JSON.
     */
    private static String API_KEY = "YOUR_AES_KEY_16B";
    /**
     * Keyed by group: "sdk" for SDK businesses, one entry per game_key, and "game_cdn"; inner keys
     * are "<biz>_domain", "<biz>_accelerate" or "<biz>_ip". Stays null if resolveBagData fails
     * before assigning it.
     */
    private HashMap<String, Map<String, String>> config_map;
    /**
     * Value of the asset's top-level "group" field.
     */
    private String netGroup;
    private static String TAG = "COM-" + NetHost.class.getSimpleName();
    /**
     * 在线配置相关
     */
    private String configSDKHost;
    /**
     * Both hosts come from the cached disaster-recovery JSON ("sdk" and "game" fields); when
     * empty, URLs are returned unchanged.
     */
    private String configGameHost;


    /**
     * The first call builds the instance, and with it parses the asset and reads cached overrides,
     * so that work runs on whichever thread calls first.
     */
    public static NetHost getInstance() {
        if (instance == null) {
            synchronized (NetHost.class) {
                if (instance == null) {
                    instance = new NetHost();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the asset with the default charset and joins lines with no separator, so line breaks
     * vanish (harmless for JSON). Returns null on any failure, such as a missing file.
     */
    public String getFromAssets(String fileName){
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            inputReader = new InputStreamReader( UserAppHelper.curApp().getResources().getAssets().open(fileName) );
            bufReader = new BufferedReader(inputReader);
            String line = "";
            String Result = "";
            while((line = bufReader.readLine()) != null){
                Result += line;
            }
            return Result;
        } catch(Exception e){
            e.printStackTrace();
        }finally{
            if(bufReader != null){
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(inputReader != null){
                try {
                    inputReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 缓存统一管理
     * @param bizId
     * @return
     */
    public String getBizHost(String bizId) {
        // A null map means construction could not parse the asset; this throws outside the try, so
        // callers see the exception rather than "".
        if (config_map == null){
            throw new RuntimeException("配置文件未找到，请检查URL配置文件");
        }
        try {
            // If "sdk" is absent, sub is null and containsKey throws; the catch below turns that
            // into a logged error and "".
            Map<String, String> sub = config_map.get("sdk");
            String key = bizId  + "_domain";
            if (sub.containsKey(key)) {
                String value = sub.get(key);
                // True selects the SDK override host, so the returned URL may differ from the
                // asset value.
                value = getTransferHost(value,true);
                Logger.LogD(TAG, String.format("当前通过接口getBizHost 获取的值为   BIZID = %s,VALUE = %s", bizId, value));
                return value;
            } else {
                Logger.LogD(TAG, "bizId 不存在，请检查 bizId");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.LogE(TAG, "获取 bizId 报错");
        }
        return "";
    }


    /**
     * Same lookup as getBizHost but for the "<biz>_accelerate" key, which addSubMap stores only
     * when the value is non-empty, so an empty accelerate entry yields "".
     */
    public String getBizHostAccelerate(String bizId){
        if (config_map == null){
            throw new RuntimeException("配置文件未找到，请检查URL配置文件");
        }
        try {
            Map<String, String> sub = config_map.get("sdk");
            String key = bizId  + "_accelerate";
            if (sub.containsKey(key)) {
                String value = sub.get(key);
                value = getTransferHost(value,true);
                Logger.LogD(TAG, String.format("当前通过接口getBizHostAccelerate 获取的值为   BIZID = %s,VALUE = %s", bizId, value));
                return value;
            } else {
                Logger.LogD(TAG, "bizId accelerate 不存在，请检查 bizId accelerate 业务");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.LogE(TAG, "获取 bizId 报错");
        }
        return "";
    }

    /**
     * 获取sdk灾备主机
     * @return
     */
    private String getDisasterRecoveryHost(){
        if (config_map == null){
            throw new RuntimeException("配置文件未找到，请检查URL配置文件");
        }
        try {
            Map<String, String> sub = config_map.get("sdk");
            String key = "dr_domain";
            if (sub.containsKey(key)) {
                String value = sub.get(key);
                Logger.LogD(TAG, String.format("当前通过接口获取灾备域名的取值为   BIZID = %s,VALUE = %s", "dr", value));
                return value;
            } else {
                Logger.LogD(TAG, "bizId 不存在，请检查 bizId");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.LogE(TAG, "获取 bizId 报错");
        }
        return "";
    }

    /**
     * 获取sdk业务的ip
     * @param bizId
     * @return
     */
    public String getBizIp(String bizId) {
        if (config_map == null){
            throw new RuntimeException("配置文件未找到，请检查URL配置文件");
        }
        try {
            Map<String, String> sub = config_map.get("sdk");
            String key = bizId  + "_ip";
            if (sub.containsKey(key)) {
                String value = sub.get(key);
                Logger.LogD(TAG, String.format("当前通过接口getBizIp 获取的值为   BIZID = %s,VALUE = %s", bizId, value));
                return value;
            } else {
                Logger.LogD(TAG, "bizId 不存在，请检查 bizId");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.LogE(TAG, "获取 bizId 报错");
        }
        return "";
    }

    /**
     * 获取game的域名url
     * @param gameKey
     * @param bizId
     * @return
     */
    public String getGameBizDomain(String gameKey, String bizId) {
        if (config_map == null){
            throw new RuntimeException("配置文件未找到，请检查URL配置文件");
        }
        try {
            Map<String, String> sub = config_map.get(gameKey);
            String key = bizId  + "_domain";
            if (sub.containsKey(key)) {
                String value = sub.get(key);
                value = getTransferHost(value,false);
                Logger.LogD(TAG, String.format("当前通过接口getGameBizDomain 获取的值为 GAMEKEY = %s, BIZID = %s,VALUE = %s", gameKey, bizId, value));
                return value;
            } else {
                Logger.LogD(TAG, "bizId 不存在，请检查 bizId");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.LogE(TAG, "获取 bizId 报错");
        }
        return "";
    }

    /**
     * 获取game的cdn url
     * @param cdn_key
     * @return
     */
    public String getGameCDNDomain(String cdn_key) {
        if (config_map == null){
            throw new RuntimeException("配置文件未找到，请检查URL配置文件");
        }
        try {
            Map<String, String> sub = config_map.get("game_cdn");
            String key = cdn_key  + "_domain";
            if (sub.containsKey(key)) {
                String value = sub.get(key);
                value = getTransferHost(value, false);
                Logger.LogD(TAG, String.format("getGameCDNDomain 获取的值为 = %s",value));
                return value;
            } else {
                Logger.LogD(TAG, "bizId 不存在，请检查 bizId");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.LogE(TAG, "获取 bizId 报错");
        }
        return "";
    }

    /**
     * 获取game的ip
     * @param gameKey
     * @param bizId
     * @return
     */
    public String getGameBizIp(String gameKey, String bizId) {
        if (config_map == null){
            throw new RuntimeException("配置文件未找到，请检查URL配置文件");
        }
        try {
            Map<String, String> sub = config_map.get(gameKey);
            String key = bizId  + "_ip";
            if (sub.containsKey(key)) {
                String value = sub.get(key);
                Logger.LogD(TAG, String.format("当前通过接口getGameBizIp 获取的值为 GAMEKEY = %s, BIZID = %s,VALUE = %s", gameKey, bizId, value));
                return value;
            } else {
                Logger.LogD(TAG, "gameKey bizId 不存在，请检查 gameKey_bizId = " + gameKey + "_" + bizId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.LogE(TAG, "获取 bizId 报错");
        }
        return "";
    }

    /**
     * Never returns null, so callers can compare or concatenate without a null check.
     */
    public String getNetGroup() {
        return (null == netGroup) ? "" : netGroup;
    }

    /**
     * Without a non-empty override for the chosen side (SDK or game), the value comes back as
     * given.
     */
    private String getTransferHost(String value,boolean bSdk) {
        if (bSdk) {
            if (!TextUtils.isEmpty(configSDKHost)) {
                value = transferUrlHost(value, configSDKHost);
            }
        } else {
            if (!TextUtils.isEmpty(configGameHost)) {
                value = transferUrlHost(value, configGameHost);
            }
        }
        return value;
    }

    /**
     * @param url 原有地址
     * @param newHost 替换主机地址
     * @return
     */
    private String transferUrlHost(String url, String newHost) {
        try {
            URL originHost = new URL(url);
            // Checked in order after "com.cn"; endsWith tests the raw string with no dot, so a
            // host ending in e.g. "xcom" also matches "com".
            final List<String> topDomains = Arrays.asList("com", "cn","pw","net");

            String configDomain = "com.cn";
            String host = originHost.getHost();
            // "com.cn" is tested first so a host like "a.b.com.cn" keeps both labels as its suffix
            // instead of matching "cn" alone.
            if (!host.endsWith(configDomain)) {
                boolean bFound = false;
                for (String ele: topDomains) {
                    if (host.endsWith(ele)) {
                        configDomain = ele;
                        bFound = true;
                        break;
                    }
                }
                if (!bFound) {
                    //未找到顶级域名匹配
                    configDomain = "";
                }
            }
            if (TextUtils.isEmpty(configDomain)) {
                Logger.LogE(TAG,"注意，未找到对应的顶级域名");
                return url;
            }
            // Removes every occurrence of ".<suffix>" in the host, not only the trailing one.
            host = host.replace("."+configDomain,"");
            List<String> domains = Arrays.asList(host.split("\\.")); //得到动态域名
            if (domains.size() > 0) {
                host = domains.get(domains.size()-1) + "."+configDomain;
                // String.replace swaps every occurrence of the rebuilt host anywhere in the URL,
                // path and query included.
                return url.replace(host,newHost);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Reached on an unparsable URL, so callers get the original value back.
        return url;
    }

    /**
     * Expects a JSON object with string fields "sdk" and "game". If "game" is missing,
     * configSDKHost is already set while configGameHost keeps its old value.
     */
    private void loadDisasterRecoveryConfig(String data) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);
            configSDKHost = jsonObject.getString("sdk");
            configGameHost = jsonObject.getString("game");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only reads what a previous loadSafelyHost stored under "APP_DISEASE_CONFIG_HOST"; an empty
     * or absent value leaves both override hosts untouched.
     */
    public void cacheSafeHost() {
        String cacheData = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(), "APP_DISEASE_CONFIG_HOST", "");
        if (!TextUtils.isEmpty(cacheData)) {
            Logger.LogD(TAG, "当前加载的本地配置灾备host为= " + cacheData);
            loadDisasterRecoveryConfig(cacheData);
        } else {
            Logger.LogD(TAG, "当前本地未找到灾备配置");
        }
    }


    /**
     * The request URL is dr_domain plus "/dr/drcfg?id=<app key>"; Locale.US keeps the formatting
     * independent of the device locale.
     */
    public void loadSafelyHost() {
        String configPathFmt = "/dr/drcfg?id=%s";
        String configPath = String.format(Locale.US, configPathFmt, UnionIdUtils.getInstance().getUmengAppKey());
        String mainHost = getDisasterRecoveryHost();
        // Also covers a missing "dr_domain", for which getDisasterRecoveryHost returns "". A
        // null config_map makes getDisasterRecoveryHost throw before this check.
        if (TextUtils.isEmpty(mainHost)) {
            Log.d(TAG, "当前未获取的在线灾备配置URL");
            return;
        }
        String configUrl = mainHost + configPath;
        com.android.volley.Response.Listener<String> listener = new com.android.volley.Response.Listener<String>()
        {
            @Override
            public void onResponse(String data)
            {
                Log.d(TAG, "当前获取的在线灾备配置为" + data);
                // The response is stored but not parsed here; the new hosts take effect only when
                // cacheSafeHost runs again, e.g. in a new process.
                if (!TextUtils.isEmpty(data)) {
                    SharedPreferencesUtil.getInstance().setString("APP_DISEASE_CONFIG_HOST", data);
                }
            }
        };
        com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                Logger.LogD(TAG, "当前获取的在线灾备配置请求失败...");
            }
        };

        Logger.LogD(TAG, "即将请求灾备网络在线配置");

        // Overriding useFrameworkEncryption to return true opts this request into the request
        // library's own encryption path.
        StringRequest stringRequest = new StringRequest(configUrl, listener, errorListener)
        {
            @Override
            protected boolean useFrameworkEncryption(){
                return true;
            }
        };

        VolleySingleton.getInstance(UserAppHelper.curApp()).addToRequestQueue(stringRequest);
    }

    /**
     * resolveBagData must run first; if it throws, cacheSafeHost is skipped and the instance keeps
     * a null or partly filled config_map, which the getters see.
     */
    private NetHost() {

        try {
            resolveBagData();
            //缓存
            cacheSafeHost();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Content containing "appId" is treated as plain JSON. Null or empty input is returned as is,
     * and a failed decrypt also returns the input, leaving the JSON parse to fail.
     */
    public String getDecryptConfig(String config){
        String result = config;
        if (!TextUtils.isEmpty(config) && !config.contains("appId")){
            //需要解密
            try {
                result = AESCrypt.decrypt(config,API_KEY,null);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * Requires a "biz" string in every element, or a JSONException aborts the whole load. A
     * repeated biz overwrites earlier entries with the same key.
     */
    private void addSubMap(JSONArray jsonArray, Map<String, String> sub) throws JSONException {
        for (int i=0;i<jsonArray.length();i++){
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            String biz = jsonObject.getString("biz");
            if (jsonObject.has("domain")){
                String domain = jsonObject.getString("domain");
                sub.put(biz + "_domain", domain);
            }
            if (jsonObject.has("accelerate")){
                String accelerate = jsonObject.getString("accelerate");
                if (!TextUtils.isEmpty(accelerate)){
                    sub.put(biz + "_accelerate", accelerate);
                }
            }
            if (jsonObject.has("ip")){
                String ip = jsonObject.getString("ip");
                sub.put(biz + "_ip", ip);
            }
        }
    }


    /**
     * A null asset passes through getDecryptConfig unchanged and makes the JSONObject construction
     * fail, landing in the catch below.
     */
    private void resolveBagData() throws Exception {
        try {
            String decryptConfig = getDecryptConfig(getFromAssets("urlGroup.json"));
            JSONObject obj = new JSONObject(decryptConfig);
            netGroup = obj.getString("group");
            JSONArray sdk = obj.getJSONArray("sdk");
            // Assigned before the arrays are read, so a later failure leaves a partly filled map
            // behind the thrown exception.
            config_map = new HashMap<>();
            Map<String, String> sub = new HashMap<>();
            addSubMap(sdk,sub);
            config_map.put("sdk", sub);
            JSONArray game  = obj.getJSONArray("game");
            // Each game gets its own map under its game_key; a repeated key replaces the earlier
            // map, and a game_key of "sdk" would replace the SDK group.
            for (int i=0; i<game.length(); i++) {
                sub = new HashMap<>();
                JSONObject game_node = game.getJSONObject(i);
                String game_key = game_node.getString("game_key");
                JSONArray game_arr = game_node.getJSONArray("domains");
                addSubMap(game_arr,sub);
                config_map.put(game_key, sub);
            }
            // CDN entries without "domain" are skipped, so getGameCDNDomain returns "" for them.
            sub = new HashMap<>();
            JSONArray game_cdn_array  = obj.getJSONArray("game_cdn");
            for (int i=0; i<game_cdn_array.length(); i++){
                JSONObject game_cdn_node = game_cdn_array.getJSONObject(i);
                String key = game_cdn_node.getString("cdn_key");
                if (game_cdn_node.has("domain")){
                    String domain = game_cdn_node.getString("domain");
                    sub.put(key + "_domain", domain);
                }
            }
            // Put last, so this entry wins over any game whose game_key is "game_cdn".
            config_map.put("game_cdn", sub);
        } catch (Exception e) {
            e.printStackTrace();
            // Wraps only the cause of the caught exception, so an exception without a cause is
            // reported with a null cause. The report goes to the crash manager before the generic
            // exception is rethrown to the constructor.
            Throwable throwable = new Throwable("Resolve urlseparate error", e.getCause());
            DBTClient.getManager(BuglyManager.class).postCatchedException(throwable);
            throw new Exception("HOST_RESOLVE_ERROR!");

        }
    }


}
